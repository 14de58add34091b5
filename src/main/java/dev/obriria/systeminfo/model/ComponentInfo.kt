package dev.obriria.systeminfo.model

/**
 * Each reading is nullable on its own, so temperature may be present without maxTemperature or
 * criticalTemperature.
 */
data class ComponentInfo(
    val label: String,
    val temperature: Float?,
    val maxTemperature: Float?,
    val criticalTemperature: Float?
)
