/*
 * Shows contacts as a tappable list and collects the ones the user marks as private. A background
 * ProcessingLoader hands each ContactItem to reply(), which queues it in pendingItems. A
 * TransformingLoader hands decoded photos to deliver(), which caches them. Both then post run() on
 * the main-thread Handler, and run() moves the queued items into displayedItems and refreshes the
 * adapter. The add button starts ImportCheckTask, and the options dialog's result reaches
 * runImport() through request code 2. Work that cannot happen while the state is saved is flagged
 * and then done in onResume.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratavio.mobsec.ProviderHolder;
import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.async.Processor;
import com.bratavio.platform.async.ProcessingLoader;
import com.bratavio.platform.async.Transformer;
import com.bratavio.platform.async.TransformingLoader;
import com.bratavio.platform.components.phone.activities.ScrDndHome;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ImportNotifier;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ImportOptionsDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.PleaseWaitDialogFragment;
import com.bratavio.platform.dnd.DndSettings;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.privacy.PrivacySettings;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own callback target for both loaders, the provider message listener, the
 * list and the buttons, and it is its own Runnable for the posted list refresh.
 */
public final class ImportFragment extends BaseResultFragment implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, MessageHandler, Transformer, Processor, Runnable
{
    private Button addButton;
    private ContactListAdapter adapter;
    private Drawable defaultIcon;
    private Handler handler;
    /**
     * Net count of toggles made on this screen, not the size of selectedItems; the add button
     * stays enabled only while it is above zero.
     */
    private int selectedCount = 0;
    private ImageView searchButton;
    /**
     * True from onCreateView until onDestroyView, and also overwritten by onScrollStateChanged
     * with whether the list is idle.
     */
    boolean viewCreated;
    List<ContactItem> displayedItems;
    /**
     * Filled by loader callbacks and emptied only by run(), so items reach the adapter in batches.
     */
    List<ContactItem> pendingItems;
    /**
     * Weak references let the drawables be collected while their ContactItem keys stay in the map.
     */
    Map<ContactItem, WeakReference<Drawable>> photoCache;
    TransformingLoader<ContactItem, Bitmap> photoLoader;
    /**
     * Kept free of duplicate numbers by onItemClick, which looks entries up with indexOfItem
     * before adding or removing.
     */
    List<ContactItem> selectedItems;
    ProcessingLoader<ContactItem, Cursor> contactLoader;
    /**
     * Null whenever no wait dialog is open, which dismissProgressDialog relies on.
     */
    PleaseWaitDialogFragment progressDialog;
    EditText searchEdit;
    boolean pendingRefresh = false;
    // When set, the import check runs again on the next resume
    boolean pendingImportCheck = false;

    /**
     * Both flag setters always return true and only record work that onResume performs later.
     */
    static boolean schedulePendingImportCheck(ImportFragment fragment)
    {
        fragment.pendingImportCheck = true;
        return true;
    }

    static boolean schedulePendingRefresh(ImportFragment fragment)
    {
        fragment.pendingRefresh = true;
        return true;
    }

    static int indexOfSelected(ImportFragment fragment, String number)
    {
        return fragment.indexOfItem(number);
    }

    static void startImport(ImportFragment fragment, Bundle dataBundle)
    {
        fragment.runImport(dataBundle);
    }

