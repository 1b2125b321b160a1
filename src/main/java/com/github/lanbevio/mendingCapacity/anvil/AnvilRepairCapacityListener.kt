/*
 * Rewrites the anvil preview whenever the result is a configured material carrying Mending. It
 * decides whether to start fresh capacity, keep existing data or merge the capacities of two
 * Mending inputs via combineMendingCapacity. It records Mending applications, refreshes both lore
 * lines from the stored data, and swaps in an edited copy of the result.
 */
package com.github.lanbevio.mendingCapacity.anvil

import com.github.lanbevio.mendingCapacity.config.PluginSettings
import com.github.lanbevio.mendingCapacity.config.resolve
import com.github.lanbevio.mendingCapacity.item.MendingApplicationLore
import com.github.lanbevio.mendingCapacity.item.RepairCapacityLore
import com.github.lanbevio.mendingCapacity.item.RepairDataStore
import org.bukkit.enchantments.Enchantment
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.inventory.PrepareAnvilEvent

internal class AnvilRepairCapacityListener(
    private val settings: PluginSettings,
    private val repairDataStore: RepairDataStore,
    private val capacityLore: RepairCapacityLore,
    private val applicationLore: MendingApplicationLore,
) : Listener {
    @EventHandler
    fun onPrepareAnvil(event: PrepareAnvilEvent) {
        // Leaves the event untouched for empty results, unconfigured materials or results without
        // Mending.
        val result = event.result ?: return
        val itemSettings = settings.items[result.type] ?: return
        if (!result.containsEnchantment(Enchantment.MENDING)) {
            return
        }

        val firstItem = event.inventory.firstItem
        val secondItem = event.inventory.secondItem
        // `== true` treats an empty slot as not having Mending.
        val baseItemAlreadyHasMending = firstItem?.containsEnchantment(Enchantment.MENDING) == true
        val bothItemsHaveMending =
            baseItemAlreadyHasMending && secondItem?.containsEnchantment(Enchantment.MENDING) == true
        // E.g. a multiplier of 0.5 on a material with max durability 250 resolves to 125.
        val configuredCapacity = itemSettings.capacity.resolve(result.type.maxDurability.toInt())
        // Inside the else branch this only matters when the base has Mending, where it means the
        // result has no stored capacity yet.
        val shouldSetCapacity = !baseItemAlreadyHasMending || !repairDataStore.containsCapacity(result)

        // Edits go to a copy, which becomes the visible result only at the end.
        val updatedResult = result.clone()
        // Two Mending items: capacities merge up to the configured maximum, and the first item's
        // application count, defaulting to 1, carries over before this application is recorded.
        if (bothItemsHaveMending) {
            val combinedCapacity = combineMendingCapacity(
                firstCapacity = repairDataStore.getCapacity(firstItem),
                secondCapacity = repairDataStore.getCapacity(secondItem),
                defaultCapacity = configuredCapacity,
                maxCapacity = configuredCapacity,
            )
            repairDataStore.startCapacity(
                item = updatedResult,
                capacity = combinedCapacity.remainingCapacity,
                initialCapacity = combinedCapacity.maxCapacity,
            )
            val mendingApplicationCount = repairDataStore.getMendingApplicationCount(firstItem)
            repairDataStore.preserveMendingApplicationCount(updatedResult, mendingApplicationCount ?: 1L)
            repairDataStore.recordMendingApplication(updatedResult)
        } else {
            // Newly applied Mending counts as an application and starts at full configured
            // capacity; an already-Mending base with stored capacity keeps its data unchanged.
            if (!baseItemAlreadyHasMending) {
                repairDataStore.recordMendingApplication(updatedResult)
                repairDataStore.startCapacity(updatedResult, configuredCapacity)
            } else if (shouldSetCapacity) {
                repairDataStore.startCapacity(updatedResult, configuredCapacity)
            }
        }

        // Falls back to configuredCapacity where data is missing, so the lore below always has
        // values to show.
        val repairData = repairDataStore.ensureRepairData(updatedResult, configuredCapacity)
        applicationLore.update(
            item = updatedResult,
            applicationCount = repairData.mendingApplicationCount,
        )
        capacityLore.update(
            item = updatedResult,
            remainingCapacity = repairData.capacity,
            initialCapacity = repairData.initialCapacity,
        )

        event.result = updatedResult
    }
}

/**
 * Missing capacities count as defaultCapacity and each is clamped to [0, max]. E.g. max 100, 70 +
 * 50 gives 100, while 20 + 30 gives 50. Checking against the remaining headroom avoids computing a
 * sum above max.
 */
internal fun combineMendingCapacity(
    firstCapacity: Long?,
    secondCapacity: Long?,
    defaultCapacity: Long,
    maxCapacity: Long,
): CombinedMendingCapacity {
    // A negative max becomes 0, which forces both inputs and the result to 0.
    val boundedMaxCapacity = maxCapacity.coerceAtLeast(0L)
    val boundedFirstCapacity = (firstCapacity ?: defaultCapacity).coerceIn(0L, boundedMaxCapacity)
    val boundedSecondCapacity = (secondCapacity ?: defaultCapacity).coerceIn(0L, boundedMaxCapacity)
    val remainingCapacity =
        if (boundedSecondCapacity >= boundedMaxCapacity - boundedFirstCapacity) {
            boundedMaxCapacity
        } else {
            boundedFirstCapacity + boundedSecondCapacity
        }

    return CombinedMendingCapacity(
        remainingCapacity = remainingCapacity,
        maxCapacity = boundedMaxCapacity,
    )
}
