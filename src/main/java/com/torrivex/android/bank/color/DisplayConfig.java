package com.torrivex.android.bank.color;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayConfig {
	public static boolean sizeReady=false; 
	public static boolean optionEnabled=false; 
	public static boolean featureEnabled=false;
	public static int screenHeight=0;
	public static int screenWidth=0;
	public static float density=0;
	public static int offsetX=0;
	public static int offsetY=0;
	
	public static int offsetZ=0;
	
	public static void initMetrics(Activity activity){
		if(density==0 || screenWidth==0 || screenHeight==0){
		DisplayMetrics metrics=new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density=metrics.density;
		screenHeight=metrics.heightPixels;
		screenWidth=metrics.widthPixels;
		}
		offsetX=0;
		offsetY=0;
	}
}
