/*
 * Lists notifications in a RecyclerView and opens the screen each one points to when it is tapped.
 * Binding fills the title, message and date, plus an image card when a custom image is set.
 * Binding the last row may ask the NotificationListener for another page, guarded by the static
 * loadRequested flag. A tap runs openNotification, which first sorts the category string into one
 * of two groups. It then builds an Intent from the category, the link and the sub-link: in-app
 * screens for the first group, and a store page, an in-app web view or a browser custom tab for
 * the second. When no Intent results, the splash screen is started instead.
 */
package app.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.card.MaterialCardView;
import com.galridex.applicationlevel.ApplicationLevel;
import com.galridex.reader.activity.CourseTocActivity2;
import com.galridex.reader.activity.NewsDetailActivity;
import com.galridex.reader.activity.NotificationActivity;
import com.galridex.reader.activity.PostDetailActivity;
import com.galridex.reader.activity.SplashScreenActivity;
import com.galridex.reader.activity.StoreCategoryActivity;
import com.galridex.reader.activity.WalletTransactionsActivity;
import com.galridex.reader.activity.WebviewActivity;
import com.galridex.reader.entities.NotificationEntity;
import com.galridex.reader.home.activities.HomeActivity;
import com.galridex.reader.utility.AppUtility;
import com.galridex.reader.utility.ExtraKeys;
import com.galridex.reader.utility.ImagePicker;
import com.galridex.reader.utility.SessionUtility;

import java.util.ArrayList;

import app.tabs.HomeTab;
import resources.IdRes;
import resources.LayoutRes;

public class NotificationAdapter extends RecyclerView.Adapter {

    // Groups of notification categories handled by openNotification
    private static final int UNKNOWN_CATEGORY = -1;
    /**
     * Despite the name, this group covers every category that opens an in-app screen, not only
     * courses.
     */
    private static final int COURSE_CATEGORY = 0;
    /**
     * The group whose link is opened as a page: a store listing, an in-app web view or a browser
     * tab.
     */
    private static final int PAGE_CATEGORY = 1;

    /**
     * Static and shared by all instances; set when a page is requested, and nothing in this
     * adapter clears it.
     */
    public static boolean loadRequested = false;
    private final NotificationListener listener;
    private final Context context;
    private final ArrayList items;
    private final RequestManager imageLoader;

