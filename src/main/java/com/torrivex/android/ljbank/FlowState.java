/*
 * Tracks channel navigation: the current channel and its parsed items, a stack of navigation
 * objects, and an image cache shared by all instances. Loading runs from loadIfNeeded through
 * loadChannel to openChannel. openChannel flushes the pending item and fetches the channel
 * thumbnail, then downloadPois sends an encrypted request, parses the XML reply into the channel's
 * sorted items and downloads any registered images. pushPoi keeps the stack at ten entries by
 * dropping the oldest, and a family of methods cuts it down to chosen entries, some moving the
 * rest into the shared Constant.archivedPois list.
 */
package com.torrivex.android.ljbank;

import android.util.Xml;

import com.torrivex.android.bank.color.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Vector;

public class FlowState {
	protected String lastKey;

	protected Channel currentChannel;

	protected PoiInfo currentPoi;

	protected String lastResponse;

	protected int lastStep = -1;

	protected String label;

	protected Channel pendingChannel;

	protected int level = 1;

	String lastChannelKey;

	/** Address and query of the current list without its page number (paging appends "&p=N"). */
	String baseUrl;

	/** Address of the branch list a "showBranch:" link asked for. */
	String branchUrl;

	/** The electronic-bank tag AppConfig.switchBankMode sets. */
	String channelTag;

	/** The page entry and page type of the last product detail page (ProductDetailCallback). */
	PageEntry lastEntry;

	int lastPageType;

	BaseView baseView;

	private final AppContext host;

	/**
	 * Created lazily by pushPoi; element 0 is the oldest and the last element is the top. It may
	 * mix PoiInfo and other objects, which removePois tells apart.
	 */
	Vector poiStack;

	/**
	 * Item held back until flushPending hands it to pendingChannel, which happens at the start of
	 * openChannel.
	 */
	PoiInfo pending;

	FlowState(AppContext appContext) {
		host = appContext;
		this.currentChannel = null;
		this.lastResponse = null;
		this.pending = null;
	}

	// Registers an image to download; an entry with the same key, id and mode is added only once.
	static void addCachedImage(String channelKey, String mode, String poiId,
			String dim) {
		if (channelKey == null || mode == null || poiId == null) {
			return;
		}
		if (cache == null) {
			cache = new Vector();
		}
		int size = cache.size();
		// Only the exact mode "active" sets the flag; any other string counts as inactive, so an
		// active and an inactive entry for the same id and key are kept as two entries.
		boolean active = mode.equals("active");
		for (int i = 0; i < size; ++i) {
			CachedImage ie = (CachedImage) cache.elementAt(i);
			if (poiId.equals(ie.poiId) && channelKey.equals(ie.channelKey)
					&& active == ie.active) {
				return;
			}
		}
		CachedImage item = new CachedImage(channelKey, poiId, dim);
		item.active = active;
		cache.addElement(item);
		// Marks the cache stale so that the next buildCache downloads the new entry.
		cacheValid = false;
	}

	/**
	 * Records the current channel id in lastChannelKey, which clearCache compares against. Only
	 * when the cache is stale does it download every entry still lacking a bitmap, using poiId as
	 * the address. A failing download throws before cacheValid is set, so later calls retry the
	 * entries that are still empty.
	 */
	private void buildCache() throws IOException {
		this.lastChannelKey = currentChannel.getChannelId();
		if (cache != null && cacheValid == false) {
			int i = cache.size();
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			for (int j = 0; j < i; ++j) {
				CachedImage ie = (CachedImage) cache.elementAt(j);
				if (ie.bitmap == null) {
					host.httpManager.downloadTo(ie.poiId, baos, null);
					ie.bitmap = BitmapUtil.decodeBytes(baos.toByteArray());
					// The buffer is shared across entries; without reset each image would carry
					// the bytes of the images before it.
					baos.reset();
				}
			}
			baos.close();
			this.cacheValid = true;
		}
	}

	/**
	 * Index i counts from the bottom; returns null when the stack is missing or too short, and a
	 * negative i throws.
	 */
	Object removePoiAt(int i) {
		Object poi = null;
		if (this.poiStack != null) {
			if (this.poiStack.size() > i) {
				poi = this.poiStack.elementAt(i);
				this.poiStack.removeElementAt(i);
				this.poiStack.trimToSize();
				AppUtils.logDebug("++++++++++++++++++++++++++++++++++++++PoiRepository 204 popActionPoi"
						+ poi.toString());
			}
		}
		return poi;
	}

