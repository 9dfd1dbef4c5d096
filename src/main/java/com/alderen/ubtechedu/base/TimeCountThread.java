/*
 * Counts down on a background thread, sending the Handler one Message per tick with arg1 holding
 * the remaining count, then a closing message with arg1 -100.
 */
package com.alderen.ubtechedu.base;

import android.os.Handler;
import android.os.Message;

public class TimeCountThread extends Thread {
	
	private Handler handler;
	private int totalTime;
	private int interal;
	private int what;
	
	public TimeCountThread(Handler handler,int totalTime,int interal,int what){
		this.handler = handler;
		this.totalTime = totalTime;
		this.interal = interal;
		this.what = what;
	}

	@Override
	public void run() {
		try {
			// With totalTime 3 it sends 3, 2, 1, 0, each after sleeping interal milliseconds, so
			// totalTime + 1 ticks.
			for (int i = totalTime; i > -1; i--) {
				Thread.sleep(interal);
				Message msg = Message.obtain();
				msg.arg1 = i;
				msg.what = what;
				handler.sendMessage(msg);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}finally{
			// Sent on normal completion and after an interrupt alike.
			Message msg = new Message();
			msg.arg1 = -100;
			msg.what = what;
			handler.sendMessage(msg);
		}
	}
	
}
