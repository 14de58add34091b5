package dev.obriria.systeminfo.model

/**
 * What the battery is doing; Unknown where it is plugged in but neither charging nor full.
 */
enum class BatteryState {
    Full,
    Charging,
    Discharging,
    Unknown,
}
