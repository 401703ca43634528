package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupController2;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.FileBackupWorker;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ErrorDialogFragment2;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.InformationDialogFragment;
import com.bratavio.platform.utils.DeviceUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * <code>BackupRestoreFragment</code> acts as a Base class for both backup and
 * restore operations.
 * <p>
 * It contains fields and methods that are common to both backup and restore
 * operations, and is expected to be subclassed to make use of its fields and
 * methods.
 * </p>
 */
public class BackupRestoreFragment extends BaseResultFragment implements View.OnClickListener {

	/**
	 * The cached OK button of the <code>phone_backup_restore</code> layout.
	 */
	protected Button okButton;

	// Fields for storing view IDs

	/**
	 * The OK button (displayed at bottom) of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout
	 * <p>
	 * The OK button is initially disabled (and the fact is stored in a boolean
	 * field).<br>
	 * It gets enabled when any of the 6 categories (Contacts, Calendar, etc.)
	 * are checked.<br>
	 * The Cancel button doesn't have any states.
	 * </p>
	 */
	protected final int okButtonId = R.id.btnOk;
	/**
	 * The Cancel button (displayed at bottom) of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * The Cancel button doesn't have any state changes.
	 * </p>
	 */
	protected final int cancelButtonId = R.id.btnCancel;

	protected final int headerViewId = R.id.viewHeader;
	/**
	 * The battery status indicator view of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * It displays the battery icon, battery reading, and relevant message.<br>
	 * The icon is green and the message reports sufficient battery if 30%+
	 * battery charge is available.
	 * </p>
	 */
	protected final int statusBatteryViewId = R.id.viewStatusBattery;
	/**
	 * The disk space status indicator view of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * It displays the space icon, available space, and relevant message.
	 * </p>
	 */
	protected final int statusSpaceViewId = R.id.viewStatusSpace;
	/**
	 * The Contacts backup category display view of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * Clicking on this view is similar to clicking on the corresponding check
	 * box.<br>
	 * The corresponding check box gets checked if currently unchecked, and gets
	 * unchecked vice-versa.
	 * </p>
	 */
	protected final int contactsViewId = R.id.viewContacts;
	/**
	 * The Calendar backup category display view of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * Works exactly like the {@link #contactsViewId}.
	 * </p>
	 */
	protected final int calendarViewId = R.id.viewCalendar;
	/**
	 * The Messages backup category display view of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * Works exactly like the {@link #contactsViewId}.
	 * </p>
	 */
	protected final int messagesViewId = R.id.viewMessages;
	/**
	 * The Pictures backup category display view of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * Works exactly like the {@link #contactsViewId}.
	 * </p>
	 */
	protected final int picturesViewId = R.id.viewPictures;
	/**
	 * The Music backup category display view of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * Works exactly like the {@link #contactsViewId}.
	 * </p>
	 */
	protected final int musicViewId = R.id.viewMusic;
	/**
	 * The Videos backup category display view of the
	 * <code>BackupRestoreFragment</code> <code>phone_backup_restore</code>
	 * layout.
	 * <p>
	 * Works exactly like the {@link #contactsViewId}.
	 * </p>
	 */
	protected final int videosViewId = R.id.viewVideos;

	// Fields specific to subclasses

	/**
	 * A check box used amongst other check boxes to indicate user's interest to
	 * either backup or restore Contacts.
	 * <p>
	 * This is where the this check box is cached so as to avoid performing
	 * findViewById each and every time.
	 * </p>
	 */
	protected CheckBox contactsCheckBox = null;
	/**
	 * A check box used amongst other check boxes to indicate user's interest to
	 * either backup or restore Calendar Entries.
	 * <p>
	 * This is where the this check box is cached so as to avoid performing
	 * findViewById each and every time.
	 * </p>
	 */
	protected CheckBox calendarCheckBox = null;
	/**
	 * A check box used amongst other check boxes to indicate user's interest to
	 * either backup or restore Messages.
	 * <p>
	 * This is where the this check box is cached so as to avoid performing
	 * findViewById each and every time.
	 * </p>
	 */
	protected CheckBox messagesCheckBox = null;
	/**
	 * A check box used amongst other check boxes to indicate user's interest to
	 * either backup or restore Pictures.
	 * <p>
	 * This is where the this check box is cached so as to avoid performing
	 * findViewById each and every time.
	 * </p>
	 */
	protected CheckBox picturesCheckBox = null;
	/**
	 * A check box used amongst other check boxes to indicate user's interest to
	 * either backup or restore Music.
	 * <p>
	 * This is where the this check box is cached so as to avoid performing
	 * findViewById each and every time.
	 * </p>
	 */
	protected CheckBox musicCheckBox = null;
	/**
	 * A check box used amongst other check boxes to indicate user's interest to
	 * either backup or restore videos.
	 * <p>
	 * This is where the this check box is cached so as to avoid performing
	 * findViewById each and every time.
	 * </p>
	 */
	protected CheckBox videosCheckBox = null;
	/**
	 * A String object holding size of category (storing Contacts) specific data
	 * to backup.
	 * <p>
	 * This field doesn't define the size of data already backed up, but merely
	 * size of data to back up.
	 * </p>
	 */
	protected String contactsSize = "";
	/**
	 * A String object holding size of category (storing Calendar Entries)
	 * specific data to backup.
	 * <p>
	 * This field doesn't define the size of data already backed up, but merely
	 * size of data to back up.
	 * </p>
	 */
	protected String calendarSize = "";
	/**
	 * A String object holding size of category (storing Messages) specific data
	 * to backup.
	 * <p>
	 * This field doesn't define the size of data already backed up, but merely
	 * size of data to back up.
	 * </p>
	 */
	protected String messagesSize = "";
	/**
	 * A String object holding size of category (storing Pictures) specific data
	 * to backup.
	 * <p>
	 * This field doesn't define the size of data already backed up, but merely
	 * size of data to back up. <code>picturesSize</code> is set in
	 * {@link #applyResultBundle(Bundle)} from the reported data sizes.
	 * </p>
	 */
	protected String picturesSize = "";
	/**
	 * A String object holding size of category (storing Music) specific data to
	 * backup.
	 * <p>
	 * This field doesn't define the size of data already backed up, but merely
	 * size of data to back up. <code>musicSize</code> is set in
	 * {@link #applyResultBundle(Bundle)} from the reported data sizes.
	 * </p>
	 */
	protected String musicSize = "";
	/**
	 * A String object holding size of category (storing videos) specific data
	 * to backup.
	 * <p>
	 * This field doesn't define the size of data already backed up, but merely
	 * size of data to back up. <code>videosSize</code> is set in
	 * {@link #applyResultBundle(Bundle)} from the reported data sizes.
	 * </p>
	 */
	protected String videosSize = "";
	/**
	 * An int variable holding the number of contacts entries.
	 */
	protected int contactsCount = 0;
	/**
	 * An int variable holding the number of calendar entries.
	 */
	protected int calendarCount = 0;

