package com.cydero.analytics;

public final class R
{
    public static final class attr
    {
        public static int adSize = 2130771968;

        public static int adSizes = 2130771969;

        public static int adUnitId = 2130771970;

        public static int appTheme = 2130772032;

        public static int badgeTextColor = 2130772047;

        public static int buyButtonAppearance = 2130772039;

        public static int buyButtonHeight = 2130772036;

        public static int buyButtonText = 2130772038;

        public static int buyButtonWidth = 2130772037;

        public static int cameraBearing = 2130772012;

        public static int cameraTargetLat = 2130772013;

        public static int cameraTargetLng = 2130772014;

        public static int cameraTilt = 2130772015;

        public static int cameraZoom = 2130772016;

        public static int circleCrop = 2130772010;

        public static int cuDisplayOptions = 2130772049;

        public static int environment = 2130772033;

        public static int fragmentMode = 2130772035;

        public static int fragmentStyle = 2130772034;

        public static int hs__acceptButtonIconColor = 2130771983;

        public static int hs__actionBarCompatTextColorPrimary = 2130772030;

        public static int hs__actionButtonIconColor = 2130771977;

        public static int hs__actionButtonNotificationIconColor = 2130771978;

        public static int hs__actionButtonNotificationTextColor = 2130771979;

        public static int hs__actionbarCompatItemBaseStyle = 2130772028;

        public static int hs__actionbarCompatProgressIndicatorStyle = 2130772029;

        public static int hs__actionbarCompatTitleStyle = 2130772027;

        public static int hs__adminChatBubbleColor = 2130771989;

        public static int hs__attachScreenshotActionButtonIcon = 2130771994;

        public static int hs__attachScreenshotButtonIconColor = 2130771987;

        public static int hs__buttonCompoundDrawableIconColor = 2130771980;

        public static int hs__chatBubbleAdminBackground = 2130772000;

        public static int hs__chatBubbleSeparatorColor = 2130771976;

        public static int hs__chatBubbleUserBackground = 2130772001;

        public static int hs__contactUsButtonStyle = 2130772005;

        public static int hs__contentSeparatorColor = 2130771974;

        public static int hs__conversationActionButtonIcon = 2130771996;

        public static int hs__conversationNotificationActionButtonIcon = 2130771997;

        public static int hs__csatDialogBackgroundColor = 2130771991;

        public static int hs__downloadAttachmentButtonIconColor = 2130771992;

        public static int hs__faqFooterSeparatorColor = 2130771975;

        public static int hs__faqHelpfulButtonStyle = 2130772006;

        public static int hs__faqHelpfulButtonTextColor = 2130771985;

        public static int hs__faqUnhelpfulButtonStyle = 2130772007;

        public static int hs__faqUnhelpfulButtonTextColor = 2130771986;

        public static int hs__faqsFooterBackgroundColor = 2130771972;

        public static int hs__faqsListItemStyle = 2130772004;

        public static int hs__faqsPagerTabStripIndicatorColor = 2130771971;

        public static int hs__faqsPagerTabStripStyle = 2130772003;

        public static int hs__launchAttachmentButtonIconColor = 2130771993;

        public static int hs__messagesTextColor = 2130771973;

        public static int hs__rejectButtonIconColor = 2130771984;

        public static int hs__reviewButtonIconColor = 2130771988;

        public static int hs__searchActionButtonIcon = 2130771995;

        public static int hs__searchOnNewConversationDoneActionButtonIcon = 2130771999;

        public static int hs__selectableItemBackground = 2130772002;

        public static int hs__sendMessageButtonActiveIconColor = 2130771982;

        public static int hs__sendMessageButtonIconColor = 2130771981;

        public static int hs__startConversationActionButtonIcon = 2130771998;

        public static int hs__userChatBubbleColor = 2130771990;

        public static int imageAspectRatio = 2130772009;

        public static int imageAspectRatioAdjust = 2130772008;

        public static int liteMode = 2130772017;

        public static int mapType = 2130772011;

        public static int maskedWalletDetailsBackground = 2130772042;

        public static int maskedWalletDetailsButtonBackground = 2130772044;

        public static int maskedWalletDetailsButtonTextAppearance = 2130772043;

        public static int maskedWalletDetailsHeaderTextAppearance = 2130772041;

        public static int maskedWalletDetailsLogoImageType = 2130772046;

        public static int maskedWalletDetailsLogoTextColor = 2130772045;

        public static int maskedWalletDetailsTextAppearance = 2130772040;

        public static int mixed_content_mode = 2130772031;

        public static int placementTag = 2130772048;

        public static int uiCompass = 2130772018;

        public static int uiMapToolbar = 2130772026;

        public static int uiRotateGestures = 2130772019;

        public static int uiScrollGestures = 2130772020;

        public static int uiTiltGestures = 2130772021;

        public static int uiZoomControls = 2130772022;

        public static int uiZoomGestures = 2130772023;

        public static int useViewLifecycle = 2130772024;

        public static int zOrderOnTop = 2130772025;

    }


    public static final class bool
    {
        public static int limit_to_single_line = 2131034112;

        public static int cydero_ads_config_banners_enabled = 2131034115;

        public static int cydero_ads_config_incentivized_enabled = 2131034116;

        public static int cydero_ads_config_interstitials_enabled = 2131034117;

        public static int cydero_ads_config_medrect_auto_dismiss = 2131034113;

        public static int cydero_ads_config_medrect_remove_ads_enabled = 2131034114;

        public static int cydero_ads_config_offerwall_enabled = 2131034118;

    }


    public static final class color
    {
        public static int common_action_bar_splitter = 2131099648;

        public static int common_signin_btn_dark_text_default = 2131099649;

        public static int common_signin_btn_dark_text_disabled = 2131099650;

        public static int common_signin_btn_dark_text_focused = 2131099651;

        public static int common_signin_btn_dark_text_pressed = 2131099652;

        public static int common_signin_btn_default_background = 2131099653;

        public static int common_signin_btn_light_text_default = 2131099654;

        public static int common_signin_btn_light_text_disabled = 2131099655;

        public static int common_signin_btn_light_text_focused = 2131099656;

        public static int common_signin_btn_light_text_pressed = 2131099657;

        public static int common_signin_btn_text_dark = 2131099726;

        public static int common_signin_btn_text_light = 2131099727;

        public static int hs__accept_button_icon_dark = 2131099658;

        public static int hs__accept_button_icon_light = 2131099659;

        public static int hs__actionbar_compat_background_dark = 2131099660;

        public static int hs__actionbar_compat_background_light = 2131099661;

