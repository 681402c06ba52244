package com.huawei.ads;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 2130903079;
        public static int coordinatorLayoutStyle = 2130903156;
        public static int font = 2130903191;
        public static int fontProviderAuthority = 2130903193;
        public static int fontProviderCerts = 2130903194;
        public static int fontProviderFetchStrategy = 2130903195;
        public static int fontProviderFetchTimeout = 2130903196;
        public static int fontProviderPackage = 2130903197;
        public static int fontProviderQuery = 2130903198;
        public static int fontStyle = 2130903199;
        public static int fontVariationSettings = 2130903200;
        public static int fontWeight = 2130903201;
        public static int keylines = 2130903219;
        public static int layout_anchor = 2130903223;
        public static int layout_anchorGravity = 2130903224;
        public static int layout_behavior = 2130903225;
        public static int layout_dodgeInsetEdges = 2130903267;
        public static int layout_insetEdge = 2130903276;
        public static int layout_keyline = 2130903277;
        public static int statusBarBackground = 2130903346;
        public static int ttcIndex = 2130903399;

        private attr() {}
    }

    public static final class color {
        public static int notification_action_color_filter = 2131034219;
        public static int notification_icon_bg_color = 2131034220;
        public static int primary_text_default_material_dark = 2131034229;
        public static int ripple_material_light = 2131034234;
        public static int secondary_text_default_material_dark = 2131034235;
        public static int secondary_text_default_material_light = 2131034236;

        private color() {}
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099731;
        public static int compat_button_inset_vertical_material = 2131099732;
        public static int compat_button_padding_horizontal_material = 2131099733;
        public static int compat_button_padding_vertical_material = 2131099734;
        public static int compat_control_corner_material = 2131099735;
        public static int compat_notification_large_icon_max_height = 2131099736;
        public static int compat_notification_large_icon_max_width = 2131099737;
        public static int notification_action_icon_size = 2131099755;
        public static int notification_action_text_size = 2131099756;
        public static int notification_big_circle_margin = 2131099757;
        public static int notification_content_margin_start = 2131099758;
        public static int notification_large_icon_height = 2131099759;
        public static int notification_large_icon_width = 2131099760;
        public static int notification_main_column_padding_top = 2131099761;
        public static int notification_media_narrow_margin = 2131099762;
        public static int notification_right_icon_size = 2131099763;
        public static int notification_right_side_padding_top = 2131099764;
        public static int notification_small_icon_background_padding = 2131099765;
        public static int notification_small_icon_size_as_large = 2131099766;
        public static int notification_subtext_size = 2131099767;
        public static int notification_top_pad = 2131099768;
        public static int notification_top_pad_large_text = 2131099769;

        private dimen() {}
    }

    public static final class drawable {
        public static int notification_action_background = 2131165370;
        public static int notification_bg = 2131165371;
        public static int notification_bg_low = 2131165372;
        public static int notification_bg_low_normal = 2131165373;
        public static int notification_bg_low_pressed = 2131165374;
        public static int notification_bg_normal = 2131165375;
        public static int notification_bg_normal_pressed = 2131165376;
        public static int notification_icon_background = 2131165377;
        public static int notification_template_icon_bg = 2131165378;
        public static int notification_template_icon_low_bg = 2131165379;
        public static int notification_tile_bg = 2131165380;
        public static int notify_panel_notification_icon_bg = 2131165381;

        private drawable() {}
    }

    public static final class id {
        public static int action_container = 2131296302;
        public static int action_divider = 2131296304;
        public static int action_image = 2131296305;
        public static int action_text = 2131296311;
        public static int actions = 2131296312;
        public static int async = 2131296324;
        public static int blocking = 2131296329;
        public static int bottom = 2131296330;
        public static int chronometer = 2131296357;
        public static int end = 2131296385;
        public static int forever = 2131296391;
        public static int icon = 2131296405;
        public static int icon_group = 2131296406;
        public static int info = 2131296413;
        public static int italic = 2131296415;
        public static int left = 2131296489;
        public static int line1 = 2131296492;
        public static int line3 = 2131296493;
        public static int none = 2131296512;
        public static int normal = 2131296513;
        public static int notification_background = 2131296514;
        public static int notification_main_column = 2131296515;
        public static int notification_main_column_container = 2131296516;
        public static int right = 2131296548;
        public static int right_icon = 2131296549;
        public static int right_side = 2131296550;
        public static int start = 2131296586;
        public static int tag_transition_group = 2131296595;
        public static int tag_unhandled_key_event_manager = 2131296596;
        public static int tag_unhandled_key_listeners = 2131296597;
        public static int text = 2131296598;
        public static int text2 = 2131296599;
        public static int time = 2131296616;
        public static int title = 2131296617;
        public static int top = 2131296620;

        private id() {}
    }

    public static final class integer {
        public static int cancel_button_image_alpha = 2131361794;
        public static int status_bar_notification_info_maxnum = 2131361797;

        private integer() {}
    }

    public static final class layout {
        public static int notification_action = 2131492962;
        public static int notification_action_tombstone = 2131492963;
        public static int notification_template_custom_big = 2131492964;
        public static int notification_template_icon_group = 2131492965;
        public static int notification_template_part_chronometer = 2131492966;
        public static int notification_template_part_time = 2131492967;

        private layout() {}
    }

    public static final class string {
        public static int identifier_hiad_str_2 = 2131689574;
        public static int identifier_hiad_str_3 = 2131689575;
        public static int status_bar_notification_info_overflow = 2131689601;

        private string() {}
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131755616;
        public static int TextAppearance_Compat_Notification_Info = 2131755617;
        public static int TextAppearance_Compat_Notification_Line2 = 2131755618;
        public static int TextAppearance_Compat_Notification_Time = 2131755619;
        public static int TextAppearance_Compat_Notification_Title = 2131755620;
        public static int Widget_Compat_NotificationActionContainer = 2131755729;
        public static int Widget_Compat_NotificationActionText = 2131755730;

        private style() {}
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 2;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static int CoordinatorLayout_Layout_layout_anchor = 1;
        public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static int CoordinatorLayout_Layout_layout_behavior = 3;
        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static int CoordinatorLayout_Layout_layout_keyline = 6;
        public static int CoordinatorLayout_keylines = 0;
        public static int CoordinatorLayout_statusBarBackground = 1;
        public static int FontFamilyFont_android_font = 0;
        public static int FontFamilyFont_android_fontStyle = 2;
        public static int FontFamilyFont_android_fontVariationSettings = 4;
        public static int FontFamilyFont_android_fontWeight = 1;
        public static int FontFamilyFont_android_ttcIndex = 3;
        public static int FontFamilyFont_font = 5;
        public static int FontFamilyFont_fontStyle = 6;
        public static int FontFamilyFont_fontVariationSettings = 7;
        public static int FontFamilyFont_fontWeight = 8;
        public static int FontFamilyFont_ttcIndex = 9;
        public static int FontFamily_fontProviderAuthority = 0;
        public static int FontFamily_fontProviderCerts = 1;
        public static int FontFamily_fontProviderFetchStrategy = 2;
        public static int FontFamily_fontProviderFetchTimeout = 3;
        public static int FontFamily_fontProviderPackage = 4;
        public static int FontFamily_fontProviderQuery = 5;
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
        public static int[] ColorStateListItem = {16843173, 16843551, 2130903079};
        public static int[] CoordinatorLayout = {2130903219, 2130903346};
        public static int[] CoordinatorLayout_Layout = {16842931, 2130903223, 2130903224, 2130903225, 2130903267, 2130903276, 2130903277};
        public static int[] FontFamily = {2130903193, 2130903194, 2130903195, 2130903196, 2130903197, 2130903198};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903191, 2130903199, 2130903200, 2130903201, 2130903399};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {}
    }
}
