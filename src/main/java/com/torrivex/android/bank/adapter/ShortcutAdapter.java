/*
 * Supplies rows for a Vector of shortcut Channel objects, using the same row layout as
 * ChannelAdapter and sizing each row from the submenu1 drawable's aspect ratio. Recycled rows are
 * reached through a ShortcutViewHolder kept in the view tag. Each bind sets the title and a cached
 * icon, falling back to the "custom" bitmap. The checkbox is always hidden, and the arrow's
 * visibility is left as the layout sets it.
 */
package com.torrivex.android.bank.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivex.android.ljbank.AppUtils;
import com.torrivex.android.ljbank.BaseView;
import com.torrivex.android.ljbank.Channel;
import com.torrivex.android.ljbank.R;

import java.util.Vector;

public class ShortcutAdapter extends BaseAdapter {
	private Vector channels;
	private Context context;
	private ShortcutViewHolder holder;
	private Bitmap iconBitmap;
	private Bitmap defaultIcon;
	private Channel currentChannel;
	private BitmapFactory.Options options;

	public ShortcutAdapter(Context context, Vector shortcuts) {
		super();
		this.context = context;
		this.channels = shortcuts;
		this.defaultIcon = BaseView.pageManager.imageCache.loadBitmap("custom");
		options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(
				context.getResources(), R.drawable.submenu1,
				options);

	}

	/**
	 * Returns the backing Vector itself, not a copy, so changes to it alter what getCount and
	 * getView see.
	 */
	public Vector getChannels() {
		return channels;
	}

	@Override
	public int getCount() {
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = View.inflate(context, R.layout.shortcuts_item_layout, null);
			holder = new ShortcutViewHolder(this);
			holder.arrow = (ImageView) view.findViewById(R.id.arrow_iv);
			holder.icon = (ImageView) view.findViewById(R.id.icon_iv);
			holder.title = (TextView) view.findViewById(R.id.title_tv);
			holder.checkBox = (CheckBox) view.findViewById(R.id.selected_cb);
			// Full screen width; the height is outHeight*screenWidth/outWidth minus 5dp, so a
			// 600x80 drawable on a 720-pixel screen gives 96 pixels before the subtraction.
			view.setLayoutParams(new AbsListView.LayoutParams(AppUtils.screenWidth, options.outHeight * AppUtils.screenWidth/ options.outWidth -AppUtils.dipToPx(5)));
			view.setTag(holder);
		} else {
			holder = (ShortcutViewHolder) view.getTag();
		}
				
		// Extra padding applies only when the screen width is exactly 800 pixels; other widths
		// keep the layout's padding.
		if(AppUtils.screenWidth == 800){
			holder.icon.setPadding(20, 0, 0, 0);
			holder.arrow.setPadding(0, 0, 25, 0);
		}
		
		holder.icon.setImageResource(R.drawable.menuitem1);
		currentChannel = (Channel) channels.elementAt(position);
		holder.title.setText(currentChannel.getName());
		iconBitmap = BaseView.pageManager.imageCache.loadBitmap(currentChannel.shortcut + "_s");
		holder.icon.setImageBitmap(iconBitmap != null ? iconBitmap
				: defaultIcon);
		holder.checkBox.setVisibility(View.INVISIBLE);
		return view;
	}

}
