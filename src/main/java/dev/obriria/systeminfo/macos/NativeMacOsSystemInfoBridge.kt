/*
 * Declares the JNI functions through which the macOS back end reads the machine. Single values
 * have plain getters, and each repeating kind has a count getter plus parallel arrays that line up
 * by index. The library is loaded once, when the object is first used, and [isLoaded] keeps the
 * outcome; calling an external function while the library is not linked throws
 * UnsatisfiedLinkError. The Windows bridge declares the same functions against the same library
 * name.
 */
package dev.obriria.systeminfo.macos

/**
 * JNI bridge to the native library `systeminfo` on macOS. No external function may be called
 * unless [isLoaded] is true.
 */
internal object NativeMacOsSystemInfoBridge {
    /**
     * Set in the object's initializer, so the load is tried once per class loader and a failure is
     * never retried.
     */
    val isLoaded: Boolean =
        try {
            // The bare name is mapped to the platform file name, libsysteminfo.dylib here, and
            // searched on java.library.path. A second load of the same name in one class loader is
            // ignored, so both bridges can be used in one JVM, as PlatformSystemInfoTest does.
            System.loadLibrary("systeminfo")
            true
        } catch (e: UnsatisfiedLinkError) {
            false
        }

    external fun nativeOsName(): String
    external fun nativeKernelVersion(): String
    external fun nativeOsVersion(): String
    external fun nativeLongOsVersion(): String
    external fun nativeDistributionId(): String
    external fun nativeHostName(): String
    external fun nativeCpuArch(): String
    external fun nativeUptime(): Long
    external fun nativeBootTime(): Long

    external fun nativeTotalMemory(): Long
    external fun nativeFreeMemory(): Long
    external fun nativeAvailableMemory(): Long
    external fun nativeUsedMemory(): Long
    external fun nativeTotalSwap(): Long
    external fun nativeFreeSwap(): Long
    external fun nativeUsedSwap(): Long

    /**
     * A count below 1 gives an empty list. An array shorter than the count leaves the later
     * entries at defaults, so a count of 2 with one name gives a second CPU with empty strings and
     * zeros.
     */
    external fun nativeCpuCount(): Int
    /**
     * Any of these arrays may be null; when an array that a list needs is null, the test expects
     * an empty list rather than a failure.
     */
    external fun nativeCpuNames(): Array<String>?
    external fun nativeCpuVendorIds(): Array<String>?
    external fun nativeCpuBrands(): Array<String>?
    external fun nativeCpuFrequencies(): LongArray?
    external fun nativeCpuUsages(): FloatArray?
    external fun nativePhysicalCoreCount(): Int
    /**
     * Goes into globalCpuUsage; the physical core count above becomes null when it is 0 or below,
     * as the test checks for 0 and -2.
     */
    external fun nativeGlobalCpuUsage(): Float

    /**
     * Same count and padding rules as the CPUs; a padded disk gets the kind "Unknown" rather than
     * an empty string.
     */
    external fun nativeDiskCount(): Int
    external fun nativeDiskNames(): Array<String>?
    external fun nativeDiskFileSystems(): Array<String>?
    external fun nativeDiskMountPoints(): Array<String>?
    external fun nativeDiskTotalSpaces(): LongArray?
    external fun nativeDiskAvailableSpaces(): LongArray?
    external fun nativeDiskKinds(): Array<String>?
    external fun nativeDiskRemovable(): BooleanArray?
    external fun nativeDiskReadOnly(): BooleanArray?

    external fun nativeComponentCount(): Int
    external fun nativeComponentLabels(): Array<String>?
    external fun nativeComponentTemperatures(): FloatArray?
    external fun nativeComponentMaxTemperatures(): FloatArray?
    external fun nativeComponentCriticalTemperatures(): FloatArray?

    external fun nativeNetworkCount(): Int
    external fun nativeNetworkNames(): Array<String>?
    external fun nativeNetworkReceivedBytes(): LongArray?
    external fun nativeNetworkTransmittedBytes(): LongArray?
    external fun nativeNetworkReceivedPackets(): LongArray?
    external fun nativeNetworkTransmittedPackets(): LongArray?
    external fun nativeNetworkErrorsReceived(): LongArray?
    external fun nativeNetworkErrorsTransmitted(): LongArray?
    external fun nativeNetworkMacAddresses(): Array<String>?
    external fun nativeNetworkMtus(): LongArray?

    external fun nativeUserCount(): Int
    /**
     * Each groups element is a comma-separated list with empty pieces dropped: "admin,,users,"
     * gives [admin, users], and an empty element gives no groups.
     */
    external fun nativeUserNames(): Array<String>?
    external fun nativeUserIds(): Array<String>?
    external fun nativeUserGroupIds(): Array<String>?
    external fun nativeUserGroups(): Array<String>?

    external fun nativeMotherboardName(): String
    external fun nativeMotherboardVendor(): String
    external fun nativeMotherboardVersion(): String
    external fun nativeMotherboardSerial(): String
    external fun nativeMotherboardAssetTag(): String

