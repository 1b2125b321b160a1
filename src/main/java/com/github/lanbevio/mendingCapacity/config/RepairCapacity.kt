/*
 * A capacity is either a fixed whole amount or a floating-point multiplier.
 */
package com.github.lanbevio.mendingCapacity.config

sealed interface RepairCapacity {
    data class Fixed(val value: Long) : RepairCapacity
    data class Multiplier(val value: Double) : RepairCapacity
}
