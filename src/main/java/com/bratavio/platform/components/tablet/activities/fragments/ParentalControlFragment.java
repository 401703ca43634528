/*
 * Shows the parental control screen: two setting checkboxes backed by AppSettings and a list of
 * web categories that can be blocked. bindViews restores the checkboxes with their listeners
 * detached, then starts a CategoryLoadTask behind a progress dialog. The task's result arrives
 * through onFailed, which fills the list with a CategoryAdapter. The fragment registers with
 * ResultCodes while attached, and event 47 reruns bindViews on the UI thread through
 * RefreshRunnable3, rereading settings and reloading categories. Because the fragment is retained
 * across configuration changes, its BrowsingProtection survives activity recreation.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratavio.mobsec.deviceapi.ResultCodes;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.browser.CategoryLoadTask;
import com.bratavio.platform.browser.UrlEntry;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class ParentalControlFragment extends Fragment implements AdapterView.OnItemClickListener,
        CompoundButton.OnCheckedChangeListener, MessageHandler, FileCallback
{
    private int index = 0;
    private boolean loaded = false;
    private UrlEntry[] categories;
    private ArrayAdapter<UrlEntry> categoryAdapter;
    CheckBox recommendedCheck;
    private CheckBox parentalCtrlCheck;
    private ListView categoryList;
    BrowsingProtection settings;
    private ProgressDialogFragment progressDialog;
    View rootView;
    private int layoutRes = R.layout.tablet_ws_parental_ctrl;

    public ParentalControlFragment()
    {
        Bundle localBundle = new Bundle();
        localBundle.putInt("_index", this.index);
        // onCreateView reads "layout" back, falling back to layoutRes if it is absent.
        localBundle.putInt("layout", this.layoutRes);
        setArguments(localBundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        settings = new BrowsingProtection();
    }

    private void loadCategories()
    {
        new CategoryLoadTask(settings,this).execute(new Void[0]);
        // The host activity must be ScrWebSecuritySettings, otherwise this cast throws
        // ClassCastException; its loading flag stays true until onFailed clears it.
        ScrWebSecuritySettings loc = (ScrWebSecuritySettings) getActivity();
        loc.loading = true;
        // The dialog is created once and reused for each later reload.
        if (this.progressDialog == null)
            this.progressDialog = new ProgressDialogFragment();
        this.progressDialog.show(getString(R.string.msg_wscat_please_wait), false);
        this.progressDialog.show(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // With no container nothing is inflated, and bindViews is skipped because it needs
        // rootView.
        if (container == null)
            return null;

        rootView = inflater.inflate(getArguments().getInt("layout", layoutRes), container, false);
        bindViews();
        return rootView;
    }

    final void bindViews()
    {

        recommendedCheck = (CheckBox) rootView.findViewById(R.id.cb_use_recommended_settings);
        CheckBox recommentSettingCheck = recommendedCheck;
        // Detaching the listener before setChecked keeps the restored value from being written
        // back or from starting a second load; loadCategories runs explicitly just below.
        recommentSettingCheck.setOnCheckedChangeListener(null);
        recommentSettingCheck.setChecked(AppSettings.getInstance().isResetToDefaultCategories());

        loadCategories();
        recommendedCheck.setOnCheckedChangeListener(this);

        boolean enable = AppSettings.getInstance().isParentalCtrlEnabled();
        parentalCtrlCheck = (CheckBox) rootView.findViewById(R.id.cb_enable_parental_ctrl);
        // Same pattern: restoring the saved state must not call setWebSecuritySettings again.
        parentalCtrlCheck.setOnCheckedChangeListener(null);
        parentalCtrlCheck.setChecked(enable);
        parentalCtrlCheck.setOnCheckedChangeListener(this);

        ViewGroup settingsContainer = (ViewGroup) rootView.findViewById(R.id.rl_container);
        // Controls inside rl_container start enabled only when parental control is on.
        setChildrenEnabled(settingsContainer, enable);
        categoryList = (ListView) rootView.findViewById(R.id.lv_blocked_categories);
        ListView listVieww = categoryList;
        listVieww.setOnItemClickListener(this);
    }


    // Recursively enables or disables every descendant of the given group.
    void setChildrenEnabled(ViewGroup vg, boolean enable) {
        // The group itself keeps its state; only its children, at any depth, change.
        int childCount = vg.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (!(child instanceof ViewGroup))
                continue;
            setChildrenEnabled((ViewGroup) child, enable);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {

        boolean toggle=AppSettings.getInstance().isParentalCtrlEnabled();
        if (toggle )
        {
            // Toggling the row's checkbox fires its CategoryCheckListener, which updates the
            // entry; the blocked icon is switched here to match.
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_category);

            checkBox.toggle();
            if (checkBox.isChecked())
                ((ImageView) view.findViewById(R.id.iv_blocked_category)).setVisibility(View.VISIBLE);
            else
                ((ImageView) view.findViewById(R.id.iv_blocked_category)).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public final void onFailed(MessageData result)
    {
        ((ScrWebSecuritySettings) getActivity()).loading = false;
        this.progressDialog.dismiss();
        // The payload must be a UrlEntry array. It is copied into an ArrayList so the adapter
        // holds a resizable list rather than the fixed-size Arrays.asList view.
        this.categories = (UrlEntry[]) result.payload;
        ArrayList localArrayList = new ArrayList();
        localArrayList.addAll(Arrays.asList(this.categories));
        this.categoryAdapter = new CategoryAdapter(this, getActivity(), localArrayList);
        this.categoryList.setAdapter(this.categoryAdapter);
    }

    @Override
    public final void onComplete(MessageData result)
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.cb_use_recommended_settings)
        {
            AppSettings.getInstance().setResetToDefaultCategories(isChecked);
            // Checking reloads the default categories; unchecking, including the uncheck done by
            // CategoryCheckListener, only clears the flag.
            if (isChecked)
            {
                loadCategories();
            }
        } else if (id == R.id.cb_enable_parental_ctrl)
        {
            // Persists the new state, then enables or disables both the settings container and the
            // already bound category rows; rows bound later check the setting themselves in
            // getView.
            BrowsingProtection.setWebSecuritySettings(isChecked);

            ViewGroup settingsView = (ViewGroup) rootView.findViewById(R.id.rl_container);
            setChildrenEnabled(settingsView, isChecked);
            settingsView = (ViewGroup) rootView.findViewById(R.id.lv_blocked_categories);
            setChildrenEnabled(settingsView, isChecked);
        }
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Registration for 1000 here is paired with its removal in onDetach.
        ResultCodes.getInstance().addListener(this, 1000);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        ResultCodes.getInstance().removeListener(this, 1000);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        ResultCodes.getInstance().addListener(this, 1000);
    }

    @Override
    public final int onEvent(int what, Object obj)
    {
        switch (what)
        {
            case 47:
                // View work must run on the UI thread, so the rebind is posted there; every event,
                // handled or not, returns 3.
                Activity activity = getActivity();
                activity.runOnUiThread(new RefreshRunnable3(this));
            default:
                break;
        }

        return 3;
    }
}
