/*
 * Pairs a connected flag with the connection's MeteredStatus value.
 */
package dev.obriria.systeminfo.model

data class ConnectivityInfo(
    val isConnected: Boolean,
    val meteredStatus: MeteredStatus
)
