/*
 * Shows the device's phone logs as a list in which the user ticks, per entry, whether to block
 * calls (bit 1) and messages (bit 2) from that number, then writes the changed choices to a
 * BlockedNumberLookup. Loaded logs arrive through reply into pendingItems, and a coalesced Handler
 * post moves them into logItems, the list backing the SimpleAdapter. setViewValue binds each row
 * from the blockFlags map and from a weak photo cache that deliver fills from a per-view image
 * loader. The click handlers edit blockFlags and blockedCount, which saveBlockedNumbers later
 * reads to store entries and pick a toast.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bratavio.mobsec.core.CodecUtil;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.R;
import com.bratavio.platform.async.ProcessingLoader;
import com.bratavio.platform.async.TransformingLoader;
import com.bratavio.platform.provider.calllog.ContactNumberLoader;
import com.bratavio.platform.blocklist.BlockedNumberLookup;
import com.bratavio.platform.privacy.PrivacyProtectionHelper;
import com.bratavio.platform.database.MergedCursor;
import com.bratavio.platform.telephony.Contact;
import com.bratavio.platform.telephony.PhoneLog;
import com.bratavio.platform.telephony.PhoneNumber;
import com.bratavio.platform.ui.DndBlockedText;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppResources;
import com.bratavio.platform.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One object serves as the list's listeners, the adapter's view binder, the callback target of
 * both loaders and the Runnable posted to move loaded rows into the list.
 */
