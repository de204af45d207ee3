/*
 * Shows one level of a shortcut-channel tree as a checkable list and merges the user's choices
 * into the shared AppUtils.channelList. Channels come from the "data" intent extra; tapping a
 * channel that has subchannel JSON opens another instance of this activity one level deeper, with
 * BOCMainView.selectedIndex holding the current depth. Confirming sets result 120, and each parent
 * that receives 120 from its child also finishes with 120, so the whole stack closes. Going back
 * commits this level's choices when below the top, but at the top it clears and nulls the shared
 * list.
 */
package com.torrivex.android.bank.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torrivex.android.bank.adapter.ChannelAdapter;
import com.torrivex.android.bank.color.DrawableResolver;
import com.torrivex.android.ljbank.AppUtils;
import com.torrivex.android.ljbank.BOCMainView;
import com.torrivex.android.ljbank.Channel;
import com.torrivex.android.ljbank.ChannelLocal;
import com.torrivex.android.ljbank.R;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * 快捷方式选择界面
 */

public class ShortCutsActivity extends Activity implements View.OnClickListener{

	private Button backButton;
	private Button rightButton;
	private ListView listView;
	/**
	 * Package-visible so the item click listener can index it by list position; its order must
	 * match the adapter's rows.
	 */
	Vector channels;
	private TextView titleView;
	/**
	 * Opaque ARGB black and white used for the title-bar texts.
	 */
	private final int blackColor = 0xff000000;
	private final int whiteColor = 0xffffffff;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shortcuts_activity_layout);
		// The "data" extra must be a serializable Collection; it is copied into a Vector before
		// being converted to channels.
		Vector v = new Vector();
		v.addAll((Collection) getIntent()
				.getSerializableExtra("data"));
		
		channels = AppUtils.copyChannelsFromLocal(v);
		initViews();
		setupList();
		bindListeners();
	}

	/**
	 * 转化为ChannelLocal类型
	 */
	final ChannelLocal toLocalChannel(Channel channel) {
		ChannelLocal channelLocal = new ChannelLocal();
		channelLocal.setTitle(channel.getName());
		channelLocal.setIcon(channel.getTag());
		channelLocal.setId(channel.getChannelId());
		channelLocal.shortcut = channel.shortcut;
		channelLocal.setOrder(channel.getNumber() + "");
		channelLocal.setType(channel.getSummary());
		channelLocal.setDefaultFlag(channel.getDetail());
		channelLocal.setCategory(channel.getParam());
		channelLocal.setLevel(channel.getFlags());
		channelLocal.setFixed(channel.getParentId());
		channelLocal.setImage(channel.getSortType());
		channelLocal.badge = channel.title;
		channelLocal.tag = channel.description;
		channelLocal.setSignRequired(channel.getSubtitle());
		channelLocal.setExtra(channel.getLabel());
		channelLocal.selected = channel.secure;
		return channelLocal;
	}

	private void initViews (){
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.shortcut_layout);
		layout.setBackgroundResource(
				DrawableResolver.getInstance().resolveDrawable(
						"t_bar", this));
		
		backButton = (Button) findViewById(R.id.back_btn);
		rightButton=(Button) findViewById(R.id.right_btn);
		titleView = (TextView) findViewById(R.id.title_tv);
		// The electronic-bank type gets white title-bar text and button labels; any other type
		// gets black.
		if(AppUtils.bankType=="ELECTRONIC_BANK"){
			backButton.setTextColor(whiteColor);
			rightButton.setTextColor(whiteColor);
			titleView.setTextColor(whiteColor);
		}else{
			backButton.setTextColor(blackColor);
			rightButton.setTextColor(blackColor);
			titleView.setTextColor(blackColor);
		}
		backButton.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(getResources().getString(R.string.back_normal),	this));
		rightButton.setBackgroundResource(DrawableResolver.getInstance().resolveDrawable(getResources().getString(R.string.home_normal),	this));
		
		listView = (ListView) findViewById(R.id.listView);
		listView.setDividerHeight(1);
	}
 
	/**
	 * 设置列表Adapter，并预选已添加的快捷方式
	 */
	private void setupList() {
		if (channels != null && !channels.isEmpty()) {
			if (AppUtils.channelList != null) {
				Iterator iterator = channels.iterator();
				Channel channel = null;
				while (iterator.hasNext()) {
					channel = (Channel) iterator.next();
					
					//如果子频道为空，且返回上级频道列表中有，则直接选中
					if ((channel.getSubchannel() == null || "".equals(channel.getSubchannel())) 
							&& AppUtils.channelList.contains(channel)) {
						channel.setSelected(true);
					}
				}
			}
			ChannelAdapter adapter = new ChannelAdapter(this, channels);
			listView.setAdapter(adapter);
		}
	}

	private void bindListeners() {
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		listView.setOnItemClickListener(new ShortcutItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Below the top level, going back decrements the depth and commits this level's choices. At
	 * the top, the shared list is cleared and set to null, dropping every pending choice.
	 */
	private void handleBack() {
		if (BOCMainView.selectedIndex > 0) {
			BOCMainView.selectedIndex--;
			saveSelection();
		} else if (AppUtils.channelList != null) {
			AppUtils.channelList.clear();
			BOCMainView.selectedIndex = 0;
			AppUtils.channelList = null;
		}
	}
 
	/**
	 * 添加选中的、移除取消选中的快捷方式
	 */
	final void saveSelection() {
		if (channels != null && !channels.isEmpty()) {
			Channel channel = null;
			int i = 0;
			int size = channels.size();
			while (i < size) {
				channel = (Channel) channels.elementAt(i);
				if (channel.isSelected()) {
					if (!AppUtils.channelList.contains(channel)) {
						AppUtils.channelList.add(channel);
					}
				} else {
					if (AppUtils.channelList.contains(channel) && (channel.getSubchannel() == null || "".equals(channel.getSubchannel()))) {
						AppUtils.channelList.remove(channel);	
					}
				}
				i++;
			} 
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A child level that confirmed returns 120, and this level answers the same way, so one
		// confirmation unwinds every open level.
		if(requestCode==120 && resultCode == 120){
			setResult(120);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			handleBack();
			finish();
		}else if(v.getId()==R.id.right_btn){
			confirmAndFinish();
		}
	}
	
	/**
	 * Resets the depth to zero before committing, so the parents that finish through
	 * onActivityResult do not decrement it again.
	 */
	private void confirmAndFinish (){
		BOCMainView.selectedIndex=0;
		saveSelection();
		setResult(120);
		finish();
	}
}
