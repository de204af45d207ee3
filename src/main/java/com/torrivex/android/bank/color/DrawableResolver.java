/*
 * Maps a drawable name to a resource id, preferring a variant that carries the app-wide
 * AppUtils.drawableSuffix.
 */
package com.torrivex.android.bank.color;

import android.app.Activity;

import com.torrivex.android.ljbank.AppUtils;
import com.torrivex.android.ljbank.R;

public class DrawableResolver {
	
	private static DrawableResolver instance=null;
	
	public static DrawableResolver getInstance(){
		if(instance==null)
			instance=new DrawableResolver();
		return instance;
	}

	/**
	 * Puts the suffix before a trailing "_s": with suffix "_big", "icon_s" is tried as
	 * "icon_big_s" and "icon" as "icon_big". If no such resource exists, it tries the bare name,
	 * and then falls back to menuitem1.
	 */
	public int resolveDrawable(String name, Activity ctx){
		int id=0;
		String sw="";
		String suffix=AppUtils.drawableSuffix;
		if("".equals(suffix))
			suffix="";
		if(name.endsWith("_s")){
			String rootName=name.substring(0,name.lastIndexOf("_s"));
			sw=rootName+suffix+"_s";
		}else{
			sw=name+suffix;
		}
		id=ctx.getResources().getIdentifier(sw, "drawable", ctx.getPackageName());
		if(id==0){
			id=ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
		}
		if(id==0){
			id=R.drawable.menuitem1;
		}
		return id;
	}
}
