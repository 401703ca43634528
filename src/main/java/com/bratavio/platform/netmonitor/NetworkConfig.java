/*
 * Holds one network type's monitoring settings with their defaults; NetworkMonitorSettings keeps
 * one instance per type and saves each field into a JSON record.
 */
package com.bratavio.platform.netmonitor;

public final class NetworkConfig {
    boolean monitorEnabled = true;
    int billDate = 1;
    boolean dataUsageLimitEnabled = false;
    String dataUsageAlertValue = "0";
    String dataUsageMaxAlertValue = "0";
    boolean stopOnMaxLimitEnabled = false;
    int maxAlertSent = 1;
    int alertSent = 1;
    String dataUsageUnit = "0";
    int dataUsageLimit = 1;
}
