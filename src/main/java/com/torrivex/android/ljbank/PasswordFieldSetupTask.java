package com.torrivex.android.ljbank;

import com.torrivex.android.bank.color.PasswordMask;
import com.torrivex.android.bank.crypto.CipherProvider;

/**
 * Builds a masked password field and passes it to the holder through pendingComponent rather than
 * returning it.
 */
class PasswordFieldSetupTask implements Runnable {

	final PageXmlHandler handler;
	final BaseView baseView;
	final String contentDesc;
	final String contentText;
	final boolean enabled;
	final int maxLength;
	final int minLength;
	final int inputType;
	final String tagValue;
	final String hintText;
	final String originalText;
	final HtmlRenderer holder;

	PasswordFieldSetupTask(PageXmlHandler handler, BaseView baseView,
			String contentDesc,String contentText, boolean enabled,
			int maxLength, int minLength, int inputType,String tagValue,
			String hintText,String originalText,HtmlRenderer holder) {
		this.handler = handler;
		this.baseView = baseView;
		this.contentDesc = contentDesc;
		this.contentText = contentText;
		this.enabled = enabled;
		this.maxLength = maxLength;
		this.minLength = minLength;
		this.inputType = inputType;
		this.tagValue = tagValue;
		this.hintText = hintText;
		this.originalText = originalText;
		this.holder = holder;
	}

	@Override
	public void run() {

		PasswordTextField field = new PasswordTextField(baseView, null,
				contentDesc, contentText, enabled, maxLength, minLength, inputType, true);
		field.setPasswordMark(true);
		field.setTransformationMethod(new PasswordMask());

		// encryptMode is read twice: once to configure the field and once to store on it.
		// KeyboardPopup later compares the stored value with "login_aes" to choose the letter
		// keyboard.
		handler.applyEncryptMode(handler.getAttribute("encryptMode"), field);
		field.setEncryptModel(
				handler.getAttribute("encryptMode") );
		// keyboardMode is fixed to "yes", so keyboardMode on the field is always set to true.
		String keyboardMode = "yes";

		if ((keyboardMode != null) && ("yes".equals(keyboardMode))) {
			field.keyboardMode = true;
		}
		
		field.setInputType(inputType);
		
		// contentText takes tagValue (the submitted name), not the constructor's contentText
		// argument. The view tag holds the keyboard's cipher seed, which getContentText and
		// KeyClickListener read as an Integer from the field's first layout on.
		field.contentText = tagValue;
		field.hintText = hintText;
		field.setTag(Integer.valueOf(CipherProvider.getInstance().getSeed()));
		
		// With a null originalText, placeholder keeps whatever the field constructor set.
		if (originalText != null) {
			field.placeholder = originalText;
		}
		holder.pendingComponent = field;
	}
}
