package com.torrivex.android.ljbank;

import java.util.TimerTask;

class ExitTimerTask extends TimerTask
{
  final MipcaActivityCapture capture;

  ExitTimerTask(MipcaActivityCapture capture)
  {
    this.capture = capture;
  }
  
  @Override
  public void run()
  {
    // A scan whose page opened (QrResultTask sets resultReady) stays on that page; leaving the
    // scanner without a result reloads the main view.
    if (AppUtils.resultReady) {
      AppUtils.resultReady = false;
      return;
    }
    BaseView.pageManager.gotoMainView(AppConfig.mainView, false, AppUtils.defaultTitle);
  }
}
