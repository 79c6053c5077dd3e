/*
 * Wraps the Chartboost ad library behind one shared instance tied to a single activity. init
 * stores the activity, caches five placements and passes the create step on. The lifecycle methods
 * forward each activity callback to Chartboost and skip null activities. The banner and exit
 * methods attach views to the stored activity's content, so init must run first, and each keeps a
 * reference to its current view so it can later be removed or replaced.
 */
package com.brinedor.solitaire.adUtils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.tbs.cblib.CBAd;

public class ChartboostUtil {

    /**
     * Placement names passed to the library when caching and showing; init caches exactly these
     * five.
     */
    public static final String LOCATION_DEFAULT    = "Default";
    public static final String LOCATION_STARTUP    = "Startup";
    public static final String LOCATION_GAME_START = "GameStart";
    public static final String LOCATION_GAME_OVER  = "GameOver";
    public static final String LOCATION_EXIT  = "Exit";

    public static final String TAG = "Chartboost";

    /**
     * Created lazily on the first getInstance call, so every caller shares one activity, banner
     * and exit view.
     */
    private static ChartboostUtil instance      = null;

    private Handler              handler	        = null;
    private Activity             activity       = null;
    private View                 bannerView     = null;
    private View exitView ;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private ChartboostUtil() {}

    public static ChartboostUtil getInstance() {
        if (instance == null) {
            instance = new ChartboostUtil();
        }
        return instance;
    }
    /**
     * A null activity leaves the object uninitialised: nothing is stored or cached, and the view
     * methods have no activity to attach to.
     */
    public void init(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            this.handler  = new Handler(activity.getMainLooper());
            //初始化
            CBAd.init(activity, "YOUR_CHARTBOOST_APP_ID","YOUR_CHARTBOOST_APP_SIGNATURE");
            //缓存广告
            CBAd.cacheCBAd(CBAd.ImpressionType.INTERSTITIAL, LOCATION_STARTUP);
            // Caching pairs each placement with one ad type: Startup and GameOver as
            // interstitials, GameStart and Exit as in-play, and Default as more-apps.
            CBAd.cacheCBAd(CBAd.ImpressionType.INTERSTITIAL, LOCATION_GAME_OVER);
            CBAd.cacheCBAd(CBAd.ImpressionType.IN_PLAY, LOCATION_GAME_START);
            CBAd.cacheCBAd(CBAd.ImpressionType.IN_PLAY, LOCATION_EXIT);
            CBAd.cacheCBAd(CBAd.ImpressionType.MORE_APPS, LOCATION_DEFAULT);

            // Runs after caching, and only when an activity was given.
            CBAd.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        if (activity != null) {
            Chartboost.onStart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (activity != null) {
            Chartboost.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (activity != null) {
            Chartboost.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (activity != null) {
            Chartboost.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (activity != null) {
            Chartboost.onDestroy(activity);
        }
    }

    public void showInterstitialAd(String location) {
        Log.d(TAG, "showCBInterstitialAd");
        CBAd.showCBAd(CBAd.ImpressionType.INTERSTITIAL, location);
    }

    public void showMoreAppsAd(String location) {
        Log.d(TAG, "showCBMoreAppsAd");
        CBAd.showCBAd(CBAd.ImpressionType.MORE_APPS, location);
    }

    public void showBannerAd(String location) {
        Log.d(TAG, "showCBBannerAd");
        // Any earlier banner is detached before a new one is fetched, so repeated calls do not
        // stack banners on screen.
        if (bannerView != null) {
            removeBannerAd();
        }
        bannerView = CBAd.getCBBannerView(location);
        Log.d(TAG, "banner is null ? " + (bannerView == null));
        // When the library has no banner for the location, the field stays null and nothing is
        // added.
        if (bannerView != null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The banner spans the full width at its natural height, is pinned bottom-centre over
            // the existing content and gets a white background.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            bannerView.setBackgroundColor(Color.WHITE);
            activity.addContentView(bannerView, lp);
        }
    }

    public void removeBannerAd() {
        Log.d(TAG, "removeCBBannerAd");
        // The field is cleared only when the banner is attached; a banner with no parent stays
        // referenced.
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            bannerView = null;
        }
    }

    public void showExit(String inPlayLocation,final CBAd.ExitListener listener) {
        Log.d(TAG, "showCBExit");

        // Acts as a toggle: a visible exit view is removed and the listener is told the user
        // cancelled; otherwise a new exit view is built and shown.
        if ((exitView != null && exitView.getParent() != null)) {
            ((ViewGroup)exitView.getParent()).removeView(exitView);
            exitView = null;
            if(listener != null){
                listener.onCancel();
            }
        }else if(inPlayLocation != null){
            exitView = CBAd.getCBExitView(inPlayLocation, CBAd.DEFAULT_LOCATION, listener);
            if (exitView != null) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                // The exit view is a full-screen overlay centred on top of the activity content.
                lp.gravity = Gravity.CENTER;
                activity.addContentView(exitView, lp);
            }
        }
    }
}
