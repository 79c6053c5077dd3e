/*
 * Handles a broadcast that delivers theme plugins. It first starts the launcher activity, then
 * parses the "plugin_data" JSON array into ThemePlugin objects and adds each one to
 * ThemePluginManager. If any add returns true, it copies the sending package's "res" asset tree
 * into the app's files directory. It then applies the first plugin in the array. The copy walks
 * asset directories recursively and writes each file to the same relative path under the target
 * directory.
 */
package com.brinedor.solitaire.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.solitaire.android.theme.plugin.ThemePlugin;
import com.brinedor.solitaire.android.theme.plugin.ThemePluginManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginApplyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentNew = new Intent(context, AndroidLauncher.class);
        // NEW_TASK is needed to start an activity from a receiver context.
        intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentNew);

        // The "" + prefix turns a missing extra into the text "null" rather than a null label.
        EventLogUtil.logEvent("应用插件包", "plugin", "" + intent.getStringExtra("packageName"));
        boolean isNeedCopyResources = false;
        String plugin_data = intent.getStringExtra("plugin_data");
        ThemePlugin toApplyThemePlugin = null;
        try {
            // A malformed element ends the loop at that point. Plugins added before it stay added,
            // and the first one may still be copied and applied.
            JSONArray pluginArray = new JSONArray(plugin_data);
            for (int i = 0, len = pluginArray.length(); i < len; i++) {
                ThemePlugin plugin = ThemePlugin.from(pluginArray.getJSONObject(i));
                if (ThemePluginManager.getInstance().addPlugin(plugin)) {
                    isNeedCopyResources = true;
                }
                // The first plugin in the array is applied whether or not addPlugin accepted it.
                if (toApplyThemePlugin == null) {
                    toApplyThemePlugin = plugin;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isNeedCopyResources) {
            String packageName = intent.getStringExtra("packageName");
            // If the sending package is not installed, the context is null and the copy is
            // skipped, but the plugin is still applied.
            Context pluginContext = getPackageNameContext(packageName);
            if (pluginContext != null) {
                // An asset like res/cards/a.png ends up at filesDir/res/cards/a.png.
                copyAssetFiles(pluginContext.getAssets(), GameApplication.getInstance().getFilesDir().getAbsolutePath());
            }
        }
        if (toApplyThemePlugin != null) {
            ThemePluginManager.getInstance().applyPlugin(toApplyThemePlugin);
        }
    }

    /**
     * Returns null for a null name or a package that is not installed.
     */
    public static Context getPackageNameContext(String packageName) {
        Context ctx = null;
        if (packageName == null) {
            return ctx;
        }

        try {
            ctx = GameApplication.getInstance().createPackageContext(packageName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ctx = null;
        }

        return ctx;
    }

    public void copyAssetFiles(AssetManager assetManager, String basePath) {
        if (assetManager == null || TextUtils.isEmpty(basePath)) {
            return;
        }
        copyAssetFiles(assetManager, "res", basePath);
    }

    /**
     * Each recursive call has its own catch, so a failing file is logged and its siblings are
     * still copied.
     */
    private void copyAssetFiles(AssetManager assetManager, String assetPath, String toPath) {
        Log.d("PluginApplyReceiver", "toPath---->" + toPath);
        try {
            String[] list = assetManager.list(assetPath);
            // A directory lists its children. A file lists nothing and is treated as a leaf and
            // opened. An empty directory also takes the open branch, and its IOException is
            // caught.
            if (list != null && list.length != 0) {
                for (String child : list) {
                    copyAssetFiles(assetManager, assetPath + "/" + child, toPath);
                }
            } else {
                if (!TextUtils.isEmpty(assetPath)) {
                    InputStream inputStream = assetManager.open(assetPath);
                    writeStreamToFile(inputStream, new File(toPath + "/" + assetPath));
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean writeStreamToFile(InputStream input, final File destFile) {
        if (input == null || destFile == null) {
            return false;
        }
        // An existing file is deleted and recreated. Missing parent directories are created only
        // when the file did not exist.
        if (destFile.exists()) {
            destFile.delete();
        } else {
            File parent = destFile.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
        }
        final byte[] buffer = new byte[1024];
        try {
            destFile.createNewFile();
            final OutputStream output = new FileOutputStream(destFile);
            try {
                // read returns -1 at end of stream, which ends the loop.
                for (int bytes = input.read(buffer, 0, buffer.length); bytes > 0;
                     bytes = input.read(buffer, 0, buffer.length)) {
                    output.write(buffer, 0, bytes);
                }
                output.flush();
                output.close();
                // Returns true only after every byte is written and the output is closed. The
                // input stream is left for the caller to close.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
