/*
 * Drives the tax free module. Sale and void requests send the document, with the shop id or the
 * form being voided, and checkResult turns each answer into the result the callback gets. The
 * behavior answer fills the flags and the custom logo and name that the menu shows. Sale and void
 * answers are parsed from XML into a TaxFreeResult, and category answers into a list. Each sale or
 * void first stores its document in the shared field, where it stays until the next request
 * replaces it.
 */
package icg.android.external.module.taxFree;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.productSearch.ProductSearch;
import icg.android.database.services.taxes.DaoTax;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.ExternalModuleResult;
import icg.android.external.module.utils.XMLBuilder;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.guice.GuiceActivity;
import icg.tpv.entities.document.Document;

/**
 * A tax free module (type 1800): the application that issues the tax refund forms of the sales
 * to travellers. Requests: 7005 tax free of a sale, 7006 void of a tax free, 7007 product
 * categories.
 */
public class TaxFree extends ExternalModule {

	public static final int SALE_TAX_FREE = 7005;
	public static final int VOID_TAX_FREE = 7006;
	public static final int GET_CATEGORIES = 7007;

	public static class Behavior {
		public boolean supportsSale;
		public boolean supportsVoid;
		public boolean callBeforeTotalizeSale;
		public boolean hasTaxFreeCategories;
	}

	/**
	 * Filled only by a successful behavior answer that carries data; until then every flag is
	 * false.
	 */
	public final Behavior behavior = new Behavior();

	private byte[] customLogo;
	private String customName = "";
	private Document document;
	private SaleEditor saleEditor;
	private IConfiguration configuration;
	private DaoTax daoTax;
	private ProductSearch productSearch;
	private TaxFreeReceiptProcessor receiptProcessor;

	public TaxFree() {
		this.moduleType = 1800;
	}

	@Override
	public int getRequestCodeBase() {
		return 7000;
	}

	@Override
	protected String getActionPrefix() {
		return "icg.actions.taxFree";
	}

