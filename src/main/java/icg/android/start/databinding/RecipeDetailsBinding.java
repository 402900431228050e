/*
 * Holds typed references to views of the recipe_details layout. That layout is a ScrollView root
 * wrapping a LinearLayout whose rows each pair a RelativeLayout container with a label and a value
 * CustomTextView, with separator views between rows. The inflate overloads build the view tree and
 * pass it to bind. bind resolves each child by ID and either returns a binding with every field
 * set or throws, naming the first ID it could not find. Callers then read or fill the value views
 * through the public fields.
 */
package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.controls.textview.CustomTextView;
import icg.android.start.R;

/**
 * Instances come only from bind, since the constructor is private, and every field is final, so a
 * binding stays tied to the one view tree it was built from.
 */
public final class RecipeDetailsBinding implements ViewBinding {
  /**
   * The outermost view of the layout and the one getRoot returns; it is the view handed to bind,
   * cast to ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each form row is a container, label and value triple; the author, last review, name,
   * preserving temp, recipe version, reference and useful life rows all follow this pattern.
   */
  @NonNull
  public final RelativeLayout authorContainer;

  @NonNull
  public final CustomTextView authorLabel;

  @NonNull
  public final CustomTextView authorValue;

  @NonNull
  public final RelativeLayout lastReviewContainer;

  @NonNull
  public final CustomTextView lastReviewLabel;

  @NonNull
  public final CustomTextView lastReviewValue;

  @NonNull
  public final RelativeLayout nameContainer;

  @NonNull
  public final CustomTextView nameLabel;

  @NonNull
  public final CustomTextView nameValue;

  @NonNull
  public final RelativeLayout preservingTempContainer;

  @NonNull
  public final CustomTextView preservingTempLabel;

  @NonNull
  public final CustomTextView preservingTempValue;

  @NonNull
  public final RelativeLayout recipeVersionContainer;

  @NonNull
  public final CustomTextView recipeVersionLabel;

  @NonNull
  public final CustomTextView recipeVersionValue;

  @NonNull
  public final RelativeLayout referenceContainer;

  @NonNull
  public final CustomTextView referenceLabel;

  @NonNull
  public final CustomTextView referenceValue;

  /**
   * Not the root of the binding: this LinearLayout is a child found under the ID root inside the
   * ScrollView, while getRoot returns the ScrollView itself.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * The separators are typed as plain View, so only generic View operations such as visibility
   * changes are available on them without a cast.
   */
  @NonNull
  public final View separator1;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final View separator4;

  @NonNull
  public final View separator5;

  @NonNull
  public final View separator7;

  @NonNull
  public final RelativeLayout usefulLifeContainer;

  @NonNull
  public final CustomTextView usefulLifeLabel;

  @NonNull
  public final CustomTextView usefulLifeValue;

