package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;

import java.lang.ref.WeakReference;

/**
 * Adapter over the fragment's displayedItems list. It reads the fragment's lists and photo cache
 * directly and keeps no copy of its own.
 */
final class ContactListAdapter extends BaseAdapter {
    public ContactListAdapter(ImportFragment importFragment, Context context) {
        super();
        this.importFragment = importFragment;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.importFragment.displayedItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.importFragment.displayedItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only while displayedItems is
        // unchanged.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View viewToReturn;
        ContactItem item = (ContactItem) this.importFragment.displayedItems.get
            (position);
        // A recycled row is reused as is, so every field below is reset on each call, not only
        // when the row is inflated.
        if(convertView != null) {
            viewToReturn = convertView;
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            viewToReturn = inflater.inflate(
                R.layout.phone_frg_dnd_pp_contacts_list_item, null);
        }
        ImageView ivContactPic = (ImageView) (viewToReturn
            .findViewById(R.id.ivContactPic));
        // The default picture is set first so a recycled row never shows the previous contact's
        // photo.
        ivContactPic.setImageResource(R.drawable.phone_ic_default_user);
        WeakReference<Drawable> reference = ((WeakReference<Drawable>) (this
            .importFragment.photoCache.get(item)));
        // The cache holds weak references, so a collected photo reads as null and is requested
        // again.
        Drawable drawable = ((Drawable) (reference == null ? null : ((Drawable) (reference
            .get()))));
        if(drawable != null) {
            ivContactPic.setImageDrawable(drawable);
        } else if(this.importFragment.viewCreated && item != null
            && this.importFragment.photoLoader != null
            && !this.importFragment.photoLoader.hasQueued(item)) {
            // An item is queued only when photos are shown and the loader has not cached it yet,
            // so scrolling does not queue the same contact again.
            this.importFragment.photoLoader.enqueue(item);
        }
        TextView tvContactInfoTitle = (TextView) (viewToReturn
            .findViewById(R.id.tvContactInfoTitle));
        if(item.displayName == "") {
            tvContactInfoTitle.setText(item.number);
        } else {
            tvContactInfoTitle.setText(item.displayName);
        }
        TextView tvContactInfoSubTitle = (TextView) (viewToReturn
            .findViewById(R.id.tvContactInfoSubTitle));
        if(item.displayName == "") {
            tvContactInfoSubTitle
                .setText(BrataVioApp
                    .getInstance().getContext()
                    .getString(R.string.phone_lbl_dnd_unknown));
        } else {
            tvContactInfoSubTitle.setText(item.number);
        }
        CheckBox cbMakePrivate = (CheckBox) (viewToReturn
            .findViewById(R.id.cbMakePrivate));
        // An already selected contact keeps the checked state of its selection
        int index = ImportFragment.indexOfSelected(this.importFragment, item.lookupKey);
        if(index != -1) {
            ContactItem tempObj = this.importFragment.selectedItems.get(index);
            cbMakePrivate.setChecked(tempObj.isPrivate);
            // Copying the state back keeps this row item in step with its selected copy.
            item.isPrivate = tempObj.isPrivate;
        } else {
            cbMakePrivate.setChecked(item.isPrivate);
        }
        View ivPhoneLogType = viewToReturn
            .findViewById(R.id.ivPhoneLogType);
        // The log-type icon of the shared row layout is always hidden in this list.
        ivPhoneLogType.setVisibility(View.GONE);

        return viewToReturn;
    }

    private Context context;
    final ImportFragment importFragment;
}
