/*
 * Works out in the background which import choices apply to the numbers selected in the fragment,
 * then either offers those choices or hands on a default filter bundle. A progress dialog is shown
 * before the work and dismissed afterwards. The three flags are written in doInBackground and read
 * only in onPostExecute on the UI thread.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.os.AsyncTask;
import android.os.Bundle;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.telephony.PhoneLog;

import java.util.Iterator;

// Referenced classes of package com.bratavio.platform.components.phone.activities.dialogs:
//            PhoneLogsDndFragment

final class ImportCheckTask2 extends AsyncTask
{

    final PhoneLogsDndFragment activity;
    boolean hasContactLogs;
    boolean hasCallLogs;
    boolean hasSmsLogs;

    protected final Object doInBackground(Object aobj[])
    {

        activity.getActivity();
        new PrivacyProtectionHelper();
        // The keys of selectedCounts are the chosen PhoneLog entries, and each of the three scans
        // below walks them from the start again.
        Iterator iterator = activity.selectedCounts.keySet().iterator();
        boolean flag;
        do
        {
            if(!iterator.hasNext())
            	break;
            PhoneLog phonelog = (PhoneLog) iterator.next();
            boolean flag1;
            boolean flag2;
            
            flag1 = PrivacyProtectionHelper.isNumberInContacts(phonelog.getNumber().getNumber());
            flag2 = PrivacyProtectionHelper.isNumberInSimContacts(phonelog.getNumber().getNumber());
            if ((flag1 || flag2))
                flag = true;
            else
                flag = false;
            
            // This is overwritten on every pass and the loop stops at the first match. So it ends
            // true if any number is in the phone or SIM contacts; otherwise it holds false. An
            // empty selection leaves it false.
            hasContactLogs = flag;            
        } while (!flag);
        iterator = activity.selectedCounts.keySet().iterator();
        do
        {
            if(!iterator.hasNext())
            	break;
            // This scan stops at the first number with a private call log, and the SMS scan below
            // works the same way.
            if(PrivacyProtectionHelper.isCallLogPrivate(((PhoneLog)iterator.next()).getNumber().getNumber()))
            {
                hasCallLogs = true;
                break;
            }
        } while (true);
        iterator = activity.selectedCounts.keySet().iterator();
        do
        {
        	if(!iterator.hasNext())
        		break;
            if(PrivacyProtectionHelper.hasPrivateSmsThread(((PhoneLog)iterator.next()).getNumber().getNumber()))
            {
                hasSmsLogs = true;
                break;
            }
        } while (true);
        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        try {
            activity.dismissProgressDialog();        
            if(hasContactLogs || hasCallLogs || hasSmsLogs) {
            	activity.showImportOptions(hasContactLogs, hasCallLogs, hasSmsLogs);
            } else {
            	// All three flags are false here, so the bundle passed on carries only the leading
            	// true.
            	Bundle bundle = PrivacyProtectionHelper.createFilterBundle(true, hasContactLogs, hasCallLogs, hasSmsLogs);
            	activity.processResultBundle(bundle); 
            }
        } catch (Exception e) {
            // A failure while showing the choices is logged at level 5, and the fragment's
            // addOnResume is set.
            activity.addOnResume = true;
            Logger.log("PRIVACY PROTECTION", 5, "Got exception while displaying import dialog: " + e);
        }
       
    }

    protected final void onPreExecute()
    {
        activity.showProgressDialog();
    }

    ImportCheckTask2(PhoneLogsDndFragment fragment)
    {
        super();
        hasContactLogs = false;
        hasCallLogs = false;
        hasSmsLogs = false;
        activity = fragment;
    }
}
