package icg.android.external.module.taxFree;

import icg.tpv.entities.externalApi.DocumentResultLine;

import java.util.ArrayList;
import java.util.List;

/**
 * What a tax free module answered to a sale or a void: the tax free form number, the data the
 * module keeps with the document, the receipt to print and the lines it changed or added.
 */
public class TaxFreeResult {

	public String taxFreeNumber;
	public List<DocumentResultLine> lines = new ArrayList<>();
	public List<DocumentResultLine> newLines = new ArrayList<>();

	private String taxFreeData = "";
	private String taxFreeReceipt = "";

	public String getTaxFreeData() {
		return taxFreeData;
	}

	public void setTaxFreeData(String taxFreeData) {
		this.taxFreeData = taxFreeData == null ? "" : taxFreeData;
	}

	public String getTaxFreeReceipt() {
		return taxFreeReceipt;
	}

	public void setTaxFreeReceipt(String taxFreeReceipt) {
		this.taxFreeReceipt = taxFreeReceipt == null ? "" : taxFreeReceipt;
	}
}
