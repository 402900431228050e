package icg.android.serialNumber;

import icg.tpv.entities.document.DocumentLineSerialNumber;

import java.util.List;

/**
 * Fills the records without a number with correlative numbers built from a mask. The counter is
 * the last run of '#' in the mask, starting at 1, or else the number the mask ends with, starting
 * there; it keeps the run's width. "SN-###" gives SN-001, SN-002...; "LOT0098" gives LOT0098,
 * LOT0099, LOT0100.
 */
public enum BatchAndSerialNumberGenerator {
	INSTANCE;

	public void generateFromMask(String mask, List<DocumentLineSerialNumber> records, boolean isEditingBatchNumbers) {
		if (mask == null || records == null)
			return;
		mask = mask.trim();
		if (mask.isEmpty())
			return;

		int end = mask.lastIndexOf('#') + 1;
		int start;
		long counter;
		if (end > 0) {
			start = end - 1;
			while (start > 0 && mask.charAt(start - 1) == '#')
				start--;
			counter = 1;
		} else {
			end = mask.length();
			start = end;
			while (start > 0 && Character.isDigit(mask.charAt(start - 1)))
				start--;
			start = Math.max(start, end - 18);
			counter = start < end ? Long.parseLong(mask.substring(start, end)) : 1;
		}
		String prefix = mask.substring(0, start);
		String suffix = mask.substring(end);
		int width = end - start;

		for (DocumentLineSerialNumber record : records) {
			String current = isEditingBatchNumbers ? record.getBatchNumber() : record.getSerialNumber();
			if (current != null && !current.isEmpty())
				continue;

			String number = String.valueOf(counter++);
			while (number.length() < width)
				number = "0" + number;
			String value = prefix + number + suffix;
			if (value.length() > 50)
				value = value.substring(0, 50);

			if (isEditingBatchNumbers)
				record.setBatchNumber(value);
			else
				record.setSerialNumber(value);
			record.setModified(true);
		}
	}
}
