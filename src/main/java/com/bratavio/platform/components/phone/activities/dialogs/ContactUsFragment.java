/*
 * Builds the Contact Us screen: a logo, chat and query buttons, a list of support numbers read
 * from a string array, and a send-logs section with a checkbox and a share button. Button clicks
 * open a browser or mail app and report an analytics event, and three taps on the logo reveal the
 * send-logs section. The checkbox turns the shared LoggerSettings on or off and creates or deletes
 * the log files to match. Sharing logs runs an AsyncLoader with this fragment as its Store: start
 * shows a progress dialog, fetch copies the logs to the external cache, and put dismisses the
 * dialog and offers an email intent.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.LoggerSettings;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftManager2;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.AsyncLoader;
import com.bratavio.platform.async.Store;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.DeviceUtils;
import com.bratavio.platform.utils.LogFileManager;
import com.bratavio.platform.utils.ServerLinks;

/**
 * Serves as the click listener for every button and the logo, as the checkbox listener, and as the
 * Store callback target for the log-copying task.
 */
public class ContactUsFragment extends BaseResultFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, Store {

    // Views
    private ImageView logoImage;
    ScrollView contactScroll;
    private TextView supportTitle;
    private View supportSeparatorSecond;
    private TextView supportDetailTitle;
    private View supportSeparator;
    ViewGroup supportNumbersContainer;
    Button shareLogsButton;
    LinearLayout sendLogsLayout;
    CheckBox sendLogsCheckBox;

    String[] supportContactNumbers;

    /**
     * Counts logo taps since the last reveal and goes back to zero once it reaches
     * logoTapsRequired.
     */
    private int logoTapCount = 0;
    private final int logoTapsRequired = 3;

    /**
     * Created in start and dismissed in put, and null until the first share runs.
     */
    private ProgressDialog progressDialog;

    /**
     * Replaced by a new loader on each share click unless the current one reports it is cancelled,
     * and read by discard.
     */
    AsyncLoader logTask;
    /**
     * Shared logger settings: its enabled flag seeds the checkbox and is written by
     * onCheckedChanged.
     */
    private LoggerSettings settings = LoggerSettings.getInstance();

