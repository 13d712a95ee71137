/*
 * Declares the binding for the item_recycler_image layout, exposing its CardView and ImageView and
 * a bindable ImageListModel called viewmodel. The static factories inflate or bind with this
 * layout's id, the shorter overloads passing DataBindingUtil.getDefaultComponent().
 * ItemRecyclerImageBindingImpl implements setViewmodel and turns the model's image into the
 * ImageView's content and scale type.
 */
package com.draviren.software.obs_complain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draviren.sahassadeja.model.ImageListModel;
import com.draviren.software.obs_complain.R;

public abstract class ItemRecyclerImageBinding extends ViewDataBinding {
  @NonNull
  public final CardView crdImage;

  @NonNull
  public final ImageView imgImage;

  /**
   * Held as given; getViewmodel returns the same reference, which may be null.
   */
  @Bindable
  protected ImageListModel mViewmodel;

  /**
   * In ItemRecyclerImageBindingImpl crdImage is the layout's root view, bindings slot 0.
   */
  protected ItemRecyclerImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView crdImage, ImageView imgImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.crdImage = crdImage;
    this.imgImage = imgImage;
  }

  /**
   * ItemRecyclerImageBindingImpl stores the model, marks it dirty and schedules a rebind.
   */
  public abstract void setViewmodel(@Nullable ImageListModel viewmodel);

  @Nullable
  public ImageListModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static ItemRecyclerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_recycler_image, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ItemRecyclerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated card is added to root at once; the binding is returned
    // either way.
    return ViewDataBinding.<ItemRecyclerImageBinding>inflateInternal(inflater, R.layout.item_recycler_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemRecyclerImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.item_recycler_image, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ItemRecyclerImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used and nothing is attached; the caller places the root view.
    return ViewDataBinding.<ItemRecyclerImageBinding>inflateInternal(inflater, R.layout.item_recycler_image, null, false, component);
  }

  public static ItemRecyclerImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ItemRecyclerImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from item_recycler_image.
    return (ItemRecyclerImageBinding)bind(component, view, R.layout.item_recycler_image);
  }
}
