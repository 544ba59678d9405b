/*
 * Turns each speed sample that SpeedSampler posts into label text on this handler's thread,
 * filling every active label's format with the upload and download values.
 */
package com.welvevo.ywp.widget.net;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

class TrafficHandler extends Handler {
	/**
	 * Keep global counter
	 */
	private final TrafficCounter counter;

	TrafficHandler(TrafficCounter counter) {
		// The no-argument constructor binds to the looper of the thread that builds the
		// TrafficCounter.
		super();
		this.counter = counter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 6: {
			long[] speed = (long[]) msg.obj;

			// Find out actived label
			int labelIndex = 0;
			Iterator<Boolean> it = counter.activeFlags.iterator();
			while (it.hasNext()) {
				Boolean isActived = it.next();
				if (isActived) {
					TrafficLabel tl = counter.labels
							.get(labelIndex);

					final String labTracficPattern = tl.format;
					final String upLabel = speed[0] + " kb/s";
					final String downLabel = speed[1] + "kb/s";
					// For example, speed {12, 340} with "@u / @d" gives "12 kb/s / 340kb/s".
					final String labSpeed = labTracficPattern.replace("@u",
							upLabel).replace("@d", downLabel);

					// Set label text
					tl.textView.setText(labSpeed);
				}

				// Advances for inactive flags too, keeping it equal to the matching position in
				// labels.
				labelIndex++;
			}
			break;
		}
		}
	}
}
