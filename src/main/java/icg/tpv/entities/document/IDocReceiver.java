package icg.tpv.entities.document;

import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductSerialNumber;

import java.util.List;

/**
 * A line received against a source document (an order received, a transfer, a return): what a
 * reception viewer shows of it and the units it lets the user set.
 */
public interface IDocReceiver {

	long getDocLineId();

	/**
	 * Index of the source document the line comes from, among the documents being received.
	 */
	int getDocumentIndex();

	String getSerieAndNumber();

	String getName();

	String getSizeName();

	int getProductSizeId();

	String getReference();

	String getLocationName();

	double getStock();

	/**
	 * Units of the source line.
	 */
	double getSourceUnits();

	/**
	 * Units received, or to receive.
	 */
	double getTargetUnits();

	double getUnits();

	double getServedUnits();

	double getUnitsToServe();

	void setOrderUnits(double orderUnits);

	boolean showTargetUnits();

	boolean useBatches();

	boolean useSerialNumbers();

	List<ProductBatch> getBatches();

	List<ProductSerialNumber> getSerialNumbers();
}
