/*
 * A list adapter that renders the contactList of the owning SessionFlags screen, one row per
 * ScanConfigBundle. getCount, getItem and getView all read that list directly, so any change to it
 * has to be followed by a data-set-changed notification. getView fills each row with the contact's
 * name, number and photo, plus a count text that SessionFlags builds from missed calls and unread
 * messages for the contact's number. Clicks on the row and on its delete area go back to the
 * owner, and both areas are tagged with the contact's record.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.ScanConfigBundle;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.database.PrivateCallsDao;
import com.bratavio.platform.database.SmsDatabase;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.utils.StringUtils;

final class PrivateContactsAdapter extends BaseAdapter {
    final SessionFlags owner;

    @Override
    public final int getCount() {
        return this.owner.contactList.size();
    }

    private PrivateContactsAdapter(SessionFlags owner) {
        this.owner = owner;
    }

    /**
     * This constructor ignores its byte argument and just calls the private one.
     */
    PrivateContactsAdapter(SessionFlags owner, byte unused) {
        this(owner);
    }

    @Override
    public final Object getItem(int position) {
        return this.owner.contactList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are list positions, so an id points to a different contact once the list is
        // reordered or shrinks.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Context context = BrataVioApp.getInstance().getContext();
        ScanConfigBundle contact = (ScanConfigBundle) this.owner.contactList.get(position);
        View itemView = convertView;
        // A new row is inflated only when no recycled view is passed in. A reused view keeps its
        // old contents until the code below overwrites each field, which it does on every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The row is inflated with no parent, so layout parameters on the item's root are not
            // resolved against the list.
            itemView = inflater.inflate(R.layout.phone_frg_dnd_private_contacts_list_item, null);
        }

        // Both counts are looked up in their databases on every bind, using the contact's number.
        int missedCalls = PrivateCallsDao.countMissedCalls(contact.detailedRecord.number);
        int unreadMessages = SmsDatabase.countUnread(contact.detailedRecord.number);
        String name = contact.detailedRecord.name;
        // An empty name falls back to the localized unknown label.
        String displayName = StringUtils.isEmpty(name)
                ? this.owner.getString(R.string.phone_lbl_dnd_unknown) : name;
        ((TextView) itemView.findViewById(R.id.tvPrivateContactName)).setText(displayName);

        ((TextView) itemView.findViewById(R.id.tvPrivateNo)).setText(contact.detailedRecord.phoneNumber);
        ImageView thumbnailView = (ImageView) itemView.findViewById(R.id.ivPrivateContactThumbnail);
        String photoPath = contact.detailedRecord.photoPath;
        // Two cases show the owner's default photo: a contact with no photo path, and a path whose
        // drawable cannot be loaded (null).
        if (StringUtils.isEmpty(photoPath)) {
            thumbnailView.setImageDrawable(this.owner.defaultPhoto);
        } else {
            this.owner.getActivity();
            new PrivacyProtectionHelper();
            Drawable photo = PrivacyProtectionHelper.getContactPhoto(photoPath);
            if (photo != null) {
                thumbnailView.setImageDrawable(photo);
            } else {
                thumbnailView.setImageDrawable(this.owner.defaultPhoto);
            }
        }

        FrameLayout deleteLayout = (FrameLayout) itemView.findViewById(R.id.flDeleteBlNum);
        RelativeLayout itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlPrivateContactssListItem);
        RelativeLayout countLayout = (RelativeLayout) itemView.findViewById(R.id.rlPrivateCallsSmsCount);
        // The count area is made visible on every bind, whatever the counts are.
        countLayout.setVisibility(View.VISIBLE);
        TextView countView = (TextView) itemView.findViewById(R.id.tvPrivateCallsSmsCount);
        countView.setText(SessionFlags.buildCountText(this.owner, missedCalls, unreadMessages));
        // Both clickable areas carry the same record as their tag, so the owner, as their shared
        // listener, can read the clicked contact from the view.
        deleteLayout.setTag(contact.detailedRecord);
        itemLayout.setTag(contact.detailedRecord);
        deleteLayout.setOnClickListener(this.owner);
        itemLayout.setOnClickListener(this.owner);
        return itemView;
    }

}
