/*
 * Adds no members of its own, so instances behave exactly as FirewallService does.
 */
package com.bratavio.platform.firewall;

public final class AppInfoRecord extends FirewallService {
}
