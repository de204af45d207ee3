/*
 * Applies an image item's picture and layout. A lower-cased name starting with the login_top or
 * welcome_top string plus ".png" gets that drawable as background, resolved by DrawableResolver
 * against AppConfig.mainView. Such an item takes full width, with wrapped height for login or
 * scaled 210-pixel height for welcome. Any other item, including one with no name, shows its
 * bitmap with the layout parameters passed in.
 */
package com.torrivex.android.ljbank;

import android.widget.RadioGroup;

import com.torrivex.android.bank.color.DrawableResolver;

import java.util.Locale;

class ImageItemUpdater implements Runnable {
	final LPImageItem imageItem;
	final RadioGroup.LayoutParams layoutParams;

	ImageItemUpdater(LPImageItem item,
			RadioGroup.LayoutParams params) {
		imageItem = item;
		layoutParams = params;
	}

	@Override
	public void run() {
		String loginImage = imageItem.getResources().getString(
				R.string.login_top) + ".png";
		String welcomeImage = imageItem.getResources().getString(
				R.string.welcome_top) + ".png";
		if (imageItem.imageName != null
				&& imageItem.imageName.toLowerCase(Locale.getDefault())
						.startsWith(loginImage)) {
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
			imageItem.setLayoutParams(new RadioGroup.LayoutParams(-1, -2));
			imageItem.setBackgroundResource(DrawableResolver.getInstance()
					.resolveDrawable(
							imageItem.getResources().getString(
									R.string.login_top), AppConfig.mainView));
		} else if (imageItem.imageName != null
				&& imageItem.imageName.toLowerCase(Locale.getDefault())
						.startsWith(welcomeImage)) {
			imageItem.setLayoutParams(new RadioGroup.LayoutParams(-1,
					AppUtils.scaleHeight(210)));
			imageItem.setBackgroundResource(DrawableResolver.getInstance()
					.resolveDrawable(
							imageItem.getResources().getString(
									R.string.welcome_top), AppConfig.mainView));
		} else {
			imageItem.setImageBitmap(imageItem.image);
			imageItem.setLayoutParams(layoutParams);
		}
	}
}
