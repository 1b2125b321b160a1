/*
 * Writes or removes the repair-capacity line in an item's lore. Both update and remove go through
 * setLine. It first strips every line the translations recognise as a capacity line. Then, if a
 * formatted line exists, it inserts that line just before the first mending-application line.
 * formatRepairCapacityLore turns the numbers into text according to the display mode.
 */
package com.github.lanbevio.mendingCapacity.item

import com.github.lanbevio.mendingCapacity.config.CapacityDisplayMode
import com.github.lanbevio.mendingCapacity.localization.LoreTranslations
import java.util.Locale
import net.kyori.adventure.text.Component
import net.kyori.adventure.text.TextComponent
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

    private fun ItemStack.setLine(line: String?) {
        editMeta { meta ->
            val lore = meta.lore()
                ?.filterNot { isRepairCapacityLine(it, translations) }
                ?.toMutableList()
                ?: mutableListOf()
            // A null line, from remove or from the NONE display mode, means only the stripping
            // happens.
            line?.let(Component::text)?.let { loreLine ->
                insertRepairCapacityLine(lore, loreLine, translations)
            }
            meta.lore(lore.takeIf { it.isNotEmpty() })
        }
    }
}

internal fun isRepairCapacityLine(component: Component, translations: LoreTranslations): Boolean =
    component is TextComponent && translations.isRepairCapacityLine(component.content())

internal fun insertRepairCapacityLine(
    lore: MutableList<Component>,
    line: Component,
    translations: LoreTranslations,
) {
    val applicationLineIndex = lore.indexOfFirst { isMendingApplicationLoreLine(it, translations) }

    if (applicationLineIndex >= 0) {
        lore.add(applicationLineIndex, line)
    } else {
        // With no mending-application line present, the capacity line goes at the end.
        lore.add(line)
    }
}

internal fun formatRepairCapacityLore(
    displayMode: CapacityDisplayMode,
    remainingCapacity: Long,
    initialCapacity: Long,
    translations: LoreTranslations,
): String? {
    // Negative values are clamped to zero before formatting.
    val remaining = remainingCapacity.coerceAtLeast(0L)
    val initial = initialCapacity.coerceAtLeast(0L)

    val value = when (displayMode) {
        CapacityDisplayMode.NONE -> return null
        CapacityDisplayMode.FRACTION -> "$remaining / $initial"
        CapacityDisplayMode.PERCENTAGE -> {
            // Remaining 30 with initial 40 gives 75.0%. Remaining above initial is capped at
            // 100.0, an initial of zero shows 0.0%, and Locale.ROOT keeps the decimal separator a
            // dot.
            val percentage = if (initial == 0L) 0.0 else (remaining * 100.0 / initial).coerceIn(0.0, 100.0)
            String.format(Locale.ROOT, "%.1f%%", percentage)
        }
    }

    return translations.formatRepairCapacity(value)
}
