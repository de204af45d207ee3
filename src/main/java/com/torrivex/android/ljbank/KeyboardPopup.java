/*
 * Builds a popup on-screen keyboard for the field held in PasswordTextField.focusedField, which
 * must be set before construction. The constructor copies the field's text into inputBuffer,
 * fetches the CipherProvider mapper, and stores the mapper's seed as the field's tag when the
 * field is empty. KeyClickListener and KeyTouchListener read this instance's buffer, maxLength and
 * mapper. refreshKeys then lays out either a shuffled digit pad or, for the "login_aes" encrypt
 * model, a shuffled digit row above a letter grid, and records a scaled height that callers read
 * through getKeyboardHeight.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.torrivex.android.bank.crypto.CipherProvider;
import com.torrivex.android.bank.crypto.CipherSpec;

import java.util.Random;

/**
 * @desc 键盘面板
 */
public class KeyboardPopup extends PopupWindow {

	private LinearLayout container;
	/**
	 * shuffleDigits replaces this with a fresh random ordering of the digits 0 to 9 before any key
	 * is built.
	 */
	private int[] digitOrder = new int[10];
	/**
	 * After shuffleLetters this points at the static upperLetters array itself, so every popup
	 * shares and reshuffles the same ordering.
	 */
	private String[] letterOrder = new String[26];
	private int keyWidth = 60;
	private int keyHeight = 60;
	private int keyboardHeight = 0;
	private int keyTextSize = 25;
	// 点击相关变量
	private View.OnTouchListener touchListener = new KeyTouchListener(this);
	private View.OnClickListener clickListener = new KeyClickListener(this);
	private Context context;
	private String inputName;
	int inputType;
	/**
	 * Working copy of the field's text. KeyClickListener edits it and writes the trimmed result
	 * back into the field after each key press.
	 */
	public StringBuffer inputBuffer;
	int maxLength;
	private static final String[] lowerLetters = { "q", "w", "e", "r", "t", "y", "u", "i",
			"o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x",
			"c", "v", "b", "n", "m" };
	private static final String[] upperLetters = { "Q", "W", "E", "R", "T", "Y", "U", "I",
			"O", "P", "A", "S", "D", "F", "G", "H", "J", "K", "L", "Z", "X",
			"C", "V", "B", "N", "M" };
	/**
	 * Four layout templates with equal weight and the same margins. The wide and key templates use
	 * a scaled height of 35, while the tall and action templates match the parent and are used
	 * only for the confirm and delete keys.
	 */
	private LinearLayout.LayoutParams wideParams;
	private LinearLayout.LayoutParams tallParams;
	private LinearLayout.LayoutParams keyParams;
	private LinearLayout.LayoutParams actionParams;
	// 加密相关类
	CipherSpec keyMapper;

	public KeyboardPopup(Context context, String inputName, int maxLength) {
		super(context);
		this.context = context;
		this.inputType = PasswordTextField.focusedField.getInputType();
		this.inputName = inputName;
		this.inputBuffer = new StringBuffer();
		this.inputBuffer.append(PasswordTextField.focusedField.getText()
				.toString());
		this.maxLength = maxLength;
		wideParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.scaleHeight(35));
		wideParams.weight = 1;
		wideParams.leftMargin = 4;
		wideParams.rightMargin = 4;
		wideParams.topMargin = 8;

		tallParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		tallParams.weight = 1;
		tallParams.leftMargin = 4;
		tallParams.rightMargin = 4;
		tallParams.topMargin = 8;

		keyParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.scaleHeight(35));
		keyParams.weight = 1;
		keyParams.leftMargin = 4;
		keyParams.rightMargin = 4;
		keyParams.topMargin = 8;

		actionParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		actionParams.weight = 1;
		actionParams.leftMargin = 4;
		actionParams.rightMargin = 4;
		actionParams.topMargin = 8;
		keyMapper = CipherProvider.getInstance();
		// A field that already has text keeps its existing tag, so KeyClickListener goes on
		// encoding new keys with the seed stored earlier.
		if (TextUtils.isEmpty(PasswordTextField.focusedField.getText())) {
			PasswordTextField.focusedField.setTag(Integer
					.valueOf(keyMapper.getSeed()));
		}
		// initViews must run first, because refreshKeys clears and fills the container that
		// initViews looks up.
		initViews();
		refreshKeys();
	}

	/** 刷新键盘 */
	private void refreshKeys() {
		container.removeAllViews();
		// Any other encrypt model, including null, gets the digit-only pad.
		if (!"login_aes".equals(PasswordTextField.focusedField
				.getEncryptModel())) {
			buildDigitKeys();
			keyboardHeight = AppUtils.scaleHeight(120);
		} else {
			shuffleLetters();
			buildLetterKeys();
			keyboardHeight = AppUtils.scaleHeight(200);
		}
	}

	private void initViews() {
		// 键盘显示面板
		View keyboardView = LayoutInflater.from(context).inflate(
				R.layout.keyboardview, null);
		setContentView(keyboardView);
		setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 去掉背景
		setBackgroundDrawable(null);
		container = (LinearLayout) keyboardView
				.findViewById(R.id.passwordkeyboard);
	}

	/** 创建字母键盘 */
	private void buildLetterKeys() {

		// Row 0 holds the ten shuffled digits. Four rows of seven buttons follow: rows 1 to 3 take
		// letterOrder entries 0 to 20, the last row takes entries 21 to 25, and its slots 5 and 6
		// become delete (1002) and confirm (1001). All 26 letters fit, since 3*7 + 5 = 26, so the
		// i*7+j < 26 check holds for every letter slot in this layout.
		int horizontalPadding = AppUtils.scaleWidth(5);
		int verticalPadding = AppUtils.scaleHeight(5);
		// 数字
		LinearLayout keyRow0 = new LinearLayout(context);
		keyRow0.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		shuffleDigits();
		for (int i = 0; i < 10; i++) {
			Button keyButton = new Button(context);
			keyButton.setTextColor(Color.BLACK);
			keyButton.setLayoutParams(keyParams);
			keyButton.setGravity(Gravity.CENTER);
			keyButton.setText(String.valueOf(digitOrder[i]));
			keyButton.setTypeface(Typeface.DEFAULT_BOLD);
			keyButton.setTextSize(keyTextSize);
			keyButton.setBackgroundResource(R.drawable.str_ok_normal);
			keyButton.setOnClickListener(clickListener);
			keyButton.setOnTouchListener(touchListener);
			keyRow0.addView(keyButton);
		}
		container.setPadding(horizontalPadding, verticalPadding,
				horizontalPadding, verticalPadding);
		container.addView(keyRow0);
		// 字母
		for (int i = 0; i < 4; i++) {
			LinearLayout keyRow = new LinearLayout(context);
			keyRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			for (int j = 0; j < 7; j++) {
				Button keyButton = new Button(context);
				keyButton.setOnClickListener(clickListener);
				keyButton.setOnTouchListener(touchListener);
				keyButton.setLayoutParams(wideParams);
				keyButton.setPadding(0, 0, 0, 0);
				if (i == 0 || i == 1 || i == 2) {// 前3行,字母
					keyButton.setText(String.valueOf(letterOrder[i * 7 + j]));// 英文字母
					keyButton.setTextSize(keyTextSize);
					keyButton.setTypeface(Typeface.DEFAULT_BOLD);
					keyButton.setBackgroundResource(R.drawable.str_ok_normal);
				} else if (i == 3) {// 最后一行,后2个按钮是删除、确认
					if ((i == 3) && (j == 6)) {
						keyButton.setId(1001);// 确定
						keyButton.setText("确定");
						keyButton.setSingleLine(true);
						keyButton.setTypeface(Typeface.DEFAULT_BOLD);
						keyButton.setLayoutParams(tallParams);
						keyButton.setBackgroundResource(R.drawable.str_ok_normal);
					} else if ((i == 3) && (j == 5)) {// 删除
						keyButton.setId(1002);
						keyButton.setLayoutParams(tallParams);
						keyButton
								.setBackgroundResource(R.drawable.str_del_normal);
					} else if (i * 7 + j < 26) {
						keyButton.setText(String.valueOf(letterOrder[i * 7 + j]));// 英文字母
						keyButton.setTypeface(Typeface.DEFAULT_BOLD);
						keyButton.setTextSize(keyTextSize);
						keyButton.setBackgroundResource(R.drawable.str_ok_normal);
					}
				}
				keyRow.addView(keyButton);
			}
			container.setPadding(horizontalPadding, verticalPadding,
					horizontalPadding, verticalPadding);
			container.addView(keyRow);
		}
	}

	/** 创建数字键盘 */
	private void buildDigitKeys() {
		// A 3x4 grid in which slots 0 to 9 take the shuffled digits row by row, slot 10 (row 2,
		// column 2) is delete and slot 11 is confirm. For example, row 2, column 1 gives index 9,
		// the last digit.
		shuffleDigits();// 随机化下数字
		for (int i = 0; i < 3; i++) {// 三行
			LinearLayout keyRow = new LinearLayout(context);
			keyRow.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			for (int j = 0; j < 4; j++) {// 四列
				Button keyButton = new Button(context);
				keyButton.setTextColor(Color.BLACK);
				keyButton.setLayoutParams(keyParams);
				keyButton.setGravity(Gravity.CENTER);
				keyButton.setOnClickListener(clickListener);
				if ((i == 2) && (j == 3)) {// 最后一行第四列为确定
					keyButton.setId(1001);// 确定
					keyButton.setText("确定");
					keyButton.setLayoutParams(actionParams);
					keyButton.setBackgroundResource(R.drawable.str_ok_normal);
				} else if ((i == 2) && (j == 2)) {// 删除
					keyButton.setId(1002);// 删除
					keyButton.setLayoutParams(actionParams);
					keyButton.setBackgroundResource(R.drawable.str_del_normal);
				} else if (i * 4 + j < 10) {
					keyButton.setText(String.valueOf(digitOrder[i * 4 + j]));
					keyButton.setTypeface(Typeface.DEFAULT_BOLD);
					keyButton.setTextSize(keyTextSize);
					keyButton.setBackgroundResource(R.drawable.str_ok_normal);
				}
				keyRow.addView(keyButton);
			}
			container.setPadding(10, 10, 10, 10);
			container.addView(keyRow);
		}
	}

	/** 随机化数字顺序 */
	private void shuffleDigits() {
		// Ten times, swaps slot 0 with a randomly chosen slot, so the array remains a permutation
		// of the ten digits. A new array is built on each call.
		int[] digits = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 0 };
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			int index = Math.abs(random.nextInt()) % 10;
			if (index < digits.length) {
				int tmp = digits[index];
				digits[index] = digits[0];
				digits[0] = tmp;
			}
		}
		digitOrder = digits;
	}

	/** 随机化字母顺序 */
	private void shuffleLetters() {
		// Uses the same swap-with-slot-0 scheme for 26 passes, but works in place on the static
		// upperLetters array, so each call starts from the previous call's order.
		Random random = new Random();
		for (int i = 0; i < 26; i++) {
			int index = Math.abs(random.nextInt()) % 26;
			if (index < upperLetters.length) {
				String str = upperLetters[index];
				upperLetters[index] = upperLetters[0];
				upperLetters[0] = str;
			}
		}
		letterOrder = upperLetters;
	}

	/**
	 * Returns the height set by refreshKeys: 120 scaled for the digit pad and 200 scaled for the
	 * letter layout. It is 0 only if refreshKeys has not run.
	 */
	public int getKeyboardHeight() {
		return keyboardHeight;
	}
}
