package dev.obriria.systeminfo.model

/**
 * Holds overall CPU usage, an optional physical core count, and per-CPU readings.
 */
data class CpuGlobalInfo(
    val globalCpuUsage: Float,
    val physicalCoreCount: Int?,
    val cpus: List<CpuInfo>
)