        public static int hs__actionbar_compat_background_light_dark_actionbar = 2131099662;

        public static int hs__actionbar_compat_text_primary_dark = 2131099663;

        public static int hs__actionbar_compat_text_primary_light = 2131099664;

        public static int hs__actionbutton_icon_dark = 2131099665;

        public static int hs__actionbutton_icon_light = 2131099666;

        public static int hs__actionbutton_notification_icon_dark = 2131099667;

        public static int hs__actionbutton_notification_icon_light = 2131099668;

        public static int hs__actionbutton_notification_text_dark = 2131099669;

        public static int hs__actionbutton_notification_text_light = 2131099670;

        public static int hs__admin_chat_bubble_dark = 2131099671;

        public static int hs__admin_chat_bubble_light = 2131099672;

        public static int hs__attach_screenshot_button_icon_dark = 2131099673;

        public static int hs__attach_screenshot_button_icon_light = 2131099674;

        public static int hs__button_compound_drawable_icon_dark = 2131099675;

        public static int hs__button_compound_drawable_icon_light = 2131099676;

        public static int hs__chat_bubble_separator_dark = 2131099677;

        public static int hs__chat_bubble_separator_light = 2131099678;

        public static int hs__csat_dialog_background_color_dark = 2131099679;

        public static int hs__csat_dialog_background_color_light = 2131099680;

        public static int hs__download_attachment_button_icon_dark = 2131099681;

        public static int hs__download_attachment_button_icon_light = 2131099682;

        public static int hs__faq_footer_separator_dark = 2131099683;

        public static int hs__faq_footer_separator_light = 2131099684;

        public static int hs__launch_attachment_button_icon_dark = 2131099685;

        public static int hs__launch_attachment_button_icon_light = 2131099686;

        public static int hs__messages_text_dark = 2131099687;

        public static int hs__messages_text_light = 2131099688;

        public static int hs__question_footer_background_dark = 2131099689;

        public static int hs__question_footer_background_light = 2131099690;

        public static int hs__question_helpful_button_text_dark = 2131099691;

        public static int hs__question_helpful_button_text_light = 2131099692;

        public static int hs__question_unhelpful_button_text_dark = 2131099693;

        public static int hs__question_unhelpful_button_text_light = 2131099694;

        public static int hs__questions_pagertabstrip_background_dark = 2131099695;

        public static int hs__questions_pagertabstrip_background_light = 2131099696;

        public static int hs__questions_pagertabstrip_indicator_dark = 2131099697;

        public static int hs__questions_pagertabstrip_indicator_light = 2131099698;

        public static int hs__questions_pagertabstrip_text_dark = 2131099699;

        public static int hs__questions_pagertabstrip_text_light = 2131099700;

        public static int hs__reject_button_icon_dark = 2131099701;

        public static int hs__reject_button_icon_light = 2131099702;

        public static int hs__review_button_icon_dark = 2131099703;

        public static int hs__review_button_icon_light = 2131099704;

        public static int hs__send_message_button_active_icon_dark = 2131099705;

        public static int hs__send_message_button_active_icon_light = 2131099706;

        public static int hs__send_message_button_icon_dark = 2131099707;

        public static int hs__send_message_button_icon_light = 2131099708;

        public static int hs__separator_dark = 2131099709;

        public static int hs__separator_light = 2131099710;

        public static int hs__user_chat_bubble_dark = 2131099711;

        public static int hs__user_chat_bubble_light = 2131099712;

        public static int wallet_bright_foreground_disabled_holo_light = 2131099713;

        public static int wallet_bright_foreground_holo_dark = 2131099714;

        public static int wallet_bright_foreground_holo_light = 2131099715;

        public static int wallet_dim_foreground_disabled_holo_dark = 2131099716;

        public static int wallet_dim_foreground_holo_dark = 2131099717;

        public static int wallet_dim_foreground_inverse_disabled_holo_dark = 2131099718;

        public static int wallet_dim_foreground_inverse_holo_dark = 2131099719;

        public static int wallet_highlighted_text_holo_dark = 2131099720;

        public static int wallet_highlighted_text_holo_light = 2131099721;

        public static int wallet_hint_foreground_holo_dark = 2131099722;

        public static int wallet_hint_foreground_holo_light = 2131099723;

        public static int wallet_holo_blue_light = 2131099724;

        public static int wallet_link_text_light = 2131099725;

        public static int wallet_primary_text_holo_light = 2131099728;

        public static int wallet_secondary_text_holo_dark = 2131099729;

    }


    public static final class dimen
    {
        public static int activity_horizontal_margin = 2131165184;

        public static int activity_vertical_margin = 2131165185;

        public static int hs__actionbar_compat_button_home_width = 2131165186;

        public static int hs__actionbar_compat_button_width = 2131165187;

        public static int hs__actionbar_compat_height = 2131165188;

        public static int hs__actionbar_compat_icon_vertical_padding = 2131165189;

        public static int hs__button_padding_right = 2131165190;

        public static int hs__content_wrapper_padding = 2131165191;

        public static int hs__content_wrapper_top_padding = 2131165192;

        public static int hs__faqs_sync_status_height = 2131165193;

        public static int hs__listPreferredItemHeightSmall = 2131165194;

        public static int hs__listPreferredItemPaddingBottom = 2131165195;

        public static int hs__listPreferredItemPaddingLeft = 2131165196;

        public static int hs__listPreferredItemPaddingRight = 2131165197;

        public static int hs__listPreferredItemPaddingTop = 2131165198;

        public static int hs__marginLeft = 2131165199;

        public static int hs__msgActionButtonPadding = 2131165200;

        public static int hs__msgPreferredItemPaddingBottom = 2131165201;

        public static int hs__msgPreferredItemPaddingLeft = 2131165202;

        public static int hs__msgPreferredItemPaddingRight = 2131165203;

        public static int hs__msgPreferredItemPaddingTop = 2131165204;

        public static int hs__msg_timestamp_alpha = 2131165205;

        public static int hs__msg_timestamp_padding = 2131165206;

        public static int hs__question_text_padding = 2131165207;

        public static int hs__tablet_dialog_horizontal_scale = 2131165209;

        public static int hs__tablet_dialog_vertical_scale = 2131165210;

        public static int hs__textSizeSmall = 2131165208;

    }


    public static final class drawable
    {
        public static int common_full_open_on_phone = 2130837504;

        public static int common_ic_googleplayservices = 2130837505;

        public static int common_signin_btn_icon_dark = 2130837506;

        public static int common_signin_btn_icon_disabled_dark = 2130837507;

