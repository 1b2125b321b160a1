/*
 * Keeps per-item repair bookkeeping as LONG values in the item's persistent data container, under
 * keys scoped to the plugin: current capacity, initial capacity, total repaired durability and a
 * mending application count. Every write happens inside editMeta, so values read and changed in
 * one call come from the same meta. ensureRepairData fills in only absent values, taking them from
 * a configured capacity through completeRepairData. The other methods increment, raise, overwrite
 * or remove single values. completeRepairData and preserveMendingApplicationCount keep the count
 * at one or more, and incrementMendingApplicationCount saturates rather than overflowing.
 */
package com.github.lanbevio.mendingCapacity.item

import com.github.lanbevio.mendingCapacity.repair.accumulateRepairedDurability
import org.bukkit.NamespacedKey
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.bukkit.plugin.Plugin

/**
 * Keys are built from the plugin's namespace, so identical key names used by another plugin
 * address different entries.
 */
class RepairDataStore(plugin: Plugin) {
    private val capacityKey = NamespacedKey(plugin, CAPACITY_KEY_NAME)
    private val initialCapacityKey = NamespacedKey(plugin, INITIAL_CAPACITY_KEY_NAME)
    private val totalRepairedDurabilityKey = NamespacedKey(plugin, TOTAL_REPAIRED_DURABILITY_KEY_NAME)
    private val mendingApplicationCountKey = NamespacedKey(plugin, MENDING_APPLICATION_COUNT_KEY_NAME)

    fun containsCapacity(item: ItemStack): Boolean {
        return item.itemMeta.persistentDataContainer.has(capacityKey, PersistentDataType.LONG)
    }

    /**
     * Returns null when the item has no capacity stored; the other getters behave the same for
     * their keys.
     */
    fun getCapacity(item: ItemStack): Long? {
        return item.itemMeta.persistentDataContainer.get(capacityKey, PersistentDataType.LONG)
    }

    fun getInitialCapacity(item: ItemStack): Long? {
        return item.itemMeta.persistentDataContainer.get(initialCapacityKey, PersistentDataType.LONG)
    }

    fun getMendingApplicationCount(item: ItemStack): Long? {
        return item.itemMeta.persistentDataContainer.get(mendingApplicationCountKey, PersistentDataType.LONG)
    }

    fun ensureRepairData(item: ItemStack, configuredCapacity: Long): RepairData {
        // The lambda's result leaves through this nullable local, and checkNotNull throws
        // IllegalStateException if it was never set.
        var repairData: RepairData? = null

        item.editMeta { meta ->
            val data = meta.persistentDataContainer
            val storedCapacity = data.get(capacityKey, PersistentDataType.LONG)
            val storedInitialCapacity = data.get(initialCapacityKey, PersistentDataType.LONG)
            val storedTotalRepairedDurability = data.get(totalRepairedDurabilityKey, PersistentDataType.LONG)
            val storedMendingApplicationCount = data.get(mendingApplicationCountKey, PersistentDataType.LONG)

            val completedData = completeRepairData(
                capacity = storedCapacity,
                initialCapacity = storedInitialCapacity,
                totalRepairedDurability = storedTotalRepairedDurability,
                mendingApplicationCount = storedMendingApplicationCount,
                configuredCapacity = configuredCapacity,
            )

            // Only absent values are written, so configuredCapacity never replaces an existing
            // capacity, initial capacity or total.
            if (storedCapacity == null) {
                data.set(capacityKey, PersistentDataType.LONG, completedData.capacity)
            }
            if (storedInitialCapacity == null) {
                data.set(initialCapacityKey, PersistentDataType.LONG, completedData.initialCapacity)
            }
            if (storedTotalRepairedDurability == null) {
                data.set(totalRepairedDurabilityKey, PersistentDataType.LONG, completedData.totalRepairedDurability)
            }
            // The count is compared instead of null-checked because completeRepairData can change
            // a stored value, e.g. a stored 0 becomes 1 and is written back.
            if (storedMendingApplicationCount != completedData.mendingApplicationCount) {
                data.set(mendingApplicationCountKey, PersistentDataType.LONG, completedData.mendingApplicationCount)
            }

            repairData = completedData
        }

        return checkNotNull(repairData) { "Item metadata could not be initialized" }
    }

    fun recordMendingApplication(item: ItemStack): Long {
        var updatedCount: Long? = null

        item.editMeta { meta ->
            val data = meta.persistentDataContainer
            val currentCount = data.get(mendingApplicationCountKey, PersistentDataType.LONG)
            // Examples: stored null gives 1, stored -3 gives 1, stored 4 gives 5.
            val nextCount = incrementMendingApplicationCount(currentCount)
            data.set(mendingApplicationCountKey, PersistentDataType.LONG, nextCount)
            updatedCount = nextCount
        }

        return checkNotNull(updatedCount) { "Mending application count could not be updated" }
    }

