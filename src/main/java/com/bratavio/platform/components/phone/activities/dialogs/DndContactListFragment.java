/*
 * Lets the user mark contacts for call and/or message blocking, then passes the whole list to a
 * BlockedListTask when the add button is pressed. Contacts arrive one at a time through reply()
 * into pendingContacts, and icons arrive through deliver() into iconCache. Both call
 * scheduleUpdate(), which posts this fragment as a Runnable so that run() merges pending contacts
 * into contactList and refreshes the adapter on the handler's thread. Taps on the checkboxes or
 * rows flip each contact's blockCall and blockMessage flags and keep selectedCount, which enables
 * the add button, and pendingChanges in step. onCreate must run first because it creates the
 * lists, adapter, handler and loaders that every later callback uses.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppResources;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DndContactListFragment extends BaseResultFragment implements View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, com.bratavio.platform.async.Processor,
        com.bratavio.platform.async.Transformer, Runnable
{

    /**
     * Contacts the adapter shows; only run() adds to it, and the add button hands the whole list,
     * checked or not, to the task.
     */
    List<BlockedContact> contactList;
    private ContactListAdapter adapter;
    Button addButton;
    private Button cancelButton;
    private ImageView searchIcon;
    EditText searchEdit;
    /**
     * Set true once the task starts; from then on onClick and onItemClick ignore all input.
     */
    boolean busy = false;
    ContactSuggestionLoader suggestionLoader;
    private Drawable defaultIcon;
    Handler handler;
    com.bratavio.platform.async.TransformingLoader<BlockedContact, Bitmap> bitmapLoader;
    /**
     * Weak references let the drawables be reclaimed, so a cached entry may later resolve to null.
     */
    Map<BlockedContact, WeakReference<Drawable>> iconCache;
    /**
     * Buffer for contacts from reply(), kept apart from contactList until run() merges them on the
     * handler's thread.
     */
    List<BlockedContact> pendingContacts;
    boolean scrollIdle;
    /**
     * Counts set flags, not contacts: a contact blocking both calls and messages adds 2.
     */
    int selectedCount = 0;
    /**
     * Counts contacts with at least one flag set, so it changes only when a contact moves between
     * no flags and some flags.
     */
    int pendingChanges = 0;
    /**
     * Static, so it is shared by every instance and set again on each onCreate.
     */
    static boolean isBuildTypeFour;

    public DndContactListFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);

        contactList = new ArrayList<BlockedContact>();
        pendingContacts = new ArrayList<BlockedContact>();
        iconCache = new HashMap<BlockedContact, WeakReference<Drawable> >();
        adapter = new ContactListAdapter(this, getActivity());
        handler = new Handler();
        // The fragment is both callbacks for the suggestion loader; its results come back through
        // reply(), start(), put() and complete().
        suggestionLoader = new ContactSuggestionLoader(this, this);
        suggestionLoader.start();
        bitmapLoader = new com.bratavio.platform.async.TransformingLoader<BlockedContact, Bitmap>(new ContactKeyProvider(this, this));
        bitmapLoader.start();

        // Build type 4 hides the message controls and makes blocking cover calls only.
        isBuildTypeFour = (BuildSettings.getBuildType() == 4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        setTitle(getString(R.string.phone_title_dnd_contact_list));
        View rootView = inflater.inflate(R.layout.phone_frg_dnd_contact_list, container, false);
        if(isBuildTypeFour)
        {
           // 8 is View.GONE, removing the message divider and icon from the layout.
           rootView.findViewById(R.id.llDeleteSeperator).setVisibility(8);
           rootView.findViewById(R.id.ivPhoneLogsMessages).setVisibility(8);
        }
        defaultIcon = AppResources.getDefaultUserIcon();
        // Starts idle so that the first merges are not held back.
        scrollIdle = true;
        addButton = (Button)rootView.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);
        // Stays disabled until updateSelectedCount() raises selectedCount above zero.
        addButton.setEnabled(false);
        addButton.setText(R.string.phone_btn_dnd_add_to_block_list);
        cancelButton = (Button)rootView.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        searchIcon = (ImageView)rootView.findViewById(R.id.ivSearchContacts);
        searchIcon.setOnClickListener(this);
        searchEdit = (EditText)rootView.findViewById(R.id.actvSearchContacts);
        searchEdit.setHint(R.string.phone_lbl_dnd_search_contact_hint);
        // Typing in the search box filters the list through FilterWatcher.
        searchEdit.addTextChangedListener(new FilterWatcher(this));
        return rootView;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if(getView() != null)
        {
            ListView listView = (ListView)getView().findViewById(R.id.lvContactList);
            if(listView != null)
            {
                // Rebinds on every start; the null checks cover a fragment with no view or a
                // layout without the list.
                listView.setAdapter(adapter);
                listView.setItemsCanFocus(false);
                listView.setOnItemClickListener(this);
                listView.setOnScrollListener(this);
            }
        }
    }

    /**
     * Removing any queued run before posting means a burst of deliveries causes only one merge.
     * After onDestroy handler is null, so the call does nothing.
     */
    void scheduleUpdate()
    {
        if(handler != null)
        {
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }

    @Override
    public void run()
    {
        // Runs on the handler's thread, so pendingContacts and contactList are not changed while
        // the adapter reads them.
        contactList.addAll(pendingContacts);
        pendingContacts.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view)
    {
        if(busy)
            return;
        int id = view.getId();
        if(id == R.id.btnAdd)
        {
            AnalyticsTracker.getInstance().sendEvent("SetPrivacy", "Clicked", AppResources.getStringRes(R.string.phone_ga_dnd_event_add_from_contact_list));
            UiHelpers.hideKeyboard(searchEdit);
            // The task gets contactList itself, and busy blocks further edits while it works.
            BlockedListTask task = new BlockedListTask(this, contactList);
            busy = true;
            task.start();
        } 
        else if(id == R.id.cbBlockCall)
        {
            // Each checkbox carries its contact as its tag.
            BlockedContact contact = (BlockedContact)view.getTag();
            // A number that PrivacyProtectionHelper reports as in the private contact list cannot
            // be blocked here: the box is reset and no counts change.
            boolean isInContact = PrivacyProtectionHelper.isInContacts(contact.number);
            if(isInContact)
            {
              UiHelpers.showCenteredToast(AppResources.getStringRes(R.string.phone_lbl_dnd_present_in_private_contact_list), Toast.LENGTH_LONG);
              ((CheckBox)view).setChecked(false); 
            } else {
            
                contact.blockCall = ((CheckBox)view).isChecked();
                updateSelectedCount(((CheckBox)view).isChecked() ? 1 : -1);
                if(isBuildTypeFour)
                {
                  if(((CheckBox)view).isChecked())
                   pendingChanges++;
                  else if(!((CheckBox)view).isChecked())
                   pendingChanges--;
                }
                else
                {
                  // pendingChanges moves only when the other flag is clear, so it tracks contacts
                  // going to or from having any flag; with build type 4 the message flag is
                  // ignored.
                  if(((CheckBox)view).isChecked() && !contact.blockMessage)
                      pendingChanges++;
                 else if(!((CheckBox)view).isChecked() && !contact.blockMessage)
                          pendingChanges--;

                }
             }
            adapter.notifyDataSetChanged();
        } 
        else if(id == R.id.cbBlockMessage)
        {
            BlockedContact contact = (BlockedContact)view.getTag();
            boolean isInContact = PrivacyProtectionHelper.isInContacts(contact.number);
            if(isInContact)
            {
              UiHelpers.showCenteredToast(getString(R.string.phone_lbl_dnd_present_in_private_contact_list), Toast.LENGTH_LONG); 
              ((CheckBox)view).setChecked(false); 
            } else {
            
              contact.blockMessage = ((CheckBox)view).isChecked();
              updateSelectedCount(((CheckBox)view).isChecked() ? 1 : -1);
              // Same rule as for calls: pendingChanges changes only if blockCall is clear.
              if(((CheckBox)view).isChecked() && !contact.blockCall)
                 pendingChanges++;
              else  if(!((CheckBox)view).isChecked() && !contact.blockCall)
                 pendingChanges--;
            }
            adapter.notifyDataSetChanged();
          } 
        else if(id == R.id.btnCancel) 
        {
            UiHelpers.hideKeyboard(searchEdit);
            goBack();
        } 
        else if(id == R.id.ivSearchContacts) 
        {
            searchEdit.requestFocus();
            InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    void updateSelectedCount(int change)
    {
        // Example: checking call, then message, gives 2; unchecking both brings it back to 0 and
        // disables the add button.
        selectedCount += change;
        if(selectedCount > 0)
        {
            addButton.setEnabled(true);
        } else
        {
            addButton.setEnabled(false);
        }
    }

    @Override
    public String getScreenName()
    {
        return getString(R.string.phone_ga_dnd_contact_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap moves the contact to its next state. For example, outside build type 4 with
        // type 0: none goes to both (+2) and both goes back to none (-2). Type 1 moves between
        // both and call-only, and type 2 moves between both and message-only.
        if(!busy)
        {
            BlockedContact contact = (BlockedContact)adapter.getItem(position);
            if(contact.blockCall && contact.blockMessage) 
            {
                // Type 1 keeps the call block and drops only the message block.
                if(contact.type == 1)
                {
                    contact.blockMessage = false;
                    updateSelectedCount(-1);
                } 
                 else if(contact.type == 2)
                {
                    contact.blockCall = false;
                    updateSelectedCount(-1);
                } 
                  else  {
                             contact.blockCall = false;
                             contact.blockMessage = false;
                             updateSelectedCount(-2);
                             pendingChanges--;
                        }
            } 
              else if(contact.blockCall)
              {
                // Outside build type 4 a call-only contact gains the message block; with build
                // type 4 the tap clears it back to none.
                if(!isBuildTypeFour)
                  {
                     contact.blockMessage = true;
                     updateSelectedCount(1);
                  }
                  else {
                     contact.blockCall = false;
                     updateSelectedCount(-1);
                     pendingChanges--;
                    }
                } 
              
                    else if(contact.blockMessage) 
                    {
                           contact.blockCall = true;
                           updateSelectedCount(1);
                      } 
                       else {

                          // Blocked numbers in the private list are refused before any flag is
                          // set; the early return skips the adapter refresh, since nothing
                          // changed.
                          boolean isInContact = PrivacyProtectionHelper.isInContacts(contact.number);
                          if(isInContact) {
                          UiHelpers.showCenteredToast(getString(R.string.phone_lbl_dnd_present_in_private_contact_list), Toast.LENGTH_LONG); 
                          contact.blockCall = false;
                          contact.blockMessage = false;
                          return;
                          }   
                    
                    contact.blockCall = true;
                    if(!isBuildTypeFour)
                    {
                        contact.blockMessage = true;
                        updateSelectedCount(2);
                    }
                    else
                    {
                        updateSelectedCount(1);
                    }
                      // The contact goes from no flags to some, so one more contact counts as
                      // changed.
                      pendingChanges++;
                        }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 0 is View.VISIBLE and 8 is View.GONE, so exactly one of the empty view and the list is
     * shown.
     */
    void setEmptyState(boolean isEmpty)
    {
        View view = getView();
        if(view != null)
            if(isEmpty)
            {
                view.findViewById(R.id.vgEmpty).setVisibility(0);
                view.findViewById(R.id.lvContactList).setVisibility(8);
            } else
            {
                view.findViewById(R.id.vgEmpty).setVisibility(8);
                view.findViewById(R.id.lvContactList).setVisibility(0);
            }
    }

    @Override
    public void put(int loaderId, Object data)
    {
        // Loading is done; the list counts as empty only if neither the merged nor the pending
        // contacts hold anything, because run() may not have merged yet.
        setVisible(false);
        if(pendingContacts.size() > 0 || contactList.size() > 0)
            setEmptyState(false);
        else
            setEmptyState(true);
    }

    @Override
    public void start(int loaderId)
    {
        setVisible(true);
    }

    @Override
    public void discard(int loaderId)
    {
    }

    /**
     * The data is a Cursor, closed here when loading finishes; a null cursor is skipped.
     */
    @Override
    public void complete(int loaderId, Object data)
    {
        Cursor cursor = (Cursor)data;
        if(cursor != null)
            cursor.close();
    }

    @Override
    public void deliver(int loaderId, Object key, Object data)
    {
        BlockedContact contact = (BlockedContact)key;
        Bitmap iconBitmap = (Bitmap)data;
        // A null bitmap falls back to the default user icon, so every delivered contact gets a
        // cache entry.
        Drawable iconDrawable = iconBitmap != null ? new BitmapDrawable(com.bratavio.platform.app.BrataVioApp.getInstance().getContext().getResources(), iconBitmap) : defaultIcon;
        iconCache.put(contact, new WeakReference<Drawable>(iconDrawable));
        scheduleUpdate();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        boolean oldIdle = scrollIdle;
        // 0 is SCROLL_STATE_IDLE; a merge is scheduled only when scrolling stops, not while it
        // goes on.
        scrollIdle = scrollState == 0;
        if(!oldIdle && scrollIdle)
            scheduleUpdate();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Leaving scrollIdle false means the first return to idle after the view is rebuilt
        // schedules a merge.
        scrollIdle = false;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        setVisible(false);
        bitmapLoader.cancel();
        suggestionLoader.cancel();
        bitmapLoader = null;
        suggestionLoader = null;
        // Callbacks are removed before handler is nulled; after this, scheduleUpdate() does
        // nothing and pending contacts stay unmerged.
        handler.removeCallbacks(this);
        handler = null;
    }

    @Override
    public boolean offer(int i, Object obj)
    { 
    return false;
    }
    @Override
    public Object transform(int i, Object obj)
    {
    return null;
    }
    @Override
    public Object fetch(int i)
    {
    return null;
    }
    @Override
    public void reply(int i, Object obj)
    {
        // A null result is ignored; each contact is buffered and shown at the next run().
        BlockedContact contact = (BlockedContact)obj;
        if(contact != null)
        {
            pendingContacts.add(contact);
            scheduleUpdate();
        }
    }
    @Override
    public Object process(int i, Object obj)
    {
    return null;
    }
}
