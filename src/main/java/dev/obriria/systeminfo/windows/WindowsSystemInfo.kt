/*
 * Turns the answers of the Windows bridge object into the shared system-info model types, one
 * method per category. Every method first checks bridge.isLoaded and, when it is false, returns
 * null, an empty list or -1 without calling any other bridge function. List methods read an
 * element count, fetch one parallel array per field and build item i from index i of each array,
 * filling gaps with defaults. Bridge sentinels such as NaN, negative numbers and empty strings
 * become null in the model. The object keeps no state of its own, so every call reads fresh values
 * from the bridge and calls may come in any order.
 */
package dev.obriria.systeminfo.windows

import dev.obriria.systeminfo.PlatformSystemInfo
import dev.obriria.systeminfo.model.BatteryInfo
import dev.obriria.systeminfo.model.BatteryState
import dev.obriria.systeminfo.model.ComponentInfo
import dev.obriria.systeminfo.model.ConnectivityInfo
import dev.obriria.systeminfo.model.CpuGlobalInfo
import dev.obriria.systeminfo.model.CpuInfo
import dev.obriria.systeminfo.model.DiskInfo
import dev.obriria.systeminfo.model.GpuInfo
import dev.obriria.systeminfo.model.MemoryInfo
import dev.obriria.systeminfo.model.MeteredStatus
import dev.obriria.systeminfo.model.MotherboardInfo
import dev.obriria.systeminfo.model.NetworkInterfaceInfo
import dev.obriria.systeminfo.model.OsInfo
import dev.obriria.systeminfo.model.ProcessInfo
import dev.obriria.systeminfo.model.ProductInfo
import dev.obriria.systeminfo.model.UserInfo

/**
 * Singleton implementation of PlatformSystemInfo; all its data comes from
 * NativeWindowsSystemInfoBridge, and it only reads that object, never changing it.
 */
internal object WindowsSystemInfo : PlatformSystemInfo {
    /**
     * Refers to the same object that the other methods call directly by name; only the isLoaded
     * flag is read through this alias.
     */
    private val bridge = NativeWindowsSystemInfoBridge

    /**
     * Callers can test this before querying; the other methods also work when it is false,
     * returning their empty results.
     */
    override fun isAvailable(): Boolean = bridge.isLoaded

    override fun osInfo(): OsInfo? {
        // Without a loaded bridge there is nothing to describe, so null is returned rather than an
        // OsInfo with empty fields.
        if (!bridge.isLoaded) return null
        return OsInfo(
            name = NativeWindowsSystemInfoBridge.nativeOsName(),
            kernelVersion = NativeWindowsSystemInfoBridge.nativeKernelVersion(),
            osVersion = NativeWindowsSystemInfoBridge.nativeOsVersion(),
            longOsVersion = NativeWindowsSystemInfoBridge.nativeLongOsVersion(),
            distributionId = NativeWindowsSystemInfoBridge.nativeDistributionId(),
            hostName = NativeWindowsSystemInfoBridge.nativeHostName(),
            cpuArch = NativeWindowsSystemInfoBridge.nativeCpuArch(),
            uptime = NativeWindowsSystemInfoBridge.nativeUptime(),
            bootTime = NativeWindowsSystemInfoBridge.nativeBootTime(),
        )
    }

    override fun memoryInfo(): MemoryInfo? {
        // Each field is copied from its bridge call as is, with no check that used plus free adds
        // up to total.
        if (!bridge.isLoaded) return null
        return MemoryInfo(
            totalMemory = NativeWindowsSystemInfoBridge.nativeTotalMemory(),
            freeMemory = NativeWindowsSystemInfoBridge.nativeFreeMemory(),
            availableMemory = NativeWindowsSystemInfoBridge.nativeAvailableMemory(),
            usedMemory = NativeWindowsSystemInfoBridge.nativeUsedMemory(),
            totalSwap = NativeWindowsSystemInfoBridge.nativeTotalSwap(),
            freeSwap = NativeWindowsSystemInfoBridge.nativeFreeSwap(),
            usedSwap = NativeWindowsSystemInfoBridge.nativeUsedSwap(),
        )
    }

