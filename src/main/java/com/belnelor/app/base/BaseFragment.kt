/*
 * A fragment whose view comes from a layout id, with its set-up and data loading chained after
 * view creation.
 */
package com.belnelor.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates [getLayoutId], then runs [initView] and [onReload] once the view exists.
 */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int

    abstract fun initView()

    /** Loads the page's data; runs after [initView]. */
    open fun onReload() {}

    /**
     * attachToRoot is false because the FragmentManager attaches the view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs each time the view is created, so a fragment whose view is rebuilt, for
        // example on return from the back stack, runs initView and onReload again.
        initView()
        onReload()
    }
}
