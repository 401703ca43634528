/*
 * Runs on a timer to act on the oldest queued anti-theft command held by the owning
 * AtCommandManager. Depending on the command name, it starts a camera capture, cancels the owner's
 * running task, or passes the command to the camera handler. It then restores ringer and stream
 * audio, dispatches the result and schedule, and cancels the owner's timeout.
 */
package com.bratavio.mobsec.antitheft;

import com.bratavio.mobsec.core.Logger;
import com.bratavio.platform.antitheft.AntiTheftManager2;
import com.bratavio.platform.antitheft.CameraCaptureController;
import com.bratavio.platform.antitheft.CameraCommandHandler;

import java.util.TimerTask;

final class CommandTimerTask extends TimerTask {

    /**
     * Shared with the manager: the pending list, the running task and the timeout are all reached
     * through this reference.
     */
    final AtCommandManager owner;

    CommandTimerTask(final AtCommandManager owner) {
        this.owner = owner;
    }

    /**
     * Command Timer Task thread
     */
    @Override
    public final void run() {
        // Pick first command
        if (this.owner.pendingCommands.size() > 0) {
            // Only the head of the list is handled per run, and List.get reads it without removing
            // it.
            ATCommand lCommand = this.owner.pendingCommands.get(0);
            final String lCommandName = lCommand.getName();

            // Names are compared ignoring case; a name matching none of the three branches still
            // goes through the audio restore and dispatch steps below.
            if (AtCommandManager.captureCommand.equalsIgnoreCase(lCommandName)) {
                CameraCaptureController.captureWithCommand(lCommand, true);

            } else if (AtCommandManager.recordCommand.equalsIgnoreCase(lCommandName)) {
                // A record command only cancels the owner's current task here, and nothing happens
                // if no task is set.
                if (this.owner.commandTask != null) {
                    this.owner.commandTask.cancel(true);
                }

            } else if (AtCommandManager.videoCommand.equalsIgnoreCase(lCommandName)) {
                CameraCommandHandler.handle(lCommand, true);
            }
            Logger.log("AT", 1,
                    "Started timer for command: " + lCommandName);

            // Audio is restored before the result and schedule are dispatched, and the timeout is
            // cancelled last.
            AntiTheftManager2.restoreRinger();
            AntiTheftManager2.setStreamMuted(false);

            AtCommandManager.dispatchResult(this.owner, lCommand, false);
            AtCommandManager.dispatchSchedule(this.owner, lCommand);
            this.owner.cancelTimeout();
        }
    }
}
