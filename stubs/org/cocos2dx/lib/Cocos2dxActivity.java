package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the Cocos2d-x engine's activity. There is no GL surface and no native engine: the
 * game's view is a plain frame, and the "GL thread" is the main looper.
 */
public class Cocos2dxActivity extends Activity {
    protected FrameLayout mFrameLayout = null;
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrameLayout = new FrameLayout(this);
        mFrameLayout.setBackgroundColor(Color.rgb(0x1e, 0x5c, 0x32));
        TextView engineView = new TextView(this);
        engineView.setText("JS game (engine stand-in)");
        engineView.setTextColor(Color.WHITE);
        mFrameLayout.addView(engineView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        setContentView(mFrameLayout);
    }

    /**
     * Queues the runnable where the engine would run it.
     */
    public void runOnGLThread(Runnable runnable) {
        // Posts to the UI thread here, while the engine runs it on its GL thread.
        glHandler.post(runnable);
    }
}