	/**
	 * Cuts the stack to its first two elements unless the top is a PoiInfo whose description
	 * contains name='linkStep'. If the bottom element is a PoiInfo the stack is emptied instead.
	 * Stacks shorter than two are left as they are.
	 */
	void trimStack() {
		if (this.poiStack != null && this.poiStack.size() >= 2) {
			Object bp = this.peekPoi();
			if (bp instanceof PoiInfo) {
				PoiInfo poi = (PoiInfo) bp;
				if (poi.description.contains("name='linkStep'")) {
					return;
				}
			}
			Vector v = new Vector();
			v.add(this.poiStack.elementAt(0));
			v.add(this.poiStack.elementAt(1));
			this.poiStack.removeAllElements();
			this.poiStack = v;
			if (this.poiStack.get(0) instanceof PoiInfo) {
				this.poiStack.removeAllElements();
			}
		}
	}

	void setView(BaseView view) {
		this.baseView = view;
	}

	/**
	 * Fetches the thumbnail at most once, skipping channels with no note or with a thumbnail
	 * already. The note's first character is dropped, so a note "/img?a=1" on a 480x800 screen
	 * requests baseUrl + "img?a=1&sw=480&sh=800".
	 */
	void loadChannelInfo(Channel ch) throws IOException {
		if (ch.note == null || ch.thumbnail != null) {
			return;
		}
		StringBuffer surl = (new StringBuffer(AppConfig.baseUrl)).append(
				ch.note.substring(1)).append("&sw=").append(
				Integer.toString(AppUtils.screenWidth)).append("&sh=").append(
				Integer.toString(AppUtils.screenHeight));
		ByteArrayOutputStream receivedBytes = new ByteArrayOutputStream(1024);
		host.httpManager.downloadTo(surl.toString(), receivedBytes, null);
		byte rawData[] = receivedBytes.toByteArray();
		receivedBytes.close();
		ch.thumbnail = BitmapUtil.decodeBytes(rawData);
	}

	/**
	 * A cancellation is rethrown unchanged; any other failure first empties the current page's
	 * items so no stale entries stay on screen.
	 */
	void loadChannel(Channel ch, Task callback) throws Exception {
		try {
			openChannel(ch, callback);
			host.getCurrentPage(false, baseView).attach(this);
		} catch (CancelIOException cie) {
			throw cie;
		} catch (Exception e) {
			PageStack items = host.getCurrentPage(false, baseView);
			if (items != null) {
				items.clearItems();
			}
			throw e;
		}
	}

	/**
	 * Parses with the host's handler, created on first use, copies the parsed channel meta onto
	 * the page manager's current channel, then loads the entries as the channel's sorted items. On
	 * a parse failure the channel is cleared and the IOException carries the message that the page
	 * manager's handler extracts from the raw reply.
	 */
	void parsePois(Channel channel, String rawData) throws Exception {
		if (rawData == null)
			throw new Exception("解析出错，企图解析一个空的数据！");
		Vector newPois = new Vector();
		PageXmlHandler handler = BaseView.pageManager.xmlHandler;
		try {
			if (host.xmlHandler == null)
				host.xmlHandler = new PageXmlHandler(host);
			host.xmlHandler.setupEntries(5, newPois, channel);
			Xml.parse((new String(rawData.getBytes("UTF-8"))), host.xmlHandler);
			BaseView.pageManager.channelState.currentChannel.meta = host.xmlHandler.getChannel().meta;
			newPois = host.xmlHandler.getEntries();
		} catch (Exception e) {
			channel.clearItems();
			AppUtils.logError("PoiRepository-parsePOIs-ex:", e);
			throw new IOException(handler.extractErrorMessage(rawData));
		}
		channel.loadSortedItems(newPois);
	}

