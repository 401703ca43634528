/*
 * Static helpers used across the app's screens: toasts, date and time text, messages for network
 * and backup result codes, recursive enabling or hiding of view trees, screen metrics and a few
 * system calls. Resources and system services come from the application context held by
 * BrataVioApp.getInstance(). That singleton must have its context before this class loads, because
 * the static format fields read strings during class initialization. The toast methods build a
 * toast and show it at once. The post methods instead send a Message to a new handler bound to the
 * main looper, so they can be called from a background thread.
 */
package com.bratavio.platform.ui;

import android.app.Activity;
import android.app.Service;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.platform.R;
import com.bratavio.platform.Styleables;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.backup.BackupMessage;
import com.bratavio.platform.network.ResultCodes;
import com.bratavio.platform.components.receivers.AirplaneModeDetector;
import com.bratavio.platform.components.views.TypefaceLoader;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.dialogs.overlay.OverlayToast;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.telephony.DeviceInfo;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.DateUtils2;

/**
 * Final holder of static methods, with no instance state; callers use the methods directly.
 */
public final class UiHelpers {
    /**
     * These formats are read from string resources once, when the class loads, so BrataVioApp
     * must already have a context by then, and a later locale change does not refresh them.
     */
    public final static String reportDateFormat = BrataVioApp.getInstance().getContext().getString(R.string.format_date_reports);
    public final static String virusDbVersionFormat = BrataVioApp.getInstance().getContext().getString(R.string.format_date_virus_db_version_reports);
    public final static String scanTimeFormat = BrataVioApp.getInstance().getContext().getString(R.string.format_date_scan_time_reports);
    public final static String defaultDateFormat = BrataVioApp.getInstance().getContext().getString(R.string.format_date_default);
    static String contactSortOrder = "display_name ASC";

    /**
     * The view found under viewId must be a TextView in the dialog, or the cast or the setText
     * call fails. The dialog itself is passed as the Context that resolves the text appearance
     * style.
     */
    public static final void setTabLabel(OverlayDialog dialog, int viewId, String label) {
        TextView labelView = (TextView)dialog.findViewById(viewId);
        labelView.setText(label);
        labelView.setTextAppearance(dialog, R.style.TabletSettingsLabelLight);
    }

    /**
     * Builds an array one slot longer than the current one, copies the existing filters in order,
     * and puts the shared special-character filter last. Calling this twice on the same field
     * appends the filter twice.
     */
    public static void appendInputFilter(EditText target) {
        InputFilter[] filters = target.getFilters();
        int length = filters.length;
        InputFilter[] newFilters = new InputFilter[length + 1];

        for(int i = 0; i < length; ++i) {
            newFilters[i] = filters[i];
        }

        // The same filter instance from InputFilterHolder is shared by every field this is applied
        // to.
        newFilters[length] = InputFilterHolder.getInstance().specialCharFilter;
        target.setFilters(newFilters);
    }

    public static void setContactAdapter(Activity activity, AutoCompleteTextView view) {
        // A new adapter is created on each call and replaces any adapter already set on the view.
        ContactSuggestAdapter adapter = new ContactSuggestAdapter(activity, "data1");
        view.setAdapter(adapter);
    }

    public static void showCenteredToast(String msg, int duration) {
        Toast toast = Toast.makeText(BrataVioApp.getInstance().getContext(), msg, duration);
        // Centers the toast with zero x and y offsets; the other centered toast methods use the
        // same call.
        toast.setGravity(17, 0, 0);
        toast.show();
    }

    public static void showCustomToast(String msg) {
        // Unlike the centered variants, this takes no duration, because buildCustomToast always
        // sets LENGTH_LONG.
        buildCustomToast(msg).show();
    }

    public static void showCenteredToastById(int msgId, int duration) {
        Toast toast = Toast.makeText(BrataVioApp.getInstance().getContext(), msgId, duration);
        toast.setGravity(17, 0, 0);
        toast.show();
    }

    public static void showCustomToastById(int msgId) {
        // Resolves the resource id to text first, because buildCustomToast only accepts a String.
        buildCustomToast(BrataVioApp.getInstance().getContext().getString(msgId)).show();
    }

