package com.torrivex.android.ljbank;

import com.torrivex.android.bank.color.DisplayConfig;

/**
 * Clears DisplayConfig.pageTurning; it is posted with an 800 ms delay after a page change.
 */
class ResetFlagTask
  implements Runnable
{
  final DragActionListener listener;

  ResetFlagTask(DragActionListener paramDragActionListener)
  {
    this.listener = paramDragActionListener;
  }

  public void run()
  {
    DisplayConfig.pageTurning = false;
  }
}
