package com.bratavio.platform;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bratavio.mobsec.core.EventNotifier;
import com.bratavio.platform.app.BrataVioApp;
import com.bratavio.platform.engine.ScanEngine;
import com.bratavio.platform.firewall.FirewallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: the manifest's Application fills and starts BrataVioApp, whose lookups answer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsTheControllersAndTheirLookups() {
        BrataVioApp app = BrataVioApp.getInstance();
        assertTrue(RuntimeEnvironment.getApplication() instanceof SecurityApplication);
        assertTrue(app.isAppRunning());
        assertSame(RuntimeEnvironment.getApplication(), app.getContext());
        assertSame(ScanEngine.getInstance(), app.getProtectionModule().getFeatureInfo(2));
        assertSame(FirewallService.getInstance(), app.getProtectionModule().getFeatureInfo(9));
        EventNotifier resets = app.getEventNotifier(5);
        assertSame(resets, app.getEventNotifier(5));
        assertTrue(resets.listeners.size() > 0);
    }
}
