package com.torrivex.android.ljbank;

/**
 * The shake action of a "周边网点" / "周边商户" button: a shake presses the button.
 */
class LoginCallback implements ShakeListener.OnShakeListener {
	final LPButton button;

	LoginCallback(final LPButton button) {
		this.button = button;
	}

	@Override
	public void onShake() {
		BaseView view = (BaseView) button.getContext();
		if (!view.isFinishing()) {
			button.performClick(view);
		}
	}
}
