package dev.obriria.systeminfo.model

/**
 * Describes one CPU by name, vendor, brand, frequency and usage.
 */
data class CpuInfo(
    val name: String,
    val vendorId: String,
    val brand: String,
    val frequency: Long,
    val cpuUsage: Float
)