        public static int common_signin_btn_icon_disabled_focus_dark = 2130837508;

        public static int common_signin_btn_icon_disabled_focus_light = 2130837509;

        public static int common_signin_btn_icon_disabled_light = 2130837510;

        public static int common_signin_btn_icon_focus_dark = 2130837511;

        public static int common_signin_btn_icon_focus_light = 2130837512;

        public static int common_signin_btn_icon_light = 2130837513;

        public static int common_signin_btn_icon_normal_dark = 2130837514;

        public static int common_signin_btn_icon_normal_light = 2130837515;

        public static int common_signin_btn_icon_pressed_dark = 2130837516;

        public static int common_signin_btn_icon_pressed_light = 2130837517;

        public static int common_signin_btn_text_dark = 2130837518;

        public static int common_signin_btn_text_disabled_dark = 2130837519;

        public static int common_signin_btn_text_disabled_focus_dark = 2130837520;

        public static int common_signin_btn_text_disabled_focus_light = 2130837521;

        public static int common_signin_btn_text_disabled_light = 2130837522;

        public static int common_signin_btn_text_focus_dark = 2130837523;

        public static int common_signin_btn_text_focus_light = 2130837524;

        public static int common_signin_btn_text_light = 2130837525;

        public static int common_signin_btn_text_normal_dark = 2130837526;

        public static int common_signin_btn_text_normal_light = 2130837527;

        public static int common_signin_btn_text_pressed_dark = 2130837528;

        public static int common_signin_btn_text_pressed_light = 2130837529;

        public static int fragment_medrect_background = 2130837530;

        public static int fragment_medrect_bg = 2130837531;

        public static int hs__action_attach = 2130837532;

        public static int hs__action_back = 2130837533;

        public static int hs__action_cancel = 2130837534;

        public static int hs__action_download = 2130837535;

        public static int hs__action_launch = 2130837536;

        public static int hs__action_new_picture = 2130837537;

        public static int hs__action_no = 2130837538;

        public static int hs__action_review = 2130837539;

        public static int hs__action_search = 2130837540;

        public static int hs__action_yes = 2130837541;

        public static int hs__actionbar_compat_item_focused = 2130837542;

        public static int hs__actionbar_compat_item_pressed = 2130837543;

        public static int hs__actionbar_compat_selectable_item_background = 2130837544;

        public static int hs__actionbar_compat_shadow = 2130837545;

        public static int hs__attach_screenshot_action_button = 2130837546;

        public static int hs__chat = 2130837547;

        public static int hs__chat_bubble_admin = 2130837548;

        public static int hs__chat_bubble_user = 2130837549;

        public static int hs__chat_new = 2130837550;

        public static int hs__chat_new_icon = 2130837551;

        public static int hs__chat_notif = 2130837552;

        public static int hs__edit_text_compat_background = 2130837553;

        public static int hs__logo = 2130837554;

        public static int hs__notification_badge = 2130837555;

        public static int hs__report_issue = 2130837556;

        public static int hs__screenshot_clear = 2130837557;

        public static int hs__search_on_conversation_done = 2130837558;

        public static int hs__send = 2130837559;

        public static int hs__text_field_compat_activated = 2130837560;

        public static int hs__text_field_compat_default = 2130837561;

        public static int hs__text_field_compat_disabled = 2130837562;

        public static int hs__text_field_compat_disabled_focused = 2130837563;

        public static int hs__text_field_compat_focused = 2130837564;

        public static int hs__warning = 2130837565;

        public static int ic_notification_button_accept = 2130837566;

        public static int ic_notification_button_cart = 2130837567;

        public static int ic_notification_button_decline = 2130837568;

        public static int ic_notification_button_download = 2130837569;

        public static int ic_notification_button_follow = 2130837570;

        public static int ic_notification_button_happy = 2130837571;

        public static int ic_notification_button_remind = 2130837572;

        public static int ic_notification_button_sad = 2130837573;

        public static int ic_notification_button_share = 2130837574;

        public static int ic_notification_button_thumbs_down = 2130837575;

        public static int ic_notification_button_thumbs_up = 2130837576;

        public static int ic_notification_button_unfollow = 2130837577;

        public static int ic_plusone_medium_off_client = 2130837578;

        public static int ic_plusone_small_off_client = 2130837579;

        public static int ic_plusone_standard_off_client = 2130837580;

        public static int ic_plusone_tall_off_client = 2130837581;

        public static int playhaven = 2130837582;

        public static int playhaven_badge = 2130837583;

        public static int playhaven_overlay = 2130837584;

        public static int powered_by_google_dark = 2130837585;

        public static int powered_by_google_light = 2130837586;

    }


    public static final class id
    {
        public static int additional_feedback = 2131230764;

        public static int adjust_height = 2131230722;

        public static int adjust_width = 2131230723;

        public static int admin_message = 2131230785;

        public static int always_allow = 2131230729;

        public static int animation = 2131230748;

        public static int auto = 2131230749;

        public static int book_now = 2131230741;

        public static int button_containers = 2131230807;

        public static int button_separator = 2131230786;

        public static int buyButton = 2131230737;

        public static int buy_now = 2131230742;

        public static int buy_with_google = 2131230743;

        public static int change = 2131230808;

        public static int classic = 2131230745;

        public static int com_playhaven_android_view_Exit = 2131230823;

        public static int com_playhaven_android_view_Exit_button = 2131230824;

        public static int com_playhaven_android_view_LoadingAnimation = 2131230825;

        public static int com_playhaven_android_view_Overlay = 2131230826;

        public static int compatibility_mode = 2131230730;

        public static int continue_button = 2131230753;

        public static int csat_dislike_msg = 2131230768;

        public static int csat_like_msg = 2131230769;

        public static int csat_message = 2131230767;

        public static int csat_view_stub = 2131230778;

        public static int divider = 2131230765;

        public static int donate_with_google = 2131230744;

        public static int file_details = 2131230783;

        public static int file_info = 2131230784;

        public static int grayscale = 2131230746;

        public static int holo_dark = 2131230732;

        public static int holo_light = 2131230733;

        public static int horizontal_divider = 2131230806;

        public static int hs__action_add_conversation = 2131230828;

        public static int hs__action_done = 2131230830;

        public static int hs__action_faq_helpful = 2131230796;

        public static int hs__action_faq_unhelpful = 2131230797;

        public static int hs__action_report_issue = 2131230831;

        public static int hs__action_search = 2131230829;

        public static int hs__actionbar_compat = 2131230754;

        public static int hs__actionbar_compat_home = 2131230756;

