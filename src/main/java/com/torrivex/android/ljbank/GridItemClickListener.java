package com.torrivex.android.ljbank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torrivex.android.bank.view.ShortCutsActivity;

import java.util.Vector;

/**
 * Tap handler for one page of the channel grid; index picks the page's channel group in
 * pageChannelGroups.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener
{
  final BOCMainView mainView;
  final int index;

  GridItemClickListener(BOCMainView paramBOCMainView, int paramInt)
  {
    this.mainView = paramBOCMainView;
    this.index = paramInt;
  }

  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    Channel localChannel = (Channel)((Vector)this.mainView.pageChannelGroups.get(this.index)).get(paramInt);
    if (localChannel == null)
    {
      // empty slot: let the user pick a shortcut for this position
      this.mainView.copyChannelsToCache();
      // Page and slot of the empty cell are kept on mainView before ShortCutsActivity is started
      // with request code 120.
      this.mainView.marginSize = this.index;
      this.mainView.paddingSize = paramInt;
      Intent localIntent = new Intent(this.mainView, ShortCutsActivity.class);
      localIntent.putExtra("data", AppUtils.copyChannelsToLocal(BaseView.pageManager.allChannels.getChannels()));
      this.mainView.startActivityForResult(localIntent, Integer.parseInt("120"));
    }
    else if (localChannel.getLabel() != null)
    {
      localChannel = (Channel)((Vector)this.mainView.pageChannelGroups.get(this.index)).get(paramInt);
      BaseView.pageManager.favoriteChannels.addChannel(localChannel);
      BaseView.pageManager.favoriteChannels.setCurrentPosition(0);
      BaseView.pageManager.channelState.currentChannel = localChannel;
      String str1 = localChannel.getTag();
      // The tag is split at the first '?': "a/b?x=1" posts "x=1" to "a/b". Without '?', the whole
      // tag is the target and the form string is empty.
      int i = str1.indexOf("?");
      String str2 = "";
      if (i != -1) {
        str2 = str1.substring(i + 1);
      }
      new ButtonHandler(BaseView.pageManager, this.mainView).postFormAsync(str2, i == -1 ? str1 : str1.substring(0, i), this.mainView);
    }
    else
    {
      // A channel with a null label opens the channel named by the view's imageAction after
      // clearing the page stack. This branch needs paramView to be an LPImageItem.
      AppConfig.mode = paramInt;
      BaseView.pageManager.clearStack();
      if (BaseView.pageManager.channelState != null)
        BaseView.pageManager.channelState.clearStack();

      BaseView.pageManager.pushDisplayable2(16, null, BitmapLoader.DEFAULT_TAG);
      LPImageItem localLPImageItem = (LPImageItem)paramView;
      String str3 = localLPImageItem.imageAction;
      BaseView.pageManager.allChannels.setCurrentId(str3);
      LPLoginView.needsRefresh = false;
      this.mainView.openChannel(str3, null);
    }
  }
}
