/*
 * Binds the cell_notification layout to one notification and its click handler. The constructor
 * picks the views out of the array that mapBindings fills, and invalidateAll then marks everything
 * dirty so the first pass fills the whole row. setItem and setHandler each set their own dirty bit
 * and request a rebind. executeBindings takes and clears those bits under the lock, reads the
 * item's fields, wraps the handler in a reused click listener, and writes only to views whose
 * inputs changed. The static inflate and bind methods build an instance from that layout.
 */
package com.quarivio.patientapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarivio.patientapp.Controls.ControlsInterface;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.BR;
import com.quarivio.patientapp.R;

/**
 * Binds one Models.Notification row: its title, message and time go into the three text views,
 * and the handler's onCellClick goes to the row root.
 */
public class CellNotificationBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that are found by id, not by binding tag, to their slots in the array
     * mapBindings returns.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 4 and 5 follow the four tagged views, which take slots 0 to 3.
        sViewsWithIds.put(R.id.layout, 4);
        sViewsWithIds.put(R.id.notif_icon, 5);
    }
    // views
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView notifIcon;
    @NonNull
    public final TextView notificationDateAndTimeText;
    @NonNull
    public final TextView notificationText;
    @NonNull
    public final TextView notificationTitleText;
    // variables
    @Nullable
    private Models.Notification mItem;
    @Nullable
    private ControlsInterface mHandler;
    /**
     * Created on the first pass that has a handler, then reused; each later pass only swaps the
     * handler inside it.
     */
    private OnClickListenerImpl mHandlerOnCellClickAndroidViewViewOnClickListener;

    public CellNotificationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 6 is the array length, covering slots 0 to 5 used below.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.layout = (RelativeLayout) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag that mapBindings used to find this view, so the tag is free to hold the
        // item set in executeBindings.
        this.mboundView0.setTag(null);
        this.notifIcon = (ImageView) bindings[5];
        this.notificationDateAndTimeText = (TextView) bindings[3];
        this.notificationDateAndTimeText.setTag(null);
        this.notificationText = (TextView) bindings[2];
        this.notificationText.setTag(null);
        this.notificationTitleText = (TextView) bindings[1];
        this.notificationTitleText.setTag(null);
        setRootTag(root);
        // The initial pass needs both the item and the handler bound before anything has been set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs: 0x4 is inside both masks that executeBindings tests
                // (0x5 and 0x6), so the next pass redoes every view.
                mDirtyFlags = 0x4L;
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
        // Returns false for an id this layout does not use. A value of the wrong type fails with
        // ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((Models.Notification) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((ControlsInterface) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable Models.Notification Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 falls only in mask 0x5, so only the row tag and the three texts are redone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public Models.Notification getItem() {
        return mItem;
    }
    public void setHandler(@Nullable ControlsInterface Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x2 falls only in mask 0x6, so only the click listener is redone.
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
        // The super call registers zero observed fields, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits in one locked step means a setter called while binding runs
        // sets fresh bits and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Long itemTime = null;
        com.quarivio.patientapp.Network.Models.Notification item = mItem;
        java.lang.String itemMessage = null;
        java.lang.String itemTitle = null;
        com.quarivio.patientapp.Controls.ControlsInterface handler = mHandler;
        android.view.View.OnClickListener handlerOnCellClickAndroidViewViewOnClickListener = null;

        // Example: after setItem alone the flags are 0x1; 0x1 & 0x5 is nonzero and 0x1 & 0x6 is
        // zero, so the texts update and the listener is left alone.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves the three values null. That clears the texts and the row
                // tag, but formatDateTime unboxes the time and throws on null, so rows are bound
                // with an item.
                if (item != null) {
                    // read item.time
                    itemTime = item.time;
                    // read item.message
                    itemMessage = item.message;
                    // read item.title
                    itemTitle = item.title;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null handler the local listener stays null, and the row's click listener
                // is then cleared.
                if (handler != null) {
                    // read handler::onCellClick
                    handlerOnCellClickAndroidViewViewOnClickListener = (((mHandlerOnCellClickAndroidViewViewOnClickListener == null) ? (mHandlerOnCellClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnCellClickAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The listener is set on this same view, so onCellClick gets a view whose tag is the
            // bound notification.
            this.mboundView0.setTag(item);
            Models.BaseModel.formatDateTime(this.notificationDateAndTimeText, itemTime);
            TextViewBindingAdapter.setText(this.notificationText, itemMessage);
            TextViewBindingAdapter.setText(this.notificationTitleText, itemTitle);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setOnClickListener(handlerOnCellClickAndroidViewViewOnClickListener);
        }
    }
    /**
     * Lets one instance be kept and rebound to whichever handler is current.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.quarivio.patientapp.Controls.ControlsInterface value;
        public OnClickListenerImpl setValue(com.quarivio.patientapp.Controls.ControlsInterface value) {
            this.value = value;
            // Returning null for a null handler stops a listener with no target from being
            // installed.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null here, because setValue hands out this instance only when it has a
            // handler.
            this.value.onCellClick(arg0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): handler
        flag 2 (0x4L): null
    flag mapping end*/
    @NonNull
    public static CellNotificationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellNotificationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates the layout and attaches the binding in one step, and the result can be fetched
        // again later with DataBindingUtil.
        return DataBindingUtil.<CellNotificationBinding>inflate(inflater, R.layout.cell_notification, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CellNotificationBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellNotificationBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, LayoutParams from the layout's root element are not applied until the
        // caller adds the view to a container.
        return bind(inflater.inflate(R.layout.cell_notification, null, false), bindingComponent);
    }
    @NonNull
    public static CellNotificationBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellNotificationBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view from cell_notification carries this tag. Any other view fails here before
        // its children are cast.
        if (!"layout/cell_notification_0".equals(view.getTag())) {
            // A view from another layout ends up here, for example one reused from a different
            // list cell type.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellNotificationBinding(bindingComponent, view);
    }
}