    /**
     * Unlike disks and the other list methods, a missing array here does not empty the result: it
     * is treated as an empty array, so every CPU still appears with default values for that field.
     */
    override fun cpuInfo(): CpuGlobalInfo? {
        if (!bridge.isLoaded) return null
        val count = NativeWindowsSystemInfoBridge.nativeCpuCount()
        // A null array becomes empty, so each getOrElse below falls back to its default for every
        // index.
        val names = NativeWindowsSystemInfoBridge.nativeCpuNames() ?: emptyArray()
        val vendorIds = NativeWindowsSystemInfoBridge.nativeCpuVendorIds() ?: emptyArray()
        val brands = NativeWindowsSystemInfoBridge.nativeCpuBrands() ?: emptyArray()
        val frequencies = NativeWindowsSystemInfoBridge.nativeCpuFrequencies() ?: longArrayOf()
        val usages = NativeWindowsSystemInfoBridge.nativeCpuUsages() ?: floatArrayOf()
        // The reported count sets how many CpuInfo entries are built, not the array sizes. For
        // example, with count 4 and only two names, CPUs 2 and 3 get an empty name; extra array
        // entries past count are ignored, and a count of 0 or less gives an empty list.
        val cpus =
            (0 until count).map { i ->
                CpuInfo(
                    name = names.getOrElse(i) { "" },
                    vendorId = vendorIds.getOrElse(i) { "" },
                    brand = brands.getOrElse(i) { "" },
                    frequency = frequencies.getOrElse(i) { 0L },
                    cpuUsage = usages.getOrElse(i) { 0f },
                )
            }
        // A value of 0 or less means the count is unknown, so physicalCoreCount becomes null; for
        // example 8 stays 8 and 0 becomes null.
        val physicalCores = NativeWindowsSystemInfoBridge.nativePhysicalCoreCount()
        return CpuGlobalInfo(
            globalCpuUsage = NativeWindowsSystemInfoBridge.nativeGlobalCpuUsage(),
            physicalCoreCount = if (physicalCores > 0) physicalCores else null,
            cpus = cpus,
        )
    }

    /**
     * Each disk is assembled from eight parallel arrays indexed by position, so index i in every
     * array must describe the same disk.
     */
    override fun disks(): List<DiskInfo> {
        if (!bridge.isLoaded) return emptyList()
        val count = NativeWindowsSystemInfoBridge.nativeDiskCount()
        // A zero or negative count ends the call before any array is fetched.
        if (count <= 0) return emptyList()
        // Here every array is required: if any of the eight is null the whole list is dropped and
        // an empty list is returned.
        val names = NativeWindowsSystemInfoBridge.nativeDiskNames() ?: return emptyList()
        val fileSystems = NativeWindowsSystemInfoBridge.nativeDiskFileSystems() ?: return emptyList()
        val mountPoints = NativeWindowsSystemInfoBridge.nativeDiskMountPoints() ?: return emptyList()
        val totalSpaces = NativeWindowsSystemInfoBridge.nativeDiskTotalSpaces() ?: return emptyList()
        val availableSpaces = NativeWindowsSystemInfoBridge.nativeDiskAvailableSpaces() ?: return emptyList()
        val kinds = NativeWindowsSystemInfoBridge.nativeDiskKinds() ?: return emptyList()
        val removable = NativeWindowsSystemInfoBridge.nativeDiskRemovable() ?: return emptyList()
        val readOnly = NativeWindowsSystemInfoBridge.nativeDiskReadOnly() ?: return emptyList()
        // Arrays shorter than count are padded per field; for example, with count 3 and two kinds,
        // the third disk gets kind "Unknown", isRemovable false and zero spaces if those arrays
        // are short too.
        return (0 until count).map { i ->
            DiskInfo(
                name = names.getOrElse(i) { "" },
                fileSystem = fileSystems.getOrElse(i) { "" },
                mountPoint = mountPoints.getOrElse(i) { "" },
                totalSpace = totalSpaces.getOrElse(i) { 0L },
                availableSpace = availableSpaces.getOrElse(i) { 0L },
                kind = kinds.getOrElse(i) { "Unknown" },
                isRemovable = removable.getOrElse(i) { false },
                isReadOnly = readOnly.getOrElse(i) { false },
            )
        }
    }

