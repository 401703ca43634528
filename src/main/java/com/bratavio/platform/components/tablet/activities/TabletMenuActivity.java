/*
 * Hosts the tablet dashboard shell: a sliding menu on the left, a content panel on the right and
 * an action bar with a menu button, a logo and a scan-now checkbox. setContentView puts a content
 * layout inside the tablet_menu shell, and setupMenu must run after it so the action-bar buttons
 * reach onClick. showSlidingMenu opens and closes the menu and rebuilds its list from
 * buildMenuOptions each time. onItemClick maps a tapped row back to a feature, checks the license
 * and starts that screen once the 850 ms slide has ended. The scan-now checkbox drives a popup
 * with two scan choices, and the menu state and a recreation flag are kept through the saved
 * Bundle.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.mobsec.DeviceState;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.licensemanager.LicenseManager;
import com.bratavio.mobsec.licensemanager.LicenseManager4;
import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.mobsec.scan.ScanSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.antitheft.AntiTheftController;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.components.tablet.activities.fragments.CallFragment;
import com.bratavio.platform.components.tablet.activities.fragments.FragmentHooks;
import com.bratavio.platform.components.tablet.activities.fragments.SmsFragment;
import com.bratavio.platform.tools.update.PasswordProtectionDialog;
import com.bratavio.platform.tools.update.SetupInfoDialogFragment;
import com.bratavio.platform.tools.update.WebViewDialog;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppPrefs;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.ServerLinks;

import java.util.ArrayList;

/**
 * Handles its own view clicks in onClick and menu row taps in onItemClick, so one instance is the
 * listener for the action bar, the scan popup buttons and the menu list.
 */
