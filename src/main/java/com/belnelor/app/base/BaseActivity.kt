/*
 * Runs the layout, view and data hooks in a fixed order during onCreate.
 */
package com.belnelor.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the camera screen: shows the layout that getLayoutId() names, then runs initView and
 * initData once.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set before initView, so views can be looked up there, and initData
        // follows once views are ready.
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
