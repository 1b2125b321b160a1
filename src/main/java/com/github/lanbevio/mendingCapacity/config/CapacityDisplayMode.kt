/*
 * Selects how remaining repair capacity is shown in item lore.
 */
package com.github.lanbevio.mendingCapacity.config

enum class CapacityDisplayMode {
    FRACTION,
    PERCENTAGE,
    NONE,
}
