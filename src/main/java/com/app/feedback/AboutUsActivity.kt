/*
 * Shows the app version from AppInfo and closes when back is tapped.
 */
package com.app.feedback

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lxbc.friendship.photo.R
import common.util.core.AppInfo

/** The About page: the app's name and version. */
class AboutUsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        // The version name follows the fixed label; for example, "1.2.0" is shown as "版本 V1.2.0".
        findViewById<TextView>(R.id.tv_about_version).text = "版本 V" + AppInfo.versionName()
        findViewById<View>(R.id.iv_about_back).setOnClickListener { finish() }
    }
}
