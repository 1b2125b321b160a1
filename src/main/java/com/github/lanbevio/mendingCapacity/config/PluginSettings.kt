package com.github.lanbevio.mendingCapacity.config

import org.bukkit.Material

data class PluginSettings(
    val locale: PluginLocale,
    val capacityDisplay: CapacityDisplayMode,
    val applicationDisplay: Boolean,
    val items: Map<Material, ItemSettings>,
) {
    /**
     * Number of materials with their own settings, logged at startup.
     */
    val configuredItemCount: Int
        get() = items.size
}
