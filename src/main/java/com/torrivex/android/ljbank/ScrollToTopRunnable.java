package com.torrivex.android.ljbank;

class ScrollToTopRunnable implements Runnable {
   final BaseView view;

   ScrollToTopRunnable(BaseView view) {
      this.view = view;
   }

   /**
    * Moves the shared content view back to the top before the follow-up call on the view.
    */
   public void run() {
      BaseView.contentView.scrollView.scrollTo(0, 0);
      BaseView.access$3700(this.view);
   }
}
