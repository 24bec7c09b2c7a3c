/*
 * Resolves a layout resource id to the ViewDataBinding built on that layout's root view. The
 * static table turns LayoutIds values into small case keys. getDataBinder(View) looks up the key,
 * checks the root view's tag against the expected string, and constructs the matching binding
 * class. Ids missing from the table give null, and collectDependencies returns the base-adapters
 * mapper as this mapper's only dependency. The array overload, getLayoutId and convertBrIdToString
 * never produce a binding, id or name of their own.
 */
package com.community;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.ItemChannelBinding;
import app.databinding.FragmentBlockUserBottomSheetBinding;
import app.databinding.ItemPinnedMessageBinding;
import app.databinding.StageRoomBinding;
import app.databinding.UnreadEntryBinding;
import app.databinding.ChannelListBinding;
import app.databinding.ReactionMemberBinding;
import app.databinding.CourseDetailBinding;
import app.databinding.ChannelMemberBinding;
import app.databinding.ChannelOnboardingBinding;
import app.databinding.ReactionsBarBinding;
import app.databinding.MediaViewerBinding;
import app.databinding.MessageRowBindingImpl;
import app.databinding.BookmarkMentionDrawerBindingImpl;
import app.databinding.ItemTitleBindingImpl;
import app.databinding.MentionSearchBindingImpl;
import app.databinding.SingleTextBindingImpl;
import app.databinding.MembersListBindingImpl;
import app.databinding.ChannelScreenBindingImpl;
import app.databinding.FileItemBindingImpl;
import app.databinding.RecentReactionItemBindingImpl;
import app.databinding.MembersPanelBindingImpl;
import app.databinding.PinnedMessagesHeaderBindingImpl;
import app.databinding.MessageActionsBinding;
import app.databinding.ImageZoomBinding;
import app.databinding.WebViewBinding;
import app.databinding.RelativeLayoutBinding;
import app.databinding.ChatBinding;
import app.databinding.LoaderItemLayoutBinding;
import app.databinding.VideoPlayerBinding;
import app.databinding.DialogDeleteBindingImpl;
import app.databinding.MentionItemBindingImpl;
import app.databinding.TitleToolbarBindingImpl;
import app.databinding.TabPagerBindingImpl;
import app.databinding.RecentFilesBindingImpl;
import app.databinding.MessageItemBindingImpl;
import app.databinding.UserInfoBindingImpl;
import app.databinding.ReportBlockBindingImpl;
import app.databinding.FileMessageBindingImpl;
import app.databinding.MediaPickerBindingImpl;
import app.databinding.MessageSuggestionsItemBindingImpl;
import app.databinding.MessageSuggestionsBindingImpl;
import app.databinding.UserMicBindingImpl;
import app.databinding.MultiChannelBindingImpl;
import app.databinding.AudioControlsBindingImpl;

import java.util.ArrayList;
import java.util.List;

import app.resources2.LayoutIds;