    public NotificationAdapter(Context context, NotificationListener listener, ArrayList items) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.imageLoader = Glide.with(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class NotificationViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView imageView;
        private final TextView titleView;
        private final MaterialCardView cardView;
        private final TextView timeView;
        private final TextView subTitleView;

        private NotificationViewHolder(View itemView) {
            super(itemView);
            imageView = (AppCompatImageView) itemView.findViewById(IdRes.profile_pic);
            titleView = (TextView) itemView.findViewById(IdRes.notification_text_view);
            cardView = (MaterialCardView) itemView.findViewById(IdRes.card_profile_pic);
            timeView = (TextView) itemView.findViewById(IdRes.notification_time);
            subTitleView = (TextView) itemView.findViewById(IdRes.notification_sub_title);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // No heading row here, so the last row is at size - 1; with 12 items that is position 11.
        if (isLastPosition(position) && !loadRequested) {
            loadMoreIfNeeded();
        }
        final NotificationViewHolder vh = (NotificationViewHolder) holder;
        final NotificationEntity entity = (NotificationEntity) items.get(position);
        // The card is hidden when there is no custom image, so a recycled row does not keep
        // showing an earlier image.
        if (!TextUtils.isEmpty(entity.getCustomImage())) {
            vh.cardView.setVisibility(View.VISIBLE);
            ImagePicker.instance.loadCourseImage(vh.imageView, entity.getCustomImage(), 0, false);
        } else {
            vh.cardView.setVisibility(View.GONE);
        }
        vh.titleView.setText(entity.getTitle());
        vh.subTitleView.setText(entity.getMessage());
        vh.timeView.setText(entity.getDate());

        // Set again on every bind so the lambda captures the entity now shown in this row.
        vh.itemView.setOnClickListener(v -> onItemClick(entity, v));
    }

    private boolean isLastPosition(int position) {
        return (items.size() - 1) == position;
    }

    // Requests the next page only when the current one was filled completely.
    private void loadMoreIfNeeded() {
        // For example, 12 loaded and 24 items gives 24 < 24, which is false, so a request is made;
        // 20 items means the last page was short, so no request is made.
        if (items.size() < listener.getLoadedCount() + 12)
            return;

        loadRequested = true;
        listener.loadMore(true);
    }

    private void onItemClick(NotificationEntity entity, View view) {
        openNotification(entity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.new_notification_item, parent, false);
        return new NotificationViewHolder(v);
    }

    /**
     * Works in two steps: the category name is mapped to a group, then a nested switch on the name
     * builds the Intent for that group. A name outside both lists leaves UNKNOWN_CATEGORY, which
     * ends as the splash screen. The category must not be null, because a switch on a null String
     * throws NullPointerException.
     */
    private void openNotification(NotificationEntity notifEntity) {

        Intent intent;
        int category = UNKNOWN_CATEGORY;

        String link = notifEntity.getLink();
        String link2 = notifEntity.getSubLink();

        ApplicationLevel mAppLevel = ApplicationLevel.getInstance();
        SessionUtility sessionUtility = SessionUtility.getInstance(context);

        String categoryName = notifEntity.getCategory();
        String itemId = "";

        switch (categoryName) {
            case "COURSE_DISCUSSION":
            case "COURSE_PLAYER":
            case "DISCUSSION":
            case "MEMBERSHIP":
            case "COURSE":
            case "WALLET":
            case "NOTIFICATION":
            case "CATEGORY":
            case "BLOG_PAGE":
            case "HOMEPAGE":
                category = COURSE_CATEGORY;
                break;

            case "LINK":
            case "CUSTOM":
            case "CUSTOM_PAGE":
                category = PAGE_CATEGORY;
                break;
        }

        switch (category) {

            case COURSE_CATEGORY:

                switch (categoryName) {

                    case "HOMEPAGE":
                        intent = new Intent(context, SplashScreenActivity.class);
                        break;

                    case "WALLET":
                        // A logged-out user gets a null intent here, which the final fallback
                        // turns into the splash screen.
                        if (sessionUtility.isLoggedIn()) {
                            intent = new Intent(context, WalletTransactionsActivity.class);
                        } else {
                            intent = null;
                        }
                        break;

                    case "NOTIFICATION":
                        intent = new Intent(context, NotificationActivity.class);
                        break;

                    case "MEMBERSHIP":
                        intent = new Intent(context, HomeActivity.class);
                        // The key comes from ExtraKeys, so the receiving screen must read the same
                        // key.
                        intent.putExtra(ExtraKeys.INSTANCE.getUseIntentTabKey(), true);
                        break;

                    case "BLOG_PAGE":
                        intent = new Intent(context, NewsDetailActivity.class);
                        if (link2 == null || link2.length() <= 0)
                            link2 = link.substring(link.lastIndexOf('/') + 1);

                        // When membership is on and the user is logged in, session values are
                        // appended as query parameters to the id passed as blog_id.
                        if (sessionUtility.isMembershipEnabled() && sessionUtility.isLoggedIn()) {
                            link2 += "?authToken=" + mAppLevel.getAuthToken() + "&userId=" + mAppLevel.getUserId() + "&orgId=" + mAppLevel.getOrgId() + "&mobile=mobile";
                        }
                        intent.putExtra("blog_id", link2);
                        break;

                    case "DISCUSSION":
                        // A null link or a link of any other form gives a null intent, which ends
                        // at the splash screen.
                        if (link == null) {
                            intent = null;
                        } else if (link.endsWith("/s/discussions")) {
                            intent = new Intent(context, SplashScreenActivity.class);
                            intent.putExtra("GO_TO_TAB", HomeTab.COMMUNITY.name());
                        } else if (link.contains("/s/discussions#")) {
                            // The limit of -1 keeps a trailing empty part, so a link ending in "#"
                            // yields an empty post id instead of throwing
                            // ArrayIndexOutOfBoundsException; "…/s/discussions#abc" gives "abc".
                            itemId = link.split("#", -1)[1];
                            intent = new Intent(context, PostDetailActivity.class);
                            intent.putExtra("post_id", itemId);
                            intent.putExtra("item_type", "");
                            intent.putExtra("comment_id", "");
                        } else {
                            intent = null;
                        }
                        break;

                    case "COURSE":
                        intent = AppUtility.getCourseLandingPageIntent(context);
                        // A non-empty sub-link is used as is; otherwise the last path segment of
                        // the link is used, without its query string.
                        if (link2 != null && link2.length() > 0) {
                            intent.putExtra("COURSE_WEB_URL", link2);
                        } else {
                            itemId = link.substring(link.lastIndexOf('/') + 1);
                            if (itemId.contains("?")) {
                                // The "?" is escaped because split takes a regular expression;
                                // "…/course/intro?ref=x" gives "intro".
                                itemId = itemId.split("\\?")[0];
                            }
                            intent.putExtra("COURSE_WEB_URL", itemId);
                        }
                        // Any course type other than "normal", in any case, is flagged as a
                        // package course; getCourseType must not be null.
                        if (!notifEntity.getCourseType().equalsIgnoreCase("normal")) {
                            intent.putExtra("IS_PACKAGE_COURSE", true);
                        }
                        break;

                    case "CATEGORY":
                        intent = new Intent(context, StoreCategoryActivity.class);
                        intent.putExtra("ITEM_TYPE", "courses");
                        intent.putExtra("ITEM_LEVEL", "1");
                        String itemTitle = notifEntity.getLink();
                        // The category title is the last path segment of the link, and it is sent
                        // with an empty breadcrumb list.
                        itemTitle = itemTitle.substring(itemTitle.lastIndexOf('/') + 1);
                        intent.putExtra("ITEM_TITLE", itemTitle);
                        intent.putExtra("QUERY_DATA", "");

                        ArrayList<String> breadCrumbArray = new ArrayList<>();
                        intent.putStringArrayListExtra("BREAD_CRUM", breadCrumbArray);
                        break;

                    case "COURSE_PLAYER":
                        // Both a link and a logged-in session are required; otherwise a null
                        // intent falls through to the splash screen.
                        if (link == null || !sessionUtility.isLoggedIn()) {
                            intent = null;
                            break;
                        }
                        intent = new Intent(context, CourseTocActivity2.class);

                        // The link patterns are tested from most to least specific, so "#high="
                        // and "#discussions" links are handled before the general "/take#" case.
                        // For example, "…/c/abc/take" becomes "…/c/abc", which gives "abc".
                        if (link.endsWith("/take")) {
                            itemId = link.replace("/take", "");
                            itemId = itemId.substring(itemId.lastIndexOf('/') + 1);
                        } else if (link.contains("/take#high=")) {
                            // An empty "#high=" fragment is treated like a plain "/take" link.
                            if (link.endsWith("/take#high=")) {
                                itemId = link.replace("/take#high=", "");
                                itemId = itemId.substring(itemId.lastIndexOf('/') + 1);
                            } else {
                                // The part after the first '=' is the list of added items; the id
                                // is taken from the part before "/take#high=".
                                String[] array = link.split("=");
                                // "…/c/abc/take#high=5,6" gives itemsAdded "5,6" and itemId "abc";
                                // only the text up to any next '=' is kept.
                                String itemsAdded = array[1];
                                itemId = link.substring(0, link.indexOf("/take#high="));
                                itemId = itemId.substring(itemId.lastIndexOf('/') + 1);
                                intent.putExtra("ITEMS_ADDED", itemsAdded);
                            }
                        } else if (link.endsWith("/take#discussions")) {
                            itemId = link.replace("/take#discussions", "");
                            itemId = itemId.substring(itemId.lastIndexOf('/') + 1);
                            intent.putExtra("OPEN_DISCUSSION", true);
                        } else if (link.contains("/take#discussions-")) {
                            String discussionId;
                            // The post id follows the last '-': "…/c/abc/take#discussions-77"
                            // gives discussion id "77" and course id "abc".
                            discussionId = link.substring(link.lastIndexOf('-') + 1);
                            itemId = link.replace("/take#discussions-" + discussionId, "");
                            itemId = itemId.substring(itemId.lastIndexOf('/') + 1);
                            intent.putExtra("OPEN_DISCUSSION", true);
                            intent.putExtra("POST_ID", discussionId);
                        } else if (link.contains("/take#")) {
                            // The item info is the text after the first '#' up to any next '#';
                            // "…/c/abc/take#lesson1" gives "lesson1" and course id "abc".
                            String[] array = link.split("#");
                            String itemInfo = array[1];
                            itemId = link.replace(itemInfo, "").replace("/take#", "");
                            itemId = itemId.substring(itemId.lastIndexOf('/') + 1);
                            intent.putExtra("OPEN_ITEM", itemInfo);
                        }

                        // These extras are sent for every pattern; a link matching none of them
                        // leaves COURSE_ID as the empty initial itemId.
                        intent.putExtra("IS_DOWNLOADED", false);
                        intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                        intent.putExtra("TITLE", "");
                        intent.putExtra("COURSE_ID", itemId);
                        intent.putExtra("COURSE_TYPE", "normal");
                        intent.putExtra("IS_SAMPLE", false);

                        break;

                    case "COURSE_DISCUSSION":
                        // A link must contain "/take#discussions" to get here, and the id is then
                        // taken the same way as in the COURSE_PLAYER discussion cases.
                        if (link == null || !sessionUtility.isLoggedIn() || !link.contains("/take#discussions")) {
                            intent = null;
                            break;
                        }
                        intent = new Intent(context, CourseTocActivity2.class);
                        intent.putExtra("IS_DOWNLOADED", false);
                        intent.putExtra("IS_ITEM_DOWNLOADABLE", false);
                        intent.putExtra("TITLE", "");
                        intent.putExtra("COURSE_TYPE", "normal");
                        intent.putExtra("IS_SAMPLE", false);

                        if (link.endsWith("/take#discussions")) {
                            itemId = link.replace("/take#discussions", "");
                            itemId = itemId.substring(itemId.lastIndexOf('/') + 1);
                            intent.putExtra("OPEN_DISCUSSION", true);
                        } else if (link.contains("/take#discussions-")) {
                            String discussionId;
                            discussionId = link.substring(link.lastIndexOf('-') + 1);
                            itemId = link.replace("/take#discussions-" + discussionId, "");
                            itemId = itemId.substring(itemId.lastIndexOf('/') + 1);
                            intent.putExtra("OPEN_DISCUSSION", true);
                            intent.putExtra("POST_ID", discussionId);
                        }
                        intent.putExtra("COURSE_ID", itemId);
                        break;

                    default:
                        intent = new Intent(context, SplashScreenActivity.class);
                        break;
                }
                break;

            case PAGE_CATEGORY:
                // The package name is the text after the first "id="; any further query parameters
                // stay attached to it.
                if (link.contains("play.google.com") && link.contains("?id=")) {
                    String pkgName = link.split("id=")[1];
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
                } else {
                    // Portal pages get a mobile=true parameter, joined with "&" or "?" depending
                    // on whether a query is already present.
                    if (link.contains("/s/pages/")) {
                        if (link.contains("?"))
                            link = link + "&mobile=true";
                        else
                            link = link + "?mobile=true";
                        intent = new Intent(context, WebviewActivity.class);
                        intent.putExtra("TITLE", notifEntity.getTitle());
                        intent.putExtra("URL", link);
                    } else {
                        // When a custom tab is available, the link gets an https scheme if it
                        // lacks one. The method then returns at once, which skips the splash
                        // fallback and the startActivity at the end.
                        androidx.browser.customtabs.CustomTabsIntent customTabLauncher = AppUtility.getBrowserCustomTabIntent(context);
                        if (customTabLauncher != null) {
                            if (!link.startsWith("http"))
                                link = "https://" + link;
                            customTabLauncher.launchUrl(context, Uri.parse(link));
                            return;
                        } else {
                            // With no custom tab available, the link opens unchanged in the in-app
                            // web view.
                            intent = new Intent(context, WebviewActivity.class);
                            intent.putExtra("TITLE", notifEntity.getTitle());
                            intent.putExtra("URL", link);
                        }
                    }
                }
                break;

            default:
                intent = null;
                break;
        }

        // The single fallback for every path that left the intent null.
        if (intent == null) intent = new Intent(context, SplashScreenActivity.class);
        context.startActivity(intent);
    }

    /**
     * loadMoreIfNeeded calls getLoadedCount to decide whether the last page came back full, and
     * calls loadMore(true) to request the next one.
     */
    public interface NotificationListener {
        void loadMore(boolean notify);

        int getLoadedCount();
    }
}
