package com.torrivex.android.ljbank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.torrivex.android.bank.color.DisplayConfig;
import com.torrivex.android.bank.view.DragGridView;
import com.torrivex.android.bank.view.OnSizeChangeListener;

import java.util.Vector;

/**
 * Reacts to drag events from the grid, keyed by the event code. Codes 1 to 4 drive the
 * delete icon: 2 sets DisplayConfig.overDeleteIcon and 3 clears it. Code 0 is a page change and code 5
 * removes a channel.
 */
class DragActionListener
  implements OnSizeChangeListener
{
  final BOCMainView mainView;

  DragActionListener(BOCMainView mainView)
  {
    this.mainView = mainView;
  }

  public void onSizeChanged(int event, int page)
  {
    switch (event)
    {
    case 1:
      this.mainView.deleteIcon.setBackgroundResource(R.drawable.del_check);
      this.mainView.deleteIcon.setVisibility(View.VISIBLE);
      this.mainView.deleteIcon.startAnimation(this.mainView.delUpAnimation);
    	break;
    case 2:
      this.mainView.deleteIcon.setBackgroundResource(R.drawable.del_check1);
      DisplayConfig.overDeleteIcon = true;
      break;
    case 3:
      this.mainView.deleteIcon.setBackgroundResource(R.drawable.del_check);
      DisplayConfig.overDeleteIcon = false;
      break;
    case 4:
      this.mainView.deleteIcon.startAnimation(this.mainView.delDownAnimation);
      break;
    case 0:
    	this.mainView.scrollLayout.setCurrentPage(page);
        this.mainView.onPointChanged(page);
        // DisplayConfig.pageTurning is cleared 800 ms after the page change.
        new Handler().postDelayed(new ResetFlagTask(this), 800L);
        break;
    case 5:
    	this.mainView.deleteIcon.startAnimation(this.mainView.delDownAnimation);
        
        // shift the following channels one slot back over the removed one
        BOCMainView.channelList = mainView.getAllChannels();
        // Pages hold 8 slots. From page currentPage, slot dragPosition, each slot takes the next entry of
        // the flat list. With currentPage 0 and dragPosition 2, slot 2 gets entry 3 and slot 7 gets entry
        // 8, the first slot of page 1.
        int channelCount = BOCMainView.channelList.size();
        for (int pageIndex = DisplayConfig.currentPage; pageIndex < DisplayConfig.pageCount; pageIndex++)
        {
          if (pageIndex == DisplayConfig.currentPage)
            for (int slot = DisplayConfig.dragPosition; (slot < 8) && (channelCount - 1 >= pageIndex * 8 + slot + 1); slot++)
            {
              ((Vector)this.mainView.pageChannelGroups.get(pageIndex)).set(slot, BOCMainView.channelList.get(pageIndex * 8 + slot + 1));
            }
          else
            for (int slot = 0; (slot < 8) && (channelCount - 1 >= pageIndex * 8 + slot + 1); slot++)
            {
              ((Vector)this.mainView.pageChannelGroups.get(pageIndex)).set(slot, BOCMainView.channelList.get(pageIndex * 8 + slot + 1));
            }
          ((ChannelGridAdapter)((DragGridView)this.mainView.gridViews.get(pageIndex)).getAdapter()).notifyDataSetChanged();
        }
        this.mainView.pageChannelGroups.get(DisplayConfig.pageCount - 1).remove(this.mainView.pageChannelGroups.get(DisplayConfig.pageCount - 1).size() - 1);
        BOCMainView.channelList = this.mainView.getAllChannels();
        // When the last page is left empty, its grid and layout are dropped, pageCount shrinks and
        // message 1 goes to mainView.handler.
        if (this.mainView.pageChannelGroups.get(DisplayConfig.pageCount - 1).isEmpty())
        {
          this.mainView.gridViews.remove(DisplayConfig.pageCount - 1);
          this.mainView.pageLayouts.remove(DisplayConfig.pageCount - 1);
          DisplayConfig.pageCount -= 1;
          Message message = this.mainView.handler.obtainMessage();
          message.what = 1;
          message.sendToTarget();

        }
        
        // Saves the list read after the trailing slot was removed.
        this.mainView.saveChannels(BOCMainView.channelList);
      break;
    }
  }
}
