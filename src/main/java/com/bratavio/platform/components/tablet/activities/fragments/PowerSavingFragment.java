/*
 * Power-saving settings panel whose checkboxes and two value labels edit a KillSettings object
 * held in controller. onCreateView sets each checkbox's starting state from a freshly built
 * KillSettings, then registers listeners, so check changes and row clicks write into controller
 * through its setters. The master checkbox enables or disables every dependent view through
 * setDependentViewsEnabled, and the kill-all checkbox also gates the safe-list checkbox. Clicking
 * a value label opens a SeekBarPromptFragment, whose starting position comes from levelToProgress.
 * hide applies brightnessLevel and then, only when the master flag is set, runs each enabled
 * action, starting app killing on its own thread through ApplyPowerSettingsTask.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.platform.R;
import com.bratavio.platform.performance.KillSettings;
import com.bratavio.platform.performance.PowerSaveController;

public class PowerSavingFragment 
	extends FragmentHooks 
	implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	//The root view to be returned by this fragment    
	View rootView;
    
    /**
     * Package-private and never assigned in this class, so hide applies 0 unless another class
     * sets it first.
     */
    int brightnessLevel;
	
    /**
     * Built once in the constructor and kept across configuration changes by setRetainInstance;
     * every setter call here writes to it, and hide and ApplyPowerSettingsTask read it back.
     */
    KillSettings controller;
    
	/**
	 * Clicking this label opens the brightness dialog; it starts out showing
	 * sampleIntervalSeconds.
	 */
	TextView brightnessValueView;
	/**
	 * Clicking this label opens the power-saving dialog; it starts out showing cpuThreshold, and
	 * hide overwrites it with brightnessLevel.
	 */
	TextView batteryValueView;
	
	private int layoutId;
    private int fragmentIndex;
    
    private CheckBox powerSavingCheckBox;
    private CheckBox disableWifiCheckBox;
    private CheckBox bluetoothCheckBox;
    /**
     * Stays null when telephony is off, because that row is hidden and never bound, so
     * setDependentViewsEnabled checks it for null.
     */
    private CheckBox disableMobileNetCheckBox;
    private CheckBox killAllAppsCheckBox;
    private CheckBox killSafeListCheckBox;
    
    /**
     * The arguments carry "index" 2 and the layout id; onCreateView reads "layout" back and falls
     * back to layoutId if it is missing.
     */
    public PowerSavingFragment() 
    {
    	super();
		layoutId = R.layout.tablet_performance_powersaving;
		fragmentIndex = 2;
		controller = new KillSettings();
		Bundle args = new Bundle();
		args.putInt("index", fragmentIndex);
		args.putInt("layout", layoutId);
		setArguments(args);
	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	
    	// With no container nothing is inflated, so rootView and all view fields stay unset for
    	// this call.
    	if (container == null) {
            return null;
        }
    	
    	int panelId = this.getArguments().getInt("layout", layoutId);
    	rootView = inflater.inflate(panelId, container, false);
        
            
    	// Starting states come from this second KillSettings, while the enabling of dependent
    	// views below reads controller instead.
    	KillSettings mSettings =  new KillSettings();
    		powerSavingCheckBox = (CheckBox)rootView.findViewById(R.id.cb_enable_power_saving);
    		// Each box is checked before its listener is set, so these starting values do not fire
    		// onCheckedChanged or write into controller.
    		powerSavingCheckBox.setChecked(mSettings.settings.loggingEnabled);
    		powerSavingCheckBox.setOnCheckedChangeListener(this);
    		disableWifiCheckBox = (CheckBox)rootView.findViewById(R.id.cb_pf_disable_wifi);
    		disableWifiCheckBox.setChecked(mSettings.settings.monitoringActive);
    		disableWifiCheckBox.setOnCheckedChangeListener(this);
    		bluetoothCheckBox = (CheckBox)rootView.findViewById(R.id.cb_pf_bluetooth);
    		bluetoothCheckBox.setChecked(mSettings.settings.foregroundOnly);
    		bluetoothCheckBox.setOnCheckedChangeListener(this);
    		// When telephony is off, the whole mobile-network row is hidden and
    		// disableMobileNetCheckBox is left null.
    		int isAndroidOs = DeviceState.getInstance().isTelephonyEnabled()?1:0;
    		if(0 == isAndroidOs){
    			View disableMobileNetwork = rootView.findViewById(R.id.rl_pf_disable_mobile_network);
    			disableMobileNetwork.setVisibility(View.GONE);
    		}
    		else{
    			disableMobileNetCheckBox = (CheckBox)rootView.findViewById(R.id.cb_pf_disable_mobile_net);
    			disableMobileNetCheckBox.setChecked(mSettings.settings.diskEnabled);
    			disableMobileNetCheckBox.setOnCheckedChangeListener(this);
    		}
    		killAllAppsCheckBox = (CheckBox)rootView.findViewById(R.id.cb_pf_kill_all_apps);
    		killAllAppsCheckBox.setChecked(mSettings.settings.batteryEnabled);
    		killAllAppsCheckBox.setOnCheckedChangeListener(this);
    		killSafeListCheckBox = (CheckBox)rootView.findViewById(R.id.cb_pf_do_not_kill_safelist_apps);
    		killSafeListCheckBox.setChecked(mSettings.settings.memoryEnabled);
    		killSafeListCheckBox.setOnCheckedChangeListener(this);
    		// The safe-list option is usable only while kill-all is checked.
    		killSafeListCheckBox.setEnabled(killAllAppsCheckBox.isChecked());
    		
    		brightnessValueView = (TextView)rootView.findViewById(R.id.tv_pf_brightness_value);
    		String brightnessdefaultText = String.format(getResources().getString(R.string.power_saving_default_value), mSettings.settings.sampleIntervalSeconds);
    		brightnessValueView.setText(brightnessdefaultText);
    		brightnessValueView.setOnClickListener(this);
    		
    		batteryValueView = (TextView)rootView.findViewById(R.id.tv_pf_battery_value);
    		String defaultText = String.format(getResources().getString(R.string.power_saving_default_value), mSettings.settings.cpuThreshold);
    		batteryValueView.setText(defaultText);
    		batteryValueView.setOnClickListener(this);
    		// A click on a row toggles the checkbox inside it in onClick; the mobile-network row
    		// gets a listener even when it is hidden.
    		rootView.findViewById(R.id.rl_pf_disable_wifi).setOnClickListener(this);
    		rootView.findViewById(R.id.rl_pf_disable_bluetooth).setOnClickListener(this);
    		rootView.findViewById(R.id.rl_pf_disable_mobile_network).setOnClickListener(this);
    		rootView.findViewById(R.id.rl_pf_kill_all_apps).setOnClickListener(this);
    		rootView.findViewById(R.id.rl_pf_kill_safe_listed_apps).setOnClickListener(this);
    		
    		//enable or disable child views 
    		boolean enablePowerSaving = controller.settings.loggingEnabled;
    		// This needs every view bound above, so it must stay after the lookups.
    		setDependentViewsEnabled(enablePowerSaving);
    		
        	return rootView;
    	
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The retained instance keeps controller across rotation, while onCreateView still runs
        // again for each new view.
        super.onCreate(savedInstanceState);

        // Retain across configuration changes
        setRetainInstance(true);
    }
    
    /****** OnClick listener used to handle basic clicks like mobile data *******/ 
    
    @Override
    public void onClick(View v) {
    	// Each row lookup uses v.findViewById, which searches only the clicked row's own subtree.
    	int id = v.getId();
    	if(R.id.tv_pf_brightness_value == id){
    		SeekBarPromptFragment brightnessDialog = new SeekBarPromptFragment(this);
    		brightnessDialog.setDialogType("brightnessPromptDialog");
    		// The dialog opens at the level's slider position, e.g. a level of 100 opens it at
    		// 100.
    		brightnessDialog.setInitialProgress(levelToProgress(controller.settings.sampleIntervalSeconds));
    		brightnessDialog.show(getActivity().getSupportFragmentManager(), "brightnessPromptDialog");
    	}    		
    	else if(R.id.tv_pf_battery_value == id){
    		SeekBarPromptFragment batteryDialog = new SeekBarPromptFragment(this);
    		batteryDialog.setDialogType("powerSavingDialog");
    		batteryDialog.setInitialProgress(levelToProgress(controller.settings.cpuThreshold));
    		batteryDialog.show(getActivity().getSupportFragmentManager(), "powerSavingDialog");
    	}
    	else if(R.id.rl_pf_disable_wifi == id){
    		CheckBox maskIcon = (CheckBox)v.findViewById(R.id.cb_pf_disable_wifi);
    		// setChecked fires onCheckedChanged, which calls setDisableWifi too, so the setter
    		// runs twice with the same value; the other rows behave the same way.
    		maskIcon.setChecked(!maskIcon.isChecked());
    		controller.setDisableWifi(maskIcon.isChecked());
    	}
    	else if(R.id.rl_pf_disable_bluetooth == id){
    		CheckBox maskIcon = (CheckBox)v.findViewById(R.id.cb_pf_bluetooth);
    		maskIcon.setChecked(!maskIcon.isChecked());
    		controller.setDisableBluetooth(maskIcon.isChecked());
    	}
    	else if(R.id.rl_pf_disable_mobile_network == id){
    		CheckBox maskIcon = (CheckBox)v.findViewById(R.id.cb_pf_disable_mobile_net);
    		maskIcon.setChecked(!maskIcon.isChecked());
    		controller.setDisableMobileNetwork(maskIcon.isChecked());
    	}
    	else if(R.id.rl_pf_kill_all_apps == id){
    		CheckBox maskIcon = (CheckBox)v.findViewById(R.id.cb_pf_kill_all_apps);
    		maskIcon.setChecked(!maskIcon.isChecked());
    		controller.setKillAllApps(maskIcon.isChecked());
    		// Only the safe-list checkbox is enabled here; the callback fired by setChecked also
    		// enables its parent row.
    		killSafeListCheckBox.setEnabled(maskIcon.isChecked());
    	}
    	else if(R.id.rl_pf_kill_safe_listed_apps == id){
    		CheckBox maskIcon = (CheckBox)v.findViewById(R.id.cb_pf_do_not_kill_safelist_apps);
    		maskIcon.setChecked(!maskIcon.isChecked());
    		controller.setKillSafeListedApps(maskIcon.isChecked());
    	}
    	
    }

    /****** Progress calculation functions *******/
    
    public static int levelToProgress(int level){
    	// The quotient is rounded to the nearest int. Level 10 gives 0, level 100 gives 100,
    	// and level 50 gives 400/9 = 44.
    	int progress = (int)Math.round( (level * 10 - 100) / 9.0 );
    	// Levels below 10 give negative results, e.g. 0 gives round(-11.1) = -11, and nothing here
    	// clamps them.
    	return progress;
    }
    
    public static int progressToLevel(SeekBar seekBar){
    	// This is the inverse mapping with the same rounding: progress 0 gives 10, 100 gives
    	// 100, and 44 gives 496/10 = 50. A round trip from level 50 therefore returns 50.
    	int level = (int)Math.round( (seekBar.getProgress() * 9 + 100) / 10.0 );
    	return level;

    }

    // Applies the selected level and the enabled power saving actions
    @Override
    public final void hide(){
    	String defaultText = String.format(getResources().getString(R.string.power_saving_default_value), brightnessLevel);
		batteryValueView.setText(defaultText);
    	// The level must be stored first, because the next lines read it back from
    	// controller.settings.
    	controller.setBrightnessLevel(brightnessLevel);
    	// Brightness is applied even when power saving is off; only the steps after the return
    	// below depend on the master flag.
    	PowerSaveController powersaver = new PowerSaveController();
    	powersaver.setBrightness(controller.settings.sampleIntervalSeconds);
    	if(!controller.settings.loggingEnabled)
    		return;
    	if(true ==controller.settings.monitoringActive)  
    		PowerSaveController.disableWifi(); 
    	if(true ==controller.settings.foregroundOnly)
    		PowerSaveController.disableBluetooth();
    	if(true == controller.settings.diskEnabled)
    		PowerSaveController.disableMobileNetwork();
    	// App killing runs on a new thread, so hide returns without waiting, and the task reads
    	// memoryEnabled only when it runs.
    	if(true == controller.settings.batteryEnabled){
    		(new Thread(new ApplyPowerSettingsTask(this))).start();
    	}
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// This also fires for the setChecked calls made in onClick, not just for direct taps on a
		// checkbox.
		int buttonId = buttonView.getId();
    	if(R.id.cb_enable_power_saving == buttonId) {
    		controller.setPowerSavingEnabled(isChecked);
    		//enable or disable child views 
    		setDependentViewsEnabled(isChecked);
    	}
    	else if(R.id.cb_pf_disable_wifi == buttonId) 
    		controller.setDisableWifi(isChecked);
    	else if(R.id.cb_pf_bluetooth == buttonId) 
    		controller.setDisableBluetooth(isChecked);
    	else if(R.id.cb_pf_disable_mobile_net == buttonId) 
    		controller.setDisableMobileNetwork(isChecked);
    	else if(R.id.cb_pf_kill_all_apps == buttonId) {
    		controller.setKillAllApps(isChecked);
    		killSafeListCheckBox.setEnabled(isChecked);
    		// The parent row is enabled along with the checkbox, so that its click handler follows
    		// the same state.
    		View safeListParentLayout = (View) killSafeListCheckBox.getParent();
       		safeListParentLayout.setEnabled(isChecked);
    	}
    	else if(R.id.cb_pf_do_not_kill_safelist_apps == buttonId) 
    		controller.setKillSafeListedApps(isChecked);
	}

	/**
	 * Each checkbox and its parent row are set together because both react to taps.
	 */
	private void setDependentViewsEnabled(boolean enablePowerSaving) {
		//TextView
		batteryValueView.setEnabled(enablePowerSaving);
		brightnessValueView.setEnabled(enablePowerSaving);
		//CheckBoX
		disableWifiCheckBox.setEnabled(enablePowerSaving);
		View disableWifiLayout = (View) disableWifiCheckBox.getParent();
		disableWifiLayout.setEnabled(enablePowerSaving);
		bluetoothCheckBox.setEnabled(enablePowerSaving);
		View bluetoothParentLayout = (View) bluetoothCheckBox.getParent();
		bluetoothParentLayout.setEnabled(enablePowerSaving);
		killAllAppsCheckBox.setEnabled(enablePowerSaving);
		View killAllAppsLayout = (View) killAllAppsCheckBox.getParent();
		killAllAppsLayout.setEnabled(enablePowerSaving);
		// killAllAppsCheckBox was just set to enablePowerSaving, so this branch is taken only when
		// power saving is on; then the safe-list follows kill-all, e.g. on with kill-all unchecked
		// leaves it disabled.
		if(killAllAppsCheckBox.isEnabled()){
			killSafeListCheckBox.setEnabled(killAllAppsCheckBox.isChecked());
			View layout = (View) killSafeListCheckBox.getParent();
			layout.setEnabled(killAllAppsCheckBox.isChecked());
		}
		else{
			// Reached only when enablePowerSaving is false, so the safe-list is disabled here.
			killSafeListCheckBox.setEnabled(enablePowerSaving);
			View layout = (View) killSafeListCheckBox.getParent();
			layout.setEnabled(enablePowerSaving);
		}
		// The null check covers devices where the mobile-network row was hidden and never bound.
		if(null != disableMobileNetCheckBox){
			disableMobileNetCheckBox.setEnabled(enablePowerSaving);
			View disableMobileNetParentLayout = (View) disableMobileNetCheckBox.getParent();
			disableMobileNetParentLayout.setEnabled(enablePowerSaving);
		}
	}
}
