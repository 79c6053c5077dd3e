/*
 * Stores theme plugins in the tbl_theme_plugin table, keyed by package name, and switches the
 * app's current theme. It is a singleton, and init must run first, because context and dbHelper
 * stay null until then. saveThemePlugin looks the package up with findThemePlugin and then either
 * inserts the plugin or updates it. Both write paths first save the plugin's game theme through
 * gameThemeManager and then write the plugin row, all under DBHelper.Locker. applyPlugin stores
 * the theme id as current and sends a broadcast.
 */
package com.brinedor.solitaire.android.theme.plugin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.datastore.DBHelper;

public class ThemePluginManager {

	private static ThemePluginManager instance = null;
	private Context context;

	private DBHelper dbHelper;
	private GameThemeManager gameThemeManager;

	/**
	 * The instance is created lazily without synchronization, so the first call should come from a
	 * single thread.
	 */
	public static ThemePluginManager getInstance() {
		if (instance == null) {
			instance = new ThemePluginManager();
		}
		return instance;
	}

	private ThemePluginManager() {
		gameThemeManager = GameThemeManager.getInstance();
	}

	/**
	 * Must run before any database method or applyPlugin; the same context is also handed to
	 * GameThemeManager.
	 */
	public void init(Context context) {
		this.context = context;
		dbHelper = DBHelper.getInstance(context);
		gameThemeManager.init(context);
	}


	/**
	 * Returns false for a null plugin or one without a game theme, and otherwise the result of
	 * saveThemePlugin, which is also false when an equal or newer version is already stored.
	 */
	public boolean addPlugin(ThemePlugin plugin) {
        return plugin != null && plugin.getGameTheme() != null && saveThemePlugin(plugin);
	}

	public void applyPlugin(ThemePlugin themePlugin) {
		if (themePlugin == null || themePlugin.getGameTheme() == null) {
			return;
		}

		gameThemeManager.saveCurrentGameThemeId(themePlugin.getGameTheme().getThemeId());
		// The action is the app package name plus ".theme_change_update", so for a package
		// "com.example.app" it is "com.example.app.theme_change_update".
		Intent intent = new Intent(context.getPackageName() + ".theme_change_update");
		context.sendBroadcast(intent);
	}

	private boolean insertThemePlugin(ThemePlugin p) {
		boolean isSuccess = false;
        if (p != null && p.getGameTheme() != null) {
			synchronized (DBHelper.Locker) {
                // The theme record is written before the plugin row and stays written even if the
                // insert then fails.
                gameThemeManager.saveGameThemeRecord(p.getGameTheme());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				long id = db.insert("tbl_theme_plugin", null, p.toContentValues());
				// SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
				// success.
				if (id > 0) {
					isSuccess = true;
				}
			}
        }
		return isSuccess;
	}

	/**
	 * Removes every row with this package and returns false for null or empty input or when no row
	 * matched; the game theme record is left untouched.
	 */
	public boolean deleteThemePlugin(String pluginPackage) {
		boolean isSuccess = false;
		if (!TextUtils.isEmpty(pluginPackage)) {
			synchronized (DBHelper.Locker) {
				String whereClause = "package=?";
				String[] whereArgs = new String[] { pluginPackage };
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				int rowsAffected = db.delete("tbl_theme_plugin", whereClause, whereArgs);
				if (rowsAffected > 0) {
					isSuccess = true;
				}
			}
		}
		return isSuccess;
	}


	private boolean updateThemePlugin(ThemePlugin p) {
		boolean isSuccess = false;
        if (p != null && p.getGameTheme() != null) {
			synchronized (DBHelper.Locker) {
				String whereClause = "package=?";
				// Rows are matched on the package column, so the stored package must equal
				// getPluginApkPackage for the update to hit a row.
				String[] whereArgs = new String[]{p.getPluginApkPackage()};
                gameThemeManager.saveGameThemeRecord(p.getGameTheme());
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				int rowsAffected = db.update("tbl_theme_plugin", p.toContentValues(), whereClause, whereArgs);
				if (rowsAffected > 0) {
					isSuccess = true;
				}
			}
        }
		return isSuccess;
	}

	public ThemePlugin findThemePlugin(String pluginPackage) {
		ThemePlugin p = null;
		synchronized (DBHelper.Locker) {
			String selection = "package=?";
			String args[] = new String[] { pluginPackage };
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor c = db.query("tbl_theme_plugin", null, selection, args, null, null, null);
			if (c != null) {
				// Only the first matching row is read, and the cursor is closed whether or not a
				// row was found.
				if (c.moveToNext()) {
					p = ThemePlugin.from(c);
				}
				c.close();
			}
		}
		return p;
	}

	/**
	 * Inserts the plugin if it is not stored yet, otherwise updates it when the
	 * given version is newer than the stored one.
	 */
    public boolean saveThemePlugin(ThemePlugin p) {
        boolean isSuccess = false;
        if (p != null) {
            ThemePlugin storedPlugin = findThemePlugin(p.getPluginApkPackage());
            if (storedPlugin == null) {
				isSuccess = insertThemePlugin(p);
            } else {
                // For example, stored version 3 with a given version 4 leads to an update, while a
                // given version of 3 or lower changes nothing and returns false.
                if (storedPlugin.getVersion() < p.getVersion()) {
					isSuccess = updateThemePlugin(p);
                }
            }
        }
        return isSuccess;
    }

	public void requestPlugins() {

	}
}
