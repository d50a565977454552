/*
 * Stand-in for PhotoView 2's com.github.chrisbanes.photoview.PhotoView, which no registry here
 * serves: a thin subclass of the served PhotoView 1.2.4, which does the zooming, adding the
 * members this app calls that version 1 names otherwise.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isZoomable() {
        return canZoom();
    }
}
