package com.torrivex.android.ljbank;

import com.torrivex.android.ljbank.timer.TimerEvent;
import com.torrivex.android.ljbank.timer.TimerListener;

import java.util.List;

class ClearListenersTask implements Runnable {
	final FormSubmitCallback callback;

	ClearListenersTask(FormSubmitCallback callback) {
  		this.callback = callback;
  	}

  @Override
  public void run() {
  	TimerEvent event = new TimerEvent();
  	for (TimerListener listener : (List<TimerListener>) UiUtils.pendingDialogs) {
  		listener.onStop(event);
  	}

  	UiUtils.pendingDialogs.clear();
  }
}
