/*
 * Holds view identifiers as public static int fields, declared in the character order of their
 * names, with values rising strictly alongside, so no two fields share a value. The fields are not
 * final, so they are not compile-time constants: they cannot serve as switch case labels, each
 * read fetches the current value, and a reassignment by any caller changes what every later lookup
 * receives. A name found both here and in the layout class carries a different number in each, so
 * the class chosen decides the result.
 */
package app.resources;

public abstract class IdRes {
  /**
   * Upper-case letters sort before lower-case ones, so this name comes first and holds the
   * smallest value in the class, 2131361827.
   */
  public static int TAG_VIDEO_PARTICIPANT_ID = 2131361827;

  public static int barrier_dyte_header_text = 2131362230;

  public static int barrier_join_webinar_stage_confirmation = 2131362231;

  public static int barrier_setup_screen_input = 2131362232;

  public static int bettermovementmethod_highlight_background_span = 2131362243;

  /**
   * The three bottom corner ids step by three: bottomCenter 2131362285, bottomLeft 2131362288,
   * bottomRight 2131362291. They follow name order, not screen order, so the left one is not the
   * smallest.
   */
  public static int bottomCenter = 2131362285;

  public static int bottomLeft = 2131362288;

  public static int bottomRight = 2131362291;

  /**
   * bottom_sheet_chat is 2131362305 here but 2131558596 in the layout class, so a view id and a
   * layout id with one name are not interchangeable.
   */
  public static int bottom_sheet_chat = 2131362305;

  /**
   * bottom_sheet_polls is 2131362306 here against 2131558600 in the layout class; as with the chat
   * sheet, the two numbers differ.
   */
  public static int bottom_sheet_polls = 2131362306;

  public static int bottom_sheet_settings = 2131362307;

  public static int btnAcceptAll = 2131362347;

  public static int btnExit = 2131362476;

  public static int btnRetry = 2131362621;

  public static int button = 2131362837;

  /**
   * The spacer ids cameraSpacer 2131362882, joinStageSpacer 2131365090, liveStreamToggleSpacer
   * 2131365299, micSpacer 2131365619 and moreSpacer 2131365651 lie far apart because name order
   * scatters them; they form no contiguous block.
   */
  public static int cameraSpacer = 2131362882;

  public static int chatModeIcon = 2131363039;

  public static int chat_dyteimagebutton_options = 2131363046;

  public static int chat_dyteimagebutton_send = 2131363047;

  public static int chat_edit_text_message = 2131363048;

  public static int chat_empty_view = 2131363049;

  public static int chat_header = 2131363051;

  public static int chat_image_message_image_view = 2131363053;

  public static int chat_image_message_text_view_sender_name = 2131363054;

  public static int chat_image_message_text_view_time = 2131363055;

  public static int chat_input_view = 2131363057;

  public static int chat_message_text_view = 2131363061;

  public static int chat_message_text_view_sender_name = 2131363062;

  public static int chat_message_text_view_time = 2131363063;

  public static int chat_mode_selector = 2131363064;

  public static int chat_option_send_file = 2131363065;

  public static int chat_option_send_image = 2131363066;

  /**
   * chat_options_view (2131363067) and chat_options_view_handle (2131363068) are adjacent only
   * because the handle's name extends this one.
   */
  public static int chat_options_view = 2131363067;

  public static int chat_options_view_handle = 2131363068;

  /**
   * chat_recycler_view (2131363072) closes the chat_ block. That block starts at 2131363046 and
   * has holes; for example, no field here holds a value between 2131363068 and this one.
   */
  public static int chat_recycler_view = 2131363072;

  /**
   * The cl-prefixed ids run from 2131363222 to 2131363257 with holes (2131363224 and 2131363225
   * are absent), so stepping through the range by one would reach values that no field here holds.
   */
  public static int clAudioSpinner = 2131363222;

  public static int clBgContainer = 2131363223;

  public static int clChatContainer = 2131363226;

  public static int clCreateBottomsheet = 2131363229;

  public static int clCustomGrid = 2131363230;

  public static int clDialogContainer = 2131363231;

  public static int clError = 2131363234;

  public static int clLeft = 2131363237;

  public static int clLoader = 2131363241;

  public static int clPluginsContainer = 2131363243;

