package com.zenmevan.icareteachersc.extensions

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.zenmevan.icareteachersc.utils.GeneralUtils

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Loads the image at url with the app's placeholder and error images.
 */
fun ImageView.load(url: String?) {
    Glide.with(context).load(url).apply(GeneralUtils.defaultImageOptions()).into(this)
}

/**
 * Dims what lies behind a popup that is showing, by half. The popup's own window is the root view of its
 * content.
 */
fun PopupWindow.dimBehind() {
    val container = contentView.rootView
    val windowManager = contentView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val params = container.layoutParams as WindowManager.LayoutParams
    params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    params.dimAmount = 0.5f
    windowManager.updateViewLayout(container, params)
}