  /**
   * Arguments are positional and must arrive in the same order as the call in bind passes them;
   * reordering parameters here without matching that call would silently bind views to the wrong
   * fields where their types agree.
   */
  private RecipeDetailsBinding(@NonNull ScrollView rootView,
      @NonNull RelativeLayout authorContainer, @NonNull CustomTextView authorLabel,
      @NonNull CustomTextView authorValue, @NonNull RelativeLayout lastReviewContainer,
      @NonNull CustomTextView lastReviewLabel, @NonNull CustomTextView lastReviewValue,
      @NonNull RelativeLayout nameContainer, @NonNull CustomTextView nameLabel,
      @NonNull CustomTextView nameValue, @NonNull RelativeLayout preservingTempContainer,
      @NonNull CustomTextView preservingTempLabel, @NonNull CustomTextView preservingTempValue,
      @NonNull RelativeLayout recipeVersionContainer, @NonNull CustomTextView recipeVersionLabel,
      @NonNull CustomTextView recipeVersionValue, @NonNull RelativeLayout referenceContainer,
      @NonNull CustomTextView referenceLabel, @NonNull CustomTextView referenceValue,
      @NonNull LinearLayout root, @NonNull View separator1, @NonNull View separator2,
      @NonNull View separator3, @NonNull View separator4, @NonNull View separator5,
      @NonNull View separator7, @NonNull RelativeLayout usefulLifeContainer,
      @NonNull CustomTextView usefulLifeLabel, @NonNull CustomTextView usefulLifeValue) {
    this.rootView = rootView;
    this.authorContainer = authorContainer;
    this.authorLabel = authorLabel;
    this.authorValue = authorValue;
    this.lastReviewContainer = lastReviewContainer;
    this.lastReviewLabel = lastReviewLabel;
    this.lastReviewValue = lastReviewValue;
    this.nameContainer = nameContainer;
    this.nameLabel = nameLabel;
    this.nameValue = nameValue;
    this.preservingTempContainer = preservingTempContainer;
    this.preservingTempLabel = preservingTempLabel;
    this.preservingTempValue = preservingTempValue;
    this.recipeVersionContainer = recipeVersionContainer;
    this.recipeVersionLabel = recipeVersionLabel;
    this.recipeVersionValue = recipeVersionValue;
    this.referenceContainer = referenceContainer;
    this.referenceLabel = referenceLabel;
    this.referenceValue = referenceValue;
    this.root = root;
    this.separator1 = separator1;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.separator4 = separator4;
    this.separator5 = separator5;
    this.separator7 = separator7;
    this.usefulLifeContainer = usefulLifeContainer;
    this.usefulLifeLabel = usefulLifeLabel;
    this.usefulLifeValue = usefulLifeValue;
  }

