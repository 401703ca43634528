/*
 * Three phases of a scan: running, completed and interrupted.
 */
package com.bratavio.platform.components.phone.activities.dialogs;

enum ScanState {
    scanning,
    scanning_completed,
    scanning_interupted
}
