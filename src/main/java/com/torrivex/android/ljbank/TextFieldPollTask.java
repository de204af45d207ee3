/*
 * Background task that waits 500 ms and then, if inputCount is below maxInputs, sends message 0 to
 * LPTextField's handler. It then sets the static pollState to 1, which ends the loop.
 */
package com.torrivex.android.ljbank;

import android.os.Message;

class TextFieldPollTask implements Runnable {
	public void run() {
		while(LPTextField.pollState == 0) {
			try { 
				Thread.sleep(500L);			
				if(LPTextField.inputCount < LPTextField.maxInputs) {
					Message msg = LPTextField.handler.obtainMessage(0);
					msg.sendToTarget();
				}
				// Normally the loop ends after one pass; an interrupt skips this line, pollState
				// stays 0 and the wait repeats.
				LPTextField.pollState = 1;
			}catch(InterruptedException e) {
				e.printStackTrace();
			}		
		}
		
	}

	final LPTextField textField;

	TextFieldPollTask(LPTextField lptextfield) {
		textField = lptextfield;
	}
}
