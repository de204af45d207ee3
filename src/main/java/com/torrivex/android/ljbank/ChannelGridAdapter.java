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

/**
 * Adapter over one page's channel Vector. A null entry is drawn as the "add" tile, whose
 * imageAction is "none".
 */
public class ChannelGridAdapter extends BaseAdapter
{
  Paint paint = new Paint();
  Vector channels;
  final BOCMainView mainView;

  public ChannelGridAdapter(BOCMainView paramBOCMainView, Vector paramVector)
  {
    this.mainView = paramBOCMainView;
    this.channels = paramVector;
  }

  private void setupItem(LPImageItem paramLPImageItem, String paramString1, String paramString2)
  {
    paramLPImageItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
    paramLPImageItem.setLayoutParams(new AbsListView.LayoutParams(AppUtils.scaleWidth(60), AppUtils.scaleHeight(60)));
    paramLPImageItem.imageAction = paramString1;
    paramLPImageItem.setDescriptionText(paramString2);
    // Text size is AppConfig.gridRows, scaled. The item is as wide as the measured sample text or
    // scaled 80, whichever is larger, and scaled 80 + 15 high.
    this.paint.setTextSize(AppUtils.scaleWidth(AppConfig.gridRows));
    int i = (int)this.paint.measureText(this.mainView.getString(R.string.measureText));
    int j = AppUtils.scaleWidth(80);
    if (j > i)
      i = j;
    paramLPImageItem.layoutWidth = i;
    int k = AppUtils.scaleWidth(15);
    paramLPImageItem.layoutHeight = (k + j);
  }

  public Vector getChannels()
  {
    return this.channels;
  }

  /**
   * Does nothing if slot paramInt2 is null. The add-then-remove at index + 1 keeps the size, and
   * the whole list is saved after the swap.
   */
  public void swap(int paramInt1, int paramInt2)
  {
    Object localObject1 = getItem(paramInt2);
    if (localObject1 != null)
    {
      Object localObject2 = getItem(paramInt1);
      this.channels.add(paramInt1, localObject1);
      this.channels.remove(paramInt1 + 1);
      this.channels.add(paramInt2, localObject2);
      this.channels.remove(paramInt2 + 1);
      BOCMainView.channelList = this.mainView.getAllChannels();
      this.mainView.saveChannels(BOCMainView.channelList);
    }
  }

  public final int getCount()
  {
    return this.channels != null ? this.channels.size() : 0;
  }

  public final Object getItem(int paramInt)
  {
    // elementAt throws for an index outside the Vector.
    return this.channels.elementAt(paramInt);
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    LPImageItem localLPImageItem;
    AppUtils.logDebug("bocmainview gridbiew position:" + paramInt);
    Channel localChannel1 = (Channel)this.channels.elementAt(paramInt);
    if ((localChannel1 != null) && (!"none".equals(localChannel1)))
    {
      // Uses BOCMainView.backgroundBitmap when there is no bitmap for the shortcut.
      Bitmap localBitmap = BaseView.pageManager.imageCache.loadBitmap(localChannel1.shortcut);
      if (localBitmap == null)
        localBitmap = BOCMainView.backgroundBitmap;
      localLPImageItem = new LPImageItem(this.mainView, localBitmap);
      // Prefers the channel with the same id in allChannels and falls back to the grid's own
      // entry.
      Channel localChannel2 = BaseView.pageManager.allChannels.findChannel(localChannel1.getChannelId());
      if (localChannel2 == null)
        localChannel2 = localChannel1;
      localLPImageItem.setChannel(localChannel2);
      if (AppUtils.hasNewVersion(localChannel2))
        localLPImageItem.setHave_new_function_(true);
      else
        localLPImageItem.setHave_new_function_(false);
      
      // The section holds the bulletin count, less one per formValues key (a row opened) starting with "a". Section
      // "5" with 2 such keys shows "2". Empty, "0" or negative results show no badge. A
      // non-numeric section throws once any key is counted.
      if (("ebank_bulletins".equals(localChannel1.getChannelId())) && (localChannel1.getSection() != null))
      {
        // subtract the bulletins already read from the shown count
        int i = 0;
        Object localObject;
        if (PageXmlHandler.formValues != null)
        {
          Iterator localIterator = PageXmlHandler.formValues.keySet().iterator();
          while (localIterator.hasNext())
          {
            String str = (String)localIterator.next();
            if ((str != null) && (str.startsWith("a")))
              i++;
          }
        }
        if (i == 0)
          localObject = localChannel1.getSection();
        else
          localObject =Integer.parseInt(localChannel1.getSection()) - i+"";
        if ((localObject != null) && (!"".equals(localObject)) && (!"0".equals(localObject)) && (!((String)localObject).startsWith("-")))
          localLPImageItem.setNum((String)localObject);
      }
      setupItem(localLPImageItem, localChannel1.getChannelId(), BaseView.pageManager.imageCache.spaceSeparate(localChannel1.getName()));
    }
    else
    {
      localLPImageItem = new LPImageItem(this.mainView, BaseView.pageManager.imageCache.loadBitmap("ebank_add"));
      setupItem(localLPImageItem, "none", "添加");
    }
    return localLPImageItem;
  }
}
