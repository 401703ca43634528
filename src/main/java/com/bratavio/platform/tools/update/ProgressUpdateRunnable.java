/*
 * Posted to the UI thread by the polling loop, to copy the shared progress into the fragment's
 * bar.
 */
package com.bratavio.platform.tools.update;

final class ProgressUpdateRunnable
  implements Runnable
{
  final DlgFrgToolsUpdateProgress fragment;

  ProgressUpdateRunnable(DlgFrgToolsUpdateProgress dialog)
  {
    fragment = dialog;
  }
  
  @Override
  public final void run()
  {
    // For example, 4 shows as 10 and 55 as 55.
    int progress = fragment.updateInfo.progress;
    
    // Never show less than 10 percent while updating.
    fragment.progressBar.setProgress(progress < 10 ? 10 : progress);
  }
}
