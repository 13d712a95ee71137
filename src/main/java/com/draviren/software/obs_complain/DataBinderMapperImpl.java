/*
 * Resolves layout resource ids and view tags to binding implementations for three layouts.
 * getDataBinder translates a resource id through INTERNAL_LAYOUT_ID_LOOKUP into a local case
 * number, checks the root view's tag and constructs the matching binding. getLayoutId goes from
 * tag to resource id, and convertBrIdToString goes from BR ids to variable names.
 * collectDependencies returns the base-adapters library mapper as this mapper's only dependency.
 */
package com.draviren.software.obs_complain;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.draviren.software.obs_complain.databinding.DialogFragmentImagePreviewBindingImpl;
import com.draviren.software.obs_complain.databinding.DialogImagePreviewBindingImpl;
import com.draviren.software.obs_complain.databinding.ItemRecyclerImageBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local case numbers start at 1 because SparseIntArray.get returns 0 for absent keys, which the
   * > 0 checks treat as not handled.
   */
  private static final int LAYOUT_DIALOGFRAGMENTIMAGEPREVIEW = 1;

  private static final int LAYOUT_DIALOGIMAGEPREVIEW = 2;

  private static final int LAYOUT_ITEMRECYCLERIMAGE = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_fragment_image_preview, LAYOUT_DIALOGFRAGMENTIMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_image_preview, LAYOUT_DIALOGIMAGEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_recycler_image, LAYOUT_ITEMRECYCLERIMAGE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero means the id is not one of the three registered layouts, so the method falls through to
    // return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag names the layout variant; a view without one cannot be matched and throws instead
      // of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGFRAGMENTIMAGEPREVIEW: {
          // Only the _0 tag variant is accepted; any other tag for this layout throws
          // IllegalArgumentException.
          if("layout/dialog_fragment_image_preview_0".equals(tag)) {
            return new DialogFragmentImagePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_fragment_image_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGIMAGEPREVIEW: {
          if("layout/dialog_image_preview_0".equals(tag)) {
            return new DialogImagePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_image_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMRECYCLERIMAGE: {
          if("layout/item_recycler_image_0".equals(tag)) {
            return new ItemRecyclerImageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recycler_image is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before views[0] is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch lists no cases, so even a registered layout whose first view has a tag ends at
      // the null return.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0; "layout/dialog_image_preview_0" yields
    // R.layout.dialog_image_preview.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0, 1 and 2 return null, since SparseArray.get yields null for absent keys.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested holder class, its table is built only when it is first accessed.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "bitmap");
      sKeys.put(2, "viewmodel");
    }
  }

  /**
   * Keyed by tag string, the reverse of INTERNAL_LAYOUT_ID_LOOKUP, which is keyed by resource id.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/dialog_fragment_image_preview_0", R.layout.dialog_fragment_image_preview);
      sKeys.put("layout/dialog_image_preview_0", R.layout.dialog_image_preview);
      sKeys.put("layout/item_recycler_image_0", R.layout.item_recycler_image);
    }
  }
}
