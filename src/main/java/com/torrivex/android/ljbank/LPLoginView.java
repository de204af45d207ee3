/*
 * Runs the main login screen. On creation it pops the pending PoiInfo from the page manager's
 * channel state and passes it to handleLoginResponse, which may flag a refresh and then calls
 * dispatchDetailAction. That method sets title-bar flags by keywords in the response and rebuilds
 * the detail labels, images and action button through setDetailContents. Links that start with
 * "lp:" are rewritten against AppConfig.scheme, their query body is AES-encrypted, and they are
 * sent as a login page load or a form submit. The back key returns to the main view or pops the
 * previous tab, and a contact pick writes a number into the MOBILENO field.
 */
package com.torrivex.android.ljbank;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.torrivex.android.bank.color.DrawableResolver;

import java.util.ArrayList;
import java.util.Timer;
import java.util.Vector;

public class LPLoginView extends BaseView{
	private Vector detailLabels = new Vector();
	 static boolean firstLaunch;
	 PoiInfo detailInfo;
	static ArrayList history;
	boolean showContact;
	 LPButton actionButton;
	protected Vector imageItems;
	private LPLabel addressLabel;
	private LPLabel descriptionLabel;
	private LPLabel ratingLabel;
	private LPLabel phoneLabel;
	 LPLabel infoLabel;
	private LPLabel headerLabel;
	LoginViewEventHandler loginListener;
	int channelState;
	int counter = 0;
	static boolean needsRefresh = false;
	public static TitleBarView defaultTitleBar = null;
	static String savedTitle;
	static boolean findPwdPending = false;
	/** Index last tapped in the phone-number choice dialog (ChoiceIndexListener). */
	int selectedPhoneIndex = 0;
	/** Random 0..9 drawn on the first login response, 0 afterwards. */
	int launchSeed;
	/** Cleared before a form's components are laid out again (ButtonHandler.handleLoginButton). */
	static Vector formPanel = new Vector();
	/**
	 * Returns lastPOI followed by only the ASCII digits of number; for example ("+86 138-0013",
	 * "") gives "861380013". Spaces, signs and hyphens are dropped.
	 */
	private static StringBuffer appendDigits(String number, String lastPOI) {
		char[] digits = number.toCharArray();
		StringBuffer buff = new StringBuffer(lastPOI);
		for (int i = 0; i < digits.length; i++) {
			if((digits[i] >= '0') && (digits[i] <= '9'))
				buff.append(digits[i]);
		}
		return buff;
	}

