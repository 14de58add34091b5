package dev.obriria.systeminfo.model

/**
 * Whether the connection is metered; NOT_AVAILABLE when there is no connection.
 */
enum class MeteredStatus {
    UNMETERED,
    METERED,
    UNKNOWN,
    NOT_AVAILABLE,
}