  public static int clPollsContainer = 2131363245;

  public static int clRejectedContainer = 2131363247;

  public static int clRight = 2131363248;

  public static int clStateContainer = 2131363249;

  public static int clSurfaceContainer = 2131363250;

  public static int clVideoSpinner = 2131363255;

  public static int clWaitListContainer = 2131363256;

  public static int clWaitingContainer = 2131363257;

  public static int constraintlayout_chat_file_message_file_details = 2131363420;

  public static int constraintlayout_join_webinar_stage_confirmation_root = 2131363421;

  public static int containerSettings = 2131363433;

  /**
   * The eleven create_poll ids hold the consecutive values 2131363510 to 2131363520 without a gap,
   * in name order.
   */
  public static int create_poll_button = 2131363510;

  public static int create_poll_button_add_option = 2131363511;

  public static int create_poll_checkbox_anonymous = 2131363512;

  public static int create_poll_checkbox_hide_result = 2131363513;

  public static int create_poll_edit_text_question = 2131363514;

  public static int create_poll_header = 2131363515;

  public static int create_poll_option_button_remove = 2131363516;

  public static int create_poll_option_edit_text = 2131363517;

  public static int create_poll_options_container = 2131363518;

  public static int create_poll_text_view_options = 2131363519;

  public static int create_poll_text_view_question = 2131363520;

  public static int cvVideoContainer = 2131363546;

  /**
   * danger (2131363551) is far from primary (2131366810) and secondary (2131367427) because the
   * three names sort apart; their values share no pattern.
   */
  public static int danger = 2131363551;

  public static int davAvatar = 2131363565;

  /**
   * dbCancel, dbEndCall and dbEndCallAll take 2131363566 to 2131363568 in a row. dbEndCallAll
   * follows dbEndCall because a longer name with the same prefix sorts after it.
   */
  public static int dbCancel = 2131363566;

  public static int dbEndCall = 2131363567;

  public static int dbEndCallAll = 2131363568;

  public static int dcb_livestream = 2131363569;

  public static int divClose = 2131363668;

  public static int divFile = 2131363670;

  public static int divImage = 2131363671;

  public static int divider = 2131363672;

  public static int dlaFile = 2131363691;

  public static int dlaImage = 2131363692;

  public static int dlaMessage = 2131363693;

  public static int dlaTitle = 2131363694;

  public static int dvpFloating = 2131363753;

  public static int dyteLabelView = 2131363774;

  public static int dyte_ds_label = 2131363775;

  /**
   * After 2131363775 the next value is 2131363777, skipping 2131363776; from here the ids run
   * without a break to 2131363822.
   */
  public static int dyteavatarview_dyte_participant_tile = 2131363777;

  public static int dytebutton_join_webinar_stage_confirmation_cancel = 2131363778;

  public static int dytebutton_join_webinar_stage_confirmation_confirm = 2131363779;

  /**
   * Five camera toggle ids, 2131363780 to 2131363784, differ only by a suffix naming the screen or
   * dialog. Passing one where another belongs yields an id for a different view.
   */
  public static int dytecameratoggle_dyte_livestream_controlbar = 2131363780;

  public static int dytecameratoggle_dyte_meeting_controlbar = 2131363781;

  public static int dytecameratoggle_dyte_webinar_controlbar = 2131363782;

  public static int dytecameratoggle_join_webinar_stage_confirmation = 2131363783;

  public static int dytecameratoggle_setup_screen = 2131363784;

  public static int dyteclockview_dyte_header = 2131363785;

  public static int dytegridpaginatorview_dyte_header = 2131363786;

  public static int dytegridview_webinar_screen = 2131363787;

  public static int dyteimagebutton_chat_file_message_download = 2131363788;

  public static int dytejoinbutton_setup_screen = 2131363789;

  public static int dytejoinstage_dyte_livestream_controlbar = 2131363790;

  public static int dytejoinstage_dyte_meeting_controlbar = 2131363791;

  public static int dytelabelatom_chat_file_message_file_details = 2131363792;

  public static int dytelabelatom_chat_file_message_file_name = 2131363793;

  public static int dytelabelatom_chat_file_message_sender_name = 2131363794;

  public static int dytelabelatom_chat_file_message_time = 2131363795;

  public static int dytelabelatom_setup_self_name = 2131363796;

