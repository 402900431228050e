/*
 * Shows a kitchen display data sheet for one product size, whose id comes from the launching
 * intent's "productSizeId" extra. onCreate builds the header, tabs and menu first. It then starts
 * two independent loads: the product data from HioScreenService and the product image from the
 * injected ProductLoader. When the data arrives, the allergen grid and every tab are filled on the
 * UI thread. The plating gallery loads only when its tab is first opened, fetching media on a
 * worker thread and posting each item back as it is ready. A data failure shows a warning dialog,
 * and closing it finishes the activity with RESULT_CANCELED.
 */
package src.icg.android.hioscreen.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TableRow;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageDialog.MessageDialog;
import icg.android.controls.messageDialog.MessageDialogButton;
import icg.android.controls.recyclerview.itemDecorator.ItemDecoratorConfiguration;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.product.ProductLoader;
import icg.android.database.services.cloud.central.HioScreenService;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageutil.ImageUtil;
import icg.android.start.R;
import icg.android.start.databinding.ItemAllergenBinding;
import icg.android.start.databinding.ProductDataActivityBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.allergen.Allergen;
import icg.tpv.entities.kds.KDSProductData;
import icg.tpv.entities.product.ProductGalleryImage;
import icg.tpv.entities.utilities.ImageUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import src.icg.android.hioscreen.components.MediaDialog;
import src.icg.android.hioscreen.components.menu.KDSMenu;
import src.icg.android.hioscreen.components.menu.KDSMenuListener;
import src.icg.android.hioscreen.components.productData.DataTabsAdapter;
import src.icg.android.hioscreen.components.productData.galleryBox.GalleryAdapter;
import src.icg.android.hioscreen.entities.DataSheetTabType;
import src.icg.android.hioscreen.entities.GalleryItem;

