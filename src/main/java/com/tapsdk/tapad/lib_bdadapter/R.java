package com.tapsdk.tapad.lib_bdadapter;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int bd_oauth_sdk_background_color = 2131034453;
        public static final int bd_oauth_sdk_btn_text_color = 2131034454;
        public static final int bd_oauth_sdk_edit_text_color = 2131034455;
        public static final int bd_oauth_sdk_image_recommend_background_white = 2131034456;
        public static final int bd_oauth_sdk_sdk_edit_neting_color = 2131034457;
        public static final int bd_oauth_sdk_title_division_line_color = 2131034458;
        public static final int bd_oauth_sdk_transparent = 2131034459;

        private color() {
        }
    }

    public static final class dimen {
        public static final int bd_oauth_sdk_title_division_line_height = 2131099974;
        public static final int bd_oauth_sdk_title_padding_left = 2131099975;
        public static final int bd_oauth_sdk_title_padding_right = 2131099976;
        public static final int sapi_sdk_text_size = 2131099980;
        public static final int sapi_sdk_title_left_btn_text_size = 2131099981;
        public static final int sapi_sdk_title_right_btn_text_size = 2131099982;
        public static final int sapi_sdk_title_text_size = 2131099983;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bd_bg_app_icon = 2131165826;
        public static final int bd_bg_black_round_rectangle = 2131165827;
        public static final int bd_bg_blur_white = 2131165828;
        public static final int bd_bg_hot_recommendation = 2131165829;
        public static final int bd_bg_magnetic_sticker_middle = 2131165830;
        public static final int bd_bg_magnetic_sticker_right = 2131165831;
        public static final int bd_bg_red_circle = 2131165832;
        public static final int bd_bg_red_rect = 2131165833;
        public static final int bd_bg_red_ribbon_circle = 2131165834;
        public static final int bd_bg_red_ribbon_rect = 2131165835;
        public static final int bd_bg_round_corner_blue = 2131165836;
        public static final int bd_bg_splash_noti_bg = 2131165837;
        public static final int bd_bg_square_round_corner_blue = 2131165838;
        public static final int bd_ic_arrow_up = 2131165839;
        public static final int bd_ic_black_arrow_left = 2131165840;
        public static final int bd_ic_black_cross = 2131165841;
        public static final int bd_ic_black_three_points = 2131165842;
        public static final int bd_ic_blue_no_ad = 2131165843;
        public static final int bd_ic_fallback = 2131165844;
        public static final int bd_ic_fallback_gray = 2131165845;
        public static final int bd_ic_gift_box = 2131165846;
        public static final int bd_ic_gift_ribbon = 2131165847;
        public static final int bd_ic_gold_star = 2131165848;
        public static final int bd_ic_gray_ad = 2131165849;
        public static final int bd_ic_gray_ad_logo = 2131165850;
        public static final int bd_ic_gray_bqt_logo = 2131165851;
        public static final int bd_ic_gray_complaints = 2131165852;
        public static final int bd_ic_gray_cross = 2131165853;
        public static final int bd_ic_gray_cross_black_round = 2131165854;
        public static final int bd_ic_gray_cross_white_oval = 2131165855;
        public static final int bd_ic_gray_left_quot = 2131165856;
        public static final int bd_ic_gray_logo = 2131165857;
        public static final int bd_ic_gray_low_quality = 2131165858;
        public static final int bd_ic_gray_repeat = 2131165859;
        public static final int bd_ic_gray_right_quot = 2131165860;
        public static final int bd_ic_gray_star = 2131165861;
        public static final int bd_ic_gray_unlike = 2131165862;
        public static final int bd_ic_guide_circle = 2131165863;
        public static final int bd_ic_guide_finger = 2131165864;
        public static final int bd_ic_half_gold_star = 2131165865;
        public static final int bd_ic_light_gray_cross = 2131165866;
        public static final int bd_ic_live = 2131165867;
        public static final int bd_ic_orange_cross = 2131165868;
        public static final int bd_ic_slide_arrow_duplicate = 2131165869;
        public static final int bd_ic_slide_arrow_point = 2131165870;
        public static final int bd_ic_splash_guide_arrow = 2131165871;
        public static final int bd_ic_splash_guide_default_icon = 2131165872;
        public static final int bd_ic_stars = 2131165873;
        public static final int bd_ic_twist_phone = 2131165874;
        public static final int bd_ic_video_play = 2131165875;
        public static final int bd_ic_white_ad_gray_bg = 2131165876;
        public static final int bd_ic_white_ad_logo = 2131165877;
        public static final int bd_ic_white_ad_logo_gray_bg = 2131165878;
        public static final int bd_ic_white_answer_error = 2131165879;
        public static final int bd_ic_white_answer_right = 2131165880;
        public static final int bd_ic_white_apo = 2131165881;
        public static final int bd_ic_white_arrow_left = 2131165882;
        public static final int bd_ic_white_arrow_right = 2131165883;
        public static final int bd_ic_white_bqt_gray_bg = 2131165884;
        public static final int bd_ic_white_bqt_logo = 2131165885;
        public static final int bd_ic_white_bqt_logo_gray_bg = 2131165886;
        public static final int bd_ic_white_comments = 2131165887;
        public static final int bd_ic_white_cross = 2131165888;
        public static final int bd_ic_white_cross_circle_shadow = 2131165889;
        public static final int bd_ic_white_cross_dark_round = 2131165890;
        public static final int bd_ic_white_cross_in_circle = 2131165891;
        public static final int bd_ic_white_dl = 2131165892;
        public static final int bd_ic_white_finger_shadow = 2131165893;
        public static final int bd_ic_white_fullscreen_shrink = 2131165894;
        public static final int bd_ic_white_fullscreen_stretch = 2131165895;
        public static final int bd_ic_white_link = 2131165896;
        public static final int bd_ic_white_logo = 2131165897;
        public static final int bd_ic_white_logo_gray_bg = 2131165898;
        public static final int bd_ic_white_pause = 2131165899;
        public static final int bd_ic_white_pause_gray_round = 2131165900;
        public static final int bd_ic_white_play = 2131165901;
        public static final int bd_ic_white_replay = 2131165902;
        public static final int bd_ic_white_replay_gray_round = 2131165903;
        public static final int bd_ic_white_shake_gesture = 2131165904;
        public static final int bd_ic_white_speed075 = 2131165905;
        public static final int bd_ic_white_speed100 = 2131165906;
        public static final int bd_ic_white_speed125 = 2131165907;
        public static final int bd_ic_white_speed150 = 2131165908;
        public static final int bd_ic_white_speed175 = 2131165909;
        public static final int bd_ic_white_speed200 = 2131165910;
        public static final int bd_ic_white_three_points = 2131165911;
        public static final int bd_ic_white_voice = 2131165912;
        public static final int bd_ic_white_voice_mute = 2131165913;
        public static final int bd_ic_yellow_dl_black_bg = 2131165914;
        public static final int bd_ic_yellow_lp_black_bg = 2131165915;
        public static final int bd_mob_ad_bookmark_line = 2131165916;
        public static final int bd_mob_tpl_discount_bg = 2131165917;
        public static final int bd_oauth_sdk_btn_back = 2131165918;
        public static final int bd_oauth_sdk_btn_blue = 2131165919;
        public static final int bd_oauth_sdk_icon_connection_failed = 2131165920;
        public static final int bd_oauth_sdk_icon_network_unavailable = 2131165921;
        public static final int bd_progress_bar_horizontal_blue = 2131165922;
        public static final int bd_rsp_big_red_heart = 2131165923;
        public static final int bd_rsp_small_red_heart = 2131165924;
        public static final int fb_img = 2131165926;
        public static final int highest = 2131165929;
        public static final int ic_stat_bd_notif_download = 2131165931;
        public static final int rmb = 2131166023;
        public static final int tapad_banner_extreme_fallback = 2131166024;
        public static final int tapad_bubble_default = 2131166025;
        public static final int tapad_default_lava = 2131166026;
        public static final int tapad_dirichlet_ic_back = 2131166027;
        public static final int tapad_dirichlet_ic_close = 2131166028;
        public static final int tapad_feed_extreme_fallback = 2131166029;
        public static final int tapad_ic_close = 2131166030;
        public static final int tapad_notification_button = 2131166031;
        public static final int tapad_progress_horizontal_green = 2131166032;
        public static final int tapad_webview_downloading_icon = 2131166033;
        public static final int tapad_webview_downloading_pause_icon = 2131166034;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bd_oauth_title_layout = 2131297070;
        public static final int btn_action = 2131297071;
        public static final int btn_network_settings = 2131297072;
        public static final int btn_retry = 2131297073;
        public static final int button1 = 2131297074;
        public static final int button2 = 2131297075;
        public static final int content_layout = 2131297077;
        public static final int content_status = 2131297078;
        public static final int content_text = 2131297079;
        public static final int desc = 2131297080;
        public static final int download_close_icon = 2131297084;
        public static final int download_file_name_text = 2131297085;
        public static final int download_file_size_text = 2131297086;
        public static final int download_progress = 2131297087;
        public static final int download_state_icon = 2131297088;
        public static final int icon = 2131296394;
        public static final int left_icon = 2131297092;
        public static final int notification_container = 2131297094;
        public static final int notification_title = 2131297095;
        public static final int oauth_title = 2131297096;
        public static final int oauth_title_back = 2131297097;
        public static final int oauth_webview_container = 2131297098;
        public static final int progress = 2131296910;
        public static final int progress_bar = 2131297103;
        public static final int root_view = 2131297356;
        public static final int tapad_dirichlet_breathing_animator_tag = 2131297360;
        public static final int tapad_dirichlet_core_action_tag = 2131297361;
        public static final int tapad_dirichlet_core_consuming_touch_tag = 2131297362;
        public static final int tapad_dirichlet_debug_key_tag = 2131297363;
        public static final int tapad_dirichlet_drawable_left_padding_tag = 2131297364;
        public static final int tapad_dirichlet_drawable_left_size_tag = 2131297365;
        public static final int tapad_dirichlet_drawable_left_tag = 2131297366;
        public static final int tapad_dirichlet_inline_surface_host_tag = 2131297367;
        public static final int tapad_dirichlet_named_animation_tag = 2131297368;
        public static final int tapad_dirichlet_playable_webview_binding_tag = 2131297369;
        public static final int tapad_dirichlet_provider_action_callback_tag = 2131297370;
        public static final int tapad_dirichlet_provider_action_role_tag = 2131297371;
        public static final int tapad_dirichlet_provider_action_slot_tag = 2131297372;
        public static final int tapad_dirichlet_provider_attribution_slot_tag = 2131297373;
        public static final int tapad_dirichlet_provider_click_source_tag = 2131297374;
        public static final int tapad_dirichlet_provider_media_slot_tag = 2131297375;
        public static final int tapad_dirichlet_surface_window_focus_tag = 2131297376;
        public static final int tapad_dirichlet_transition_motion_tag = 2131297377;
        public static final int tapad_dirichlet_view_id_tag = 2131297378;
        public static final int tapad_notification_action = 2131297379;
        public static final int tapad_notification_cancel = 2131297380;
        public static final int tapad_notification_content = 2131297381;
        public static final int tapad_notification_icon = 2131297382;
        public static final int tapad_notification_progress = 2131297383;
        public static final int tapad_notification_progress_text = 2131297384;
        public static final int tapad_notification_sub_content = 2131297385;
        public static final int tapad_notification_title = 2131297386;
        public static final int title = 2131296970;

        private id() {
        }
    }

    public static final class layout {
        public static final int baidu_mobads_notification_layout = 2131427600;
        public static final int layout_bd_oauth_sdk_loading_timeout = 2131427602;
        public static final int layout_bd_oauth_sdk_network_unavailable = 2131427603;
        public static final int layout_bd_oauth_sdk_title_bar = 2131427604;
        public static final int layout_bd_oauth_sdk_webview_with_title = 2131427605;
        public static final int main = 2131427607;
        public static final int mobads_cutom_notification_layout = 2131427608;
        public static final int tapad_install_foward = 2131427636;
        public static final int tapad_notification_content = 2131427637;
        public static final int tapad_webview_bottom_downloading = 2131427638;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131623980;
        public static final int bd_oauth_sdk_common_loading_timeout = 2131624724;
        public static final int bd_oauth_sdk_common_network_unavailable = 2131624725;
        public static final int bd_oauth_sdk_common_retry_btn_text = 2131624726;
        public static final int bd_oauth_sdk_common_setting_btn_text = 2131624727;
        public static final int tapad_btn_cancel = 2131624739;
        public static final int tapad_btn_continue = 2131624740;
        public static final int tapad_btn_install = 2131624741;
        public static final int tapad_dirichlet_download_complete = 2131624742;
        public static final int tapad_dirichlet_download_error = 2131624743;
        public static final int tapad_dirichlet_download_paused = 2131624744;
        public static final int tapad_download_complete = 2131624745;
        public static final int tapad_download_error = 2131624746;
        public static final int tapad_download_last_duration = 2131624747;
        public static final int tapad_download_paused = 2131624748;
        public static final int tapad_download_preparing = 2131624749;
        public static final int tapad_huawei_identifier_hiad_str_2 = 2131624750;
        public static final int tapad_huawei_identifier_hiad_str_3 = 2131624751;
        public static final int tapad_str_seconds = 2131624752;

        private string() {
        }
    }

    public static final class style {
        public static final int bd_activity_dialog_theme = 2131689942;
        public static final int bd_custom_notification_text = 2131689943;
        public static final int bd_custom_notification_title = 2131689944;
        public static final int bd_custom_progress_bar = 2131689945;
        public static final int tapad_dirichlet_full_screen_dialog = 2131689954;
        public static final int tapad_dirichlet_translucent_ad_activity = 2131689955;
        public static final int tapad_download_progress_green = 2131689956;

        private style() {
        }
    }

    public static final class xml {
        public static final int bd_file_paths = 2131820548;

        private xml() {
        }
    }
}
