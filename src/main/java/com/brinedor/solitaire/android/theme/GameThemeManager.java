/*
 * Keeps the catalogue of solitaire game themes in a SQLite table, seeds it once per install,
 * merges server theme lists into it and downloads theme packages. A download goes from the HTTP
 * handler to a background unzip task, and on success the theme's row is rewritten as locally
 * stored. Texture previews and table images are read either from the APK assets or from the app's
 * files directory, and an ID decides which. Shared state is the preferences object and the
 * DBHelper, both used as locks, plus a map of download listeners keyed by theme ID. init must run
 * before anything else, because those locks and paths are set there.
 */
package com.brinedor.solitaire.android.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.brinedor.comlib.util.ZipUtil;
import com.brinedor.commonlibrary.util.files.AndroidFiles;
import com.brinedor.commonlibrary.util.files.FileHandle;
import com.brinedor.solitaire.datastore.DBHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brinedor.solitaire.netUtils.NetUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.Header;

/**
 * One process-wide instance holds the context, the database helper and the resolved storage paths,
 * so every caller sees the same theme table and download state.
 */
public class GameThemeManager {
    private static final String TAG = "GameThemeManager";
    /**
     * Set by init; the methods that read resources, files or the database assume these fields are
     * non-null.
     */
    private Context context = null;
    private Handler handler = null;
    private Thread mainThread = null;
    private DBHelper dbHelper = null;
    private AssetManager assetManager = null;
    private SharedPreferences preferences = null;
    /**
     * rootPath is the app's files directory. The two paths below are built from it and set to null
     * when their folder cannot be created.
     */
    private String rootPath = "";
    private String tempFilePath = "";
    private String textureFilePath = "";
    /**
     * Resolves asset paths and paths under the files directory. It is built in init and rebuilt
     * lazily by getFiles if that construction threw.
     */
    private AndroidFiles files = null;

    /**
     * Relative paths and name prefixes. The same relative path is used inside the assets and under
     * rootPath, so one ID scheme covers bundled and downloaded textures.
     */
    public static final String TEX_PATH = "res";
    public static final String TEX_DOWNLOAD_PATH = "res/temp";
    public static final String FILE_TEXTURE = "png";
    public static final String TEXT_CARD_FACE_PATH = "res/card_face";
    public static final String TEXT_CARD_BACK_PATH = "res/card_back";
    public static final String TEXT_CARD_TABLE_PATH = "res/card_table";
    public static final String TEXT_CARD_TABLE_LAND_PATH = "res/card_table/land";
    public static final String TEXT_CARD_TABLE_PORTRAIT_PATH = "res/card_table/portrait";
    public static final String TEXT_CARD_FACE_PRE = "cards_face_";
    public static final String TEXT_CARD_BACK_PRE = "card_back";
    public static final String TEXT_CARD_TABLE_PRE = "table_cloth_";

    /**
     * Current download listener per theme ID. Every read or write synchronizes on the map itself,
     * because the HTTP callbacks and the AsyncTask completion touch it from other threads.
     */
    private Map<Integer, DownloadGameThemeListener> downloadGameThemeListenerMap = new HashMap<>();

    static GameThemeManager instance = null;

    /**
     * Created lazily on the first call. The instance is unusable until init(Context) has been
     * called on it.
     */
    public static GameThemeManager getInstance() {
        if (instance == null) {
            instance = new GameThemeManager();
        }

        return instance;
    }

    /**
     * Posts to the main-looper handler created in init. Before init the handler is null and the
     * action is silently dropped.
     */
    public void runOnUiThread(Runnable action) {
        if (this.handler != null) {
            this.handler.post(action);
        }
    }