	/*
	 * 显示检索页详细内容
	 */
	 private void setDetailContents(PageEntry recent, PoiInfo poi) {
		AppUtils.logDebug("LPLoginView=======217=======setPOIDetailContents:");
		int total;

		// With no PoiInfo given, the page entry's parent is shown instead; if both are null
		// nothing is built.
		if ((poi == null) && (recent != null))
			poi = recent.parent;

		detailInfo = poi;

		if (poi != null) {
			StringBuffer phoneNo;

			phoneNo = new StringBuffer();
			if (recent != null) {
				// The "N. " numbering prefix is skipped only when channelState is 2.
				if (channelState != 2) {
					phoneNo.append(recent.getCount());
					phoneNo.append(". ");
				}
			}
			if (poi.getName() != null)
				phoneNo.append(poi.getName());

			// For each of imageTotal slots, a placeholder bitmap is used when a URL exists but its
			// bitmap has not been loaded yet (the index is past the end of bitmaps). The caption
			// URL prefers unusedUrls and falls back to imageUrls. The URL vectors must hold at
			// least imageTotal elements, or elementAt throws.
			if (poi.imageTotal > 0) {
				poi.chooseImageCount();
				imageItems = new Vector();
				for (int i = 0; i < poi.imageTotal; i++) {
					LPImageItem imageItem = new LPImageItem(this);
					if(poi.imageUrls.elementAt(i) != null && i >= poi.bitmaps.size()){
						imageItem.setImage(AppUtils.loadPlaceholderBitmap(pageManager, null));
					}else{
						imageItem.setImage((Bitmap)poi.bitmaps.elementAt(i));
					}
					String imageUrl = (String) poi.unusedUrls.elementAt(i);
					if (imageUrl == null)
						imageUrl = (String) poi.imageUrls.elementAt(i);
					imageItem.setLabels(imageUrl, (String) poi.pendingUrls.elementAt(i));
					imageItems.insertElementAt(imageItem, i);
				}
			}

			// These labels are created once and then reused on later calls, so only their text is
			// replaced.
			if (addressLabel == null)
				addressLabel = new LPLabel(this, "", false, false, false);
			if (descriptionLabel == null)
				descriptionLabel = new LPLabel(this, "", false, false, false);
			if (ratingLabel == null)
				ratingLabel = new LPLabel(this, "", false, false, false);

			if (poi.phone != null) {
				// The phone line is shown only when the number has at least seven digits; "123-45"
				// has five and is skipped.
				String digits = appendDigits(poi.phone, "").toString();
				if (digits.length() >= 7) {
					addressLabel.setText(poi.phone);
					addressLabel.underlined = false;
					appendAtFixedPosition(addressLabel);
				}
			}

			if (poi.address != null) {
				descriptionLabel.setText(poi.address);
				descriptionLabel.underlined = false;
				appendAtFixedPosition(descriptionLabel);
			}

			if (poi.rating != null) {
				ratingLabel.setText("Rating: "
						+ poi.rating);
				ratingLabel.underlined = false;
				appendAtFixedPosition(ratingLabel);
			}

			// Key and value labels come from the same index of extraKeys and extraValues. Labels
			// already in detailLabels are reused: even indices take key text and odd indices take
			// value text. New labels alternate starting from a key at the first new index. For
			// example, with 3 existing labels and 6 entries, index 3 becomes a key, 4 a value and
			// 5 a key.
			total = poi.extraKeys.size();
			if (total > 0) {
				int existing;
				LPLabel keyLabel, valLabel;

				existing = detailLabels.size();

				for (int i = 0; i < existing && i < total; i++) {
					keyLabel = (LPLabel) detailLabels.elementAt(i);
					if ((i % 2) == 0) {
						keyLabel.setText((String) poi.extraKeys.elementAt(i));
					} else {
						keyLabel.setText((String) poi.extraValues.elementAt(i));
					}
					keyLabel.setWidth(Component.innerPadding);
					appendAtFixedPosition(keyLabel);
				}

				for (int i = existing; i < total; i++) {
					if (((i - existing) % 2) == 0) {
						if (i == 0)
							keyLabel = new LPLabel(this,
									(String) poi.extraKeys.elementAt(i),
									false, false, false);
						else {
							keyLabel = new LPLabel(this,
									(String) poi.extraKeys.elementAt(i),
									false, false, false);
						}
						keyLabel.setWidth(Component.innerPadding);

						appendAtFixedPosition(keyLabel);
						detailLabels.addElement(keyLabel);
					} else {
						valLabel = new LPLabel(this,
								(String) poi.extraValues.elementAt(i), false,
								false, false);
						valLabel.setWidth(Component.innerPadding);
						appendAtFixedPosition(valLabel);
						detailLabels.addElement(valLabel);
					}
				}

			}
			// Hands the description markup to AppUtils.parseXmlResponse with this view as its
			// target.
			AppUtils.parseXmlResponse(poi.description, this);
			// phoneLabel and infoLabel are not created in this method, so they must already be set
			// when these conditions hold.
			if (poi.query != null && poi.query.length() > 0) {
				phoneLabel.underlined = false;
				appendAtFixedPosition(phoneLabel);
			}

			if (poi.website != null && poi.distance > 0) {
				infoLabel.underlined = false;
				appendAtFixedPosition(infoLabel);
			}

			// Resolves the current channel's group with null checks at each step; a missing link
			// gives null.
			SessionInfo callSession;
			if (pageManager.channelState != null)
				if (pageManager.channelState.currentChannel != null)
					callSession = pageManager.channelState.currentChannel.group;
				else
					callSession = null;
			else
				callSession = null;

			// The action button appears when the PoiInfo is valid, or when contacts are shown and
			// the current channel's session is valid.
			if (poi.isValid()
					|| (showContact && callSession != null && callSession.isValid())) {
				actionButton.focused = false;
				appendAtFixedPosition(actionButton);
			}
		}
	}
	 
