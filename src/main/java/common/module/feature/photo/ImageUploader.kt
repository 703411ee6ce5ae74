/*
 * Sends a photo to the server as a form and turns the server's answer into exactly one listener
 * call. upload queues the request and returns at once; OkHttp then calls either onFailure or
 * onResponse, and each of these ends in one listener call.
 */
package common.module.feature.photo

import common.network.core.ApiFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.network.model.ApiResult
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Uploads a photo to the app's server (photo/cutout), which cuts the person out. The listener gets the
 * cut-out as a Base64 PNG, or error() when the server cannot be reached or refuses; it is called on a
 * network thread.
 */
class ImageUploader {
    /** [type] is the server operation (6, the ID-photo cut-out) and [image] the photo in Base64; the other
     * arguments are empty in every call and are not sent. */
    fun upload(type: Int, image: String, p3: String, p4: String, p5: Int, p6: String, listener: UploadListener) {
        // baseUrl must end in a slash for this concatenation to form a valid path.
        val url = ApiFactory.baseUrl() + "photo/cutout"
        val body = FormBody.Builder().add("type", type.toString()).add("image", image).build()
        client.newCall(Request.Builder().url(url).post(body).build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = listener.error()

            override fun onResponse(call: Call, response: Response) {
                // Any exception here leaves result null: a missing body, bad JSON, or a non-200
                // result that apiData rejects.
                val result = runCatching {
                    response.use { Gson().fromJson<ApiResult<String>>(it.body()!!.string(), resultType).apiData() }
                }.getOrNull()
                if (result != null) listener.onSuccess(result) else listener.error()
            }
        })
    }

    companion object {
        private val client = OkHttpClient()
        /**
         * The TypeToken keeps the String type argument, which a plain ApiResult class reference
         * would lose to erasure.
         */
        private val resultType = object : TypeToken<ApiResult<String>>() {}.type
    }
}

interface UploadListener {
    fun onSuccess(imageBase64: String?)
    fun error()
}