	protected void downloadPois(Channel channel, String query, Task callback) throws Exception {
		StringBuffer body = new StringBuffer();
		StringBuffer url = new StringBuffer();
		if (host.keepAlive) {
			String info = channel.getParam();
			if (!info.startsWith("http://")) {
				url.append(AppConfig.baseUrl);
			}
			int index = info.indexOf("?");
			if (index != -1) {
				String u = info.substring(0, index);
				url.append(u);
				String param = info.substring(index + 1);
				body.append(param);
			} else {
				url.append(info);
			}
		} else {
			int index = channel.getTag().indexOf("?");
			if (index != -1) {
				String u = channel.getTag().substring(0, index);
				url.append(u);
				String param = channel.getTag().substring(index + 1);
				body.append(param);
			} else {
				url.append(channel.getTag());
			}
			if(channel.getChannelId().equalsIgnoreCase("mblogin")){
			 // The activation id and mobile number are added only when both are non-empty.
			 if(host.sessionManager.activeId.length()>0&&host.sessionManager.mobileNo.length()>0){
				    body.append("&is_active=" + host.sessionManager.activeId);
				    body.append("&mobileNo=" + host.sessionManager.mobileNo);
				   }
			 }
			}
		
		body.append("&sw=").append(Integer.toString(AppUtils.screenWidth));
		body.append("&sh=").append(Integer.toString(AppUtils.screenHeight));
		body.append("&logo=0");
		if (query != null && !query.equals("")) {
			body.append("&querystr=").append(AppUtils.urlEncode(query));
		}
		// Saved before the page number is appended, so paging can add its own "&p=N".
		this.baseUrl = url.toString() + "?" + body.toString();
		body.append("&p=").append(channel.counter.count);
		AppUtils.logDebug("PoiRepository===422==++body length：" + body.length());
		try {
			// On the first page, images built for a different channel are dropped.
			if (channel.counter.count == 1) {
				clearCache(channel);
			}
			String bb=body.toString();
			// the request body is sent encrypted
			String encryptBd=AESCipher.encrypt(bb,AESCipher.sessionKey,AESCipher.sessionIv);
			AppUtils.logDebug("PoiRepository===419==++url："+url.toString());
			AppUtils.logDebug("PoiRepository===432==++加密body length："+(encryptBd != null ? encryptBd.length() : 0));
			String response = (String) host.httpManager.sendRequest(url.toString(), encryptBd,
					callback, null, null);
			// Secure channels whose reply is not XML (it does not start with "<") are first passed
			// through host.transformString.
			if (channel.secure && !response.startsWith("<")) {
				response = host.transformString(response);
			}
			// For ebank_mblogin the reply is rendered straight into the main view; parsing,
			// caching and history are all skipped.
			if(BaseView.pageManager.allChannels.getCurrentId().equalsIgnoreCase("ebank_mblogin")){
				host.parseXmlView(AppConfig.mainView, response);
			}else{
			parsePois(channel, response);
			this.lastResponse = response;
			this.lastKey = null;
			buildCache();
			// Only non-keepAlive channels are recorded in history, under the trimmed name, with
			// the value url + "&" + channel id.
			if (!host.keepAlive) {
				host.appState.putValue(host.appState.channelHistory, channel.getName().trim(), channel.getUrl()
						.concat("&").concat(channel.getChannelId()));
			}
			}
		} catch (UTFDataFormatException uee) {
			AppUtils.logError("PoiRepository-downloadChannelPOIs-ex:", uee);
			throw new IOException("下载数据时网络被中断.");
		} catch (Exception e) {
			AppUtils.logError("PoiRepository-downloadChannelPOIs-ex:", e);
			throw e;
		}
	}

	/**
	 * Nothing loads for a null channel, or for a channel whose isAllowed is false unless mute is
	 * set; otherwise the progress title is set and the channel is loaded.
	 */
	void loadIfNeeded(TaskQueue taskQueue, boolean mute, Task callback,
			Channel channel) throws Exception {
		if (channel == null || !mute && !channel.isAllowed()) {
			return;
		}
		taskQueue.setTitle(BoxBitmaps.getProgressMessage(1));
		loadChannel(channel, callback);
	}

	/**
	 * Null is ignored; an eleventh element pushes out the bottom one, so a push never leaves more
	 * than ten.
	 */
	void pushPoi(Object obj) {
		if (this.poiStack == null) {
			this.poiStack = new Vector();
		}
		if (obj != null) {
			this.poiStack.addElement(obj);
			if (this.poiStack.size() > 10) {
				this.poiStack.removeElementAt(0);
			}
		}
	}

	/**
	 * Rebuilds the stack from the given positions in the given order, so {"0","2"} on [a,b,c]
	 * leaves [a,c]. Stacks shorter than two are untouched; a non-numeric or out-of-range index
	 * throws.
	 */
	void keepStackIndices(String indices[]) {
		if (this.poiStack != null && this.poiStack.size() >= 2) {
			Vector v = new Vector();
			for (int i = 0; i < indices.length; ++i) {
				v.add(this.poiStack.elementAt(Integer.parseInt(indices[i])));
			}
			this.poiStack.removeAllElements();
			this.poiStack = v;
		}
	}

