package com.brinedor.commonlib;

public final class R {
    
    public static final class attr {
        public static final int dividerWidth = 2130772152;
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
