package com.torrivex.android.ljbank;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import com.torrivex.android.bank.color.BitmapUtil;
import com.torrivex.android.bank.color.DrawableResolver;
import com.torrivex.android.bank.color.SerializationHelper;

public final class AppUtils {
	static Bitmap loadingBitmap;

	public static float scaleX;
	static float scaleY = 0;
	static float density = 0;
	protected static String tokenPrefix = "LPC";
	
	public static boolean busy = false;
	static boolean isSjyhMode;
	static boolean isPaused = false;
	static boolean isRefreshing = false;
	static boolean isSubmitting = false;
	static boolean isTimedOut = false;
	static boolean isUpdating = false;
	public static Vector channelList;

	public static  long lastTime = 0;
	public static  String cachedText ;
	static String sessionKey;
	static String hostName;
	static String[] menuItems;
	static boolean isReady = false;
	static int pageIndex = 0;
	static int retryCount = 0;
	static boolean isOpened = false;
	static boolean isCloseSelected = false;
	static boolean isPaymentBookShown = false;
	static String selectedTransBook = "";
	static boolean isDialogShown = false;
	static int transBookState = 0;
	static boolean isPendingTransBook = false;

	static Vector cachedFields = new Vector();
	static Vector tempPropertyList = new Vector();
	static int errorCodeNetwork = -6;
	static int errorCodeServer = -7;
	static int minDigits = 3;
	static int centerWidth = 35;

	static int posStart = 0;
	static int posEnd = 1;
	static int posLine = 2;
	static int posLineStart = 3;
	static int posFlag = 4;
	static ArrayList bannerItems = new ArrayList();
	static ArrayList iconItems = new ArrayList();
	static Bitmap[] rawBitmaps = null;
	static Bitmap[] scaledBitmaps = null;
	static Bitmap[] tiledBitmaps = null;

	private static int gbRangeStart = 0xB0A1;
	private static int gbRangeEnd = 0xF7FE;
	private static char[] pinyinInitials = { '啊', '芭', '擦', '搭', '蛾', '发', '噶',
			'哈', '哈', '击', '喀', '垃', '妈', '拿', '哦', '啪', '期', '然', '撒',
			'塌', '塌', '塌', '挖', '昔', '压', '匝' };
	private static int[] pinyinBoundaries = new int[27];
	private static char[] pinyinLetters = { 'a', 'b', 'c', 'd', 'e', 'f', 'g',
			'h', 'h', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't',
			't', 't', 'w', 'x', 'y', 'z' };

	static {
		for (int i = 0; i < 0x1A; i++) {
			pinyinBoundaries[i] = gb2312Code(pinyinInitials[i]);
		}
		pinyinBoundaries[0x1A] = gbRangeEnd;
	}

	static int kindNone = 0;
	static int kindOne = 0x01;
	static int kindTwo = 0x02;
	static int kindThree = 0x03;

	/** 从码流中取出多个字位 */
	static int inputPosition = 0;
	static int bitBuffer = 0, bitCount = 0;

	private static int maxCodeBits = 16;

	private static int[] lengthExtraBits = new int[] { 0, 0, 0, 0, 0, 0, 0, 0,
			1, 1, 1, 1, 2, 2, 2, 2, 3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0 };

	private static int[] lengthBase = new int[] { 3, 4, 5, 6, 7, 8, 9, 10, 11,
			13, 15, 17, 19, 23, 27, 31, 35, 43, 51, 59, 67, 83, 99, 115, 131,
			163, 195, 227, 258 };

	private static int[] distanceExtraBits = new int[] { 0, 0, 0, 0, 1, 1, 2,
			2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12,
			12, 13, 13 };

	private static int[] distanceBase = new int[] { 1, 2, 3, 4, 5, 7, 9, 13,
			17, 25, 33, 49, 65, 97, 129, 193, 257, 385, 513, 769, 1025, 1537,
			2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577 };

	private static int[] codeLengthOrder = new int[] { 16, 17, 18, 0, 8, 7, 9,
			6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15 };

	public static int screenWidth = 0;
	static int screenHeight = 0;
	static int grayColor = -8355712;
	static String wordSeparators = " ,.";
	public static boolean isActive = true;
	public static boolean isModified = false;
	public static LPButton activeButton = null;
	public static int activeIndex = 0;
	public static boolean hasSession = false;
	public static boolean hasUpdate = false;
	public static String currentUrl = "";
	public static int requestCount = 0;
	public static String userName = "";
	public static String userPhone = "";
	public static String accountNo = "";
	public static String cardNo = "";
	public static String channelId = "";
	public static String deviceId = "";
	public static String clientVersion = "";
	public static String serverUrl = "";
	public static String sessionId = "";
	public static String bankType = "";
	public static boolean isEncrypted = false;
	public static byte[] dataBuffer = null;
	public static int versionCode = 0;
	public static Vector activityStack = new Vector();
	public static Map functionVersions = new HashMap();
	public static String lastMessage = "";
	private static char[] ellipsisChars = { '.', '.', '.' };
	protected static boolean isRecAccountChanged = false;
	protected static String recAccountOpenBankName = "";

	// State that only the callers read and write (tab selection, login and page flags).
	public static boolean sessionActive = false;
	public static boolean loggingIn = false;
	public static boolean loginRequested = false;
	public static boolean resumedSession = false;
	public static boolean identityLoaded = false;
	public static boolean staticPage = false;
	public static boolean reloadMain = false;
	public static boolean pageRequest = false;
	public static boolean defaultTitle = false;
	public static String pendingUrl = "";
	public static boolean isMobileBanking = false;
	public static boolean firstTypeSelected = false;
	public static boolean secondTypeSelected = false;
	public static boolean thirdTypeSelected = false;
	public static boolean myAppSelected = false;
	public static int bulletinCount = 0;
	/** The location upload (UploadMyLocationService) runs while the app starts. */
	public static boolean uploadLocationEnabled = true;
	public static boolean appRunLoaded = false;
	public static boolean mainPending = false;
	public static boolean linkLoaded = false;
	public static boolean resultReady = false;
	public static boolean hideHtmlText = false;
	public static boolean autoLinkPending = false;
	public static boolean backNavigating = false;
	public static boolean isStarted = false;
	public static int reservedHeight = 0;
	public static int panelDirection = 0;
	public static String panelText = "";
	public static boolean panelShown = false;
	/**
	 * The title bar switched the bank type: the next session saves it (UserManager, APP_FLAG), or
	 * switches back when it fails (ByteTask, StringTask).
	 */
	public static boolean bankTypeSwitched = false;
	public static Object savedShowTabs = null;
	public static Object savedHttpState = null;
	public static boolean multiBack = false;
	public static int multiBackCount = 0;
	public static String multiBackTarget = "";
	/** Link address handed to the QR scanner (QrCodeHelper.startCapture). */
	public static String codeTagPage = "";
	public static Bitmap[] blueMButtonBitmaps = null;
	public static Bitmap[] toumingBitmaps = null;
	public static Bitmap[] blueSButtonBitmaps = null;
	/** Width a pie chart gets when its page sets none. */
	public static int chartWidth = LinearLayout.LayoutParams.FILL_PARENT;
	/** Task workers started by TaskQueue: one for priority 0 and the rest for any priority. */
	public static int workerCount = 3;
	/** Appended to drawable names by DrawableResolver before the plain name is tried. */
	public static String drawableSuffix = "";
	public static String logTag = "ljbank";
	public static String mobileBankTag = "MOBILE_BANK";
	public static String electronicBankTag = "ELECTRONIC_BANK";
	/** A scanned code is accepted with one of the two prefixes followed by qrOrgCode. */
	public static String qrPrefix = "LJBANK";
	public static String altQrPrefix = "LJPAY";
	public static String qrOrgCode = "0001";
	public static String invalidQrMessage = "无效二维码！";
	public static String unsupportedQrMessage = "暂不支持该类型的二维码！";
	/** Set by the page that wants the detail view scrolled to its end once it is shown. */
	public static boolean scrollToBottom = false;

	private static char toPinyinInitial(char ch) {
		if (ch >= 'a' && ch <= 'z') {
			return (char) ('A' + (ch - 'a'));
		}
		if (ch >= 'A' && ch <= 'Z') {
			return ch;
		}
		int code = gb2312Code(ch);
		if (code < gbRangeStart || code > gbRangeEnd) {
			return ch;
		}
		int idx;
		for (idx = 0; idx < 0x1A; idx++) {
			if (code >= pinyinBoundaries[idx]
					&& code < pinyinBoundaries[idx + 1]) {
				break;
			}
		}
		if (code == gbRangeEnd) {
			idx = 0x19;
		}
		return pinyinLetters[idx];
	}

	public static int dipToPx(float dpValue) {
		if (AppConfig.mainView == null) {
			return (int) dpValue;
		}
		DisplayMetrics metrics = AppConfig.mainView.getResources()
				.getDisplayMetrics();
		return (int) (dpValue * metrics.density + 0.5f);
	}

