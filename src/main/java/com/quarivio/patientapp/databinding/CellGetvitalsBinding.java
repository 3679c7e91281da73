/*
 * Binds one vital-test row to its views. test_type and test_name fill the title and body texts,
 * status fills a third text, the pair test_name and test_type choose the icon, and date_updated is
 * formatted twice, once as a date and once as a time. Setters mark bit 0x1 for the item or 0x2 for
 * the handler and request a rebind, and executeBindings applies only the groups whose bits are set
 * before clearing them. The handler reaches the row as its click listener through one reused
 * OnClickListenerImpl. The entry itself is stored as the row root's tag.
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

public class CellGetvitalsBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // R.id.layout is looked up by id and placed in slot 7, after the seven tagged views in
        // slots 0 to 6, so mapBindings allocates 8 slots.
        sViewsWithIds.put(R.id.layout, 7);
    }

    @NonNull
    public final RelativeLayout layout;
    @Nullable
    private ControlsInterface mHandler;
    @Nullable
    private Models.GetVitalEntry mItem;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    public final ImageView notifIcon;
    @NonNull
    public final TextView notificationDateAndTimeText;
    @NonNull
    public final TextView notificationMessageTime;
    @NonNull
    public final TextView notificationText;
    @NonNull
    public final TextView notificationTitleText;
    /**
     * Starts fully set; the constructor's invalidateAll replaces this with 0x4 so that the first
     * bind updates every view.
     */
    private long mDirtyFlags = -1L;
    /**
     * Lazily created on the first non-null handler and then kept, so rebinds retarget the same
     * listener object rather than allocating a new one.
     */
    private OnClickListenerImpl mHandlerOnCellClickAndroidViewViewOnClickListener;

    public CellGetvitalsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // A field count of 0 means there are no observable fields to watch, so onFieldChange
        // always returns false.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.layout = (RelativeLayout) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        // mboundView3 has no id of its own and is reached only through its binding slot; its
        // marker tag is cleared like the others.
        this.mboundView3.setTag(null);
        this.notifIcon = (ImageView) bindings[1];
        this.notifIcon.setTag(null);
        this.notificationDateAndTimeText = (TextView) bindings[6];
        this.notificationDateAndTimeText.setTag(null);
        this.notificationMessageTime = (TextView) bindings[5];
        this.notificationMessageTime.setTag(null);
        this.notificationText = (TextView) bindings[4];
        this.notificationText.setTag(null);
        this.notificationTitleText = (TextView) bindings[2];
        this.notificationTitleText.setTag(null);
        setRootTag(root);
        // Queues the initial full bind; nothing reaches the views until executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is tested by both the 0x5 item mask and the 0x6 handler mask, so a full
            // invalidate refreshes both groups in one pass.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Returns true for any set bit, including the full-rebind bit 0x4.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // The ids must match the notifyPropertyChanged ids. Unknown ids return false.
        if (BR.item == variableId) {
            setItem((Models.GetVitalEntry) variable);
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
     * Marks bit 0x1 only: the next bind rewrites the tag, icon and the five text views, but 0x1 &
     * 0x6 is 0, so the click listener is untouched.
     */
    public void setItem(@Nullable Models.GetVitalEntry Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public Models.GetVitalEntry getItem() {
        return mItem;
    }

    /**
     * Marks bit 0x2 only: the next bind resets the click listener, and 0x2 & 0x5 is 0, so no text
     * is rewritten.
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
            // Taking and clearing the bits together under the lock keeps changes that arrive
            // mid-bind for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Models.GetVitalEntry Item = mItem;
        // Kept as a boxed Long, so with no item both formatters receive null.
        java.lang.Long ItemDateUpdated = null;
        java.lang.String ItemStatus = null;
        java.lang.String ItemTestName = null;
        java.lang.String ItemTestType = null;
        ControlsInterface Handler = mHandler;
        android.view.View.OnClickListener HandlerOnCellClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // A null item leaves all four values null, and the updates below still run with
                // those nulls.
                if (Item != null) {
                    // read Item.date_updated
                    ItemDateUpdated = Item.date_updated;
                    // read Item.status
                    ItemStatus = Item.status;
                    // read Item.test_name
                    ItemTestName = Item.test_name;
                    // read Item.test_type
                    ItemTestType = Item.test_type;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // A null handler leaves the listener variable null, which clears the row's click
                // listener below.
                if (Handler != null) {
                    // read Handler::onCellClick
                    if (mHandlerOnCellClickAndroidViewViewOnClickListener == null) {
                        mHandlerOnCellClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    HandlerOnCellClickAndroidViewViewOnClickListener = mHandlerOnCellClickAndroidViewViewOnClickListener.setValue(Handler);
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // Storing the entry as the root's tag lets the clicked view lead back to the entry it
            // shows.
            this.mboundView0.setTag(Item);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, ItemStatus);
            com.quarivio.patientapp.Network.Models.BaseModel.vitalImage(this.notifIcon, ItemTestName, ItemTestType);
            // The same timestamp feeds two views: formatDate writes the date text and formatTime
            // writes the time text.
            com.quarivio.patientapp.Network.Models.BaseModel.formatDate(this.notificationDateAndTimeText, ItemDateUpdated);
            com.quarivio.patientapp.Network.Models.BaseModel.formatTime(this.notificationMessageTime, ItemDateUpdated);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationText, ItemTestName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.notificationTitleText, ItemTestType);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setOnClickListener(HandlerOnCellClickAndroidViewViewOnClickListener);
        }
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private ControlsInterface value;
        /**
         * Hands back this for a real handler and null for none, matching what setOnClickListener
         * expects.
         */
        public OnClickListenerImpl setValue(ControlsInterface value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Through executeBindings this is attached only after a non-null handler was stored,
            // so value is set whenever the row is clicked.
            this.value.onCellClick(arg0);
        }
    }
    @NonNull
    public static CellGetvitalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellGetvitalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CellGetvitalsBinding>inflate(inflater, R.layout.cell_getvitals, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CellGetvitalsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellGetvitalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The view is inflated detached from any parent and must then pass the root-tag check in
        // bind.
        return bind(inflater.inflate(R.layout.cell_getvitals, null, false), bindingComponent);
    }
    @NonNull
    public static CellGetvitalsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellGetvitalsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag identifies the root of this data binding layout; any other view, such as a child
        // of the row, throws rather than being cast into the wrong slots.
        if (!"layout/cell_getvitals_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellGetvitalsBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): Item
        flag 1 (0x2L): Handler
    flag mapping end*/
}
