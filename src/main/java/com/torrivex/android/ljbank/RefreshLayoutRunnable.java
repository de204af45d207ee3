/*
 * Rebuilds the body layout in a fixed order: the title container, then the shared main tab bar,
 * then the footer. It then makes rootLayout the activity's content.
 */
package com.torrivex.android.ljbank;

import android.app.Activity;
import android.view.Gravity;

class RefreshLayoutRunnable implements Runnable {
   final Activity activity;
   final BaseView view;

   RefreshLayoutRunnable(BaseView view, Activity activity) {
      this.view = view;
      this.activity = activity;
   }

   public void run() {
      if(this.view.bodyLayout != null) {
         // Clearing first detaches these containers when they are already children of bodyLayout,
         // so adding them again does not break Android's one-parent rule.
         this.view.bodyLayout.removeAllViews();
         this.view.bodyLayout.setGravity(Gravity.CENTER);
         this.view.bodyLayout.addView(this.view.titleContainer);
         BaseView.mainTabBar.setGravity(Gravity.CENTER);
         this.view.bodyLayout.addView(BaseView.mainTabBar);
         if(!AppConfig.suppressExtraView) {
            this.view.bodyLayout.addView(this.view.footerContainer);
         }

         // The suppress flag applies to one rebuild only: it is reset here, so the next rebuild
         // adds the footer again unless the flag is set once more.
         AppConfig.suppressExtraView = false;
      }

      if(this.activity != null && this.view.rootLayout != null) {
         this.activity.setContentView(this.view.rootLayout);
      }

   }
}
