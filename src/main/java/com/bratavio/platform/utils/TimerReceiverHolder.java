/*
 * Wraps one QhTimerReceiver created from the given timeout and exposed as a public mutable field.
 */
package com.bratavio.platform.utils;

import com.bratavio.platform.components.receivers.QhTimerReceiver;

public final class TimerReceiverHolder {
    public QhTimerReceiver timerReceiver;

    public TimerReceiverHolder(long timeout) {
        this.timerReceiver = new QhTimerReceiver(timeout);
    }
}
