/*
 * Turns Android layout resource ids into the data-binding objects that wrap inflated views, and
 * turns root-view tags back into layout ids. A static table gives each of 71 layout ids a dense
 * internal number from 1 to 71. getDataBinder looks a layout id up in that table and checks that
 * the root view has a tag. It then hands the internal number to one of two switch methods, split
 * at 50, which compare the tag with an exact folder-and-name string and either construct the
 * matching binding class or throw. The table is filled once at class load and only read
 * afterwards.
 */
package com.galridex.learn.reader;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import resources.LayoutRes;

import app.ui.binding.AssessmentActivityBinding;
import app.ui.binding.FrameLayoutBinding;
import app.ui.binding.BlockedUsersBindingImpl;
import app.ui.binding.TimerLayoutBinding;
import app.ui.binding.RegistrationFormBinding;
import app.ui.binding.QuizHeaderBinding;
import app.ui.binding.MeetingTimerBinding;
import app.ui.binding.SignupFormBinding;
import app.ui.binding.MeetingControlsBinding;
import app.ui.binding.LargeScaleWebinarBinding;
import app.ui.binding.LiveTestResultBindingImpl;
import app.ui.binding.ReportBlockDialogBindingImpl;
import app.ui.binding.LiveClassBindingImpl;
import app.ui.binding.ReviewRatingSubmittedBinding;
import app.ui.binding.InstructionsConsentBinding;
import app.ui.binding.AssessmentLeftFragmentBindingImpl;
import app.ui.binding.BookmarkEditBinding;
import app.ui.binding.ResumeDialogBindingImpl;
import app.ui.binding.ChapterStartBinding;
import app.ui.binding.SubscriptionPlanBinding;
import app.ui.binding.RatingBindingImpl;
import app.ui.binding.DeleteDialogBindingImpl;
import app.ui.binding.FiltersBindingImpl;
import app.ui.binding.PaymentOptionsBinding2;
import app.ui.binding.PickPlanBindingImpl;
import app.ui.binding.WebViewBinding;
import app.ui.binding.DiscountContinueBinding;
import app.ui.binding.LeaveMeetingBindingImpl;
import app.ui.binding.LoginDialogBinding;
import app.ui.binding.ConsentBinding;
import app.ui.binding.MembershipPlansBinding;
import app.ui.binding.ConfirmDialogBinding2;
import app.ui.binding.DownloadSettingBinding;
import app.ui.binding.ConfirmDialogBinding3;
import app.ui.binding.AddressFormBindingImpl;
import app.ui.binding.ProfileFormBinding;
import app.ui.binding.TopBarBinding;
import app.ui.binding.BecomeMemberBinding;
import app.ui.binding.SupportBindingImpl;
import app.ui.binding.LibraryBindingImpl;
import app.ui.binding.PollDetailBinding;
import app.ui.binding.BillingSummaryBinding;
import app.ui.binding.ErrorStateBindingImpl;
import app.ui.binding.PollBinding;
import app.ui.binding.PromoCodeBindingImpl;
import app.ui.binding.ComposeContainerBinding2;
import app.ui.binding.StoreHomeBinding;
import app.ui.binding.RecyclerListBindingImpl;
import app.ui.binding.UserItemBinding;
import app.ui.binding.ItemFieldDateImplBinding;
import app.ui.binding.TextFieldBinding;
import app.ui.binding.TitledFieldInputBinding;
import app.ui.binding.ItemFieldListPickerBindingImpl;
import app.ui.binding.AutoCompleteInputBinding;
import app.ui.binding.PhoneInputBindingImpl;
import app.ui.binding.RadioOptionBinding;
import app.ui.binding.RadioItemBinding;
import app.ui.binding.RadioOptionsBinding;
import app.ui.binding.UploadImageBinding;
import app.ui.binding.TitleBindingImpl;
import app.ui.binding.LanguageSelectionBinding;
import app.ui.binding.RelativeRootBinding;
import app.ui.binding.QuestionInstructionBinding;
import app.ui.binding.QuitDialogBindingImpl;
import app.ui.binding.QuizSectionBindingImpl;
import app.ui.binding.ReaderSettingsPopupBinding;
import app.ui.binding.RecyclerItemPollAnswerBinding;
import app.ui.binding.PollResultBinding;
import app.ui.binding.PollOptionItemBindingImpl;
import app.ui.binding.LanguageOptionItemBinding;
import app.ui.binding.ReportErrorDialogBindingImpl;
import app.ui.binding.PaletteBindingImpl;

