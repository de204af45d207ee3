/*
 * Process-wide static UI state: drag and page-turn flags, page counters and screen metrics that
 * any class can read or write.
 */
package com.torrivex.android.bank.color;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayConfig {
	public static boolean dragging=false; 
	public static boolean pageTurning=false; 
	public static boolean overDeleteIcon=false;
	public static int screenHeight=0;
	public static int screenWidth=0;
	public static float density=0;
	public static int currentPage=0;
	public static int pageCount=0;
	
	public static int dragPosition=0;
	
	/**
	 * Metrics are read only while one of them is still zero, so the first successful call fixes
	 * them. The page counters are reset on every call.
	 */
	public static void initMetrics(Activity activity){
		if(density==0 || screenWidth==0 || screenHeight==0){
		DisplayMetrics metrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density=metrics.density;
		screenHeight=metrics.heightPixels;
		screenWidth=metrics.widthPixels;
		}
		currentPage=0;
		pageCount=0;
	}
}
