/*
 * Thrown when config.yml cannot be parsed into valid settings.
 */
package com.github.lanbevio.mendingCapacity.config

class InvalidPluginSettingsException(message: String) : IllegalArgumentException(message)
