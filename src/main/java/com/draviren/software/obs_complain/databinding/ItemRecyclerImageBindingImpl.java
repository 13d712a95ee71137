/*
 * Binds the item_recycler_image layout, whose root is the CardView itself, so no separate root
 * field is kept. setViewmodel stores the model and schedules a pass; executeBindings reads the
 * model's image, sets the ImageView's scale type, and hands the image with the ic_warning drawable
 * to BindingImageView.loadImageBitmapDrawable. Bit 0x1 of mDirtyFlags marks a new model, bit 0x2 a
 * full invalidation.
 */
package com.draviren.software.obs_complain.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ViewDataBinding;

import com.draviren.software.obs_complain.R;

public class ItemRecyclerImageBindingImpl extends ItemRecyclerImageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private long mDirtyFlags = -1L;
    public ItemRecyclerImageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the card at 0 and the image at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemRecyclerImageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ImageView) bindings[1]
            );
        this.crdImage.setTag(null);
        this.imgImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone is enough to pass the 0x3 checks on the next pass.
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
        // variable id 2: viewmodel
        if (2 == variableId) {
            setViewmodel((com.draviren.sahassadeja.model.ImageListModel) variable);
        }
        else {
            // This layout's only variable is id 2; any other id returns false.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.draviren.sahassadeja.model.ImageListModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
            // Flags are copied and cleared under the lock, so a setViewmodel during the pass
            // triggers another one.
            mDirtyFlags = 0;
        }
        // The model is read once; the rest of the pass uses this local copy.
        com.draviren.sahassadeja.model.ImageListModel viewmodel = mViewmodel;
        android.graphics.Bitmap viewmodelImage = null;
        android.widget.ImageView.ScaleType viewmodelImageNullScaleType = null;
        boolean viewmodelImageNull = false;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves viewmodelImage null, so it is treated exactly like a model
                // without an image.
                if (viewmodel != null) {
                    // read viewmodel.image
                    viewmodelImage = viewmodel.getImage();
                }


                    // read viewmodel.image == null
                    viewmodelImageNull = (viewmodelImage) == (null);
                // Bits 0x4 (image present) and 0x8 (image null) go into the local copy only, never
                // into mDirtyFlags.
                if((dirtyFlags & 0x3L) != 0) {
                    if(viewmodelImageNull) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // read viewmodel.image == null ? CENTER_INSIDE : CENTER_CROP
                    viewmodelImageNullScaleType = ((viewmodelImageNull) ? (android.widget.ImageView.ScaleType.CENTER_INSIDE) : (android.widget.ImageView.ScaleType.CENTER_CROP));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // E.g. a model with a bitmap gets CENTER_CROP, filling the view and cropping overflow;
            // a null image gets CENTER_INSIDE, which scales down to fit without enlarging.
            this.imgImage.setScaleType(viewmodelImageNullScaleType);
            com.draviren.thotsakan.bind.imageview.BindingImageView.loadImageBitmapDrawable(this.imgImage, viewmodelImage, AppCompatResources.getDrawable(imgImage.getContext(), R.drawable.ic_warning) );
        }
    }
}
