/*
 * Binds one Observation and a click handler to the cell_observation views, filling texts, a status
 * color, an icon, a date and a time, and setting a click listener. Each setter stores its
 * variable, sets a dirty bit under the object lock and requests a rebind. executeBindings later
 * takes and clears those bits and refreshes only what changed. Item bits drive every text, color,
 * the icon and the container tag, while handler bits drive only the container's click listener,
 * which is one lazily created OnClickListenerImpl forwarding to the handler's onCellClick.
 */
package com.quarivio.patientapp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.quarivio.patientapp.BR;
import com.quarivio.patientapp.R;

public class CellObservationBinding extends android.databinding.ViewDataBinding {
    /**
     * Created on the first bind with a non-null handler and kept afterwards; later handler changes
     * only swap the value inside it.
     */
    private OnClickListenerImpl mClickListener;
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The layout view has an id but no binding expression, so it takes slot 7 after the bound
        // views in slots 0 to 6, which is why mapBindings is asked for 8 slots.
        sViewsWithIds.put(R.id.layout, 7);
    }
    public final android.widget.RelativeLayout layout;
    @NonNull
    private final android.widget.LinearLayout container;
    @NonNull
    private final android.widget.TextView statusText;
    public final android.widget.ImageView notifIcon;
    public final android.widget.TextView notificationDateAndTimeText;
    public final android.widget.TextView notificationMessageTime;
    public final android.widget.TextView notificationText;
    public final android.widget.TextView notificationTitleText;
    @Nullable
    private com.quarivio.patientapp.Network.Models.Observation mItem;
    @Nullable
    private com.quarivio.patientapp.Controls.ControlsInterface mHandler;
    // bit 0: item changed, bit 1: handler changed, bit 2: rebind everything
    private long mDirtyFlags = -1L;

    public CellObservationBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 registers no observable fields, which matches onFieldChange returning false.
        super(bindingComponent, root, 0);
        // Collects the tagged views and the ids in sViewsWithIds into an 8-slot array; slot 0 is
        // the root container itself.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.layout = (android.widget.RelativeLayout) bindings[7];
        this.container = (android.widget.LinearLayout) bindings[0];
        // Each collected view's binding tag is cleared; the container's tag is later set to the
        // item instead.
        this.container.setTag(null);
        this.statusText = (android.widget.TextView) bindings[3];
        this.statusText.setTag(null);
        this.notifIcon = (android.widget.ImageView) bindings[1];
        this.notifIcon.setTag(null);
        this.notificationDateAndTimeText = (android.widget.TextView) bindings[6];
        this.notificationDateAndTimeText.setTag(null);
        this.notificationMessageTime = (android.widget.TextView) bindings[5];
        this.notificationMessageTime.setTag(null);
        this.notificationText = (android.widget.TextView) bindings[4];
        this.notificationText.setTag(null);
        this.notificationTitleText = (android.widget.TextView) bindings[2];
        this.notificationTitleText.setTag(null);
        // invalidateAll queues a first full bind, so the cell is filled even if no setter is
        // called.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: bit 2 alone matches both the 0x5 and 0x6 masks in
                // executeBindings, so every view and the listener are refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A bit set by a setter whose rebind has not run yet also counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // These are the same ids passed to
            // notifyPropertyChanged. Any other id returns false so the caller knows it was not
            // consumed. A value of the wrong type fails the cast with ClassCastException.
            if (BR.item == variableId) {
                setItem((com.quarivio.patientapp.Network.Models.Observation) variable);
            }
            else if (BR.handler == variableId) {
                setHandler((com.quarivio.patientapp.Controls.ControlsInterface) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setItem(@Nullable com.quarivio.patientapp.Network.Models.Observation Item) {
        // The field is written before the flag, so the bind pass that clears the flag reads this
        // value.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public com.quarivio.patientapp.Network.Models.Observation getItem() {
        return mItem;
    }
    public void setHandler(@Nullable com.quarivio.patientapp.Controls.ControlsInterface Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Sets bit 1 only; executeBindings then matches 0x6 but not 0x5, so the listener is
            // rebuilt while texts and colors stay as they are.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    @Nullable
    public com.quarivio.patientapp.Controls.ControlsInterface getHandler() {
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
            // Copying and clearing under the lock means a setter called during this pass sets a
            // fresh bit and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quarivio.patientapp.Network.Models.Observation item = mItem;
        android.view.View.OnClickListener handlerOnCellClickAndroidViewViewAndroidViewOnClickListener = null;
        java.lang.String itemServiceName = null;
        java.lang.Long itemReadingTime = null;
        boolean itemStatusEqualsStatusTextResourcesGetStringNormal = false;
        java.lang.String itemStatus = null;
        int itemStatusEqualsStatusTextResourcesGetStringNormalAndroidColorGreenAndroidColorAccent = 0;
        com.quarivio.patientapp.Controls.ControlsInterface handler = mHandler;

        // 0x5 is item-changed or rebind-everything; after setItem alone the flags are 0x1, 0x1 &
        // 0x5 = 1 runs this block, while 0x1 & 0x6 = 0 skips the listener.
        if ((dirtyFlags & 0x5L) != 0) {

            // A null item leaves service, status and reading time null, so the texts are cleared
            // and the status takes the accent color.
            if (item != null) {
                itemServiceName = item.service;
                itemStatus = item.status;
                itemReadingTime = item.reading_time;
            }

            if (itemStatus != null) {
                // Case-insensitive, so if the Normal resource reads Normal a status of normal or
                // NORMAL matches; a null status stays false.
                itemStatusEqualsStatusTextResourcesGetStringNormal = itemStatus.equalsIgnoreCase(statusText.getResources().getString(R.string.Normal));
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemStatusEqualsStatusTextResourcesGetStringNormal) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // a normal status is shown in green, anything else in the accent color
                itemStatusEqualsStatusTextResourcesGetStringNormalAndroidColorGreenAndroidColorAccent = itemStatusEqualsStatusTextResourcesGetStringNormal ? getColorFromResource(statusText, R.color.green) : getColorFromResource(statusText, R.color.accent);
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if (handler != null) {
                    // Points the one listener at the current handler; setValue returns the
                    // listener itself since handler is non-null here, and a null handler leaves
                    // the listener variable null.
                    handlerOnCellClickAndroidViewViewAndroidViewOnClickListener = (((mClickListener == null) ? (mClickListener = new OnClickListenerImpl()) : mClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The container is the clicked view, so the view passed to onCellClick carries the
            // tapped observation as its tag.
            this.container.setTag(item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, itemStatus);
            this.statusText.setTextColor(itemStatusEqualsStatusTextResourcesGetStringNormalAndroidColorGreenAndroidColorAccent);
            // An empty string goes in the third argument, where the schedule cell passes its
            // reference name.
            com.quarivio.patientapp.Network.Models.BaseModel.vitalImage(this.notifIcon, itemServiceName, "");
            com.quarivio.patientapp.Network.Models.BaseModel.formatDate(this.notificationDateAndTimeText, itemReadingTime);
            com.quarivio.patientapp.Network.Models.BaseModel.formatTime(this.notificationMessageTime, itemReadingTime);
            // Receives the whole item, possibly null, rather than one field.
            com.quarivio.patientapp.Network.Models.Observation.measurements(this.notificationText, item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationTitleText, itemServiceName);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null handler this passes null, which removes any earlier listener from the
            // container.
            this.container.setOnClickListener(handlerOnCellClickAndroidViewViewAndroidViewOnClickListener);
        }
    }
    @NonNull
    public static CellObservationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellObservationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<CellObservationBinding>inflate(inflater, com.quarivio.patientapp.R.layout.cell_observation, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CellObservationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellObservationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then checked and wrapped by bind.
        return bind(inflater.inflate(com.quarivio.patientapp.R.layout.cell_observation, null, false), bindingComponent);
    }
    @NonNull
    public static CellObservationBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellObservationBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from cell_observation, or with no tag, throws here before the
        // constructor casts any slot.
        if (!"layout/cell_observation_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellObservationBinding(bindingComponent, view);
    }
/**
 * Static, so it holds only the handler and no reference to the binding.
 */
public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.quarivio.patientapp.Controls.ControlsInterface value;
        public OnClickListenerImpl setValue(com.quarivio.patientapp.Controls.ControlsInterface value) {
            this.value = value;
            // Returning null for a null handler lets the caller clear the click listener in the
            // same expression.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCellClick(arg0);
        }
    }
}
