/*
 * Shows one of two editable website lists, chosen by the EXCLUDE_FRAGMENT argument: excluded sites
 * from BrowsingProtection.getProductNames or restricted sites from getCategoryNames, each wrapped
 * in a BlockedSite row of a BlockedSiteAdapter. Clicks on the add, delete and select-all controls
 * open dialogs or change row selection, and the restrict-websites checkbox enables or disables the
 * content views and reports the new setting. Add and remove requests go to siteStore with this
 * fragment passed as the callback, behind a wait dialog. siteCount and selectedCount are refreshed
 * from the adapter after each list change.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.deviceapi.ResultCodes;
import com.bratavio.platform.R;
import com.bratavio.platform.browser.AppSettings;
import com.bratavio.platform.browser.BrowsingProtection;
import com.bratavio.platform.browser.UpdateAction;
import com.bratavio.platform.browser.WebRestrictionList;
import com.bratavio.platform.browser.WebsiteListStore;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.components.tablet.activities.backup.BlockedSite;
import com.bratavio.platform.tools.update.AddWebsiteDialog;
import com.bratavio.platform.tools.update.ConfirmationDialog;
import com.bratavio.platform.ui.dialogs.ProgressDialogFragment;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.FileCallback;
import com.bratavio.platform.utils.MessageData;

import java.util.ArrayList;
import java.util.Vector;

public class WebsiteBlockFragment
    extends FragmentHooks
    implements View.OnClickListener, AdapterView.OnItemClickListener, MessageHandler, FileCallback
{
    /*UI Objects*/
    View rootView;
    /**
     * Set in onCreateView, so it is null until a view has been created for a non-null container.
     */
    private ListView listView;
    private int layoutRes;
    /**
     * Backed by the same sites list in onCreate; adapter.remove and add therefore change the rows
     * shown.
     */
    ArrayAdapter<BlockedSite>    adapter;
    /**
     * Loaded only while still null in onCreate, and replaced by reloadSites.
     */
    ArrayList<BlockedSite>       sites;
    
    /**
     * True if and only if we are managing the excluded websites list, false if we are
     * managing the restricted websites list.
     */
    boolean excludeMode;
    
    /**
     * Checks URLs and submits add and remove requests, passing this fragment as the callback and
     * excludeMode as the target list.
     */
    BrowsingProtection siteStore;
    
    int                     siteCount;
    /**
     * Reset to 0 after a removal and set to all rows or none by select-all; the delete button
     * refuses to act while it is zero or below.
     */
    int                     selectedCount;

    /**
     * Shown before each add or remove request and dismissed in onFailed.
     */
    private ProgressDialogFragment waitDialog;
    
    BrowsingProtection restrictedSiteStore;
    /**
     * Starts with no sites, nothing selected and restricted-list mode; onCreate reads the real
     * mode from the arguments.
     */
    public WebsiteBlockFragment()
    {
        siteCount = 0;
        layoutRes = R.layout.tablet_ws_block_websites;
        selectedCount = 0;
        excludeMode   = false;
        waitDialog    = new ProgressDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The retained instance keeps sites across re-creation, which is why sites is only loaded
        // while null below.
        setRetainInstance(true);
        
        siteStore = new BrowsingProtection();
        
        Bundle arguments = getArguments();
        // getArguments must not be null here, or this line throws; a missing flag means the
        // restricted list.
        excludeMode = arguments.getBoolean("EXCLUDE_FRAGMENT", false);
        
        restrictedSiteStore = new BrowsingProtection();
                
        if (null == sites)
        {
            if (excludeMode)
            {
                sites = loadExcludedSites();
            }
            else
            {
                sites = loadRestrictedSites();
            }
        }
        // Built after sites is set, so the adapter starts with the loaded rows.
        adapter = new BlockedSiteAdapter(this, getActivity(), sites);
        
        ((ScrWebSecuritySettings)getActivity()).websiteSettingsChanged = false;
    }


    /**
     * Returns null when no container is given, leaving rootView and listView unset.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rv = null; 
        if (null != container)
        {
            rootView = inflater.inflate(layoutRes, container, false);
            /*Set Listeners*/
            ((ImageView) rootView.findViewById(R.id.ivAddSite)).setOnClickListener(this);
            ((ImageView) rootView.findViewById(R.id.ivDeleteSite)).setOnClickListener(this);
            ((CheckBox) rootView.findViewById(R.id.cbSelectAllSites)).setOnClickListener(this);
    
            listView = (ListView) rootView.findViewById(R.id.lv_blocked_sites);
    
            listView.setOnItemClickListener(this);
            listView.setAdapter(adapter);
            
            if (!excludeMode)
            {
                CheckBox cbRestrictWs = (CheckBox)rootView.findViewById(R.id.cb_restrict_websites);

                /*Restore Setting*/
                boolean isChecked = AppSettings.getInstance().isRestrictWebsites();
                cbRestrictWs.setChecked(isChecked);
                cbRestrictWs.setOnClickListener(this);
                
                // With restrictions off, the sub title bar is disabled; for a non-empty list, a
                // non-cancelable dialog is shown and handed to a DismissWaitTask posted 400 ms
                // later on this thread's looper.
                if (false == isChecked)
                {
                    UiHelpers.setViewGroupEnabled((ViewGroup)rootView.findViewById(R.id.rlSiteExclusionSubTitleBar), false);
                                       
                    if (adapter.getCount() > 0)
                    {
                        Context cc = getActivity();
                        ProgressDialog progressDialog = new ProgressDialog(cc);
                        progressDialog.setTitle(getString(R.string.msg_please_wait));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        new Handler().postDelayed(new DismissWaitTask(this, progressDialog), 400);
                    }
                }
                rootView.findViewById(R.id.rl_sub_action_bar).setVisibility(View.VISIBLE);
            }
            else
            {
                // The exclude list has no restrict checkbox bar, and its whole root is disabled
                // while browsing protection is off.
                rootView.findViewById(R.id.rl_sub_action_bar).setVisibility(View.GONE);
                
                if (!AppSettings.getInstance().isBrowsingProtection())
                {
                    UiHelpers.setViewGroupEnabled((ViewGroup)rootView.findViewById(R.id.ws_root), false);
                }
            }
            rv = rootView;
        }
        return rv;
    }
    
    /**
     * Wraps each name in a BlockedSite in order; an empty name array gives an empty list, and the
     * array only holds the same objects as the list.
     */
    final ArrayList<BlockedSite> loadExcludedSites()
    {
        String[] excluded = BrowsingProtection.getProductNames();
        BlockedSite[] excludedUrls = new BlockedSite[excluded.length];
        ArrayList<BlockedSite> sitelist = new ArrayList<BlockedSite>(excluded.length);
        for (int index = 0; index < excluded.length; ++index)
        {
            excludedUrls[index] = new BlockedSite(excluded[index]);
            sitelist.add(excludedUrls[index]);
        }
        
        return sitelist;
    }
    
    /**
     * Same as loadExcludedSites but from the category names; for names {a, b} the list holds two
     * BlockedSite rows in that order.
     */
    final ArrayList<BlockedSite> loadRestrictedSites()
    {
        String[] restricted = BrowsingProtection.getCategoryNames();	
        BlockedSite[] restrictedUrls = new BlockedSite[restricted.length];
        ArrayList<BlockedSite> list = new ArrayList<BlockedSite>(restricted.length);
        for (int index = 0; index < restricted.length; ++index)
        {
            restrictedUrls[index] = new BlockedSite(restricted[index]);
            list.add(restrictedUrls[index]);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3)
    {
        // Toggles the checkbox inside the tapped row's view instead of changing the BlockedSite
        // directly.
        CheckBox cb = (CheckBox)view.findViewById(R.id.cb_select_website);
        cb.toggle();
    }
    
    @Override
    public void onClick(View singleView)
    {
        CheckBox cb;
        int viewId = singleView.getId();
        if (viewId == R.id.ivDeleteSite)
        {
            // Three outcomes: an empty list shows a no-URL toast, a list with nothing selected
            // asks for a selection, and otherwise a yes/no confirmation is shown.
            if (adapter.getCount() > 0)
            {
                if (selectedCount <= 0)
                {
                    UiHelpers.showCenteredToastById(
                        R.string.msg_ws_select_at_least_one_site, Toast.LENGTH_SHORT);
                }
                else
                {
                    // For 3 selected sites the count 3 fills the format, with the plural form for
                    // quantity 3.
                    String message = String.format(getString(R.string.msg_ws_remove_websites),
                        selectedCount,
                        getResources().getQuantityString(R.plurals.websites, selectedCount));
                    
                    Activity activity = getActivity();
                    
                    ConfirmationDialog dlg = new ConfirmationDialog();
                    dlg.setTitle(activity.getString(R.string.title_dlg_confirm));
                    dlg.setMessage(message);
                    dlg.setRequestId(R.id.fl_detailsLayout);
                    dlg.setOkText(activity.getString(R.string.btn_yes));
                    dlg.setCancelText(activity.getString(R.string.btn_no));
                    dlg.show(getActivity().getFragmentManager(), "DlgFrgConfirmation");
                }
            }
            else
            {
                UiHelpers.showCenteredToastById(R.string.msg_ws_no_url_to_delete, Toast.LENGTH_SHORT); 
            }
        }
        else if (viewId == R.id.ivAddSite)
        {
            // The add dialog opens unless the target list already holds exactly 100 entries, in
            // which case a long toast is shown instead.
            if (excludeMode)
            {
                if (WebsiteListStore.getInstance().getWebsiteCount() != 100)
                {
                    showAddUrlDialog(getString(R.string.ttl_ws_add_url_to_exclude));
                }
                else
                {
                    UiHelpers.showCenteredToastById(R.string.msg_ws_max_excluded_cnt_reached, Toast.LENGTH_LONG);
                }
            }
            else
            {
                if (WebRestrictionList.getInstance().size() != 100)
                {
                    showAddUrlDialog(getString(R.string.ttl_ws_add_url_to_restrict));                        
                }
                else
                {
                    UiHelpers.showCenteredToastById(R.string.msg_ws_max_restricted_cnt_reached, Toast.LENGTH_LONG);
                }
            }
        }
        else if (viewId == R.id.cbSelectAllSites)
        {
            // The click has already flipped the checkbox, so isChecked is the new state to copy
            // onto every row.
            cb = (CheckBox) singleView;
            boolean checked = cb.isChecked();
            if (adapter.getCount() > 0)
            {
                for (int index = 0; index < adapter.getCount(); ++index)
                {
                    adapter.getItem(index).selected = checked;
                }
                adapter.notifyDataSetChanged();
                // The count is refreshed after the loop to match the current rows.
                siteCount = adapter.getCount();
                // With 5 rows, checking gives selectedCount 5 and unchecking gives 0.
                selectedCount = (checked ? siteCount : 0);
            }
            else
            {
                // With no rows, the toggle undoes the click, so the select-all box keeps its
                // earlier state.
                cb.toggle();
                UiHelpers.showCenteredToastById(R.string.msg_ws_no_url_to_select, Toast.LENGTH_SHORT);
            }
        }
        else if (viewId == R.id.cb_restrict_websites)
        {
            cb = (CheckBox) singleView;
            setChildrenEnabled((ViewGroup)rootView.findViewById(R.id.rl_ws_content), cb.isChecked());

            // Reports the checkbox state that the click produced, together with the argument 0.
            BrowsingProtection.reportSettingChange(cb.isChecked(), 0);
        }
    }
    
    /**
     * Recurses through nested groups, so every descendant view, not just the direct children, gets
     * the same enabled state.
     */
    private void setChildrenEnabled(ViewGroup vg, boolean enable)
    {
        View view;
        ViewGroup vgTemp;
        for (int index = 0, max = vg.getChildCount(); index < max; index++)
        {
            view = vg.getChildAt(index);
            view.setEnabled(enable);
            if (view instanceof ViewGroup)
            {
                vgTemp = (ViewGroup) view;
                setChildrenEnabled(vgTemp, enable);
            }
        }
    }

    /**
     * Replace the shown sites with a freshly loaded list and restore the restriction setting.
     */
    void reloadSites()
    {
        // Removes rows by walking the current sites list backward through the adapter; siteCount
        // then reflects any rows left over.
        for (int index = sites.size() - 1; index >= 0; --index)
        {
            adapter.remove(sites.get(index));
        }
        siteCount = adapter.getCount();
        adapter.notifyDataSetChanged();

        if (excludeMode)
        {
            sites = loadExcludedSites();
        }
        else
        {
            sites = loadRestrictedSites();
        }

        // ArrayAdapter.addAll exists from Honeycomb on; older platforms add one row at a time and
        // skip a null list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            adapter.addAll(sites);
        }
        else if (null != sites)
        {
            for (BlockedSite site : sites)
            {
                adapter.add(site);
            }
        }
        siteCount = adapter.getCount();
        adapter.notifyDataSetChanged();

        // The restrict checkbox is read back from AppSettings and re-applied to the content views,
        // as the list may have changed with the setting.
        if (!excludeMode)
        {
            CheckBox cbRestrictWs = (CheckBox)rootView.findViewById(R.id.cb_restrict_websites);
            boolean isChecked = AppSettings.getInstance().isRestrictWebsites();
            cbRestrictWs.setChecked(isChecked);
            setChildrenEnabled((ViewGroup)rootView.findViewById(R.id.rl_ws_content), isChecked);
        }
    }

    void disableChildren(ViewGroup vg)
    {
        setChildrenEnabled(vg, false);
    }
    
    /**
     * Show the add URL dialog, using the given message for the dialog title.
     * @param message the message to show in the dialog title.
     */
    private void showAddUrlDialog(String message)
    {
        AddWebsiteDialog fragment = new AddWebsiteDialog();
        fragment.setTitle(message);
        // Called before show, so the dialog is configured before the fragment manager shows it.
        fragment.useDetailsLayout();
        fragment.show(getActivity().getFragmentManager(), "AddUrlDialogFragment");
    }
    
    
    @Override
    public final void onFailed(MessageData data)
    {
        // The wait dialog is dismissed first, whatever the result.
        waitDialog.dismiss();
        
        if (data.flag)
        {
            // For a flagged ADD result, the payload is read as the URL string and appended as a
            // new, unselected-by-default row; a REMOVE result changes no rows.
            if (data.what == UpdateAction.ADD.ordinal())
            {
                adapter.add(new BlockedSite((String) data.payload));
                siteCount = adapter.getCount();                    
                
                adapter.notifyDataSetChanged();
            }
            else if (data.what == UpdateAction.REMOVE.ordinal())
            {
            }
        }
    
        CheckBox selectAll = (CheckBox)(rootView.findViewById(R.id.cbSelectAllSites));
        int count = adapter.getCount();
        // The select-all box ends checked only when the list is non-empty and every row is
        // selected; one unselected row or an empty list clears it.
        if (0 != count)
        {
            boolean selected = true;
            for (int index = 0; index < count; ++index)
            {
                if (!adapter.getItem(index).selected)
                {
                    selectAll.setChecked(false);
                    selected = false;
                    break;
                }
            }
            if (selected) selectAll.setChecked(true);
        }
        else
        {
            selectAll.setChecked(false);
        }
    }

    @Override
    public final void onComplete(MessageData data)
    {
        // Shows the text carried by the result as a short centered toast.
        UiHelpers.showCenteredToast(data.text, Toast.LENGTH_SHORT);
    }

    @Override
    public final void showMessage(String url)
    {
        // URLs that siteStore rejects are ignored without a dialog or request.
        if (siteStore.isValidUrl(url))
        {
        	// Sets the wait text and non-cancelable state before the dialog fragment is shown with
        	// the support fragment manager.
        	waitDialog.show(getString(R.string.msg_please_wait), false);

            waitDialog.show(getActivity().getSupportFragmentManager(), "EXCLUDE_FRAGMENT");
            siteStore.submitReport(url, this, excludeMode);           
        }
    }

    @Override
    public final void hide()
    {
    	// Removal starts with the same wait dialog as adding.
    	waitDialog.show(getString(R.string.msg_please_wait), false);
        
    	waitDialog.show(getActivity().getSupportFragmentManager(), "EXCLUDE_FRAGMENT");
    	// Selected rows are collected first and removed in a second pass, so the loop over adapter
    	// positions is not disturbed by removals.
    	Vector <BlockedSite> selected= new Vector<BlockedSite>();
		// First collect the URLs that have to be removed
		for (int i = 0; i < adapter.getCount(); ++i)
		{
			BlockedSite item = adapter.getItem(i);
			if (item.selected)
			{
			    selected.add(item);
			}
		}
		
		// Holds the URLs of the removed rows in their list order; with no selected rows an empty
		// array is submitted.
		String[] urls = new String[selected.size()];
		
		// Now remove them
		for (int i = 0; i < selected.size(); ++i)
		{
		    BlockedSite selectedSite = selected.get(i);
		    adapter.remove(selectedSite);
			urls[i] = selectedSite.url;
		}
		
		siteStore.submitReports(urls, this, excludeMode);

		adapter.notifyDataSetChanged();
		
		// Counts are updated after the request, leaving no row selected.
		siteCount = adapter.getCount();
		selectedCount = 0;
    }
    
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outstate)
    {
        super.onSaveInstanceState(outstate);
    }
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // Registers this fragment with ResultCodes under id 1000 when it is attached; onDetach
        // removes it with the same id.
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
        // Registration is made again on each resume with the same id.
        ResultCodes.getInstance().addListener(this, 1000);
    }

	@Override
	public final int onEvent(int msgId, Object object) {
		switch (msgId) 
		{
		case 47:
			getActivity().runOnUiThread(new MainThreadTask(this));
			break;
		default:
			break;
		}
		
		return 3;
	}
}
