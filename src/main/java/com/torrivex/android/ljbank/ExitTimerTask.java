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
    BaseView.pageManager.gotoMainView(AppConfig.mainView, false, AppUtils.defaultTitle);
  }
}
