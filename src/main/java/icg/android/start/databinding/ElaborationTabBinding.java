/*
 * inflate builds the elaboration_tab hierarchy and passes its root to bind. bind looks up the four
 * boxes by ID, in order, and wraps them with the root in a binding. getRoot then returns that root
 * so it can be placed on screen.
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

import icg.android.start.R;

import src.icg.android.hioscreen.components.productData.IngredientBoxView;
import src.icg.android.hioscreen.components.productData.TextSheetBoxView;
import src.icg.android.hioscreen.components.productData.TimeSheetBoxView;

/**
 * Binds elaboration_tab: the elaboration tab of a product's technical sheet, a RelativeLayout root
 * with the method, ingredient, times and tools boxes.
 */
public final class ElaborationTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each box field is non-null once bind returns, because bind throws rather than leave one unset.
   */
  @NonNull
  public final TextSheetBoxView elaborationMethod;

  @NonNull
  public final IngredientBoxView ingredients;

  @NonNull
  public final TimeSheetBoxView times;

  @NonNull
  public final TextSheetBoxView tools;

  private ElaborationTabBinding(@NonNull RelativeLayout rootView,
      @NonNull TextSheetBoxView elaborationMethod, @NonNull IngredientBoxView ingredients,
      @NonNull TimeSheetBoxView times, @NonNull TextSheetBoxView tools) {
    this.rootView = rootView;
    this.elaborationMethod = elaborationMethod;
    this.ingredients = ingredients;
    this.times = times;
    this.tools = tools;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container.
   */
  @NonNull
  public static ElaborationTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ElaborationTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the tab root, which bind casts below.
    View root = inflater.inflate(R.layout.elaboration_tab, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      // The parent was still passed to inflate, so the root's layout params fit it; adding it here
      // attaches it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ElaborationTabBinding bind(@NonNull View rootView) {
    // id keeps the ID being looked up, so after a break it names the missing view.
    int id;
    // A break at the first missing view skips the constructor and falls through to the throw. If
    // times is absent, for example, id stays R.id.times and tools is never looked up.
    missingId: {
      id = R.id.elaborationMethod;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself.
      TextSheetBoxView elaborationMethod = ViewBindings.findChildViewById(rootView, id);
      if (elaborationMethod == null) {
        break missingId;
      }

      id = R.id.ingredients;
      IngredientBoxView ingredients = ViewBindings.findChildViewById(rootView, id);
      if (ingredients == null) {
        break missingId;
      }

      id = R.id.times;
      TimeSheetBoxView times = ViewBindings.findChildViewById(rootView, id);
      if (times == null) {
        break missingId;
      }

      id = R.id.tools;
      TextSheetBoxView tools = ViewBindings.findChildViewById(rootView, id);
      if (tools == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new ElaborationTabBinding((RelativeLayout) rootView, elaborationMethod, ingredients,
          times, tools);
    }
    // getResourceName gives the full name, with package, type and entry, so the message points to
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
