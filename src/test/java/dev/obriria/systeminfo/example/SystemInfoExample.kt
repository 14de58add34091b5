package dev.obriria.systeminfo.example

import dev.obriria.systeminfo.SystemInfo

/**
 * Prints the result of every job of the running system's implementation, one line each; the
 * argument is the pid that process(pid) looks up, this process's own where none is given.
 */
fun main(args: Array<String>) {
    val info = SystemInfo.current()
    if (info == null) {
        println("SystemInfo has no implementation for ${System.getProperty("os.name")}")
        return
    }
    val pid = args.firstOrNull()?.toLong() ?: ProcessHandle.current().pid()
    val results = listOf(
        "isAvailable" to info.isAvailable(),
        "osInfo" to info.osInfo(),
        "memoryInfo" to info.memoryInfo(),
        "cpuInfo" to info.cpuInfo(),
        "disks" to info.disks(),
        "components" to info.components(),
        "networks" to info.networks(),
        "users" to info.users(),
        "motherboard" to info.motherboard(),
        "product" to info.product(),
        "processes" to info.processes(),
        "process($pid)" to info.process(pid),
        "batteryInfo" to info.batteryInfo(),
        "idleTime" to info.idleTime(),
        "gpus" to info.gpus(),
        "connectivityInfo" to info.connectivityInfo(),
    )
    results.forEach { (job, result) -> println("$job: $result") }
}
