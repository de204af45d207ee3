/*
 * Empties the owning view's cached layouts. Each view in viewStack and each layout in builtLayouts
 * has its resources released and its children removed, and then both fields are set to null.
 */
package com.torrivex.android.ljbank;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Iterator;

class ClearViewsRunnable implements Runnable {
   final BaseView view;

   ClearViewsRunnable(final BaseView view) {
      this.view = view;
   }

   public void run() {
      AppUtils.logDebug("qinglineicun");
      if (this.view.viewStack != null) {
         int count = this.view.viewStack.size();

         int index;
         for (index = 0; index < count; ++index) {
            View child = (View) this.view.viewStack.elementAt(index);
            AppUtils.releaseViewResources(child);
            // Only LinearLayout and RelativeLayout entries lose their children; any other view
            // only has its resources released.
            if (child instanceof LinearLayout) {
               ((LinearLayout) child).removeAllViews();
            } else if (child instanceof RelativeLayout) {
               ((RelativeLayout) child).removeAllViews();
            }
         }
      }

      // Nulled even when already null, so code reading viewStack afterwards must rebuild it first.
      this.view.viewStack = null;
      if (this.view.builtLayouts != null) {
         Iterator iterator = this.view.builtLayouts.values().iterator();

         while (iterator.hasNext()) {
            // The cast requires every value in builtLayouts to be a LinearLayout; any other type
            // throws ClassCastException.
            LinearLayout layout = (LinearLayout) iterator.next();
            AppUtils.releaseViewResources(layout);
            layout.removeAllViews();
         }

         this.view.builtLayouts.clear();
      }

      this.view.builtLayouts = null;
   }
}
