/*
 * A card showing a recipe's details as seven label/value rows: name, reference, preserving
 * temperature, useful life, recipe version, last review date and author. loadContent inflates the
 * details layout and styles every row the same way. setRecipeValues copies the fields of one
 * KDSProductData into the value views.
 */
package src.icg.android.hioscreen.components.productData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import icg.android.fonts.CustomTypeFace;
import icg.android.start.databinding.RecipeDetailsBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.kds.KDSProductData;
import icg.tpv.entities.utilities.DateUtils;

public class RecipeDataBoxView extends DataSheetBoxView {
    /**
     * Hides the base class binding of the same name, so inside this class layout refers to the
     * recipe details and not the card frame.
     */
    private RecipeDetailsBinding layout;

    public RecipeDataBoxView(Context context) {
        super(context);
    }

    public RecipeDataBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecipeDataBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View loadContent() {
        // Inflated without a parent; the base constructor then adds the root to the card
        // container.
        layout = RecipeDetailsBinding.inflate(LayoutInflater.from(getContext()));

        // Each row gets 12 units of top and bottom margin, a semibold label and a fixed label
        // width of 200, so the values start in one column.
        ViewUtils.setViewMargins(layout.nameContainer, 0, 12, 0, 12);
        layout.nameLabel.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        ViewUtils.setViewWidth(layout.nameLabel, 200);

        ViewUtils.setViewMargins(layout.referenceContainer, 0, 12, 0, 12);
        layout.referenceLabel.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        ViewUtils.setViewWidth(layout.referenceLabel, 200);

        ViewUtils.setViewMargins(layout.preservingTempContainer, 0, 12, 0, 12);
        layout.preservingTempLabel.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        ViewUtils.setViewWidth(layout.preservingTempLabel, 200);

        ViewUtils.setViewMargins(layout.usefulLifeContainer, 0, 12, 0, 12);
        layout.usefulLifeLabel.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        ViewUtils.setViewWidth(layout.usefulLifeLabel, 200);

        ViewUtils.setViewMargins(layout.recipeVersionContainer, 0, 12, 0, 12);
        layout.recipeVersionLabel.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        ViewUtils.setViewWidth(layout.recipeVersionLabel, 200);

        ViewUtils.setViewMargins(layout.lastReviewContainer, 0, 12, 0, 12);
        layout.lastReviewLabel.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        ViewUtils.setViewWidth(layout.lastReviewLabel, 200);

        ViewUtils.setViewMargins(layout.authorContainer, 0, 12, 0, 12);
        layout.authorLabel.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        ViewUtils.setViewWidth(layout.authorLabel, 200);

        return layout.getRoot();
    }

    /**
     * The product must be non-null; each call overwrites all seven values.
     */
    public void setRecipeValues(KDSProductData kdsProductData){
        layout.nameValue.setText(kdsProductData.getProductName());
        layout.referenceValue.setText(kdsProductData.getReference());
        layout.preservingTempValue.setText(kdsProductData.getPreservingTemp());
        layout.usefulLifeValue.setText(kdsProductData.getUsefulLife());
        // Converted to a string before display, so version 3 shows as "3".
        layout.recipeVersionValue.setText(String.valueOf(kdsProductData.getRecipeVersionNumber()));
        layout.lastReviewValue.setText(DateUtils.getDateAsString(kdsProductData.getRevisionDate(), DateUtils.getMask(false)));
        layout.authorValue.setText(kdsProductData.getAuthor());
    }
}
