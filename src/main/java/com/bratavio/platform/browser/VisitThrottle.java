/*
 * A UrlScanRequest built from another request that carries a base time and a window, 1000 ms
 * unless given, for testing whether another request's time falls within it.
 */
package com.bratavio.platform.browser;

class VisitThrottle extends UrlScanRequest {
	private long baseTime;
	private long windowMillis;

	public VisitThrottle(UrlScanRequest paramUrlScanRequest, long paramLong1,
			long paramLong2) {
		super(paramUrlScanRequest);
		this.baseTime = paramLong1;
		this.windowMillis = paramLong2;
	}

	public VisitThrottle(UrlScanRequest paramUrlScanRequest, long paramLong1) {
		this(paramUrlScanRequest, paramLong1, 1000L);
	}

	public void setBaseTime(long paramLong) {
		this.baseTime = paramLong;
	}

	public boolean isOutsideWindow(UrlScanRequest paramUrlScanRequest,
			long paramLong) {
		// Also stores the offset on the passed request; with base 5000 and window 1000, time 5800
		// gives 800 and false, while 6500 or 4000 give true.
		paramUrlScanRequest.delta = (paramLong - this.baseTime);
		return (paramUrlScanRequest.delta < 0L)
				|| (paramUrlScanRequest.delta > this.windowMillis);
	}
}
