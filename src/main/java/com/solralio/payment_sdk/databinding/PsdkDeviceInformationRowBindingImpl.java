/*
 * Keeps the device-information row views in step with a PsdkDeviceInformationRow and its three
 * observables: icon resource id, title and value. Setting the row, or a change in one of those
 * observables, sets a bit in mDirtyFlags and schedules a rebind. executeBindings then takes and
 * clears the flags under the object's lock, re-reads and re-registers only the observables whose
 * bits are set, and writes just the affected views. Bit 3 marks the row itself and bit 4 a full
 * refresh, and either one refreshes all three views.
 */
package com.solralio.payment_sdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.solralio.payment_sdk.BR;

public class PsdkDeviceInformationRowBindingImpl extends PsdkDeviceInformationRowBinding {

    /**
     * Both tables stay null: the layout has no included layouts and no views that are looked up by
     * id only.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public PsdkDeviceInformationRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects the root and its three bound child views into a four-element array,
        // indexes 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PsdkDeviceInformationRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots: 0 for the icon resource id, 1 for the title and 2
        // for the value.
        super(bindingComponent, root, 3
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags are cleared after mapping, and the root is then given the binding's tag.
        this.mboundView0.setTag(null);
        this.psdkDeviceInfoIcon.setTag(null);
        this.psdkDeviceInfoTitle.setTag(null);
        this.psdkDeviceInfoValue.setTag(null);
        setRootTag(root);
        // Schedules the first full bind so the views are filled even before a row is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 alone is enough: every mask in executeBindings includes it, so all three
                // views are refreshed.
                mDirtyFlags = 0x10L;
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
        // Only the deviceInfo variable is known; any other id returns false without changing
        // state.
        if (BR.deviceInfo == variableId) {
            setDeviceInfo((com.solralio.payment_sdk.ui.displayconfiguration.PsdkDeviceInformationRow) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setDeviceInfo(@Nullable com.solralio.payment_sdk.ui.displayconfiguration.PsdkDeviceInformationRow DeviceInfo) {
        this.mDeviceInfo = DeviceInfo;
        synchronized(this) {
            // Bit 0x8 is in every mask in executeBindings, so a new row re-reads and re-registers
            // all three observables.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.deviceInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The slot numbers match the updateRegistration calls in executeBindings; an unknown slot
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeDeviceInfoIconResourceId((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeDeviceInfoTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeDeviceInfoValue((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDeviceInfoIconResourceId(androidx.databinding.ObservableInt DeviceInfoIconResourceId, int fieldId) {
        // Only a whole-object change notice (BR._all) marks the icon dirty and returns true; any
        // other field id is ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceInfoTitle(androidx.databinding.ObservableField<java.lang.String> DeviceInfoTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeviceInfoValue(androidx.databinding.ObservableField<java.lang.String> DeviceInfoValue, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int deviceInfoIconResourceIdGet = 0;
        java.lang.String deviceInfoTitleGet = null;
        androidx.databinding.ObservableField<java.lang.String> deviceInfoTitle = null;
        androidx.databinding.ObservableField<java.lang.String> deviceInfoValue = null;
        androidx.databinding.ObservableInt deviceInfoIconResourceId = null;
        java.lang.String deviceInfoValueGet = null;
        com.solralio.payment_sdk.ui.displayconfiguration.PsdkDeviceInformationRow deviceInfo = mDeviceInfo;

        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x19 is 0x10 | 0x8 | 0x1: a full refresh, a new row or an icon change. For example,
            // after only onChangeDeviceInfoTitle the flags are 0x2, which skips the icon and value
            // blocks and runs only the title block.
            if ((dirtyFlags & 0x19L) != 0) {
                    // read deviceInfo != null ? deviceInfo.getIconResourceId() : null
                    deviceInfoIconResourceId = ((deviceInfo) != null) ? deviceInfo.getIconResourceId() : null;
                    // Moves slot 0's listener to the current observable, or drops it when the row
                    // or its icon observable is null.
                    updateRegistration(0, deviceInfoIconResourceId);


                    // With no observable the id stays 0, and that 0 is what setImageResource
                    // receives.
                    if (deviceInfoIconResourceId != null) {
                        // read deviceInfo.iconResourceId.get()
                        deviceInfoIconResourceIdGet = deviceInfoIconResourceId.get();
                    }
            }
            if ((dirtyFlags & 0x1aL) != 0) {

                    if (deviceInfo != null) {
                        // read deviceInfo.getTitle()
                        deviceInfoTitle = deviceInfo.getTitle();
                    }
                    updateRegistration(1, deviceInfoTitle);


                    if (deviceInfoTitle != null) {
                        // read deviceInfo.title.get()
                        deviceInfoTitleGet = deviceInfoTitle.get();
                    }
            }
            if ((dirtyFlags & 0x1cL) != 0) {

                    if (deviceInfo != null) {
                        // read deviceInfo.getValue()
                        deviceInfoValue = deviceInfo.getValue();
                    }
                    updateRegistration(2, deviceInfoValue);


                    if (deviceInfoValue != null) {
                        // read deviceInfo.value.get()
                        deviceInfoValueGet = deviceInfoValue.get();
                    }
            }
        }
        // The view writes reuse the masks above, so a view is touched only when its value was
        // re-read in this pass.
        if ((dirtyFlags & 0x19L) != 0) {

            this.psdkDeviceInfoIcon.setImageResource(deviceInfoIconResourceIdGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.psdkDeviceInfoTitle, deviceInfoTitleGet);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            // A missing row or value observable gives null text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.psdkDeviceInfoValue, deviceInfoValueGet);
        }
    }
    /* flag mapping
        flag 0 (0x1L): deviceInfo.iconResourceId
        flag 1 (0x2L): deviceInfo.title
        flag 2 (0x4L): deviceInfo.value
        flag 3 (0x8L): deviceInfo
        flag 4 (0x10L): null
    flag mapping end*/
}
