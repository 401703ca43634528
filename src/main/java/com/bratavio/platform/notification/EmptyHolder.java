/*
 * Class with no members.
 */
package com.bratavio.platform.notification;

public final class EmptyHolder {
}
