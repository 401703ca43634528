/*
 * Five constants naming the scan settings, virus protection, advanced protection, quarantine and
 * exclusion fragments.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

public enum FragmentType {
	FRG_SCAN_SETTINGS, FRG_VIRUS_PROTECTION, FRG_ADVANCED_PROTECTION, FRG_QUARANTINE, FRG_EXCLUSION;
}
