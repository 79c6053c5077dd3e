/*
 * Checks where the store, rating and mail helpers send the user, by reading the intents they start
 * from the shadow application's queue. With no store app present, the store links are implicit
 * views that any handler may take. Once a store package with a launchable activity and a
 * market-scheme view filter is registered, the same calls name that activity directly. The rating
 * link then also changes from the web page form to the market scheme.
 */
package com.brinedor.solitaire.adUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.brinedor.solitaire.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

public class GlobalDataLinksTest extends GameTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Removes and returns the oldest started intent, so each call pairs with one launch; it
     * returns null when nothing was started.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void storeLinksGoToTheStoreAppWhenInstalledElseToAnyViewer() {
        GlobalData.openGooglePlayMarket(app, "com.example.game");
        Intent intent = started();
        assertEquals(Uri.parse("market://details?id=com.example.game"), intent.getData());
        assertNull(intent.getComponent());
        // Even with both extra flags set, the intent stays implicit while no store package is
        // installed.
        GlobalData.openGooglePlayMarket(app, "com.example.game", true, true);
        assertNull(started().getComponent());
        GlobalData.openAppRating(app);
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()), started().getData());

        // Registers the store package with a launchable main activity and a view filter for the
        // market scheme; after this, both helpers address that activity explicitly.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        pm.installPackage(store);
        ComponentName storeMain = new ComponentName("com.android.vending", "com.android.vending.StoreMain");
        pm.addActivityIfNotPresent(storeMain);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        main.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(storeMain, main);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("market");
        pm.addIntentFilterForActivity(storeMain, view);

        GlobalData.openGooglePlayMarket(app, "com.example.game", true, true);
        intent = started();
        assertEquals(storeMain, intent.getComponent());
        assertEquals(Uri.parse("market://details?id=com.example.game"), intent.getData());
        GlobalData.openAppRating(app);
        intent = started();
        assertEquals(storeMain, intent.getComponent());
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), intent.getData());
    }

    @Test
    public void mailLinksOpenAChooserOverTheMail() {
        GlobalData.feedBackToUs(app);
        // The helper starts a chooser, and the mail itself rides in its EXTRA_INTENT, so the
        // checks read that inner intent.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@app.example"), mail.getData());
        assertEquals("[solitaire] suggestion", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // sendGmail builds a plain-text send that carries the address as a one-element array,
        // unlike the view intent used for feedback.
        GlobalData.sendGmail(app, "a@b.example", "Hi", "Text");
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[]{"a@b.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
