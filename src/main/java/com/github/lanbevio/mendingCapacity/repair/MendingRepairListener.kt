/*
 * Limits Mending repairs to a per-item repair capacity using two handlers on the same event. The
 * HIGHEST handler picks a capacity, makes sure repair data exists, refreshes both lore lines and
 * caps the repair amount; the MONITOR handler, which runs afterwards, charges the final amount
 * against the stored capacity. When the capacity reaches zero, the capacity data and lore are
 * cleared and Mending is removed from the item. Both handlers skip cancelled events.
 */
package com.github.lanbevio.mendingCapacity.repair

import com.github.lanbevio.mendingCapacity.config.PluginSettings
import com.github.lanbevio.mendingCapacity.config.resolve
import com.github.lanbevio.mendingCapacity.item.MendingApplicationLore
import com.github.lanbevio.mendingCapacity.item.RepairCapacityLore
import com.github.lanbevio.mendingCapacity.item.RepairDataStore
import org.bukkit.Sound
import org.bukkit.SoundCategory
import org.bukkit.enchantments.Enchantment
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.player.PlayerItemMendEvent

internal class MendingRepairListener(
    private val settings: PluginSettings,
    private val repairDataStore: RepairDataStore,
    private val capacityLore: RepairCapacityLore,
    private val applicationLore: MendingApplicationLore,
) : Listener {
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    fun limitRepairToAvailableCapacity(event: PlayerItemMendEvent) {
        val item = event.item
        if (!item.containsEnchantment(Enchantment.MENDING)) {
            return
        }

        // Use the configured capacity, falling back to one already stored on the item.
        // Items with neither are left alone.
        val configuredCapacity = settings.items[item.type]?.capacity?.resolve(item.type.maxDurability.toInt())
        val defaultCapacity = selectRepairCapacity(
            configuredCapacity = configuredCapacity,
            storedCapacity = repairDataStore.getCapacity(item),
        ) ?: return
        val repairData = repairDataStore.ensureRepairData(item, defaultCapacity)
        applicationLore.update(item, repairData.mendingApplicationCount)
        capacityLore.update(item, repairData.capacity, repairData.initialCapacity)

        // Example: a capacity of 5 and a requested 8 give a repair amount of 5.
        event.repairAmount = consumeRepairCapacity(repairData.capacity, event.repairAmount).repairAmount
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    fun consumeCapacity(event: PlayerItemMendEvent) {
        val item = event.item
        // Only items with stored capacity are charged, and Mending is not rechecked here.
        val capacity = repairDataStore.getCapacity(item) ?: return
        val initialCapacity = repairDataStore.getInitialCapacity(item) ?: run {
            // No stored initial capacity: prefer the configured value, otherwise use the
            // remaining capacity.
            settings.items[item.type]?.capacity?.resolve(item.type.maxDurability.toInt()) ?: capacity
        }
        repairDataStore.initializeInitialCapacity(item, initialCapacity)
        // Recomputed from the amount as left by the earlier handlers, so a capacity of 20 with a
        // repair of 8 leaves 12, while a capacity of 5 with a repair of 5 leaves 0.
        val consumption = consumeRepairCapacity(capacity, event.repairAmount)
        if (consumption.repairAmount > 0) {
            repairDataStore.addRepairedDurability(item, consumption.repairAmount)
        }

        // Also true when the capacity is already zero or negative and nothing is repaired.
        if (consumption.isExhausted) {
            // Capacity used up: drop the capacity data and lore, strip Mending and play a sound.
            repairDataStore.clearCapacity(item)
            capacityLore.remove(item)
            item.removeEnchantment(Enchantment.MENDING)
            event.player.playSound(
                event.player.location,
                Sound.BLOCK_GRINDSTONE_USE,
                SoundCategory.BLOCKS,
                1.0f,
                1.0f,
            )
        } else if (consumption.repairAmount > 0) {
            repairDataStore.setCapacity(item, consumption.remainingCapacity)
            capacityLore.update(item, consumption.remainingCapacity, initialCapacity)
        }
    }
}

/**
 * Returns null only when both inputs are null.
 */
internal fun selectRepairCapacity(configuredCapacity: Long?, storedCapacity: Long?): Long? =
    configuredCapacity ?: storedCapacity
