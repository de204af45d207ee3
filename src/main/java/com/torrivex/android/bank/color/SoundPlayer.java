/*
 * Plays short sounds through a SoundPool limited to 4 simultaneous streams. The calls must follow
 * a fixed order. init creates the pool and map. loadSound maps a caller code to the pool's sample
 * id. play, playLooped and stop then look up that code. release frees the pool and nulls the
 * fields, so any later call throws until init runs again.
 */
package com.torrivex.android.bank.color;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundPlayer{
	private Context context;
	private SoundPool soundPool;
	private HashMap soundIds;
	private AudioManager audioManager;
	
	
	public void release(){
		soundPool.release();		
		soundIds.clear();
		soundPool=null;
		soundIds=null;
	}
	
	/**
	 * The argument is a code previously given to loadSound; an unknown code unboxes null and
	 * throws NullPointerException.
	 */
	public void play(int resourceId){
		float streamVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play((Integer)soundIds.get(resourceId),streamVolume,streamVolume,1,0,1);
	}
	
	/**
	 * Loading is asynchronous in SoundPool, so playing straight after loading may produce no
	 * sound.
	 */
	public void loadSound(int soundCode,int resourceId){
		soundIds.put(soundCode, soundPool.load(context, resourceId,1));
	}
	
	public void init(Context context){
		this.context=context;
		soundPool=new SoundPool(4,AudioManager.STREAM_MUSIC,0);
		soundIds=new HashMap();
		audioManager=(AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
	}
	
	/**
	 * A loop value of -1 makes SoundPool repeat the sound until stopped.
	 */
	public void playLooped(int resourceId){
		float streamVolume=audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundPool.play((Integer)soundIds.get(resourceId),streamVolume,streamVolume,1,-1,1);
	}
	
	public void stop(int resourceId){
		soundPool.stop((Integer)soundIds.get(resourceId));
	}	
	
}
