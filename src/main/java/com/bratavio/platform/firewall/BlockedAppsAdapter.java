/*
 * Shows a checkable list of apps, reusing row views through an AppListViewHolder kept in each
 * row's tags. Before drawing rows, answering enabled queries or handling clicks, the adapter
 * re-reads the AppSelectionStore singleton, so rows are disabled while the firewall is off or set
 * to block all. A row click flips its checkbox and the app's selected flag and moves a running
 * count of checked rows up or down. That count, compared with the item total taken in getView,
 * drives the fragment's select-all checkbox and the static BlockedAppsFragment.allSelected flag.
 */
package com.bratavio.platform.firewall;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.components.tablet.activities.fragments.BlockedAppsFragment;

import java.util.ArrayList;

public final class BlockedAppsAdapter extends ArrayAdapter<AppInfo> implements View.OnClickListener {
    static boolean allSelected = false;
    /**
     * Replaced with AppSelectionStore.getInstance() on every refreshSettings call.
     */
    static AppSelectionStore store;
    String blockUid2g;
    String block3g;
    boolean blockWifi;
    String blockUidAll;

    int layoutRes;
    String networkType;
    Context context;
    public ArrayList<AppInfo> apps = null;
    AppListViewHolder viewHolder = null;
    /**
     * Set from apps.size() only in getView, so it stays zero until the first row is drawn.
     */
    private int itemQty;
    /**
     * Moved by one on each row click and set by setAllSelected; it is never recounted from the
     * apps' selected flags.
     */
    int selectedCount = 0;
    BlockedAppsFragment fragment;

    public BlockedAppsAdapter(Context context, ArrayList<AppInfo> arrayList, BlockedAppsFragment blockedAppsFragment) {
        super(context, R.layout.tablet_fw_listitem_blockedapps, arrayList);
        this.blockUid2g = "";
        this.networkType = "";
        this.blockUidAll = "";
        this.block3g = "";
        this.blockWifi = false;
        this.layoutRes = R.layout.tablet_fw_listitem_blockedapps;
        this.context = context;
        this.apps = arrayList;
        this.fragment = blockedAppsFragment;
        refreshSettings();
        this.selectedCount = 0;
    }

    /**
     * With 5 items, setAllSelected(true) sets the count to 5, so a later click that unchecks one
     * row leaves 4 and clears select-all.
     */
    public final void setAllSelected(boolean z) {
        if (!z) {
            this.selectedCount = 0;
        } else {
            this.selectedCount = this.itemQty;
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // Refreshed here so onClick compares the count against the current list size.
        this.itemQty = this.apps.size();
        refreshSettings();
        // A new row gets a fresh holder set as the tag on the row and on its title, icon wrapper,
        // container and checkbox, so a click on any of them can find the holder.
        if (view == null) {
            LayoutInflater layoutInflater = ((Activity) this.context).getLayoutInflater();
            view = layoutInflater.inflate(this.layoutRes, viewGroup, false);
            this.viewHolder = new AppListViewHolder();
            this.viewHolder.icon = (ImageView) view.findViewById(R.id.imgIcon);
            this.viewHolder.title = (TextView) view.findViewById(R.id.txtTitle);
            // Only the row container listens for clicks, and onClick acts only on that container's
            // id.
            view.findViewById(R.id.rl_fwlistitem).setOnClickListener(this);
            this.viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_fwselectapp);
            this.viewHolder.checkBox.setTag(this.viewHolder);
            this.viewHolder.position = i;
            view.setTag(this.viewHolder);
            view.findViewById(R.id.txtTitle).setTag(this.viewHolder);
            view.findViewById(R.id.iv_appIconWrapper).setTag(this.viewHolder);
            view.findViewById(R.id.rl_fwlistitem).setTag(this.viewHolder);
            this.viewHolder.app = this.apps.get(i);
            // The fragment's select-all flag checks every row; otherwise the app's own flag
            // decides.
            this.viewHolder.checkBox.setChecked(BlockedAppsFragment.allSelected || this.viewHolder.app.selected);
        } else {
            // A recycled row reuses its holder and only changes the app it points to.
            this.viewHolder = (AppListViewHolder) view.getTag();
            this.viewHolder.app = this.apps.get(i);
            if (BlockedAppsFragment.allSelected) {
                this.viewHolder.checkBox.setChecked(true);
            } else {
                this.viewHolder.checkBox.setChecked(this.viewHolder.app.selected);
            }
        }
        this.viewHolder.app = this.apps.get(i);
        this.viewHolder.title.setText(this.viewHolder.app.packageName);
        this.viewHolder.icon.setImageDrawable(this.viewHolder.app.icon);
        return view;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        refreshSettings();
        // Rows accept input only while the firewall is enabled and not blocking all traffic.
        if (store.isEnabled() && !store.isBlockAll()) {
            return super.areAllItemsEnabled();
        }
        return false;
    }

    @Override
    public final boolean isEnabled(int i) {
        refreshSettings();
        return store.isEnabled() && !store.isBlockAll();
    }

    /**
     * Updates the cached store and its roaming UIDs, background UIDs and network type; blockWifi
     * and block3g are not touched.
     */
    private void refreshSettings() {
        store = AppSelectionStore.getInstance();
        this.blockUid2g = store.getRoamingUids();
        this.networkType = store.networkType;
        this.blockUidAll = store.getBackgroundUids();
    }

    @Override
    public final void onClick(View view) {
        refreshSettings();
        // The tag is the holder that getView attached to this view.
        AppListViewHolder holder = (AppListViewHolder) view.getTag();
        if (view.getId() == R.id.rl_fwlistitem) {
            // The new checkbox state, not the old one, decides whether the count goes up or down.
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
            if (holder.checkBox.isChecked()) {
                holder.app.selected = true;
                this.selectedCount++;
            } else {
                holder.app.selected = false;
                this.selectedCount--;
            }
            // Keep the select-all box in step with the number of checked rows.
            if (this.selectedCount == this.itemQty) {
                this.fragment.selectAllCheckBox.setChecked(true);
                BlockedAppsFragment.allSelected = true;
            } else {
                this.fragment.selectAllCheckBox.setChecked(false);
                BlockedAppsFragment.allSelected = false;
            }
        }
    }
}
