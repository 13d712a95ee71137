/*
 * Declares the binding for the dialog_fragment_image_preview layout: it holds the layout's
 * ImageView and a bindable Bitmap, and its static inflate and bind factories all end in
 * ViewDataBinding with this layout's id. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). DialogFragmentImagePreviewBindingImpl supplies setBitmap
 * and the code that hands the bitmap to the view.
 */
package com.draviren.software.obs_complain.databinding;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draviren.software.obs_complain.R;

public abstract class DialogFragmentImagePreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView yourImage;

  @Bindable
  protected Bitmap mBitmap;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass passes 0.
   */
  protected DialogFragmentImagePreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView yourImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.yourImage = yourImage;
  }

  public abstract void setBitmap(@Nullable Bitmap bitmap);

  @Nullable
  public Bitmap getBitmap() {
    return mBitmap;
  }

  @NonNull
  public static DialogFragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_fragment_image_preview, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogFragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated view is added to root; the binding is returned either
    // way.
    return ViewDataBinding.<DialogFragmentImagePreviewBinding>inflateInternal(inflater, R.layout.dialog_fragment_image_preview, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_fragment_image_preview, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogFragmentImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view.
    return ViewDataBinding.<DialogFragmentImagePreviewBinding>inflateInternal(inflater, R.layout.dialog_fragment_image_preview, null, false, component);
  }

  public static DialogFragmentImagePreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogFragmentImagePreviewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view's binding belongs to dialog_fragment_image_preview.
    return (DialogFragmentImagePreviewBinding)bind(component, view, R.layout.dialog_fragment_image_preview);
  }
}