    public static void showCenteredDefaultToast() {
        // Only the context is passed, so the text and duration are whatever OverlayToast.makeText
        // supplies.
        Toast toast = OverlayToast.makeText(BrataVioApp.getInstance().getContext());
        toast.setGravity(17, 0, 0);
        toast.show();
    }

    public static void showCenteredMessage(String msg, int duration) {
        Toast toast = OverlayToast.makeText(BrataVioApp.getInstance().getContext(), msg, duration);
        toast.setGravity(17, 0, 0);
        toast.show();
    }

    private static Toast buildCustomToast(String msg) {
        // Inflates with a null parent, so the layout's root layout parameters are not applied; the
        // toast becomes the only holder of the view.
        View layout = ((LayoutInflater) BrataVioApp.getInstance().getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.phone_custom_toast, (ViewGroup)null);
        ((TextView)layout.findViewById(R.id.toast_text)).setText(msg);
        Toast toast = new Toast(BrataVioApp.getInstance().getContext());
        toast.setGravity(17, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_LONG);
        return toast;
    }

    /**
     * Uses the default pattern loaded once at class initialization.
     */
    public static String formatDefaultDate(long date) {
        return DateUtils2.formatTime(date, defaultDateFormat);
    }

    public static String formatDate(long date) {
        // Passes style 0 to DateUtils2 rather than a pattern string.
        return DateUtils2.formatTimeStyle(date, 0);
    }

    public static String formatDateWithPattern(long date, String format) {
        return DateUtils2.formatTime(date, format);
    }

    /*
	 * Stores the identifiers of both SIM slots, unless airplane mode is on.
	 */
    public static void updateAntiTheftSettings() {
        // When airplane mode is on, the previously stored identifiers are left unchanged.
        if ( AirplaneModeDetector.isAirplaneModeOn(BrataVioApp.getInstance().getContext()) == false) {
            AntitheftSettings.getInstance().setPreviousSim1Identifier(DeviceInfo.getImsiForSlot(DeviceInfo.primarySlot));
            AntitheftSettings.getInstance().setPreviousSim2Identifier(DeviceInfo.getImsiForSlot(DeviceInfo.secondarySlot));
        }
    }

    /**
     * Returns appropriate message depending on whether application is pirated
     * or not purchased
     *
     */
    @Deprecated
    public static String getLicenseStatusMessage() {

        // Any piratedReason other than 2 falls through to the pirated message.
        if (LicenseManager.getInstance().piratedReason == 2) {
            return AppResources.getStringRes(R.string.lbl_app_not_purchased_status_msg);
        } else {
            return AppResources.getStringRes(R.string.lbl_app_pirated_status_msg);
        }
    }

    /**
     * Returns appropriate complete message depending on whether application is pirated
     * or not purchased
     *
     */
    @Deprecated
    public static String getLicenseCompleteMessage() {

        // Same test as getLicenseStatusMessage, choosing the longer "complete" wording.
        if (LicenseManager.getInstance().piratedReason == 2) {
            return AppResources.getStringRes(R.string.lbl_app_not_purchased_complete_msg);
        } else {
            return AppResources.getStringRes(R.string.lbl_app_pirated_complete_msg);
        }
    }

    public static void clearCachedState() {

        // Does nothing except schedule a WidgetUpdater run.
        WidgetUpdater.schedule();
    }

    /*
     *  Sends the message to the handler unless a backup is running,
	 *  web security is in progress or a scan is in progress.
	 */
    public static void sendMessageIfAllowed(Handler handler, BackupMessage backupMessage) {

        // exit if not allowed
        if ( PushHelper.getInstance().isBackupInProgress() || PushHelper.getInstance().isWebSecurityInProgress() || PushHelper.getInstance().isScanInProgress() ) {
            // A blocked message is dropped, not queued, so the caller gets no signal that it was
            // skipped.
            return;
        }

        Message msg = new Message();
        // Copies the BackupMessage's what code so the handler can switch on it, and attaches the
        // BackupMessage itself as obj for the details.
        msg.what = backupMessage.what;
        msg.obj = backupMessage;

        handler.sendMessage(msg);
    }

