/*
 * Shows the threats of one scan in three views picked with a spinner: resolved (0), to view (1)
 * and quarantined (2). Resolved and quarantined rows come from ThreatsDatabase; the to-view rows
 * come from in-memory scan results and ThreatRegistry. Every load goes through populateList, which
 * wraps the items as TaggedValue rows for a new ThreatListAdapter, and then through the button-bar
 * methods. Clicks open confirmation dialogs whose answers return to onActivityResult2 and run
 * clear, restore or delete. Row pins survive reloads through the savedItems snapshot, and the
 * scroll position saved before actions is applied after each rebuild.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.mobsec.quarantine.QuarantineManager;
import com.bratavio.mobsec.quarantine.QuarantineRecord;
import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanQueueManager;
import com.bratavio.mobsec.scan.ScanWorker;
import com.bratavio.mobsec.scan.ScanService;
import com.bratavio.mobsec.scan.ScannedApp;
import com.bratavio.mobsec.scheduler.ScanThreat;
import com.bratavio.mobsec.scheduler.ThreatRegistry;
import com.bratavio.platform.R;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.PhoneMenuActivity;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.ConfirmationDialogFragment;
import com.bratavio.platform.components.phone.activities.dialogs.fragments.PleaseWaitDialogFragment;
import com.bratavio.platform.components.phone.activities.settings.QuarantineEntry;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.database.ThreatsDatabase;
import com.bratavio.platform.engine.JobRecord;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.ui.TaggedValue;
import com.bratavio.platform.ui.UiHelpers;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.DeviceAdminHelper;
import com.bratavio.platform.utils.EventBus;
import com.bratavio.platform.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ThreatsFragment
  extends BaseResultFragment
  implements View.OnClickListener, AdapterView.OnItemSelectedListener, MessageHandler
{
  /**
   * Static, so one value is shared by every instance. onActivityResult reads it for the
   * device-admin and uninstall flow, but nothing shown here assigns it.
   */
  protected static String packageName;
  /**
   * Static flag that onEvent sets once a scan is seen running. Nothing shown here clears it.
   */
  protected static boolean scanChecked;
  protected Button clearButton;
  private Button deleteButton;
  private Button restoreButton;
  private ListView threatsList;
  private PleaseWaitDialogFragment progressDialog;
  protected Spinner threatTypeSpinner;
  /**
   * First visible row and its top pixel offset, captured by saveListPosition and handed to
   * setSelectionFromTop after each list rebuild.
   */
  private int listScrollPosition;
  private int listScrollOffset;
  private TextView recommendationText;
  protected CheckBox selectAllCheckBox;
  public Context appContext;
  /**
   * This flag is never read in the code shown.
   */
  public boolean pendingRestore = false;
  /**
   * Holds 0 for resolved, 1 for to view and 2 for quarantined, the same values as the spinner
   * positions. The initial -1 means no type has been chosen yet.
   */
  protected int threatType = -1;
  protected ArrayList<TaggedValue> displayedItems;
  /**
   * Copy of displayedItems taken in onPause and on event 56. populateList reads it to give rebuilt
   * rows back their pins.
   */
  private ArrayList<TaggedValue> savedItems;
  private View rootView;
  protected ScanQueueManager scanQueueManager;
  /**
   * One backing list per view: resolved, to view and quarantined. Each is rebuilt by its load
   * method.
   */
  protected Vector clearedThreats;
  protected Vector visibleThreats;
  protected ArrayList<AppInfo2> resolvedKeys;
  protected int restoreAttempts = 0;
  protected Vector quarantinedThreats;
  /**
   * Also used as the count of deleted entries in deleteQuarantinedThreats, where it feeds the
   * toast.
   */
  protected int restoredCount = 0;
  private ThreatRegistry threatRepository;
  ThreatListAdapter threatsAdapter;
  /**
   * The activity that was attached when the progress dialog was shown. dismissProgressDialog only
   * dismisses while the same activity instance is still attached.
   */
  FragmentActivity attachedActivity;
  /**
   * Narrowed to int from the scan worker's id. It selects which scan's rows every database query
   * uses.
   */
  int scanId;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.displayedItems = new ArrayList();
    this.scanQueueManager = ScanQueueManager.getInstance();
    this.clearedThreats = new Vector(0);
    this.visibleThreats = new Vector(0);
    this.quarantinedThreats = new Vector(0);
    Bundle args = getArguments();
    if (args != null)
    {
      // When arguments are given but this key is missing, the default is 1, the to-view list.
      this.threatType = args.getInt("TYPE_OF_THREATS_BEING_DISPLAYED", 1);
      // Without arguments scanId stays 0. With arguments but no SCAN_ID, the active scan's id is
      // narrowed to int (0 when no scan ran).
      ScanWorker activeScan = ScanQueueManager.getInstance().activeThread;
      this.scanId = args.getInt("SCAN_ID", activeScan == null ? 0 : (int)activeScan.scanId);
    }
    else
    {
      this.threatType = 1;
    }
    // Fall back to an adjacent scan id when the requested scan has no recorded threats
    if (((this instanceof ThreatsFragment)) && (!hasThreats(this.scanId)))
    {
      if (hasThreats(this.scanId + 1))
      {
        this.scanId += 1;
      }
      else if (hasThreats(this.scanId - 1))
      {
        this.scanId -= 1;
      }
    }
    // Registration with id 1000 is undone in onDestroy with the same id.
    EventBus.getInstance().register(this, 1000);
  }
  
  private static boolean hasThreats(int aScanId)
  {
    // Sums the rows of all three statuses, so a scan that has only quarantined rows still counts
    // as having threats.
    return ThreatsDatabase.getInstance().getThreatsByScan(aScanId, 1).size() + ThreatsDatabase.getInstance().getThreatsByScan(aScanId, 0).size() + ThreatsDatabase.getInstance().getThreatsByScan(aScanId, 2).size() != 0;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Any view lookup that fails is logged below and inflation carries on, so later code can meet
    // null widgets.
    getActivity().setTitle(getString(R.string.phone_title_scan_threats));
    this.rootView = inflater.inflate(R.layout.phone_frg_view_threats, container, false);
    try
    {
      this.threatTypeSpinner = ((Spinner)this.rootView.findViewById(R.id.spScanViewThreatsType));
      ArrayAdapter threatTypeSpinnerAdapter = new ArrayAdapter(BrataVioApp.getInstance().getContext(), R.layout.phone_simple_spinner_dropdown_item, R.id.simple_text_view, getResources().getStringArray(R.array.phone_scan_view_threat_types));
      threatTypeSpinnerAdapter.setDropDownViewResource(R.layout.phone_simple_spinner_dropdown_item);
      this.threatTypeSpinner.setAdapter(threatTypeSpinnerAdapter);
      this.threatTypeSpinner.setOnItemSelectedListener(this);
      this.recommendationText = ((TextView)this.rootView.findViewById(R.id.tvScanViewThreatsRecommnedationText));
      this.selectAllCheckBox = ((CheckBox)this.rootView.findViewById(R.id.cbScanSelectAllThreats));
      this.selectAllCheckBox.setOnClickListener(this);
      this.threatsList = ((ListView)this.rootView.findViewById(R.id.lvThreatsList));
      // Value 2 is ListView.CHOICE_MODE_MULTIPLE, so several rows can be selected at once.
      this.threatsList.setChoiceMode(2);
      this.restoreButton = ((Button)this.rootView.findViewById(R.id.btnRestore));
      this.restoreButton.setOnClickListener(this);
      this.deleteButton = ((Button)this.rootView.findViewById(R.id.btnDelete));
      this.deleteButton.setOnClickListener(this);
      this.clearButton = ((Button)this.rootView.findViewById(R.id.btnClear));
      this.clearButton.setOnClickListener(this);
      // Inside the phone menu activity the type spinner and the recommendation text are shown, and
      // the app-list header is hidden. Elsewhere it is the other way round. Visibility 0 is
      // VISIBLE and 8 is GONE.
      if ((getActivity() instanceof PhoneMenuActivity))
      {
        this.rootView.findViewById(R.id.llViewThreatsTypeHeader).setVisibility(0);
        this.rootView.findViewById(R.id.llScanAppListHeader).setVisibility(8);
        this.recommendationText.setVisibility(0);
      }
      else
      {
        this.rootView.findViewById(R.id.llViewThreatsTypeHeader).setVisibility(8);
        this.rootView.findViewById(R.id.llScanAppListHeader).setVisibility(0);
        this.recommendationText.setVisibility(8);
      }
    }
    catch (Exception ex)
    {
      Logger.log("SCANNER", 5, "Exception in FrgViewThreats.initializeViews() : " + ex.getMessage());
    }
    // showThreatType stores its argument in threatType. After either branch, the two calls that
    // follow therefore apply the type that was just shown again.
    if (this.threatType != -1)
    {
      this.threatTypeSpinner.setSelection(this.threatType, false);
      showThreatType(this.threatType);
    }
    else
    {
      this.threatTypeSpinner.setSelection(1);
      showThreatType(1);
    }
    this.threatTypeSpinner.setSelection(this.threatType, false);
    showThreatType(this.threatType);
    return this.rootView;
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    // Except in FixedTypeThreatsFragment, the type is chosen again on every resume. The to-view
    // list wins whenever there is anything to view. Otherwise the quarantined list wins when there
    // are no resolved rows. Otherwise the resolved list is shown.
    if (!(this instanceof FixedTypeThreatsFragment)) {
      int unresolvedCount = ThreatsDatabase.getInstance().getThreatsByScan(this.scanId, 1).size();
      // Example: with 0 unresolved rows in the database but 3 items in memory, the count is 3 and
      // type 1 is chosen. With 0 of both, 0 resolved rows and 2 quarantined rows, type 2 is
      // chosen.
      if ((unresolvedCount == 0 ? collectAllThreats().size() : unresolvedCount) > 0) {
        this.threatType = 1;
      } else if ((ThreatsDatabase.getInstance().getThreatsByScan(this.scanId, 0).size() <= 0) && (ThreatsDatabase.getInstance().getThreatsByScan(this.scanId, 2).size() > 0)) {
        this.threatType = 2;
      } else {
        this.threatType = 0;
      }
    }
    this.threatTypeSpinner.setSelection(this.threatType, false);
    showThreatType(this.threatType);
  }
  
  final void showThreatType(int typeOfThreatToShow)
  {
    // Clearing the select-all box first means a new list never starts with the old all-selected
    // state.
    this.selectAllCheckBox.setChecked(false);
    this.threatType = typeOfThreatToShow;
    switch (typeOfThreatToShow)
    {
    case 0: 
      loadResolvedThreats();
      // The recommendation text shows only when the loaded list has entries. Each view has its own
      // message.
      if (this.clearedThreats.size() > 0)
      {
        this.recommendationText.setVisibility(0);
        this.recommendationText.setText(R.string.phone_lbl_scan_recommendation_resolved);
      }
      else
      {
        this.recommendationText.setVisibility(8);
      }
      break;
    case 1: 
      loadThreatsToView();
      if (this.visibleThreats.size() > 0)
      {
        this.recommendationText.setVisibility(0);
        this.recommendationText.setText(R.string.phone_lbl_scan_recommendation_view_threats);
      }
      else
      {
        this.recommendationText.setVisibility(8);
      }
      break;
    case 2: 
      loadQuarantinedThreats();
      if (this.quarantinedThreats.size() > 0)
      {
        this.recommendationText.setVisibility(0);
        this.recommendationText.setText(R.string.phone_lbl_scan_recommendation_quarantined);
      }
      else
      {
        this.recommendationText.setVisibility(8);
      }
      break;
    }
    // This runs after the button-bar methods, so it decides the final enabled state. Restore and
    // delete are enabled only while at least one row is pinned.
    refreshSelectAllState();
  }
  
  @Override
  public void onPause()
  {
    saveDisplayedItems();
    super.onPause();
  }
  
  private void saveDisplayedItems()
  {
    // Shallow copy: the snapshot keeps the same TaggedValue objects. Later rebuilds do not disturb
    // it, because populateList creates new ones.
    this.savedItems = new ArrayList(this.displayedItems);
  }
  
  @Override
  public void onDestroy()
  {
    EventBus.getInstance().unregister(this, 1000);
    // The registry is a singleton. Emptying its three vectors also affects what collectAllThreats
    // returns in any other instance until they are filled again.
    if (this.threatRepository == null) {
      this.threatRepository = ThreatRegistry.getInstance();
    }
    this.threatRepository.executorThreats.removeAllElements();
    this.threatRepository.otherThreats.removeAllElements();
    this.threatRepository.allThreats.removeAllElements();
    super.onDestroy();
  }
  
  @Override
  public void onClick(View v)
  {
    // Saving the scroll position before any action lets the reload that follows put the list back
    // where it was.
    saveListPosition();
    int id = v.getId();
    switch (id)
    {
    case R.id.btnClear: 
      Bundle clearArgs = new Bundle();
      clearArgs.putInt("TITLE_RES_ID", R.string.phone_dlg_title_confirmation);
      clearArgs.putInt("MESSAGE_RESOURCE_ID", R.string.phone_lbl_dlg_scan_clear_resolved);
      Fragment frgClearAllResolved = Fragment.instantiate(getActivity(), ConfirmationDialogFragment.class.getName(), clearArgs);
      // Request codes 21, 22 and 23 are handled in onActivityResult2.
      frgClearAllResolved.setTargetFragment(this, 21);
      showDialog(frgClearAllResolved);
      break;
    case R.id.cbScanSelectAllThreats: 
      // The adapter is created only after the first populateList call, so a tap before that does
      // nothing.
      if (this.threatsAdapter != null) {
        this.threatsAdapter.toggleSelectAll();
      }
      break;
    case R.id.btnDelete: 
      Bundle quaranTineDeleteArgs = new Bundle();
      quaranTineDeleteArgs.putInt("TITLE_RES_ID", R.string.phone_dlg_title_confirmation);
      quaranTineDeleteArgs.putInt("MESSAGE_RESOURCE_ID", R.string.phone_lbl_dlg_scan_delete_quarantined);
      Fragment frgDelete = Fragment.instantiate(getActivity(), ConfirmationDialogFragment.class.getName(), quaranTineDeleteArgs);
      frgDelete.setTargetFragment(this, 23);
      showDialog(frgDelete);
      break;
    case R.id.btnRestore: 
      Bundle args = new Bundle();
      args.putInt("TITLE_RES_ID", R.string.phone_dlg_title_confirmation);
      new ScanFileManager();
      // When a scan is running, a different confirmation message is used.
      int resId = !ScanQueueManager.isIdle() ? R.string.phone_lbl_dlg_scan_restore_quarantined_scan_warning : R.string.phone_lbl_dlg_scan_restore_quarantined;
      args.putInt("MESSAGE_RESOURCE_ID", resId);
      Fragment frgRestore = Fragment.instantiate(getActivity(), ConfirmationDialogFragment.class.getName(), args);
      frgRestore.setTargetFragment(this, 22);
      showDialog(frgRestore);
    }
  }
  
  /**
   * Deletes the pinned quarantined entries and shows a toast with the number deleted. It relies on
   * the rows of scanResults.tags being in the same order as the adapter's rows.
   */
  protected void deleteQuarantinedThreats()
  {
    int deleteAttempts = 0;
    this.restoredCount = 0;
    AnalyticsTracker.getInstance().sendEvent("Scan", "Clicked", "RestoreQuarantinedThreats");
    try
    {
      try
      {
        Vector filesToRestore = this.scanQueueManager.scanResults.tags;
        QuarantineManager quarantine = QuarantineManager.getInstance();
        // The loop bound is read once, before any removal from filesToRestore.
        int itemsInList = this.threatsAdapter.getCount();
        int pinnedCount = 0;
        for (int i = 0; i < itemsInList; i++)
        {
          TaggedValue item = (TaggedValue)this.threatsAdapter.getItem(i);
          if (item.pinned) {
            pinnedCount++;
            try
            {
              // Entries already removed from the list shift the remaining indices
              QuarantineRecord qRecord = ((QuarantineEntry)filesToRestore.get(i - deleteAttempts)).record;
              ScanThreat threat = new ScanThreat();
              threat.setLocation(qRecord.originalPath);
              
              quarantine.deleteQuarantined(qRecord);
              
              filesToRestore.remove(i - deleteAttempts);
              deleteAttempts++;
              this.restoredCount += 1;
              
              ThreatsDatabase.getInstance().hasQuarantinedLocation(threat);
              
              // The trimmed vector is written back after each removal, so the queue manager holds
              // the shorter list even if a later row fails.
              this.scanQueueManager.setEventQueue(filesToRestore);
            }
            catch (Exception ex)
            {
              Logger.log("SCANNER", 5, "Exception in FrgViewThreats.deleteSelectedQuarantinedFiles() : " + ex.getMessage());
            }
          }
        }
        // When no row was removed one by one and every row was selected, all quarantined rows of
        // this scan are deleted from the database. The count then comes from that call.
        if ((this.restoredCount == 0) && (pinnedCount == itemsInList))
        {
          this.restoredCount = ThreatsDatabase.getInstance().deleteQuarantinedThreats(this.scanId);
        }
      }
      catch (Exception ex)
      {
        Logger.log("SCANNER", 5, "Exception in FrgViewThreats.deleteSelectedQuarantinedFiles() : " + ex.getMessage());
      }
      // Reloads the quarantined view from the database, so the list shows whatever the deletions
      // left.
      showThreatType(2);
      saveListPosition();
    }
    catch (Exception ex)
    {
      Logger.log("SCANNER", 5, "Exception in FrgViewThreats.deleteSelectedQuarantinedFiles() : " + ex.getMessage());
    }
    // The count chooses the plural form and also fills the number into the message. For example, 0
    // deleted gives the zero form with "0".
    UiHelpers.showCenteredToast(String.format(getResources().getQuantityString(R.plurals.phone_lbl_scan_delete_quarantined, this.restoredCount), new Object[] { Integer.valueOf(this.restoredCount) }), 1);
  }
  
  protected void restoreQuarantinedThreats()
  {
    this.restoreAttempts = 0;
    this.restoredCount = 0;
    AnalyticsTracker.getInstance().sendEvent("Scan", "Clicked", "RestoreQuarantinedThreats");
    // The work runs in RestoreQuarantinedTask. The counters are reset before the task starts.
    new RestoreQuarantinedTask(this).execute(new Void[0]);
  }
  
  final void showProgressDialog()
  {
    try
    {
      this.attachedActivity = getActivity();
      
      Bundle args = new Bundle();
      args.putInt("MESSAGE", R.string.phone_msg_please_wait);
      this.progressDialog = new PleaseWaitDialogFragment();
      // Not cancelable, so the user cannot dismiss it. It stays until dismissProgressDialog
      // succeeds.
      this.progressDialog.setCancelable(false);
      this.progressDialog.setArguments(args);
      showDialog(this.progressDialog);
    }
    catch (Exception ex)
    {
      Logger.log("SCANNER", 5, "Exception in FrgScanning -> setContent : " + ex.getMessage());
    }
  }
  
  protected final void dismissProgressDialog()
  {
    try
    {
      // If the activity was recreated, getActivity no longer equals attachedActivity and the
      // dialog is left alone.
      if ((this.progressDialog != null) && (this.progressDialog.isResultPending()) && (getActivity() == this.attachedActivity))
      {
        this.progressDialog.dismiss();
        this.progressDialog = null;
      }
    }
    catch (Exception ex)
    {
      Logger.log("SCANNER", 5, "Exception at FrgViewThreats -> dismissProgressDialog -> " + ex.getMessage());
    }
  }
  
  protected void clearResolvedThreats()
  {
    Logger.log("SCANNER", 3, "FrgViewThreats->clearResolvedThreats()");
    int totalThreats = this.scanQueueManager.scanResults.pending.size() + this.scanQueueManager.scanResults.completed.size() + this.scanQueueManager.scanResults.errors.size() + this.scanQueueManager.scanResults.warnings.size() + this.scanQueueManager.scanResults.skipped.size();
    // The count comes from the resolved rows in the database, read before deleteResolvedThreats
    // removes them, so the toast reports how many were cleared.
    totalThreats = ThreatsDatabase.getInstance().getThreatsByScan(this.scanId, 0).size();
    
    ThreatsDatabase.getInstance().deleteResolvedThreats(this.scanId);
    UiHelpers.showCenteredToast(String.format(getResources().getQuantityString(R.plurals.phone_lbl_scan_clear_resolved, totalThreats), new Object[] { Integer.valueOf(totalThreats) }), 1);
    // Reloads the resolved view, which is now empty for this scan, so the clear button turns off.
    showThreatType(0);
  }
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (requestCode == 3)
    {
      try
      {
        // The uninstall screen opens only when findActiveAdmin returns non-null for packageName.
        // Every exception in this branch is ignored without a log.
        DeviceAdminHelper.getInstance();if (DeviceAdminHelper.findActiveAdmin(packageName) != null)
        {
          // The listeners are registered before the uninstall screen opens, so events raised
          // during the uninstall reach this fragment.
          BrataVioApp.getInstance().getEventNotifier(17).addListener(this, 0);
          ScanService.getInstance().addListener(this, 0);
          
          Intent intent = new Intent("android.intent.action.DELETE");
          Uri packageUri = Uri.fromParts("package", packageName, null);
          intent.setData(packageUri);
          intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
          // Its result comes back here with request code 1.
          startActivityForResult(intent, 1);
        }
      }
      catch (Exception e) {}
    }
    else if (requestCode == 1)
    {
      // Runs for any result from the uninstall screen, including cancel, because resultCode is not
      // checked. The package is marked unresolved again and the to-view list is reloaded.
      ThreatsDatabase.getInstance().unresolvePackage(packageName);
      showThreatType(1);
    }
  }
  
  protected final void saveListPosition()
  {
    if (this.threatsList != null)
    {
      this.listScrollPosition = this.threatsList.getFirstVisiblePosition();
      View v = this.threatsList.getChildAt(0);
      // The offset is the first child's top edge, which goes negative when that row is partly
      // scrolled off. For example, -40 means 40 pixels are hidden, and setSelectionFromTop
      // reproduces that later.
      this.listScrollOffset = (v == null ? 0 : v.getTop());
    }
  }
  
  /**
   * Despite its name, it does not change the checkbox. It only counts pinned rows and enables
   * restore and delete when the count is above zero.
   */
  public final void refreshSelectAllState()
  {
    if (this.threatsAdapter != null)
    {
      int selectedItems = 0;
      int count = this.threatsAdapter.getCount();
      for (int c = 0; c < count; c++)
      {
        TaggedValue item = (TaggedValue)this.threatsAdapter.getItem(c);
        selectedItems = item.pinned ? selectedItems + 1 : selectedItems;
      }
      setButtonsEnabled(selectedItems > 0);
    }
  }
  
  void setButtonsEnabled(boolean b)
  {
    this.restoreButton.setEnabled(b);
    this.deleteButton.setEnabled(b);
  }
  
  @Override
  public final int onEvent(int id, Object senderObj)
  {
    // Unhandled events return their own id. Event 56 returns 1 once it has been handled.
    int retVal = id;
    switch (id)
    {
    case 43: 
      new ScanFileManager();
      if ((!scanChecked) && (!ScanQueueManager.isIdle())) {
        scanChecked = true;
      }
      break;
    case 56: 
      // Only results with requestId 4 trigger a refresh. The view is rebuilt right away on the UI
      // thread and again 500 ms later, and the snapshot taken first keeps the pins across both
      // rebuilds.
      if ((senderObj != null) && ((senderObj instanceof ResultData)) && (((ResultData)senderObj).requestId == 4))
      {
        saveDisplayedItems();
        int typeShowing = this.threatType;
        refreshOnUiThread();
        
        Handler delayHandler = new Handler(getActivity().getMainLooper());
        delayHandler.postDelayed(new UiRefreshRunnable(this), 500L);
        retVal = 1;
      }
      break;
    }
    return retVal;
  }
  
  private void refreshOnUiThread()
  {
    FragmentActivity activity = getActivity();
    UiRefreshRunnable refreshTask = new UiRefreshRunnable(this);
    // If the fragment is detached or the activity is finishing, the refresh is skipped, so no UI
    // work runs on a dead screen.
    if ((activity == null) || (activity.isFinishing())) {
      return;
    }
    activity.runOnUiThread(refreshTask);
  }
  
  protected void loadResolvedThreats()
  {
    this.threatType = 0;
    // A new Vector is made on every call. The resolved view never shares rows with an earlier
    // load.
    this.clearedThreats = new Vector(0);
    
    List<JobRecord> resolvedThreats = ThreatsDatabase.getInstance().getThreatsByScan(this.scanId, 0);
    ThreatsDatabase.getInstance().logAllThreats();
    for (int c = 0; c < resolvedThreats.size(); c++) {
      this.clearedThreats.add(resolvedThreats.get(c).getValue());
    }
    populateList(this.clearedThreats);
    // This must come after populateList, because the clear button's state depends on the
    // displayedItems that populateList has just rebuilt.
    showResolvedButtons();
  }
  
  protected void loadThreatsToView()
  {
    this.threatType = 1;
    ScanFileManager scanFileManager = new ScanFileManager();
    // The sorted threats from ScanFileManager act as the set of keys that hide a ScannedApp
    // outside the phone menu.
    this.resolvedKeys = scanFileManager.getSortedThreats();
    // Cleared in place, so any holder of the old Vector reference sees the new content.
    this.visibleThreats.clear();
    boolean isVisible = true;
    Vector allThreats = collectAllThreats();
    for (int i = 0; i < allThreats.size(); i++)
    {
      Object threat = allThreats.get(i);
      if ((getActivity() instanceof PhoneMenuActivity))
      {
        // The cast to AppInfo2 is also used for ScannedApp items. A row is hidden when notFound is
        // set. Any type other than the four listed here is hidden too.
        if (((threat instanceof ScannedApp)) || ((threat instanceof AppInfo2))) {
          isVisible = !((AppInfo2)threat).notFound;
        } else if ((threat instanceof ScanThreat) || (threat instanceof AppEntry)) {
          isVisible = true;
        } else {
          isVisible = false;
        }
      }
      else {
        // Outside the phone menu every item is shown, except a ScannedApp whose package is among
        // resolvedKeys and whose notFound flag is false.
        isVisible = ((threat instanceof ScannedApp)) && (this.resolvedKeys.contains(new AppInfo2(((ScannedApp)threat).packageName))) && (!((ScannedApp)threat).notFound) ? false : true;
      }
      if (isVisible) {
        this.visibleThreats.add(threat);
      }
    }
    populateList(this.visibleThreats);
    // The to-view list has no button bar, so both bars are hidden.
    hideButtonBars();
  }
  
  private Vector collectAllThreats()
  {
    // A new Vector each call, in this order: the scan's app threats, its file threats, skipped
    // items, then the threats registry's others (e.g. found by real-time protection).
    Vector allScanItems = new Vector(Arrays.asList(this.scanQueueManager.getScanItems()));
    if (this.scanQueueManager.scanResults != null) {
    // The reports and the event queue are read only when scanResults exists. Otherwise only the
    // scan items and registry threats are returned.
    allScanItems.addAll(this.scanQueueManager.scanResults.reports);
    allScanItems.addAll(this.scanQueueManager.getEventQueue());
    }
    for (Object threat : ThreatRegistry.getInstance().allThreats.toArray()) {
      // contains() uses equals, so a registry threat equal to a scan item is not added twice.
      if (!allScanItems.contains(threat)) {
        allScanItems.add(threat);
      }
    }
    return allScanItems;
  }
  
  protected void loadQuarantinedThreats()
  {
    this.quarantinedThreats = new Vector();
    this.quarantinedThreats.clear();
    
    List<JobRecord> quarantinedThreats = ThreatsDatabase.getInstance().getThreatsByScan(this.scanId, 2);
    for (int c = 0; c < quarantinedThreats.size(); c++)
    {
      JobRecord rec = quarantinedThreats.get(c);
      this.quarantinedThreats.add(rec.getValue());
    }
    populateList(this.quarantinedThreats);
    // The view-threats buttons are set up after the list is rebuilt. refreshSelectAllState in
    // showThreatType then overrides their enabled state.
    showViewThreatsButtons();
  }
  
  protected final void showViewThreatsButtons()
  {
    this.rootView.findViewById(R.id.llViewThreatsButtonsBar).setVisibility(0);
    this.rootView.findViewById(R.id.llViewResolvedThreatsButtonsBar).setVisibility(8);
    // The same two buttons carry different labels in the resolved bar, so each bar method sets its
    // own text.
    this.restoreButton.setText(R.string.phone_btn_restore);
    this.deleteButton.setText(R.string.phone_btn_delete);
    
    // Enabled whenever rows exist. This is only a first state until refreshSelectAllState counts
    // the pins.
    boolean state = (this.displayedItems != null) && (this.displayedItems.size() > 0);
    this.restoreButton.setEnabled(state);
    this.deleteButton.setEnabled(state);
  }
  
  protected final void showResolvedButtons()
  {
    this.rootView.findViewById(R.id.llViewThreatsButtonsBar).setVisibility(8);
    this.rootView.findViewById(R.id.llViewResolvedThreatsButtonsBar).setVisibility(0);
    this.restoreButton.setText(R.string.phone_btn_skip);
    this.deleteButton.setText(R.string.phone_btn_uninstall);
    if ((this.displayedItems != null) && (this.displayedItems.size() > 0)) {
      this.clearButton.setEnabled(true);
    } else {
      this.clearButton.setEnabled(false);
    }
  }
  
  protected final void hideButtonBars()
  {
    this.rootView.findViewById(R.id.llViewThreatsButtonsBar).setVisibility(8);
    this.rootView.findViewById(R.id.llViewResolvedThreatsButtonsBar).setVisibility(8);
  }
  
  protected final void populateList(Vector allScanItems)
  {
    if (this.displayedItems != null) {
      this.displayedItems.clear();
    }
    // A new list is made every time, so the adapter built below never shares its list with the old
    // one.
    this.displayedItems = new ArrayList();
    for (int count = 0; count < allScanItems.size(); count++)
    {
      Object item = allScanItems.get(count);
      
      boolean isVisibleThreat = true;
      if ((item instanceof ScanThreat)) {
        // Threats with an empty location and apps with an empty label are left out of the list.
        isVisibleThreat = !StringUtils.isEmpty(((ScanThreat)item).getLocation());
      } else if (((item instanceof AppInfo2)) || ((item instanceof ScannedApp))) {
        isVisibleThreat = !StringUtils.isEmpty(((AppInfo2)item).label);
      }
      if (isVisibleThreat)
      {
        TaggedValue tagged = new TaggedValue();
        tagged.pinned = false;
        // Priority is the index in the source Vector, not the row index. Example: in the items [A,
        // B with an empty label, C], A gets priority 0 and C gets 2.
        tagged.priority = count;
        tagged.value = item;
        // Pins are restored whenever a snapshot exists. Among
        // the saved entries, the last one with a matching key decides the pin. A null key on
        // either side resets the pin to false.
        if (this.savedItems != null) {
          for (int c = 0; c < this.savedItems.size(); c++)
          {
            TaggedValue oldTagged = this.savedItems.get(c);
            Object key1 = null;
            Object key2 = null;
            key1 = threatKey(oldTagged.value);
            key2 = threatKey(item);
            if ((key1 == null) || (key2 == null)) {
              tagged.pinned = false;
            } else if (key1.equals(key2)) {
              tagged.pinned = oldTagged.pinned;
            }
          }
        }
        this.displayedItems.add(tagged);
      }
    }
    // When the list is empty, the empty view is shown and select-all is disabled.
    if ((this.displayedItems != null) && (this.displayedItems.size() > 0))
    {
      this.rootView.findViewById(R.id.vgEmpty).setVisibility(8);
      this.selectAllCheckBox.setEnabled(true);
    }
    else
    {
      this.rootView.findViewById(R.id.vgEmpty).setVisibility(0);
      this.selectAllCheckBox.setEnabled(false);
    }
    try
    {
      // The old adapter is cleared only when it has rows. A new adapter is built in every case.
      if ((this.threatsAdapter != null) && (this.threatsAdapter.getCount() != 0))
      {
        this.threatsAdapter.clear();
        this.threatsAdapter = null;
      }
      this.threatsAdapter = new ThreatListAdapter(this, getActivity(), this.displayedItems);
      this.threatsList.setAdapter(this.threatsAdapter);
      this.threatsAdapter.notifyDataSetChanged();
      if (this.threatsList != null) {
        // Applies the scroll position from saveListPosition, so after a reload the list shows the
        // same region as before.
        this.threatsList.setSelectionFromTop(this.listScrollPosition, this.listScrollOffset);
      }
    }
    catch (Exception ex)
    {
      Logger.log("SCANNER", 5, "Exception in FrgViewThreats.setContent() : " + ex.getMessage());
    }
  }
  
  private static Object threatKey(Object oldTaggedValue)
  {
    // Any value that is not a ScanThreat is cast to AppInfo2 and keyed by its sourcePath.
    return (oldTaggedValue instanceof ScanThreat) ? ((ScanThreat)oldTaggedValue).getKey() : ((AppInfo2)oldTaggedValue).sourcePath;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // The spinner position is used directly as the threat type, so the spinner's string array must
    // be ordered resolved, to view, quarantined.
    showThreatType(position);
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> arg0) {}
  
  @Override
  public String getScreenName()
  {
    return getString(R.string.phone_ga_scan_view_scanned_threats);
  }
  
  @Override
  public final void onActivityResult2(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult2(requestCode, resultCode, data);
    switch (requestCode)
    {
    case 21: 
      // -1 is Activity.RESULT_OK. Nothing runs unless the user confirms the dialog.
      if (resultCode == -1) {
        clearResolvedThreats();
      }
      break;
    case 22: 
      if (resultCode == -1) {
        restoreQuarantinedThreats();
      }
      break;
    case 23: 
      if (resultCode == -1) {
        deleteQuarantinedThreats();
      }
      break;
    }
  }
}
