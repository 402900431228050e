package icg.android.start.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import icg.android.start.R;

import src.icg.android.hioscreen.components.productData.NutritionBoxView;
import src.icg.android.hioscreen.components.productData.RecipeDataBoxView;

/**
 * A view binding class for the technical_tab.xml layout file.
 * Provides direct access to the technical tab UI elements.
 */
public final class TechnicalTabBinding implements ViewBinding {

    /**
     * Root container of the layout. bind casts the inflated root to RelativeLayout, so the
     * layout's top-level element must stay a RelativeLayout.
     */
    private final RelativeLayout rootView;

    /**
     * The root view of the layout.
     * This is the main layout container for the technical tab.
     */
    @Override
    public final RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Private constructor to create an instance of the binding class.
     * This is typically initialized via the inflate() method.
     *
     * @param rootView The root view of the layout.
     * @param nutrition Reference to the NutritionBoxView.
     * @param recipeData Reference to the RecipeDataBoxView.
     */
    private TechnicalTabBinding(
            RelativeLayout rootView,
            NutritionBoxView nutrition,
            RecipeDataBoxView recipeData
    ) {
        this.rootView = rootView;
        this.nutrition = nutrition;
        this.recipeData = recipeData;
    }

    /**
     * Reference to the NutritionBoxView element from the layout.
     */
    public final NutritionBoxView nutrition;

    /**
     * Reference to the RecipeDataBoxView element from the layout.
     */
    public final RecipeDataBoxView recipeData;

    /**
     * Inflates the layout and initializes the view binding object.
     *
     * @param inflater Layout inflater to inflate the layout XML.
     * @return An instance of TechnicalTabBinding with all views initialized.
     */
    public static TechnicalTabBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and initializes the view binding object.
     *
     * @param inflater Layout inflater to inflate the layout XML.
     * @param parent The parent view group for the inflated layout.
     * @param attachToParent Whether the inflated view should be attached to the parent.
     * @return An instance of TechnicalTabBinding with all views initialized.
     */
    public static TechnicalTabBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is inflated with attachToParent false even when it will be attached. Passing
        // parent still gives the root its layout params, and the inflater returns the layout's own
        // root rather than the parent, which bind needs.
        View root = inflater.inflate(R.layout.technical_tab, parent, false);
        if (attachToParent) {
            // Throws NullPointerException if attachToParent is true while parent is null. The
            // one-argument inflate avoids this by always passing false.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the inflated view and initializes all the views in the layout.
     *
     * @param rootView The inflated layout view.
     * @return An instance of TechnicalTabBinding with all views initialized.
     */
    public static TechnicalTabBinding bind(View rootView) {
        // Assigned only on the failure paths, so it names the view that was not found.
        int id;
        // nutrition is checked before recipeData, so when both are missing the error reports
        // nutrition.
        NutritionBoxView nutrition = ViewBindings.findChildViewById(rootView, R.id.nutrition);
        if (nutrition != null) {
            RecipeDataBoxView recipeData = ViewBindings.findChildViewById(rootView, R.id.recipeData);
            if (recipeData != null) {
                // Throws ClassCastException if rootView is not a RelativeLayout.
                return new TechnicalTabBinding((RelativeLayout) rootView, nutrition, recipeData);
            }
            id = R.id.recipeData;
        } else {
            id = R.id.nutrition;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
