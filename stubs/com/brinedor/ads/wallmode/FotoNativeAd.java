package com.brinedor.ads.wallmode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brinedor.ads.FotoNativeInfo;

/**
 * Stand-in for the maker's native-ad loader. A load answers on the main looper with an ad named
 * after the source and id, or error 1001 for an empty id. Its images are on an ad server that
 * isn't here, so they never load.
 */
public class FotoNativeAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FotoNativeAdLisener lisener;

    public enum NativeType {FACEBOOK, BAIDU, KIKA}

    public interface FotoNativeAdLisener {
        void onLoaded(FotoNativeInfo ad, NativeType adType);

        void onFailed(int errcode, NativeType adType);

        void onClicked(NativeType adType);
    }

    public FotoNativeAd(Context context) {
    }

    public void setAdLisener(FotoNativeAdLisener lisener) {
        this.lisener = lisener;
    }

    public void loadAd(final String id, final NativeType type) {
        handler.post(() -> {
            if (lisener == null) {
                return;
            }
            if (TextUtils.isEmpty(id)) {
                lisener.onFailed(1001, type);
                return;
            }
            FotoNativeInfo ad = new FotoNativeInfo(type + " ad " + id, "A " + type + " ad for " + id, "Open", () -> {
                if (lisener != null) {
                    lisener.onClicked(type);
                }
            });
            ad.iconUrl = "http://ads.invalid/" + id + "/icon.png";
            ad.imageUrl = "http://ads.invalid/" + id + "/image.png";
            lisener.onLoaded(ad, type);
        });
    }

    public void destoryAd() {
        lisener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
