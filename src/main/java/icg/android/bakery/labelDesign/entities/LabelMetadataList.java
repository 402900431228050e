/*
 * Holds the catalogue of field kinds the label designer offers. It is built once in a fixed order,
 * with each group heading placed before its members, and it also keeps a replaceable list of
 * dynamic product and size fields. getList merges the two for display. getFieldMetadata looks a
 * kind up by type code and searches only the dynamic list for types 600 and 601. The methods that
 * touch the dynamic list are synchronized, so the list can be swapped from one thread while
 * another reads it.
 */
package icg.android.bakery.labelDesign.entities;

import icg.android.bakery.labelDesign.entities.fields.FieldAllergens;
import icg.android.bakery.labelDesign.entities.fields.FieldBestBeforeDate;
import icg.android.bakery.labelDesign.entities.fields.FieldConservation;
import icg.android.bakery.labelDesign.entities.fields.FieldImage;
import icg.android.bakery.labelDesign.entities.fields.FieldIngredients;
import icg.android.bakery.labelDesign.entities.fields.FieldInstructions;
import icg.android.bakery.labelDesign.entities.fields.FieldNetWeight;
import icg.android.bakery.labelDesign.entities.fields.FieldNutritionTable;
import icg.android.bakery.labelDesign.entities.fields.FieldOfferEndDate;
import icg.android.bakery.labelDesign.entities.fields.FieldOfferPrice;
import icg.android.bakery.labelDesign.entities.fields.FieldOfferStartDate;
import icg.android.bakery.labelDesign.entities.fields.FieldOrige;
import icg.android.bakery.labelDesign.entities.fields.FieldPrice;
import icg.android.bakery.labelDesign.entities.fields.FieldProductBarCode;
import icg.android.bakery.labelDesign.entities.fields.FieldProductBatchNumber;
import icg.android.bakery.labelDesign.entities.fields.FieldProductColor;
import icg.android.bakery.labelDesign.entities.fields.FieldProductDepartment;
import icg.android.bakery.labelDesign.entities.fields.FieldProductFamily;
import icg.android.bakery.labelDesign.entities.fields.FieldProductImage;
import icg.android.bakery.labelDesign.entities.fields.FieldProductName;
import icg.android.bakery.labelDesign.entities.fields.FieldProductReference;
import icg.android.bakery.labelDesign.entities.fields.FieldProductSection;
import icg.android.bakery.labelDesign.entities.fields.FieldProductSerialNumber;
import icg.android.bakery.labelDesign.entities.fields.FieldProductSize;
import icg.android.bakery.labelDesign.entities.fields.FieldScaleBarcode;
import icg.android.bakery.labelDesign.entities.fields.FieldText;
import icg.android.bakery.labelDesign.entities.fields.FieldWeight;
import icg.android.bakery.labelDesign.entities.fields.GroupGeneral;
import icg.android.bakery.labelDesign.entities.fields.GroupPackaging;
import icg.android.bakery.labelDesign.entities.fields.GroupPrice;
import icg.android.bakery.labelDesign.entities.fields.GroupProduct;
import icg.android.bakery.labelDesign.entities.fields.GroupProduction;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Every kind of field a label can show, grouped as the designer lists them: product, price,
 * production, packaging, shop, company, general, and the dynamic fields of the product and its
 * sizes once LabelMetadataManager has loaded them. One list for the whole application.
 */
public class LabelMetadataList {

    /**
     * Created eagerly when the class is first used; the constructor calls MsgCloud.getMessage, so
     * the translated names are fixed at that moment.
     */
    public static final LabelMetadataList INSTANCE = new LabelMetadataList();

    /**
     * Insertion order is the order the designer shows, and each heading sits directly before the
     * fields it groups.
     */
    private final List<LabelMetadata> fixedFields = new ArrayList<>();
    /**
     * Not final because setDynamicFields replaces the whole list rather than editing it.
     */
    private List<LabelMetadata> dynamicFields = new ArrayList<>();

