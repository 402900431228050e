package icg.android.labelbarcode;

import javax.inject.Inject;

import icg.android.database.models.barcode.EAN13ProductBarcodeGenerator;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.productSize.BarCodeEditor;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.product.ProductSizeSelectionInfo;

import java.util.List;

/**
 * Gives a barcode to the product sizes that have none before their labels are printed: an EAN-13
 * made of the label barcode prefix and the size id, saved one after another.
 */
public class LabelBarcodeManager implements OnBarCodeEditorListener {

	private final IConfiguration configuration;
	private final ProductLocator productLocator;
	private final BarCodeEditor barCodeEditor;
	private OnLabelBarcodeListener listener;

	@Inject
	public LabelBarcodeManager(IConfiguration configuration, ProductLocator productLocator, BarCodeEditor barCodeEditor) {
		this.configuration = configuration;
		this.productLocator = productLocator;
		this.barCodeEditor = barCodeEditor;
		this.barCodeEditor.setOnBarCodeEditorListener(this);
	}

	public void setListener(OnLabelBarcodeListener listener) {
		this.listener = listener;
	}

	/** Runs on a worker thread; the listener hears of the end once every size is handled. */
	public void generateProductsBarcode(List<ProductSizeSelectionInfo> products) {
		new Thread(() -> {
			generateBarcodes(products);
			if (listener != null)
				listener.onBarcodesAreGenerated();
		}).start();
	}

	private void generateBarcodes(List<ProductSizeSelectionInfo> products) {
		EAN13ProductBarcodeGenerator generator = new EAN13ProductBarcodeGenerator();
		String prefix = configuration.getProductLabelPrintingConfiguration().getBarcodePrefix();

		// Each save is awaited: onBarCodeSaved wakes this thread, so barcodes are saved in order.
		synchronized (this) {
			for (ProductSizeSelectionInfo info : products) {
				Product product = productLocator.getProductWithSizesAndBarcodes(info.productId);
				if (product == null)
					continue;
				for (ProductSize productSize : product.getSizes()) {
					if (productSize.productSizeId == info.productSizeId) {
						if (!productSize.hasBarCode()) {
							barCodeEditor.addAndSaveBarCode(info.productId, info.productSizeId, generator.generateProductBarcode(prefix, info.productSizeId));
							try {
								wait();
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
								return;
							}
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void onBarCodeSaved(int productId, int productSizeId, String newBarcode) {
		synchronized (this) {
			notify();
		}
	}
}
