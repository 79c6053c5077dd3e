package com.tbs.cblib;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for the Chartboost wrapper: shown ads are kept ("TYPE:location"); plain views. */
public class CBAd {
    public static final String DEFAULT_LOCATION = "Default";
    private static final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
    private static Activity activity;

    public enum ImpressionType {INTERSTITIAL, IN_PLAY, MORE_APPS}

    public interface ExitListener {
        void onExit();

        void onCancel();
    }

    public static void init(Activity activity, String appId, String signature) {
        CBAd.activity = activity;
    }

    public static void cacheCBAd(ImpressionType type, String location) {
        Log.d("CBAd", "cache " + type + ":" + location);
    }

    public static void onCreate(Activity activity) {
        CBAd.activity = activity;
    }

    public static void showCBAd(ImpressionType type, String location) {
        shown.add(type + ":" + location);
    }

    public static View getCBBannerView(String location) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        return banner;
    }

    public static View getCBExitView(String location, String defaultLocation, final ExitListener listener) {
        final LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xcc000000);
        layout.setClickable(true);
        TextView prompt = new TextView(activity);
        prompt.setText("Leave the game?");
        prompt.setTextColor(0xffffffff);
        layout.addView(prompt);
        for (final String text : new String[]{"Exit", "Cancel"}) {
            Button button = new Button(activity);
            button.setText(text);
            button.setOnClickListener(v -> {
                if (layout.getParent() != null) {
                    ((ViewGroup) layout.getParent()).removeView(layout);
                }
                if (text.equals("Exit")) {
                    listener.onExit();
                } else {
                    listener.onCancel();
                }
            });
            layout.addView(button);
        }
        return layout;
    }

    /** The ads shown so far, oldest first. */
    public static List<String> getShown() {
        return shown;
    }
}
