/*
 * Starts a local HttpServer before each test that serves two theme zips and a theme catalogue, and
 * stops it afterwards. storeOnline records themes whose downloadUrl points at that server. The
 * download tests then tap rows on the theme screen, using ThemeScreenTest's helpers, and waitFor
 * the result. The catalogue test points the stored server URL at the catalogue and then at an
 * unserved path. Together the tests cover a good download, a zip-slip entry, a missing file, and
 * merging or failing a catalogue request.
 */
package com.brinedor.solitaire.android.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.netUtils.NetUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ThemeDownloadTest extends GameTestBase {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free loopback port; base is built from the real port
        // after start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/ok.zip", zip("card_face/104preview.png"));
        // The entry name climbs out of the unpack folder with "../"; the test expects the download
        // to fail rather than write the file.
        serve("/slip.zip", zip("../slip.txt"));
        // The catalogue uses unquoted keys and strings, which the org.json parser accepts.
        serve("/themes.json", ("[{themeId:104,themeName:NewCastle,versionCode:2},"
                + "{themeId:105,themeName:NewSunset,versionCode:2},{themeId:0,themeName:NewClassic,versionCode:2},"
                + "{themeId:300,themeName:Fresh,themeOrder:50,cardFaceId:300,versionCode:1}]").getBytes("UTF-8"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Every request to the path gets status 200 and the fixed body; paths with no context, such as
     * /missing.zip, get the server's 404.
     */
    private void serve(String path, byte[] body) {
        server.createContext(path, exchange -> {
            // The length is sent first so the response carries a Content-Length, and closing the
            // stream ends the exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    /**
     * Builds a zip with one three-byte entry; only the entry path matters to the tests.
     */
    private static byte[] zip(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }

    /**
     * The record carries only an id, a name and a URL; the tests that follow expect such a theme
     * to be listed as online with a Download label.
     */
    private void storeOnline(int id, String name, String path) throws Exception {
        GameThemeManager.getInstance().saveGameThemeRecord(GameTheme.from(new JSONObject()
                .put("themeId", id).put("themeName", name).put("downloadUrl", base + path)));
    }

    private static TextView state(ListView list, String name) {
        return (TextView) ThemeScreenTest.row(list, name).findViewById(R.id.theme_item_state);
    }

    @Test
    public void tappingAnOnlineThemeDownloadsAndUnpacksIt() throws Exception {
        launch();
        storeOnline(400, "Net", "/ok.zip");
        ListView list = ThemeScreenTest.openThemes();
        ThemeScreenTest.row(list, "Net").performClick();
        // Right after the tap, before any waiting, the label already reads Downloading.
        assertTrue(state(list, "Net").getText().toString().startsWith("Downloading"));

        // The store type turning local is the signal that the download and unpacking have
        // finished.
        waitFor(() -> GameThemeManager.getInstance().findGameTheme(400).getStoreType() == GameTheme.Type.local);
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertTrue(new File(files, "res/card_face/104preview.png").exists());
        // The temporary archive is named from the theme name and id, for example Net and 400 give
        // Net400.zip, and it is removed after unpacking.
        assertFalse(new File(files, "res/temp/Net400.zip").exists());
        // A local theme hides its state label, and tapping it again selects it, which shows its
        // mark.
        assertEquals(View.GONE, state(list, "Net").getVisibility());
        ThemeScreenTest.row(list, "Net").performClick();
        assertEquals(View.VISIBLE, ThemeScreenTest.row(list, "Net").findViewById(R.id.theme_item_mark).getVisibility());
    }

    @Test
    public void zipSlipAndMissingFileFailTheDownload() throws Exception {
        launch();
        storeOnline(401, "Slip", "/slip.zip");
        storeOnline(402, "Gone", "/missing.zip");
        ListView list = ThemeScreenTest.openThemes();
        ThemeScreenTest.row(list, "Slip").performClick();
        ThemeScreenTest.row(list, "Gone").performClick();

        // Each failure is reported by a toast that starts with the theme's name.
        waitFor(() -> ShadowToast.showedToast("Slip: download failed") && ShadowToast.showedToast("Gone: download failed"));
        GameThemeManager manager = GameThemeManager.getInstance();
        // After a failure both themes stay online, nothing is written outside the files folder,
        // the label returns to Download and theme 402 has no download listener left.
        assertEquals(GameTheme.Type.online, manager.findGameTheme(401).getStoreType());
        assertEquals(GameTheme.Type.online, manager.findGameTheme(402).getStoreType());
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "slip.txt").exists());
        assertEquals("Download", state(list, "Slip").getText().toString());
        assertEquals(null, manager.getDownloadGameThemeListener(402));
    }

    @Test
    public void catalogueMergesNewerAndUnknownThemesAndPassesFailureOn() throws Exception {
        launch();
        GameThemeManager manager = GameThemeManager.getInstance();
        // Theme 105 is made local first, so the catalogue's entry for it turns it into update,
        // while 104, never downloaded, stays online with its new name.
        GameTheme sunset = manager.findGameTheme(105);
        sunset.setStoreType(GameTheme.Type.local);
        manager.saveGameThemeRecord(sunset);
        // The catalogue URL is read from these preferences; commit writes synchronously, so the
        // request sees the new value.
        RuntimeEnvironment.getApplication().getSharedPreferences(NetUtil.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(NetUtil.KEY_THEME_SERVER_URL, base + "/themes.json").commit();
        List<Object> results = new ArrayList<>();
        GameThemeManager.RequestGameThemesListener listener = new GameThemeManager.RequestGameThemesListener() {
            @Override
            public void onRequestResult(List<GameTheme> gameThemes) {
                results.add(gameThemes);
            }

            @Override
            public void onRequestFailed(String error) {
                results.add(error);
            }
        };
        manager.requestGameThemes(listener);
        waitFor(() -> results.size() == 1);

        // Sixteen seeded themes plus the unknown theme 300 give 17, so known ids are merged rather
        // than added again.
        assertEquals(17, ((List<?>) results.get(0)).size());
        assertEquals("NewCastle", manager.findGameTheme(104).getThemeName());
        assertEquals(GameTheme.Type.online, manager.findGameTheme(104).getStoreType());
        assertEquals(GameTheme.Type.update, manager.findGameTheme(105).getStoreType());
        // Theme 0 keeps the name Classic even though the catalogue lists NewClassic for it.
        assertEquals("Classic", manager.findGameTheme(0).getThemeName());
        assertEquals(300, manager.findGameTheme(300).getCardFaceID());

        // An unserved URL makes the request fail: the listener receives an error string and the
        // list stays at 17.
        RuntimeEnvironment.getApplication().getSharedPreferences(NetUtil.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(NetUtil.KEY_THEME_SERVER_URL, base + "/missing.json").commit();
        manager.requestGameThemes(listener);
        waitFor(() -> results.size() == 2);
        assertTrue(results.get(1) instanceof String);
        assertEquals(17, manager.getGameThemes().size());
    }
}
