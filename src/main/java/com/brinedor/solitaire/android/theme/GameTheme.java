/*
 * Plain data holder for a theme with three ways in: static factories for built-in, online and
 * custom themes, from(Cursor) for a stored row, and from(JSONObject) for server or plugin data.
 * toContentValues is the way out to the database and uses the same column names as from(Cursor).
 * The store type travels as an int through the Type enum. Equality and hash go by themeId alone.
 */
package com.brinedor.solitaire.android.theme;

import android.content.ContentValues;
import android.database.Cursor;

import org.json.JSONObject;

/**
 * One theme: the card face, back and table ids the game draws with, where its textures are kept
 * and what unlocks it. Stored in tbl_game_theme; the server list and the plugins send it in the
 * JSON form that from(JSONObject) reads (the same names as the columns).
 */
public class GameTheme {

    public enum Type {
        /**
         * Each type is stored as its own int, not its ordinal, so reordering the constants leaves
         * stored rows readable, while changing a number would misread them.
         */
        asset(0), local(1), update(2), external(3), online(4), custom(5);

        private final int value;

        Type(int value) {
            this.value = value;
        }

        public int toIntValue() {
            return value;
        }

        public static Type fromIntValue(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            // An int that matches no type, for example 9, is read as online.
            return online;
        }
    }

    /**
     * What a locked theme needs: medals, diamonds, crowns or cups, else "count,kind" in extend,
     * where kind 1 is a number of games played and 0 a top score.
     */
    public static class UnlockCondition {
        public int medalCount = 0;
        public int diamondCount = 0;
        public int crownCount = 0;
        public int cupCount = 0;
        public String extend = "";

        public int getPlayCount() {
            // Example: extend "5,1" gives 5 games to play; "5,0" (a score) or "5" gives 0, and a
            // null extend, which a database row can give, also gives 0.
            String[] parts = extend == null ? new String[0] : extend.split(",");
            if (parts.length > 1 && "1".equals(parts[1].trim())) {
                // A first part that isn't a number, as in "x,1", makes parseInt throw
                // NumberFormatException to the caller.
                return Integer.parseInt(parts[0].trim());
            }
            return 0;
        }
    }

    private int themeId = 0;
    private String themeName = "";
    private int themeOrder = 0;
    private int cardFaceID = 0;
    private int cardBackID = 0;
    private int cardTableID = 0;
    private Type storeType = Type.asset;
    private boolean isLocked = false;
    /**
     * Never null: the factories replace it only with a non-null condition, and the two from
     * methods fill this instance in place.
     */
    private UnlockCondition unlockCondition = new UnlockCondition();
    private String preview = "";
    private String previewLand = "";
    private String previewUrl = "";
    private String previewLandUrl = "";
    private String downloadUrl = "";
    private int versionCode = 0;

    public static GameTheme makeCustomGameTheme(int cardFaceID, int cardBackID, int cardTableID) {
        GameTheme theme = new GameTheme();
        // The custom theme always has id -1, so by equals it is one theme whatever its card ids.
        theme.themeId = -1;
        theme.themeName = "Custom";
        theme.storeType = Type.custom;
        theme.setCardIDs(cardFaceID, cardBackID, cardTableID);
        return theme;
    }

    public static GameTheme makeInnerGameTheme(int order, int themeId, String name, int cardFaceID, int cardBackID,
            int cardTableID, String preview, String previewLand, boolean isLocked, UnlockCondition condition) {
        // Built-in themes keep local preview paths and no URLs; versionCode stays 0.
        GameTheme theme = make(order, themeId, name, cardFaceID, cardBackID, cardTableID, isLocked, condition);
        theme.storeType = Type.asset;
        theme.preview = preview;
        theme.previewLand = previewLand;
        return theme;
    }

    public static GameTheme makeInnerOnlineGameTheme(int order, int themeId, String name, int cardFaceID,
            int cardBackID, int cardTableID, String previewUrl, String previewLandUrl, String downloadUrl,
            boolean isLocked, UnlockCondition condition) {
        // Online built-ins keep URLs instead of preview paths, so getPreview gives the field
        // defaults for them.
        GameTheme theme = make(order, themeId, name, cardFaceID, cardBackID, cardTableID, isLocked, condition);
        theme.storeType = Type.online;
        theme.previewUrl = previewUrl;
        theme.previewLandUrl = previewLandUrl;
        theme.downloadUrl = downloadUrl;
        return theme;
    }

    private static GameTheme make(int order, int themeId, String name, int cardFaceID, int cardBackID,
            int cardTableID, boolean isLocked, UnlockCondition condition) {
        GameTheme theme = new GameTheme();
        theme.themeOrder = order;
        theme.themeId = themeId;
        theme.themeName = name;
        theme.setCardIDs(cardFaceID, cardBackID, cardTableID);
        theme.isLocked = isLocked;
        // A null condition keeps the default, with all counts 0; a passed condition is kept by
        // reference, so later changes to it show here.
        if (condition != null) {
            theme.unlockCondition = condition;
        }
        return theme;
    }

