/*
 * Background loop that drives the printer scroll animation. It sends message 0 to the content
 * layout's handler up to 41 times, about 120 ms apart, then message 1 to finish. The shared static
 * flag stampShowing lets another thread cut the loop short.
 */
package com.torrivex.android.ljbank;

import android.os.Message;
import android.view.View;

class ScrollAnimationTask implements Runnable {
    public void run() {    	
        if (view != null) {
            // 把总长度切分为41份
            int i;
            // i counts down from 41 to 0, so at most 41 step messages are sent; clearing
            // stampShowing stops the loop early.
            for (i = 41; i>0 && LPTabBar.ContentLayout.stampShowing; ) {
                i--;
        		try { 
            		Message msg = LPTabBar.ContentLayout.handler.obtainMessage();
            		msg.what = 0;
            		msg.sendToTarget();
                    // The step where i becomes 39 (the second message) skips the sleep, so the
                    // second step follows the first at once.
                    if (i != 39) {
                        Thread.sleep(120L);
                    }
        		} catch(InterruptedException e) {
        			e.printStackTrace();
        		}     		            		
            }
            // 结束第一个动画
    		Message msg = LPTabBar.ContentLayout.handler.obtainMessage();
    		// Message 1 is sent even when the loop ended early, so the handler still runs its
    		// finishing step.
    		msg.what = 1;
    		msg.sendToTarget();            
        }
    }
    
    ScrollAnimationTask(LPTabBar.ContentLayout contentlayout, View view) {
        layout = contentlayout;
        this.view = view;
    }

    final LPTabBar.ContentLayout layout;
    final View view;
}
