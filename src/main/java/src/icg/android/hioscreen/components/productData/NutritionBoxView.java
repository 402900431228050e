/*
 * A card with a three-column nutrition table: nutrient label, amount per 100 g and amount for one
 * portion. setRationWeight stores the portion size and retitles the portion column.
 * setNutritionValues rebuilds every row, scaling by rationWeight / 100 at call time, so the weight
 * must be set first or the portion column uses the old weight (0 by default). Energy entries in kJ
 * and kcal are merged into one row placed first.
 */
package src.icg.android.hioscreen.components.productData;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import icg.android.dataTableView.CellItem;
import icg.android.dataTableView.DataColumnItem;
import icg.android.dataTableView.DataTableView;
import icg.android.dataTableView.RowItem;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.production.NutritionInfo;
import icg.tpv.entities.production.NutritionInfoType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class NutritionBoxView extends DataSheetBoxView {
    private DataTableView table;
    private double rationWeight;
    /**
     * Id given to the portion column so setRationWeight can change its header after construction.
     */
    private final int RATION_COLUMN = 10000;
    /**
     * Up to two decimals without trailing zeros: 31.250 prints as "31.25" and 40.0 as "40".
     */
    private final DecimalFormat df = new DecimalFormat("0.##");

    public NutritionBoxView(Context context) {
        super(context);
    }

    public NutritionBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NutritionBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View loadContent() {
        table = new DataTableView(getContext());
        List<DataColumnItem> columns = new ArrayList<>();
        columns.add(DataColumnItem.build().type(DataColumnItem.Type.TEXT).title("").weight(0.6f));
        columns.add(DataColumnItem.build().type(DataColumnItem.Type.TEXT).title(MsgCloud.getMessage("For100g")).weight(0.2f).alignment(Alignment.CENTER));
        columns.add(DataColumnItem.build().id(RATION_COLUMN).type(DataColumnItem.Type.TEXT).title("").weight(0.2f).alignment(Alignment.CENTER));
        table.setColumns(columns);
        return table;
    }

    public void setRationWeight(double rationWeight) {
        this.rationWeight = rationWeight;
        String weight = df.format(rationWeight);
        // The localized message serves as a format pattern whose placeholder takes the formatted
        // weight, e.g. "250". The table is already set here because loadContent runs during
        // construction.
        table.setRowTitle(RATION_COLUMN, String.format(MsgCloud.getMessage("ForPortionXg"), weight));
    }

    public void setNutritionValues(List<NutritionInfo> nutritionValues){
        if (table != null && nutritionValues != null) {
            List<RowItem> rows = new ArrayList<>();
            // The two energy entries are held aside instead of becoming rows; if a type appears
            // more than once, the last one wins.
            NutritionInfo energyKj = null;
            NutritionInfo energyKcal = null;
            for (NutritionInfo nutritionInfo : nutritionValues){
                if (nutritionInfo.infoType == NutritionInfoType.ENERGY_KJ){
                    energyKj = nutritionInfo;
                } else if (nutritionInfo.infoType == NutritionInfoType.ENERGY_KCAL) {
                    energyKcal = nutritionInfo;
                } else{
                    CellItem title = new CellItem(getMessageFromNutritionInfo(nutritionInfo));
                    // Labels for SATURED_FAT and SUGARS are set in italics.
                    title.setItalic(nutritionInfo.infoType == NutritionInfoType.SATURED_FAT || nutritionInfo.infoType == NutritionInfoType.SUGARS);
                    // The portion amount is the per-100 g value times rationWeight / 100: 12.5 g
                    // with a 250 g portion gives 12.5 × 2.5 = "31.25 g".
                    RowItem row = new RowItem()
                            .addCell(title)
                            .addCell(df.format(nutritionInfo.value) + " g")
                            .addCell(df.format(nutritionInfo.value * (rationWeight / 100)) + " g");
                    // FAT and CARBOHIDRATES rows get no divider below them.
                    if (nutritionInfo.infoType == NutritionInfoType.FAT || nutritionInfo.infoType == NutritionInfoType.CARBOHIDRATES) row.setShowDivider(false);
                    row.setDataContext(nutritionInfo);
                    rows.add(row);
                }
            }
            // A missing energy type shows as 0; with kJ 1500, kcal 358 and a 50 g portion, the
            // portion cell reads "750 kJ / 179 kcal".
            if (energyKj != null || energyKcal != null) {
                double kj = 0, kcal = 0;
                if (energyKj != null) kj = energyKj.value;
                if (energyKcal != null) kcal = energyKcal.value;
                String value_100g = df.format(kj) + " kJ / " + df.format(kcal) + " kcal";
                String value_ration = df.format(kj * (rationWeight / 100)) + " kJ / " + df.format(kcal * (rationWeight / 100)) + " kcal";
                // Inserted at index 0 so the energy row comes first, above the other rows in input
                // order.
                rows.add(0, new RowItem().addCell(MsgCloud.getMessage("EnergeticValue")).addCell(value_100g).addCell(value_ration));
            }

            table.setRows(rows);
        }
    }

    /**
     * Maps a nutrient type to its localized label; any type not listed yields an empty label.
     */
    private Object getMessageFromNutritionInfo(NutritionInfo info){
        switch (info.infoType){
            case CARBOHIDRATES:
                return MsgCloud.getMessage("Carbohydrates");
            case ENERGY_KCAL:
                return MsgCloud.getMessage("Calories");
            case ENERGY_KJ:
                return MsgCloud.getMessage("EnergeticValue");
            case FAT:
                return MsgCloud.getMessage("Fat");
            case PROTEINS:
                return MsgCloud.getMessage("Protein");
            case SATURED_FAT:
                return MsgCloud.getMessage("OfWichSaturates");
            case SUGARS:
                return MsgCloud.getMessage("OfWichSugars");
            case DIETARY_FIBER:
                return MsgCloud.getMessage("DietaryFibre");
            case SALT:
                return MsgCloud.getMessage("Salt");
            default:
                return "";
        }
    }
}
