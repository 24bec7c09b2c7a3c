/*
 * Builds a course table of contents as a two-level expandable list, with one parent row per
 * section and child rows for its items, and opens a tapped item in a screen chosen by its type.
 * Parent rows toggle their children from the arrow or the title, animating the arrow between
 * upright and turned by 180 degrees; parents with no children open their own item instead. Three
 * flags taken at construction set the behaviour: preview mode uses flat styling, linkable mode
 * sends taps to the host activity, and sample mode adds preview buttons for ids found in the
 * sample string, which lead into openItem.
 */
package app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseAssignmentActivity;
import com.galridex.reader.activity.CourseFileDownloaderActivity;
import com.galridex.reader.activity.CourseLandingPageActivity;
import com.galridex.reader.activity.CourseModulesDetailActivity;
import com.galridex.reader.activity.PreviewIntermediateActivity;
import com.galridex.reader.activity.ScormActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.CourseTocItem;
import com.galridex.reader.entities.CourseTocParent;
import com.galridex.reader.utility.AppUtils;
import com.galridex.reader.utility.DownloadUtils;
import com.galridex.reader.utility.ItemsCache;
import com.galridex.reader.utility.ServerUrlType;
import com.galridex.reader.utility.ServerUrls;

import java.io.File;
import java.util.List;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.model.Parent;
import resources.ColorRes;
import resources.FontRes;
import resources.IdRes;
import resources.LayoutRes;
import resources.StringRes;

/**
 * Adapter that shows the course table of contents as an expandable list.
 */
public class CourseTocAdapter extends ExpandableRecyclerAdapter {

    /**
     * The same list handed to the library; it is also stored in ItemsCache before the preview
     * screen opens.
     */
    private final List items;
    private final Context context;
    private final boolean isSample;
    private final String courseId;
    /**
     * Captured once from the initial list and used only to hide the divider below the last parent;
     * it is not updated if the list changes later.
     */
    private final int parentCount;
    private final LayoutInflater inflater;
    private final boolean isLinkable;
    private final boolean isPreviewMode;
    private final ApplicationLevel applicationLevel;
    /**
     * Defaults to empty so the contains checks in bind never see null when the caller passes null.
     */
    private String sampleSections = "";

    /**
     * isLinkable arrives as a boxed Boolean and is unboxed into the field, so passing null throws
     * NullPointerException.
     */
    public CourseTocAdapter(Context context, String courseId, List items, boolean isPreviewMode, boolean isSample, String sampleSections, Boolean isLinkable) {
        super(items);
        this.parentCount = items.size();
        this.inflater = LayoutInflater.from(context);
        this.isPreviewMode = isPreviewMode;
        this.isLinkable = isLinkable;
        this.isSample = isSample;
        if (sampleSections != null) {
            this.sampleSections = sampleSections;
        }
        this.context = context;
        this.applicationLevel = ApplicationLevel.getInstance();
        this.courseId = courseId;
        this.items = items;
    }

