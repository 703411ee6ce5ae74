package app.core.rx

/** The feedback screen's name for the app's settings reader over the one key-value store. */
typealias PreferenceHelper = app.common.rx.CameraPreferences
