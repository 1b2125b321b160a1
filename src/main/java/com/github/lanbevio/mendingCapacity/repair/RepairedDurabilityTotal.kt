package com.github.lanbevio.mendingCapacity.repair

/**
 * Adds a repair amount to the lifetime total. Saturate instead of wrapping.
 */
fun accumulateRepairedDurability(currentTotal: Long, repairAmount: Int): Long {
    val normalizedTotal = currentTotal.coerceAtLeast(0L)
    val increment = repairAmount.coerceAtLeast(0).toLong()
    // Comparing against MAX_VALUE - increment avoids overflowing in the check; increment is never
    // negative.
    return if (normalizedTotal > Long.MAX_VALUE - increment) {
        Long.MAX_VALUE
    } else {
        normalizedTotal + increment
    }
}
