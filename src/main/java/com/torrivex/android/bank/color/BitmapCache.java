/*
 * Process-wide singleton that keeps decoded and scaled bitmaps behind soft references in two
 * SparseArrays. One array is keyed by drawable resource id. The other is keyed by a caller-chosen
 * int and holds scaled or transformed copies. The garbage collector may clear a soft reference,
 * and a caller may recycle a bitmap, so each getter checks for both cases and rebuilds the entry
 * on demand. The Resources used for decoding is captured only by the first getInstance call, and
 * later calls ignore their argument.
 */
package com.torrivex.android.bank.color;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class BitmapCache {
	/**
	 * Holds SoftReference<Bitmap> entries keyed by caller keys; getCachedBitmap, getScaledBitmap
	 * and cacheBitmap share it.
	 */
	private SparseArray scaledCache;
	/**
	 * Holds SoftReference<Bitmap> entries keyed by drawable resource id; only getResourceBitmap
	 * reads or fills it.
	 */
	private SparseArray resourceCache;
	
	private static Resources resources;
	
	private static BitmapCache instance=null;
	
	private BitmapCache(){
		scaledCache=new SparseArray();
		resourceCache=new SparseArray();
	}
	
	/**
	 * Lazy initialisation with no locking, so the first caller's Resources is the one
	 * decodeResource uses for the life of the process.
	 */
	public static BitmapCache getInstance(Resources resources){
		if(instance==null){
			instance=new BitmapCache();
			BitmapCache.resources=resources;
		}
		return instance;
	}
	
	/**
	 * Reads the static resources field, so it depends on getInstance having been called first.
	 */
	public static Bitmap decodeResource(Integer resId){
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPurgeable=true;
		options.inInputShareable=true;
		return BitmapFactory.decodeResource(resources, resId,options);
	}
	
	/**
	 * Returns null when there is no entry or the reference has been cleared; the caller handles
	 * rebuilding.
	 */
	public Bitmap getCachedBitmap(int key){
		Bitmap bmp=null;
		SoftReference<Bitmap> cachedBitmap=(SoftReference<Bitmap>)scaledCache.get(key,null);
		if(cachedBitmap!=null)
			bmp=cachedBitmap.get();
		return bmp;
	}
	
	public Bitmap getScaledBitmap(int key, Bitmap original, int width, int height){
		Bitmap bmp=null;
		SoftReference<Bitmap> cachedBitmap=(SoftReference<Bitmap>)scaledCache.get(key,null);
		if(cachedBitmap!=null)
			bmp=cachedBitmap.get();
		// The size check compares against the same swapped arguments passed to scaleBitmap, so a
		// bitmap built here matches on the next call and is reused.
		if(bmp==null || bmp.isRecycled() || bmp.getWidth()!=height || bmp.getHeight()!=width){
			bmp=BitmapUtil.scaleBitmap(original, height, width);
			scaledCache.put(key, new SoftReference<Bitmap>(bmp));
		}
		return bmp;
	}
	
	public Bitmap getResourceBitmap(Integer resId){
		// A resId of -1 means no image and short-circuits before any lookup.
		if(resId==-1)
			return null;
		SoftReference<Bitmap> cachedBitmap=(SoftReference<Bitmap>)resourceCache.get(resId,null);
		Bitmap bmp=null;
		if(cachedBitmap!=null)
			bmp=cachedBitmap.get();
		// A recycled bitmap is still strongly reachable through the reference, so it is detected
		// here and decoded again.
		if(bmp==null || bmp.isRecycled()){
			bmp=decodeResource(resId);
			resourceCache.put(resId, new SoftReference<Bitmap>(bmp));
		}
		return bmp;
	}
	
	/**
	 * Overwrites any earlier entry for the key, including one built by getScaledBitmap.
	 */
	public void cacheBitmap(int key, Bitmap bmp){
		scaledCache.put(key, new SoftReference<Bitmap>(bmp));
	}
	
}
