package com.dorvira.cabal.androidtv;

public final class R {
    private R() {}

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130837504;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130837505;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130837506;

        private array() {}
    }

    public static final class bool {
        public static int enable_extra_input_method = 2130968579;

        private bool() {}
    }

    public static final class drawable {
        public static int banner = 2131165270;
        public static int bg1 = 2131165271;
        public static int bg10 = 2131165272;
        public static int bg11 = 2131165273;
        public static int bg12 = 2131165274;
        public static int bg2 = 2131165275;
        public static int bg3 = 2131165276;
        public static int bg4 = 2131165277;
        public static int bg5 = 2131165278;
        public static int bg6 = 2131165279;
        public static int bg7 = 2131165280;
        public static int bg8 = 2131165281;
        public static int bg9 = 2131165282;
        public static int bg_gra = 2131165283;
        public static int bg_videoview = 2131165284;
        public static int btn_before = 2131165285;
        public static int btn_before_pushed = 2131165286;
        public static int btn_before_state = 2131165287;
        public static int btn_cancel = 2131165288;
        public static int btn_cancel_press = 2131165289;
        public static int btn_close = 2131165294;
        public static int btn_confirm = 2131165295;
        public static int btn_confirm_press = 2131165296;
        public static int btn_downloading_change_imageview = 2131165297;
        public static int btn_downloading_change_imageview_pushed = 2131165298;
        public static int btn_downloading_change_state_imageview = 2131165299;
        public static int btn_downloading_change_state_videoview = 2131165300;
        public static int btn_downloading_change_videoview = 2131165301;
        public static int btn_downloading_change_videoview_pushed = 2131165302;
        public static int btn_language_select_state = 2131165303;
        public static int btn_long = 2131165304;
        public static int btn_next = 2131165305;
        public static int btn_next_pushed = 2131165306;
        public static int btn_next_state = 2131165307;
        public static int disable_select_language = 2131165331;
        public static int enable_select_language = 2131165332;
        public static int ic_launcher_background = 2131165343;
        public static int ic_notification = 2131165344;
        public static int ic_stat_gamepot_small = 2131165345;
        public static int icon_banner_normal = 2131165346;
        public static int icon_banner_selected = 2131165347;
        public static int img_downcapacity_bg = 2131165350;
        public static int img_progressbar_1 = 2131165351;
        public static int img_progressbar_2 = 2131165352;
        public static int img_progressbar_bg = 2131165353;
        public static int layout_progress = 2131165354;
        public static int left_to_right_in = 2131165358;
        public static int left_to_right_out = 2131165359;
        public static int loading_bg = 2131165360;
        public static int loading_bg1 = 2131165361;
        public static int loading_bi = 2131165362;
        public static int loading_circle = 2131165363;
        public static int loading_main = 2131165364;
        public static int loading_text_01 = 2131165365;
        public static int loading_text_02 = 2131165366;
        public static int local_ci = 2131165367;
        public static int mainblack = 2131165368;
        public static int mainci = 2131165369;
        public static int popup_frame = 2131165384;
        public static int popup_frame2 = 2131165385;
        public static int popup_frame_language = 2131165386;
        public static int popup_frame_language_confirm = 2131165387;
        public static int popup_frame_privacy_policy = 2131165388;
        public static int progresspart = 2131165389;
        public static int progresstotal = 2131165390;
        public static int right_to_left_in = 2131165391;
        public static int right_to_left_out = 2131165392;
        public static int rotation = 2131165393;
        public static int spinner_language = 2131165398;
        public static int spinner_language_button = 2131165399;
        public static int spinner_language_focus = 2131165400;
        public static int spinner_language_list_bg = 2131165401;
        public static int spinner_language_list_selector = 2131165402;
        public static int spinner_language_list_selector_focus = 2131165403;
        public static int spinner_language_list_selector_normal = 2131165404;
        public static int spinner_language_list_selector_press = 2131165405;
        public static int spinner_language_press = 2131165406;
        public static int splash_icon_01 = 2131165407;
        public static int splash_icon_02 = 2131165408;
        public static int splashafterimage = 2131165409;

        private drawable() {}
    }

    public static final class font {
        public static int nanumgothicbold = 2131230720;
        public static int notosan_bold = 2131230721;
        public static int notosan_medium = 2131230722;
        public static int notosans_medium = 2131230723;
        public static int notosanscjkkr_bold_0 = 2131230724;
        public static int notosanscjkkr_medium_0 = 2131230725;

        private font() {}
    }

    public static final class id {
        public static int banner_dot_dummy = 2131296326;
        public static int button_apkupdate_popup_close = 2131296338;
        public static int button_apkupdate_popup_detail = 2131296339;
        public static int button_english = 2131296340;
        public static int button_left = 2131296341;
        public static int button_maintenance_close = 2131296342;
        public static int button_maintenance_popup = 2131296343;
        public static int button_popup_cancel = 2131296344;
        public static int button_popup_close = 2131296345;
        public static int button_popup_ok = 2131296346;
        public static int button_portuguese = 2131296347;
        public static int button_right = 2131296348;
        public static int button_swap_image = 2131296349;
        public static int button_swap_video = 2131296350;
        public static int copyright = 2131296363;
        public static int image_loading_popup = 2131296410;
        public static int image_switcher = 2131296411;
        public static int image_switcherLayout = 2131296412;
        public static int language_button_cancel = 2131296418;
        public static int language_button_close = 2131296419;
        public static int language_button_ok = 2131296420;
        public static int language_confirm_bg = 2131296421;
        public static int language_confirm_button_cancel = 2131296422;
        public static int language_confirm_button_close = 2131296423;
        public static int language_confirm_button_ok = 2131296424;
        public static int language_popup_text_noti = 2131296425;
        public static int language_select_bg = 2131296426;
        public static int language_text_resource = 2131296427;
        public static int layout_apkupdate_popup = 2131296428;
        public static int layout_language_confirm_popup = 2131296429;
        public static int layout_language_popup = 2131296430;
        public static int layout_main = 2131296431;
        public static int layout_maintenance_popup = 2131296432;
        public static int layout_popup = 2131296433;
        public static int layout_privacy_policy_popup = 2131296434;
        public static int layout_spinner_language_item_name = 2131296435;
        public static int layout_spinner_language_name = 2131296436;
        public static int layout_splash = 2131296437;
        public static int licenseTextLink = 2131296490;
        public static int loading_text_check_update = 2131296497;
        public static int loading_text_load_data = 2131296498;
        public static int local_ci_ImageView = 2131296499;
        public static int main_black = 2131296501;
        public static int main_ci = 2131296502;
        public static int main_imageview = 2131296503;
        public static int main_imageview2 = 2131296504;
        public static int main_videoView = 2131296505;
        public static int main_videoViewLayout = 2131296506;
        public static int popup_apkupdate_desc = 2131296529;
        public static int popup_apkupdate_title = 2131296530;
        public static int popup_maintenance_realtext = 2131296531;
        public static int popup_maintenance_subtitle = 2131296532;
        public static int popup_maintenance_title = 2131296533;
        public static int popup_text_noti = 2131296534;
        public static int privacyTextLink = 2131296535;
        public static int privacy_policy_bg = 2131296536;
        public static int privacy_policy_button_cancel = 2131296537;
        public static int privacy_policy_button_close = 2131296538;
        public static int privacy_policy_button_ok = 2131296539;
        public static int progress_bar_part = 2131296540;
        public static int progress_bar_text = 2131296541;
        public static int progress_bar_text_percent = 2131296542;
        public static int progress_bar_total = 2131296543;
        public static int progress_text = 2131296546;
        public static int splash_afterimage = 2131296576;
        public static int splash_text = 2131296577;
        public static int splash_videoView = 2131296578;
        public static int textView = 2131296602;
        public static int textView2 = 2131296603;
        public static int textView3 = 2131296604;
        public static int textView4 = 2131296605;
        public static int text_area = 2131296606;
        public static int text_loading_popup = 2131296607;
        public static int text_popup_filesize = 2131296608;
        public static int text_resource = 2131296609;
        public static int text_select_info = 2131296610;
        public static int text_title = 2131296612;
        public static int text_update = 2131296613;
        public static int text_warning = 2131296614;
        public static int text_warning_info = 2131296615;

        private id() {}
    }

    public static final class layout {
        public static int activity_cabal_apkupdate_popup = 2131492892;
        public static int activity_cabal_download_popup = 2131492893;
        public static int activity_cabal_language_confirm_popup = 2131492894;
        public static int activity_cabal_launcher = 2131492895;
        public static int activity_cabal_loading_popup = 2131492896;
        public static int activity_cabal_maintenance_popup = 2131492897;
        public static int activity_cabal_privacy_policy_popup = 2131492898;
        public static int activity_cabal_select_language = 2131492899;
        public static int activity_cabal_splash = 2131492900;
        public static int layout_spinner_language = 2131492956;
        public static int layout_spinner_language_item = 2131492957;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_background = 2131558401;
        public static int ic_launcher_background_round = 2131558402;
        public static int ic_launcher_foreground = 2131558403;
        public static int ic_launcher_foreground_round = 2131558404;
        public static int ic_launcher_round = 2131558405;

        private mipmap() {}
    }

    public static final class raw {
        public static int downloading = 2131623936;
        public static int egconfiguration = 2131623937;
        public static int est_ci = 2131623938;
        public static int intro = 2131623939;
        public static int public_key = 2131623942;
        public static int u1logo_ci = 2131623943;

        private raw() {}
    }

    public static final class string {
        public static int Downloading = 2131689472;
        public static int Title = 2131689473;
        public static int adjust_app_appsecretinfo1 = 2131689513;
        public static int adjust_app_appsecretinfo2 = 2131689514;
        public static int adjust_app_appsecretinfo3 = 2131689515;
        public static int adjust_app_appsecretinfo4 = 2131689516;
        public static int adjust_app_token = 2131689517;
        public static int adjust_region = 2131689518;
        public static int app_id = 2131689519;
        public static int app_name = 2131689520;
        public static int button_signup = 2131689521;
        public static int button_start = 2131689522;
        public static int checkbox_overscan = 2131689523;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131689524;
        public static int default_web_client_id = 2131689547;
        public static int facebook_app_id = 2131689548;
        public static int facebook_client_token = 2131689549;
        public static int fb_login_protocol_scheme = 2131689553;
        public static int gamepot_api_url = 2131689554;
        public static int gamepot_app_title = 2131689555;
        public static int gamepot_dash_url = 2131689556;
        public static int gamepot_gpg_id = 2131689557;
        public static int gamepot_payment = 2131689558;
        public static int gamepot_project_id = 2131689559;
        public static int gamepot_push_default_channel = 2131689560;
        public static int gamepot_store = 2131689561;
        public static int gcm_defaultSenderId = 2131689567;
        public static int google_api_key = 2131689568;
        public static int google_app_id = 2131689569;
        public static int google_crash_reporting_api_key = 2131689570;
        public static int google_payment_public_key = 2131689571;
        public static int google_storage_bucket = 2131689572;
        public static int kakao_ad_track_id = 2131689577;
        public static int project_id = 2131689599;
        public static int text_apkupdate_buttonleft = 2131689602;
        public static int text_apkupdate_buttonright = 2131689603;
        public static int text_apkupdate_desc = 2131689604;
        public static int text_apkupdate_title = 2131689605;
        public static int text_back_exit = 2131689606;
        public static int text_cancel = 2131689607;
        public static int text_check_background_work = 2131689608;
        public static int text_check_loading = 2131689609;
        public static int text_check_update = 2131689610;
        public static int text_check_version = 2131689611;
        public static int text_check_version_fail = 2131689612;
        public static int text_check_version_fail2 = 2131689613;
        public static int text_clipboard = 2131689614;
        public static int text_completed = 2131689615;
        public static int text_copyright = 2131689616;
        public static int text_data_loading = 2131689617;
        public static int text_download = 2131689618;
        public static int text_downloading = 2131689619;
        public static int text_english = 2131689620;
        public static int text_language_warning = 2131689621;
        public static int text_language_warning2 = 2131689622;
        public static int text_language_warning3 = 2131689623;
        public static int text_maintenance_button = 2131689624;
        public static int text_maintenance_button_restart = 2131689625;
        public static int text_maintenance_subtitle = 2131689626;
        public static int text_maintenance_title = 2131689627;
        public static int text_noti = 2131689628;
        public static int text_ok = 2131689629;
        public static int text_patch_fail = 2131689630;
        public static int text_patch_fail_storage = 2131689631;
        public static int text_patch_not_verify = 2131689632;
        public static int text_portuguese = 2131689633;
        public static int text_progress = 2131689634;
        public static int text_resource = 2131689635;
        public static int text_select_language = 2131689636;
        public static int text_select_language_info = 2131689637;
        public static int text_selected_language = 2131689638;
        public static int text_splash1 = 2131689639;
        public static int text_splash2 = 2131689640;
        public static int text_splash3 = 2131689641;
        public static int text_swap = 2131689642;
        public static int text_uncompressing = 2131689643;
        public static int text_update = 2131689644;
        public static int text_verifying = 2131689645;
        public static int text_warning = 2131689646;
        public static int text_web_loading = 2131689647;
        public static int text_wifi_alert = 2131689648;
        public static int text_wifi_alert_no = 2131689649;
        public static int text_wifi_alert_ok = 2131689650;
        public static int url_version = 2131689651;

        private string() {}
    }

    public static final class style {
        public static int appCompatTheme = 2131755731;
        public static int app_theme = 2131755732;
        public static int custom_spinner_dropdown_listview = 2131755733;
        public static int text_bold = 2131755735;

        private style() {}
    }
}
