/*
 * Binds the dialog_fragment_image_preview layout: the constructor maps the root LinearLayout and
 * the ImageView, and executeBindings passes the current Bitmap, yourImage and the ic_warning
 * drawable to BindingImageView.loadImageBitmapDrawable. mDirtyFlags records pending work: bit 0x1
 * from setBitmap, bit 0x2 from invalidateAll.
 */
package com.draviren.software.obs_complain.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import com.draviren.software.obs_complain.R;

public class DialogFragmentImagePreviewBindingImpl extends DialogFragmentImagePreviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces that with 0x2, so the
     * first pass still applies the bitmap.
     */
    private long mDirtyFlags = -1L;
    public DialogFragmentImagePreviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 is the number of views to map: index 0 is the root, index 1 the ImageView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private DialogFragmentImagePreviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.yourImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // variable id 1: bitmap
        if (1 == variableId) {
            setBitmap((android.graphics.Bitmap) variable);
        }
        else {
            // Any other id returns false, telling the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBitmap(@Nullable android.graphics.Bitmap Bitmap) {
        this.mBitmap = Bitmap;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        // The view is not touched here; requestRebind schedules executeBindings for a later pass.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags before binding means a setBitmap that arrives during the pass
            // sets a new bit and causes another pass.
            mDirtyFlags = 0;
        }
        android.graphics.Bitmap bitmap = mBitmap;
        // E.g. right after construction the flags are 0x2, and after a later setBitmap they are
        // 0x1; both pass the 0x3 mask.
        if ((dirtyFlags & 0x3L) != 0) {
            com.draviren.thotsakan.bind.imageview.BindingImageView.loadImageBitmapDrawable(this.yourImage, bitmap, AppCompatResources.getDrawable(yourImage.getContext(), R.drawable.ic_warning) );
        }
    }
}
