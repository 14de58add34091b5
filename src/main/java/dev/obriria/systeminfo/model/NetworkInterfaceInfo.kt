package dev.obriria.systeminfo.model

/**
 * One network interface with its traffic counters.
 */
data class NetworkInterfaceInfo(
    val name: String,
    val receivedBytes: Long,
    val transmittedBytes: Long,
    val receivedPackets: Long,
    val transmittedPackets: Long,
    val errorsOnReceived: Long,
    val errorsOnTransmitted: Long,
    val macAddress: String,
    val mtu: Long,
)