    /**
     * Supplies the analytics screen name from a string resource.
     */
    @Override
    public final String getScreenName() {

        String screenName = getString(R.string.phone_ga_contact_us_screen);
        return screenName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setTitle(getString(R.string.phone_title_contact_us));

        View view = inflater.inflate(R.layout.phone_frg_contact_us, container, false);

        contactScroll = (ScrollView) view.findViewById(R.id.svContactUs);
        supportTitle = (TextView) view.findViewById(R.id.tv_support_title);
        supportDetailTitle = (TextView) view.findViewById(R.id.tv_support_detail_title);

        supportSeparator = view.findViewById(R.id.tv_support_seprator);
        supportSeparatorSecond = view.findViewById(R.id.tv_support_seprator1);
        sendLogsLayout = (LinearLayout) view.findViewById(R.id.llSendLogs);

        logoImage = (ImageView) view.findViewById(R.id.iv_qh_logo);
        logoImage.setOnClickListener(this);
        // If send-logs is already enabled for the app, the section is shown at once and the logo
        // stops taking clicks, so the tap counter in onClick cannot run again.
        if (BrataVioApp.getInstance().isSendLogsEnabled()) {
            logoImage.setClickable(false);
            sendLogsLayout.setVisibility(View.VISIBLE);
        }

        Button chatNowButton = (Button) view.findViewById(R.id.btn_chat_now);
        // When the build type is 4, the chat button, its title and its subtitle are hidden and no
        // listener is set, so the btn_chat_now case in onClick cannot be reached for that build.
        if (BuildSettings.getBuildType() == 4) {
            chatNowButton.setVisibility(View.GONE);

            TextView chatNowTitle = (TextView) view.findViewById(R.id.tv_chat_now_title);
            TextView chatNowSubTitle = (TextView) view.findViewById(R.id.tv_chat_now_subtitle);
            chatNowSubTitle.setVisibility(View.GONE);
            chatNowTitle.setVisibility(View.GONE);

        } else {
            chatNowButton.setOnClickListener(this);
        }

        supportNumbersContainer = (ViewGroup) view.findViewById(R.id.rl_support_numbers);
        supportContactNumbers = getResources().getStringArray(R.array.support_contact_numbers);
        if (supportContactNumbers != null) {
            // Numbers are listed only when the array is non-empty and either the build is not for
            // device two or the build type is 3. Otherwise the detail title gets a fixed subtitle
            // and the numbers container is hidden.
            if (supportContactNumbers.length > 0
                    && ((!BuildSettings.isBuildDeviceTwo())
                    || (3 == BuildSettings.getBuildType()))) {
                ViewGroup supportContainer = supportNumbersContainer;

                LayoutInflater inflater1 = LayoutInflater.from(getActivity());
                // The array holds subtitle/number pairs
                for (int i = 0; i < supportContactNumbers.length; i++) {

                    // This extra i++ and the loop's own increment move two entries per pass. With
                    // four entries, pass one reads indexes 0 and 1, pass two reads 2 and 3, and
                    // then i is 4 and the loop ends. The array needs an even length: with three
                    // entries the second pass reads index 3, which is past the end.
                    String supportSubtitle = supportContactNumbers[i++];
                    String supportNumber = supportContactNumbers[i];

                    View supportLayout = inflater1.inflate(R.layout.phone_frg_support_numbers, null);

                    TextView supportSubTitle = (TextView) supportLayout.findViewById(R.id.tv_support_sub_title);
                    if (supportSubtitle != null) {
                        // An empty subtitle hides both the subtitle and its separator instead of
                        // showing a blank row.
                        if (supportSubtitle.length() == 0) {
                            supportSubTitle.setVisibility(View.GONE);
                            supportLayout.findViewById(R.id.subtitle_seperator).setVisibility(View.GONE);
                        } else
                            supportSubTitle.setText(supportSubtitle);
                    }
                    if (supportNumber != null) {

                        View supportNumLayout = supportLayout.findViewById(R.id.ll_support_number);
                        TextView supportNumTextView = (TextView) supportNumLayout.findViewById(R.id.tv_support_number);
                        supportNumTextView.setText(supportNumber);
                        // The number is kept as the row's tag, and clicks on the row go to a
                        // TagClickListener built on this fragment rather than to onClick.
                        supportNumLayout.setTag(supportNumber);

                        supportNumLayout.setOnClickListener(new TagClickListener(this));
                    }

                    supportContainer.addView(supportLayout);
                }

            } else {
                TextView supportTitle = (TextView) view.findViewById(R.id.tv_support_detail_title);
                supportTitle.setText(getResources().getString(R.string.phone_lbl_support_sub_title));
                supportNumbersContainer.setVisibility(View.GONE);
            }
        }

        Button submitQueryButton = (Button) view.findViewById(R.id.btn_submit_query);
        submitQueryButton.setOnClickListener(this);

        shareLogsButton = (Button) view.findViewById(R.id.btn_share_logs);
        shareLogsButton.setOnClickListener(this);

        sendLogsCheckBox = (CheckBox) view.findViewById(R.id.cb_send_logs);
        sendLogsCheckBox.setOnCheckedChangeListener(this);
        // This is set after the listener is attached. If the saved flag differs from the layout's
        // initial state, onCheckedChanged runs now, which sets the share button, logging and log
        // files to match.
        sendLogsCheckBox.setChecked(settings.enabled);
        return view;
    }

