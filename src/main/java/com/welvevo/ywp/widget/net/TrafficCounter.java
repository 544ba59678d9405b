package com.welvevo.ywp.widget.net;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvevo.ywp.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Class TrafficCounter is a simple class that shows the speed of all traffic.
 * <p>
 * When a new TextView attach to the couner, this will show the speed in the
 * style you defined. The style is a string like "this is up @u this is down
 * @d". The @u and @d will replace by the real speed. Use this simple class you
 * don't have to make a task to get the speed.
 * </p>
 */
public class TrafficCounter extends LinearLayout {
	/**
	 * Get last send kb and last receive kb
	 */
	long lastTxKb = 0, lastRxKb = 0;

	/**
	 * Save labels that are activated
	 */
	ArrayList<Boolean> activeFlags = new ArrayList<>();

	/**
	 * Save labels
	 */
	ArrayList<TrafficLabel> labels = new ArrayList<>();

	/**
	 * Keep global handler
	 */
	Handler handler = new TrafficHandler(this);

	/**
	 * Whether any label is activated
	 */
	volatile boolean running = false;

	/**
	 * The sampler that runs now; one that a newer sampler replaced ends after its sleep
	 */
	volatile SpeedSampler sampler;

	/**
	 * Index of the last added label
	 */
	private int lastLabelIndex = -1;

	/**
	 * Inner view - a text view, that show the current speed
	 */
	TextView speedLabel;

	public TrafficCounter(Context context) {
		super(context);

		initView(context);
	}

	public TrafficCounter(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView(context);
	}

	/**
	 * Seeds the last totals first, so the first sample covers one second, not everything counted
	 * since boot.
	 */
	private void startSampling() {
		lastTxKb = readTxKb();
		lastRxKb = readRxKb();

		sampler = new SpeedSampler(this);
		new Thread(sampler).start();
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_traffic_counter, this);
		speedLabel = this.findViewById(R.id.labSpeed);

		// The built-in label always gets index 0 and stays idle until enableLabel(0) is called.
		addLabel(speedLabel, "@u / @d");
	}

	/**
	 * @return kb
	 */
	final long readRxKb() {
		// Reports 0 when the device cannot count traffic. Integer division drops the remainder, so
		// 2047 bytes reads as 1 KB.
		return TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	final long readTxKb() {
		return TrafficStats.getTotalTxBytes() == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalTxBytes() / 1024);// 转为KB
	}

	/**
	 * Attach a text view to the counter.
	 * 
	 * @param text
	 *            The text view
	 * @param format
	 *            A string that contain the format. Use @u for upload speed and
	 *            @d for download speed.
	 * @return The position of the label in the labels' array
	 */
	public int addLabel(TextView text, String format) {
		// Both lists grow together at the same index, so the returned position addresses a label
		// and its flag alike.
		lastLabelIndex++;
		activeFlags.add(lastLabelIndex, false);
		TrafficLabel label = new TrafficLabel(this);
		label.textView = text;
		label.format = format;
		labels.add(lastLabelIndex, label);
		return lastLabelIndex;
	}

	/**
	 * Enable a label to update speed. A label will update only when it was
	 * actived.
	 * 
	 * @param labelIndex
	 *            The label index return by
	 *            {@link #addLabel(TextView, String) addLabel}
	 */
	public void enableLabel(int labelIndex) {
		// Only the first enabled label starts a sampler thread; later ones just raise their flag.
		if (running) {
			activeFlags.set(labelIndex, true);
			// Sampling is already running
		} else {
			activeFlags.set(labelIndex, true);
			running = true;
			startSampling();
		}
	}

	/**
	 * Disable a label.
	 * 
	 * @param labelIndex
	 *            The label index return by
	 *            {@link #addLabel(TextView, String) addLabel}
	 */
	public void disableLabel(int labelIndex) {
		activeFlags.set(labelIndex, false);

		boolean isRunning = false;
		Iterator<Boolean> it = activeFlags.iterator();
		while (it.hasNext()) {
			if (it.next()) {
				isRunning = true;
				break;
			}
		}

		// Once no flag is set, the sampler loop sees running false and ends after its current
		// sleep.
		running = isRunning;
	}
}
