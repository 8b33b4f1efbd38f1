package com.zalroto.android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class PlaySound {
    private static SoundPool soundPool;

    public static void paly_sound(Context context, int sound_id) {
        // Each call builds a new pool; play assumes the sample got id 1, the first id a fresh pool
        // assigns.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(context, sound_id, 1);
        soundPool.play(1, 1, 1, 0, 0, (float) 1.0);
    }
}
