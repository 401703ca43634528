/*
 * Builds the rows of the threats list and routes their taps. Each row is a TaggedValue whose value
 * is either an AppEntry or a ScanThreat; getView picks a branch by type, fills the labels, and
 * wires per-row listener objects that call back into skipEntry, uninstallEntry or the fragment.
 * The adapter writes the fragment's appContext, reads its threatType to decide which controls
 * show, and uses its pendingRestore as the select-all flag. The item flags pinned, dirty and
 * visible are set here and read again on every redraw.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.scan.AppEntry;
import com.bratavio.mobsec.scan.ScanService;
import com.bratavio.mobsec.scheduler.ScanThreat;
import com.bratavio.platform.R;
import com.bratavio.platform.components.services.analytics.AnalyticsTracker;
import com.bratavio.platform.database.ThreatsDatabase;
import com.bratavio.platform.threat.ScanFileManager;
import com.bratavio.platform.ui.TaggedValue;
import com.bratavio.platform.utils.AppInfo2;
import com.bratavio.platform.utils.DateUtils2;
import com.bratavio.platform.utils.DeviceAdminHelper;

import java.util.ArrayList;
import java.util.List;

final class ThreatListAdapter extends ArrayAdapter implements View.OnClickListener {
   final ThreatsFragment fragment;
   private List<TaggedValue> items = null;
   private int layoutResId;
   private boolean allSelected = false;


   /**
    * Also stores context into the fragment's appContext, which getView uses for the inflater and
    * strings. The list must hold TaggedValue elements, since getView reads them as such.
    */
   public ThreatListAdapter(ThreatsFragment fragment, Context context, List items) {
      super(context, R.layout.phone_threat_item, items);
      this.fragment = fragment;
      this.fragment.appContext = context;
      this.items = items;
      this.layoutResId = R.layout.phone_threat_item;
   }

   public final void toggleSelectAll() {
      // pendingRestore doubles as the select-all state: each call flips it, then copies it to
      // every item, the header checkbox and the buttons.
      this.fragment.pendingRestore=!this.fragment.pendingRestore;

      // Example: starting from false, the first call pins every item and checks the header box,
      // and the second call unpins them all.
      for(int i = 0; i < this.items.size(); ++i) {
         this.items.get(i)
               .pinned = this.fragment.pendingRestore;
      }

      this.fragment
            .selectAllCheckBox
            .setChecked(this.fragment.pendingRestore);
      this.fragment.setButtonsEnabled(this.fragment.pendingRestore);
      this.notifyDataSetChanged();
   }

   /**
    * A fresh row is inflated on every call and the recycled view is ignored, so per-row state
    * lives only in the TaggedValue flags and is reapplied each time. An exception while binding is
    * logged, and the partly filled row is still returned.
    */
   @Override
   public final View getView(int position, View view, ViewGroup parent) {
      view = ((LayoutInflater)this.fragment.
            appContext
            .getSystemService("layout_inflater"))
            .inflate(this.layoutResId, parent, false);

      try {
         TaggedValue item = this.items.get(position);
         int appThreatType;
         CheckBox checkBox;
         TextView textView;
         // Any value that is not an AppEntry is cast to ScanThreat; any other type throws and
         // lands in the catch.
         if (item.value instanceof AppEntry) {
            AppEntry appEntry = (AppEntry)item.value;
            String threatTypeLabel = this.fragment.getString(R.string.phone_lbl_scan_threat_type_malware);
            appThreatType = appEntry.getThreatType();
            ImageView iconView;
            // Types 3 and 4 relabel the threat and set dirty. For other types dirty is cleared,
            // unless threatType is 1 and the source path is under /system; in that case visible is
            // set and dirty keeps its earlier value.
            if (appThreatType != 3 && appThreatType != 4) {
               if (this.fragment.threatType == 1 && appEntry.sourcePath.startsWith("/system")) {
                  item.visible = true;
               } else {
                  item.dirty = false;
               }
            } else {
               if (appThreatType == 3) {
                  threatTypeLabel = this.fragment.appContext.getString(R.string.phone_lbl_scan_threat_type_pua);
               } else if (appThreatType == 4) {
                  threatTypeLabel = this.fragment.appContext.getString(R.string.phone_lbl_scan_threat_type_adware);
               }

               item.dirty = true;
            }

            iconView = (ImageView)view.findViewById(R.id.iv_threat_icon);
            iconView.setImageDrawable(AppInfo2.getAppIcon(appEntry.packageName));
            Button skipButton = (Button)view.findViewById(R.id.btnSkip);
            Button uninstallButton = (Button)view.findViewById(R.id.btnUninstall);
            // A pinned item starts with uninstall disabled, matching what DoNotPromptListener does
            // on toggle for dirty items.
            uninstallButton.setEnabled(!item.pinned);
            checkBox = (CheckBox)view.findViewById(R.id.cb_av_do_not_prompt);
            checkBox.setChecked(item.pinned);
            // Listeners are created on every bind and capture this row's item, entry and views.
            checkBox.setOnClickListener(new DoNotPromptListener(this, checkBox, item, uninstallButton));
            uninstallButton.setOnClickListener(new UninstallListener(this, appEntry));
            skipButton.setOnClickListener(new SkipListener(this, appEntry, checkBox));
            textView = (TextView)view.findViewById(R.id.tv_av_threat_app_name);
            textView.setText(appEntry.label);
            textView.setSelected(true);
            textView = (TextView)view.findViewById(R.id.tv_av_threat_name);
            textView.setText(appEntry.virusName);
            textView.setSelected(true);

            ((TextView)view.findViewById(R.id.tv_av_threat_type_lhs)).setText(R.string.phone_lbl_scan_threat_type);
            textView = (TextView)view.findViewById(R.id.tv_av_threat_type);
            textView.setText(threatTypeLabel);
            textView.setSelected(true);
            ((TextView)view.findViewById(R.id.tv_av_do_not_prompt)).setSelected(true);
            if (this.fragment instanceof FixedTypeThreatsFragment) {
               textView = (TextView)view.findViewById(R.id.tv_av_threat_timestamp);
               textView.setText(DateUtils2.formatTimeStyle(appEntry.detectedTime, 2));
               textView.setVisibility(0);
            }

            // Action code 4 shows the skipped banner and leaves the visibility of the buttons and
            // the do-not-prompt row as the layout set it.
            if (appEntry.getActionCode() == 4) {
               view.findViewById(R.id.vgActionTaken).setVisibility(0);
               ((TextView)view.findViewById(R.id.tv_av_threat_action_taken)).setText(R.string.STR_APP_SKIPPED);
            } else {
               boolean showDoNotPrompt;
               boolean showButtons;
               // threatType 0 hides the buttons bar; otherwise the buttons show, and the
               // do-not-prompt row is shown only when the item is visible or dirty. Example: with
               // threatType 1, a type-3 entry is dirty, so both show; a non-system entry of
               // another type shows only the buttons bar. Otherwise the do-not-prompt row keeps
               // its layout visibility.
               if (this.fragment.threatType == 0) {
                  showDoNotPrompt = false;
                  showButtons = false;
               } else {
                  showButtons = true;
                  if (item.visible || item.dirty) {
                     showDoNotPrompt = true;
                     showButtons = true;
                  } else {
                     showDoNotPrompt = false;
                  }
               }

               setButtonsVisibility(view, showButtons, showDoNotPrompt);
            }

            skipButton.setTag(item);
            uninstallButton.setTag(item);
            checkBox.setTag(item);
         } else {
            ScanThreat scanThreat = (ScanThreat)item.value;
            ((ImageView)view.findViewById(R.id.iv_threat_icon)).setImageDrawable(this.fragment.getResources().getDrawable(R.drawable.phone_ic_blank));
            textView = (TextView)view.findViewById(R.id.tv_av_threat_app_name);
            textView.setText(scanThreat.getAppName());
            textView.setSelected(true);
            textView = (TextView)view.findViewById(R.id.tv_av_threat_name);
            textView.setText(scanThreat.getThreatName());
            textView.setSelected(true);

            ((TextView)view.findViewById(R.id.tv_av_threat_type_lhs)).setText(R.string.phone_lbl_scan_threat_location);
            textView = (TextView)view.findViewById(R.id.tv_av_threat_type);
            textView.setText(scanThreat.getLocation());
            textView.setSelected(true);
            // ScanThreat rows get action controls only when threatType is 1 and the location is
            // under /system. These rows use the system-file listener classes instead of the app
            // ones.
            if (this.fragment.threatType == 1 && scanThreat.getLocation().startsWith("/system")) {
               Button skipButton = (Button)view.findViewById(R.id.btnSkip);
               Button uninstallButton = (Button)view.findViewById(R.id.btnUninstall);
               uninstallButton.setEnabled(!item.pinned);
               checkBox = (CheckBox)view.findViewById(R.id.cb_av_do_not_prompt);
               checkBox.setChecked(item.pinned);
               checkBox.setOnClickListener(new DoNotPromptListener2(this, uninstallButton, checkBox, item));
               uninstallButton.setOnClickListener(new SystemFileClickListener(this));
               skipButton.setOnClickListener(new SystemFileSkipListener(this, item, scanThreat));
               setButtonsVisibility(view, true, true);
            } else {
               setButtonsVisibility(view, false, false);
            }

            // threatType 0 shows the recorded action. threatType 2 instead shows a selection
            // checkbox bound to pinned, the same flag that the container click and toggleSelectAll
            // flip.
            if (this.fragment.threatType == 0) {
               view.findViewById(R.id.vgActionTaken).setVisibility(0);
               ((TextView)view.findViewById(R.id.tv_av_threat_action_taken)).setText(scanThreat.getActionTaken());
               if (this.fragment instanceof FixedTypeThreatsFragment) {
                  textView = (TextView)view.findViewById(R.id.tv_av_threat_timestamp);
                  textView.setText(DateUtils2.formatTimeStyle(scanThreat.getTimestamp(), 2));
                  textView.setVisibility(0);
               }
            } else if (this.fragment.threatType == 2) {
               if (this.fragment instanceof FixedTypeThreatsFragment) {
                  textView = (TextView)view.findViewById(R.id.tv_av_threat_timestamp);
                  textView.setText(DateUtils2.formatTimeStyle(scanThreat.getTimestamp(), 2));
                  textView.setVisibility(View.VISIBLE);
               }

               checkBox = (CheckBox)view.findViewById(R.id.cbSelectThreat);
               checkBox.setVisibility(View.VISIBLE);
               checkBox.setChecked(item.pinned);
               checkBox.setOnClickListener(new SelectThreatListener(this, view));
            }
         }

         // Each bound row sends container taps to this adapter's onClick, which reads the item
         // back from the tag.
         RelativeLayout container = (RelativeLayout)view.findViewById(R.id.rlThreatItemContainer);
         container.setTag(item);
         container.setOnClickListener(this);
         view.setTag(item);
      } catch (Exception e) {
         Logger.log("SCANNER", 5, "Exception at FrgViewThreats -> PhoneThreatAlertAdapter -> getView : " + e.getMessage());
      }

      return view;
   }

   /**
    * Visibility 0 is View.VISIBLE and 8 is View.GONE. The buttons bar always receives the value;
    * the do-not-prompt row receives it only when showDoNotPrompt is true and is otherwise left
    * unchanged.
    */
   private static void setButtonsVisibility(View view, boolean showButtons, boolean showDoNotPrompt) {
      byte visibility;
      if (showButtons) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      if (showDoNotPrompt) {
         view.findViewById(R.id.rl_av_do_not_prompt).setVisibility(visibility);
      }

      view.findViewById(R.id.llButtonsBar).setVisibility(visibility);
   }

   /**
    * Writes the entry through ScanFileManager only when saveSkipped is true and the threat type is
    * 3 or 4. In every case it then notifies scan listeners with code 30, unresolves the package in
    * the threats database, and asks the fragment to show threat type 1.
    */
   protected final void skipEntry(AppEntry entry, boolean saveSkipped) {
      if (saveSkipped) {
         int entryThreatType = entry.getThreatType();
         saveSkipped = entryThreatType == 3 || entryThreatType == 4;
         if (saveSkipped) {
            ArrayList<AppInfo2> list = new ArrayList<>();
            new ScanFileManager();
            list.add(new AppInfo2(entry.packageName));
            ScanFileManager.saveThreats(list);
         }
      }
      ScanService.getInstance().notifyListeners(30, entry);
      ThreatsDatabase.getInstance();
      ThreatsDatabase.unresolvePackage(entry.packageName);
      this.fragment.showThreatType(1);
   }

   /**
    * If the package has an active device admin, the system device-admin screen opens with request
    * code 3, because Android will not uninstall an active admin. Otherwise the package name is
    * stored in the static ThreatsFragment.packageName and the fragment is added as a scan
    * listener, both before the delete request is launched with code 1.
    */
   protected final void uninstallEntry(AppEntry entry) {
      String packageName = entry.packageName;
      DeviceAdminHelper.getInstance();
      ComponentName admin = DeviceAdminHelper.findActiveAdmin(packageName);
      if (admin != null) {
         Intent adminIntent = new Intent();
         adminIntent.setClassName("com.android.settings", "com.android.settings.DeviceAdminAdd");
         adminIntent.putExtra("android.app.extra.DEVICE_ADMIN", admin);
         this.fragment.startActivityForResult(adminIntent, 3);
      } else {
         ThreatsFragment.packageName = packageName;
         ScanService.getInstance().addListener(this.fragment, 0);
         Intent deleteIntent = new Intent("android.intent.action.DELETE");
         deleteIntent.setData(Uri.fromParts("package", packageName, null));
         deleteIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
         this.fragment.startActivityForResult(deleteIntent, 1);
      }
   }

   /**
    * Handles two view ids. The do-not-prompt checkbox flips pinned on its tagged item and on the
    * fragment adapter's item at index tag.priority, then redraws. The row container, only when
    * threatType is 2, flips pinned, refreshes the fragment's select-all state and redraws through
    * the fragment's adapter. Other clicks do nothing.
    */
   @Override
   public final void onClick(View view) {
      int id = view.getId();
      TaggedValue tag;
      if (id == R.id.cb_av_do_not_prompt) {
         boolean pinned;
         AnalyticsTracker.getInstance()
               .sendEvent("Scan", "Clicked", "DoNotShowAgainCheckbox");
         tag = ((TaggedValue)view.getTag());
         if(!tag.pinned)   pinned=true;
         else  pinned = false;
         tag.pinned = pinned;
         ((TaggedValue)this.fragment
               .threatsAdapter.getItem(tag.priority)).pinned = pinned;
         this.notifyDataSetChanged();
      } else if (id == R.id.rlThreatItemContainer && this.fragment.threatType == 2) {
         tag = ((TaggedValue)view.getTag());
         boolean pinned;
         if(!tag.pinned)  pinned = true;
         else  pinned = false;
         tag.pinned = pinned;
         this.fragment.refreshSelectAllState();
         this.fragment
               .threatsAdapter.notifyDataSetChanged();
      }
   }

}
