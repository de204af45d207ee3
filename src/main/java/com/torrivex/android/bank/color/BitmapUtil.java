/*
 * Static bitmap helpers for loading drawables through the BitmapCache singleton, scaling, slicing,
 * mirroring and stretching them, and downloading images over HTTP. Resource loads go through
 * loadBitmap into the cache's resource map. Scaled and transformed results are stored in the
 * cache's scaled map under the resource id. Several helpers recycle the source bitmap after
 * deriving a new one, and a recycled source in the resource cache is simply decoded again on its
 * next request. Name-based loading resolves drawable names with DrawableResolver and falls back to
 * the menuitem1 drawables.
 */
package com.torrivex.android.bank.color;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.torrivex.android.ljbank.AppUtils;
import com.torrivex.android.ljbank.BaseView;
import com.torrivex.android.ljbank.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class BitmapUtil {

	public static Bitmap createBlankBitmap(int width, int height){
		return Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Returns the cached decode if it is still live; otherwise the cache decodes it again, and
	 * null comes back for a resourceId of -1.
	 */
	public static Bitmap loadBitmap(Resources resources,int resourceId){
		BitmapCache bitmapCache=BitmapCache.getInstance(resources);
		Bitmap bitmap= bitmapCache.getResourceBitmap(resourceId);
		return bitmap;
	}
	
	/**
	 * Uses the resource id as the key in the scaled cache, the same key loadTransformedBitmap
	 * uses, so the two share entries for one id.
	 */
	public static Bitmap loadScaledBitmap(Resources resources, int resourceId, int height, int width){
		BitmapCache bitmapCache=BitmapCache.getInstance(resources);
		Bitmap bitmap= bitmapCache.getCachedBitmap(resourceId);
		// A bitmap cached at another size is scaled again (scaleBitmap takes height as the width).
		if(bitmap==null || bitmap.isRecycled() || bitmap.getWidth()!=height || bitmap.getHeight()!=width){
			Bitmap original=loadBitmap(resources, resourceId);
			bitmap=scaleBitmap(original, height, width);
			bitmapCache.cacheBitmap(resourceId, bitmap);
			// Recycling the original also invalidates it in the resource cache, so the next
			// loadBitmap for this id decodes it again.
			if(original!=null && !original.isRecycled())
				original.recycle();
		}
		return bitmap;
	}
	
	/**
	 * A cache hit returns whatever is stored under the id without checking the matrix; the
	 * original is not recycled and stays cached.
	 */
	public static Bitmap loadTransformedBitmap(Resources resources, int resourceId, Matrix matrix){
		BitmapCache bitmapCache=BitmapCache.getInstance(resources);
		Bitmap bitmap= bitmapCache.getCachedBitmap(resourceId);
		if(bitmap==null || bitmap.isRecycled()){
			Bitmap original=loadBitmap(resources, resourceId);
			bitmap=Bitmap.createBitmap(original,0,0,original.getWidth(),original.getHeight(),matrix,true);
			bitmapCache.cacheBitmap(resourceId, bitmap);
		}
		return bitmap;
	}
	
	/**
	 * Stretches a bitmap to newWidth by copying each row, filling the middle with the row's last
	 * pixel, then mirroring the row at the right end. For example, a row a b c widened to 8
	 * becomes a b c c c c b a. Each row needs newWidth of at least twice the original width for
	 * the output rows to line up. The input bitmap is recycled once its pixels are read.
	 */
	public static Bitmap wrapBitmapWidth(Bitmap bitmap, int newWidth){
		int originalWidth=bitmap.getWidth();
		int originalHeight=bitmap.getHeight();
		int[] originalPixels=new int[originalWidth * originalHeight];
		int[] newPixels=new int[newWidth * originalHeight];
		bitmap.getPixels(originalPixels, 0, originalWidth, 0, 0, originalWidth, originalHeight);
		if(bitmap!=null && !bitmap.isRecycled())
			bitmap.recycle();
		int xLimit=newWidth - originalWidth;
		int x=0;
		int newIndex=0;
		int originalIndex=0;
		for(int y=0;y<originalHeight;y++){
			// The backward copy leaves the index one before the row start, so each later row
			// resets it explicitly.
			if(y>0)
				originalIndex=y*originalWidth;
			for(x=0;x<originalWidth;x++){
				newPixels[newIndex++]=originalPixels[originalIndex++];
			}
			// Steps back from one past the row's end to its last pixel, which the fill and mirror
			// loops start from.
			originalIndex--;
			for(x=originalWidth;x<xLimit;x++){
				newPixels[newIndex++]=originalPixels[originalIndex];
			}
			for(x=xLimit;x<newWidth;x++){
				newPixels[newIndex++]=originalPixels[originalIndex--];
			}
		}
		return Bitmap.createBitmap(newPixels, newWidth, originalHeight,Bitmap.Config.ARGB_8888);
	}
	
	/**
	 * Filtering is on, so the scaled result is smoothed rather than nearest-neighbour.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height){
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
	
	/**
	 * Cuts the drawable into three equal vertical strips stored at INDEX_MIDDLE, INDEX_RIGHT and
	 * INDEX_LEFT. It returns null when the drawable cannot be loaded.
	 */
	public static Bitmap[] splitIntoThirds(Context context, int resourceId){
		Bitmap[] bitmaps=new Bitmap[3];
		Bitmap original=loadBitmap(context.getResources(), resourceId);
		if(original==null){
			bitmaps=null;
		}else{
			int width=original.getWidth();
			int height=original.getHeight();
			// Integer division drops any remainder columns: a width of 100 gives strips at x 0, 33
			// and 66, each 33 wide, and column 99 is unused.
			int third=width/3;
			
			bitmaps[INDEX_MIDDLE]=Bitmap.createBitmap(original, third, 0, third, height);
			bitmaps[INDEX_RIGHT]=Bitmap.createBitmap(original, third << 1, 0, third, height);
			bitmaps[INDEX_LEFT]=Bitmap.createBitmap(original, 0, 0, third, height);
			
			// The source is recycled after the strips are cut, so the cached decode is rebuilt on
			// the next request.
			if(!original.isRecycled()){
				original.recycle();
			}
			
		}
		return bitmaps;
	}
	
	static int PIXEL_LEVELS=256;
	
	/**
	 * Returns four bitmaps: the left half, the right half, then each half flipped horizontally. It
	 * returns null if any step throws.
	 */
	private static Bitmap[] splitAndMirror(Bitmap original){
		Bitmap[] realHalves=null;
		try{
			// Halving uses integer division, so an odd width leaves the last column out of both
			// halves.
			int width=original.getWidth()/2;
			int height=original.getHeight();
			
			int[] dataRight=new int[width*height];
			int[] dataLeft=new int[width*height];
			int[] mirroredRight=new int[width*height];
			int[] mirroredLeft=new int[width*height];
			
			Bitmap left=Bitmap.createBitmap(original, 0, 0, width, height);
			Bitmap right=Bitmap.createBitmap(original, width, 0, width, height);
			left.getPixels(dataLeft, 0, width,	0, 0, width, height);
			right.getPixels(dataRight, 0, width,	0, 0, width, height);
			for(int y=0;y<height;y++){
				int base=y*width;
				for(int x=0;x<width;x++){
					// Reads each row back to front: with width 4, output column 0 takes source
					// column 3.
					mirroredRight[base + x] = dataRight[base + width - x - 1];
					mirroredLeft[base + x] = dataLeft[base + width - x - 1];
				}
			}
			Bitmap finalRight=Bitmap.createBitmap(mirroredRight, width, height,Bitmap.Config.ARGB_8888);
			Bitmap finalLeft=Bitmap.createBitmap(mirroredLeft, width, height,Bitmap.Config.ARGB_8888);
			realHalves=new Bitmap[4];
			realHalves[0]=left;
			realHalves[1]=right;
			realHalves[2]=finalLeft;
			realHalves[3]=finalRight;
		}catch(Exception e){
			AppUtils.logException(e);
		}
		return realHalves;
	}
	
	/**
	 * Only an HTTP 200 response is decoded; any other status returns null. The connection is
	 * disconnected in finally whether decoding succeeds or throws.
	 */
	public static Bitmap fetchBitmapFromUrl (String url, int timeout) throws IOException,KeyManagementException, NoSuchAlgorithmException{
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		try {
			if (conn.getResponseCode() == 200) {
				byte[] bytes = readAllBytes(conn.getInputStream());
				return decodeBytes(bytes);
			}
			return null;
		} finally {
			conn.disconnect();
		}
	}
	
	/**
	 * A null image, or one containing "local" anywhere in the string, returns null without any
	 * network access.
	 */
	public static Bitmap fetchIfRemote(String image,int timeout)throws IOException,KeyManagementException, NoSuchAlgorithmException{
		if(image!= null && image.contains("local")){
			return null;
		}
		if(image!=null){
			return fetchBitmapFromUrl(image,timeout);
		}
		return null;
	}
	
	/**
	 * Looks up the drawable by name and loads it through the cache. If the id is not positive, it
	 * falls back to menuitem1_s for names ending in "_s" and to menuitem1 otherwise. Exceptions
	 * are logged, and null is returned.
	 */
	public static Bitmap loadBitmapByName(String name,Activity activity){
		Bitmap originalB=null;
		int id=0;
		try{
			Resources res= activity.getResources();
			id=DrawableResolver.getInstance().resolveDrawable(name, activity);
			if(id>0){
					originalB=loadBitmap(res, id);
			}else{
				int splitIndex=name.lastIndexOf("_s");
				// splitIndex>0 requires at least one character before the trailing "_s", so the
				// bare name "_s" gets the plain fallback.
				if(splitIndex>0 && splitIndex==name.length()-2){
					originalB=loadBitmap(res, R.drawable.menuitem1_s);
				}
				else
					originalB=loadBitmap(res, R.drawable.menuitem1);
			}
		}catch(Exception e){
			AppUtils.logException(e);
		}
		return originalB;
	}
	
	/**
	 * Null or empty names return null; other names are lowercased with the default locale before
	 * lookup.
	 */
	public static Bitmap loadNamedBitmap(String image,BaseView baseView){
		if(image!=null && !image.equals("")){
			Bitmap temp= loadNamedBitmapOrDefault(image.toLowerCase(Locale.getDefault()),baseView);
			if(temp!=null)
				return temp;
		}
		return null;
	}
	
	
	/**
	 * Same resolution and fallback as loadBitmapByName, but resources and lookup come from the
	 * BaseView.
	 */
	private static Bitmap loadNamedBitmapOrDefault(String name,BaseView baseView){
		Bitmap originalB=null;
		int id=0;
		try{
			Resources res= baseView.getResources();
			id=DrawableResolver.getInstance().resolveDrawable(name, baseView);
			if(id>0){
					originalB=loadBitmap(res, id);
			}else{
				int splitIndex=name.lastIndexOf("_s");
				if(splitIndex>0 && splitIndex==name.length()-2){
					originalB=loadBitmap(res, R.drawable.menuitem1_s);
				}
				else
					originalB=loadBitmap(res, R.drawable.menuitem1);
			}
		}catch(Exception e){
			AppUtils.logException(e);
		}
		return originalB;
	}
	
	static public int INDEX_MIDDLE=0;
	static public int INDEX_RIGHT=1;
	static public int INDEX_LEFT=2;
	
	/**
	 * Mirrors the halves with splitAndMirror and scales all four pieces. It returns null when
	 * splitting fails.
	 */
	public static Bitmap[] splitAndScaleAll(Bitmap original, int height, int width){
		Bitmap[] dualFull=splitAndMirror(original);
		int iteration=0;
		if(dualFull!=null)
			iteration=dualFull.length;
		Bitmap[] realFull=null;
		if(iteration>0){
			realFull=new Bitmap[iteration];
			for(int i=0;i<iteration;i++){
				// scaleBitmap takes width first, so each piece ends up with the height argument as
				// its width and the width argument as its height.
				realFull[i]=scaleBitmap(dualFull[i],height,width);
			}
		}
		return realFull;
	}
	
	/**
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	public static Bitmap decodeBytes(byte[] bytes){
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
	/**
	 * Reads in 1024-byte chunks until end of stream; the finally block closes the stream even if a
	 * read throws.
	 */
	private static byte[] readAllBytes(InputStream is) throws IOException {
	        try {
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            byte[] buff = new byte[1024];
	            int r = 0;
	            
	            while ((r = is.read(buff)) != -1)
	            	bos.write(buff, 0, r);
	            bos.close();
	            is.close();
	            return bos.toByteArray();
	            
	        }finally {
	            if (is != null)
	                is.close();
	        }
	    }
	/**
	 * Scales a drawable to the full screen width while keeping its aspect ratio, then trims
	 * AppUtils.dipToPx(5) from the height.
	 */
	public static Bitmap loadFittedBitmap(Resources resources,int resourceId){
		Bitmap original=loadBitmap(resources, resourceId);
		// Multiplies before dividing to limit integer truncation: a 200x100 image on a 1080-wide
		// screen gives 100*1080/200 = 540.
		int height = original.getHeight() * AppUtils.screenWidth / original.getWidth();
		return scaleBitmap(original, AppUtils.screenWidth, height-AppUtils.dipToPx(5));
	}
	
}
