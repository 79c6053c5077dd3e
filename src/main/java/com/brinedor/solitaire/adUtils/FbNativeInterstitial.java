/*
 * Wraps a native ad of the FACEBOOK type as a full-screen interstitial. init listens for an
 * "adexit" broadcast and, in cache mode, calls load. load builds one FotoNativeAd whose listener
 * stores the loaded info, stamps mLastInit and registers the info with InterstitialAdManager under
 * mId. show checks the base-class gate and expiry, then starts LaunchFullAdActivity with that same
 * id, either at once or after mDelay on the main thread. A show clears readiness, and the exit
 * broadcast can start the next request.
 */
package com.brinedor.solitaire.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.LaunchFullAdActivity;

public class FbNativeInterstitial extends BaseInterstitial {

	private FotoNativeAd mFBNativeAd;
	private Handler mHandler = null;

	@Override
	public void init(String _id, String _appId, int _pri, int _outTime,
			Context _context, boolean _isCache, int _probability,
			int _clickDelay, int _fullCount) {
		super.init(_id, _appId, _pri, _outTime, _context, _isCache,
		 _probability,
				  _clickDelay,  _fullCount);
		mType = "FbNative";
		log("FbNative -- init()");
		try {
			// Handler on the main looper, so delayed launches run on the UI thread whichever
			// thread calls show.
			mHandler = new Handler(Looper.getMainLooper());
		} catch (Exception e) {
			e.printStackTrace();
		}

		IntentFilter adexit = new IntentFilter("adexit");
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The broadcast carries the closed ad's id in the "back" extra; only the instance
				// whose mId matches reacts, so other ad slots are left alone.
				String id =  intent.getStringExtra("back");
				if(mId != null && mId.equals(id)) {
					// Refill only when nothing is ready and cache mode is on; an ad that is
					// already loaded is kept.
					if(!mIsReady && mCacheMode) {
						reload();
					}
				}
			}
		};
    	mContext.registerReceiver(broadcastReceiver, adexit);
		if (mCacheMode) {
			this.load();
		}
	}

	@Override
	public void load() {
		// The ad object and its listener are built only on the first pass; later calls reuse them
		// and just reload when nothing is ready.
		if (!hasLoad) {
			log("FbNative -- load()");
			super.load();

			mFBNativeAd = new FotoNativeAd(mContext);
			mFBNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {

				@Override
				public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
					log("FbNative -- onLoaded()");
					mIsReady = true;
					curAdInfo = ad;
					mLastInit = getNowTime();
					mIsLoading = false;
					// Publishes the info under mId, the same value later put in the launch
					// intent's "id" extra.
					InterstitialAdManager.getInstance(mContext)
							.setFotoNativeInfo(mId, curAdInfo);
				}

				@Override
				public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
					EventLogUtil.logEvent("广告 -- FbNative onFailed的errcode=="+errcode);
					log("FbNative -- onFailed()");
					// Zeroing mLastInit and clearing both flags leaves the instance with no usable
					// ad.
					mLastInit = 0;
					mIsLoading = false;
					mIsReady = false;
				}

				@Override
				public void onClicked(FotoNativeAd.NativeType adtype) {

				}
			});

			mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
		} else {
			if (!mIsReady) {
				this.reload();
			}
		}
	}

	@Override
	public boolean show() {
		boolean state = false;
		if (ShouldShowAD()) {
			try {
				// An ad older than the base-class timeout is not shown; a fresh request starts and
				// this call returns false.
				if (isOutTime()) {
					log("FbNative -- isOutTime()");
					this.reload();
					return state;
				}

				if (curAdInfo != null && mIsReady) {
					// A draw below mProbability takes the delayed path: with mProbability 30,
					// draws under 30 wait mDelay before launching and the rest launch at once.
					if (rand(0, 100) < mProbability) {
						// Readiness is cleared when the launch is scheduled, so it is scheduled once.
						mIsReady = false;
						mHandler.postDelayed(new Runnable() {

							@Override
							public void run() {
								try {
									changeDayAndCount();
									log("FbNative -- show()成功");
									Intent intent = new Intent(mContext,
											LaunchFullAdActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								    intent.putExtra("id", mId);
									mContext.startActivity(intent);
									EventLogUtil.logEvent("FbNative广告成功展示一次");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}, mDelay);
					} else {
						mIsReady = false;
						changeDayAndCount();
						log("FbNative -- show()成功");
						Intent intent = new Intent(mContext,
								LaunchFullAdActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("id", mId);
						mContext.startActivity(intent);
						EventLogUtil.logEvent("FbNative广告成功展示一次");
					}

					// true means a launch was started or scheduled; on the delayed path a later
					// startActivity failure is caught inside the Runnable, so this value is
					// unaffected.
					state = true;
				}
			} catch (Exception e) {
				// Any exception is handed to the base class and the call returns false.
				super.reportException(e);
			}
			if (!state) {
				log("FbNative -- show()失败");
			}
		}

		return state;
	}

	@Override
	public void reload() {
		super.reload();
		// Until load has built the ad object, reload does only the base-class work.
		if (mFBNativeAd != null) {
			log("FbNative -- reload()");
			mFBNativeAd.loadAd(mId, FotoNativeAd.NativeType.FACEBOOK);
		}
	}

}
