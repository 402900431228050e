package icg.android.bakery.labelDesign.formulaFrame;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.formulas.FormulaData;

import java.util.ArrayList;
import java.util.List;

/**
 * The formulas a label can print, loaded from the cloud on a worker thread each time they are
 * asked for. The last list loaded is kept.
 */
public class FormulaDatasource {

    private final FormulaService service;
    private FormulaDatasourceListener listener;
    private List<FormulaData> formulaList = new ArrayList<>();

    public FormulaDatasource(IConfiguration configuration) {
        service = new FormulaService();
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(FormulaDatasourceListener listener) {
        this.listener = listener;
    }

    public void loadFormulaDataList() {
        new Thread(() -> {
            try {
                List<FormulaData> list = service.loadFormulaDataList();
                formulaList = list == null ? new ArrayList<>() : list;
                if (listener != null)
                    listener.onFormulaDataListLoaded(formulaList);
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
        }).start();
    }
}
