/*
 * Sends the APPLY_THEME_PLUGIN broadcast carrying a package name and plugin JSON, then checks what
 * the app does with it. A fake installed package, whose source file is a zip holding an assets/res
 * entry, stands behind the broadcast. The first broadcast stores the plugin version, records theme
 * 500 as external, copies the asset into files/res, applies the theme and starts AndroidLauncher.
 * A second broadcast with the same version changes nothing and copies nothing. A higher version
 * replaces the theme and copies the asset again.
 */
package com.brinedor.solitaire.android.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.AndroidLauncher;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemePluginTest extends GameTestBase {
    private static final String PLUGIN = "com.example.themeplugin";

    /**
     * The plugin data is a one-element array giving face 7, back 5 and table 10; idling 400 ms
     * lets delayed work on the main looper run before the caller asserts.
     */
    private static void sendPlugin(Application app, int version, String name) {
        app.sendBroadcast(new Intent("com.brinedor.solitaire.action.APPLY_THEME_PLUGIN")
                .putExtra("packageName", PLUGIN)
                .putExtra("plugin_data", "[{package:'" + PLUGIN + "',version:" + version + ",theme:{themeId:500,"
                        + "themeName:'" + name + "',cardFaceId:7,cardBackId:5,cardTableId:10}}]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void pluginBroadcastStoresCopiesAndAppliesItsThemeOnlyWhenNewer() throws Exception {
        launch();
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "plugin.apk");
        // The source file only needs to be a zip; the copied path is the entry path without its
        // assets/ prefix.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/res/card_back/150preview.png"));
            zip.write(new byte[]{1, 2, 3});
        }
        PackageInfo info = new PackageInfo();
        info.packageName = PLUGIN;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLUGIN;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        // The package is registered so the plugin's source file can be found through the package
        // manager by its name.
        shadowOf(app.getPackageManager()).installPackage(info);
        File copied = new File(app.getFilesDir(), "res/card_back/150preview.png");

        sendPlugin(app, 2, "Plugged");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AndroidLauncher.class.getName(), started.getComponent().getClassName());
        assertEquals(2, ThemePluginManager.getInstance().findThemePlugin(PLUGIN).getVersion());
        GameTheme theme = GameThemeManager.getInstance().findGameTheme(500);
        assertEquals("Plugged", theme.getThemeName());
        assertEquals(GameTheme.Type.external, theme.getStoreType());
        assertTrue(copied.exists());
        assertEquals(500, GameThemeManager.getInstance().getNowGameTheme().getThemeId());
        // Applying the theme sends the same g_changeTheme string the theme screen sends, built
        // from the plugin's ids.
        assertTrue(jsCalls().contains(ThemeScreenTest.changeTheme(7, 5, 10)));

        // The copy is deleted so the check after the same-version broadcast shows whether it
        // copied again.
        copied.delete();
        sendPlugin(app, 2, "Same");
        assertEquals("Plugged", GameThemeManager.getInstance().findGameTheme(500).getThemeName());
        assertFalse(copied.exists());

        // Version 3 is newer than the stored 2, so the name changes and the asset is copied anew.
        sendPlugin(app, 3, "Newer");
        assertEquals("Newer", GameThemeManager.getInstance().findGameTheme(500).getThemeName());
        assertTrue(copied.exists());
    }
}
