/*
 * Gives the receipt condition screen typed access to its receipt-design main menu and condition
 * frame, plus the root layout. Inflating or binding checks both children by ID and throws if
 * either is missing, so a returned instance always has every field set.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.receiptDesign.MainMenuReceiptDesign;
import icg.android.receiptDesign.ReceiptDesignConditionFrame;
import icg.android.start.R;

public final class ReceiptConditionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final MainMenuReceiptDesign mainMenu;

  @NonNull
  public final ReceiptDesignConditionFrame receiptDesignConditionFrame;

  /**
   * Only bind reaches this, after both lookups succeeded; layout and rootView are the same object.
   */
  private ReceiptConditionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layout, @NonNull MainMenuReceiptDesign mainMenu,
      @NonNull ReceiptDesignConditionFrame receiptDesignConditionFrame) {
    this.rootView = rootView;
    this.layout = layout;
    this.mainMenu = mainMenu;
    this.receiptDesignConditionFrame = receiptDesignConditionFrame;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout root as the return value; attaching to parent, if
    // requested, is done separately and then needs a non-null parent.
    View root = inflater.inflate(R.layout.receipt_condition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptConditionBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Only two children are looked up, mainMenu first, so when both are missing the error names
    // mainMenu.
    missingId: {
      // The root cannot be found among its own descendants, so layout is the root cast directly; a
      // non-RelativeLayout root throws ClassCastException before any lookup.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.mainMenu;
      MainMenuReceiptDesign mainMenu = ViewBindings.findChildViewById(rootView, id);
      if (mainMenu == null) {
        break missingId;
      }

      id = R.id.receiptDesignConditionFrame;
      ReceiptDesignConditionFrame receiptDesignConditionFrame = ViewBindings.findChildViewById(rootView, id);
      if (receiptDesignConditionFrame == null) {
        break missingId;
      }

      // rootView fills both the private root and the public layout field.
      return new ReceiptConditionBinding((RelativeLayout) rootView, layout, mainMenu,
          receiptDesignConditionFrame);
    }
    // Turns the numeric ID into its package:type/entry name for the message, for example one
    // ending in id/receiptDesignConditionFrame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
