package icg.android.distribution.controls.fullScreenOptionsPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;

/**
 * The options popup of the portrait sale screens, centred over the whole screen. It keeps the
 * configuration and service type manager of the sale it is shown in.
 */
public class FullScreenOptionsPopup extends icg.android.popups.optionsPopup.OptionsPopup {

    private IConfiguration configuration;
    private ServiceTypeManager serviceTypeManager;

    public FullScreenOptionsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        hide();
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setServiceTypeManager(ServiceTypeManager serviceTypeManager) {
        this.serviceTypeManager = serviceTypeManager;
    }

    @Override
    public void show() {
        centerInScreen();
        super.show();
    }
}
