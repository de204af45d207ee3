/*
 * Touch listener that swallows drag gestures and lets all other touches through.
 */
package com.torrivex.android.ljbank;

import android.view.MotionEvent;
import android.view.View;

class TouchListener
  implements View.OnTouchListener
{
  final LuckyWebView luckyWebView;

  TouchListener(LuckyWebView luckyWebView)
  {
    this.luckyWebView = luckyWebView;
  }
  
  // Consumes move events only
  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    // Action 2 is MotionEvent.ACTION_MOVE; returning true keeps the view's own touch handling from
    // seeing moves, so dragging doesn't scroll it while taps still arrive.
    return event.getAction() == 2;
  }
}
