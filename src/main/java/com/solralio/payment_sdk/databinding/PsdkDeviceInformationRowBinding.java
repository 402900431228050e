/*
 * Ties the psdk_device_information_row layout to a PsdkDeviceInformationRow: it holds the row's
 * icon, title and value views and the bound row object, while a subclass supplies setDeviceInfo.
 * The static inflate and bind methods create an instance either by inflating the layout or from an
 * already inflated view, and the overloads without a component pass DataBindingUtil's default
 * component to the ones that take one.
 */
package com.solralio.payment_sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solralio.payment_sdk.R;
import com.solralio.payment_sdk.ui.displayconfiguration.PsdkDeviceInformationRow;

public abstract class PsdkDeviceInformationRowBinding extends ViewDataBinding {
  @NonNull
  public final ImageView psdkDeviceInfoIcon;

  @NonNull
  public final TextView psdkDeviceInfoTitle;

  @NonNull
  public final TextView psdkDeviceInfoValue;

  /**
   * Read by getDeviceInfo and written by the subclass's setDeviceInfo; may be null.
   */
  @Bindable
  protected PsdkDeviceInformationRow mDeviceInfo;

  /**
   * _localFieldCount is the number of observable slots the base class tracks for the subclass's
   * updateRegistration calls.
   */
  protected PsdkDeviceInformationRowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView psdkDeviceInfoIcon, TextView psdkDeviceInfoTitle, TextView psdkDeviceInfoValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.psdkDeviceInfoIcon = psdkDeviceInfoIcon;
    this.psdkDeviceInfoTitle = psdkDeviceInfoTitle;
    this.psdkDeviceInfoValue = psdkDeviceInfoValue;
  }

  public abstract void setDeviceInfo(@Nullable PsdkDeviceInformationRow deviceInfo);

  @Nullable
  public PsdkDeviceInformationRow getDeviceInfo() {
    return mDeviceInfo;
  }

  @NonNull
  public static PsdkDeviceInformationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PsdkDeviceInformationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching it only when attachToRoot is true,
    // and returns its binding.
    return ViewDataBinding.<PsdkDeviceInformationRowBinding>inflateInternal(inflater, R.layout.psdk_device_information_row, root, attachToRoot, component);
  }

  @NonNull
  public static PsdkDeviceInformationRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PsdkDeviceInformationRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given and nothing is attached, so the caller must add the returned root view to
    // a hierarchy.
    return ViewDataBinding.<PsdkDeviceInformationRowBinding>inflateInternal(inflater, R.layout.psdk_device_information_row, null, false, component);
  }

  @NonNull
  public static PsdkDeviceInformationRowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PsdkDeviceInformationRowBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds the binding for view using this layout's id and casts it to this type.
    return (PsdkDeviceInformationRowBinding)bind(component, view, R.layout.psdk_device_information_row);
  }
}
