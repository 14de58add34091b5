package dev.obriria.systeminfo.model

/**
 * A user account; groups is empty for a user in no group.
 */
data class UserInfo(
    val name: String,
    val id: String,
    val groupId: String,
    val groups: List<String>,
)
