package dev.obriria.systeminfo.model

/**
 * The motherboard's identity.
 */
data class MotherboardInfo(
    val name: String,
    val vendor: String,
    val version: String,
    val serialNumber: String,
    val assetTag: String,
)
