package com.bratavio.platform.threat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.mobsec.core.MessageHandler;
import com.bratavio.platform.StartupManager;
import com.bratavio.platform.BuildSettings;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.components.phone.activities.dialogs.ThreatsFragment;
import com.bratavio.platform.components.tablet.activities.ScrThreatAlert;
import com.bratavio.platform.ui.ResultData;
import com.bratavio.platform.utils.EventBus;

public final class ThreatAlertReceiver
  extends BroadcastReceiver
  implements MessageHandler, Runnable
{
  private static ThreatAlertReceiver instance;
  public static final String updateAction = BrataVioApp.getInstance().getContext().getPackageName() + ".action.UPDATE_THREAT_ALERT";
  private int registerCount;
  
  public static ThreatAlertReceiver getInstance()
  {
    if (instance == null) {
      instance = new ThreatAlertReceiver();
    }
    return instance;
  }
  
  public final void register()
  {
    EventBus.getInstance().register(this, 0);
    StartupManager.mainHandler.post(this);
  }
  
  public ThreatAlertReceiver()
  {
    registerFor(BrataVioApp.getInstance().getContext(), this);
  }
  
  public final void registerFor(Context paramContext, BroadcastReceiver paramBroadcastReceiver)
  {
    IntentFilter localIntentFilter = new IntentFilter();
    localIntentFilter.addAction(updateAction);
    localIntentFilter.setPriority(this.registerCount);
    paramContext.registerReceiver(paramBroadcastReceiver, localIntentFilter);
    this.registerCount += 1;
  }
  
  public final void unregisterFor(Context paramContext, BroadcastReceiver paramBroadcastReceiver)
  {
    this.registerCount -= 1;
    paramContext.unregisterReceiver(paramBroadcastReceiver);
  }
  
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    boolean enabled = BrataVioApp.getInstance().getActivityTracker().isFeatureEnabled(10);
    if (enabled)
    {
      if (BuildSettings.getBuildTarget() == 2)
      {
        paramIntent = new Intent(BrataVioApp.getInstance().getContext(), ScrThreatAlert.class);
        paramIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        paramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        paramIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        BrataVioApp.getInstance().getContext().startActivity(paramIntent);
      }
      else
      {
        Logger.log("SCANNER", 1, "New threat pushed, firing Update UI event");
        ResultData localResultData = new ResultData(7);
        EventBus.getInstance().post(56, localResultData);
      }
      abortBroadcast();
    }
  }
  
  public final void run()
  {
    BrataVioApp.getInstance().getContext().sendOrderedBroadcast(new Intent(updateAction), null);
  }

  public final int onEvent(int paramInt, Object paramObject)
  {
    switch (paramInt)
    {
    case 56: 
      if ((paramObject != null) && ((paramObject instanceof ResultData))) {
        if (((ResultData)paramObject).requestId == 7)
        {
          Logger.log("SCANNER", 1, "Update UI event received, showing threat prompt");
          Intent localIntent = new Intent(BrataVioApp.getInstance().getContext(), com.bratavio.platform.components.phone.activities.ScrThreatAlert.class);
          localIntent.putExtra("fragmentclass", ThreatsFragment.class.getName());
          localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
          BrataVioApp.getInstance().getContext().startActivity(localIntent);
        }
      }
      break;
    }
    return 2;
  }
}
