package icg.android.external.module.taxFree;

import java.util.ArrayList;

/**
 * The product categories a tax free module answered.
 */
public class TaxFreeCategoryResultList extends ArrayList<TaxFreeCategoryResult> {
	private static final long serialVersionUID = 1L;
}
