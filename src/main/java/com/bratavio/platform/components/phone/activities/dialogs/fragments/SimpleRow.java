/*
 * Holds the label, summary and checked state of one row in the social networking selection list,
 * together with the fragment that owns the row.
 */
package com.bratavio.platform.components.phone.activities.dialogs.fragments;

final class SimpleRow
    {
        public String label = null;
        public String summary = null;
        public boolean checked = false;
        final SocialNetworkingSelectionFragment fragment;

        public SimpleRow(final SocialNetworkingSelectionFragment fragment,
        																	final String label,
        																	final String summary,
        																	final boolean checked)
        {
        	this.fragment = fragment;
            this.label = label;
            this.summary = summary;
            this.checked = checked;
        }
    }