	protected int calendarCountUnused = 0;

	/**
	 * An int variable indicating the total number of pictures present.
	 * <p>
	 * This field doesn't define count of data already backed up, but merely
	 * count of data to back up. <code>picturesCount</code> is set in
	 * {@link #applyResultBundle(Bundle)} from the reported file counts.
	 * </p>
	 */
	protected int picturesCount = 0;
	/**
	 * An int variable indicating the total number of music files present.
	 * <p>
	 * This field doesn't define count of data already backed up, but merely
	 * count of data to back up. <code>musicCount</code> is set in
	 * {@link #applyResultBundle(Bundle)} from the reported file counts.
	 * </p>
	 */
	protected int musicCount = 0;
	/**
	 * An int variable indicating the total number of video files present.
	 * <p>
	 * This field doesn't define count of data already backed up, but merely
	 * count of data to back up. <code>videosCount</code> is set in
	 * {@link #applyResultBundle(Bundle)} from the reported file counts.
	 * </p>
	 */
	protected int videosCount = 0;
	/**
	 * A boolean field defining availability of required Server Space.
	 * <p>
	 * <code>serverSpaceAvailable</code> does NOT represent the amount of space
	 * directly, rather merely represents whether enough space is present or not
	 * (at the Server).
	 * </p>
	 * 
	 * @see #serverSpaceMb
	 */
	protected boolean serverSpaceAvailable = false;
	/**
	 * A float variable holding the amount of free space in megabytes.
	 * 
	 * @see #serverSpaceAvailable
	 */
	protected float serverSpaceMb = 0f;

	protected long spaceCheckTime = 0;

	/**
	 * When true, onStart shows the space status as insufficient.
	 */
	protected boolean spaceCheckPending = false;

	/** Set once the low-space warning was shown; subclasses clear it to allow it again. */
	protected boolean spaceWarningShown = false;

	/**
	 * Battery level from the last updateBatteryStatus call.
	 */
	int batteryPercent = 0;

	/**
	 * Mirrors the OK button state, so onCreateView can restore it on the new button.
	 */
	protected boolean okEnabled = false;

	/**
	 * When false, updateSpaceStatus leaves the space icon and message unchanged.
	 */
	boolean showSpaceUi = true;

	/**
	 * Standard Android callback method.
	 * <p>
	 * Currently, {@link #onInitViews()} gets called from within this method.
	 * </p>
	 * 
	 * @see #onInitViews()
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onCreate runs before onCreateView, so getView() is still null inside onInitViews.
		onInitViews();
	}

	/**
	 * Standard Android callback method, used to inflate the layout, register
	 * click listeners and cache the check boxes.
	 * <p>
	 * The Pictures, Music and Videos categories start disabled.
	 * </p>
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Pictures, Music and Videos start disabled here. They are enabled only when
		// applyResultBundle reports a non-zero size or onStart finds a stored size.
		final View v = inflater.inflate(R.layout.phone_backup_restore, null);

		okButton = (Button) v.findViewById(okButtonId);
		// Restores the OK state from okEnabled, because the button is created again each time the
		// view is.
		okButton.setEnabled(okEnabled);
		okButton.setOnClickListener(this);
		((Button) v.findViewById(cancelButtonId)).setOnClickListener(this);

		v.findViewById(contactsViewId).setOnClickListener(this);
		v.findViewById(calendarViewId).setOnClickListener(this);
		v.findViewById(messagesViewId).setOnClickListener(this);

		v.findViewById(picturesViewId).setOnClickListener(this);
		setGroupEnabled((ViewGroup) v.findViewById(picturesViewId), false);

		v.findViewById(musicViewId).setOnClickListener(this);
		setGroupEnabled((ViewGroup) v.findViewById(musicViewId), false);

		v.findViewById(videosViewId).setOnClickListener(this);
		setGroupEnabled((ViewGroup) v.findViewById(videosViewId), false);

		// Check boxes are cached here, and later code uses them without checking for null. They
		// are only valid once this method has run.
		contactsCheckBox = (CheckBox) v.findViewById(R.id.cbContacts);
		calendarCheckBox = (CheckBox) v.findViewById(R.id.cbCalendar);
		messagesCheckBox = (CheckBox) v.findViewById(R.id.cbMessages);
		picturesCheckBox = (CheckBox) v.findViewById(R.id.cbPictures);
		musicCheckBox = (CheckBox) v.findViewById(R.id.cbMusic);
		videosCheckBox = (CheckBox) v.findViewById(R.id.cbVideos);
		return v;
	}

	/**
	 * Hook for subclasses. It runs before the layout exists, so it must not touch views.
	 */
	protected void onInitViews() {
	}

