package icg.android.kiosk.webApi;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.database.services.cloud.central.ConfigService;
import icg.android.database.services.pos.DaoPos;
import icg.android.document.ecommerce.ECommerceCommunicationInterface;
import icg.android.kioskApp.WebApiSurface;
import icg.android.start.databinding.WebapiActivityBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.configuration.SystemParameterRecord;
import icg.tpv.entities.utilities.LargeIntentData;

/**
 * The kiosk sale through the e-commerce web page: the page (with the price list of the extra
 * priceListId) tells which products the customer picks, and they are collected as lines.
 * Continuing returns RESULT_OK with the lines in LargeIntentData (a DocumentLineList: product,
 * size, units, price, name and comment of each); cancelling returns RESULT_CANCELED.
 */
@AndroidEntryPoint
public class WebApiActivity extends Hilt_WebApiActivity {

    /** Parameter of the pos configuration that keeps the e-commerce out-of-service image. */
    private static final int OUT_OF_SERVICE_IMAGE_PARAMETER = 51;

    @Inject
    DaoPos daoPos;

    private WebapiActivityBinding layout;
    private ECommerceCommunicationInterface eCommerceInterface;
    private final List<DocumentLine> lines = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = WebapiActivityBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        layout.surface.setActivity(this);
        layout.surface.setBottomLayout();

        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webParams.bottomMargin = ScreenHelper.getScaled(WebApiSurface.BAR_HEIGHT);
        layout.webView.setLayoutParams(webParams);
        layout.imageView.setLayoutParams(new RelativeLayout.LayoutParams(webParams));
        layout.imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);

        // The count of chosen products, in the middle of the bottom bar.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(WebApiSurface.BAR_HEIGHT));
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.textViewSale.setLayoutParams(textParams);
        layout.textViewSale.setGravity(Gravity.CENTER);
        layout.textViewSale.setTextColor(0xFF333333);
        layout.textViewSale.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
        layout.textViewSale.bringToFront();
        refreshLineCount();

        eCommerceInterface = new ECommerceCommunicationInterface(layout.webView, layout.imageView, layout.textViewSale, this, configuration);
        eCommerceInterface.setPriceListId(getIntent().getIntExtra("priceListId", 0));
        eCommerceInterface.initialize();
    }

    // ------------------------------------------------------------ products chosen in the page

    public void addSizeFromWeb(int productId, int productSizeId) {
        addLine(productId, productSizeId, 1, 0, null, null);
    }

    /** The third value (a modifier of the size in the page) is not carried to the kiosk line. */
    public void addSizeFromWeb(int productId, int productSizeId, int modifierId) {
        addLine(productId, productSizeId, 1, 0, null, null);
    }

    public void addSizeFromWeb(int productId, int productSizeId, double units, double price, String comment) {
        addLine(productId, productSizeId, units, price, null, comment);
    }

    public void addSizeFromWeb(int productId, int productSizeId, double units, double price, String comment, String displayName) {
        addLine(productId, productSizeId, units, price, displayName, comment);
    }

    /** A price of 0 leaves the kiosk its own price; a null name, the product's name. */
    private void addLine(int productId, int productSizeId, double units, double price, String name, String comment) {
        DocumentLine line = new DocumentLine();
        line.productId = productId;
        line.productSizeId = productSizeId;
        line.setUnits(units > 0 ? units : 1);
        line.setPrice(BigDecimal.valueOf(Math.max(price, 0)));
        line.setProductName(name);
        line.setComment(comment);
        lines.add(line);
        refreshLineCount();
    }

    private void refreshLineCount() {
        double units = 0;
        for (DocumentLine line : lines)
            units += line.getUnits();
        layout.textViewSale.setText(lines.isEmpty() ? "" : MsgCloud.getMessage("Units") + ": " + (units == Math.rint(units) ? String.valueOf((long) units) : String.valueOf(units)));
        layout.surface.setLineCount(lines.size());
    }

    public void finishWebSale() {
        LargeIntentData.setLargeData(new DocumentLineList(new ArrayList<>(lines)));
        setResult(RESULT_OK);
        finish();
    }

    public void cancelWebSale() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelWebSale();
    }

    // ------------------------------------------------------------ page state

    public void setHasConnection(boolean hasConnection) {
        if (eCommerceInterface != null)
            eCommerceInterface.showDisconnectedImage(hasConnection);
    }

    /** Keeps the out-of-service image of the page in the pos configuration, here and in the cloud. */
    public void saveOutOfServiceImage(byte[] image) {
        new Thread(() -> {
            try {
                daoPos.savePosParameterBlob(configuration.getPos().posId, OUT_OF_SERVICE_IMAGE_PARAMETER, image);
                SystemParameterRecord parameter = new SystemParameterRecord();
                parameter.blobValue = image;
                parameter.configurationId = OUT_OF_SERVICE_IMAGE_PARAMETER;
                new ConfigService(configuration.getLocalConfiguration()).savePosConfiguration(configuration.getPos().posId, parameter);
            } catch (Exception ignored) {
                // The image is shown anyway; it is downloaded again next time.
            }
        }).start();
    }
}
