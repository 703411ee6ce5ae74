package com.model.bean

/** A row of the Mine tab's menu: its label and icon. */
data class MineItem(val name: String, val img: Int)
