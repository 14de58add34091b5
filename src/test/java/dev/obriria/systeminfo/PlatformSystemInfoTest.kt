/*
 * Runs each PlatformSystemInfo query against WindowsSystemInfo and MacOsSystemInfo with the same
 * expectations, so both back ends must turn the same bridge values into the same models. Before
 * each query a test writes a host file of key=value lines, keyed by bridge function name with
 * array elements separated by "|", to the path in SYSTEMINFO_HOST. The companion holds reusable
 * host lines and the models they must give, and tests put override lines ahead of them. Beyond
 * plain mapping, the tests pin down padding, empty-list fallbacks, sentinels turning into null,
 * battery arithmetic and metered codes.
 */
package dev.obriria.systeminfo

import dev.obriria.systeminfo.macos.MacOsSystemInfo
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
import dev.obriria.systeminfo.windows.WindowsSystemInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File

/**
 * Every job of WindowsSystemInfo and MacOsSystemInfo, run through their bridges and the stand-in
 * library of stubs/ on the host description file that each test writes.
 */
class PlatformSystemInfoTest {
    /** Writes [lines] as the host file, then runs [check] on both implementations. */
    private fun onHost(vararg lines: String, check: (PlatformSystemInfo) -> Unit) {
        // The file is rewritten on every call, so no key carries over from an earlier onHost in
        // the same test.
        File(System.getenv("SYSTEMINFO_HOST")).writeText(lines.joinToString(separator = "\n"))
        // Windows runs first, and a failed assertion there stops the macOS run.
        listOf(WindowsSystemInfo, MacOsSystemInfo).forEach(check)
    }

    /**
     * Even an empty host file must report the platform as available.
     */
    @Test
    fun isAvailable() = onHost { assertTrue(it.isAvailable()) }

    @Test
    fun osInfo() = onHost(
        "nativeOsName=Windows",
        "nativeKernelVersion=10.0.22631",
        "nativeOsVersion=11",
        "nativeLongOsVersion=Windows 11 Pro",
        "nativeDistributionId=windows",
        "nativeHostName=desk",
        "nativeCpuArch=x86_64",
        "nativeUptime=3600",
        "nativeBootTime=1700000000",
    ) {
        // Every string is expected back unchanged, and uptime 3600 and bootTime 1700000000 pass
        // through as seconds.
        val expected = OsInfo(
            name = "Windows",
            kernelVersion = "10.0.22631",
            osVersion = "11",
            longOsVersion = "Windows 11 Pro",
            distributionId = "windows",
            hostName = "desk",
            cpuArch = "x86_64",
            uptime = 3600,
            bootTime = 1700000000,
        )
        assertEquals(expected, it.osInfo())
    }

    @Test
    fun memoryInfo() = onHost(
        "nativeTotalMemory=8000",
        "nativeFreeMemory=1000",
        "nativeAvailableMemory=3000",
        "nativeUsedMemory=5000",
        "nativeTotalSwap=2000",
        "nativeFreeSwap=1500",
        "nativeUsedSwap=500",
    ) {
        // Positional in MemoryInfo order, so each of the seven host values must land in the
        // matching field: 8000 total, 1000 free, 3000 available, and so on.
        assertEquals(MemoryInfo(8000, 1000, 3000, 5000, 2000, 1500, 500), it.memoryInfo())
    }

    @Test
    fun cpuInfo() = onHost(*CPU, "nativePhysicalCoreCount=1") {
        // CPU gives no physical core count key, so it is added here as 1.
        assertEquals(CpuGlobalInfo(globalCpuUsage = 15.25f, physicalCoreCount = 1, cpus = CPUS), it.cpuInfo())
    }

    @Test
    fun disks() = onHost(*DISK) { assertEquals(listOf(DISK_INFO), it.disks()) }

    @Test
    fun components() = onHost(*COMPONENT) { assertEquals(listOf(COMPONENT_INFO), it.components()) }

    @Test
    fun networks() = onHost(
        "nativeNetworkCount=1",
        "nativeNetworkNames=eth0",
        "nativeNetworkReceivedBytes=100",
        "nativeNetworkTransmittedBytes=200",
        "nativeNetworkReceivedPackets=3",
        "nativeNetworkTransmittedPackets=4",
        "nativeNetworkErrorsReceived=5",
        "nativeNetworkErrorsTransmitted=6",
        "nativeNetworkMacAddresses=00:11:22:33:44:55",
        "nativeNetworkMtus=1500",
    ) {
        // Positional order: name, received and transmitted bytes, packets, errors, then MAC and
        // MTU.
        val expected = NetworkInterfaceInfo("eth0", 100, 200, 3, 4, 5, 6, "00:11:22:33:44:55", 1500)
        assertEquals(listOf(expected), it.networks())
    }

