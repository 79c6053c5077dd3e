/*
 * Runs the game screen's pause overlay. pauseGame fades in a mask, hides the ad area and starts
 * two independent native-ad loads. Each load callback stores its ad in fbAd or baiduAd and posts
 * showAd to the UI thread, where fbAd takes priority. The resume button fades the mask out,
 * restarts background music, queues the script call g_resumeGame on the launcher's GL thread, and
 * releases any held ad. mInstance, mContext and instance are static, so every GameFragment object
 * shares them.
 */
package com.brinedor.solitaire.android.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.commonlibrary.view.CircleImageView;
import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GameFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "GameFragment";
    private static GameFragment mInstance;
    public static boolean isAccessGame = false;
    private static Context mContext;
    /**
     * This is the object returned by instance(). Unlike mInstance, it is not reset in onDestroy.
     */
    private static GameFragment instance = null;
    public CocosAssetManager assets;
    protected boolean isMenuBarVisible = true;
    // 游戏暂停View控制相关
    private View gamePausedMaskView = null;
    private View adContainerView = null;
    private CircleImageView adIconView = null;
    private TextView adTitleView = null;
    private TextView adContentView = null;
    private TextView adActionView = null;
    private ImageView adImageView = null;
    /**
     * fbAd and baiduAd each hold at most one loaded ad. Every replacement or teardown calls
     * unregisterView and then destoryAd before dropping the reference.
     */
    private FotoNativeInfo fbAd = null;
    private FotoNativeInfo baiduAd = null;
    protected ImageButton btnGameResume = null;

    public GameFragment() {
        Log.v(TAG, "---GameFragment----->");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "---onCreate----->");
        mInstance = this;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "---onCreateView----->");
        View root = inflater.inflate(R.layout.fragment_game, container, false);
        // This reads the launcher's assets through the static parent that BaseFragment.onAttach
        // sets. The fragment therefore has to be attached to an AndroidLauncher before its view is
        // created, or getParentActivity() returns null and this line throws.
        assets = getParentActivity().assets;
        initView(root);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume::");
        // The pause mask is raised above its sibling views on every resume, so the overlay draws
        // on top of the rest of the game layout.
        gamePausedMaskView.bringToFront();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause::");
    }

    @Override
    public void onDestroyView() {
        Log.v(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        super.onDestroy();
        mInstance = null;
        mContext = null;
    }

    private void initView(View root) {
        Log.v(TAG, "---initView---->");

        gamePausedMaskView = root.findViewById(R.id.mask_game_paused);

        adContainerView = root.findViewById(R.id.home_fm_ad_container);
        adIconView = (CircleImageView) root.findViewById(R.id.home_fm_ad_icon);
        adTitleView = (TextView) root.findViewById(R.id.home_fm_ad_title);
        adContentView = (TextView) root.findViewById(R.id.home_fm_ad_content);
        adActionView = (TextView) root.findViewById(R.id.home_fm_ad_action);
        adImageView = (ImageView) root.findViewById(R.id.home_fm_ad_image);

        btnGameResume = (ImageButton) root.findViewById(R.id.main_btn_game_resume);
        // Any exception from sizing or from releasing ads is printed and swallowed, so the resume
        // listener and the hidden container below are still set up.
        try {
            ViewGroup.LayoutParams layoutParams = adImageView.getLayoutParams();
            layoutParams.width = CommUtil.getScreenWidth(getActivity());
            // The ad image takes the full screen width at a 300:175 aspect ratio. For example, a
            // width of 1080 px gives (int)(1080 * 175 / 300) = 630 px of height, and the container
            // width is then matched to the image.
            layoutParams.height = (int) (layoutParams.width * 175.0f / 300.0f);
            adImageView.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams layoutFrameParams = adContainerView.getLayoutParams();
            layoutFrameParams.width = layoutParams.width;
            adContainerView.setLayoutParams(layoutFrameParams);
            // Ads held from an earlier view are released here, because their interaction was
            // registered on the old layout's container.
            if (baiduAd != null) {
                baiduAd.unregisterView();
                baiduAd.destoryAd();
                baiduAd = null;
            }
            if (fbAd != null) {
                fbAd.unregisterView();
                fbAd.destoryAd();
                fbAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnGameResume.setOnClickListener(this);

        ClickSoundUtil.bindClickSound(btnGameResume);
        // INVISIBLE keeps the container's layout space while hiding it until showAd makes it
        // visible.
        adContainerView.setVisibility(View.INVISIBLE);
    }

    private void loadFbAdData() {
        FotoNativeAd fbNativeAd = new FotoNativeAd(getActivity());
        fbNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {

            @Override
            public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                // An ad from the FACEBOOK load always takes over: it releases any baiduAd as well
                // as an older fbAd before it is stored.
                if (baiduAd != null) {
                    baiduAd.unregisterView();
                    baiduAd.destoryAd();
                    baiduAd = null;
                }
                if (fbAd != null) {
                    fbAd.unregisterView();
                    fbAd.destoryAd();
                    fbAd = null;
                }
                fbAd = ad;
                // showAd touches views, so it is posted through BaseFragment's main-looper handler
                // instead of running directly in the load callback.
                runOnUIThread(new Runnable() {

                    @Override
                    public void run() {
                        showAd();
                    }
                });
            }

            @Override
            public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {

            }

            @Override
            public void onClicked(FotoNativeAd.NativeType adtype) {

            }
        });

        // The placement id is looked up in InterstitialAdManager's config under PAUSE_FB;
        // loadBdAdData does the same with PAUSE_NATIVB.
        fbNativeAd.loadAd(InterstitialAdManager.getInstance(getActivity()).getConfigId("PAUSE_FB"),
                FotoNativeAd.NativeType.FACEBOOK);

    }

    private void loadBdAdData() {
        FotoNativeAd baiduNativeAd = new FotoNativeAd(getActivity());
        baiduNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {

            @Override
            public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
                // A Baidu ad is stored only while no Facebook ad is held. Otherwise it is destroyed,
                // neither stored nor shown.
                if (fbAd == null) {
                    if (baiduAd != null) {
                        baiduAd.unregisterView();
                        baiduAd.destoryAd();
                        baiduAd = null;
                    }
                    baiduAd = ad;
                    runOnUIThread(new Runnable() {

                        @Override
                        public void run() {
                            showAd();
                        }
                    });
                } else {
                    ad.destoryAd();
                }

            }

            @Override
            public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {

            }

            @Override
            public void onClicked(FotoNativeAd.NativeType adtype) {

            }
        });

        baiduNativeAd.loadAd(InterstitialAdManager.getInstance(getActivity()).getConfigId("PAUSE_NATIVB"),
                FotoNativeAd.NativeType.BAIDU);

    }

    /**
     * Picks one ad to display: fbAd if it is set, otherwise baiduAd. With neither, nothing changes
     * and no event is logged. Because both loads post here, this can run twice; if baiduAd arrives
     * first and fbAd later, the second call replaces what is shown with fbAd.
     */
    private void showAd() {
        if (fbAd != null) {
            showAd(fbAd);
            EventLogUtil.logEvent("广告 -- PauseFb广告成功展示一次");
        } else {
            if (baiduAd != null) {
                showAd(baiduAd);
                EventLogUtil.logEvent("广告 -- PauseBaidu广告成功展示一次");
            }
        }
    }

    private void showAd(FotoNativeInfo ad) {
        adContainerView.setVisibility(View.VISIBLE);
        ad.registerViewForInteraction(adContainerView);
        adTitleView.setText(ad.title);
        adContentView.setText(ad.detail);
        adActionView.setText(ad.action);

        // Both images show default_ad_image while loading and on failure, reset the view first so
        // an earlier ad's picture does not linger, and are cached in memory.
        ImageLoader.getInstance().displayImage(ad.iconUrl, adIconView, new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.default_ad_image).resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_ad_image).build());
        ImageLoader.getInstance().displayImage(ad.imageUrl, adImageView, new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.default_ad_image).resetViewBeforeLoading(true)
                .showImageOnLoading(R.drawable.default_ad_image).build());
    }

    private void jumpToActivity(int type) {
        switch (type) {
        case 1:

            break;
        case 2:

            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.main_btn_game_resume:
            // The mask is hidden at once and given a 300 ms fade-out, the mirror of pauseGame's
            // fade-in.
            AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
            fadeOutAnimation.setDuration(300);
            gamePausedMaskView.setVisibility(View.GONE);
            gamePausedMaskView.startAnimation(fadeOutAnimation);
            ClickSoundUtil.getInstance().playBgMusic();
            // The script call is queued onto the launcher's GL thread rather than made from this
            // UI click handler.
            getParentActivity().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    getParentActivity().callJSGlobalFunc("g_resumeGame", "");
                }
            });
            // Releasing both ads on resume means the next pause starts with fbAd and baiduAd null
            // and loads fresh ads.
            if (fbAd != null) {
                fbAd.unregisterView();
                fbAd.destoryAd();
                fbAd = null;
            }
            if (baiduAd != null) {
                baiduAd.unregisterView();
                baiduAd.destoryAd();
                baiduAd = null;
            }

            EventLogUtil.logEvent("播放游戏");
            break;
        default:
            break;
        }
    }

    private void share() {
        EventLogUtil.logEvent("用户分享");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, getString(R.string.share_to)));
    }

    @Override
    public void pauseGame() {
        EventLogUtil.logEvent("暂停游戏");
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0f, 1f);
        fadeInAnimation.setDuration(300);
        gamePausedMaskView.setVisibility(View.VISIBLE);
        gamePausedMaskView.startAnimation(fadeInAnimation);
        // The ad area is hidden so that an ad left visible from an earlier pause does not show
        // before the new loads report back.
        adContainerView.setVisibility(View.INVISIBLE);
        // Each load is wrapped separately, so an exception while starting one still lets the other
        // start.
        try {
            loadFbAdData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            loadBdAdData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lazily creates one shared GameFragment and returns it on every later call. This is separate
     * from mInstance, which onCreate sets to whichever object the framework creates.
     */
    public static GameFragment instance() {
        Log.v(TAG, "instance:::");

        if (instance == null) {
            Log.v(TAG, "instance=" + "NormalGameFragment");

            instance = new GameFragment();
        }

        return instance;
    }

}