    /**
     * Dispatches by view id. Each button case sends its analytics event whether or not an activity
     * was started.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
            switch (v.getId()) {
                case R.id.btn_chat_now:

                    // If no app can open the chat URL, the ActivityNotFoundException is logged at
                    // warn level and the click still goes on to the analytics event.
                    if (!UiHelpers.checkNetworkAvailable()) {
                        String chatNowUrl = getString(R.string.phone_url_help_chat_now_url);
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(chatNowUrl));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.log("LOGGER", Log.WARN, "FrgContactUs redirectToLiveChatSupport()", e);
                        }
                    }

                    AnalyticsTracker.getInstance().sendEvent("ContactUs", "Clicked",
                            getString(R.string.phone_ga_contact_us_chatnow));

                    break;
                case R.id.btn_submit_query:

                    if (!UiHelpers.checkNetworkAvailable()) {
                        // For build type 4 the query is an email to the support address, with the
                        // product name plus ":Submit query" as its subject. Other builds open the
                        // submit-ticket page in a browser.
                        if (BuildSettings.getBuildType() == 4) {
                            String to = ServerLinks.getSupportEmailUrl();
                            String subject = BrataVioApp.getInstance().getContext()
                                    .getString(R.string.lbl_product_name)
                                    + ":Submit query";
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                            // The message/rfc822 type limits the choice to apps that handle email
                            // messages.
                            intent.setType("message/rfc822");
                            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        } else {
                            String webSubmitQueryUrl = ServerLinks.getSubmitTicketUrl();
                            intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(webSubmitQueryUrl));
                        }
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Logger.log("LOGGER", Log.WARN, "FrgContactUs redirectToWebSupport()", e);
                        }
                    }

                    AnalyticsTracker.getInstance().sendEvent("ContactUs",
                            "Clicked", getString(R.string.phone_ga_contact_us_submit_query));
                    break;
                case R.id.btn_share_logs:

                    // There are three paths here. If DeviceUtils reports mounted storage, free
                    // space is checked in the writable external directory. If the external
                    // directory is missing or not mounted, a no-card toast is shown and no task
                    // starts. Otherwise free space is checked at the external storage root.
                    if (DeviceUtils.isExternalStorageMounted()) {
                        Logger.log("LOGGER", 1, "Media Available");
                        // A low-space result shows a toast and starts no task, so only the
                        // branches with enough space reach the loader.
                        if (AntiTheftManager2.isSpaceLow(7,
                                AntiTheftManager2.findWritableExternalDir())) {
                            UiHelpers.showCenteredToast(
                                    getString(R.string.phone_msg_insufficient_sdcard_memory),
                                    Toast.LENGTH_LONG);
                        } else {
                            if (logTask == null || !logTask.isCancelled()) {
                                // This fragment serves as the task's Store: start, fetch and
                                // put below are its callbacks.
                                logTask = new AsyncLoader<>(1, this);
                                // Id 1 becomes the tid passed to start, fetch and put, none of
                                // which reads it.
                                logTask.start();
                            }
                        }
                    } else if (Environment.getExternalStorageDirectory() == null
                            || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        UiHelpers
                                .showCenteredToast(getString(R.string.phone_msg_no_sdcard_present),
                                        Toast.LENGTH_LONG);
                    } else {
                        if (AntiTheftManager2.isSpaceLow(7,
                                Environment.getExternalStorageDirectory().getAbsolutePath())) {
                            UiHelpers.showCenteredToast(
                                    getString(R.string.phone_msg_insufficient_sdcard_memory),
                                    Toast.LENGTH_LONG);
                        } else {
                            Logger.log("LOGGER", 1, "External storage Available "
                                    + Environment.getExternalStorageDirectory().getAbsolutePath());
                            // Same start-up as in the mounted-storage branch. It is reached when
                            // DeviceUtils did not report mounted storage but Environment does.
                            if (logTask == null || !logTask.isCancelled()) {
                                logTask = new AsyncLoader<>(1, this);
                                logTask.start();
                            }
                        }
                    }

                    AnalyticsTracker.getInstance().sendEvent("ContactUs",
                            "Clicked", getString(R.string.phone_ga_contact_us_share_logs));

                    break;
                case R.id.iv_qh_logo:
                    // The count never passes 3, because it resets to zero on exactly the third
                    // tap.
                    logoTapCount++;
                    if (logoTapCount == logoTapsRequired) {
                        sendLogsLayout.setVisibility(View.VISIBLE);
                        BrataVioApp.getInstance().enableSendLogs();
                        logoTapCount = 0;
                        // The scroll is posted to the scroll view with a 200 ms delay instead of
                        // running at once, which gives the newly shown section time to be laid
                        // out.
                        contactScroll.postDelayed(new ScrollToBottomRunnable(this), 200);
                    }
            }
        }

    /**
     * Keeps the share button, the logger setting and the log files in step with the checkbox.
     * Checking enables the button and logging and creates a log file. Unchecking disables both and
     * deletes the log files. Each change is reported to analytics with an enabled or disabled
     * suffix.
     */
    @Override
    public void onCheckedChanged(CompoundButton cBox, boolean isChecked) {
        if (isChecked) {
            shareLogsButton.setEnabled(true);
            settings.setEnabled(true);
            LogFileManager.getInstance().createLogFile();
            AnalyticsTracker.getInstance().sendEvent("ContactUs",
                    "Clicked", getString(R.string.phone_ga_contact_us_share_logs)
                            + " " + getString(R.string.phone_ga_enabled));
        } else {
            shareLogsButton.setEnabled(false);
            settings.setEnabled(false);
            LogFileManager.getInstance().deleteLogFiles();
            AnalyticsTracker.getInstance().sendEvent("ContactUs",
                    "Clicked", getString(R.string.phone_ga_contact_us_share_logs)
                            + " "
                            + getString(R.string.phone_ga_disabled));
        }

    }

