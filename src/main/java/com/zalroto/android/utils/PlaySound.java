package com.zalroto.android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class PlaySound {
    private static SoundPool soundPool;

    public static void paly_sound(Context context, int sound_id) {
        // Each call builds a new pool; the sample loads asynchronously and plays once loaded.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sampleId, 1, 1, 0, 0, (float) 1.0);
            }
        });
        soundPool.load(context, sound_id, 1);
    }
}
