/*
 * Data binding for the main screen that shows or hides the no-data view based on the view model's
 * loading and error flags. setViewmodel, and changes to the two ObservableBoolean fields, set
 * dirty bits and request a rebind. executeBindings then reads both values and passes them to
 * BindingAdapter.setViewState. Binding-array slots 0 and 1 hold the root and the no-data view;
 * slots 2 to 6 come from the ID table.
 */
package com.quavafen.link.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavafen.link.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_pager, 2);
        sViewsWithIds.put(R.id.main_tab_ft, 3);
        sViewsWithIds.put(R.id.main_tab_bg, 4);
        sViewsWithIds.put(R.id.tabs, 5);
        sViewsWithIds.put(R.id.pop_content, 6);
    }

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots: the root, the no-data view and the five views with IDs.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 local fields: slot 0 watches loadingError and slot 1 watches dataLoading, matching the
        // cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[0]
            , (com.quavafen.base.widge.NoDataView) bindings[1]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (com.quavafen.base.widge.ScrollableViewPager) bindings[2]
            );
        this.mainView.setTag(null);
        this.noDataLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 marks a full invalidation. Any bit inside the 0xf mask makes
                // executeBindings recompute.
                mDirtyFlags = 0x8L;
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
        // 2 is the viewmodel variable ID, the same ID notified in setViewmodel. The cast throws
        // ClassCastException for any other type.
        if (2 == variableId) {
            setViewmodel((com.quavafen.link.main.viewholder.MainViewHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.quavafen.link.main.viewholder.MainViewHolder viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized(this) {
            // Bit 0x4 records the new view model; its observables are re-registered in
            // executeBindings.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelLoadingError((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeViewmodelDataLoading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelLoadingError(androidx.databinding.ObservableBoolean viewmodelLoadingError, int fieldId) {
        // fieldId 0 means the observable changed as a whole, which is what ObservableBoolean.set
        // reports. Returning true asks the framework to rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelDataLoading(androidx.databinding.ObservableBoolean viewmodelDataLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during the rebind
        // sets fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean viewmodelLoadingError = null;
        androidx.databinding.ObservableBoolean viewmodelDataLoading = null;
        com.quavafen.link.main.viewholder.MainViewHolder viewmodel = mViewmodel;
        // Both values default to false when the view model or either observable is null.
        boolean viewmodelDataLoadingGet = false;
        boolean viewmodelLoadingErrorGet = false;

        if ((dirtyFlags & 0xfL) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.loadingError
                    viewmodelLoadingError = viewmodel.loadingError;
                    // read viewmodel.dataLoading
                    viewmodelDataLoading = viewmodel.dataLoading;
                }
                // updateRegistration moves each slot's listener to the current observable, or
                // drops it for null, so a replaced view model no longer triggers rebinds.
                updateRegistration(0, viewmodelLoadingError);
                updateRegistration(1, viewmodelDataLoading);


                if (viewmodelLoadingError != null) {
                    // read viewmodel.loadingError.get()
                    viewmodelLoadingErrorGet = viewmodelLoadingError.get();
                }
                if (viewmodelDataLoading != null) {
                    // read viewmodel.dataLoading.get()
                    viewmodelDataLoadingGet = viewmodelDataLoading.get();
                }
        }
        if ((dirtyFlags & 0xfL) != 0) {

            // Worked case: setting dataLoading to true sets bit 0x2 and passes the mask test.
            // setViewState then receives loading true, with error false while loadingError stays
            // false.
            com.quavafen.base.widge.BindingAdapter.setViewState(this.noDataLayout, viewmodelDataLoadingGet, viewmodelLoadingErrorGet);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.loadingError
        flag 1 (0x2L): viewmodel.dataLoading
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}
