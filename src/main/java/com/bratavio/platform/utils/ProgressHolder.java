package com.bratavio.platform.utils;

final class ProgressHolder {
	
	/**
	 * Start and end offsets kept alongside the owning SegmentedTransfer.
	 */
	long startOffset, endOffset ;

	final SegmentedTransfer transfer;

	ProgressHolder(final SegmentedTransfer transfer) {
		this.transfer = transfer;
	}

}
