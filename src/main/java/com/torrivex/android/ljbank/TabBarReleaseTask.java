/*
 * Releases the resources of a tab bar's content layout and side bar and then empties both. If a
 * stamp is showing, it also resets the shared static stamp animation state.
 */
package com.torrivex.android.ljbank;

class TabBarReleaseTask implements Runnable {
   TabBarReleaseTask(LPTabBar lptabbar) {
      super();
      this.tabBar = lptabbar;
   }

   public void run() {
      AppUtils.logDebug("lptabbar 465  releaseresource     bitmap   lpcanlendarview");
      // Resources are released while the children are still attached, before both containers are
      // emptied.
      AppUtils.releaseViewResources(this.tabBar.contentLayout);
      AppUtils.releaseViewResources(this.tabBar.sideBar);
      this.tabBar.contentLayout.removeAllViews();
      this.tabBar.sideBar.removeAllViews();
      // 检查是否已经有印章了
      if(LPTabBar.ContentLayout.stampShowing) {
         // 如果有了 则需要在这里去除所有动画时使用到的参数
         LPTabBar.ContentLayout.reset();
      }
   }
   final LPTabBar tabBar;
}
