/*
 * Requests a redraw of the view's title bar, when present, and of the shared main tab bar.
 */
package com.torrivex.android.ljbank;

class InvalidateViewsRunnable implements Runnable {
   final BaseView view;

   InvalidateViewsRunnable(BaseView view) {
      this.view = view;
   }

   public void run() {
      if(this.view.titleBar != null) {
         this.view.titleBar.invalidate();
      }

      BaseView.mainTabBar.invalidate();
   }
}
