/*
 * Plays short click sounds through a SoundPool and loops background music through a MediaPlayer,
 * all held by one shared instance. init must run before anything plays: it loads each raw resource
 * into the pool, keeping the returned sample ids in the same order, and then creates the looping
 * music player. bindClickSound maps a view to a sound index and installs the instance as that
 * view's touch listener. soundEnable gates every click sound, bgMusicEnable decides whether the
 * music runs, and isPlaying records whether the player was started so start and pause are not
 * repeated.
 */
package com.brinedor.solitaire.android;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.brinedor.solitaire.adUtils.GlobalData;

import java.util.Map;
import java.util.WeakHashMap;

public class ClickSoundUtil implements View.OnTouchListener {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static ClickSoundUtil instance = null;
    SoundPool soundPool = null;
    private MediaPlayer mediaPlayer = null;
    int[] soundIds = null;

    /**
     * Weak keys let bound views be garbage collected without being unbound first.
     */
    Map<View, Integer> viewSoundMap = new WeakHashMap<>();
    private boolean soundEnable = false;
    private boolean bgMusicEnable = false;
    private boolean isPlaying = false;

    private ClickSoundUtil() {
    }

    public static ClickSoundUtil getInstance() {
        if (instance == null)
            instance = new ClickSoundUtil();
        return instance;
    }

    public void setSoundEnable(boolean enable) {
        this.soundEnable = enable;
    }

    public void setBgMusicEnable(boolean flag) {
        bgMusicEnable = flag;
        updateBgMusic();
    }

    public void init(Context context, int[] soundIds) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                soundPool = new SoundPool.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build())
                        .setMaxStreams(10)
                        .build();
            } else {
                soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            }
            // Position i of this array holds the pool id for the i-th resource passed in, so
            // callers refer to sounds by index. With six resources, indexes 0 to 5 are valid.
            this.soundIds = new int[soundIds.length];

            int i = 0;
            for (int resId : soundIds)
                this.soundIds[i++] = soundPool.load(context, resId, 1);

            // This runs before mediaPlayer is created, so on a first init it only records the
            // flag. Music starts on a later playBgMusic or setBgMusicEnable call.
            setBgMusicEnable(GlobalData.isBackgroundMusicEnable(context));
            mediaPlayer = MediaPlayer.create(context, R.raw.bg_music);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(0.6f, 0.6f);
        } catch (Throwable e) {
            // After any failure soundPool is null, so playSound and onTouch stay silent.
            // mediaPlayer may also still be null, and the music methods check for that.
            soundPool = null;
        }

    }

    public static void bindClickSound(View view, int id) {
        getInstance().addMap(view, id);
        view.setOnTouchListener(getInstance());
    }

    public void playSound(int index) {
        // An index past the loaded sounds is ignored. With six sounds loaded, index 6 returns
        // here.
        if (!soundEnable || soundPool == null || soundIds == null || soundIds.length <= index) {
            return;
        }
        soundPool.play(soundIds[index], 1, 1, 0, 0, 1);
    }

    private void updateBgMusic() {
        if (mediaPlayer != null) {
            if (bgMusicEnable && !isPlaying) {
                mediaPlayer.start();
                isPlaying = true;
            } else if (!bgMusicEnable & isPlaying) {
                mediaPlayer.pause();
                isPlaying = false;
            }
        }
    }

    public void stopBgMusic() {
        if (mediaPlayer != null && isPlaying) {
            mediaPlayer.pause();
            isPlaying = false;
        }
    }

    public void playBgMusic() {
        updateBgMusic();
    }

    public static void bindClickSound(View view) {
        bindClickSound(view, 0);
    }

    private void addMap(View view, int id) {
        viewSoundMap.put(view, id);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && soundPool != null && soundEnable && soundIds != null) {
            Integer id = viewSoundMap.get(view);
            // A view with no entry in the map plays sound 0.
            int soundId = id == null ? 0 : id.intValue();
            soundPool.play(soundIds[soundId], 1, 1, 0, 0, 1);
        }
        // Returning false leaves the touch unconsumed, so the view's own click handling still
        // runs.
        return false;
    }

}
