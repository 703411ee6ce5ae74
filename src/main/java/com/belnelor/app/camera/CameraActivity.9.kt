package com.belnelor.app.camera

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import app.common.rx.KeyValueCache
import com.belnelor.app.R
import com.belnelor.app.base.BaseActivity

/**
 * The class is open, so subclasses inherit createLocationView and locationState. They also use the
 * inflater built from this activity's context, which is where the inflated layouts take their
 * theme.
 */
open class CameraActivity : BaseActivity() {
    @JvmField
    var locationState: CameraCallback? = null

    // Picks the location layout by the type of the current location state;
    // some layouts also show the cached city name.
    fun createLocationView(): View {
        // The city is read from the cache once per call, before the branch is chosen. It is read
        // even for types whose layout doesn't show it. A city cached after this call isn't
        // reflected in a view already built; createLocationView has to run again to pick it up.
        val loc = KeyValueCache.getString("location_city_aoiname")
        // The layout ids follow the types sorted as text rather than as numbers: 1 → 2131427554,
        // 10–19 → 2131427555–2131427564, 2 → 2131427565, 20–29 → 2131427566–2131427575, 3 →
        // 2131427576, and so on up to 9 → 2131427626. Each of the 73 ids in 2131427554–2131427626
        // is used by exactly one type, so the id can't be computed as type plus a constant.
        // Inserting a layout into that range would make every later literal point to a different
        // layout.
        val view = when (locationState?.type) {
            1 -> {
                // Passing a null root returns the layout's own top view with no parent. The
                // layout_* attributes on that top element aren't turned into LayoutParams here.
                // The caller must attach the view itself and supply the params it needs.
                LayoutInflater.from(this).inflate(
                    2131427554, null
                )
            }
            // Only these types write the city into the inflated view: 2, 3, 5, 10, 12, 19–23, 26,
            // 30, 32, 34, 37, 40–50, 54–56, 63, 66, 67, 69, 70 and 73. The other types get their
            // layout exactly as inflated. Adding or moving a type into this group means its layout
            // must provide tv_location.
            2 -> {
                LayoutInflater.from(this).inflate(
                    2131427565, null
                ).apply {
                    // Each layout inflated in a branch with this apply block must contain a
                    // TextView with id tv_location. The lookup is made on the new view, not on the
                    // activity's content. A null or empty cached city falls back to the fixed
                    // placeholder text, so the field is never left blank. A city that is only
                    // whitespace is not empty, so it is shown as is.
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            3 -> {
                LayoutInflater.from(this).inflate(
                    2131427576, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            4 -> {
                LayoutInflater.from(this).inflate(
                    2131427587, null
                )
            }
            5 -> {
                LayoutInflater.from(this).inflate(
                    2131427598, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            6 -> {
                LayoutInflater.from(this).inflate(
                    2131427609, null
                )
            }
            7 -> {
                LayoutInflater.from(this).inflate(
                    2131427620, null
                )
            }
            8 -> {
                LayoutInflater.from(this).inflate(
                    2131427625, null
                )
            }
            9 -> {
                LayoutInflater.from(this).inflate(
                    2131427626, null
                )
            }
            10 -> {
                LayoutInflater.from(this).inflate(
                    2131427555, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            11 -> {
                LayoutInflater.from(this).inflate(
                    2131427556, null
                )
            }
            12 -> {
                LayoutInflater.from(this).inflate(
                    2131427557, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            13 -> {
                LayoutInflater.from(this).inflate(
                    2131427558, null
                )
            }
            14 -> {
                LayoutInflater.from(this).inflate(
                    2131427559, null
                )
            }
            15 -> {
                LayoutInflater.from(this).inflate(
                    2131427560, null
                )
            }
            16 -> {
                LayoutInflater.from(this).inflate(
                    2131427561, null
                )
            }
            17 -> {
                LayoutInflater.from(this).inflate(
                    2131427562, null
                )
            }
            18 -> {
                LayoutInflater.from(this).inflate(
                    2131427563, null
                )
            }
            19 -> {
                LayoutInflater.from(this).inflate(
                    2131427564, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            20 -> {
                LayoutInflater.from(this).inflate(
                    2131427566, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            21 -> {
                LayoutInflater.from(this).inflate(
                    2131427567, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            22 -> {
                LayoutInflater.from(this).inflate(
                    2131427568, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            23 -> {
                LayoutInflater.from(this).inflate(
                    2131427569, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            24 -> {
                LayoutInflater.from(this).inflate(
                    2131427570, null
                )
            }
            25 -> {
                LayoutInflater.from(this).inflate(
                    2131427571, null
                )
            }
            26 -> {
                LayoutInflater.from(this).inflate(
                    2131427572, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            27 -> {
                LayoutInflater.from(this).inflate(
                    2131427573, null
                )
            }
            28 -> {
                LayoutInflater.from(this).inflate(
                    2131427574, null
                )
            }
            29 -> {
                LayoutInflater.from(this).inflate(
                    2131427575, null
                )
            }
            30 -> {
                LayoutInflater.from(this).inflate(
                    2131427577, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            31 -> {
                LayoutInflater.from(this).inflate(
                    2131427578, null
                )
            }
            32 -> {
                LayoutInflater.from(this).inflate(
                    2131427579, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            33 -> {
                LayoutInflater.from(this).inflate(
                    2131427580, null
                )
            }
            34 -> {
                LayoutInflater.from(this).inflate(
                    2131427581, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            35 -> {
                LayoutInflater.from(this).inflate(
                    2131427582, null
                )
            }
            36 -> {
                LayoutInflater.from(this).inflate(
                    2131427583, null
                )
            }
            37 -> {
                LayoutInflater.from(this).inflate(
                    2131427584, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            38 -> {
                LayoutInflater.from(this).inflate(
                    2131427585, null
                )
            }
            39 -> {
                LayoutInflater.from(this).inflate(
                    2131427586, null
                )
            }
            40 -> {
                LayoutInflater.from(this).inflate(
                    2131427588, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            41 -> {
                LayoutInflater.from(this).inflate(
                    2131427589, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            42 -> {
                LayoutInflater.from(this).inflate(
                    2131427590, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            43 -> {
                LayoutInflater.from(this).inflate(
                    2131427591, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            44 -> {
                LayoutInflater.from(this).inflate(
                    2131427592, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            45 -> {
                LayoutInflater.from(this).inflate(
                    2131427593, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            46 -> {
                LayoutInflater.from(this).inflate(
                    2131427594, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            47 -> {
                LayoutInflater.from(this).inflate(
                    2131427595, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            48 -> {
                LayoutInflater.from(this).inflate(
                    2131427596, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            49 -> {
                LayoutInflater.from(this).inflate(
                    2131427597, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            50 -> {
                LayoutInflater.from(this).inflate(
                    2131427599, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            51 -> {
                LayoutInflater.from(this).inflate(
                    2131427600, null
                )
            }
            52 -> {
                LayoutInflater.from(this).inflate(
                    2131427601, null
                )
            }
            53 -> {
                LayoutInflater.from(this).inflate(
                    2131427602, null
                )
            }
            54 -> {
                LayoutInflater.from(this).inflate(
                    2131427603, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            55 -> {
                LayoutInflater.from(this).inflate(
                    2131427604, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            56 -> {
                LayoutInflater.from(this).inflate(
                    2131427605, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            57 -> {
                LayoutInflater.from(this).inflate(
                    2131427606, null
                )
            }
            58 -> {
                LayoutInflater.from(this).inflate(
                    2131427607, null
                )
            }
            59 -> {
                LayoutInflater.from(this).inflate(
                    2131427608, null
                )
            }
            60 -> {
                LayoutInflater.from(this).inflate(
                    2131427610, null
                )
            }
            61 -> {
                LayoutInflater.from(this).inflate(
                    2131427611, null
                )
            }
            62 -> {
                LayoutInflater.from(this).inflate(
                    2131427612, null
                )
            }
            63 -> {
                LayoutInflater.from(this).inflate(
                    2131427613, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            64 -> {
                LayoutInflater.from(this).inflate(
                    2131427614, null
                )
            }
            65 -> {
                LayoutInflater.from(this).inflate(
                    2131427615, null
                )
            }
            66 -> {
                LayoutInflater.from(this).inflate(
                    2131427616, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            67 -> {
                LayoutInflater.from(this).inflate(
                    2131427617, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            68 -> {
                LayoutInflater.from(this).inflate(
                    2131427618, null
                )
            }
            69 -> {
                LayoutInflater.from(this).inflate(
                    2131427619, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            70 -> {
                LayoutInflater.from(this).inflate(
                    2131427621, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            71 -> {
                LayoutInflater.from(this).inflate(
                    2131427622, null
                )
            }
            72 -> {
                LayoutInflater.from(this).inflate(
                    2131427623, null
                )
            }
            73 -> {
                LayoutInflater.from(this).inflate(
                    2131427624, null
                ).apply {
                    findViewById<TextView>(R.id.tv_location).setText(if (loc.isNullOrEmpty()) "我在这里" else loc)
                }
            }
            else -> {
                // This branch runs when locationState is null, which makes type null through the
                // safe call. It also runs for any type outside 1–73, including zero and negative
                // values. Both cases get the same layout as type 1, so the method always returns a
                // view and never throws for an unknown type.
                LayoutInflater.from(this).inflate(
                    2131427554, null
                )
            }
        }
        // The returned view has not been added to any hierarchy. A fresh view is inflated on every
        // call, even when the type hasn't changed. Calling twice yields two separate views, and
        // neither one is cached.
        return view
    }
}