    /**
     * Runs for the share task ahead of fetch. The dialog is built on the fragment's activity, so
     * the fragment must be attached at that point.
     */
    @Override
    public final void start(int tid) {
        // The dialog cannot be dismissed by the user. It stays up until put closes it.
        progressDialog = new ProgressDialog(getActivity());

        progressDialog
                .setMessage(getString(R.string.phone_msg_send_log_generate));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public final Object fetch(int tid) {
        // The copied logs are picked up later by createEmailIntent, so no result is returned and
        // put ignores obj.
        LogFileManager.getInstance().copyLogsToExternalCache();
        return null;
    }

    /**
     * Closes the dialog opened in start, then asks LogFileManager for an email intent carrying the
     * logs that fetch copied.
     */
    @Override
    public final void put(int tid, Object obj) {
        boolean hasDialog;
        try {
            hasDialog = progressDialog != null;
            if (hasDialog & progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent = LogFileManager.getInstance().createEmailIntent();
            // A null intent means no attachment could be built, and the user gets a no-attachment
            // toast. Otherwise a hint toast is shown and the user picks a mail app from the
            // chooser.
            if (intent != null) {
                UiHelpers.showCenteredToast(
                        getString(R.string.phone_msg_send_log_disable_check),
                        Toast.LENGTH_LONG);
                startActivity(Intent.createChooser(intent,
                        getString(R.string.msg_support_send_log)));
            } else {
                UiHelpers.showCenteredToast(
                        getString(R.string.phone_msg_send_log_no_attachment),
                        Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            // Any exception, including one from startActivity, is logged at warn level and not
            // rethrown, so no chooser appears.
            Logger.log("LOGGER", Log.WARN,
                    "ScrSupportHome sendEmail()", e);
            Thread.currentThread().getStackTrace();
        }
    }

    /**
     * Calls cancel on logTask only when it is non-null and already reports itself cancelled.
     */
    @Override
    public final void discard(int id) {
        if (logTask != null && logTask.isCancelled())
            logTask.cancel();
    }
}