  /**
   * The three leave button ids hold 2131363797 to 2131363799, and are told apart only by their
   * suffixes.
   */
  public static int dyteleavebutton_dyte_livestream_controlbar = 2131363797;

  public static int dyteleavebutton_dyte_meeting_controlbar = 2131363798;

  public static int dyteleavebutton_dyte_webinar_controlbar = 2131363799;

  public static int dytelivestreamindicator_dyte_header = 2131363800;

  public static int dytelivestreamtoggle_dyte_livestream_controlbar = 2131363801;

  public static int dytelivestreamtoggle_dyte_meeting_controlbar = 2131363802;

  public static int dytemeetingcontrolbarview_meeting_screen = 2131363803;

  public static int dytemeetingheaderview_meeting_screen = 2131363804;

  public static int dytemeetingheaderview_webinar_screen = 2131363805;

  public static int dytemeetingtitletextview_dyte_header = 2131363806;

  /**
   * The five mic toggle ids take 2131363807 to 2131363811, with the same suffixes as the camera
   * toggles. The three more-toggle ids follow at 2131363812 to 2131363814.
   */
  public static int dytemictoggle_dyte_livestream_controlbar = 2131363807;

  public static int dytemictoggle_dyte_meeting_controlbar = 2131363808;

  public static int dytemictoggle_dyte_webinar_controlbar = 2131363809;

  public static int dytemictoggle_join_webinar_stage_confirmation = 2131363810;

  public static int dytemictoggle_setup_screen = 2131363811;

  public static int dytemoretoggle_dyte_livestream_controlbar = 2131363812;

  public static int dytemoretoggle_dyte_meeting_controlbar = 2131363813;

  public static int dytemoretoggle_dyte_webinar_controlbar = 2131363814;

  public static int dytenametagview_dyte_participant_tile = 2131363815;

  public static int dyteparticipantcountview_dyte_header = 2131363816;

  public static int dyteparticipanttileview_join_webinar_stage_confirmation_preview = 2131363817;

  public static int dyteparticipanttileview_settings_screen = 2131363818;

  public static int dyteparticipanttileview_setup_screen = 2131363819;

  public static int dyterecordingindicator_dyte_header = 2131363820;

  public static int dytewebinarcontrolbarview_webinar_screen = 2131363821;

  public static int dytewebinarstagetoggle_dyte_webinar_controlbar = 2131363822;

  /**
   * end is 2131363992 while start is 2131367723. Name order puts end first, so comparing the two
   * numbers says nothing about start and end as positions.
   */
  public static int end = 2131363992;

  public static int etSearchBox = 2131364014;

  public static int fragmentContainer = 2131364231;

  public static int guideline_dyte_header_horizontal = 2131364369;

  public static int header_button_close = 2131364385;

  public static int header_text_view_title = 2131364388;

  public static int horizontal = 2131364410;

  public static int hsvTags = 2131364423;

  /**
   * The two image_viewer_ ids hold 2131364537 and 2131364538. The four imageview_ ids run
   * 2131364541 to 2131364544, and no field here holds 2131364539 or 2131364540.
   */
  public static int image_viewer_button_close = 2131364537;

  public static int image_viewer_image_view = 2131364538;

  public static int imageview_dyte_avatar = 2131364541;

  public static int imageview_dyte_controlbar_button_icon = 2131364542;

  public static int imageview_dyte_header_switch_camera = 2131364543;

  public static int imageview_dyte_recording_indicator = 2131364544;

  public static int ivAccept = 2131364930;

  public static int ivAddRemoveFromStage = 2131364933;

  public static int ivAuto = 2131364938;

  public static int ivCameraIndicator = 2131364943;

  public static int ivCancel = 2131364944;

  public static int ivChat = 2131364945;

  public static int ivChevron = 2131364947;

  public static int ivClose = 2131364949;

  public static int ivFullScreen = 2131364958;

  public static int ivKick = 2131364967;

  public static int ivMic = 2131364972;

  /**
   * ivMuteAll, ivMuteAllAudio and ivMuteAllVideo are 2131364975, 2131364976 and 2131364977; the
   * plain name is a separate id, not a combination of the other two.
   */
  public static int ivMuteAll = 2131364975;

  public static int ivMuteAllAudio = 2131364976;

