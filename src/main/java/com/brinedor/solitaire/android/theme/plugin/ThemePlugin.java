/*
 * Moves a plugin's theme between the apk's JSON, a tbl_theme_plugin row and the ContentValues that
 * write such a row. From JSON it builds the theme itself, but from a row it reads only the theme
 * id and fetches the theme from GameThemeManager, so that theme must already be known there.
 */
package com.brinedor.solitaire.android.theme.plugin;

import android.content.ContentValues;
import android.database.Cursor;

import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A theme that a plugin apk brings: {"package": apk package, "version": n, "theme": GameTheme's JSON}.
 * Stored in tbl_theme_plugin by package, with the id of its theme in tbl_game_theme.
 */
public class ThemePlugin {
    private String pluginApkPackage;
    private int version;
    private GameTheme gameTheme;

    public static ThemePlugin from(JSONObject json) throws JSONException {
        ThemePlugin plugin = new ThemePlugin();
        plugin.pluginApkPackage = json.getString("package");
        plugin.version = json.getInt("version");
        plugin.gameTheme = GameTheme.from(json.getJSONObject("theme"));
        // The plugin's textures are copied out of its apk, so its theme is usable as it comes.
        plugin.gameTheme.setStoreType(GameTheme.Type.external);
        return plugin;
    }

    /**
     * Columns are found by name, and getColumnIndex gives -1 for a missing column, so the cursor
     * must select package, version and themeId.
     */
    public static ThemePlugin from(Cursor cursor) {
        ThemePlugin plugin = new ThemePlugin();
        plugin.pluginApkPackage = cursor.getString(cursor.getColumnIndex("package"));
        plugin.version = cursor.getInt(cursor.getColumnIndex("version"));
        // The theme comes from GameThemeManager's current state rather than from this row, so its
        // fields are whatever the manager holds for that id.
        plugin.gameTheme = GameThemeManager.getInstance().findGameTheme(cursor.getInt(cursor.getColumnIndex("themeId")));
        return plugin;
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("package", pluginApkPackage);
        values.put("version", version);
        // Only the theme's id is written, so gameTheme must be non-null; the theme's own fields
        // live in tbl_game_theme.
        values.put("themeId", gameTheme.getThemeId());
        return values;
    }

    public String getPluginApkPackage() {
        return pluginApkPackage;
    }

    public int getVersion() {
        return version;
    }

    public GameTheme getGameTheme() {
        return gameTheme;
    }
}
