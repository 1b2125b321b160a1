// Stand-in for Paper's API, written for MendingCapacity's build and tests; not Paper's code.
package org.bukkit;

public enum Material {
    DIAMOND_PICKAXE(1561),
    NETHERITE_PICKAXE(2031),
    ELYTRA(432),
    ENCHANTED_BOOK(0),
    STONE(0);

    private final short maxDurability;

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    /** The material of exactly this name, or null. */
    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
