/*
 * A fragment that inflates its layout and then loads data as soon as the view exists.
 */
package com.belnelor.photo.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the template tab: inflates getLayoutId() and runs initData once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutId(): Int

    open fun initData() {}

    open fun onDataEmpty() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on every view creation, so a rebuilt view loads its data again.
        initData()
    }
}
