package com.github.lanbevio.mendingCapacity.config

/**
 * Fixed is used as is; Multiplier scales max durability, truncated and never below 1, so 250 × 0.5
 * gives 125.
 */
fun RepairCapacity.resolve(maxDurability: Int): Long =
    when (this) {
        is RepairCapacity.Fixed -> value
        is RepairCapacity.Multiplier -> (maxDurability * value).toLong().coerceAtLeast(1)
    }
