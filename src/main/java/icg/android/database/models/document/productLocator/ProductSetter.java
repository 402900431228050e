package icg.android.database.models.document.productLocator;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.user.User;
import icg.android.database.services.product.DaoPrices;
import icg.android.database.services.product.DaoProduct;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;

import javax.inject.Inject;

/**
 * Hands a located product to the line builder as the product of the next line of the document,
 * with its units, the price read from its code (when it carried one), its tag and reference.
 */
public class ProductSetter {

    private OnExceptionListener listener;

    @Inject
    public ProductSetter(IConfiguration configuration, ProductLocator productLocator, DaoProduct daoProduct, DaoPrices daoPrices, User user) {
    }

    public void setListener(OnExceptionListener listener) {
        this.listener = listener;
    }

    /**
     * On a thread of its own.
     */
    public void setProduct(LineBuilder lineBuilder, int mode, Document document, int productId, int productSizeId, double units,
                           BigDecimal price, String tag, String reference, boolean isWeightBarcodeInput) {
        new Thread(() -> setProductSync(lineBuilder, mode, document, productId, productSizeId, units, price, tag, reference, isWeightBarcodeInput)).start();
    }

    public void setProductSync(LineBuilder lineBuilder, int mode, Document document, int productId, int productSizeId, double units,
                               BigDecimal price, String tag, String reference, boolean isWeightBarcodeInput) {
        try {
            lineBuilder.setDocumentMode(mode);
            LineBuilder.LineBuilderData data = LineBuilder.buildLineBuilderData(document, productId, productSizeId, null,
                    BigDecimal.valueOf(units), price, isWeightBarcodeInput, tag == null ? "" : tag, false, reference, -1, -1);
            lineBuilder.setProduct(data);
        } catch (Exception e) {
            if (listener != null)
                listener.onException(e);
        }
    }
}
