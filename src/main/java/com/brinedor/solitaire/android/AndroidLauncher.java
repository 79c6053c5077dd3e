/*
 * Runs one activity that hosts a script-driven card game and connects it to native screens, ads,
 * analytics and game records. Most script calls are posted through runOnGLThread. Most static
 * entry points near the end move onto the UI thread through s_instance, which onCreate sets, so
 * they need onCreate to have run first. changeFragmentTo swaps the game, settings and
 * theme-settings fragments in one container, and curFragment records which one is shown for back
 * handling and state restore. Ad timing goes through messages to actionRequestHandler. Orientation
 * is kept in step between the saved setting, configuration callbacks and the script's design size.
 */
package com.brinedor.solitaire.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.push.PushHelpr;
import com.brinedor.solitaire.Helper.CocosAssetManager;
import com.brinedor.solitaire.Helper.Variables;
import com.brinedor.solitaire.adUtils.ChartboostUtil;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.dialogs.FiveFractionDialog;
import com.brinedor.solitaire.android.fragments.BaseFragment;
import com.brinedor.solitaire.android.fragments.GameFragment;
import com.brinedor.solitaire.android.fragments.GameThemeSettingFragment;
import com.brinedor.solitaire.android.fragments.SettingFragment;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.datastore.GameRecord;
import com.brinedor.solitaire.datastore.GameRecordManager;
import com.jirbo.adcolony.AdColony;
import com.tbs.cblib.CBAd;

import java.util.Date;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.JSUtility;
import org.json.JSONException;
import org.json.JSONObject;

public class AndroidLauncher extends AppActivity {
    private static final String TAG = "SolitaireMain";

	/**
	 * Static handle to the live activity. The static methods read it, so it must be assigned in
	 * onCreate before any of them run.
	 */
	public static AndroidLauncher s_instance = null;
	/**
	 * Last known Configuration orientation. onCreate and onConfigurationChanged set it, and
	 * disableScreenRotate reads it to lock the screen to its current side.
	 */
	public static int mCurOrientation = 0;

	public CocosAssetManager assets = null;

	private View floatView = null;

	private View splashView = null;
	private View startIcon = null;

	private BaseFragment curFragment = null;
	FragmentManager fragmentManager = null;

	/**
	 * Set by startPlayMusic. Until then onStart does not start background music, because loading
	 * has not finished.
	 */
	public boolean isLoadFinish = false;

	// 最近一个游戏开始戳
	private long gameStartTime = 0;

	/**
	 * Set by exitAndSaveData so that onDestroy does not call end() a second time after the
	 * save-and-exit path has already called it.
	 */
	private boolean saveData = false;

	/**
	 * Set from script through setShowPlayPannel. While true, exitGame only hides the panel instead
	 * of starting the exit flow.
	 */
	private boolean isShowPlayPannel = false;

	/**
	 * True between startStartScene and overStartScene. While true, changeOrientation also sends
	 * the start-scene orientation to the script.
	 */
	public boolean isJsStartScene = false;

	// 是否开始加载运行js
	public boolean isStartJs = false;

	private  GameRecordManager normalRecordManager;

	private int gameOverNum = 5;

	/**
	 * Set when a game-over ad is scheduled, so that the next GAME_START message skips its regular
	 * interstitial and then clears the flag.
	 */
	private boolean gameOverShow = false;

    /**
     * Receives the package-scoped theme_change_update broadcast. After a 300 ms delay it reads the
     * current theme from the manager and pushes its three IDs to the script. onCreate registers it
     * and onDestroy unregisters it.
     */
    private  BroadcastReceiver themeChangeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    GameTheme gameTheme = GameThemeManager.getInstance().getNowGameTheme();

