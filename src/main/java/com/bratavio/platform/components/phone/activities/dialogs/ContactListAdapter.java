/*
 * Builds list rows for one of two fragments, chosen by the constructor used: a non-null outer
 * selects block-list rows, otherwise import-list rows are built. Both row kinds reuse a recycled
 * view when given one, show a default picture first and then a cached photo, and queue a photo
 * load on a cache miss. When the name is empty, the number becomes the title and a fixed unknown
 * label the subtitle. Import rows take their private flag from the fragment's selection; block
 * rows bind their checkboxes to the contact and to the fragment as click listener.
 */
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
 * Adapter over the owning fragment's list: ImportFragment's displayedItems, or the block list
 * fragment's shared contact list, which the filter watcher clears and refills as the text
 * changes. It reads the fragment's lists and photo cache directly and keeps no copy of its own.
 */
final class ContactListAdapter extends BaseAdapter {
    /**
     * Import-list mode: outer stays null, so each method reads importFragment's lists and caches.
     */
    public ContactListAdapter(ImportFragment importFragment, Context context) {
        super();
        this.importFragment = importFragment;
        this.outer = null;
        this.context = context;
    }

    /**
     * Block-list mode: every method checks outer first, so importFragment is left null and is not
     * read on this path.
     */
    public ContactListAdapter(DndContactListFragment fragment, Context context) {
        super();
        this.importFragment = null;
        this.outer = fragment;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return this.outer != null ? this.outer.contactList.size() : this.importFragment.displayedItems.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.outer != null ? this.outer.contactList.get(position) : this.importFragment.displayedItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so an id stays stable only while displayedItems is
        // unchanged.
        return position;
    }

    /**
     * Import-list row; block-list rows are handed off at once.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if(this.outer != null) {
            return getBlockedContactView(position, convertView);
        }
        View viewToReturn;
        ContactItem item = this.importFragment.displayedItems.get
            (position);
        // Recycled views keep the previous row's content, so every widget below is set again on
        // each call.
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
        // Reset before the cache lookup so a recycled view never shows the previous contact's
        // photo while this one loads.
        ivContactPic.setImageResource(R.drawable.phone_ic_default_user);
        WeakReference<Drawable> reference = this
            .importFragment.photoCache.get(item);
        // The cache holds weak references, so an entry can exist but be cleared; both cases count
        // as a miss.
        Drawable drawable = reference == null ? null : reference
            .get();
        if(drawable != null) {
            ivContactPic.setImageDrawable(drawable);
        } else if(this.importFragment.viewCreated && item != null
            && this.importFragment.photoLoader != null
            && !this.importFragment.photoLoader.hasQueued(item)) {
            // Queued only when the view exists, a loader is set and hasQueued reports false, so
            // redrawing the same row does not queue the contact twice.
            this.importFragment.photoLoader.enqueue(item);
        }
        TextView tvContactInfoTitle = (TextView) (viewToReturn
            .findViewById(R.id.tvContactInfoTitle));
        // Example: name "Ann" and number 555 give title Ann and subtitle 555; name "" gives title
        // 555 and the unknown label. A null name is not caught here, which is why the search
        // processor turns null into "".
        if("".equals(item.displayName)) {
            tvContactInfoTitle.setText(item.number);
        } else {
            tvContactInfoTitle.setText(item.displayName);
        }
        TextView tvContactInfoSubTitle = (TextView) (viewToReturn
            .findViewById(R.id.tvContactInfoSubTitle));
        if("".equals(item.displayName)) {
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
        // indexOfSelected returns -1 when no selected entry has this lookup key.
        if(index != -1) {
            ContactItem tempObj = this.importFragment.selectedItems.get(index);
            cbMakePrivate.setChecked(tempObj.isPrivate);
            // Copying the flag back keeps the displayed item in step with the selection, so later
            // reads of item.isPrivate match the checkbox.
            item.isPrivate = tempObj.isPrivate;
        } else {
            // Not selected: the item's own flag, false unless set elsewhere.
            cbMakePrivate.setChecked(item.isPrivate);
        }
        View ivPhoneLogType = viewToReturn
            .findViewById(R.id.ivPhoneLogType);
        // The log-type icon is hidden on every import row.
        ivPhoneLogType.setVisibility(View.GONE);

        return viewToReturn;
    }

    private Context context;
    final ImportFragment importFragment;
    final DndContactListFragment outer;

  /**
   * Builds a block-list row from outer.contactList, using the same photo and title rules as import
   * rows plus two block checkboxes.
   */
  private View getBlockedContactView(int num, View viewChild) {
    BlockedContact contact;
    
    contact = this.outer.contactList.get(num);
    if (viewChild == null) {    	
      // "layout_inflater" is the same service name as Context.LAYOUT_INFLATER_SERVICE used in
      // getView.
      viewChild = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.phone_frg_dnd_contacts_list_item, null);
    }
    
