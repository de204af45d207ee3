/*
 * Provides a text field that can send input to a custom popup keyboard instead of the system one,
 * and keeps its content in encoded form. When keyboardMode is set, touch and focus events suppress
 * the soft input and show, move or dismiss the popup through UI-thread tasks. The popup and the
 * focused field are static, so all fields share them. getContentText and its variants decode the
 * text with CipherProvider keyed by the Integer view tag, so a tag must be set before they or
 * mould are called. mould sizes the field from its CssStyle and loads static icons that onDraw
 * draws and releaseResource recycles.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.InputFilter;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.torrivex.android.bank.crypto.CipherProvider;
import com.torrivex.android.bank.crypto.CipherSpec;
import com.torrivex.android.bank.color.BitmapUtil;

import java.lang.reflect.Method;

public class PasswordTextField extends EditText implements Component
{
  protected CssStyle cssStyle;
  private int inputType;
  boolean encrypted;
  String encryptKey;
  private String encryptModel;
  boolean autoDisplay;
  private boolean scrollInitialized;
  private boolean passwordMark;
  /**
   * Vertical distance from the tab bar to this field. It is measured on the first onDraw and used
   * as a cap by getScrollOffset.
   */
  private int scrollOffset;
  Paint textPaint;
  public String placeholder;
  String contentText;
  String hintText;
  String labelText;
  boolean isPassword;
  /**
   * Set once an encrypted field has replaced its text with a single typed character. Any
   * multi-character change clears it.
   */
  boolean textGuard;
  String lastContent;
  boolean showPhoneIcon;
  static Bitmap phoneIcon;
  boolean showArrowIcon;
  static Bitmap arrowIcon;
  static Bitmap searchIcon;
  boolean editable;
  int maxLength;
  int minLength;
  boolean keyboardMode;
  boolean pendingRedraw;
  boolean keyboardShown;
  BaseView parentActivity;
  boolean showSearchIcon;
  /**
   * Shared by every field, so only one popup keyboard exists at a time. The touch and focus
   * handlers dismiss it and set it to null before showing it again.
   */
  static KeyboardPopup keyboardPopup;
  static PasswordTextField focusedField;
  int selectedIndex;
  int cursorPosition;
  int cursorMode;
  int layoutWidth;
  private int layoutHeight;
  String name;
  /** Shown when a "new" password repeats the old one or a "confirm" one differs (ButtonHandler). */
  String errorMessage = "";
  private Paint paint;

  public PasswordTextField(Context context, String id, String content, String hint, boolean isPassword, int maxLength , int minLength, int inputType, boolean enabled)
  {
    super(context);
    this.showArrowIcon = false;
    this.autoDisplay = true;
    this.scrollInitialized = false;
    this.scrollOffset = 0;
    this.placeholder = "";
    this.editable = true;
    this.pendingRedraw = false;
    this.showSearchIcon = false;
    this.cursorMode = 1;
    this.name = "str";
    this.parentActivity = ((BaseView)context);
    setText(content);
    // maxLength becomes the input length limit. minLength is only stored.
    setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
    this.maxLength = maxLength;
    this.minLength = minLength;
    setFocusable(true);
    setFocusableInTouchMode(true);
    setBackgroundResource(R.drawable.textfield);
    setEnabled(enabled);
    setInputType(inputType);
    if (hint != null) {
      setHint(hint);
    }
    this.isPassword = isPassword;
  }

  	private String validatePassword(String content)
  	{
		String errMessage = null;
		// Accepts 6 to 20 letters and digits that are neither all digits nor all letters. "abc123"
		// passes, while "123456", "abcdef" and anything with other characters fail. Null content
		// returns null, just like valid content.
		if (content != null && !content.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$"))
		{
			errMessage = "\u767b\u5f55\u5bc6\u7801\u5fc5\u987b\u662f6-20\u4f4d\u6570\u5b57\u548c\u5b57\u6bcd\u7684\u7ec4\u5408\uff01";
		}	
		return errMessage;
  	}

  	/**
  	 * Returns how far the screen must scroll for the popup: the part of the keyboard height beyond
  	 * screenHeight minus reservedHeight, capped at scrollOffset. For example, a 400 keyboard on an
  	 * 800 screen with 500 reserved needs 100, but a field 60 below the tab bar gets 60. With no
  	 * popup the result is 0.
  	 */
  	final int getScrollOffset()
  	{
		int offset = 0;
		if(keyboardPopup == null){
			return offset;
		}
		if (this.keyboardPopup.getKeyboardHeight() > AppUtils.screenHeight-AppUtils.reservedHeight)
		{
			offset = this.keyboardPopup.getKeyboardHeight() - (AppUtils.screenHeight-AppUtils.reservedHeight);
		}
		if (this.scrollOffset < offset) {
			offset = this.scrollOffset;
		}
		return offset;
  	}

  	/**
  	 * Decodes the text and returns the validation message, which is null when the decoded password
  	 * passes validatePassword.
  	 */
  	public String getEncryptedText()
  	{
		CipherSpec cipher = CipherProvider.getInstance();
		String content = (String)cipher.decodeShift(((Integer)getTag()).intValue(), super.getText().toString());
		return validatePassword(content);
  	}

  	public void showKeyboardAt(PasswordTextField field, int index)
  	{
		try
		{
			this.parentActivity.runOnUiThread(new KeyboardShowTask2(this, index));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
  	}

  	/**
  	 * On SDK 10 and below it sets input type 0, which the override below also stores in inputType.
  	 * Newer versions change the window soft input mode and call setShowSoftInputOnFocus(false) by
  	 * reflection, falling back to setSoftInputShownOnFocus. If both fail, the error is only
  	 * printed.
  	 */
  	void disableSoftInput()
  	{
		if (Build.VERSION.SDK_INT <= 10) {
			setInputType(0);
		} else {
			this.parentActivity.getWindow().setSoftInputMode(3);

			try
			{
				Method setShowSoftInputOnFocus = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[] { Boolean.TYPE });

				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(this, new Object[] { Boolean.valueOf(false) });
			}
			catch (Exception e) {
				try {
					Method setSoftInputShownOnFocus = EditText.class.getMethod("setSoftInputShownOnFocus", new Class[] { Boolean.TYPE });

					setSoftInputShownOnFocus.setAccessible(true);
					setSoftInputShownOnFocus.invoke(this, new Object[] { Boolean.valueOf(false) });
				} catch (Exception localException1) {
					localException1.printStackTrace();
				}
			}
		}
  	}

  	public void hideKeyboardAt(PasswordTextField field, int index)
  	{
		try
		{
			this.parentActivity.runOnUiThread(new KeyboardHideTask(this, index));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
  	}

	/**
	 * The tag is cast to Integer, so a missing or non-Integer tag throws. The cipher is reset
	 * after decoding.
	 */
	public String getContentText()
	{
		CipherSpec cipher = CipherProvider.getInstance();
		String cipherText = (String)cipher.decodeShift(((Integer)getTag()).intValue(), super.getText().toString());
		cipher.reset();
		return cipherText;
	}

/**
 * Returns the Md5Digest hash of the text, decoded with the tag the same way as in getContentText.
 */
public String getContentText1()
{
	Md5Digest cipher = new Md5Digest();
  String cipherText = (String)CipherProvider.getInstance().decodeShift(((Integer)getTag()).intValue(), super.getText().toString());
  return cipher.hash(cipherText);		
}

  public CssStyle getCssStyle()
  {
    return this.cssStyle;
  }

public String getEncryptModel()
{
  return this.encryptModel;
}

@Override
public LPFormLayout getForm()
{
  return null;
}

@Override
public int getInputType()
{
  return this.inputType;
}

@Override
public int getLPHeight()
{
  return this.layoutHeight;
}

@Override
public View getLPView() {
  return this;
}

@Override
public int getLPWidth()
{
  return this.layoutWidth;
}

	public String getLabel()
	{
		String label = "";
		if (getHint() != null) {
			label = getHint().toString();
			if ((label == null) || (label.equals("")))
				label = "";
		}
		return label;
	}

  	public boolean getPasswordMark()
  	{
    	return this.passwordMark;
  	}

  	public boolean isInTable()
  	{
    	return false;
  	}

  /**
   * The first draw records the vertical offset between this field and the main tab bar. At most
   * one icon is drawn, checked in the order arrow, phone, search. It is right-aligned at
   * layoutWidth plus the horizontal scroll offset, so a 300-wide field with a 20-wide arrow draws
   * it at x 272.
   */
  protected void onDraw(Canvas canvas)
  {
    if (!this.scrollInitialized) {
      int[] loc1 = new int[2];
      getLocationOnScreen(loc1);
      int[] loc2 = new int[2];
      BaseView.mainTabBar.getLocationOnScreen(loc2);
      this.scrollOffset = (loc1[1] - loc2[1]);
      this.scrollInitialized = true;
    }
    float width = 0.0F;
    float left = 0.0F;
    float top = 0.0F;

    width += this.layoutWidth + computeHorizontalScrollOffset();

    if (this.showArrowIcon) {
      if (arrowIcon == null) {
        arrowIcon = BitmapUtil.loadBitmap(this.parentActivity.getResources(), R.drawable.select_arr);
      }
      left += width - arrowIcon.getWidth() - 8;
      top += AppUtils.scaleWidth(15) + getScrollY();
      canvas.drawBitmap(arrowIcon, left, top, this.paint);
    } else if (this.showPhoneIcon) {
      if (phoneIcon == null) {
        phoneIcon = BitmapUtil.loadBitmap(this.parentActivity.getResources(), R.drawable.stat_sys_phone_call);
      }
      left += width - phoneIcon.getWidth() - 5;
      top += 3 + getScrollY();
      canvas.drawBitmap(phoneIcon, left, top, this.paint);
    } else if (this.showSearchIcon) {
      // The search icon loads here on demand. The phone and arrow icons load in mould(), and
      // again here if they were released.
      if (searchIcon == null)
      {
    	  searchIcon = BitmapUtil.loadBitmap(this.parentActivity.getResources(), R.drawable.search);
      }
      left += width - searchIcon.getWidth();
      top += AppUtils.scaleWidth(7) + getScrollY();
      canvas.drawBitmap(searchIcon, left, top, this.paint);
    }
    try
    {
      // A StackOverflowError from the platform draw is caught, and a redraw is requested instead
      // of crashing.
      super.onDraw(canvas); } catch (StackOverflowError e) {
      invalidate();
      e.printStackTrace();
    }
  }

  public void setContentText(String value)
  {
    setText(value);
  }

  public void setCssStyle(CssStyle cssStyle)
  {
    this.cssStyle = cssStyle;
  }

@Override
public void setEncrypt(String encryptKey)
{
  this.encryptKey = encryptKey;
}

public void setEncryptModel(String encryptModel)
{
  this.encryptModel = encryptModel;
}

public void setForm(LPFormLayout form)
{
}

@Override
public void setInputType(int inputType)
{
  this.inputType = inputType;
  super.setInputType(inputType);
}

public void setLPHeidht(int m_height)
{
}

public void setLPWidth(int m_width)
{
}

public void setPasswordMark(boolean passwordMark)
{
  this.passwordMark = passwordMark;
}

  /**
   * Non-empty text uses scaled size 20. Empty text falls back to the style's font size or to the
   * scaled gridRows size.
   */
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		if (!getText().toString().trim().equalsIgnoreCase("")) {
			setTextSize(0, AppUtils.scaleWidth(20));
		} else if ((this.cssStyle != null) && (this.cssStyle.fontSize > 0))
			setTextSize(0, this.cssStyle.fontSize);
		else {
			setTextSize(0, AppUtils.scaleWidth(AppConfig.gridRows));
		}
		// In an encrypted field, a single-character insert or a deletion while textGuard is clear
		// replaces the whole text with just that character or with nothing. It then sets textGuard
		// so the resulting setText callback does not repeat this. Typing "d" after "abc" leaves
		// "d".
		if (this.encrypted) {
			if (lengthAfter > 1) {
				this.textGuard = false;
			} else if (!this.textGuard) {
				this.textGuard = true;
				CharSequence t = "";
				if (lengthAfter == 1) {
					t = text.subSequence(start, start + 1);
				}
				setText(t.toString());
				text = t;
			}
		}
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
  }

  protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
  {
    // focusedField is set first, so the keyboardShown checks below read this field's own flag.
    focusedField = this;
    // If the popup is showing, it is dismissed and hidden, then shown again at the saved cursor
    // and selected index.
    if ((this.keyboardMode) && (focusedField.keyboardShown))
    {
      disableSoftInput();

      this.keyboardShown = true;
      if ((keyboardPopup != null) && (keyboardPopup.isShowing())) {
        setSelection(this.cursorPosition);
        try
        {
          keyboardPopup.dismiss();
          keyboardPopup = null;
          hideKeyboardAt(this, 0);
          this.parentActivity.runOnUiThread(new KeyboardShowTask(this));

          showKeyboardAt(this, focusedField.selectedIndex);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    }
    else if ((this.keyboardMode) && (!focusedField.keyboardShown)) {
      disableSoftInput();
      if ((keyboardPopup != null) && (keyboardPopup.isShowing())) {
        try {
          keyboardPopup.dismiss();
          keyboardPopup = null;
          hideKeyboardAt(this, 0);
          this.selectedIndex = 0;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    else if (focused) {
      View view = BaseView.mainTabBar.contentLayout.getChildAt(0);

      if ((view != null) && ((view instanceof LPTab)))
      {
        LPTab lpView = (LPTab)view;

        if (lpView.isShown()) {
          lpView.setVisibility(View.GONE);
          this.parentActivity.toolbarView.setVisibility(View.GONE);
        }
      }
    } else if ((!focused) && (this.encrypted) && (this.textGuard)) {
      this.lastContent = getContentText();
    }

    super.onFocusChanged(focused, direction, previouslyFocusedRect);
  }

  /**
   * In keyboard mode the system key handling is skipped. Back dismisses a showing popup and is
   * consumed; every other key returns false.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean ignore = false;
    if (this.keyboardMode) {
      if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyboardPopup != null) && (keyboardPopup.isShowing())) {
        try {
          keyboardPopup.dismiss();
          hideKeyboardAt(this, 0);
          this.selectedIndex = 0;
        } catch (Exception e) {
          e.printStackTrace();
        }
        ignore = true;
      }

    }
    else {
      ignore = super.onKeyDown(keyCode, event);
    }
    return ignore;
  }

  /**
   * Every touch suppresses the soft input and is consumed. In keyboard mode it also focuses the
   * field, works out the popup anchor and estimates the cursor position from the touch x.
   */
  public boolean onTouchEvent(final MotionEvent event)
  {
    final int currentX = (int)event.getX();
    final int currentY = (int)event.getY();
    disableSoftInput();

    if (this.keyboardMode)
    {
      focusedField = this;
      requestFocus();
      int startY = (int)event.getRawY();

    	// A touch inside the field moves startY to the field's bottom edge on screen. For example,
    	// raw y 500 at y 20 in a 60-high field gives 540. A touch outside the field gives 0.
    	if((currentY > 0) && (currentY <= getHeight())){
    		startY = startY+(getHeight()-currentY);
    	}else {
    		startY = 0;
    	}
      this.cursorPosition = 0;
      int length = getText().toString().length();
      focusedField.setText(getText().toString());
      // Each 10 pixels of x count as one character, then the value is clamped to 0 and the text
      // length. x 55 gives 4, which becomes 3 for a 3-character text.
      this.cursorPosition = (currentX / 10 - 1);
      if (this.cursorPosition < 0) {
        this.cursorPosition = 0;
      } else if (this.cursorPosition >= length) {
        this.cursorPosition = length;
      }

      // With no popup yet, a ScrollTask is posted to create it. A popup that exists but is hidden
      // is dismissed, cleared and replaced through ScrollTask2.
      if (keyboardPopup == null) {
      	this.parentActivity.runOnUiThread(new ScrollTask(this, startY));
      }

      setSelection(this.cursorPosition);
      if (!keyboardPopup.isShowing()) {
        try {
          keyboardPopup.dismiss();
          keyboardPopup = null;
          this.parentActivity.runOnUiThread(new ScrollTask2(this, startY));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      this.keyboardShown = false;
    }

    return true;
  }

  /**
   * The icon bitmaps are static, so recycling them here affects every field. onDraw and mould
   * reload them when they are null.
   */
  public void releaseResource(View component)
  {
    this.cssStyle = null;
    this.textPaint = null;
    this.contentText = null;
    this.labelText = null;
    this.paint = null;
    if ((phoneIcon != null) && (!phoneIcon.isRecycled())) {
      phoneIcon.recycle();
    }
    phoneIcon = null;
    if ((arrowIcon != null) && (!arrowIcon.isRecycled())) {
      arrowIcon.recycle();
    }
    arrowIcon = null;
    if ((searchIcon != null) && (!searchIcon.isRecycled())) {
      searchIcon.recycle();
    }
    searchIcon = null;
  }

  public void setInTable(boolean inTable)
  {
  }

  /**
   * Width and height come from the style, and without a style the size stays 0 by 0. A height
   * below 1 becomes scaled 37. A width below 1 becomes the measured content width plus 50, so text
   * measuring 120 gives 170. That measurement calls getContentText, so the Integer tag is needed
   * here too.
   */
  public void mould() {
    int left = 0;
    int top = 0;
    if (this.cssStyle != null) {
      left = this.cssStyle.width;
      top = this.cssStyle.height;
    }
    if ((this.cssStyle != null) && (this.cssStyle.fontSize > 0)) {
      setTextSize(0, this.cssStyle.fontSize);
    } else {
      setTextSize(0, AppUtils.scaleWidth(AppConfig.gridRows));
    }
    if (this.cssStyle != null)
    {
      if (this.cssStyle.height < 1) {
        top = Math.max(top, AppUtils.scaleWidth(37));
      }
      if ("input_l2".equals(this.cssStyle.getName()))
      {
          setBackgroundResource(R.drawable.textfield_white);
      }
    }
    if ((this.cssStyle != null) && (this.cssStyle.width < 1)) {
      android.text.TextPaint textPaint = null;
      try
      {
        textPaint = getPaint();
      }
      catch (Exception e)
      {
        textPaint = new android.text.TextPaint();
      }
      textPaint.setTextSize(getTextSize());

      String fontWeight = null;
      if (this.cssStyle != null) {
        fontWeight = this.cssStyle.fontWeight;
      }

      BaseView.applyFont(textPaint, fontWeight);
      int width = (int)textPaint.measureText(getContentText());
      left = Math.max(left, width + 50);
    }
    this.layoutWidth = left;
    this.layoutHeight = top;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(left, top);
    params.topMargin = 3;
    setLayoutParams(params);
    if (phoneIcon == null) {
      phoneIcon = BitmapUtil.loadBitmap(this.parentActivity.getResources(), R.drawable.stat_sys_phone_call);
    }
    if (arrowIcon == null) {
      arrowIcon = BitmapUtil.loadBitmap(this.parentActivity.getResources(), R.drawable.select_arr);
    }
    if (this.paint == null)
      this.paint = new Paint();
  }
}
