package com.bratavio.platform.utils;

import java.util.UUID;

public abstract class TaskSettings {
    public String  uuid;
    public boolean enabled = true;
    public int kind = 0;
    public int timeoutMs = 1;
    public int priority = 1;
    public int bufferSize = 12;
    public int offset = 0;

    public int threshold = 50;

    public TaskSettings() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * The copy keeps the same uuid, so it equals the original. threshold is not copied and stays
     * at 50.
     */
    public TaskSettings(TaskSettings rhs) {
        this.uuid = rhs.uuid;
        this.enabled = rhs.enabled;
        this.kind = rhs.kind;
        this.timeoutMs = rhs.timeoutMs;
        this.priority  = rhs.priority;
        this.bufferSize = rhs.bufferSize;
        this.offset = rhs.offset;
    }

    public TaskSettings(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Equality depends on uuid alone. A null argument throws NullPointerException and a
     * non-TaskSettings argument throws ClassCastException.
     */
    @Override
    public boolean equals(Object o) {
        TaskSettings rhs = (TaskSettings) o;
        return rhs.uuid.equals(uuid);
    }

    public abstract void execute();

    public final int getKind() {
        // kind 0 maps to 2, and any other value maps to 1.
        return kind == 0 ? 2 : 1;
    }

}