        public static int hs__actionbar_compat_item_refresh_progress = 2131230720;

        public static int hs__actionbar_compat_title = 2131230721;

        public static int hs__actionbar_compat_up = 2131230755;

        public static int hs__attach_screenshot = 2131230827;

        public static int hs__confirmation = 2131230775;

        public static int hs__contactUsContainer = 2131230795;

        public static int hs__contact_us_btn = 2131230800;

        public static int hs__conversationDetail = 2131230787;

        public static int hs__conversation_icon = 2131230757;

        public static int hs__customViewContainer = 2131230802;

        public static int hs__email = 2131230790;

        public static int hs__faqs_fragment = 2131230771;

        public static int hs__fragment_holder = 2131230760;

        public static int hs__fullscreen_custom_content = 2131230819;

        public static int hs__helpful_text = 2131230801;

        public static int hs__helpshiftActivityFooter = 2131230772;

        public static int hs__messageText = 2131230781;

        public static int hs__messagesList = 2131230774;

        public static int hs__newConversationFooter = 2131230761;

        public static int hs__new_conversation = 2131230776;

        public static int hs__new_conversation_btn = 2131230779;

        public static int hs__notification_badge = 2131230758;

        public static int hs__pager_tab_strip = 2131230804;

        public static int hs__question = 2131230798;

        public static int hs__questionContent = 2131230793;

        public static int hs__question_container = 2131230791;

        public static int hs__question_fragment = 2131230792;

        public static int hs__root = 2131230759;

        public static int hs__screenshot = 2131230788;

        public static int hs__search_button = 2131230817;

        public static int hs__search_query = 2131230815;

        public static int hs__search_query_clear = 2131230816;

        public static int hs__sectionContainer = 2131230813;

        public static int hs__sectionFooter = 2131230814;

        public static int hs__sections_pager = 2131230803;

        public static int hs__sendMessageBtn = 2131230782;

        public static int hs__unhelpful_text = 2131230799;

        public static int hs__username = 2131230789;

        public static int hs__webViewParent = 2131230794;

        public static int hs__webview_main_content = 2131230820;

        public static int hybrid = 2131230725;

        public static int like_status = 2131230763;

        public static int match_parent = 2131230739;

        public static int medrect_container = 2131230751;

        public static int monochrome = 2131230747;

        public static int never_allow = 2131230731;

        public static int none = 2131230724;

        public static int normal = 2131230726;

        public static int option_text = 2131230770;

        public static int overlay = 2131230750;

        public static int playhaven_activity_view = 2131230821;

        public static int playhaven_dialog_view = 2131230822;

        public static int production = 2131230734;

        public static int progress_indicator = 2131230818;

        public static int ratingBar = 2131230762;

        public static int relativeLayout1 = 2131230780;

        public static int remove_ads_button = 2131230752;

        public static int report_issue = 2131230810;

        public static int sandbox = 2131230735;

        public static int satellite = 2131230727;

        public static int screenshotPreview = 2131230805;

        public static int search_result_message = 2131230812;

        public static int selectionDetails = 2131230738;

        public static int send = 2131230809;

        public static int send_anyway_button = 2131230811;

        public static int strict_sandbox = 2131230736;

        public static int submit = 2131230766;

        public static int terrain = 2131230728;

        public static int textView1 = 2131230777;

        public static int user_message = 2131230773;

        public static int wrap_content = 2131230740;

    }


    public static final class integer
    {
        public static int google_play_services_version = 2131296256;

        public static int hs__chat_max_lines = 2131296257;

        public static int hs__conversation_detail_lines = 2131296258;

        public static int cydero_ads_config_medrect_timeout_millis = 2131296259;

        public static int cydero_ads_config_network_applovin_delay = 2131296260;

    }


    public static final class layout
    {
        public static int fragment_medrect = 2130903040;

        public static int hs__actionbar_compat = 2130903041;

        public static int hs__actionbar_compat_home = 2130903042;

        public static int hs__actionbar_indeterminate_progress = 2130903043;

        public static int hs__badge_layout = 2130903044;

        public static int hs__conversation = 2130903045;

        public static int hs__csat_dialog = 2130903046;

        public static int hs__csat_holder = 2130903047;

        public static int hs__csat_view = 2130903048;

        public static int hs__faqs = 2130903049;

        public static int hs__local_msg_request_screenshot = 2130903050;

        public static int hs__messages_fragment = 2130903051;

        public static int hs__messages_list_footer = 2130903052;

        public static int hs__msg_attachment_generic = 2130903053;

        public static int hs__msg_attachment_image = 2130903054;

        public static int hs__msg_confirmation_box = 2130903055;

        public static int hs__msg_confirmation_status = 2130903056;

        public static int hs__msg_request_screenshot = 2130903057;

        public static int hs__msg_review_accepted = 2130903058;

        public static int hs__msg_review_request = 2130903059;

        public static int hs__msg_screenshot_status = 2130903060;

        public static int hs__msg_txt_admin = 2130903061;

        public static int hs__msg_txt_user = 2130903062;

        public static int hs__new_conversation_fragment = 2130903063;

        public static int hs__no_faqs = 2130903064;

        public static int hs__question = 2130903065;

        public static int hs__question_fragment = 2130903066;

        public static int hs__questions_list = 2130903067;

        public static int hs__screenshot_preview = 2130903068;

        public static int hs__search_list_footer = 2130903069;

        public static int hs__search_result_activity = 2130903070;

        public static int hs__search_result_footer = 2130903071;

        public static int hs__search_result_header = 2130903072;

        public static int hs__section = 2130903073;

        public static int hs__simple_list_item_1 = 2130903074;

        public static int hs__simple_list_item_3 = 2130903075;

        public static int hs__simple_search_view = 2130903076;

        public static int hs__video_loading_progress = 2130903077;

        public static int hs__webview_custom_content = 2130903078;

        public static int playhaven_activity = 2130903079;

        public static int playhaven_dialog = 2130903080;

        public static int playhaven_exit = 2130903081;

        public static int playhaven_loadinganim = 2130903082;

        public static int playhaven_overlay = 2130903083;

    }


    public static final class menu
    {
        public static int hs__actionbar_indeterminate_progress = 2131558400;

        public static int hs__add_conversation_menu = 2131558401;

        public static int hs__faqs_fragment = 2131558402;

        public static int hs__messages_menu = 2131558403;

        public static int hs__search_on_conversation = 2131558404;

        public static int hs__show_conversation = 2131558405;

    }


    public static final class plurals
    {
        public static int hs__csat_rating_value = 2131361792;

        public static int hs__notification_content_title = 2131361793;

    }


