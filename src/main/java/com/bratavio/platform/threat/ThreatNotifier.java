package com.bratavio.platform.threat;

import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.utils.AppInfo2;

import java.util.ArrayList;

final class ThreatNotifier
  implements Runnable
{
  final ScanFileManager manager;
  final ArrayList threats;
  
  ThreatNotifier(ScanFileManager paramScanFileManager, ArrayList paramArrayList)
  {
    this.manager = paramScanFileManager;
    this.threats = paramArrayList;
  }
  
  public final void run()
  {
    for (int i = 0; i < this.threats.size(); i++)
    {
      AppInfo2 localAppInfo2 = (AppInfo2)this.threats.get(i);
      BrataVioApp.getInstance().getEventNotifier(17).notifyListeners(26, localAppInfo2);
    }
  }
}
