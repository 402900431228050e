package icg.tpv.entities.document;

import icg.tpv.entities.serializable.XMLSerializable;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The serial numbers (or batches) given to the units of a document line.
 */
@Root(strict=false)
public class DocumentLineSerialNumberList extends XMLSerializable {

	@ElementList(required=false, inline=true, entry="lineSerialNumber")
	private List<DocumentLineSerialNumber> list = new ArrayList<>();

	public DocumentLineSerialNumberList() {
	}

	/**
	 * The first record with neither serial number nor batch yet, null when there is none.
	 */
	public DocumentLineSerialNumber getFirstEmptySerialNumber() {
		for (DocumentLineSerialNumber number : getList())
			if (number.getSerialNumber().isEmpty() && number.getBatchNumber().isEmpty())
				return number;
		return null;
	}

	public List<DocumentLineSerialNumber> getList() {
		if (list == null)
			list = new ArrayList<>();
		return list;
	}

	/**
	 * The highest position of the records, 0 without records.
	 */
	public int getMaxPosition() {
		int maxPosition = 0;
		for (DocumentLineSerialNumber number : getList())
			if (number.position > maxPosition)
				maxPosition = number.position;
		return maxPosition;
	}

	/**
	 * An id for a new record: one more than the highest id of the list.
	 */
	public int getNewId() {
		int maxId = 0;
		for (DocumentLineSerialNumber number : getList())
			if (number.serialNumberId > maxId)
				maxId = number.serialNumberId;
		return maxId + 1;
	}

	/**
	 * The units covered by the records.
	 */
	public double getTotalUnits() {
		double units = 0;
		for (DocumentLineSerialNumber number : getList())
			units += number.units;
		return units;
	}

	/**
	 * Removes the given records, matched by id.
	 */
	public void removeSerialNumbers(List<DocumentLineSerialNumber> serialNumbers) {
		for (DocumentLineSerialNumber serialNumber : serialNumbers)
			getList().removeIf(number -> number == serialNumber || number.serialNumberId == serialNumber.serialNumberId);
	}

	public void setList(List<DocumentLineSerialNumber> list) {
		this.list = list;
	}
}
