/*
 * Adapts the parent fragment's initView and onReload hooks to the names initViews and onPrepared.
 */
package com.app.main.base

/**
 * The fragment base under the Mine tab's hook names: inflates [getLayoutId], runs [initViews] once the view
 * exists, then [onPrepared].
 */
abstract class BaseFragment : com.belnelor.app.base.BaseFragment() {
    abstract fun initViews()

    open fun onPrepared() {}

    /**
     * These overrides are final, so subclasses can hook in only through initViews and onPrepared.
     */
    final override fun initView() = initViews()

    final override fun onReload() = onPrepared()
}