    // In this build type the message checkbox and its separator are hidden, and the code below
    // never binds or enables that checkbox.
    if(DndContactListFragment.isBuildTypeFour) {
      viewChild.findViewById(R.id.llDeleteSeperator).setVisibility(View.GONE);
      viewChild.findViewById(R.id.cbBlockMessage).setVisibility(View.GONE);
    }
    
    ImageView ivContactPic = (ImageView)viewChild.findViewById(R.id.ivContactPic);
    ivContactPic.setImageResource(R.drawable.phone_ic_default_user);
    
    // Same weak-reference cache rule as import rows, but keyed by BlockedContact in
    // outer.iconCache.
    WeakReference<Drawable> photoRef = this.outer.iconCache.get(contact);
    Drawable photoDrawable = null;
    if (photoRef == null) {
      photoDrawable = null;
    } else {
      photoDrawable = photoRef.get();
    }
        
    if (photoDrawable != null) {
    	ivContactPic.setImageDrawable(photoDrawable);
    } else if (this.outer.scrollIdle && 
              contact != null && 
              !this.outer.bitmapLoader.hasQueued(contact)) {
      // Loads are queued only while outer.scrollIdle is true and hasQueued reports false for this
      // contact.
      this.outer.bitmapLoader.enqueue(contact);
    }
    
    TextView tvContactInfoTitle = (TextView)viewChild.findViewById(R.id.tvContactInfoTitle);
    if("".equals(contact.name)) {
      tvContactInfoTitle.setText(contact.number);
    } else {
      tvContactInfoTitle.setText(contact.name);
    }
    
    TextView tvContactInfoSubTitle = (TextView)viewChild.findViewById(R.id.tvContactInfoSubTitle);
    if("".equals(contact.name)) {
      tvContactInfoSubTitle.setText(BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_dnd_unknown));
    } else {
      tvContactInfoSubTitle.setText(contact.number);
    }
    
    CheckBox cbBlockCall = (CheckBox)viewChild.findViewById(R.id.cbBlockCall);
    // The tag is rewritten on every call because a recycled view would otherwise still carry the
    // previous row's contact.
    cbBlockCall.setChecked(contact.blockCall);
    cbBlockCall.setOnClickListener(this.outer);
    cbBlockCall.setTag(contact);
    
    CheckBox cbBlockMessage = (CheckBox)viewChild.findViewById(R.id.cbBlockMessage);
    if(!DndContactListFragment.isBuildTypeFour) {
      cbBlockMessage.setChecked(contact.blockMessage);
      cbBlockMessage.setOnClickListener(this.outer);
      cbBlockMessage.setTag(contact);
    }
    // Type decides which boxes can change: 0 enables both, 1 disables call blocking but keeps
    // messages, and any other value enables calls and disables messages.
    if(contact.type == 0) {
      cbBlockCall.setEnabled(true);
      if(!DndContactListFragment.isBuildTypeFour) {
        cbBlockMessage.setEnabled(true);
      }
    } else if(contact.type == 1) {
      cbBlockCall.setEnabled(false);
      if(!DndContactListFragment.isBuildTypeFour) {
        cbBlockMessage.setEnabled(true);
      }
    } else {
      cbBlockCall.setEnabled(true);
      if(!DndContactListFragment.isBuildTypeFour) {
        cbBlockMessage.setEnabled(false);
      }
    }
    View ivPhoneLogType = viewChild.findViewById(R.id.ivPhoneLogType);
    ivPhoneLogType.setVisibility(View.GONE);
    
    return viewChild;
  }
}

