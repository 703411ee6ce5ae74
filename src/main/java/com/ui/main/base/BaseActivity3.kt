/*
 * Gives its subclasses a fixed start-up order: the layout is set before initView so its views
 * exist, and onPageReady runs last.
 */
package com.ui.main.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout from [getLayoutResId], then hands over to [initView] and [onPageReady].
 */
abstract class BaseActivity3 : AppCompatActivity() {

    abstract fun getLayoutResId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Empty by default; a subclass overrides it only when it has work to do after initView.
     */
    open fun onPageReady() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initView(savedInstanceState)
        onPageReady()
    }
}