    /**
     * Rotates the arrow from 180 to 360 degrees around its centre over 300 ms; fillAfter keeps the
     * final angle once the animation ends, which is how the arrow holds its position without
     * changing its rotation property.
     */
    private void expandArrow(ImageView arrowImageView) {
        RotateAnimation rotate = new RotateAnimation(180f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrowImageView.setAnimation(rotate);
    }

    /**
     * Mirror of expandArrow, rotating from 360 back to 180 degrees and leaving the arrow turned
     * half way round.
     */
    private void collapseArrow(ImageView arrowImageView) {
        RotateAnimation rotate = new RotateAnimation(360f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        arrowImageView.setAnimation(rotate);
    }

    /**
     * Same end angle as collapseArrow but over 10 ms, used in bind to restore the turned arrow on
     * a recycled row whose parent is expanded without a visible animation.
     */
    private void collapseArrowInstant(ImageView arrowImageView) {
        RotateAnimation rotate = new RotateAnimation(360f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(10);
        rotate.setFillAfter(true);
        arrowImageView.setAnimation(rotate);
    }

    /**
     * Routes a tapped item by its type string. pdf, video, audio, assessment, livetest, scorm,
     * assignment and file are matched case-sensitively, while label and the web types code,
     * article, link, activity and form ignore case. Labels do nothing and unmatched types only
     * show a not-supported toast.
     */
    private void openItem(CourseTocItem tocItem) {
        if (!AppUtils.isNetworkConnected(context)) {
            Toast.makeText(context, applicationLevel.getLocalizedString(StringRes.nointernet, "nointernet"), Toast.LENGTH_SHORT).show();
        }

        // A null type throws at the label check before any branch is reached.
        String type = tocItem.getType();

        if (type.equalsIgnoreCase("label")) {
            return;
        }

        if (type.equals("pdf") || type.equals("video") || type.equals("audio") || type.equals("assessment") || type.equals("livetest")) {

            // The whole table of contents is cached under the course id before the preview screen
            // launches, which gets the item to open only as an id in OPEN_ITEM.
            ItemsCache.getInstance(courseId).setItems(items);
            // The local course folder is the download directory, then the user id, then the course
            // id, joined with the platform separator.
            String coursePath = DownloadUtils.getDownloadDirectory(context) + File.separator + applicationLevel.getUserId() + File.separator + courseId;
            Intent intent = new Intent(context, PreviewIntermediateActivity.class);
            intent.putExtra("TITLE", tocItem.getTitle());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_PATH", coursePath);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("SAMPLE_SECTIONS", sampleSections);
            intent.putExtra("OPEN_ITEM", tocItem.getId());
            context.startActivity(intent);

        } else if (type.equals("scorm")) {

            Intent intent = new Intent(context, ScormActivity.class);
            intent.putExtra("TITLE", tocItem.getTitle());
            intent.putExtra("IS_DOWNLOADED", false);
            // For course c1 and item s9 the path becomes the base URL plus
            // preview/courses/c1/scorms/s9/render/index.html, followed by orgId, mobile and os
            // query parameters.
            String mURL = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "preview/courses/" + courseId + "/scorms/"
                    + tocItem.getId() + "/render/index.html?orgId=" + applicationLevel.getOrgId() + "&mobile=mobile&os=android";
            intent.putExtra("URL", mURL);
            intent.putExtra("ITEM_ID", tocItem.getId());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("INDEX", "");
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("ALLOW_DISCUSSION", false);
            intent.putExtra("IS_COMPLETED", false);
            context.startActivity(intent);

        } else if (type.equalsIgnoreCase("code") || type.equalsIgnoreCase("article") ||
                type.equalsIgnoreCase("link") || type.equalsIgnoreCase("activity") || type.equalsIgnoreCase("form")) {

            Intent intent = new Intent(context, WebviewActivity.class);
            intent.putExtra("TITLE", tocItem.getTitle());
            intent.putExtra("IS_DOWNLOADED", false);
            // Web items load an article endpoint for the course and item id, with auth token, user
            // id and org id as query parameters; only the activity type also gets its JSON payload
            // as ACTIVITY_DATA.
            String mURL = ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()) + "/courses/" + courseId
                    + "/articles/" + tocItem.getId() + "/get?authToken=" + applicationLevel.getAuthToken() + "&userId=" + applicationLevel.getUserId() + "&orgId=" + applicationLevel.getOrgId();
            intent.putExtra("URL", mURL);
            intent.putExtra("ITEM_ID", tocItem.getId());
            intent.putExtra("ITEM_TYPE", tocItem.getType());
            if (type.equalsIgnoreCase("activity")) {
                intent.putExtra("ACTIVITY_DATA", tocItem.getActivityDataJson());
            }
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("COURSE_TYPE", "normal");
            intent.putExtra("INDEX", "");
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("ALLOW_DISCUSSION", false);
            intent.putExtra("IS_COMPLETED", tocItem.isCompleted());
            context.startActivity(intent);

        } else if (type.equals("assignment")) {

            // Assignments open their own screen with controlled flow turned off and the item's
            // completion state passed along.
            Intent assignmentIntent = new Intent(context, CourseAssignmentActivity.class);
            assignmentIntent.putExtra("TITLE", tocItem.getTitle());
            assignmentIntent.putExtra("IS_DOWNLOADED", false);
            assignmentIntent.putExtra("ITEM_ID", tocItem.getId());
            assignmentIntent.putExtra("ITEM_TYPE", tocItem.getType());
            assignmentIntent.putExtra("COURSE_ID", courseId);
            assignmentIntent.putExtra("COURSE_TYPE", "normal");
            assignmentIntent.putExtra("INDEX", "");
            assignmentIntent.putExtra("IS_CONTROLLED_FLOW", false);
            assignmentIntent.putExtra("IS_SAMPLE", isSample);
            assignmentIntent.putExtra("IS_COMPLETED", tocItem.isCompleted());
            context.startActivity(assignmentIntent);

        } else if (type.equals("file")) {

            // Files go to the downloader screen, which receives the title under ITEM_TITLE rather
            // than TITLE.
            Intent intent = new Intent(context, CourseFileDownloaderActivity.class);
            intent.putExtra("ALLOW_DISCUSSION", false);
            intent.putExtra("ITEM_TITLE", tocItem.getTitle());
            intent.putExtra("ITEM_ID", tocItem.getId());
            intent.putExtra("COURSE_ID", courseId);
            intent.putExtra("IS_SAMPLE", isSample);
            intent.putExtra("IS_COMPLETED", tocItem.isCompleted());
            intent.putExtra("INDEX", "");
            context.startActivity(intent);
        } else {
            Toast.makeText(context, applicationLevel.getLocalizedString(StringRes.item_not_supported_msg, "item_not_supported_msg"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The library passes the parent and child positions and the child object. The holder cast
     * holds because onCreateChildViewHolder creates only this adapter's ChildViewHolder, and every
     * child object must be a CourseTocItem.
     */
    @Override
    public void onBindChildViewHolder(com.bignerdranch.expandablerecyclerview.ChildViewHolder childViewHolder, int i, int i1, Object obj) {
        bindChildItem((ChildViewHolder) childViewHolder, i, i1, (CourseTocItem) obj);
    }

    /**
     * Same cast pattern for parent rows; every parent in the list must be a CourseTocParent.
     */
    @Override
    public void onBindParentViewHolder(com.bignerdranch.expandablerecyclerview.ParentViewHolder parentViewHolder, int i, Parent parent) {
        bindParentItem((ParentViewHolder) parentViewHolder, i, (CourseTocParent) parent);
    }

    /**
     * The positions are accepted but the child row binds from the item alone.
     */
    public void bindChildItem(ChildViewHolder holder, int groupPosition, int childPosition, CourseTocItem item) {
        holder.bind(item);
    }

    public void bindParentItem(ParentViewHolder holder, int groupPosition, CourseTocParent tocParent) {
        holder.bind(tocParent, groupPosition);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parentViewGroup, int childType) {
        // Child and parent rows use separate layouts, and each holder looks up the same set of
        // view ids in its own layout.
        View childView = inflater.inflate(LayoutRes.course_toc_item_child2, parentViewGroup, false);
        return new ChildViewHolder(childView);
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int parentType) {
        View parentView = inflater.inflate(LayoutRes.course_toc_item_parent2, parentViewGroup, false);
        return new ParentViewHolder(parentView);
    }

    //ViewHolder Objects

    public class ChildViewHolder extends com.bignerdranch.expandablerecyclerview.ChildViewHolder {

        private final TextView titleView;
        private final TextView subTitleView;
        private final AppCompatImageView iconView;
        private final AppCompatImageView arrowView;
        private final View alternateView;
        private final AppCompatImageView previewButton;
        private final View childDivider;
        private final LinearLayout topContainer;
        private final View topMargin;

        /**
         * Every view is looked up once here and reused across binds as the row is recycled.
         */
        private ChildViewHolder(View childView) {
            super(childView);
            titleView = (TextView) childView.findViewById(IdRes.course_toc_title);
            subTitleView = (TextView) childView.findViewById(IdRes.course_toc_sub_title);
            iconView = (AppCompatImageView) childView.findViewById(IdRes.course_toc_icon);
            arrowView = (AppCompatImageView) childView.findViewById(IdRes.image_view);
            alternateView = childView.findViewById(IdRes.alternate_view);
            previewButton = (AppCompatImageView) childView.findViewById(IdRes.iv_item_preview);
            childDivider = childView.findViewById(IdRes.child_divider);
            topContainer = (LinearLayout) childView.findViewById(IdRes.ll_top_container);
            topMargin = childView.findViewById(IdRes.top_margin);
        }


        /**
         * Landing taps go to whichever of the two known host activities holds this adapter; any
         * other host ignores the tap.
         */
        private void onLandingClick(CourseTocItem tocItem, View view) {
            if (context instanceof CourseLandingPageActivity) {
                ((CourseLandingPageActivity) context).openCourseToc(tocItem.getId());
            } else if (context instanceof CourseModulesDetailActivity) {
                ((CourseModulesDetailActivity) context).openTocActivity(tocItem.getId());
            }
        }

        private void onPreviewClick(CourseTocItem tocItem, View view) {
            openItem(tocItem);
        }

        /**
         * Visibility is set in each branch because holders are recycled and would otherwise keep
         * the previous row's state. Preview mode shows a plain title on a tinted background;
         * otherwise the icon, divider and top spacing are shown on white.
         */
        public void bind(CourseTocItem item) {
            arrowView.setVisibility(View.GONE);
            titleView.setText(item.getTitle());
            // The subtitle is shown only when it is non-null and non-empty.
            if (item.getSubTitle() != null && item.getSubTitle().length() > 0) {
                subTitleView.setText(item.getSubTitle());
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            if (isPreviewMode) {
                topMargin.setVisibility(View.GONE);
                alternateView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                childDivider.setVisibility(View.GONE);
                titleView.setTypeface(null, Typeface.NORMAL);
                topContainer.setBackgroundColor(context.getResources().getColor(ColorRes.colorPrimary99));
            } else {
                topMargin.setVisibility(View.VISIBLE);
                childDivider.setVisibility(View.VISIBLE);
                alternateView.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(item.getResourceId());
                topContainer.setBackgroundColor(context.getResources().getColor(ColorRes.white));

                // Linkable and sample handling are exclusive: when linkable, this branch leaves
                // the preview button as it is.
                if (isLinkable) {
                    if (!item.getType().equalsIgnoreCase("label")) {
                        // The listener is attached only to non-label items; label rows have
                        // it cleared.
                        titleView.setOnClickListener((view) -> {
                            onLandingClick(item, view);
                        });
                    } else {
                        titleView.setOnClickListener(null);
                    }
                } else if (isSample && sampleSections.contains(item.getId())) {
                    previewButton.setVisibility(View.VISIBLE);
                    previewButton.setOnClickListener((view) -> {
                        onPreviewClick(item, view);
                    });
                } else {
                    previewButton.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Parent row holder; expansion is driven by the arrow and the title container rather than by a
     * tap on the whole row.
     */
    public class ParentViewHolder extends com.bignerdranch.expandablerecyclerview.ParentViewHolder {
        private final LinearLayout titleContainer;
        private final LinearLayout topContainer;
        private final TextView titleView;
        private final TextView subTitleView;
        private final AppCompatImageView iconView;
        private final AppCompatImageView arrowView;
        private final LinearLayout childContainer;
        private final View alternateView;
        private final AppCompatImageView previewButton;
        private final View parentDivider;
        private final View topMargin;

        private ParentViewHolder(View parentView) {
            super(parentView);
            titleView = (TextView) parentView.findViewById(IdRes.course_toc_title);
            subTitleView = (TextView) parentView.findViewById(IdRes.course_toc_sub_title);
            iconView = (AppCompatImageView) parentView.findViewById(IdRes.course_toc_icon);
            arrowView = (AppCompatImageView) parentView.findViewById(IdRes.image_view);
            childContainer = (LinearLayout) parentView.findViewById(IdRes.expand_field);
            alternateView = parentView.findViewById(IdRes.alternate_view);
            previewButton = (AppCompatImageView) parentView.findViewById(IdRes.iv_item_preview);
            titleContainer = (LinearLayout) parentView.findViewById(IdRes.title_container);
            parentDivider = parentView.findViewById(IdRes.parent_divider);
            topContainer = (LinearLayout) parentView.findViewById(IdRes.ll_top_container);
            topMargin = parentView.findViewById(IdRes.top_margin);

            // The arrow listener depends on no bound data, so it is set once per holder here
            // instead of on every bind.
            arrowView.setOnClickListener((view) -> {
                onArrowClick(view);
            });
        }

        private void onPreviewClick(CourseTocItem courseTocItem, View view) {
            openItem(courseTocItem);
        }

        /**
         * A parent with an empty child list acts as a leaf and opens its own item through the host
         * activity, but only outside preview mode, when linkable, and when it is not a label.
         * Otherwise it toggles: an expanded parent turns its arrow back upright and collapses, and
         * a collapsed one turns its arrow to 180 degrees and expands.
         */
        private void onParentClick(CourseTocParent tocParent, CourseTocItem tocItem, View view) {
            if (tocParent.getChildList().size() == 0) {
                if (!isPreviewMode && isLinkable && !tocItem.getType().equalsIgnoreCase("label")) {
                    if (context instanceof CourseLandingPageActivity) {
                        ((CourseLandingPageActivity) context).openCourseToc(tocItem.getId());
                    } else if (context instanceof CourseModulesDetailActivity) {
                        ((CourseModulesDetailActivity) context).openTocActivity(tocItem.getId());
                    }
                }
            } else {
                if (isExpanded()) {
                    expandArrow(arrowView);
                    childContainer.invalidate();
                    collapseView();
                } else {
                    collapseArrow(arrowView);
                    childContainer.invalidate();
                    expandView();
                }
            }
        }

        /**
         * Same toggle as the non-leaf path of onParentClick, so the arrow and the title behave
         * alike for parents with children.
         */
        private void onArrowClick(View view) {
            if (isExpanded()) {
                expandArrow(arrowView);
                childContainer.invalidate();
                collapseView();
            } else {
                collapseArrow(arrowView);
                childContainer.invalidate();
                expandView();
            }
        }

        /**
         * Returning false stops the library from toggling on any tap of the row, leaving the arrow
         * and title listeners as the only toggles.
         */
        @Override
        public boolean shouldItemViewClickToggleExpansion() {
            return false;
        }

        /**
         * On each bind the arrow angle is restored from the library's expansion state: expanded
         * rows get the instant 180-degree rotation, and collapsed rows have their animation
         * cleared, which returns the arrow upright.
         */
        public void bind(CourseTocParent tocParent, int groupPosition) {
            CourseTocItem tocItem = tocParent.getItem();

            if (isPreviewMode) {
                topMargin.setVisibility(View.GONE);
                parentDivider.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                // In preview mode the arrow is shown even for parents with no children.
                arrowView.setVisibility(View.VISIBLE);
                if (isExpanded()) {
                    collapseArrowInstant(arrowView);
                } else {
                    arrowView.clearAnimation();
                }
                titleView.setTypeface(null, Typeface.BOLD);
                topContainer.setBackgroundColor(context.getResources().getColor(ColorRes.colorPrimary99));
            } else {
                topMargin.setVisibility(View.VISIBLE);
                // With parentCount 5, only the parent at groupPosition 4 loses its divider.
                if (groupPosition == (parentCount - 1)) {
                    parentDivider.setVisibility(View.GONE);
                } else {
                    parentDivider.setVisibility(View.VISIBLE);
                }

                // Parents with no children hide the arrow, matching onParentClick treating them as
                // leaves.
                if (tocParent.getChildList().size() == 0) {
                    arrowView.setVisibility(View.GONE);
                } else {
                    if (isExpanded()) {
                        collapseArrowInstant(arrowView);
                    } else {
                        arrowView.clearAnimation();
                    }
                    arrowView.setVisibility(View.VISIBLE);
                }
                // Label parents get no icon; every other parent uses the item's resource id.
                if (tocItem.getType().equalsIgnoreCase("label")) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setImageResource(tocItem.getResourceId());
                    iconView.setVisibility(View.VISIBLE);
                }

                topContainer.setBackgroundColor(context.getResources().getColor(ColorRes.white));
                // Same substring sample check as on child rows.
                if (isSample && sampleSections.contains(tocItem.getId())) {
                    previewButton.setVisibility(View.VISIBLE);
                    previewButton.setOnClickListener((view) -> {
                        onPreviewClick(tocItem, view);
                    });
                } else {
                    previewButton.setVisibility(View.GONE);
                }
            }
            // The steps from here run for every parent row in both modes, after the mode-specific
            // styling.
            alternateView.setVisibility(View.GONE);
            titleView.setText(tocItem.getTitle());

            // This font is set on every parent title, so it is the one that shows in both modes.
            Typeface mainFont = androidx.core.content.res.ResourcesCompat.getFont(context, FontRes.manrope_bold);
            titleView.setTypeface(mainFont);

            if (tocItem.getSubTitle() != null && tocItem.getSubTitle().length() > 0) {
                subTitleView.setText(tocItem.getSubTitle());
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }

            // A parent without children opens its own item (when linkable and not in preview mode); otherwise it toggles expansion
            titleContainer.setOnClickListener((view) -> {
                onParentClick(tocParent, tocItem, view);
            });
        }
    }
}
