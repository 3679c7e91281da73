package com.quarivio.patientapp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarivio.patientapp.Controls.ControlsInterface;
import com.quarivio.patientapp.Network.Models;
import com.quarivio.patientapp.BR;
import com.quarivio.patientapp.R;

/**
 * Binds one Models.Message row. The sent and the received bubble each get the message text, the
 * audio row, the image, the time and the sender's picture, and the message type decides which
 * bubble shows. The handler's onCellClick goes to the row root.
 */
public class CellMessageBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // The audio controls have no binding expression. MyAudioPlayer drives them, and they are
        // found by id in slots 13 to 20, after the thirteen bound views in slots 0 to 12, so
        // mapBindings is asked for 21 slots.
        sViewsWithIds.put(R.id.button_play, 13);
        sViewsWithIds.put(R.id.button_pause, 14);
        sViewsWithIds.put(R.id.seekbar_audio, 15);
        sViewsWithIds.put(R.id.lblDuration, 16);
        sViewsWithIds.put(R.id.button_received_play, 17);
        sViewsWithIds.put(R.id.button_received_pause, 18);
        sViewsWithIds.put(R.id.seekbar_received_audio, 19);
        sViewsWithIds.put(R.id.lblReveivedDuration, 20);
    }
    // views
    @NonNull
    public final ImageButton buttonPause;
    @NonNull
    public final ImageButton buttonPlay;
    @NonNull
    public final ImageButton buttonReceivedPause;
    @NonNull
    public final ImageButton buttonReceivedPlay;
    @NonNull
    public final TextView lblDuration;
    @NonNull
    public final TextView lblReveivedDuration;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final LinearLayout receivedAudioLayout;
    @NonNull
    public final LinearLayout receivedLayout;
    @NonNull
    public final ImageView receivedMessageImage;
    @NonNull
    public final TextView receivedMessageText;
    @NonNull
    public final TextView receivedMessageTime;
    @NonNull
    public final ImageView receivedUserImage;
    @NonNull
    public final SeekBar seekbarAudio;
    @NonNull
    public final SeekBar seekbarReceivedAudio;
    @NonNull
    public final LinearLayout sentAudioLayout;
    @NonNull
    public final LinearLayout sentLayout;
    @NonNull
    public final ImageView sentMessageImage;
    @NonNull
    public final TextView sentMessageText;
    @NonNull
    public final TextView sentMessageTime;
    @NonNull
    public final ImageView sentUserImage;
    // variables
    @Nullable
    private Models.Message mItem;
    @Nullable
    private ControlsInterface mHandler;
    private OnClickListenerImpl mHandlerOnCellClickAndroidViewViewOnClickListener;

    public CellMessageBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.buttonPause = (ImageButton) bindings[14];
        this.buttonPlay = (ImageButton) bindings[13];
        this.buttonReceivedPause = (ImageButton) bindings[18];
        this.buttonReceivedPlay = (ImageButton) bindings[17];
        this.lblDuration = (TextView) bindings[16];
        this.lblReveivedDuration = (TextView) bindings[20];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Bound views have their tags cleared once mapped. mboundView0's tag is set to the item
        // again in executeBindings.
        this.mboundView0.setTag(null);
        this.receivedAudioLayout = (LinearLayout) bindings[10];
        this.receivedAudioLayout.setTag(null);
        this.receivedLayout = (LinearLayout) bindings[7];
        this.receivedLayout.setTag(null);
        this.receivedMessageImage = (ImageView) bindings[11];
        this.receivedMessageImage.setTag(null);
        this.receivedMessageText = (TextView) bindings[9];
        this.receivedMessageText.setTag(null);
        this.receivedMessageTime = (TextView) bindings[12];
        this.receivedMessageTime.setTag(null);
        this.receivedUserImage = (ImageView) bindings[8];
        this.receivedUserImage.setTag(null);
        this.seekbarAudio = (SeekBar) bindings[15];
        this.seekbarReceivedAudio = (SeekBar) bindings[19];
        this.sentAudioLayout = (LinearLayout) bindings[3];
        this.sentAudioLayout.setTag(null);
        this.sentLayout = (LinearLayout) bindings[1];
        this.sentLayout.setTag(null);
        this.sentMessageImage = (ImageView) bindings[4];
        this.sentMessageImage.setTag(null);
        this.sentMessageText = (TextView) bindings[2];
        this.sentMessageText.setTag(null);
        this.sentMessageTime = (TextView) bindings[5];
        this.sentMessageTime.setTag(null);
        this.sentUserImage = (ImageView) bindings[6];
        this.sentUserImage.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 stands for everything. The masks 0x5 and 0x6 below both include it, so a
                // full invalidation refreshes both the item views and the click listener.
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
        // Unknown ids return false, so the caller can tell the variable is not part of this
        // layout.
        if (BR.item == variableId) {
            setItem((Models.Message) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((ControlsInterface) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable Models.Message Item) {
        this.mItem = Item;
        synchronized(this) {
            // Only the item bit is set, so the next pass leaves the click listener as it is.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Nullable
    public Models.Message getItem() {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are read and cleared under the lock. A setter that runs during binding
            // sets its bit again and gets a later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemImageUrl = null;
        com.quarivio.patientapp.Network.Models.Message item = mItem;
        java.lang.Long itemMessageTime = null;
        java.lang.String itemMessageText = null;
        com.quarivio.patientapp.Controls.ControlsInterface handler = mHandler;
        android.view.View.OnClickListener handlerOnCellClickAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x5L) != 0) {



                // The visibility adapters read the item itself and need one with a message type
                // and a text, so rows are always bound with an item.
                if (item != null) {
                    // read item.image_url
                    itemImageUrl = item.image_url;
                    // read item.message_time
                    itemMessageTime = item.message_time;
                    // read item.message_text
                    itemMessageText = item.message_text;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {



                // One listener object is reused across rebinds, and only its target changes. With
                // a null handler the listener stays null and the row loses its click listener.
                if (handler != null) {
                    // read handler::onCellClick
                    handlerOnCellClickAndroidViewViewOnClickListener = (((mHandlerOnCellClickAndroidViewViewOnClickListener == null) ? (mHandlerOnCellClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mHandlerOnCellClickAndroidViewViewOnClickListener).setValue(handler));
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The clicked view carries the item as its tag, so onCellClick receives the row's item
            // through arg0.
            this.mboundView0.setTag(item);
            // "SENT" shows only the sent bubble and "RECEIVED" only the received one.
            Models.Message.messageAudio(this.receivedAudioLayout, item);
            Models.Message.messageReceived(this.receivedLayout, item);
            Models.Message.messageImage(this.receivedMessageImage, item);
            Models.Message.messageText(this.receivedMessageText, item);
            TextViewBindingAdapter.setText(this.receivedMessageText, itemMessageText);
            Models.BaseModel.formatDateTime(this.receivedMessageTime, itemMessageTime);
            Models.BaseModel.loadImage(this.receivedUserImage, itemImageUrl);
            Models.Message.messageAudio(this.sentAudioLayout, item);
            Models.Message.messageSent(this.sentLayout, item);
            Models.Message.messageImage(this.sentMessageImage, item);
            Models.Message.messageText(this.sentMessageText, item);
            TextViewBindingAdapter.setText(this.sentMessageText, itemMessageText);
            Models.BaseModel.formatDateTime(this.sentMessageTime, itemMessageTime);
            Models.BaseModel.loadImage(this.sentUserImage, itemImageUrl);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setOnClickListener(handlerOnCellClickAndroidViewViewOnClickListener);
        }
    }
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.quarivio.patientapp.Controls.ControlsInterface value;
        public OnClickListenerImpl setValue(com.quarivio.patientapp.Controls.ControlsInterface value) {
            this.value = value;
            // Returns null for a null target, so the caller installs no listener for it.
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
    public static CellMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CellMessageBinding>inflate(inflater, R.layout.cell_message, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CellMessageBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellMessageBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.cell_message, null, false), bindingComponent);
    }
    @NonNull
    public static CellMessageBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CellMessageBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view from cell_message carries this tag. Any other view fails here before its
        // children are cast.
        if (!"layout/cell_message_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CellMessageBinding(bindingComponent, view);
    }
}
