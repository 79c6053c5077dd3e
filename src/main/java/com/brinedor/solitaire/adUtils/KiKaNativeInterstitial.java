/*
 * Runs the same load and show cycle for the KIKA native type and launches LaunchBaiduActivity with
 * the ad id. init listens for a "baiduexit" broadcast and, in cache mode, calls load. onLoaded
 * stores the info, attaches a click listener to it and registers it with InterstitialAdManager
 * under mId. show launches at once, with no probability branch, and clears readiness first. Load,
 * failure, show and click events are logged through EventLogUtil and tagged with mId.
 */
package com.brinedor.solitaire.adUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.ads.wallmode.FotoNativeAd;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.LaunchBaiduActivity;

public class KiKaNativeInterstitial extends BaseInterstitial {

	private FotoNativeAd mNativeAd;

	@Override
	public void init(String _id, String _appId, int _pri, int _outTime,
			Context _context, boolean _isCache, int _probability,
			int _clickDelay, int _fullCount) {
		super.init(_id, _appId, _pri, _outTime, _context, _isCache, _probability,
				_clickDelay, _fullCount);
		mType = "kika";
		log("kika -- init()");

		IntentFilter adexit = new IntentFilter("baiduexit");
		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// No id is read from the broadcast, so every registered instance that is in cache
				// mode and has nothing ready reloads.
				if(!mIsReady && mCacheMode) {
					reload();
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
		// The first call builds the ad and its listener; later calls only reload when nothing is
		// ready.
		if (!hasLoad) {
			log("kika -- load()");
			super.load();

			mNativeAd = new FotoNativeAd(mContext);
			mNativeAd.setAdLisener(new FotoNativeAd.FotoNativeAdLisener() {

				@Override
				public void onLoaded(FotoNativeInfo ad, FotoNativeAd.NativeType adtype) {
					EventLogUtil.logEvent("广告 -- kika广告onLoaded()--"+mId);
					log("kika -- onLoaded()");
					mIsReady = true;
					curAdInfo = ad;
					// The click listener is attached to the info delivered by this load, after
					// curAdInfo has been updated.
					setKikaOnClickLisener();
					mLastInit = getNowTime();
					mIsLoading = false;
					InterstitialAdManager.getInstance(mContext)
							.setFotoNativeInfo(mId, curAdInfo);
				}

				@Override
				public void onFailed(int errcode, FotoNativeAd.NativeType adtype) {
					EventLogUtil.logEvent("广告 -- kika onFailed的errcode=="+errcode+"--"+mId);
					log("kika -- onFailed()");
					// A failure leaves the instance with no usable ad and mLastInit zeroed.
					mLastInit = 0;
					mIsLoading = false;
					mIsReady = false;
				}

				@Override
				public void onClicked(FotoNativeAd.NativeType adtype) {

				}
			});

			mNativeAd.loadAd(mId, FotoNativeAd.NativeType.KIKA);
			EventLogUtil.logEvent("广告 -- kika广告Load()--"+mId);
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
				// An expired ad starts a new request and the call returns false.
				if (isOutTime()) {
					log("kika -- isOutTime()");
					this.reload();
					return state;
				}

				if (curAdInfo != null && mIsReady) {

						// Readiness is cleared before the launch, so a second show before the next
						// onLoaded returns false.
						mIsReady = false;
						changeDayAndCount();
						log("kika -- show()成功");
						Intent intent = new Intent(mContext,
								LaunchBaiduActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("id", mId);
						mContext.startActivity(intent);
						EventLogUtil.logEvent("广告 -- kika广告成功展示一次");
					EventLogUtil.logEvent("广告 -- kika广告成功展示一次--"+mId);

					state = true;
				}
			} catch (Exception e) {
				super.reportException(e);
			}
			if (!state) {
				log("kika -- show()失败");
			}
		}

		return state;
	}

	@Override
	public void reload() {
		super.reload();
		// Until load has built mNativeAd, only the base-class reload runs.
		if (mNativeAd != null) {
			log("kika -- reload()");

			mNativeAd.loadAd(mId, FotoNativeAd.NativeType.KIKA);
			EventLogUtil.logEvent("广告 -- kika广告Load()--"+mId);
		}
	}

	private void setKikaOnClickLisener() {
		if (curAdInfo != null) {
			// Passing null first drops any listener set earlier, before the one that logs clicks
			// with mId is attached.
			curAdInfo.setOnKiKaClickLisener(null);
			curAdInfo.setOnKiKaClickLisener(new FotoNativeInfo.OnKiKaClickLisener() {

				@Override
				public void onKiKaClick(String clickInfo) {
					EventLogUtil.logEvent("广告 -- kika广告click()--"+mId);
					log("kika -- click()");
				}
			});
		}
	}

}
