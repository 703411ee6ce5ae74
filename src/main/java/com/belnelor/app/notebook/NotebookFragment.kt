/*
 * Shows the notes from NoteStore in a RecyclerView and offers an edit mode for picking several
 * notes and deleting them. initView creates the adapter and wires every click handler, so it must
 * run before loadNotes or exitEditMode, which dereference the adapter with !!. Selection state
 * lives in each Note's editMode and checked flags, and selectedCount mirrors how many are checked.
 * Most user actions are wrapped in runWithAd. onStatus("add") and onReload refresh the list, and a
 * cached flag lets onResume load the banner once after initView.
 */
package com.belnelor.app.notebook

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belnelor.app.base.BaseFragment
import com.lxbc.friendship.photo.R

import common.ads.loader.loadBanner
import common.ads.loader.runWithAd
import common.utils.helper.AdHelper
import app.common.rx.KeyValueCache
import app.common.rx.RxClickHelper
import app.common.rx.ToastUtils
import common.photo.data.model.ConfirmDialog
import common.photo.data.model.Note
import common.photo.data.model.NoteStore
import common.photo.data.model.PageContract

class NotebookFragment : BaseFragment() , PageContract{

    /**
     * Created on the first delete with a non-empty selection and reused after that; its confirm
     * callback is replaced on every delete tap.
     */
    private var dialog: ConfirmDialog? = null
    private var adapter: NotebookAdapter? = null
    /**
     * Recomputed by updateSelectionUi and zeroed by exitEditMode; the delete handler reads it to
     * decide between the toast and the dialog.
     */
    private var selectedCount = 0
    private var ids = NoteStore.defaultIds()
    /**
     * The same list instance is handed to the adapter in loadNotes, so the item click position
     * indexes it.
     */
    private var items = mutableListOf<Note>()


    override fun getLayoutId() = R.layout.fragment_notebook

    /**
     * Counts checked items in the adapter data, then syncs the select-all icon, the count label
     * and the delete button. Example: with 3 notes and 2 checked, the unchecked icon shows, the
     * label reads 2 and delete is enabled. With empty data, 0 equals 0, so the all-selected icon
     * shows.
     */
    private fun updateSelectionUi() {
        selectedCount = adapter!!.data.count { item -> item.checked }
        if (selectedCount == adapter!!.data.size) {
            // "all selected" icon
            requireView().findViewById<ImageView>(R.id.iv_all_selector)
                .setImageResource(R.mipmap.notebook_checked)
        } else {
            // "not all selected" icon
            requireView().findViewById<ImageView>(R.id.iv_all_selector)
                .setImageResource(R.mipmap.notebook_unchecked)
        }
        requireView().findViewById<TextView>(R.id.tv_selector_number).text = "已选${selectedCount}个"
        requireView().findViewById<TextView>(R.id.tv_delete).isEnabled = selectedCount > 0
    }

    private fun loadNotes() {
        // Clears the edit flags on the old items before the list is replaced.
        exitEditMode()
        items = NoteStore.loadAll().toMutableList()
        if (items.isNotEmpty()) {
            //将数据添加到adapter
            adapter?.setNewData(items)
            requireView().findViewById<TextView>(R.id.iv_notebook_edit).visibility = View.VISIBLE
        } else {
            adapter?.setNewData(items)
            // With no notes, the empty layout replaces the list and the edit button is hidden.
            adapter?.setEmptyView(R.layout.layout_notebook_empty)
            requireView().findViewById<TextView>(R.id.iv_notebook_edit).visibility = View.GONE
        }
    }