public final class DndPhoneLogsFragment extends EmptyDataFragment
    implements View.OnClickListener,
    AbsListView.OnScrollListener,
    AdapterView.OnItemClickListener,
    SimpleAdapter.ViewBinder,
    com.bratavio.platform.async.Transformer,
    com.bratavio.platform.async.Processor,
    Runnable
{

    public DndPhoneLogsFragment()
    {
        blockedCount = 0;
        addInProgress = false;
    }

    /**
     * Static entry point to setBlockFlags; a value of 0 clears the log's selection.
     */
    static void applyBlockFlags(DndPhoneLogsFragment fragment, PhoneLog phonelog, int i)
    {
        fragment.setBlockFlags(phonelog, i);
    }

    // Stores every selected log whose flags differ from the original ones and reports the result.
    static void saveBlockedNumbers(DndPhoneLogsFragment fragment)
    {
        fragment.phoneLogLoader.cancel();
        Set<PhoneLog> logs = fragment.blockFlags.keySet();
        // An empty selection leaves the screen without writing anything or showing a toast.
        if (logs.size() <= 0) {
            fragment.goBack();
            return;
        }
        String name = null;
        BlockedNumberLookup blockList = new BlockedNumberLookup();
        boolean blockMessages = false;
        boolean blockCalls = false;
        for (PhoneLog phonelog : logs) {
            // A log is skipped only when it has an original entry equal to its current mask, so
            // with an empty originalBlockFlags every selected log is written.
            boolean unchanged = fragment.originalBlockFlags != null && fragment.originalBlockFlags.size() != 0
                    && fragment.originalBlockFlags.get(phonelog) != null
                    && fragment.getBlockFlags(phonelog) == fragment.originalBlockFlags.get(phonelog).intValue();
            if (!unchanged) {
                Contact contact = phonelog.getContact();
                int flags = fragment.getBlockFlags(phonelog);
                String displayName;
                if (contact == null) {
                    displayName = "";
                } else {
                    displayName = contact.getDisplayName();
                }
                if (displayName == null) {
                    displayName = "";
                }
                String number = phonelog.getNumber().getNumber();
                blockCalls = hasFlags(flags, 1);
                // With message options hidden, blockMessages keeps its initial false for every log
                // written.
                if (!hideMessageOptions) {
                    blockMessages = hasFlags(flags, 2);
                }
                // name ends up as the name or number of the last written log that had no existing
                // entry, and stays null if all of them had one.
                if (BlockedNumberLookup.findEntry(number) == null) {
                    name = !TextUtils.isEmpty(displayName) ? displayName : number;
                }
                blockList.addNumber(number, displayName, blockMessages, blockCalls);
            }
        }
        // A count above one gives a summary toast, e.g. 3 blocked gives the label, then 3, then
        // the plural text for 3; otherwise a single-entry message is built only if name was set.
        if (fragment.blockedCount > 1) {
            UiHelpers.showCenteredToast(AppResources.getStringRes(R.string.phone_lbl_dnd_blocked)
                    + fragment.blockedCount
                    + AppResources.getPluralString(fragment.blockedCount), 1);
        } else if (!StringUtils.isEmpty(name)) {
            // The call and message flags passed here come from the last log written in the loop.
            UiHelpers.showCenteredToast(DndBlockedText.buildBlockedMessage(name, blockCalls, blockMessages), 0);
        }
    }

    private void updateAddButton(View view)
    {
        if (view == null) {
            return;
        }
        boolean flag;
        // The add button is enabled exactly when at least one log has a nonzero mask, because
        // setBlockFlags drops zero masks.
        if (blockFlags.size() > 0) {
            flag = true;
        } else {
            flag = false;
        }
        view.findViewById(R.id.btnAdd).setEnabled(flag);
    }

    // Flag bits: 1 blocks calls, 2 blocks messages.
    private static boolean hasFlags(int i, int j)
    {
        // True when every bit of j is set in i: hasFlags(3, 1) is true, hasFlags(1, 3) is false,
        // and j of 0 always gives true.
        return (i & j) == j;
    }

    private int getBlockFlags(PhoneLog phonelog)
    {
        Integer integer = blockFlags.get(phonelog);
        int i;
        // A log with no entry counts as having no options selected.
        if (integer == null) {
            i = 0;
        } else {
            i = integer.intValue();
        }
        return i;
    }

    private void setBlockFlags(PhoneLog phonelog, int i)
    {
        // Removing zero masks keeps blockFlags limited to selected logs, which the add button and
        // the save loop both rely on.
        if (i == 0) {
            blockFlags.remove(phonelog);
        } else {
            blockFlags.put(phonelog, i);
        }
    }

    private void scheduleRefresh()
    {
        // Removing before posting collapses several requests into one pending run; after onDestroy
        // the handler is null and requests are ignored.
        if (handler != null) {
            handler.removeCallbacks(this);
            handler.post(this);
        }
    }

    @Override
    public final void start(int i)
    {
        // start switches setVisible on and put switches it off, bracketing the log load.
        setVisible(true);
    }

    @Override
    public final void discard(int i)
    {
    }

    @Override
    public final Object fetch(int i)
    {
        // Returns null and does no work; this fragment acts on loader results only through reply,
        // put and deliver.
        return null;
    }

    @Override
    public final void reply(int i, Object obj)
    {
        PhoneLog phonelog = (PhoneLog)obj;
        if (phonelog != null) {
            // The first log to arrive, when neither list holds anything, swaps the empty view for
            // the data view.
            if (pendingItems.size() + logItems.size() <= 0) {
                setEmptyVisible(false);
                setDataVisible(true);
            }
            // Each row is a map keyed "entry", matching the adapter's from-key and the lookup in
            // onItemClick.
            Map<String, PhoneLog> map = new android.support.v4.util.ArrayMap<>(0);
            map.put("entry", phonelog);
            pendingItems.add(map);
            scheduleRefresh();
        }
    }

    @Override
    public final void put(int i, Object obj)
    {
        setVisible(false);
        // With no rows received or pending when loading ends, the empty view is shown instead of
        // the list.
        if (pendingItems.size() <= 0 && logItems.size() <= 0) {
            setEmptyVisible(true);
            setDataVisible(false);
        }
    }

    @Override
    public final Object process(int i, Object obj)
    {
        return null;
    }

    @Override
    public final boolean offer(int i, Object obj)
    {
        return false;
    }

    @Override
    public final Object transform(int i, Object obj)
    {
        return null;
    }

    @Override
    public final void deliver(int i, Object obj, Object obj1)
    {
        Contact contact = (Contact)obj;
        Bitmap bitmap = (Bitmap)obj1;
        Drawable drawable;
        // A contact without a bitmap caches the default photo; that drawable is also held by a
        // field, so its weak reference stays valid and the contact is not queued again.
        if (bitmap == null) {
            drawable = defaultPhoto;
        } else {
            drawable = new BitmapDrawable(getResources(), bitmap);
        }
        contactPhotoCache.put(contact, new WeakReference<Drawable>(drawable));
        // The refresh rebinds visible rows, and setViewValue then finds the cached photo.
        scheduleRefresh();
    }

    @Override
    public final void complete(int i, Object obj)
    {
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The handler, lists, maps and adapter are all created before the log loader starts,
        // because reply and run use them.
        handler = new Handler();
        logItems = new LinkedList<>();
        pendingItems = new LinkedList<>();
        blockFlags = new HashMap<>();
        originalBlockFlags = new HashMap<>();
        contactPhotoCache = new HashMap<>();
        defaultPhoto = AppResources.getDefaultUserIcon();
        android.support.v4.app.FragmentActivity activity = getActivity();
        List<Map<String, PhoneLog>> list = logItems;
        int ai[] = new int[1];
        ai[0] = R.id.vgListItem;
        // The adapter reads logItems directly, so rows become visible only after run appends to
        // that list and notifies the adapter.
        logAdapter = new SimpleAdapter(activity, list, R.layout.phone_frg_dnd_phone_logs_list_item, new String[] {
            "entry"
        }, ai);
        logAdapter.setViewBinder(this);
        phoneLogLoader = new DndCallLogLoader(this, this);
        phoneLogLoader.start();
        // The flag is static, so it is shared by every instance and read both when binding rows
        // and when saving.
        hideMessageOptions = BuildSettings.getBuildType() == 4;
    }

    @Override
    public final View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        super.onCreateView(layoutinflater, viewgroup, bundle);
        setTitle(getString(R.string.phone_title_dnd_phone_logs));
        View view = layoutinflater.inflate(R.layout.phone_frg_dnd_phone_logs, viewgroup, false);
        // The button state reflects any selections kept while the view was destroyed.
        updateVisibility(view);
        updateAddButton(view);
        ListView listview = (ListView)view.findViewById(R.id.lvPhoneLogs);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setAdapter(logAdapter);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        view.findViewById(R.id.btnAdd).setOnClickListener(this);
        if (hideMessageOptions) {
            view.findViewById(R.id.llDeleteSeperator).setVisibility(View.GONE);
            view.findViewById(R.id.ivPhoneLogsMessages).setVisibility(View.GONE);
        }
        // Starting idle lets the first bind of each row queue its contact photo.
        scrollIdle = true;
        contactImageLoader = new ContactNumberLoader(this);
        contactImageLoader.start();
        return view;
    }

    @Override
    public final void onDestroyView()
    {
        super.onDestroyView();
        // Clearing scrollIdle stops setViewValue from reaching the image loader after it is set to
        // null below.
        scrollIdle = false;
        contactImageLoader.cancel();
        contactImageLoader = null;
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        setVisible(false);
        // Cancelling the loader and clearing the handler's callbacks stops more rows from being
        // queued or moved once the fragment is gone.
        phoneLogLoader.cancel();
        phoneLogLoader = null;
        handler.removeCallbacks(this);
        handler = null;
    }

    @Override
    public final String getScreenName()
    {
        return getString(R.string.phone_ga_dnd_phone_logs);
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view)
    {
        // i becomes the bit of the clicked checkbox; it stays 0 for the message box while message
        // options are hidden, which leaves the mask and count unchanged.
        int i = 0;
        // After the add action has started, every click and row tap is ignored.
        if (addInProgress) {
            return;
        }
        int j = view.getId();
        if (j == R.id.btnCancel) {
            goBack();
        } else if (j == R.id.btnAdd) {
            PhoneLogLoader addnumberdialog = new PhoneLogLoader(this);
            addInProgress = true;
            addnumberdialog.start();
        } else if (j == R.id.cbBlockCall || j == R.id.cbBlockMessage) {
            CheckBox checkbox = (CheckBox)view;
            boolean flag = checkbox.isChecked();
            PhoneLog phonelog = (PhoneLog)checkbox.getTag();
            // Numbers in the private contact list cannot be selected; the box is unticked and the
            // mask is left as it was.
            if (PrivacyProtectionHelper.isInContacts(phonelog.getNumber().getNumber())) {
                UiHelpers.showCenteredToast(getString(R.string.phone_lbl_dnd_present_in_private_contact_list), 1);
                checkbox.setChecked(false);
            } else {
                int k = getBlockFlags(phonelog);
                if (checkbox.getId() == R.id.cbBlockCall) {
                    i = 1;
                } else if (checkbox.getId() == R.id.cbBlockMessage && !hideMessageOptions) {
                    i = 2;
                }
                int j1;
                if (flag) {
                    // blockedCount tracks logs with a nonzero mask: from mask 0, ticking calls
                    // adds 1 and gives 1; ticking messages then gives 3 with no change; unticking
                    // calls gives 2, again with no change; unticking messages gives 0 and
                    // subtracts 1.
                    if (i == 1 && (k & 2) == 0) {
                        blockedCount = 1 + blockedCount;
                    } else if (i == 2 && (k & 1) == 0) {
                        blockedCount = 1 + blockedCount;
                    }
                    j1 = k | i;
                } else {
                    if (i == 1 && (k & 2) == 0) {
                        blockedCount = blockedCount - 1;
                    } else if (i == 2 && (k & 1) == 0) {
                        blockedCount = blockedCount - 1;
                    }
                    j1 = k & ~i;
                }
                setBlockFlags(phonelog, j1);
            }
            updateAddButton(getView());
        }
    }

    ProcessingLoader<PhoneLog, MergedCursor> phoneLogLoader;
    private Handler handler;
    private SimpleAdapter logAdapter;
    private List<Map<String, PhoneLog>> logItems;
    private List<Map<String, PhoneLog>> pendingItems;
    private Drawable defaultPhoto;
    /**
     * Weak references let photo drawables be reclaimed; a cleared reference reads as a miss, so
     * the contact is queued again.
     */
    private Map<Contact, WeakReference<Drawable>> contactPhotoCache;
    private TransformingLoader<Contact, Bitmap> contactImageLoader;
    private boolean scrollIdle;
    static boolean hideMessageOptions;
    /**
     * Current mask per log; only nonzero masks are kept.
     */
    Map<PhoneLog, Integer> blockFlags;
    /**
     * Masks treated as already stored; a missing entry reads as 0.
     */
    Map<PhoneLog, Integer> originalBlockFlags;
    /**
     * Number of logs with a nonzero mask, kept up to date by the click handlers and used to choose
     * the save toast.
     */
    int blockedCount;

    public boolean addInProgress;

    @Override
    public void run()
    {
        // Runs on the handler's thread so that the adapter's list changes only there, just before
        // the adapter is notified.
        logItems.addAll(pendingItems);
        pendingItems.clear();
        logAdapter.notifyDataSetChanged();
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScroll(AbsListView abslistview, int i, int j, int k)
    {
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public final void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // State 0 is the idle scroll state; a change from scrolling to idle rebinds rows so those
        // bound during the scroll can queue their photos.
        boolean flag = scrollIdle;
        boolean flag1;
        if (i == 0) {
            flag1 = true;
        } else {
            flag1 = false;
        }
        scrollIdle = flag1;
        if (!flag && scrollIdle) {
            scheduleRefresh();
        }
    }

    @Override // android.widget.SimpleAdapter.ViewBinder
    public final boolean setViewValue(View view, Object obj, String s)
    {
        PhoneLog log = (PhoneLog)obj;
        PhoneNumber phonenumber = log.getNumber();
        Contact contact = log.getContact();
        int type = log.getType();
        int flags = getBlockFlags(log);
        CharSequence subtitle;
        CharSequence title;
        TextView textview;
        TextView textview1;
        ImageView imageview;
        ImageView imageview1;
        // Entries with no contact show the number as the title under an unknown-caller label;
        // otherwise the name is the title and the number the subtitle.
        if (contact == null) {
            subtitle = getString(R.string.phone_lbl_dnd_unknown);
            title = phonenumber;
        } else {
            String name = contact.getDisplayName();
            subtitle = phonenumber;
            title = name;
        }
        int j = 0;
        // Type 1 shows the call icon and type 2 the message icon; any other type passes resource
        // 0.
        switch (type)  {
        case 1:
            j = R.drawable.phone_ic_call_count;
            break;
        case 2:
            j = R.drawable.phone_ic_msg_count;
            break;
        }
        textview = (TextView)view.findViewById(R.id.tvTitle);
        textview1 = (TextView)view.findViewById(R.id.tvSubtitle);
        imageview = (ImageView)view.findViewById(R.id.ivContactPic);
        imageview1 = (ImageView)view.findViewById(R.id.ivPhoneLogType);
        final CheckBox checkBoxCall = (CheckBox)view.findViewById(R.id.cbBlockCall);
        final CheckBox checkBoxMessage = (CheckBox)view.findViewById(R.id.cbBlockMessage);

        if (hideMessageOptions) {
            view.findViewById(R.id.llDeleteSeperator).setVisibility(View.GONE);
            view.findViewById(R.id.cbBlockMessage).setVisibility(View.GONE);
        }
        textview.setText(title);
        textview1.setText(subtitle);
        imageview.setImageResource(R.drawable.phone_ic_default_user);
        imageview1.setImageResource(j);
        // A number that fails CodecUtil.isValidNumber can never have its call box ticked here.
        if (!CodecUtil.isValidNumber(phonenumber.getNumber())) {
            checkBoxCall.setEnabled(false);
            checkBoxCall.setChecked(false);
        } else {
            checkBoxCall.setEnabled(true);
            checkBoxCall.setChecked((flags & 1) !=0);
        }

        if (!hideMessageOptions) {
            checkBoxMessage.setEnabled(true);
            checkBoxMessage.setChecked((flags & 2) != 0);

            // Set tag on the checkbox view so that it can be accessed
            // in onClick to know about the phone number for which
            // this checkbox is checked.
            checkBoxMessage.setTag(log);
        }

        checkBoxCall.setTag(log);

        // An option that was already blocked originally stays checked and locked.
        int originalFlag = 0;
        if (originalBlockFlags.get(log) != null) {
            originalFlag = originalBlockFlags.get(log).intValue();
        }

        // Only an original mask of exactly 1 or 2 locks a box; a mask of 3 falls through to the
        // last branch with both boxes open.
        if (originalFlag == 1) {
            checkBoxCall.setEnabled(false);
            checkBoxCall.setChecked(true);

            if (!hideMessageOptions) {
                checkBoxMessage.setOnClickListener(this);
            }
        } else if (originalFlag == 2) {
            if (!hideMessageOptions) {
                checkBoxMessage.setEnabled(false);
                checkBoxMessage.setChecked(true);
            }

            checkBoxCall.setOnClickListener(this);
        } else {
            if (!hideMessageOptions) {
                checkBoxMessage.setOnClickListener(this);
                checkBoxMessage.setEnabled(true);
                checkBoxMessage.setEnabled(true);
            }

            checkBoxCall.setOnClickListener(this);
        }

        // The default icon stays until a cached photo exists, and photos are queued only while
        // scrolling is idle, once per contact.
        if (log.getContact() != null) {
            WeakReference<Drawable> photoRef = contactPhotoCache.get(contact);
            Drawable photo;

            if (photoRef == null) {
                photo = null;
            } else {
                photo = photoRef.get();
            }

            if (photo != null) {
                imageview.setImageDrawable(photo);
            } else if (scrollIdle && log.getContact() != null) {
                if (!contactImageLoader.hasQueued(log.getContact())) {
                    contactImageLoader.enqueue(log.getContact());
                }
            }
        }

        // Returning true tells SimpleAdapter that this method has bound the row itself.
        return true;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        int k;
        if (addInProgress) {
            return;
        }
        PhoneLog phonelog = logItems.get(i).get("entry");
        CheckBox checkbox = (CheckBox)view.findViewById(R.id.cbBlockCall);
        CheckBox checkbox1 = (CheckBox)view.findViewById(R.id.cbBlockMessage);

        if(PrivacyProtectionHelper.isInContacts(phonelog.getNumber().getNumber())) {
            UiHelpers.showCenteredToast(getString(R.string.phone_lbl_dnd_present_in_private_contact_list), 1);
            checkbox.setChecked(false);
            checkbox1.setChecked(false);
        } else {
            int j = getBlockFlags(phonelog);
            if (CodecUtil.isValidNumber(phonelog.getNumber().getNumber())) {
                // k is the full mask this row can take: 3 for a valid number, 2 for an invalid
                // one, and 1 or 0 when message options are hidden.
                k = hideMessageOptions ? 1 : 1 | 2;
            } else {
                k = hideMessageOptions ? 0 : 2;
            }

            int originalFlag = 0;

            if (originalBlockFlags.get(phonelog) != null)
                originalFlag = originalBlockFlags.get(phonelog).intValue();

            // A row that already has every option it can take is reset to its original mask, so a
            // tap toggles between all options and the original ones.
            if(hasFlags(j, k))
            {
                k = 0 | originalFlag;
            }

            // The count uses the boxes' state before the tap: a fully ticked row loses 1, an empty
            // row gains 1, and a partly ticked row keeps the count while being filled.
            if(hideMessageOptions) {
                if(!checkbox.isChecked()) {
                    if (k != 0) blockedCount = 1 + blockedCount;
                } else {
                    blockedCount = blockedCount - 1;
                }
            } else if(checkbox.isChecked() && CodecUtil.isValidNumber(phonelog.getNumber().getNumber()) || checkbox1.isChecked()) {
                if((checkbox.isChecked() ||
                    !CodecUtil.isValidNumber(phonelog.getNumber().getNumber())) &&
                        checkbox1.isChecked())
                {
                   blockedCount = blockedCount - 1;
                }
            } else {
                blockedCount = blockedCount + 1;
            }
            // The boxes are set from the new mask so the row matches blockFlags without waiting
            // for a rebind.
            checkbox.setChecked(hasFlags(k, 1));

            if(!hideMessageOptions)
                checkbox1.setChecked(hasFlags(k, 2));

            setBlockFlags(phonelog, k);
            updateAddButton(getView());
        }
    }
}