	@Override
	public void onResume() {
		super.onResume();

		// Closes the hosting activity when the secure data service group is disabled. The
		// getActivity check avoids a call on a detached fragment.
		if (!BrataVioApp.getInstance().getActivityTracker().isServiceGroupEnabled(R.array.service_group_secure_data)	&& (getActivity() != null)) {
			getActivity().finish();
		}
	}

	/**
	 * Standard Android callback method used to populate UI based on the sizes
	 * available.
	 * <p>
	 * Every category whose stored size is not empty gets its size displayed
	 * and is enabled. Afterwards the space and battery status are refreshed.
	 * </p>
	 */
	@Override
	public void onStart() {
		super.onStart();

		// Stored sizes outlive the view, so they are applied again to the new views. An empty size
		// leaves the category as the layout set it.
		if (!TextUtils.isEmpty(contactsSize)) {
			setContactsSize(contactsSize);
			setContactsEnabled(true);
		}

		if (!TextUtils.isEmpty(calendarSize)) {
			setCalendarSize(calendarSize);
			setCalendarEnabled(true);
		}

		if (!TextUtils.isEmpty(messagesSize)) {
			setMessagesSize(messagesSize);
			setMessagesEnabled(true);
		}
		if (!TextUtils.isEmpty(picturesSize)) {
			setPicturesSize(picturesSize);
			setPicturesEnabled(true);
		}

		if (!TextUtils.isEmpty(musicSize)) {
			setMusicSize(musicSize);
			setMusicEnabled(true);
		}

		if (!TextUtils.isEmpty(videosSize)) {
			setVideosSize(videosSize);
			setVideosEnabled(true);
		}

		// While a space check is pending, the space status is shown as insufficient.
		updateSpaceStatus(!spaceCheckPending, serverSpaceMb);

		// This must come after the sizes are restored: updateBatteryStatus ends in updateTotals,
		// which sets the space status again from the selected total.
		updateBatteryStatus();
	}

	/**
	 * Utility method used to update battery status of view.
	 */
	private void updateBatteryStatus() {
		final View v = getView();

		batteryPercent = DeviceUtils.getBatteryLevel();
		((TextView) v.findViewById(R.id.tvBattery)).setText(String.format(getString(R.string.phone_lbl_sd_battery_percentage), batteryPercent));

		// Below 30% the battery is shown as insufficient, and at exactly 30% it is shown as
		// sufficient.
		if (batteryPercent < 30) {
			((ImageView) v.findViewById(R.id.ivBattery)).setImageResource(R.drawable.phone_ic_battery_red);
			((TextView) v.findViewById(R.id.tvBatteryMsg)).setText(R.string.phone_lbl_sd_bkp_battery_insufficient);
		} else {
			((ImageView) v.findViewById(R.id.ivBattery)).setImageResource(R.drawable.phone_ic_battery_green);
			((TextView) v.findViewById(R.id.tvBatteryMsg)).setText(R.string.phone_lbl_sd_bkp_battery_sufficient);
		}
		// Updating the battery also refreshes the totals and the space status.
		updateTotals();
	}

	/**
	 * Utility method used to update space status of view.
	 * <p>
	 * A space value of -1 makes the current free space be shown instead.
	 * </p>
	 */
	private void updateSpaceStatus(final boolean status, final float serverSpaceMB) {
		// When showSpaceUi is false, the icon and message are left alone, but the space text is
		// still updated.
		if (showSpaceUi) {
			final View v = getView();
			if (status) {
				((ImageView) v.findViewById(R.id.ivSpace)).setImageResource(R.drawable.phone_ic_space_green);
				((TextView) v.findViewById(R.id.tvSpaceMsg)).setText(R.string.phone_lbl_sd_bkp_space_sufficient);
			} else {
				((ImageView) v.findViewById(R.id.ivSpace)).setImageResource(R.drawable.phone_ic_space_red);
				((TextView) v.findViewById(R.id.tvSpaceMsg)).setText(R.string.phone_lbl_sd_bkp_space_insufficient);
			}
		}

		// -1 is a sentinel that shows the free space from BackupController2 instead of the value
		// passed in.
		if (serverSpaceMB == -1) {
			final BackupController2 backupController = new BackupController2();
			((TextView) getView().findViewById(R.id.tvSpace)).setText(bytesToMb(backupController.getFreeSpaceBytes()) + " MB");
		} else {
			((TextView) getView().findViewById(R.id.tvSpace)).setText(serverSpaceMB + " MB");
		}
	}

	/**
	 * @return null, no screen name is reported.
	 */
	@Override
	public String getScreenName() {
		return null;
	}

	/**
	 * Utility method used to display the size of the category (storing
	 * Contacts).
	 * 
	 * @param contactsSize
	 *            Size text to display.
	 */
	private void setContactsSize(final String contactsSize) {
		((TextView) getView().findViewById(R.id.tvSizeContacts)).setText(contactsSize);
	}

	/**
	 * Utility method used to get state of the CheckBox (storing Contacts).
	 * 
	 * @return Returns TRUE if checked false if unchecked.
	 */
	protected final boolean isContactsChecked() {
		return contactsCheckBox.isChecked();
	}