    public static final class raw
    {
        public static int gtm_analytics = 2130968576;

    }


    public static final class string
    {
        public static int accept = 2131427328;

        public static int common_android_wear_notification_needs_update_text = 2131427329;

        public static int common_android_wear_update_text = 2131427330;

        public static int common_android_wear_update_title = 2131427331;

        public static int common_google_play_services_enable_button = 2131427332;

        public static int common_google_play_services_enable_text = 2131427333;

        public static int common_google_play_services_enable_title = 2131427334;

        public static int common_google_play_services_error_notification_requested_by_msg = 2131427335;

        public static int common_google_play_services_install_button = 2131427336;

        public static int common_google_play_services_install_text_phone = 2131427337;

        public static int common_google_play_services_install_text_tablet = 2131427338;

        public static int common_google_play_services_install_title = 2131427339;

        public static int common_google_play_services_invalid_account_text = 2131427340;

        public static int common_google_play_services_invalid_account_title = 2131427341;

        public static int common_google_play_services_needs_enabling_title = 2131427342;

        public static int common_google_play_services_network_error_text = 2131427343;

        public static int common_google_play_services_network_error_title = 2131427344;

        public static int common_google_play_services_notification_needs_installation_title = 2131427345;

        public static int common_google_play_services_notification_needs_update_title = 2131427346;

        public static int common_google_play_services_notification_ticker = 2131427347;

        public static int common_google_play_services_unknown_issue = 2131427348;

        public static int common_google_play_services_unsupported_text = 2131427349;

        public static int common_google_play_services_unsupported_title = 2131427350;

        public static int common_google_play_services_update_button = 2131427351;

        public static int common_google_play_services_update_text = 2131427352;

        public static int common_google_play_services_update_title = 2131427353;

        public static int common_open_on_phone = 2131427354;

        public static int common_signin_button_text = 2131427355;

        public static int common_signin_button_text_long = 2131427356;

        public static int continue_str = 2131427357;

        public static int create_calendar_message = 2131427358;

        public static int create_calendar_title = 2131427359;

        public static int decline = 2131427360;

        public static int hs__attach_btn = 2131427361;

        public static int hs__attach_screenshot_btn = 2131427362;

        public static int hs__ca_msg = 2131427363;

        public static int hs__change_btn = 2131427364;

        public static int hs__chat_hint = 2131427365;

        public static int hs__confirmation_footer_msg = 2131427366;

        public static int hs__confirmation_msg = 2131427367;

        public static int hs__contact_us_btn = 2131427368;

        public static int hs__conversation_detail_error = 2131427369;

        public static int hs__conversation_end_msg = 2131427370;

        public static int hs__conversation_header = 2131427371;

        public static int hs__conversation_started_message = 2131427372;

        public static int hs__could_not_open_attachment_msg = 2131427373;

        public static int hs__could_not_reach_support_msg = 2131427374;

        public static int hs__cr_msg = 2131427375;

        public static int hs__csat_additonal_feedback_message = 2131427376;

        public static int hs__csat_dislike_message = 2131427377;

        public static int hs__csat_like_message = 2131427378;

        public static int hs__csat_message = 2131427379;

        public static int hs__csat_option_message = 2131427380;

        public static int hs__csat_ratingbar = 2131427381;

        public static int hs__csat_submit_toast = 2131427382;

        public static int hs__data_not_found_msg = 2131427383;

        public static int hs__default_notification_content_title = 2131427384;

        public static int hs__dm_video_loading = 2131427385;

        public static int hs__done_btn = 2131427386;

        public static int hs__email_hint = 2131427387;

        public static int hs__email_required_hint = 2131427388;

        public static int hs__empty_section = 2131427389;

        public static int hs__faq_header = 2131427390;

        public static int hs__faq_helpful_msg = 2131427391;

        public static int hs__faq_unhelpful_msg = 2131427392;

        public static int hs__faqs_search_footer = 2131427393;

        public static int hs__faqs_updating = 2131427394;

        public static int hs__faqs_updation_failure = 2131427395;

        public static int hs__faqs_uptodate = 2131427396;

        public static int hs__feedback_button = 2131427397;

        public static int hs__file_not_found_msg = 2131427398;

        public static int hs__file_type_audio = 2131427399;

        public static int hs__file_type_csv = 2131427400;

        public static int hs__file_type_ms_office = 2131427401;

        public static int hs__file_type_pdf = 2131427402;

        public static int hs__file_type_rtf = 2131427403;

        public static int hs__file_type_text = 2131427404;

        public static int hs__file_type_unknown = 2131427405;

        public static int hs__file_type_video = 2131427406;

        public static int hs__help_header = 2131427407;

        public static int hs__invalid_description_error = 2131427408;

        public static int hs__invalid_email_error = 2131427409;

        public static int hs__mark_helpful_toast = 2131427410;

        public static int hs__mark_no = 2131427411;

        public static int hs__mark_unhelpful_toast = 2131427412;

        public static int hs__mark_yes = 2131427413;

        public static int hs__mark_yes_no_question = 2131427414;

        public static int hs__network_error_msg = 2131427415;

        public static int hs__network_unavailable_msg = 2131427416;

        public static int hs__new_conversation_btn = 2131427417;

        public static int hs__new_conversation_header = 2131427418;

        public static int hs__new_conversation_hint = 2131427419;

        public static int hs__notification_content_text = 2131427420;

        public static int hs__privacy_policy = 2131427421;

        public static int hs__question_header = 2131427422;

        public static int hs__question_helpful_message = 2131427423;

        public static int hs__question_unhelpful_message = 2131427424;

        public static int hs__rate_button = 2131427425;

        public static int hs__remove_screenshot_btn = 2131427426;

        public static int hs__review_accepted_message = 2131427427;

        public static int hs__review_btn = 2131427428;

        public static int hs__review_close_button = 2131427429;

        public static int hs__review_dialog_msg = 2131427430;

        public static int hs__review_dialog_negative_btn = 2131427431;

        public static int hs__review_dialog_neutral_btn = 2131427432;

        public static int hs__review_dialog_positive_btn = 2131427433;

        public static int hs__review_message = 2131427434;

        public static int hs__review_request_message = 2131427435;

        public static int hs__review_title = 2131427436;

        public static int hs__rsc_progress_msg = 2131427437;

        public static int hs__screen_type = 2131427438;

        public static int hs__screenshot_add = 2131427439;

        public static int hs__screenshot_cloud_attach_error = 2131427440;

        public static int hs__screenshot_limit_error = 2131427441;

        public static int hs__screenshot_remove = 2131427442;

