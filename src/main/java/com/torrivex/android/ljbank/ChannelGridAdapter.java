/*
 * Supplies one grid page of channel shortcuts as LPImageItem views, reading the Vector it is given
 * by reference. Filled slots show the channel icon, name and badges, and null slots show an "add"
 * tile. swap reorders two slots in place and then saves every page's channels through mainView.
 */
package com.torrivex.android.ljbank;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.Iterator;
import java.util.Vector;

public class ChannelGridAdapter extends BaseAdapter
{
  Paint paint = new Paint();
  Vector channels;
  final BOCMainView mainView;

  public ChannelGridAdapter(BOCMainView mainView, Vector channels)
  {
    this.mainView = mainView;
    this.channels = channels;
  }

  /**
   * Item width is the larger of two values: the width of R.string.measureText at the scaled text
   * size, or the scaled 80-unit cell. Height is that cell plus a scaled 15 for the caption.
   */
  private void setupItem(LPImageItem item, String action, String description)
  {
    item.setScaleType(ImageView.ScaleType.FIT_CENTER);
    item.setLayoutParams(new AbsListView.LayoutParams(AppUtils.scaleWidth(60), AppUtils.scaleHeight(60)));
    item.imageAction = action;
    item.setDescriptionText(description);
    this.paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
    int width = (int)this.paint.measureText(this.mainView.getString(R.string.measureText));
    int cellSize = AppUtils.scaleWidth(80);
    if (cellSize > width)
      width = cellSize;
    item.layoutWidth = width;
    int textHeight = AppUtils.scaleWidth(15);
    item.layoutHeight = (textHeight + cellSize);
  }

  public Vector getChannels()
  {
    return this.channels;
  }

  /**
   * Does nothing if slot second is null. The add-then-remove at index + 1 keeps the size, and
   * the whole list is saved after the swap.
   */
  public void swap(int first, int second)
  {
    Object secondItem = getItem(second);
    if (secondItem != null)
    {
      Object firstItem = getItem(first);
      this.channels.add(first, secondItem);
      this.channels.remove(first + 1);
      this.channels.add(second, firstItem);
      this.channels.remove(second + 1);
      // Rebuilds the shared flat list from all pages so that the save includes this swap.
      BOCMainView.channelList = this.mainView.getAllChannels();
      this.mainView.saveChannels(BOCMainView.channelList);
    }
  }

  public final int getCount()
  {
    // A null list counts as empty, but getItem still expects a list.
    return this.channels != null ? this.channels.size() : 0;
  }

  public final Object getItem(int position)
  {
    return this.channels.elementAt(position);
  }

  public final long getItemId(int position)
  {
    // Ids are positions, so a swap changes the ids of both slots.
    return position;
  }

  /**
   * A new item is built on every call, and convertView is not reused.
   */
  public View getView(int position, View convertView, ViewGroup parent)
  {
    LPImageItem item;
    AppUtils.logDebug("bocmainview gridbiew position:" + position);
    Channel channel = (Channel)this.channels.elementAt(position);
    if ((channel != null) && (!"none".equals(channel)))
    {
      Bitmap bitmap = BaseView.pageManager.imageCache.loadBitmap(channel.shortcut);
      // Missing icons fall back to the shared background bitmap.
      if (bitmap == null)
        bitmap = BOCMainView.backgroundBitmap;
      item = new LPImageItem(this.mainView, bitmap);
      // Prefers the full channel record from allChannels so the item carries its complete data,
      // and uses the grid entry when there is no match.
      Channel fullChannel = BaseView.pageManager.allChannels.findChannel(channel.getChannelId());
      if (fullChannel == null)
        fullChannel = channel;
      item.setChannel(fullChannel);
      if (AppUtils.hasNewVersion(fullChannel))
        item.setHave_new_function_(true);
      else
        item.setHave_new_function_(false);
      
      // The section holds the bulletin count, less one per formValues key (a row opened) starting with "a". Section
      // "5" with 2 such keys shows "2". Empty, "0" or negative results show no badge. A
      // non-numeric section throws once any key is counted.
      if (("ebank_bulletins".equals(channel.getChannelId())) && (channel.getSection() != null))
      {
        // subtract the bulletins already read from the shown count
        int readCount = 0;
        Object badge;
        if (PageXmlHandler.formValues != null)
        {
          Iterator keys = PageXmlHandler.formValues.keySet().iterator();
          while (keys.hasNext())
          {
            String key = (String)keys.next();
            if ((key != null) && (key.startsWith("a")))
              readCount++;
          }
        }
        // With no read keys the section string is shown as it is, so it need not be numeric.
        if (readCount == 0)
          badge = channel.getSection();
        else
          badge =Integer.parseInt(channel.getSection()) - readCount+"";
        if ((badge != null) && (!"".equals(badge)) && (!"0".equals(badge)) && (!((String)badge).startsWith("-")))
          item.setNum((String)badge);
      }
      setupItem(item, channel.getChannelId(), BaseView.pageManager.imageCache.spaceSeparate(channel.getName()));
    }
    else
    {
      item = new LPImageItem(this.mainView, BaseView.pageManager.imageCache.loadBitmap("ebank_add"));
      setupItem(item, "none", "添加");
    }
    return item;
  }
}
