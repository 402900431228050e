/*
 * Keeps one ProductionProperties object for a product, fetched from the label service and posted
 * back to the cloud through a resource call. Loading and saving each run on a new thread through
 * run, which turns failures into onException events and marks the cloud off line on connection
 * errors. Setters change the held object in place on the caller's thread and report it, so
 * listener events arrive on either a worker thread or the calling thread. Setters do nothing until
 * a load has stored an object.
 */
package icg.android.bakery.productionProperties.model;

import icg.android.bakery.labelDesign.model.LabelService;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.tpv.entities.production.NutritionInfoType;
import icg.tpv.entities.production.ProductionProperties;

/**
 * Edits the production properties of a product (what its labels print: origin, ingredients,
 * durability, weights, nutrition table...). They are loaded from and saved to the cloud on a
 * worker thread; each setter changes the loaded properties and tells the listener.
 */
public class ProductionPropertiesEditor {

    private final LabelService service;
    /**
     * Null until the first load finishes; each later load replaces it.
     */
    private ProductionProperties properties;
    private ProductionPropertiesListener listener;

    public ProductionPropertiesEditor(IConfiguration configuration) {
        service = new LabelService();
        // The connection parameters come from the local configuration. The same service also
        // supplies the terminal guid and URI used when saving.
        service.setConnectionParams(configuration.getLocalConfiguration());
    }

    public void setListener(ProductionPropertiesListener listener) {
        this.listener = listener;
    }

    public void loadProductionProperties(int productId) {
        run(() -> {
            ProductionProperties loaded = service.loadProductionProperties(productId);
            // A product without stored properties gets an empty object carrying its id, so after a
            // successful load there is always something to edit.
            if (loaded == null) {
                loaded = new ProductionProperties();
                loaded.productId = productId;
            }
            // Stored before the listener hears of it, so setters called from inside the loaded
            // event already work.
            properties = loaded;
            if (listener != null)
                listener.onProductionPropertiesLoaded(loaded);
        });
    }

    /** Nothing is saved while nothing was loaded. */
    public void saveProductProperties() {
        // The reference is taken before the thread starts, so the object posted is the one held at
        // the time of the call, even if a load replaces it meanwhile.
        final ProductionProperties toSave = properties;
        if (toSave == null)
            return;
        run(() -> {
            PostParams params = new PostParams();
            params.addParam("terminalId", service.getPosGuid());
            params.addParam("productId", String.valueOf(toSave.productId));
            params.addParam("productionProperties", toSave.serialize());
            // Posts to production/saveProductProductionProperties with a timeout argument of 30
            // and closes the response at once. A thrown exception skips the saved event and goes
            // to onException instead.
            ResourceClient.loadResource(service.getUri(), java.util.Arrays.asList("production", "saveProductProductionProperties"), params, 30).close();
            if (listener != null)
                listener.onProductionPropertiesSaved();
        });
    }

    public void setOrige(String value) {
        if (properties == null) return;
        properties.orige = value;
        sendChanged();
    }

    public void setIngredients(String value) {
        if (properties == null) return;
        properties.ingredients = value;
        sendChanged();
    }

    public void setConservation(String value) {
        if (properties == null) return;
        properties.conservation = value;
        sendChanged();
    }

    public void setAlergens(String value) {
        if (properties == null) return;
        properties.alergens = value;
        sendChanged();
    }

    public void setInstructions(String value) {
        if (properties == null) return;
        properties.instructions = value;
        sendChanged();
    }

    /** The days the product is best before, from its production. */
    public void setBestBeforeDays(int value) {
        if (properties == null) return;
        // Both fields are kept equal; nothing in this editor sets durabilityDays separately.
        properties.durabilityDays = value;
        properties.bestBeforeDays = value;
        sendChanged();
    }

    public void setExpirationDays(int value) {
        if (properties == null) return;
        properties.expirationDays = value;
        sendChanged();
    }

    public void setNetWeight(double value) {
        if (properties == null) return;
        properties.netWeight = value;
        sendChanged();
    }

    public void setUnitWeight(double value) {
        if (properties == null) return;
        properties.unitWeight = value;
        sendChanged();
    }

    public void setNutritionTableValue(NutritionInfoType infoType, double value) {
        if (properties == null) return;
        // Nutrition changes are reported through onNutritionTableChanged with the type and value,
        // not through the general change event.
        properties.nutritionInfo.setValue(infoType, value);
        if (listener != null)
            listener.onNutritionTableChanged(infoType, value);
    }

    private void sendChanged() {
        if (listener != null)
            listener.opProductionPropertiesChanged(properties);
    }

    private interface ServiceCall {
        void execute() throws Exception;
    }

    /**
     * Each call gets its own thread, so two quick calls may run and report in either order.
     */
    private void run(ServiceCall call) {
        new Thread(() -> {
            try {
                call.execute();
            } catch (Exception e) {
                Exception ex = e;
                // A connection failure is replaced by a translated "cloud server unreachable"
                // message, and the shared connection status is set off line. Any other exception
                // reaches the listener as it is.
                if (ex instanceof WsConnectionException) {
                    ex = new Exception(MsgCloud.getMessage("CloudServerUnreachable"));
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                }
                if (listener != null)
                    listener.onException(ex);
            }
        }).start();
    }
}
