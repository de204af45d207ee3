package com.torrivex.android.ljbank;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Xml;
import android.view.Gravity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.SAXException;

/**
 * The app and session context: owns the managers of one run (task queue, HTTP, session, stores,
 * channel lists, page parser) and moves between the screens (main view, detail view, login view).
 * LPSplashScreen creates the one instance and keeps it in BaseView.pageManager.
 */
public class AppContext {
	private static AppContext instance;

	/** Values of remembered form fields (name to value), sent again with later forms. */
	static HashMap extraMap = new HashMap();
	/** Saved radio properties (AppUtils.saveRadioProperties), written to SAVEPROPERTY_DB. */
	static HashMap propertyCache = new HashMap();
	/** Set once a signed-up session allows every channel (BOCMainView, LPTab). */
	static boolean initFlag = false;
	/** Set once the security notice has been shown; the title bar draws its title only then. */
	static boolean sdkReady = false;
	static Bitmap submenuIcon;
	static Bitmap submenu1Icon;

	final LocalStorage appState;
	final HttpManager httpManager;
	final TaskQueue taskQueue;
	final UserManager sessionManager;
	final FlowState channelState;
	final ChannelController serviceHelper;
	final AllChannelInfo allChannels;
	ChannelRepository favoriteChannels;
	ChannelRepository recentChannels;
	ChannelRepository searchChannels;
	PageXmlHandler xmlHandler;
	public final BitmapLoader imageCache;
	final UiUtils uiUtils;
	/** The page list getCurrentPage returns; null until one is needed. */
	PageStack pageProvider;
	/** The activity the context was made with; used for its files and assets. */
	final Activity currentView;
	String versionName;
	boolean keepAlive;
	boolean autoLogin;
	boolean firstRun;
	boolean showTabs;

	/** Pushed (code, id, title) triples: 16 = the main grid, 17 = a channel opened from it. */
	private final Vector displayables;
	/** The components of the display:none layouts parsed so far, by layout key. */
	final HashMap layoutItems = new HashMap();

