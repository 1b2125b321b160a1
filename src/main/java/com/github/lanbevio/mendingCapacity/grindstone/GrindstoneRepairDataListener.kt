/*
 * Rewrites a prepared grindstone result so it loses its repair-capacity data and capacity lore
 * line while keeping a mending application count. The changes are made on a clone, which then
 * replaces event.result. The count is stored through the repair data store and then shown by the
 * application lore.
 */
package com.github.lanbevio.mendingCapacity.grindstone

import com.github.lanbevio.mendingCapacity.config.PluginSettings
import com.github.lanbevio.mendingCapacity.item.MendingApplicationLore
import com.github.lanbevio.mendingCapacity.item.RepairCapacityLore
import com.github.lanbevio.mendingCapacity.item.RepairDataStore
import org.bukkit.enchantments.Enchantment
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.PrepareGrindstoneEvent
import org.bukkit.inventory.ItemStack

internal class GrindstoneRepairDataListener(
    private val settings: PluginSettings,
    private val repairDataStore: RepairDataStore,
    private val capacityLore: RepairCapacityLore,
    private val applicationLore: MendingApplicationLore,
) : Listener {
    @EventHandler
    fun onPrepareGrindstone(event: PrepareGrindstoneEvent) {
        val result = event.result ?: return
        val upperItem = event.inventory.upperItem
        // The upper slot is the source whenever it holds an item.
        val sourceItem = upperItem ?: event.inventory.lowerItem
        val sourceHadMending = sourceItem
            ?.takeIf { it.type in settings.items }
            ?.containsEnchantment(Enchantment.MENDING) == true
        val resultHasCapacity = repairDataStore.containsCapacity(result)

        // A result is left as it is when it has no capacity data and its source had no configured
        // mending.
        if (!sourceHadMending && !resultHasCapacity) {
            return
        }

        val resultWithoutCapacity = result.clone()

        if (resultHasCapacity) {
            repairDataStore.clearCapacity(resultWithoutCapacity)
            capacityLore.remove(resultWithoutCapacity)
        }

        // A count stored on the source wins. Otherwise a source with mending counts as one
        // application, and with neither, no count is written.
        val sourceApplicationCount = sourceItem?.let(repairDataStore::getMendingApplicationCount)
            ?: 1L.takeIf { sourceHadMending }

        sourceApplicationCount?.let { count ->
            val preservedCount = repairDataStore.preserveMendingApplicationCount(resultWithoutCapacity, count)
            applicationLore.update(resultWithoutCapacity, preservedCount)
        }

        event.result = resultWithoutCapacity
    }
}
