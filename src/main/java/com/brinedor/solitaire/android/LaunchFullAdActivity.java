package com.brinedor.solitaire.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.ads.FotoNativeInfo;
import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A full-page native ad screen. It fetches the ad info for the "id" extra from
 * InterstitialAdManager, sets the main image height from the screen width, and fills in the title,
 * detail, action text, icon and image when the ad exists. The close and exit controls only finish
 * the page. Destruction always broadcasts "adexit" carrying the id.
 */
public class LaunchFullAdActivity extends Activity {

    private FotoNativeInfo curAdInfo = null;
    private ImageView adIconView = null;
    private ImageView adView = null;
    private TextView adTitleView = null;
    private TextView adContentView = null;
    private TextView adActionView = null;
    private TextView close = null;
    private ImageView exit = null;

    private RelativeLayout lv_ad_gone = null;
    /**
     * The "" default is overwritten in onCreate by getStringExtra, which returns null when the
     * extra is absent.
     */
    private String id = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_full_ad);


        id = getIntent().getStringExtra("id");
        // When no ad info matches the id this is null, and the page keeps the layout's own
        // contents.
        curAdInfo = InterstitialAdManager.getInstance(this).getFotoNativeInfo(id);
        lv_ad_gone = (RelativeLayout) findViewById(R.id.lv_ad_gone);
        adIconView = (ImageView) findViewById(R.id.home_fm_ad_icon);
        adView = (ImageView) findViewById(R.id.iv_ad);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        // The factor is 7/12 of the screen width, truncated. A 1080 px width gives a 630 px high
        // image.
        params.height = (int) (CommUtil.getScreenWidth(this) * 0.5833333333333334);
        adView.setLayoutParams(params);
        adTitleView = (TextView) findViewById(R.id.home_fm_ad_title);
        adContentView = (TextView) findViewById(R.id.home_fm_ad_content);
        adActionView = (TextView) findViewById(R.id.home_fm_ad_action);

        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exit = (ImageView) findViewById(R.id.exit);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initData();
    }

    private void initData() {
        if (curAdInfo != null) {
            // The ad is unbound from any earlier view before lv_ad_gone is handed to it.
            curAdInfo.unregisterView();
            curAdInfo.registerViewForInteraction(lv_ad_gone);

            adTitleView.setText(curAdInfo.title);
            adContentView.setText(curAdInfo.detail);
            adActionView.setText(curAdInfo.action);
            // Icon and main image share these options: memory caching, and the default_ad_image
            // placeholder both while loading and on failure.
            ImageLoader.getInstance().displayImage(curAdInfo.iconUrl,
                    adIconView, new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnFail(R.drawable.default_ad_image)
                            .resetViewBeforeLoading(false)
                            .showImageOnLoading(R.drawable.default_ad_image)
                            .build());
            ImageLoader.getInstance().displayImage(curAdInfo.imageUrl, adView,
                    new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .showImageOnFail(R.drawable.default_ad_image)
                            .resetViewBeforeLoading(false)
                            .showImageOnLoading(R.drawable.default_ad_image)
                            .build());
        }
    }

    @Override
    protected void onDestroy() {
        // The broadcast goes out on every destruction, including paths that never touched close or
        // exit, with the id as the "back" extra.
        sendBroadcast(new Intent("adexit").putExtra("back",id));
        super.onDestroy();
    }
}
