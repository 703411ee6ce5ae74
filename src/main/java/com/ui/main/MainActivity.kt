/*
 * Runs a bottom bar with four tabs, where each tab creates its fragment in fragment_container on
 * first use and afterwards only shows or hides it. initView resets the fragment manager through
 * initDefaultTab and then wires four click handlers that all follow one order: hide every created
 * fragment, reset all tab visuals, show or add the target, mark its tab selected, commit. The four
 * fragment fields and the isSelected flags on ll_one to ll_four are the shared state, and
 * isSelected is what stops a repeat tap on the open tab. Back needs two presses within two seconds
 * to finish the activity.
 */
package com.ui.main

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.gyf.immersionbar.ImmersionBar
import com.lxbc.friendship.photo.R
import com.lxbc.friendship.photo.ui.splash.SplashActivityZs
import com.ui.main.base.BaseActivity3
import com.app.feedback.MineFragment
import com.belnelor.app.notebook.NotebookFragment
import com.belnelor.errufwbadh.photocolor.SizeSelectFragment
import com.belnelor.app.camera.TemplateListFragment

class MainActivity : BaseActivity3() {

    /**
     * Each field stays null until its tab is first opened. After that the same instance is reused
     * with show rather than added again, and only homeFragment is filled at startup.
     */
    var homeFragment: SizeSelectFragment? = null
    var templateFragment: TemplateListFragment? = null
    var mineFragment: MineFragment? = null
    var notebookFragment: NotebookFragment? = null

    /**
     * Time of the last back press that showed the toast, in milliseconds. Starting at 0 means the
     * first press always shows the toast, since any current time minus 0 exceeds 2000.
     */
    var lastBackPressTime = 0L
    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun onPageReady() {
    }

    /**
     * Removes every fragment the manager already holds, such as ones restored by the system, each
     * in its own commit, and then adds a fresh SizeSelectFragment. It marks tab one as on without
     * calling resetTabs, so the other tabs keep whatever state the layout gives them.
     */
    fun initDefaultTab() {
        supportFragmentManager.fragments.run {
            if (this.size > 0) {
                this.forEach {
                    supportFragmentManager.beginTransaction().remove(it).commit()
                }
            }
        }

        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()

        // apply stores the instance in homeFragment before it is added, so a later tap on tab one
        // shows this instance instead of adding a second one.
        val fragment = SizeSelectFragment().apply { homeFragment = this }
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commit()

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorPrimary))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_one_on)
        findViewById<LinearLayout>(R.id.ll_one).isSelected = true

    }

    override fun initView(savedInstanceState: Bundle?) {
        // When restored from saved state, restart from the splash screen in a fresh task
        if (savedInstanceState != null) {
            val intent = Intent(this, SplashActivityZs::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
        }
        initDefaultTab()

        // hideFragments and resetTabs must run before the target is shown and selected, because
        // resetTabs clears the isSelected flags that the guard at the top of every handler reads.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener {
            // A tap on the tab that is already selected returns here, so the open fragment is not
            // hidden and shown again.
            if (findViewById<LinearLayout>(R.id.ll_one).isSelected) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabs()

            ImmersionBar.with(this).statusBarDarkFont(true).init()

            // On the first visit the fragment is added. On later visits the instance that
            // hideFragments just hid in this same transaction is shown again, and the show, queued
            // after the hide, is the one that wins.
            if (homeFragment == null) {
                val fragment = SizeSelectFragment()
                homeFragment = fragment
                fragmentTransaction.add(R.id.fragment_container, fragment)
            } else {
                fragmentTransaction.show(homeFragment!!)
            }
            findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_one_on)
            findViewById<LinearLayout>(R.id.ll_one).isSelected = true
            // The hide, add or show operations apply together only at this commit.
            fragmentTransaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_two).isSelected) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabs()
            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (templateFragment == null) {
                val fragment = TemplateListFragment()
                templateFragment = fragment
                fragmentTransaction.add(R.id.fragment_container, fragment)
            } else {
                fragmentTransaction.show(templateFragment!!)
            }
            findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_two_on)
            findViewById<LinearLayout>(R.id.ll_two).isSelected = true
            fragmentTransaction.commit()
        }

        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_three).isSelected) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabs()

            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (mineFragment == null) {
                val fragment = MineFragment()
                mineFragment = fragment
                fragmentTransaction.add(R.id.fragment_container, fragment)
            } else {
                fragmentTransaction.show(mineFragment!!)
            }
            findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_three_on)
            findViewById<LinearLayout>(R.id.ll_three).isSelected = true
            fragmentTransaction.commit()

        }

        findViewById<LinearLayout>(R.id.ll_four).setOnClickListener {
            if (findViewById<LinearLayout>(R.id.ll_four).isSelected) return@setOnClickListener
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            hideFragments(fragmentTransaction)
            resetTabs()

            ImmersionBar.with(this).statusBarDarkFont(true).init()
            if (notebookFragment == null) {
                val fragment = NotebookFragment()
                notebookFragment = fragment
                fragmentTransaction.add(R.id.fragment_container, fragment)
            } else {
                fragmentTransaction.show(notebookFragment!!)
            }
            findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.colorPrimary))
            findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_four_on)
            findViewById<LinearLayout>(R.id.ll_four).isSelected = true
            fragmentTransaction.commit()

        }
    }

    /**
     * Example: with lastBackPressTime at 0, a press at 10000 gives 10000 > 2000, so the toast
     * shows and 10000 is stored. A press at 11500 gives 1500, which finishes the activity. A press
     * at 12500 instead gives 2500, so the toast shows again and the window restarts. super is
     * never called.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            Toast.makeText(this, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currentTime
        } else {
            finish()
        }
    }

    /**
     * Turns all four tabs off by clearing isSelected and applying the off color and off icon.
     * Every caller then turns exactly one tab back on.
     */
    fun resetTabs() {
        findViewById<LinearLayout>(R.id.ll_one).isSelected = false
        findViewById<LinearLayout>(R.id.ll_two).isSelected = false
        findViewById<LinearLayout>(R.id.ll_three).isSelected = false
        findViewById<LinearLayout>(R.id.ll_four).isSelected = false

        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.tab_text_off))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.tab_text_off))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.tab_text_off))
        findViewById<TextView>(R.id.tv_four).setTextColor(resources.getColor(R.color.tab_text_off))

        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.tab_one_off)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.tab_two_off)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.tab_three_off)
        findViewById<ImageView>(R.id.iv_four).setImageResource(R.mipmap.tab_four_off)

    }

    /**
     * Queues a hide on the caller's transaction for each fragment created so far and skips null
     * fields. Committing is left to the caller.
     */
    fun hideFragments(transaction: FragmentTransaction) {
        homeFragment?.let { transaction.hide(it) }
        templateFragment?.let { transaction.hide(it) }
        mineFragment?.let { transaction.hide(it) }
        notebookFragment?.let { transaction.hide(it) }
    }

}
