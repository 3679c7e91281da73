/*
 * Holds three variables for the form_device_type layout: a Models.Notification, a
 * ControlsInterface handler and a FormFragment, but writes none of them to any view. The setters
 * only store values without marking anything dirty, so they never trigger a rebind. The only view
 * tracked is the root LinearLayout, and executeBindings simply clears the pending flag. The static
 * inflate and bind factories check the root's tag before building the binding.
 */
package com.quarivio.patientapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.quarivio.patientapp.Controls.ControlsInterface;
import com.quarivio.patientapp.Controls.DataTable.FormFragment;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.BR;
import com.quarivio.patientapp.R;

public class FormDeviceTypeBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    @Nullable
    private Models.Notification mTheForm;
    @Nullable
    private ControlsInterface mHandler;
    @Nullable
    private FormFragment mFragment;

    public FormDeviceTypeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // A size of 1 holds only slot 0, the root LinearLayout.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the one pending bit, so hasPendingBindings reports true until the next
                // executeBindings pass.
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
        // Unmatched ids return false, so the
        // caller knows the variable is not part of this layout.
        if (BR.theForm == variableId) {
            setTheForm((Models.Notification) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((ControlsInterface) variable);
        }
        else if (BR.fragment == variableId) {
            setFragment((FormFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTheForm(@Nullable Models.Notification TheForm) {
        // No dirty bit is set and no rebind is requested, so calling this setter or the two below
        // changes no view; the getters just return the stored reference.
        this.mTheForm = TheForm;
    }
    @Nullable
    public Models.Notification getTheForm() {
        return mTheForm;
    }
    public void setHandler(@Nullable ControlsInterface Handler) {
        this.mHandler = Handler;
    }
    @Nullable
    public ControlsInterface getHandler() {
        return mHandler;
    }
    public void setFragment(@Nullable FormFragment Fragment) {
        this.mFragment = Fragment;
    }
    @Nullable
    public FormFragment getFragment() {
        return mFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so changes inside the stored objects go unnoticed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The only effect of a pass is that the flags become zero, after which
            // hasPendingBindings returns false.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static FormDeviceTypeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FormDeviceTypeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FormDeviceTypeBinding>inflate(inflater, R.layout.form_device_type, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FormDeviceTypeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FormDeviceTypeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then relies on bind to check the tag.
        return bind(inflater.inflate(R.layout.form_device_type, null, false), bindingComponent);
    }
    @NonNull
    public static FormDeviceTypeBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FormDeviceTypeBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // A view not inflated from form_device_type lacks this tag and causes a RuntimeException.
        if (!"layout/form_device_type_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FormDeviceTypeBinding(bindingComponent, view);
    }
}
