// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {
    String header;
    boolean copyDefaults;

    /** Written as comment lines above the values. */
    public YamlConfigurationOptions header(String header) {
        this.header = header;
        return this;
    }

    /** When true, defaults without a value of their own are written too. */
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) {
        this.copyDefaults = copyDefaults;
        return this;
    }
}
