// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.persistence;

import java.util.Set;
import org.bukkit.NamespacedKey;

public interface PersistentDataContainer {
    /** True only when a value of this type is stored under the key. */
    <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type);

    /** The value of this type stored under the key, or null. */
    <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type);

    <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value);

    void remove(NamespacedKey key);

    Set<NamespacedKey> getKeys();
}
