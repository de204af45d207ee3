/*
 * Resets login state: it clears the logging-in flag, the session and the pending URL, and sets
 * loggedIn. The view is reloaded last, once that state is in place.
 */
package com.torrivex.android.ljbank;

class ResetLoginStateRunnable implements Runnable {
   final PageXmlHandler owner;

   ResetLoginStateRunnable(PageXmlHandler owner) {
      this.owner = owner;
   }

   public void run() {
      AppUtils.loggingIn = false;
      AppUtils.clearSession(this.owner.view);
      AppUtils.pendingUrl = "";
      BaseView.loggedIn = true;
      AppUtils.reloadView(this.owner.view, true);
   }
}
