package androidx.viewpager;

public final class R {
    private R() {}

    public static final class attr {
        public static int alpha = 2130903082;
        public static int font = 2130903202;
        public static int fontProviderAuthority = 2130903204;
        public static int fontProviderCerts = 2130903205;
        public static int fontProviderFetchStrategy = 2130903207;
        public static int fontProviderFetchTimeout = 2130903208;
        public static int fontProviderPackage = 2130903209;
        public static int fontProviderQuery = 2130903210;
        public static int fontStyle = 2130903212;
        public static int fontVariationSettings = 2130903213;
        public static int fontWeight = 2130903214;
        public static int ttcIndex = 2130903375;

        private attr() {
        }
    }

    public static final class color {
        public static int notification_action_color_filter = 2131034326;
        public static int notification_icon_bg_color = 2131034327;
        public static int ripple_material_light = 2131034338;
        public static int secondary_text_default_material_light = 2131034340;

        private color() {
        }
    }

    public static final class dimen {
        public static int compat_button_inset_horizontal_material = 2131099756;
        public static int compat_button_inset_vertical_material = 2131099757;
        public static int compat_button_padding_horizontal_material = 2131099758;
        public static int compat_button_padding_vertical_material = 2131099759;
        public static int compat_control_corner_material = 2131099760;
        public static int compat_notification_large_icon_max_height = 2131099761;
        public static int compat_notification_large_icon_max_width = 2131099762;
        public static int notification_action_icon_size = 2131099831;
        public static int notification_action_text_size = 2131099832;
        public static int notification_big_circle_margin = 2131099833;
        public static int notification_content_margin_start = 2131099834;
        public static int notification_large_icon_height = 2131099835;
        public static int notification_large_icon_width = 2131099836;
        public static int notification_main_column_padding_top = 2131099837;
        public static int notification_media_narrow_margin = 2131099838;
        public static int notification_right_icon_size = 2131099839;
        public static int notification_right_side_padding_top = 2131099840;
        public static int notification_small_icon_background_padding = 2131099841;
        public static int notification_small_icon_size_as_large = 2131099842;
        public static int notification_subtext_size = 2131099843;
        public static int notification_top_pad = 2131099844;
        public static int notification_top_pad_large_text = 2131099845;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int notification_action_background = 2131165601;
        public static int notification_bg = 2131165602;
        public static int notification_bg_low = 2131165603;
        public static int notification_bg_low_normal = 2131165604;
        public static int notification_bg_low_pressed = 2131165605;
        public static int notification_bg_normal = 2131165606;
        public static int notification_bg_normal_pressed = 2131165607;
        public static int notification_icon_background = 2131165608;
        public static int notification_template_icon_bg = 2131165610;
        public static int notification_template_icon_low_bg = 2131165611;
        public static int notification_tile_bg = 2131165612;
        public static int notify_panel_notification_icon_bg = 2131165613;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_container = 2131296304;
        public static int action_divider = 2131296306;
        public static int action_image = 2131296307;
        public static int action_text = 2131296314;
        public static int actions = 2131296315;
        public static int async = 2131296354;
        public static int blocking = 2131296362;
        public static int chronometer = 2131296379;
        public static int forever = 2131296424;
        public static int icon = 2131296473;
        public static int icon_group = 2131296474;
        public static int info = 2131296483;
        public static int italic = 2131296495;
        public static int line1 = 2131296502;
        public static int line3 = 2131296503;
        public static int normal = 2131296711;
        public static int notification_background = 2131296712;
        public static int notification_main_column = 2131296713;
        public static int notification_main_column_container = 2131296714;
        public static int right_icon = 2131296734;
        public static int right_side = 2131296735;
        public static int tag_transition_group = 2131296782;
        public static int tag_unhandled_key_event_manager = 2131296783;
        public static int tag_unhandled_key_listeners = 2131296784;
        public static int text = 2131296786;
        public static int text2 = 2131296787;
        public static int time = 2131296791;
        public static int title = 2131296792;

        private id() {
        }
    }

    public static final class integer {
        public static int status_bar_notification_info_maxnum = 2131361799;

        private integer() {
        }
    }

    public static final class layout {
        public static int notification_action = 2131492995;
        public static int notification_action_tombstone = 2131492996;
        public static int notification_template_custom_big = 2131493003;
        public static int notification_template_icon_group = 2131493004;
        public static int notification_template_part_chronometer = 2131493008;
        public static int notification_template_part_time = 2131493009;

        private layout() {
        }
    }

    public static final class string {
        public static int status_bar_notification_info_overflow = 2131755238;

        private string() {
        }
    }

    public static final class style {
        public static int TextAppearance_Compat_Notification = 2131820804;
        public static int TextAppearance_Compat_Notification_Info = 2131820805;
        public static int TextAppearance_Compat_Notification_Line2 = 2131820807;
        public static int TextAppearance_Compat_Notification_Time = 2131820810;
        public static int TextAppearance_Compat_Notification_Title = 2131820812;
        public static int Widget_Compat_NotificationActionContainer = 2131820923;
        public static int Widget_Compat_NotificationActionText = 2131820924;

        private style() {
        }
    }

    public static final class styleable {
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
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
        public static int FontFamily_fontProviderFallbackQuery = 2;
        public static int FontFamily_fontProviderFetchStrategy = 3;
        public static int FontFamily_fontProviderFetchTimeout = 4;
        public static int FontFamily_fontProviderPackage = 5;
        public static int FontFamily_fontProviderQuery = 6;
        public static int FontFamily_fontProviderSystemFontFamily = 7;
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
        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903082, 2130903233};
        public static int[] FontFamily = {2130903204, 2130903205, 2130903206, 2130903207, 2130903208, 2130903209, 2130903210, 2130903211};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903202, 2130903212, 2130903213, 2130903214, 2130903375};
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int[] GradientColorItem = {16843173, 16844052};

        private styleable() {
        }
    }
}
