/*
 * Keeps a static count of started activities shared by every subclass. onStart raises it and may
 * restart the music, and onStop lowers it and stops the music when it reaches zero. Moving between
 * two of the app's screens keeps the music playing, since the new screen starts before the old one
 * stops.
 */
package com.brinedor.solitaire.android;

import android.app.Activity;

/**
 * Base of the app's screens over the game. It counts the activities in front, and the background
 * music stops when the last of them stops.
 */
public class BaseActivity extends Activity {
    public static int foregroundActivityCount = 0;

    @Override
    protected void onStart() {
        super.onStart();

        foregroundActivityCount ++;

        // As in AndroidLauncher, music resumes only after JS has reported loading.
        if (AndroidLauncher.s_instance != null && AndroidLauncher.s_instance.isLoadFinish) {
            ClickSoundUtil.getInstance().playBgMusic();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Static and unsynchronized; onStart and onStop both run on the main thread, so each stop
        // undoes exactly one start.
        foregroundActivityCount --;

        if (foregroundActivityCount == 0) {
            ClickSoundUtil.getInstance().stopBgMusic();
        }
    }
}
