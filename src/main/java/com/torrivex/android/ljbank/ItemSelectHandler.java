package com.torrivex.android.ljbank;

import android.view.View;

public class ItemSelectHandler
  implements ViewPredicate
{
  private BOCMainView mainView;
  private AppContext appContext;

  public ItemSelectHandler(BOCMainView paramBOCMainView)
  {
    this.appContext = BaseView.pageManager;
    this.mainView = paramBOCMainView;
  }

  public boolean onViewAction(View paramView, BaseView paramBaseView)
  {
    // Acts only on LPImageItem taps while BaseView.firstRun is set, and needs paramBaseView to be
    // a BOCMainView. Returns true either way.
    if (((paramView instanceof LPImageItem)) && (BaseView.firstRun))
    {
      LPImageItem localObject = (LPImageItem)paramView;
      
      String str1 = localObject.imageAction;
      this.appContext.allChannels.setCurrentId(str1);
      
      LPLoginView.needsRefresh = false;
      String str2 = localObject.imageAction;
      ((BOCMainView)paramBaseView).openChannel(str2, null);
    }
    return true;
  }
}
