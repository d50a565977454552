package com.zenmevan.icareteachersc.extensions

import android.content.res.Resources

/**
 * Density-independent pixels to pixels, at the screen's density.
 */
fun Int.toPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()
