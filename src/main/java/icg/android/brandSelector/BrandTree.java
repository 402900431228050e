package icg.android.brandSelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.treeView.TreeView;
import icg.tpv.entities.product.Brand;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The brands as a tree: each line under its brand. An item's id is the brand id, so a selection
 * finds its brand with getBrandById.
 */
public class BrandTree extends TreeView {

	private final Map<Integer, Brand> brands = new HashMap<>();

	public BrandTree(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Adds the brands; buildTree on the tree lays them out. */
	public void addBrands(List<Brand> brandList) {
		for (Brand brand : brandList) {
			brands.put(brand.brandId, brand);
			getTree().addNode(brand.brandId, brand.parentBrandId, brand.getName(), brand);
		}
	}

	public Brand getBrandById(int brandId) {
		return brands.get(brandId);
	}

	@Override
	public void clear() {
		super.clear();
		brands.clear();
	}
}
