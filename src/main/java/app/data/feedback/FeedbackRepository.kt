package app.data.feedback

import app.data.feedback.remote.FeedbackRemoteSource

/** The feedback repository over the remote source (no member of it is called yet). */
class FeedbackRepository(private val remote: FeedbackRemoteSource)
