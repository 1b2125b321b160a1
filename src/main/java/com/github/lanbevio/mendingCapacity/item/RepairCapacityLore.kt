package com.github.lanbevio.mendingCapacity.item

import com.github.lanbevio.mendingCapacity.config.CapacityDisplayMode
import com.github.lanbevio.mendingCapacity.localization.LoreTranslations
import net.kyori.adventure.text.Component
import org.bukkit.inventory.ItemStack

internal class RepairCapacityLore(
    private val displayMode: CapacityDisplayMode,
    private val translations: LoreTranslations,
) {
    fun update(item: ItemStack, remainingCapacity: Long, initialCapacity: Long) {
        item.setLine(
            formatRepairCapacityLore(
                displayMode = displayMode,
                remainingCapacity = remainingCapacity,
                initialCapacity = initialCapacity,
                translations = translations,
            ),
        )
    }

    fun remove(item: ItemStack) {
        item.setLine(null)
    }

    /**
     * Removes every capacity line and then adds back at most one, so a null line only removes.
     */
    private fun ItemStack.setLine(line: String?) {
        editMeta { meta ->
            val lore = meta.lore()
                ?.filterNot { isRepairCapacityLine(it, translations) }
                ?.toMutableList()
                ?: mutableListOf()
            line?.let(Component::text)?.let { loreLine ->
                insertRepairCapacityLine(lore, loreLine, translations)
            }
            // An empty list becomes null, which clears the lore entirely.
            meta.lore(lore.takeIf { it.isNotEmpty() })
        }
    }
}
