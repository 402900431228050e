package icg.android.database.models.productSize;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoBarCode;
import icg.tpv.entities.product.ProductSize;

import javax.inject.Inject;

/**
 * Gives product sizes their main bar code (the one printed on their labels) in this terminal's
 * database; another size that had the same code loses it. Each save runs on a thread of its own
 * and ends with onBarCodeSaved, so a caller may wait for it.
 */
public class BarCodeEditor {

    private final IConfiguration configuration;
    private final DaoBarCode daoBarCode;
    private OnBarCodeEditorListener listener;

    @Inject
    public BarCodeEditor(IConfiguration configuration, DaoBarCode daoBarCode) {
        this.configuration = configuration;
        this.daoBarCode = daoBarCode;
    }

    public void setOnBarCodeEditorListener(OnBarCodeEditorListener listener) {
        this.listener = listener;
    }

    public void addAndSaveBarCode(int productId, int productSizeId, String barCode) {
        new Thread(() -> {
            String saved = null;
            try {
                ProductSize size = new ProductSize();
                size.productId = productId;
                size.productSizeId = productSizeId;
                size.productBarCode = barCode;
                daoBarCode.clearOtherProductBarCodeIfRepeated(barCode, productSizeId);
                daoBarCode.updateBarCode(size);
                saved = barCode;
            } catch (Exception e) {
                if (listener != null)
                    listener.onException(e);
            }
            if (listener != null)
                listener.onBarCodeSaved(productId, productSizeId, saved);
        }).start();
    }
}
