/*
 * Sits between the frame and the editor model. Edits entered in the frame arrive as field-changed
 * callbacks keyed by the same command ids the frame gives its text boxes, and each is routed to
 * the matching editor setter. Load, change, save and error notifications from the editor are
 * passed back to the frame for display, and a finished save closes the screen.
 */
package icg.android.bakery.productionProperties;

import icg.android.bakery.productionProperties.model.ProductionPropertiesEditor;
import icg.android.bakery.productionProperties.model.ProductionPropertiesListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.distribution.command.CommandListener;
import icg.tpv.entities.production.NutritionInfoType;
import icg.tpv.entities.production.ProductionProperties;

public class ProductionPropertiesController implements ProductionPropertiesListener, ProductionPropertiesFrameListener, CommandListener {

    private final IProductionPropertiesFrame frame;
    public ProductionPropertiesEditor editor;

    public ProductionPropertiesController(IConfiguration configuration, IProductionPropertiesFrame productionPropertiesFrame) {
        frame = productionPropertiesFrame;
        // The editor is created and given this controller as listener here, so
        // loadProductProperties can be called right after construction.
        editor = new ProductionPropertiesEditor(configuration);
        editor.setListener(this);
    }

    @Override
    public void onCommand(int commandId, Object commandData) {
        // Only ids 20 (save) and 21 (close without saving) are handled; the frame forwards here
        // any command it does not handle itself, and other ids are ignored.
        switch (commandId) {
            case 20:
                saveProductProperties();
                break;

            case 21:
                frame.close();
                break;
        }
    }

    public void loadProductProperties(int productId) {
        editor.loadProductionProperties(productId);
    }

    public void saveProductProperties() {
        editor.saveProductProperties();
    }

    @Override
    public void onStringFieldChanged(int commandId, String value) {
        switch (commandId) {
            // Ids 502 to 506 are the origin, ingredients, conservation, allergens and instructions
            // boxes; any other id is ignored.
            case 502:
                editor.setOrige(value);
                break;

            case 503:
                editor.setIngredients(value);
                break;

            case 504:
                editor.setConservation(value);
                break;

            case 505:
                editor.setAlergens(value);
                break;

            case 506:
                editor.setInstructions(value);
                break;
        }
    }

    @Override
    public void onIntFieldChanged(int commandId, int value) {
        // 500 is the best-before box and 507 the expiration box, both holding whole days.
        if (commandId == 500)
            editor.setBestBeforeDays(value);
        else if (commandId == 507) {
            editor.setExpirationDays(value);
        }
    }

    @Override
    public void onDoubleFieldChanged(int commandId, double value) {
        // 501 is net weight and 509 unit weight, both kept as doubles.
        if (commandId == 501)
            editor.setNetWeight(value);
        else if (commandId == 509) {
            editor.setUnitWeight(value);
        }
    }

    @Override
    public void onNutritionInfoChanged(NutritionInfoType infoType, double value) {
        // Nutrition edits carry the row type instead of a command id.
        editor.setNutritionTableValue(infoType, value);
    }

    @Override
    public void opProductionPropertiesChanged(ProductionProperties productionProperties) {
        frame.updateFields(productionProperties);
    }

    @Override
    public void onProductionPropertiesLoaded(ProductionProperties productionProperties) {
        frame.updateFields(productionProperties);
    }

    @Override
    public void onProductionPropertiesSaved() {
        // The screen closes only once the editor reports the save done, not when the save command
        // is tapped.
        frame.close();
    }

    @Override
    public void onNutritionTableChanged(NutritionInfoType infoType, double value) {
        frame.updateNutritionTableValue(infoType, value);
    }

    @Override
    public void onException(Exception ex) {
        frame.showException(ex);
    }
}