@AndroidEntryPoint
public class KDSProductDataActivity extends Hilt_KDSProductDataActivity implements DataTabsAdapter.Listener,
        OnProductLoaderListener, KDSMenuListener, GalleryAdapter.Listener {
    /**
     * Pairs an allergen with the icon drawable and background colour used for its badge; instances
     * come only from getAllergenResource.
     */
    private static class AllergenDrawable {
        public AllergenDrawable(int allergenId, @DrawableRes int resourceId, @ColorInt int color) {
            this.allergenId = allergenId;
            this.resourceId = resourceId;
            this.color = color;
        }
        int allergenId;
        public int resourceId;
        public int color;
    }

    private ProductDataActivityBinding layout;
    private KDSProductData dataContext;
    private HioScreenService service;
    private MessageDialog messageDialog;
    /**
     * Stays 0 when the extra is absent or equals -1, because it is assigned only on a non-sentinel
     * value; that 0 is then still sent to the service and the loader.
     */
    private int receivedProductSizeId;
    /**
     * Blocks a second MediaDialog from opening while one is shown; the dialog's close listener
     * clears it.
     */
    private boolean isLoadingZoomItem = false;

    /**
     * Hilt fills this during super.onCreate, so it may be used only after that call.
     */
    @Inject
    ProductLoader productLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNewFullScreen();
        layout = ProductDataActivityBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        if (getIntent().getIntExtra("productSizeId", -1) != -1) {
            receivedProductSizeId = getIntent().getIntExtra("productSizeId", -1);
        }
        service = new HioScreenService(configuration.getLocalConfiguration());
        // Registered before loadProductImage so the image and error callbacks reach this activity.
        productLoader.setOnProductLoaderListener(this);
        messageDialog = new MessageDialog();
        messageDialog.initialize(null, globalAuditManager);

        // Views must be configured before any data arrives, because onDataContextLoaded writes
        // straight into them.
        initializeUI();
        loadDataContext();
        // Runs alongside the data request, so the image may arrive before or after the data.
        productLoader.loadProductImage(receivedProductSizeId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu timer runs only while the activity is in the foreground; onPause stops it.
        layout.mainMenu.startTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        layout.mainMenu.stopTimer();
    }

    private void initializeUI() {
        ViewUtils.setViewPaddings(layout.productLayout, 10);
        initializeHeaderUI();
        initializeMenu();
        initializeTabs();
    }

    private void initializeTabs() {
        initializeElaborationTab();
        initializePlatingTab();
        initializeTechnicalSheetTab();
    }

    private void initializeElaborationTab() {
        layout.elaborationTab.tools.setTitle(MsgCloud.getMessage("Tools2"));
        layout.elaborationTab.tools.setTextSize(16);
        layout.elaborationTab.tools.setTitleTextSize(18);
        layout.elaborationTab.tools.setTitleTypeface(CustomTypeFace.getOpenSansBoldTypeFace());
        layout.elaborationTab.tools.setWidth(300);

        ViewUtils.setViewMargins(layout.elaborationTab.times, 0, 8, 0, 0);
        layout.elaborationTab.times.setTitle("Control de tiempos");
        layout.elaborationTab.times.setTitleTextSize(18);
        layout.elaborationTab.times.setTitleTypeface(CustomTypeFace.getOpenSansBoldTypeFace());
        layout.elaborationTab.times.setWidth(300);

        ViewUtils.setViewMargins(layout.elaborationTab.elaborationMethod, 8, 0, 8, 0);
        layout.elaborationTab.elaborationMethod.setTitle(MsgCloud.getMessage("ElaborationMethod"));
        layout.elaborationTab.elaborationMethod.setTextSize(16);
        layout.elaborationTab.elaborationMethod.setTitleTextSize(18);
        layout.elaborationTab.elaborationMethod.setTitleTypeface(CustomTypeFace.getOpenSansBoldTypeFace());
        layout.elaborationTab.elaborationMethod.setWidth(480);

        layout.elaborationTab.ingredients.setTitle(MsgCloud.getMessage("Ingredients"));
        layout.elaborationTab.ingredients.setTitleTextSize(18);
        layout.elaborationTab.ingredients.setTitleTypeface(CustomTypeFace.getOpenSansBoldTypeFace());
        layout.elaborationTab.ingredients.setWidth(480);
    }

    private void initializePlatingTab() {
        ViewUtils.setViewMargins(layout.platingTab.presentation, 0, 0, 8, 0);
        layout.platingTab.presentation.setTitle(MsgCloud.getMessage("DishPresentation"));
        layout.platingTab.presentation.setTextSize(16);
        layout.platingTab.presentation.setTitleTextSize(18);
        layout.platingTab.presentation.setTitleTypeface(CustomTypeFace.getOpenSansBoldTypeFace());
        layout.platingTab.presentation.setWidth(400);

        layout.platingTab.gallery.setTitle("Media");
        layout.platingTab.gallery.setTitleTextSize(18);
        layout.platingTab.gallery.setTitleTypeface(CustomTypeFace.getOpenSansBoldTypeFace());
        layout.platingTab.gallery.setListener(this);
    }

    private void initializeTechnicalSheetTab() {
        layout.tsTab.recipeData.setTitle(MsgCloud.getMessage("RecipeDetails"));
        layout.tsTab.recipeData.setTitleTextSize(18);
        layout.tsTab.recipeData.setTitleTypeface(CustomTypeFace.getOpenSansBoldTypeFace());
        layout.tsTab.recipeData.setWidth(550);
        ViewUtils.setViewMargins(layout.tsTab.recipeData, 0, 0, 8, 0);

        layout.tsTab.nutrition.setTitle(MsgCloud.getMessage("NutritionalInfo"));
        layout.tsTab.nutrition.setTitleTextSize(18);
        layout.tsTab.nutrition.setTitleTypeface(CustomTypeFace.getOpenSansBoldTypeFace());
    }

    private void initializeHeaderUI() {
        ViewUtils.setViewHeight(layout.headerLayout, 150);
        ViewUtils.setViewPaddings(layout.headerLayout, 3, 3, 3, 0);
        ViewUtils.setDrawableColor(layout.headerLayout.getBackground(), Color.WHITE);
        ViewUtils.setDrawableRadius(layout.headerLayout.getBackground(), 7);
        ViewUtils.setViewMargins(layout.headerLayout, 0, 0, 0, 16);

        layout.name.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());

        // Lists one tab per DataSheetTabType value in declaration order; clicks come back through
        // onDataTabClicked.
        DataTabsAdapter adapter = new DataTabsAdapter(this);
        layout.tabRecycler.setAdapter(adapter);
        layout.tabRecycler.setLayoutManager(new LinearLayoutManager(layout.getRoot().getContext(), LinearLayoutManager.HORIZONTAL, false));

        List<DataSheetTabType> tabs = Arrays.asList(DataSheetTabType.values());
        adapter.setItems(tabs);

        ItemDecoratorConfiguration decoratorConfiguration = new ItemDecoratorConfiguration();
        Drawable separatorDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.kds_tab_separator, null);
        decoratorConfiguration.setDrawable(separatorDrawable);
        decoratorConfiguration.setMarginHorizontal(20);
        decoratorConfiguration.setDrawableOffset(10);
        layout.tabRecycler.setItemSeparation(decoratorConfiguration);

        ViewUtils.setViewWidth(layout.productImage, 275);
        ViewUtils.setViewMargins(layout.productImage, 5);
    }

    private void initializeMenu() {
        layout.mainMenu.setListener(this);
        layout.mainMenu.initMode(KDSMenu.Mode.DATA);
    }

    private void initAllergensLayout() {
        // Turns the id list into a set for constant-time lookups in the loop, and any repeated ids
        // collapse to one.
        Set<Integer> allergenIds = new HashSet<>(dataContext.getAllergens());
        ViewUtils.setViewWidth(layout.allergensLayout, 550);
        Allergen[] allergens = Allergen.values();

        // Splits the badges over two rows with the extra one on the first row; for example, 13
        // values give ceil(6.5) = 7 on the first row and 6 on the second.
        int itemsPerRow = (int) Math.ceil(allergens.length / 2.0);
        TableRow firstRow = new TableRow(this);
        TableRow secondRow = new TableRow(this);
        layout.allergensLayout.addView(firstRow);
        layout.allergensLayout.addView(secondRow);
        ViewUtils.setViewMargins(firstRow, 0, 0, 0, 3);
        ViewUtils.setViewMargins(secondRow, 0, 3, 0, 0);

        for (int i = 0; i < allergens.length; ++i) {
            Allergen allergen = allergens[i];
            // The parent is passed only so the layout parameters resolve; the view is not attached
            // here, and the row is chosen further down.
            ItemAllergenBinding allergenLayout = ItemAllergenBinding.inflate(getLayoutInflater(), firstRow, false);
            boolean checked = allergenIds.contains(allergen.id);
            // Zero width with weight 1 gives every badge an equal share of its row's width.
            TableRow.LayoutParams params = new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            allergenLayout.getRoot().setLayoutParams(params);
            allergenLayout.text.setText(allergen.getName());
            // Allergens present in the product get the regular face and full opacity, while absent
            // ones get the light face and are dimmed.
            allergenLayout.text.setTypeface(checked ? CustomTypeFace.getOpenSansTypeFace() : CustomTypeFace.getOpenSansLightTypeFace());

            AllergenDrawable allergenDrawable = getAllergenResource(allergen);
            // When no mapping exists, the icon keeps its layout defaults, but the size and alpha
            // below are still applied.
            if (allergenDrawable != null) {
                ViewUtils.setDrawableColor(allergenLayout.iconLayout.getBackground(), allergenDrawable.color);
                ViewUtils.setViewPaddings(allergenLayout.iconLayout, 10);
                allergenLayout.icon.setImageResource(allergenDrawable.resourceId);
                ViewUtils.setDrawableColor(allergenLayout.icon.getDrawable(), Color.WHITE);
            }

            ViewUtils.setViewSize(allergenLayout.iconLayout, 40, 40);
            allergenLayout.iconLayout.setAlpha(checked ? 1.0f : 0.2f);
            allergenLayout.text.setAlpha(checked ? 1.0f : 0.6f);

            if (i < itemsPerRow) {
                firstRow.addView(allergenLayout.getRoot());
            }
            else {
                secondRow.addView(allergenLayout.getRoot());
            }
        }
    }

    private void loadDataContext() {
        // The progress dialog is hidden by whichever callback runs, success or error.
        showProgressDialog();
        service.getProductData(this::onDataContextLoaded, this::onProductDataError, receivedProductSizeId);
    }

    /**
     * Shows a single-button warning; its close callback ends the activity, so a failed load never
     * leaves an empty sheet on screen.
     */
    private void onProductDataError(Exception e) {
        hideProgressDialog();
        messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductInfoNotLoaded"),
                new MessageDialogButton(0, MsgCloud.getMessage("Ok"), Color.LTGRAY, Color.BLACK), false, this::onErrorDialogClosed);
    }

    private void onErrorDialogClosed(Integer result) {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * The service callback may run off the main thread, so all view work is posted to it.
     * dataContext is set first because both initAllergensLayout and setProductData read it.
     */
    private void onDataContextLoaded(KDSProductData context) {
        runOnUiThread(() -> {
            this.dataContext = context;
            initAllergensLayout();
            setProductData();
            hideProgressDialog();
        });
    }

    @Override
    public void onProductImageLoaded(byte[] imageInBytes) {
        // A null or empty array leaves the current image unchanged.
        if (imageInBytes != null && imageInBytes.length != 0) {
            Bitmap bm = BitmapFactory.decodeByteArray(imageInBytes, 0, imageInBytes.length);
            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(layout.productImage.getResources(), bm);
            // The scaled 7-unit radius matches the 7-unit rounding given to the header background.
            roundedBitmapDrawable.setCornerRadius(ScreenHelper.getScaled(7));
            roundedBitmapDrawable.setAntiAlias(true);
            layout.productImage.setImageDrawable(roundedBitmapDrawable);
        }
    }

    @Override
    public void onProductLoaderException(Exception ex) {
        // Any loader failure replaces the image with the not-found placeholder.
        layout.productImage.setImageResource(R.drawable.image_not_found);
    }

    @Override
    public void onDataTabClicked(DataSheetTabType tabType) {
        // The gallery is fetched lazily on a plating tab click; loadGallery itself ignores repeat
        // calls once items exist or a load is running.
        if (tabType == DataSheetTabType.PLATING) {
            loadGallery();
        }
        layout.tabsLayout.show(tabType.getId());
    }

    @Override
    public void onMenuSelected(int menuId) {
        switch (menuId) {
            // Only menu id 14 is handled, and it closes the screen; every other id is ignored.
            case 14:
                finish();
                break;
        }
    }

    @Override
    public void onGalleryItemZoomClicked(GalleryItem item) {
        if (isLoadingZoomItem) {
            return;
        }
        isLoadingZoomItem = true;
        MediaDialog dialog = new MediaDialog();
        dialog.setOnCloseListener(() -> isLoadingZoomItem = false);
        dialog.show(getSupportFragmentManager(), item);
    }

    /**
     * Maps each listed allergen to its icon and badge colour, given either as a packed ARGB int or
     * parsed from a hex string. Any allergen not listed returns null.
     */
    private AllergenDrawable getAllergenResource(Allergen allergen) {
        switch (allergen) {
            case GLUTEN:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_gluten, -1596594);
            case CRUSTACEAN:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_crustacean, Color.parseColor("#1c87b1"));
            case EGG:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_egg, -27391);
            case FISH:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_fish, Color.parseColor("#4a53a0"));
            case PEANUT:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_peanut, Color.parseColor("#cba180"));
            case SOY:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_soy, -2349273);
            case MILK:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_milk, Color.parseColor("#1c87b1"));
            case TREE_NUT:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_tree_nut, Color.parseColor("#896e65"));
            case CELERY:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_celery, -7689393);
            case MUSTARD:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_mustard, Color.parseColor("#e2b24c"));
            case SESAME:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_sesame, Color.parseColor("#db836d"));
            case SULPHITE:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_sulphite, -13487566);
            case LUPIN:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_lupin, -10329502);
            case MOLLUSK:
                return new AllergenDrawable(allergen.id, R.drawable.kds_allergen_mollusk, Color.parseColor("#a33759"));
        }
        return null;
    }

    /**
     * Needs dataContext to be set, and is called only from onDataContextLoaded after it is
     * assigned.
     */
    private void setProductData() {
        layout.name.setText(dataContext.getProductName());

        //Elaboración
        layout.elaborationTab.tools.setText(dataContext.getToolsText());
        layout.elaborationTab.elaborationMethod.setText(dataContext.getPreparationText());
        layout.elaborationTab.times.setTimers(dataContext.getPreparationTimeSeconds(), dataContext.getExecutionTimeSeconds(),
                dataContext.getCoolingTimeSeconds(), dataContext.getTotalTimeSeconds());
        layout.elaborationTab.ingredients.setIngredients(dataContext.getIngredients());

        //Emplatado
        layout.platingTab.presentation.setText(dataContext.getPresentationText());

        //Fichas técnicas
        layout.tsTab.recipeData.setRecipeValues(dataContext);
        layout.tsTab.nutrition.setRationWeight(dataContext.getRationWeight());
        layout.tsTab.nutrition.setNutritionValues(dataContext.getNutritionInfoList());
    }

    /**
     * Set on the UI thread and cleared by the worker thread when it finishes.
     */
    private boolean loadingGallery = false;

    /**
     * Returns early when there is no gallery data, the gallery view already holds items, or a load
     * is already running, so each opening of the tab fetches media at most once.
     */
    private void loadGallery() {
        if (dataContext.getGallery() == null || dataContext.getGallery().isEmpty() || !layout.platingTab.gallery.isEmpty() ||
                loadingGallery) {
            return;
        }
        loadingGallery = true;
        // Network reads and decoding run off the main thread. Each finished item is posted back on
        // its own, so entries appear one by one in the source list's order.
        new Thread(() -> {
            try {
                for (ProductGalleryImage image : dataContext.getGallery()) {
                    GalleryItem galleryItem = null;
                    if (image.mediaResourceTypeId == 0) {
                        //Imagen
                        byte[] bytes = ImageUtils.getImageFromUrl(image.getFullPath());
                        // An image is skipped when no bytes come back or when BitmapFactory cannot
                        // decode them.
                        if (bytes.length > 0) {
                            Bitmap b = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (b != null) {
                                galleryItem = GalleryItem.build(b, null, 0, image.getFullPath());
                            }
                        }
                    }
                    else if (image.mediaResourceTypeId == 10) {
                        //Vídeo
                        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                            String mediaUrl = image.getFullPath();
                            // Falls back to the raw path when the full path is empty.
                            if (mediaUrl.isEmpty()) {
                                mediaUrl = image.path;
                            }
                            retriever.setDataSource(mediaUrl, new HashMap<>());
                            // The frame at time 0 serves as the video's thumbnail.
                            Bitmap firstFrame = retriever.getFrameAtTime(0);
                            galleryItem = GalleryItem.build(firstFrame, null, 1, mediaUrl);
                        } catch (Exception ignored) {
                        }
                    }
                    else if (image.mediaResourceTypeId == 2) {
                        //Web
                        galleryItem = GalleryItem.build(BitmapFactory.decodeResource(getResources(), R.drawable.external_web), null, 2, image.getFullPath());
                    }
                    else if (image.mediaResourceTypeId == 3) {
                        //gif
                        galleryItem = GalleryItem.build(null, ImageUtil.createAnimatedImageDrawable(ImageUtils.getImageFromUrl(image.getFullPath())), 3, image.getFullPath());
                    }
                    // Items stay null for unknown type ids and for failed image or video loads,
                    // and are not added.
                    if (galleryItem != null) {
                        // A final copy is needed so the lambda can capture it.
                        GalleryItem itemToAdd = galleryItem;
                        runOnUiThread(() -> layout.platingTab.gallery.addItem(itemToAdd));
                    }
                }
            }
            finally {
                // Cleared in finally so that an exception still lets a later tab click retry the
                // load.
                loadingGallery = false;
            }
        }).start();
    }
}
