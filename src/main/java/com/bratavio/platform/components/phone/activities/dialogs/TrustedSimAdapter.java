/*
 * Binds a list of SimInfo entries to rows that show each SIM's label and IMSI, and handles the two
 * clickable parts of each row. Each row's remove icon and info area carry their SimInfo as a tag,
 * so the single onClick can tell which entry was hit. A removal is refused for a protected SIM, or
 * when the stored list has no more entries than owner.simSlotCount. Otherwise the entry is removed
 * through the owner's installer, a change is reported, and an undo bar is shown. Tapping the info
 * area opens a SimNameFragment dialog targeted at the owner.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.mobsec.SimInfo;
import com.bratavio.mobsec.antitheft.AntitheftSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.antitheft.AntiTheftInstaller;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.SimNameFragment;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.ui.UiHelpers;

import java.util.List;

final class TrustedSimAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<SimInfo> trustedSims;
    /**
     * The owning fragment supplies the slot count, the installer, the dialogs, the undo bar and
     * the list refresh.
     */
    final TrustedSimListFragment owner;

    /**
     * Keeps the given list reference itself; the list is untyped, and every entry is read back as
     * SimInfo.
     */
    public TrustedSimAdapter(TrustedSimListFragment trustedSimListFragment, Context context, List list) {
        super();
        owner = trustedSimListFragment;
        this.context = context;
        trustedSims = list;
    }

    @Override
    public final int getCount() {
        return trustedSims.size();
    }

    @Override
    public final Object getItem(int i) {
        return trustedSims.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The row position is used as the id, so an id follows the position, not the SIM.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        SimInfo trustedsimcontact = trustedSims.get(i);
        // A recycled row is reused as is; otherwise a new one is inflated with no parent.
        if (view == null) {
            LayoutInflater layoutinflater = (LayoutInflater) context.getSystemService("layout_inflater");
            view = layoutinflater.inflate(R.layout.phone_frg_trusted_sim_item, null);
        }
        LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.llTrustSimInfo);
        // Tags and listeners are set again on every bind, because a recycled row may have shown a
        // different SIM.
        linearlayout.setTag(trustedSims.get(i));
        linearlayout.setOnClickListener(this);
        ImageView imageview = (ImageView) view.findViewById(R.id.ivRemove);
        imageview.setTag(trustedSims.get(i));
        imageview.setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tvSimTitle)).setText(trustedsimcontact.label);
        ((TextView) view.findViewById(R.id.tvSimIdentifier)).setText(trustedsimcontact.imsi);
        view.setTag(trustedSims.get(i));
        return view;
    }

    @Override
    public final void onClick(View view) {
        int i = view.getId();
        // The cast holds for both handled ids, since getView tags both clickable views with their
        // SimInfo.
        SimInfo trustedsimcontact = (SimInfo) view.getTag();
        boolean flag;
        Bundle bundle;
        if (i == R.id.ivRemove) {
            String imsi = trustedsimcontact.imsi;
            AntitheftSettings antiTheftConfig = AntitheftSettings.getInstance();
            // the current SIM cannot be removed, nor any SIM while no SIM identifiers are known
            flag = imsi.equals(antiTheftConfig.getPreviousSim1Identifier()) || imsi.equals(antiTheftConfig.getPreviousSim2Identifier()) ? true : "".equals(antiTheftConfig.getPreviousSim1Identifier()) && "".equals(antiTheftConfig.getPreviousSim2Identifier());
            // Removal also needs the stored list, reread here, to hold more than
            // owner.simSlotCount entries (one per SIM slot stays trusted).
            if (flag || new AntiTheftInstaller(owner.getActivity()).trustedSims.getEntries().size() <= owner.simSlotCount) {
                UiHelpers.showCenteredToastById(R.string.phone_msg_settings_at_failed_to_remove_trusted_sim, 1);
            } else {
                // The SIM being removed is recorded on the owner before it leaves the installer's
                // list.
                owner.selectedSim = trustedsimcontact;
                AntiTheftInstaller installer = owner.antiTheftInstaller;
                installer.trustedSims.removeEntry(trustedsimcontact);
                // The report joins two strings with a newline, then adds " : " and the removed
                // SIM's label.
                AntitheftSettings.getInstance().notifyChange(BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_trusted_simlist_changed) + "\n"
                        + BrataVioApp.getInstance().getContext().getString(R.string.msg_at_report_trusted_simlist_deleted) + " : "
                        + trustedsimcontact.label, 0);
                AnalyticsTracker.getInstance().sendEvent("Settings", "Clicked", owner.getString(R.string.phone_ga_at_event_trusted_sim_remove));
                bundle = new Bundle();
                bundle.putString("SIM_IMSI", trustedsimcontact.imsi);
                // The undo bar receives the removed IMSI under the key SIM_IMSI.
                owner.showUndoBar(owner,(owner.getActivity().getString(R.string.phone_msg_settings_at_trusted_sim_deleted)),bundle);
            }
            // The list is refreshed whether or not the removal went ahead.
            owner.refreshList();
        } else if (i == R.id.llTrustSimInfo) {
            SimInfo simToEdit = (SimInfo) view.getTag();
            bundle = new Bundle();
            bundle.putInt("TITLE_RES_ID", R.string.phone_title_setting_at_edit_trusted_sim);
            // The dialog gets the current label to edit, the IMSI to show, and the labels from
            // getTrustedSimLabels for the owner.
            bundle.putString("EDITTEXt_MESSAGE_TEXT", simToEdit.label);
            bundle.putString("MESSAGE_TEXT", simToEdit.imsi);
            bundle.putStringArray("OTHER_SIM_NAMES_ARRAY", TrustedSimListFragment.getTrustedSimLabels(owner));
            Fragment fragment = Fragment.instantiate(owner.getActivity(), SimNameFragment.class.getName(), bundle);
            // The owner becomes the target with request code 5, so the result of this dialog can
            // be told apart from others.
            fragment.setTargetFragment(owner, 5);
            owner.showDialog(fragment);
        }
    }
}
