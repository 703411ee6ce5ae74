/*
 * Carries the three fields of a config request, which the caller sets one by one.
 */
package com.model.bean

/** The body of a config request: which app and channel ask for which config key. */
class VersionRequest {
    var appSource: String? = null
    var channelName: String? = null
    var configKey: String? = null
}