    /**
     * ann's "admin,,users," drops its empty pieces to [admin, users], and bob's empty element
     * after the "|" gives an empty list.
     */
    @Test
    fun usersWithGroupsSplitOnCommas() = onHost(
        "nativeUserCount=2",
        "nativeUserNames=ann|bob",
        "nativeUserIds=1001|1002",
        "nativeUserGroupIds=100|100",
        "nativeUserGroups=admin,,users,|",
    ) {
        val expected = listOf(
            UserInfo(name = "ann", id = "1001", groupId = "100", groups = listOf("admin", "users")),
            UserInfo(name = "bob", id = "1002", groupId = "100", groups = emptyList()),
        )
        assertEquals(expected, it.users())
    }

    @Test
    fun motherboard() = onHost(
        "nativeMotherboardName=Z790",
        "nativeMotherboardVendor=Board Co",
        "nativeMotherboardVersion=1.0",
        "nativeMotherboardSerial=MB123",
        "nativeMotherboardAssetTag=Tag",
    ) {
        assertEquals(MotherboardInfo("Z790", "Board Co", "1.0", "MB123", "Tag"), it.motherboard())
    }

    @Test
    fun product() = onHost(
        "nativeProductName=Book",
        "nativeProductFamily=Books",
        "nativeProductSerial=P123",
        "nativeProductSku=SKU1",
        "nativeProductUuid=uuid-1",
        "nativeProductVersion=2",
        "nativeProductVendor=Maker",
    ) {
        assertEquals(ProductInfo("Book", "Books", "P123", "SKU1", "uuid-1", "2", "Maker"), it.product())
    }

    @Test
    fun processesWithCmdSplitOnNul() = onHost(*PROCESS) { assertEquals(PROCESS_INFOS, it.processes()) }

    @Test
    fun processByPidAndAbsentPid() = onHost(*PROCESS) {
        // process(pid) must build the same model as the list entry, so pids 1 and 42 are compared
        // with PROCESS_INFOS in order.
        assertEquals(PROCESS_INFOS, listOf(it.process(1), it.process(42)))
        // 7 appears in no pid array.
        assertNull(it.process(7))
    }

    @Test
    fun batteryInfo() = onHost(*BATTERY, "nativeBatteryIsCharging=true") {
        // stateOfCharge is 3000/6000 = 0.5, health is 6000/8000 = 0.75, and isPluggedIn comes from
        // nativeBatteryExternalConnected.
        val expected = BatteryInfo(
            stateOfCharge = 0.5f,
            state = BatteryState.Charging,
            isPluggedIn = true,
            currentCapacity = 3000,
            maxCapacity = 6000,
            designCapacity = 8000,
            cycleCount = 12,
            voltage = 12.1f,
            amperage = 1500,
            temperature = 30.5f,
            health = 0.75f,
            timeToFull = 1200,
            timeToEmpty = null,
            manufacturer = "Cells",
            model = "B1",
            serialNumber = "S1",
        )
        assertEquals(expected, it.batteryInfo())
    }

    @Test
    fun idleTime() = onHost("nativeIdleTimeSeconds=42") { assertEquals(42L, it.idleTime()) }

    @Test
    fun gpus() = onHost(*GPU, *GPU_READINGS) { assertEquals(listOf(GPU_INFO), it.gpus()) }

    @Test
    fun connectivityInfo() = onHost("nativeIsNetworkConnected=true", "nativeGetMeteredStatus=2") {
        // Code 2 maps to METERED.
        assertEquals(ConnectivityInfo(isConnected = true, meteredStatus = MeteredStatus.METERED), it.connectivityInfo())
    }

    @Test
    fun countBelowOneOrRequiredArrayAbsentGivesEmptyList() {
        // Each list query is wrapped in a lambda, so one host setup can be checked against all
        // six.
        val jobs = listOf<(PlatformSystemInfo) -> List<Any>>(
            { it.disks() }, { it.components() }, { it.networks() },
            { it.users() }, { it.processes() }, { it.gpus() },
        )
        val counts = listOf("Disk", "Component", "Network", "User", "Process", "Gpu")
        // Every count is 1 but no array is given, so each list must come back empty rather than
        // holding one padded entry.
        onHost(*counts.map { "native${it}Count=1" }.toTypedArray()) { platform ->
            jobs.forEach { assertEquals(emptyList<Any>(), it(platform)) }
        }
        // The leading count of 0 overrides DISK's count of 1, so full disk arrays still give an
        // empty list.
        onHost("nativeDiskCount=0", *DISK) { assertEquals(emptyList<DiskInfo>(), it.disks()) }
        // A negative CPU count empties only cpus; cpuInfo() itself stays non-null.
        onHost("nativeCpuCount=-1", *CPU) { assertEquals(emptyList<CpuInfo>(), it.cpuInfo()!!.cpus) }
    }