        public static int hs__screenshot_sent_msg = 2131427443;

        public static int hs__screenshot_upload_error_msg = 2131427444;

        public static int hs__search_footer = 2131427445;

        public static int hs__search_hint = 2131427446;

        public static int hs__search_result_message = 2131427447;

        public static int hs__search_result_title = 2131427448;

        public static int hs__search_title = 2131427449;

        public static int hs__send_anyway = 2131427450;

        public static int hs__send_msg_btn = 2131427451;

        public static int hs__sending_fail_msg = 2131427452;

        public static int hs__sending_msg = 2131427453;

        public static int hs__solved_btn = 2131427454;

        public static int hs__submit_conversation_btn = 2131427455;

        public static int hs__unsolved_btn = 2131427456;

        public static int hs__username_blank_error = 2131427457;

        public static int hs__username_hint = 2131427458;

        public static int playhaven_public_api_server = 2131427459;

        public static int playhaven_request_content = 2131427460;

        public static int playhaven_request_event = 2131427461;

        public static int playhaven_request_iap_tracking = 2131427462;

        public static int playhaven_request_install = 2131427463;

        public static int playhaven_request_open_v3 = 2131427464;

        public static int playhaven_request_open_v4 = 2131427465;

        public static int playhaven_request_push = 2131427466;

        public static int playhaven_request_subcontent = 2131427467;

        public static int remove_ads = 2131427468;

        public static int cydero_ads_config_incentivized_control_url = 2131427496;

        public static int cydero_ads_config_network_adcolony_app_id = 2131427469;

        public static int cydero_ads_config_network_adcolony_client_options = 2131427470;

        public static int cydero_ads_config_network_adcolony_incentivized_zone_id = 2131427471;

        public static int cydero_ads_config_network_adcolony_interstitial_zone_id = 2131427472;

        public static int cydero_ads_config_network_applifier_game_id = 2131427473;

        public static int cydero_ads_config_network_applifier_incentivized_id = 2131427474;

        public static int cydero_ads_config_network_applifier_interstitial_id = 2131427475;

        public static int cydero_ads_config_network_applovin_sdk_key = 2131427476;

        public static int cydero_ads_config_network_chartboost_app_id = 2131427477;

        public static int cydero_ads_config_network_chartboost_app_signature = 2131427478;

        public static int cydero_ads_config_network_google_backfill_play_banner_id = 2131427479;

        public static int cydero_ads_config_network_google_backfill_play_interstitial_id = 2131427480;

        public static int cydero_ads_config_network_google_play_banner_id = 2131427481;

        public static int cydero_ads_config_network_google_play_interstitial_id = 2131427482;

        public static int cydero_ads_config_network_inmobi_banner_id = 2131427483;

        public static int cydero_ads_config_network_inmobi_interstitial_id = 2131427484;

        public static int cydero_ads_config_network_inmobi_property_id = 2131427485;

        public static int cydero_ads_config_network_mopub_banner_id = 2131427486;

        public static int cydero_ads_config_network_mopub_interstitial_id = 2131427487;

        public static int cydero_ads_config_network_mopub_medrect_id = 2131427488;

        public static int cydero_ads_config_network_playhaven_secret = 2131427489;

        public static int cydero_ads_config_network_playhaven_token = 2131427490;

        public static int cydero_ads_config_network_rhythm_app_id = 2131427491;

        public static int cydero_ads_config_network_rhythm_kindle_app_id = 2131427492;

        public static int cydero_ads_config_network_rhythm_tablet_app_id = 2131427493;

        public static int cydero_ads_config_network_startapp_application_id = 2131427494;

        public static int cydero_ads_config_network_startapp_developer_id = 2131427495;

        public static int store_picture_message = 2131427497;

        public static int store_picture_title = 2131427498;

        public static int ua_notification_button_accept = 2131427499;

        public static int ua_notification_button_buy_now = 2131427500;

        public static int ua_notification_button_decline = 2131427501;

        public static int ua_notification_button_dislike = 2131427502;

        public static int ua_notification_button_download = 2131427503;

        public static int ua_notification_button_follow = 2131427504;

        public static int ua_notification_button_less_like = 2131427505;

        public static int ua_notification_button_like = 2131427506;

        public static int ua_notification_button_more_like = 2131427507;

        public static int ua_notification_button_no = 2131427508;

        public static int ua_notification_button_opt_in = 2131427509;

        public static int ua_notification_button_opt_out = 2131427510;

        public static int ua_notification_button_remind = 2131427511;

        public static int ua_notification_button_share = 2131427512;

        public static int ua_notification_button_shop_now = 2131427513;

        public static int ua_notification_button_unfollow = 2131427514;

        public static int ua_notification_button_yes = 2131427515;

        public static int ua_share_dialog_title = 2131427516;

        public static int wallet_buy_button_place_holder = 2131427517;

    }


    public static final class style
    {
        public static int HSActionBarCompatBackground = 2131492864;

        public static int HSActionBarCompatBackground_Dark = 2131492865;

        public static int HSActionBarCompatBackground_Light = 2131492866;

        public static int HSActionBarCompatBackground_LightDarkActionBar = 2131492867;

        public static int HSActionBarCompatItemBase = 2131492868;

        public static int HSActionBarCompatProgressIndicator = 2131492869;

        public static int HSActionBarCompatTitle = 2131492870;

        public static int HSActionBarCompatTitle_Dark = 2131492871;

        public static int HSActionBarCompatTitle_Light = 2131492872;

        public static int HSDivider = 2131492873;

        public static int HSEditTextCompat = 2131492874;

        public static int Helpshift = 2131492875;

        public static int Helpshift_Compat_Theme_Dark = 2131492876;

        public static int Helpshift_Compat_Theme_Light = 2131492877;

        public static int Helpshift_Compat_Theme_Light_DarkActionBar = 2131492878;

        public static int Helpshift_Style = 2131492879;

        public static int Helpshift_Style_ContactUsButton = 2131492880;

        public static int Helpshift_Style_FaqHelpfulButton = 2131492881;

        public static int Helpshift_Style_FaqUnhelpfulButton = 2131492882;

        public static int Helpshift_Style_FaqsListItem = 2131492883;

        public static int Helpshift_Style_QuestionsPagerTabStrip = 2131492884;

        public static int Helpshift_Theme_Activity = 2131492885;

        public static int Helpshift_Theme_Base = 2131492886;

        public static int Helpshift_Theme_Dark = 2131492887;

        public static int Helpshift_Theme_Dialog = 2131492888;

        public static int Helpshift_Theme_Light = 2131492889;

