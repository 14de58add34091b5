package dev.obriria.systeminfo.model

/**
 * Describes one disk by name, filesystem, mount point, total and available space, kind, and
 * removable and read-only flags.
 */
data class DiskInfo(
    val name: String,
    val fileSystem: String,
    val mountPoint: String,
    val totalSpace: Long,
    val availableSpace: Long,
    val kind: String,
    val isRemovable: Boolean,
    val isReadOnly: Boolean
)
