package com.evberio.android.app.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays the notification sound, a raw resource named by the settings, through a SoundPool; and
 * keeps, for all callers, the time the last notification sound was played, so that sounds are not
 * played too close together.
 */
public class SoundThrottle {

    private static long lastSoundTime;

    private final Context context;
    private final SoundPool soundPool;
    private int soundId;

    public SoundThrottle(Context context) {
        this.context = context;
        this.soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build())
                .build();
    }

    public static long getLastSoundTime() {
        return lastSoundTime;
    }

    public static void setLastSoundTime(long time) {
        lastSoundTime = time;
    }

    public void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        soundPool.setOnLoadCompleteListener(listener);
    }

    /**
     * Loads the raw resource of that name; the listener is told when it is ready. An unknown name
     * loads nothing, and play then plays nothing.
     */
    public void loadSound(String name) {
        int resId = name == null ? 0
                : context.getResources().getIdentifier(name, "raw", context.getPackageName());
        soundId = resId == 0 ? 0 : soundPool.load(context, resId, 1);
    }

    public void play() {
        if (soundId != 0) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
            setLastSoundTime(System.currentTimeMillis());
        }
    }

    public void release() {
        soundPool.release();
    }
}
