/*
 * Names three selection states: none, first and second.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Selection mode
 */
enum SelectionMode {
	none,
	first,
	second,
}
