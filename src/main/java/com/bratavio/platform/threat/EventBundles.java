/*
 * Converts VirusEvent objects to and from Android Bundles using a fixed set of string keys, and
 * formats a notification string from a localized resource. toBundle and fromBundle share the same
 * keys. The event's level, total size, name and used size travel as id, timestamp, version and
 * virusDatabase, so a bundle written by toBundle is read back by fromBundle into the same fields.
 */
package com.bratavio.platform.threat;

import android.os.Bundle;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

public final class EventBundles {

	/**
	 * These strings are resolved once, when the class is first loaded. The application instance
	 * and its context must therefore exist before any member of this class is used.
	 */
	private static final String virusFoundMessage = BrataVioApp.getInstance().getContext().getString(R.string.msg_notification_virus_found);
	private static final String threatFoundMessage = BrataVioApp.getInstance().getContext().getString(R.string.msg_notification_threat_found);
	private static final String threatSkippedMessage = BrataVioApp.getInstance().getContext().getString(R.string.msg_notification_threat_skipped);
	
	public static final String formatVirusFound(AppEntry app) {
		return String.format(threatFoundMessage, app.label);
	}
		
	/**
	 * Missing int or long keys read back as zero and missing strings as null. Passing null labels
	 * makes the VirusEvent constructor fall back to a default ThreatLabels.
	 */
	public static final VirusEvent fromBundle(Bundle b) {
		final int id = b.getInt("id"), action = b.getInt("action"), eventSource = b.getInt("eventSource");
		
		final long timestamp = b.getLong("timestamp"), virusDatabase = b.getLong("virusDatabase");
		
		final String version = b.getString("version"), virusName = b.getString("virusName"), 
				ocation = b.getString("ocation"), reportFor = b.getString("reportFor");
				
		final int type = b.getInt("type");
				
		VirusEvent vir = new VirusEvent(id, timestamp, version, virusDatabase, type, virusName, ocation, action, null, eventSource);
		// reportFor is not a constructor field, so it is carried separately as the event's
		// message.
		vir.setMessage(reportFor);

		return vir;
	}
	
	public static final Bundle toBundle(VirusEvent vir) {
		
		final Bundle eb = new Bundle(8);
		
		eb.putInt("id", vir.getLevel());
		eb.putLong("timestamp", vir.getTotalSize());
		eb.putString("version", vir.getName());
		eb.putLong("virusDatabase", vir.getUsedSize());
		eb.putInt("type", vir.type);
		eb.putString("virusName", vir.virusName);
		eb.putString("ocation", vir.location);
		eb.putInt("action", vir.action);
		eb.putInt("eventSource", vir.getSourceType());
		eb.putString("reportFor", vir.getMessage());
		
		return eb;
	}
}
