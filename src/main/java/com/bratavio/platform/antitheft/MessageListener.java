/*
 * Callback that receives each message as a single string.
 */
package com.bratavio.platform.antitheft;

public abstract interface MessageListener
{
  public abstract void onMessage(String message);
}
