/*
 * Handles taps in the shortcut list. A channel with subchannel JSON commits the current level,
 * raises the depth and opens a new ShortCutsActivity listing the parent channel followed by its
 * parsed children. A leaf channel instead toggles its row checkbox and its selected flag.
 */
package com.torrivex.android.bank.view;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.torrivex.android.ljbank.BOCMainView;
import com.torrivex.android.ljbank.Channel;
import com.torrivex.android.ljbank.ChannelLocal;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//子项点击事件处理

class ShortcutItemClickListener implements AdapterView.OnItemClickListener {

	final ShortCutsActivity activity;

	ShortcutItemClickListener(ShortCutsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position indexes channels directly, so list rows and the vector must stay in
		// the same order.
		final Channel channel = (Channel) activity.channels.elementAt(position);

		// 如果子频道不是空,查询该频道下的快捷服务
		if (channel.getSubchannel() != null && !"".equals(channel.getSubchannel())) {
			// Choices at this level are committed before descending, so they are not lost while
			// the child is open.
			activity.saveSelection();
			BOCMainView.selectedIndex = BOCMainView.selectedIndex + 1;
			Intent intent = new Intent(activity, ShortCutsActivity.class);
			Vector v = new Vector();
			// The parent itself is the first entry of the child list, ahead of its children.
			v.add(activity.toLocalChannel(channel));
			String subchannelJson = channel.getSubchannel();
			try {
				JSONObject chanObj = new JSONObject(subchannelJson);
				JSONArray chan = chanObj.getJSONArray("root");
				if (chan != null) {
					int count = chan.length();
					if (count != 0) {
						for (int j = 0; j < count; j++) {
							JSONObject obj = chan.getJSONObject(j);
							ChannelLocal channel2 = new ChannelLocal();
							channel2.setId(obj.getString("id"));
							channel2.shortcut = obj.getString("shortcut");
							channel2.setTitle(obj.getString("title"));
							channel2.setIcon(obj.getString("url"));
							channel2.setExtra(obj.getString("section"));
							channel2.setDescription(obj.isNull("subchannel") ? null : obj.getString("subchannel"));
							// A missing or null "secure" counts as "0" and gives false; any other
							// string, for example "1", gives true.
							channel2.selected = !"0".equals((obj.isNull("secure") ? "0":obj.getString("secure"))) ;
							v.add(channel2);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			intent.putExtra("data", v);
			activity.startActivityForResult(intent, 120);
		} else {
			// item被选定时,右边的复选框会选中
			final ViewGroup vg = (ViewGroup) view;
			// The row's checkbox is expected to be its last child. It and the channel flag are
			// each negated, so they stay in step only if they matched beforehand.
			final CheckBox checkBox = (CheckBox) vg.getChildAt(vg
					.getChildCount() - 1);
			checkBox.setChecked(!checkBox.isChecked());
			channel.setSelected(!channel.isSelected());// 选中效果
		}
	}
}
