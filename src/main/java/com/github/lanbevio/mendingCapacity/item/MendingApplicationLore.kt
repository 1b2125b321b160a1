/*
 * Keeps a single mending-application line in an item's lore. update drops every existing line the
 * translations recognise as one, then appends a newly formatted line when display is enabled.
 */
package com.github.lanbevio.mendingCapacity.item

import com.github.lanbevio.mendingCapacity.localization.LoreTranslations
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent
import org.bukkit.inventory.ItemStack

internal class MendingApplicationLore(private val display: Boolean, private val translations: LoreTranslations) {
    fun update(item: ItemStack, applicationCount: Long) {
        item.editMeta { meta ->
            val lore = meta.lore()
                ?.filterNot { isMendingApplicationLoreLine(it, translations) }
                ?.toMutableList()
                ?: mutableListOf()
            val loreLine = formatMendingApplicationLore(display, applicationCount, translations)
                ?.let(Component::text)

            if (loreLine != null) {
                lore.add(loreLine)
            }

            // A lore list left empty is stored as null rather than as an empty list.
            meta.lore(lore.takeIf { it.isNotEmpty() })
        }
    }
}

internal fun isMendingApplicationLoreLine(component: Component, translations: LoreTranslations): Boolean =
    component is TextComponent && translations.isMendingApplicationLine(component.content())

internal fun formatMendingApplicationLore(display: Boolean, applicationCount: Long, translations: LoreTranslations): String? {
    // With display off, update still removes old lines but adds none.
    if (!display) {
        return null
    }

    // Counts below one are shown as one, so zero or negative counts never appear.
    return translations.formatMendingApplications(applicationCount.coerceAtLeast(1L))
}
