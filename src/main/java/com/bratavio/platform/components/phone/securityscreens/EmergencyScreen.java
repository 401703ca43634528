/*
 * Shows a single shared full-screen emergency overlay and later switches it to an activated look
 * that reports which alerts apply. onCreate inflates the layout, registers listeners with the
 * Facebook, Twitter and personal-security services and the scheduler, starts loadTask (and
 * demoTask in demo mode), and acquires a wake lock; unregisterCallbacks removes the same
 * listeners, cancels the tasks and releases the lock. The stop button and the back key either
 * pause a running loadTask behind a CountdownDialog or tear the screen down, while demo mode only
 * shows a toast. The static helpers act on a given screen through its package-private fields.
 */
package com.bratavio.platform.components.phone.securityscreens;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.mobsec.scheduler.ServiceScheduler;
import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.dialogs.overlay.OverlayDialog;
import com.bratavio.platform.personalsecurity.FacebookManager;
import com.bratavio.platform.personalsecurity.PersonalSecurityService;
import com.bratavio.platform.personalsecurity.LoginListener;
import com.bratavio.platform.personalsecurity.TwitterManager;
import com.bratavio.platform.network.ResultCodes;

public class EmergencyScreen extends OverlayDialog implements View.OnClickListener {
    final static String	TAG	= EmergencyScreen.class.getSimpleName() + ": ";	//$NON-NLS-1$

    /**
     * Fixed for the life of an instance: getInstance builds a new instance rather than changing
     * the flag on an existing one.
     */
    boolean								demo;
    private LoginListener		stateListener;
    PersonalSecurityService				connectivity;
    private LoginListener	stateReceiver;
    private EmergencyTextListener		stopListener;
    ViewGroup						statusLayout;
    ViewGroup						timeLeftLayout;
    Button							stopButton;
    TextView						titleView;
    TextView						descriptionView;
    TextView						timeView;
    TextView						demoTimeView;
    TextView						facebookStatus;
    TextView						twitterStatus;
    TextView						smsStatus;
    private PowerManager.WakeLock	wakeLock;
    TwitterManager					twitterSession;
    FacebookManager					stateManager;
    CallStateListener					wakeObserver;
    /**
     * Stays null until the stop button or back key pauses a running loadTask; resumeScreen checks
     * for null to decide whether to reshow this dialog or resume loadTask.
     */
    CountdownDialog						countdownTask;
    CountdownTask2						loadTask;
    // runs only in demo mode
    private CountdownTask				demoTask;
    ImageView						panicAlarmImage;
    private View					rootView;

    /**
     * loadTask is paused before hiding so it stays paused while the screen is hidden, and any open
     * CountdownDialog is hidden with it.
     */
    static void suspendScreen(final EmergencyScreen screen) {
        screen.loadTask.pause();
        screen.hide();
        if (screen.countdownTask != null) {
            screen.countdownTask.hide();
        }
    }

    /**
     * When a CountdownDialog is open, loadTask is left paused, matching the pause made in
     * getWindowManager when that dialog appeared; loadTask is resumed only when no dialog is open.
     */
    static void resumeScreen(final EmergencyScreen screen) {
        screen.show();
        if (screen.countdownTask != null) {
            screen.countdownTask.show();
        } else {
            screen.loadTask.resume();
        }
    }