	/**
	 * Utility method used to enable/disable the Category (storing Contacts).
	 * <p>
	 * {@code false} disables the category Contacts.
	 * </p>
	 */
	protected final void setContactsEnabled(final boolean isEnabled) {
		setGroupEnabled((ViewGroup) getView().findViewById(R.id.viewContacts), isEnabled);
	}

	/**
	 * Utility method used to display the size of the category (storing
	 * Calendar).
	 * 
	 * @param calendarSize
	 *            Size text to display.
	 */
	private void setCalendarSize(final String calendarSize) {
		((TextView) getView().findViewById(R.id.tvSizeCalendar)).setText(calendarSize);
	}

	/**
	 * Utility method used to get state of the CheckBox (storing Calendar
	 * Entries).
	 * 
	 * @return Returns TRUE if checked false if unchecked.
	 */
	protected final boolean isCalendarChecked() {
		return calendarCheckBox.isChecked();
	}

	/**
	 * Utility method used to enable/disable the Category (storing Calendar).
	 * <p>
	 * {@code false} disables the category Calendar.
	 * </p>
	 */
	protected final void setCalendarEnabled(final boolean isEnabled) {
		setGroupEnabled((ViewGroup) getView().findViewById(R.id.viewCalendar), isEnabled);
	}

	/**
	 * Utility method used to display the size of the category (storing
	 * Messages).
	 */
	private void setMessagesSize(final String messagesSize) {
		((TextView) getView().findViewById(R.id.tvSizeMessages)).setText(messagesSize);
	}

	/**
	 * Utility method used to set state of the CheckBox (storing Messages) to
	 * Unchecked.
	 * <p>
	 * Since this method uses cached check box, the call doesn't perform
	 * findViewById(...) every time.
	 * </p>
	 */
	protected final void uncheckMessages() {
		messagesCheckBox.setChecked(false);
	}

	/**
	 * Utility method used to get state of the CheckBox (storing Messages).
	 * 
	 * @return Returns TRUE if checked false if unchecked.
	 */
	protected final boolean isMessagesChecked() {
		return messagesCheckBox.isChecked();
	}

	/**
	 * Utility method used to enable/disable the Category (storing Messages).
	 * <p>
	 * {@code false} disables the category Messages.
	 * </p>
	 */
	protected final void setMessagesEnabled(final boolean isEnabled) {
		setGroupEnabled((ViewGroup) getView().findViewById(R.id.viewMessages), isEnabled);
	}

	/**
	 * Utility method used to display the size of the category (storing
	 * Pictures).
	 */
	private void setPicturesSize(final String picturesSize) {
		((TextView) getView().findViewById(R.id.tvSizePictures)).setText(picturesSize);
	}

	/**
	 * Utility method used to set state of the CheckBox (storing Pictures) to
	 * Unchecked.
	 * <p>
	 * Since this method uses cached check box, the call doesn't perform
	 * findViewById(...) every time.
	 * </p>
	 */
	protected final void uncheckPictures() {
		picturesCheckBox.setChecked(false);
	}

	/**
	 * Utility method used to get state of the CheckBox (storing Pictures).
	 * 
	 * @return Returns TRUE if checked false if unchecked.
	 */
	protected final boolean isPicturesChecked() {
		return picturesCheckBox.isChecked();
	}

	/**
	 * Utility method used to enable/disable the Category (storing Pictures).
	 * <p>
	 * {@code false} disables the category Pictures.
	 * </p>
	 */
	private void setPicturesEnabled(final boolean isEnabled) {
		setGroupEnabled((ViewGroup) getView().findViewById(R.id.viewPictures), isEnabled);
	}

	/**
	 * Utility method used to display the size of the category (storing Music).
	 */
	private void setMusicSize(final String musicSize) {
		((TextView) getView().findViewById(R.id.tvSizeMusic)).setText(musicSize);
	}

	/**
	 * Utility method used to set state of the CheckBox (storing Music) to
	 * Unchecked.
	 * <p>
	 * Since this method uses cached check box, the call doesn't perform
	 * findViewById(...) every time.
	 * </p>
	 */
	protected final void uncheckMusic() {
		musicCheckBox.setChecked(false);
	}

	/**
	 * Utility method used to get state of the CheckBox (storing Music).
	 * 
	 * @return Returns TRUE if checked false if unchecked.
	 */
	protected final boolean isMusicChecked() {
		return musicCheckBox.isChecked();
	}

	/**
	 * Utility method used to enable/disable the Category (storing Music).
	 * <p>
	 * {@code false} disables the category Music.
	 * </p>
	 */
	private void setMusicEnabled(final boolean isEnabled) {
		setGroupEnabled((ViewGroup) getView().findViewById(R.id.viewMusic), isEnabled);
	}

	/**
	 * Utility method used to display the size of the category (storing videos).
	 */
	private void setVideosSize(final String videosSize) {
		((TextView) getView().findViewById(R.id.tvSizeVideos)).setText(videosSize);
	}

	/**
	 * Utility method used to set state of the CheckBox (storing videos) to
	 * Unchecked.
	 * <p>
	 * Since this method uses cached check box, the call doesn't perform
	 * findViewById(...) every time.
	 * </p>
	 */
	protected final void uncheckVideos() {
		videosCheckBox.setChecked(false);
	}

	/**
	 * Utility method used to get state of the CheckBox (storing videos).
	 * 
	 * @return Returns TRUE if checked false if unchecked.
	 */
	protected final boolean isVideosChecked() {
		return videosCheckBox.isChecked();
	}