    fun preserveMendingApplicationCount(item: ItemStack, minimumCount: Long = 1L): Long {
        var preservedCount: Long? = null

        item.editMeta { meta ->
            val data = meta.persistentDataContainer
            val storedCount = data.get(mendingApplicationCountKey, PersistentDataType.LONG)
            // The stored count is only ever raised, never lowered. With stored 3 and minimum 1 the
            // result is 3 and nothing is written. With stored null and minimum 0 the minimum is
            // coerced to 1 and 1 is written. With stored 2 and minimum 5 the result is 5.
            val count = maxOf(storedCount ?: 0L, minimumCount.coerceAtLeast(1L))

            if (storedCount != count) {
                data.set(mendingApplicationCountKey, PersistentDataType.LONG, count)
            }

            preservedCount = count
        }

        return checkNotNull(preservedCount) { "Mending application count could not be preserved" }
    }

    /**
     * Overwrites both capacities unconditionally, and initialCapacity defaults to the same value
     * as capacity.
     */
    fun startCapacity(item: ItemStack, capacity: Long, initialCapacity: Long = capacity) {
        item.editMeta { meta ->
            val data = meta.persistentDataContainer
            data.set(capacityKey, PersistentDataType.LONG, capacity)
            data.set(initialCapacityKey, PersistentDataType.LONG, initialCapacity)
        }
    }

    /**
     * Changes only the current capacity and leaves the initial capacity as stored.
     */
    fun setCapacity(item: ItemStack, capacity: Long) {
        item.editMeta { meta ->
            meta.persistentDataContainer.set(capacityKey, PersistentDataType.LONG, capacity)
        }
    }

    fun initializeInitialCapacity(item: ItemStack, initialCapacity: Long) {
        // Unlike startCapacity, this never replaces an existing initial capacity; it writes only
        // when none is stored.
        if (getInitialCapacity(item) != null) return

        item.editMeta { meta ->
            meta.persistentDataContainer.set(initialCapacityKey, PersistentDataType.LONG, initialCapacity)
        }
    }

    /**
     * Removes both capacity entries but keeps the repaired durability total and the mending
     * application count.
     */
    fun clearCapacity(item: ItemStack) {
        item.editMeta { meta ->
            val data = meta.persistentDataContainer
            data.remove(capacityKey)
            data.remove(initialCapacityKey)
        }
    }

    fun addRepairedDurability(item: ItemStack, repairAmount: Int) {
        item.editMeta { meta ->
            val data = meta.persistentDataContainer
            // A missing total starts from zero before accumulateRepairedDurability combines it
            // with repairAmount.
            val currentTotal = data.get(totalRepairedDurabilityKey, PersistentDataType.LONG) ?: 0L
            data.set(
                totalRepairedDurabilityKey,
                PersistentDataType.LONG,
                accumulateRepairedDurability(currentTotal, repairAmount),
            )
        }
    }

    /**
     * These names form the stored keys, so renaming one leaves data already saved under the old
     * name unread.
     */
    companion object {
        const val CAPACITY_KEY_NAME = "repair_capacity"
        const val INITIAL_CAPACITY_KEY_NAME = "initial_repair_capacity"
        const val TOTAL_REPAIRED_DURABILITY_KEY_NAME = "total_repaired_durability"
        const val MENDING_APPLICATION_COUNT_KEY_NAME = "mending_application_count"
    }
}

/**
 * Pure defaulting with no item access. With all inputs null and configuredCapacity 500, the result
 * has capacity 500, initial capacity 500, total 0 and count 1. A supplied count of 0 or below also
 * becomes 1.
 */
fun completeRepairData(
    capacity: Long?,
    initialCapacity: Long?,
    totalRepairedDurability: Long?,
    mendingApplicationCount: Long?,
    configuredCapacity: Long,
): RepairData {
    return RepairData(
        capacity = capacity ?: configuredCapacity,
        initialCapacity = initialCapacity ?: configuredCapacity,
        totalRepairedDurability = totalRepairedDurability ?: 0L,
        mendingApplicationCount = (mendingApplicationCount ?: 1L).coerceAtLeast(1L),
    )
}

/**
 * Returns the next mending application count. Missing or negative counts are treated as zero,
 * and the result saturates at Long.MAX_VALUE instead of overflowing.
 */
internal fun incrementMendingApplicationCount(currentCount: Long?): Long {
    // Example: -5 is treated as 0, so the result is 1.
    val nonNegativeCount = (currentCount ?: 0L).coerceAtLeast(0L)

    return if (nonNegativeCount == Long.MAX_VALUE) {
        Long.MAX_VALUE
    } else {
        nonNegativeCount + 1L
    }
}
