/*
 * Checks what the application does when its process starts: it stores a user id, prefers an id
 * already stored, counts starts and sets up the image loader. A fresh id arrives after onCreate
 * returns, so the first check polls for it, while a stored id is already in place when onCreate
 * returns. Calling resetStatics and then onCreate acts as a restart over the same storage.
 */
package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.brinedor.solitaire.GameTestBase;
import com.brinedor.solitaire.netUtils.NetSharePreference;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameApplicationTest extends GameTestBase {

    private static String storedId() {
        return NetSharePreference.getInstance(RuntimeEnvironment.getApplication()).getUserId();
    }

    /**
     * Starts are counted under app_start_count in the recommend_dialog preferences; the count
     * reads 0 when never written.
     */
    private static int startCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("recommend_dialog", Context.MODE_PRIVATE)
                .getInt("app_start_count", 0);
    }

    @Test
    public void startStoresTheAdvertisingIdOnceAndCountsEachStart() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        // The id is stored only after onCreate has returned, so the test waits for a non-empty
        // value before comparing it with the client's own id.
        waitFor(() -> !storedId().isEmpty());
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertEquals(id, storedId());
        assertEquals(id, GameApplication.userID);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(1, startCount());

        // A second start, in a new process over the same storage, reuses the stored id.
        NetSharePreference.getInstance(app).setUserId("earlier-id");
        waitForThemes();
        resetStatics();
        app.onCreate();
        assertEquals("earlier-id", GameApplication.userID);
        assertEquals(2, startCount());

        // With no stored id and the advertising id service failing, ANDROID_ID is stored.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = gms.packageName;
        gms.applicationInfo.enabled = false;
        // A disabled services package makes the advertising id lookup fail, which leaves
        // ANDROID_ID as the id to store.
        shadowOf(app.getPackageManager()).installPackage(gms);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        NetSharePreference.getInstance(app).setUserId("");
        waitForThemes();
        resetStatics();
        app.onCreate();
        waitFor(() -> "android-id-1".equals(storedId()));
    }
}
