package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Wizard step constants
 */
public enum WizardStep {
	/**
	 * The steps are declared in order, so ordinal() runs from 0 for STEP1 to 2 for STEP3.
	 */
	STEP1, STEP2, STEP3
}