	public static int daysInMonth(int year, int month) {
		int days = 0;
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			days = 31;
			break;
		case 2:
			days = ((year % 400) == 0 || ((year % 4) == 0 && (year % 100) != 0)) ? 29
					: 28;
			break;
		case 4:
		case 6:
		case 9:
		case 11:
			days = 30;
			break;
		}
		return days;
	}

	public static int integerPartLength(String amount) {
		int length = 0;
		if (amount != null && !"".equals(amount)) {
			if (amount.indexOf(".") > 0) {
				length = amount.subSequence(0, amount.indexOf(".")).length();
			} else {
				length = amount.length();
			}
		}
		return length;
	}

	public static int readIntBigEndian(byte[] data, int offset) {
		int result = 0;
		for (int i = 0; i < 4; ++i) {
			result += (data[i + offset] & 0xFF) << (8 * (3 - i));
		}
		return result;
	}

	/**
	 * Returns the index at which the text must be cut so that it plus the
	 * reserved width fits, or -1 if the whole text fits.
	 */
	public static int findTruncateIndex(char[] chars, int index, Paint paint,
			int maxWidth, int reservedWidth) {
		int width = 0;
		while (index < chars.length) {
			if (chars[index] == '\n') {
				return index;
			}
			width = (int) (width + paint.measureText(String.valueOf(chars[index])));
			if (width + reservedWidth <= maxWidth) {
				index++;
				continue;
			}
			if (width + (int) paint.measureText(chars, index + 1, chars.length - index - 1) <= maxWidth) {
				index = -1;
			}
			return index;
		}
		index = -1;
		return index;
	}

	/** Finds where a line starting at start must be broken to fit maxWidth. */
	static int findLineBreak(char[] chars, int start, Paint paint,
			int maxWidth, int[] positions, boolean skipLeading,
			boolean skipSpaces, boolean breakAnywhere) {
		if (chars != null && paint != null) {
			int width = 0;
			int index;
			if (skipLeading) {
				if (skipSpaces) {
					for (index = start; index < chars.length
							&& (chars[index] == ' ' || chars[index] == '\t'); index++) {
					}
				} else {
					for (index = start; index < chars.length && chars[index] == '\t'; index++) {
					}
				}
			} else {
				index = start;
			}
			positions[posLineStart] = index;
			int breakIndex = start;
			for (; index < chars.length; index++) {
				switch (chars[index]) {
				case '\t':
				case ' ':
				case '.':
				case '/':
					breakIndex = index + 1;
					break;
				case '\n':
					chars[index] = ' ';
					return index;
				default:
					break;
				}
				width = (int) (width + paint.measureText(String.valueOf(chars[index])));
				if (width > maxWidth) {
					if (breakAnywhere) {
						return index - 1;
					}
					if (breakIndex == start && index > start && skipLeading) {
						return index - 1;
					}
					return breakIndex;
				}
			}
			return chars.length;
		}
		return -1;
	}

	static Dialog createPhotoSelectDialog(LPImageItem item, Context context) {
		int[] imageIds = { R.drawable.appdefault01, R.drawable.appdefault02,
				R.drawable.appdefault03, R.drawable.appdefault04 };
		View view = LayoutInflater.from(context).inflate(R.layout.photoselect, null);
		ImageView imageView1 = (ImageView) view.findViewById(R.id.imageView1);
		ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView2);
		ImageView imageView3 = (ImageView) view.findViewById(R.id.imageView3);
		ImageView imageView4 = (ImageView) view.findViewById(R.id.imageView4);
		imageView1.setImageResource(imageIds[0]);
		imageView2.setImageResource(imageIds[1]);
		imageView3.setImageResource(imageIds[2]);
		imageView4.setImageResource(imageIds[3]);
		Dialog dialog = new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(view);
		((Button) view.findViewById(R.id.cancel))
				.setOnClickListener(new DialogCloseListener(dialog));
		imageView1.setOnClickListener(new DefaultImageOption1Listener(item, context, imageIds, dialog));
		imageView2.setOnClickListener(new DefaultImageOption2Listener(item, context, imageIds, dialog));
		imageView3.setOnClickListener(new DefaultImageOption3Listener(item, context, imageIds, dialog));
		imageView4.setOnClickListener(new DefaultImageOption4Listener(item, context, imageIds, dialog));
		return dialog;
	}

	public static Bitmap loadCachedBitmap(Activity activity, String name) {
		return decodeRawBitmap(activity,
				DrawableResolver.getInstance().resolveDrawable(name, activity));
	}

	public static Bitmap decodeRawBitmap(Context context, int resId) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			InputStream stream = context.getResources().openRawResource(resId);
			try {
				bitmap = BitmapFactory.decodeStream(stream, null, options);
			} finally {
				stream.close();
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	static Bitmap loadPlaceholderBitmap(AppContext appContext, String name) {
		return BitmapFactory.decodeResource(AppConfig.mainView.getResources(),
				R.drawable.loading_img);
	}

	public static boolean isFutureDate(int year, int month, int day) {
		boolean isFuture = false;
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		if (year > currentYear
				|| (year == currentYear && (month > currentMonth
						|| (month == currentMonth && day >= currentDay)))) {
			isFuture = true;
		}
		return isFuture;
	}

	/** 设备mac地址的处理 */
	static public String readWlanMacAddress() {
		StringBuffer macVal = new StringBuffer();
		try {
			Process process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");

			String line = "";
			InputStreamReader inputStreamReader = new InputStreamReader(process
					.getInputStream());
			LineNumberReader input = new LineNumberReader(inputStreamReader);
			try {
				while (line != null) {
					line = input.readLine();
					if (line != null) {
						String[] strValues = line.trim().split(":");
						for (int i = 0; i < strValues.length; i++) {
							macVal.append(strValues[i]);
						}
						break;
					}
				}
			} finally {
				input.close();
				process.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return macVal.toString();
	}
	
	static public String formatAmountCents(int units) {
		StringBuffer result = new StringBuffer();
		result.append(units);
		int sign = units < 0 ? 1 : 0;
		while (result.length() - sign < 7) {
			result.insert(sign, '0');
		}
		result.insert(result.length() - 6, '.');
		return result.toString();
	}

	public static String getWeekdayName(Context context, Calendar calendar) {
		String name = null;
		BaseView baseView = (BaseView) context;
		if (calendar != null) {
			switch (calendar.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				name = baseView.getString(R.string.sunday);
				break;
			case 2:
				name = baseView.getString(R.string.monday);
				break;
			case 3:
				name = baseView.getString(R.string.tuesday);
				break;
			case 4:
				name = baseView.getString(R.string.wednesday);
				break;
			case 5:
				name = baseView.getString(R.string.thursday);
				break;
			case 6:
				name = baseView.getString(R.string.friday);
				break;
			case 7:
				name = baseView.getString(R.string.saturday);
				break;
			default:
				break;
			}
		}
		return name;
	}

	public static String formatDisplayDate(BaseView baseView, String date) {
		if (date.contains("-")) {
			String month = date.substring(date.indexOf("-") + 1, date.lastIndexOf("-"));
			String day = date.substring(date.lastIndexOf("-") + 1);
			if (Integer.parseInt(month) < 10 && month.length() < 2) {
				month = "0".concat(month);
			}
			if (Integer.parseInt(day) < 10 && day.length() < 2) {
				day = "0".concat(day);
			}
			date = date.substring(0, date.indexOf("-") + 1) + month + "-" + day;
		} else {
			int year = Integer.parseInt(date.substring(0, 4));
			int month = Integer.parseInt(date.substring(4, 6));
			int day = Integer.parseInt(date.substring(6));
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			date = LPDateField.formatDate(calendar);
		}
		return date;
	}

	public static String ellipsize(String text, Paint paint, int maxWidth) {
		if (text == null) {
			text = "";
		} else if (paint.measureText(text) > maxWidth) {
			int end = findTruncateIndex(text.toCharArray(), 0, paint, maxWidth,
					(int) paint.measureText(ellipsisChars, 0, ellipsisChars.length));
			if (end != -1) {
				text = text.substring(0, end) + "..";
			}
		}
		return text;
	}

	static String substringBetween(String source, String tag, int offset,
			char delimiter) {
		String result = null;

		int tagIndex = source.indexOf(tag, offset);
		if (tagIndex >= 0) {
			tagIndex += tag.length();
			int endIndex = source.indexOf(delimiter, tagIndex);
			if (endIndex > tagIndex) {
				result = source.substring(tagIndex, endIndex);
			}
		}
		return result;
	}

	public static String appendQueryParam(String url, String key, String val) {
		if (url == null) {
			url = "";
		}
		if (key != null && val != null) {
			url += (key + "=" + AppUtils.urlEncode(val) + "&");
		}
		return url;
	}


	public static String buildSignedPayload(String appId, String openId,
			String partnerUserPhone, long timestamp, String alg,
			String saltIndex) {
		String result = "";
		try {
			if (appId == null) {
				appId = "";
			}
			if (openId == null) {
				openId = "";
			}
			if (partnerUserPhone == null) {
				partnerUserPhone = "";
			}
			if (alg == null) {
				alg = "";
			}
			if (saltIndex == null) {
				saltIndex = "";
			}
			JSONObject jsonData = new JSONObject();
			jsonData.put("appId", appId);
			jsonData.put("openId", openId);
			jsonData.put("partnerUserPhone", partnerUserPhone);
			jsonData.put("timestamp", "" + timestamp);
			String data = jsonData.toString();
			data = new Md5Digest().hash(data);
			String sign = AppUtils.aesEncryptBase64(data, saltIndex);
			JSONObject jsonSign = new JSONObject();
			jsonSign.put("value", sign);
			jsonSign.put("type", alg);
			JSONObject json = new JSONObject();
			json.put("data", jsonData);
			json.put("sign", jsonSign);
			AppUtils.logDebug("json:" + json.toString());
			result = new String(Base64.encodeBase64(json.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	static String swapEntitySeparator(String val, boolean remove) {
		if (val == null) {
			return val;
		} else if (val.equals("") || val.startsWith("\n") || val.startsWith("\t")) {
			return val;
		} else if (val.contains("&") || val.contains("***###")) {
			String source;
			String target;
			if (remove) {
				source = "&";
				target = "***###";
			} else {
				source = "***###";
				target = "&";
			}
			return val.replace(source, target);
		} else {
			return val;
		}
	}

	public static Hashtable parseQueryInto(Hashtable result, String url) {
		while (url.indexOf("&") != -1) {
			String pair = url.substring(0, url.indexOf("&"));
			int eqIndex = pair.indexOf("=");
			String key = pair.substring(0, eqIndex);
			String value = pair.substring(eqIndex + 1);
			result.put(key, value);
			url = url.substring(url.indexOf("&") + 1);
		}
		return result;
	}

	/**
	 * Copies a vector of {@link Channel} into {@link ChannelLocal} objects.
	 * 
	 * @param sourceList
	 *            {@link Vector<Channel>}
	 * @return {@link Vector<ChannelLocal>}
	 */
	static public Vector copyChannelsToLocal(Vector sourceList) {
		Vector result;
		if (sourceList == null) {
			result = null;
		} else {
			try {
				result = new Vector();
				Iterator iterator = sourceList.iterator();
				while (iterator.hasNext()) {
					Channel channel = (Channel) iterator.next();
					if (channel != null) {
						ChannelLocal local = new ChannelLocal();
						local.setTitle(channel.getName());
						local.setIcon(channel.getTag());
						local.setId(channel.getChannelId());
						local.shortcut = channel.shortcut;
						local.setOrder("" + channel.getNumber());
						local.setType(channel.getSummary());
						local.setDefaultFlag(channel.getDetail());
						local.shortName = channel.shortName;
						local.setCategory(channel.getParam());
						local.setLevel(channel.getFlags());
						local.setFixed(channel.getParentId());
						local.setImage(channel.getSortType());
						local.setExtra(channel.getLabel());
						local.badge = channel.title;
						local.tag = channel.description;
						local.setSignRequired(channel.getSubtitle());
						local.setDescription(channel.getSubchannel());
						local.selected = channel.secure;
						result.add(local);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	private static void calculateScreenScale(float screenWidth,
			float screenHeight) {
		scaleX = screenWidth / 320.0f;
		scaleY = screenHeight / 480.0f;
		logDebug("screen calculate:" + "  宽度缩放SCALEDATE_W："
				+ scaleX + "    高度缩放SCALEDATE_H：" + scaleY);
	}

	public static void appendDateTime(long dateTime, StringBuffer buffer) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(dateTime));
		buffer.append(calendar.get(Calendar.MONTH) + 1);
		buffer.append("/");
		buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
		buffer.append("-");
		buffer.append(calendar.get(Calendar.HOUR_OF_DAY));
		buffer.append(":");
		buffer.append(calendar.get(Calendar.MINUTE));
	}

	static void initScreenMetrics(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		logDebug("screen calculate:  screenWidth_:" + screenWidth + "   screenHeight_:" + screenHeight + "    density:" + dm.density);
		if (screenWidth < 700 || screenHeight < 1200) {
			calculateScreenScale(screenWidth, screenHeight);
		} else{
			calculateScreenScale(screenWidth, screenHeight);
		}
	}

	public static void releaseViewResources(View rootView) {
		logDebug("releaseResource:" + rootView);
		if (rootView instanceof LinearLayout) {
			LinearLayout root = (LinearLayout) rootView;
			int count = root.getChildCount();
			for (int index = 0; index < count; ++index) {
				View child = root.getChildAt(index);
				logDebug("releaseResource:            neibu:" + child);
				if (child instanceof Component) {
					((Component) child).releaseResource(child);
				}
			}
		} else if (rootView instanceof RelativeLayout) {
			Component child;
			RelativeLayout root = (RelativeLayout) rootView;
			int count = root.getChildCount();
			for (int index = 0; index < count; ++index) {
				child = (Component) root.getChildAt(index);
				if (child != null) {
					child.releaseResource((View) child);
				}
			}
		}
	}

	static void initImageItems(BaseView baseView) {
		Iterator iterator;
		LPImageItem item;

		if (bannerItems != null) {
			iterator = bannerItems.iterator();
			while (iterator.hasNext()) {
				item = (LPImageItem) iterator.next();
				item.releaseResource(item);
			}
		}
		if (iconItems != null) {
			iterator = iconItems.iterator();
			while (iterator.hasNext()) {
				item = (LPImageItem) iterator.next();
				item.releaseResource(item);
			}
		}
		bannerItems.clear();
		iconItems.clear();
		String[] imageNames;
		try {
			imageNames = new String[] { "appDefault04.png", "appDefault06.png",
					"appDefault05.png" };

			Bitmap bitmapBanner01 = BitmapUtil.loadBitmap(
					baseView.getResources(), R.drawable.appdefault04);
			Thread.sleep(200);
			Bitmap bitmapBanner02 = BitmapUtil.loadBitmap(
					baseView.getResources(), R.drawable.appdefault06);
			Thread.sleep(200);
			Bitmap bitmapBanner03 = BitmapUtil.loadBitmap(
					baseView.getResources(), R.drawable.appdefault05);
			Thread.sleep(200);

			LPImageItem imageItem = new LPImageItem(baseView, bitmapBanner01);
			imageItem.setDescriptionText(imageNames[0]);
			bannerItems.add(imageItem);

			LPImageItem imageItem2 = new LPImageItem(baseView, bitmapBanner02);
			imageItem2.setDescriptionText(imageNames[1]);
			bannerItems.add(imageItem2);

			LPImageItem imageItem3 = new LPImageItem(baseView, bitmapBanner03);
			imageItem3.setDescriptionText(imageNames[2]);
			bannerItems.add(imageItem3);
		} catch (InterruptedException e) {
			logException(e);
		}

		imageNames = new String[] { "appDefault02.png", "appDefault01.png",
				"appDefault03.png" };

		Bitmap bitmap2 = BitmapUtil.loadBitmap(baseView.getResources(),
				R.drawable.appdefault02);
		Bitmap bitmap02 = BitmapUtil.loadBitmap(baseView.getResources(),
				R.drawable.appdefault01);
		Bitmap bitmap3 = BitmapUtil.loadBitmap(baseView.getResources(),
				R.drawable.appdefault03);
		LPImageItem imageItem02 = new LPImageItem(baseView, bitmap2);
		imageItem02.setDescriptionText(imageNames[0]);
		iconItems.add(imageItem02);

		LPImageItem imageItem3 = new LPImageItem(baseView, bitmap02);
		imageItem3.setDescriptionText(imageNames[1]);
		iconItems.add(imageItem3);

		LPImageItem imageItem4 = new LPImageItem(baseView, bitmap3);
		imageItem4.setDescriptionText(imageNames[2]);
		iconItems.add(imageItem4);
	}

	public static void applyDateSelection(BaseView baseView,
			Component component, int year, int month, int day) {
		StringBuffer paramsBuffer = new StringBuffer();
		paramsBuffer.append(year);
		if (month < 10) {
			paramsBuffer.append('0');
		}
		paramsBuffer.append(month);
		if (day < 10) {
			paramsBuffer.append('0');
		}
		paramsBuffer.append(day);
		String params = paramsBuffer.toString();

		logDebug("1640   atomparser11111111111111:params==== value请求日期--"
				+ params);
		if (component instanceof LPElevatorView) {
			LPElevatorView dateView = (LPElevatorView) component;
			if (AppUtils.isFutureDate(year, month, day)) {
				LPElevatorView.cachedText = params;
				dateView.invalidate();
			}
			dateView.elevatorItem.text = params;
			LPElevator.initialized = true;
			dateView.dispatchEvent(baseView);
		} else if (component instanceof LPDateView) {
			LPDateView.flag = true;
			LPDateView dateView = (LPDateView) component;
			dateView.tag = params;
			dateView.attachElevator(baseView);
		} else if (component instanceof LPCalendarView && day != 0) {
			LPCalendarView.pressed = true;
			LPCalendarView dateView = (LPCalendarView) component;
			dateView.content = dateView.linkDay;
			dateView.valueTemp = params;
			LPCalendarView.ready = false;
			dateView.onDateClick(baseView);
		} else if (component instanceof LPCalendarView && day == 0) {
			LPCalendarView.pressed = true;
			LPCalendarView dateView = (LPCalendarView) component;
			dateView.content = dateView.extraDay;
			dateView.valueTemp = params;
			LPCalendarView.ready = true;
			dateView.onDateClick(baseView);
		}
	}

	public static void shiftDate(BaseView baseView, Component component,
			String valid, int delta) {
		try {
			int newYear = Integer.parseInt(LPElevatorView.dataKey.substring(0,
					LPElevatorView.dataKey.indexOf('-')));
			int start = LPElevatorView.dataKey.indexOf('-') + 1;
			int newMonth = Integer.parseInt(LPElevatorView.dataKey.substring(
					start, LPElevatorView.dataKey.indexOf('-', start)));
			start = LPElevatorView.dataKey.indexOf('-', start) + 1;
			int newDay = Integer.parseInt(LPElevatorView.dataKey.substring(start))
					+ delta;
			if (newDay < 1) {
				newMonth--;
				if (newMonth < 1) {
					newYear--;
					newMonth = 12;
					newDay = 31;
				} else {
					newDay = daysInMonth(newYear, newMonth);
				}
			} else if (newDay > daysInMonth(newYear, newMonth)) {
				newMonth++;
				if (newMonth > 12) {
					newYear++;
					newMonth = 1;
				}
				newDay = 1;
			}

			if ((valid != null) && (delta == -1) && valid.equals("future")) {
				Calendar now = Calendar.getInstance();
				Calendar target = Calendar.getInstance();
				target.set(newYear, newMonth - 1, newDay);
				if (target.compareTo(now) < 0) {
					BaseView.pageManager.showErrorPage(baseView, "不能选择当天以前日期",
							false);
					return;
				}
			}
			applyDateSelection(baseView, component, newYear, newMonth, newDay);
		} catch (NumberFormatException e) {
			logDebug("parseInt fail!!!" + e);
		}
	}

	private static void syncRadioValue(BaseView baseView, LPRadio scanService,
			Vector fieldsList) {
		int size = fieldsList.size();
		if (scanService.nameTag == null || !scanService.isChecked()) {
			return;
		}
		for (int idx = 0; idx < size; idx++) {
			Object fieldObj = fieldsList.elementAt(idx);
			if (fieldObj instanceof LPWrap) {
				continue;
			}
			View fieldView = (View) fieldObj;
			if (!(fieldView instanceof LPTextField)) {
				continue;
			}
			LPTextField inputField = (LPTextField) fieldView;
			if (scanService.nameTag
					.equalsIgnoreCase(inputField.getTag().toString())) {
				ButtonHandler buttonHandler = baseView.findListener(inputField);
				if (scanService.targetUrl.equalsIgnoreCase("yes")) {
					if (AppContext.propertyCache != null
							&& buttonHandler.formKey != null
							&& buttonHandler.actionUrl != null
							&& inputField.fieldKind != null) {
						AppContext.propertyCache.put(buttonHandler.formKey
								.concat(buttonHandler.actionUrl).concat(
										inputField.fieldKind), inputField
								.getContentText().trim());
					}
				} else if (AppContext.propertyCache != null
						&& buttonHandler.formKey != null
						&& buttonHandler.actionUrl != null
						&& inputField.fieldKind != null) {
					String cacheKey = buttonHandler.formKey.concat(
							buttonHandler.actionUrl).concat(
							inputField.fieldKind);
					if (AppContext.propertyCache.containsKey(cacheKey)) {
						AppContext.propertyCache.remove(cacheKey);
					}
				}
				break;
			}
		}
	}

	public static void saveRadioProperties(BaseView baseView,
			Vector fieldsList) {
		for (int i = 0, limit = fieldsList.size(); i < limit; i++) {
			Object fieldObj = fieldsList.elementAt(i);
			if (fieldObj instanceof LPWrap) {
				continue;
			}
			View fieldView = (View) fieldObj;
			if (fieldView instanceof SegmentLinearLayout) {
				SegmentLinearLayout container = (SegmentLinearLayout) fieldView;
				int childCount = container.getChildCount();
				for (int idx = 0; idx < childCount; ++idx) {
					syncRadioValue(baseView, (LPRadio) container.getChildAt(idx),
							fieldsList);
				}
			} else if (fieldView instanceof LPRadio) {
				syncRadioValue(baseView, (LPRadio) fieldView, fieldsList);
			}
		}
		if (AppContext.propertyCache.size() > 0) {
			Iterator entryIterator = AppContext.propertyCache.entrySet()
					.iterator();
			StringBuffer buffer = new StringBuffer();
			while (entryIterator.hasNext()) {
				Map.Entry entry = (Map.Entry) entryIterator.next();
				String key = entry.getKey().toString();
				String val = entry.getValue().toString();
				if (!key.equals("") && !val.equals("")) {
					buffer.append(key).append(AppConfig.saltA).append(val)
							.append(AppConfig.saltB);
				}
			}
			BaseView.pageManager.appState.putValue(BaseView.pageManager.appState.saveProperty, "SAVEPROPERTY_DB",
					buffer.toString());
		} else {
			BaseView.pageManager.appState.putValue(BaseView.pageManager.appState.saveProperty, "SAVEPROPERTY_DB", "");
		}
	}

	static void setButtonsEnabled(BaseView baseView, boolean enabled) {
		for (int i = 0, limit = BaseView.mainTabBar.getContentChildCount(); i < limit; ++i) {
			View child = BaseView.mainTabBar.getContentChildAt(i);
			if (child instanceof LPFormLayout) {
				LPFormLayout formView = (LPFormLayout) child;
				int size = formView.getChildCount();
				for (int j = 0; j < size; ++j) {
					child = formView.getChildAt(j);
					if (child instanceof LPRowPanel) {
						LPRowPanel panel1 = (LPRowPanel) child;
						int m = panel1.getChildCount();
						for (int n = 0; n < m; ++n) {
							child = panel1.getChildAt(n);
							if (child instanceof LPButton) {
								LPButton button = (LPButton) child;
								if (!"rgButton".equals(button.type)) {
									continue;
								}
								button.state = 1;
								if (enabled) {
									button.setEnabled(true);
									button.locked = true;
									button.mould();
								} else {
									button.setEnabled(false);
									button.locked = false;
									button.invalidate();
								}
							}
						}
					}
					if (child instanceof LPTable) {
						LPTable table = (LPTable) child;
					}
					if (!(child instanceof LPLinearLayoutScrollView)) {
						continue;
					}
					LPLinearLayoutScrollView scrollView = (LPLinearLayoutScrollView) child;
					int size2 = scrollView.getChildCount();
					for (int k = 0; k < size2; ++k) {
						child = scrollView.getChildAt(k);
						if (child instanceof LPTable) {
							LPTable table = (LPTable) child;
							int m = table.getChildCount();
							for (int n = 0; n < m; ++n) {
								child = table.getChildAt(n);
								if (child instanceof TableCellLayout) {
									TableCellLayout rowView = (TableCellLayout) child;
									for (int n1 = 0, limit9 = rowView
											.getChildCount(); n1 < limit9; ++n1) {
										child = rowView.getChildAt(n1);
										if (child instanceof LPRowPanel) {
											LPRowPanel panel = (LPRowPanel) child;
											for (int indx = 0, lim2 = panel
													.getChildCount(); indx < lim2; ++indx) {
												child = panel.getChildAt(indx);
												if (child instanceof LPTextField) {
													LPTextField textField = (LPTextField) child;
													if (enabled) {
														textField
																.setEnabled(enabled);
													}
												}
											}
										}
									}
								}
							}

						}
					}

				}

			}
		}
	}

	/**
	 * Posts the enable/visibility update for the given keys to the UI thread.
	 * 
	 * @param baseView
	 *            {@link BaseView}
	 * @param enabled
	 * @param enabledKeys
	 * @param disabledKeys
	 * @param displayKey
	 * @param hiddenKeys
	 * @param component
	 */
	static void postStatusUpdate(BaseView baseView, boolean enabled,
			String[] enabledKeys, String[] disabledKeys, String[] displayKey,
			String[] hiddenKeys, Component component) {
		if (enabledKeys == null && disabledKeys == null && displayKey == null
				&& hiddenKeys == null) {
			return;
		}
		baseView.runOnUiThread(new ComponentRefreshTask(baseView, component,
				enabled, enabledKeys, disabledKeys, displayKey, hiddenKeys));
	}

	public static void logException(Exception val) {
	}

	public static void showLastLoginInfo(AppContext sessionState,
			BaseView baseView) {
		String userName = sessionState.sessionManager.lastUserName;
		String lastLoginTime = sessionState.sessionManager.lastLoginTime;
		String reservedInfo = "您的预留信息："
				+ sessionState.sessionManager.reservedInfo;
		String currentLoginTime = sessionState.sessionManager.currentLoginTime;
		if ((userName != null) && (userName.length() > 0) && (lastLoginTime != null) && !(lastLoginTime.equals(""))) {
			int count = ((userName.length() * 2));
			int padding = (centerWidth - count) / 2;
			String paddingStr = "";
			for (int k = 0; k < padding; k++) {
				paddingStr += " ";
			}
			String lastdate = "上次登录时间：" + lastLoginTime;
			String info = (paddingStr).concat(userName).concat("\n")
					.concat(lastdate + "\u0020").concat("\n")
					.concat(reservedInfo);
			sessionState.showErrorPage(baseView, info, false);
		} else if ((userName != null) && (userName.length() > 0)
				&& (lastLoginTime != null) && (lastLoginTime.equals(""))
				&& (currentLoginTime != null)) {
			String currentdate = "本次登录时间：" + currentLoginTime;
			String info = (userName).concat("\n").concat(currentdate)
					.concat("\n");
			sessionState.showErrorPage(baseView, info, false);
		} else if ((userName != null) && (userName.length() > 0)) {
			String info = userName;
			sessionState.showErrorPage(baseView, info, false);
		}
	}

	static void parseXmlResponse(String response, BaseView baseView) {
		if (response == null || response.trim().equals("")) {
			return;
		}
		if (response.contains("type=\"list\"")) {
			baseView.lastAction = 1;
		} else {
			baseView.lastAction = 0;
		}
		try {
			response = decodeHtmlEntities(response);
		} catch (Exception e) {

		}
		try {
			response = "<body>" + response + "</body>";
			response = swapEntitySeparator(response, true);
			logDebug("LPUtils=====244++++parseUsingkXML方法处理的--经过特殊字符转换--xml内容是 "
					+ response);
			if (BaseView.pageManager.xmlHandler == null) {
				BaseView.pageManager.xmlHandler = new PageXmlHandler(
						BaseView.pageManager);
			}
			BaseView.pageManager.xmlHandler.setup(3, baseView);
			Xml.parse(response, BaseView.pageManager.xmlHandler);
			if (AppConfig.useAltLayout) {
				if (AppConfig.mainView.titleBar != null) {
					AppConfig.mainView.titleBar = null;
					AppConfig.useAltLayout = false;
					AppConfig.mainView.runOnUiThread(new InvalidateRunnable2());
				}
			} else if(!(AppConfig.mainView instanceof LPLoginView)) {
				AppConfig.mainView.runOnUiThread(new TitleUpdateTask(response));
			}
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		if (AppConfig.mainView.isRefreshing) {
			AppConfig.mainView.isRefreshing = false;
			AppConfig.mainView.bodyLayout.postInvalidate();
		}
	}

	static void logError(String action, Exception exception) {
	}

	private static void splitIntoList(String source, String delimiter,
			Vector result) {
		if (source.indexOf(delimiter) == -1) {
			result.addElement(source);
		} else {
			result.addElement(source.substring(0, source.indexOf(delimiter)));
			splitIntoList(
					source.substring(source.indexOf(delimiter)
							+ delimiter.length()), delimiter, result);
		}
	}

	public static boolean saveFunctionVersion(Activity activity, Channel channel) {
		functionVersions.put(channel.shortcut, channel.getTagline());
		boolean saved;
		try {
			SerializationHelper.writeObjectToFile(functionVersions, activity
					.getApplicationContext()
					.getFileStreamPath(getBankType() + "newFunctionVersion.dat")
					.getAbsolutePath());
			saved = true;
		} catch (Exception e) {
			e.printStackTrace();
			activity.getApplicationContext()
					.getFileStreamPath(getBankType() + "newFunctionVersion.dat")
					.deleteOnExit();
			saved = false;
		}
		return saved;
	}

	public static boolean hasNewVersion(Channel channel) {
		return !"".equals(channel.getTagline())
				&& !channel.getTagline().equals(functionVersions.get(channel.shortcut));
	}

	/** Decompresses gzip data (stored, fixed and dynamic Huffman blocks). */
	static byte[] gunzip(byte[] input) throws IOException {
		if (input.length < 18 || input[0] != 31 || input[1] != -117) {
			throw new IOException("压缩数据格式错误!");
		}
		if (input[2] != 8) {
			throw new IOException("压缩数据方法错误!");
		}
		byte flags = input[3];
		inputPosition = 10;
		bitCount = 0;
		bitBuffer = 0;
		if ((flags & 4) != 0) {
			inputPosition += readBits(input, 16);
		}
		if ((flags & 8) != 0) {
			while (input[inputPosition++] != 0) {
			}
		}
		if ((flags & 0x10) != 0) {
			while (input[inputPosition++] != 0) {
			}
		}
		if ((flags & 2) != 0) {
			inputPosition += 2;
		}
		int dataStart = inputPosition;
		if (dataStart > input.length - 4) {
			throw new IOException("压缩数据格式错误!");
		}
		// the uncompressed size is stored in the last four bytes
		inputPosition = input.length - 4;
		int outputSize = readBits(input, 16) | readBits(input, 16) << 16;
		// deflate cannot expand one input byte into more than 1032 output bytes
		if (outputSize < 0 || (long) outputSize > (long) input.length * 1032L) {
			throw new IOException("压缩数据格式错误!");
		}
		byte[] output = new byte[outputSize];
		inputPosition = dataStart;
		int outPos = 0;
		bitCount = 0;
		bitBuffer = 0;
		int lastBlock = 0;
		while (lastBlock == 0) {
			lastBlock = readBits(input, 1);
			int blockType = readBits(input, 2);
			if (blockType == 0) {
				bitCount = 0;
				int length = readBits(input, 16);
				inputPosition += 2;
				if (inputPosition + length > input.length
						|| outPos + length > output.length) {
					throw new IOException("不能正确解压数据.");
				}
				System.arraycopy(input, inputPosition, output, outPos, length);
				inputPosition += length;
				outPos += length;
				continue;
			}
			byte[] distanceLengths;
			byte[] literalLengths;
			if (blockType == 1) {
				literalLengths = new byte[288];
				for (int i = 0; i < 288; i++) {
					if (i >= 144 && i <= 279) {
						if (i < 256) {
							literalLengths[i] = 9;
						} else {
							literalLengths[i] = 7;
						}
					} else {
						literalLengths[i] = 8;
					}
				}
				distanceLengths = new byte[32];
				for (int i = 0; i < distanceLengths.length; i++) {
					distanceLengths[i] = 5;
				}
			} else {
				if (blockType != 2) {
					throw new IOException("不能正确解压数据.");
				}
				int literalCount = readBits(input, 5) + 257;
				int distanceCount = readBits(input, 5) + 1;
				int codeLengthCount = readBits(input, 4) + 4;
				byte[] codeLengths = new byte[19];
				for (int i = 0; i < codeLengthCount; i++) {
					codeLengths[codeLengthOrder[i]] = (byte) readBits(input, 3);
				}
				int[] codeTable = buildHuffmanTable(codeLengths);
				literalLengths = readHuffmanLengths(input, codeTable, literalCount);
				distanceLengths = readHuffmanLengths(input, codeTable, distanceCount);
			}
			int[] literalTable = buildHuffmanTable(literalLengths);
			int[] distanceTable = buildHuffmanTable(distanceLengths);
			while (true) {
				int symbol = decodeHuffmanSymbol(input, literalTable);
				if (symbol == 256) {
					break;
				}
				if (symbol < 256) {
					if (outPos >= output.length) {
						throw new IOException("不能正确解压数据.");
					}
					output[outPos] = (byte) symbol;
					outPos++;
					continue;
				}
				symbol -= 257;
				if (symbol >= lengthBase.length) {
					throw new IOException("不能正确解压数据.");
				}
				int length = lengthBase[symbol];
				if (lengthExtraBits[symbol] > 0) {
					length += readBits(input, lengthExtraBits[symbol]);
				}
				int distanceSymbol = decodeHuffmanSymbol(input, distanceTable);
				if (distanceSymbol >= distanceBase.length) {
					throw new IOException("不能正确解压数据.");
				}
				int distance = distanceBase[distanceSymbol];
				if (distanceExtraBits[distanceSymbol] > 0) {
					distance += readBits(input, distanceExtraBits[distanceSymbol]);
				}
				if (distance > outPos || outPos + length > output.length) {
					throw new IOException("不能正确解压数据.");
				}
				for (; distance < length; length -= distance) {
					System.arraycopy(output, outPos - distance, output, outPos, distance);
					outPos += distance;
				}
				System.arraycopy(output, outPos - distance, output, outPos, length);
				outPos += length;
			}
		}
		return output;
	}

	private static int readBits(byte[] input, int bits) {
		int result = 0;
		int base = 0;
		if (bitCount != 0) {
			base = 8 - bitCount;
			result = bitBuffer >> bitCount;
		}

		while (base < bits) {
			bitBuffer = (int) input[inputPosition++] & 0xFF;
			result |= (bitBuffer << base);
			base += 8;
		}

		bitCount = (bitCount + bits) & 7;
		return ((-1 >>> (32 - bits)) & result);
	}

	private static int decodeHuffmanSymbol(byte[] input, int[] huffmanTable) {
		int cursor = huffmanTable[0];
		while (cursor >= 0) {
			if (bitCount == 0) {
				bitBuffer = (int) input[inputPosition++] & 0xFF;
			}
			if ((bitBuffer & (1 << bitCount)) == 0) {
				cursor = huffmanTable[cursor >> 16];
			} else {
				cursor = huffmanTable[cursor & 0xFFFF];
			}
			bitCount = (bitCount + 1) & 7;
		}
		return (0xFFFF & cursor);
	}

	private static byte[] readHuffmanLengths(byte[] input, int[] huffmanTable,
			int totalSymbols) {
		byte[] result = new byte[totalSymbols];
		int index = 0;
		byte lastValue = 0;

		while (index < totalSymbols) {
			int symbol = decodeHuffmanSymbol(input, huffmanTable);
			int repeatCount = 0;
			if (symbol == 16) {
				repeatCount = readBits(input, 2) + 3;
			} else if (symbol == 17) {
				repeatCount = readBits(input, 3) + 3;
				lastValue = 0;
			} else if (symbol == 18) {
				repeatCount = readBits(input, 7) + 11;
				lastValue = 0;
			} else {
				repeatCount = 0;
				lastValue = (byte) symbol;

				result[index] = (byte) symbol;
				index++;
			}

			for (int i = 0; i < repeatCount; ++i) {
				result[index] = lastValue;
				++index;
			}
		}

		return result;
	}

	public static byte[] concatBytes(byte[]... buffers) throws IOException {
		if (buffers.length == 0) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		for (byte[] buffer : buffers) {
			if (buffer != null) {
				baos.write(buffer);
			}
		}
		try {
			baos.flush();
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return result;
	}

	static String[] splitTextToLines(String text, Paint paint, int height,
			String nodeName) {
		int clientWidth;
		if ("1".equals(nodeName)) {
			clientWidth = scaleWidth(230);
		} else {
			if(screenWidth>480){
				clientWidth = scaleWidth(240);
			}else{
				clientWidth = scaleWidth(230);
			}
		}
		String[] substrings = null;
		if (text == null || paint == null || clientWidth <= 0) {
			return null;
		}
		if (text.startsWith("\n")) {
			text = new StringBuffer().append(text.substring(1, text.length()))
					.toString();
		}
		int length = text.length();
		Vector caretPositions = new Vector();
		if (text.contains("\n")) {
			String[] lines = text.split("\n");
			for (int i = 0; i < lines.length; ++i) {
				String originLine = lines[i];
				if ((originLine != null) && (originLine.startsWith("\t"))) {
					originLine = new StringBuffer().append(
							originLine.substring(1, originLine.length()))
							.toString();
				}
				originLine = originLine.replace("\t", "        ");
				if (paint.measureText(originLine) > clientWidth) {
					int start = 0;
					int end = 1;
					while (start < originLine.length()) {
						if (paint.measureText(originLine, start, end) > clientWidth
								- paint.measureText("文")) {
							caretPositions.add((String) originLine
									.subSequence(start, end));
							start = end;
						}
						if (end == originLine.length()) {
							caretPositions.add((String) originLine.subSequence(
									start, end));
							break;
						}
						++end;
					}
				} else {
					caretPositions.add(originLine);
				}
			}

		} else {
			if (paint.measureText(text) > clientWidth) {
				int i = 0;
				int j = 1;
				while (i < length) {
					if (paint.measureText(text, i, j) > clientWidth
							- paint.measureText("文")) {
						caretPositions.add((String) text.subSequence(i, j));
						i = j;
					}
					if (j == length) {
						String str = (String) text.subSequence(i, j);
						if ("".equals(str)) {
							break;
						}
						caretPositions.add(str);
						break;
					}
					++j;
				}

			} else {
				caretPositions.add(text);
			}

		}

		if (caretPositions.size() > 2) {
			String fastStr = (String) caretPositions.get(0);
			String slowStr = (String) caretPositions.get(1);
			slowStr = slowStr.substring(0, slowStr.length() - 2) + "……";
			caretPositions.removeAllElements();
			caretPositions.add(fastStr);
			caretPositions.add(slowStr);
		}
		substrings = new String[caretPositions.size()];
		caretPositions.copyInto(substrings);
		return substrings;
	}

	/**
	 * 分隔字符串
	 */
	static String[] splitByDelimiter(String source, String delimiter) {
		String[] result = null;
		try {
			Vector list = new Vector(5, 1);
			splitIntoList(source, delimiter, list);
			list.trimToSize();
			result = new String[list.size()];
			list.copyInto(result);
			list.removeAllElements();
		} catch (Exception e) {
		}
		return result;
	}

	private static int gb2312Code(char ch) {
		int result = 0;

		String text = new String() + ch;
		try {
			byte[] bytes = text.getBytes("GB2312");
			if (bytes.length >= 2) {
				result = ((bytes[0] << 8) & 0xFF00) + (bytes[1] & 0xFF);
			}
		} catch (Exception exception) {
		}
		return result;
	}

	public static Drawable loadDrawable(Activity activity, String name) {
		Bitmap bitmap = loadCachedBitmap(activity, name);
		BitmapDrawable drawable = new BitmapDrawable(activity.getResources(),
				bitmap);
		return drawable;
	}

	public static String formatDateWithWeekday(BaseView baseView, String date) {
		String digits = date.replace("-", "");
		Calendar calendar = null;
		try {
			int year = Integer.parseInt(digits.substring(0, 4));
			int month = Integer.parseInt(digits.substring(4, 6));
			int day = Integer.parseInt(digits.substring(6));
			calendar = Calendar.getInstance();
			calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month - 1);
			calendar.set(Calendar.DAY_OF_MONTH, day);
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return date.concat("  ").concat(getWeekdayName(baseView, calendar));
	}

	public static String decodeHtmlEntities(String xmlText) {
		char[] source = xmlText.toCharArray();
		char[] output = new char[source.length];
		int last = -1;
		int outpos = 0;

		for (int i = 0; i < source.length; ++i) {
			switch (source[i]) {
			case 38: // &
				while ((last > 0) && (last < i)) {
					output[outpos++] = source[last++];
				}
				last = i;
				break;
			case 59: // ;
				int code = -1;
				if (last >= 0) {
					if (source[last + 1] == 35) { // &#xxx; unicode
						code = 0;
						for (int j = last + 2; j < i; ++j) {
							if ((source[j] >= 48) && (source[j] <= 57)) {
								code = code * 10 + (source[j] - 48);
							} else {
								code = -1;
								break;
							}
						}
					} else {
						int p0 = last + 1;
						int p1 = last + 2;
						int p2 = last + 3;
						int p3 = last + 4;
						int p4 = last + 5;
						if ((source[p0] == 113) && (source[p1] == 117)
								&& (source[p2] == 111) && (source[p3] == 116)
								&& (p4 == i)) {
							code = 34; // Quote, "
						} else if ((source[p0] == 97) && (source[p1] == 109)
								&& (source[p2] == 112) && (p3 == i)) {
							code = 38; // Ampersand, &
						} else if ((source[p0] == 108) && (source[p1] == 116)
								&& (p2 == i)) {
							code = 60; // Less-than, <
						} else if ((source[p0] == 103) && (source[p1] == 116)
								&& (p2 == i)) {
							code = 62; // Greater-than, >
						} else if ((source[p0] == 110) && (source[p1] == 98)
								&& (source[p2] == 115)
								&& (source[p3] == 112) && (p4 == i)) {
							code = 32; // Non-breaking-space,
						} else {
							code = -1; // 其他逃逸字串的编码
						}
						if (code != -1) {
							output[(outpos++)] = (char) code;
							last = -1;
							break;
						}
					}
				} else {
					code = -1;
				}
				if (code >= 0) {
					int replace = -1;
					switch (code) {
					case 146:
						replace = 39; // ’和‘射为单引号,'
						break;
					case 147:
					case 148:
						replace = 34; // 的和”射为双引号,"
						break;
					case 151: // -
						replace = 45; // Collapse to '-'
						break;
					case 133: // ... U2026 ellipsis
						for (int j = 0; j < 3; ++j) {
							output[outpos++] = '.';
						}
						break;
					case 125: // }
						replace = 125;
						break;
					case 123: // {
						replace = 123;
						break;
					default:
						replace = 32; // 其他数字换空格
					}
					if (replace != -1) {
						output[(outpos++)] = (char) replace;
					}
				} else if (last < 0) {
					output[(outpos++)] = source[i];
				} else {
					for (int j = last; j <= i; ++j) {
						output[(outpos++)] = source[j];
					}
				}
				last = -1;
				break;
			default:
				if (last < 0) {
					output[(outpos++)] = source[i];
				} else if ((last > 0) && (i - last > 5)) {
					while (last <= i) {
						output[(outpos++)] = source[last++];
					}
					last = -1;
				}
				break;
			}
		}
		return String.valueOf(output, 0, outpos);
	}

	public static String readAssetFile(String filename, BaseView baseView) {
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			inputStreamReader = new InputStreamReader(baseView.getResources()
					.getAssets().open(filename));
			reader = new BufferedReader(inputStreamReader);
			String readstring = "";
			String line = "";
			while ((line = reader.readLine()) != null) {
				readstring = readstring + line;
			}
			return readstring;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static String mergeQueryString(String url, String query) {
		Hashtable table1 = new Hashtable();
		Hashtable table2 = new Hashtable();
		Hashtable table1_1 = parseQueryInto(table1, url);
		Hashtable table2_1 = parseQueryInto(table2, query);
		Enumeration table2Keys = table2_1.keys();
		String key1;

		while (table2Keys.hasMoreElements()) {
			key1 = (String) table2Keys.nextElement();
			if (key1.charAt(key1.length() - 1) >= '0'
					&& key1.charAt(key1.length() - 1) <= '9') {
				key1 = key1.substring(0, key1.length() - 1);
			}
			if (key1.length() > 1
					&& (key1.charAt(key1.length() - 1) >= '0' && key1
							.charAt(key1.length() - 1) <= '9')) {
				key1 = key1.substring(0, key1.length() - 1);
			}
			Enumeration table1Keys = table1_1.keys();
			String key2;
			while (table1Keys.hasMoreElements()) {
				key2 = (String) table1Keys.nextElement();
				if (key2.startsWith(key1)) {
					table1_1.remove(key2);
				}
			}
		}
		table2Keys = table1_1.keys();
		String result1 = "";
		while (table2Keys.hasMoreElements()) {
			key1 = (String) table2Keys.nextElement();
			result1 += (key1 + "=" + ((String) table1_1.get(key1)) + "&");
		}
		return query + result1;
	}

	/**
	 * Copy a vector which contains {@link ChannelLocal} to ability to hold
	 * {@link Channel}.
	 * 
	 * @param originList
	 *            {@link java.util.Vector#ChannelLocal}
	 * @return {@link java.util.Vector#Channel}
	 */
	static public Vector copyChannelsFromLocal(Vector originList) {
		Vector result;
		if (originList == null) {
			result = null;
		} else {
			result = new Vector();
			try {
				Iterator iterator = originList.iterator();
				while (iterator.hasNext()) {
					ChannelLocal local = (ChannelLocal) iterator.next();
					Channel article = new Channel(null);

					article.setName(local.getTitle());
					article.setTag(local.getIcon());
					article.setChannelId(local.getId());
					article.shortcut = local.shortcut;
					article.setNumber("" + local.getOrder());
					article.setSummary(local.getType());
					article.setDetail(local.getDefaultFlag());
					article.shortName = local.shortName;
					article.setParam(local.getCategory());
					article.setFlags(local.getLevel());
					article.setParentId(local.getFixed());
					article.setSortType(local.getImage());
					article.title = local.badge;
					article.description = local.tag;
					article.setSubtitle(local.getSignRequired());
					article.setSubchannel(local.getDescription());
					article.setLabel(local.getExtra());
					article.secure = local.selected;
					result.add(article);
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = null;
			}
		}
		return result;
	}

	/**
	 * 退出应用
	 */
	public static void finishAllActivities() {
		while (AppUtils.activityStack.size() > 0) {
			Activity mActivity = (Activity) AppUtils.activityStack.elementAt(0);
			AppUtils.activityStack.remove(0);
			if (!mActivity.isFinishing()) {
				mActivity.finish();
			}
		}
	}

	static void loadProgressBitmap(Activity activity) {
		try {
			loadingBitmap = BitmapUtil.loadBitmap(activity.getResources(),
					R.drawable.progindr);
		} catch (Exception e) {
			logError("LPUtils-init:", e);
		}
	}

	static void updateExitMessage(BaseView baseView) {
		int confirmMsgResId = isSjyhMode ? R.string.exit_sjyh
				: R.string.exit_jcsh;
		if (baseView instanceof LPLoginView) {
			confirmMsgResId = R.string.exit_jcsh;
		}
		BaseView.pageManager.showErrorPage(baseView, baseView.getString(confirmMsgResId), false);
	}

	/**
	 * Applies visibility/enable state to a UI node based on the post-status
	 * keys.
	 * 
	 * @param baseView
	 *            module view
	 * @param node
	 *            node to update
	 * @param isEnabled
	 *            current status
	 * @param enabledKeys
	 *            tags that should be enabled when isEnabled==true
	 * @param disabledKeys
	 *            tags that should be enabled when isEnabled==false
	 * @param displayKeys
	 *            tags that should be shown when isEnabled==true
	 * @param hiddenKeys
	 *            tags that should be shown when isEnabled==false
	 */
	static void applyEnableVisibility(BaseView baseView, View node,
			boolean isEnabled, String[] enabledKeys, String[] disabledKeys,
			String[] displayKeys, String[] hiddenKeys) {
		if (node != null && node.getTag() != null) {
			String nodeTag = node.getTag().toString();
			if (enabledKeys != null) {
				for (int idx = 0, count = enabledKeys.length; idx < count; ++idx) {
					if (enabledKeys[idx] != null
							&& enabledKeys[idx].equalsIgnoreCase(nodeTag)) {
						node.setEnabled(isEnabled);
					}
				}
			}
			if (disabledKeys != null) {
				for (int idx = 0, count = disabledKeys.length; idx < count; ++idx) {
					if (disabledKeys[idx] != null
							&& disabledKeys[idx].equalsIgnoreCase(nodeTag)) {
						node.setEnabled(!isEnabled);
					}
				}
			}
			if ((displayKeys == null) && (hiddenKeys == null)) {
				return;
			}
			if (displayKeys != null) {
				for (int idx = 0, count = displayKeys.length; idx < count; ++idx) {
					if (displayKeys[idx] != null
							&& displayKeys[idx].equalsIgnoreCase(nodeTag)) {
						ViewGroup parent = (ViewGroup) node.getParent();
						if (parent != null
								&& ((parent instanceof LPRowPanel) || (parent instanceof LPLinearLayoutScrollView))
								&& parent.getChildCount() == 1) {
							parent.setVisibility(isEnabled ? View.VISIBLE
									: View.GONE);
						}
						node.setVisibility(isEnabled ? View.VISIBLE : View.GONE);
						if ((node instanceof LPTextField)
								&& (!node.isFocusableInTouchMode())) {
							node.setFocusableInTouchMode(true);
						}
						if (node.isShown() == isEnabled
								&& (node instanceof LPSelect)) {
							LPSelect optNode = (LPSelect) node;
							optNode.refreshDisplay();
						}
					}
				}
			}
			if (hiddenKeys != null) {
				for (int i = 0, limit = hiddenKeys.length; i < limit; ++i) {
					if (hiddenKeys[i] != null
							&& hiddenKeys[i].equalsIgnoreCase(nodeTag)) {
						ViewGroup parent = (ViewGroup) node.getParent();
						if (parent != null
								&& ((parent instanceof LPRowPanel) || (parent instanceof LPLinearLayoutScrollView))
								&& parent.getChildCount() == 1) {
							parent
									.setVisibility(isEnabled ? View.GONE
											: View.VISIBLE);
						}
						node.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
						if (node.isShown() != isEnabled
								&& (node instanceof LPSelect)) {
							LPSelect option = (LPSelect) node;
							option.refreshDisplay();
						}
					}
				}
			}
		}
	}

	static void updateTransBookVisibility(BaseView baseView, boolean enabled) {
		for (int i = 0, limit = BaseView.mainTabBar.getContentChildCount(); i < limit; ++i) {
			View child = BaseView.mainTabBar.getContentChildAt(i);
			if (child instanceof LPFormLayout) {
				LPFormLayout formView = (LPFormLayout) child;
				int childCount = formView.getChildCount();
				for (int j = 0; j < childCount; ++j) {
					child = formView.getChildAt(j);
					if (child instanceof LPRowPanel) {
						LPRowPanel panel = (LPRowPanel) child;
						int m = panel.getChildCount();
						for (int n = 0; n < m; ++n) {
							child = panel.getChildAt(n);
							if (child instanceof LPLabel) {
								LPLabel label = (LPLabel) child;
								if ("card_no".equals(label.styleName)) {
									panel.setVisibility(View.GONE);
								}
							}
						}
					}
					if (child instanceof LPTable) {
						LPTable table = (LPTable) child;
						int size2 = table.getChildCount();
						if ("bigMoney".equals(table.styleName)) {
							table.setVisibility(View.GONE);
						}
						if ("transBook2".equals(table.styleName)) {
							if (enabled) {
								table.setVisibility(View.GONE);
							} else {
								table.setVisibility(View.VISIBLE);
							}
						} else if ("transBook".equals(table.styleName)) {
							if (enabled) {
								table.setVisibility(View.VISIBLE);
							} else {
								table.setVisibility(View.GONE);
							}
						} else if ("paymentBook".equals(table.styleName)) {
							isPaymentBookShown = true;
						}
						for (int k = 0; k < size2; ++k) {
							child = table.getChildAt(k);
							if (child instanceof TableCellLayout) {
								TableCellLayout rowView = (TableCellLayout) child;
								for (int l = 0, limit10 = rowView
										.getChildCount(); l < limit10; l++) {
									child = rowView.getChildAt(l);
									if (child instanceof LPRowPanel) {
										LPRowPanel panel = (LPRowPanel) child;
										int childCount1 = panel.getChildCount();
										for (int m = 0; m < childCount1; ++m) {
											child = panel.getChildAt(m);
											if (child instanceof LPLabel) {
												ViewGroup parent = (ViewGroup) child
														.getParent();
												LPLabel label = (LPLabel) child;
												if (label.styleName != null
														&& label.styleName
																.equals("input_show123")) {
													label.setContentText("");
													label.mould();
												}
												if (isRecAccountChanged
														&& "recAccountOpenBank"
																.equals(label.styleName)) {
													StringBuffer oldVal = new StringBuffer(
															"name=\"recAccountOpenBank\">");// 原开户银行
													oldVal.append(label.text);
													oldVal.append("</label>");
													StringBuffer newVal = new StringBuffer(
															"name=\"recAccountOpenBank\">");// 待替换的新开户银行
													newVal
															.append(recAccountOpenBankName);
													newVal.append("</label>");
													Object task = BaseView.pageManager.channelState
															.peekPoi();
													if (task instanceof PoiInfo) {
														PoiInfo poiInfo = (PoiInfo) task;
														if (poiInfo.description
																.contains(oldVal
																		.toString())) {
															poiInfo.description = poiInfo.description
																	.replace(
																			oldVal
																					.toString(),
																			newVal
																					.toString());
															AppContext.extraMap
																	.remove(label.styleName);
														}
													}
													label.text = recAccountOpenBankName;
													label
															.setContentText(recAccountOpenBankName);
													isRecAccountChanged = false;
													label.mould();
												}
												if (label.styleName != null
														&& "recAccountOpenBank"
																.equals(label.styleName)
														&& label
																.getContentText()
																.equals(
																		"示例机构")) {
													parent
															.setClickable(false);
													TableCellLayout rowLayout = (TableCellLayout) parent
															.getParent();
													rowLayout.scrollEnabled = false;
													rowLayout
															.setBackgroundDrawable(null);
													LPTable parentTable = (LPTable) parent
															.getParent()
															.getParent();
													parentTable.highlightDisabled = true;
													parentTable.invalidate();
													parentTable
															.setClickable(false);
													label.mould();
												}
											}
											if (child instanceof LPRadio) {
												LPRadio radio = (LPRadio) child;
												LPTable parentTable = (LPTable) radio
														.getParent()
														.getParent().getParent();
												if ("close".equals(radio.value)
														&& radio.isChecked()) {
													isCloseSelected = true;
												} else if ("set"
														.equals(radio.value)
														&& radio.isChecked()) {
													isCloseSelected = false;
												}
												if (!enabled) {
													if ("transBook"
															.equals(parentTable.styleName)
															&& radio
																	.isChecked()) {
														selectedTransBook = radio.targetUrl;
													}
													if ("transBook2"
															.equals(parentTable.styleName)
															&& radio.targetUrl
																	.equals(selectedTransBook)) {
														radio.setChecked(true);
													}
												} else if (isPendingTransBook) {
													if ("transBook"
															.equals(parentTable.styleName)
															&& radio
																	.isChecked()) {
														parentTable
																.setVisibility(View.VISIBLE);
														isPendingTransBook = false;
														hideTablesByName(
																baseView,
																"transBook2");
													}
													if ("transBook2"
															.equals(parentTable.styleName)
															&& radio
																	.isChecked()) {
														parentTable
																.setVisibility(View.VISIBLE);
														isPendingTransBook = false;
														hideTablesByName(
																baseView,
																"transBook");
													}
												} else {
													if ("transBook"
															.equals(parentTable.styleName)
															&& radio.targetUrl
																	.equals(selectedTransBook)) {
														radio.setChecked(true);
													}
													if ("transBook2"
															.equals(parentTable.styleName)
															&& radio
																	.isChecked()) {
														selectedTransBook = radio.targetUrl;
														if (transBookState == 0) {
															transBookState = 1;
															updateTransBookVisibility(
																	baseView,
																	enabled);
														}
													}
												}
											}
											if ((child instanceof LPTextField)) {
												LPTextField textField = (LPTextField) child;
												if ("close"
														.equals(textField.hint)) {
													textField
															.setClickable(!isCloseSelected);
													textField
															.setEnabled(!isCloseSelected);
													textField
															.setBackgroundResource(R.drawable.textfield);
													if (isCloseSelected) {
														if (textField.getInputType() != 0) {
															RadioStateUpdater.savedInputTypes.put(textField, textField.getInputType());
														}
														textField
																.setInputType(0);
														textField
																.setBackgroundColor(baseView
																		.getResources()
																		.getColor(
																				R.color.touming_color));
													} else if (RadioStateUpdater.savedInputTypes.containsKey(textField)) {
														textField.setInputType(RadioStateUpdater.savedInputTypes.remove(textField));
													}
												}
											}
											if ((child instanceof LPSelect)) {
												LPSelect select = (LPSelect) child;
												if ("paymentProject"
														.equals(select.viewKey)
														|| "bankType"
																.equals(select.viewKey)) {
													select
															.setupBieming(select
																	.getCurrentOption());
												}

											}
										}
									}
								}
							}
						}
					}
					if (!(child instanceof LPLinearLayoutScrollView)) {
						continue;
					}
					LPLinearLayoutScrollView scrollView = (LPLinearLayoutScrollView) child;
					int childCount2 = scrollView.getChildCount();
					for (int n = 0; n < childCount2; ++n) {
						child = scrollView.getChildAt(n);
						if (child instanceof LPTable) {
							LPTable table = (LPTable) child;
							if ("transBook2".equals(table.styleName)) {
								if (enabled) {
									scrollView.setVisibility(View.GONE);
								} else {
									scrollView.setVisibility(View.VISIBLE);
								}
							} else if ("transBook".equals(table.styleName)) {
								if (enabled) {
									scrollView.setVisibility(View.VISIBLE);
								} else {
									scrollView.setVisibility(View.GONE);
								}
							} else if ("paymentBook".equals(table.styleName)) {
								isPaymentBookShown = true;
							}
							int size = table.getChildCount();
							for (int i1 = 0; i1 < size; i1++) {
								child = table.getChildAt(i1);
								if ((child instanceof TableCellLayout)) {
									TableCellLayout rowView = (TableCellLayout) child;
									int size1 = rowView.getChildCount();
									for (int j2 = 0; j2 < size1; j2++) {
										child = rowView.getChildAt(j2);
										if (child instanceof LPRowPanel) {
											LPRowPanel panel = (LPRowPanel) child;
											int childCount3 = panel
													.getChildCount();
											for (int k3 = 0; k3 < childCount3; k3++) {
												child = panel.getChildAt(k3);
												if (child instanceof LPLabel) {
													ViewGroup parent = (ViewGroup) child
															.getParent();
													LPLabel label = (LPLabel) child;
													if (label.styleName != null
															&& label.styleName
																	.equals("input_show123")) {
														label.setContentText("");
													}
													if (label.styleName != null
															&& label.styleName
																	.equals("recAccountOpenBank")) {
														if (label
																.getContentText()
																.equals("示例机构")) {
															parent
																	.setClickable(false);
															TableCellLayout rowLayout = (TableCellLayout) parent
																	.getParent();
															rowLayout.scrollEnabled = false;
															rowLayout
																	.setBackgroundDrawable(null);
															rowLayout
																	.setClickable(false);
															LPTable parentTable = (LPTable) parent
																	.getParent()
																	.getParent();
															parentTable.highlightDisabled = true;
															parentTable
																	.invalidate();
															parentTable
																	.setClickable(false);
															label.mould();
														} else {
															parent
																	.setClickable(true);
															TableCellLayout rowLayout = (TableCellLayout) parent
																	.getParent();
															rowLayout.scrollEnabled = true;
															rowLayout
																	.setClickable(true);
															LPTable parentTable = (LPTable) parent
																	.getParent()
																	.getParent();
															parentTable.highlightDisabled = false;
															parentTable
																	.invalidate();
															parentTable
																	.setClickable(true);
															label.mould();
														}
													}
												}
												if (child instanceof LPRadio) {
													LPRadio radio = (LPRadio) child;
													LPTable parentTable = (LPTable) radio
															.getParent()
															.getParent()
															.getParent();
													LPLinearLayoutScrollView linearLayoutScrollView = (LPLinearLayoutScrollView) parentTable
															.getParent();
													if ("close"
															.equals(radio.value)
															&& radio
																	.isChecked()) {
														isCloseSelected = true;
													} else if ("set"
															.equals(radio.value)
															&& radio
																	.isChecked()) {
														isCloseSelected = false;
													}
													if (!enabled) {
														if ("transBook"
																.equals(parentTable.styleName)
																&& radio
																		.isChecked()) {
															selectedTransBook = radio.targetUrl;
														}
														if ("transBook2"
																.equals(parentTable.styleName)
																&& radio.targetUrl
																		.equals(selectedTransBook)) {
															radio
																	.setChecked(true);
														}
													} else if (isPendingTransBook) {
														if ("transBook"
																.equals(parentTable.styleName)
																&& radio
																		.isChecked()) {
															parentTable
																	.setVisibility(View.VISIBLE);
															isPendingTransBook = false;
															hideTablesByName(
																	baseView,
																	"transBook2");
														}
														if ("transBook2"
																.equals(parentTable.styleName)
																&& radio
																		.isChecked()) {
															parentTable
																	.setVisibility(View.VISIBLE);
															isPendingTransBook = false;
															hideTablesByName(
																	baseView,
																	"transBook");
														}
													} else {
														if ("transBook"
																.equals(parentTable.styleName)
																&& radio.targetUrl
																		.equals(selectedTransBook)) {
															radio
																	.setChecked(true);
														}
														if ("transBook2"
																.equals(parentTable.styleName)
																&& radio
																		.isChecked()) {
															selectedTransBook = radio.targetUrl;
															if (transBookState == 0) {
																transBookState = 1;
																updateTransBookVisibility(
																		baseView,
																		enabled);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public static byte[] intToBytesBigEndian(int value) {
		byte[] result = new byte[4];
		for (int i = 0; i < 4; ++i) {
			result[i] = (byte) (value >>> (24 - i * 8));
		}
		return result;
	}

	private static int[] buildHuffmanTable(byte[] codeLengths) {
		int[] bitLengthCounts = new int[maxCodeBits + 1];
		for (int index = 0; index < codeLengths.length; index++) {
			bitLengthCounts[codeLengths[index]]++;
		}
		bitLengthCounts[0] = 0;
		int[] nextCodeValues = new int[maxCodeBits + 1];
		int nextCode = 0;
		for (int bit = 1; bit <= maxCodeBits; bit++) {
			nextCode = (nextCode + bitLengthCounts[bit - 1]) << 1;
			nextCodeValues[bit] = nextCode;
		}

		int[] tree = new int[(codeLengths.length - 1 << 1) + maxCodeBits];
		int writeOffset = 1;
		for (int codeIndex = 0; codeIndex < codeLengths.length; codeIndex++) {
			int codeLength = codeLengths[codeIndex];
			if (codeLength == 0) {
				continue;
			}
			int codeValue = nextCodeValues[codeLength]++;
			int node = 0;
			for (int bit = codeLength - 1; bit >= 0; bit--) {
				if ((codeValue & (1 << bit)) == 0) {
					int left = tree[node] >> 16;
					if (left == 0) {
						tree[node] |= (writeOffset << 16);
						node = writeOffset++;
					} else {
						node = left;
					}
				} else {
					int right = tree[node] & 0xFFFF;
					if (right == 0) {
						tree[node] |= writeOffset;
						node = writeOffset++;
					} else {
						node = right;
					}
				}
			}
			tree[node] = 0x80000000 | codeIndex;
		}
		return tree;
	}

	static String[] splitTextWithWidth(String text, Paint paint, int width,
			String name) {
		int clientWidth = width;

		if ((text == null) || (paint == null) || (clientWidth <= 0)) {
			return null;
		}

		if (text.startsWith("\n")) {
			text = new StringBuffer().append(text.substring(1, text.length()))
					.toString();
		}
		int length = text.length();

		Vector caretPositions = new Vector();
		if (text.indexOf("\n") >= 0) {
			String[] lines = text.split("\n");
			for (int i = 0; i < lines.length; i++) {
				String originLine = lines[i];
				if ((originLine != null) && (originLine.startsWith("\t"))) {
					originLine = new StringBuffer().append(
							originLine.substring(1, originLine.length()))
							.toString();
				}
				originLine = originLine.replace("\t", "        ");
				if (paint.measureText(originLine) > clientWidth) {
					int start = 0;
					int end = 1;
					while (start < originLine.length()) {
						if (paint.measureText(originLine, start, end) > clientWidth
								- paint.measureText("文")
								- paint.measureText("1")) {
							caretPositions.add((String) originLine
									.subSequence(start, end));
							start = end;
						}
						if (end == originLine.length()) {
							caretPositions.add((String) originLine.subSequence(
									start, end));
							break;
						}
						end++;
					}
				} else {
					caretPositions.add(originLine);
				}
			}
		} else if (paint.measureText(text) > clientWidth) {
			int i = 0;
			int j = 1;
			while (i < length) {
				if (paint.measureText(text, i, j) > clientWidth
						- paint.measureText("文") - paint.measureText("1")) {
					caretPositions.add((String) text.subSequence(i, j));
					i = j;
				}
				if (j == length) {
					String str = (String) text.subSequence(i, j);
					if ("".equals(str)) {
						break;
					}
					caretPositions.add(str);
					break;
				}
				j++;
			}

		} else {
			caretPositions.add(text);
		}

		String[] substrings = new String[caretPositions.size()];
		caretPositions.copyInto(substrings);

		return substrings;
	}


	public static String getBankType() {
		String bankType_ = "";
		if (AppUtils.bankType == "ELECTRONIC_BANK") {
			bankType_ = bankType;
		}
		return bankType_;
	}
	
	static public int scaleWidth(int width) {

		if (scaleX == 0) {
			return width;
		}
		return (int) (scaleX * width);
	}

	static String urlEncode(String text) {
		logDebug("str ====== " + text);
		String result;
		if (text == null) {
			result = null;
		} else {
			StringBuffer buffer = new StringBuffer();
			int length = text.length();
			for (int i = 0; i < length; i++) {
				char ch = text.charAt(i);
				if ('A' <= ch && ch <= 'Z') {
					buffer.append(ch);
				} else if ('a' <= ch && ch <= 'z') {
					buffer.append(ch);
				} else if ('0' <= ch && ch <= '9') {
					buffer.append(ch);
				} else if (ch != '-' && ch != '_' && ch != '.' && ch != '!'
						&& ch != '~' && ch != '*' && ch != '\'' && ch != '('
						&& ch != ')') {
					// percent-encode the UTF-8 bytes of the character
					if (ch < '\u000f') {
						buffer.append('%');
						buffer.append('0');
						buffer.append(Integer.toHexString(ch));
					} else if (ch < '\u007f') {
						buffer.append('%');
						buffer.append(Integer.toHexString(ch));
					} else if (ch <= '\u07ff') {
						buffer.append('%');
						buffer.append(Integer.toHexString(ch >> 6 | 0xc0));
						buffer.append('%');
						buffer.append(Integer.toHexString(ch & 0x3f | 0x80));
					} else {
						buffer.append('%');
						buffer.append(Integer.toHexString(ch >> 12 | 0xe0));
						buffer.append('%');
						buffer.append(Integer.toHexString(ch >> 6 & 0x3f | 0x80));
						buffer.append('%');
						buffer.append(Integer.toHexString(ch & 0x3f | 0x80));
					}
				} else {
					buffer.append(ch);
				}
			}
			result = buffer.toString();
		}
		return result;
	}

	public static String aesEncryptBase64(String data, String key) {
		byte[] encrypted = null;
		try {
			SecretKeySpec spec = new SecretKeySpec(key.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, spec);
			encrypted = cipher.doFinal(data.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (encrypted == null) {
			return "";
		}
		return new String(Base64.encodeBase64(encrypted));
	}

	public static void loadFunctionVersions(Activity activity) {
		try {
			Map map = (Map) SerializationHelper.readObjectFromFile(activity
					.getApplicationContext()
					.getFileStreamPath(getBankType() + "newFunctionVersion.dat"));
			if (map != null) {
				functionVersions = map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Shows or hides components belonging to empty forms like the form itself. */
	public static void syncFormVisibility(BaseView baseView) {
		int size = baseView.addedViews.size();
		for (int i = 0; i < size; i++) {
			Object item = baseView.addedViews.elementAt(i);
			if (!(item instanceof LPWrap) && item instanceof LPFormLayout) {
				LPFormLayout layout = (LPFormLayout) item;
				boolean shown = layout.isShown();
				if (layout.getChildCount() == 0) {
					String formName = layout.name;
					if (formName != null) {
						for (int j = 0; j < size; j++) {
							Object other = baseView.addedViews.elementAt(j);
							if (other != null && !(other instanceof LPWrap)
									&& !(other instanceof LPFormLayout)) {
								LPFormLayout form = ((Component) other).getForm();
								if (form != null && form.name != null
										&& formName.equals(form.name)) {
									((View) other).setVisibility(shown ? View.VISIBLE
											: View.GONE);
								}
							}
						}
					}
				}
			}
		}
	}

	static void hideTablesByName(BaseView baseView, String name) {
		for (int i = 0, limit = BaseView.mainTabBar.getContentChildCount(); i < limit; ++i) {
			View child = BaseView.mainTabBar.getContentChildAt(i);
			if (child instanceof LPFormLayout) {
				LPFormLayout formView = (LPFormLayout) child;
				int childCount = formView.getChildCount();
				for (int j = 0; j < childCount; ++j) {
					View formChild = formView.getChildAt(j);
					if (formChild instanceof LPTable) {
						LPTable table = (LPTable) formChild;
						if (name.equals(table.styleName)) {
							table.setVisibility(View.GONE);
						}
					} else if (formChild instanceof LPLinearLayoutScrollView) {
						LPLinearLayoutScrollView scrollView = (LPLinearLayoutScrollView) formChild;
						int scrollCount = scrollView.getChildCount();
						for (int k = 0; k < scrollCount; ++k) {
							View scrollChild = scrollView.getChildAt(k);
							if (scrollChild instanceof LPTable) {
								LPTable table = (LPTable) scrollChild;
								if (name.equals(table.styleName)) {
									table.setVisibility(View.GONE);
								}
							}
						}
					}
				}
			}
		}
	}

	/** Splits text into lines that fit the width, preferring to break after a separator. */
	static String[] splitBySeparators(String text, Paint paint, int width,
			String separators) {
		String[] lines;
		if (text != null && paint != null && width > 0) {
			if (text.equals("")) {
				lines = new String[] { "" };
			} else {
				Vector list = new Vector();
				lines = null;
				try {
					while (!text.equals("")) {
						int end = text.indexOf("\n");
						boolean tooWide;
						if (end == -1) {
							end = text.length();
							tooWide = paint.measureText(text) > width;
						} else {
							tooWide = false;
						}
						if (end > 0 && paint.measureText(text.substring(0, end)) > width) {
							tooWide = true;
						}
						if (tooWide) {
							for (; paint.measureText(text.substring(0, end)) > width; end--) {
							}
							if (!separators.equals("")) {
								int index = end;
								do {
									if (separators.indexOf(text.charAt(index - 1)) != -1) {
										end = index;
										break;
									}
								} while (--index != 0);
							}
						}
						list.addElement(text.substring(0, end));
						if (end == text.length()) {
							text = "";
							continue;
						}
						if (text.charAt(end) == '\n') {
							end++;
							text = text.substring(end);
							continue;
						}
						text = text.substring(end);
					}
					if (list.size() > 0) {
						lines = new String[list.size()];
						list.copyInto(lines);
					} else {
						lines = null;
					}
				} catch (Exception e) {
					logDebug("getSubsection:" + e);
				}
			}
		} else {
			lines = null;
		}
		return lines;
	}

	public static int scaleHeight(int height) {
		return scaleY != 0.0F ? (int) (scaleY * height) : height;
	}

	/** Parses a decimal amount into an integer with six implied decimal places. */
	public static int parseAmountCents(String amount) {
		char[] chars = amount.toCharArray();
		StringBuffer buffer = new StringBuffer();
		boolean afterPoint = false;
		int decimals = 0;
		for (int i = 0; i < chars.length && decimals < 6; i++) {
			if (chars[i] != '.') {
				buffer.append(chars[i]);
				if (afterPoint) {
					decimals++;
				}
			} else {
				afterPoint = true;
			}
		}
		for (; decimals < 6; decimals++) {
			buffer.append('0');
		}
		return Integer.parseInt(buffer.toString());
	}

	static void applyDefaultSelections(BaseView baseView) {
		int size = baseView.addedViews.size();
		int engineLength = 4;
		int voitureLength = 0;
		for (int i = 0; i < size; i++) {
			Object item = baseView.addedViews.elementAt(i);
			if (!(item instanceof LPWrap)
					&& (!(item instanceof View) || ((View) item).isShown())) {
				if (item instanceof Component) {
					LPFormLayout form = ((Component) item).getForm();
					if (form != null && !form.isShown()) {
						continue;
					}
				}
				View itemView = (View) item;
				if (itemView instanceof LPRadio) {
					LPRadio radio = (LPRadio) itemView;
					if (!radio.isChecked()) {
						radio.applyOptions(baseView, i);
					}
				} else if (itemView instanceof LPCheckBox) {
					LPCheckBox box = (LPCheckBox) itemView;
					if (!box.isChecked()) {
						box.showSelector(baseView, i);
					}
				} else if (itemView instanceof LPSelect) {
					LPSelect select = (LPSelect) itemView;
					if (select.options != null) {
						int optionCount = select.options.size();
						for (int j = 0; j < optionCount; j++) {
							SelectOption option = (SelectOption) select.options.elementAt(j);
							if (j != select.selectedIndex) {
								option.showOptions(baseView, false, i);
							}
						}
					}
					if (select.selectType == 1) {
						voitureLength = select.voitureNoLength != null ? Integer
								.parseInt(select.voitureNoLength) : voitureLength;
						engineLength = select.engineNoLength != null ? Integer
								.parseInt(select.engineNoLength) : engineLength;
					}
				} else if (itemView instanceof SegmentLinearLayout) {
					SegmentLinearLayout layout = (SegmentLinearLayout) itemView;
					int childCount = layout.getChildCount();
					for (int j = 0; j < childCount; j++) {
						LPRadio radio = (LPRadio) layout.getChildAt(j);
						if (!radio.isChecked()) {
							radio.applyOptions(baseView, i);
						}
					}
				}
			}
		}
		for (int i = 0; i < size; i++) {
			Object item = baseView.addedViews.elementAt(i);
			if (!(item instanceof LPWrap)) {
				View itemView = (View) item;
				if (itemView instanceof LPRadio) {
					LPRadio radio = (LPRadio) itemView;
					if (radio.isChecked()) {
						radio.applyOptions(baseView, i);
					}
				} else if (itemView instanceof LPTable) {
					LPTable table = (LPTable) itemView;
					for (int j = 0; j < table.cells.size(); j++) {
						LPTable.Cell cell = (LPTable.Cell) table.cells.elementAt(j);
						for (int k = 0; k < cell.getComponentCount(); k++) {
							View cellView = cell.getView(k);
							if (cellView instanceof LPRadio) {
								LPRadio radio = (LPRadio) cellView;
								if (radio.isChecked()) {
									radio.applyOptions(baseView, i);
								}
							}
						}
					}
				} else if (itemView instanceof SegmentLinearLayout) {
					SegmentLinearLayout layout = (SegmentLinearLayout) itemView;
					int childCount = layout.getChildCount();
					for (int j = 0; j < childCount; j++) {
						LPRadio radio = (LPRadio) layout.getChildAt(j);
						if (radio.isChecked()) {
							radio.applyOptions(baseView, i);
						}
					}
				} else if (itemView instanceof LPSelect) {
					LPSelect select = (LPSelect) itemView;
					if (select.items != null) {
						ButtonHandler handler = baseView.findListener(itemView);
						SelectOption option;
						if (select.remember
								&& AppContext.extraMap.get(handler.actionUrl
										.concat(select.viewKey)) != null) {
							option = select.findOption((String) AppContext.extraMap
									.get(handler.actionUrl.concat(select.viewKey)));
						} else {
							option = (SelectOption) select.items
									.elementAt(select.selectedIndex);
						}
						if (option != null && option.linkedView != null) {
							option.linkedView.reset();
							option.showOptions(baseView, true, i);
							option.postInvalidate();
						}
					}
				} else if (itemView instanceof LPTextField) {
					LPTextField field = (LPTextField) itemView;
					if (field.fieldKind != null) {
						if (field.fieldKind.equals("engineNo") && engineLength > 0) {
							if (engineLength < 8) {
								field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										engineLength) });
							} else {
								field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										1000) });
							}
							field.setHint(new StringBuffer().append(
									baseView.getResources().getString(
											R.string.traffic_hint,
											Integer.valueOf(engineLength)))
									.toString());
							field.maxLength = engineLength;
						} else if (field.fieldKind.equals("voitureNo")
								&& voitureLength > 0) {
							if (voitureLength < 8) {
								field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										voitureLength) });
							} else {
								field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
										1000) });
							}
							field.setHint(new StringBuffer().append(
									baseView.getResources().getString(
											R.string.traffic_hint,
											Integer.valueOf(voitureLength)))
									.toString());
							field.maxLength = voitureLength;
						}
					}
				}
			}
		}
		for (int i = 0; i < size; i++) {
			Object item = baseView.addedViews.elementAt(i);
			if (!(item instanceof LPWrap)) {
				View itemView = (View) item;
				if (itemView instanceof LPSelect) {
					ButtonHandler handler = baseView.findListener(itemView);
					LPSelect select = (LPSelect) itemView;
					if (select.remember && AppContext.extraMap != null
							&& handler != null && handler.formKey != null
							&& handler.actionUrl != null
							&& select.viewKey != null) {
						SelectOption savedOption = (SelectOption) AppContext.extraMap
								.get(handler.formKey.concat(handler.actionUrl)
										.concat(select.viewKey));
						SelectOption option = select.findOption((String) AppContext.extraMap
								.get(handler.actionUrl.concat(select.viewKey)));
						if (option != null) {
							String value = option.tag;
							if (select.selectUrl == null || select.selectUrl.equals("")) {
								int optionCount = select.options.size();
								if (option.submitKey != null) {
									int index = -1;
									for (int j = 0; j < optionCount; j++) {
										SelectOption candidate = (SelectOption) select.options
												.elementAt(j);
										String candidateValue = candidate.tag;
										if (option.submitKey.equals(candidate.submitKey)) {
											index++;
										}
										if (value.equals(candidateValue)
												&& option.submitKey.equals(candidate.submitKey)) {
											select.setCurrentMenu(index);
											select.setText(option.text);
											break;
										}
									}
									continue;
								}
								for (int j = 0; j < optionCount; j++) {
									if (value.equals(((SelectOption) select.options
											.elementAt(j)).tag)) {
										select.setCurrentMenu(j);
										select.setText(option.text);
										break;
									}
								}
								continue;
							}
							select.clearOptions();
							select.addOption(option);
							select.setText(option.text);
						}
					}
				}
			}
		}
	}

	public static int parseColor(String value) {
		int color = -16777216;
		if (value != null) {
			int named = colorNameToInt(value);
			if (named == -1 && value.length() == 7) {
				try {
					return 0xFF000000 | Integer.parseInt(value.substring(1, 3), 16) << 16
							| Integer.parseInt(value.substring(3, 5), 16) << 8
							| Integer.parseInt(value.substring(5, 7), 16);
				} catch (Exception e) {
					return color;
				}
			}
			if (named != -1 || value.contains("white")) {
				color = named;
			}
		}
		return color;
	}

	public static void refreshOnUiThread(BaseView baseView) {
		baseView.runOnUiThread(new ViewRefreshTask(baseView));
	}

	static int colorNameToInt(String val) {
		int color = -1;
		if (val.contains("red")) {
			color = Color.RED;
		} else if (val.contains("green")) {
			color = Color.GREEN;
		} else if (val.contains("blue")) {
			color = Color.BLUE;
		}  else if (val.contains("gray")) {
			color = 0xFF808080;
		} else if (val.contains("white")) {
			color = Color.WHITE;
		} else if (val.contains("yellow")) {
			color = Color.YELLOW;
		}
		return color;
	}

	public static void adjustBottomMargin(BaseView baseView) {
		
		View topNode = BaseView.mainTabBar
				.getContentChildAt(BaseView.mainTabBar.getContentChildCount() - 1);
		if (topNode instanceof Component.SelfLayout) {
			View child;
			int nodeIndx = ((Component.SelfLayout) topNode).getChildCount() - 1;
			child = ((Component.SelfLayout) topNode).getChildAt(nodeIndx);
			CssStyle style = ((LpLinearLayout) child).getCssStyle();
			if (style != null && style.bottom != Integer.MIN_VALUE) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) BaseView.mainTabBar.scrollView.getLayoutParams();
				params.bottomMargin = 0;

			}
		} else if (BaseView.mainTabBar != null
				&& BaseView.mainTabBar.scrollView != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) BaseView.mainTabBar.scrollView
					.getLayoutParams();
			int mDp = 10;
			params.bottomMargin = mDp;
		}
	}

	static String formatAmount(String amount) {
		String result;
		DecimalFormat fmt;
		if(amount.indexOf(".") > 0
				&& (amount.length() - amount.indexOf(".") - 1) == 0){
			fmt = new DecimalFormat("###,##0.");
		}else if(amount.indexOf(".") > 0
				&& (amount.length() - amount.indexOf(".") - 1) == 1){
			fmt = new DecimalFormat("###,##0.0");
		}else if(amount.indexOf(".") > 0){
			fmt = new DecimalFormat("###,##0.00");
		}else{
			fmt = new DecimalFormat("###,##0");
		}
		if ("".equals(amount)) {
			result = "";
		} else {
			double doubleValue = 0;
			try {
				doubleValue = Double.parseDouble(amount);
			} catch (Exception er) {
			}
			result = fmt.format(doubleValue);
		}
		return result;
	}
	static void checkInputShowAndUpdate(BaseView baseView){
		boolean visible = false;
		for (int i = 0, limit = BaseView.mainTabBar.getContentChildCount(); i < limit; ++i) {
			View child = BaseView.mainTabBar.getContentChildAt(i);
			if (child instanceof LPFormLayout) {
				LPFormLayout formView = (LPFormLayout) child;
				int childCount = formView.getChildCount();
				for (int j = 0; j < childCount; ++j) {
					child = formView.getChildAt(j);
					
					if (child instanceof LPLinearLayoutScrollView) {
						LPLinearLayoutScrollView scrollView = (LPLinearLayoutScrollView) child;
						int size2 = scrollView.getChildCount();
						for (int n = 0; n < size2; ++n) {
							child = scrollView.getChildAt(n);
							if (child instanceof LPTable) {
								LPTable table = (LPTable) child;
								int size = table.getChildCount();
								for (int i1 = 0; i1 < size; i1++) {
									child = table.getChildAt(i1);
									if ((child instanceof TableCellLayout)) {
										TableCellLayout rowView = (TableCellLayout) child;
										int size1 = rowView.getChildCount();
										for (int j2 = 0; j2 < size1; j2++) {
											child = rowView.getChildAt(j2);
											if (child instanceof LPRowPanel) {
												LPRowPanel panel = (LPRowPanel) child;
												int childCount1 = panel.getChildCount();
												for (int k3 = 0; k3 < childCount1; k3++) {
													child = panel.getChildAt(k3);
													if(child instanceof LPTextField){
														LPTextField field = (LPTextField) child;
														if ("input_show".equals(field.fieldKind)) {
															if (field.getContentText() != null && !field.getContentText().equals("")) {
																visible = true;
															}
														}
													}
													if(child instanceof LPLabel){
														LPLabel label = (LPLabel) child;
														if("input_show123".equals(label.styleName)){
															if (visible){
																fillInputShowLabels(baseView);
															}
														}
													
								
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
	}
	static String formatMoneyTwoDecimals(String amount){
		DecimalFormat fmt = new DecimalFormat("###,##0.00");
		double num = 0;
		try {
			num = Double.parseDouble(amount);
		} catch (Exception er) {
		}
		String value = fmt.format(num);
		return value;
	}

	private static void fillInputShowLabels(BaseView baseView) {
		for (int i = 0, limit = BaseView.mainTabBar.getContentChildCount(); i < limit; ++i) {
			View child = BaseView.mainTabBar.getContentChildAt(i);
			String input_show = "";
			if (child instanceof LPFormLayout) {
				LPFormLayout formView = (LPFormLayout) child;
				int childCount = formView.getChildCount();
				for (int j = 0; j < childCount; ++j) {
					child = formView.getChildAt(j);
					if (child instanceof LPLinearLayoutScrollView) {
						LPLinearLayoutScrollView scrollView = (LPLinearLayoutScrollView) child;
						int size2 = scrollView.getChildCount();
						for (int n = 0; n < size2; ++n) {
							child = scrollView.getChildAt(n);
							if (child instanceof LPTable) {
								LPTable table = (LPTable) child;
								int size = table.getChildCount();
								for (int i1 = 0; i1 < size; i1++) {
									child = table.getChildAt(i1);
									if ((child instanceof TableCellLayout)) {
										TableCellLayout rowView = (TableCellLayout) child;
										int size1 = rowView.getChildCount();
										for (int j2 = 0; j2 < size1; j2++) {
											child = rowView.getChildAt(j2);
											if (child instanceof LPRowPanel) {
												LPRowPanel panel = (LPRowPanel) child;
												int childCount1 = panel.getChildCount();
												for (int k3 = 0; k3 < childCount1; k3++) {
													child = panel.getChildAt(k3);
													if(child instanceof LPTextField){
														LPTextField field = (LPTextField) child;
														if ("input_show".equals(field.fieldKind)) {
															if (field.getContentText() != null && !field.getContentText().equals("")) {
																input_show =  new ChineseAmountFormatter().convertToChineseAmount(field.getContentText().replace(",", ""));
															}
														}
													}
													if(child instanceof LPLabel){
														LPLabel label = (LPLabel) child;
														if("input_show123".equals(label.styleName)){
															label.setContentText(input_show);
															// the label draws the lines mould makes of its text
															label.mould();
														}
													
								
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
	}
	static void logDebug(String text) {
	}

	public static HashMap parseKeyValueMap(String source) {
		HashMap result;
		if (source == null) {
			result = null;
		} else {
			result = new HashMap();
			String key;
			String value = "";
			while (source.indexOf(AppConfig.saltA) != -1) {
				int index = source.indexOf(AppConfig.saltA);
				if (index != -1) {
					key = source.substring(0, index + AppConfig.saltA.length())
							.substring(0, index);
					source = source.substring(index + AppConfig.saltA.length());
					int end = source.indexOf(AppConfig.saltB);
					if (end != -1) {
						value = source.substring(0,
								end + AppConfig.saltB.length()).substring(0,
								end);
						source = source
								.substring(end + AppConfig.saltB.length());
					}
					result.put(key, value);
				}
			}
		}
		return result;
	}

	public static String formatTimeString(String rawTime) {
		String hour = rawTime.substring(0, rawTime.indexOf("时"));
		if (hour != null && hour.length() == 1) {
			hour = "0" + hour;
		}
		String minute = rawTime.substring(rawTime.indexOf("时") + 1, rawTime.indexOf("分"));
		if (minute != null && minute.length() == 1) {
			minute = "0" + minute;
		}
		return hour + minute;
	}

	public static String formatDateCompact(String rawDate) {
		String result = "";
		result = rawDate.substring(0, 10);
		if (result.contains("-")) {
			String year = result.substring(0, result.indexOf("-"));
			String month = result.substring(result.indexOf("-") + 1,
					result.lastIndexOf("-"));
			String day = result.substring(result.lastIndexOf("-") + 1);
			if (Integer.parseInt(month) < 10 && month.length() < 2) {
				month = "0".concat(month);
			}
			if (Integer.parseInt(day) < 10 && day.length() < 2) {
				day = "0".concat(day);
			}
			result = year.concat(month).concat(day).replace("-", "");
		}
		return result;
	}

	
	/**
	 * 将城市信息转换为城市编码
	 */
	public static String toCityCode(String s) {
		String sout = "";
		String scity[] = { "重庆", "石家庄", "长沙", "长治", "长春", "乐山", "乐清", "西藏" };
		String sinit[] = { "CQ", "SJZ", "CS", "CZ", "CC", "LS", "LQ", "XZ" };
		int i = scity.length;
		for (int ij = 0; ij < i; ij++) {
			if (s.equals(scity[ij]))
				return sinit[ij];
		}
		int leg = s.length();
		try {
			for (int icode = 0; icode < leg; icode++) {
				sout += (toPinyinInitial(s.charAt(icode)));
			}
		} catch (Exception e) {
			return "";
		}
		return sout;
	}

	/** A random int in [0, bound). */
	static int randomInt(int bound) {
		return new Random().nextInt(bound);
	}

	/** The user's login number, as sent with every form ("n="); empty before a login. */
	static String getUserId() {
		String userCode = BaseView.pageManager.sessionManager.userCode;
		return userCode == null ? "" : userCode;
	}

	/** Takes the view off the activity list and finishes it. */
	static void closeView(BaseView view) {
		activityStack.remove(view);
		view.finish();
	}

	/**
	 * Folds (up) or unfolds the panel of the current page: everything in a form after the row of a
	 * "showup"/"showdown" image item. The "showup" item shows while the panel is open, the
	 * "showdown" item while it is folded.
	 */
	static void showPanel(BaseView baseView, boolean up) {
		boolean shown = !up;
		for (int i = 0, limit = BaseView.mainTabBar.getContentChildCount(); i < limit; ++i) {
			View child = BaseView.mainTabBar.getContentChildAt(i);
			if (!(child instanceof LPFormLayout)) {
				continue;
			}
			LPFormLayout formView = (LPFormLayout) child;
			boolean inPanel = false;
			for (int j = 0, size = formView.getChildCount(); j < size; ++j) {
				View row = formView.getChildAt(j);
				String action = panelAction(row);
				if (action != null) {
					row.setVisibility("showup".equals(action) == shown ? View.VISIBLE : View.GONE);
					inPanel = true;
				} else if (inPanel) {
					row.setVisibility(shown ? View.VISIBLE : View.GONE);
				}
			}
		}
	}

	/** "showup" or "showdown" when the row is, or holds, such an image item; else null. */
	private static String panelAction(View row) {
		if (row instanceof LPImageItem) {
			String action = ((LPImageItem) row).imageAction;
			return "showup".equals(action) || "showdown".equals(action) ? action : null;
		}
		if (row instanceof LPRowPanel) {
			LPRowPanel panel = (LPRowPanel) row;
			for (int k = 0, count = panel.getChildCount(); k < count; ++k) {
				String action = panelAction(panel.getChildAt(k));
				if (action != null) {
					return action;
				}
			}
		}
		return null;
	}

	/** A "notice_sub" button submits a read notice: one unread notice less on the home badge. */
	static void showNoticeSub(BaseView view) {
		if (bulletinCount > 0) {
			bulletinCount--;
		}
	}

	/** Drops what the previous session left: remembered form values and the page stack. */
	static void clearSession(BaseView view) {
		AppContext.extraMap.clear();
		BaseView.pageManager.channelState.clearStack();
	}

	/** Redraws the view for a changed login state; resetTitle rebuilds its title bar first. */
	static void reloadView(BaseView view, boolean resetTitle) {
		if (resetTitle) {
			view.setupTitleBar(null, false, view);
		}
		refreshOnUiThread(view);
	}

	/** The text of a server error message to show: the part before '|'. */
	static String extractMessage(String message) {
		if (message == null) {
			return "";
		}
		int bar = message.indexOf('|');
		return bar >= 0 ? message.substring(0, bar) : message;
	}

	/** A server error message as a page for AppContext.parseXmlView: one label in a form. */
	static String wrapMessage(String message) {
		String text = extractMessage(message).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;");
		return "<form><label>" + text + "</label></form>";
	}
}
