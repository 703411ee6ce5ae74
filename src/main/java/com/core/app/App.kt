package com.core.app

import android.app.Application
import android.content.Context

/**
 * The application: holds the app context for the helpers that run outside an Activity.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
    }

    fun getAppContext(): Context = applicationContext

    companion object {
        lateinit var instance: App
        lateinit var context: Context
    }
}
