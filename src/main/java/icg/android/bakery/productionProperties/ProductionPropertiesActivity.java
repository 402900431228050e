/*
 * Hosts the production properties editing screen. It shows a full-screen frame, makes a controller
 * the frame's listener, and asks the controller to load the product whose id arrives in the launch
 * extras.
 */
package icg.android.bakery.productionProperties;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.start.R;
import icg.guice.GuiceActivity;

public class ProductionPropertiesActivity extends GuiceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.production_properties);

        RelativeLayout layout = findViewById(R.id.layout);
        // The frame registers its activity result launchers in its constructor, which androidx
        // only allows before the activity is started, so the frame is built here in onCreate.
        ProductionPropertiesFrame productionPropertiesFrame = new ProductionPropertiesFrame(layout.getContext());
        // Adding the frame before setLayout gives it layout params, so setLayout can apply the
        // screen size to it.
        layout.addView(productionPropertiesFrame);
        productionPropertiesFrame.setLayout(ScreenHelper.screenWidth, ScreenHelper.screenHeight);

        ProductionPropertiesController productionPropertiesController = new ProductionPropertiesController(configuration, productionPropertiesFrame);
        productionPropertiesFrame.setListener(productionPropertiesController);

        Bundle bundle = getIntent().getExtras();
        // Without a productId extra nothing is loaded, and the frame then ignores taps on its
        // editable fields.
        if (bundle != null && bundle.containsKey("productId")) {
            int productId = bundle.getInt("productId");
            productionPropertiesController.loadProductProperties(productId);
        }
    }
}
