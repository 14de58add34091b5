/*
 * Declares the read-only queries that a platform back end answers about the machine, each giving
 * one model from the model package; SystemInfo.current picks the implementation from os.name.
 */
package dev.obriria.systeminfo

import dev.obriria.systeminfo.model.BatteryInfo
import dev.obriria.systeminfo.model.ComponentInfo
import dev.obriria.systeminfo.model.ConnectivityInfo
import dev.obriria.systeminfo.model.CpuGlobalInfo
import dev.obriria.systeminfo.model.DiskInfo
import dev.obriria.systeminfo.model.GpuInfo
import dev.obriria.systeminfo.model.MemoryInfo
import dev.obriria.systeminfo.model.MotherboardInfo
import dev.obriria.systeminfo.model.NetworkInterfaceInfo
import dev.obriria.systeminfo.model.OsInfo
import dev.obriria.systeminfo.model.ProcessInfo
import dev.obriria.systeminfo.model.ProductInfo
import dev.obriria.systeminfo.model.UserInfo

/**
 * What one platform tells about the machine. Where the native side is not available, the
 * single-value queries give null, the lists are empty and [idleTime] is -1.
 */
interface PlatformSystemInfo {
    fun isAvailable(): Boolean

    fun osInfo(): OsInfo?

    fun memoryInfo(): MemoryInfo?

    fun cpuInfo(): CpuGlobalInfo?

    fun disks(): List<DiskInfo>

    fun components(): List<ComponentInfo>

    fun networks(): List<NetworkInterfaceInfo>

    fun users(): List<UserInfo>

    fun motherboard(): MotherboardInfo?

    fun product(): ProductInfo?

    fun processes(): List<ProcessInfo>

    /**
     * Null when no process has [pid]; the test expects pid 7 to give null, and listed pids to give
     * the same model as their entry in processes().
     */
    fun process(pid: Long): ProcessInfo?

    fun batteryInfo(): BatteryInfo?

    fun idleTime(): Long

    fun gpus(): List<GpuInfo>

    /**
     * A disconnected host still gives a value here, with NOT_AVAILABLE as its metered status.
     */
    fun connectivityInfo(): ConnectivityInfo?
}
