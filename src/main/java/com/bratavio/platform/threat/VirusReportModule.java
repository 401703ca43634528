/*
 * A ScheduledTask subclass that adds no members of its own.
 */
package com.bratavio.platform.threat;

import com.bratavio.mobsec.scheduler.ScheduledTask;

public final class VirusReportModule extends ScheduledTask {
}
