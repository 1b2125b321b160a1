package com.github.lanbevio.mendingCapacity.item

import com.github.lanbevio.mendingCapacity.localization.LoreTranslations
import net.kyori.adventure.text.Component
import org.bukkit.inventory.ItemStack

internal class MendingApplicationLore(private val display: Boolean, private val translations: LoreTranslations) {
    fun update(item: ItemStack, applicationCount: Long) {
        // Old application lines are dropped first, so repeated updates keep at most one.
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

            // An empty list is stored as null so no empty lore is left on the item.
            meta.lore(lore.takeIf { it.isNotEmpty() })
        }
    }
}
