/*
 * Turns string inputs into drawing values: hex colour strings become packed ints via
 * Color.parseColor, and numeric strings become weights normalised to sum to 1.
 */
package com.torrivex.android.bank.color;

import android.graphics.Color;

public class ColorUtil {
	
	/**
	 * A null array returns null; a malformed colour string makes Color.parseColor throw.
	 */
	public static int[] parseColors(String... hexColors){
		int[] intColors = null;
		if(hexColors!=null){
			intColors=new int[hexColors.length];
			for(int i=0;i<intColors.length;i++){
				intColors[i]=Color.parseColor(hexColors[i]);
			}
		}
		return intColors;
	}
	
	/**
	 * Divides each weight by the total, so "1","3" gives 0.25 and 0.75. A zero total instead
	 * returns a single 0 weight, whatever the input count.
	 */
	public static float[] parseWeights(String... value){
		float[] weights=null;
		if(value!=null){
			float total=0;
			weights=new float[value.length];
			for(int i=0;i<value.length;i++){
				weights[i]=Float.parseFloat(value[i]);
				total+=weights[i];
			}
			if(total==0){
				weights=new float[1];//all set to 0 by default
			}else{
				for(int i=0;i<value.length;i++){
					weights[i]=weights[i]/total;
				}
			}
		}
		return weights;
	}

}
