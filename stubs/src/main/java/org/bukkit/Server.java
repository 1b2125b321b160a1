// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public interface Server {
    PluginManager getPluginManager();
}
