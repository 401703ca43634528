package com.bratavio.platform.app;

import com.bratavio.mobsec.Feature;

/**
 * Implementations answer per-feature queries keyed by an integer id and are installed through
 * BrataVioApp.setProtectionModule before start.
 */
public abstract class ProtectionModule {
	
	public abstract boolean isFeatureEnabled(int iFeature);
	
	public abstract boolean isFeatureActive(int iFeature);
	
	public abstract boolean isFeatureSupported(int iFeature);
	
	public abstract Feature getFeatureInfo(int iFeature);

	public abstract boolean[] getEnabledFlags();

	public abstract boolean isFeatureRequired(int iFeature);

	public abstract boolean[] getRequiredFlags();

	public abstract int[] getFeatureValues(int iFeature);

}