	AppContext(LPSplashScreen splash) {
		instance = this;
		this.currentView = splash;
		this.firstRun = true;
		this.autoLogin = true;
		this.keepAlive = false;
		this.displayables = new Vector();
		try {
			this.versionName = splash.getPackageManager().getPackageInfo(splash.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			this.versionName = "1.0";
		}
		if (this.versionName == null) {
			this.versionName = "1.0";
		}
		// UserManager reads the stores in its constructor, so they come first.
		this.appState = new LocalStorage(splash);
		this.httpManager = new HttpManager(this, splash);
		this.taskQueue = new TaskQueue(this);
		this.sessionManager = new UserManager(this, this.httpManager, this.appState, splash);
		this.sessionManager.loadState();
		this.channelState = new FlowState(this);
		this.serviceHelper = new ChannelController(this);
		this.allChannels = new AllChannelInfo(this);
		this.favoriteChannels = new ChannelRepository(this);
		this.recentChannels = new ChannelRepository(this);
		this.searchChannels = new ChannelRepository(this);
		this.imageCache = new BitmapLoader(splash);
		this.uiUtils = new UiUtils();
		// UserManager.handleLoginResponse parses the first identity with it without a null check.
		this.xmlHandler = new PageXmlHandler(this);
	}

	static AppContext getInstance() {
		return instance;
	}

	/**
	 * Ends the run: every activity is finished, the task workers stop and the context is dropped,
	 * so a later start goes through the splash screen again.
	 */
	static void exitApp(Activity activity) {
		AppUtils.finishAllActivities();
		if (activity != null && !activity.isFinishing()) {
			activity.finish();
		}
		AppContext context = instance;
		if (context != null) {
			synchronized (context.taskQueue.queue) {
				context.taskQueue.shutdown = true;
				context.taskQueue.queue.removeAllElements();
				context.taskQueue.queue.notifyAll();
			}
		}
		instance = null;
		BaseView.pageManager = null;
	}

	/**
	 * Opens a fresh main view and closes the calling view. isShowMessage and isMobileBanking are
	 * the extras BOCMainView reads. Safe from any thread.
	 */
	void gotoMainView(BaseView from, boolean showMessage, boolean mobileBanking) {
		if (from == null) {
			return;
		}
		Intent intent = new Intent(from, BOCMainView.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isShowMessage", showMessage);
		bundle.putBoolean("isMobileBanking", mobileBanking);
		intent.putExtras(bundle);
		from.startActivity(intent);
		Task.dismissDialog(from);
		from.finish();
	}

	/**
	 * Opens a detail view with the extras BOCDetailView reads and closes the calling view; the
	 * pages of one service are stepped through in that single detail view.
	 */
	void gotoDetailView(BaseView from, boolean getPreTitle, boolean runChangeChannel, boolean showTab,
			boolean addChannelHistory, int detailType, boolean showQueryView) {
		if (from == null) {
			return;
		}
		Intent intent = new Intent(from, BOCDetailView.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("getPreTitle", getPreTitle);
		bundle.putBoolean("showTab", showTab);
		bundle.putBoolean("isRunChangeChannel", runChangeChannel);
		bundle.putBoolean("isAddChannelHistory", addChannelHistory);
		bundle.putBoolean("isShowQueryView", showQueryView);
		bundle.putInt("detailType", detailType);
		intent.putExtras(bundle);
		from.startActivity(intent);
		Task.dismissDialog(from);
		from.finish();
	}

	/** The view itself when it is a detail view, otherwise the detail view on screen. */
	BOCDetailView getDetailView(BaseView view) {
		if (view instanceof BOCDetailView) {
			return (BOCDetailView) view;
		}
		return BOCDetailView.instance;
	}

	/**
	 * The page list of the channel on screen. renew (or no list yet) starts a new, empty one.
	 */
	PageStack getCurrentPage(boolean renew, BaseView view) {
		if (renew || pageProvider == null) {
			pageProvider = new ListPageStack(this);
		}
		if (view != null) {
			pageProvider.setView(view);
		}
		return pageProvider;
	}

	/** Makes the selected entry of the list the page the channel state is on. */
	void selectPoi(PageStack stack, BaseView view) {
		if (stack == null) {
			return;
		}
		stack.setView(view);
		PageEntry selected = stack.getSelected();
		if (selected != null) {
			channelState.currentPoi = selected.parent;
		}
	}

	/**
	 * The title stored with the channel on top of the displayable stack (it is popped and pushed
	 * back, so the stack stays as it was); null when there is none.
	 */
	String popAndRestore() {
		String[] top = popDisplayable2();
		if (top == null) {
			return null;
		}
		displayables.addElement(top);
		return top[2];
	}

	void pushDisplayable2(int code, String id, String title) {
		displayables.addElement(new String[] { Integer.toString(code), id, title });
	}

	String[] peekDisplayable2() {
		return displayables.isEmpty() ? null : (String[]) displayables.lastElement();
	}

	String[] popDisplayable2() {
		if (displayables.isEmpty()) {
			return null;
		}
		String[] top = (String[]) displayables.lastElement();
		displayables.removeElementAt(displayables.size() - 1);
		return top;
	}

	/**
	 * The displayable at position index, counted from 1 = the first pushed (the view the channels
	 * were opened from, e.g. the home view's {16, null}), or null past the end.
	 */
	String[] getDisplayable(int index) {
		return index < 1 || index > displayables.size() ? null : (String[]) displayables.elementAt(index - 1);
	}

	void clearStack() {
		displayables.removeAllElements();
	}

	/** Keeps the components of a display:none layout under its key (HtmlRenderer.addLayout). */
	void cacheLayoutItems(LpLinearLayout layout) {
		Vector items = new Vector();
		for (int i = 0; i < layout.getComponentCount(); i++) {
			items.addElement(layout.getComponent(i));
		}
		layoutItems.put(layout.layoutKey, items);
	}

	/**
	 * Goes back to the screen of a displayable code: 16 is the main grid, any other code is the
	 * detail view of the channel (id, when given, becomes the current channel).
	 */
	void showView(int code, String id, BaseView view) {
		if (code == 16) {
			gotoMainView(view, false, BaseView.loggedIn);
		} else {
			if (id != null) {
				favoriteChannels.setCurrentId(id);
			}
			gotoDetailView(view, false, true, false, false, 0, false);
		}
	}

	/** Shows a message in the app's dialog (UiUtils); text after a "|" flag is shown alone. */
	void showErrorPage(BaseView view, String message, boolean updating) {
		showError(view, message, Gravity.CENTER, updating);
	}

	/**
	 * gravity is where the caller wants the text: every caller asks for Gravity.CENTER, which is
	 * how the app's message dialog (custom_dialog) sets it.
	 */
	void showError(BaseView view, String message, int gravity, boolean updating) {
		if (message == null) {
			return;
		}
		uiUtils.handleResponse(view, this, message, updating);
	}

	/** Ends the wait state of a view whose request failed. */
	void finishLoad(BaseView view) {
		if (view != null) {
			Task.dismissDialog(view);
			AppUtils.refreshOnUiThread(view);
		}
	}

	/**
	 * Parses a page reply for view and puts its entry on the channel state, where the screen that
	 * shows it (LPLoginView, BOCDetailView) takes it from.
	 */
	void parseXmlView(BaseView view, String xml) {
		if (xml == null) {
			return;
		}
		if (xmlHandler == null) {
			xmlHandler = new PageXmlHandler(this);
		}
		xmlHandler.setup(4, view);
		try {
			Xml.parse(xml, xmlHandler);
		} catch (SAXException e) {
			AppUtils.logException(e);
			return;
		}
		channelState.pushPoi(xmlHandler.getEntry());
	}

	/** Decrypts a reply of the session (server write key); text that does not decrypt is kept. */
	String transformString(String reply) {
		if (reply == null || reply.length() == 0 || reply.startsWith("<")) {
			return reply;
		}
		try {
			return AESCipher.decrypt(reply, AESCipher.storedKey, AESCipher.storedIv);
		} catch (Exception e) {
			AppUtils.logException(e);
			return reply;
		}
	}

	/**
	 * After the identity and channel list came in: the session is up, so the main view opens
	 * (logged in or not, as the session manager says).
	 */
	void recheckSession(BaseView base) {
		BaseView.loggedIn = sessionManager.isLoggedIn();
		gotoMainView(base, false, AppUtils.isMobileBanking);
	}

	/**
	 * Drops the session and starts a new one with the bank server from view (a new hello); its
	 * reply ends in the main view or the login view (UserManager.handleLoginResponse).
	 */
	void logout(BaseView view) {
		sessionManager.logoutAll();
		BaseView.loggedIn = false;
		AppUtils.sessionActive = false;
		extraMap.clear();
		channelState.clearStack();
		clearStack();
		try {
			sessionManager.startHandshake(view);
		} catch (Exception e) {
			AppUtils.logException(e);
			showErrorPage(view, e.getMessage(), false);
		}
	}

	/** The server no longer knows the session (logout, "Access denied"): start over. */
	void showBadCookie(BaseView view) {
		sessionManager.clearSession();
		logout(view);
	}

	/** The server ended the session while a page was open: show its page and stay logged out. */
	void handleLoginFailure(BaseView view) {
		sessionManager.clearSession();
		BaseView.loggedIn = false;
		AppUtils.sessionActive = false;
		BOCDetailView detailView = getDetailView(view);
		if (detailView != null) {
			detailView.showResult(channelState.popPoi());
			AppUtils.refreshOnUiThread(detailView);
		}
	}

	/**
	 * Opens a link: the help page (m_help.xml, the page LPHelpView requests) opens the help screen,
	 * an .apk or web address goes to the browser, a page link (lp://...) is loaded into the detail
	 * view.
	 */
	void openUrlOrApk(String url, BaseView view) {
		if (url == null || url.length() == 0 || view == null) {
			return;
		}
		String lower = url.toLowerCase(Locale.getDefault());
		if (lower.endsWith("m_help.xml")) {
			view.startActivity(new Intent(view, LPHelpView.class));
		} else if (lower.endsWith(".apk") || lower.startsWith("http")) {
			view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			serviceHelper.loadTargetPage(AppConfig.scheme + url.substring(2), "", view);
		}
	}

	/**
	 * Sends a login-type form (body already encrypted by the caller) and shows the reply: the
	 * identity of a signed-in user leads to the main view, any other page is shown in view.
	 */
	void sendRequest(String url, String body, boolean isSignIn, boolean encrypt, boolean firstSend,
			BaseView view) {
		taskQueue.showTask(view, new LoginRequestTask(url, body, isSignIn, view), false);
		taskQueue.setTitle(firstSend ? BoxBitmaps.getProgressMessage(2) : BoxBitmaps.getProgressMessage(1));
	}

	/** Submits a form of the login view (or of a detail view) through the channel controller. */
	void submitForm(BaseView view, String url, String body) {
		if (view instanceof LPLoginView) {
			serviceHelper.loadLoginPage(url, body, view);
		} else {
			serviceHelper.loadTargetPage(url, body, view);
		}
	}

	/** Runs UserManager.loginAndParse off the UI thread for sendRequest. */
	private final class LoginRequestTask extends Task {
		final String url;
		final String body;
		final boolean signIn;
		final BaseView view;
		int result;
		/** True when the reply was a page (pushed on the channel state), not an identity. */
		boolean pagePushed;

		LoginRequestTask(String url, String body, boolean signIn, BaseView view) {
			super(0);
			this.url = url;
			this.body = body;
			this.signIn = signIn;
			this.view = view;
		}

		@Override
		public void execute(TaskQueue queue) throws SAXException {
			Object topBefore = channelState.peekPoi();
			result = sessionManager.loginAndParse(url, body, signIn, view, this);
			pagePushed = channelState.peekPoi() != topBefore;
			if (result == 4 || result == -1) {
				setMessage(getErrorMessage() != null ? getErrorMessage() : "登录失败，请重试！");
			}
		}

		@Override
		public void onResult(TaskQueue queue) {
			if (!pagePushed) {
				recheckSession(view);
				return;
			}
			Object page = channelState.popPoi();
			if (view instanceof LPLoginView) {
				((LPLoginView) view).handleLoginResponse((PoiInfo) page);
			} else {
				BOCDetailView detailView = getDetailView(view);
				if (detailView != null) {
					detailView.showResult(page);
				}
			}
			AppUtils.refreshOnUiThread(view);
			super.onResult(queue);
		}

		@Override
		public void onFinish(TaskQueue queue) {
			showErrorPage(view, getErrorMessage(), false);
			super.onFinish(queue);
		}
	}
}