	/**
	 * Utility method used to enable/disable the Category (storing videos).
	 * <p>
	 * {@code false} disables the category videos.
	 * </p>
	 */
	private void setVideosEnabled(final boolean isEnabled) {
		setGroupEnabled((ViewGroup) getView().findViewById(R.id.viewVideos), isEnabled);
	}

	/**
	 * Utility method used to store state of all check boxes
	 * <p>
	 * {@code true} when corresponding category is selected, {@code false}
	 * otherwise.
	 * </p>
	 */
	protected final boolean[] getCheckedStates() {
		// The order is Contacts, Calendar, Messages, Pictures, Music, Videos, and callers index
		// the array by this position.
		return new boolean[] { isContactsChecked(), isCalendarChecked(), isMessagesChecked(), isPicturesChecked(), isMusicChecked(), isVideosChecked() };
	}

	/**
	 * Standard Android callback handler method, used to respond to any user
	 * interaction.
	 * <p>
	 * Clicks on the OK and Cancel buttons are passed to their callbacks; a
	 * click on a category (Contacts, Calendar, Messages, Pictures, Music,
	 * Videos) toggles its check box and updates the totals.<br>
	 * The OK button is enabled only while at least one category is checked.
	 * </p>
	 */
	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		if (id == R.id.btnOk) {
			onOkClicked();
		} else if (id == R.id.btnCancel) {
			goBack();
		} else if (id == R.id.viewContacts) {
			contactsCheckBox.toggle();
			updateTotals();
		} else if (id == R.id.viewCalendar) {
			calendarCheckBox.toggle();
			updateTotals();
		} else if (id == R.id.viewMessages) {
			messagesCheckBox.toggle();
			updateTotals();
		} else if (id == R.id.viewPictures) {
			picturesCheckBox.toggle();
			updateTotals();
		} else if (id == R.id.viewMusic) {
			musicCheckBox.toggle();
			updateTotals();
		} else if (id == R.id.viewVideos) {
			videosCheckBox.toggle();
			updateTotals();
		}