    /**
     * Builds one ComponentInfo per index from a label and three temperature arrays, all four of
     * which must be present.
     */
    override fun components(): List<ComponentInfo> {
        if (!bridge.isLoaded) return emptyList()
        val count = NativeWindowsSystemInfoBridge.nativeComponentCount()
        if (count <= 0) return emptyList()
        val labels = NativeWindowsSystemInfoBridge.nativeComponentLabels() ?: return emptyList()
        // Temperatures arrive as floats in which NaN marks a missing reading.
        val temps = NativeWindowsSystemInfoBridge.nativeComponentTemperatures() ?: return emptyList()
        val maxTemps = NativeWindowsSystemInfoBridge.nativeComponentMaxTemperatures() ?: return emptyList()
        val critTemps = NativeWindowsSystemInfoBridge.nativeComponentCriticalTemperatures() ?: return emptyList()
        // A NaN reading and an index past the end of an array both become NaN, and takeIf turns
        // that into null, so a sensor with no maximum gets maxTemperature null rather than 0.
        return (0 until count).map { i ->
            ComponentInfo(
                label = labels.getOrElse(i) { "" },
                temperature = temps.getOrElse(i) { Float.NaN }.takeIf { !it.isNaN() },
                maxTemperature = maxTemps.getOrElse(i) { Float.NaN }.takeIf { !it.isNaN() },
                criticalTemperature = critTemps.getOrElse(i) { Float.NaN }.takeIf { !it.isNaN() },
            )
        }
    }

    /**
     * Any of the nine arrays being null empties the result; short arrays give 0 for the counters
     * and MTU and an empty string for the name and MAC address.
     */
    override fun networks(): List<NetworkInterfaceInfo> {
        if (!bridge.isLoaded) return emptyList()
        val count = NativeWindowsSystemInfoBridge.nativeNetworkCount()
        if (count <= 0) return emptyList()
        // Names, counters, MAC addresses and MTUs are matched only by index, so all arrays must
        // list the interfaces in the same order.
        val names = NativeWindowsSystemInfoBridge.nativeNetworkNames() ?: return emptyList()
        val rxBytes = NativeWindowsSystemInfoBridge.nativeNetworkReceivedBytes() ?: return emptyList()
        val txBytes = NativeWindowsSystemInfoBridge.nativeNetworkTransmittedBytes() ?: return emptyList()
        val rxPackets = NativeWindowsSystemInfoBridge.nativeNetworkReceivedPackets() ?: return emptyList()
        val txPackets = NativeWindowsSystemInfoBridge.nativeNetworkTransmittedPackets() ?: return emptyList()
        val rxErrors = NativeWindowsSystemInfoBridge.nativeNetworkErrorsReceived() ?: return emptyList()
        val txErrors = NativeWindowsSystemInfoBridge.nativeNetworkErrorsTransmitted() ?: return emptyList()
        val macs = NativeWindowsSystemInfoBridge.nativeNetworkMacAddresses() ?: return emptyList()
        val mtus = NativeWindowsSystemInfoBridge.nativeNetworkMtus() ?: return emptyList()
        return (0 until count).map { i ->
            NetworkInterfaceInfo(
                name = names.getOrElse(i) { "" },
                receivedBytes = rxBytes.getOrElse(i) { 0L },
                transmittedBytes = txBytes.getOrElse(i) { 0L },
                receivedPackets = rxPackets.getOrElse(i) { 0L },
                transmittedPackets = txPackets.getOrElse(i) { 0L },
                errorsOnReceived = rxErrors.getOrElse(i) { 0L },
                errorsOnTransmitted = txErrors.getOrElse(i) { 0L },
                macAddress = macs.getOrElse(i) { "" },
                mtu = mtus.getOrElse(i) { 0L },
            )
        }
    }

