/*
 * Merged anvil capacity: remaining amount and the maximum it is capped at.
 */
package com.github.lanbevio.mendingCapacity.anvil

internal data class CombinedMendingCapacity(
    val remainingCapacity: Long,
    val maxCapacity: Long,
)
