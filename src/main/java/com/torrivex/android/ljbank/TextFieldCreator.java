/*
 * Runnable that builds a text field with the given hint and name and leaves it as the page
 * builder's pending component.
 */
package com.torrivex.android.ljbank;

class TextFieldCreator implements Runnable {
	final PageXmlHandler owner;
	final String hint;
	final String content;
	final String name;

	TextFieldCreator(final PageXmlHandler ph, String s, String s1, String s2) {
		this.owner = ph;
		hint = s;
		content = s1;
		name = s2;
	}

	@Override
	public void run() {
		LPTextField lptextfield = new LPTextField(
				owner.view, null, hint, 1024, 0, Component.innerPadding, -1);
		// Each substring is checked on its own anywhere in content, so content holding both
		// -wap-input-required and 'true' makes the field required, and null content leaves it
		// optional.
		if ((null != content) && content.contains("-wap-input-required")
				&& content.contains("'true'")) {
			lptextfield.required = true;
		}
		lptextfield.name = name;
		lptextfield.setTag(name);
		lptextfield.hint = hint;
		owner.pageBuilder.pendingComponent = lptextfield;
	}
}
