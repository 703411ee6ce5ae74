/*
 * Runs four hooks in order once the content view is set; unlike BaseActivity, initData also
 * receives the saved state.
 */
package com.belnelor.app.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the content view from [getLayoutId], then runs the hooks a screen overrides, in this order:
 * [initViews], [initView], [initData], [setListeners].
 */
abstract class BaseActivity3 : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    open fun initViews() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData(savedInstanceState: Bundle?) {}

    open fun setListeners() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Both initViews and initView run after the content view is set, and initViews runs first.
        initViews()
        initView(savedInstanceState)
        initData(savedInstanceState)
        setListeners()
    }
}
