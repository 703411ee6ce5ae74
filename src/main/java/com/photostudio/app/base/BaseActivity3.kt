/*
 * Fixes the start-up order of its subclasses: the layout comes first, so initView can find views,
 * and initData runs last.
 */
package com.photostudio.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the content view from [layoutId], then calls [initView] and [initData].
 */
abstract class BaseActivity3 : AppCompatActivity() {
    abstract val layoutId: Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // initView gets the saved state; initData runs after it, with the views in place.
        initView(savedInstanceState)
        initData()
    }
}