    @Test
    fun arraysShorterThanTheCountArePaddedWithDefaults() {
        onHost("nativeCpuCount=2", "nativeCpuNames=cpu0") {
            // The first CPU keeps only its name, and the second is all defaults.
            assertEquals(listOf(CpuInfo("cpu0", "", "", 0, 0f), CpuInfo("", "", "", 0, 0f)), it.cpuInfo()!!.cpus)
        }
        onHost("nativeDiskCount=2", *DISK) {
            // The padded disk has the kind "Unknown", while its other strings are empty.
            assertEquals(listOf(DISK_INFO, DiskInfo("", "", "", 0, 0, "Unknown", false, false)), it.disks())
        }
        onHost("nativeComponentCount=2", *COMPONENT) {
            assertEquals(listOf(COMPONENT_INFO, ComponentInfo("", null, null, null)), it.components())
        }
        onHost("nativeProcessCount=3", *PROCESS) {
            // A padded process has the status "Unknown", an empty cmd and all nullable fields
            // null.
            val padded = ProcessInfo(0, "", null, 0, 0, 0f, "Unknown", 0, 0, null, emptyList(), null, null)
            assertEquals(PROCESS_INFOS + padded, it.processes())
        }
        onHost("nativeGpuCount=2", *GPU, *GPU_READINGS) {
            // A padded GPU has zeros and every nullable field null, driverVersion included.
            assertEquals(listOf(GPU_INFO, GpuInfo("", 0, 0, 0, 0, 0, null, null, null, null, null, null, null, null)), it.gpus())
        }
    }

    @Test
    fun optionalGpuArraysAbsentGiveNullFields() = onHost(*GPU) { assertEquals(listOf(GPU_WITHOUT_READINGS), it.gpus()) }

    @Test
    fun nanAndNegativeSentinelsBecomeNull() {
        onHost(
            "nativeComponentCount=1",
            "nativeComponentLabels=CPU",
            "nativeComponentTemperatures=NaN",
            "nativeComponentMaxTemperatures=NaN",
            "nativeComponentCriticalTemperatures=NaN",
        ) { assertEquals(listOf(ComponentInfo("CPU", null, null, null)), it.components()) }
        // -1 marks a missing Long or Int reading, and NaN a missing Float reading.
        onHost(
            *GPU,
            "nativeGpuTemperatures=NaN",
            "nativeGpuUsages=NaN",
            "nativeGpuMemoryUsed=-1",
            "nativeGpuCoreClocks=-1",
            "nativeGpuMemoryClocks=-1",
            "nativeGpuFanSpeeds=NaN",
            "nativeGpuPowerDraws=NaN",
        ) { assertEquals(listOf(GPU_WITHOUT_READINGS), it.gpus()) }
        // The NaN line comes before BATTERY, so it overrides BATTERY's 30.5.
        onHost("nativeBatteryTemperature=NaN", *BATTERY) { assertNull(it.batteryInfo()!!.temperature) }
        // CPU has no core count key, so appending works here; 0 and -2 must both give null.
        onHost(*CPU, "nativePhysicalCoreCount=0") { assertNull(it.cpuInfo()!!.physicalCoreCount) }
        onHost(*CPU, "nativePhysicalCoreCount=-2") { assertNull(it.cpuInfo()!!.physicalCoreCount) }
    }

    @Test
    fun noBatteryGivesNull() {
        // The leading false overrides BATTERY's present=true.
        onHost("nativeBatteryPresent=false", *BATTERY) { assertNull(it.batteryInfo()) }
        onHost { assertNull(it.batteryInfo()) }
    }

