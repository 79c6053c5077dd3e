/*
 * Persists solitaire game settings, such as suit count, orientation, card and table art IDs, and
 * display and sound toggles, through PreferencesUtils, keyed by fixed string names. The
 * constructor reads every setting once through the getters into public fields. Each setter writes
 * only to preferences and does not touch those fields, so a value set later shows up in the fields
 * only when a new instance is built. Each setter and its getter must use the same key string, or
 * saved values will not be read back.
 */
package com.brinedor.solitaire.Helper;

import android.content.Context;

public class CocosAssetManager {
    private PreferencesUtils prefs;
    public static final String TAG = "CocosAssetManager";

    /**
     * These initial values are overwritten in the constructor by values from preferences, so the
     * getters' defaults are what a fresh install actually sees.
     */
    public int SUIT_NUM = 1;
    public int ORIENTATION = 0;
    public int orientation_new = 0;
    public int TABLE_CLOTH_ID = 10;
    public int FACE_CARD_ID = 1;
    public int BACK_CARD_ID = 0;
    public boolean SOUND_ENABLED = true;
    public boolean BG_MUSIC = true;
    public boolean ALL_WINNING = true;
    public boolean SHOW_SCORE = true;
    public boolean SHOW_TIME = true;
    public boolean SHOW_MOVES = true;
    public boolean UNRESTRICTED = false;
    public boolean AUTO_HINTS = true;
    public boolean LEFT_HAND_MODE = false;
    private boolean hasFinishedLoading;

    private Context mContext;

    /**
     * mContext must be assigned before any getter runs, because every getter passes it to
     * PreferencesUtils.
     */
    public CocosAssetManager(Context context) {
        mContext = context;
        SUIT_NUM = getSuitNum();
        ORIENTATION = getOrientation();
        // A stored orientation of 0 becomes 1 here, and any other value is copied. For example,
        // stored 0 gives orientation_new 1, and stored 2 gives 2. ORIENTATION itself keeps the raw
        // stored value.
        if (ORIENTATION == 0) {
            orientation_new = 1;
        } else {
            orientation_new = ORIENTATION;
        }
        FACE_CARD_ID = getFaceCardID();
        BACK_CARD_ID = getBackCardID();
        TABLE_CLOTH_ID = getBackgroundID();
        SOUND_ENABLED = soundEnabled();
        BG_MUSIC = bgMusicEnabled();
        ALL_WINNING = allWinning();
        SHOW_SCORE = showScore();
        SHOW_TIME = showTime();
        SHOW_MOVES = showMoves();
        UNRESTRICTED = getUnrestricted();
        AUTO_HINTS = autoHints();
        LEFT_HAND_MODE = getLeftHandMode();
    }

    /**
     * Writes to preferences only; SUIT_NUM on this instance keeps its constructor-time value.
     */
    public void setSuitNum (int value) {
        PreferencesUtils.putInt(mContext, "SUIT_NUM", value);
    }

    /**
     * The raw value is stored; the 0-to-1 mapping into orientation_new happens only in the
     * constructor.
     */
    public void setOrientation (int value) {
        PreferencesUtils.putInt(mContext, "ORIENTATION", value);
    }

    public void setFaceCardID (int value) {
        PreferencesUtils.putInt(mContext, "FACE_CARD_ID", value);
    }

    public void setBackCardID (int value) {
        PreferencesUtils.putInt(mContext, "BACK_CARD_ID", value);
    }

    public void setBackgroundID (int value) {
        PreferencesUtils.putInt(mContext, "BACKGROUND_ID", value);
    }

    public void setSoundEnabled (boolean value) {
        PreferencesUtils.putBoolean(mContext, "SOUND_ENABLED", value);
    }

    public void setBgMusic (boolean value) {
        PreferencesUtils.putBoolean(mContext, "BG_MUSIC", value);
    }

    public void setAllWinning (boolean value) {
        PreferencesUtils.putBoolean(mContext, "ALL_WINNING", value);
    }

    public void setShowScore (boolean value) {
        PreferencesUtils.putBoolean(mContext, "SHOW_SCORE", value);
    }

    public void setShowTime (boolean value) {
        PreferencesUtils.putBoolean(mContext, "SHOW_TIME", value);
    }

    public void setShowMoves (boolean value) {
        PreferencesUtils.putBoolean(mContext, "SHOW_MOVES", value);
    }

    public void setUnrestricted (boolean value) {
        PreferencesUtils.putBoolean(mContext, "UNRESTRICTED", value);
    }

    public void setAutoHints (boolean value) {
        PreferencesUtils.putBoolean(mContext, "AUTO_HINTS", value);
    }

    public void setLeftHandMode(boolean leftHandMode) {
        PreferencesUtils.putBoolean(mContext, "LEFT_HAND_MODE", leftHandMode);
    }

    /**
     * With no stored value this returns 1, the same as the field's initial value.
     */
    public int getSuitNum() {
        return PreferencesUtils.getInt(mContext, "SUIT_NUM", 1);
    }

    /**
     * A missing key yields 0, which the constructor then maps to orientation_new 1.
     */
    public int getOrientation() {
        return PreferencesUtils.getInt(mContext, "ORIENTATION", 0);
    }

    public int getFaceCardID() {
        return PreferencesUtils.getInt(mContext, "FACE_CARD_ID", 1);
    }

    public int getBackCardID() {
        return PreferencesUtils.getInt(mContext, "BACK_CARD_ID", 0);
    }

    /**
     * Note that the key is BACKGROUND_ID, while the field it fills is TABLE_CLOTH_ID; the default
     * is 10.
     */
    public int getBackgroundID() {
        return PreferencesUtils.getInt(mContext, "BACKGROUND_ID", 10);
    }

    public boolean soundEnabled() {
        return PreferencesUtils.getBoolean(mContext, "SOUND_ENABLED", true);
    }

    public boolean bgMusicEnabled() {
        return PreferencesUtils.getBoolean(mContext, "BG_MUSIC", true);
    }

    public boolean allWinning() {
        return PreferencesUtils.getBoolean(mContext, "ALL_WINNING", true);
    }

    public boolean showScore() {
        return PreferencesUtils.getBoolean(mContext, "SHOW_SCORE", true);
    }

    public boolean showTime() {
        return PreferencesUtils.getBoolean(mContext, "SHOW_TIME", true);
    }

    public boolean showMoves() {
        return PreferencesUtils.getBoolean(mContext, "SHOW_MOVES", true);
    }

    public boolean getUnrestricted() {
        return PreferencesUtils.getBoolean(mContext, "UNRESTRICTED", true);
    }

    public boolean autoHints() {
        return PreferencesUtils.getBoolean(mContext, "AUTO_HINTS", true);
    }

    /**
     * This is the only boolean getter whose default is false.
     */
    public boolean getLeftHandMode() {
        return PreferencesUtils.getBoolean(mContext, "LEFT_HAND_MODE", false);
    }

    /**
     * Returns the private flag as it stands; nothing in this class assigns it, so it stays at its
     * initial value false.
     */
    public boolean hasFinishedLoading () {
        return hasFinishedLoading;
    }
}
