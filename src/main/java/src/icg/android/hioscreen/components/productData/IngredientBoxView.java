/*
 * A card whose body is a four-column table listing a product's ingredients with net quantity,
 * measuring unit and waste percentage. loadContent builds the columns once during construction,
 * and setIngredients replaces all rows from a list of KDSProductIngredient.
 */
package src.icg.android.hioscreen.components.productData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import icg.android.dataTableView.DataColumnItem;
import icg.android.dataTableView.DataTableView;
import icg.android.dataTableView.RowItem;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.kds.KDSProductIngredient;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IngredientBoxView extends DataSheetBoxView {
    private DataTableView table;

    public IngredientBoxView(Context context) {
        super(context);
    }

    public IngredientBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public IngredientBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View loadContent() {
        table = new DataTableView(getContext());
        List<DataColumnItem> columns = new ArrayList<>();
        // The column weights add up to 1.0: the product name takes 0.55 and each of the three
        // centered numeric columns takes 0.15.
        columns.add(DataColumnItem.build().type(DataColumnItem.Type.TEXT).title(MsgCloud.getMessage("Product")).weight(0.55f));
        columns.add(DataColumnItem.build().type(DataColumnItem.Type.TEXT).title(MsgCloud.getMessage("NetUnitsShort")).weight(0.15f).alignment(Alignment.CENTER));
        columns.add(DataColumnItem.build().type(DataColumnItem.Type.TEXT).title(MsgCloud.getMessage("MeasuringUnitShort")).weight(0.15f).alignment(Alignment.CENTER));
        columns.add(DataColumnItem.build().type(DataColumnItem.Type.TEXT).title(MsgCloud.getMessage("Shrinkage")).weight(0.15f).alignment(Alignment.CENTER));
        table.setColumns(columns);

        return table;
    }

    public void setIngredients(List<KDSProductIngredient> ingredients){
        // The pattern prints at most two decimals and drops trailing zeros, so 2.50 shows as "2.5"
        // and 3.0 as "3".
        DecimalFormat df = new DecimalFormat("0.##");

        // A null list leaves the current rows untouched, while an empty list clears the table.
        if (table != null && ingredients != null){
            List<RowItem> rows = new ArrayList<>();
            for (KDSProductIngredient ingredient : ingredients){
                // The waste value gets a literal percent sign, so 12.5 becomes "12.5%".
                RowItem row = new RowItem()
                        .addCell(ingredient.getIngredientName())
                        .addCell(df.format(ingredient.getQuantity()))
                        .addCell(ingredient.getMeasureUnit())
                        .addCell(String.format("%s%%", df.format(ingredient.getWastePercentage())));
                // Each row keeps its source ingredient as data context, so the ingredient can be
                // recovered from the row.
                row.setDataContext(ingredient);
                rows.add(row);
            }
            table.setRows(rows);
        }
    }
}
