// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    /** Registers the listener's @EventHandler methods for the plug-in. */
    void registerEvents(Listener listener, Plugin plugin);

    /** Runs the handlers of the event in priority order. */
    void callEvent(Event event);

    /** Disables the plug-in and drops its listeners. */
    void disablePlugin(Plugin plugin);
}
