// Stand-in for Anko's support-v4 commons: the Fragment form of startActivity, which opens activity T.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

inline fun <reified T : Activity> Fragment.startActivity() = startActivity(Intent(requireActivity(), T::class.java))
