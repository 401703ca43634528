/*
 * Posted to the UI thread once an outcome is known, to draw it through updateUi.
 */
package com.bratavio.platform.tools.update;

import com.bratavio.mobsec.core.Logger;

final class UpdateFailedRunnable
  implements Runnable
{
  final DlgFrgToolsUpdateProgress fragment;

  UpdateFailedRunnable(DlgFrgToolsUpdateProgress dialog)
  {
    fragment = dialog;
  }
  
  @Override
  public final void run()
  {
    try
    {
      fragment.updateUi();
    }
    catch (Exception e)
    {
      // An exception from updateUi is logged at level 5 rather than thrown on the UI thread.
      Logger.log("QH_DATABASE", 5, "DlgFrgToolsUpdateProgress.run", e);
    }
  }
}
