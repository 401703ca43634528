package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanService;
import com.bratavio.mobsec.scheduler.ScanThreat;
import com.bratavio.platform.R;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.ui.TaggedValue;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.DeviceAdminHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to display threats found on device
 */
public final class ThreatListAdapter extends BaseAdapter implements View.OnClickListener
{
	/**
	 * Package-private so the row listeners can reach the activity for strings, analytics labels
	 * and launching system screens.
	 */
	final ThreatActivity activity;
	private Context context;
	private List<TaggedValue> items;
    
    /**
     * Each item's value is either an AppEntry or a ScanThreat; getView casts anything that is not
     * an AppEntry to ScanThreat.
     */
    public ThreatListAdapter(ThreatActivity activity, Context context, List items) 
    {
    	this.activity = activity;
        this.context = context;
        this.items = items;
    }
    
    @Override
    public final int getCount()
    {
        return items.size();
    }
    
    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }
    
    @Override
    public final long getItemId(int position)
    {
        // The id is the position, so ids change whenever the list order or size changes.
        return position;
    }
    
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent)
    {
    	final LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View v = vi.inflate(R.layout.phone_custom_threat_list_item, null);
    	TextView tvThreatAppName;
    	TextView tvThreatType;
		TextView tvThreatName;
        final TaggedValue item = items.get(position);
        if (item.value instanceof AppEntry)
        {
            final AppEntry app = (AppEntry) item.value;
            String threatType = activity.getString(R.string.phone_lbl_scan_threat_type_malware);
            boolean enableUninstall = false;
            int threatCode = app.getThreatType();
            // 3: PUA, 4: adware
            switch (threatCode)
            {
            case 3:
			case 4:
				enableUninstall = true;
            	threatType = (threatCode == 3) ?
            				context.getString(R.string.phone_lbl_scan_threat_type_pua) :
            					context.getString(R.string.phone_lbl_scan_threat_type_adware);
				break;
            }
            // dirty marks PUA or adware rows (codes 3 and 4); it decides whether the do-not-prompt
            // row is shown and whether that checkbox disables uninstall.
            item.dirty = enableUninstall;
            ImageView iv = (ImageView)v.findViewById(R.id.iv_threat_icon);
            iv.setImageDrawable(AppInfo2.getAppIcon(app.packageName));
            
            final Button btnSkip = (Button)v.findViewById(R.id.btnSkip);
            final Button btnUninstall = (Button)v.findViewById(R.id.btnUninstall);
            // A row pinned with do-not-prompt is rebuilt with uninstall disabled, matching what
            // DoNotPromptListener set before.
            btnUninstall.setEnabled(!item.pinned);

            final CheckBox cbDoNotPrompt = (CheckBox)v.findViewById(R.id.cb_av_do_not_prompt);
			cbDoNotPrompt.setChecked(item.pinned);
			
			cbDoNotPrompt.setOnClickListener(
		        new DoNotPromptListener(this, cbDoNotPrompt, item, btnUninstall));
            btnUninstall.setOnClickListener(new UninstallListener(this, app));
            btnSkip.setOnClickListener(new SkipListener(this, app, cbDoNotPrompt));
            
	    	tvThreatAppName = (TextView)v.findViewById(R.id.tv_av_threat_app_name);
	    	tvThreatAppName.setText(app.label);
	    	tvThreatAppName.setSelected(true);

	    	tvThreatName = (TextView)v.findViewById(R.id.tv_av_threat_name);
	    	tvThreatName.setText(app.getThreatName());
	    	tvThreatName.setSelected(true);

	    	tvThreatType = (TextView)v.findViewById(R.id.tv_av_threat_type_lhs);
	    	tvThreatType.setText(R.string.phone_lbl_scan_threat_type);

	    	tvThreatType = (TextView)v.findViewById(R.id.tv_av_threat_type);
	    	tvThreatType.setText(threatType);
	    	tvThreatType.setSelected(true);
	    	
	    	TextView tvDontPrompt =  (TextView) v.findViewById(R.id.tv_av_do_not_prompt);
	    	tvDontPrompt.setSelected(true);
            // action code 4: skipped
            if (app.getActionCode() == 4)
            {
                v.findViewById(R.id.vgActionTaken).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(R.id.tv_av_threat_action_taken)).setText(R.string.STR_APP_SKIPPED);
            }
            else
            {
            	// The buttons bar, plus the do-not-prompt row for PUA or adware, shows only while
            	// item.enabled; tapping the row container flips it.
            	setActionsVisibility(v, item.enabled, item.dirty);
            }
            
            // Tags let handlers get back the TaggedValue from the clicked view.
            btnSkip.setTag(item);
            btnUninstall.setTag(item);
            cbDoNotPrompt.setTag(item);
		}
        else // dealing with non-app threats
        {
            final ScanThreat threat = (ScanThreat) item.value;
            ImageView iv = (ImageView)v.findViewById(R.id.iv_threat_icon);
            iv.setImageDrawable(activity.getResources().getDrawable(R.drawable.phone_ic_blank));
            tvThreatAppName = (TextView)v.findViewById(R.id.tv_av_threat_app_name);
			tvThreatAppName.setText(threat.getAppName());
			tvThreatAppName.setSelected(true);

			tvThreatName = (TextView)v.findViewById(R.id.tv_av_threat_name);
			tvThreatName.setText(threat.getThreatName());
			tvThreatName.setSelected(true);

	    	tvThreatType = (TextView)v.findViewById(R.id.tv_av_threat_type_lhs);
	    	tvThreatType.setText(R.string.phone_lbl_scan_threat_location);

	    	tvThreatType = (TextView)v.findViewById(R.id.tv_av_threat_type);
	    	tvThreatType.setText(threat.getLocation());
	    	tvThreatType.setSelected(true);
	    	
            v.findViewById(R.id.vgActionTaken).setVisibility(View.VISIBLE);
            ((TextView) v.findViewById(R.id.tv_av_threat_action_taken)).setText(threat.getActionText());
            // Non-app threats only show the action already taken and never get Skip or Uninstall
            // buttons.
            setActionsVisibility(v, false, false);
        }

        // clickable item container request further processing depending on TaggedValue object 
		RelativeLayout rlItemContainer = (RelativeLayout)v.findViewById(R.id.rlThreatItemContainer);
		rlItemContainer.setTag(item);
		rlItemContainer.setOnClickListener(this);
		v.setTag(item);
        
        return v;
    }
    
	/**
	 * When forPUA is false the do-not-prompt row is left at its layout visibility, and only the
	 * buttons bar follows enabled.
	 */
	private static void setActionsVisibility(final View v, boolean enabled, boolean forPUA)
	{
		int visibility = enabled ? View.VISIBLE : View.GONE;
		if (forPUA)
		{
			v.findViewById(R.id.rl_av_do_not_prompt).setVisibility(visibility);
		}
		v.findViewById(R.id.llButtonsBar).setVisibility(visibility);
	}
	
	/**
	 * Only PUA and adware are saved through ScanFileManager when permanent; other types are just
	 * marked skipped. For every type the list is refreshed and the app is rescheduled with
	 * ScanService using 30.
	 */
	protected final void skip(final AppEntry app, final boolean permanent)
	{
		if (permanent)
		{
			switch (app.getThreatType())
			{
			case 3:
			case 4:
				ArrayList<AppInfo2> list = new ArrayList<AppInfo2>();
				new ScanFileManager();
				list.add(new AppInfo2(app.packageName));
				ScanFileManager.saveThreats(list);
				break;
			}
		}
		activity.refreshList();
		activity.skipStore.markSkipped(app);
        ScanService.getInstance().schedule(30, app);
	}
	
	/**
	 * An active device admin is sent to the admin screen first because Android will not uninstall
	 * an app while it is an active admin. The results return to ThreatActivity with request code 3
	 * for the admin screen and 1 for the uninstaller.
	 */
	protected final void uninstall(final AppEntry app)
	{            	
		String packagename = app.packageName;
		DeviceAdminHelper dah = DeviceAdminHelper.getInstance();
		ComponentName cn = dah.findActiveAdmin(packagename);
		
		if (cn != null)
		{
			// This app is a device admin: open the device admin screen for it first
			Intent i = new Intent();
			// The explicit settings component plus EXTRA_DEVICE_ADMIN opens the deactivation
			// screen for this app's admin component.
			i.setClassName("com.android.settings", "com.android.settings.DeviceAdminAdd");
			// Tell the intent that we're specifically looking for an admin existing in packagename
			i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
			activity.startActivityForResult(i, 3);
		}
		else
		{
			// Removal is scheduled before the system uninstall dialog starts.
			ScanService.getInstance().scheduleRemoval(activity, 0);
		    Intent intent = new Intent(Intent.ACTION_DELETE);
		    intent.setData(Uri.fromParts("package", packagename, null));
		    // NO_HISTORY keeps the uninstall dialog out of the back stack once it is left.
		    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		    activity.startActivityForResult(intent, 1);
		}
	}

	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.rlThreatItemContainer:

			TaggedValue tv = (TaggedValue) v.getTag();
			// Rows with priority 0 never toggle; the notify still rebuilds every row.
			if (tv.priority != 0)
				tv.enabled = !tv.enabled;
			
			activity.adapter.notifyDataSetChanged();
			
			break;
		}
	}
}