    /**
     * Demo mode only changes labels and never calls activate. The internet check runs last,
     * so its text overrides the not-logged-in text.
     */
    static void showActivatedState(final EmergencyScreen screen) {
        if (screen.demo) {
            screen.titleView.setText(R.string.phone_lbl_ps_emergency_activated);
            screen.stopButton.setText(R.string.phone_lbl_ps_hide);
            screen.timeLeftLayout.setVisibility(View.GONE);
            screen.descriptionView.setVisibility(View.GONE);
            screen.statusLayout.setVisibility(View.VISIBLE);
            screen.smsStatus.setText(R.string.phone_lbl_ps_scr_sms_sent);
            screen.facebookStatus.setText(R.string.phone_lbl_ps_scr_facebook_status_updated);
            screen.twitterStatus.setText(R.string.phone_lbl_ps_scr_twitter_status_updated);
            screen.panicAlarmImage.setImageResource(R.drawable.phone_ic_panic_activated);
        } else {
            screen.connectivity.activate();
            screen.titleView.setText(R.string.phone_lbl_ps_emergency_activated);
            screen.stopButton.setText(R.string.phone_lbl_ps_hide);
            screen.panicAlarmImage.setImageResource(R.drawable.phone_ic_panic_activated);
            screen.timeLeftLayout.setVisibility(View.GONE);
            screen.descriptionView.setVisibility(View.GONE);
            screen.statusLayout.setVisibility(View.VISIBLE);
            // A social status line stays visible only when both its own switch and the siren
            // switch are on; for example, Facebook enabled with the siren disabled hides
            // facebookStatus. The SMS line depends only on its own switch.
            if (!screen.connectivity.isFacebookEnabled() || !screen.connectivity.isSirenEnabled()) {
                screen.facebookStatus.setVisibility(View.GONE);
            }
            if (!screen.connectivity.isTwitterEnabled() || !screen.connectivity.isSirenEnabled()) {
                screen.twitterStatus.setVisibility(View.GONE);
            }
            if (!screen.connectivity.isSmsEnabled()) {
                screen.smsStatus.setVisibility(View.GONE);
            }
            // The logged-out texts are written whether or not the line was hidden above.
            if (!screen.stateManager.isLoggedIn()) {
                screen.facebookStatus.setText(screen.getString(R.string.phone_lbl_ps_scr_facebook_not_loggedin));
            }
            if (!screen.twitterSession.isLoggedIn()) {
                screen.twitterStatus.setText(screen.getString(R.string.phone_lbl_ps_scr_twitter_not_loggedin));
            }
            if (!ResultCodes.isNetworkAvailable()) {
                screen.facebookStatus.setText(screen.getString(R.string.phone_lbl_ps_scr_facebook_internet_not_present));
                screen.twitterStatus.setText(screen.getString(R.string.phone_lbl_ps_scr_twitter_internet_not_present));
            }
        }
    }

    private EmergencyScreen(final Context paramContext) {
        super(paramContext, false);
    }

    private static EmergencyScreen	instance = null;

    /**
     * Synchronized so two callers cannot both build an instance. When an instance exists with the
     * same demo flag, it is returned and the passed context is ignored; for example, a stored
     * instance with demo false and a call with true dismisses it if showing and replaces it with a
     * new one.
     */
    public static synchronized EmergencyScreen getInstance(final Context paramContext, final boolean paramBoolean) {
        if (EmergencyScreen.instance == null) {
            EmergencyScreen.instance = new EmergencyScreen(paramContext);
            EmergencyScreen.instance.demo = paramBoolean;
        } else if (paramBoolean != EmergencyScreen.instance.demo) {
            if (EmergencyScreen.instance.showing) {
                EmergencyScreen.instance.dismiss();
            }
            EmergencyScreen.instance = new EmergencyScreen(paramContext);
            EmergencyScreen.instance.demo = paramBoolean;
        }
        return EmergencyScreen.instance;
    }