    /**
     * Records the calling thread, builds the main-thread handler, resolves storage, and then seeds
     * the theme table. The preferences object is assigned here, and getNowGameTheme and
     * saveCurrentGameThemeId lock on it, so calling them before init throws a
     * NullPointerException.
     */
    public void init(Context context) {
        this.mainThread = Thread.currentThread();
        this.context = context;
        // Uses the main looper rather than the caller's looper, so runOnUiThread always targets
        // the UI thread whatever thread init ran on.
        handler = new Handler(context.getMainLooper());
        try {
            this.assetManager = context.getAssets();
            // A failure here is only logged. getFiles later retries the construction instead of
            // leaving a null field.
            this.files = new AndroidFiles(this.assetManager, context.getFilesDir().getAbsolutePath());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        this.dbHelper = DBHelper.getInstance(context);
        initDirs();

        this.preferences = context.getSharedPreferences("game_theme_manager", Context.MODE_PRIVATE);

        // Seeding is split into two one-time passes, each guarded by its own boolean flag. The
        // flag is committed only after all records in that pass are saved, so a crash midway
        // reruns the pass. Because saveGameThemeRecord upserts by themeId, a rerun overwrites rows
        // instead of duplicating them.
        synchronized (this.preferences) {
            boolean isDefaultDataAdded = this.preferences.getBoolean("isDefaultDataAdded", false);

            // First pass: the custom theme, the bundled inner themes and a set of online themes
            // whose packages are fetched later. The argument meanings belong to the GameTheme
            // factory methods.
            if (isDefaultDataAdded == false) {
                GameTheme theme = GameTheme.makeCustomGameTheme(0, 0, 0);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerGameTheme(10, 0, "Classic", 0, 0, 10, "bg_theme_classic", "bg_theme_land_classic", false, null);
                saveGameThemeRecord(theme);

                GameTheme.UnlockCondition unlockCondition = new GameTheme.UnlockCondition();
                unlockCondition.extend = "5000,0";

                theme = GameTheme.makeInnerGameTheme(20, 2, "Collage", 13, 5, 10, "bg_theme_collage", "bg_theme_land_collage", false, null);
                saveGameThemeRecord(theme);


                unlockCondition = new GameTheme.UnlockCondition();
                unlockCondition.diamondCount = 1;

                theme = GameTheme.makeInnerGameTheme(30, 1, "Candy", 7, 4, 13, "bg_theme_candy", "bg_theme_land_candy", false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(16, 104, "Castle", 104, 104, 104, makeUrl("104Castle_bg.jpg"), makeUrl("104Castle_bg_land.jpg"), makeUrl("104Castle.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(16, 105, "Sunset", 105, 105, 105, makeUrl("105Sunset_bg.jpg"), makeUrl("105Sunset_bg_land.jpg"), makeUrl("105Sunset.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(16, 106, "Bright", 106, 106, 106, makeUrl("106Bright_bg.jpg"), makeUrl("106Bright_bg_land.jpg"), makeUrl("106Bright.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(16, 107, "Flowers", 107, 1, 107, makeUrl("107Flowers_bg.jpg"), makeUrl("107Flowers_bg_land.jpg"), makeUrl("107Flowers.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(17, 108, "Mountain", 108, 108, 108, makeUrl("108Mountain_bg.png"), makeUrl("108Mountain_bg_land.png"), makeUrl("108Mountain.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(17, 110, "TajMahal", 110, 109, 110, makeUrl("110TajMahal_bg.png"), makeUrl("110TajMahal_bg_land.png"), makeUrl("110TajMahal.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(17, 111, "Pavilion", 111, 111, 111, makeUrl("111Pavilion_bg.png"), makeUrl("111Pavilion_bg_land.png"), makeUrl("111Pavilion.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(36, 113, "Halloween", 113, 1, 113, makeUrl("113Halloween_bg.png"), makeUrl("113Halloween_bg_land.png"), makeUrl("113Halloween.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(36, 114, "Halloween", 114, 1, 114, makeUrl("114Halloween_bg.png"), makeUrl("114Halloween_bg_land.png"), makeUrl("114Halloween.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(0, 117, "Rose", 117, 117, 117, makeUrl("117Rose_bg.png"), makeUrl("117Rose_bg_land.png"), makeUrl("117Rose.zip"), false, null);
                saveGameThemeRecord(theme);

                theme = GameTheme.makeInnerOnlineGameTheme(0, 118, "Rose2", 118, 118, 118, makeUrl("118Rose_bg.png"), makeUrl("118Rose_bg_land.png"), makeUrl("118Rose.zip"), false, null);
                saveGameThemeRecord(theme);


                // commit() is synchronous, so the flag is on disk before the second pass is
                // checked.
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putBoolean("isDefaultDataAdded", true);
                editor.commit();
            }

            // Second pass, on its own flag, so installs that already finished the first pass still
            // receive these records once.
            isDefaultDataAdded = this.preferences.getBoolean("isDefaultDataAdded1", false);
            if (isDefaultDataAdded == false) {

                GameTheme theme = GameTheme.makeInnerOnlineGameTheme(9, 115, "Christmas", 115, 115, 115, makeUrl("115Christmas_bg.png"), makeUrl("115Christmas_bg_land.png"), makeUrl("115Christmas.zip"), false, null);
                saveGameThemeRecord(theme);
                GameTheme secondTheme = GameTheme.makeInnerOnlineGameTheme(9, 116, "Christmas", 116, 116, 116, makeUrl("116Christmas_bg.png"), makeUrl("116Christmas_bg_land.png"), makeUrl("116Christmas.zip"), false, null);
                saveGameThemeRecord(secondTheme);

                // Only the first of the two themes saved above starts downloading here. Its
                // listener comes from ThemeAdapter and is registered in the listener map under
                // theme ID 115.
                downloadGameTheme(theme, ThemeAdapter.makeDownloadListener(theme));

                // Gives themes 0, 5 and 6 order 16. updateGameThemeOrder does nothing for an ID
                // with no row.
                updateGameThemeOrder(0, 16);

                updateGameThemeOrder(5, 16);
                updateGameThemeOrder(6, 16);


                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putBoolean("isDefaultDataAdded1", true);
                editor.commit();
            }
        }
    }

    /**
     * Builds a download URL by prefixing a fixed base path to the package or background file name.
     */
    private static String makeUrl(String filename) {
        return "http://cdn.example/game/cocos/" + filename;
    }

    /**
     * Creates res/temp (zip staging) and res (unzipped textures) under the files directory. A path
     * is set to null if mkdirs fails, and DealZipTask then fails every download instead of writing
     * to a missing folder.
     */
    private void initDirs() {
        this.rootPath = this.context.getFilesDir().getAbsolutePath();
        this.tempFilePath = this.rootPath + "/" + TEX_DOWNLOAD_PATH;
        File folder = new File(this.tempFilePath);
        if (!folder.exists()) {
            boolean bOk = folder.mkdirs();
            // mkdirs only runs when the folder is absent, so an existing folder never takes this
            // branch.
            if (!bOk) {
                tempFilePath = null;
            }
        }

        this.textureFilePath = this.rootPath + "/" + TEX_PATH;
        folder = new File(this.textureFilePath);
        if (!folder.exists()) {
            boolean bOk = folder.mkdirs();
            if (!bOk) {
                textureFilePath = null;
            }
        }
    }

    /**
     * Returns the cached AndroidFiles, building it from the context on first use if init could
     * not. Like the rest of the class, it needs init to have set the context.
     */
    private AndroidFiles getFiles() {
        if (this.files == null) {
            this.files = new AndroidFiles(this.context.getAssets(), this.context.getFilesDir().getAbsolutePath());
        }

        return this.files;
    }

    public GameTheme getCurrentGameTheme() {
        return this.getNowGameTheme();
    }

    /**
     * Reads the stored theme ID, which defaults to 0 when nothing was saved, and loads that row.
     * It returns null if no row has that ID.
     */
    public GameTheme getNowGameTheme() {
        synchronized (this.preferences) {
            int themeId = this.preferences.getInt("theme_id", 0);
            return this.findGameTheme(themeId);
        }
    }

    /**
     * apply() writes asynchronously, but the in-memory preferences change at once, so a following
     * getNowGameTheme already sees the new ID.
     */
    public void saveCurrentGameThemeId(int themeId) {
        synchronized (this.preferences) {
            this.preferences.edit().putInt("theme_id", themeId).apply();
        }
    }

    /**
     * Fetches the server theme list and merges it into the table. Newer versions of known themes
     * overwrite their rows, and unknown themes are inserted. The listener then receives the full
     * table re-read from the database, not the raw server list.
     */
    public void requestGameThemes(final RequestGameThemesListener listener) {
        NetUtil.getInstance().getGameThemes(new NetUtil.NetGameThemeListener() {

            @Override
            public void onSuccess(List<GameTheme> gameThemes) {
                List<GameTheme> localGameThemes = getGameThemes();

                for (GameTheme serverTheme : gameThemes) {
                    // Matching uses GameTheme.equals through indexOf.
                    int index = localGameThemes.indexOf(serverTheme);
                    if (index >= 0) {
                        GameTheme localTheme = localGameThemes.get(index);
                        // Only a strictly higher server versionCode triggers a rewrite. A locally
                        // downloaded theme is marked update so its files are kept but shown as
                        // outdated. An online-only theme is simply overwritten. Other store types
                        // keep their row. Example: local row version 1 with type local, server
                        // version 2, and the row becomes server data with type update.
                        if (localTheme.getVersionCode() < serverTheme.getVersionCode()) {
                            if (localTheme.getStoreType() == GameTheme.Type.local) {
                                serverTheme.setStoreType(GameTheme.Type.update);
                                updateGameTheme(serverTheme);
                            } else if (localTheme.getStoreType() == GameTheme.Type.online) {
                                updateGameTheme(serverTheme);
                            }
                        }
                        // Removing the matched entry shrinks the search list. A second server
                        // entry equal to the same local theme then finds no match and goes to the
                        // insert branch.
                        localGameThemes.remove(index);
                    } else {
                        // insertGameTheme does a plain insert, and its result is ignored here, so
                        // a failed insert leaves the theme absent without notifying the listener.
                        insertGameTheme(serverTheme);
                    }
                }

                if (listener != null) {
                    // Re-queries the table so the listener sees rows in themeOrder with the types
                    // written above.
                    listener.onRequestResult(getGameThemes());
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                if (listener != null) {
                    listener.onRequestFailed(error);
                }
            }
        });
    }

    /**
     * Returns every row with themeId above -1, sorted by themeOrder ascending, as a new list on
     * each call. It returns an empty list when the cursor is null or has no rows.
     */
    public List<GameTheme> getGameThemes() {
        synchronized (this.dbHelper) {
            List<GameTheme> gameThemes = new ArrayList<>();

            String selection = "themeId>-1";
            String order = "themeOrder asc";
            Cursor cursor = this.dbHelper.getReadableDatabase().query("tbl_game_theme",
                    null, selection, null, null, null, order);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    gameThemes.add(GameTheme.from(cursor));
                }

                cursor.close();
            }

            return gameThemes;
        }
    }

    /**
     * Unlocked themes whose package is usable on the device: store type asset, local, update or
     * external. Online-only and custom themes are excluded.
     */
    private List<GameTheme> getValidGameThemes() {
        synchronized (this.dbHelper) {
            List<GameTheme> gameThemes = new ArrayList<>();

            String selection = "isLocked=0 and (" +
                    "storeType=" + GameTheme.Type.asset.toIntValue() + " or " +
                    "storeType=" + GameTheme.Type.local.toIntValue() + " or " +
                    "storeType=" + GameTheme.Type.update.toIntValue() + " or " +
                    "storeType=" + GameTheme.Type.external.toIntValue() + ")";
            Cursor cursor = this.dbHelper.getReadableDatabase().query("tbl_game_theme",
                    null, selection, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    gameThemes.add(GameTheme.from(cursor));
                }

                cursor.close();
            }

            return gameThemes;
        }
    }

    /**
     * All rows flagged as locked. The getAll* texture methods use them to hide textures that
     * belong to locked themes.
     */
    private List<GameTheme> getLockedGameThemes() {
        synchronized (this.dbHelper) {
            List<GameTheme> gameThemes = new ArrayList<>();

            String selection = "isLocked=1";
            Cursor cursor = this.dbHelper.getReadableDatabase().query("tbl_game_theme",
                    null, selection, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    gameThemes.add(GameTheme.from(cursor));
                }

                cursor.close();
            }

            return gameThemes;
        }
    }

    /**
     * The first row with the custom store type, or null if none. Seeding inserts one such row.
     */
    public GameTheme getCustomGameTheme() {
        synchronized (this.dbHelper) {
            GameTheme gameTheme = null;

            String selection = "storeType=" + GameTheme.Type.custom.toIntValue();
            Cursor cursor = this.dbHelper.getReadableDatabase().query("tbl_game_theme",
                    null, selection, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    gameTheme = GameTheme.from(cursor);
                }

                cursor.close();
            }

            return gameTheme;
        }
    }

    /**
     * Flips each locked theme through GameTheme.unlocked() and writes it back by themeId, one
     * update per theme.
     */
    public void unlockAllThemes() {
        List<GameTheme> gameThemes = getLockedGameThemes();
        for (GameTheme theme : gameThemes) {
            theme.unlocked();
            this.updateGameTheme(theme);
        }
    }


    /**
     * Download progress callbacks. onComplete and onFailed come from onPostExecute or the HTTP
     * failure callback, and the listener is dropped from the map after either.
     */
    public static interface DownloadGameThemeListener {
        public void onStart();

        public void onProgress(int downloadBytes, int totalBytes, float speed);

        public void onFailed(String error);

        public void onComplete();
    }

    /**
     * Result of requestGameThemes: either the merged table or the server error text.
     */
    public static interface RequestGameThemesListener {
        public void onRequestResult(List<GameTheme> gameThemes);

        public void onRequestFailed(String error);
    }

    /**
     * Lets a screen reattach to a download already running for a theme. It returns null once that
     * download finished or failed, or if none was started with a listener.
     */
    public DownloadGameThemeListener getDownloadGameThemeListener(final int themeId) {
        synchronized (downloadGameThemeListenerMap) {
            return downloadGameThemeListenerMap.get(themeId);
        }
    }

    /**
     * Starts an HTTP GET of the theme's package. A null theme does nothing. A non-null listener
     * replaces any earlier listener stored for the same theme ID, but the old request is not
     * cancelled, and it still calls back the listener it was created with.
     */
    public void downloadGameTheme(final GameTheme gameTheme, DownloadGameThemeListener listener) {
        if (gameTheme == null) return;
        if (listener != null) {
            synchronized (downloadGameThemeListenerMap) {
                downloadGameThemeListenerMap.put(gameTheme.getThemeId(), listener);
            }
        }

        // A new client per download, so concurrent theme downloads don't share request state.
        AsyncHttpClient httpClient = new AsyncHttpClient();
        AsyncHttpDownloadHandle httpDownloadHandle = new AsyncHttpDownloadHandle(gameTheme, listener);

        httpClient.get(gameTheme.getDownloadUrl(), httpDownloadHandle);
    }

    /**
     * Times the download for speed reporting and hands the response bytes to DealZipTask. Failed
     * requests are reported straight to the listener.
     */
    class AsyncHttpDownloadHandle extends AsyncHttpResponseHandler {

        private GameTheme gameTheme = null;
        private DownloadGameThemeListener listener = null;
        private long downloadStartTime = 0;
        private long lastDownloadProgressChangedTime = 0;

        public AsyncHttpDownloadHandle(GameTheme gameTheme, DownloadGameThemeListener listener) {
            this.gameTheme = gameTheme;
            this.listener = listener;
        }

        /**
         * Both timestamps start here so the first speed sample measures from the request start.
         */
        @Override
        public void onStart() {
            super.onStart();
            this.downloadStartTime = System.currentTimeMillis();
            this.lastDownloadProgressChangedTime = this.downloadStartTime;
            if (this.listener != null) {
                this.listener.onStart();
            }
        }

        @Override
        public void onProgress(int bytesWritten, int totalSize) {
            super.onProgress(bytesWritten, totalSize);

            if (this.listener != null) {
                long nowTime = System.currentTimeMillis();
                // Average speed in KB/s since the start. Example: 512000 bytes after 2000 ms gives
                // 500 KB over 2 s, which is 250. Math.max(1, ...) stops a division by zero when no
                // millisecond has passed yet.
                float speed = (bytesWritten / 1024.0f) / (Math.max(1, nowTime - this.downloadStartTime) / 1000.0f);
                this.lastDownloadProgressChangedTime = nowTime;
                this.listener.onProgress(bytesWritten, totalSize, speed);
            }
        }

        /**
         * The whole package arrives in memory as responseBody. Writing and unzipping run on the
         * AsyncTask thread pool so they stay off the callback thread.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            Log.v(TAG, "onSuccess");
            DealZipTask dealZipTask = new DealZipTask(this.gameTheme, this.listener);
            dealZipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new byte[][]{responseBody});
        }

        /**
         * The error text is the Throwable's string form, or "null" if it is null. The listener map
         * entry is removed only when a listener exists, which matches the registration in
         * downloadGameTheme.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.v(TAG, "onFailure");
            if (this.listener != null) {
                this.listener.onFailed("" + error);

                synchronized (downloadGameThemeListenerMap) {
                    downloadGameThemeListenerMap.remove(gameTheme.getThemeId());
                }
            }
        }
    }

    /**
     * Writes the downloaded zip into res/temp, checks that every entry extracts inside res, unzips
     * it there, then marks the theme as local on the main thread.
     */
    class DealZipTask extends AsyncTask<byte[], Integer, Boolean> {

        private GameTheme gameTheme;
        private DownloadGameThemeListener listener = null;

        public DealZipTask(GameTheme theme, DownloadGameThemeListener listener) {
            super();
            this.gameTheme = theme;
            this.listener = listener;
        }

        /**
         * Returns false without touching the database when a storage folder is missing, the
         * staging file cannot be created, the write fails, or extraction fails or is refused.
         */
        @Override
        protected Boolean doInBackground(byte[]... params) {
            byte[] zipData = params[0];

            boolean success = true;
            if (textureFilePath != null && tempFilePath != null) {
                // getName() keeps only the last path segment of themeName+themeId, so a name
                // containing slashes cannot move the staging file out of res/temp. Example:
                // "Christmas" and 115 give res/temp/Christmas115.zip.
                String zipFilePath = tempFilePath + "/" + new File(gameTheme.getThemeName() + gameTheme.getThemeId() + ".zip").getName();
                Log.v(TAG, "download game theme zipFilePath:" + zipFilePath);
                File file = new File(zipFilePath);
                // An existing staging file from an earlier attempt is reused instead of recreated.
                if (!file.exists()) {
                    try {
                        boolean bOk = file.createNewFile();
                        if (!bOk) return false;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                // 把zip数据保存到缓存文件中
                success = ZipUtil.zipDatatoFile(zipData, zipFilePath);

                Log.v(TAG, "download game theme store zip data to file success:" + success);

                // 把zip文件解压到制定路径中
                if (success) {
                    try {
                        // Every entry's resolved path is checked before extraction, so one entry
                        // outside res rejects the whole package and nothing is unzipped.
                        if (zipEntriesStayInside(file, textureFilePath)) {
                            ZipUtil.upZipFile(file, textureFilePath);
                        } else {
                            success = false;
                            Log.v(TAG, "download game theme upZipFile fail! entry outside of " + textureFilePath);
                        }
                    } catch (Exception e) {
                        success = false;
                        Log.v(TAG, "download game theme upZipFile fail! message:"+e.getMessage());
                    }

                    // 删除zip缓存文件
                    if (success && file.exists()) {
                        file.delete();
                    }
                }

            } else {
                success = false;
            }

            return success;
        }

        /**
         * Runs on the main thread by the AsyncTask contract. The record is written first, then the
         * listener is told, so onComplete observers already read the theme as local.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            Log.v(TAG, "result:" + result);
            if (result) {
                // Upsert by themeId, so a theme downloaded before it had a row still gets one.
                gameTheme.setStoreType(GameTheme.Type.local);
                saveGameThemeRecord(gameTheme);

                if (this.listener != null) {
                    this.listener.onComplete();

                    synchronized (downloadGameThemeListenerMap) {
                        Log.v(TAG, "11111111111111111111");
                        downloadGameThemeListenerMap.remove(this.gameTheme.getThemeId());
                    }
                }
            } else {
                if (this.listener != null) {
                    this.listener.onFailed("unzip file failed");

                    synchronized (downloadGameThemeListenerMap) {
                        Log.v(TAG, "2222222222222");
                        downloadGameThemeListenerMap.remove(this.gameTheme.getThemeId());
                    }
                }
            }

            super.onPostExecute(result);
        }

    }

    /**
     * Resolves every entry name against destDir with getCanonicalPath and requires the result to
     * begin with destDir plus a separator. The separator on both sides stops a sibling such as
     * res2 from matching res. Example: base /files/res/, entry "card_face/001preview.png" passes,
     * while "../res2/x.png" resolves to /files/res2/x.png/ and fails.
     */
    private static boolean zipEntriesStayInside(File zipFile, String destDir) throws IOException {
        // Canonicalizing the base too means symlinks or "." segments in destDir don't break the
        // prefix test.
        String base = new File(destDir).getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // An entry that resolves to destDir itself, such as "./", becomes exactly the base
                // and passes.
                String target = new File(destDir, entry.getName()).getCanonicalPath() + File.separator;
                if (!target.startsWith(base)) {
                    return false;
                }
            }
        } finally {
            zip.close();
        }
        return true;
    }

    /**
     * A texture ID plus where its file lives: in the APK assets (true) or under the files
     * directory (false). getDrawable uses that flag to pick the loader.
     */
    public static class TextureInfo {
        public int ID = 0;
        public boolean isInAsset = true;

        public TextureInfo(int ID, boolean isInAsset) {
            this.ID = ID;
            this.isInAsset = isInAsset;
        }
    }

    /**
     * Example: ID 12 in landscape gives res/card_table/land/table_cloth_12.jpg. The ID is not
     * zero-padded here.
     */
    private static String getCardTableFilePath(int tex_id, boolean isLandscape) {
        return String.format(Locale.getDefault(), "%s/%s%d.jpg", isLandscape ? TEXT_CARD_TABLE_LAND_PATH : TEXT_CARD_TABLE_PORTRAIT_PATH, TEXT_CARD_TABLE_PRE, tex_id);
    }

    /**
     * The ID is zero-padded to three digits, which is what getTextureInfos reads back. Example: ID
     * 7 with res/card_face gives res/card_face/007preview.png.
     */
    private static String getPrevFilePath(int tex_id, String tex_path) {
        return String.format(Locale.getDefault(), "%s/%03dpreview.png", tex_path, tex_id);
    }

    /**
     * Lists the files under dirPath that end in preview.png, first from the assets and then from
     * the files directory, and makes one TextureInfo per file whose ID is not filtered out. An ID
     * present in both places appears twice, once per source.
     */
    private List<TextureInfo> getTextureInfos(String dirPath, List<Integer> filterIDs) {
        List<TextureInfo> textureInfos = null;
        AndroidFiles files = getFiles();
        FileHandle[] assetFileHandles = files.internal(dirPath).list("preview." + FILE_TEXTURE);
        FileHandle[] externalFileHandles = files.local(this.rootPath + "/" + dirPath).list("preview." + FILE_TEXTURE);

        textureInfos = new ArrayList<>();

        for (FileHandle handle : assetFileHandles) {
            // The ID is the first three characters of the file name. Example: "007preview" gives
            // "007", then 7. A shorter name throws StringIndexOutOfBoundsException, and non-digits
            // throw NumberFormatException, both uncaught.
            String name = handle.nameWithoutExtension().substring(0, 3);
            Integer tex_id = Integer.valueOf(name);

            if (!filterIDs.contains(tex_id)) {
                TextureInfo textureInfo = new TextureInfo(tex_id, true);
                textureInfos.add(textureInfo);
            }
        }

        // Downloaded packages unzip into the same relative folders under rootPath, so this lists
        // textures added by themes.
        for (FileHandle handle : externalFileHandles) {
            String name = handle.nameWithoutExtension().substring(0, 3);
            Integer tex_id = Integer.valueOf(name);

            if (!filterIDs.contains(tex_id)) {
                TextureInfo textureInfo = new TextureInfo(tex_id, false);
                textureInfos.add(textureInfo);
            }
        }

        return textureInfos;
    }

    /**
     * Collects the card face IDs of all locked themes and hides those faces. The two methods below
     * do the same for backs and tables.
     */
    public List<TextureInfo> getAllCardFaces() {
        List<Integer> filterIDs = new ArrayList<>();
        List<GameTheme> gameThemes = getLockedGameThemes();
        for (GameTheme theme : gameThemes) {
            filterIDs.add(theme.getCardFaceID());
        }

        return getTextureInfos(TEXT_CARD_FACE_PATH, filterIDs);
    }

    public List<TextureInfo> getAllCardBacks() {
        List<Integer> filterIDs = new ArrayList<>();
        List<GameTheme> gameThemes = getLockedGameThemes();
        for (GameTheme theme : gameThemes) {
            filterIDs.add(theme.getCardBackID());
        }

        return getTextureInfos(TEXT_CARD_BACK_PATH, filterIDs);
    }

    public List<TextureInfo> getAllCardTables() {
        List<Integer> filterIDs = new ArrayList<>();
        List<GameTheme> gameThemes = getLockedGameThemes();
        for (GameTheme theme : gameThemes) {
            filterIDs.add(theme.getCardTableID());
        }

        return getTextureInfos(TEXT_CARD_TABLE_PATH, filterIDs);
    }

    /**
     * Builds the zero-padded preview path and loads it from the assets or the files directory, as
     * the TextureInfo says. It returns null if the image cannot be read.
     */
    public Drawable getCardFacePreviewImage(TextureInfo textureInfo) {
        String filePath = getPrevFilePath(textureInfo.ID, TEXT_CARD_FACE_PATH);
        return getDrawable(filePath, textureInfo.isInAsset);
    }

    public Drawable getCardBackPreviewImage(TextureInfo textureInfo) {
        String filePath = getPrevFilePath(textureInfo.ID, TEXT_CARD_BACK_PATH);
        return getDrawable(filePath, textureInfo.isInAsset);
    }

    public Drawable getCardTablePreviewImage(TextureInfo textureInfo) {
        String filePath = getPrevFilePath(textureInfo.ID, TEXT_CARD_TABLE_PATH);
        return getDrawable(filePath, textureInfo.isInAsset);
    }

    /**
     * Loads the full table image in the requested orientation and falls back to the other
     * orientation. It returns null when neither file exists.
     */
    public Drawable getCardTableImage(int tex_id, boolean isLandscape) {
        String filePath = getCardTableFilePath(tex_id, isLandscape);

        // IDs below 100 are read from the assets, and all others from files unzipped under
        // rootPath.
        if (tex_id < 100) {
            FileHandle fileHandle = this.getFiles().internal(filePath);
            if (fileHandle.exists()) {
                return getDrawable(filePath, true);
            } else {
                // The fallback swaps orientation, so a theme that ships only a portrait table is
                // still shown in landscape.
                filePath = getCardTableFilePath(tex_id, !isLandscape);
                fileHandle = this.getFiles().internal(filePath);

                if (fileHandle.exists()) {
                    return getDrawable(filePath, true);
                }
            }
        } else {
            // The existence check uses the absolute path, while getDrawable is given the relative
            // one because it adds rootPath itself.
            FileHandle fileHandle = this.getFiles().local(this.rootPath + "/" + filePath);
            if (fileHandle.exists()) {
                return getDrawable(filePath, false);
            } else {
                filePath = getCardTableFilePath(tex_id, !isLandscape);
                fileHandle = this.getFiles().local(this.rootPath + "/" + filePath);

                if (fileHandle.exists()) {
                    return getDrawable(filePath, false);
                }
            }
        }

        return null;
    }

    /**
     * Decodes a bitmap from the assets or from rootPath plus filePath. An IOException is printed
     * and yields null. A file that decodes to null also yields null instead of an empty drawable.
     */
    private Drawable getDrawable(String filePath, boolean isInAsset) {
        Drawable drawable = null;
        Bitmap bitmap = null;
        try {
            if (isInAsset) {
                InputStream inputStream = this.assetManager.open(filePath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } else {
                // decodeFile returns null for a missing or unreadable file instead of throwing, so
                // that case reaches the null return below.
                bitmap = BitmapFactory.decodeFile(this.rootPath + "/" + filePath);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            drawable = new BitmapDrawable(this.context.getResources(), bitmap);
        }

        return drawable;
    }

    /**
     * Parameterized lookup by themeId returning the first matching row, or null if none.
     */
    public GameTheme findGameTheme(int id) {
        synchronized (this.dbHelper) {
            GameTheme gameTheme = null;

            String selection = "themeId=?";
            String[] selectionArgs = {"" + id};
            Cursor cursor = this.dbHelper.getReadableDatabase().query("tbl_game_theme",
                    null, selection, selectionArgs, null, null, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    gameTheme = GameTheme.from(cursor);
                }

                cursor.close();
            }

            return gameTheme;
        }
    }

    /**
     * Upsert: inserts when no row has this themeId, otherwise updates that row. It returns true
     * only when the database reports a written row.
     */
    public boolean saveGameThemeRecord(GameTheme gameTheme) {
        boolean bSuccess = false;
        if (gameTheme != null) {
            GameTheme hasTheme = findGameTheme(gameTheme.getThemeId());
            if (hasTheme == null) {
                synchronized (this.dbHelper) {
                    long id = this.dbHelper.getWritableDatabase().insert("tbl_game_theme", null, gameTheme.toContentValues());
                    // insert returns the new row ID, or -1 on error, so only a positive ID counts
                    // as success.
                    if (id > 0) {
                        bSuccess = true;
                    }
                }
            } else {
                synchronized (this.dbHelper) {
                    int count = this.dbHelper.getWritableDatabase().update("tbl_game_theme", gameTheme.toContentValues(), "themeId=" + gameTheme.getThemeId(), null);
                    if (count > 0) {
                        bSuccess = true;
                    }
                }
            }
        }
        return bSuccess;
    }

    /**
     * Plain insert with no existence check, used for server themes not found locally. A failed
     * insert returns false.
     */
    private boolean insertGameTheme(GameTheme gameTheme) {
        boolean bSuccess = false;
        if (gameTheme != null) {
            synchronized (this.dbHelper) {
                long id = this.dbHelper.getWritableDatabase().insert("tbl_game_theme", null, gameTheme.toContentValues());
                if (id > 0) {
                    bSuccess = true;
                }
            }
        }

        return bSuccess;
    }

    /**
     * Overwrites the row with the same themeId. It returns false when no row matched or the theme
     * is null.
     */
    private boolean updateGameTheme(GameTheme gameTheme) {
        boolean bSuccess = false;
        if (gameTheme != null) {
            synchronized (this.dbHelper) {
                int count = this.dbHelper.getWritableDatabase().update("tbl_game_theme", gameTheme.toContentValues(), "themeId=" + gameTheme.getThemeId(), null);
                if (count > 0) {
                    bSuccess = true;
                }
            }
        }

        return bSuccess;
    }

    /**
     * Reads the row, changes only its order and writes it back. It does nothing if the theme is
     * missing.
     */
    private void updateGameThemeOrder(int themeId, int order) {
        GameTheme gameTheme = findGameTheme(themeId);
        if (gameTheme != null) {
            gameTheme.setThemeOrder(order);
            updateGameTheme(gameTheme);
        }
    }

    /**
     * Gives fixed IDs a fixed order, with classic at 10, collage at 20 and candy at 30. Every row
     * is written back, including rows whose order was not changed.
     */
    private void sortDefaultGameTheme() {
        List<GameTheme> gameThemes = getGameThemes();
        for (GameTheme theme : gameThemes) {
            if (theme.getThemeId() == 5) {
                theme.setThemeOrder(5);
            } else if (theme.getThemeId() == 0) {// classic
                theme.setThemeOrder(10);
            } else if (theme.getThemeId() == 4) {
                theme.setThemeOrder(15);
            } else if (theme.getThemeId() == 2) {// collage
                theme.setThemeOrder(20);
            } else if (theme.getThemeId() == 102) {
                theme.setThemeOrder(25);
            } else if (theme.getThemeId() == 1) {// candy
                theme.setThemeOrder(30);
            } else if (theme.getThemeId() == 101) {
                theme.setThemeOrder(35);
            }

            updateGameTheme(theme);
        }
    }
}
