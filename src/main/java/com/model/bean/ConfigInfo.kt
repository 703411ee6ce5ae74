package com.model.bean

/** One config entry from the server; [status] 1 means it is in force. */
class ConfigInfo(val configValue: String? = null, val status: Int = 0)
