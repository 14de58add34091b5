package dev.obriria.systeminfo

import dev.obriria.systeminfo.macos.MacOsSystemInfo
import dev.obriria.systeminfo.windows.WindowsSystemInfo

/**
 * The public entry point: picks the [PlatformSystemInfo] of the running system from the `os.name`
 * system property.
 */
object SystemInfo {
    /** WindowsSystemInfo on Windows, MacOsSystemInfo on macOS, and null on any other system. */
    fun current(): PlatformSystemInfo? {
        val osName = System.getProperty("os.name").orEmpty()
        return when {
            osName.startsWith("Windows") -> WindowsSystemInfo
            osName.startsWith("Mac") -> MacOsSystemInfo
            else -> null
        }
    }
}
