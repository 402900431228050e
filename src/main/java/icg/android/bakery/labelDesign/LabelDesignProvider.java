package icg.android.bakery.labelDesign;

import icg.android.bakery.labelDesign.formulaFrame.FormulaService;
import icg.android.bakery.labelDesign.model.LabelService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;

/**
 * Loads, saves and deletes label designs in the cloud, with the formulas their formula fields
 * (type 602, the formula id in attributeId) print. The calls block, so they run on worker
 * threads; failures go to the listener instead of being thrown.
 */
public class LabelDesignProvider {

    private final LabelService labelService;
    private final FormulaService formulaService;
    private OnExceptionListener listener;

    public LabelDesignProvider(IConfiguration configuration) {
        labelService = new LabelService();
        labelService.setConnectionParams(configuration.getLocalConfiguration());
        formulaService = new FormulaService();
        formulaService.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /** The design with its formulas; null when it could not be loaded. */
    public LabelDesign loadLabelDesign(int labelDesignId) {
        try {
            LabelDesign labelDesign = labelService.loadLabelDesign(labelDesignId);
            if (labelDesign != null)
                loadFormulas(labelDesign);
            return labelDesign;
        } catch (Exception e) {
            sendException(e);
            return null;
        }
    }

    public void saveLabelDesign(LabelDesign labelDesign) {
        if (labelDesign == null)
            return;
        try {
            labelService.saveLabelDesign(labelDesign);
        } catch (Exception e) {
            sendException(e);
        }
    }

    public void deleteLabelDesign(int labelDesignId) {
        try {
            labelService.deleteLabelDesign(labelDesignId);
        } catch (Exception e) {
            sendException(e);
        }
    }

    /** Loads again the formulas of the formula fields, which may have been edited meanwhile. */
    public void reloadFormulas(LabelDesign labelDesign) {
        try {
            labelDesign.formulas.clear();
            loadFormulas(labelDesign);
        } catch (Exception e) {
            sendException(e);
        }
    }

    private void loadFormulas(LabelDesign labelDesign) throws Exception {
        for (LabelField field : labelDesign.getLabelFields()) {
            if (field.labelFieldType == 602 && field.attributeId > 0 && !labelDesign.formulas.containsKey(field.attributeId)) {
                Formula formula = formulaService.loadFormula(field.attributeId);
                if (formula != null)
                    labelDesign.formulas.put(field.attributeId, formula);
            }
        }
    }

    private void sendException(Exception ex) {
        if (ex instanceof WsConnectionException) {
            ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
        }
        if (listener != null)
            listener.onException(ex);
    }
}
