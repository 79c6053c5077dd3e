package com.brinedor.autowakeup;

public final class R {
    
    public static final class attr {
        public static final int adSize = 2130772001;
        public static final int adSizes = 2130772002;
        public static final int adUnitId = 2130772003;
        public static final int buttonSize = 2130772217;
        public static final int circleCrop = 2130772168;
        public static final int colorScheme = 2130772218;
        public static final int imageAspectRatio = 2130772167;
        public static final int imageAspectRatioAdjust = 2130772166;
        public static final int scopeUris = 2130772219;
    }
    
    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2131493201;
        public static final int common_google_signin_btn_text_dark_default = 2131492934;
        public static final int common_google_signin_btn_text_dark_disabled = 2131492935;
        public static final int common_google_signin_btn_text_dark_focused = 2131492936;
        public static final int common_google_signin_btn_text_dark_pressed = 2131492937;
        public static final int common_google_signin_btn_text_light = 2131493202;
        public static final int common_google_signin_btn_text_light_default = 2131492938;
        public static final int common_google_signin_btn_text_light_disabled = 2131492939;
        public static final int common_google_signin_btn_text_light_focused = 2131492940;
        public static final int common_google_signin_btn_text_light_pressed = 2131492941;
        public static final int common_plus_signin_btn_text_dark = 2131493203;
        public static final int common_plus_signin_btn_text_dark_default = 2131492942;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131492943;
        public static final int common_plus_signin_btn_text_dark_focused = 2131492944;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131492945;
        public static final int common_plus_signin_btn_text_light = 2131493204;
        public static final int common_plus_signin_btn_text_light_default = 2131492946;
        public static final int common_plus_signin_btn_text_light_disabled = 2131492947;
        public static final int common_plus_signin_btn_text_light_focused = 2131492948;
        public static final int common_plus_signin_btn_text_light_pressed = 2131492949;
    }
    
    public static final class drawable {
        public static final int common_full_open_on_phone = 2130837768;
        public static final int common_google_signin_btn_icon_dark = 2130837769;
        public static final int common_google_signin_btn_icon_dark_disabled = 2130837770;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837771;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837772;
        public static final int common_google_signin_btn_icon_dark_pressed = 2130837773;
        public static final int common_google_signin_btn_icon_light = 2130837774;
        public static final int common_google_signin_btn_icon_light_disabled = 2130837775;
        public static final int common_google_signin_btn_icon_light_focused = 2130837776;
        public static final int common_google_signin_btn_icon_light_normal = 2130837777;
        public static final int common_google_signin_btn_icon_light_pressed = 2130837778;
        public static final int common_google_signin_btn_text_dark = 2130837779;
        public static final int common_google_signin_btn_text_dark_disabled = 2130837780;
        public static final int common_google_signin_btn_text_dark_focused = 2130837781;
        public static final int common_google_signin_btn_text_dark_normal = 2130837782;
        public static final int common_google_signin_btn_text_dark_pressed = 2130837783;
        public static final int common_google_signin_btn_text_light = 2130837784;
        public static final int common_google_signin_btn_text_light_disabled = 2130837785;
        public static final int common_google_signin_btn_text_light_focused = 2130837786;
        public static final int common_google_signin_btn_text_light_normal = 2130837787;
        public static final int common_google_signin_btn_text_light_pressed = 2130837788;
        public static final int common_ic_googleplayservices = 2130837789;
        public static final int common_plus_signin_btn_icon_dark = 2130837790;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2130837791;
        public static final int common_plus_signin_btn_icon_dark_focused = 2130837792;
        public static final int common_plus_signin_btn_icon_dark_normal = 2130837793;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2130837794;
        public static final int common_plus_signin_btn_icon_light = 2130837795;
        public static final int common_plus_signin_btn_icon_light_disabled = 2130837796;
        public static final int common_plus_signin_btn_icon_light_focused = 2130837797;
        public static final int common_plus_signin_btn_icon_light_normal = 2130837798;
        public static final int common_plus_signin_btn_icon_light_pressed = 2130837799;
        public static final int common_plus_signin_btn_text_dark = 2130837800;
        public static final int common_plus_signin_btn_text_dark_disabled = 2130837801;
        public static final int common_plus_signin_btn_text_dark_focused = 2130837802;
        public static final int common_plus_signin_btn_text_dark_normal = 2130837803;
        public static final int common_plus_signin_btn_text_dark_pressed = 2130837804;
        public static final int common_plus_signin_btn_text_light = 2130837805;
        public static final int common_plus_signin_btn_text_light_disabled = 2130837806;
        public static final int common_plus_signin_btn_text_light_focused = 2130837807;
        public static final int common_plus_signin_btn_text_light_normal = 2130837808;
        public static final int common_plus_signin_btn_text_light_pressed = 2130837809;
    }
    
    public static final class id {
        public static final int adjust_height = 2131558431;
        public static final int adjust_width = 2131558432;
        public static final int auto = 2131558445;
        public static final int dark = 2131558446;
        public static final int icon_only = 2131558442;
        public static final int light = 2131558447;
        public static final int none = 2131558416;
        public static final int standard = 2131558443;
        public static final int wide = 2131558444;
    }
    
    public static final class integer {
        public static final int google_play_services_version = 2131623939;
    }
    
    public static final class string {
        public static final int accept = 2131230925;
        public static final int app_name = 2131230785;
        public static final int common_google_play_services_enable_button = 2131230757;
        public static final int common_google_play_services_enable_text = 2131230758;
        public static final int common_google_play_services_enable_title = 2131230759;
        public static final int common_google_play_services_install_button = 2131230760;
        public static final int common_google_play_services_install_text_phone = 2131230761;
        public static final int common_google_play_services_install_text_tablet = 2131230762;
        public static final int common_google_play_services_install_title = 2131230763;
        public static final int common_google_play_services_notification_ticker = 2131230764;
        public static final int common_google_play_services_unknown_issue = 2131230765;
        public static final int common_google_play_services_unsupported_text = 2131230766;
        public static final int common_google_play_services_unsupported_title = 2131230767;
        public static final int common_google_play_services_update_button = 2131230768;
        public static final int common_google_play_services_update_text = 2131230769;
        public static final int common_google_play_services_update_title = 2131230770;
        public static final int common_google_play_services_updating_text = 2131230771;
        public static final int common_google_play_services_updating_title = 2131230772;
        public static final int common_google_play_services_wear_update_text = 2131230773;
        public static final int common_open_on_phone = 2131230774;
        public static final int common_signin_button_text = 2131230775;
        public static final int common_signin_button_text_long = 2131230776;
        public static final int create_calendar_message = 2131230957;
        public static final int create_calendar_title = 2131230958;
        public static final int decline = 2131230961;
        public static final int store_picture_message = 2131231000;
        public static final int store_picture_title = 2131231001;
    }
    
    public static final class style {
        public static final int Theme_IAPTheme = 2131362085;
    }
    
    public static final class styleable {
        public static final int[] AdsAttrs = {2130772001, 2130772002, 2130772003};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        public static final int[] LoadingImageView = {2130772166, 2130772167, 2130772168};
        public static final int LoadingImageView_circleCrop = 2;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        public static final int[] SignInButton = {2130772217, 2130772218, 2130772219};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
