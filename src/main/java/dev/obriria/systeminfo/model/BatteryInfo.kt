package dev.obriria.systeminfo.model

/**
 * The battery; stateOfCharge and health are fractions from 0 to 1, and timeToFull and
 * timeToEmpty, in seconds, are set only while charging and discharging.
 */
data class BatteryInfo(
    val stateOfCharge: Float,
    val state: BatteryState,
    val isPluggedIn: Boolean,
    val currentCapacity: Int,
    val maxCapacity: Int,
    val designCapacity: Int,
    val cycleCount: Int,
    val voltage: Float,
    val amperage: Int,
    val temperature: Float?,
    val health: Float,
    val timeToFull: Long?,
    val timeToEmpty: Long?,
    val manufacturer: String,
    val model: String,
    val serialNumber: String,
)