  public static int ivMuteAllVideo = 2131364977;

  public static int ivNext = 2131364981;

  public static int ivParticipant = 2131364982;

  public static int ivParticipantHostControls = 2131364983;

  /**
   * ivPin (2131364984) and ivPinned (2131364985) are distinct ids one apart, and each must be
   * looked up on its own.
   */
  public static int ivPin = 2131364984;

  public static int ivPinned = 2131364985;

  public static int ivPlugins = 2131364987;

  public static int ivPoll = 2131364988;

  public static int ivPrev = 2131364990;

  public static int ivRecording = 2131364993;

  public static int ivReject = 2131364994;

  /**
   * ivScreenShare (2131364998) and ivScreenShareLimitReached (2131364999) are adjacent because the
   * second name extends the first.
   */
  public static int ivScreenShare = 2131364998;

  public static int ivScreenShareLimitReached = 2131364999;

  public static int ivSetting = 2131365001;

  public static int joinStageSpacer = 2131365090;

  public static int labelCharLimit = 2131365111;

  public static int labelChatMode = 2131365112;

  public static int linearlayout_dytegrid_empty_stage_container = 2131365258;

  public static int liveStreamToggleSpacer = 2131365299;

  public static int llGridView = 2131365324;

  public static int llPaginatorContainer = 2131365332;

  public static int llPollContainer = 2131365333;

  /**
   * The four ls_ ids take 2131365481 to 2131365484 in a row; lv_viewer_count follows at
   * 2131365490.
   */
  public static int ls_header = 2131365481;

  public static int ls_indicator = 2131365482;

  public static int ls_timer = 2131365483;

  public static int ls_title = 2131365484;

  public static int lv_viewer_count = 2131365490;

  public static int main_view = 2131365509;

  public static int micSpacer = 2131365619;

  public static int moreSpacer = 2131365651;

  /**
   * newChat is 2131365765, newParticipant 2131365771 and newPoll 2131365772, so only the last two
   * are adjacent.
   */
  public static int newChat = 2131365765;

  public static int newParticipant = 2131365771;

  public static int newPoll = 2131365772;

  public static int participant_header = 2131366630;

  public static int pbLoader = 2131366646;

  /**
   * The six plugin ids run 2131366710 to 2131366715 without a gap. The poll_ block follows at
   * 2131366730 to 2131366735, and the polls_ block at 2131366742 to 2131366745.
   */
  public static int plugin_dyteimagebutton_activate = 2131366710;

  public static int plugin_image_view_icon = 2131366711;

  public static int plugin_text_view_name = 2131366712;

  public static int plugins_header = 2131366713;

  public static int plugins_recycler_view = 2131366714;

  public static int plugins_text_view_no_plugins = 2131366715;

  public static int poll_option_checkbox = 2131366730;

  public static int poll_option_text_view = 2131366731;

  public static int poll_option_text_view_vote_count = 2131366732;

  public static int poll_options_container = 2131366733;

  public static int poll_text_view_creator = 2131366734;

  public static int poll_text_view_question = 2131366735;

  public static int polls_button_create_poll = 2131366742;

  public static int polls_header = 2131366743;

  public static int polls_list = 2131366744;

  public static int polls_text_view_no_polls = 2131366745;

  public static int primary = 2131366810;

  public static int progressbar_dyte_controlbar_button = 2131366872;

  public static int progressbar_meeting_room = 2131366873;

  public static int renderTagTextView = 2131367078;

  /**
   * The rl-prefixed ids span 2131367132 to 2131367157 with holes: 2131367135, 2131367136 and
   * 2131367138 belong to no field here, so counting through the range reaches values with no
   * field.
   */
  public static int rlAudio = 2131367132;

  public static int rlCancel = 2131367133;

  public static int rlChat = 2131367134;

  public static int rlCustomRenderer = 2131367137;

  public static int rlHostContainer = 2131367139;

  public static int rlKick = 2131367140;

  public static int rlMeetingOptions = 2131367141;

  public static int rlMuteAll = 2131367142;

  public static int rlParticipant = 2131367145;

  public static int rlParticipantContainer = 2131367146;

  public static int rlPin = 2131367147;

  public static int rlPlugins = 2131367148;

  public static int rlPoll = 2131367149;

