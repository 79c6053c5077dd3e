package com.brinedor.ads;

import android.view.View;

/** Stand-in for the maker's native ad: its texts, and the view whose clicks it reports. */
public class FotoNativeInfo {
    public String title;
    public String detail;
    public String action;
    public String iconUrl;
    public String imageUrl;

    private Runnable clickReport;
    private OnKiKaClickLisener kikaClickLisener;
    private View registeredView;

    public interface OnKiKaClickLisener {
        void onKiKaClick(String clickInfo);
    }

    public FotoNativeInfo(String title, String detail, String action, Runnable clickReport) {
        this.title = title;
        this.detail = detail;
        this.action = action;
        this.clickReport = clickReport;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(v -> {
            if (clickReport != null) {
                clickReport.run();
            }
            if (kikaClickLisener != null) {
                kikaClickLisener.onKiKaClick(title);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    public void setOnKiKaClickLisener(OnKiKaClickLisener lisener) {
        kikaClickLisener = lisener;
    }

    public void destoryAd() {
        unregisterView();
        clickReport = null;
        kikaClickLisener = null;
    }
}