/**
 * Extends the androidx DataBinderMapper so the data-binding runtime can ask it for bindings. It
 * declares no instance fields, so every instance answers every call the same way.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids run from 1 through 71 with no gaps, listed in alphabetical order of the layout
   * names. The value 0 is never used because SparseIntArray.get returns 0 for a missing key, and
   * the lookups below read 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYASSESSMENTPLAYER2 = 1;

  private static final int LAYOUT_ACTIVITYBILLINGDETAILSNEW = 2;

  private static final int LAYOUT_ACTIVITYBLOCKEDUSERS = 3;

  private static final int LAYOUT_ACTIVITYCLXLIVECLASS = 4;

  private static final int LAYOUT_ACTIVITYCREATENEWACCOUNT = 5;

  private static final int LAYOUT_ACTIVITYCUSTOMFIELDS = 6;

  private static final int LAYOUT_ACTIVITYDYTELIVECLASS = 7;

  private static final int LAYOUT_ACTIVITYEMAILPHONELOGIN = 8;

  private static final int LAYOUT_ACTIVITYLARGESCALEWEBINAR = 9;

  private static final int LAYOUT_ACTIVITYQUIZOVERVIEW = 10;

  private static final int LAYOUT_ACTIVITYREPORTBLOCK = 11;

  private static final int LAYOUT_ACTIVITYYTLIVE = 12;

  private static final int LAYOUT_ADDREVIEWBOTTOMSHEET = 13;

  private static final int LAYOUT_ASSESSMENTINSTRUCTIONDIALOGFRAGMENT = 14;

  private static final int LAYOUT_ASSESSMENTLEFTFRAGMENT2 = 15;

  private static final int LAYOUT_BOTTOMSHEETADDREMOVEBOOKMARK = 16;

  private static final int LAYOUT_BOTTOMSHEETCERTIFICATELOCKED = 17;

  private static final int LAYOUT_BOTTOMSHEETCHAPTERLOCKED = 18;

  private static final int LAYOUT_BOTTOMSHEETCOURSEEXPIRED = 19;

  private static final int LAYOUT_BOTTOMSHEETCOURSEREVIEW = 20;

  private static final int LAYOUT_BOTTOMSHEETDOWNLOADCONFIRMATION = 21;

  private static final int LAYOUT_BOTTOMSHEETLIBRARYFILTER = 22;

  private static final int LAYOUT_BOTTOMSHEETPAYMENTOPTION = 23;

  private static final int LAYOUT_BOTTOMSHEETPICKPLAN = 24;

  private static final int LAYOUT_CUSTOMWEBVIEWFRAGMENT = 25;

  private static final int LAYOUT_DIALOGCODEAPPLIED = 26;

  private static final int LAYOUT_DIALOGLEAVELLHLSMEETINGCONFIRMATION = 27;

  private static final int LAYOUT_DIALOGLOGINREQUIRED = 28;

  private static final int LAYOUT_DIALOGMARKETINGCONSENT = 29;

  private static final int LAYOUT_DIALOGMEMBERSHIP = 30;

  private static final int LAYOUT_DIALOGREPORTBLOCK = 31;

  private static final int LAYOUT_DOWNLOADQUALITYBOTTOMSHEET = 32;

  private static final int LAYOUT_FRAGMENTALREADYENROLLED = 33;

  private static final int LAYOUT_FRAGMENTBILLINGDETAILS = 34;

  private static final int LAYOUT_FRAGMENTBILLINGDETAILSCHECKOUTV2 = 35;

  private static final int LAYOUT_FRAGMENTCOMMUNITY = 36;

  private static final int LAYOUT_FRAGMENTCOMMUNITYLOCKED = 37;

  private static final int LAYOUT_FRAGMENTDRAWER = 38;

  private static final int LAYOUT_FRAGMENTLIBRARY = 39;

  private static final int LAYOUT_FRAGMENTLLHLSPOLL = 40;

  private static final int LAYOUT_FRAGMENTPAYMENTDETAILS = 41;

  private static final int LAYOUT_FRAGMENTPAYMENTFAILED = 42;

  private static final int LAYOUT_FRAGMENTPOLL = 43;

  private static final int LAYOUT_FRAGMENTPROMOCODES = 44;

  private static final int LAYOUT_FRAGMENTQUIZSUMMARY = 45;

  private static final int LAYOUT_FRAGMENTSTOREOLD = 46;

  private static final int LAYOUT_FRAGMENTWEBINARSEARCH = 47;

  private static final int LAYOUT_ITEMBLOCKEDUSER = 48;

  private static final int LAYOUT_ITEMFIELDDATE = 49;

  /**
   * Id 50 is the last one createBindingGroupOne handles, because (50 - 1) / 50 is 0. Id 51 below
   * gives 50 / 50 = 1 and goes to createBindingGroupTwo.
   */
  private static final int LAYOUT_ITEMFIELDINPUTLAYOUT = 50;

  /**
   * First id of the second switch group. Inserting a layout earlier in the numbering moves every
   * later id and can shift a layout across the 50 boundary, so each case must sit in the switch
   * whose range its number falls into.
   */
  private static final int LAYOUT_ITEMFIELDINPUTLAYOUTBILLINGDETAILS = 51;

  private static final int LAYOUT_ITEMFIELDLISTPICKER = 52;

  private static final int LAYOUT_ITEMFIELDLISTPICKERBILLINGDETAILS = 53;

  private static final int LAYOUT_ITEMFIELDPHONENUMBER = 54;

  private static final int LAYOUT_ITEMFIELDRADIOBUTTON = 55;

  private static final int LAYOUT_ITEMFIELDRADIOBUTTONBILLINGDETAILS = 56;

  private static final int LAYOUT_ITEMFIELDRADIOGROUP = 57;

  private static final int LAYOUT_ITEMFIELDUPLOADIMAGE = 58;

  private static final int LAYOUT_ITEMMEMBERSHIPCHECKLIST = 59;

  private static final int LAYOUT_LANGUAGESELECTIONDIALOGFRAGMENT = 60;

  private static final int LAYOUT_LAYOUTPROGRESSLIGHT = 61;

  private static final int LAYOUT_QUESTIONVIEWDIALOGFRAGMENT = 62;

  private static final int LAYOUT_QUITQUIZDIALOGFRAGMENT = 63;

  private static final int LAYOUT_QUIZSECTION = 64;

  private static final int LAYOUT_READERSETTINGLAYOUTNEW = 65;

  private static final int LAYOUT_RECYCLERITEMLLHLSPOLLANSWER = 66;

  private static final int LAYOUT_RECYCLERITEMPOLLANSWER = 67;

  private static final int LAYOUT_RECYCLERITEMPOLLOPTION = 68;

  private static final int LAYOUT_RECYCLERLANGUAGEITEM = 69;

  private static final int LAYOUT_REPORTERRORDIALOGFRAGMENT = 70;

  /**
   * Highest internal id. With 71 entries, (71 - 1) / 50 = 1, so only groups 0 and 1 exist and
   * getDataBinder's switch needs just those two cases.
   */
  private static final int LAYOUT_SECTIONINFODIALOGFRAGMENT = 71;

  /**
   * Keyed by the resource id from LayoutRes and valued by the internal id above. The initial
   * capacity of 71 matches the number of put calls in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(71);

  static {
    // Runs once when the class loads, before any lookup can happen. SparseIntArray.put replaces an
    // existing key, so two layouts with the same resource id would leave only the later mapping.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_assessment_player2, LAYOUT_ACTIVITYASSESSMENTPLAYER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_billing_details_new, LAYOUT_ACTIVITYBILLINGDETAILSNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_blocked_users, LAYOUT_ACTIVITYBLOCKEDUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_clx_live_class, LAYOUT_ACTIVITYCLXLIVECLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_create_new_account, LAYOUT_ACTIVITYCREATENEWACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_custom_fields, LAYOUT_ACTIVITYCUSTOMFIELDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_dyte_live_class, LAYOUT_ACTIVITYDYTELIVECLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_email_phone_login, LAYOUT_ACTIVITYEMAILPHONELOGIN);
    // The webinar layout has one resource id but two accepted tags. This single entry therefore
    // serves both the default and the landscape folder, and createBindingGroupOne tells them apart
    // by tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_large_scale_webinar, LAYOUT_ACTIVITYLARGESCALEWEBINAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_quiz_overview, LAYOUT_ACTIVITYQUIZOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_report_block, LAYOUT_ACTIVITYREPORTBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_yt_live, LAYOUT_ACTIVITYYTLIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.add_review_bottom_sheet, LAYOUT_ADDREVIEWBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.assessment_instruction_dialog_fragment, LAYOUT_ASSESSMENTINSTRUCTIONDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.assessment_left_fragment2, LAYOUT_ASSESSMENTLEFTFRAGMENT2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_add_remove_bookmark, LAYOUT_BOTTOMSHEETADDREMOVEBOOKMARK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_certificate_locked, LAYOUT_BOTTOMSHEETCERTIFICATELOCKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_chapter_locked, LAYOUT_BOTTOMSHEETCHAPTERLOCKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_course_expired, LAYOUT_BOTTOMSHEETCOURSEEXPIRED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_course_review, LAYOUT_BOTTOMSHEETCOURSEREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_download_confirmation, LAYOUT_BOTTOMSHEETDOWNLOADCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_library_filter, LAYOUT_BOTTOMSHEETLIBRARYFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_payment_option, LAYOUT_BOTTOMSHEETPAYMENTOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.bottomsheet_pick_plan, LAYOUT_BOTTOMSHEETPICKPLAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.custom_webview_fragment, LAYOUT_CUSTOMWEBVIEWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.dialog_code_applied, LAYOUT_DIALOGCODEAPPLIED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.dialog_leave_llhls_meeting_confirmation, LAYOUT_DIALOGLEAVELLHLSMEETINGCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.dialog_login_required, LAYOUT_DIALOGLOGINREQUIRED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.dialog_marketing_consent, LAYOUT_DIALOGMARKETINGCONSENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.dialog_membership, LAYOUT_DIALOGMEMBERSHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.dialog_report_block, LAYOUT_DIALOGREPORTBLOCK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.download_quality_bottom_sheet, LAYOUT_DOWNLOADQUALITYBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_already_enrolled, LAYOUT_FRAGMENTALREADYENROLLED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_billing_details, LAYOUT_FRAGMENTBILLINGDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_billing_details_checkout_v2, LAYOUT_FRAGMENTBILLINGDETAILSCHECKOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_community, LAYOUT_FRAGMENTCOMMUNITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_community_locked, LAYOUT_FRAGMENTCOMMUNITYLOCKED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_drawer, LAYOUT_FRAGMENTDRAWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_library, LAYOUT_FRAGMENTLIBRARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_llhls_poll, LAYOUT_FRAGMENTLLHLSPOLL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_payment_details, LAYOUT_FRAGMENTPAYMENTDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_payment_failed, LAYOUT_FRAGMENTPAYMENTFAILED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_poll, LAYOUT_FRAGMENTPOLL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_promo_codes, LAYOUT_FRAGMENTPROMOCODES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_quiz_summary, LAYOUT_FRAGMENTQUIZSUMMARY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_store_old, LAYOUT_FRAGMENTSTOREOLD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.fragment_webinar_search, LAYOUT_FRAGMENTWEBINARSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_blocked_user, LAYOUT_ITEMBLOCKEDUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_date, LAYOUT_ITEMFIELDDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_input_layout, LAYOUT_ITEMFIELDINPUTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_input_layout_billing_details, LAYOUT_ITEMFIELDINPUTLAYOUTBILLINGDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_list_picker, LAYOUT_ITEMFIELDLISTPICKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_list_picker_billing_details, LAYOUT_ITEMFIELDLISTPICKERBILLINGDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_phone_number, LAYOUT_ITEMFIELDPHONENUMBER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_radio_button, LAYOUT_ITEMFIELDRADIOBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_radio_button_billing_details, LAYOUT_ITEMFIELDRADIOBUTTONBILLINGDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_radio_group, LAYOUT_ITEMFIELDRADIOGROUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_field_upload_image, LAYOUT_ITEMFIELDUPLOADIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.item_membership_checklist, LAYOUT_ITEMMEMBERSHIPCHECKLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.language_selection_dialog_fragment, LAYOUT_LANGUAGESELECTIONDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.layout_progress_light, LAYOUT_LAYOUTPROGRESSLIGHT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.question_view_dialog_fragment, LAYOUT_QUESTIONVIEWDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.quit_quiz_dialog_fragment, LAYOUT_QUITQUIZDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.quiz_section, LAYOUT_QUIZSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.reader_setting_layout_new, LAYOUT_READERSETTINGLAYOUTNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.recycler_item_llhls_poll_answer, LAYOUT_RECYCLERITEMLLHLSPOLLANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.recycler_item_poll_answer, LAYOUT_RECYCLERITEMPOLLANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.recycler_item_poll_option, LAYOUT_RECYCLERITEMPOLLOPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.recycler_language_item, LAYOUT_RECYCLERLANGUAGEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.report_error_dialog_fragment, LAYOUT_REPORTERRORDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.section_info_dialog_fragment, LAYOUT_SECTIONINFODIALOGFRAGMENT);
  }

  /**
   * Builds a binding for internal ids 1 to 50. The id selects the layout, and the tag must equal
   * the expected string exactly. Because the comparison calls equals on the string literal, a tag
   * that is not a String, or differs in any character, fails to match and reaches the exception
   * instead of a ClassCastException or NullPointerException.
   */
  private final ViewDataBinding createBindingGroupOne(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Every case ends in a return or a throw, so control never falls through from one layout's
    // case into the next.
    switch(internalId) {
      case  LAYOUT_ACTIVITYASSESSMENTPLAYER2: {
        // The folder prefix and the _0 suffix both take part in the match. A tag from a qualified
        // folder such as layout-land is therefore rejected unless a case lists it explicitly.
        if ("layout/activity_assessment_player2_0".equals(tag)) {
          return new AssessmentActivityBinding(component, view);
        }
        // Reached when the layout id was recognised but the view's tag names a different layout or
        // folder. For example, a tag of layout/fragment_poll_0 on a view requested as
        // activity_assessment_player2 lands here, and the message includes that received tag.
        throw new IllegalArgumentException("The tag for activity_assessment_player2 is invalid. Received: " + tag);
      }
      // Bindings are paired with layouts only by these case bodies, and the class name need not
      // echo the layout name. To trace which binding a layout gets, read this switch rather than
      // relying on names.
      case  LAYOUT_ACTIVITYBILLINGDETAILSNEW: {
        if ("layout/activity_billing_details_new_0".equals(tag)) {
          return new FrameLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_billing_details_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYBLOCKEDUSERS: {
        if ("layout/activity_blocked_users_0".equals(tag)) {
          return new BlockedUsersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_blocked_users is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCLXLIVECLASS: {
        if ("layout/activity_clx_live_class_0".equals(tag)) {
          return new TimerLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_clx_live_class is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCREATENEWACCOUNT: {
        if ("layout/activity_create_new_account_0".equals(tag)) {
          return new RegistrationFormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_create_new_account is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCUSTOMFIELDS: {
        if ("layout/activity_custom_fields_0".equals(tag)) {
          return new QuizHeaderBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_custom_fields is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDYTELIVECLASS: {
        if ("layout/activity_dyte_live_class_0".equals(tag)) {
          return new MeetingTimerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_dyte_live_class is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEMAILPHONELOGIN: {
        if ("layout/activity_email_phone_login_0".equals(tag)) {
          return new SignupFormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_email_phone_login is invalid. Received: " + tag);
      }
      // Only layout with two accepted tags. The default folder and the landscape folder each have
      // their own binding class, so the folder the view was inflated from decides which class is
      // constructed.
      case  LAYOUT_ACTIVITYLARGESCALEWEBINAR: {
        if ("layout/activity_large_scale_webinar_0".equals(tag)) {
          return new LargeScaleWebinarBinding(component, view);
        }
        // Checked only after the default-folder tag has failed to match. If this check fails too,
        // the throw below reports the tag that was received.
        if ("layout-land/activity_large_scale_webinar_0".equals(tag)) {
          return new MeetingControlsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_large_scale_webinar is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYQUIZOVERVIEW: {
        if ("layout/activity_quiz_overview_0".equals(tag)) {
          return new LiveTestResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_quiz_overview is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREPORTBLOCK: {
        if ("layout/activity_report_block_0".equals(tag)) {
          return new ReportBlockDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_report_block is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYYTLIVE: {
        if ("layout/activity_yt_live_0".equals(tag)) {
          return new LiveClassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_yt_live is invalid. Received: " + tag);
      }
      // Each tag literal is the layout name wrapped in the folder prefix and _0 suffix. The
      // exception message uses the bare name, which makes the failing layout easy to find from a
      // stack trace.
      case  LAYOUT_ADDREVIEWBOTTOMSHEET: {
        if ("layout/add_review_bottom_sheet_0".equals(tag)) {
          return new ReviewRatingSubmittedBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for add_review_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_ASSESSMENTINSTRUCTIONDIALOGFRAGMENT: {
        if ("layout/assessment_instruction_dialog_fragment_0".equals(tag)) {
          return new InstructionsConsentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for assessment_instruction_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_ASSESSMENTLEFTFRAGMENT2: {
        if ("layout/assessment_left_fragment2_0".equals(tag)) {
          return new AssessmentLeftFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for assessment_left_fragment2 is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETADDREMOVEBOOKMARK: {
        if ("layout/bottomsheet_add_remove_bookmark_0".equals(tag)) {
          return new BookmarkEditBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_add_remove_bookmark is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETCERTIFICATELOCKED: {
        if ("layout/bottomsheet_certificate_locked_0".equals(tag)) {
          return new ResumeDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_certificate_locked is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETCHAPTERLOCKED: {
        if ("layout/bottomsheet_chapter_locked_0".equals(tag)) {
          return new ChapterStartBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_chapter_locked is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETCOURSEEXPIRED: {
        if ("layout/bottomsheet_course_expired_0".equals(tag)) {
          return new SubscriptionPlanBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_course_expired is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETCOURSEREVIEW: {
        if ("layout/bottomsheet_course_review_0".equals(tag)) {
          return new RatingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_course_review is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETDOWNLOADCONFIRMATION: {
        if ("layout/bottomsheet_download_confirmation_0".equals(tag)) {
          return new DeleteDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_download_confirmation is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETLIBRARYFILTER: {
        if ("layout/bottomsheet_library_filter_0".equals(tag)) {
          return new FiltersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_library_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETPAYMENTOPTION: {
        if ("layout/bottomsheet_payment_option_0".equals(tag)) {
          return new PaymentOptionsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_payment_option is invalid. Received: " + tag);
      }
      case  LAYOUT_BOTTOMSHEETPICKPLAN: {
        if ("layout/bottomsheet_pick_plan_0".equals(tag)) {
          return new PickPlanBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bottomsheet_pick_plan is invalid. Received: " + tag);
      }
      case  LAYOUT_CUSTOMWEBVIEWFRAGMENT: {
        if ("layout/custom_webview_fragment_0".equals(tag)) {
          return new WebViewBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for custom_webview_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGCODEAPPLIED: {
        if ("layout/dialog_code_applied_0".equals(tag)) {
          return new DiscountContinueBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_code_applied is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLEAVELLHLSMEETINGCONFIRMATION: {
        if ("layout/dialog_leave_llhls_meeting_confirmation_0".equals(tag)) {
          return new LeaveMeetingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_leave_llhls_meeting_confirmation is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGLOGINREQUIRED: {
        if ("layout/dialog_login_required_0".equals(tag)) {
          return new LoginDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_login_required is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMARKETINGCONSENT: {
        if ("layout/dialog_marketing_consent_0".equals(tag)) {
          return new ConsentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_marketing_consent is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGMEMBERSHIP: {
        if ("layout/dialog_membership_0".equals(tag)) {
          return new MembershipPlansBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_membership is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGREPORTBLOCK: {
        if ("layout/dialog_report_block_0".equals(tag)) {
          return new ConfirmDialogBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_report_block is invalid. Received: " + tag);
      }
      case  LAYOUT_DOWNLOADQUALITYBOTTOMSHEET: {
        if ("layout/download_quality_bottom_sheet_0".equals(tag)) {
          return new DownloadSettingBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for download_quality_bottom_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTALREADYENROLLED: {
        if ("layout/fragment_already_enrolled_0".equals(tag)) {
          return new ConfirmDialogBinding3(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_already_enrolled is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBILLINGDETAILS: {
        if ("layout/fragment_billing_details_0".equals(tag)) {
          return new AddressFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_billing_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBILLINGDETAILSCHECKOUTV2: {
        if ("layout/fragment_billing_details_checkout_v2_0".equals(tag)) {
          return new ProfileFormBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_billing_details_checkout_v2 is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMMUNITY: {
        if ("layout/fragment_community_0".equals(tag)) {
          return new TopBarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_community is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMMUNITYLOCKED: {
        if ("layout/fragment_community_locked_0".equals(tag)) {
          return new BecomeMemberBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_community_locked is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDRAWER: {
        if ("layout/fragment_drawer_0".equals(tag)) {
          return new SupportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_drawer is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLIBRARY: {
        if ("layout/fragment_library_0".equals(tag)) {
          return new LibraryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_library is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTLLHLSPOLL: {
        if ("layout/fragment_llhls_poll_0".equals(tag)) {
          return new PollDetailBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_llhls_poll is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPAYMENTDETAILS: {
        if ("layout/fragment_payment_details_0".equals(tag)) {
          return new BillingSummaryBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_payment_details is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPAYMENTFAILED: {
        if ("layout/fragment_payment_failed_0".equals(tag)) {
          return new ErrorStateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_payment_failed is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPOLL: {
        if ("layout/fragment_poll_0".equals(tag)) {
          return new PollBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_poll is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPROMOCODES: {
        if ("layout/fragment_promo_codes_0".equals(tag)) {
          return new PromoCodeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_promo_codes is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTQUIZSUMMARY: {
        if ("layout/fragment_quiz_summary_0".equals(tag)) {
          return new ComposeContainerBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_quiz_summary is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTSTOREOLD: {
        if ("layout/fragment_store_old_0".equals(tag)) {
          return new StoreHomeBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_store_old is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTWEBINARSEARCH: {
        if ("layout/fragment_webinar_search_0".equals(tag)) {
          return new RecyclerListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_webinar_search is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMBLOCKEDUSER: {
        if ("layout/item_blocked_user_0".equals(tag)) {
          return new UserItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_blocked_user is invalid. Received: " + tag);
      }
      // The field item layouts, ids 49 to 58, are split across both switch methods: date and input
      // layout are here, and the rest are in createBindingGroupTwo. The boundary falls by count,
      // not by kind of layout.
      case  LAYOUT_ITEMFIELDDATE: {
        if ("layout/item_field_date_0".equals(tag)) {
          return new ItemFieldDateImplBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_date is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFIELDINPUTLAYOUT: {
        if ("layout/item_field_input_layout_0".equals(tag)) {
          return new TextFieldBinding(component, view);
        }
        // Last case of this group. Ids above 50 never reach this switch through getDataBinder.
        throw new IllegalArgumentException("The tag for item_field_input_layout is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId is outside 1 to 50. getDataBinder's division by 50 keeps that
    // from happening on its path, so a null here comes only from a direct call with an
    // out-of-range id.
    return null;
  }

  /**
   * Same contract as createBindingGroupOne, applied to internal ids 51 to 71: match the exact tag
   * and construct the binding, or throw IllegalArgumentException naming the layout.
   */
  private final ViewDataBinding createBindingGroupTwo(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // The billing-details variants of the field layouts have their own internal ids, tags and
      // binding classes, separate from the plain field layouts that share their base name.
      case  LAYOUT_ITEMFIELDINPUTLAYOUTBILLINGDETAILS: {
        if ("layout/item_field_input_layout_billing_details_0".equals(tag)) {
          return new TitledFieldInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_input_layout_billing_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFIELDLISTPICKER: {
        if ("layout/item_field_list_picker_0".equals(tag)) {
          return new ItemFieldListPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_list_picker is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFIELDLISTPICKERBILLINGDETAILS: {
        if ("layout/item_field_list_picker_billing_details_0".equals(tag)) {
          return new AutoCompleteInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_list_picker_billing_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFIELDPHONENUMBER: {
        if ("layout/item_field_phone_number_0".equals(tag)) {
          return new PhoneInputBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_phone_number is invalid. Received: " + tag);
      }
      // The radio-button layout and its billing-details sibling (ids 55 and 56) each accept only
      // their own tag. A view inflated from one and looked up as the other throws, even though
      // both are radio fields.
      case  LAYOUT_ITEMFIELDRADIOBUTTON: {
        if ("layout/item_field_radio_button_0".equals(tag)) {
          return new RadioOptionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_radio_button is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFIELDRADIOBUTTONBILLINGDETAILS: {
        if ("layout/item_field_radio_button_billing_details_0".equals(tag)) {
          return new RadioItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_radio_button_billing_details is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFIELDRADIOGROUP: {
        if ("layout/item_field_radio_group_0".equals(tag)) {
          return new RadioOptionsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_radio_group is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFIELDUPLOADIMAGE: {
        if ("layout/item_field_upload_image_0".equals(tag)) {
          return new UploadImageBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for item_field_upload_image is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMMEMBERSHIPCHECKLIST: {
        if ("layout/item_membership_checklist_0".equals(tag)) {
          return new TitleBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_membership_checklist is invalid. Received: " + tag);
      }
      case  LAYOUT_LANGUAGESELECTIONDIALOGFRAGMENT: {
        if ("layout/language_selection_dialog_fragment_0".equals(tag)) {
          return new LanguageSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for language_selection_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTPROGRESSLIGHT: {
        if ("layout/layout_progress_light_0".equals(tag)) {
          return new RelativeRootBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_progress_light is invalid. Received: " + tag);
      }
      case  LAYOUT_QUESTIONVIEWDIALOGFRAGMENT: {
        if ("layout/question_view_dialog_fragment_0".equals(tag)) {
          return new QuestionInstructionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for question_view_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_QUITQUIZDIALOGFRAGMENT: {
        if ("layout/quit_quiz_dialog_fragment_0".equals(tag)) {
          return new QuitDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quit_quiz_dialog_fragment is invalid. Received: " + tag);
      }
      case  LAYOUT_QUIZSECTION: {
        if ("layout/quiz_section_0".equals(tag)) {
          return new QuizSectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for quiz_section is invalid. Received: " + tag);
      }
      case  LAYOUT_READERSETTINGLAYOUTNEW: {
        if ("layout/reader_setting_layout_new_0".equals(tag)) {
          return new ReaderSettingsPopupBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for reader_setting_layout_new is invalid. Received: " + tag);
      }
      // Two poll-answer layouts sit side by side with different binding classes. When editing,
      // keep each tag string paired with the class in its own case.
      case  LAYOUT_RECYCLERITEMLLHLSPOLLANSWER: {
        if ("layout/recycler_item_llhls_poll_answer_0".equals(tag)) {
          return new RecyclerItemPollAnswerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_item_llhls_poll_answer is invalid. Received: " + tag);
      }
      case  LAYOUT_RECYCLERITEMPOLLANSWER: {
        if ("layout/recycler_item_poll_answer_0".equals(tag)) {
          return new PollResultBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_item_poll_answer is invalid. Received: " + tag);
      }
      case  LAYOUT_RECYCLERITEMPOLLOPTION: {
        if ("layout/recycler_item_poll_option_0".equals(tag)) {
          return new PollOptionItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_item_poll_option is invalid. Received: " + tag);
      }
      case  LAYOUT_RECYCLERLANGUAGEITEM: {
        if ("layout/recycler_language_item_0".equals(tag)) {
          return new LanguageOptionItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for recycler_language_item is invalid. Received: " + tag);
      }
      case  LAYOUT_REPORTERRORDIALOGFRAGMENT: {
        if ("layout/report_error_dialog_fragment_0".equals(tag)) {
          return new ReportErrorDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for report_error_dialog_fragment is invalid. Received: " + tag);
      }
      // Internal id 71, the highest one. A layout added after it still lands in this group while
      // ids stay at or below 100, since (100 - 1) / 50 = 1 but (101 - 1) / 50 = 2.
      case  LAYOUT_SECTIONINFODIALOGFRAGMENT: {
        if ("layout/section_info_dialog_fragment_0".equals(tag)) {
          return new PaletteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for section_info_dialog_fragment is invalid. Received: " + tag);
      }
    }
    // Reached only for ids outside 51 to 71, which getDataBinder never passes here.
    return null;
  }

  /**
   * Turns a root tag back into a layout resource id. It returns 0 when the tag is null, has no
   * folder part, lacks the _0 suffix, names no LayoutRes field, or names a layout that is not in
   * the table.
   */
  @Override
  public int getLayoutId(String tag) {
    // A root's tag reads "<folder>/<layout name>_0"; the layout's id is looked up by that name.
    int slash = tag == null ? -1 : tag.indexOf('/');
    // A null tag reaches this check through slash = -1. Either failure returns 0 before any
    // reflection is tried, for example for a tag of fragment_poll_0 with no folder, or
    // layout/fragment_poll without the suffix.
    if (slash < 0 || !tag.endsWith("_0")) {
      return 0;
    }
    try {
      // Example: in layout/fragment_poll_0 the slash is at index 6, so substring(7, length - 2)
      // yields fragment_poll, which is read as a static int field of LayoutRes. getInt(null) works
      // because the field is static. Both webinar tags yield activity_large_scale_webinar and so
      // give the same id.
      int layoutId = LayoutRes.class.getField(tag.substring(slash + 1, tag.length() - 2)).getInt(null);
      // A field can exist in LayoutRes without being mapped here. An absent key reads as 0, and
      // every internal id is at least 1, so the > 0 test separates this mapper's layouts from all
      // others.
      return INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 ? layoutId : 0;
    } catch (ReflectiveOperationException e) {
      // Catches a missing field or a refused field access. Other exceptions thrown by getField or
      // getInt are not caught here and reach the caller.
      return 0;
    }
  }

  /**
   * Returns null for any id, so this mapper resolves no variable names itself.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // No layout of this module declares a variable id of its own.
    return null;
  }

  /**
   * Builds a fresh list on each call, holding one new instance of each of three other mappers. One
   * is the base-adapters mapper from the androidx data-binding library, and two come from other
   * packages. The capacity of 3 matches the three add calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    // List order follows these add calls; nothing in this class reads the list back.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.community.DataBinderMapperImpl());
    result.add(new paytm.assist.easypay.easypay.appinvoke.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks up the layout id, checks the root view's tag, then delegates to the switch method for
   * the id's group of 50. An unmapped layout id gives internal id 0, and the method returns null
   * without reading the view.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray keeps its keys sorted, so this lookup is a binary search over the 71 mapped
    // resource ids.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (internalId > 0) {
      // The tag is read once and passed down, so the switch methods compare the same object this
      // null check inspected.
      Object tag = view.getTag();
      // A view without a tag is rejected before any switch runs, with a RuntimeException. A tag
      // that is present but wrong instead raises IllegalArgumentException in the switch methods,
      // so the two failures differ by type.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // layouts are handled in groups of 50 per factory method
      int switchVal = (internalId - 1) / 50;
      // Worked numbers: internal id 1 gives 0 / 50 = 0, id 50 gives 49 / 50 = 0, id 51 gives 50 /
      // 50 = 1, and id 71 gives 70 / 50 = 1. The minus one keeps id 50 in the first group, and ids
      // up to 71 only ever produce 0 or 1.
      switch(switchVal) {
        case 0: {
          return createBindingGroupOne(component, view, internalId, tag);
        }
        case 1: {
          return createBindingGroupTwo(component, view, internalId, tag);
        }
      }
    }
    // Returned when the layout id is not in the table.
    return null;
  }

  /**
   * Takes the root views as an array. A null or empty array returns null at once. For a mapped
   * layout, the first view must carry a tag or a RuntimeException is thrown. No branch constructs
   * a binding, so any call that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    // The table lookup runs only after the array is known to be non-empty, so reading views[0]
    // below cannot go out of bounds.
    int internalId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (internalId > 0) {
      // Only views[0] is inspected; the other elements of the array are never read.
      Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Returned both for a mapped layout whose first view has a tag and for a layout id that is not
    // in the table.
    return null;
  }
}
