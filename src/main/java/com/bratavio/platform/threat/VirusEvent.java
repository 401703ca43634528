/*
 * Represents a threat alert built on AlertInfo, reusing its level, totalSize, name and usedSize
 * fields for the event id, timestamp, threat version and threat date. The full constructor also
 * precomputes display labels for type, action and location from ThreatLabels, along with a
 * formatted timestamp text.
 */
package com.bratavio.platform.threat;

import com.bratavio.mobsec.core.AlertInfo;
import com.bratavio.platform.utils.DateUtils2;

public final class VirusEvent extends AlertInfo {
	
	public String actionLabel;
	public String virusName, location, timestampText, typeLabel, locationLabel;
	int type, action;
		
	@Override
	public final int getSourceType() {
		return sourceType;
	}
	
	/**
	 * Sets only the raw fields, so typeLabel, actionLabel, locationLabel and timestampText stay
	 * null here, unlike with the full constructor.
	 */
	public VirusEvent(long ts, int type, String virusName, String location, int action, int eventSourceType) {
		totalSize = ts;
		this.type = type;
		this.virusName = virusName;
		this.location = location;
		this.action = action;
		sourceType = eventSourceType;
	}
	
	public VirusEvent(int id, long ts, String threatVersion, long threatDate, int type, String virusName, String location, int action, ThreatLabels labels, int eventSourceType) {
		
		this(ts, type, virusName, location, action, eventSourceType);

		level = id;
		name = threatVersion;
		usedSize = threatDate;
		
		// A null labels argument falls back to a fresh ThreatLabels, so callers such as
		// EventBundles.fromBundle need not supply one.
		if (labels == null) labels = new ThreatLabels();
		
		// Only types 1 to 3 get a type label and any other type yields an empty string; the
		// location switch below follows the same rule.
		switch(type) {
		
		case 1: 
			
			typeLabel = ThreatLabels.localize(labels.typeKind1, action);
			break;
		
		case 2:	
			
			typeLabel = ThreatLabels.localize(labels.typeKind2, action); 
			break;
			
		case 3:	
			
			typeLabel = ThreatLabels.localize(labels.typeKind3, action); 
			break;
			
		default: typeLabel = ""; break;
		}
		
		// The action label is localized with the type as its argument, whereas the type and
		// location labels receive the action.
		actionLabel = ThreatLabels.localize(labels.actionKey, type);
		
		switch(type) {
		
		case 1:
			
			locationLabel = ThreatLabels.localize(labels.locationKind1, action);
			break;
			
		case 2:

			locationLabel = ThreatLabels.localize(labels.locationKind2, action);
			break;
		
		case 3:

			locationLabel = ThreatLabels.localize(labels.locationKind3, action);
			break;
			
		default: locationLabel = ""; break;
		}
		
		timestampText = DateUtils2.formatTimeStyle(ts, 2);
		sourceType = eventSourceType;
	}
}
