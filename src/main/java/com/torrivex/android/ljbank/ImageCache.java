package com.torrivex.android.ljbank;

import android.app.Activity;
import android.graphics.Bitmap;

import com.torrivex.android.bank.color.BitmapUtil;

import java.util.HashMap;

/**
 * Channel icons and other app images by name ("custom", a channel shortcut, shortcut + "_s",
 * "ebank_add", ...). Each is decoded once from the drawable of that name (DrawableResolver picks it,
 * with menuitem1 / menuitem1_s when there is none) and kept.
 */
public class ImageCache {
	private final Activity activity;
	private final HashMap bitmaps;

	ImageCache(Activity activity) {
		this.activity = activity;
		this.bitmaps = new HashMap();
	}

	/** The image for name, or null for a null or empty name. */
	public Bitmap getBitmap(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		synchronized (bitmaps) {
			Bitmap bitmap = (Bitmap) bitmaps.get(name);
			if (bitmap == null || bitmap.isRecycled()) {
				bitmap = BitmapUtil.loadBitmapByName(name, activity);
				if (bitmap != null) {
					bitmaps.put(name, bitmap);
				}
			}
			return bitmap;
		}
	}

	/** The caption shown under a channel icon: the channel name without surrounding blanks. */
	String getText(String name) {
		return name == null ? "" : name.trim();
	}
}