    /**
     * All four arrays are required; names, ids and group ids are kept as strings.
     */
    override fun users(): List<UserInfo> {
        if (!bridge.isLoaded) return emptyList()
        val count = NativeWindowsSystemInfoBridge.nativeUserCount()
        if (count <= 0) return emptyList()
        val names = NativeWindowsSystemInfoBridge.nativeUserNames() ?: return emptyList()
        val ids = NativeWindowsSystemInfoBridge.nativeUserIds() ?: return emptyList()
        val groupIds = NativeWindowsSystemInfoBridge.nativeUserGroupIds() ?: return emptyList()
        // Each entry holds one user's groups joined by commas; for example "Users,Administrators"
        // becomes two groups, while an empty entry splits to a single empty string that the filter
        // removes, giving an empty list.
        val groups = NativeWindowsSystemInfoBridge.nativeUserGroups() ?: return emptyList()
        return (0 until count).map { i ->
            UserInfo(
                name = names.getOrElse(i) { "" },
                id = ids.getOrElse(i) { "" },
                groupId = groupIds.getOrElse(i) { "" },
                groups =
                    groups
                        .getOrElse(i) { "" }
                        .split(",")
                        .filter { it.isNotEmpty() },
            )
        }
    }

    override fun motherboard(): MotherboardInfo? {
        // The five fields are copied straight from the bridge; their nullability follows the
        // bridge's return types.
        if (!bridge.isLoaded) return null
        return MotherboardInfo(
            name = NativeWindowsSystemInfoBridge.nativeMotherboardName(),
            vendor = NativeWindowsSystemInfoBridge.nativeMotherboardVendor(),
            version = NativeWindowsSystemInfoBridge.nativeMotherboardVersion(),
            serialNumber = NativeWindowsSystemInfoBridge.nativeMotherboardSerial(),
            assetTag = NativeWindowsSystemInfoBridge.nativeMotherboardAssetTag(),
        )
    }

    override fun product(): ProductInfo? {
        // Same pattern as motherboard(): one bridge call per field, with nothing derived or
        // checked.
        if (!bridge.isLoaded) return null
        return ProductInfo(
            name = NativeWindowsSystemInfoBridge.nativeProductName(),
            family = NativeWindowsSystemInfoBridge.nativeProductFamily(),
            serialNumber = NativeWindowsSystemInfoBridge.nativeProductSerial(),
            sku = NativeWindowsSystemInfoBridge.nativeProductSku(),
            uuid = NativeWindowsSystemInfoBridge.nativeProductUuid(),
            version = NativeWindowsSystemInfoBridge.nativeProductVersion(),
            vendor = NativeWindowsSystemInfoBridge.nativeProductVendor(),
        )
    }