	PoiInfo getPoi(int i) {
		return i < 0 || i >= currentChannel.getItemCount() ? null
				: (PoiInfo) currentChannel.sortedItems.elementAt(i);
	}

	/**
	 * Keeps only the bottom and the top, so [a,b,c,d] becomes [a,d]; keepEndpoints does the same.
	 */
	void trimToEnds() {
		if (poiStack != null) {
			int i = poiStack.size();
			if (i < 2) {
				return;
			}
			Vector v = new Vector();
			v.add(this.poiStack.elementAt(0));
			v.add(this.poiStack.elementAt(i - 1));
			this.poiStack.removeAllElements();
			this.poiStack = v;
		}
	}

	/**
	 * Empties the shared cache unless channel is the one whose images were last built; a null
	 * channel always empties it. Each entry's fields are nulled first, so anything still holding
	 * an entry loses its bitmap too.
	 */
	void clearCache(Channel channel) {
		if (cache == null) {
			return;
		}
		if (channel == null || !channel.getChannelId().equals(this.lastChannelKey)) {
			for (int i = 0; i < cache.size(); ++i) {
				CachedImage ie = (CachedImage) cache.elementAt(i);
				ie.channelKey = null;
				ie.bitmap = null;
				ie.poiId = null;
			}
			cache.removeAllElements();
		}
	}

	/**
	 * The channel must be current before downloadPois, because buildCache reads currentChannel for
	 * lastChannelKey.
	 */
	void openChannel(Channel channel, Task callback) throws Exception {
		this.lastResponse = null;
		this.currentChannel = channel;
		flushPending();
		loadChannelInfo(currentChannel);
		downloadPois(currentChannel, currentChannel.queryString, callback);
	}

	void dropLast() {
		if (poiStack != null && poiStack.size() > 1) {
			poiStack.remove(poiStack.size() - 1);
		}
	}

	/**
	 * Removes up to count elements from just below the top while more than one remains, so count 2
	 * on [a,b,c,d] gives [a,d] and count 3 gives [d]. Then, for count 2 or 3, step="2" or step="3"
	 * is erased from the top PoiInfo's description. Stacks of two or fewer are left unchanged.
	 */
	public void stripSteps(int count) {
		if (poiStack == null || poiStack.size() <= 2) {
			return;
		}
		for (int i = 0; i < count && poiStack.size() > 1; i++) {
			poiStack.removeElementAt(poiStack.size() - 2);
		}
		Object bp = poiStack.get(poiStack.size() - 1);
		if (bp instanceof PoiInfo) {
			PoiInfo po = (PoiInfo) bp;
			if (count == 2) {
				po.description = po.description.replace("step=\"2\"", "");
			} else if (count == 3) {
				po.description = po.description.replace("step=\"3\"", "");
			}
		}
	}

	void clearStack() {
		if (poiStack != null) {
			this.poiStack.removeAllElements();
		}
	}

	Object popPoi() {
		Object obj = null;
		if (this.poiStack != null && this.poiStack.size() > 0) {
			int i = this.poiStack.size() - 1;
			obj = this.poiStack.elementAt(i);
			this.poiStack.removeElementAt(i);
			this.poiStack.trimToSize();
			AppUtils.logDebug("++++++++++++++++++++++++++++++++++++++PoiRepository 204 popActionPoi"
					+ obj.toString());
		}
		return obj;
	}

	Object peekPoi() {
		Object obj = null;
		if (this.poiStack != null && this.poiStack.size() > 0) {
			int i = this.poiStack.size() - 1;
			obj = this.poiStack.elementAt(i);
		}
		return obj;
	}

	int stackSize() {
		return poiStack != null ? poiStack.size() : 0;
	}

