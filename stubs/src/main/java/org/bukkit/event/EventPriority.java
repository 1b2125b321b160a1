// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.event;

/** Handlers run in this order; MONITOR runs last. */
public enum EventPriority {
    NORMAL,
    HIGHEST,
    MONITOR,
}