    /**
     * Builds the full process list from thirteen parallel arrays, all required; any null array
     * gives an empty list.
     */
    override fun processes(): List<ProcessInfo> {
        if (!bridge.isLoaded) return emptyList()
        val count = NativeWindowsSystemInfoBridge.nativeProcessCount()
        if (count <= 0) return emptyList()
        val pids = NativeWindowsSystemInfoBridge.nativeProcessPids() ?: return emptyList()
        val names = NativeWindowsSystemInfoBridge.nativeProcessNames() ?: return emptyList()
        val exes = NativeWindowsSystemInfoBridge.nativeProcessExes() ?: return emptyList()
        val memories = NativeWindowsSystemInfoBridge.nativeProcessMemories() ?: return emptyList()
        val virtualMemories = NativeWindowsSystemInfoBridge.nativeProcessVirtualMemories() ?: return emptyList()
        val cpuUsages = NativeWindowsSystemInfoBridge.nativeProcessCpuUsages() ?: return emptyList()
        val statuses = NativeWindowsSystemInfoBridge.nativeProcessStatuses() ?: return emptyList()
        val startTimes = NativeWindowsSystemInfoBridge.nativeProcessStartTimes() ?: return emptyList()
        val runTimes = NativeWindowsSystemInfoBridge.nativeProcessRunTimes() ?: return emptyList()
        val parentPids = NativeWindowsSystemInfoBridge.nativeProcessParentPids() ?: return emptyList()
        val cmds = NativeWindowsSystemInfoBridge.nativeProcessCmds() ?: return emptyList()
        val cwds = NativeWindowsSystemInfoBridge.nativeProcessCwds() ?: return emptyList()
        val roots = NativeWindowsSystemInfoBridge.nativeProcessRoots() ?: return emptyList()
        return (0 until count).map { i ->
            ProcessInfo(
                pid = pids.getOrElse(i) { 0L },
                name = names.getOrElse(i) { "" },
                exe = exes.getOrElse(i) { "" }.takeIf { it.isNotEmpty() },
                memory = memories.getOrElse(i) { 0L },
                virtualMemory = virtualMemories.getOrElse(i) { 0L },
                cpuUsage = cpuUsages.getOrElse(i) { 0f },
                status = statuses.getOrElse(i) { "Unknown" },
                startTime = startTimes.getOrElse(i) { 0L },
                runTime = runTimes.getOrElse(i) { 0L },
                parentPid = parentPids.getOrElse(i) { -1L }.takeIf { it >= 0 },
                cmd =
                    cmds
                        .getOrElse(i) { "" }
                        .split("\u0000")
                        .filter { it.isNotEmpty() },
                cwd = cwds.getOrElse(i) { "" }.takeIf { it.isNotEmpty() },
                root = roots.getOrElse(i) { "" }.takeIf { it.isNotEmpty() },
            )
        }
    }

