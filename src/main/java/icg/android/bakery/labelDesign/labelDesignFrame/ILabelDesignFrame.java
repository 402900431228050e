/*
 * Lists what a label design frame must provide: setters for available field metadata, product data
 * and formulas, switches between the label properties and grid configuration panels, and selection
 * of a grid row and column by index with getters to read them back.
 */
package icg.android.bakery.labelDesign.labelDesignFrame;

import icg.android.bakery.labelDesign.entities.LabelMetadata;
import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.tpv.entities.formulas.FormulaData;

import java.util.List;

public interface ILabelDesignFrame {
    void setAvailableFieldsMetadata(List<LabelMetadata> availableFieldsMetadata);
    void setProductData(LabelProductData productData);
    void setFormulaDatasource(List<FormulaData> formulas);
    void showLabelPropertiesPanel();
    void showGridConfigPanel();
    void selectColumn(int columnIndex);
    void selectRow(int rowIndex);
    int getSelectedRowIndex();
    int getSelectedColumnIndex();
}
