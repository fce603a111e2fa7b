/*
 * Holds one subscription: a URL, the listener to notify, an update interval, the time of the last
 * update and a global flag. needsUpdate decides whether an update is due by comparing the current
 * time with lastUpdate plus interval, minus a fixed latency. The constructor backdates lastUpdate
 * so the first check reports an update as due. lastUpdate only changes through setLastUpdate, so
 * needsUpdate keeps returning true until that is called.
 */
package de.dravozo;

import java.util.Calendar;
import java.util.Date;

public class Subscription {

	/**
	 * Milliseconds subtracted from the due time, so an update counts as due slightly early; with
	 * an interval of 1000 it is due 850 ms after lastUpdate.
	 */
	private static final long LATENCY = 150;
	private String url;
	private DataListener dataListener;
	private int interval;
	private Date lastUpdate;
	private boolean global;

	private Subscription() {
		// intern use only
	}

	public DataListener getDataListener() {
		return this.dataListener;
	}

	public int getInterval() {
		return this.interval;
	}

	public Date getLastUpdate() {
		return this.lastUpdate;
	}

	public String getUrl() {
		return this.url;
	}

	public boolean isGlobal() {
		return this.global;
	}

	public boolean needsUpdate() {
		final Calendar cal = Calendar.getInstance();
		// The due time is lastUpdate + interval - LATENCY, and the method returns true once the
		// current time is strictly after it.
		cal.setTimeInMillis(this.lastUpdate.getTime() + this.interval - LATENCY);
		final Date needUpateDate = cal.getTime();
		return new Date().after(needUpateDate);
	}

	public void setDataListener(final DataListener dataListener) {
		this.dataListener = dataListener;
	}

	public void setGlobal(final boolean global) {
		this.global = global;
	}

	public void setInterval(final int intervall) {
		this.interval = intervall;
	}

	public void setLastUpdate(final Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public Subscription(final String url, final int intervall, final DataListener dataListener, final boolean global) {
		super();
		this.url = url;
		this.interval = intervall;
		this.global = global;
		this.dataListener = dataListener;

		// initialize lastupdate 2 times the needed interval back
		// to allow to trigger the first update within the next millisecond
		final Calendar cal = Calendar.getInstance();
		// Going back twice the interval puts the due time in the past: with an interval of 1000,
		// the due time is now - 2000 + 1000 - 150 = now - 1150, so the first needsUpdate returns
		// true.
		cal.setTimeInMillis(cal.getTimeInMillis() - (intervall * 2));
		this.lastUpdate = cal.getTime();
	}

}
