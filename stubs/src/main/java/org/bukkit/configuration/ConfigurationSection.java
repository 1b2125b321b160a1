// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.configuration;

import java.util.Set;

/** Paths are dotted: "items.ELYTRA.capacity" reads through nested sections. */
public interface ConfigurationSection {
    /** The keys of this section in file order; deep keys are not listed. */
    Set<String> getKeys(boolean deep);

    /** True when the path holds a value or a default. */
    boolean contains(String path);

    /** True when the path holds a value of its own, defaults aside. */
    boolean isSet(String path);

    Object get(String path);

    String getString(String path);

    boolean getBoolean(String path, boolean def);

    ConfigurationSection getConfigurationSection(String path);

    void addDefault(String path, Object value);
}
