/*
 * The Application that publishes itself and its context, starts Koin with the app modules and
 * registers LoginManager for activity lifecycle events.
 */
package com.core.app

import android.app.Application
import android.content.Context
import app.di.modules.AppModules
import common.util.core.LoginManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The application: holds the app context for the helpers that run outside an Activity.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Both fields are set before Koin starts, so helpers that read App.context work from the
        // start.
        instance = this
        context = applicationContext
        // Koin is stopped first, so startKoin does not throw if a Koin context is already running.
        stopKoin()
        startKoin {
            androidContext(this@App)
            modules(AppModules.allModules)
        }
        // LoginManager then receives every activity's lifecycle callbacks.
        registerActivityLifecycleCallbacks(LoginManager.getInstance())
    }

    fun getAppContext(): Context = applicationContext

    companion object {
        lateinit var instance: App
        lateinit var context: Context
    }
}
