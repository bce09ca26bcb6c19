/*
 * Inflates activity_gallery and exposes its root FrameLayout and the bottom LinearLayout that
 * GalleryActivity animates.
 */
package com.telladex.android.zooo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import com.telladex.android.zooo.R;

/** Written by hand in the shape that view binding generates for activity_gallery.xml. */
public final class ActivityGalleryBinding {
  private final FrameLayout rootView;

  public final LinearLayout layoutBottom;

  private ActivityGalleryBinding(FrameLayout rootView, LinearLayout layoutBottom) {
    this.rootView = rootView;
    this.layoutBottom = layoutBottom;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityGalleryBinding inflate(LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied until the view is
    // attached.
    return bind(inflater.inflate(R.layout.activity_gallery, null, false));
  }

  public static ActivityGalleryBinding bind(View rootView) {
    // The layout's root must be a FrameLayout, or the cast throws; if the layout_bottom id is
    // absent, the field is null.
    return new ActivityGalleryBinding((FrameLayout) rootView, rootView.findViewById(R.id.layout_bottom));
  }
}
