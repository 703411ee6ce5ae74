/*
 * Adapts the photo upload to the picker's callback: uploadPhoto starts an ImageUploader upload and
 * forwards each of its two outcomes to ApiCallback.
 */
package com.module.photo.api

import common.module.feature.photo.ImageUploader
import common.module.feature.photo.UploadListener

/**
 * The picker's name for [ImageUploader]: the same upload, with the result reported to an [ApiCallback].
 */
class PhotoApi {
    /**
     * Returns at once; the callback comes later, on the uploader's network thread.
     */
    fun uploadPhoto(type: Int, image: String, p3: String, p4: String, p5: Int, p6: String, callback: ApiCallback) =
        ImageUploader().upload(type, image, p3, p4, p5, p6, object : UploadListener {
            override fun onSuccess(imageBase64: String?) = callback.success(imageBase64)
            override fun error() = callback.error()
        })
}

interface ApiCallback {
    fun success(result: String?)
    fun error()
}
