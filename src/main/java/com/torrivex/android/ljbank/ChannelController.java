/*
 * Starts the channel and form operations of the detail and login screens. Most public methods
 * store the calling view, build one Task subclass bound to this controller, queue it on the shared
 * task queue with showTask or showTaskKeep and set a progress title (message 1 for loading, 2 for
 * sending). The tasks call back into loadRepository, openChannel and handleChannelReply from
 * execute and read the shared FlowState (channelState) and channel repositories held by the page
 * manager. Form field values are saved per channel as a comma-joined name/value string by
 * saveFormFields and read back through parsePairs by fillFieldsFromDb.
 */
package com.torrivex.android.ljbank;

import android.content.Intent;
import android.util.Xml;
import android.view.View;
import android.widget.TextView;

import com.torrivex.android.bank.color.PreferenceHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import org.xml.sax.SAXException;

class ChannelController {
	static boolean initialized = false;
	
	/**
	 * Only cleared here, by cancelTimer before a channel change or page reload.
	 */
	private Timer timer;
	/**
	 * The view from the latest call that stored it; handleChannelReply reads its error text from
	 * this field, not from its own view argument.
	 */
	BaseView view;
	String[] channelNames;
	private final String queryChannelKey = "BOC_QUERY_CHANNEL_INPUT_DB";
	AppContext app;

	public ChannelController(AppContext manager){
		this.app = manager;
	}

	/**
	 * Returns null only when no current channel can be found; LoadChannelCallback then keeps the
	 * existing favorites.
	 */
	ChannelRepository loadRepository(Task task, String channelId) throws EmptyResultException, SAXException{
		String[] channelCurrent = BaseView.pageManager.peekDisplayable2();
		String[] channelIdentifier = BaseView.pageManager.getDisplayable(1);
		ChannelRepository repository = new ChannelRepository(BaseView.pageManager);
		// When the displayable at level 1 has no second element, the repository is built around a
		// single channel, taken by id or else from allChannels' current channel.
		if(channelIdentifier != null && channelIdentifier[1] == null){		
			Channel currentChannel = null;			
			if(channelId != null){								
				currentChannel = BaseView.pageManager.allChannels.findChannel(channelId);
			}else{					
				currentChannel = BaseView.pageManager.allChannels.getCurrentChannel();
			}
			if(currentChannel == null) return null;
			// An unpinned channel becomes a one-entry repository in the default group with range
			// (0, 1); a pinned one loads its channel list through the task.
			if(!currentChannel.pinned){
				repository.reset();
				repository.currentGroup = repository.defaultGroup;
				repository.currentGroup.setRange(0, 1);
				repository.addChannel(currentChannel);					
				repository.updatePositions();
				repository.selectChannel(currentChannel);				
			}else{				
				repository.loadChannels(task, currentChannel.getChannelId());
			}
		}else{
			if (channelCurrent != null) {
				String currentChannelId = channelCurrent[1];
				
				// In this branch channelId must be non-null. A different id becomes allChannels'
				// current id; an equal id leaves channelId unchanged.
				if(!channelId.equals(channelCurrent[1])){
					BaseView.pageManager.allChannels.setCurrentId(channelId);
				} else {
					channelId = currentChannelId;
				}	
				// When peekDisplayable2 returns null, the newly built, unloaded repository is
				// returned.
				repository.loadChannels(task, channelId);	
			}
		}
		return repository;
	}

	private Hashtable loadInputDb(BaseView view, String channelId){
		String query = new ChannelIdStore(view, queryChannelKey).readChannelId(channelId);
		return parsePairs(query);
	}
	