public class TabletMenuActivity extends TabletActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Custom action-bar view inflated in onCreate; it replaces the title and home icon.
     */
    View mActionBarView;
    /**
     * Overlay on the content panel, faded in while the menu is open and made clickable so it takes
     * touches meant for the content.
     */
    FrameLayout mFlMask;
    RelativeLayout mRlRoot;
    ListView mListView;
    RelativeLayout mRlRightside;
    /**
     * Layout params built when the menu opens; they push the content panel right by the menu
     * width.
     */
    RelativeLayout.LayoutParams mRright;
    RelativeLayout mLlLeft;
    CheckBox mCheckBoxScanNow;
    /**
     * When false, onItemClick ignores every menu tap.
     */
    boolean mIsMenuEnabled = true;
    /**
     * Static, so it is shared by every instance: the screen class last opened from the menu.
     * Picking the same class again closes the menu without starting anything, and it also decides
     * whether anti-theft setup opens directly.
     */
    public static Class mLastScreenActivity = null;
    private PopupWindow mPopupWindow;
    private RelativeLayout mRlMenuRoot;
    private RelativeLayout mRlRight;

    /**
     * Icons of the rows now listed, in the same order as the labels returned by buildMenuOptions,
     * which rebuilds this array.
     */
    int[] arrIconsId;
    /**
     * One icon per menu_options entry in array order; the indices here are also the case numbers
     * in onItemClick, so reordering one means reordering the others.
     */
    private int[] IconsResId = {
            R.drawable.tablet_ic_menu_antivirus,
            R.drawable.tablet_ic_menu_antitheft, // Anti-Theft
            R.drawable.tablet_ic_menu_websecurity, // Websecurity
            R.drawable.tablet_ic_menu_backup, // backup
            R.drawable.tablet_ic_menu_smsblocking, // Sms Block
            R.drawable.tablet_ic_menu_callblocking, // Call Block
            R.drawable.tablet_ic_menu_performance, // Performance
            R.drawable.tablet_ic_menu_networkmonitor, // Network Monitor
            R.drawable.tablet_ic_menu_generalsetting, // GenralSetting
            R.drawable.tablet_ic_menu_tools, // Tools
            R.drawable.tablet_ic_menu_reports, // Reports
            R.drawable.tablet_ic_menu_help, // Help
            R.drawable.tablet_ic_firewall_menu // Firewall
    };

    /**
     * True from the moment a slide toward open starts, not when it ends; it is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    boolean isMenuOpen = false;
    /** False while a menu slide runs (MenuSlideListener). */
    boolean animationComplete = true;
    private boolean analyticsEnabled;

    private boolean isScanNowVisible = true;

    /**
     * True when this instance was rebuilt from a saved Bundle; it stops the protection dialog from
     * showing again and changes how onStop treats the unlock flag.
     */
    private boolean isOrientationChanged = false;

    /**
     * Process-wide scan queue singleton; onClick reads its state, enabled flag and URL count to
     * choose between the popup and the scanning screen.
     */
    private ScanQueueManager scanQueueManager;

    @Override
    public void setContentView(int contentResId)
    {
        // Builds the shell first, then inflates the content layout into its rl_right panel with
        // attachToRoot true, so the content becomes a child of the right panel.
        try
        {
            mRlMenuRoot = (RelativeLayout) getLayoutInflater().inflate(R.layout.tablet_menu, null);
            mRlRight = (RelativeLayout) mRlMenuRoot.findViewById(R.id.rl_right);
            getLayoutInflater().inflate(contentResId, mRlRight, true);
            // This is the View overload, not a call back into this method, so it does not recurse.
            setContentView(mRlMenuRoot);
        } catch (Exception e)
        {
            // On any failure the exception is only logged and no layout is set, so later
            // findViewById calls on this screen return null.
            Logger.log("DASHBOARD_UI", 5, "Unable to find resource xml after orientation chagne in setContentView()");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Goes through the override above, so tablet_menu is inflated once as the shell and once
        // more into the shell's right panel.
        setContentView(R.layout.tablet_menu);
        if (savedInstanceState != null)
        {
            // Set only when the activity is rebuilt from saved state, because onSaveInstanceState
            // always writes true under this key.
            isOrientationChanged = savedInstanceState.getBoolean("orientationChange");
        }
        // actionBarHost comes from the base class; the standard title and home icon are turned off
        // so only the custom view shows.
        ActionBar actionBar = actionBarHost.getSupportActionBar();
        LayoutInflater inflater = LayoutInflater.from(this);
        mActionBarView = inflater.inflate(R.layout.tablet_custom_view_on_action_bar, null);
        actionBar.setCustomView(mActionBarView);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        isScanNowVisible = true;

        findViewById(R.id.iv_logo).setOnClickListener(this);
        scanQueueManager = ScanQueueManager.getInstance();
        if (savedInstanceState != null)
        {
            // Restores whether the menu was open; onResume reopens it from this flag.
            isMenuOpen = savedInstanceState.getBoolean("isMenuVisible");
        }
        mCheckBoxScanNow = (CheckBox) findViewById(R.id.btn_scan_now);
        if (!isScanNowVisible)
            mCheckBoxScanNow.setVisibility(View.GONE);

        // Must run after setContentView, since it looks up rl_root in the inflated shell.
        setRootBackground();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // On regaining focus the popup follows the checkbox: a checked box rebuilds and shows the
        // popup, an unchecked one dismisses it.
        if (hasFocus)
        {
            if (mCheckBoxScanNow.isChecked())
            {
                setScanPopupVisible(true);
            } else if (!mCheckBoxScanNow.isChecked())
            {
                setScanPopupVisible(false);
            }
        }
    }

    public void setRootBackground()
    {
        // Decodes the pattern bitmap and tiles it in both directions across the whole root,
        // instead of stretching one copy.
        Bitmap bricks = BitmapFactory.decodeResource(getResources(), R.drawable.tablet_bg_pattern1);
        BitmapDrawable bd = new BitmapDrawable(bricks);
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        findViewById(R.id.rl_root).setBackgroundDrawable(bd);

    }

    /**
     * Returns the labels of the rows to show and fills arrIconsId to match. When telephony is off,
     * entries 4 and 5 (SMS and call blocking) are dropped, and the last entry is dropped when the
     * firewall is not built.
     */
    protected final String[] buildMenuOptions()
    {
        String[] settings;

        // The flag comes from the telephony check, not from a license check.
        boolean isLicensed = DeviceState.getInstance().isTelephonyEnabled();
        if (isLicensed)
        {
            if (getResources().getBoolean(R.bool.build_firewall))
            {
                // The fixed sizes must equal the number of entries the loop keeps. Example with a
                // 13-entry menu_options: firewall built and no telephony keeps indices 0 to 3 and
                // 6 to 12, which is 11 labels.
                settings = new String[13];
            } else
            {
                settings = new String[12];
            }
            // Nothing is skipped in this branch, so the full icon table is used as is and the loop
            // writes each icon back to its own index.
            arrIconsId = IconsResId;
        } else
        {
            if (getResources().getBoolean(R.bool.build_firewall))
            {
                settings = new String[11];
                arrIconsId = new int[11];
            } else
            {
                settings = new String[10];
                arrIconsId = new int[10];
            }
        }

        String[] menuOptions = getResources().getStringArray(R.array.menu_options);
        // The last option (firewall) is left out when the firewall is not built
        int optionCount = getResources().getBoolean(R.bool.build_firewall) ? menuOptions.length : menuOptions.length - 1;
        int optIndex = 0;
        // optIndex only advances for kept entries, so labels and icons stay packed and aligned.
        // Example without telephony: source index 6 lands in row 4.
        for (int index = 0; index < optionCount; index++) {
            boolean isFeatureLicensable = index == 4 || index == 5;
            if (!isFeatureLicensable || isLicensed) {
                settings[optIndex] = menuOptions[index];
                arrIconsId[optIndex] = IconsResId[index];
                optIndex++;
            }
        }

        return settings;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshed on every resume so the date shown matches the latest scan settings.
        refreshLastScanDate();
        if (isMenuOpen)
        {
            // The menu reopens 100 ms later instead of at once. Before layout, view widths read as
            // 0, and showSlidingMenu then falls back to 300 px and sizes the content panel from 0.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    showSlidingMenu(true);
                }
            }, 100);
        }

        // Keeps the checkbox ticked if its popup is still on screen.
        if (mPopupWindow != null && mPopupWindow.isShowing())
        {
            mCheckBoxScanNow.setChecked(true);
        }
    }

    /**
     * Views are looked up again and the adapter is rebuilt on every call, so licensing or
     * telephony changes show the next time the menu opens.
     */
    protected final void showSlidingMenu(boolean showSlidingMenu)
    {
        mRlRoot = (RelativeLayout) findViewById(R.id.rl_root);
        mLlLeft = (RelativeLayout) findViewById(R.id.ll_lhs_menu);
        mRlRightside = (RelativeLayout) findViewById(R.id.rl_right);
        mFlMask = (FrameLayout) mRlRightside.findViewById(R.id.fl_mask);
        mListView = (ListView) findViewById(R.id.lv_sliding_menu);
        MenuAdapter mAdapter = new MenuAdapter(this, this, buildMenuOptions());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setVerticalScrollBarEnabled(false);
        mLlLeft.setVisibility(View.VISIBLE);
        // The real width is used once measured; 300 px is a fallback for a menu that has not been
        // laid out yet.
        int menuWidth = mLlLeft.getWidth();
        if (menuWidth == 0)
        {
            menuWidth = 300;
        }
        if (showSlidingMenu)
        {
            mRlRoot.setBackgroundDrawable(getResources().getDrawable(R.drawable.tablet_backrepeat_dark));
            mLlLeft.setVisibility(View.VISIBLE);
            // The content keeps its width and shifts right by the menu width. Example: width 300
            // gives margins left 300 and right -300, so the panel's right edge slides off screen.
            int leftMargin = menuWidth;
            int rightMargin = -leftMargin;
            setMaskVisible(true);
            mRright = new RelativeLayout.LayoutParams(mRlRightside.getWidth(), mRlRightside.getHeight());
            mRright.setMargins(leftMargin, 0, rightMargin, 0);
            mRlRightside.setLayoutParams(mRright);
            fadeMask(true);
            // One animation object is started on both the menu and the content, so they move
            // together by their own widths from -100% to 0.
            Animation animation = createSlideAnimation(true, false);
            mLlLeft.startAnimation(animation);
            mRlRightside.startAnimation(animation);
        } else
        {
            mRlRightside = (RelativeLayout) findViewById(R.id.rl_right);
            // Only the fade and the slide start here; the margins, mask and menu visibility are
            // reset by the end listener in createSlideAnimation after the 850 ms run.
            fadeMask(false);
            Animation animation = createSlideAnimation(false, true);
            mRlRightside.startAnimation(animation);
            mLlLeft.startAnimation(animation);
        }
        // Set straight away, so a second toggle during the slide reverses it.
        isMenuOpen = showSlidingMenu;
    }

    private void fadeMask(boolean isShow)
    {
        AlphaAnimation alphaAnimation;
        if (isShow)
        {
            alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        } else
        {
            alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        }
        // fillAfter keeps the final alpha, so after a fade-out the mask stays transparent until it
        // is hidden.
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(850L);
        mFlMask.startAnimation(alphaAnimation);
    }

    /**
     * opening picks the direction; mIsClosing picks whether cleanup runs when the slide ends. Both
     * slides last 850 ms, the same as the mask fade and the delay before onItemClick starts a
     * screen.
     */
    private Animation createSlideAnimation(boolean opening, final boolean mIsClosing)
    {
        final AnimationSet set = new AnimationSet(true);
        TranslateAnimation translateAnimation;
        if (opening)
        {
            // From one own-width to the left back to rest, which slides the view in from the left.
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);

        } else
        {
            // From rest to one own-width to the left, which slides the view out to the left.
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
        }
        translateAnimation.setDuration(850L);
        translateAnimation.setAnimationListener(new AnimationListener()
        {

            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Only a closing slide undoes the open layout: the mask stops taking touches, the
                // menu is removed from layout and the content margins return to zero.
                if (mIsClosing)
                {
                    setMaskVisible(false);
                    mLlLeft.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRlRightside.getLayoutParams();
                    params.setMargins(0, 0, 0, 0);
                    mRlRightside.setLayoutParams(params);
                }
            }
        });
        set.addAnimation(translateAnimation);
        return translateAnimation;
    }

    private void setMaskVisible(boolean isVisible)
    {
        if (isVisible)
        {
            mFlMask.setVisibility(View.VISIBLE);
        } else
        {
            mFlMask.setVisibility(View.GONE);
        }
        // The mask takes clicks and focus only while visible, which keeps content under an open
        // menu from being touched.
        mFlMask.setClickable(isVisible);
        mFlMask.setFocusable(isVisible);
        mFlMask.setFocusableInTouchMode(isVisible);
    }

    /** Ends a closing slide: the mask goes and stops taking touches. */
    final void finishSlideOut()
    {
        setMaskVisible(false);
    }

    /**
     * Wires the menu and scan-now buttons of the action bar to this screen; screens call it
     * once their layout is set.
     */
    protected final void setupMenu()
    {
        findViewById(R.id.iv_menu).setOnClickListener(this);
        mCheckBoxScanNow = (CheckBox) findViewById(R.id.btn_scan_now);
        mCheckBoxScanNow.setOnClickListener(this);
    }

    /** A confirmation asked by the page in container requestId was answered yes: the page carries it out. */
    @Override
    public void onDialogPositiveClick(int requestId)
    {
        Fragment page = fragmentManager.findFragmentById(requestId);
        if (page instanceof FragmentHooks)
            ((FragmentHooks) page).hide();
    }

    /** The confirmation of the page in container requestId was answered no: the page shows its settings as they stand. */
    @Override
    public void onDialogNegativeClick(int requestId)
    {
        Fragment page = fragmentManager.findFragmentById(requestId);
        if (page instanceof FragmentHooks)
            ((FragmentHooks) page).notifyChanged();
    }

    /** The files or folders picked in the file dialog of the page in container requestCode: the page adds them. */
    @Override
    public void onFilesSelected(int requestCode, ArrayList paths)
    {
        Fragment page = fragmentManager.findFragmentById(requestCode);
        if (page instanceof FragmentHooks)
            ((FragmentHooks) page).saveThreats(paths);
    }

    /** The apps picked in the safe-list dialog of the page in containerId: the page adds them. */
    @Override
    public void saveSafeApps(int containerId, ArrayList apps)
    {
        Fragment page = fragmentManager.findFragmentById(containerId);
        if (page instanceof FragmentHooks)
            ((FragmentHooks) page).saveThreats(apps);
    }

    /**
     * Opens the menu when it is closed and closes it otherwise; used by the menu button and the
     * back key.
     */
    private void toggleSlidingMenu()
    {
        if (!isMenuOpen)
        {
            showSlidingMenu(true);
        } else
        {
            showSlidingMenu(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A case that passes its checks sets activityClass, and the SMS and call cases also build
        // an intent with an extra. A failed feature check shows a toast and returns, leaving the
        // menu open.
        Class activityClass = null;
        Intent intent = null;
        BrataVioApp qksApp = BrataVioApp.getInstance();
        LicenseManager4 lm = qksApp.getLicenseManager();
        if (mIsMenuEnabled)
        {
            // SMS and call blocking items are not listed then, so later positions move up by two
            if (position > 3 && !DeviceState.getInstance().isTelephonyEnabled())
                position = position + 2;
            // When this check is true, the 2006 message is shown and no screen opens for any row.
            if (lm.isLicenseActive())
            {
                showLicenseToast(2006);
            } else
            {
                switch (position)
                {
                    case 0:
                        if (LicenseManager4.isFeatureEnabled(10))
                        {
                            activityClass = ScrAntivirusSettings.class;
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                    case 1:
                        if (LicenseManager4.isFeatureEnabled(3))
                        {
                            AntiTheftController atController = new AntiTheftController();

                            // The settings screen opens only when the SIM change alert is already
                            // on. Otherwise the setup info dialog is shown, unless the setup
                            // screen was the last one opened from the menu, in which case it opens
                            // again.
                            if (atController.isSimChangeAlertOn())
                            {
                                activityClass = ScrAntitheftSettings.class;
                            } else
                            {
                                if (mLastScreenActivity != ScrAtSetupSettings.class)
                                {
                                    SetupInfoDialogFragment infoDialogFragment = new SetupInfoDialogFragment();
                                    infoDialogFragment.show(fragmentManager, "DlgFrgAtSetupInfo");
                                    return;
                                } else
                                {
                                    activityClass = ScrAtSetupSettings.class;
                                }

                            }
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                    case 2:
                        if (LicenseManager4.isFeatureEnabled(8))
                        {
                            activityClass = ScrWebSecuritySettings.class;
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                    case 3:
                        if (LicenseManager4.isFeatureEnabled(7))
                        {
                            activityClass = ScrBackupSettings.class;
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                    case 4:
                        if (LicenseManager4.isFeatureEnabled(6))
                        {
                            intent = new Intent(this, ScrSmsSettings.class);
                            // These screens get the ordinal of the fragment to show under the
                            // "FragmentId" key.
                            intent.putExtra("FragmentId", SmsFragment.FRG_SMS_SETTINGS.ordinal());
                            activityClass = ScrSmsSettings.class;
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                    case 5:
                        if (LicenseManager4.isFeatureEnabled(5))
                        {
                            intent = new Intent(this, ScrCallBlockSettings.class);
                            intent.putExtra("FragmentId", CallFragment.FRG_CALL_SETTINGS.ordinal());
                            activityClass = ScrCallBlockSettings.class;
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                    case 6:
                        if (LicenseManager4.isFeatureEnabled(14))
                        {
                            activityClass = ScrPerformanceSettings.class;
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                    case 7:
                        if (LicenseManager4.isFeatureEnabled(13))
                        {
                            activityClass = ScrNetworkMonitorSettings.class;
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                    case 8:
                        // These four rows open with no feature check.
                        activityClass = ScrGeneralSettings.class;
                        break;
                    case 9:
                        activityClass = ScrTools.class;
                        break;
                    case 10:
                        activityClass = ScrReports.class;
                        break;
                    case 11:
                        activityClass = ScrHelp.class;
                        break;
                    case 12:
                        if (LicenseManager4.isFeatureEnabled(9))
                        {
                            activityClass = ScrFwSettings.class;
                        } else
                        {
                            showLicenseToast(lm.getLicenseStatusCode());
                            return;
                        }
                        break;
                }
                // An intent is built here only for cases that did not make one with extras.
                if (intent == null)
                {
                    intent = new Intent(this, activityClass);
                }
                showSlidingMenu(false);
                // The flags bring a running instance of the screen to the front and reuse it
                // instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // Picking the screen that was last opened only closes the menu and starts nothing.
                if (mLastScreenActivity != null && mLastScreenActivity == activityClass)
                {

                } else
                {
                    mLastScreenActivity = activityClass;
                    // Start the screen once the menu has slid closed
                    final Intent finalIntent = intent;
                    // Started after 850 ms, the length of the closing slide, so the new screen
                    // appears once the menu is shut.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            startActivity(finalIntent);
                        }
                    }, 850L);
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {

        /*
         * check license and if pirated show message and do nothing
		 */
        BrataVioApp qksApp = BrataVioApp.getInstance();
        LicenseManager4 lm = qksApp.getLicenseManager();
        // While this is true, every button shows the 2006 message, and a tapped scan-now box is
        // unticked so it does not look active.
        if (lm.isLicenseActive())
        {
            showLicenseToast(2006);
            if (v.getId() == R.id.btn_scan_now)
            {
                ((CheckBox) v).setChecked(false);
            }
        } else
        {
            int id = v.getId();
            if (id == R.id.iv_menu)
            {
                toggleSlidingMenu();
            } else if (id == R.id.iv_logo)
            {
                Context context = BrataVioApp.getInstance().getContext();
                // The logo returns to the Tabsec screen; CLEAR_TOP finishes the screens stacked
                // above it when it is already in the task.
                Intent startActivity = new Intent(context, Tabsec.class);
                startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startActivity);
            } else if (id == R.id.btn_full_scan)
            {
                // Each scan choice unticks the box and closes the popup before starting its task
                // on a new thread, so the UI thread is not blocked.
                mCheckBoxScanNow.setChecked(false);
                setScanPopupVisible(false);
                new Thread(new FullScanTask(this)).start();
            } else if (id == R.id.btn_scan_memory_card)
            {
                mCheckBoxScanNow.setChecked(false);
                setScanPopupVisible(false);
                new Thread(new MemoryCardScanTask(this)).start();
            } else if (id == R.id.btn_scan_now)
            {
                // The analytics flag is read on each tap, and the event is sent only when
                // analytics is enabled.
                analyticsEnabled = AnalyticsTracker.getInstance().isAnalyticsEnabled();
                if (analyticsEnabled) {
                    AnalyticsTracker.getInstance().sendEvent("Dashboard-V3", "Clicked", "ScanNow");
                }

                if (BrataVioApp.getInstance().getLicenseManager().isLicenseActive())
                {
                    showLicenseToast(2006);
                } else if (scanQueueManager.state == 10 && scanQueueManager.getUrlCount() <= 0)
                {
                    if (!scanQueueManager.enabled)
                    {
                        openScanningScreen();
                        mCheckBoxScanNow.setChecked(false);
                    } else
                    {
                        // The popup follows the box: ticking shows it, unticking dismisses it.
                        setScanPopupVisible(mCheckBoxScanNow.isChecked());
                    }
                } else
                {
                    openScanningScreen();
                    mCheckBoxScanNow.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back closes an open menu first; only a closed menu lets back leave the screen.
        if (isMenuOpen) {
            toggleSlidingMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Maps a license status code to its message string. For 2006 the message depends on whether
     * piratedReason is 2, and 2010 takes its text from AppResources. For any other code msg stays
     * null and is still passed to the toast.
     */
    public final void showLicenseToast(int code)
    {
        String msg = null;
        switch (code) {
            case 2000:
                msg = getString(R.string.lbl_register_to_access_feature);
                break;
            case 2001:
                msg = getString(R.string.lbl_msg_trial_expired);
                break;
            case 2002:
                msg = getString(R.string.lbl_use_productkey_to_access_msg);
                break;
            case 2003:
                msg = getString(R.string.lbl_use_productkey_to_access_msg);
                break;
            case 2006:
                msg = LicenseManager.getInstance().piratedReason == 2
                        ? getString(R.string.lbl_app_not_purchased_complete_msg)
                        : getString(R.string.lbl_app_pirated_complete_msg);
                break;
            case 2010:
                msg = AppResources.getLicenseMessage();
                break;
            default:
                break;
        }
        UiHelpers.showCenteredToast(msg, Toast.LENGTH_SHORT);

    }

    /*
     * return current state of menu
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance()
    {
        // Returns the boxed menu flag, which the next instance can read through
        // getLastCustomNonConfigurationInstance.
        return isMenuOpen;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isMenuVisible", isMenuOpen);
        // Always true, so any instance rebuilt from this Bundle counts as recreated.
        outState.putBoolean("orientationChange", true);

    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // A normal stop clears the unlock flag, so the password is asked again next time. A
        // recreated instance keeps the flag, or sets it when StartupManager.retryCount is above 1.
        if (!isOrientationChanged)
        {
            AppPrefs.settingsUnlocked = false;
        } else if (StartupManager.retryCount > 1)
        {
            AppPrefs.settingsUnlocked = true;
        }
    }

    protected final void showProtectionDialogIfNeeded()
    {
        // Skipped for recreated instances, so rotating the screen does not show the dialogs again.
        if (!isOrientationChanged)
        {
            AppPrefs prefs = new AppPrefs();
            if (prefs.isPasswordSet())
            {
                // A set but locked password shows the password dialog. Once unlocked, the
                // recovery-code web page opens, but only when both anti-theft flags are on.
                if (!AppPrefs.settingsUnlocked)
                {
                    PasswordProtectionDialog dialog = new PasswordProtectionDialog();
                    dialog.show(fragmentManager, "dlgSettingsProtection");
                } else
                {
                    if (AntiTheftController.simChangeAlert && AntiTheftController.sirenEnabled)
                    {
                        WebViewDialog dialog = new WebViewDialog();
                        dialog.init();
                        dialog.setUrl(ServerLinks.getRecoveryCodeUrl());
                        dialog.show(fragmentManager, "DlgAtWebView");
                    }
                }
            }
        }
    }

    /**
     * Showing builds a new PopupWindow each time, and hiding dismisses it, drops the reference and
     * unticks the box, so the box and the popup stay in step.
     */
    private void setScanPopupVisible(boolean isVisible) {
        if (isVisible) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            ViewGroup container = (ViewGroup) this.findViewById(R.id.rl_root);

            Drawable bgDrawable = this.getResources().getDrawable(R.drawable.tablet_bt_scanoption);

            // Inflate tablet_scan_now_menu
            View viewGroup = inflater.inflate(R.layout.tablet_scan_now_menu, null, false);
            viewGroup.findViewById(R.id.btn_full_scan).setOnClickListener(this);
            viewGroup.findViewById(R.id.btn_scan_memory_card).setOnClickListener(this);

            // The width is one scan-option background, and the height is twice its height plus 9
            // px, which leaves room for the two stacked scan buttons.
            mPopupWindow = new PopupWindow(viewGroup, bgDrawable.getMinimumWidth(), (bgDrawable.getMinimumHeight() * 2) + 9, true);

            mPopupWindow.setTouchable(true);
            mPopupWindow.setFocusable(true);
            // Focusable and outside-touchable, so a tap elsewhere dismisses it and calls
            // MenuDismissListener.
            mPopupWindow.setOutsideTouchable(true);

            Drawable bgpopup = this.getResources().getDrawable(R.drawable.tablet_scan_ontap_2);
            mPopupWindow.setBackgroundDrawable(bgpopup);
            mPopupWindow.setOnDismissListener(new MenuDismissListener(this));

            ActionBar actionBar = actionBarHost.getSupportActionBar();
            // The popup is right-aligned below the action bar. Example: a 1280 px screen, a 300 px
            // background and 29 dp equal to 29 px give x = 1280 - 329 = 951. y is the action-bar
            // height minus 3 dp, plus the visible top when the status bar is showing.
            if (getVisibleTop() > 0) {
                mPopupWindow.showAtLocation(container, Gravity.TOP | Gravity.LEFT, (UiHelpers
                        .getScreenWidth(this) - (bgpopup.getMinimumWidth() + UiHelpers.dpToPx(29))),
                        (actionBar.getHeight() - UiHelpers.dpToPx(3) + getVisibleTop()));
            } else {
                mPopupWindow.showAtLocation(container, Gravity.TOP | Gravity.LEFT, (UiHelpers
                        .getScreenWidth(this) - (bgpopup.getMinimumWidth() + UiHelpers.dpToPx(29))),
                        (actionBar.getHeight() - UiHelpers.dpToPx(3)));
            }
        } else {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
                mPopupWindow = null;
            }
            mCheckBoxScanNow.setChecked(false);
        }

    }

    /**
     * Top of the window's visible display frame: the height covered by the status bar, or 0 when
     * nothing covers the top.
     */
    private int getVisibleTop()
    {
        Rect r = new Rect();
        View v = getWindow().getDecorView();
        v.getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    private void openScanningScreen()
    {
        // Uses the same reuse flags as the menu screens and passes the queue's current event type
        // under "EXTRA", along with "return" set to true.
        final Intent intent = new Intent(this, ScrScanning.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("EXTRA", scanQueueManager.eventType);
        intent.putExtra("return", true);
        startActivity(intent);
    }

    public final void refreshLastScanDate()
    {
        ScanSettings settings = ScanSettings.getInstance();
        // The value is treated as a timestamp, and 0 means no scan has been recorded.
        long date = settings.getSyncInterval();
        TextView tvLastScannedDate = (TextView) findViewById(R.id.tv_lastScannedDate);
        if (date == 0)
        {
            tvLastScannedDate.setText(R.string.msg_scan_not_scanned);
        } else
        {
            tvLastScannedDate.setText(UiHelpers.formatDefaultDate(date));
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean isHandled = true;
        // The hardware menu key toggles the sliding menu and is consumed. Other keys go to super,
        // and false is returned whatever super reports.
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            showSlidingMenu(!isMenuOpen);
        } else
        {
            isHandled = false;
            super.onKeyUp(keyCode, event);
        }
        return isHandled;
    }

}
