package com.bratavio.platform.android.internal;

import android.os.Build;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.internal.statusbar.IStatusBarService;
import com.bratavio.mobsec.core.Logger;

import java.lang.reflect.Method;

/**
 * Same interface as the system status bar service; every call goes through a proxy obtained by
 * reflection.
 */
public class StatusBarService extends IStatusBarService.Stub {

  private IStatusBarService proxy;

  public StatusBarService() {
    try {
      // ServiceManager is hidden, so it is reached by reflection. If the lookup fails, proxy stays
      // null and every later call throws DeadObjectException.
      Class<?> clazz = Class.forName("android.os.ServiceManager");

      Method getService = clazz.getDeclaredMethod("getService", String.class);
      IBinder serviceBinder = (IBinder) getService.invoke(null, "statusbar");

      proxy = IStatusBarService.Stub.asInterface(serviceBinder);
    } catch (Exception e) {
      Logger.log("NOTIFICATIONS", 4, "Could not retrieve IStatusBarService", e);
    }
  }

  /**
   * Reports a missing proxy as DeadObjectException, so callers treat it like a dead remote
   * service.
   */
  private void assertServiceAvailable() throws DeadObjectException {
    if (proxy == null) {
      throw new DeadObjectException();
    }
  }

  @Override
  public void expand() throws RemoteException {
    assertServiceAvailable();
    expandNotificationsPanel();
  }

  @Override
  public void collapse() throws RemoteException {
    assertServiceAvailable();
    collapsePanels();
  }

  @Override
  public void expandNotificationsPanel() throws RemoteException {
    assertServiceAvailable();
    // SDK 16 and below only offer expand/collapse; later levels use
    // expandNotificationsPanel/collapsePanels.
    if (Build.VERSION.SDK_INT <= 16) {
      proxy.expand();
    } else {
      proxy.expandNotificationsPanel();
    }
  }

  @Override
  public void collapsePanels() throws RemoteException {
    assertServiceAvailable();
    if (Build.VERSION.SDK_INT <= 16) {
      proxy.collapse();
    } else {
      proxy.collapsePanels();
    }
  }

  @Override
  public void disable(int what, IBinder token, String pkg) throws RemoteException {
    assertServiceAvailable();
    proxy.disable(what, token, pkg);
  }

  @Override
  public void setIcon(String slot, String iconPackage, int iconId, int iconLevel) throws RemoteException {
    assertServiceAvailable();
    proxy.setIcon(slot, iconPackage, iconId, iconLevel);
  }

  @Override
  public void setIconVisibility(String slot, boolean visible) throws RemoteException {
    assertServiceAvailable();
    proxy.setIconVisibility(slot, visible);
  }

  @Override
  public void removeIcon(String slot) throws RemoteException {
    assertServiceAvailable();
    proxy.removeIcon(slot);
  }

}
