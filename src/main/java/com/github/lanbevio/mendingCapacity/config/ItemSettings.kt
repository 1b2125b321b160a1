/*
 * Per-material settings, holding the repair capacity rule for that material.
 */
package com.github.lanbevio.mendingCapacity.config

data class ItemSettings(
    val capacity: RepairCapacity,
)
