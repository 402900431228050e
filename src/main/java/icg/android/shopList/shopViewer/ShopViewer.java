/*
 * Builds a vertically scrolling page of shop settings: a ScrollView fills this view and holds one
 * vertical LinearLayout, and setDataSource fills that layout section by section, each section
 * being a header block followed by its content blocks. Which sections appear depends on license
 * flags read from IConfiguration, lite mode, the shop's country and two label flags passed in by
 * the caller. Blocks are also kept in the views list, so refresh can invalidate them together and
 * getPriceLists can reach the assessment block by position. Blocks are handed this viewer, and the
 * send methods forward user actions to the registered OnShopViewerEventListener.
 */
package icg.android.shopList.shopViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.styles.ShopTheme;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.customerScreen.CustomerScreen;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.shop.ShopEntity;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopSellerRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopViewer extends RelativeLayout {

    /**
     * Blocks created by setDataSource, in creation order; clear empties it, refresh walks it and
     * getPriceLists indexes into it.
     */
    private final List<ShopPart> views;
    protected ScrollView scrollView;
    protected LinearLayout layout;
    private OnShopViewerEventListener listener;
    /**
     * Running counter for the blocks, reset to 1 by setDataSource. Headers and fixed-size blocks
     * pre-increment it and pass the new value to setId, while self-sizing parts receive the
     * current value in their constructor and then advance it.
     */
    private int idCounter = 1;
    /**
     * Counter value handed to the assessment price list part when it was built; getPriceLists uses
     * it minus one as a position in views.
     */
    public int assessmentShopPartId;
    /**
     * Kept from the last setDataSource so addShopViewPart can pass it to the customer part.
     */
    private IConfiguration configuration;

    /**
     * Creates the fixed container pair once per instance: a ScrollView filling this view with
     * overscroll effects turned off, and inside it the vertical LinearLayout that receives every
     * block. The 1-pixel top padding leaves a thin gap above the scroll area.
     */
    public ShopViewer(Context context, AttributeSet attribs) {
        super(context, attribs);
        setPadding(0, 1, 0, 0);

        views = new ArrayList<>();

        scrollView = new ScrollView(context);
        scrollView.setId(Utils.generateViewId());
        scrollView.setPadding(0, 0, 0, 0);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        this.addView(scrollView, params);

        layout = new LinearLayout(context);
        layout.setId(Utils.generateViewId());
        layout.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView accepts a single direct child, so all blocks go into this one layout and
        // scroll together.
        scrollView.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes effect only once this view has layout params, that is after it has been added to a
     * parent; the cast expects those params to be RelativeLayout ones. requestLayout makes the new
     * size apply.
     */
    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;

            this.requestLayout();
        }
    }

    /**
     * Same precondition and cast as setSize; right and bottom margins are forced to zero. No
     * layout is requested here, so the change shows on the next layout pass.
     */
    public void setMargins(int left, int top) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.getLayoutParams();

        if (layoutParams != null) {
            layoutParams.setMargins(left, top, 0, 0);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the space this view occupies in its parent, unlike GONE.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the blocks from both the screen and the list but leaves idCounter as it is;
     * setDataSource resets the counter right after calling this.
     */
    public void clear() {
        layout.removeAllViews();
        views.clear();
    }

    public void resetScroll() {
        scrollView.setScrollY(0);
    }

    public void setOnShopViewerEventListener(OnShopViewerEventListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the whole page from scratch; a null shopEntity leaves it empty. When shopEntity is
     * set, configuration must be non-null because its license methods are called first. Hioscale
     * and self-checkout licenses drop the network, currency, money laundering, advanced payment,
     * service type and delivery sections, and show the ShopHioscaleProperties part instead of the
     * sized properties block.
     */
    public void setDataSource(IConfiguration configuration, ShopEntity shopEntity, ShopConfiguration shopConfiguration, boolean hasLabelDesigns, boolean hasLabelTemplates) {
        this.configuration = configuration;
        this.clear();
        // Restarting at 1 means the main header receives 1 on every rebuild, whatever was shown
        // before.
        idCounter = 1;

        if (shopEntity != null) {

            boolean hioscale = configuration.isHioScaleLicense();
            boolean hairdresser = configuration.isHairDresserLicense();
            boolean isSelfCheckout = configuration.isSelfCheckoutLicense();
            boolean isRetail = configuration.isRetailLicense();

            addMainHeader(shopEntity);

            addHeader(ShopHeaderType.properties);
            // Both branches add exactly one properties block under the same header; only its type
            // and sizing differ.
            if (hioscale || isSelfCheckout)
                addShopViewPart(ShopViewType.properties, shopEntity, shopConfiguration);
            else
                addProperties(shopEntity, shopConfiguration, configuration);

            if (!hioscale && !isSelfCheckout) {
                addHeader(ShopHeaderType.localnetwork);
                addShopViewPart(ShopViewType.localNetwork, shopEntity, shopConfiguration);
            }

            addHeader(ShopHeaderType.cashcount);
            // This block takes its height from its own getViewHeight, which it works out from the
            // Sweden and lite mode flags given to its constructor.
            addCashCountInfo(shopEntity, shopConfiguration, configuration.isSweden(), configuration.getLocalConfiguration().isLiteMode);

            addHeader(ShopHeaderType.seller);
            for(ShopSellerRecord seller: shopEntity.getShopSellers())
                addSeller(seller);

            // Only warehouses marked selected get a row, but the header is added even when none
            // are.
            addHeader(ShopHeaderType.wareHouse);
            for(ShopRelationRecord warehouse: shopEntity.getShopWarehouses())
                if(warehouse.selected)
                    addShopViewPart(ShopViewType.wareHouse, warehouse);

            addHeader(ShopHeaderType.priceList);
            for(ShopRelationRecord priceList: shopEntity.getShopPriceLists()) {
                // Writes isDefault onto the record itself so the default price list row is marked;
                // the record objects stay changed after this call.
                priceList.isDefault = priceList.id == shopEntity.shop.getDefaultPriceListId();
                addShopViewPart(ShopViewType.priceList, priceList);
            }

            addHeader(ShopHeaderType.assessmentPriceList);
            addShopViewPart(ShopViewType.assessmentPriceList, shopEntity, shopConfiguration);

            if (!hioscale && !isSelfCheckout) {
                addHeader(ShopHeaderType.currency);
                for(ShopRelationRecord currency: shopEntity.getShopCurrencies()) {
                    // Same marking as price lists, using the shop's main currency id.
                    currency.isDefault = currency.id == shopEntity.shop.getMainCurrencyId();
                    addShopViewPart(ShopViewType.currency, currency);
                }
            }

            addHeader(ShopHeaderType.taxes);
            addTaxInfo(configuration, shopEntity);

            addHeader(ShopHeaderType.paymentMean);
            for(ShopRelationRecord paymentMean: shopEntity.getShopPaymentMeans())
                addShopViewPart(ShopViewType.paymentMean, paymentMean);

            // Money laundering and advanced payment sections additionally require lite mode to be
            // off.
            if (!hioscale && !isSelfCheckout && !configuration.getLocalConfiguration().isLiteMode) {
                addHeader(ShopHeaderType.moneyLaunderingPrevention);
                addShopViewPart(ShopViewType.moneyLaunderingPrevention, shopEntity, shopConfiguration);
            }

            if (!hioscale && !isSelfCheckout && !configuration.getLocalConfiguration().isLiteMode) {
                addHeader(ShopHeaderType.advancedPayment);
                addShopViewPart(ShopViewType.advancedPayment, shopEntity, shopConfiguration);
            }

            addHeader(ShopHeaderType.cardType);
            for(ShopRelationRecord cardType: shopEntity.getShopCardTypes())
                if(cardType.selected)
                    addShopViewPart(ShopViewType.cardType, cardType);

            //Tips is not necessary for all countries
            if (isCurrentCountryUsingTips(shopEntity.shop.getCountryIsoCode())) {
                // Reads from configuration.getShopConfiguration(), not from the shopConfiguration
                // argument used by the other sections.
                addHeader(ShopHeaderType.tipsManagement);
                addShopViewPart(ShopViewType.tipsManagement, shopEntity, configuration.getShopConfiguration());
            }

            addHeader(ShopHeaderType.discountReason);
            for(ShopRelationRecord discountReason: shopEntity.getShopDiscountReasons())
                addShopViewPart(ShopViewType.discountReason, discountReason);

            addHeader(ShopHeaderType.returnReason);
            for(ShopRelationRecord returnReason: shopEntity.getShopReturnReasons())
                addShopViewPart(ShopViewType.returnReason, returnReason);

            addHeader(ShopHeaderType.cashOutReason);
            for(ShopRelationRecord cashOutReason: shopEntity.getShopCashOutReasons())
                addShopViewPart(ShopViewType.cashOutReason, cashOutReason);

            // Label templates take priority: designs are listed only when templates are off and
            // designs are on, so at most one of the two label sections appears.
            if(hasLabelTemplates) {
                addHeader(ShopHeaderType.labelTemplates);
                for(ShopRelationRecord labelTemplate: shopEntity.getShopLabelTemplates())
                    if(labelTemplate.selected) {
                        // Only selected templates get a row, and among them the shop's default
                        // label template is marked, as with price lists.
                        labelTemplate.isDefault = labelTemplate.id == shopEntity.shop.getDefaultLabelTemplateId();
                        addShopViewPart(ShopViewType.labelTemplates, labelTemplate);
                    }
            }

            if(!hasLabelTemplates && hasLabelDesigns) {
                addHeader(ShopHeaderType.labelDesign);
                for(ShopRelationRecord labelDesign: shopEntity.getShopLabelDesigns())
                    addShopViewPart(ShopViewType.labelDesign, labelDesign);
            }

            addHeader(ShopHeaderType.customerScreen);
            addCustomerScreen(shopEntity.customerScreen);

            // Runs before the theme block is built, so ShopTheme already holds this shop's values
            // when addShopThemeInfo runs.
            ShopTheme.updateTheme(shopConfiguration);
            addHeader(ShopHeaderType.shopTheme);
            addShopThemeInfo();

            // Lite mode drops both image sections.
            if(!configuration.getLocalConfiguration().isLiteMode) {
                addHeader(ShopHeaderType.imagesToPrintTicket);
                addShopViewPart(ShopViewType.imagesToPrintTicket, shopEntity, shopConfiguration);

                addHeader(ShopHeaderType.imagesToPrintInvoice);
                addShopViewPart(ShopViewType.imagesToPrintInvoice, shopEntity, shopConfiguration);
            }

            // Service type, omnichannel and delivery sections need a license that is none of
            // hairdresser, hioscale and self-checkout; omnichannel also needs a retail license.
            if(!hairdresser && !hioscale && !isSelfCheckout) {
                addHeader(ShopHeaderType.serviceType);
                addShopViewPart(ShopViewType.serviceType, shopEntity, shopConfiguration);

                if (isRetail) {
                    addHeader(ShopHeaderType.omnichannel);
                    addShopViewPart(ShopViewType.omnichannel, shopEntity, shopConfiguration);
                }

                // Vehicles and zones are listed only when delivery is allowed; shopConfiguration
                // must be non-null on this path since its field is read directly.
                if (shopConfiguration.allowDelivery) {
                    addHeader(ShopHeaderType.vehicle);
                    for(ShopRelationRecord vehicle: shopEntity.getShopVehicles())
                        addShopViewPart(ShopViewType.vehicle, vehicle);

                    addHeader(ShopHeaderType.zone);
                    for(ShopRelationRecord zone: shopEntity.getShopZones())
                        addShopViewPart(ShopViewType.zone, zone);
                }
            }

            // These last three sections are shown for every license.
            addHeader(ShopHeaderType.externalLink);
            addShopViewPart(ShopViewType.externalLink, shopEntity, shopConfiguration);

            addHeader(ShopHeaderType.customer);
            addShopViewPart(ShopViewType.customer, shopEntity, shopConfiguration);

            addHeader(ShopHeaderType.timeBilling);
            addShopViewPart(ShopViewType.timeBilling, shopEntity, shopConfiguration);

        }
    }

    /**
     * True only for the alpha-3 codes of the United States, Honduras and Colombia. The comparison
     * is exact and is called on the argument, so a null country code throws NullPointerException.
     */
    private boolean isCurrentCountryUsingTips(String countryIsoCode) {
        return countryIsoCode.equals(Country.UnitedStates.getISOCodeAlpha3()) || countryIsoCode.equals(Country.Honduras.getISOCodeAlpha3()) || countryIsoCode.equals(Country.Colombia.getISOCodeAlpha3());
    }

    /**
     * Invalidates each block so it redraws; nothing is rebuilt, so data changes that need new
     * blocks require another setDataSource.
     */
    public void refresh() {
        for (ShopPart view : views)
            view.invalidate();
    }

    /**
     * The main header sizes itself, so its own layout params are used when adding it.
     */
    private void addMainHeader(ShopEntity shopEntity) {
        // After a rebuild this receives the counter value 1 and leaves the counter at 2.
        ShopPartMainHeader mainHeader = new ShopPartMainHeader(this, shopEntity, idCounter++);
        layout.addView(mainHeader, mainHeader.getLayoutParams());
        views.add(mainHeader);
    }

    private void addCashCountInfo(ShopEntity shopEntity, ShopConfiguration shopConfiguration, boolean isSweden, boolean isLiteMode) {
        ShopPartCashCount shopCashCount = new ShopPartCashCount(getContext(), isSweden, isLiteMode);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.height = shopCashCount.getViewHeight();

        // Pre-increment: the counter advances first and the new value becomes the view id.
        shopCashCount.setId(++idCounter);
        shopCashCount.setDataContext(shopEntity.shop, shopConfiguration);
        shopCashCount.setShopViewer(this);
        layout.addView(shopCashCount, params);
        views.add(shopCashCount);
    }

    /**
     * Height is chosen by license, tested in order: hairdresser or schedule 410, else retail 440,
     * else 520, each passed through ScreenHelper.getScaled. A license that is both hairdresser and
     * retail gets 410 because the first test wins.
     */
    private void addProperties(ShopEntity shopEntity, ShopConfiguration shopConfiguration, IConfiguration configuration) {
        ShopPartProperties properties = new ShopPartProperties(getContext(),configuration);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        if(configuration.isHairDresserOrScheduleLicense())
            params.height = ScreenHelper.getScaled(410);
        else if(configuration.isRetailLicense())
            params.height = ScreenHelper.getScaled(440);
        else
            params.height = ScreenHelper.getScaled(520);

        properties.setId(++idCounter);
        properties.setDataContext(shopEntity.shop, shopConfiguration);
        properties.setShopViewer(this);
        layout.addView(properties, params);
        views.add(properties);
    }

    private void addTaxInfo(IConfiguration configuration, ShopEntity shopEntity) {
        ShopPartTaxes taxes = new ShopPartTaxes(getContext(),configuration);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // When hideTakeawayTax holds (hairdresser or retail license) the block is 95 high instead
        // of 135, before scaling.
        if(hideTakeawayTax(configuration)){
            params.height = ScreenHelper.getScaled(95);
        }
        else {
            params.height = ScreenHelper.getScaled(135);
        }

        taxes.setId(++idCounter);
        taxes.setDataContext(configuration,shopEntity.shop);
        taxes.setShopViewer(this);
        layout.addView(taxes, params);
        views.add(taxes);
    }

    /**
     * Every section starts with one of these header blocks, 60 high before scaling. Example: after
     * the main header the counter is 2, so the first header raises it to 3 and takes id 3.
     */
    private void addHeader(ShopHeaderType headerType) {
        ShopPartHeader headerBlock = new ShopPartHeader(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.height = ScreenHelper.getScaled(60);

        headerBlock.setId(++idCounter);
        headerBlock.setHeaderType(headerType);
        headerBlock.setShopViewer(this);
        layout.addView(headerBlock, params);
        views.add(headerBlock);
    }

    /**
     * Builds the single block of a section that reads the whole shop. Only the listed types create
     * a block; any other type, such as a per-record type like wareHouse, adds nothing and leaves
     * the counter untouched.
     */
    private void addShopViewPart(ShopViewType shopViewType, ShopEntity shopEntity, ShopConfiguration shopConfiguration) {

        ShopPart shopPart = null;

        switch (shopViewType) {
            case localNetwork:
                shopPart = new ShopPartNetwork(this, shopEntity, shopConfiguration, idCounter++);
                break;
            case properties:
                shopPart = new ShopHioscaleProperties(this, shopEntity, shopConfiguration, idCounter++);
                break;
            case tipsManagement:
                shopPart = new ShopPartTipManagement(this, shopEntity, idCounter++);
                break;
            case assessmentPriceList:
                // Stored before the post-increment, so it equals the value given to this part's
                // constructor.
                this.assessmentShopPartId = idCounter;
                shopPart = new ShopPartAssessmentPriceList(this, shopEntity, shopConfiguration, idCounter++);
                break;
            case imagesToPrintTicket:
                shopPart = new ShopPartImagesToPrint(this, shopConfiguration, idCounter++);
                break;
            case imagesToPrintInvoice:
                shopPart = new ShopPartImagesToPrintInvoice(this, shopConfiguration, idCounter++);
                break;
            case serviceType:
                shopPart = new ShopPartServiceType(this, shopEntity, shopConfiguration, idCounter++);
                break;
            case omnichannel:
                shopPart = new ShopPartOmnichannel(this, shopEntity, shopConfiguration, idCounter++);
                break;
            case externalLink:
                shopPart = new ShopPartExternalLink(this, shopEntity, shopConfiguration, idCounter++);
                break;
            case moneyLaunderingPrevention:
                shopPart = new ShopPartMoneyLaunderingPrevention(this, shopEntity, shopConfiguration, idCounter++);
                break;
            case advancedPayment:
                shopPart = new ShopPartAdvancedPayment(this, shopEntity, shopConfiguration, idCounter++);
                break;
            case customer:
                // Only this part also receives the IConfiguration saved by setDataSource.
                shopPart = new ShopPartCustomer(this, shopEntity, configuration, shopConfiguration, idCounter++);
                break;
            case timeBilling:
                shopPart = new ShopPartTimeBilling(this, shopConfiguration, idCounter++);
                break;
            default:
                break;
        }

        // These parts size themselves, so their own layout params are reused.
        if (shopPart != null) {
            layout.addView(shopPart, shopPart.getLayoutParams());
            views.add(shopPart);
        }
    }

    /**
     * Builds one row for one related record. paymentMean and cardType share ShopPartShopRelation;
     * a type not listed adds nothing and leaves the counter untouched.
     */
    private void addShopViewPart(ShopViewType shopViewType, ShopRelationRecord shopRelationRecord) {

        ShopPart shopPart = null;
        switch (shopViewType) {
            case wareHouse:
                shopPart = new ShopPartWarehouse(this, shopRelationRecord, idCounter++);
                break;
            case priceList:
                shopPart = new ShopPartPriceList(this, shopRelationRecord, idCounter++);
                break;
            case currency:
                shopPart = new ShopPartCurrency(this, shopRelationRecord, idCounter++);
                break;
            case paymentMean:
            case cardType:
                shopPart = new ShopPartShopRelation(this, shopRelationRecord, idCounter++);
                break;
            case discountReason:
                shopPart = new ShopPartDiscountReason(this, shopRelationRecord, idCounter++);
                break;
            case returnReason:
                shopPart = new ShopPartReturnReason(this, shopRelationRecord, idCounter++);
                break;
            case cashOutReason:
                shopPart = new ShopPartCashOutReason(this, shopRelationRecord, idCounter++);
                break;
            case labelTemplates:
                shopPart = new ShopPartLabelTemplate(this, shopRelationRecord, idCounter++);
                break;
            case labelDesign:
                shopPart = new ShopPartLabelDesign(this, shopRelationRecord, idCounter++);
                break;
            case vehicle:
                shopPart = new ShopPartVehicle(this, shopRelationRecord, idCounter++);
                break;
            case zone:
                shopPart = new ShopPartZone(this, shopRelationRecord, idCounter++);
                break;
            default:
                break;
        }

        if (shopPart != null) {
            layout.addView(shopPart, shopPart.getLayoutParams());
            views.add(shopPart);
        }
    }

    private void addSeller(ShopSellerRecord shopSeller) {
        // One row per seller; the part sizes itself, like the related-record rows.
        ShopPartSeller seller = new ShopPartSeller(this, shopSeller, idCounter++);
        layout.addView(seller, seller.getLayoutParams());
        views.add(seller);
    }

    /**
     * Height depends only on whether the shop has a customer screen: null gives 122, otherwise
     * 270, before scaling; the part receives the possibly null screen either way.
     */
    private void addCustomerScreen(CustomerScreen customerScreen) {
        ShopPartCustomerScreen screenInfo = new ShopPartCustomerScreen(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.height = ScreenHelper.getScaled(customerScreen == null ? 122 : 270);

        screenInfo.setId(++idCounter);
        screenInfo.setDataContext(customerScreen);
        screenInfo.setShopViewer(this);
        layout.addView(screenInfo, params);
        views.add(screenInfo);
    }

    private void addShopThemeInfo() {
        // Unlike the other blocks, this one is not added to layout here; the layout is handed to
        // its constructor instead. It still goes into views so refresh and clear reach it.
        ShopPartTheme themeInfo = new ShopPartTheme(getContext(), layout);

        themeInfo.setId(++idCounter);
        themeInfo.setShopViewer(this);
        views.add(themeInfo);
    }

    //======================= SEND EVENTS TO THE MANAGER =================================

    public void sendBlockEditButtonClick(ShopHeaderType headerType) {
        // Each send method does nothing while no listener is set, so blocks can report actions
        // before one is registered.
        if (listener != null)
            listener.onBlockEditButtonClick(headerType);
    }

    public void sendEditRecordClick(ShopHeaderType headerType, int referenceId) {
        if (listener != null)
            listener.onEditRecordClick(headerType, referenceId);
    }

    public void sendDefaultCheckClick(ShopHeaderType headerType, int referenceId) {
        if (listener != null)
            listener.onDefaultCheckClick(headerType, referenceId);
    }

    public void sendShopEditButtonClick() {
        if (listener != null)
            listener.onShopEditButtonClick();
    }

    public void sendRemoveButtonClick(ShopHeaderType headerType, int referenceId) {
        if (listener != null)
            listener.onRemoveButtonClick(headerType, referenceId);
    }

    /**
     * True for hairdresser or retail licenses; used by addTaxInfo to pick the shorter tax block.
     */
    private boolean hideTakeawayTax(IConfiguration configuration){
        return configuration.isHairDresserLicense() || configuration.isRetailLicense();
    }

    /**
     * Must be called after setDataSource has built the assessment block for a non-null shop. It
     * reads the views entry at position assessmentShopPartId minus 1 and casts it, so that
     * position has to hold the ShopPartAssessmentPriceList; the returned map is that part's
     * getDataContext.
     */
    public HashMap<Integer, String> getPriceLists() {
        ShopPartAssessmentPriceList shopViewPart = (ShopPartAssessmentPriceList)views.get(assessmentShopPartId-1);
        return shopViewPart.getDataContext();
    }
}