        public static int Helpshift_Theme_Light_DarkActionBar = 2131492890;

        public static int Theme_Activity_default_NoActionBar = 2131492891;

        public static int Theme_Fragment_Medrect = 2131492893;

        public static int Theme_IAPTheme = 2131492892;

        public static int WalletFragmentDefaultButtonTextAppearance = 2131492894;

        public static int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131492895;

        public static int WalletFragmentDefaultDetailsTextAppearance = 2131492896;

        public static int WalletFragmentDefaultStyle = 2131492897;

        public static int com_playhaven_android_view_LoadingAnimation_indicator = 2131492898;

        public static int com_playhaven_android_view_LoadingAnimation_layout = 2131492899;

    }


    public static final class styleable
    {
        public static final int[] AdsAttrs = new int[] {
            2130771968, 2130771969, 2130771970
        };

        public static int AdsAttrs_adSize = 0;

        public static int AdsAttrs_adSizes = 1;

        public static int AdsAttrs_adUnitId = 2;

        public static final int[] HelpshiftTheme_Activity = new int[] {
            2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 
            2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 
            2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 
            2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007
        };

        public static int HelpshiftTheme_Activity_hs__acceptButtonIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__actionButtonIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__actionButtonNotificationIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__actionButtonNotificationTextColor = 0;

        public static int HelpshiftTheme_Activity_hs__adminChatBubbleColor = 0;

        public static int HelpshiftTheme_Activity_hs__attachScreenshotActionButtonIcon = 0;

        public static int HelpshiftTheme_Activity_hs__attachScreenshotButtonIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__buttonCompoundDrawableIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__chatBubbleAdminBackground = 0;

        public static int HelpshiftTheme_Activity_hs__chatBubbleSeparatorColor = 0;

        public static int HelpshiftTheme_Activity_hs__chatBubbleUserBackground = 0;

        public static int HelpshiftTheme_Activity_hs__contactUsButtonStyle = 0;

        public static int HelpshiftTheme_Activity_hs__contentSeparatorColor = 0;

        public static int HelpshiftTheme_Activity_hs__conversationActionButtonIcon = 0;

        public static int HelpshiftTheme_Activity_hs__conversationNotificationActionButtonIcon = 0;

        public static int HelpshiftTheme_Activity_hs__csatDialogBackgroundColor = 0;

        public static int HelpshiftTheme_Activity_hs__downloadAttachmentButtonIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__faqFooterSeparatorColor = 0;

        public static int HelpshiftTheme_Activity_hs__faqHelpfulButtonStyle = 0;

        public static int HelpshiftTheme_Activity_hs__faqHelpfulButtonTextColor = 0;

        public static int HelpshiftTheme_Activity_hs__faqUnhelpfulButtonStyle = 0;

        public static int HelpshiftTheme_Activity_hs__faqUnhelpfulButtonTextColor = 0;

        public static int HelpshiftTheme_Activity_hs__faqsFooterBackgroundColor = 0;

        public static int HelpshiftTheme_Activity_hs__faqsListItemStyle = 0;

        public static int HelpshiftTheme_Activity_hs__faqsPagerTabStripIndicatorColor = 0;

        public static int HelpshiftTheme_Activity_hs__faqsPagerTabStripStyle = 0;

        public static int HelpshiftTheme_Activity_hs__launchAttachmentButtonIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__messagesTextColor = 0;

        public static int HelpshiftTheme_Activity_hs__rejectButtonIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__reviewButtonIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__searchActionButtonIcon = 0;

        public static int HelpshiftTheme_Activity_hs__searchOnNewConversationDoneActionButtonIcon = 0;

        public static int HelpshiftTheme_Activity_hs__selectableItemBackground = 0;

        public static int HelpshiftTheme_Activity_hs__sendMessageButtonActiveIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__sendMessageButtonIconColor = 0;

        public static int HelpshiftTheme_Activity_hs__startConversationActionButtonIcon = 0;

        public static int HelpshiftTheme_Activity_hs__userChatBubbleColor = 0;

        public static final int[] LoadingImageView = new int[] {
            2130772008, 2130772009, 2130772010
        };

        public static int LoadingImageView_circleCrop = 0;

        public static int LoadingImageView_imageAspectRatio = 0;

        public static int LoadingImageView_imageAspectRatioAdjust = 0;

        public static final int[] MapAttrs = new int[] {
            2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 
            2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026
        };

        public static int MapAttrs_cameraBearing = 0;

        public static int MapAttrs_cameraTargetLat = 0;

        public static int MapAttrs_cameraTargetLng = 0;

        public static int MapAttrs_cameraTilt = 0;

        public static int MapAttrs_cameraZoom = 0;

        public static int MapAttrs_liteMode = 0;

        public static int MapAttrs_mapType = 0;

        public static int MapAttrs_uiCompass = 0;

        public static int MapAttrs_uiMapToolbar = 0;

        public static int MapAttrs_uiRotateGestures = 0;

        public static int MapAttrs_uiScrollGestures = 0;

        public static int MapAttrs_uiTiltGestures = 0;

        public static int MapAttrs_uiZoomControls = 0;

        public static int MapAttrs_uiZoomGestures = 0;

        public static int MapAttrs_useViewLifecycle = 0;

        public static int MapAttrs_zOrderOnTop = 0;

        public static final int[] Theme_HelpshiftCompat = new int[] {
            2130772027, 2130772028, 2130772029, 2130772030
        };

        public static int Theme_HelpshiftCompat_hs__actionBarCompatTextColorPrimary = 0;

        public static int Theme_HelpshiftCompat_hs__actionbarCompatItemBaseStyle = 0;

        public static int Theme_HelpshiftCompat_hs__actionbarCompatProgressIndicatorStyle = 0;

        public static int Theme_HelpshiftCompat_hs__actionbarCompatTitleStyle = 0;

        public static final int[] UAWebView = new int[] {
            2130772031
        };

        public static int UAWebView_mixed_content_mode = 0;

        public static final int[] WalletFragmentOptions = new int[] {
            2130772032, 2130772033, 2130772034, 2130772035
        };

        public static int WalletFragmentOptions_appTheme = 0;

        public static int WalletFragmentOptions_environment = 0;

        public static int WalletFragmentOptions_fragmentMode = 0;

        public static int WalletFragmentOptions_fragmentStyle = 0;

        public static final int[] WalletFragmentStyle = new int[] {
            2130772036, 2130772037, 2130772038, 2130772039, 2130772040, 2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 
            2130772046
        };

        public static int WalletFragmentStyle_buyButtonAppearance = 0;

