/*
 * Holds a static context and a SoundPool of up to 15 streams on the music stream; initsound must
 * run before either is used.
 */
package com.zalroto.android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class AudioSound {
    private static Context context;
    private static SoundPool soudpool;
    private static Map<Integer, Integer> soudmap = new HashMap<>();
    public static void initsound(Context cont) {
        context = cont;
        soudpool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);

    }

}