	/**
	 * True as soon as any item of the current channel has loaded set.
	 */
	boolean hasCheckedPoi() {
		if (currentChannel == null || currentChannel.sortedItems == null)
			return false;
		Vector pois = currentChannel.sortedItems;
		int i = pois.size();
		for (int j = 0; j < i; ++j) {
			PoiInfo info = (PoiInfo) pois.elementAt(j);
			if (info.loaded) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The pending item is dropped even when there is no pendingChannel to receive it.
	 */
	void flushPending() {
		if (this.pending != null) {
			if (this.pendingChannel != null)
				this.pendingChannel.addSortedItem(pending);
			pending = null;
		}
	}

	PoiInfo getPending() {
		return pending != null ? pending : null;
	}

	int poiCount() {
		return currentChannel.getItemCount();
	}

	int depth() {
		return poiStack != null ? poiStack.size() : 0;
	}

	/**
	 * Archives the element second from the top, then replaces the stack's contents with the whole
	 * archive in archive order. When an archive exists, the stack must also exist and hold at
	 * least two elements.
	 */
	public void restoreStack() {
		if (Constant.archivedPois != null) {
			Constant.archivedPois.add(poiStack.get(poiStack.size() - 2));

			poiStack.removeAllElements();
			for (int i = 0; i < Constant.archivedPois.size(); i++) {
				poiStack.add(Constant.archivedPois.get(i));
			}
		}
	}

	/**
	 * A form reply carried a new phone identity (the device was signed up again): the session is
	 * started over, and its identity reply brings the new user data and channels.
	 */
	void renewPhoneIdentity() {
		clearStack();
		host.logout(baseView != null ? baseView : AppConfig.mainView);
	}

	public void clearArchive() {
		Constant.archivedPois.removeAllElements();
	}

	/**
	 * Keeps only the non-PoiInfo elements, in their original order.
	 */
	public void removePois() {
		if (poiStack != null) {
			int size = poiStack.size();
			Vector nv = new Vector();
			for (int i = 0; i < size; i++) {
				if (!(poiStack.get(i) instanceof PoiInfo)) {
					nv.add(poiStack.get(i));
				}
			}
			poiStack.removeAllElements();
			poiStack = nv;
		}
	}

	public void keepEndpoints() {
		if (poiStack != null) {
			int i = poiStack.size();
			if (i < 2) {
				return;
			}
			Vector v = new Vector();
			v.add(this.poiStack.elementAt(0));
			v.add(this.poiStack.elementAt(i - 1));
			this.poiStack.removeAllElements();
			this.poiStack = v;
		}
	}

	/**
	 * Above two elements, archives the top and keeps the first two, so [a,b,c,d] archives d and
	 * becomes [a,b]. With two or fewer, all of them are archived and the stack is left as it is.
	 */
	public void archiveOverflow() {
		if (poiStack != null) {
			int size = poiStack.size();
			if (size > 2) {
				Constant.archivedPois.add(poiStack.get(size - 1));
				Constant.archivedPois.size();
				Vector v = new Vector();
				v.add(this.poiStack.elementAt(0));
				v.add(this.poiStack.elementAt(1));
				this.poiStack.removeAllElements();
				this.poiStack = v;
			} else {
				for (int i = 0; i < size; i++) {
					Constant.archivedPois.add(poiStack.get(i));
				}
			}
		}
	}

	/**
	 * Same as archiveOverflow but keeps three: [a,b,c,d,e] archives e and becomes [a,b,c], while a
	 * stack of three or fewer is archived whole and left unchanged.
	 */
	public void archiveKeepThree() {
		if (poiStack != null) {
			int size = poiStack.size();
			if (size > 3) {
				Constant.archivedPois.add(poiStack.get(size - 1));
				Vector v = new Vector();
				v.add(this.poiStack.elementAt(0));
				v.add(this.poiStack.elementAt(1));
				v.add(this.poiStack.elementAt(2));
				this.poiStack.removeAllElements();
				this.poiStack = v;
			} else {
				for (int i = 0; i < size; i++) {
					Constant.archivedPois.add(poiStack.get(i));
				}
			}
		}
	}

	/**
	 * Acts only at sizes four and six, archiving the top and dropping it, so [a,b,c,d] becomes
	 * [a,b,c]; any other size is left alone.
	 */
	public void archiveTrim() {
		if (poiStack != null) {
			int size = poiStack.size();
			if (size == 4) {
				Constant.archivedPois.add(poiStack.get(size - 1));
				Vector v = new Vector();
				v.add(this.poiStack.elementAt(0));
				v.add(this.poiStack.elementAt(1));
				v.add(this.poiStack.elementAt(2));
				this.poiStack.removeAllElements();
				this.poiStack = v;
			} else if (size == 6) {
				Constant.archivedPois.add(poiStack.get(size - 1));
				Vector v = new Vector();
				v.add(this.poiStack.elementAt(0));
				v.add(this.poiStack.elementAt(1));
				v.add(this.poiStack.elementAt(2));
				v.add(this.poiStack.elementAt(3));
				v.add(this.poiStack.elementAt(4));
				this.poiStack.removeAllElements();
				this.poiStack = v;
			}
		}
	}

	/**
	 * Shared by all instances; addCachedImage sets it false and a completed buildCache sets it
	 * true.
	 */
	static boolean cacheValid = false;

	static Vector cache = null;
}