	/**
	 * Reads alternating names and values, e.g. "a,1,b,2" gives {a=1, b=2}; null, empty or
	 * odd-length input gives null, which fillFieldsFromDb treats as nothing to restore.
	 */
	private Hashtable parsePairs(String query){
		Hashtable result = null;
		if(query == null) return result;
		String[] pairs = AppUtils.splitByDelimiter(query, ",");		
		if(pairs.length != 0 && pairs.length % 2 == 0){
			result = new Hashtable();
			for(int i=0; i < pairs.length; i += 2){
				result.put(pairs[i], pairs[i+1]);
			}
		}
		return result;
	}

	void openChannel(BaseView view, Channel channel, Task parent) throws EmptyResultException, SAXException{
		// The view is stored before the null check, so even a null channel updates the view
		// handleChannelReply uses.
		this.view = view;
		BOCDetailView detailView = (BOCDetailView) view;
		if(channel == null) {
			return;
		}
		detailView.showQueryView = false;
		// Pinned channels load through the recent-channel list and return before the shared
		// FlowState is touched.
		if(channel.pinned){			
			BaseView.pageManager.recentChannels.loadChannels(parent, channel.getChannelId());
			return;
		}
		FlowState state = BaseView.pageManager.channelState;
		state.setView(view);

		// Three cases: a searchable channel only clears the cached reply and shows the query view;
		// the same channel with a cached reply reparses it without a request; any other channel
		// resets the state on a freshly created page and loads through the task queue.
		if(channel.isSearchable()){
			state.lastResponse = null;
			state.currentChannel = channel;

			BaseView.pageManager.getCurrentPage(false, view).attach(state);

			BOCDetailView detail = BaseView.pageManager.getDetailView(view);
			detail.showQueryView = true;

		} else if(state.currentChannel == channel && state.lastResponse != null){
			String response = state.lastResponse;
			try{
				state.parsePois(state.currentChannel, response);
			} catch(Exception e){
				// rethrow passes the original exception on unchanged, so EmptyResultException and
				// SAXException reach the caller's declared throws.
				throw rethrow(e);
			}
			BaseView.pageManager.getCurrentPage(false, view).attach(state);

		} else {						
			state.lastResponse = null;
			state.currentChannel = channel;

			BaseView.pageManager.getCurrentPage(true, view).attach(state);

			try{
				state.loadIfNeeded(BaseView.pageManager.taskQueue, true, parent, channel);
			} catch(Exception e){
				throw rethrow(e);
			}
		}		
	}

	private void saveInputDb(BaseView view, String channelId, String content){		
		ChannelIdStore store = new ChannelIdStore(view, queryChannelKey);
		store.writeChannelId(channelId, content);
	}

	/**
	 * Parses the reply with handler mode 5 and needs exactly one entry; zero or several entries
	 * throw an exception carrying the cardListError text. The result tells SendFormCallback which
	 * detail-view path to take.
	 */
	boolean handleChannelReply(Channel currentChannel, String channelUrl, BaseView view){
		try{			
			Vector entries = new Vector();						
			if(BaseView.pageManager.xmlHandler == null){
				BaseView.pageManager.xmlHandler = new PageXmlHandler(BaseView.pageManager);			
			}
			BaseView.pageManager.xmlHandler.setupEntries(5, entries, currentChannel);
			Xml.parse(channelUrl, BaseView.pageManager.xmlHandler);
			if(entries.size() == 1){
				PoiInfo channelEntry = (PoiInfo) entries.elementAt(0);
				AppUtils.parseXmlResponse(channelEntry.description,view);
				boolean result;
				// Non-empty search results become the favorites, positioned at 0, and true is
				// returned; otherwise the channel is marked secure, its entry pushed and attached
				// to the main view's page, and false is returned.
				if(app.searchChannels.getChannelCount() > 0){			
					app.favoriteChannels = app.searchChannels;					
					app.favoriteChannels.updatePositions();								
					app.favoriteChannels.setCurrentPosition(0);				
					result = true;				
				}else{
					app.channelState.currentChannel = currentChannel;
					currentChannel.secure = true;
					app.channelState.pushPoi(channelEntry);
					app.getCurrentPage(false, AppConfig.mainView).attach(app.channelState);
					result = false;
				}
				return result;
			} else {				
				throw new Exception(this.view.getString(R.string.cardListError));
			}
		} catch(Throwable e){
			throw rethrow(e);
		}
	}
	
