/*
 * Preloads twelve raw clips into one SoundPool and plays them by integer key: keys 0–9 map to
 * k_0–k_9, 10 to k_s and 11 to k_p. The music volume is read once at construction and reused for
 * every play.
 */
package com.valrotec.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.welvolio.R;

import java.util.HashMap;

public class PlaySoundPool {
	private Context mContext;
	private SoundPool mSoundPool;
	private HashMap<Integer, Integer> soundMap;
	int streamVolume;

	public PlaySoundPool(Context context) {
		mContext = context;
		initSounds();
		loadSfx(R.raw.k_0, 0);
		loadSfx(R.raw.k_1, 1);
		loadSfx(R.raw.k_2, 2);
		loadSfx(R.raw.k_3, 3);
		loadSfx(R.raw.k_4, 4);
		loadSfx(R.raw.k_5, 5);
		loadSfx(R.raw.k_6, 6);
		loadSfx(R.raw.k_7, 7);
		loadSfx(R.raw.k_8, 8);
		loadSfx(R.raw.k_9, 9);
		loadSfx(R.raw.k_s, 10);
		loadSfx(R.raw.k_p, 11);
	}

	private void initSounds() {
		// 音效池（100：最大并发数目，音乐流，100：音源品质）
		mSoundPool = new SoundPool( 100, AudioManager.STREAM_MUSIC, 100);
		// 音效池初始化成功
		if (mSoundPool != null) {
			// 音效hashmap 实例化
			soundMap = new HashMap<Integer, Integer>();
			AudioManager mgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
			streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
	}
	// 加载声音到缓冲区
	private void loadSfx(int raw, int id) {
		if (mSoundPool != null) {
			soundMap.put(id, mSoundPool.load(mContext, raw, 1));
		}
	}
	/**
	 * loop follows SoundPool, where 0 plays once and -1 repeats. A key outside 0–11 gives null
	 * from soundMap, and unboxing it throws NullPointerException.
	 */
	public void play(int sound, int loop) {
		if (mSoundPool != null) {
			mSoundPool.play(soundMap.get(sound), streamVolume, streamVolume, 1, loop, 1f);
		}
	}
}
