/*
 * Caps a repair at a remaining capacity and reports what is left, treating zero left as exhausted.
 */
package com.github.lanbevio.mendingCapacity.repair

data class RepairCapacityConsumption(
    val repairAmount: Int,
    val remainingCapacity: Long,
) {
    val isExhausted: Boolean
        get() = remainingCapacity == 0L
}

/**
 * Caps the requested repair at the available capacity; negative inputs count as zero.
 */
fun consumeRepairCapacity(capacity: Long, requestedRepairAmount: Int): RepairCapacityConsumption {
    val availableCapacity = capacity.coerceAtLeast(0L)
    // The minimum never exceeds the requested Int, so toInt cannot overflow; capacity -3 with
    // request 4 gives 0 repaired, 0 left.
    val repairAmount = minOf(availableCapacity, requestedRepairAmount.coerceAtLeast(0).toLong()).toInt()
    return RepairCapacityConsumption(
        repairAmount = repairAmount,
        remainingCapacity = availableCapacity - repairAmount,
    )
}
