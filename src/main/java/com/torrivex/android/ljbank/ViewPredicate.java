/*
 * Callback that receives a view together with its BaseView and returns a boolean.
 */
package com.torrivex.android.ljbank;

import android.view.View;

interface ViewPredicate {
   boolean onViewAction(View v, BaseView view);
}
