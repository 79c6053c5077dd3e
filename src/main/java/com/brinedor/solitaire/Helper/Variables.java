/*
 * Static constants and mutable static flags shared across the game. They include orientation
 * codes, game-state and result codes, achievement kinds, and string keys for passing extras. The
 * orientation values 0 to 2 match the ints that CocosAssetManager stores, where a stored 0 is
 * turned into 1. Non-final fields are shared by the whole process and are not saved, so they reset
 * when the process restarts.
 */
package com.brinedor.solitaire.Helper;

public class Variables {
    public static boolean USES_GOOGLE_PLAY = false;
    
    public static final int CHANGE_ORIENTATION_TO_SENSOR = 0;
    public static final int CHANGE_ORIENTATION_TO_PORTRAIT = 1;
    public static final int CHANGE_ORIENTATION_TO_LANDSCAPE = 2;
    /**
     * Mutable at runtime; its value here is only the starting setting.
     */
    public static int SHOW_AD_AFTER_EVERY_X_LEVEL = 1;

    public static final int GAME_OVER_ANIMATION = 3;
    public static final int GAME_SHOW_MENU = 4;
    public static final int GAME_START = 5;

    public static boolean IS_LOGGED_IN = false;

    public static final int CACHE_AD = 123;

    public static final int RESULT_TO_NORMAL_GAME = 11;
    public static final int SHOW_AD = 12;
    public static final int RESULT_TO_CHALLENGE_AGAIN = 13;
    public static final int RESULT_NO_CHANGE = 14;

    public static final String DATA_SECRET = "DATA_SECRET_PLACEHOLDER";// 这里写定你自己的解密密钥
    /**
     * Process-wide counter, starting at 0 each time the class loads.
     */
    public static int GAME_COUNTER = 0;

    public static final int ACHIEVEMENT_KIND_MEDAL = 1;
    public static final int ACHIEVEMENT_KIND_DIAMOND = 2;
    public static final int ACHIEVEMENT_KIND_CROWN = 3;
    public static final int ACHIEVEMENT_KIND_CUP = 4;

    /**
     * Key names for extra values; sender and receiver must use the same string.
     */
    public static final String EXTRA_ACHIEVEMENT_KIND = "achievementKind";
    public static final String EXTRA_DEFEAT_RATE = "DefeatRate";
    public static final String EXTRA_RANK_DATE = "rankDate";
    public static final String EXTRA_TASK_DATE = "taskDate";

    public static final String EXTRA_IS_THREE = "isThree";
    public static final String EXTRA_CAN_QUIT = "canQuit";

}