    /*
	 * Return network error message as per failure reason
	 */
    public static String getNetworkErrorMessage(int errorCode) {

        String msg;

        // Codes 3 and 4 share one string. Code 1 and every unlisted code share another, so this
        // always returns a message.
        switch (errorCode) {
            case 1 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_network_unavailable);
                break;
            case 2 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_wifi_unavailable);
                break;
            case 3 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_updt_network_none_desc);
                break;
            case 4 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_updt_network_none_desc);
                break;

            default :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_network_unavailable);
                break;
        }
        return msg;
    }

    /*
     * Returns false only when a network of a known type is available;
     * otherwise a warning toast is shown and true is returned.
     */
    public static boolean checkNetworkAvailable() {

        boolean warningShown = true;

        // Two warnings are possible: one when no network is available, and one when the network
        // type is nonzero. Only type 0 passes silently.
        if (ResultCodes.isNetworkAvailable()) {

            if (ResultCodes.getNetworkType() != 0) {
                showCenteredToast(BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_updt_network_mobile_wifi_desc), Toast.LENGTH_LONG);
            }
            else {
                warningShown = false;
            }
        }
        else {
            showCenteredToast(BrataVioApp.getInstance().getContext().getString(R.string.phone_msg_updt_network_none_desc), Toast.LENGTH_LONG);
        }

        return warningShown;
    }

    /**
     * Walks the tree depth-first, enabling or disabling each child and its descendants before the
     * group itself. Every view in the subtree ends up in the same state, whatever state it had
     * before.
     */
    public static void setViewGroupEnabled(ViewGroup viewGroup, boolean enabled) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            view.setEnabled(enabled);
            if (view instanceof ViewGroup) {
                setViewGroupEnabled((ViewGroup) view, enabled);
            }
        }
        viewGroup.setEnabled(enabled);
    }

    /**
     * Only descendants are changed; the root group keeps its own visibility. Each nested group's
     * visibility is set before its children are visited.
     */
    public static void setViewGroupVisibility(ViewGroup viewGroup, int visibility) {
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            view.setVisibility(visibility);
            if (view instanceof ViewGroup) {
                setViewGroupVisibility((ViewGroup) view, visibility);
            }
        }
    }

    public static int dpToPx(int dp)
    {
        Resources r = BrataVioApp.getInstance().getContext().getResources();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, density 1.5 and
        // 3 dp give 4.5 + 0.5 = 5.0, which is 5 px.
        int px = (int) (r.getDisplayMetrics().density * dp + 0.5f);
        return px;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Activity activity) {
        int width = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Older platforms read the width directly; newer ones fill a Point through getSize and
        // take its x.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            width = display.getWidth();  // deprecated
        } else {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        return width;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Activity activity) {
        int height = 0;
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Same version split as getScreenWidth, taking the Point's y.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            height = display.getHeight();  // deprecated
        } else {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        }
        return height;
    }

    public static void setPatternBackground(View view) {
        // The bitmap is decoded again on every call, so each view gets its own drawable.
        Bitmap bm = BitmapFactory.decodeResource(BrataVioApp.getInstance().getContext().getResources(),R.drawable.tablet_bg_pattern1);
        BitmapDrawable drawable = new BitmapDrawable(bm);
        // Repeating on both axes tiles the pattern over the whole view instead of stretching it.
        drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        view.setBackgroundDrawable(drawable);
    }

    public static String getBackupErrorMessage(int result) {
        String msg;

        // Codes 2 through 17 each have a dedicated message. Any other value, including 0, 1 and
        // negative codes, gets the generic server communication error.
        switch (result) {
            case 9 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_invalid_user);
                break;
            case 3 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_invalid_password);
                break;
            case 17 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_user_logged_in);
                break;
            case 5 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_session_expired);
                break;
            case 12 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_file_not_found);
                break;
            case 16 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_invalid_server_authentication_key);
                break;
            case 11 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_invalid_file_data);
                break;
            case 6 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_invalid_file_type);
                break;
            case 10 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_record_exists);
                break;
            case 2 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_invalid_input);
                break;
            case 8 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_invalid_registration_code);
                break;
            case 4 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_invalid_product_key);
                break;
            case 13 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_account_inactive);
                break;
            case 15 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_backup_disabled);
                break;
            case 14 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_not_logged_in);
                break;
            case 7 :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.msg_bkup_error_application_error);
                break;

            default :
                msg = BrataVioApp.getInstance().getContext().getString(R.string.lbl_server_comm_error);
                break;
        }
        return msg;
    }

    public static void hideKeyboard(EditText editText) {
        // The application context is enough here, because the window is identified by the
        // EditText's token.
        InputMethodManager imm = ((InputMethodManager) BrataVioApp.getInstance().getContext().getSystemService(Service.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void replaceProgressDrawable(ProgressBar progBar, Drawable newDrawable) {
        // The old bounds are saved before the swap and applied to the new drawable, so it draws in
        // the same rectangle without waiting for a new layout.
        Rect bounds = progBar.getProgressDrawable().getBounds();
        progBar.setProgressDrawable(newDrawable);
        progBar.getProgressDrawable().setBounds(bounds);
    }

    /** Format the hour & minute into a string
     * @param hour hour value (0 to 23)
     * @param minute minute value (0 to 59)
     * @return the formatted time suitable for UI display
     */
    public static String formatTime(int hour, int minute) {
        // 24 or 12 hour time format?
        boolean is24Hour = DateFormat.is24HourFormat(BrataVioApp.getInstance().getContext());

        String amPmString = "";

        // Convert the hour based on whether we're using a 24 hour clock or not
        if (!is24Hour) {
            // Computed before the hour is adjusted, so hour 12 gives PM and hour 0 gives AM.
            boolean isAM = (hour < 12);
            amPmString = isAM ? " AM" : " PM";
            // convert special hours
            if (hour > 12) {
                // For example, hour 13 and minute 5 on a 12-hour clock give 1:05 PM.
                hour = hour - 12;
            } else if (hour == 0) {
                // On a 12-hour clock, hour 0 and minute 0 give 12:00 AM.
                hour = 12;  // 0 -> midnight
            }
        }

        String hourStr;
        if (is24Hour) {
            // The 24-hour hour is padded to two digits: 7 becomes 07 and 0 becomes 00. The 12-hour
            // hour is not padded.
            hourStr = (hour == 0) ?
                    "00" : ((hour < 10) ? ("0" + hour) : ("" + hour)) ;
        }
        else {
            hourStr = ("" + hour) ;
        }

        // Minutes are always two digits, so minute 5 becomes 05.
        String minuteStr = (minute == 0) ?
                "00" : ((minute < 10) ? ("0" + minute) : ("" + minute)) ;

        // On a 24-hour clock, hour 7 and minute 30 give 07:30, with no AM or PM suffix.
        String formattedStr = is24Hour ? (hourStr+":"+minuteStr) : (hourStr+":"+minuteStr+amPmString);

        return formattedStr;
    }

    public static void postToastMessage(String messge, int duration) {
        Message msg = new Message();
        msg.obj = messge;
        msg.arg1 = duration;
        // A new handler on the main looper is created per call, so the message is handled on the
        // UI thread whichever thread calls this. The text travels in obj and the duration in arg1.
        new MessageHandler(Looper.getMainLooper()).sendMessage(msg);
    }

    public static void postStatusMessage(String message, int duration) {
        Message msg = new Message();
        msg.obj = message;
        msg.arg1 = duration;
        // Packs the text and duration the same way as postToastMessage, but routes them to
        // DndToastHandler.
        new DndToastHandler(Looper.getMainLooper()).sendMessage(msg);
    }

    public static void postResourceMessage(int resId, int duration) {
        // Resolves the resource on the calling thread, then posts the text like postStatusMessage.
        postStatusMessage(AppResources.getStringRes(resId), duration);
    }

    public static String formatOtpSmsMessage(String sender) {
        // The sender is substituted into the resource's format pattern using the default locale.
        return String.format(AppResources.getStringRes(R.string.phone_msg_settings_otp_sms), sender);
    }

    public static Typeface loadCustomTypeface() {

        // Custom font attribute of the default text view style
        TypedArray typeArray = BrataVioApp.getInstance().getContext().obtainStyledAttributes(android.R.attr.textViewStyle, Styleables.CustomTypeface);

        // Index 0 is the first attribute in Styleables.CustomTypeface; -1 is used when the style
        // does not set it. The array is recycled right after, because only the copied int is
        // needed.
        int font = typeArray.getInt(0, -1);
        typeArray.recycle();

        // The font code, including -1, is passed to TypefaceLoader together with the app's assets.
        return TypefaceLoader.loadTypeface(BrataVioApp.getInstance().getContext().getAssets(), font);
    }

}
