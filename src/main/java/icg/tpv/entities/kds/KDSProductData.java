/*
 * Reads a kitchen recipe card from XML into private fields exposed only through getters. After
 * Simple XML fills the fields, the commit callback turns the coded revision date into a Date, so
 * revisionDate has a value only on an object built by reading a document. Text getters give an
 * empty string for missing text and the ingredient, allergen and nutrition getters create empty
 * lists, while the gallery is returned as read.
 */
package icg.tpv.entities.kds;

import icg.tpv.entities.product.ProductGalleryImage;
import icg.tpv.entities.production.NutritionInfo;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * The recipe card of a product as the kitchen screen shows it: recipe data, preparation, times,
 * ingredients, plating, allergens, nutrition and the gallery of images.
 */
@Root(strict = false)
public class KDSProductData {
    @Element(required = false)
    private String productName;
    @Element(required = false)
    private String reference;
    @Element(required = false)
    private String preservingTemp;
    @Element(required = false)
    private String usefulLife;
    @Element(required = false)
    private int recipeVersionNumber;
    /**
     * Holds the revision date as text only while a document is read; commit decodes it into
     * revisionDate and then clears it.
     */
    @Element(required = false)
    private String codedRevisionDate;
    /**
     * Has no XML annotation, so it is never read or written directly; commit is its only writer.
     */
    private Date revisionDate;
    @Element(required = false)
    private String author;
    @Element(required = false)
    private String toolsText;
    @Element(required = false)
    private String preparationText;
    @Element(required = false)
    private String presentationText;
    @Element(required = false)
    private int preparationTimeSeconds;
    @Element(required = false)
    private int executionTimeSeconds;
    @Element(required = false)
    private int coolingTimeSeconds;
    @Element(required = false)
    private int totalTimeSeconds;
    @Element(required = false)
    private double rationWeight;
    @ElementList(required = false)
    private List<KDSProductIngredient> ingredients;
    @ElementList(required = false)
    private List<Integer> allergens;
    @ElementList(required = false)
    private List<NutritionInfo> nutritionInfoList;
    @ElementList(required = false)
    private List<ProductGalleryImage> gallery;

    /**
     * Simple XML calls this once the object is filled from a document; if decoding throws
     * ESerializationError, the coded string is not cleared and revisionDate keeps its previous
     * value.
     */
    @Commit
    public void commit() throws ESerializationError {
        revisionDate = XmlDataUtils.getDate(codedRevisionDate);
        // Clearing the text leaves the Date as the only copy of the value, so writing this object
        // back to XML emits no revision date.
        codedRevisionDate = null;
    }

    /**
     * Shared by all the text getters: a missing element gives an empty string rather than null, so
     * a card with no author element returns an empty string from getAuthor.
     */
    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    public String getProductName() {
        return notNull(productName);
    }

    public String getReference() {
        return notNull(reference);
    }

    public String getPreservingTemp() {
        return notNull(preservingTemp);
    }

    public String getUsefulLife() {
        return notNull(usefulLife);
    }

    public int getRecipeVersionNumber() {
        return recipeVersionNumber;
    }

    public Date getRevisionDate() {
        return revisionDate;
    }

    public String getAuthor() {
        return notNull(author);
    }

    public String getToolsText() {
        return notNull(toolsText);
    }

    public String getPreparationText() {
        return notNull(preparationText);
    }

    public String getPresentationText() {
        return notNull(presentationText);
    }

    public int getPreparationTimeSeconds() {
        return preparationTimeSeconds;
    }

    public int getExecutionTimeSeconds() {
        return executionTimeSeconds;
    }

    public int getCoolingTimeSeconds() {
        return coolingTimeSeconds;
    }

    /**
     * Returned as read; it is not computed from the preparation, execution and cooling times, so
     * it can differ from their sum.
     */
    public int getTotalTimeSeconds() {
        return totalTimeSeconds;
    }

    public double getRationWeight() {
        return rationWeight;
    }

    /**
     * Creates and keeps an empty list when the card had no ingredients, so later calls return that
     * same list; the allergen and nutrition getters work the same way.
     */
    public List<KDSProductIngredient> getIngredients() {
        if (ingredients == null)
            ingredients = new ArrayList<>();
        return ingredients;
    }

    public List<Integer> getAllergens() {
        if (allergens == null)
            allergens = new ArrayList<>();
        return allergens;
    }

    public List<NutritionInfo> getNutritionInfoList() {
        if (nutritionInfoList == null)
            nutritionInfoList = new ArrayList<>();
        return nutritionInfoList;
    }

    /**
     * Null when the product has no gallery.
     */
    public List<ProductGalleryImage> getGallery() {
        return gallery;
    }
}
