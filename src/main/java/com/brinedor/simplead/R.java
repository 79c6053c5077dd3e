package com.brinedor.simplead;

public final class R {
    
    public static final class attr {
        public static final int dividerWidth = 2130772152;
    }
    
    public static final class drawable {
        public static final int dot = 2130837814;
        public static final int view_roundbackground = 2130837929;
    }
    
    public static final class id {
        public static final int ad_divider_line = 2131558673;
        public static final int adbody_parent = 2131558667;
        public static final int clickRounder = 2131558670;
        public static final int click_frame = 2131558669;
        public static final int icon_bg = 2131558662;
        public static final int icon_frame = 2131558660;
        public static final int icon_roundbg = 2131558661;
        public static final int imageFrame = 2131558657;
        public static final int nativeAdBody = 2131558668;
        public static final int nativeAdCallToAction = 2131558672;
        public static final int nativeAdContainer = 2131558656;
        public static final int nativeAdIcon = 2131558663;
        public static final int nativeAdImage = 2131558658;
        public static final int nativeAdSocialContext = 2131558659;
        public static final int nativeAdTitle = 2131558666;
        public static final int nativeFrameLayout = 2131558655;
        public static final int roungbg = 2131558671;
        public static final int text_frame = 2131558664;
        public static final int title_parent = 2131558665;
    }
    
    public static final class layout {
        public static final int native_ad_view = 2130968650;
    }
    
    public static final class string {
        public static final int app_name = 2131230785;
        public static final int no_network_connection_toast = 2131230985;
    }
    
    public static final class style {
        public static final int AppBaseTheme = 2131361803;
        public static final int AppTheme = 2131361952;
    }
    
    public static final class styleable {
        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130772152};
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
    }
}