/**
 * Maps layout ids to binding objects. Each layout gets a dense key from 1 to 45 in the table below
 * and a case with the same number in getDataBinder(). Adding a layout needs both, using the same number.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The capacity of 45 equals the number of entries put in the static block. SparseIntArray.get
     * returns 0 for an absent key, so the keys start at 1 and 0 is left free to mean an unknown
     * layout.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(45);

    static {
        // Trace: LayoutIds.activity_audio_rooms maps to 1, and case 1 builds StageRoomBinding. If
        // two layouts were given the same key, both would reach one case, and the tag check there
        // would reject all but one of them.
        layoutIds.put(LayoutIds.activity_audio_rooms, 1);
        layoutIds.put(LayoutIds.activity_channel_details, 2);
        layoutIds.put(LayoutIds.activity_images, 3);
        layoutIds.put(LayoutIds.activity_mention_search, 4);
        layoutIds.put(LayoutIds.activity_message, 5);
        layoutIds.put(LayoutIds.activity_pinned_messages, 6);
        layoutIds.put(LayoutIds.activity_resource_web_view, 7);
        layoutIds.put(LayoutIds.activity_video, 8);
        layoutIds.put(LayoutIds.dialog_all_reactions, 9);
        layoutIds.put(LayoutIds.dialog_channel_member, 10);
        layoutIds.put(LayoutIds.dialog_choose_attachment, 11);
        layoutIds.put(LayoutIds.dialog_message_suggestions, 12);
        layoutIds.put(LayoutIds.dialog_play_audio, 13);
        layoutIds.put(LayoutIds.fragment_block_user_bottom_sheet, 14);
        layoutIds.put(LayoutIds.fragment_channels_list, 15);
        layoutIds.put(LayoutIds.fragment_channels_onboarding, 16);
        layoutIds.put(LayoutIds.fragment_community_drawer, 17);
        layoutIds.put(LayoutIds.fragment_members, 18);
        layoutIds.put(LayoutIds.fragment_mentions, 19);
        layoutIds.put(LayoutIds.fragment_message, 20);
        layoutIds.put(LayoutIds.fragment_message_actions, 21);
        layoutIds.put(LayoutIds.fragment_message_delete_bottom_sheet, 22);
        layoutIds.put(LayoutIds.fragment_recent_files, 23);
        layoutIds.put(LayoutIds.fragment_report_and_block, 24);
        layoutIds.put(LayoutIds.item_audio_room_user, 25);
        layoutIds.put(LayoutIds.item_channel, 26);
        layoutIds.put(LayoutIds.item_channel_entity, 27);
        layoutIds.put(LayoutIds.item_channel_member, 28);
        layoutIds.put(LayoutIds.item_channels_onboarding_main, 29);
        layoutIds.put(LayoutIds.item_channels_onboarding_message, 30);
        layoutIds.put(LayoutIds.item_files, 31);
        layoutIds.put(LayoutIds.item_image, 32);
        layoutIds.put(LayoutIds.item_loader, 33);
        layoutIds.put(LayoutIds.item_mentions, 34);
        layoutIds.put(LayoutIds.item_message, 35);
        layoutIds.put(LayoutIds.item_message_file, 36);
        layoutIds.put(LayoutIds.item_message_suggestions, 37);
        layoutIds.put(LayoutIds.item_multi_channel, 38);
        layoutIds.put(LayoutIds.item_pinned_message, 39);
        layoutIds.put(LayoutIds.item_reaction_member, 40);
        layoutIds.put(LayoutIds.item_reactions_flow, 41);
        layoutIds.put(LayoutIds.item_recent_files, 42);
        layoutIds.put(LayoutIds.item_recent_reactions, 43);
        layoutIds.put(LayoutIds.layout_progress_light, 44);
        // 45 is both the last key and the highest case label. A new layout would take key 46 and
        // needs a case 46.
        layoutIds.put(LayoutIds.layout_toolbar, 45);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list is sized for its single element, the library's base-adapters mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An id that is not in the table yields 0, so the > 0 test sends it straight to the final
        // return null without reading the view's tag.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            // The tag is only checked once the id is known. A null tag on a known layout throws
            // RuntimeException, not the IllegalArgumentException used for a wrong tag.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every case compares as literal.equals(tag), so a tag that is not a String never
            // matches and reaches that case's throw.
            switch (localizedLayoutId) {
                case 1:
                    // The match must be exact, including the _0 suffix. For example, the tag
                    // "layout/activity_audio_rooms_1" fails here and reaches the throw on the next
                    // line.
                    if ("layout/activity_audio_rooms_0".equals(tag)) {
                        return new StageRoomBinding(bindingComponent, view);
                    }
                    // The message names the expected layout and appends the received tag through
                    // string concatenation, so the actual tag shows up in the error.
                    throw new IllegalArgumentException("The tag for activity_audio_rooms is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_channel_details_0".equals(tag)) {
                        // Binding class names are not derived from layout names:
                        // activity_channel_details builds CourseDetailBinding. Renaming either
                        // side means editing this case by hand.
                        return new CourseDetailBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_channel_details is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_images_0".equals(tag)) {
                        return new MediaViewerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_images is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_mention_search_0".equals(tag)) {
                        // Some cases construct a *BindingImpl class and others a plain *Binding
                        // class. The return type only requires a ViewDataBinding, so both forms
                        // fit here.
                        return new MentionSearchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_mention_search is invalid. Received: " + tag);
                case 5:
                    if ("layout/activity_message_0".equals(tag)) {
                        return new ChannelScreenBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_message is invalid. Received: " + tag);
                case 6:
                    if ("layout/activity_pinned_messages_0".equals(tag)) {
                        return new PinnedMessagesHeaderBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_pinned_messages is invalid. Received: " + tag);
                case 7:
                    if ("layout/activity_resource_web_view_0".equals(tag)) {
                        return new WebViewBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_resource_web_view is invalid. Received: " + tag);
                case 8:
                    if ("layout/activity_video_0".equals(tag)) {
                        return new VideoPlayerBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_video is invalid. Received: " + tag);
                case 9:
                    if ("layout/dialog_all_reactions_0".equals(tag)) {
                        // Key 9 is the first dialog_ layout. Keys follow the alphabetical order of
                        // the layout names, which is how a new layout's place in the table is
                        // found.
                        return new TabPagerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_all_reactions is invalid. Received: " + tag);
                case 10:
                    if ("layout/dialog_channel_member_0".equals(tag)) {
                        return new UserInfoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_channel_member is invalid. Received: " + tag);
                case 11:
                    if ("layout/dialog_choose_attachment_0".equals(tag)) {
                        return new MediaPickerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_choose_attachment is invalid. Received: " + tag);
                case 12:
                    if ("layout/dialog_message_suggestions_0".equals(tag)) {
                        return new MessageSuggestionsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_message_suggestions is invalid. Received: " + tag);
                case 13:
                    if ("layout/dialog_play_audio_0".equals(tag)) {
                        return new AudioControlsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_play_audio is invalid. Received: " + tag);
                case 14:
                    if ("layout/fragment_block_user_bottom_sheet_0".equals(tag)) {
                        // The tag literal and the error message both hard-code the layout name.
                        // Renaming the layout means updating the LayoutIds entry, the table line,
                        // this literal and this message together.
                        return new FragmentBlockUserBottomSheetBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_block_user_bottom_sheet is invalid. Received: " + tag);
                case 15:
                    if ("layout/fragment_channels_list_0".equals(tag)) {
                        return new ChannelListBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_channels_list is invalid. Received: " + tag);
                case 16:
                    if ("layout/fragment_channels_onboarding_0".equals(tag)) {
                        return new ChannelOnboardingBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_channels_onboarding is invalid. Received: " + tag);
                case 17:
                    if ("layout/fragment_community_drawer_0".equals(tag)) {
                        return new BookmarkMentionDrawerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_community_drawer is invalid. Received: " + tag);
                case 18:
                    if ("layout/fragment_members_0".equals(tag)) {
                        return new MembersListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_members is invalid. Received: " + tag);
                case 19:
                    if ("layout/fragment_mentions_0".equals(tag)) {
                        // fragment_members (case 18) builds MembersListBindingImpl, while
                        // fragment_mentions builds MembersPanelBindingImpl. If their table keys
                        // were swapped, each view's tag would fail the other case's literal and
                        // throw, instead of building the wrong binding.
                        return new MembersPanelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_mentions is invalid. Received: " + tag);
                case 20:
                    if ("layout/fragment_message_0".equals(tag)) {
                        return new ChatBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_message is invalid. Received: " + tag);
                case 21:
                    if ("layout/fragment_message_actions_0".equals(tag)) {
                        return new MessageActionsBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_message_actions is invalid. Received: " + tag);
                case 22:
                    if ("layout/fragment_message_delete_bottom_sheet_0".equals(tag)) {
                        return new DialogDeleteBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_message_delete_bottom_sheet is invalid. Received: " + tag);
                case 23:
                    if ("layout/fragment_recent_files_0".equals(tag)) {
                        return new RecentFilesBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recent_files is invalid. Received: " + tag);
                case 24:
                    if ("layout/fragment_report_and_block_0".equals(tag)) {
                        return new ReportBlockBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_report_and_block is invalid. Received: " + tag);
                case 25:
                    if ("layout/item_audio_room_user_0".equals(tag)) {
                        return new UserMicBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_audio_room_user is invalid. Received: " + tag);
                case 26:
                    if ("layout/item_channel_0".equals(tag)) {
                        // equals does not match prefixes, so "layout/item_channel_0" never matches
                        // the literal in case 27 for item_channel_entity or in case 28 for
                        // item_channel_member.
                        return new ItemChannelBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_channel is invalid. Received: " + tag);
                case 27:
                    if ("layout/item_channel_entity_0".equals(tag)) {
                        return new UnreadEntryBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_channel_entity is invalid. Received: " + tag);
                case 28:
                    if ("layout/item_channel_member_0".equals(tag)) {
                        return new ChannelMemberBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_channel_member is invalid. Received: " + tag);
                case 29:
                    if ("layout/item_channels_onboarding_main_0".equals(tag)) {
                        return new MessageRowBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_channels_onboarding_main is invalid. Received: " + tag);
                case 30:
                    if ("layout/item_channels_onboarding_message_0".equals(tag)) {
                        return new SingleTextBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_channels_onboarding_message is invalid. Received: " + tag);
                case 31:
                    if ("layout/item_files_0".equals(tag)) {
                        return new FileItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_files is invalid. Received: " + tag);
                case 32:
                    if ("layout/item_image_0".equals(tag)) {
                        return new ImageZoomBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_image is invalid. Received: " + tag);
                case 33:
                    if ("layout/item_loader_0".equals(tag)) {
                        // Every case either returns or throws, so control never falls through into
                        // the next case label. A new case must end the same way.
                        return new LoaderItemLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_loader is invalid. Received: " + tag);
                case 34:
                    if ("layout/item_mentions_0".equals(tag)) {
                        return new MentionItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_mentions is invalid. Received: " + tag);
                case 35:
                    if ("layout/item_message_0".equals(tag)) {
                        return new MessageItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_message is invalid. Received: " + tag);
                case 36:
                    if ("layout/item_message_file_0".equals(tag)) {
                        return new FileMessageBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_message_file is invalid. Received: " + tag);
                case 37:
                    if ("layout/item_message_suggestions_0".equals(tag)) {
                        return new MessageSuggestionsItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_message_suggestions is invalid. Received: " + tag);
                case 38:
                    if ("layout/item_multi_channel_0".equals(tag)) {
                        return new MultiChannelBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_multi_channel is invalid. Received: " + tag);
                case 39:
                    if ("layout/item_pinned_message_0".equals(tag)) {
                        return new ItemPinnedMessageBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_pinned_message is invalid. Received: " + tag);
                case 40:
                    if ("layout/item_reaction_member_0".equals(tag)) {
                        return new ReactionMemberBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_reaction_member is invalid. Received: " + tag);
                case 41:
                    if ("layout/item_reactions_flow_0".equals(tag)) {
                        return new ReactionsBarBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_reactions_flow is invalid. Received: " + tag);
                case 42:
                    if ("layout/item_recent_files_0".equals(tag)) {
                        // item_recent_files builds ItemTitleBindingImpl, while
                        // fragment_recent_files (case 23) builds RecentFilesBindingImpl. The two
                        // layouts share a name stem but use different classes.
                        return new ItemTitleBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_recent_files is invalid. Received: " + tag);
                case 43:
                    if ("layout/item_recent_reactions_0".equals(tag)) {
                        return new RecentReactionItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_recent_reactions is invalid. Received: " + tag);
                case 44:
                    if ("layout/layout_progress_light_0".equals(tag)) {
                        return new RelativeLayoutBinding(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_progress_light is invalid. Received: " + tag);
                case 45:
                    if ("layout/layout_toolbar_0".equals(tag)) {
                        return new TitleToolbarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for layout_toolbar is invalid. Received: " + tag);
                default:
                    // This is reached only when the table holds a key with no matching case. The
                    // caller then gets null even though the view had a tag.
                    return null;
            }
        }
        // Reached for every layout id that was never put into the table.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Because the condition is negated, it throws only when views is non-null and non-empty,
        // layoutId is in the table, and the first view has no tag. For example, an empty array or
        // an unknown id returns null without checking any tag.
        if (!(views == null || views.length == 0 || layoutIds.get(layoutId) <= 0 || views[0].getTag() != null)) {
            throw new RuntimeException("view must have a tag");
        }
        // Every path that does not throw returns null, so no binding is ever built for an array of
        // root views.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for every tag, so this mapper never turns a tag back into a layout id.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Returns null for every id.
        return null;
    }
}