                    changeGameTheme(gameTheme.getCardFaceID(),gameTheme.getCardBackID(),gameTheme.getCardTableID());
                }
            }, 300);

        }
    };

	/**
	 * Makes sure the startup interstitial appears only once for each activity instance; the first
	 * GAME_START message sets it.
	 */
	private boolean hasShowChartboostRecommend = false;

    private void exitActivity () {
        Log.e(TAG, "SolitaireMain::::::::exitActivity::::::::");

        finish();
    }

    /**
     * Save-and-exit path. The flag is set first so onDestroy skips end(). The script save call and
     * end() run in the same GL-thread task, so the save runs before the engine ends.
     */
    private void exitAndSaveData () {
        Log.e(TAG, "SolitaireMain::::::::exitAndSaveData::::::::");

        saveData = true;

        s_instance.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                s_instance.callJSGlobalFunc("g_exitGameSaveData", "");
                end();
            }
        });
    }

    public void callJSGlobalFunc (String funcName, String str) {
        JSUtility.callJSGlobalFunc(funcName, str);
    }

    public void callJSGlobalFuncWithJson (String funcName, String jsonStr) {
        JSUtility.callJSGlobalFuncWithJson(funcName, jsonStr);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");

		s_instance = this;

		// The asset manager persists across a recreate of the same object, so it is built only
		// once.
		if(assets == null) {
			assets = new CocosAssetManager(this);
		}

		mCurOrientation = getResources().getConfiguration().orientation;

		saveData = false;

		// Uses the saved orientation setting, 1 or 2. Any other value follows whatever orientation
		// the device is in at launch. orientation_new starts at the saved setting so that
		// changeOrientation can tell when the real orientation differs.
		int orientation = assets.ORIENTATION;
		assets.orientation_new = orientation;

		if(orientation == 1) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if(orientation == 2) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else if (mCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

        ClickSoundUtil.getInstance().setSoundEnable(assets.SOUND_ENABLED);

		// Push registration failures are only printed, so startup continues without push.
		try {
			PushHelpr.updateUseState();
			PushHelpr.registerActive(true, 30);
		}
		catch (Throwable thr) {
			thr.printStackTrace();
		}

		// When the system brings back the status bar (the FULLSCREEN bit is cleared), the
		// immersive flags are applied again at once.
		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener
				(
						new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
									hideVirtualButtons();
								}
							}
						}
				);

		// 初始化Facebook SDK
		FacebookSdk.sdkInitialize(getApplicationContext());

		// The float layout holds the splash and start icon over the game view. It is added as a
		// full-screen overlay with addContentView, not set as the content view.
		floatView = LayoutInflater.from(this).inflate(R.layout.main_float_layout, null);
		splashView = floatView.findViewById(R.id.splash_view);
		startIcon = floatView.findViewById(R.id.start_icon);

		// During the Christmas period the splash uses the seasonal image and the start icon is
		// hidden.
		if (AndroidLauncher.isDurationChristmas()) {
			splashView.setBackgroundResource(R.drawable.christmas_splash);
			startIcon.setVisibility(View.GONE);
		}

		getWindow().addContentView(floatView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		fragmentManager = getFragmentManager();

		// A fresh launch shows the game fragment. On a recreate, onRestoreInstanceState restores
		// the saved fragment instead.
		if (savedInstanceState == null) {
			changeFragmentTo(GameFragment.instance());
		}

		normalRecordManager = GameRecordManager.getInstance(this);
		gameStartTime = new Date().getTime();

		InterstitialAdManager.getInstance(this).onCreate(this);

        // The action is the package name plus ".theme_change_update", so only broadcasts built the
        // same way reach this receiver.
        registerReceiver(themeChangeUpdateReceiver, new IntentFilter(getPackageName()+".theme_change_update"));

		splashView.setVisibility(View.GONE);

	}

	/**
	 * Hides the navigation and status bars. On API 19 and higher the sticky immersive flag keeps
	 * them hidden after a swipe. Older releases only get low-profile mode.
	 */
	private void hideVirtualButtons() {
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN;

		if(android.os.Build.VERSION.SDK_INT >= 19){
			uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		} else {
			uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
		}

		getWindow().getDecorView().setSystemUiVisibility(uiOptions);
	}

    /**
     * Maps 1 to portrait, 2 to sensor landscape and 0 to free sensor rotation. Any other index
     * leaves the requested orientation unchanged.
     */
    public void setOrientation (int index) {
	    if (index == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (index == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (index == 0) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

	@Override
	public void onBackPressed() {
		// The ad manager gets the back press first. Then the current fragment gets it, but only
		// when enabled and not the game screen. Otherwise the exit flow starts.
		if (!InterstitialAdManager.getInstance(this).onBackPressed(this)) {
			if (curFragment != null && curFragment.isEnable() && !(curFragment instanceof GameFragment)) {
				curFragment.onBackPressed();
			} else {
				exitGame();
			}
		}
	}

    /**
     * Runs ad and orientation requests on the main thread. showStartAd and showEndAd send messages
     * to it from the script bridge.
     */
    public Handler actionRequestHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Variables.CHANGE_ORIENTATION_TO_SENSOR:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case Variables.CHANGE_ORIENTATION_TO_PORTRAIT:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case Variables.CHANGE_ORIENTATION_TO_LANDSCAPE:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    break;
                case Variables.GAME_OVER_ANIMATION:
                {
					// The end ad waits the ad manager's mostDelayTimeEnd plus one extra second, so
					// it shows after the game-over animation.
					gameOverShow = true;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							InterstitialAdManager.getInstance(AndroidLauncher.this).showEndAd("");
						}
					}, InterstitialAdManager.getInstance(AndroidLauncher.this).mostDelayTimeEnd + 1000);
                }
                    break;
                case Variables.GAME_START:
                {
                    try {
                        // The first GAME_START for this instance shows the Startup interstitial,
                        // and this break leaves the switch. Later starts show the regular ad
                        // unless a game-over ad was just scheduled. Example: game over, then start
                        // skips the ad and clears the flag, then the next start shows it.
                        if ((s_instance != null) && (!hasShowChartboostRecommend)) {
                            hasShowChartboostRecommend = true;

                            ChartboostUtil.getInstance().showInterstitialAd("Startup");
                            break;
                        }
                        if(!gameOverShow)
                        {
                            InterstitialAdManager.getInstance(AndroidLauncher.this).showAd("");
                        }
                        gameOverShow = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    };

	/**
	 * Packs the three theme IDs into JSON under card_face, card_back and card_table, and calls
	 * g_changeTheme on the GL thread. A JSON error is only printed, and the script is not called.
	 */
	public void changeGameTheme(final int cardFaceID, final int cardBackID , final int cardTableID) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "cardFaceID--->" + cardFaceID);
                    Log.d(TAG, "cardBackID--->" + cardBackID);
                    Log.d(TAG, "cardTableID--->" + cardTableID);
                    JSONObject param = new JSONObject();
                    param.put("card_face", cardFaceID);
                    param.put("card_back", cardBackID);
                    param.put("card_table", cardTableID);
                    s_instance.callJSGlobalFunc("g_changeTheme", param.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
	}


    /**
     * Records whether the theme screen was opened from the settings screen, so that onFragmentBack
     * can return there instead of to the game.
     */
    public void showGameThemeSetting() {
		boolean isSetting = curFragment instanceof SettingFragment;

		GameThemeSettingFragment fragment = GameThemeSettingFragment.getInstance();
		fragment.setIsFromSetting(isSetting);
		changeFragmentTo(fragment);

    }

	/**
	 * The first back press while the play panel is shown only hides it. Otherwise an exit ad is
	 * shown. Confirming runs exitAndSaveData, and cancelling leaves the game running.
	 */
	public void exitGame() {
		if (isShowPlayPannel) {
			s_instance.callJSGlobalFunc("g_hidePlayPannel","");
			isShowPlayPannel = false;
		}else{
			ChartboostUtil.getInstance().showExit("Exit", new CBAd.ExitListener() {
				@Override
				public void onExit() {
					exitAndSaveData();
				}

				@Override
				public void onCancel() {

				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Log.d(TAG, "onStart");

		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

		try {
			InterstitialAdManager.getInstance(this).onStart(this);

		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

		// foregroundActivityCount is shared with other activities, so background music is stopped
		// only when the last visible one stops.
		BaseActivity.foregroundActivityCount ++;

		// Music starts here only after startPlayMusic has marked loading finished. Before that,
		// startPlayMusic starts it itself.
		if (isLoadFinish) {
			ClickSoundUtil.getInstance().playBgMusic();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();

		Log.d(TAG, "onStop");

		FlurryAgent.onEndSession(this);

		try {
			InterstitialAdManager.getInstance(this).onStop(this);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

		// Decrements the count that onStart incremented. Music stops only when it reaches zero, so
		// switching between the app's own activities keeps it playing.
		BaseActivity.foregroundActivityCount --;

		if (BaseActivity.foregroundActivityCount == 0) {
			ClickSoundUtil.getInstance().stopBgMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		Log.d(TAG, "onPause");

		AdColony.pause();

		AppEventsLogger.deactivateApp(this);

		try {
			InterstitialAdManager.getInstance(this).onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	protected void onDestroy() {

		Log.v(TAG, "onDestroy");

		// If the exit came through exitAndSaveData, end() has already run. Any other destroy ends
		// the engine here.
		if (!saveData) {
			end();
		}

        // Undoes the registration made in onCreate. This has to happen before the activity is torn
        // down, or the receiver would leak.
        unregisterReceiver(themeChangeUpdateReceiver);

		super.onDestroy();

		try {
			InterstitialAdManager.getInstance(this).onDestroy(this);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.d(TAG, "onResume");

		// Visibility flags can be lost while the app is in the background, so they are applied
		// again on every resume.
		hideVirtualButtons();

		FlurryAgent.onPageView();

		try {
			InterstitialAdManager.getInstance(this).onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);
		}

		try {
			AdColony.resume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			AppEventsLogger.activateApp(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			InterstitialAdManager.getInstance(this).hideBanner();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// About 1.5 s after resume, card touches are re-enabled in the script, but only once JS
		// has started (isStartJs is set by startStartScene).
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (s_instance != null) {
					if (s_instance.isStartJs) {
						s_instance.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								s_instance.callJSGlobalFunc("g_cardTouchValid","");
							}
						});
					}
				}
			}
		}, 1500);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);

		Log.v(TAG, "onConfigurationChanged");

		mCurOrientation = config.orientation;
		changeOrientation(config.orientation);
	}

	/**
	 * Sends the screen size and orientation to the script. The design size and
	 * g_settingOrientatation are sent only when the orientation differs from orientation_new.
	 * Example: setting 1 (portrait) with a portrait configuration (1) sends nothing. A turn to
	 * landscape (2) sends "1" and stores 2. The start-scene call is posted on every call.
	 */
	public void changeOrientation (final int orientation) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();

		int width, height;

		try {
			// API 17 and higher report the real display size, including system bars. Older
			// releases report only the usable area.
			if (Build.VERSION.SDK_INT >= 17) {
				display.getRealMetrics(dm);
				width = dm.widthPixels;
				height = dm.heightPixels;
			} else {
				DisplayMetrics displaymetrics = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				height = displaymetrics.heightPixels;
				width = displaymetrics.widthPixels;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// If the display size cannot be read, nothing is sent to the script.
			return;
		}

		JSONObject info = new JSONObject();

		try {
			info.put("width", width);
			info.put("height", height);
			// In the JSON, portrait becomes 0 and any other orientation becomes 1. The start-scene
			// call below uses "1" and "2" instead.
			if(orientation == Configuration.ORIENTATION_PORTRAIT)
				info.put("orientation", 0);
			else
				info.put("orientation", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		final String jsonStr = info.toString();


		// orientation_new is updated before the GL task is posted, so a repeat callback with the
		// same orientation sends nothing.
		if(assets != null && orientation != assets.orientation_new) {

			assets.orientation_new = orientation;

			if(orientation == Configuration.ORIENTATION_PORTRAIT) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						s_instance.callJSGlobalFuncWithJson("g_setOrientationDesignSize",jsonStr);
						s_instance.callJSGlobalFunc("g_settingOrientatation", "0");
					}
				});
			} else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				runOnGLThread(new Runnable() {
					@Override
					public void run() {
						s_instance.callJSGlobalFuncWithJson("g_setOrientationDesignSize", jsonStr);
						s_instance.callJSGlobalFunc("g_settingOrientatation", "1");
					}
				});
			}

		}

		runOnGLThread(new Runnable() {
			@Override
			public void run() {
				if (s_instance.isJsStartScene) {
					if (orientation == Configuration.ORIENTATION_PORTRAIT) {
						s_instance.callJSGlobalFunc("g_settingStartSceneOrientation", "1");
					} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						s_instance.callJSGlobalFunc("g_settingStartSceneOrientation", "2");
					}
				}
			}
		});
	}

	/**
	 * Returning to the normal game also turns off daily-challenge mode in the stored global data.
	 */
	public void showNormalGame() {
		Log.v(TAG,"showNormalGame");
		GameFragment fragment = GameFragment.instance();
		changeFragmentTo(fragment);
		GlobalData.setDailyChallengeMode(this, false);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores only the tag of the shown fragment. onRestoreInstanceState uses it to find the
		// same fragment instance again.
		if (curFragment != null) {
			outState.putString("fragment_tag", curFragment.getFragmentTag());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		Log.i(TAG, "onRestoreInstanceState: ");

		// The restored fragment is looked up by tag. commitCurFragment then shows it again if it
		// is not visible after the recreate.
		String tag = savedInstanceState.getString("fragment_tag");
		if (tag != null) {
			if (fragmentManager != null) {
				curFragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
			}
			Log.i(TAG, "onRestoreInstanceState: tag=" + tag + "  cur=" + curFragment );
		}

		commitCurFragment();
	}


	/**
	 * Shows the given fragment in main_container, or removes the current one when null is passed.
	 * A fragment whose tag is already visible is left alone. Entering settings or theme settings
	 * slides in, and leaving settings or removing slides out. Each change goes on the back stack.
	 */
	public void changeFragmentTo(BaseFragment fragment) {

		if (fragmentManager == null) {
			if (getFragmentManager() == null) {
				return;
			}

			fragmentManager = getFragmentManager();
		}

		if (fragment != null) {
			Log.i(TAG, "changeFragmentTo: fragment=" + fragment.getFragmentTag());

			Fragment temp = fragmentManager.findFragmentByTag(fragment.getFragmentTag());
			if (temp != null && temp.isVisible()) {
				Log.i(TAG, "changeFragmentTo: fragment already commit");
				return;
			}
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (transaction != null) {
			if (fragment instanceof SettingFragment) {
				transaction.setCustomAnimations(R.animator.fragment_enter, 0);
			} else if (curFragment instanceof SettingFragment) {
				transaction.setCustomAnimations(0, R.animator.fragment_exit);
			} else if (fragment instanceof GameThemeSettingFragment) {
				transaction.setCustomAnimations(R.animator.fragment_enter, 0);
			}  else if (fragment == null) {
				transaction.setCustomAnimations(0, R.animator.fragment_exit);
			}

			if (fragment != null) {
				// curFragment is updated before the commit, so it already points to the new screen
				// even if the commit throws.
				curFragment = fragment;

				try {
					transaction.replace(R.id.main_container, curFragment, curFragment.getFragmentTag());
					transaction.addToBackStack(null);

					// Commits while allowing state loss, so that calls arriving after
					// onSaveInstanceState do not throw. Such a commit may be dropped if the
					// activity is then restored.
					transaction.commitAllowingStateLoss();
				} catch (Throwable thr) {
					thr.printStackTrace();
				}
			} else if (curFragment != null) {
				transaction.remove(curFragment);
				transaction.addToBackStack(null);

				curFragment = null;

				transaction.commitAllowingStateLoss();
			}

			Log.i(TAG, "changeFragmentTo: fragment do commitAllowingStateLoss");
		}
	}

	/**
	 * Used only from onRestoreInstanceState. It re-attaches curFragment with a plain commit unless
	 * a fragment with that tag is already visible.
	 */
	private void commitCurFragment() {
		if (fragmentManager == null) {
			if (getFragmentManager() == null) {
				return;
			}

			fragmentManager = getFragmentManager();
		}

		if (curFragment != null) {
			Log.i("ZXF", "commitCurFragment: curFragment=" + curFragment.getFragmentTag());

			Fragment temp = fragmentManager.findFragmentByTag(curFragment.getFragmentTag());
			if (temp != null && temp.isVisible()) {
				Log.i("ZXF", "commitCurFragment: curFragment already commit");
			} else {
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				if (transaction != null) {
					transaction.replace(R.id.main_container, curFragment, curFragment.getFragmentTag());
					transaction.addToBackStack(null);
					transaction.commit();

					Log.i("ZXF", "commitCurFragment: curFragment do commit");
				}
			}
		}
	}

	/**
	 * Back from a theme screen opened in settings returns to settings. Any other back removes the
	 * current fragment and shows the normal game again.
	 */
	public void onFragmentBack(Fragment f) {
		if (f instanceof GameThemeSettingFragment && ((GameThemeSettingFragment)f).isFromSetting()) {
			showSetting();
		} else {
			changeFragmentTo(null);
			showNormalGame();
		}
	}

	/**
	 * Sums the win counts returned for arguments 1 to 4 and shows the rating dialog at 5 wins and
	 * at 15, 35, 55 and so on. Example: 35 gives (35-15)%20 = 0, so it shows. 25 gives 10, so it
	 * does not. The check is skipped once the app has been praised.
	 */
	protected void showRateWhenNeed () {
		if (GlobalData.isAppPraised(this)) {
			return;
		}

		int winCount = GameRecordManager.getInstance(this).getAllWinRecordsCount(1)
				+ GameRecordManager.getInstance(this).getAllWinRecordsCount(2)
				+ GameRecordManager.getInstance(this).getAllWinRecordsCount(3)
				+ GameRecordManager.getInstance(this).getAllWinRecordsCount(4);

		Log.v(TAG, "showRateWhenNeed win count -> " + winCount);
		if (winCount > 0) {
			if ((winCount == 5 || (winCount - 15) % 20 == 0)) {
				FiveFractionDialog dlg = new FiveFractionDialog(this);
				dlg.show();
			}
		}
	}

    /**
     * Builds the settings JSON that the script reads at start. Any exception, including one from a
     * null instance or theme, makes it return an empty string.
     */
    public static String getConfigDataToJs() {
        try {

            Log.v(TAG,"getConfigDataToJs");

            GameTheme gameTheme = GameThemeManager.getInstance().getCurrentGameTheme();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("suit", s_instance.assets.SUIT_NUM);


            int cardFaceId = gameTheme.getCardFaceID();
            int cardBackId = gameTheme.getCardBackID();
            int tableClothId = gameTheme.getCardTableID();

            // During the Christmas period, until a Christmas theme has been set, the face is
            // forced to 9, the back to 10 unless it is already 10 or 11, and the table to 11
            // unless it is already 11 or 12.
            if (AndroidLauncher.isDurationChristmas() && !AndroidLauncher.hasSettedChristmas()) {
                cardFaceId = cardFaceId == 9 ? cardFaceId : 9;
                cardBackId = cardBackId == 10 | cardBackId == 11 ? cardBackId : 10;
                tableClothId = tableClothId == 11 | tableClothId == 12 ? tableClothId : 11;

            }

            //save theme choice
            if (cardFaceId != s_instance.assets.FACE_CARD_ID) {
                s_instance.assets.setFaceCardID(cardFaceId);
            }

            if (cardBackId != s_instance.assets.BACK_CARD_ID) {
                s_instance.assets.setBackCardID(cardBackId);
            }

            if (tableClothId != s_instance.assets.TABLE_CLOTH_ID) {
                s_instance.assets.setBackgroundID(tableClothId);
            }

            jsonObj.put("cardFaceId", cardFaceId);
            jsonObj.put("cardBackId", cardBackId);
            jsonObj.put("backgroundId", tableClothId);

            jsonObj.put("orientatation", s_instance.assets.ORIENTATION);
            jsonObj.put("sound", s_instance.assets.SOUND_ENABLED);
            jsonObj.put("music", s_instance.assets.BG_MUSIC);
            jsonObj.put("allWining", s_instance.assets.ALL_WINNING);
            jsonObj.put("showScore", s_instance.assets.SHOW_SCORE);
            jsonObj.put("showTime", s_instance.assets.SHOW_TIME);
            jsonObj.put("showMoves", s_instance.assets.SHOW_MOVES);
            jsonObj.put("unrestricted", s_instance.assets.UNRESTRICTED);
            jsonObj.put("autoHints", s_instance.assets.AUTO_HINTS);
            jsonObj.put("leftHandMode", s_instance.assets.LEFT_HAND_MODE);
            jsonObj.put("isNoAds", true);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e)
		{
			e.printStackTrace();
		}

        return "";
    }

	/**
	 * Opens the settings fragment on the UI thread and logs an event. A failure is only printed.
	 */
	public static void showSetting() {
		Log.v(TAG,"showSetting");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run   () {
                try {
                    SettingFragment fragment = SettingFragment.instance();
                    s_instance.changeFragmentTo(fragment);

					EventLogUtil.logEvent("进入设置界面");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * Marks loading as finished and starts background music. After this, onStart also restarts
	 * music when the app returns.
	 */
	public static void startPlayMusic() {
		Log.v(TAG,"startPlayMusic");

        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    s_instance.isLoadFinish = true;
                    ClickSoundUtil.getInstance().playBgMusic();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * Only posts GAME_START to actionRequestHandler. The handler decides between the startup ad,
	 * the regular ad or no ad.
	 */
	public static void showStartAd() {
		Log.v(TAG,"---showStartAd---");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                   s_instance.actionRequestHandler.sendEmptyMessage(Variables.GAME_START);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}


	/**
	 * Posts GAME_OVER_ANIMATION, which schedules the end ad and makes the next start skip its
	 * regular ad.
	 */
	public static void showEndAd() {
		Log.v(TAG,"-----showEndAd----");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
					s_instance.actionRequestHandler.sendEmptyMessage(Variables.GAME_OVER_ANIMATION);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * Sets the flag on the UI thread, the same thread that reads it in exitGame.
	 */
	public static void setShowPlayPannel(final boolean isShow) {
		Log.v(TAG,"==========showPlayPanen------"+isShow);
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    s_instance.isShowPlayPannel = isShow;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}


	/**
	 * Stamps the start time and saves an unfinished record (time, moves, win flag and score all 0)
	 * for this suit and random mode. gameOver reuses this timestamp.
	 */
	public static void startNewGame(final int randomMode, final int suit) {
		Log.v(TAG,"----------- startNewGame -------"+suit+";"+randomMode);
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    s_instance.gameStartTime = new Date().getTime();

                    GameRecord gameRecord = new GameRecord(s_instance.gameStartTime, 0, 0, 0, 0, suit, randomMode);
                    s_instance.normalRecordManager.saveRecord(gameRecord);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

	/**
	 * Shows the rating prompt when due, stores the finished game as a record with win flag 1, and
	 * sends the best score for this suit to g_showBigWin. If any step throws, the win screen still
	 * gets this game's own score, time and moves.
	 */
	public static void gameOver(final int score, final int seconds, final int move, final int randomMode, final int suit) {
		Log.v(TAG,"gameOver");

		try {
			s_instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						s_instance.showRateWhenNeed();
					}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v(TAG,"---gameOver-----%s" + score+";"+seconds+";"+ move+";"+suit+";"+randomMode);

		try {
			// With no start time recorded yet, the current time is used as the record timestamp.
			if (s_instance.gameStartTime == 0) {
				s_instance.gameStartTime = new Date().getTime();
			}

			GameRecord gameRecord =new GameRecord(s_instance.gameStartTime, seconds, move, 1, score, suit, randomMode);
			// The top record is read before updateRecord stores this game. A missing record, or
			// one with score 0, is replaced by the current game's values.
			GameRecord maxScore = s_instance.normalRecordManager.getTopScoreRecord(suit);

			if (maxScore == null) {
				maxScore = gameRecord;
			}
			if (maxScore.getScore() == 0) {
				maxScore = gameRecord;
			}

			s_instance.normalRecordManager.updateRecord(gameRecord);

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("score", maxScore.getScore()); //分数
			jsonObj.put("second", maxScore.getTime()); //时间
			jsonObj.put("move", maxScore.getMove()); //步数
			final String jsonStr = jsonObj.toString();
			Log.v(TAG,"-----AndroidLaunch-------" + jsonStr);

            s_instance.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    s_instance.callJSGlobalFuncWithJson("g_showBigWin", jsonStr);
                }
            });


            EventLogUtil.logEvent("游戏完成", "是否为随机模式", String.valueOf((randomMode)));
            EventLogUtil.logEvent("游戏完成", "花色", String.valueOf(suit)+" 种");

		}catch (Exception e)
		{
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("score", score); //分数
                jsonObj.put("second", seconds); //时间
                jsonObj.put("move", move); //步数
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            final String jsonStr = jsonObj.toString();

            s_instance.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    s_instance.callJSGlobalFuncWithJson("g_showBigWin", jsonStr);
                }
            });

			e.printStackTrace();
		}
	}

	/**
	 * Pauses the game fragment and stops background music, then logs the pause event.
	 */
	public static void pauseGame() {
		Log.v(TAG,"----------pauseGame---------");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    GameFragment fragment = GameFragment.instance();
                    fragment.pauseGame();

                    ClickSoundUtil.getInstance().stopBgMusic();

                    EventLogUtil.logEvent("暂停游戏");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
	}

	public static boolean isSimpleChinese() {
		Log.v(TAG,"isSimpleChinese");
		return TCommUtil.WTIsSimpleChinese();
	}

	/**
	 * Restores the saved orientation setting. 1 and 2 are applied directly. Any other value goes
	 * to setOrientation, which maps 0 to free rotation and ignores other values.
	 */
	public static void resumeScreenRotate() {
		Log.v(TAG,"resumeScreenRotate");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int orientation = s_instance.assets.ORIENTATION;

                s_instance.assets.orientation_new = orientation;

                // 1 竖屏， 2 横屏 0 跟随系统
                if(orientation == 1) {
                    Log.v(TAG,"resumeScreenRotate1111");
                    s_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if(orientation ==2) {
                    Log.v(TAG,"resumeScreenRotate2222");
                    s_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    Log.v(TAG,"resumeScreenRotate3333");
                    s_instance.setOrientation(s_instance.assets.ORIENTATION);
                }
            }
        });
	}

	/**
	 * Locks rotation to the side of the last known orientation, while still allowing the sensor to
	 * flip within that side. An unknown orientation leaves the request unchanged.
	 */
	public static void disableScreenRotate() {
		Log.v(TAG,"disableScreenRotate");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //判断横竖屏
                    if(s_instance.mCurOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        s_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else if(s_instance.mCurOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        s_instance.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
	}


	// 开始开始场景
	public static void startStartScene() {
		Log.v(TAG,"startStartScene");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isStartJs lets onResume re-enable touches, and isJsStartScene lets
                // changeOrientation report start-scene orientation.
                s_instance.isJsStartScene = true;
                s_instance.isStartJs = true;

                // The splash fades over 300 ms only if it is still visible. setVisibility(GONE)
                // follows right away, so it does not reappear when the animation ends.
                if (s_instance.splashView.getVisibility() == View.VISIBLE) {
                    AlphaAnimation animation =new AlphaAnimation(1, 0);
                    animation.setDuration(300); // 设置动画显示时间
                    s_instance.splashView.startAnimation(animation);
                    s_instance.splashView.setVisibility(View.GONE);
                }
            }
        });
	}
    // 结束开始场景
    public static void overStartScene() {
        Log.v(TAG,"overStartScene");
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the flag so that later rotations no longer send
                // g_settingStartSceneOrientation.
                s_instance.isJsStartScene = false;
            }
        });
    }

    public static void JSLogEvent(final String title, final String activity, final String event) {
        Log.v(TAG,"--------JSLogEvent-------:" + title + "-----" + activity + "-----" + event);
        s_instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                // An empty activity string logs the title as a plain event. Otherwise the activity
                // and event are logged as a key and value under the title.
                if (activity.equals("")) {
                    EventLogUtil.logEvent(title);
                } else {
                    EventLogUtil.logEvent(title, activity, event);
                }
            }
        });

    }

	public static boolean isDurationChristmas () {
		Log.v(TAG,"isDurationChristmas");
		return GlobalData.isDurationChristmas();
	}

	/**
	 * Reads from global data whether the user has set the Christmas theme. It needs s_instance as
	 * the context.
	 */
	public static boolean hasSettedChristmas () {
		Log.v(TAG,"hasSettedChristmas");
		return GlobalData.hasSettingChristmasTheme(s_instance);
	}

	/**
	 * Logs a runtime error as a key and value under the RuntimeError event, on the calling thread.
	 */
	public static void runtimeErrorLog (String key, String value) {
		Log.v(TAG,"runtimeErrorLog");
		EventLogUtil.logEvent("RuntimeError", key, value);
	}

	/**
	 * Runs showGameThemeSetting on the UI thread, because fragment transactions must be started
	 * from there.
	 */
	public static void openTheme () {
		Log.v(TAG,"openTheme");
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				s_instance.showGameThemeSetting();
			}
		});
	}
}
