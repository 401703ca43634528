/*
 * Pairs a request id with an optional Bundle of extras; the one-argument constructor leaves extras
 * null.
 */
package com.bratavio.platform.ui;

import android.os.Bundle;

public final class ResultData
{
  public int requestId;
  public Bundle extras = null;

  public ResultData(int requestId)
  {
    this.requestId = requestId;
  }

  public ResultData(int requestId, Bundle extras)
  {
    this.requestId = requestId;
    this.extras = extras;
  }
}
