/*
 * Binds one schedule-entry row to its views. Each setter records which input changed as a bit in
 * mDirtyFlags and asks for a rebind; executeBindings later takes and clears those bits and pushes
 * only the affected values into the views. The entry's service_name and reference_name choose the
 * icon and fill both texts, and the handler becomes the row's click listener through a reused
 * OnClickListenerImpl. The static inflate and bind methods are the entry points, and bind refuses
 * any view not tagged as this layout's root.
 */
package com.quarivio.patientapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivio.patientapp.Controls.ControlsInterface;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.BR;
import com.quarivio.patientapp.R;

public class AdhocrowBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // R.id.layout has an id but no binding expression, so it is found by id and stored in slot
        // 4, after the four tagged views in slots 0 to 3; that is why mapBindings is asked for 5
        // slots.
        sViewsWithIds.put(R.id.layout, 4);
    }

    @NonNull
    public final RelativeLayout layout;
    @Nullable
    private ControlsInterface mHandler;
    @Nullable
    private Models.ScheduleEntry mItem;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView notifIcon;
    @NonNull
    public final TextView notificationText;
    @NonNull
    public final TextView notificationTitleText;
    /**
     * Starts with every bit set, and the constructor's invalidateAll then narrows it to 0x4, the
     * bit that stands for a full rebind.
     */
    private long mDirtyFlags = -1L;
    /**
     * Created on the first non-null handler and reused on later rebinds, with only its target
     * handler swapped.
     */
    private OnClickListenerImpl mHandlerOnCellClickAndroidViewViewOnClickListener;

    public AdhocrowBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are registered, which is why onFieldChange has nothing
        // to react to and returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.layout = (RelativeLayout) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tags that mapBindings used to locate these views frees them; the root's tag
        // is reused below to hold the bound entry.
        this.mboundView0.setTag(null);
        this.notifIcon = (ImageView) bindings[1];
        this.notifIcon.setTag(null);
        this.notificationText = (TextView) bindings[3];
        this.notificationText.setTag(null);
        this.notificationTitleText = (TextView) bindings[2];
        this.notificationTitleText.setTag(null);
        setRootTag(root);
        // Queues the first full bind, so a fresh row shows its item and handler once
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x4 belongs to neither variable, yet both masks in executeBindings include it
            // (0x5 and 0x6), so one invalidate refreshes the texts, the icon and the click
            // listener together.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the 0x4 full-rebind bit, counts as a pending binding.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids must match the ids passed to notifyPropertyChanged below. Any other id
        // returns false, so the caller can tell this layout has no such variable.
        if (BR.item == variableId) {
            setItem((Models.ScheduleEntry) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((ControlsInterface) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only bit 0x1 is set, so the next bind updates the tag, icon and texts; because 0x1 & 0x6 is
     * 0, the click listener is left as it was.
     */
    public void setItem(@Nullable Models.ScheduleEntry Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public Models.ScheduleEntry getItem() {
        return mItem;
    }

    /**
     * Bit 0x2 alone refreshes only the click listener, since 0x2 & 0x5 is 0.
     */
    public void setHandler(@Nullable ControlsInterface Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    @Nullable
    public ControlsInterface getHandler() {
        return mHandler;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a setter that runs during this bind sets
            // fresh bits for the next rebind instead of having them wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Models.ScheduleEntry Item = mItem;
        java.lang.String ItemServiceName = null;
        java.lang.String ItemReferenceName = null;
        ControlsInterface Handler = mHandler;
        android.view.View.OnClickListener HandlerOnCellClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // With a null item both strings stay null, and the icon and text updates below
                // still run with those nulls.
                if (Item != null) {
                    // read Item.service_name
                    ItemServiceName = Item.service_name;
                    // read Item.reference_name
                    ItemReferenceName = Item.reference_name;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null handler the listener variable stays null, so the row's click
                // listener is cleared further down.
                if (Handler != null) {
                    // read Handler::onCellClick
                    if (mHandlerOnCellClickAndroidViewViewOnClickListener == null) {
                        mHandlerOnCellClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    HandlerOnCellClickAndroidViewViewOnClickListener = mHandlerOnCellClickAndroidViewViewOnClickListener.setValue(Handler);
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The row root carries the bound entry as its plain tag, so the view passed to
            // onCellClick can lead back to its entry.
            this.mboundView0.setTag(Item);
            com.quarivio.patientapp.Network.Models.BaseModel.vitalImage(this.notifIcon, ItemServiceName, ItemReferenceName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationText, ItemServiceName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationTitleText, ItemReferenceName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setOnClickListener(HandlerOnCellClickAndroidViewViewOnClickListener);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ControlsInterface value;
        /**
         * Returns this when given a handler and null otherwise, so the result can go straight to
         * setOnClickListener.
         */
        public OnClickListenerImpl setValue(ControlsInterface value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // executeBindings attaches this listener only after a non-null handler was stored
            // here.
            this.value.onCellClick(arg0);
        }
    }
    @NonNull
    public static AdhocrowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdhocrowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<AdhocrowBinding>inflate(inflater, R.layout.adhocrow, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static AdhocrowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdhocrowBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated with no parent and not attached, then passed through bind and its
        // tag check.
        return bind(inflater.inflate(R.layout.adhocrow, null, false), bindingComponent);
    }
    @NonNull
    public static AdhocrowBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static AdhocrowBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only the root view inflated from this data binding layout carries this tag; a child view
        // or another layout's row throws here instead of filling the wrong slots.
        if (!"layout/adhocrow_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdhocrowBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): Item
        flag 1 (0x2L): Handler
    flag mapping end*/
}
