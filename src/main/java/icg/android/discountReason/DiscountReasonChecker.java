package icg.android.discountReason;

import icg.android.database.services.discountReasons.DaoDiscountReasons;
import icg.android.database.services.product.DaoFamily;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.product.Family;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Tells which discount reasons may discount some lines. A family can be limited to some discount
 * reasons; a family without limits takes every reason of the shop. The reasons that fit every
 * line are the applicable ones.
 */
public class DiscountReasonChecker {

	/** The shop has no discount reasons: the discount is free. */
	public static final int NO_REASONS = 0;
	/** applicableDiscounts holds the reasons that fit every line. */
	public static final int REASONS_AVAILABLE = 1;
	/** No reason fits every line. */
	public static final int REASONS_MISMATCH = 2;
	/** A line has no family while the reasons are limited by family. */
	public static final int LINE_WITHOUT_FAMILY = 3;

	public static class DiscountStatus {
		public int statusCode;
		public List<DiscountReason> applicableDiscounts = new ArrayList<>();
	}

	private final DaoDiscountReasons daoDiscountReasons;
	private final DaoFamily daoFamily;

	@Inject
	public DiscountReasonChecker(DaoDiscountReasons daoDiscountReasons, DaoFamily daoFamily) {
		this.daoDiscountReasons = daoDiscountReasons;
		this.daoFamily = daoFamily;
	}

	public DiscountStatus filterApplicableDiscounts(List<DocumentLine> lines) throws ConnectionException {
		DiscountStatus status = new DiscountStatus();
		List<DiscountReason> reasons = daoDiscountReasons.getDiscountReasons();
		if (reasons.isEmpty()) {
			status.statusCode = NO_REASONS;
			return status;
		}

		// the reason products each family of the lines is limited to (empty: no limit)
		Map<Integer, List<Integer>> familyLimits = new HashMap<>();
		boolean hasLineWithoutFamily = false;
		boolean isLimitedByFamily = false;
		List<Integer> lineFamilies = new ArrayList<>();
		for (DocumentLine line : lines) {
			Family family = daoFamily.getProductFamily(line.productId);
			if (family == null || family.familyId <= 0) {
				hasLineWithoutFamily = true;
				continue;
			}
			if (!familyLimits.containsKey(family.familyId)) {
				List<Integer> limits = daoDiscountReasons.getDiscountReasonProductIdsOfFamily(family.familyId);
				familyLimits.put(family.familyId, limits);
				isLimitedByFamily |= !limits.isEmpty();
			}
			lineFamilies.add(family.familyId);
		}

		if (hasLineWithoutFamily && isLimitedByFamily) {
			status.statusCode = LINE_WITHOUT_FAMILY;
			return status;
		}

		for (DiscountReason reason : reasons) {
			boolean fitsEveryLine = true;
			for (Integer familyId : lineFamilies) {
				List<Integer> limits = familyLimits.get(familyId);
				if (!limits.isEmpty() && !limits.contains(reason.productId)) {
					fitsEveryLine = false;
					break;
				}
			}
			if (fitsEveryLine)
				status.applicableDiscounts.add(reason);
		}
		status.statusCode = status.applicableDiscounts.isEmpty() ? REASONS_MISMATCH : REASONS_AVAILABLE;
		return status;
	}
}