    /**
     * Leaves edit mode: hides the edit panel, restores the edit label, clears both flags on every
     * item and resets the selection widgets to zero.
     */
    private fun exitEditMode() {
        requireView().findViewById<LinearLayout>(R.id.ly_edit_funciton).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.iv_notebook_edit).text = "编辑"
        for (item in adapter!!.data) {
            item.editMode = false
            item.checked = false
            adapter?.notifyDataSetChanged()
        }
        selectedCount = 0
        requireView().findViewById<ImageView>(R.id.iv_all_selector)
            .setImageResource(R.mipmap.notebook_unchecked)
        requireView().findViewById<TextView>(R.id.tv_selector_number).text = "已选0个"
        requireView().findViewById<TextView>(R.id.tv_delete).isEnabled = false
    }

    override fun onStatus(status: String) {
        // Only the "add" status triggers a refresh; any other status is ignored.
        if (status == "add") {
            exitEditMode()
            loadNotes()
        }
    }

    override fun initView() {
        // onResume reads this flag so the banner loads only on the first resume after initView.
        KeyValueCache.put("is_note_na", true)
        AdHelper.loadAd(
            requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_notebook_top)
        )
        AdHelper.prepare(requireActivity())
        requireView().findViewById<ImageView>(R.id.iv_notebook_add).let {
            RxClickHelper.debounceClicks(it, object : RxClickHelper.ClickListener {
                override fun onClick() {
                    requireActivity().runWithAd {
                        NoteEditor.open(requireActivity(), Note(ids = ids),this@NotebookFragment)
                    }
                }
            })
        }
        requireView().findViewById<TextView>(R.id.iv_notebook_edit).let {
            RxClickHelper.debounceClicks(it, object : RxClickHelper.ClickListener {
                override fun onClick() {
                    requireActivity().runWithAd {
                        // The edit panel's visibility is the edit-mode state. GONE means a tap
                        // enters edit mode; otherwise the tap leaves it.
                        if (requireView().findViewById<LinearLayout>(R.id.ly_edit_funciton).visibility == View.GONE) {
                            requireView().findViewById<LinearLayout>(R.id.ly_edit_funciton).run { visibility = View.VISIBLE }
                            requireView().findViewById<TextView>(R.id.iv_notebook_edit).text = "取消"
                            for (item in adapter!!.data) {
                                item.editMode = true
                                adapter?.notifyDataSetChanged()
                            }
                        } else {
                            exitEditMode()
                        }
                    }
                }
            })
        }
        requireView().findViewById<TextView>(R.id.tv_delete).let {
            RxClickHelper.debounceClicks(it, object : RxClickHelper.ClickListener {
                override fun onClick() {
                    requireActivity().runWithAd {
                        // With nothing selected, only a toast is shown and no dialog opens.
                        if (selectedCount == 0) {
                            ToastUtils.show("请选择要删除的照相")
                        } else {
                            if (dialog == null) {
                                dialog = ConfirmDialog(requireActivity(), "是否删除照相")
                            }
                            dialog!!.setOnConfirm(object : ConfirmDialog.Callback {
                                override fun delete() {
                                    // Deletes each checked note from the store. loadNotes then
                                    // re-reads the store and leaves edit mode.
                                    for (item in adapter!!.data) {
                                        if (item.checked) {
                                            NoteStore.deleteItem(item)
                                        }
                                    }
                                    loadNotes()
                                }
                            })
                            dialog!!.show()
                        }
                    }
                }
            })
        }
        adapter = NotebookAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_notebook).adapter = adapter
        // Registering this child id lets the child-click listener below receive taps on that view.
        adapter?.addChildClickViewIds(R.id.iv_is_re)
        adapter?.setOnItemClickListener { _, _, position ->
            requireActivity().runWithAd {
                NoteEditor.open(requireActivity(), items[position],this)
            }
        }
        adapter?.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_is_re) {
                requireActivity().runWithAd {
                    // Toggles the tapped note's checked flag in place, then refreshes the list and
                    // the selection widgets.
                    adapter?.data!![position].checked = !adapter?.data!![position].checked
                    adapter?.notifyDataSetChanged()
                    updateSelectionUi()
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.iv_all_selector).setOnClickListener {
            requireActivity().runWithAd {
                // Marks every note checked, so updateSelectionUi finds the count equal to the size
                // and shows the all-selected icon.
                for (item in adapter!!.data) {
                    item.checked = true
                    adapter?.notifyDataSetChanged()
                    updateSelectionUi()
                }
            }
        }
    }

    override fun onReload() {
        loadNotes()
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared at once, so later resumes skip the banner until initView sets it
        // again.
        if (KeyValueCache.get("is_note_na")) {
            KeyValueCache.put("is_note_na", false)
            requireActivity().loadBanner(
                requireView().findViewById<FrameLayout>(R.id.fl_container)
            )
        }
    }
}
