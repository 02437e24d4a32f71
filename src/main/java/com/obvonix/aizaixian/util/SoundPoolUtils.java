/*
 * Plays one sound through a single-stream SoundPool on the music stream. The public constructor
 * creates the pool and loads the sound. play starts it and release frees the pool, after which the
 * instance must not be used.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * SoundPool tool.
 */
public class SoundPoolUtils
{
    private SoundPool mSoundPool = null;
    private int mSoundId = 0;

    private SoundPoolUtils()
    {
        if (mSoundPool == null)
        {
            final int MAX_STREAMS = 1;
            // One stream means a new play stops any sound still running from this pool.
            mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 100);
        }
    }

    /**
     * @param m_context     The context.
     * @param m_soundid     The sound resource id.
     */
    public SoundPoolUtils(Context m_context, int m_soundid)
    {
        this();
        mSoundId = mSoundPool.load(m_context, m_soundid, 1);
    }

    public void play()
    {
        // Full volume on both channels, priority 1, no looping, normal rate.
        mSoundPool.play(mSoundId, 1, 1, 1, 0, 1);
    }

    public void release()
    {
        mSoundPool.release();
    }
}
