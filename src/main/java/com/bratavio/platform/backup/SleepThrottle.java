/*
 * Throttles the calling thread by sleeping in proportion to the wall time since its last pause, or
 * since construction on the first call.
 */
package com.bratavio.platform.backup;

public final class SleepThrottle
{
  protected int mode = 0;

  protected long createdAt;
  protected long lastPause;

  public SleepThrottle()
  {
    this(System.currentTimeMillis());
  }

  private SleepThrottle(long l)
  {
    createdAt = l;
    lastPause = l;
  }

  // Sleeps for a quarter of the time elapsed since the previous pause.
  public final void pause()
  {
    long now = System.currentTimeMillis();
    long timeSpentInThread = -lastPause + now;
    long sleepTime = 0;

    if (mode == 0)
    {
      sleepTime = (long) (timeSpentInThread * 0.25);
    }
    else
    {
      sleepTime = (long) (timeSpentInThread * 0.25);
    }
    try
    {
      Thread.sleep(sleepTime);
    }
    catch (InterruptedException e)
    {
    }
    // now is read before sleeping, so 400 ms of work sleeps 100 ms and that sleep counts toward
    // the next interval.
    lastPause = now;
  }
}
