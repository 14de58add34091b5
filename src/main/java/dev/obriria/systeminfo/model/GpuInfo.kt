package dev.obriria.systeminfo.model

/**
 * One GPU; each reading that is not known, and an empty driver version, is null.
 */
data class GpuInfo(
    val name: String,
    val vendorId: Long,
    val deviceId: Long,
    val dedicatedVideoMemory: Long,
    val dedicatedSystemMemory: Long,
    val sharedSystemMemory: Long,
    val driverVersion: String?,
    val temperature: Float?,
    val usage: Float?,
    val memoryUsed: Long?,
    val coreClockMHz: Int?,
    val memoryClockMHz: Int?,
    val fanSpeed: Float?,
    val powerDraw: Float?,
)