		// This runs after every click, including OK and Cancel, so the OK button and okEnabled
		// always match the current check boxes.
		if (!contactsCheckBox.isChecked() && !calendarCheckBox.isChecked() && !messagesCheckBox.isChecked() && !picturesCheckBox.isChecked() && !musicCheckBox.isChecked() && !videosCheckBox.isChecked()) {
			okButton.setEnabled(false);
			okEnabled = false;
		} else {
			okButton.setEnabled(true);
			okEnabled = true;
		}
	}

	/**
	 * Clears the selections, sizes and counts, then shows the defaults. Media categories show "0
	 * MB" and are disabled until new results arrive.
	 */
	protected final void resetSelections() {
		// Uncheck all the check boxes. Use cached check boxes to avoid
		// calls to findViewById(...)
		contactsCheckBox.setChecked(false);
		calendarCheckBox.setChecked(false);
		uncheckMessages();
		uncheckPictures();
		uncheckMusic();
		uncheckVideos();

		// Reset the sizes to their defaults.
		contactsSize = "";
		// Sizes are cleared before updateTotals runs, so the totals fall to 0 files and "0 KB".
		calendarSize = "";
		messagesSize = "";
		picturesSize = "";
		musicSize = "";
		videosSize = "";

		// Set counts to default.
		contactsCount = 0;
		calendarCount = 0;
		calendarCountUnused = 0;
		picturesCount = 0;
		musicCount = 0;
		videosCount = 0;

		updateTotals();

		// Merely display the above defaults in their corresponding controls.
		setContactsSize("");
		setCalendarSize("");
		setMessagesSize("");
		// Only the media categories get an explicit "0 MB". The other three are left blank.
		setPicturesSize("0 MB");
		setMusicSize("0 MB");
		setVideosSize("0 MB");

		setPicturesEnabled(false);
		setMusicEnabled(false);
		setVideosEnabled(false);

		// updateBatteryStatus also runs updateTotals again, which refreshes the space status.
		updateBatteryStatus();

		okButton.setEnabled(false);
		okEnabled = false;
	}

	/**
	 * Utility method used to update the displayed total file count and data
	 * size to reflect changes in the total sizes of selected categories when
	 * individual category is selected/unselected.
	 * <p>
	 * Sizes are summed in KB; the total is shown in MB as soon as any selected
	 * category reports a non-zero MB size.
	 * </p>
	 */
	private void updateTotals() {
		// Only Pictures, Music and Videos count toward the totals; Contacts, Calendar and Messages
		// never add to the file count or size here. Sizes are added up in KB, and the sum is shown
		// in MB if any selected category gave a non-zero MB value. For example, Pictures "1.5 MB"
		// and Music "512 KB" give 1536 + 512 = 2048 KB, which is shown as "2 MB" with its file
		// count.
		float fOtherSize = 0, fOtherSizeKb = 0, fOtherSizeMb = 0;
		String sOtherSize = "";
		int iOtherCount = 0;
		boolean isMb = false;

		// The check for a space skips empty or unitless sizes, such as the "" default. Such values
		// could not be split into a number and a unit.
		if (picturesCheckBox.isChecked() && picturesSize.contains(" ")) {
			iOtherCount += picturesCount;
			sOtherSize = picturesSize;
			String[] temp = sOtherSize.split(" ");
			if (temp.length > 1) {
				// Any unit other than MB is taken to be KB and added as it is.
				if (temp[1].equalsIgnoreCase("MB")) {
					fOtherSizeMb = Float.parseFloat(temp[0]);
					fOtherSizeKb = fOtherSizeMb * 1024f;
					fOtherSize += fOtherSizeKb;
					// A "0 MB" entry does not switch the total to MB, so a zero category cannot
					// force the MB display.
					if (fOtherSizeKb != 0f) {
						isMb = true;
					}
				} else {
					fOtherSize += Float.parseFloat(temp[0]);
				}
			}
		}

		if (musicCheckBox.isChecked() && musicSize.contains(" ")) {
			iOtherCount += musicCount;
			sOtherSize = musicSize;
			String[] temp = sOtherSize.split(" ");
			if (temp.length > 1) {
				if (temp[1].equalsIgnoreCase("MB")) {
					fOtherSizeMb = Float.parseFloat(temp[0]);
					fOtherSizeKb = fOtherSizeMb * 1024f;
					fOtherSize += fOtherSizeKb;
					if (fOtherSizeKb != 0f) {
						isMb = true;
					}
				} else {
					fOtherSize += Float.parseFloat(temp[0]);
				}
			}
		}

		if (videosCheckBox.isChecked() && videosSize.contains(" ")) {
			iOtherCount += videosCount;
			sOtherSize = videosSize;
			String[] temp = sOtherSize.split(" ");
			if (temp.length > 1) {
				if (temp[1].equalsIgnoreCase("MB")) {
					fOtherSizeMb = Float.parseFloat(temp[0]);
					fOtherSizeKb = fOtherSizeMb * 1024f;
					fOtherSize += fOtherSizeKb;
					if (fOtherSizeKb != 0f) {
						isMb = true;
					}
				} else {
					fOtherSize += Float.parseFloat(temp[0]);
				}
			}
		}

		String unit = "";
		if (isMb) {
			// kbToMb rounds to two decimals, so 2048 KB becomes 2.0 and 1000 KB becomes 0.98.
			fOtherSize = kbToMb(fOtherSize);
			unit = " MB";
		} else {
			unit = " KB";
		}

		// A zero total is shown as the plain string "0", so the result is "0 KB" or "0 MB" and
		// never a formatted "0.0".
		String s = "0";
		if (fOtherSize != 0f) {
			// Locale.ENGLISH with grouping off gives a '.' decimal point and no separators.
			// getSelectedSize parses this text back with Float.parseFloat, which needs that form.
			final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
			formatter.setMaximumFractionDigits(2);
			formatter.setGroupingUsed(false);
			s = formatter.format(fOtherSize);
		}

		final View v = getView();

		((TextView) v.findViewById(R.id.tvTotalFiles)).setText(String.format(getString(R.string.phone_lbl_sd_files), iOtherCount));
		((TextView) v.findViewById(R.id.tvTotalSize)).setText(s + unit);

		// The total is checked against serverSpaceMb only when it is in MB. A KB total always
		// shows the space as sufficient.
		if (isMb && (fOtherSize > serverSpaceMb)) {
			updateSpaceStatus(false, serverSpaceMb);
		} else {
			updateSpaceStatus(true, serverSpaceMb);
		}
	}

	/**
	 * Convert bytes to megabytes
	 * 
	 * @param bytes
	 *            Size in bytes
	 * @return Size in megabytes
	 */
	private static float bytesToMb(final float bytes) {
		// Locale.ENGLISH gives a '.' decimal point, so Float.parseFloat can read the formatted
		// text back in any device locale.
		final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
		formatter.setMaximumFractionDigits(2);
		formatter.setGroupingUsed(false);
		// Rounds to two decimals. For example, 5,242,880 bytes gives 5.0 and 1,000,000 bytes gives
		// 0.95.
		return Float.parseFloat(formatter.format(bytes / 1024 / 1024));
	}

	/**
	 * Convert kilobytes to megabytes
	 * 
	 * @param kb
	 *            Size
	 * @return Size in megabytes
	 */
	private static float kbToMb(final float kb) {
		final NumberFormat formatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
		formatter.setMaximumFractionDigits(2);
		formatter.setGroupingUsed(false);
		// For example, 1536 KB gives 1.5 and 1000 KB gives 0.98.
		return Float.parseFloat(formatter.format(kb / 1024f));
	}

	/**
	 * Callback function used to perform any action that backup/restore specific
	 * fragment needs to perform before actually backing up/restoring.
	 * <p>
	 * It is expected that the callback function would be implemented by the
	 * subclasses.<br>
	 * It is intended only for <code>OK</code> button.
	 * </p>
	 */
	protected void onOkClicked() {
	}

	/**
	 * Callback function invoked when the result bundle reports a successful
	 * process init.
	 */
	protected void onProcessInitReady() {
	}

	/**
	 * Applies the data sizes, file counts and space information of a result
	 * bundle, or shows the connection error dialog if the bundle reports one.
	 * 
	 * @param result
	 *            The result bundle
	 */
	public final void applyResultBundle(final Bundle result) {
		// "datasizes" may be missing. The file counts are indexed per category further down.
		final String dataSizes = result.getString("datasizes");
		final int[] dataFileCounts = result.getIntArray("datafilecounts");

		final boolean isServerConnectionError = result.getBoolean("serverconnectionerror");
		result.getBoolean("initsuccessfull");
		final boolean isProcessInitSuccessful = result.getBoolean("processinitsuccessfull");

		// A connection error shows only the dialog. Space, sizes and counts stay as they were, and
		// onProcessInitReady is not called.
		if (isServerConnectionError) {
			final int titleResId = getErrorTitleId();
			final ErrorDialogFragment2 dialog = new ErrorDialogFragment2();
			final Bundle bundle = new Bundle();
			bundle.putInt("titleid", titleResId);
			bundle.putInt("errormessageid", R.string.phone_msg_sd_connection_error_space);
			// A fill-in value of -1 is passed for both texts.
			bundle.putInt("errormessagefillinvalue", -1);
			bundle.putInt("erroriconid", R.drawable.phone_ic_error_msg);
			bundle.putInt("errordetails", R.string.phone_msg_sd_connection_error_space_details);
			bundle.putInt("errordetailsfillinvalue", -1);
			bundle.putInt("buttonleftlabelid", R.string.phone_lbl_sd_connection_error_space_btn_left);
			bundle.putInt("buttonrightlabelid", R.string.phone_lbl_sd_connection_error_space_btn_right);
			dialog.setArguments(bundle);
			// Request code 1003 sends this dialog's result to onSpaceErrorResult.
			dialog.setTargetFragment(this, 1003);
			showDialog(dialog);
		} else {
			// The space flag comes from the bundle and defaults to false. serverSpaceMb is read
			// from BackupController2.getFreeSpaceBytes rather than from the bundle.
			serverSpaceAvailable = result.getBoolean("isserverspaceavailable", false);
			serverSpaceMb = bytesToMb(new BackupController2().getFreeSpaceBytes());

			updateSpaceStatus(serverSpaceAvailable, serverSpaceMb);

			// Entries look like "Pictures: 1.5 MB". The text after the colon is trimmed and stored
			// as it is, because updateTotals splits it on the space.
			if (dataSizes != null) {
				// Entries look like "<category>: <size> <unit>", separated by commas.
				final String[] sizeArray = dataSizes.split(",");

				for (int i = 0; i < sizeArray.length; i++) {
					final String[] arr = sizeArray[i].split(":");
					// The category is matched by substring, and entries naming none of the three
					// are ignored.
					if (arr[0].contains("Pictures")) {
						picturesSize = arr[1].trim();
						setPicturesSize(picturesSize);

						final String[] temp = picturesSize.split(" ");
						final float total = Float.parseFloat(temp[0]);

						// A category that reports a zero size is disabled so it cannot be
						// selected.
						if (total == 0f) {
							setPicturesEnabled(false);
						} else {
							setPicturesEnabled(true);
						}

						// Counts are read only when the array has entries. Pictures uses index 0,
						// while Music and Videos use the FileBackupWorker index constants.
						if (dataFileCounts.length > 0) {
							picturesCount = dataFileCounts[0];
						}
					} else if (arr[0].contains("Music")) {
						musicSize = arr[1].trim();
						setMusicSize(musicSize);

						final String[] temp = musicSize.split(" ");
						final float total = Float.parseFloat(temp[0]);

						if (total == 0f) {
							setMusicEnabled(false);
						} else {
							setMusicEnabled(true);
						}

						if (dataFileCounts.length > 0) {
							musicCount = dataFileCounts[FileBackupWorker.MUSIC_INDEX];
						}
					} else if (arr[0].contains("Videos")) {
						videosSize = arr[1].trim();
						setVideosSize(videosSize);

						final String[] temp = videosSize.split(" ");
						final float total = Float.parseFloat(temp[0]);

						if (total == 0f) {
							setVideosEnabled(false);
						} else {
							setVideosEnabled(true);
						}

						if (dataFileCounts.length > 0) {
							videosCount = dataFileCounts[FileBackupWorker.VIDEOS_INDEX];
						}
					}
				}
			}
			// The totals are refreshed after all sizes are stored, so a category that was already
			// checked shows its new size.
			updateTotals();

			// onProcessInitReady runs only after the space and sizes above are in place.
			if (isProcessInitSuccessful) {
				onProcessInitReady();
			}
		}
	}

	/**
	 * Implementes up iteration through the child list, and enables/disables
	 * each of the views individually.
	 * <p>
	 * This API is merely required since disabling a Layout currently doesn't
	 * disable the Views inside the layout.
	 * </p>
	 */
	private void setGroupEnabled(final ViewGroup rl, final boolean isEnabled) {
		// Disabling a layout does not disable its children, so each child is set as well.
		rl.setEnabled(isEnabled);

		final int childCount = rl.getChildCount();

		// Nested groups are walked recursively, so every view below rl takes the same state.
		for (int i = 0; i < childCount; i++) {
			rl.getChildAt(i).setEnabled(isEnabled);
			if (rl.getChildAt(i) instanceof ViewGroup) {
				setGroupEnabled((ViewGroup) rl.getChildAt(i), isEnabled);
			}
		}
	}

	/**
	 * Callback handler used for receiving the result of a request, and
	 * dispatching it to the callback matching its request code.
	 * 
	 * @param requestCode
	 *            An integer representation of the request code.
	 * @param resultCode
	 *            Response result code
	 * @param data
	 *            Extra information received with the result
	 */
	@Override
	public final void onActivityResult2(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult2(requestCode, resultCode, data);

		// These codes must match the ones passed to setTargetFragment: 1000 for battery, 1001 for
		// space, 1002 for the dialog intent and 1003 for the connection error. Any other code goes
		// to onOtherResult.
		switch (requestCode) {
		case 1000:
			onBatteryDialogResult(resultCode);
			break;
		case 1001:
			onSpaceDialogResult(resultCode);
			break;
		case 1002:
			onDialogIntentResult(resultCode, data);
			break;
		case 1003:
			onSpaceErrorResult(resultCode);
			break;
		default:
			onOtherResult(requestCode, resultCode);
			break;
		}
	}

	protected void onOtherResult(final int requestCode, final int resultCode) {
	}

	protected void onBatteryDialogResult(final int resultCode) {
	}

	protected void onSpaceDialogResult(final int resultCode) {
	}

	protected void onSpaceErrorResult(final int resultCode) {
	}

	protected void onDialogIntentResult(final int resultCode, final Intent data) {
		// A cancelled dialog is treated like the Cancel button. All other results are ignored
		// here.
		switch (resultCode) {
		case Activity.RESULT_CANCELED:
			goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the selected total size from the view, in MB.
	 */
	private long getSelectedSize() {
		// Parses the "<number> <unit>" text that updateTotals wrote to the total size view, so the
		// two formats must stay the same.
		String[] arrSizeTotal = ((TextView) getView().findViewById(R.id.tvTotalSize)).getText().toString().split(" ");

		// The cast to long drops the fraction, so "1.75 MB" counts as 1 MB.
		long size = (long) Float.parseFloat(arrSizeTotal[0]);

		if (arrSizeTotal[1].equals("MB")) {
			// Do nothing.
		} else if (arrSizeTotal[1].equals("KB")) {
			// The KB value is converted after it has been cut to a whole number and is then cut
			// again. For example, "512 KB" gives 0.5, which becomes 0 MB.
			size = (long) kbToMb(size);
		}
		return size;
	}

	/**
	 * Returns true when the battery dialog was shown, so callers can stop before starting the
	 * operation.
	 */
	protected final boolean showBatteryWarningIfLow(int errorDetailsId, int leftButtonLabelId, int rightButtonLabelId) {
		boolean isBatteryLow = false;

		new BackupController2();
		// The dialog is shown only when BackupController2 reports a low battery. Its fill-in value
		// of 30 matches the 30% threshold used in updateBatteryStatus.
		if (BackupController2.isBatteryLow()) {
			isBatteryLow = true;

			final ErrorDialogFragment2 dialog = new ErrorDialogFragment2();
			final Bundle bundle = new Bundle();
			bundle.putInt("titleid", R.string.phone_title_sd_bkp_error_battery);
			bundle.putInt("errormessageid", R.string.phone_msg_sd_bkp_error_battery);
			bundle.putInt("errormessagefillinvalue", 30);
			bundle.putInt("erroriconid", R.drawable.phone_ic_battery_red);
			bundle.putInt("errordetails", errorDetailsId);
			bundle.putInt("errordetailsfillinvalue", 30);
			bundle.putInt("buttonleftlabelid", leftButtonLabelId);
			bundle.putInt("buttonrightlabelid", rightButtonLabelId);
			dialog.setArguments(bundle);
			// Request code 1000 sends the dialog result to onBatteryDialogResult.
			dialog.setTargetFragment(this, 1000);
			showDialog(dialog);
		}

		return isBatteryLow;
	}

	/**
	 * Returns true when the space dialog was shown.
	 */
	protected final boolean showSpaceWarningIfLow(int errorTitleId, int errorMessageId, int errorDetailsId) {
		long spaceLeft = -1;

		// Progress 2 compares the selection with serverSpaceMb, and progress 3 compares it with
		// the summed pictures and music sizes from FileBackupWorker. Any other progress keeps
		// spaceLeft at -1, so the dialog is shown with a fill-in value of 1.
		switch (BackupManager.getProgress2()) {
		case 2: {
			spaceLeft = (((long) serverSpaceMb) - getSelectedSize());
			break;
		}
		case 3: {
			spaceLeft = (FileBackupWorker.getSizeForType(FileBackupWorker.PICTURES_TYPE) + FileBackupWorker.getSizeForType(FileBackupWorker.MUSIC_TYPE)) - getSelectedSize();
			break;

		}

		}

		boolean isSpaceLow = false;

		// A negative value is the shortfall in MB. Zero space left is still accepted.
		if (spaceLeft < 0) {
			isSpaceLow = true;

			final ErrorDialogFragment2 dialog = new ErrorDialogFragment2();
			final Bundle bundle = new Bundle();
			bundle.putInt("titleid", errorTitleId);
			bundle.putInt("errormessageid", errorMessageId);
			// The message and the details both show the shortfall as a positive number.
			bundle.putInt("errormessagefillinvalue", Math.abs((int) spaceLeft));
			bundle.putInt("erroriconid", R.drawable.phone_ic_space_red);
			bundle.putInt("errordetails", errorDetailsId);
			bundle.putInt("errordetailsfillinvalue", Math.abs((int) spaceLeft));
			bundle.putInt("buttonleftlabelid", R.string.phone_lbl_sd_bkp_error_space_btn_left);
			bundle.putInt("buttonrightlabelid", R.string.phone_lbl_sd_bkp_error_space_btn_right);
			dialog.setArguments(bundle);
			// Request code 1001 sends the dialog result to onSpaceDialogResult through
			// onActivityResult2.
			dialog.setTargetFragment(this, 1001);
			showDialog(dialog);
			spaceWarningShown = true;
		}

		return isSpaceLow;
	}

	/**
	 * Tells the user that the operation did not go through; the dialog only informs and reports
	 * no result.
	 */
	protected final void showErrorDialog() {
		final Bundle args = new Bundle();
		args.putInt("TITLE_RES_ID", getErrorTitleId());
		args.putInt("MESSAGE_RESOURCE_ID", R.string.phone_msg_sd_operation_failed);
		showDialog(Fragment.instantiate(getActivity(), InformationDialogFragment.class.getName(), args));
	}

	protected int getErrorTitleId() {
		// The default of -1 is used as the title of the connection error dialog unless a subclass
		// returns a string resource.
		return -1;
	}

	@Override
	public void onStop() {
		super.onStop();

		// Cleared whenever the fragment stops, even if an operation was started from it.
		BackupManager.active = false;
	}
}
