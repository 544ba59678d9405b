package com.welvevo.ywp.widget.net;

import android.os.Message;

class SpeedSampler implements Runnable {
	final TrafficCounter counter;

	SpeedSampler(TrafficCounter counter) {
		this.counter = counter;
	}

	public void run() {
		// running is checked once per cycle, and catching exceptions keeps the loop going after an
		// interrupt.
		while (counter.running) {
			try {
				// Sample speed after 1 seconds.
				Thread.sleep(1000);
				if (counter.sampler != this) break;

				// Get current totals and the speed since the last sample
				long currentTxKb = counter.readTxKb();
				long currentRxKb = counter.readRxKb();
				// Totals one second apart give kb/s: 5120 then 5632 KB yields 512.
				long txSpeed = currentTxKb - counter.lastTxKb;
				long rxSpeed = currentRxKb - counter.lastRxKb;

				// Keep last totals
				counter.lastTxKb = currentTxKb;
				counter.lastRxKb = currentRxKb;

				// Send message to update labels
				long[] speed = { txSpeed, rxSpeed };
				Message message = new Message();
				message.what = 6;
				message.obj = speed;

				counter.handler.sendMessage(message);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
