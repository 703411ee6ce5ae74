/*
 * A launcher that forwards straight to MainActivity without showing any content.
 */
package com.lxbc.friendship.photo.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ui.main.MainActivity

/**
 * The launcher: opens the main window and closes.
 */
class SplashActivityZs : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing here means back from MainActivity leaves the app instead of returning to this
        // screen.
        finish()
    }
}