    public static GameTheme from(Cursor cursor) {
        GameTheme theme = new GameTheme();
        // The cursor must be on a row and hold every column named here, as getColumnIndex gives -1
        // for a missing one.
        theme.themeId = cursor.getInt(cursor.getColumnIndex("themeId"));
        theme.themeName = cursor.getString(cursor.getColumnIndex("themeName"));
        theme.themeOrder = cursor.getInt(cursor.getColumnIndex("themeOrder"));
        theme.cardFaceID = cursor.getInt(cursor.getColumnIndex("cardFaceId"));
        theme.cardBackID = cursor.getInt(cursor.getColumnIndex("cardBackId"));
        theme.cardTableID = cursor.getInt(cursor.getColumnIndex("cardTableId"));
        theme.storeType = Type.fromIntValue(cursor.getInt(cursor.getColumnIndex("storeType")));
        // Stored as 1 or 0 by toContentValues; any non-zero value reads as locked.
        theme.isLocked = cursor.getInt(cursor.getColumnIndex("isLocked")) != 0;
        theme.unlockCondition.medalCount = cursor.getInt(cursor.getColumnIndex("medalCount"));
        theme.unlockCondition.diamondCount = cursor.getInt(cursor.getColumnIndex("diamondCount"));
        theme.unlockCondition.crownCount = cursor.getInt(cursor.getColumnIndex("crownCount"));
        theme.unlockCondition.cupCount = cursor.getInt(cursor.getColumnIndex("cupCount"));
        // getString gives null for a NULL column, so extend can be null here, which getPlayCount
        // allows for.
        theme.unlockCondition.extend = cursor.getString(cursor.getColumnIndex("extend"));
        theme.preview = cursor.getString(cursor.getColumnIndex("preview"));
        theme.previewLand = cursor.getString(cursor.getColumnIndex("previewLand"));
        theme.previewUrl = cursor.getString(cursor.getColumnIndex("previewUrl"));
        theme.previewLandUrl = cursor.getString(cursor.getColumnIndex("previewLandUrl"));
        theme.downloadUrl = cursor.getString(cursor.getColumnIndex("downloadUrl"));
        theme.versionCode = cursor.getInt(cursor.getColumnIndex("versionCode"));
        return theme;
    }

    /**
     * Reads the JSON form. It holds no store type: a theme from the server is online (to download).
     */
    public static GameTheme from(JSONObject json) {
        // optInt, optString and optBoolean give defaults for missing keys, so a sparse object
        // still makes a theme, with id 0 when themeId is absent.
        GameTheme theme = new GameTheme();
        theme.themeId = json.optInt("themeId");
        theme.themeName = json.optString("themeName");
        theme.themeOrder = json.optInt("themeOrder");
        theme.setCardIDs(json.optInt("cardFaceId"), json.optInt("cardBackId"), json.optInt("cardTableId"));
        // Any storeType key in the JSON is ignored; setStoreType is the way to change the type
        // afterwards.
        theme.storeType = Type.online;
        theme.isLocked = json.optBoolean("isLocked");
        theme.unlockCondition.medalCount = json.optInt("medalCount");
        theme.unlockCondition.diamondCount = json.optInt("diamondCount");
        theme.unlockCondition.crownCount = json.optInt("crownCount");
        theme.unlockCondition.cupCount = json.optInt("cupCount");
        theme.unlockCondition.extend = json.optString("extend");
        // Only the URL forms of the previews come from JSON; preview and previewLand keep their
        // defaults.
        theme.previewUrl = json.optString("previewUrl");
        theme.previewLandUrl = json.optString("previewLandUrl");
        theme.downloadUrl = json.optString("downloadUrl");
        theme.versionCode = json.optInt("versionCode");
        return theme;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("themeId", themeId);
        values.put("themeName", themeName);
        values.put("themeOrder", themeOrder);
        values.put("cardFaceId", cardFaceID);
        values.put("cardBackId", cardBackID);
        values.put("cardTableId", cardTableID);
        // The enum goes in as its int, which from(Cursor) maps back through fromIntValue.
        values.put("storeType", storeType.toIntValue());
        // SQLite has no boolean type, so locked is stored as 1 or 0.
        values.put("isLocked", isLocked ? 1 : 0);
        values.put("medalCount", unlockCondition.medalCount);
        values.put("diamondCount", unlockCondition.diamondCount);
        values.put("crownCount", unlockCondition.crownCount);
        values.put("cupCount", unlockCondition.cupCount);
        values.put("extend", unlockCondition.extend);
        values.put("preview", preview);
        values.put("previewLand", previewLand);
        values.put("previewUrl", previewUrl);
        values.put("previewLandUrl", previewLandUrl);
        values.put("downloadUrl", downloadUrl);
        values.put("versionCode", versionCode);
        return values;
    }

    /**
     * Sets all three ids together; CustomGameThemeActivity passes every id, changed or not.
     */
    public void setCardIDs(int cardFaceID, int cardBackID, int cardTableID) {
        this.cardFaceID = cardFaceID;
        this.cardBackID = cardBackID;
        this.cardTableID = cardTableID;
    }

    /**
     * Changes only this object; the stored row stays locked until the theme is written back.
     */
    public void unlocked() {
        this.isLocked = false;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public int getThemeId() {
        return themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeOrder(int themeOrder) {
        this.themeOrder = themeOrder;
    }

    public int getCardFaceID() {
        return cardFaceID;
    }

    public int getCardBackID() {
        return cardBackID;
    }

    public int getCardTableID() {
        return cardTableID;
    }

    public Type getStoreType() {
        return storeType;
    }

    public void setStoreType(Type storeType) {
        this.storeType = storeType;
    }

    public UnlockCondition getUnlockCondition() {
        return unlockCondition;
    }

    /**
     * Picks the landscape or portrait asset path; getPreviewUrl does the same for the URLs.
     */
    public String getPreview(boolean isLandscape) {
        return isLandscape ? previewLand : preview;
    }

    public String getPreviewUrl(boolean isLandscape) {
        return isLandscape ? previewLandUrl : previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean equals(Object o) {
        // Only themeId is compared, so an updated copy of a theme equals the old one, and a set or
        // map of themes holds one entry per id.
        return o instanceof GameTheme && ((GameTheme) o).themeId == themeId;
    }

    @Override
    public int hashCode() {
        // Matches equals, which uses themeId alone, so equal themes hash alike.
        return themeId;
    }
}
