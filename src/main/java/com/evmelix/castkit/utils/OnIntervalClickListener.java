package com.evmelix.castkit.utils;

import android.os.SystemClock;
import android.view.View;

/**
 * A extend implementation of onclicklistener,ensure that onclick event happen once within 600ms
 */
public abstract class OnIntervalClickListener implements View.OnClickListener {

	/**
	 * A click within 600 ms of the previous one, counted from uptime, is dropped.
	 */
	private static final long MIN_CLICK_INTERVAL = 600;
	private long mLastClickTime;

	@Override
	public final void onClick(View v) {

		long currentClickTime = SystemClock.uptimeMillis();
		long elapsedTime = currentClickTime - mLastClickTime;
		// Updated even for dropped clicks, so steady rapid tapping keeps being ignored.
		mLastClickTime = currentClickTime;

		if (elapsedTime <= MIN_CLICK_INTERVAL)
			return;

		onIntervalClick(v);
	}

	/**
	 * Click event happen with an interval more than 600ms
	 */
	public abstract void onIntervalClick(View v);
}
