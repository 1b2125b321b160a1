/*
 * Entry point of the plugin: on enable it ensures a config file exists, parses it into
 * PluginSettings, and stops early if parsing fails. It then builds one RepairDataStore, one
 * translation set and two lore renderers, and hands those same instances to the anvil, grindstone
 * and mending listeners, so every listener reads and writes repair data through one shared store.
 * Metrics start and the configured item count is logged only after registration succeeds.
 */
package com.github.lanbevio.mendingCapacity

import com.github.lanbevio.mendingCapacity.anvil.AnvilRepairCapacityListener
import com.github.lanbevio.mendingCapacity.config.InvalidPluginSettingsException
import com.github.lanbevio.mendingCapacity.config.PluginSettings
import com.github.lanbevio.mendingCapacity.config.PluginSettingsLoader
import com.github.lanbevio.mendingCapacity.grindstone.GrindstoneRepairDataListener
import com.github.lanbevio.mendingCapacity.item.MendingApplicationLore
import com.github.lanbevio.mendingCapacity.item.RepairCapacityLore
import com.github.lanbevio.mendingCapacity.item.RepairDataStore
import com.github.lanbevio.mendingCapacity.localization.LoreTranslations
import com.github.lanbevio.mendingCapacity.repair.MendingRepairListener
import org.bstats.bukkit.Metrics
import org.bukkit.plugin.java.JavaPlugin

class MendingCapacity : JavaPlugin() {
    /**
     * Assigned only in onEnable; reading it before a successful load throws, since lateinit stays
     * uninitialized on the failure path.
     */
    lateinit var settings: PluginSettings
        private set

    override fun onEnable() {
        // Writes the bundled config.yml only when none exists yet, so `config` below has a file to
        // read.
        saveDefaultConfig()

        settings = try {
            PluginSettingsLoader.load(config)
        } catch (exception: InvalidPluginSettingsException) {
            logger.severe("Invalid config.yml: ${exception.message}")
            server.pluginManager.disablePlugin(this)
            return
        }

        // These instances are shared by all three listeners below, so their repair data and lore
        // formatting stay consistent.
        val repairDataStore = RepairDataStore(this)
        val translations = LoreTranslations.load(settings.locale)
        val capacityLore = RepairCapacityLore(settings.capacityDisplay, translations)
        val applicationLore = MendingApplicationLore(settings.applicationDisplay, translations)

        server.pluginManager.registerEvents(
            AnvilRepairCapacityListener(settings, repairDataStore, capacityLore, applicationLore),
            this,
        )
        server.pluginManager.registerEvents(
            GrindstoneRepairDataListener(settings, repairDataStore, capacityLore, applicationLore),
            this,
        )
        server.pluginManager.registerEvents(
            MendingRepairListener(settings, repairDataStore, capacityLore, applicationLore),
            this,
        )
        Metrics(this, BSTATS_PLUGIN_ID)

        logger.info("Loaded ${settings.configuredItemCount} item configuration(s)")
    }

    private companion object {
        const val BSTATS_PLUGIN_ID = 34326
    }
}
