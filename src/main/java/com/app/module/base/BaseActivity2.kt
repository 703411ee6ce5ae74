/*
 * Sets up an activity around one view model in a fixed order. The layout is set first, then the
 * view model is created, then the bar, view, data and observer hooks run.
 */
package com.app.module.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

/**
 * Sets [layoutId] as the content, creates the view model, then runs the set-up hooks in order.
 */
abstract class BaseActivity2<VM : ViewModel> : AppCompatActivity() {
    /**
     * This is assigned in onCreate, so calling getViewModel earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: VM

    abstract val layoutId: Int
    abstract fun createViewModel(): VM
    abstract fun initView(savedInstanceState: Bundle?)
    open fun initData() {}
    open fun observeViewModel() {}
    open fun initImmersionBar() {}

    fun getViewModel(): VM = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        // The view model is created after setContentView and before every hook, so all hooks may
        // use it.
        viewModel = createViewModel()
        initImmersionBar()
        initView(savedInstanceState)
        initData()
        // Observers are attached last, after initData has run.
        observeViewModel()
    }
}
