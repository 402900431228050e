/*
 * Binds the kds_time_sheet layout. inflate creates the view tree, and bind resolves four groups
 * named cool, exec, prep and total, plus three separator views. Each group has a RelativeLayout
 * container holding a label and a value CustomTextView. All fifteen children are required. bind
 * checks them in a fixed order and throws, naming the first ID it cannot find. The root
 * LinearLayout is exposed twice: through getRoot() and as the public root field.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

public final class KdsTimeSheetBinding implements ViewBinding {
  /**
   * Same object as the public root field, and the value getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The cool, exec, prep and total groups each consist of a container, a label and a value field,
   * and each is looked up by its own ID. A layout lacking any one of those twelve views fails the
   * whole bind.
   */
  @NonNull
  public final RelativeLayout coolContainer;

  @NonNull
  public final CustomTextView coolLabel;

  @NonNull
  public final CustomTextView coolValue;

  @NonNull
  public final RelativeLayout execContainer;

  @NonNull
  public final CustomTextView execLabel;

  @NonNull
  public final CustomTextView execValue;

  @NonNull
  public final RelativeLayout prepContainer;

  @NonNull
  public final CustomTextView prepLabel;

  @NonNull
  public final CustomTextView prepValue;

  /**
   * Not found by ID. bind assigns the root view itself here, so root and getRoot() refer to the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * The three separators are typed as plain View, so only their presence is checked. Any view
   * class with these IDs is accepted, unlike the typed fields, where a view of the wrong class
   * fails with ClassCastException.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final RelativeLayout totalContainer;

  @NonNull
  public final CustomTextView totalLabel;

  @NonNull
  public final CustomTextView totalValue;

  private KdsTimeSheetBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout coolContainer, @NonNull CustomTextView coolLabel,
      @NonNull CustomTextView coolValue, @NonNull RelativeLayout execContainer,
      @NonNull CustomTextView execLabel, @NonNull CustomTextView execValue,
      @NonNull RelativeLayout prepContainer, @NonNull CustomTextView prepLabel,
      @NonNull CustomTextView prepValue, @NonNull LinearLayout root, @NonNull View separator1,
      @NonNull View separator2, @NonNull View separator3, @NonNull RelativeLayout totalContainer,
      @NonNull CustomTextView totalLabel, @NonNull CustomTextView totalValue) {
    this.rootView = rootView;
    this.coolContainer = coolContainer;
    this.coolLabel = coolLabel;
    this.coolValue = coolValue;
    this.execContainer = execContainer;
    this.execLabel = execLabel;
    this.execValue = execValue;
    this.prepContainer = prepContainer;
    this.prepLabel = prepLabel;
    this.prepValue = prepValue;
    this.root = root;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.totalContainer = totalContainer;
    this.totalLabel = totalLabel;
    this.totalValue = totalValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static KdsTimeSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KdsTimeSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent fixed to false lets parent contribute layout parameters
    // without adding the view. The optional addView below does the attaching, so passing true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.kds_time_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KdsTimeSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run from coolContainer to totalValue, and id is updated before each one, so leaving
    // the labeled block early leaves id holding the first absent ID. For example, if execLabel is
    // missing, coolContainer through execContainer succeed, id becomes R.id.execLabel, and the
    // exception reports that resource's name. A view found with the wrong class fails with
    // ClassCastException rather than this message.
    missingId: {
      id = R.id.coolContainer;
      RelativeLayout coolContainer = ViewBindings.findChildViewById(rootView, id);
      if (coolContainer == null) {
        break missingId;
      }

      id = R.id.coolLabel;
      CustomTextView coolLabel = ViewBindings.findChildViewById(rootView, id);
      if (coolLabel == null) {
        break missingId;
      }

      id = R.id.coolValue;
      CustomTextView coolValue = ViewBindings.findChildViewById(rootView, id);
      if (coolValue == null) {
        break missingId;
      }

      id = R.id.execContainer;
      RelativeLayout execContainer = ViewBindings.findChildViewById(rootView, id);
      if (execContainer == null) {
        break missingId;
      }

      id = R.id.execLabel;
      CustomTextView execLabel = ViewBindings.findChildViewById(rootView, id);
      if (execLabel == null) {
        break missingId;
      }

      id = R.id.execValue;
      CustomTextView execValue = ViewBindings.findChildViewById(rootView, id);
      if (execValue == null) {
        break missingId;
      }

      id = R.id.prepContainer;
      RelativeLayout prepContainer = ViewBindings.findChildViewById(rootView, id);
      if (prepContainer == null) {
        break missingId;
      }

      id = R.id.prepLabel;
      CustomTextView prepLabel = ViewBindings.findChildViewById(rootView, id);
      if (prepLabel == null) {
        break missingId;
      }

      id = R.id.prepValue;
      CustomTextView prepValue = ViewBindings.findChildViewById(rootView, id);
      if (prepValue == null) {
        break missingId;
      }

      // The root itself serves as the root field. If the layout root is not a LinearLayout, this
      // cast throws ClassCastException before the separators and total views are ever searched.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.separator1;
      View separator1 = ViewBindings.findChildViewById(rootView, id);
      if (separator1 == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = ViewBindings.findChildViewById(rootView, id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = ViewBindings.findChildViewById(rootView, id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.totalContainer;
      RelativeLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      id = R.id.totalLabel;
      CustomTextView totalLabel = ViewBindings.findChildViewById(rootView, id);
      if (totalLabel == null) {
        break missingId;
      }

      id = R.id.totalValue;
      CustomTextView totalValue = ViewBindings.findChildViewById(rootView, id);
      if (totalValue == null) {
        break missingId;
      }

      // rootView is cast again for the private field. This gives the same instance as root, which
      // was already checked by the cast above.
      return new KdsTimeSheetBinding((LinearLayout) rootView, coolContainer, coolLabel, coolValue,
          execContainer, execLabel, execValue, prepContainer, prepLabel, prepValue, root,
          separator1, separator2, separator3, totalContainer, totalLabel, totalValue);
    }
    // getResourceName turns the integer ID into its full package:type/entry name, which is
    // appended to the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
