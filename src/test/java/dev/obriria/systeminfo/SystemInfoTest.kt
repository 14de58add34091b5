/*
 * Checks that SystemInfo.current() picks its implementation from the os.name system property, by
 * setting the property to three sample names and restoring it afterwards.
 */
package dev.obriria.systeminfo

import dev.obriria.systeminfo.macos.MacOsSystemInfo
import dev.obriria.systeminfo.windows.WindowsSystemInfo
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

/**
 * SystemInfo's choice of implementation by `os.name`.
 */
class SystemInfoTest {
    @Test
    fun picksTheImplementationByOsName() {
        // Saved so the finally block can restore this JVM-wide property, even if an assertion
        // fails.
        val osName = System.getProperty("os.name")
        try {
            val picked = listOf("Windows 11", "Mac OS X", "Linux").map {
                System.setProperty("os.name", it)
                SystemInfo.current()
            }
            // The order matches the names above, and "Linux" is expected to get null because no
            // implementation is chosen for it.
            assertEquals(listOf(WindowsSystemInfo, MacOsSystemInfo, null), picked)
        } finally {
            System.setProperty("os.name", osName)
        }
    }
}
