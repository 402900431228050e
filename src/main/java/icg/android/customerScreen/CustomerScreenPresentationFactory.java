package icg.android.customerScreen;

import android.app.Activity;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;

/**
 * Builds the customer screen on the terminal's second display.
 */
public class CustomerScreenPresentationFactory {

    private CustomerScreenPresentationFactory() {
    }

    /**
     * A shown presentation on the first presentation display, or null when the terminal has no
     * second display or it can't be shown on.
     */
    public static CustomerScreenPresentation newCustomerScreenPresentationInstance(Activity activity, IConfiguration configuration, DocumentDataProvider dataProvider) {
        if (activity == null)
            return null;
        DisplayManager displayManager = (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null)
            return null;
        Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        if (displays == null || displays.length == 0)
            return null;
        try {
            CustomerScreenPresentation presentation = new CustomerScreenPresentation(activity, displays[0], configuration, dataProvider);
            presentation.show();
            return presentation;
        } catch (Exception e) {
            // WindowManager.InvalidDisplayException: the display went away.
            return null;
        }
    }
}
