// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.configuration.file;

import java.util.Map;
import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected FileConfiguration(Map<?, ?> map) {
        super(map);
    }
}
