/*
 * Binds one conversation-style row: a Models.Subject supplies the sender title, last message and
 * last time to three text views, and a ControlsInterface receives clicks on the row's root.
 * setItem and setHandler each record a dirty bit and request a rebind, and executeBindings later
 * reads and clears those bits under the object lock. Item-driven and handler-driven view updates
 * run independently, so changing one leaves the other's views untouched. The static inflate and
 * bind factories create the binding for the cell_subject layout and check the root's tag first.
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

public class CellSubjectBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Views that have ids but no bound expressions take slots 4 and 5, after the four bound
        // views at indexes 0 to 3; mapBindings uses this table to fill those slots.
        sViewsWithIds.put(R.id.layout, 4);
        sViewsWithIds.put(R.id.vital_icon, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout layout;
    @NonNull
    public final TextView msgDate;
    @NonNull
    public final TextView msgFrom;
    @NonNull
    public final TextView msgMessage;
    @NonNull
    public final ImageView vitalIcon;
    // variables
    @Nullable
    private Models.Subject mItem;
    @Nullable
    private ControlsInterface mHandler;
    private OnClickListenerImpl mHandlerOnCellClickAndroidViewViewOnClickListener;

    public CellSubjectBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array size 6 must cover the highest slot used: 0 root, 1 title, 2 date, 3 message, 4
        // layout, 5 icon.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.layout = (RelativeLayout) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing the tag frees it, and executeBindings later stores the current item there.
        this.mboundView0.setTag(null);
        this.msgDate = (TextView) bindings[2];
        this.msgDate.setTag(null);
        this.msgFrom = (TextView) bindings[1];
        this.msgFrom.setTag(null);
        this.msgMessage = (TextView) bindings[3];
        this.msgMessage.setTag(null);
        this.vitalIcon = (ImageView) bindings[5];
        setRootTag(root);
        // Forces the first executeBindings pass to fill every view, since no setter may have run
        // yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is included in both masks 0x5 and 0x6 tested in executeBindings, so this
                // one value triggers both the item group and the handler group.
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
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((Models.Subject) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((ControlsInterface) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable Models.Subject Item) {
        this.mItem = Item;
        synchronized(this) {
            // OR keeps any bit already pending from the other setter, and the lock pairs with the
            // read-and-clear in executeBindings.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public Models.Subject getItem() {
        return mItem;
    }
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
        // Nothing is observed, so edits to fields inside an item already set do not refresh the
        // views; setItem must be called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a setter racing with this pass either lands
            // in it or leaves its bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Long itemLastTime = null;
        com.quarivio.patientapp.Network.Models.Subject item = mItem;
        java.lang.String itemLastMessage = null;
        java.lang.String itemTitle = null;
        com.quarivio.patientapp.Controls.ControlsInterface handler = mHandler;
        android.view.View.OnClickListener handlerOnCellClickAndroidViewViewOnClickListener = null;

        // Mask 0x5 is the item bit or the all bit. Example: after only setHandler, dirtyFlags is
        // 0x2, and 0x2 & 0x5 is 0, so the text views are skipped.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves all three values null, so the views receive null text, a null
                // time and a null root tag.
                if (item != null) {
                    // read item.last_time
                    itemLastTime = item.last_time;
                    // read item.last_message
                    itemLastMessage = item.last_message;
                    // read item.title
                    itemTitle = item.title;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                if (handler != null) {
                    // read handler::onCellClick
                    handlerOnCellClickAndroidViewViewOnClickListener = (((mHandlerOnCellClickAndroidViewViewOnClickListener == null) ? (mHandlerOnCellClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnCellClickAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The listener is attached to this same root, so the view passed to onCellClick
            // carries the current item as its tag.
            this.mboundView0.setTag(item);
            Models.BaseModel.formatDateTime(this.msgDate, itemLastTime);
            TextViewBindingAdapter.setText(this.msgFrom, itemTitle);
            TextViewBindingAdapter.setText(this.msgMessage, itemLastMessage);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // A null handler leaves the listener variable null, which clears any earlier listener
            // on the row.
            this.mboundView0.setOnClickListener(handlerOnCellClickAndroidViewViewOnClickListener);
        }
    }
    /**
     * Forwards each click to the stored handler; setValue returns null for a null handler so that
     * no listener gets attached.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.quarivio.patientapp.Controls.ControlsInterface value;
        public OnClickListenerImpl setValue(com.quarivio.patientapp.Controls.ControlsInterface value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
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
    public static CellSubjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // This overload and the one below pass the default component, and all paths end in bind
        // with the tag check.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellSubjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CellSubjectBinding>inflate(inflater, R.layout.cell_subject, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CellSubjectBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellSubjectBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.cell_subject, null, false), bindingComponent);
    }
    @NonNull
    public static CellSubjectBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellSubjectBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from cell_subject carries this tag; any other view throws before a
        // binding is built.
        if (!"layout/cell_subject_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellSubjectBinding(bindingComponent, view);
    }
}