  public static int rlRecording = 2131367151;

  public static int rlScreenShare = 2131367152;

  public static int rlSettings = 2131367154;

  public static int rlStageAddRemove = 2131367155;

  public static int rlTopBar = 2131367156;

  public static int rlVideo = 2131367157;

  public static int rooView = 2131367187;

  /**
   * rvPeers (2131367211) and rvPeersHorizontal (2131367212) are neighbours, and choosing between
   * them picks a different view id.
   */
  public static int rvParticipantView = 2131367210;

  public static int rvPeers = 2131367211;

  public static int rvPeersHorizontal = 2131367212;

  public static int secondary = 2131367427;

  public static int selfVideoRenderer = 2131367470;

  public static int settingsButton = 2131367502;

  /**
   * The space_ ids run 2131367661 to 2131367672 but skip 2131367665, so eleven fields cover twelve
   * values.
   */
  public static int space_cameratoggle_right_livestream_controlbar = 2131367661;

  public static int space_cameratoggle_right_webinar_controlbar = 2131367662;

  public static int space_dyte_controlbar_button_icon = 2131367663;

  public static int space_dyte_header_recording_paginator = 2131367664;

  public static int space_joinstage_right_livestream_controlbar = 2131367666;

  public static int space_livestreamtoggle_right_livestream_controlbar = 2131367667;

  public static int space_mictoggle_right_livestream_controlbar = 2131367668;

  public static int space_mictoggle_right_webinar_controlbar = 2131367669;

  public static int space_moretoggle_right_livestream_controlbar = 2131367670;

  public static int space_moretoggle_right_webinar_controlbar = 2131367671;

  public static int space_webinarstagetoggle_right_webinar_controlbar = 2131367672;

  public static int spinner = 2131367697;

  public static int spinnerLayout = 2131367698;

  public static int ssLable = 2131367713;

  public static int start = 2131367723;

  public static int syncToggle = 2131367878;

  public static int textInputEditText = 2131367971;

  /**
   * The textview_ ids run 2131368002 to 2131368007, then jump to 2131368010 and 2131368011 for the
   * last two.
   */
  public static int textview_dyte_avatar_name_initials = 2131368002;

  public static int textview_dyte_controlbar_button_label = 2131368003;

  public static int textview_dyte_nametag_name = 2131368004;

  public static int textview_dyte_recording_indicator = 2131368005;

  public static int textview_dytegrid_empty_stage_message = 2131368006;

  public static int textview_dytegrid_empty_stage_title = 2131368007;

  public static int textview_join_webinar_stage_confirmation_message = 2131368010;

  public static int textview_join_webinar_stage_confirmation_title = 2131368011;

  /**
   * topCenter 2131368127, topLeft 2131368130 and topRight 2131368133 step by three in name order,
   * the same pattern as the bottom corner group.
   */
  public static int topCenter = 2131368127;

  public static int topLeft = 2131368130;

  public static int topRight = 2131368133;

  /**
   * The tv-prefixed ids span 2131368221 to 2131368370, with gaps of up to 26 between neighbours,
   * for example from tvAddRemoveFromStage to tvCount.
   */
  public static int tvAddRemoveFromStage = 2131368221;

  public static int tvCount = 2131368247;

  public static int tvErrorMessage = 2131368267;

  public static int tvInitials = 2131368281;

  public static int tvKick = 2131368285;

  public static int tvLable = 2131368286;

  public static int tvLive = 2131368289;

  public static int tvMuteAllAudio = 2131368297;

  public static int tvName = 2131368298;

  public static int tvPages = 2131368313;

  public static int tvParticipantName = 2131368316;

  public static int tvPin = 2131368319;

  public static int tvRecording = 2131368333;

  public static int tvRejected = 2131368335;

  public static int tvSelfInitials = 2131368344;

  public static int tvTopBar = 2131368370;

  /**
   * view1 to view6 hold 2131369659 to 2131369664 in a row and close the class with its largest
   * values. view1 plus 5 equals view6 only while neither field has been reassigned.
   */
  public static int view1 = 2131369659;

  public static int view2 = 2131369660;

  public static int view3 = 2131369661;

  public static int view4 = 2131369662;

  public static int view5 = 2131369663;

  public static int view6 = 2131369664;
}
