/*
 * Completes a drag-and-drop between grid pages by exchanging the dragged channel with the one in
 * the target slot. It then refreshes both page adapters and saves the rebuilt flat channel list.
 * Page groups come from mainView, and DisplayConfig.currentPage names the target page.
 */
package com.torrivex.android.ljbank;

import com.torrivex.android.bank.color.DisplayConfig;
import com.torrivex.android.bank.view.DragGridView;
import com.torrivex.android.bank.view.OnItemMoveListener;

import java.util.Vector;

class DropListener
  implements OnItemMoveListener
{
  final BOCMainView mainView;

  DropListener(BOCMainView mainView)
  {
    this.mainView = mainView;
  }

  /**
   * fromSlot is the slot on the source page currentPage - pagesMoved, and toSlot the slot on the
   * target page currentPage. A target past the end or a null target only refreshes the source page.
   */
  public void onItemMove(int fromSlot, int toSlot, int pagesMoved)
  {
    if (toSlot >= this.mainView.pageChannelGroups.get(DisplayConfig.currentPage).size())
    {
      ((ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(DisplayConfig.currentPage - pagesMoved)).getAdapter()).notifyDataSetChanged();
    }
    else
    {
      Object target = this.mainView.pageChannelGroups.get(DisplayConfig.currentPage).get(toSlot);
      if (target == null)
      {
        ((ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(DisplayConfig.currentPage - pagesMoved)).getAdapter()).notifyDataSetChanged();
      }
      else
      {
        // The source is read before the next steps overwrite its slot.
        Object source = this.mainView.pageChannelGroups.get(DisplayConfig.currentPage - pagesMoved).get(fromSlot);
        ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage - pagesMoved)).add(fromSlot, target);
        this.mainView.pageChannelGroups.get(DisplayConfig.currentPage - pagesMoved).remove(fromSlot + 1);
        ((Vector)this.mainView.pageChannelGroups.get(DisplayConfig.currentPage)).add(toSlot, source);
        this.mainView.pageChannelGroups.get(DisplayConfig.currentPage).remove(toSlot + 1);
        ((ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(DisplayConfig.currentPage - pagesMoved)).getAdapter()).notifyDataSetChanged();
        ((ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(DisplayConfig.currentPage)).getAdapter()).notifyDataSetChanged();
        // The flat list is rebuilt from all pages before saving, so the new order persists.
        BOCMainView.channelList = this.mainView.getAllChannels();
        this.mainView.saveChannels(BOCMainView.channelList);
      }
    }
  }
}
