package com.torrivex.android.ljbank;

import android.view.View;

public class ItemSelectHandler
  implements ViewPredicate
{
  private BOCMainView mainView;
  private AppContext appContext;

  public ItemSelectHandler(BOCMainView mainView)
  {
    this.appContext = BaseView.pageManager;
    this.mainView = mainView;
  }

  public boolean onViewAction(View view, BaseView baseView)
  {
    // Acts only on LPImageItem taps while BaseView.firstRun is set, and needs baseView to be
    // a BOCMainView. Returns true either way.
    if (((view instanceof LPImageItem)) && (BaseView.firstRun))
    {
      LPImageItem item = (LPImageItem)view;
      
      this.appContext.allChannels.setCurrentId(item.imageAction);
      
      LPLoginView.needsRefresh = false;
      ((BOCMainView)baseView).openChannel(item.imageAction, null);
    }
    return true;
  }
}
