package dev.obriria.systeminfo.model

/**
 * The operating system and host; uptime and bootTime are in seconds.
 */
data class OsInfo(
    val name: String,
    val kernelVersion: String,
    val osVersion: String,
    val longOsVersion: String,
    val distributionId: String,
    val hostName: String,
    val cpuArch: String,
    val uptime: Long,
    val bootTime: Long,
)
