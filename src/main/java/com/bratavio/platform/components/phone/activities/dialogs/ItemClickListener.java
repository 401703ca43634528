/*
 * Handles taps inside the panic settings list. It reads the tapped row's type from the view's tag,
 * then branches on which child view was tapped. Depending on that pair, it opens the SOS confirm
 * dialog, opens the social networking screen, or flips a row's checked flag. After a flip it
 * mirrors the flag into the fragment's callbacks, refreshes the adapter and recomputes the
 * location setting. All state lives in the shared fragment, so its listItems, callbacks and
 * adapter must be set before any click arrives.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.view.View;

import com.bratavio.platform.R;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.SosConfirmDialog;

final class ItemClickListener implements View.OnClickListener {
    /**
     * Owning fragment; every branch reads or writes its list, adapter or callbacks.
     */
    final PanicSettingsFragment fragment;

    private ItemClickListener(PanicSettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is unused and only forwards to the private constructor.
     */
    ItemClickListener(PanicSettingsFragment fragment, byte ignored) {
        this(fragment);
    }

    @Override
    public final void onClick(View v) {
        // Every clickable view must carry a ContactCallbackHolder tag, or the cast fails.
        final ContactCallbackHolder holder = (ContactCallbackHolder) v.getTag();
        // The row's type is used as an ordinal into SettingType.values(), so it must be in
        // range or this throws.
        final SettingType type = SettingType.values()[holder.type];
        switch (v.getId()) {
            case R.id.viewListItem: {
                if (type == SettingType.SosMessage) {
                    final SosConfirmDialog dialogFragment = new SosConfirmDialog();
                    // Shown with a null tag, so it cannot later be found by tag.
                    dialogFragment.show(this.fragment.getFragmentManager(), null);
                }
            }
            break;
            case R.id.viewContainer: {
                if (type == SettingType.SendPanicMessage) {
                    // listItems is indexed by ordinal, so SendPanicMessage's entry must sit at
                    // position SendPanicMessage.ordinal().
                    this.fragment.listItems.get(SettingType.SendPanicMessage.ordinal()).item.checked = !this.fragment.listItems.get(SettingType.SendPanicMessage.ordinal()).item.checked;
                    // The flag is read back after flipping, so the callback receives the new
                    // value.
                    this.fragment.callbacks.setSmsEnabled(this.fragment.listItems.get(SettingType.SendPanicMessage.ordinal()).item.checked);
                    this.fragment.adapter.notifyDataSetChanged();
                    // The panel stays visible while at least one option is checked
                    if (this.fragment.callbacks.isSmsEnabled() ||
                            this.fragment.callbacks.isSirenEnabled()) {
                        this.fragment.callbacks.setLocationEnabled(true);
                    } else
                        this.fragment.callbacks.setLocationEnabled(false);
                }
            }
            break;
            case R.id.viewInfo: {
                if (type == SettingType.SocialNetworking) {
                    this.fragment.onSocialNetworkingClicked();
                }
            }
            break;
            case R.id.viewToggle: {
                if (type == SettingType.SocialNetworking) {
                    // With neither network enabled, the networking screen opens first; the toggle
                    // below still runs either way.
                    if (!this.fragment.callbacks.isFacebookEnabled() && !this.fragment.callbacks.isTwitterEnabled()) {
                        this.fragment.onSocialNetworkingClicked();
                    }
                    this.fragment.listItems.get(SettingType.SocialNetworking.ordinal()).item.checked = !this.fragment.listItems.get(SettingType.SocialNetworking.ordinal()).item.checked;
                    this.fragment.callbacks.setSirenEnabled(this.fragment.listItems.get(SettingType.SocialNetworking.ordinal()).item.checked);
                    this.fragment.adapter.notifyDataSetChanged();

                    // Same location recomputation as the SMS branch, now using the updated siren
                    // flag.
                    if (this.fragment.callbacks.isSmsEnabled() ||
                            this.fragment.callbacks.isSirenEnabled()) {
                        this.fragment.callbacks.setLocationEnabled(true);
                    } else
                        this.fragment.callbacks.setLocationEnabled(false);
                }
            }
            break;
            default:
                break;
        }
    }
}
