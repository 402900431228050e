package icg.android.sale.model.productImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Images of the products for the sale screens, read from the local database and kept in a small
 * cache by size id, scaled to a thumbnail.
 */
public class ProductImageLoader {

	private static final int THUMBNAIL_SIZE = 160;

	private final IConfiguration configuration;
	private final DaoProduct daoProduct;
	private final LruCache<Integer, Bitmap> cache = new LruCache<>(100);

	@Inject
	public ProductImageLoader(IConfiguration configuration, DaoProduct daoProduct) {
		this.configuration = configuration;
		this.daoProduct = daoProduct;
	}

	/**
	 * The image of the product of the size, or null when it has none. productId names the product
	 * for sizes that are not in the local database (then there is no image either).
	 */
	public Bitmap getImage(int productSizeId, int productId, Context context) throws ConnectionException {
		Bitmap image = cache.get(productSizeId);
		if (image != null)
			return image;
		byte[] bytes = daoProduct.getProductImage(productSizeId);
		if (bytes == null || bytes.length == 0)
			return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null)
			return null;
		float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
		int maxSide = (int) (THUMBNAIL_SIZE * Math.max(1f, density));
		if (bitmap.getWidth() > maxSide || bitmap.getHeight() > maxSide) {
			float scale = Math.min((float) maxSide / bitmap.getWidth(), (float) maxSide / bitmap.getHeight());
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		cache.put(productSizeId, bitmap);
		return bitmap;
	}
}