        public static int WalletFragmentStyle_buyButtonHeight = 0;

        public static int WalletFragmentStyle_buyButtonText = 0;

        public static int WalletFragmentStyle_buyButtonWidth = 0;

        public static int WalletFragmentStyle_maskedWalletDetailsBackground = 0;

        public static int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 0;

        public static int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 0;

        public static int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 0;

        public static int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 0;

        public static int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 0;

        public static int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 0;

        public static final int[] com_playhaven_android_view_Badge = new int[] {
            2130772047, 2130772048
        };

        public static int com_playhaven_android_view_Badge_badgeTextColor = 0;

        public static int com_playhaven_android_view_Badge_placementTag = 0;

        public static final int[] com_playhaven_android_view_PlayHavenView = new int[] {
            2130772048, 2130772049
        };

        public static int com_playhaven_android_view_PlayHavenView_cuDisplayOptions = 0;

        public static int com_playhaven_android_view_PlayHavenView_placementTag = 0;


        static
        {
            HelpshiftTheme_Activity_hs__acceptButtonIconColor = 12;
            HelpshiftTheme_Activity_hs__actionButtonIconColor = 6;
            HelpshiftTheme_Activity_hs__actionButtonNotificationIconColor = 7;
            HelpshiftTheme_Activity_hs__actionButtonNotificationTextColor = 8;
            HelpshiftTheme_Activity_hs__adminChatBubbleColor = 18;
            HelpshiftTheme_Activity_hs__attachScreenshotActionButtonIcon = 23;
            HelpshiftTheme_Activity_hs__attachScreenshotButtonIconColor = 16;
            HelpshiftTheme_Activity_hs__buttonCompoundDrawableIconColor = 9;
            HelpshiftTheme_Activity_hs__chatBubbleAdminBackground = 29;
            HelpshiftTheme_Activity_hs__chatBubbleSeparatorColor = 5;
            HelpshiftTheme_Activity_hs__chatBubbleUserBackground = 30;
            HelpshiftTheme_Activity_hs__contactUsButtonStyle = 34;
            HelpshiftTheme_Activity_hs__contentSeparatorColor = 3;
            HelpshiftTheme_Activity_hs__conversationActionButtonIcon = 25;
            HelpshiftTheme_Activity_hs__conversationNotificationActionButtonIcon = 26;
            HelpshiftTheme_Activity_hs__csatDialogBackgroundColor = 20;
            HelpshiftTheme_Activity_hs__downloadAttachmentButtonIconColor = 21;
            HelpshiftTheme_Activity_hs__faqFooterSeparatorColor = 4;
            HelpshiftTheme_Activity_hs__faqHelpfulButtonStyle = 35;
            HelpshiftTheme_Activity_hs__faqHelpfulButtonTextColor = 14;
            HelpshiftTheme_Activity_hs__faqUnhelpfulButtonStyle = 36;
            HelpshiftTheme_Activity_hs__faqUnhelpfulButtonTextColor = 15;
            HelpshiftTheme_Activity_hs__faqsFooterBackgroundColor = 1;
            HelpshiftTheme_Activity_hs__faqsListItemStyle = 33;
            HelpshiftTheme_Activity_hs__faqsPagerTabStripIndicatorColor = 0;
            HelpshiftTheme_Activity_hs__faqsPagerTabStripStyle = 32;
            HelpshiftTheme_Activity_hs__launchAttachmentButtonIconColor = 22;
            HelpshiftTheme_Activity_hs__messagesTextColor = 2;
            HelpshiftTheme_Activity_hs__rejectButtonIconColor = 13;
            HelpshiftTheme_Activity_hs__reviewButtonIconColor = 17;
            HelpshiftTheme_Activity_hs__searchActionButtonIcon = 24;
            HelpshiftTheme_Activity_hs__searchOnNewConversationDoneActionButtonIcon = 28;
            HelpshiftTheme_Activity_hs__selectableItemBackground = 31;
            HelpshiftTheme_Activity_hs__sendMessageButtonActiveIconColor = 11;
            HelpshiftTheme_Activity_hs__sendMessageButtonIconColor = 10;
            HelpshiftTheme_Activity_hs__startConversationActionButtonIcon = 27;
            HelpshiftTheme_Activity_hs__userChatBubbleColor = 19;
            LoadingImageView_circleCrop = 2;
            LoadingImageView_imageAspectRatio = 1;
            LoadingImageView_imageAspectRatioAdjust = 0;
            MapAttrs_cameraBearing = 1;
            MapAttrs_cameraTargetLat = 2;
            MapAttrs_cameraTargetLng = 3;
            MapAttrs_cameraTilt = 4;
            MapAttrs_cameraZoom = 5;
            MapAttrs_liteMode = 6;
            MapAttrs_mapType = 0;
            MapAttrs_uiCompass = 7;
            MapAttrs_uiMapToolbar = 15;
            MapAttrs_uiRotateGestures = 8;
            MapAttrs_uiScrollGestures = 9;
            MapAttrs_uiTiltGestures = 10;
            MapAttrs_uiZoomControls = 11;
            MapAttrs_uiZoomGestures = 12;
            MapAttrs_useViewLifecycle = 13;
            MapAttrs_zOrderOnTop = 14;
            Theme_HelpshiftCompat_hs__actionBarCompatTextColorPrimary = 3;
            Theme_HelpshiftCompat_hs__actionbarCompatItemBaseStyle = 1;
            Theme_HelpshiftCompat_hs__actionbarCompatProgressIndicatorStyle = 2;
            Theme_HelpshiftCompat_hs__actionbarCompatTitleStyle = 0;
            UAWebView_mixed_content_mode = 0;
            WalletFragmentOptions_appTheme = 0;
            WalletFragmentOptions_environment = 1;
            WalletFragmentOptions_fragmentMode = 3;
            WalletFragmentOptions_fragmentStyle = 2;
            WalletFragmentStyle_buyButtonAppearance = 3;
            WalletFragmentStyle_buyButtonHeight = 0;
            WalletFragmentStyle_buyButtonText = 2;
            WalletFragmentStyle_buyButtonWidth = 1;
            WalletFragmentStyle_maskedWalletDetailsBackground = 6;
            WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
            WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
            WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
            WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
            WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
            WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
            com_playhaven_android_view_Badge_badgeTextColor = 0;
            com_playhaven_android_view_Badge_placementTag = 1;
            com_playhaven_android_view_PlayHavenView_cuDisplayOptions = 1;
            com_playhaven_android_view_PlayHavenView_placementTag = 0;
        }

    }


    public R()
    {
    }
}
