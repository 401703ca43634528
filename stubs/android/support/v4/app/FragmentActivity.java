/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity, written for this
 * project: an Activity whose fragment manager answers with support fragments, and whose custom
 * non-configuration instance rides on the platform's one. The field mFragments is the activity's
 * support fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.os.Bundle;

public class FragmentActivity extends Activity {
    public FragmentManager mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mFragments = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
    }

    public FragmentManager getSupportFragmentManager() {
        return FragmentManager.wrap(getFragmentManager());
    }

    public Object onRetainCustomNonConfigurationInstance() {
        return null;
    }

    public Object getLastCustomNonConfigurationInstance() {
        return getLastNonConfigurationInstance();
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return onRetainCustomNonConfigurationInstance();
    }
}