    static void showImportOptions(ImportFragment fragment, boolean hideCalls, boolean hideMessages, boolean hideCallLogs)
    {
        Bundle args = PrivacyProtectionHelper.createFilterBundle(true, hideCalls, hideMessages, hideCallLogs);
        Fragment dialog = Fragment.instantiate(fragment.getActivity(), ImportOptionsDialogFragment.class.getName());
        dialog.setArguments(args);
        // Request code 2 is the value onActivityResult2 checks before it starts the import with
        // the returned extras.
        dialog.setTargetFragment(fragment, 2);

        FragmentManager fragmentManager = fragment.getFragmentManager();

        // Only add the dialog if it is not already shown
        if(fragmentManager.findFragmentByTag(ImportOptionsDialogFragment.class.getName()) == null)
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, ImportOptionsDialogFragment.class.getName());
            transaction.commit();
        }
    }

    static void showProgressDialog(ImportFragment fragment)
    {
        try
        {
            Bundle args = new Bundle();
            args.putInt("MESSAGE", R.string.phone_msg_please_wait);
            fragment.progressDialog = new PleaseWaitDialogFragment();
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.setArguments(args);
            fragment.showDialog(fragment.progressDialog);
        }
        catch(Exception e)
        {
            // A failure to show the dialog is logged and swallowed, so progressDialog may then
            // hold a dialog that never appeared.
            Logger.log("PRIVACY PROTECTION", 5, "Exception in FrgDndPPContactListr -> showProgressDialog()", e);
        }
    }

    static void dismissProgressDialog(ImportFragment fragment)
    {
        // Closed whether or not it is on screen yet, so it never outlives the check.
        if(fragment.progressDialog != null)
        {
            fragment.progressDialog.dismissDialog(false);
            fragment.progressDialog = null;
        }
    }

    @Override
    public final void put(int queryToken, Object loadResult)
    {
        // Each loader result hides the busy indicator. The empty view shows only when both the
        // queued and the displayed lists have no items.
        setVisible(false);

        if(pendingItems.size() > 0 || displayedItems.size() > 0)
        {
            setEmptyVisible(false);
        }
        else
        {
            setEmptyVisible(true);
        }
    }

    @Override
    public final void complete(int token, Object result)
    {
    }

    @Override
    public final boolean offer(int token, Object request)
    {
        return false;
    }

    @Override
    public final Object transform(int token, Object loaded)
    {
        return null;
    }

    @Override
    public final void deliver(int token, Object offer, Object photo)
    {
        ContactItem pp = (ContactItem) offer;
        Bitmap bmp = (Bitmap) photo;

        // A null bitmap still caches the default icon, so a contact without a photo is not
        // requested again through this path.
        Drawable picture = defaultIcon;

        if(bmp != null)
        {
            picture = new BitmapDrawable(getResources(), bmp);
        }

        photoCache.put(pp, new WeakReference<Drawable>(picture));
        scheduleRefresh();
    }

    @Override
    public final Object fetch(int token)
    {
        return null;
    }

    @Override
    public final void reply(int token, Object loaded)
    {
        ContactItem pp = (ContactItem) loaded;

        // Null results are dropped. Each real item is queued, and one refresh is scheduled for it.
        if(pp != null)
        {
            this.pendingItems.add(pp);
            scheduleRefresh();
        }
    }

    @Override
    public final Object process(int token, Object request)
    {
        return null;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The collections and the adapter are created before the loaders start, so early callbacks
        // never see null lists.
        displayedItems = new ArrayList<ContactItem>();
        selectedItems = new ArrayList<ContactItem>();
        pendingItems = new ArrayList<ContactItem>();
        photoCache = new HashMap<ContactItem, WeakReference<Drawable>>();
        adapter = new ContactListAdapter(this, getActivity());

        handler = new Handler();

        contactLoader = new ProcessingLoader<ContactItem, Cursor>(new ContactSearchProcessor(this, this));
        contactLoader.start();

        photoLoader = new TransformingLoader<ContactItem, Bitmap>(new PhotoDecodeCallbacks(this, this));
        photoLoader.start();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        setTitle(getString(R.string.phone_title_dnd_contact_list));

        View v = inflater.inflate(R.layout.phone_frg_dnd_pp_contact_list, container, false);

        // Loaded once per view creation and used by deliver() when a contact has no photo.
        defaultIcon = AppResources.getDefaultUserIcon();

        viewCreated = true;

        addButton = (Button) v.findViewById(R.id.btnAddToPrivateContactsList);
        addButton.setOnClickListener(this);
        // Starts disabled because nothing is selected yet; adjustSelectedCount enables it.
        addButton.setEnabled(false);
        searchButton = (ImageView) v.findViewById(R.id.ivSearchContacts);
        searchButton.setOnClickListener(this);
        searchEdit = (EditText) v.findViewById(R.id.edSearchContacts);
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        // Paired with removeListener in onDestroyView, so provider events reach only a live view.
        ProviderHolder.getInstance().addListener(this, 0);

        return v;
    }

    @Override
    public final void onStart()
    {
        super.onStart();

        View v = getView();
        // The adapter is attached here rather than in onCreateView, which means each start
        // re-binds the same adapter to the list.
        ListView lv = (ListView) v.findViewById(R.id.lvContactList);

        if(lv != null)
        {
            lv.setAdapter(adapter);
            lv.setItemsCanFocus(false);
            lv.setOnItemClickListener(this);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        // The import finished while the state was saved, so the list is refreshed, the import
        // notifier dialog is closed, and the back stack is popped now.
        if(pendingRefresh)
        {
            pendingRefresh = false;

            scheduleRefresh();

            try
            {
                // Any failure closing the notifier is ignored so that the back stack pop below
                // still runs.
                ImportNotifier.instance.dismissDialog(false);
            }
            catch(Exception e)
            {
            }
            // The import ended while the state was saved: the private contacts list comes back now.
            getFragmentManager().popBackStack();
        }

        if(pendingImportCheck)
        {
            pendingImportCheck = false;

            runImportCheck();
        }

        // This may finish the activity if DND or privacy protection was turned off while the
        // screen was paused.
        checkFeatureEnabled();

        // When the license manager reports a valid license, the current activity is finished and
        // ScrDndHome is started with the "fragmentclass" extra naming SessionFlags.
        boolean restart = BrataVioApp.getInstance().getLicenseManager().isLicenseValid();

        if(restart)
        {
            if(getActivity() != null)
            {
                getActivity().finish();
            }

            Intent clearActivity = new Intent(getActivity(), ScrDndHome.class);
            clearActivity.putExtra("fragmentclass", SessionFlags.class.getName());
            startActivity(clearActivity);
        }
    }

    @Override
    public final void run()
    {
        // Runs on the Handler's thread, the one that ran onCreate. The lists are therefore changed
        // where the adapter is notified.
        displayedItems.addAll(pendingItems);
        pendingItems.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onClick(View v)
    {
        int id = v.getId();

        if(id == R.id.btnAddToPrivateContactsList)
        {
            runImportCheck();
        }
        else if(id == R.id.ivSearchContacts)
        {
            searchEdit.requestFocus();
            InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        ContactItem item = (ContactItem) adapter.getItem(position);

        // The limit is checked only when an item is being turned on; unmarking is always allowed.
        // On refusal, the toast text is formatted with 50 and shown for 1000.
        if(!item.isPrivate && PrivacyProtectionHelper.wouldExceedLimit(selectedItems.size()))
        {
            String message = String.format(getString(R.string.phone_lbl_dnd_private_contact_max_limit_reached), Integer.valueOf(50));

            UiHelpers.showCenteredToast(message, 1000);
        }
        else
        {
            item.isPrivate = !item.isPrivate;

            adapter.notifyDataSetChanged();

            // The lookup by number keeps the selection free of duplicates. For example, toggling
            // an item on twice after an off toggle adds it once.
            int selectedIndex = indexOfItem(item.number);

            if(item.isPrivate)
            {
                adjustSelectedCount(1);

                if(selectedIndex == -1)
                {
                    selectedItems.add(item);
                }
            }
            else
            {
                adjustSelectedCount(-1);

                if(selectedIndex != -1)
                {
                    selectedItems.remove(selectedIndex);
                }
            }
        }
    }

    @Override
    public final void onActivityResult2(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult2(requestCode, resultCode, data);

        switch (resultCode)
        {
            case Activity.RESULT_OK:

                // Only results for request code 2 with non-null extras start an import; every
                // other result is ignored here.
                if(2 == requestCode && data != null)
                {
                    Bundle dataBundle = data.getExtras();

                    if(dataBundle != null)
                    {
                        runImport(dataBundle);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();

        viewCreated = false;

        ProviderHolder.getInstance().removeListener(this, 0);
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();

        // The loaders are cancelled, and any queued run() is removed before the handler is nulled.
        // After that, scheduleRefresh does nothing, so late callbacks cannot touch the list.
        setVisible(false);

        contactLoader.cancel();
        contactLoader = null;

        photoLoader.cancel();
        photoLoader = null;

        handler.removeCallbacks(this);
        handler = null;
    }

    @Override
    public final void start(int token)
    {
        setVisible(true);
    }

    @Override
    public final void discard(int token)
    {
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // A refresh fires only on the change into the idle state. Going from fling to idle
        // triggers one, while idle to idle does not.
        boolean hadVisibleItems = viewCreated;
        viewCreated = (scrollState == SCROLL_STATE_IDLE);

        if(!hadVisibleItems && viewCreated)
        {
            scheduleRefresh();
        }
    }

    @Override
    public final int onEvent(int messageId, Object msg)
    {
        switch(messageId)
        {
            // Message 84 rechecks the feature switches and returns 1. Any other message returns 3.
            case 84:
                checkFeatureEnabled();
                return 1;

            default:
                return 3;
        }
    }

    @Override
    public final String getScreenName()
    {
        return getString(R.string.phone_ga_dnd_pp_add_number_from_contact_list);
    }

    private void scheduleRefresh()
    {
        if(handler != null)
        {
            // Removing before posting merges bursts into one run(). For example, three replies
            // that arrive before the looper runs produce one adapter refresh.
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }

    private void runImport(Bundle dataBundle)
    {
        // The dialog's extras bundle is passed unchanged as the task's single argument.
        new ImportTask(this).execute(new Bundle[] { dataBundle });
    }

    private void runImportCheck()
    {
        new ImportCheckTask(this).execute();
    }

    private void setEmptyVisible(boolean isEmpty)
    {
        View rootView = getView();

        if(rootView != null)
        {
            // The empty view and the contact list are shown one at a time, never both.
            if(isEmpty)
            {
                rootView.findViewById(R.id.vgEmpty).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.lvContactList).setVisibility(View.GONE);
            }
            else
            {
                rootView.findViewById(R.id.vgEmpty).setVisibility(View.GONE);
                rootView.findViewById(R.id.lvContactList).setVisibility(View.VISIBLE);
            }
        }
    }

    // Closes the screen when DND or privacy protection is no longer enabled
    private void checkFeatureEnabled()
    {
        boolean permissionPrivateContacts = PrivacySettings.getInstance().isPrivacyEnabled();

        new DndSettings();
        // Either setting being off finishes the activity, but only while the fragment is attached.
        boolean dndActive = DndSettings.isDndEnabled();

        if((!dndActive || !permissionPrivateContacts) && getActivity() != null)
        {
            getActivity().finish();
        }
    }

    private int indexOfItem(String qualifier)
    {
        // Returns -1 for an empty qualifier or when no match is found. The search stops at the
        // first null entry, so entries after a null are never matched.
        int position = -1;

        if(!StringUtils.isEmpty(qualifier))
        {
            for(int i = 0; i < selectedItems.size(); i++)
            {
                ContactItem item = selectedItems.get(i);
                if(item == null)
                {
                    break;
                }
                
                String number = item.number;
                if(number != null && number.equals(qualifier))
                {
                    position = i;
                    break;
                }
            }
        }

        return position;
    }

    private void adjustSelectedCount(int offset)
    {
        // For example, +1 then -1 brings the count back to 0 and disables the button again.
        selectedCount += offset;

        if(selectedCount > 0)
        {
            addButton.setEnabled(true);
        }
        else
        {
            addButton.setEnabled(false);
        }
    }
}
