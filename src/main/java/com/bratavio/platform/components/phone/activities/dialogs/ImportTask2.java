/*
 * Adds each selected call-log number to the private list in the background. The options come from
 * the bundle passed to execute, and a notifier dialog shows the name or number being handled. When
 * done, it dismisses the dialog and pops the fragment off the back stack.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bratavio.platform.components.phone.activities.dialogs.fragments.ImportNotifier;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.telephony.PhoneLog;

final class ImportTask2 extends AsyncTask
{
	ImportNotifier notifier;
    final PhoneLogsDndFragment activity;

    protected final Object doInBackground(Object aobj[])
    {
        // The parameters must be a Bundle array, and only its first element is read.
        return this.importLogs(((Bundle[]) aobj));
    }

    protected final void onPostExecute(Object obj)
    {
    	// A failed dismiss is ignored so the screen is still left.
    	try {
    		ImportNotifier.instance.dismissDialog(false);
    	} catch(Exception e) {}
    	
    	try {
    		// Leaves the logs screen for the private contacts list, which reads itself again; once
    		// the state is saved, on the next resume.
    		activity.getFragmentManager().popBackStack();
       }
        catch(IllegalStateException illegalstateexception) {
        	activity.refreshOnResume = true;
        }
        catch(java.lang.Exception exception) {
        }
    }

    protected final void onProgressUpdate(Object obja[]) {    	
    	try {
    		// Shows the current name or number; any exception from the notifier is swallowed so
    		// the import goes on.
    		ImportNotifier.instance.update(((String[])obja)[0]);
    	} catch(Exception e) {}
    }

    protected final void onPreExecute() {
    	//Displaying importing notification
    	notifier = new ImportNotifier();
    	activity.showDialog(notifier);    	
    }
    
    private Void importLogs(Bundle[] bundle) {
    	boolean isContact;
        boolean isCall;
        boolean isSms;
        // Bundle.getBoolean returns false for a missing key, so an option left out of the bundle
        // is not applied.
        isContact = bundle[0].getBoolean("isContact");
        isCall = bundle[0].getBoolean("isCall");
        isSms = bundle[0].getBoolean("isSms");        
        String importString;
        for(java.util.Iterator iterator = activity.selectedCounts.keySet().iterator(); iterator
                .hasNext(); ) {
            PhoneLog phonelog = (PhoneLog) iterator.next();           
            importString = phonelog.getNumber().getNumber();
            
            String getContactName = null;
            
            // A log with no contact makes this throw NullPointerException, which is caught so the
            // number is shown instead.
            try {
            	getContactName = phonelog.getContact().getDisplayName();
            }
            catch(NullPointerException ne){
            	
            }
            if(getContactName==null || getContactName.isEmpty())
                publishProgress(new String[] {importString});
            else
                publishProgress(new String[] {getContactName});
            
            activity.getActivity();
            new PrivacyProtectionHelper();
            // The same three options from the bundle apply to every selected number.
            PrivacyProtectionHelper.addToPrivateList(importString, isContact, isCall, isSms);
        }
        return null;
    }
    ImportTask2(PhoneLogsDndFragment fragment)
    {
        notifier = null;
        activity = fragment;
    }
}