    /**
     * Queries a single process by pid through per-pid bridge calls instead of building the whole
     * list.
     */
    override fun process(pid: Long): ProcessInfo? {
        if (!bridge.isLoaded) return null
        // A null name is taken to mean no such process, and the method returns null before any
        // other per-pid call is made.
        val name = NativeWindowsSystemInfoBridge.nativeProcessByPidName(pid) ?: return null
        // A negative parent pid is read as having no parent and is mapped to null below, as in
        // processes().
        val ppid = NativeWindowsSystemInfoBridge.nativeProcessByPidParentPid(pid)
        return ProcessInfo(
            pid = pid,
            name = name,
            exe =
                NativeWindowsSystemInfoBridge
                    .nativeProcessByPidExe(pid)
                    ?.takeIf { it.isNotEmpty() },
            memory = NativeWindowsSystemInfoBridge.nativeProcessByPidMemory(pid),
            virtualMemory = NativeWindowsSystemInfoBridge.nativeProcessByPidVirtualMemory(pid),
            cpuUsage = NativeWindowsSystemInfoBridge.nativeProcessByPidCpuUsage(pid),
            status = NativeWindowsSystemInfoBridge.nativeProcessByPidStatus(pid) ?: "Unknown",
            startTime = NativeWindowsSystemInfoBridge.nativeProcessByPidStartTime(pid),
            runTime = NativeWindowsSystemInfoBridge.nativeProcessByPidRunTime(pid),
            parentPid = if (ppid >= 0) ppid else null,
            cmd =
                NativeWindowsSystemInfoBridge
                    .nativeProcessByPidCmd(pid)
                    ?.split("\u0000")
                    ?.filter { it.isNotEmpty() } ?: emptyList(),
            cwd =
                NativeWindowsSystemInfoBridge
                    .nativeProcessByPidCwd(pid)
                    ?.takeIf { it.isNotEmpty() },
            root =
                NativeWindowsSystemInfoBridge
                    .nativeProcessByPidRoot(pid)
                    ?.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * Returns -1 when the bridge is not loaded; otherwise the bridge value is passed through
     * unchanged.
     */
    override fun idleTime(): Long {
        if (!bridge.isLoaded) return -1L
        return NativeWindowsSystemInfoBridge.nativeIdleTimeSeconds()
    }

    override fun batteryInfo(): BatteryInfo? {
        if (!bridge.isLoaded) return null
        // Without a battery there is no BatteryInfo at all, rather than one filled with zeros.
        if (!NativeWindowsSystemInfoBridge.nativeBatteryPresent()) return null
        val currentCapacity = NativeWindowsSystemInfoBridge.nativeBatteryCurrentCapacity()
        val maxCapacity = NativeWindowsSystemInfoBridge.nativeBatteryMaxCapacity()
        val designCapacity = NativeWindowsSystemInfoBridge.nativeBatteryDesignCapacity()
        val isCharging = NativeWindowsSystemInfoBridge.nativeBatteryIsCharging()
        val fullyCharged = NativeWindowsSystemInfoBridge.nativeBatteryFullyCharged()
        val isPluggedIn = NativeWindowsSystemInfoBridge.nativeBatteryExternalConnected()
        val timeRemaining = NativeWindowsSystemInfoBridge.nativeBatteryTimeRemaining()
        val temperature = NativeWindowsSystemInfoBridge.nativeBatteryTemperature()
        // The order sets priority: fully charged wins over charging, and charging wins over
        // unplugged. Plugged in but neither charging nor full falls to Unknown.
        val state =
            when {
                fullyCharged -> BatteryState.Full
                isCharging -> BatteryState.Charging
                !isPluggedIn -> BatteryState.Discharging
                else -> BatteryState.Unknown
            }

        // Fraction of maximum capacity, clamped to 0..1; for example current 30000 and max 40000
        // give 0.75, and a current above max gives 1. A max of 0 or less gives 0 instead of
        // dividing by zero.
        val stateOfCharge =
            if (maxCapacity > 0) {
                (currentCapacity.toFloat() / maxCapacity).coerceIn(0f, 1f)
            } else {
                0f
            }

        // Maximum capacity as a fraction of design capacity, clamped to 0..1; for example 38000 /
        // 40000 gives 0.95, and a max above design gives 1. A design capacity of 0 or less gives
        // 0.
        val health =
            if (designCapacity > 0) {
                (maxCapacity.toFloat() / designCapacity).coerceIn(0f, 1f)
            } else {
                0f
            }

        // The single timeRemaining value becomes timeToFull only while Charging and timeToEmpty
        // only while Discharging, and only when it is 0 or more. In the Full or Unknown state both
        // are null, and a NaN temperature becomes null.
        return BatteryInfo(
            stateOfCharge = stateOfCharge,
            state = state,
            isPluggedIn = isPluggedIn,
            currentCapacity = currentCapacity,
            maxCapacity = maxCapacity,
            designCapacity = designCapacity,
            cycleCount = NativeWindowsSystemInfoBridge.nativeBatteryCycleCount(),
            voltage = NativeWindowsSystemInfoBridge.nativeBatteryVoltage(),
            amperage = NativeWindowsSystemInfoBridge.nativeBatteryAmperage(),
            temperature = temperature.takeIf { !it.isNaN() },
            health = health,
            timeToFull = if (state == BatteryState.Charging && timeRemaining >= 0) timeRemaining else null,
            timeToEmpty = if (state == BatteryState.Discharging && timeRemaining >= 0) timeRemaining else null,
            manufacturer = NativeWindowsSystemInfoBridge.nativeBatteryManufacturer(),
            model = NativeWindowsSystemInfoBridge.nativeBatteryModelName(),
            serialNumber = NativeWindowsSystemInfoBridge.nativeBatterySerialNumber(),
        )
    }

    /**
     * Builds one GpuInfo per index from seven required arrays and seven optional ones.
     */
    override fun gpus(): List<GpuInfo> {
        if (!bridge.isLoaded) return emptyList()

        val count = NativeWindowsSystemInfoBridge.nativeGpuCount()
        if (count <= 0) return emptyList()

        // These seven identity and memory arrays are required: if any is null the whole result is
        // empty.
        val names = NativeWindowsSystemInfoBridge.nativeGpuNames() ?: return emptyList()
        val vendorIds = NativeWindowsSystemInfoBridge.nativeGpuVendorIds() ?: return emptyList()
        val deviceIds = NativeWindowsSystemInfoBridge.nativeGpuDeviceIds() ?: return emptyList()
        val dedicatedVideo = NativeWindowsSystemInfoBridge.nativeGpuDedicatedVideoMemories() ?: return emptyList()
        val dedicatedSystem = NativeWindowsSystemInfoBridge.nativeGpuDedicatedSystemMemories() ?: return emptyList()
        val sharedSystem = NativeWindowsSystemInfoBridge.nativeGpuSharedSystemMemories() ?: return emptyList()
        val driverVersions = NativeWindowsSystemInfoBridge.nativeGpuDriverVersions() ?: return emptyList()
        // The seven live-reading arrays are nullable and do not end the call; a null array makes
        // that field null for every GPU.
        val temperatures = NativeWindowsSystemInfoBridge.nativeGpuTemperatures()
        val usages = NativeWindowsSystemInfoBridge.nativeGpuUsages()
        val memoryUsed = NativeWindowsSystemInfoBridge.nativeGpuMemoryUsed()
        val coreClocks = NativeWindowsSystemInfoBridge.nativeGpuCoreClocks()
        val memoryClocks = NativeWindowsSystemInfoBridge.nativeGpuMemoryClocks()
        val fanSpeeds = NativeWindowsSystemInfoBridge.nativeGpuFanSpeeds()
        val powerDraws = NativeWindowsSystemInfoBridge.nativeGpuPowerDraws()

        // Missing optional readings become null: NaN floats, and negative memory or clock values
        // (short arrays give NaN or -1). For example, a core clock of -1 gives coreClockMHz null
        // while 0 stays 0. An empty driver version string also becomes null.
        return (0 until count).map { i ->
            GpuInfo(
                name = names.getOrElse(i) { "" },
                vendorId = vendorIds.getOrElse(i) { 0L },
                deviceId = deviceIds.getOrElse(i) { 0L },
                dedicatedVideoMemory = dedicatedVideo.getOrElse(i) { 0L },
                dedicatedSystemMemory = dedicatedSystem.getOrElse(i) { 0L },
                sharedSystemMemory = sharedSystem.getOrElse(i) { 0L },
                driverVersion = driverVersions.getOrElse(i) { "" }.takeIf { it.isNotEmpty() },
                temperature = temperatures?.getOrElse(i) { Float.NaN }?.takeIf { !it.isNaN() },
                usage = usages?.getOrElse(i) { Float.NaN }?.takeIf { !it.isNaN() },
                memoryUsed = memoryUsed?.getOrElse(i) { -1L }?.takeIf { it >= 0 },
                coreClockMHz = coreClocks?.getOrElse(i) { -1 }?.takeIf { it >= 0 },
                memoryClockMHz = memoryClocks?.getOrElse(i) { -1 }?.takeIf { it >= 0 },
                fanSpeed = fanSpeeds?.getOrElse(i) { Float.NaN }?.takeIf { !it.isNaN() },
                powerDraw = powerDraws?.getOrElse(i) { Float.NaN }?.takeIf { !it.isNaN() },
            )
        }
    }

    /**
     * Reports whether a network is connected and, only when it is, the metered status.
     */
    override fun connectivityInfo(): ConnectivityInfo? {
        if (!bridge.isLoaded) return null
        val connected = NativeWindowsSystemInfoBridge.nativeIsNetworkConnected()
        // When disconnected the status is NOT_AVAILABLE and the metered query is not called.
        val status = if (!connected) {
            MeteredStatus.NOT_AVAILABLE
        } else {
            // Only codes 1 and 2 are mapped, to UNMETERED and METERED; every other code becomes
            // UNKNOWN.
            when (NativeWindowsSystemInfoBridge.nativeGetMeteredStatus()) {
                1 -> MeteredStatus.UNMETERED
                2 -> MeteredStatus.METERED
                else -> MeteredStatus.UNKNOWN
            }
        }
        return ConnectivityInfo(isConnected = connected, meteredStatus = status)
    }
}
