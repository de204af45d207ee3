/*
 * Handles taps on one page's grid, chosen by the page index it is built with. An empty slot opens
 * ShortCutsActivity to pick a shortcut. A labelled channel posts its tag as a form request, and an
 * unlabelled one opens its channel directly.
 */
package com.torrivex.android.ljbank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torrivex.android.bank.view.ShortCutsActivity;

class GridItemClickListener implements AdapterView.OnItemClickListener
{
  final BOCMainView mainView;
  final int index;

  GridItemClickListener(BOCMainView mainView, int page)
  {
    this.mainView = mainView;
    this.index = page;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Channel channel = this.mainView.pageChannelGroups.get(this.index).get(position);
    if (channel == null)
    {
      // empty slot: let the user pick a shortcut for this position
      this.mainView.copyChannelsToCache();
      // Records the page and slot of the empty tile on mainView before starting the picker.
      this.mainView.marginSize = this.index;
      this.mainView.paddingSize = position;
      Intent intent = new Intent(this.mainView, ShortCutsActivity.class);
      intent.putExtra("data", AppUtils.copyChannelsToLocal(BaseView.pageManager.allChannels.getChannels()));
      this.mainView.startActivityForResult(intent, Integer.parseInt("120"));
    }
    else if (channel.getLabel() != null)
    {
      channel = this.mainView.pageChannelGroups.get(this.index).get(position);
      // The channel is added to favorites and made the current channel before the request is sent.
      BaseView.pageManager.favoriteChannels.addChannel(channel);
      BaseView.pageManager.favoriteChannels.setCurrentPosition(0);
      BaseView.pageManager.channelState.currentChannel = channel;
      String tag = channel.getTag();
      // The tag is split at the first "?": "pay.do?a=1" posts form "a=1" to "pay.do". Without "?"
      // the whole tag is the target and the form is empty.
      int queryStart = tag.indexOf("?");
      String form = "";
      if (queryStart != -1) {
        form = tag.substring(queryStart + 1);
      }
      new ButtonHandler(BaseView.pageManager, this.mainView).postFormAsync(form, queryStart == -1 ? tag : tag.substring(0, queryStart), this.mainView);
    }
    else
    {
      // A channel with a null label opens the channel named by the view's imageAction after
      // clearing the page stack. This branch needs view to be an LPImageItem.
      AppConfig.mode = position;
      BaseView.pageManager.clearStack();
      if (BaseView.pageManager.channelState != null)
        BaseView.pageManager.channelState.clearStack();

      BaseView.pageManager.pushDisplayable2(16, null, BitmapLoader.DEFAULT_TAG);
      String action = ((LPImageItem)view).imageAction;
      BaseView.pageManager.allChannels.setCurrentId(action);
      LPLoginView.needsRefresh = false;
      this.mainView.openChannel(action, null);
    }
  }
}
