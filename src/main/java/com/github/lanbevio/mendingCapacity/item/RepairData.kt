/*
 * Holds an item's repair capacity figures and mending application count.
 */
package com.github.lanbevio.mendingCapacity.item

data class RepairData(
    val capacity: Long,
    val initialCapacity: Long,
    val totalRepairedDurability: Long,
    val mendingApplicationCount: Long,
)
