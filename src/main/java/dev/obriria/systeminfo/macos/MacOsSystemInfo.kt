/*
 * Converts macOS readings from the native bridge into the shared model types that the rest of the
 * library consumes. Every query first checks whether the bridge is loaded and, if it is not,
 * returns null, an empty list or -1 without making any native call. List queries read a count,
 * then one parallel array per field, and build one entry per index up to that count; entries
 * missing from a shorter array are filled with defaults through getOrElse. Sentinel values (NaN
 * floats, negative numbers, empty strings) are turned into null where the model allows it. The
 * object's only state is the bridge reference, so every call reads fresh values.
 */
package dev.obriria.systeminfo.macos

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
 * macOS implementation of [PlatformSystemInfo] backed by the native bridge.
 */
internal object MacOsSystemInfo : PlatformSystemInfo {
    /**
     * Refers to the same bridge object that every native call below names directly; it is used
     * only for the isLoaded checks.
     */
    private val bridge = NativeMacOsSystemInfoBridge

    /**
     * Reports only whether the bridge is loaded. Each query below repeats this check itself, so
     * callers need not call this first.
     */
    override fun isAvailable(): Boolean = bridge.isLoaded

    override fun osInfo(): OsInfo? {
        // Returns null before any native call, so OsInfo is either fully built from the bridge or
        // absent.
        if (!bridge.isLoaded) return null

        // Each field is a separate native call made in sequence, so the values are not read as one
        // atomic snapshot; uptime and bootTime, for example, are read at slightly different
        // moments.
        return OsInfo(
            name = NativeMacOsSystemInfoBridge.nativeOsName(),
            kernelVersion = NativeMacOsSystemInfoBridge.nativeKernelVersion(),
            osVersion = NativeMacOsSystemInfoBridge.nativeOsVersion(),
            longOsVersion = NativeMacOsSystemInfoBridge.nativeLongOsVersion(),
            distributionId = NativeMacOsSystemInfoBridge.nativeDistributionId(),
            hostName = NativeMacOsSystemInfoBridge.nativeHostName(),
            cpuArch = NativeMacOsSystemInfoBridge.nativeCpuArch(),
            uptime = NativeMacOsSystemInfoBridge.nativeUptime(),
            bootTime = NativeMacOsSystemInfoBridge.nativeBootTime(),
        )
    }

    /**
     * Memory and swap figures are passed through as read. Used, free and available are separate
     * native reads and are not derived from one another here, so they need not add up exactly to
     * the totals.
     */
    override fun memoryInfo(): MemoryInfo? {
        if (!bridge.isLoaded) return null

        return MemoryInfo(
            totalMemory = NativeMacOsSystemInfoBridge.nativeTotalMemory(),
            freeMemory = NativeMacOsSystemInfoBridge.nativeFreeMemory(),
            availableMemory = NativeMacOsSystemInfoBridge.nativeAvailableMemory(),
            usedMemory = NativeMacOsSystemInfoBridge.nativeUsedMemory(),
            totalSwap = NativeMacOsSystemInfoBridge.nativeTotalSwap(),
            freeSwap = NativeMacOsSystemInfoBridge.nativeFreeSwap(),
            usedSwap = NativeMacOsSystemInfoBridge.nativeUsedSwap(),
        )
    }

    /**
     * Unlike the disk and network queries, a null array here does not abort the whole call; it
     * becomes an empty array and its field falls back to defaults for every core.
     */
    override fun cpuInfo(): CpuGlobalInfo? {
        if (!bridge.isLoaded) return null

        // coreCount alone sets how many CpuInfo entries are built. A zero or negative count gives
        // an empty range, so cpus is empty but a CpuGlobalInfo is still returned.
        val coreCount = NativeMacOsSystemInfoBridge.nativeCpuCount()
        val names = NativeMacOsSystemInfoBridge.nativeCpuNames() ?: emptyArray()
        val vendorIds = NativeMacOsSystemInfoBridge.nativeCpuVendorIds() ?: emptyArray()
        val brands = NativeMacOsSystemInfoBridge.nativeCpuBrands() ?: emptyArray()
        val frequencies = NativeMacOsSystemInfoBridge.nativeCpuFrequencies() ?: longArrayOf()
        val usages = NativeMacOsSystemInfoBridge.nativeCpuUsages() ?: floatArrayOf()

        // Missing per-core entries get defaults. For example, with coreCount 8 and only 4 names,
        // cores 4 to 7 get an empty name, and if the frequency array is empty every core gets
        // frequency 0.
        val cpus = (0 until coreCount).map { i ->
            CpuInfo(
                name = names.getOrElse(i) { "" },
                vendorId = vendorIds.getOrElse(i) { "" },
                brand = brands.getOrElse(i) { "" },
                frequency = frequencies.getOrElse(i) { 0L },
                cpuUsage = usages.getOrElse(i) { 0f },
            )
        }

        // A non-positive physical core count is reported as null rather than passed through as 0
        // or a negative number.
        val physicalCores = NativeMacOsSystemInfoBridge.nativePhysicalCoreCount()

        return CpuGlobalInfo(
            globalCpuUsage = NativeMacOsSystemInfoBridge.nativeGlobalCpuUsage(),
            physicalCoreCount = if (physicalCores > 0) physicalCores else null,
            cpus = cpus,
        )
    }

