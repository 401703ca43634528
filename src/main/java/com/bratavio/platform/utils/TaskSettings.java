package com.bratavio.platform.utils;

import java.util.UUID;

public abstract class TaskSettings {
    public String  uuid;
    public boolean enabled = true;
    public int frequency = 0;
    public int date = 1;
    public int day = 1;
    public int hour = 12;
    public int minute = 0;

    public int threshold = 50;

    public TaskSettings() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * The copy keeps the same uuid, so it equals the original. threshold is copied along with the
     * other settings.
     */
    public TaskSettings(TaskSettings rhs) {
        this.uuid = rhs.uuid;
        this.enabled = rhs.enabled;
        this.frequency = rhs.frequency;
        this.date = rhs.date;
        this.day  = rhs.day;
        this.hour = rhs.hour;
        this.minute = rhs.minute;
        this.threshold = rhs.threshold;
    }

    public TaskSettings(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Equality depends on uuid alone. A null argument is never equal, and a non-TaskSettings
     * argument throws ClassCastException.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        TaskSettings rhs = (TaskSettings) o;
        return rhs.uuid.equals(uuid);
    }

    public abstract void execute();

    public final int getKind() {
        // frequency 0 maps to 2, and any other value maps to 1.
        return frequency == 0 ? 2 : 1;
    }

}
