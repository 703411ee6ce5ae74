package com.model.bean

/** The version config the server keeps under "version_message_info" (a JSON string in [ConfigInfo.configValue]). */
class VersionInfo(
    val versionId: String? = null,
    val versionBody: String? = null,
    val downloadUrl: String? = null,
    val mustUpdate: Boolean? = null
)