    @Test
    fun batteryStatePrecedenceAndRemainingTime() {
        // All three values are compared as one list, so a failure shows them together.
        fun expect(state: BatteryState, timeToFull: Long?, timeToEmpty: Long?, vararg lines: String) = onHost(*lines, *BATTERY) {
            val battery = it.batteryInfo()!!
            assertEquals(listOf(state, timeToFull, timeToEmpty), listOf(battery.state, battery.timeToFull, battery.timeToEmpty))
        }
        // Full beats Charging when both flags are set, and a full battery reports no remaining
        // time.
        expect(BatteryState.Full, null, null, "nativeBatteryFullyCharged=true", "nativeBatteryIsCharging=true")
        expect(BatteryState.Charging, 1200, null, "nativeBatteryIsCharging=true")
        // BATTERY alone is plugged in with neither flag set, so it gives Unknown and neither time,
        // even with 1200 s reported.
        expect(BatteryState.Unknown, null, null)
        // Without external power the state is Discharging, and the 1200 s becomes timeToEmpty.
        expect(BatteryState.Discharging, null, 1200, "nativeBatteryExternalConnected=false")
        // -1 remaining means the time is unknown in either state.
        expect(BatteryState.Discharging, null, null, "nativeBatteryExternalConnected=false", "nativeBatteryTimeRemaining=-1")
        expect(BatteryState.Charging, null, null, "nativeBatteryIsCharging=true", "nativeBatteryTimeRemaining=-1")
    }

    @Test
    fun chargeAndHealthFractionsAreClampedAndGuardZeroDivisors() {
        fun expect(charge: Float, health: Float, vararg lines: String) = onHost(*lines, *BATTERY) {
            val battery = it.batteryInfo()!!
            assertEquals(listOf(charge, health), listOf(battery.stateOfCharge, battery.health))
        }
        // 9500/9000 for charge and 9000/8000 for health both exceed 1 and are clamped to 1.
        expect(1f, 1f, "nativeBatteryCurrentCapacity=9500", "nativeBatteryMaxCapacity=9000")
        // Max 0 guards the charge division and gives 0; health is 0/8000 = 0.
        expect(0f, 0f, "nativeBatteryMaxCapacity=0")
        // Design 0 gives health 0, while charge stays 3000/6000 = 0.5.
        expect(0.5f, 0f, "nativeBatteryDesignCapacity=0")
    }

    @Test
    fun meteredCodesAndDisconnected() {
        // The connected line goes last, so a line passed first, as in the disconnected case,
        // overrides it.
        fun expect(expected: MeteredStatus, vararg lines: String) = onHost(*lines, "nativeIsNetworkConnected=true") {
            assertEquals(expected, it.connectivityInfo()!!.meteredStatus)
        }
        expect(MeteredStatus.UNMETERED, "nativeGetMeteredStatus=1")
        expect(MeteredStatus.METERED, "nativeGetMeteredStatus=2")
        expect(MeteredStatus.UNKNOWN, "nativeGetMeteredStatus=0")
        // Any code other than 1 or 2, negatives included, is UNKNOWN.
        expect(MeteredStatus.UNKNOWN, "nativeGetMeteredStatus=-3")
        // Being disconnected overrides code 2.
        expect(MeteredStatus.NOT_AVAILABLE, "nativeIsNetworkConnected=false", "nativeGetMeteredStatus=2")
    }

