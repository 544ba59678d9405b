package com.welvevo.ywp.widget.net;

import android.widget.TextView;

/**
 * Class TrafficLabel is not publicated to other assembly. It is just a
 * structure data for storage label properties such as text view format string
 * 
 */
class TrafficLabel {
	/**
	 * Keep global counter
	 */
	final TrafficCounter counter;
	/**
	 * Text view to show current speed
	 */
	public TextView textView;

	/**
	 * The string format to show speed. Such as "up: @u, down: @d".
	 * <p>
	 * String in the format begin with '@' will be replace by a property. @u
	 * means upload speed. @d means download speed.
	 * </p>
	 */
	public String format;

	TrafficLabel(TrafficCounter counter) {
		this.counter = counter;
		// Starts empty rather than null, and addLabel always overwrites it with the caller's
		// format. An empty format shows empty text.
		format = "";
	}
}
