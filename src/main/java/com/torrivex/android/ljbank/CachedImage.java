/*
 * Holds one image waiting to be downloaded: the channel key and id that identify it, the target
 * size, whether it is the active variant, and the decoded bitmap once it has been fetched.
 */
package com.torrivex.android.ljbank;

import android.graphics.Bitmap;

final class CachedImage {

	Bitmap bitmap = null;

	String channelKey;

	String poiId;

	int width;

	int height;

	boolean active = false;

	// dim is "width,height"; without a valid one the screen size is used
	CachedImage(String channelKey, String poiId, String dim) {
		this.channelKey = channelKey;
		this.poiId = poiId;
		int n = -1;
		if (dim != null) {
			n = dim.indexOf(",");
			if (n != -1) {
				try {
					this.width = Integer.parseInt(dim.substring(0, n));
					this.height = Integer.parseInt(dim.substring(n + 1));
				} catch (Exception e) {
					n = -1;
				}
			}
		}
		// n stays -1 when dim is null, has no comma, or either part fails to parse, so "320,240"
		// gives 320 by 240 while "320x240" gives the screen size.
		if (n == -1) {
			this.width = AppUtils.screenWidth;
			this.height = AppUtils.screenHeight;
		}
	}
}
