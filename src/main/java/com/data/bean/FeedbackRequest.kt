/*
 * A mutable request body filled field by field; every field starts null except feedbackType, which
 * defaults to 1.
 */
package com.data.bean

/** The body of a feedback submission. feedbackType: 1 suggestion, 2 complaint, 3 fault, 99 other. */
class FeedbackRequest {
    var appSource: String? = null
    var appVersion: String? = null
    var deviceId: String? = null
    var content: String? = null
    var contactInformation: String? = null
    var feedbackType: Int = 1
}
