package com.app.ui

import androidx.lifecycle.ViewModel
import app.data.feedback.FeedbackRepository

/** Registered in AppModules; no screen uses it yet. */
class SecondaryViewModel(private val repository: FeedbackRepository) : ViewModel()
