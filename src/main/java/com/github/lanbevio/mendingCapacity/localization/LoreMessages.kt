/*
 * Pairs the repair-capacity and mending-applications lore templates of one locale.
 */
package com.github.lanbevio.mendingCapacity.localization

internal data class LoreMessages(
    val repairCapacity: MessageTemplate,
    val mendingApplications: MessageTemplate,
)
