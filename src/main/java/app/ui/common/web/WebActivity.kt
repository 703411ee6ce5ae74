/*
 * A single-page browser screen. The title and URL come from intent extras, and the back control
 * closes the screen.
 */
package app.ui.common.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lxbc.friendship.photo.R

/**
 * A web page screen: loads the [EXTRA_URL] extra in a WebView under the [EXTRA_TITLE] extra.
 */
class WebActivity : AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // A missing title extra gives null, which shows as empty text.
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra(EXTRA_TITLE)
        // Back finishes the activity rather than stepping through the WebView's history.
        findViewById<TextView>(R.id.tv_web_back).setOnClickListener { finish() }
        findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webViewClient = WebViewClient()
            // A missing URL extra loads the empty string.
            loadUrl(intent.getStringExtra(EXTRA_URL).orEmpty())
        }
    }

    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
    }
}
