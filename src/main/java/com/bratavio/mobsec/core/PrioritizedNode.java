/*
 * List node that also carries a priority, reported through Prioritized, and a NotifierHost
 * reference fixed at construction; the priority itself can still be changed within the package.
 */
package com.bratavio.mobsec.core;

/**
 * Represents a {@link ListNode} with an indication of priority.
 */
public final class PrioritizedNode extends ListNode implements Prioritized {

    int priority;
    final NotifierHost notifier;

    public PrioritizedNode(final NotifierHost p_notifier, final Object p_payload, final int p_priority) {
        super(p_payload);
        notifier = p_notifier;
        priority = p_priority;
    }

    @Override
    public final int getPriority() {
        return priority;
    }

}
