/*
 * Builds Retrofit services for the app's server.
 */
package common.network.core

import com.core.app.App
import com.lxbc.friendship.photo.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the [ApiService] for the app's server. [type] names the server; this app has one, at the
 * server_base_url setting.
 */
class ApiFactory(private val type: Int) {
    /**
     * The base URL is read on every call, so setting testBaseUrl affects only the services built
     * after it.
     */
    fun createService(): ApiService = Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    companion object {
        /** Tests set this to reach their own server; otherwise the server_base_url setting is used. */
        var testBaseUrl: String? = null

        // Retrofit rejects a base URL that does not end in a slash, so both server_base_url and
        // testBaseUrl must end in one.
        fun baseUrl(): String = testBaseUrl ?: App.context.getString(R.string.server_base_url)
    }
}
