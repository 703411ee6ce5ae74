/*
 * Binds MarkMode rows in a grid, where the base adapter takes each row's type code, inflates the
 * layout registered for it in the constructor, and then calls convert to fill the views. Every
 * branch of convert sets the row background from isChecked and the title from item.title. Of the
 * 73 registered codes, 35 also fill a subtitle from the string cached under location_city_aoiname,
 * or a fixed fallback text when that value is null or empty. The class keeps no state of its own
 * besides defaultSpan, so each bind reads isChecked and the cache afresh.
 */
package com.belnelor.app.camera

import android.content.Context
import app.common.rx.KeyValueCache
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxbc.friendship.photo.R

/**
 * Grid adapter in which each MarkMode row is drawn with one of 73 layouts, chosen by the
 * row's item type code. The null initial data means the adapter starts with no rows, and rows are
 * supplied later through the library's data setters.
 */
class MultiItemAdapter(context: Context) : BaseMultiItemQuickAdapter<MarkMode, BaseViewHolder>(null) {


    @JvmField
    var defaultSpan = 3

    /**
     * Runs during construction, after the base constructor, so all 73 code-to-layout pairs exist
     * before any view holder is created. Code N is paired with item_multi_N for every N from 1 to
     * 73, and no other code gets a layout here. A new kind of row therefore needs a registration
     * line here, and it needs a branch in convert if it shows more than a highlight and a title.
     */
    init {
        // Every layout registered here is bound by convert through the ids bgLayout and tvTitle,
        // so each item_multi layout has to contain views with those ids.
        addItemType(1, R.layout.item_multi_1)
        // Code 2 falls in the subtitle group in convert, so item_multi_2 must also provide a
        // tvSubTitle view.
        addItemType(2, R.layout.item_multi_2)
        addItemType(3, R.layout.item_multi_3)
        addItemType(4, R.layout.item_multi_4)
        addItemType(5, R.layout.item_multi_5)
        addItemType(6, R.layout.item_multi_6)
        addItemType(7, R.layout.item_multi_7)
        addItemType(8, R.layout.item_multi_8)
        addItemType(9, R.layout.item_multi_9)
        // Code 10 is the first subtitle-group code above 5, so item_multi_10 needs tvSubTitle as
        // well as the two shared ids.
        addItemType(10, R.layout.item_multi_10)
        addItemType(11, R.layout.item_multi_11)
        addItemType(12, R.layout.item_multi_12)
        addItemType(13, R.layout.item_multi_13)
        addItemType(14, R.layout.item_multi_14)
        addItemType(15, R.layout.item_multi_15)
        addItemType(16, R.layout.item_multi_16)
        addItemType(17, R.layout.item_multi_17)
        addItemType(18, R.layout.item_multi_18)
        addItemType(19, R.layout.item_multi_19)
        addItemType(20, R.layout.item_multi_20)
        addItemType(21, R.layout.item_multi_21)
        addItemType(22, R.layout.item_multi_22)
        addItemType(23, R.layout.item_multi_23)
        addItemType(24, R.layout.item_multi_24)
        addItemType(25, R.layout.item_multi_25)
        addItemType(26, R.layout.item_multi_26)
        addItemType(27, R.layout.item_multi_27)
        addItemType(28, R.layout.item_multi_28)
        addItemType(29, R.layout.item_multi_29)
        addItemType(30, R.layout.item_multi_30)
        addItemType(31, R.layout.item_multi_31)
        addItemType(32, R.layout.item_multi_32)
        addItemType(33, R.layout.item_multi_33)
        addItemType(34, R.layout.item_multi_34)
        addItemType(35, R.layout.item_multi_35)
        addItemType(36, R.layout.item_multi_36)
        addItemType(37, R.layout.item_multi_37)
        addItemType(38, R.layout.item_multi_38)
        addItemType(39, R.layout.item_multi_39)
        // Codes 40 through 50 form the longest unbroken subtitle run in convert, and all eleven of
        // their layouts need tvSubTitle.
        addItemType(40, R.layout.item_multi_40)
        addItemType(41, R.layout.item_multi_41)
        addItemType(42, R.layout.item_multi_42)
        addItemType(43, R.layout.item_multi_43)
        addItemType(44, R.layout.item_multi_44)
        addItemType(45, R.layout.item_multi_45)
        addItemType(46, R.layout.item_multi_46)
        addItemType(47, R.layout.item_multi_47)
        addItemType(48, R.layout.item_multi_48)
        addItemType(49, R.layout.item_multi_49)
        addItemType(50, R.layout.item_multi_50)
        addItemType(51, R.layout.item_multi_51)
        addItemType(52, R.layout.item_multi_52)
        addItemType(53, R.layout.item_multi_53)
        addItemType(54, R.layout.item_multi_54)
        addItemType(55, R.layout.item_multi_55)
        addItemType(56, R.layout.item_multi_56)
        addItemType(57, R.layout.item_multi_57)
        addItemType(58, R.layout.item_multi_58)
        addItemType(59, R.layout.item_multi_59)
        addItemType(60, R.layout.item_multi_60)
        addItemType(61, R.layout.item_multi_61)
        addItemType(62, R.layout.item_multi_62)
        addItemType(63, R.layout.item_multi_63)
        addItemType(64, R.layout.item_multi_64)
        addItemType(65, R.layout.item_multi_65)
        addItemType(66, R.layout.item_multi_66)
        addItemType(67, R.layout.item_multi_67)
        addItemType(68, R.layout.item_multi_68)
        addItemType(69, R.layout.item_multi_69)
        addItemType(70, R.layout.item_multi_70)
        addItemType(71, R.layout.item_multi_71)
        addItemType(72, R.layout.item_multi_72)
        // Code 73 is the highest registered code. A row whose type code lies outside 1 to 73 has
        // no layout registered by this class.
        addItemType(73, R.layout.item_multi_73)


    }