    /** Host lines and the models they give; a line written before these takes precedence. */
    private companion object {
        val CPU = arrayOf(
            "nativeCpuCount=2",
            "nativeCpuNames=cpu0|cpu1",
            "nativeCpuVendorIds=GenuineIntel|GenuineIntel",
            "nativeCpuBrands=Core|Core",
            "nativeCpuFrequencies=3200|3100",
            "nativeCpuUsages=10.5|20",
            "nativeGlobalCpuUsage=15.25",
        )
        val CPUS = listOf(
            CpuInfo(name = "cpu0", vendorId = "GenuineIntel", brand = "Core", frequency = 3200, cpuUsage = 10.5f),
            CpuInfo(name = "cpu1", vendorId = "GenuineIntel", brand = "Core", frequency = 3100, cpuUsage = 20f),
        )

        val DISK = arrayOf(
            "nativeDiskCount=1",
            "nativeDiskNames=System",
            "nativeDiskFileSystems=NTFS",
            "nativeDiskMountPoints=C:\\",
            "nativeDiskTotalSpaces=500000",
            "nativeDiskAvailableSpaces=200000",
            "nativeDiskKinds=SSD",
            "nativeDiskRemovable=true",
            "nativeDiskReadOnly=true",
        )
        /**
         * The mount point is the three characters C, colon and backslash, matching the escaped
         * host line.
         */
        val DISK_INFO = DiskInfo("System", "NTFS", "C:\\", 500000, 200000, "SSD", isRemovable = true, isReadOnly = true)

        val COMPONENT = arrayOf(
            "nativeComponentCount=1",
            "nativeComponentLabels=CPU",
            "nativeComponentTemperatures=45.5",
            "nativeComponentMaxTemperatures=90",
            "nativeComponentCriticalTemperatures=100",
        )
        val COMPONENT_INFO = ComponentInfo("CPU", temperature = 45.5f, maxTemperature = 90f, criticalTemperature = 100f)

        /**
         * Every array lists pid 1 and then pid 42. Pid 1 has an empty exe, cwd and root and a
         * parent of -1, all null in the model, and its cmd "init" has no NUL, so it stays one
         * argument. Pid 42's cmd writes NUL as \0, and its leading and two trailing NULs give no
         * empty arguments.
         */
        val PROCESS = arrayOf(
            "nativeProcessCount=2",
            "nativeProcessPids=1|42",
            "nativeProcessNames=init|app",
            "nativeProcessExes=|/bin/app",
            "nativeProcessMemories=10|2048",
            "nativeProcessVirtualMemories=20|4096",
            "nativeProcessCpuUsages=0|3.5",
            "nativeProcessStatuses=Sleep|Run",
            "nativeProcessStartTimes=100|200",
            "nativeProcessRunTimes=900|800",
            "nativeProcessParentPids=-1|1",
            "nativeProcessCmds=init|\\0app\\0--flag\\0\\0",
            "nativeProcessCwds=|/home",
            "nativeProcessRoots=|/",
        )
        val PROCESS_INFOS = listOf(
            ProcessInfo(1, "init", null, 10, 20, 0f, "Sleep", 100, 900, null, listOf("init"), null, null),
            ProcessInfo(42, "app", "/bin/app", 2048, 4096, 3.5f, "Run", 200, 800, 1, listOf("app", "--flag"), "/home", "/"),
        )

        /** A plugged-in battery, neither charging nor full, with 1200 s remaining. */
        val BATTERY = arrayOf(
            "nativeBatteryPresent=true",
            "nativeBatteryCurrentCapacity=3000",
            "nativeBatteryMaxCapacity=6000",
            "nativeBatteryDesignCapacity=8000",
            "nativeBatteryExternalConnected=true",
            "nativeBatteryTimeRemaining=1200",
            "nativeBatteryTemperature=30.5",
            "nativeBatteryCycleCount=12",
            "nativeBatteryVoltage=12.1",
            "nativeBatteryAmperage=1500",
            "nativeBatteryManufacturer=Cells",
            "nativeBatteryModelName=B1",
            "nativeBatterySerialNumber=S1",
        )

        /**
         * Identity, memory and driver lines only; without GPU_READINGS every reading field is
         * null.
         */
        val GPU = arrayOf(
            "nativeGpuCount=1",
            "nativeGpuNames=Graphics",
            "nativeGpuVendorIds=4318",
            "nativeGpuDeviceIds=8704",
            "nativeGpuDedicatedVideoMemories=8000",
            "nativeGpuDedicatedSystemMemories=0",
            "nativeGpuSharedSystemMemories=16000",
            "nativeGpuDriverVersions=31.0.15",
        )
        val GPU_READINGS = arrayOf(
            "nativeGpuTemperatures=60",
            "nativeGpuUsages=35.5",
            "nativeGpuMemoryUsed=4000",
            "nativeGpuCoreClocks=1800",
            "nativeGpuMemoryClocks=7000",
            "nativeGpuFanSpeeds=40",
            "nativeGpuPowerDraws=120.5",
        )
        val GPU_INFO = GpuInfo(
            name = "Graphics",
            vendorId = 4318,
            deviceId = 8704,
            dedicatedVideoMemory = 8000,
            dedicatedSystemMemory = 0,
            sharedSystemMemory = 16000,
            driverVersion = "31.0.15",
            temperature = 60f,
            usage = 35.5f,
            memoryUsed = 4000,
            coreClockMHz = 1800,
            memoryClockMHz = 7000,
            fanSpeed = 40f,
            powerDraw = 120.5f,
        )
        /**
         * Matches GPU_INFO with every reading nulled, the shape expected both when the reading
         * arrays are absent and when they hold sentinels.
         */
        val GPU_WITHOUT_READINGS = GPU_INFO.copy(
            temperature = null,
            usage = null,
            memoryUsed = null,
            coreClockMHz = null,
            memoryClockMHz = null,
            fanSpeed = null,
            powerDraw = null,
        )
    }
}