    /**
     * Returns an empty list when the bridge is not loaded, the count is not positive, or any one
     * of the eight arrays is null.
     */
    override fun disks(): List<DiskInfo> {
        if (!bridge.isLoaded) return emptyList()

        val count = NativeMacOsSystemInfoBridge.nativeDiskCount()
        if (count <= 0) return emptyList()

        // Each array is required; a single null array discards the whole result instead of
        // producing partial disk entries.
        val names = NativeMacOsSystemInfoBridge.nativeDiskNames() ?: return emptyList()
        val fileSystems = NativeMacOsSystemInfoBridge.nativeDiskFileSystems() ?: return emptyList()
        val mountPoints = NativeMacOsSystemInfoBridge.nativeDiskMountPoints() ?: return emptyList()
        val totalSpaces = NativeMacOsSystemInfoBridge.nativeDiskTotalSpaces() ?: return emptyList()
        val availableSpaces = NativeMacOsSystemInfoBridge.nativeDiskAvailableSpaces() ?: return emptyList()
        val kinds = NativeMacOsSystemInfoBridge.nativeDiskKinds() ?: return emptyList()
        val removable = NativeMacOsSystemInfoBridge.nativeDiskRemovable() ?: return emptyList()
        val readOnly = NativeMacOsSystemInfoBridge.nativeDiskReadOnly() ?: return emptyList()

        // Arrays shorter than count are padded per index: empty strings for names and paths, 0 for
        // sizes, "Unknown" for kind and false for the two flags.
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
     * Temperature readings use NaN as the marker for no value; that marker is mapped to null for
     * each of the three temperature fields.
     */
    override fun components(): List<ComponentInfo> {
        if (!bridge.isLoaded) return emptyList()

        val count = NativeMacOsSystemInfoBridge.nativeComponentCount()
        if (count <= 0) return emptyList()

        // All four arrays are required, so one null array yields an empty list even when the count
        // is positive.
        val labels = NativeMacOsSystemInfoBridge.nativeComponentLabels() ?: return emptyList()
        val temps = NativeMacOsSystemInfoBridge.nativeComponentTemperatures() ?: return emptyList()
        val maxTemps = NativeMacOsSystemInfoBridge.nativeComponentMaxTemperatures() ?: return emptyList()
        val critTemps = NativeMacOsSystemInfoBridge.nativeComponentCriticalTemperatures() ?: return emptyList()

        // Missing entries default to NaN and therefore also become null. For example, count 3 with
        // temps [45.0, NaN] gives temperatures 45.0, null and null.
        return (0 until count).map { i ->
            ComponentInfo(
                label = labels.getOrElse(i) { "" },
                temperature = temps.getOrElse(i) { Float.NaN }.let { if (it.isNaN()) null else it },
                maxTemperature = maxTemps.getOrElse(i) { Float.NaN }.let { if (it.isNaN()) null else it },
                criticalTemperature = critTemps.getOrElse(i) { Float.NaN }.let { if (it.isNaN()) null else it },
            )
        }
    }

    /**
     * Network counters are passed through per interface with no rate or delta computed here.
     */
    override fun networks(): List<NetworkInterfaceInfo> {
        if (!bridge.isLoaded) return emptyList()

        val count = NativeMacOsSystemInfoBridge.nativeNetworkCount()
        if (count <= 0) return emptyList()

        // All nine arrays are required; if any is null the result is an empty list.
        val names = NativeMacOsSystemInfoBridge.nativeNetworkNames() ?: return emptyList()
        val rxBytes = NativeMacOsSystemInfoBridge.nativeNetworkReceivedBytes() ?: return emptyList()
        val txBytes = NativeMacOsSystemInfoBridge.nativeNetworkTransmittedBytes() ?: return emptyList()
        val rxPackets = NativeMacOsSystemInfoBridge.nativeNetworkReceivedPackets() ?: return emptyList()
        val txPackets = NativeMacOsSystemInfoBridge.nativeNetworkTransmittedPackets() ?: return emptyList()
        val rxErrors = NativeMacOsSystemInfoBridge.nativeNetworkErrorsReceived() ?: return emptyList()
        val txErrors = NativeMacOsSystemInfoBridge.nativeNetworkErrorsTransmitted() ?: return emptyList()
        val macs = NativeMacOsSystemInfoBridge.nativeNetworkMacAddresses() ?: return emptyList()
        val mtus = NativeMacOsSystemInfoBridge.nativeNetworkMtus() ?: return emptyList()

        // Interfaces beyond the length of a shorter array get empty name and MAC strings and zero
        // for every counter and for mtu.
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
     * Users are built from four parallel arrays, with each user's groups packed into a single
     * string.
     */
    override fun users(): List<UserInfo> {
        if (!bridge.isLoaded) return emptyList()

        val count = NativeMacOsSystemInfoBridge.nativeUserCount()
        if (count <= 0) return emptyList()

        // All four arrays are required; one null array yields an empty list.
        val names = NativeMacOsSystemInfoBridge.nativeUserNames() ?: return emptyList()
        val ids = NativeMacOsSystemInfoBridge.nativeUserIds() ?: return emptyList()
        val groupIds = NativeMacOsSystemInfoBridge.nativeUserGroupIds() ?: return emptyList()
        val groups = NativeMacOsSystemInfoBridge.nativeUserGroups() ?: return emptyList()

        // Each groups string is split on commas and empty pieces are dropped, so "staff,admin"
        // gives [staff, admin] and an empty or missing string gives an empty list.
        return (0 until count).map { i ->
            UserInfo(
                name = names.getOrElse(i) { "" },
                id = ids.getOrElse(i) { "" },
                groupId = groupIds.getOrElse(i) { "" },
                groups = groups.getOrElse(i) { "" }.split(",").filter { it.isNotEmpty() },
            )
        }
    }

    /**
     * Fields are passed straight from the bridge with no defaulting or sentinel mapping, so
     * whatever the native calls return, null included, goes into the model unchanged.
     */
    override fun motherboard(): MotherboardInfo? {
        if (!bridge.isLoaded) return null

        return MotherboardInfo(
            name = NativeMacOsSystemInfoBridge.nativeMotherboardName(),
            vendor = NativeMacOsSystemInfoBridge.nativeMotherboardVendor(),
            version = NativeMacOsSystemInfoBridge.nativeMotherboardVersion(),
            serialNumber = NativeMacOsSystemInfoBridge.nativeMotherboardSerial(),
            assetTag = NativeMacOsSystemInfoBridge.nativeMotherboardAssetTag(),
        )
    }

    /**
     * Like motherboard, each field is a direct pass-through of its native call.
     */
    override fun product(): ProductInfo? {
        if (!bridge.isLoaded) return null

        return ProductInfo(
            name = NativeMacOsSystemInfoBridge.nativeProductName(),
            family = NativeMacOsSystemInfoBridge.nativeProductFamily(),
            serialNumber = NativeMacOsSystemInfoBridge.nativeProductSerial(),
            sku = NativeMacOsSystemInfoBridge.nativeProductSku(),
            uuid = NativeMacOsSystemInfoBridge.nativeProductUuid(),
            version = NativeMacOsSystemInfoBridge.nativeProductVersion(),
            vendor = NativeMacOsSystemInfoBridge.nativeProductVendor(),
        )
    }

    /**
     * Builds the full process table from thirteen parallel arrays, all of which are required; any
     * null array yields an empty list.
     */
    override fun processes(): List<ProcessInfo> {
        if (!bridge.isLoaded) return emptyList()

        val count = NativeMacOsSystemInfoBridge.nativeProcessCount()
        if (count <= 0) return emptyList()

        val pids = NativeMacOsSystemInfoBridge.nativeProcessPids() ?: return emptyList()
        val names = NativeMacOsSystemInfoBridge.nativeProcessNames() ?: return emptyList()
        val exes = NativeMacOsSystemInfoBridge.nativeProcessExes() ?: return emptyList()
        val memories = NativeMacOsSystemInfoBridge.nativeProcessMemories() ?: return emptyList()
        val virtualMemories = NativeMacOsSystemInfoBridge.nativeProcessVirtualMemories() ?: return emptyList()
        val cpuUsages = NativeMacOsSystemInfoBridge.nativeProcessCpuUsages() ?: return emptyList()
        val statuses = NativeMacOsSystemInfoBridge.nativeProcessStatuses() ?: return emptyList()
        val startTimes = NativeMacOsSystemInfoBridge.nativeProcessStartTimes() ?: return emptyList()
        val runTimes = NativeMacOsSystemInfoBridge.nativeProcessRunTimes() ?: return emptyList()
        val parentPids = NativeMacOsSystemInfoBridge.nativeProcessParentPids() ?: return emptyList()
        val cmds = NativeMacOsSystemInfoBridge.nativeProcessCmds() ?: return emptyList()
        val cwds = NativeMacOsSystemInfoBridge.nativeProcessCwds() ?: return emptyList()
        val roots = NativeMacOsSystemInfoBridge.nativeProcessRoots() ?: return emptyList()

        // The parent pid defaults to -1 when missing. Any negative value, whether default or
        // native, becomes a null parentPid.
        return (0 until count).map { i ->
            val parentPid = parentPids.getOrElse(i) { -1L }
            ProcessInfo(
                pid = pids.getOrElse(i) { 0L },
                name = names.getOrElse(i) { "" },
                exe = exes.getOrElse(i) { "" }.let { if (it.isEmpty()) null else it },
                memory = memories.getOrElse(i) { 0L },
                virtualMemory = virtualMemories.getOrElse(i) { 0L },
                cpuUsage = cpuUsages.getOrElse(i) { 0f },
                status = statuses.getOrElse(i) { "Unknown" },
                startTime = startTimes.getOrElse(i) { 0L },
                runTime = runTimes.getOrElse(i) { 0L },
                parentPid = if (parentPid >= 0) parentPid else null,
                cmd = cmds.getOrElse(i) { "" }.split("\u0000").filter { it.isNotEmpty() },
                cwd = cwds.getOrElse(i) { "" }.let { if (it.isEmpty()) null else it },
                root = roots.getOrElse(i) { "" }.let { if (it.isEmpty()) null else it },
            )
        }
    }

    /**
     * Reads a single process through per-pid native calls. A null name is taken to mean the pid
     * was not found, and the method returns null before reading anything else.
     */
    override fun process(pid: Long): ProcessInfo? {
        if (!bridge.isLoaded) return null

        val name = NativeMacOsSystemInfoBridge.nativeProcessByPidName(pid) ?: return null
        // A negative ppid maps to null. The remaining fields are fetched one call at a time, so a
        // process that changes or exits mid-call can yield mixed values.
        val ppid = NativeMacOsSystemInfoBridge.nativeProcessByPidParentPid(pid)

        // Per-field fallbacks differ from processes(): a null status becomes "Unknown", a null cmd
        // becomes an empty list, and null or empty exe, cwd and root become null.
        return ProcessInfo(
            pid = pid,
            name = name,
            exe = NativeMacOsSystemInfoBridge.nativeProcessByPidExe(pid)?.let { if (it.isEmpty()) null else it },
            memory = NativeMacOsSystemInfoBridge.nativeProcessByPidMemory(pid),
            virtualMemory = NativeMacOsSystemInfoBridge.nativeProcessByPidVirtualMemory(pid),
            cpuUsage = NativeMacOsSystemInfoBridge.nativeProcessByPidCpuUsage(pid),
            status = NativeMacOsSystemInfoBridge.nativeProcessByPidStatus(pid) ?: "Unknown",
            startTime = NativeMacOsSystemInfoBridge.nativeProcessByPidStartTime(pid),
            runTime = NativeMacOsSystemInfoBridge.nativeProcessByPidRunTime(pid),
            parentPid = if (ppid >= 0) ppid else null,
            cmd = NativeMacOsSystemInfoBridge.nativeProcessByPidCmd(pid)?.split("\u0000")?.filter { it.isNotEmpty() } ?: emptyList(),
            cwd = NativeMacOsSystemInfoBridge.nativeProcessByPidCwd(pid)?.let { if (it.isEmpty()) null else it },
            root = NativeMacOsSystemInfoBridge.nativeProcessByPidRoot(pid)?.let { if (it.isEmpty()) null else it },
        )
    }

    /**
     * Returns null both when the bridge is not loaded and when no battery is reported.
     */
    override fun batteryInfo(): BatteryInfo? {
        if (!bridge.isLoaded) return null

        if (!NativeMacOsSystemInfoBridge.nativeBatteryPresent()) return null

        val currentCapacity = NativeMacOsSystemInfoBridge.nativeBatteryCurrentCapacity()
        val maxCapacity = NativeMacOsSystemInfoBridge.nativeBatteryMaxCapacity()
        val designCapacity = NativeMacOsSystemInfoBridge.nativeBatteryDesignCapacity()
        val isCharging = NativeMacOsSystemInfoBridge.nativeBatteryIsCharging()
        val fullyCharged = NativeMacOsSystemInfoBridge.nativeBatteryFullyCharged()
        val isPluggedIn = NativeMacOsSystemInfoBridge.nativeBatteryExternalConnected()
        val timeRemaining = NativeMacOsSystemInfoBridge.nativeBatteryTimeRemaining()
        val temperature = NativeMacOsSystemInfoBridge.nativeBatteryTemperature()

        // The order of checks matters: fullyCharged wins even while charging is also reported. A
        // battery that is plugged in but neither charging nor full falls to Unknown, while any
        // unplugged battery that is neither full nor charging is Discharging.
        val state = when {
            fullyCharged -> BatteryState.Full
            isCharging -> BatteryState.Charging
            !isPluggedIn -> BatteryState.Discharging
            else -> BatteryState.Unknown
        }

        // A fraction of max capacity clamped to 0..1. For example, 4500 of 5000 gives 0.9, and a
        // reading above max is capped at 1. A non-positive max gives 0 instead of dividing by
        // zero.
        val stateOfCharge = if (maxCapacity > 0) {
            (currentCapacity.toFloat() / maxCapacity).coerceIn(0f, 1f)
        } else 0f

        // Max capacity over design capacity, clamped the same way. For example, 4500 over 5000
        // gives 0.9, a max of 5200 over 5000 is capped at 1, and a non-positive design capacity
        // gives 0.
        val health = if (designCapacity > 0) {
            (maxCapacity.toFloat() / designCapacity).coerceIn(0f, 1f)
        } else 0f

        return BatteryInfo(
            stateOfCharge = stateOfCharge,
            state = state,
            isPluggedIn = isPluggedIn,
            currentCapacity = currentCapacity,
            maxCapacity = maxCapacity,
            designCapacity = designCapacity,
            cycleCount = NativeMacOsSystemInfoBridge.nativeBatteryCycleCount(),
            voltage = NativeMacOsSystemInfoBridge.nativeBatteryVoltage(),
            amperage = NativeMacOsSystemInfoBridge.nativeBatteryAmperage(),
            temperature = if (temperature.isNaN()) null else temperature,
            health = health,
            timeToFull = when {
                // The single timeRemaining reading is assigned according to state. It becomes
                // timeToFull only while Charging, and a negative reading means no estimate and
                // gives null.
                state == BatteryState.Charging && timeRemaining >= 0 -> timeRemaining
                else -> null
            },
            timeToEmpty = when {
                // While Discharging the same reading becomes timeToEmpty instead. In the Full and
                // Unknown states both times are null.
                state == BatteryState.Discharging && timeRemaining >= 0 -> timeRemaining
                else -> null
            },
            manufacturer = NativeMacOsSystemInfoBridge.nativeBatteryManufacturer(),
            model = NativeMacOsSystemInfoBridge.nativeBatteryModelName(),
            serialNumber = NativeMacOsSystemInfoBridge.nativeBatterySerialNumber(),
        )
    }

    /**
     * Returns -1 when the bridge is not loaded; otherwise the native value is passed through
     * unchanged.
     */
    override fun idleTime(): Long {
        if (!bridge.isLoaded) return -1L
        return NativeMacOsSystemInfoBridge.nativeIdleTimeSeconds()
    }

    /**
     * Returns an empty list when the bridge is not loaded or the GPU count is not positive.
     */
    override fun gpus(): List<GpuInfo> {
        if (!bridge.isLoaded) return emptyList()

        val count = NativeMacOsSystemInfoBridge.nativeGpuCount()
        if (count <= 0) return emptyList()

        // The first seven arrays are required, and one null among them returns an empty list.
        val names = NativeMacOsSystemInfoBridge.nativeGpuNames() ?: return emptyList()
        val vendorIds = NativeMacOsSystemInfoBridge.nativeGpuVendorIds() ?: return emptyList()
        val deviceIds = NativeMacOsSystemInfoBridge.nativeGpuDeviceIds() ?: return emptyList()
        val dedicatedVideo = NativeMacOsSystemInfoBridge.nativeGpuDedicatedVideoMemories() ?: return emptyList()
        val dedicatedSystem = NativeMacOsSystemInfoBridge.nativeGpuDedicatedSystemMemories() ?: return emptyList()
        val sharedSystem = NativeMacOsSystemInfoBridge.nativeGpuSharedSystemMemories() ?: return emptyList()
        val driverVersions = NativeMacOsSystemInfoBridge.nativeGpuDriverVersions() ?: return emptyList()
        // The remaining seven arrays are optional. A null array sets that field to null for every
        // GPU instead of aborting the call.
        val temperatures = NativeMacOsSystemInfoBridge.nativeGpuTemperatures()
        val usages = NativeMacOsSystemInfoBridge.nativeGpuUsages()
        val memoryUsed = NativeMacOsSystemInfoBridge.nativeGpuMemoryUsed()
        val coreClocks = NativeMacOsSystemInfoBridge.nativeGpuCoreClocks()
        val memoryClocks = NativeMacOsSystemInfoBridge.nativeGpuMemoryClocks()
        val fanSpeeds = NativeMacOsSystemInfoBridge.nativeGpuFanSpeeds()
        val powerDraws = NativeMacOsSystemInfoBridge.nativeGpuPowerDraws()

        // Missing or sentinel values become null. NaN marks absent floats; negative numbers mark
        // absent memoryUsed and clock values; an empty driver version string becomes null.
        return (0 until count).map { i ->
            GpuInfo(
                name = names.getOrElse(i) { "" },
                vendorId = vendorIds.getOrElse(i) { 0L },
                deviceId = deviceIds.getOrElse(i) { 0L },
                dedicatedVideoMemory = dedicatedVideo.getOrElse(i) { 0L },
                dedicatedSystemMemory = dedicatedSystem.getOrElse(i) { 0L },
                sharedSystemMemory = sharedSystem.getOrElse(i) { 0L },
                driverVersion = driverVersions.getOrElse(i) { "" }.ifEmpty { null },
                temperature = temperatures?.getOrElse(i) { Float.NaN }?.let { if (it.isNaN()) null else it },
                usage = usages?.getOrElse(i) { Float.NaN }?.let { if (it.isNaN()) null else it },
                memoryUsed = memoryUsed?.getOrElse(i) { -1L }?.let { if (it < 0) null else it },
                coreClockMHz = coreClocks?.getOrElse(i) { -1 }?.let { if (it < 0) null else it },
                memoryClockMHz = memoryClocks?.getOrElse(i) { -1 }?.let { if (it < 0) null else it },
                fanSpeed = fanSpeeds?.getOrElse(i) { Float.NaN }?.let { if (it.isNaN()) null else it },
                powerDraw = powerDraws?.getOrElse(i) { Float.NaN }?.let { if (it.isNaN()) null else it },
            )
        }
    }

    /**
     * Reports whether the machine is connected and, when it is, whether the connection is metered.
     */
    override fun connectivityInfo(): ConnectivityInfo? {
        if (!bridge.isLoaded) return null

        val isConnected = NativeMacOsSystemInfoBridge.nativeIsNetworkConnected()
        // When disconnected, the metered query is skipped and the status is NOT_AVAILABLE.
        val meteredStatus = if (!isConnected) {
            MeteredStatus.NOT_AVAILABLE
        } else {
            // The native code 1 maps to UNMETERED and 2 to METERED; every other value, including 0
            // and negatives, maps to UNKNOWN.
            when (NativeMacOsSystemInfoBridge.nativeGetMeteredStatus()) {
                1 -> MeteredStatus.UNMETERED
                2 -> MeteredStatus.METERED
                else -> MeteredStatus.UNKNOWN
            }
        }

        // The metered field is NOT_AVAILABLE only when isConnected is false.
        return ConnectivityInfo(
            isConnected = isConnected,
            meteredStatus = meteredStatus,
        )
    }
}