    /**
     * Called by the library for each row it binds, including when a recycled holder is reused for
     * a different item. holder.itemViewType is the type code the library read from the item when
     * it created the holder, so the branch chosen matches that item's registered layout. Each
     * branch writes every view it touches on every call, so no text or highlight from an earlier
     * item can remain on a reused holder of the same type.
     */
    override fun convert(holder: BaseViewHolder, item: MarkMode) {
        // The labels are distinct integer constants, so the first and only match decides the
        // branch. The order of the branches, including 6 down to 1 placed after 73, has no effect
        // on the result.
        when (holder.itemViewType) {
            // Type 7 takes the plain path with a highlight and a title only. Example: with
            // isChecked false and title "A", the background is cleared and tvTitle shows "A".
            7 -> {
                // Passing resource 0 to setBackgroundResource removes any background, and a
                // checked row gets the R.color.C4286F4 resource instead. Writing the background in
                // both states matters because a recycled holder would otherwise keep the previous
                // item's highlight.
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                // The title is written on every bind for the same recycling reason, even when it
                // equals what is already shown.
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 8 follows the same plain path as type 7 and reads nothing from the cache.
            8 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 9 is plain too, so its layout only has to satisfy the bgLayout and tvTitle
            // lookups.
            9 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 10 is the first subtitle case in code order, and it fills tvSubTitle after the
            // shared highlight and title. Example: with isChecked true, title "A" and an empty
            // cached value, the row gets the highlight colour, "A", and the fallback text.
            10 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                // The value is read at bind time and not held in the adapter. A new value stored
                // under this key shows up only when the row is bound again, for example after the
                // adapter is notified of a change.
                val cache = KeyValueCache.getString("location_city_aoiname")
                // isNullOrEmpty treats a missing value and an empty string alike. A string made
                // only of spaces is not empty, so it is shown as it is and the subtitle can look
                // blank.
                if (cache.isNullOrEmpty()) {
                    // The fallback is written whenever the cache yields nothing, so tvSubTitle
                    // never keeps text left by a previous row.
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    // Here cache has been smart-cast to a non-null String through the
                    // isNullOrEmpty contract, so it is passed on without a null check.
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 11 returns to the plain path, with the highlight and title only.
            11 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 12 is a subtitle case. Example: with isChecked false and a cached value
            // "Plaza", the background is cleared and tvSubTitle reads "Plaza".
            12 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 13 begins a run of plain cases that lasts through type 18.
            13 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            14 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            15 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 16 is plain and makes the same two writes as every other plain branch.
            16 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            17 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 18 is the last plain case before the subtitle run from 19 to 23.
            18 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 19 opens five consecutive subtitle cases, 19 to 23, and each one does its own
            // cache read.
            19 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            20 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                // Each subtitle branch repeats the lookup instead of sharing it, so a screen with
                // several such rows reads the same key once per bound row.
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 21 is a subtitle case with the same fallback rule: a null or empty value shows
            // the fixed text.
            21 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            22 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 23 closes the run of subtitle cases that began at 19.
            23 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Types 24 and 25 are plain, so their layouts need no tvSubTitle.
            24 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            25 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 26 is a lone subtitle case between the plain pairs 24–25 and 27–29.
            26 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Types 27 to 29 are plain.
            27 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            28 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            29 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 30 is a subtitle case, and its layout must therefore include tvSubTitle.
            30 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 31 is plain. From 31 to 39 the plain and subtitle cases mostly alternate.
            31 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 32 is a subtitle case.
            32 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 33 is plain.
            33 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 34 is a subtitle case.
            34 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Types 35 and 36 are plain.
            35 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            36 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 37 is a subtitle case.
            37 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Types 38 and 39 are plain.
            38 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            39 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 40 opens the longest subtitle run, 40 through 50, which has eleven branches
            // with identical bodies.
            40 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            41 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            42 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            43 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 44 sits in the middle of the 40 to 50 run. Its subtitle comes from the cache
            // when the value is non-empty and from the fallback otherwise.
            44 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            45 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            46 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            47 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            48 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            49 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 50 closes the run of subtitle cases that began at 40.
            50 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Types 51 to 53 are plain.
            51 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            52 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            53 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Types 54 to 56 are subtitle cases.
            54 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            55 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            56 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Types 57 to 62 are six consecutive plain cases.
            57 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            58 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            59 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            60 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            61 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            62 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 63 is a subtitle case.
            63 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Types 64 and 65 are plain.
            64 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            65 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Types 66 and 67 are subtitle cases.
            66 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            67 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 68 is plain.
            68 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Types 69 and 70 are subtitle cases.
            69 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            70 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Types 71 and 72 are plain.
            71 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            72 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 73 is the highest registered code and a subtitle case.
            73 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Codes 6 down to 1 come after 73 here, which only changes where they sit in the code.
            // Type 6 is plain.
            6 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 5 is a subtitle case, so item_multi_5 needs tvSubTitle.
            5 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 4 is plain.
            4 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            // Type 3 is a subtitle case. Example: with isChecked true and a null cached value, the
            // row gets the highlight and tvSubTitle shows the fallback text.
            3 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 2 is a subtitle case, matching the tvSubTitle requirement noted where code 2 is
            // registered.
            2 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
                val cache = KeyValueCache.getString("location_city_aoiname")
                if (cache.isNullOrEmpty()) {
                    holder.setText(R.id.tvSubTitle, "我在这里")
                } else {
                    holder.setText(R.id.tvSubTitle, cache)
                }
            }
            // Type 1 is plain, and its body is the same as the else branch below.
            1 -> {
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
            else -> {
                // Any view type without its own label, meaning any code other than 1 to 73, gets
                // the plain binding: the highlight from isChecked and the title, with tvSubTitle
                // left untouched.
                holder.setBackgroundResource(R.id.bgLayout, if (!item.isChecked) 0 else R.color.C4286F4)
                holder.setText(R.id.tvTitle, item.title)
            }
        }
    }
}
