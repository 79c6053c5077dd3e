package com.brinedor.solitaire.android;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.fgames.spider.solitairepro";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "solitairecocos";
    public static final String ADMOB_INTER_ONE_HOME = "YOUR_ADMOB_INTER_ONE_HOME_ID";
    public static final String ADMOB_INTER_ONE_END = "YOUR_ADMOB_INTER_ONE_END_ID";
    public static final String ADMOB_INTER_TWO_HOME = "YOUR_ADMOB_INTER_TWO_HOME_ID";
    public static final String ADMOB_INTER_TWO_END = "YOUR_ADMOB_INTER_TWO_END_ID";
    public static final String BLEND_FACEBOOK_ONE_HOME_AD = "YOUR_FACEBOOK_ONE_HOME_PLACEMENT_ID";
    public static final String BLEND_FACEBOOK_TWO_HOME_AD = "YOUR_FACEBOOK_TWO_HOME_PLACEMENT_ID";
    public static final String BLEND_FACEBOOK_ONE_END_HOME_AD = "YOUR_FACEBOOK_ONE_END_HOME_PLACEMENT_ID";
    public static final String APP_AD_URL_SOLITAIRE = "market://details/?id=com.brinedor.solitaire";
    public static final String BANNERA_HOME_AD = "YOUR_ADMOB_BANNER_HOME_ID";
    public static final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
    public static final String CHARTBOOST_SIGNATURE = "YOUR_CHARTBOOST_SIGNATURE";
    public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
    public static final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    public static final String PAUSE_FB = "YOUR_FACEBOOK_PAUSE_PLACEMENT_ID";
    public static final String NATIVB_ONE_HOME_AD = "YOUR_NATIVB_ONE_HOME_AD_ID";
    public static final String NATIVB_END_ONE_HOME_AD = "YOUR_NATIVB_END_ONE_HOME_AD_ID";
    public static final String PAUSE_NATIVB = "YOUR_PAUSE_NATIVB_ID";
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    public static final boolean APP_PAY_ENABLE = false;
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 9;
    public static final String VERSION_NAME = "1.0.8";
}
