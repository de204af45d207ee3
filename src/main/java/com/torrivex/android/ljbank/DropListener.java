package com.torrivex.android.ljbank;

import com.torrivex.android.bank.color.DisplayConfig;
import com.torrivex.android.bank.view.DragGridView;
import com.torrivex.android.bank.view.OnItemMoveListener;

import java.util.Vector;

class DropListener
  implements OnItemMoveListener
{
  final BOCMainView mainView;

  DropListener(BOCMainView paramBOCMainView)
  {
    this.mainView = paramBOCMainView;
  }

  /**
   * paramInt1 is the slot on the source page currentPage - paramInt3, and paramInt2 the slot on the
   * target page currentPage. A target past the end or a null target only refreshes the source page.
   */
  public void onItemMove(int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramInt2 >= ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage)).size())
    {
      ChannelGridAdapter localChannelGridAdapter4 = (ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(DisplayConfig.currentPage - paramInt3)).getAdapter();
      localChannelGridAdapter4.notifyDataSetChanged();
    }
    else
    {
      Object localObject1 = ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage)).get(paramInt2);
      if (localObject1 == null)
      {
        ChannelGridAdapter localChannelGridAdapter3 = (ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(DisplayConfig.currentPage - paramInt3)).getAdapter();
        localChannelGridAdapter3.notifyDataSetChanged();
      }
      else
      {
        // Each swap inserts at the index and removes at index + 1, so both Vectors keep their
        // size. Both pages are then redrawn and the flat list saved.
        Object localObject2 = ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage - paramInt3)).get(paramInt1);
        ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage - paramInt3)).add(paramInt1, localObject1);
        ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage - paramInt3)).remove(paramInt1 + 1);
        ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage)).add(paramInt2, localObject2);
        ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage)).remove(paramInt2 + 1);
        ChannelGridAdapter localChannelGridAdapter1 = (ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(DisplayConfig.currentPage - paramInt3)).getAdapter();
        localChannelGridAdapter1.notifyDataSetChanged();
        ChannelGridAdapter localChannelGridAdapter2 = (ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(DisplayConfig.currentPage)).getAdapter();
        localChannelGridAdapter2.notifyDataSetChanged();
        BOCMainView.channelList = this.mainView.getAllChannels();
        this.mainView.saveChannels(BOCMainView.channelList);
      }
    }
  }
}
