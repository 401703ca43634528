/*
 * Shows the details of one private number: a header with the number, photo and a call/SMS count
 * summary, above two tabs for its private calls and its private SMS. getTabs reads the fragment
 * arguments into fields, and onCreateView builds the header from those fields, so getTabs must run
 * before the view is created. A tap on the delete control opens ImportOptionsDialogFragment with
 * request code 5. An OK result with extras starts ImportTask3, which closes the screen through
 * onImportDone once the work is done. Listeners registered in onCreateView are removed in
 * onDestroyView, and onEvent uses them to recount, switch tabs or close the screen.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.mobsec.DetailedRecord;
import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ImportOptionsDialogFragment;
import com.bratavio.platform.database.PrivateCallsDao;
import com.bratavio.platform.database.SmsDatabase;
import com.bratavio.platform.dnd.DndSettings;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.privacy.PrivacySettings;
import com.bratavio.platform.privacy.PrivateContactStore;
import com.bratavio.platform.utils.EventBus;
import com.bratavio.platform.utils.StringUtils;

public class PrivateDetailsFragment extends PhoneTabsFragment implements View.OnClickListener, MessageHandler {

    /**
     * phoneNumber, name, uid, callCount, smsCount and summaryText have package access, and
     * ImportTask3 reads phoneNumber, name and uid from here.
     */
    String phoneNumber;
    private Drawable photo;
    int callCount;
    int smsCount;
    String summaryText;
    private Bundle tabArgs;
    String name;
    private String fileName;
    private String callSummaryText;
    private String smsCountText;
    private StringBuilder summaryBuilder;
    String uid;
    private ImageView thumbnailView;
    private TextView summaryView;
    private final String separator = " ";
    private View rootView;

    public PrivateDetailsFragment() { }

    @Override
    public final String getScreenName() {
        return getString(R.string.phone_ga_dnd_pp_private_calls_sms_details_tab);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // An empty name shows the "unknown" label as the title instead.
        if (StringUtils.isEmpty(this.name)) {
            setTitle(getActivity().getResources().getString(R.string.phone_lbl_dnd_unknown));
        } else {
            setTitle(this.name);
        }
        final View contentView = inflater.inflate(R.layout.phone_frg_dnd_pp_tabbed_fragment_with_top_view, container, false);
        rootView = contentView;
        final TextView numberView = (TextView) contentView.findViewById(R.id.tvPrivateNo);
        numberView.setText(this.phoneNumber);
        this.summaryView = (TextView) contentView.findViewById(R.id.tvPrivateCallsSmsCount);
        this.thumbnailView = (ImageView) contentView.findViewById(R.id.ivPrivateNumberThumbnail);
        // photo is filled by getTabs from fileName. When it is null the default user icon is
        // shown.
        if (this.photo != null) {
            this.thumbnailView.setImageDrawable(this.photo);
        } else {
            this.thumbnailView.setImageResource(R.drawable.phone_ic_default_user);
        }
        ((FrameLayout) contentView.findViewById(R.id.flDeleteCustom)).setOnClickListener(this);
        // summaryView must be assigned above before this call, because updateSummaryView
        // dereferences it.
        updateSummaryView();
        // Open the SMS tab unless the calls are at least as recent and the number is valid
        boolean defaultTab;
        // With equal timestamps, for example 500 and 500, the calls tab stays selected. With an
        // invalid number the SMS tab is selected whatever the timestamps.
        if (SmsDatabase.getLatestTimestamp(this.uid) <= PrivateCallsDao.latestTimestamp(this.uid) && CodecUtil.isValidNumber(this.phoneNumber)) {
            defaultTab = false;
        } else {
            defaultTab = true;
        }
        if (defaultTab) {
            selectTab(1);
        }
        // These three registrations pair with the removals in onDestroyView. A listener or id
        // changed here must be changed there too, or events keep reaching a destroyed view.
        EventBus.getInstance().register(this, 1000);
        ProviderHolder.getInstance().addListener(this, 0);
        BrataVioApp.getInstance().getEventNotifier(6).addListener(this, 0);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either call can close the screen. The first also opens ScrDndHome when the license is
        // valid.
        openDndHomeIfEnabled();
        checkLicenseAndFinish();
    }

    @Override
    protected final TabInfo[] getTabs() {
        // Missing strings read as null and missing counts as 0. Both tabs then share one tabArgs
        // holding only phoneNumber, name and uid.
        this.phoneNumber = getArguments().getString("phoneNumber");
        this.name = getArguments().getString("name");
        this.callCount = getArguments().getInt("callCount");
        this.smsCount = getArguments().getInt("smsCount");
        this.fileName = getArguments().getString("fileName");
        this.uid = getArguments().getString("uid");
        this.tabArgs = new Bundle();
        this.tabArgs.putString("phoneNumber", this.phoneNumber);
        this.tabArgs.putString("name", this.name);
        this.tabArgs.putString("uid", this.uid);
        Context context = getActivity();
        PrivacyProtectionHelper privacyProtectionHelper = new PrivacyProtectionHelper();
        this.photo = PrivacyProtectionHelper.getContactPhoto(this.fileName);
        // The first summary uses the counts passed in the arguments. onEvent replaces it later.
        this.summaryText = buildSummary();
        return new TabInfo[]{createTab(R.string.phone_lbl_dnd_tab_heading_private_call_logs, PrivateCallsFragment.class), createTab(R.string.phone_lbl_dnd_tab_heading_private_sms_logs, PrivateSmsFragment.class)};
    }

    private TabInfo createTab(final int title, final Class<? extends Fragment> clazz) {
        return new TabInfo(title, clazz, this.tabArgs);
    }

    /**
     * For example, callCount 2 and smsCount 1 give the formatted call text, a space, the "and"
     * string, a space, then the SMS text. If both counts are zero the result is an empty string,
     * which updateSummaryView hides. Only the call part picks a plural from its count.
     */
    final String buildSummary() {
        if (this.callCount > 0) {
            this.callSummaryText = String.format(getString(R.string.phone_lbl_dnd_private_calls_sms_cnt), new Object[]{Integer.valueOf(this.callCount), getResources().getQuantityString(R.plurals.phone_lbl_dnd_blocked_call, this.callCount)});
        }
        if (this.smsCount > 0) {
            this.smsCountText = String.format("" + getString(R.string.phone_lbl_dnd_private_calls_sms_cnt), new Object[]{Integer.valueOf(this.smsCount), getString(R.string.phone_lbl_dnd_blocked_numbers_sms)});
        }
        this.summaryBuilder = new StringBuilder();
        if (this.callCount > 0) {
            this.summaryBuilder.append(this.callSummaryText);
        }
        if (this.smsCount > 0) {
            if (this.callCount > 0) {
                this.summaryBuilder.append(separator);
                this.summaryBuilder.append(getString(R.string.phone_lbl_dnd_and));
                this.summaryBuilder.append(separator);
            }
            this.summaryBuilder.append(this.smsCountText);
        }
        return this.summaryBuilder.toString();
    }

    final void updateSummaryView() {
        if (StringUtils.isEmpty(this.summaryText)) {
            // 4 is View.INVISIBLE, which hides the text but keeps its space in the layout. 0 is
            // View.VISIBLE.
            this.summaryView.setVisibility(4);
            return;
        }
        this.summaryView.setVisibility(0);
        this.summaryView.setText(this.summaryText);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.flDeleteCustom:
                DetailedRecord privacyInfo = PrivateContactStore.getContact(this.uid);
                Bundle bundle = PrivacyProtectionHelper.createFilterBundle(false, privacyInfo.imported && PrivacyProtectionHelper.isVcfPresent(privacyInfo.photoPath), PrivacyProtectionHelper.isPrivateContactPresent2(this.uid), PrivacyProtectionHelper.isPrivateContactPresent(this.uid));
                FragmentActivity fragmentActivity = getActivity();
                FragmentManager fm = getFragmentManager();
                Fragment frag = Fragment.instantiate(fragmentActivity, ImportOptionsDialogFragment.class.getName());
                frag.setArguments(bundle);
                // Request code 5 is the case that onActivityResult2 handles for this dialog's
                // result.
                frag.setTargetFragment(this, 5);
                String tag = ImportOptionsDialogFragment.class.getName();
                FragmentManager fragmentManager = fm;
                // The tag check stops a second dialog from being added when the control is tapped
                // again while one is showing.
                if (fm.findFragmentByTag(tag) == null) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(frag, tag);
                    ft.commit();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void onActivityResult2(final int requestCode, final int resultCode, final Intent intent) {
        switch (requestCode) {
            case 5:
                switch (resultCode) {
                    // -1 is Activity.RESULT_OK. A null intent does nothing. Null extras close the
                    // screen without running the task. Otherwise the extras become ImportTask3's
                    // flag Bundle.
                    case -1:
                        if (intent != null) {
                            Bundle extras = intent.getExtras();
                            if (extras == null) {
                                onImportDone();
                                return;
                            } else {
                                new ImportTask3(this, extras).execute(new Void[0]);
                                return;
                            }
                        }
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * The number has left the private list (its data written back as chosen), so its details
     * close; the private contacts list reads its rows again when it shows.
     */
    final void onImportDone() {
        // getActivity() returns null once the fragment is detached, which can happen before the
        // background task finishes.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this, 1000);
        ProviderHolder.getInstance().removeListener(this, 0);
        BrataVioApp.getInstance().getEventNotifier(6).removeListener(this, 0);
    }

    @Override
    public final int onEvent(final int what, final Object dummy) {
        switch (what) {
            case 62:
            case 63:
                // The recount is posted to the UI thread because it updates summaryView.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // Recount only the entries of the tab type currently shown
                        callCount = 0;
                        smsCount = 0;
                        // Only one count is refreshed and the other stays 0. On the calls tab with
                        // 3 from countMissedCalls, the summary becomes the call text alone, with
                        // no "and".
                        if (pagerAdapter.currentPosition == 0) {
                            callCount = PrivateCallsDao.countMissedCalls(uid);
                        } else {
                            smsCount = SmsDatabase.countUnread(uid);
                        }
                        summaryText = buildSummary();
                        updateSummaryView();
                    }
                });
                return 2;
            case 65:
                openDndHomeIfEnabled();
                return 2;
            case 75:
                selectTab(1);
                return 1;
            case 84:
                checkLicenseAndFinish();
                return 1;
            default:
                return 3;
        }
    }

    private void openDndHomeIfEnabled() {
        // A valid license closes this screen and opens ScrDndHome, whose fragmentclass extra names
        // SessionFlags.
        if (BrataVioApp.getInstance().getLicenseManager().isLicenseValid()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            // finish() only schedules the close, so the fragment stays attached and getActivity
            // still supplies the Intent's context here.
            Intent intent = new Intent(getActivity(), ScrDndHome.class);
            intent.putExtra("fragmentclass", SessionFlags.class.getName());
            startActivity(intent);
        }
    }

    private void checkLicenseAndFinish() {
        boolean valid = PrivacySettings.getInstance().isPrivacyEnabled();
        new DndSettings();
        // The screen closes when DND is off or privacy protection is off. For example, DND on with
        // privacy off still closes it.
        if ((!DndSettings.isDndEnabled() || !valid) && getActivity() != null) {
            getActivity().finish();
        }
    }
}