  /**
   * Satisfies ViewBinding by returning the outermost ScrollView, the view a caller attaches to a
   * window or container.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent-derived layout params
   * and the view is left detached; the caller must attach getRoot() itself.
   */
  @NonNull
  public static RecipeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only supplies layout params for the root during inflation; attachment
   * is decided by attachToParent. Passing true requires a non-null parent, since addView is then
   * called on it.
   */
  @NonNull
  public static RecipeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than the parent; that
    // guarantees bind receives the ScrollView, which it casts.
    View root = inflater.inflate(R.layout.recipe_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Children are resolved with ViewBindings.findChildViewById, which searches below rootView.
   * rootView itself is cast to ScrollView, so a root of another type throws ClassCastException at
   * the constructor call rather than the missing-view error.
   */
  @NonNull
  public static RecipeDetailsBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The labeled block lets any failed lookup jump straight to the exception code below. id is
    // assigned before each lookup, so after a break it still holds the ID that returned null. For
    // example, if authorValue is absent, the block exits with id equal to R.id.authorValue once
    // authorContainer and authorLabel have been found, and no later view is searched.
    missingId: {
      id = R.id.authorContainer;
      RelativeLayout authorContainer = ViewBindings.findChildViewById(rootView, id);
      if (authorContainer == null) {
        break missingId;
      }

      id = R.id.authorLabel;
      CustomTextView authorLabel = ViewBindings.findChildViewById(rootView, id);
      if (authorLabel == null) {
        break missingId;
      }

      id = R.id.authorValue;
      CustomTextView authorValue = ViewBindings.findChildViewById(rootView, id);
      if (authorValue == null) {
        break missingId;
      }

      id = R.id.lastReviewContainer;
      RelativeLayout lastReviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (lastReviewContainer == null) {
        break missingId;
      }

      id = R.id.lastReviewLabel;
      CustomTextView lastReviewLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastReviewLabel == null) {
        break missingId;
      }

      id = R.id.lastReviewValue;
      CustomTextView lastReviewValue = ViewBindings.findChildViewById(rootView, id);
      if (lastReviewValue == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      RelativeLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.nameLabel;
      CustomTextView nameLabel = ViewBindings.findChildViewById(rootView, id);
      if (nameLabel == null) {
        break missingId;
      }

      id = R.id.nameValue;
      CustomTextView nameValue = ViewBindings.findChildViewById(rootView, id);
      if (nameValue == null) {
        break missingId;
      }

      id = R.id.preservingTempContainer;
      RelativeLayout preservingTempContainer = ViewBindings.findChildViewById(rootView, id);
      if (preservingTempContainer == null) {
        break missingId;
      }

      id = R.id.preservingTempLabel;
      CustomTextView preservingTempLabel = ViewBindings.findChildViewById(rootView, id);
      if (preservingTempLabel == null) {
        break missingId;
      }

      id = R.id.preservingTempValue;
      CustomTextView preservingTempValue = ViewBindings.findChildViewById(rootView, id);
      if (preservingTempValue == null) {
        break missingId;
      }

      id = R.id.recipeVersionContainer;
      RelativeLayout recipeVersionContainer = ViewBindings.findChildViewById(rootView, id);
      if (recipeVersionContainer == null) {
        break missingId;
      }

      id = R.id.recipeVersionLabel;
      CustomTextView recipeVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (recipeVersionLabel == null) {
        break missingId;
      }

      id = R.id.recipeVersionValue;
      CustomTextView recipeVersionValue = ViewBindings.findChildViewById(rootView, id);
      if (recipeVersionValue == null) {
        break missingId;
      }

      id = R.id.referenceContainer;
      RelativeLayout referenceContainer = ViewBindings.findChildViewById(rootView, id);
      if (referenceContainer == null) {
        break missingId;
      }

      id = R.id.referenceLabel;
      CustomTextView referenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (referenceLabel == null) {
        break missingId;
      }

      id = R.id.referenceValue;
      CustomTextView referenceValue = ViewBindings.findChildViewById(rootView, id);
      if (referenceValue == null) {
        break missingId;
      }

      // The ID root names the inner LinearLayout; it is searched like any other child and is a
      // different view from rootView.
      id = R.id.root;
      LinearLayout root = ViewBindings.findChildViewById(rootView, id);
      if (root == null) {
        break missingId;
      }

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

      id = R.id.separator4;
      View separator4 = ViewBindings.findChildViewById(rootView, id);
      if (separator4 == null) {
        break missingId;
      }

      id = R.id.separator5;
      View separator5 = ViewBindings.findChildViewById(rootView, id);
      if (separator5 == null) {
        break missingId;
      }

      id = R.id.separator7;
      View separator7 = ViewBindings.findChildViewById(rootView, id);
      if (separator7 == null) {
        break missingId;
      }

      id = R.id.usefulLifeContainer;
      RelativeLayout usefulLifeContainer = ViewBindings.findChildViewById(rootView, id);
      if (usefulLifeContainer == null) {
        break missingId;
      }

      id = R.id.usefulLifeLabel;
      CustomTextView usefulLifeLabel = ViewBindings.findChildViewById(rootView, id);
      if (usefulLifeLabel == null) {
        break missingId;
      }

      id = R.id.usefulLifeValue;
      CustomTextView usefulLifeValue = ViewBindings.findChildViewById(rootView, id);
      if (usefulLifeValue == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so each argument is non-null as the @NonNull
      // fields declare.
      return new RecipeDetailsBinding((ScrollView) rootView, authorContainer, authorLabel,
          authorValue, lastReviewContainer, lastReviewLabel, lastReviewValue, nameContainer,
          nameLabel, nameValue, preservingTempContainer, preservingTempLabel, preservingTempValue,
          recipeVersionContainer, recipeVersionLabel, recipeVersionValue, referenceContainer,
          referenceLabel, referenceValue, root, separator1, separator2, separator3, separator4,
          separator5, separator7, usefulLifeContainer, usefulLifeLabel, usefulLifeValue);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // absent view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here stops a layout that lacks a required view at binding time, instead of later
    // when the field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
