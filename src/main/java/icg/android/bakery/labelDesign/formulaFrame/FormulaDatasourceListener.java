package icg.android.bakery.labelDesign.formulaFrame;

import icg.tpv.entities.formulas.FormulaData;

import java.util.List;

/**
 * Events of FormulaDatasource. They come from a worker thread.
 */
public interface FormulaDatasourceListener {
    void onFormulaDataListLoaded(List<FormulaData> formulaList);

    void onException(Exception e);
}