    external fun nativeProductName(): String
    external fun nativeProductFamily(): String
    external fun nativeProductSerial(): String
    external fun nativeProductSku(): String
    external fun nativeProductUuid(): String
    external fun nativeProductVersion(): String
    external fun nativeProductVendor(): String

    external fun nativeProcessCount(): Int
    /**
     * An empty exe, cwd or root, and a parent pid of -1, become null. Each cmd element holds
     * NUL-separated arguments with empty pieces dropped, and a padded process has the status
     * "Unknown".
     */
    external fun nativeProcessPids(): LongArray?
    external fun nativeProcessNames(): Array<String>?
    external fun nativeProcessExes(): Array<String>?
    external fun nativeProcessMemories(): LongArray?
    external fun nativeProcessVirtualMemories(): LongArray?
    external fun nativeProcessCpuUsages(): FloatArray?
    external fun nativeProcessStatuses(): Array<String>?
    external fun nativeProcessStartTimes(): LongArray?
    external fun nativeProcessRunTimes(): LongArray?
    external fun nativeProcessParentPids(): LongArray?
    external fun nativeProcessCmds(): Array<String>?
    external fun nativeProcessCwds(): Array<String>?
    external fun nativeProcessRoots(): Array<String>?

    external fun nativeProcessByPidName(pid: Long): String?
    external fun nativeProcessByPidExe(pid: Long): String?
    external fun nativeProcessByPidMemory(pid: Long): Long
    /**
     * These by-pid getters serve process(pid), which is expected to match that pid's entry in
     * processes() and to give null for a pid the arrays don't list.
     */
    external fun nativeProcessByPidVirtualMemory(pid: Long): Long
    external fun nativeProcessByPidCpuUsage(pid: Long): Float
    external fun nativeProcessByPidStatus(pid: Long): String?
    external fun nativeProcessByPidStartTime(pid: Long): Long
    external fun nativeProcessByPidRunTime(pid: Long): Long
    external fun nativeProcessByPidParentPid(pid: Long): Long
    external fun nativeProcessByPidCmd(pid: Long): String?
    external fun nativeProcessByPidCwd(pid: Long): String?
    external fun nativeProcessByPidRoot(pid: Long): String?

    external fun nativeIdleTimeSeconds(): Long

    external fun nativeBatteryPresent(): Boolean
    /**
     * stateOfCharge = current / max, clamped to 0..1 and 0 when max is 0: 3000/6000 gives 0.5, and
     * 9500/9000 gives 1.
     */
    external fun nativeBatteryCurrentCapacity(): Int
    /**
     * health = max / design, clamped the same way and 0 when design is 0: 6000/8000 gives 0.75.
     */
    external fun nativeBatteryMaxCapacity(): Int
    external fun nativeBatteryDesignCapacity(): Int
    /**
     * State order: fully charged gives Full even while charging, then charging gives Charging,
     * then no external power gives Discharging, and otherwise Unknown.
     */
    external fun nativeBatteryIsCharging(): Boolean
    external fun nativeBatteryFullyCharged(): Boolean
    external fun nativeBatteryExternalConnected(): Boolean
    /**
     * Seconds; it fills timeToFull only in Charging and timeToEmpty only in Discharging, and -1
     * leaves both null.
     */
    external fun nativeBatteryTimeRemaining(): Long
    external fun nativeBatteryTemperature(): Float
    external fun nativeBatteryCycleCount(): Int
    external fun nativeBatteryVoltage(): Float
    external fun nativeBatteryAmperage(): Int
    external fun nativeBatteryManufacturer(): String
    external fun nativeBatteryModelName(): String
    external fun nativeBatterySerialNumber(): String

    external fun nativeGpuCount(): Int
    /**
     * Names through driver versions build each entry, and an empty driver version becomes null.
     * Each reading array after them may be null as a whole, which gives null fields; a NaN float
     * or a -1 integer inside them also gives null.
     */
    external fun nativeGpuNames(): Array<String>?
    external fun nativeGpuVendorIds(): LongArray?
    external fun nativeGpuDeviceIds(): LongArray?
    external fun nativeGpuDedicatedVideoMemories(): LongArray?
    external fun nativeGpuDedicatedSystemMemories(): LongArray?
    external fun nativeGpuSharedSystemMemories(): LongArray?
    external fun nativeGpuDriverVersions(): Array<String>?
    external fun nativeGpuTemperatures(): FloatArray?
    external fun nativeGpuUsages(): FloatArray?
    external fun nativeGpuMemoryUsed(): LongArray?
    external fun nativeGpuCoreClocks(): IntArray?
    external fun nativeGpuMemoryClocks(): IntArray?
    external fun nativeGpuFanSpeeds(): FloatArray?
    external fun nativeGpuPowerDraws(): FloatArray?

    external fun nativeIsNetworkConnected(): Boolean
    /**
     * Code 1 is UNMETERED, 2 is METERED and any other code is UNKNOWN; when
     * nativeIsNetworkConnected is false, the status is NOT_AVAILABLE whatever this returns.
     */
    external fun nativeGetMeteredStatus(): Int
}
