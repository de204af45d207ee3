package com.torrivex.android.ljbank;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Locale;

import com.torrivex.android.bank.color.BitmapUtil;

public class BitmapLoader {
  Activity activity;
  static final String DEFAULT_TAG = null;
  boolean loaded;
  
  public BitmapLoader(Activity activity) {
    super();
    
    this.loaded = false;
    this.activity = activity;
  }

  public Bitmap loadBitmap(String tag) {
    if(tag != null && !tag.equals("")) {
    	Bitmap newBitmap = BitmapUtil.loadBitmapByName(tag.toLowerCase(Locale.getDefault()), this.activity);
      if(newBitmap != null) {
        return newBitmap;
      }
    }

    return null;
  }
  
  String spaceSeparate(String tag) {
    try {
      if(tag != null && tag.length() == 2) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(tag.charAt(0)).append(' ').append(tag.charAt(1));
        tag = buffer.toString();
      }
    }
    catch(Exception e) {
    }

    return tag;
  }
  
}
