package dev.obriria.systeminfo.model

/**
 * The machine as a product, as its maker names it.
 */
data class ProductInfo(
    val name: String,
    val family: String,
    val serialNumber: String,
    val sku: String,
    val uuid: String,
    val version: String,
    val vendor: String,
)
