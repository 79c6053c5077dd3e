package com.brinedor.solitaire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    private static int startCount() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("recommend_dialog", 0)
                .getInt("app_start_count", 0);
    }

    @Test
    public void startStoresTheAdvertisingIdOnceAndCountsEachStart() throws Exception {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> !storedId().isEmpty());
        String id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        assertEquals(id, storedId());
        assertEquals(id, GameApplication.userID);
        assertTrue(GameApplication.adIDValid);
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(1, startCount());

        // A second start, in a new process over the same storage, reuses the stored id.
        waitForThemes();
        resetStatics();
        GameApplication.userID = "";
        app.onCreate();
        assertEquals(id, GameApplication.userID);
        assertEquals(2, startCount());
        waitForThemes();
    }
}