	private void cancelTimer(){
		if(this.timer != null){
			this.timer.cancel();
			this.timer = null;
		}
	}

	private void refreshView(BaseView view){		
		BaseView targetView = view;
		DetailViewCallback refreshFlowTask = 
			new DetailViewCallback(this, 0, targetView);
		app.taskQueue.showTask(view, refreshFlowTask, false);
		app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(1));		
	}

	void showView(final BaseView view){				
		int tabIndex = view.pageIndex;
		BaseView.pageManager.serviceHelper.changeChannel(view, tabIndex);
	}

	void changeChannel(BaseView view, int channelIndex){
		this.view = view;
		BOCDetailView detailView = (BOCDetailView)view;
		this.cancelTimer();

		// With exactly one favorite channel the tab bar is reset before the switch is queued.
		if (app.favoriteChannels.getChannelCount() == 1) {
			view.resetTabBar();
		}

		BaseView.pageManager.taskQueue.showTask(detailView, new ChangeChannelCallback2(this,"changeChannel",0,detailView,channelIndex), true);
		BaseView.pageManager.taskQueue.setTitle(BoxBitmaps.getProgressMessage(1));
	}

	void sendForm(BaseView view, String url, String params, boolean isUpdate){
		BOCDetailView detailView = app.getDetailView(view);
		SendFormCallback loadPageCallback = new SendFormCallback(this,0,url,params,detailView,view);
		app.taskQueue.showTaskKeep(view, loadPageCallback, false, isUpdate);		
		app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(2));
	}

	void loadLink(BaseView view, final String url, final boolean showConfirmDialog, final String params,
			final String channelUrl, final boolean isUpdate){
		// A null url or null params queues nothing; the url itself is not passed to the task, only
		// channelUrl and params.
		if(url == null || params == null) return;
		final BOCDetailView detailView = (BOCDetailView)view;
		app.taskQueue.showTaskKeep(view, new LoadContentCallback(this,0,channelUrl,params,view,detailView), false, isUpdate);
		app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(1));
	}

	void loadChannelPage(final Channel currentChannel, final BaseView view){
		String query = currentChannel.queryString;
		// The && binds first: the page loads when the channel has no form fields, or when it
		// already has a non-empty query string; e.g. three fields and a null query load nothing.
		if(currentChannel.getFormFieldCount() <= 0 || query != null && query.length() != 0){
			currentChannel.markLoaded();
			ChannelDetailCallback loadPageCallback = new ChannelDetailCallback(this,0,currentChannel,view);			
			app.taskQueue.showTask(view, loadPageCallback, false);
			app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(1));
		}
	}

	void restoreForm(final PageEntry item, final BaseView view){
		// Without a cached reply the page is reloaded from the network via refreshView; otherwise
		// the cached reply is reparsed and the entry at item.getCount() is reselected, and any
		// parse exception is ignored.
		if(app.channelState.lastResponse == null){
			ChannelController.this.refreshView(view);
		} else {					
			try{
				app.channelState.parsePois(app.channelState.currentChannel, app.channelState.lastResponse);
			} catch (Exception e){
			}
			app.getCurrentPage(false, view).attach(app.channelState);
			app.getCurrentPage(false, view).select(item.getCount());
			BOCDetailView detailView = app.getDetailView(view);
			detailView.showResult((PoiInfo) null);
			AppUtils.refreshOnUiThread(detailView);
		}
	}

	final void showDetail(final PageEntry activeEntry, final BaseView view){		
		BOCDetailView detailView = (BOCDetailView)view;
		app.taskQueue.showTask(view, new ProductDetailCallback(this,0,view,detailView,activeEntry), false);
		app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(1));
	}

	void selectChannel(String channelId, final BaseView view){
		Channel currentChannel = BaseView.pageManager.channelState.currentChannel;
		currentChannel.resetCounter();

		if(channelId != null){
			if(channelNames != null){
				// The first name equal to channelId gives the history index that is promoted; with
				// no match or no names the history is left as is.
				for(int i=0; i < channelNames.length; i++){
					if(channelNames[i].equals(channelId)){
						currentChannel.promoteHistory(i);
						break;
					}
				}
			}
			loadChannelPage(currentChannel, view);

		} else {
			// A non-null message from validateForm means the form failed validation, and only the
			// error page is shown.
			String errorMessage = app.getDetailView(view).validateForm(currentChannel);
			if(errorMessage != null){				
				app.showErrorPage(view, errorMessage, false);
			} else {
				currentChannel.buildQueryString();
				loadChannelPage(currentChannel, view);
			}
		}
	}

	void loadPageAsync(String channelId, BaseView view, int tabIndex, final String transCode, final String params) {
		this.view = view;
		BaseView.pageManager.taskQueue.showTask(view, new LoadChannelCallback(this, 0, tabIndex, transCode, params, channelId, view), false);
		BaseView.pageManager.taskQueue.setTitle(BoxBitmaps.getProgressMessage(1));
	}

	final void submitForm(String url, String params, BaseView view){		
		this.view = view;
		// Before submitting, remembered values go into AppContext.extraMap: text fields by
		// fieldName, selects by viewKey with the selected option, checked radios by jsonText.
		for(int i=0, size=view.addedViews.size(); i < size; i++){
			if(view.addedViews.elementAt(i) instanceof TextView){
				TextView db = (TextView) view.addedViews.elementAt(i);

				if(db instanceof LPTextField){
					LPTextField yourLink = (LPTextField)db;
					String optionText = yourLink.getContentText().trim();
					if(yourLink.storeValue && AppContext.extraMap != null && yourLink.fieldName != null){						
						AppContext.extraMap.put(yourLink.fieldName, optionText);						
					}

				}else if(db instanceof LPSelect){
					LPSelect option = (LPSelect) db;
					if(option.remember && AppContext.extraMap != null && option.viewKey != null){						
						AppContext.extraMap.put(option.viewKey, option.options.elementAt(option.selectedIndex));
					}

				}else if(db instanceof LPRadio && ((LPRadio)db).isChecked()){					
					LPRadio Link = (LPRadio) db;
					// A checked radio whose third ancestor is an LPTable styled "transBook" is
					// stored in preferences instead and flags a pending trans book; that ancestor
					// must be an LPTable or the cast throws.
					if("transBook".equals(((LPTable) Link.getParent().getParent().getParent()).styleName)){	
						AppUtils.isPendingTransBook = true;					
						PreferenceHelper.putPref(view, Link.jsonText, Link.targetUrl);
					} else if(Link.selectable && AppContext.extraMap != null && Link.jsonText != null){						
						AppContext.extraMap.put(Link.jsonText, Link.targetUrl);							
					}
				}
			}
		}
		final BOCDetailView detailView = (BOCDetailView)view;
		app.taskQueue.showTask(detailView, new LoadLinkCallback(this, 0, url, params, view, detailView), false);
		app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(2));
	}	
	
	void loadLoginLink(final String url, final String params, boolean isUpdate, final BaseView view) {
		final LPLoginView loginView = (LPLoginView)view;
		LoginFormCallback loadPageCallback = new LoginFormCallback(this, 0, url,
				params, loginView, view);
		BaseView.pageManager.taskQueue.showTaskKeep(loginView, loadPageCallback, false, isUpdate);		
	}

	final void loadLoginPage(final String url, final String params, final BaseView view) {		
		this.view = view;
		LoadLoginLinkCallback loadPageCallback = new LoadLoginLinkCallback(this, 0, url, params, view,
				(LPLoginView) view);
		app.taskQueue.showTask(view, loadPageCallback, false);
		app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(2));
	}
	
	void fillFieldsFromDb(BaseView view){
		try {
			// Values are looked up under the current favorite channel's id, the same key
			// saveFormFields writes with.
			String channelId = BaseView.pageManager.favoriteChannels.getCurrentId();
			Hashtable table = this.loadInputDb(view, channelId);
			if(table != null){
				int endIndex = BaseView.mainTabBar.getContentChildCount();
				for (int i = 0; i < endIndex; i++) {
					try {
						View child =  BaseView.mainTabBar.getContentChildAt(i);
						if(child instanceof LPTextField){
							LPTextField field = (LPTextField) child;
							// A field whose name has no saved value receives null; a failure on
							// one child is logged and the loop moves on to the next.
							field.setText((String)table.get(field.fieldName));
						}
					} catch(Exception e){
						AppUtils.logException(e);
					}				
				}
			}
		} catch(Exception e){
			AppUtils.logException(e);
		}
	}

	final void loadTargetPage(String url, String params, BaseView view){		
		this.view = view;
		final BOCDetailView detailView = (BOCDetailView)view;
		LoadFormCallback loadPageCallback = new LoadFormCallback(this, 0, url, params, view, detailView);
		app.taskQueue.showTask(detailView, loadPageCallback, false);
		app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(2));
	}

	void saveFormFields(BaseView view){
		final ArrayList<View> buffer = new ArrayList<View>();
		BaseView.collectViews(BaseView.mainTabBar.getContentLayout(), buffer);
		StringBuffer formFields = new StringBuffer();		
		for(View child : buffer){
			try{
				if(child instanceof LPTextField){
					LPTextField field = (LPTextField) child;
					// Builds ",name,value" for each text field, so substring(1) below drops only
					// the leading comma; e.g. fields a=1 and b=2 store "a,1,b,2".
					formFields.append("," + field.fieldName + "," + field.getText());
				}
			} catch(Exception e){
				AppUtils.logException(e);
			}				
		}
		try{
			String channelId = BaseView.pageManager.favoriteChannels.getCurrentId();
			// With no text fields the buffer is empty, substring(1) throws, and the exception is
			// logged so nothing is saved.
			String content = formFields.toString().substring(1);
			this.saveInputDb(view, channelId, content);
		} catch(Exception e){
			AppUtils.logException(e);
		}
	}

	boolean hasActiveChannel(){
		try{
			// Any exception, for example no current channel, makes this return false.
			if(app.favoriteChannels.getCurrentChannel().isSearchable()){
				return true;
			} else {
				return false;
			}
		} catch(Exception e){
			return false;
		}
	}

	void reloadPage(BaseView view){
		this.view = view;				
		this.cancelTimer();
		app.taskQueue.showTask(view, new ChannelResultCallback(this,0,view), false);
		app.taskQueue.setTitle(BoxBitmaps.getProgressMessage(1));
	}

	void loadFormLink(final String url, final String params, final boolean showConfirmDialog, final BaseView view){
		final BOCDetailView detailView = (BOCDetailView)view;
		BaseView.pageManager.taskQueue.showTaskKeep(detailView, new FormSubmitCallback(this,0,url,params,view,detailView), false, showConfirmDialog);
	}

	/**
	 * Shows a page's place (a branch; FlowState.branchUrl holds the branch list's address) on the
	 * map screen. A page without a position opens the map alone.
	 */
	void showBranches(PoiInfo poi, BaseView view){
		Intent intent = new Intent(view, BaiduMapActivity.class);
		if(poi != null && poi.isValid()){
			intent.putExtra("latitude", AppUtils.formatAmountCents(poi.latE6));
			intent.putExtra("longitude", AppUtils.formatAmountCents(poi.lonE6));
			intent.putExtra("title", poi.getName());
		}
		view.startActivity(intent);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
