package com.app.main.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates [getLayoutId], then runs [initViews] once the view exists, then [onPrepared].
 */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int
    abstract fun initViews()
    open fun onPrepared() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        onPrepared()
    }
}
