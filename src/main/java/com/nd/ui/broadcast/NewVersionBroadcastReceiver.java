/*
 * Turns broadcast extras into messages on the Handler given to the constructor: a true
 * "newversion" extra posts what=1, and a positive count extra posts what=6 with the count in arg1.
 * A null handler gets nothing.
 */
package com.nd.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class NewVersionBroadcastReceiver extends BroadcastReceiver {

	Handler handler;

	public NewVersionBroadcastReceiver(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		boolean newversion = intent.getBooleanExtra("newversion", false);
		if (newversion && handler != null) {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		// This check runs independently of the first, so one broadcast can post both messages.
		int readCount = intent.getIntExtra("", 0);
		if (readCount > 0 && handler != null) {
			Message msg = new Message();
			msg.what = 6;
			msg.arg1 = readCount;
			handler.sendMessage(msg);
		}

	}
}
