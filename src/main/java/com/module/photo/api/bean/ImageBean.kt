/*
 * Wraps a gallery image for a multi-type list adapter, which reads itemType to choose the cell.
 */
package com.module.photo.api.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A gallery image: its file path and its grid cell type (1, an image cell).
 */
class ImageBean(val url: String, val type: Int) : MultiItemEntity {
    override val itemType: Int
        get() = type
}