    private LabelMetadataList() {
        add(new GroupProduct());
        add(new FieldProductName());
        add(new FieldProductSize());
        add(new FieldProductColor());
        add(new FieldProductReference());
        add(new FieldProductBarCode());
        add(new FieldProductSerialNumber());
        add(new FieldProductBatchNumber());
        add(new FieldProductDepartment());
        add(new FieldProductSection());
        add(new FieldProductFamily());
        add(new FieldProductImage());
        // These four kinds have no descriptor class, so they are built directly as text content
        // (type 1) with text data.
        fixedFields.add(new LabelMetadata(226, MsgCloud.getMessage("ProductionTeam"), 1, LabelMetadata.DATA_TEXT));
        fixedFields.add(new LabelMetadata(227, MsgCloud.getMessage("PickingTeam"), 1, LabelMetadata.DATA_TEXT));
        fixedFields.add(new LabelMetadata(550, MsgCloud.getMessage("Provider"), 1, LabelMetadata.DATA_TEXT));
        fixedFields.add(new LabelMetadata(551, MsgCloud.getMessage("Provider") + " - " + MsgCloud.getMessage("FiscalId"), 1, LabelMetadata.DATA_TEXT));

        add(new GroupPrice());
        add(new FieldPrice());
        add(new FieldOfferStartDate());
        add(new FieldOfferEndDate());
        add(new FieldOfferPrice());

        add(new GroupProduction());
        add(new FieldOrige());
        add(new FieldBestBeforeDate());
        add(new FieldNetWeight());
        add(new FieldIngredients());
        add(new FieldConservation());
        add(new FieldAllergens());
        add(new FieldInstructions());
        add(new FieldNutritionTable());

        add(new GroupPackaging());
        add(new FieldWeight());
        add(new FieldScaleBarcode());

        fixedFields.add(LabelMetadata.newGroup(MsgCloud.getMessage("Shop").toUpperCase()));
        // addTextFields numbers the keys consecutively from the base, so the nine shop fields take
        // types 500 to 508.
        addTextFields(500, "TradeName", "FiscalId", "Name", "Phone", "Address", "City", "PostalCode", "State", "Email");

        fixedFields.add(LabelMetadata.newGroup(MsgCloud.getMessage("Company").toUpperCase()));
        // The company uses the same scheme, giving 400 to 407; its email is added on its own as
        // 409, and no entry in this list has type 408.
        addTextFields(400, "TradeName", "FiscalId", "Name", "Phone", "Address", "City", "PostalCode", "State");
        fixedFields.add(new LabelMetadata(409, MsgCloud.getMessage("Email"), 1, LabelMetadata.DATA_TEXT));

        add(new GroupGeneral());
        add(new FieldText());
        add(new FieldImage());
    }

    private void add(ILabelMetadata metadata) {
        // Each descriptor is copied into a LabelMetadata, whose data type comes from the type code
        // through getDefaultDataType rather than from the descriptor.
        fixedFields.add(new LabelMetadata(metadata));
    }

    private void addTextFields(int firstType, String... messageKeys) {
        // Each type is firstType plus the key's position; for example, index 2 under base 500
        // gives type 502, named by the "Name" message.
        for (int i = 0; i < messageKeys.length; i++)
            fixedFields.add(new LabelMetadata(firstType + i, MsgCloud.getMessage(messageKeys[i]), 1, LabelMetadata.DATA_TEXT));
    }

    /** The dynamic fields of the product (600) and of its sizes (601), replacing the earlier ones. */
    public synchronized void setDynamicFields(List<LabelMetadata> fields) {
        // The given list is copied, so later changes to the caller's list do not reach this one;
        // null clears the dynamic fields.
        dynamicFields = fields == null ? new ArrayList<>() : new ArrayList<>(fields);
    }

    /**
     * The field of that type (and attribute, for the dynamic fields 600 and 601); null when there
     * is none.
     */
    public synchronized LabelMetadata getFieldMetadata(int type, int attributeId) {
        // Dynamic types match on type and attribute together; for example, (600, 12) finds only
        // the product field whose attributeId is 12, while fixed types ignore attributeId.
        if (type == 600 || type == 601) {
            for (LabelMetadata field : dynamicFields)
                if (field.getType() == type && field.attributeId == attributeId)
                    return field;
            return null;
        }
        for (LabelMetadata field : fixedFields)
            if (!field.isGroup() && field.getType() == type)
                return field;
        return null;
    }

    /** Every field with its group headings, in the order of the designer. */
    public synchronized List<LabelMetadata> getList() {
        // A new list is built on each call, so callers may add to it or reorder it without
        // changing the catalogue, although the LabelMetadata objects in it are shared.
        List<LabelMetadata> list = new ArrayList<>(fixedFields);
        // The dynamic heading appears only when there is at least one dynamic field, and a new
        // heading object is created on every call.
        if (!dynamicFields.isEmpty()) {
            list.add(LabelMetadata.newGroup(MsgCloud.getMessage("DynamicFields").toUpperCase()));
            list.addAll(dynamicFields);
        }
        return list;
    }
}
