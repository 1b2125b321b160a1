/*
 * Parsed plugin configuration, plus resolution of a capacity rule to a concrete number.
 */
package com.github.lanbevio.mendingCapacity.config

import org.bukkit.Material

data class PluginSettings(
    val locale: PluginLocale,
    val capacityDisplay: CapacityDisplayMode,
    val applicationDisplay: Boolean,
    val items: Map<Material, ItemSettings>,
) {
    val configuredItemCount: Int
        get() = items.size
}

/**
 * Fixed is returned as is; Multiplier scales max durability, truncates the product to Long and
 * raises it to at least 1.
 */
fun RepairCapacity.resolve(maxDurability: Int): Long =
    when (this) {
        is RepairCapacity.Fixed -> value
        is RepairCapacity.Multiplier -> (maxDurability * value).toLong().coerceAtLeast(1)
    }
