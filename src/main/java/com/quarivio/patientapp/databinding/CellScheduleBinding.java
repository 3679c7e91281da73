/*
 * Binds one ScheduleEntry and a click handler to the cell_schedule views: instructions, status,
 * service and reference names, due date and time, two text colors, an icon and its tint. Each
 * setter stores its variable, sets a dirty bit under the object lock and requests a rebind.
 * executeBindings takes and clears the bits, then refreshes item-driven views when the flags match
 * 0x5 and the click listener when they match 0x6. Colors come from case-insensitive comparisons
 * with string resources, the status against Overdue and the reference name against Vital. Clicks
 * go through one lazily created OnClickListenerImpl that forwards to the handler's onCellClick.
 */
package com.quarivio.patientapp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.quarivio.patientapp.BR;
import com.quarivio.patientapp.R;

public class CellScheduleBinding extends android.databinding.ViewDataBinding {
    /**
     * Created on the first bind with a non-null handler and reused; only its handler value changes
     * afterwards.
     */
    private OnClickListenerImpl mClickListener;
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // The layout view has an id but no binding expression, so it takes slot 8 after the bound
        // views in slots 0 to 7, and mapBindings is asked for 9 slots.
        sViewsWithIds.put(R.id.layout, 8);
    }
    public final android.widget.TextView instructionText;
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
    private com.quarivio.patientapp.Network.Models.ScheduleEntry mItem;
    @Nullable
    private com.quarivio.patientapp.Controls.ControlsInterface mHandler;
    // bit 0: item changed, bit 1: handler changed, bit 2: rebind everything
    private long mDirtyFlags = -1L;

    public CellScheduleBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 registers no observable fields, which matches onFieldChange returning false.
        super(bindingComponent, root, 0);
        // Slot 0 is the root container; the other slots hold the tagged views and the id-only
        // layout.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.instructionText = (android.widget.TextView) bindings[5];
        // Each collected view's binding tag is cleared; the container's tag is later set to the
        // item.
        this.instructionText.setTag(null);
        this.layout = (android.widget.RelativeLayout) bindings[8];
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.statusText = (android.widget.TextView) bindings[3];
        this.statusText.setTag(null);
        this.notifIcon = (android.widget.ImageView) bindings[1];
        this.notifIcon.setTag(null);
        this.notificationDateAndTimeText = (android.widget.TextView) bindings[7];
        this.notificationDateAndTimeText.setTag(null);
        this.notificationMessageTime = (android.widget.TextView) bindings[6];
        this.notificationMessageTime.setTag(null);
        this.notificationText = (android.widget.TextView) bindings[4];
        this.notificationText.setTag(null);
        this.notificationTitleText = (android.widget.TextView) bindings[2];
        this.notificationTitleText.setTag(null);
        setRootTag(root);
        // Queues a first full bind so the cell is filled even if no setter is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, since bit 2 alone matches both masks in
                // executeBindings.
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
            // The ids match notifyPropertyChanged. Other ids
            // return false. A value of the wrong type fails the cast with ClassCastException.
            if (BR.item == variableId) {
                setItem((com.quarivio.patientapp.Network.Models.ScheduleEntry) variable);
            }
            else if (BR.handler == variableId) {
                setHandler((com.quarivio.patientapp.Controls.ControlsInterface) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    public void setItem(@Nullable com.quarivio.patientapp.Network.Models.ScheduleEntry Item) {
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
    public com.quarivio.patientapp.Network.Models.ScheduleEntry getItem() {
        return mItem;
    }
    public void setHandler(@Nullable com.quarivio.patientapp.Controls.ControlsInterface Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Sets bit 1 only, so the next pass rebuilds the listener and leaves texts, colors and
            // the tint untouched.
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
        com.quarivio.patientapp.Network.Models.ScheduleEntry item = mItem;
        java.lang.String itemServiceName = null;
        int notifIconAndroidColorColorPrimaryAndroidColorColorBlue = 0;
        java.lang.Long itemDueTime = null;
        boolean itemStatusEqualsStatusTextResourcesGetStringOverdue = false;
        java.lang.String itemStatus = null;
        java.lang.String itemReferenceName = null;
        int itemStatusEqualsStatusTextResourcesGetStringOverdueAndroidColorRedAndroidColorAccent = 0;
        int itemReferenceNameEqualsNotificationTitleTextResourcesGetStringVitalAndroidColorColorPrimaryAndroidColorColorBlue = 0;
        com.quarivio.patientapp.Controls.ControlsInterface handler = mHandler;
        boolean itemReferenceNameEqualsNotificationTitleTextResourcesGetStringVital = false;
        java.lang.String itemInstructions = null;
        android.view.View.OnClickListener handlerOnCellClickAndroidViewViewAndroidViewOnClickListener = null;
        boolean itemReferenceNameEqualsNotifIconResourcesGetStringVital = false;

        // After invalidateAll the flags are 0x4, so 0x4 & 0x5 = 4 and 0x4 & 0x6 = 4, and both this
        // block and the listener block run.
        if ((dirtyFlags & 0x5L) != 0) {

            // A null item leaves every field null, so all texts are cleared and every comparison
            // below stays false.
            if (item != null) {
                itemStatus = item.status;
                itemInstructions = item.instructions;
                itemDueTime = item.due_time;
                itemServiceName = item.service_name;
                itemReferenceName = item.reference_name;
            }

            if (itemStatus != null) {
                // A null status stays false and gets the accent color; a status that matches the
                // Overdue resource ignoring case gets red.
                itemStatusEqualsStatusTextResourcesGetStringOverdue = itemStatus.equalsIgnoreCase(statusText.getResources().getString(R.string.Overdue));
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemStatusEqualsStatusTextResourcesGetStringOverdue) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if (itemReferenceName != null) {
                // The same Vital string is compared twice, each time through a different view's
                // Resources; the first result picks the title color, the second the icon tint.
                itemReferenceNameEqualsNotificationTitleTextResourcesGetStringVital = itemReferenceName.equalsIgnoreCase(notificationTitleText.getResources().getString(R.string.Vital));
                itemReferenceNameEqualsNotifIconResourcesGetStringVital = itemReferenceName.equalsIgnoreCase(notifIcon.getResources().getString(R.string.Vital));
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemReferenceNameEqualsNotificationTitleTextResourcesGetStringVital) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
            if((dirtyFlags & 0x5L) != 0) {
                if(itemReferenceNameEqualsNotifIconResourcesGetStringVital) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

                // overdue entries are shown in red; vitals use the primary color, other entries blue
                itemStatusEqualsStatusTextResourcesGetStringOverdueAndroidColorRedAndroidColorAccent = ((itemStatusEqualsStatusTextResourcesGetStringOverdue) ? (getColorFromResource(statusText, R.color.red)) : (getColorFromResource(statusText, R.color.accent)));
                // A null or non-matching reference name leaves the match false, so the title gets
                // colorBlue.
                itemReferenceNameEqualsNotificationTitleTextResourcesGetStringVitalAndroidColorColorPrimaryAndroidColorColorBlue = ((itemReferenceNameEqualsNotificationTitleTextResourcesGetStringVital) ? (getColorFromResource(notificationTitleText, R.color.primary)) : (getColorFromResource(notificationTitleText, R.color.colorBlue)));
                notifIconAndroidColorColorPrimaryAndroidColorColorBlue = ((itemReferenceNameEqualsNotifIconResourcesGetStringVital) ? (getColorFromResource(notifIcon, R.color.primary)) : (getColorFromResource(notifIcon, R.color.colorBlue)));
        }
        if ((dirtyFlags & 0x6L) != 0) {

                if (handler != null) {
                    // Points the one listener at the current handler; a null handler leaves the
                    // listener variable null.
                    handlerOnCellClickAndroidViewViewAndroidViewOnClickListener = (((mClickListener == null) ? (mClickListener = new OnClickListenerImpl()) : mClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Instructions and the other texts are set even when null, which clears text left from
            // an earlier item.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.instructionText, itemInstructions);
            // The container is the clicked view, so the view passed to onCellClick carries the
            // tapped entry as its tag.
            this.container.setTag(item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, itemStatus);
            this.statusText.setTextColor(itemStatusEqualsStatusTextResourcesGetStringOverdueAndroidColorRedAndroidColorAccent);
            // The icon choice gets both the service name and the reference name.
            com.quarivio.patientapp.Network.Models.BaseModel.vitalImage(this.notifIcon, itemServiceName, itemReferenceName);
            com.quarivio.patientapp.Network.Models.BaseModel.formatDate(this.notificationDateAndTimeText, itemDueTime);
            com.quarivio.patientapp.Network.Models.BaseModel.formatTime(this.notificationMessageTime, itemDueTime);
            // Here the body text shows the service name and the title shows the reference name.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationText, itemServiceName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationTitleText, itemReferenceName);

            this.notificationTitleText.setTextColor(itemReferenceNameEqualsNotificationTitleTextResourcesGetStringVitalAndroidColorColorPrimaryAndroidColorColorBlue);
            // setImageTintList exists from API 21; on older devices the icon keeps its untinted
            // drawable while the title color still applies.
            if(getBuildSdkInt() >= 21) {
                // Converters wraps the single color in a ColorStateList used for every view state.
                this.notifIcon.setImageTintList(android.databinding.adapters.Converters.convertColorToColorStateList(notifIconAndroidColorColorPrimaryAndroidColorColorBlue));
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // With a null handler this passes null, which removes any earlier listener from the
            // container.
            this.container.setOnClickListener(handlerOnCellClickAndroidViewViewAndroidViewOnClickListener);
        }
    }
    @NonNull
    public static CellScheduleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellScheduleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<CellScheduleBinding>inflate(inflater, com.quarivio.patientapp.R.layout.cell_schedule, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CellScheduleBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellScheduleBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then checked and wrapped by bind.
        return bind(inflater.inflate(com.quarivio.patientapp.R.layout.cell_schedule, null, false), bindingComponent);
    }
    @NonNull
    public static CellScheduleBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellScheduleBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view not inflated from cell_schedule, or with no tag, throws here before any slot is
        // cast.
        if (!"layout/cell_schedule_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellScheduleBinding(bindingComponent, view);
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
            // Receives the container, whose tag is the current ScheduleEntry.
            this.value.onCellClick(arg0);
        }
    }
}
