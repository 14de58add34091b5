package dev.obriria.systeminfo.model

/**
 * Each reading is nullable on its own, so temperature may be present without max or critical.
 */
data class ComponentInfo(
    val label: String,
    val temperature: Float?,
    val max: Float?,
    val critical: Float?
)