	 /**
	  * channelState becomes 0 when the current favorite channel exists and is pinned, and 1
	  * otherwise.
	  */
	 void changeDateViews(){
		 Channel temp = BaseView.pageManager.favoriteChannels.getCurrentChannel();
		 if (temp != null && temp.pinned) 
			{
				channelState = 0;
				
			} else {
				channelState = 1;
				
			}
	 }
	/** 处理登陆提交之后的页面信息 */
	 void handleLoginResponse(PoiInfo result) {
		// Only the first response after firstLaunch is set draws a random seed; every later one
		// resets it to 0.
		if(firstLaunch){
		 firstLaunch = false;
		 launchSeed = AppUtils.randomInt(10);
		}else{
			launchSeed = 0;
		}
		changeDateViews();
		
		// A refresh is flagged for update prompts ("update now" / "not now"), the ewp_login_app
		// marker, the session-timeout message or the "latest recommendations" text. needsRefresh
		// is static and is not cleared here, so an earlier true value carries over.
		if(result != null && result.description != null){
			if(result.description.contains("立即更新") || result.description.contains("暂不更新")){
				needsRefresh = true;
			}else if (result.description.contains("ewp_login_app")) {

				needsRefresh = true;
			}else if (result.description.contains("很抱歉，会话超时请重新登录！")) {
				needsRefresh = true;
			}else if (result.description.contains("最新推荐")) {
				needsRefresh = true;
			}
		}
		if (needsRefresh) {
			runOnUiThread( new LoginResponseHandler(this, result));
			
		}
		// The detail is rebuilt whether or not a refresh was posted.
		dispatchDetailAction(result);
		
	}

 /**
  * The branches are checked in order and only the first match applies. "Enter main menu" comes
  * before the ewp_login_app checks because those pages can carry the same marker. The OK check
  * accepts both the plain and the full-width-space spelling. After any branch, or none, the
  * refresh timer is cancelled, the tab bar is reset and the contents are rebuilt. Exceptions from
  * the rebuild are logged and not rethrown.
  */
 void dispatchDetailAction(PoiInfo result) {
		if (result != null && result.description != null
				&& result.description.contains("进入主菜单")) {
			setupTitleBar(null, false, this);
			if (titleBar != null) {
				AppContext.sdkReady = true;
				titleBar.logoutPending = false;
				savedTitle = result.getName();
				titleBar.setTitleAltText(result.getName());
				titleBar.backEnabled = false;
			}
			findPwdPending = false;
			LPSelect.selectFlag = false;
			AppUtils.staticPage = false;
			
		}
		else if (result != null && result.description != null
				&& result.description.contains("ewp_login_app")
				&& (result.description.contains("确定") || result.description.contains("确　定"))) {
			findPwdPending = false;
			LPSelect.selectFlag = false;
			hideHome();
			AppUtils.staticPage = false;
		}
		 else if (result != null && result.description != null
					&& result.description.contains("ewp_login_app")
					&& (!result.description.contains("进入主菜单")&&!result.description.contains("确定"))) {
				findPwdPending = false;
				adjustTableHeights();
		 }
		// 找回密码
		else if (result != null && result.description != null
				&& result.description.contains("resetpwd")) {
			if (result.getName() != null) {
				setupTitleBar(null, false, this);
			} else {
				showTitleOnly();
			}
		} else if (result != null && result.getName() !=null && result.getName().contains("公告")) {
			setupTitleBar(null, false, this);
			if (titleBar != null) {
				AppContext.sdkReady = true;
				titleBar.logoutPending = false;
				titleBar.backEnabled = true;
				titleBar.setTitleAltText(result.getName());
			}
			// 更新操作
		} else if (result != null && result.description != null
				&& (result.description.contains("立即更新") || result.description.contains("暂不更新"))) {
			hideHome();
		}
		AppUtils.logDebug("LPLoginView   193     @@@@setShowDetail  被调用了");
		cancelRefreshTimer();
		resetTabBar();
		try {
			setDetailContents(null, result);
		} catch (Exception ex) {
			AppUtils.logException(ex);
		}
	}