	/**
	 * The icon of the tax free option: the module's own logo, or the library icon.
	 */
	public static Bitmap getTaxFreeMenuLogo(TaxFree taxFree, Context context) {
		if (taxFree != null && taxFree.isThereCustomLogo()) {
			// A logo that does not decode leaves logo null, so the library icon is used instead. A
			// logo that does decode is scaled to 40 by 40, whatever its proportions.
			Bitmap logo = BitmapFactory.decodeByteArray(taxFree.customLogo, 0, taxFree.customLogo.length);
			if (logo != null)
				return Bitmap.createScaledBitmap(logo, 40, 40, true);
		}
		return ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_taxfree2);
	}

	public boolean isThereCustomLogo() {
		return customLogo != null && customLogo.length > 0;
	}

	public byte[] getCustomLogo() {
		return customLogo;
	}

	public boolean isThereCustomName() {
		return customName != null && !customName.isEmpty();
	}

	public String getCustomName() {
		return customName;
	}

	/**
	 * The document the module's answers belong to.
	 */
	public void setDocument(Document document) {
		this.document = document;
	}

	public void setSaleEditor(SaleEditor saleEditor) {
		this.saleEditor = saleEditor;
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void setDaoTax(DaoTax daoTax) {
		this.daoTax = daoTax;
	}

	public void setProductSearch(ProductSearch productSearch) {
		this.productSearch = productSearch;
	}

	public void setReceiptProcessor(TaxFreeReceiptProcessor receiptProcessor) {
		this.receiptProcessor = receiptProcessor;
	}

	public void saleTaxFree(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		this.document = document;
		Intent data = new Intent(getAction("SALE_TAX_FREE"));
		// The shop id is sent only when a configuration with a shop has been set.
		if (configuration != null && configuration.getShop() != null)
			data.putExtra("ShopId", configuration.getShop().shopId);
		addDocumentIntent(activity, document, false, data, false);
		sendToExternalModule(data, activity, callback, SALE_TAX_FREE, 0, "", true);
	}

	public void voidTaxFree(GuiceActivity activity, ExternalModuleCallback callback, Document document) {
		this.document = document;
		Intent data = new Intent(getAction("VOID_TAX_FREE"));
		// The document must already hold its tax free data, because the number and data of the
		// form to void are read from it without a check.
		data.putExtra("TaxFreeNumber", document.getTaxFree().getTaxFreeNumber());
		data.putExtra("TaxFreeData", document.getTaxFree().getTaxFreeData());
		addDocumentIntent(activity, document, false, data, false);
		sendToExternalModule(data, activity, callback, VOID_TAX_FREE, 0, "", true);
	}

	public void getCategories(GuiceActivity activity, ExternalModuleCallback callback) {
		sendToExternalModule(new Intent(getAction("GET_CATEGORIES")), activity, callback, GET_CATEGORIES, 0, "", true);
	}

	@Override
	public boolean checkResult(ExternalModuleCallback callback, int requestCode, int resultCode, Intent data, GuiceActivity activity) {
		// Requests of other modules are left alone, and the method returns false.
		if (!isRequestCodeOfModule(requestCode))
			return false;

		boolean ok = isResultOk(resultCode);
		ExternalModuleResult result = new ExternalModuleResult(this, requestCode, resultCode, ok, !ok && data != null ? data.getStringExtra("ErrorMessage") : null);
		switch (requestCode) {
			// The version answer updates the installed version only when it carries data, and a
			// missing "Version" extra stores -1. In every case the result carries the version
			// held.
			case 7000:
				if (data != null)
					this.installedVersion = data.getIntExtra("Version", -1);
				result.setResultData(this.installedVersion);
				break;
			case 7001:
				if (ok && data != null) {
					behavior.supportsSale = data.getBooleanExtra("SupportsSale", false);
					behavior.supportsVoid = data.getBooleanExtra("SupportsVoid", false);
					behavior.callBeforeTotalizeSale = data.getBooleanExtra("CallBeforeTotalizeSale", false);
					behavior.hasTaxFreeCategories = data.getBooleanExtra("HasTaxFreeCategories", false);
					customLogo = data.getByteArrayExtra("CustomLogo");
					// A missing name becomes empty, so isThereCustomName is false. A missing logo
					// stays null, which isThereCustomLogo also treats as no logo.
					customName = data.getStringExtra("CustomName") == null ? "" : data.getStringExtra("CustomName");
				}
				break;
			case SALE_TAX_FREE:
			case VOID_TAX_FREE:
				if (ok) {
					String resultXml = getDataFromIntent(data, "TaxFree", activity);
					// A successful answer is first marked failed and is turned back to ok only
					// when its XML parses. No XML leaves "Result not received", and XML that does
					// not parse leaves "Error parsing result". A parsed TaxFreeResult clears the
					// message and restores ok.
					result.setOk(false);
					result.setErrorMessage("Result not received");
					if (resultXml != null) {
						TaxFreeResult taxFreeResult = XMLBuilder.getTaxFreeResultFromXML(resultXml);
						result.setErrorMessage("Error parsing result");
						if (taxFreeResult != null) {
							result.setResultData(taxFreeResult);
							result.setErrorMessage(null);
							result.setOk(true);
						}
					}
				}
				break;
			case GET_CATEGORIES:
				if (ok) {
					String resultXml = getDataFromIntent(data, "TaxFreeCategories", activity);
					// Missing or unparsable XML gives an empty list, so a successful answer always
					// carries a list; a failed answer carries no data.
					TaxFreeCategoryResultList categories = resultXml == null ? null : XMLBuilder.getTaxFreeCategoryResultFromXML(resultXml);
					result.setResultData(categories != null ? categories : new TaxFreeCategoryResultList());
				}
				break;
			default:
				break;
		}
		// Every answer of this module reaches finishCheckResult with the same module type, whether
		// or not the switch handled it.
		return finishCheckResult(callback, result, requestCode, activity, this.moduleType);
	}
}