    @Override
    public final void onCreate(final Bundle paramBundle) {
        super.onCreate(paramBundle);
        if (demo) {
            AnalyticsTracker.getInstance().sendScreenView(getString(R.string.phone_ga_ps_emergency_screen_demo));
        }
        else {
            AnalyticsTracker.getInstance().sendScreenView(getString(R.string.phone_ga_ps_emergency_screen));
        }
        // The listeners are kept in fields because unregisterCallbacks must remove these same
        // objects from the same managers.
        connectivity = PersonalSecurityService.getInstance();
        twitterSession = TwitterManager.getInstance();
        stateListener = new TwitterStatusListener(this);
        stateManager = FacebookManager.getInstance();
        stateReceiver = new FacebookStatusListener(this);
        stopListener = new EmergencyTextListener(this);
        setTheme(R.style.QhTheme_NoActionBar);
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The FrameLayout only supplies layout parameters for inflation; with attachToRoot false
        // the inflated view is not added to it, and setContentView installs it instead.
        final FrameLayout localLinearLayout = new FrameLayout(this);
        this.rootView = layoutInflater.inflate(R.layout.phone_frg_ps_emergency_screen, localLinearLayout, false);
        // Focus lets the root take key input, and keep-screen-on holds the display on while this
        // view is shown.
        this.rootView.setFocusable(true);
        this.rootView.setFocusableInTouchMode(true);
        this.rootView.requestFocus();
        this.rootView.setKeepScreenOn(true);
        setContentView(rootView);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        stopButton = (Button) rootView.findViewById(R.id.btnStop);
        timeView = (TextView) rootView.findViewById(R.id.tvTime);
        statusLayout = (ViewGroup) rootView.findViewById(R.id.llStatus);
        facebookStatus = (TextView) rootView.findViewById(R.id.tvFacebookStatus);
        twitterStatus = (TextView) rootView.findViewById(R.id.tvTwitterStatus);
        smsStatus = (TextView) rootView.findViewById(R.id.tvSmsStatus);
        timeLeftLayout = (ViewGroup) rootView.findViewById(R.id.llTimeLeft);
        descriptionView = (TextView) rootView.findViewById(R.id.tvDescription);
        panicAlarmImage = (ImageView) rootView.findViewById(R.id.ivPanicAlarm);
        stopButton.setOnClickListener(this);
        timeView.setText(Integer.toString(10));
        // The no-internet notice appears only outside demo mode, with the siren enabled and no
        // network.
        if (!ResultCodes.isNetworkAvailable() && !demo && connectivity.isSirenEnabled()) {
            rootView.findViewById(R.id.tvInternetStatus).setVisibility(View.VISIBLE);
        }
        // Demo labels and the separate demo time view exist only in demo mode; demoTimeView stays
        // null otherwise.
        if (demo) {
            rootView.findViewById(R.id.tvDemo).setVisibility(View.VISIBLE);
            demoTimeView = (TextView) rootView.findViewById(R.id.tvDemoTime);
            demoTimeView.setVisibility(View.VISIBLE);
        }
        rootView.requestFocus();
        stateManager.addStatusListener(stateReceiver);
        twitterSession.addLoginListener(stateListener);
        connectivity.addListener(stopListener);
        loadTask = new CountdownTask2(this);
        // executeOnExecutor exists only from Honeycomb on, so older versions fall back to execute.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            loadTask.executeOnExecutor(new ThreadPerTaskExecutor(this)); // Execute the AsyncTask
        } else {
            loadTask.execute(); // Execute the AsyncTask
        }
        if (demo) {
            demoTask = new CountdownTask(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                demoTask.executeOnExecutor(new ThreadPerTaskExecutor(this));
            } else {
                demoTask.execute();
            }
        }
        // Registered with the value 0; unregisterCallbacks removes it with the same value.
        wakeObserver = new CallStateListener(this);
        ServiceScheduler.getInstance().addListener(wakeObserver, 0);
        // keep the device awake while the screen is shown
        if (wakeLock == null) {
            wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "EmergencyScreen"); //$NON-NLS-1$
            // Not reference-counted, so the single release in unregisterCallbacks frees the lock
            // even if acquire ran more than once.
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire();
    }

    @Override
    public final void unregisterCallbacks() {
        // Each step undoes one made in onCreate; cancel(true) may also interrupt task threads that
        // are running.
        rootView = null;
        stateManager.removeStatusListener(stateReceiver);
        twitterSession.removeLoginListener(stateListener);
        connectivity.removeListener(stopListener);
        ServiceScheduler.getInstance().removeListener(wakeObserver, 0);
        loadTask.cancel(true);
        if (demoTask != null) {
            demoTask.cancel(true);
        }
        if (wakeLock != null) {
            wakeLock.release();
            // Cleared so a later onCreate builds a fresh lock instead of reusing a released one.
            wakeLock = null;
        }
        super.unregisterCallbacks();
    }

    final void detachFromWindow() {
        // A failing cancel is swallowed so that dismiss and the reset of instance still run.
        try {
            loadTask.cancel(true);
        } catch (final Exception e) {
            // ignore
        }
        dismiss();
        // With instance cleared, the next getInstance call builds a new screen, whatever the demo
        // flag.
        instance = null;
    }

    private void getWindowManager() {
        // Only a RUNNING loadTask is paused and covered by the CountdownDialog; a pending or
        // finished task means the screen is closed at once.
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.pause();
            countdownTask = new CountdownDialog(this);
            countdownTask.callback = new PersonalSecurityCallback(this);
            countdownTask.finishCallback = new CountdownFinishCallback(this);
            countdownTask.show();
        } else {
            detachFromWindow();
        }
    }

    @Override
    public void onClick(final View paramView) {
        if (paramView.getId() == R.id.btnStop) {
            // In demo mode the stop button shows a toast and leaves the screen open.
            if (!demo) {
                getWindowManager();
            } else {
                UiHelpers.showCenteredDefaultToast();
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // Back follows the same path as the stop button, so in demo mode it never closes the
        // screen.
        if (!demo) {
            getWindowManager();
        } else {
            UiHelpers.showCenteredDefaultToast();
        }
    }
}
