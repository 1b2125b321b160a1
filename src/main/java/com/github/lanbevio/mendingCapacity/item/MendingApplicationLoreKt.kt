@file:JvmName("MendingApplicationLoreKt")

package com.github.lanbevio.mendingCapacity.item

import com.github.lanbevio.mendingCapacity.localization.LoreTranslations
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent

/**
 * Only plain text components are matched; any other component type never counts as an application
 * line.
 */
internal fun isMendingApplicationLoreLine(component: Component, translations: LoreTranslations): Boolean =
    component is TextComponent && translations.isMendingApplicationLine(component.content())

internal fun formatMendingApplicationLore(display: Boolean, applicationCount: Long, translations: LoreTranslations): String? {
    if (!display) {
        return null
    }

    // Counts below 1 display as 1. For example, 0 shows the same as 1.
    return translations.formatMendingApplications(applicationCount.coerceAtLeast(1L))
}
