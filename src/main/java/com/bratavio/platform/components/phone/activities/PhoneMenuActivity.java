/*
 * Hosts the phone UI as a shell activity with a custom action bar, a navigation drawer and a
 * content frame, into which screens are placed as fragments or inflated layouts. onCreate builds
 * the shell and registers the activity in three places: as observer of the app's notification
 * center, as event listener, and as screen on/off broadcast receiver. onDestroy removes all three.
 * Drawer entries are built only on a device-admin device; otherwise the drawer stays locked and
 * the activity finishes at once. Public methods let callers set the action bar title, drive the
 * activity progress bar, swap content fragments and show a transient message bar, while onStart
 * and onStop share a static activity counter that resets session state when it drops to zero.
 */
package com.bratavio.platform.components.phone.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.app.DeviceInfo;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.TitledComponent;
import com.bratavio.platform.components.phone.ToggleCallbacks;
import com.bratavio.platform.components.phone.UserInterfaceComponentsHolder;
import com.bratavio.platform.components.phone.activities.dialogs.SessionFlags;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.AntiSpamDisabledDialogFragment;
import com.bratavio.platform.components.receivers.ScreenStateReceiver;
import com.bratavio.platform.components.views.GaScreenProvider;
import com.bratavio.platform.components.views.MessageBar;
import com.bratavio.platform.notification2.LaunchableNotification;
import com.bratavio.platform.notification2.NotificationCenter;
import com.bratavio.platform.utils.AppPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class PhoneMenuActivity extends android.support.v7.app.ActionBarActivity implements android.support.v4.widget.DrawerLayout.DrawerListener, MessageHandler, TitledComponent, ToggleCallbacks, Observer {
	
	DrawerLayout drawerLayout;
	ListView navigationDrawerList;
	private com.commonsware.cwac.merge.MergeAdapter navigationDrawerAdapter;
	/**
	 * Holds the checked position of the drawer list, captured each time the drawer finishes
	 * opening.
	 */
	int savedNavPosition = 0;
	/**
	 * True from onSaveInstanceState until the next onCreate, onStart or onResume, each of which
	 * clears it.
	 */
	boolean isStateSaved = false;
	private UserInterfaceComponentsHolder uiComponents;

	private android.support.v7.app.ActionBar actionBar = null;
	private MessageBar messageBar = null;
	private ImageView navigationDrawerButton;
	private TextView actionBarTitle;
	private ImageView upButton;
	/**
	 * True while the user drags the drawer, and onBackPressed does nothing but hide the keyboard
	 * while it is set. Drag start and state 1 set it; opening, closing, idle and settling clear
	 * it.
	 */
	boolean isDrawerDragging = false;
	private NavigationClickListener navigationClickListener = null;
	private ScreenStateReceiver screenStateReceiver;
	static boolean isTabletLayout = false;
	
	
	static {
		// Evaluated once when the class loads. Build types 1 and 3 select the tablet layout, which
		// gives the help section of the drawer three icons instead of two.
		if (BuildSettings.getBuildType() == 3 || BuildSettings.getBuildType() == 1) {
			isTabletLayout = true;
		} else {
			isTabletLayout = false;
		}
		
	}
	/*
	 * Retrieve UI components holder from saved instance or create UI components holder object.
	 * Set phone_menu_activity as content and set up the custom action bar.
	 * Set up the navigation drawer.
	 * Register with the service when the device is admin, else finish with DeviceInfo.
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		isStateSaved = false;
		super.onCreate(savedInstanceState);
		
		// Calls the superclass directly, because the overridden setContentView below inflates into
		// flContentFrame, which exists only after this shell layout is set.
		super.setContentView(R.layout.phone_menu_activity);
		
		// Keeps the soft keyboard hidden when the window gains focus, even if a text field takes
		// focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The holder comes back under the same "ui_components" key written in onSaveInstanceState,
		// so a recreated activity keeps its UI components instead of building new ones.
		if (savedInstanceState == null) {
			// Create a holder object to create PhoneDashboardScreen
			uiComponents = new UserInterfaceComponentsHolder();
		} else {
			// Retrieve UI components holder object
			uiComponents = savedInstanceState.getParcelable("ui_components");
		}
		// The action bar shows only the custom phone_action_bar layout. The title view and the up
		// and drawer buttons are found in it, and both buttons share one NavigationClickListener.
		actionBar = mImpl.getSupportActionBar();
		actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.phone_action_bar);
		actionBar.show();
		
		navigationClickListener = new NavigationClickListener(this);
		navigationDrawerButton = (ImageView) findViewById(R.id.ivNavigationDrawerBtn);
		navigationDrawerButton.setOnClickListener(navigationClickListener);
		actionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		upButton = (ImageView) findViewById(R.id.ivUpButton);
		upButton.setOnClickListener(navigationClickListener);
		
		// Register observer for notification center
		BrataVioApp.getInstance().getNotificationCenter().observable.addObserver(this);
		
		((RelativeLayout) mImpl.getSupportActionBar().getCustomView().findViewById(R.id.rlActionBarTitleContainer)).setVisibility(View.VISIBLE);
		((RelativeLayout) mImpl.getSupportActionBar().getCustomView().findViewById(R.id.rlAppTitleContainer)).setVisibility(View.GONE);
		
		setupNavigationDrawer();
		
		BrataVioApp app = BrataVioApp.getInstance();
		DeviceInfo deviceInfo = app.getDeviceInfo();
		
		// An admin device waits for messages handled in onEvent, while a non-admin device goes to
		// onStateChecked, which finishes the activity. The code below still runs in both cases, so
		// the screen receiver is always registered and onDestroy can unregister it.
		if (deviceInfo.isDeviceAdmin()) {
			app.getEventNotifier(6).addListener(this, 0);
		} else {
			onStateChecked(deviceInfo);
		}
		
		// Register Screen State Broadcast Receiver
		screenStateReceiver = new ScreenStateReceiver();
		IntentFilter screenStateIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenStateIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenStateReceiver, screenStateIntentFilter);
		
	}

	/*
	 * Increase the activity count in AppPrefs (static)
	 */
	@Override
	protected void onStart() {
		isStateSaved = false;
		super.onStart();
		// The counter is shared by all activities that touch it. Android starts the next activity
		// before stopping the current one, so during a switch inside the app the count stays above
		// zero and onStop does not reset the session.
		++AppPrefs.activityCount;
	}
	
	/*
	 * Check first position item of navigation drawer list 
	 * updateMessageCenterCount method
	 */
	@Override
	protected void onResume() {
		// Position 0 of the merged list is the first entry of the first section, so that item is
		// re-checked on every resume.
		navigationDrawerList.setItemChecked(0, true);
		isStateSaved = false;
		super.onResume();
		updateMessageCenterCount();
	}
	
	/**
	 * Show the message center with the number of notifications.
	 * Once news was visited, the message center notification itself is not counted.
	 */
	public final void updateMessageCenterCount(){
		final RelativeLayout vgMessageCenter = (RelativeLayout) findViewById(R.id.vgMessageCenter);
		int messageCount = 0;
		boolean isNewsVisited = PreferenceManager.getDefaultSharedPreferences(BrataVioApp.getInstance().getContext()).getBoolean("NEWS_VISITED_ONCE" , false);
		NotificationCenter notificationCenter = BrataVioApp.getInstance().getNotificationCenter();
		// Worked example: news visited and five notifications, one with the messenger key, gives a
		// badge of 4; if the messenger notification is the only one, the count is 0 and the text
		// is cleared. Before news is visited, every notification counts, messenger included.
		if(isNewsVisited){
			BrataVioApp.getInstance().refreshNotifications();
			
			boolean isMsgCenter= false;
			// The loop stops at the first messenger-key match, so at most one notification is
			// subtracted.
			for(LaunchableNotification notification : BrataVioApp.getInstance().getNotificationCenter().notifications){
				if(notification.getKey().equals("com.bratavio.platform.messenger")){
					isMsgCenter = true;
					break;
				}	
			}
			if(isMsgCenter){
				messageCount = notificationCenter.notifications.size() - 1 ;
				if(messageCount < 0){
					messageCount = 0;
				}
			} else{
				messageCount = notificationCenter.notifications.size();
			}
		} else {
			messageCount = notificationCenter.notifications.size();
		}
		vgMessageCenter.setVisibility(View.VISIBLE);
		vgMessageCenter.setOnClickListener(navigationClickListener);
		TextView tvMessageCenterCount = (TextView) findViewById(R.id.tvMessageCenterCount);
		
		// A zero count shows empty text rather than "0", while the container itself is always made
		// visible and clickable.
		if(messageCount > 0){
			tvMessageCenterCount.setText(Integer.toString(messageCount));	
		}else{
			tvMessageCenterCount.setText("");
		}
	}
	
	/**
	 * Marks the state as saved and stores the UI components holder.
	 * 
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		isStateSaved = true;
		super.onSaveInstanceState(outState);
		
		// Written after super so the holder sits next to the framework's own saved state, and
		// onCreate reads it back under the same key.
		outState.putParcelable("ui_components", uiComponents);
	}

	/**
	 * Sets the content view for this activity.
	 * 
	 * @param layoutResID Layout Resource ID.
	 */
	@Override
	public void setContentView(int layoutResID) {
		// Each call adds the inflated layout to the frame without removing earlier views, so two
		// calls leave both layouts in place. Inflating with a null parent means the root's layout
		// parameters are not resolved against the frame.
		final ViewGroup contentFrame = (FrameLayout) findViewById(R.id.flContentFrame);
		View menuView = getLayoutInflater().inflate(layoutResID, null);
		contentFrame.addView(menuView);
	}
	
	/**
	 * Simple helper method to set the title of the action bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Only the custom action bar title view changes, and it exists only after onCreate has set
		// up the action bar. Activity.setTitle(int) resolves the text and lands here too.
		actionBarTitle.setText(title);
	}
	
	public final NavigationClickListener getNavigationClickListener() {
		return navigationClickListener;
	}

	private void setupNavigationDrawer() {
		navigationDrawerList = (ListView) findViewById(R.id.lvNavigationDrawer);
		drawerLayout = (DrawerLayout) findViewById(R.id.dlNavigationDrawer);
		drawerLayout.setDrawerListener(this);

		BrataVioApp app = BrataVioApp.getInstance();
		DeviceInfo deviceInfo = app.getDeviceInfo();

		// On a non-admin device neither an adapter nor an item click listener is attached, so the
		// drawer list stays empty as well as locked.
		if (!deviceInfo.isDeviceAdmin()) {
			// lock the drawer while the user has not registered device admin
			drawerLayout.setDrawerLockMode(1);		
		} else {
			// unlock the drawer
			drawerLayout.setDrawerLockMode(0);
			// Merged order: three items with the home, setting and about icons, the log header,
			// two items with the activity and threats icons, the help header, then the last
			// section. List positions count straight through all of these, header views included.
			navigationDrawerAdapter = new com.commonsware.cwac.merge.MergeAdapter();
			navigationDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			String[] navigationTitles1 = getResources().getStringArray(R.array.phone_lbl_dash_scr_nav_drawer_titles1);
			int[] navigationImageResId1 = new int[] { R.drawable.phone_ic_home_sidebar_selector, R.drawable.phone_ic_setting_sidebar_selector, R.drawable.phone_ic_about_sidebar_selector };
			SimpleAdapter navigationDrawerAdapter1 = createNavigationAdapter(navigationTitles1,	navigationImageResId1);
			navigationDrawerAdapter.addAdapter(navigationDrawerAdapter1);

			String navTitleLog = getResources().getString(R.string.phone_lbl_dash_scr_nav_drawer_title_log);
			navigationDrawerAdapter.addView(createNavigationTitleView(navTitleLog));
			
			String[] navigationTitles2 = getResources().getStringArray(R.array.phone_lbl_dash_scr_nav_drawer_titles2);
			int[] navigationImageResId2 = new int[] { R.drawable.phone_ic_activity_sidebar_selector, R.drawable.phone_ic_threats_sidebar_selector };
			SimpleAdapter navigationDrawerAdapter2 = createNavigationAdapter(navigationTitles2,	navigationImageResId2);
			navigationDrawerAdapter.addAdapter(navigationDrawerAdapter2);
			
			String navTitleHelp = getResources().getString(R.string.phone_lbl_dash_scr_nav_drawer_title_help);
			navigationDrawerAdapter.addView(createNavigationTitleView(navTitleHelp));
			
			String[] navigationTitles3 = getResources().getStringArray(R.array.phone_lbl_dash_scr_nav_drawer_titles3);
			
			int[] navigationImageResId3; 
			// The titles3 array must have no more entries than the icon array chosen here, or
			// createNavigationAdapter fails.
			if(isTabletLayout){
				navigationImageResId3 = new int[] { R.drawable.phone_ic_contact_us_sidebar_selector, R.drawable.phone_ic_share_app_sidebar_selector,  R.drawable.phone_ic_uninstall_sidebar_selector };
			} else{
				navigationImageResId3 = new int[] { R.drawable.phone_ic_contact_us_sidebar_selector, R.drawable.phone_ic_uninstall_sidebar_selector };
			}
			
			SimpleAdapter navigationDrawerAdapter3 = createNavigationAdapter(navigationTitles3,	navigationImageResId3);
			navigationDrawerAdapter.addAdapter(navigationDrawerAdapter3);

			navigationDrawerList.setAdapter(navigationDrawerAdapter);
			navigationDrawerList.setOnItemClickListener(new PhoneMenuClickListener(this));
			
		}
	}
	
	/**
	 * Builds one row map per title, keyed TITLE and TITLE_IMAGE, which SimpleAdapter binds through
	 * from/to into the icon and text views of the list item layout. Titles and icons are paired by
	 * index, so an icon array shorter than the title array throws ArrayIndexOutOfBoundsException.
	 * Extra icons are ignored, and an empty title array gives an empty adapter.
	 */
	private SimpleAdapter createNavigationAdapter(String[] navigationTitles, int[] navigationImageResId) {
		String [] from = {"TITLE_IMAGE", "TITLE"};
		int [] to = {R.id.ivListItemIcon, R.id.tvNavDrawerListTitle};
		
		List<Map<String, ?>> dataList = new ArrayList<Map<String, ?>>();
		for (int index = 0; index < navigationTitles.length; index++) {			
			Map<String, Object> map = new HashMap<String, Object>(2);
			map.put("TITLE", navigationTitles[index]);
			map.put("TITLE_IMAGE", navigationImageResId[index]);
			dataList.add(map);
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter( this.getBaseContext(), dataList, R.layout.phone_navigation_drawer_list_item, from, to);
		return simpleAdapter;
	}

	private View createNavigationTitleView(String title) {
		// Inflated against the list as parent but not attached, so the header row gets list layout
		// parameters and reuses the same title text view id as normal items.
		View view = getLayoutInflater().inflate(R.layout.phone_navigation_drawer_title_list_item, navigationDrawerList, false);
		TextView titleTextView = (TextView) view.findViewById(R.id.tvNavDrawerListTitle);
		titleTextView.setText(title);
		return view;
	}

	public final void closeNavigationDrawer() {
		drawerLayout.closeDrawer();
	}

	public final boolean isNavigationDrawerOpen() {
		final boolean isOpen = drawerLayout.isDrawerOpen();
		return isOpen;
	}
	
	@Override
	public void onBackPressed() {
		// Back never leaves the activity while the drawer is open: the first press closes it, and
		// only a press with the drawer closed goes to the superclass.
		hideKeyboard();
		if (isDrawerDragging == false) {
			if (drawerLayout.isDrawerOpen()) {
				drawerLayout.closeDrawer();
			} else {
				super.onBackPressed();
			}
		}
	}

	private void hideKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);             
		inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
	
	/**
	 * Finishes this activity.
	 * 
	 * @param deviceInfo Device Information Object.
	 */
	protected void onStateChecked(final DeviceInfo deviceInfo) {
		finish();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key acts like a tap on the drawer button, through a new NavigationClickListener
		// rather than the stored one, and the event is consumed. For other keys the superclass is
		// called, but false is returned whatever it answered.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			final NavigationClickListener navigationClickListener = new NavigationClickListener(this);
			navigationClickListener.onClick(navigationDrawerButton);
			return true;
		} else {
			super.onKeyUp(keyCode, event);
			return false;
		}
	}
	
	/*
	 * Handles message 65, which carries updated device information.
	 */
	@Override
	public final int onEvent(int messageType, Object messageData) {
	
		// If the message's info says admin while the app's shared info does not,
		// PhoneMenuTaskRunnable gets the shared info and 2 is returned. Any other type-65 message
		// posts AdminCheckRunnable and returns 3, and other types do nothing and return 3. The
		// work goes through runOnUiThread, so this method does not touch views itself.
		if ((messageType == 65)) {	
			DeviceInfo deviceInfoLocalData = (DeviceInfo) messageData;
			BrataVioApp application = BrataVioApp.getInstance();
			DeviceInfo deviceInfoSharedData = application.getDeviceInfo();
			if ((deviceInfoLocalData.isDeviceAdmin()) && (deviceInfoSharedData.isDeviceAdmin() == false)) {
				runOnUiThread(new PhoneMenuTaskRunnable(this, deviceInfoSharedData));
				return 2;
			} else {
				runOnUiThread(new AdminCheckRunnable(this));
			}
		}
		return 3;
	}
	
	/**
	 * Check here if a content fragment is currently displayed
	 */
	public final boolean hasContentFragment() {
		// Only a fragment placed in flContentFrame counts. Dialog fragments added by
		// showDialogFragment have no container and are not found here.
		Fragment fragment = mFragments.findFragmentById(R.id.flContentFrame);
		if (fragment != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Replace current content fragment with new one
	 */
	public final void replaceContentFragment(final Fragment contentFragment) {
		// Replace removes whatever fragment sits in the frame first, and every screen gets the
		// same "fragment" tag. commit() runs later, not immediately, and throws
		// IllegalStateException if called after onSaveInstanceState.
		FragmentTransaction fragmentTransaction = mFragments.beginTransaction();
		fragmentTransaction.replace(R.id.flContentFrame, contentFragment, "fragment");
		fragmentTransaction.commit();
	}
	
	/**
	 * Add a new dialog fragment
	 */
	public final void showDialogFragment(Fragment dialogFragment) {
		FragmentTransaction fragmentTransaction = mFragments.beginTransaction();
		// No container id is given, so the fragment is added without a place in the layout. Each
		// call adds another fragment under the same "dialog" tag.
		fragmentTransaction.add(dialogFragment, "dialog");
		fragmentTransaction.commit();
	}
	
	/**
	 * Set Title from Resource ID
	 */
	@Override
	public final void bindTitleRes(final TitledComponent sourceComponent, final int titleResId) {
		// sourceComponent is ignored, so whichever component calls last sets the title.
		setTitle(titleResId);
	}
	
	/**
	 * Set Title from Text CharSequence
	 */
	@Override
	public final void bindTitle(final TitledComponent sourceComponent, final CharSequence title) {
		setTitle(title);
	}
	
	/**
	 * Set the progress of the activity indicator
	 */
	@Override
	public final void setSelectedTab(final int tabIndex) {
		// tabIndex is used directly as the progress value, bounded by the bar's range, and neither
		// visibility nor determinate mode changes here.
		ProgressBar activityIndicator = (ProgressBar) findViewById(R.id.pbActivityIndicator);
		activityIndicator.setProgress(tabIndex);
	}
	
	/*
	 * Show or hide the activity indicator in determinate form.
	 */
	@Override
	public final void setEnabled2(final boolean isEnabled) {
		ProgressBar activityIndicator = (ProgressBar) findViewById(R.id.pbActivityIndicator);
		// Set Indeterminate to false to show the progress bar in determinate form.
		activityIndicator.setIndeterminate(false);
		int progressBarVisibility = View.GONE;
		if(isEnabled){
			progressBarVisibility = View.VISIBLE;
		}
		activityIndicator.setVisibility(progressBarVisibility);
	}
	
	@Override
	public final void setChecked2(final boolean isChecked) {
		ProgressBar activityIndicator = (ProgressBar) findViewById(R.id.pbActivityIndicator);
		// Switches between indeterminate and determinate mode without touching visibility, unlike
		// setEnabled2 and setVisible.
		activityIndicator.setIndeterminate(isChecked);
	}
	
	/*
	 * Show or hide the activity indicator in indeterminate form.
	 */
	@Override
	public final void setVisible(final boolean isVisible) {
		ProgressBar activityIndicator = (ProgressBar) findViewById(R.id.pbActivityIndicator);
		activityIndicator.setIndeterminate(true);
		int progressBarVisibility = View.GONE;
		if(isVisible){
			progressBarVisibility = View.VISIBLE;
		}
		activityIndicator.setVisibility(progressBarVisibility);
	}
	
	// Decrease the activity count and reset session flags when no activity is started.
	@Override
	protected void onStop() {
		super.onStop();
		--AppPrefs.activityCount;
		// If activity count is zero and user is not currently in app
		if(AppPrefs.activityCount <= 0){
			AppPrefs.settingsUnlocked = false;
			// Reset session flags.
			AntiSpamDisabledDialogFragment.isShown = false;
			SessionFlags.dialogShown = false;
		}
	}
	
	/**
	 * Remove PhoneMenuActivity as observer and handler, unregister the screen state receiver
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registrations made in onCreate, so the destroyed activity no longer receives
		// notification updates, events or screen broadcasts.
		BrataVioApp.getInstance().getNotificationCenter().observable.deleteObserver(this);
		BrataVioApp app = BrataVioApp.getInstance();
		app.getEventNotifier(6).removeListener(this, 0);
		
		unregisterReceiver(screenStateReceiver);
	}

	@Override
	public void update(Observable observable, Object data) {
		// Observers are called on whichever thread notifies, so the refresh is posted to the UI
		// thread before any view is touched.
		runOnUiThread(new PhoneMenuRefreshRunnable(this));
	}
	
	/**
	 * Show the given message with an undo action in the {@link MessageBar}.
	 */
	public synchronized final void showMessageBar(final GaScreenProvider gaScreenProvider, final String messageContent, final Bundle messageAction) {
		// The bar is created once per activity, and synchronization keeps concurrent callers from
		// creating two. A repeat of the shown message is not redrawn but still gets a fresh
		// five-second hide delay.
		if (messageBar == null) {
			messageBar = new MessageBar(this);
		}
		messageBar.screenProvider = gaScreenProvider;
		String undoLabel = getString(R.string.phone_btn_undo);
		if (messageBar.currentMessage == null) {
			messageBar.currentMessage = new MessageBar.Message(messageContent, undoLabel, messageAction);
			messageBar.showMessage(messageBar.currentMessage);
		} else {
			MessageBar.Message message = new MessageBar.Message(messageContent, undoLabel, messageAction);
			// Show the new message only if it differs from the current one
			if (!MessageBar.Message.areEqual(message, messageBar.currentMessage)) {
				messageBar.currentMessage = message;
				messageBar.showMessage(messageBar.currentMessage);
			}
		}
		// Restart the five second delay of the pending runnable
		messageBar.handler.removeCallbacks(messageBar.hideRunnable);
		messageBar.handler.postDelayed(messageBar.hideRunnable, 5000L);
	}
	
	
	@Override
	public void onDrawerClosed(View drawerView) {
		isDrawerDragging = false;
	}
	
	@Override
	public void onDrawerOpened(View drawerView) {
		hideKeyboard();
		// Records which drawer item was checked when the drawer finished opening, and hides any
		// keyboard the drawer would otherwise cover.
		savedNavPosition = navigationDrawerList.getCheckedItemPosition();
		isDrawerDragging = false;
	}	
	
	@Override
	public final void onDrawerDragStarted() {
		isDrawerDragging = true;
	}
	
	/*
	 * Drawer state changed: 0 idle, 1 dragging, 2 settling.
	 */
	@Override
	public final void onDrawerStateChanged(int state) {
		switch (state) {
		case 0:
		case 2:
			isDrawerDragging = false;
			break;
			
		case 1:
			isDrawerDragging = true;
			break;
			
		default:
			break;
		}
	}
}
