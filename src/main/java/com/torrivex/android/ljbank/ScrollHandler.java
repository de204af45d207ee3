/*
 * Handles the printer animation messages using the content layout's shared static state, and does
 * nothing when animationLayer is null. Message 0 scrolls the layer by minus one 41st of
 * stampHeight and starts the looped print sound on the 12th step. Message 1 makes the final
 * scroll, stops that sound, reveals and animates stampView and restores topSpacing. Message 2
 * plays the stamp sound.
 */
package com.torrivex.android.ljbank;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ScrollHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		if (LPTabBar.ContentLayout.animationLayer != null) {
			switch (msg.what) {
				// With stampHeight 820, each step moves 20 px; integer division drops any
				// remainder, so 830 also gives 20.
				case 0:
					// stampOffset counts the steps, and only the exact value 12 starts the loop,
					// so it starts once unless the counter is reset.
					LPTabBar.ContentLayout.stampOffset++;
					if(LPTabBar.ContentLayout.stampOffset == 12) {
						// 播放打印声音
						LPTabBar.ContentLayout.stampHolder.playLooped(1);
					}			
					// 这里移动距离是总高度的41分之一 第一个动画
					LPTabBar.ContentLayout.animationLayer.scrollBy(0, -LPTabBar.ContentLayout.stampHeight/41);
				break;
				case 1:
					// 结束了第一个动画
					LPTabBar.ContentLayout.animationLayer.scrollBy(0, -LPTabBar.ContentLayout.stampHeight/41);
					// 停止打印机状态下的声音
					LPTabBar.ContentLayout.stampHolder.stop(1);			
					if(LPTabBar.ContentLayout.stampView != null) {
						// 先让对象可见
						LPTabBar.ContentLayout.stampView.setVisibility(View.VISIBLE);
						// 然后开始动画
						LPTabBar.ContentLayout.stampView.setAnimation(LPTabBar.ContentLayout.stampAnimation);
					}
					// Restores topSpacing to 10 dip after the printer path set it to 0.
					BaseView.topSpacing = AppUtils.dipToPx(10);
				break;
				case 2:
		            // 第二个动画 盖章
		            LPTabBar.ContentLayout.stampHolder.play(2);	
				break;
			}
		}
		super.handleMessage(msg);
	}
}
