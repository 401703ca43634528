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
 * Reads the fragment's shared contact list, which the filter watcher clears and refills as the
 * text changes.
 */
final class ContactListAdapter extends BaseAdapter {
  final BlockedContactsFragment outer;
  private Context context;
  
  public ContactListAdapter(BlockedContactsFragment fragment, Context context) {
  	super();
  	this.outer = fragment;
    this.context = context;
  }
  
  @Override
  public final int getCount() {
    return this.outer.contacts.size();
  }

  @Override
  public final Object getItem(int i) {
    return this.outer.contacts.get(i);
  }

  @Override
  public final long getItemId(int num) {
    // The item id is the row position.
    return num;
  }

  @Override
  public final View getView(int num, View viewChild, ViewGroup viewgroupParent) {
    BlockedContact contact;
    
    contact = (BlockedContact) this.outer.contacts.get(num);
    if (viewChild == null) {    	
      // A new view is inflated only when there is no recycled one.
      viewChild = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.phone_frg_dnd_contacts_list_item, null);
    }
    
    if(BlockedContactsFragment.hideBlockMessage) {
      viewChild.findViewById(R.id.llDeleteSeperator).setVisibility(View.GONE);
      viewChild.findViewById(R.id.cbBlockMessage).setVisibility(View.GONE);
    }
    
    ImageView ivContactPic = (ImageView)viewChild.findViewById(R.id.ivContactPic);
    // Resetting to the default picture first keeps a recycled row from showing another contact's
    // photo.
    ivContactPic.setImageResource(R.drawable.phone_ic_default_user);
    
    // Photos are held weakly. A collected drawable counts as missing and triggers a reload.
    WeakReference<Drawable> photoRef = (WeakReference<Drawable>)this.outer.contactPhotos.get(contact);
    Drawable photoDrawable = null;
    if (photoRef == null) {
      photoDrawable = null;
    } else {
      photoDrawable = (Drawable)photoRef.get();
    }
        
    if (photoDrawable != null) {
    	ivContactPic.setImageDrawable(photoDrawable);
    } else if (this.outer.showContactPhotos && 
              contact != null && 
              !this.outer.photoLoader.isLoading(contact)) {
      // A load is started only if none is running for this contact, so rebinding a row does not
      // queue duplicate requests.
      this.outer.photoLoader.load(contact);
    }
    
    TextView tvContactInfoTitle = (TextView)viewChild.findViewById(R.id.tvContactInfoTitle);
    // A nameless contact shows its number as the title and the unknown label as the subtitle.
    if(contact.name == "") {
      tvContactInfoTitle.setText(contact.number);
    } else {
      tvContactInfoTitle.setText(contact.name);
    }
    
    TextView tvContactInfoSubTitle = (TextView)viewChild.findViewById(R.id.tvContactInfoSubTitle);
    if(contact.name == "") {
      tvContactInfoSubTitle.setText(BrataVioApp.getInstance().getContext().getString(R.string.phone_lbl_dnd_unknown));
    } else {
      tvContactInfoSubTitle.setText(contact.number);
    }
    
    CheckBox cbBlockCall = (CheckBox)viewChild.findViewById(R.id.cbBlockCall);
    cbBlockCall.setChecked(contact.blockCall);
    cbBlockCall.setOnClickListener(this.outer);
    // The fragment handles the clicks and finds the contact through this tag.
    cbBlockCall.setTag(contact);
    
    CheckBox cbBlockMessage = (CheckBox)viewChild.findViewById(R.id.cbBlockMessage);
    // When message blocking is hidden, that checkbox is never bound.
    if(!BlockedContactsFragment.hideBlockMessage) {
      cbBlockMessage.setChecked(contact.blockMessage);
      cbBlockMessage.setOnClickListener(this.outer);
      cbBlockMessage.setTag(contact);
    }
    // Type 0 enables both checkboxes, type 1 enables only the message box, and any other type
    // enables only the call box.
    if(contact.type == 0) {
      cbBlockCall.setEnabled(true);
      if(!BlockedContactsFragment.hideBlockMessage) {
        cbBlockMessage.setEnabled(true);
      }
    } else if(contact.type == 1) {
      cbBlockCall.setEnabled(false);
      if(!BlockedContactsFragment.hideBlockMessage) {
        cbBlockMessage.setEnabled(true);
      }
    } else {
      cbBlockCall.setEnabled(true);
      if(!BlockedContactsFragment.hideBlockMessage) {
        cbBlockMessage.setEnabled(false);
      }
    }
    View ivPhoneLogType = viewChild.findViewById(R.id.ivPhoneLogType);
    ivPhoneLogType.setVisibility(View.GONE);
    
    return viewChild;
  }
}
