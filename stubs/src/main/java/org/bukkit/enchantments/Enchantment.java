// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public abstract class Enchantment {
    public static final Enchantment MENDING = new Enchantment(NamespacedKey.minecraft("mending")) {};

    private final NamespacedKey key;

    private Enchantment(NamespacedKey key) {
        this.key = key;
    }

    public NamespacedKey getKey() {
        return key;
    }

    @Override
    public String toString() {
        return key.toString();
    }
}