 /**
  * Shows the Home button and keeps back enabled; the other three helpers below set the remaining
  * logoutPending/backEnabled combinations.
  */
 final void adjustTableHeights() {
		if (titleBar != null) {
			titleBar.logoutPending = true;
			titleBar.setHpText(getString(R.string.Home));
			titleBar.backEnabled = true;
		}
	}
 final void showTitleOnly() {
		if (titleBar != null) {
			titleBar.logoutPending = false;
			titleBar.backEnabled = true;
		}
	}
 final void showHomeNoBack() {
		if (titleBar != null) {
			titleBar.logoutPending = true;
			titleBar.setHpText(getString(R.string.Home));
			titleBar.backEnabled = false;
		}
	}
 final void hideHome() {
		if (titleBar != null) {
			titleBar.logoutPending = false;
			titleBar.backEnabled = false;
		}
	}
 @Override
void notifyPageManager(String targeturl, BaseView targetview){
		String url = null;
		AppUtils.logDebug("chaolianjie  on  loginview");
		// substring(2) drops only the "lp", so AppConfig.scheme is joined to the remaining ":..."
		// part. A query string is split off as the request body.
		if ((targeturl != null) && targeturl.startsWith("lp:")) {
				String body = null;
				url = AppConfig.scheme + targeturl.substring(2);
				// 检查是否存在参数
				int index = url.indexOf("?");
				if (index != -1) {
					body = url.substring(index + 1);
					url = url.substring(0, index);
				}

				if (targetview instanceof LPLoginView) {
					// Only the first "/channel/" is rewritten, or else the first "/atompub/"; for
					// example ".../channel/news" becomes ".../channel_s/news".
					index = url.indexOf("/channel/");
					int index_s = url.indexOf("/atompub/");
					if(index!= -1){
						String channelurl = url.substring(0, index);
						channelurl += "/channel_s/";
						channelurl += url.substring(index + "/channel/"
								.length());
						url = channelurl;
					}else if(index_s!= -1){
						String channelurl = url.substring(0, index_s);
						channelurl += "/atompub_s/";
						channelurl += url.substring(index_s + "/atompub/"
								.length());
						url = channelurl;
					}
					AppUtils.logDebug("LPloginView===172+ dealWithLink() +++ url:"+url);
					AppUtils.logDebug("lploginView===172+++ dealWithLink() +++ 加密前body");
					String plainBody = body;
					try {
						// If encryption fails with a body present, an error page is shown and
						// nothing is sent. With a null body, the request goes ahead with a null
						// body.
						body=AESCipher.encrypt(plainBody, AESCipher.sessionKey, AESCipher.sessionIv);
					} catch (Exception e) {
						e.printStackTrace();
						if (plainBody != null) {
							pageManager.showErrorPage(this, "加密失败，请重试。", false);
							return;
						}
					}
				}
				// Only login-view targets get the encrypted body and the findpwd flag; other
				// targets receive the plain body through submitForm.
				if (targetview instanceof LPLoginView) {
					if(url!=null&&url.contains("findpwd")){
						findPwdPending = true;
					}
					pageManager.serviceHelper.loadLoginPage(url, body, targetview);
				} else {
					pageManager.serviceHelper.submitForm(url, body, targetview);
				}

		} else {
			super.notifyPageManager(targeturl, targetview);
		}
	}
private int touchDownY;
private Timer sessionTimer;
/**
 * ACTION_DOWN records the start Y. ACTION_MOVE passes the shared detail scroll view the offset
 * from that start, which is positive when the finger moves up. ACTION_UP, and a DOWN whose
 * dispatch threw, fall through to clearing that shared scroll view before dispatching again.
 */
@Override
public boolean dispatchTouchEvent(MotionEvent ev) {
	
	int action = ev.getAction();
	int curY = (int) ev.getY();
	switch (action) {
	case MotionEvent.ACTION_DOWN:
		touchDownY = curY;
		try{
			return super.dispatchTouchEvent(ev);
		}catch(Exception e){
			AppUtils.logException(e);
		}
		break;
	case MotionEvent.ACTION_UP:
		break;
	case MotionEvent.ACTION_MOVE:
		if (BOCDetailView.scrollView != null) {
			BOCDetailView.scrollView.scrollDelta = touchDownY - curY;
			BOCDetailView.scrollView.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	default:
		return super.dispatchTouchEvent(ev);
	}

	BOCDetailView.scrollView = null;
	return super.dispatchTouchEvent(ev);
	
}
@Override
 void clearTransientState() {
		// Falls back to the shared default title bar when this view has none yet.
		if (titleBar == null)
			titleBar = defaultTitleBar;

		if (LPSelect.popupShowing == true) {
			LPSelect.popupShowing = false;
		}
		AppUtils.logDebug("llup  titlebar 目前的标题对象" + titleBar);
		// The back handling runs only when back is enabled and the title bar is attached to
		// titleContainer; otherwise the exit message is updated.
		if ((titleBar != null) && titleBar.backEnabled
				&& titleContainer.indexOfChild(titleBar) != -1) {
			
			int stackSize = pageManager.channelState.stackSize();
			// With one page or fewer on the stack, the main view is shown, the stack is cleared
			// and a SessionTimeoutTask is scheduled at once on a lazily created Timer. onDestroy
			// cancels that Timer.
			if(stackSize <=1){
				pageManager.taskQueue.displayTask(AppConfig.mainView,
						null, true);
				// 首页清除所有队列请求
				pageManager.channelState.clearStack();
				resetTabBar();
				if (sessionTimer == null)
					sessionTimer = new Timer();
		        sessionTimer.schedule(new SessionTimeoutTask(this),0);
			}else{
				resetTabBar();
				// Otherwise the previous tab view is restored. If there is none, a refresh is
				// flagged, the stack is cleared and a popped PoiInfo is dispatched.
				View tabs = popView();
				if (null != tabs){
					replaceTabContent(tabs,false);
				}else{
					needsRefresh=true;
					if(titleBar==null){
						runOnUiThread(new LoginRetryTask(this));
					}
					pageManager.channelState
							.clearStack();
				dispatchDetailAction(
							(PoiInfo) pageManager.channelState
									.popPoi());
				AppUtils.refreshOnUiThread(this);
				}
			}
		} else {
			AppUtils.updateExitMessage(this);
		}
	}

 /**
  * Walks every LPFormLayout in the tab content. For each LPButton with no type or with type
  * ewp_login_app (case-insensitive), it invokes that button's ButtonHandler.
  */
 @Override
 void clearCachedState() {
		View view;
		LPFormLayout layout;
		LPButton button;
		int total;
		int subtotal;
		ButtonHandler listener;

		total = mainTabBar.getContentChildCount();
		for (int i = 0; i < total; i++) {
			view = mainTabBar.getContentChildAt(i);
			if (view instanceof LPFormLayout) {
				layout = (LPFormLayout) view;
				subtotal = layout.getChildCount();
				for (int j = 0; j < subtotal; j++) {
					view = layout.getChildAt(j);
					if (view instanceof LPButton) {
						button = (LPButton) view;
						if(button.type==null){
							listener = findListener(view);
							if (listener != null)
								listener.handleButton(button, this);
			
						}else{
						if (button.type
								.equalsIgnoreCase("ewp_login_app")) {
							listener = findListener(view);
							if (listener != null)
								listener.handleButton(button, this);
						}
						}
					}
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor = null;
		// Request code 100 is the contact picker. An empty result cursor makes getString throw
		// CursorIndexOutOfBoundsException, which clears MOBILENO and shows the "no mobile number"
		// error.
		if(requestCode == 100){// 此标识说明是从联系人列表中选择
			if(data!=null){
				ContentResolver contentResolver = getContentResolver();
				cursor = contentResolver.query(data.getData(), null, null, null, null);
			}
			
			if (cursor != null) {
				Vector<String>phones = new Vector<String>();
				cursor.moveToFirst();
				
				// 取得联系人ID
				String id = "";
				try{
					 id = cursor.getString(cursor
				            .getColumnIndex(ContactsContract.Contacts._ID));
				}catch(CursorIndexOutOfBoundsException e){
					fillMobileNumber("");
					pageManager.showErrorPage(this, "该联系人没有存储手机号,请手动输入。", false);
					if(cursor != null){
						cursor.close();
					}
					return;
				}
				
				String hasPhone = cursor
				.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
				if((hasPhone.compareTo("1")) == 0){
		            // 取得联系人的电话号码
		            Cursor phone = getContentResolver().query(
		              		 ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
		              		  null, 
		              		  ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", 
		              		  new String[] { id }, 
		              		  null);
		                while (phone.moveToNext()) { 

	                		// 取不到号码，就跳过
		                    String phoneNumber = phone
		                    .getString(phone
		                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		                    if(phoneNumber != null){
		                    	// Spaces and hyphens are removed and only the last 11 characters
		                    	// are kept; "+86 138-0013-8000" becomes "+8613800138000" and then
		                    	// "13800138000".
		                    	String sbNo = phoneNumber.replace(" ", "");
				                if(sbNo.contains("-")){
				                	sbNo=sbNo.replace("-", "");
				                }
				                if(sbNo.length()>11){// 超过11位时只取后11位
				                	sbNo = sbNo.substring(sbNo.length()-11);
				                }
				                
				                phones.add(sbNo);
		                    }
		                }
		                // A single number is filled in directly. Any other count opens a
		                // single-choice dialog with the first entry preselected.
		                // ChoiceIndexListener records the tapped index, and ChoiceSelectListener
		                // receives the full list.
		                if(phones.size()==1){
			                fillMobileNumber(phones.elementAt(0));
		                }
		                else{
		                	
		                	String[] p = new String[phones.size()];
		                	for(int i=0;i<phones.size();i++){
		                		p[i]=phones.elementAt(i);
		                	}
		                	
		                	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				 			builder .setTitle("请选择")
				 					.setIcon(null)
				 					.setSingleChoiceItems(p, 0, new ChoiceIndexListener(this))
				 					.setPositiveButton("确定", new ChoiceSelectListener(this,phones))
				 					.setNegativeButton("取消", new DialogDismissListener3(this));
			 				// The dialog is shown only while the activity is not finishing.
			 				if (!isFinishing()) {
			 					builder.show();
			 				}
	 
		                }
		                phone.close();
		                cursor.close();
					}else{
						fillMobileNumber("");
						pageManager.showErrorPage(this, "该联系人没有存储手机号,请手动输入。", false);
						if(cursor != null){
							cursor.close();
						}
						
					}
				
				}
		}
		// The superclass is called for every request code, including 100.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The title views are cleared first so that handleOrientation can rebuild them for the
		// orientation read from the current resources.
		titleContainer.removeAllViews();
		
		int orientation = this.getResources().getConfiguration().orientation;
		handleOrientation(orientation);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{
		history = new ArrayList();
		headerLabel = new LPLabel(this, "", false, true, true);
		headerLabel.minLines = -1;

		// The global main view is registered before the layouts are built, because later steps,
		// and fillMobileNumber, read it through AppConfig.
		AppConfig.mainView = this;
		initLayouts(this);
		if(pageManager != null)
		pageManager.pushDisplayable2(16, null, BitmapLoader.DEFAULT_TAG);
		setBackgroundImage(DrawableResolver.getInstance().resolveDrawable(
				getResources().getString(R.string.main_background), this), this);
		
		loginListener = new LoginViewEventHandler(this);
		setCurrentPage(loginListener);
		/*
		 * 实现更改标题中文本到用户登陆成功的文本显示
		 */	
		AppUtils.logDebug("LPLoginView87-mid对象"+pageManager);
		// The pending response is consumed from the channel stack and handled immediately.
		if(pageManager != null
				&&pageManager.channelState != null){
			PoiInfo result = (PoiInfo) pageManager.channelState
					.popPoi();
			handleLoginResponse(result);
			AppUtils.logDebug("LPLoginView----90");
		}
		
		// The saved title is written into the title bar and then read back, so savedTitle holds
		// whatever the bar actually kept.
		if(AppConfig.mainView.titleBar != null){
			titleBar.setTitleAltText(savedTitle);
			savedTitle = titleBar.getTitleAltText();
		}
		// Cleared after the initial response so that a refresh flagged during creation does not
		// carry over to the next response.
		needsRefresh =false;
		AppUtils.refreshOnUiThread(this);
		 history.add(LPTab.currentTab);
		AppUtils.logDebug("loginview lasfjlasdfjsaldfjlskdfaslfjsalfksl  oncreate");
			}
		
	}

	 

	@Override
	protected void onDestroy() {
		// Cancelling the Timer discards any pending SessionTimeoutTask after the activity is gone.
		if (sessionTimer != null) {
			sessionTimer.cancel();
			sessionTimer = null;
		}
		super.onDestroy();
	}

private void handleBack() {
		clearTransientState();
	}

	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		switch (keyCode) {
		// Back is always consumed, so the activity is never finished by the default back handling.
		case KeyEvent.KEYCODE_BACK:
			handleBack();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;

	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		// Every trackball event is consumed and ignored.
		return true;
	}
	// 将号码填入主界面中名为 MOBILENO 的输入框
	void fillMobileNumber(String phoneNumber){
		// Searches the global main view's added views, not necessarily this instance's, and fills
		// only the first text field named MOBILENO.
		int viewCount = ((LPLoginView)AppConfig.mainView).addedViews.size();
		for (int i = 0; i < viewCount; i++) {
			Object currentField = ((LPLoginView)AppConfig.mainView).addedViews.get(i);
			if (currentField instanceof LPTextField&&((LPTextField) currentField).fieldName.equals("MOBILENO")) {
				((LPTextField) currentField).setText(phoneNumber);
				break;
			}
		}
	}
}
