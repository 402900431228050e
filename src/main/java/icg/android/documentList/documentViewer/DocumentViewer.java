/*
 * Shows a document as a scrollable stack of part views inside a white framed panel, with a ribbon,
 * a tooltip and a touch icon floating above it. setDocument builds a new Document from its input,
 * runs data extraction on a background thread, and then posts back to the UI thread. That posted
 * step fills each part, sizes it from its content, and adds the parts to a vertical layout in the
 * order the DocumentDesign lists them. Part views are created on first use and reused for later
 * documents, so the design and countryIsoCode must be set before the first draw that creates them.
 * The isDrawPending flag is shared by setDocument and the refresh helpers, and they skip clearing
 * or relaying the layout while a draw is running. Clicks and drags from any part are forwarded to
 * one external listener.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.bakery.controls.custom.ISetLayoutView;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.erp.utils.Utils;
import icg.android.print.ImageProvider;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.document.DocumentPaymentMeans;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPart;
import icg.tpv.entities.shop.Shop;

import java.util.Objects;

import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

/**
 * Hilt injects the three annotated fields below, and the constructor already uses dataProvider.
 * The view also acts as the listener of most of its parts, so part events come back through
 * onClick and onDrag.
 */
@AndroidEntryPoint
public class DocumentViewer extends Hilt_DocumentViewer implements OnDocumentViewerListener, ISetLayoutView {

    /**
     * Holds the extraction state. setDocument resets it and fills it on a worker thread, then the
     * posted UI step reads the room, table and receipt lines back from it. Between draws it
     * therefore holds the data of the last document extracted.
     */
    @Inject
    DocumentDataProvider dataProvider;
    /**
     * Passed to the document header, the lines, the customer and the delivery parts, and used by
     * setDocument to decide whether the delivery part gets any height.
     */
    @Inject
    ServiceTypeManager serviceTypeManager;
    /**
     * Supplies the country checks, licence checks, shop, sale warehouse and the configured
     * document names that drive captions, ribbon colours and which parts are filled.
     */
    @Inject
    IConfiguration configuration;

    /**
     * Never null: both setters replace a null argument with an empty listener, so onClick and
     * onDrag can forward without checking.
     */
    private OnDocumentViewerListener listener = new OnDocumentViewerListener() {
    }; //default empty listener

    /**
     * Lives inside the scroll view, so a document taller than the viewer scrolls. Its children are
     * added again on each draw, in design order.
     */
    private final LinearLayout layout; // layout used to place other widgets
    /**
     * This field and the part fields below stay null until their getter first builds the view.
     * After that the same instance is reused for every document.
     */
    private DocumentViewerShopHeader shopHeader;
    private DocumentViewerDocHeader docHeader;
    /**
     * The tooltip, touch icon and ribbon are children of this view itself, not of the scrolling
     * layout, so they stay in place while the document scrolls.
     */
    private final DocumentViewerToolTip toolTip;
    private final DocumentViewerTouchIcon touchIcon;
    private final DocumentViewerRibbon ribbon;
    private DocumentViewerVoucher docVoucher;
    private DocumentViewerDocReceipt docReceipt;
    /**
     * The same view class as docReceipt, but it is filled from the provider's header receipt lines
     * instead of its receipt lines.
     */
    private DocumentViewerDocReceipt docHeaderReceipt;
    private DocumentViewerCarriers docCarriers;
    private DocumentViewerDocLines docLines;
    private DocumentViewerSubTotal subTotal;
    private DocumentViewerAdvancePayment advancePayment;
    private DocumentViewerPaymentMeans paymentMeans;
    private DocumentViewerGatewayLines gatewayLines;
    private DocumentViewerCustomer customer;
    private DocumentViewerDelivery delivery;
    private DocumentViewerProvider provider;
    private DocumentViewerFooter footer;
    private DocumentViewerServiceNumber serviceNumberView;
    private DocumentViewerBlockToPrint blockToPrintView;
    private DocumentViewerButtonBar paymentButtonView;
    private DocumentViewerObservations observationsView;
    private DocumentViewerFiscalXml fiscalXmlView;
    private DocumentViewerOffers offers;
    private DocumentViewerPromotions promotions;
    private DocumentViewerMixMatch mixMatch;

    /**
     * Kept when setDocument(null) is called, so refresh redraws the last real document.
     * refreshPaymentMeans also edits this object in place.
     */
    private Document document; // cloned document to be drawn

    /**
     * Written on the worker thread and read in the posted UI step of the same draw. It is null
     * when the provider returns no room or no table.
     */
    private String roomNTable;

    /**
     * Also passed to some parts when they are created, so replacing the design later does not
     * reach parts that already exist.
     */
    private DocumentDesign design; // the design that lays out the document parts
    /**
     * Read when the subtotal and customer parts are first built, and by isPortugal. It must be set
     * before those points, because it is not copied again later.
     */
    public String countryIsoCode;

    /**
     * Applied only at the end of a draw, not when the setter is called.
     */
    private boolean isTouchIconVisible = false;
    /**
     * Controls both whether setRibbonVisibility sets colour and caption and whether the ribbon is
     * shown at all.
     */
    private boolean isRibbonVisible = true;
    /**
     * When true, the cost related parts are not filled or added, and the lines are told to hide
     * costs.
     */
    private boolean isHideCostMode = false;
    /**
     * Set to true before the worker thread starts and cleared as the last step of the posted UI
     * work. While it is true, clear and refresh requests leave the layout alone.
     */
    private boolean isDrawPending = false;

    /**
     * Builds the fixed view tree: a scroll view that fills this view and holds the vertical
     * layout, plus a ribbon, a tooltip and a touch icon stacked above it. All three floating
     * widgets start invisible.
     */
    public DocumentViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPadding(0, 1, 0, 0);

        //list for add elements on the sale invoice
        ScrollView scrollView = new ScrollView(context);
        // Generated ids give every child a distinct id inside this view.
        scrollView.setId(Utils.generateViewId());
        scrollView.setFocusable(false);
        scrollView.setBackgroundResource(R.drawable.whiteframe);
        scrollView.setPadding(ScreenHelper.getScaled(15), ScreenHelper.getScaled(20), ScreenHelper.getScaled(-1), ScreenHelper.getScaled(20));

        // Added first and fills the whole viewer. The ribbon, tooltip and icon are added after it,
        // so by the default child drawing order they are drawn on top of it.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(scrollView, layoutParams);


        //list for add elements on the scroll panel
        layout = new LinearLayout(context);
        // Parts are stacked top to bottom in this layout, in the order the design gives.
        layout.setId(Utils.generateViewId());
        layout.setOrientation(LinearLayout.VERTICAL);
        // WRAP_CONTENT lets the layout grow with the sum of the part heights, so the scroll view
        // has something to scroll.
        scrollView.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        //Widget de cinta
        RelativeLayout.LayoutParams ribbonLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ribbonLayoutParams.setMargins(0, 0, 0, 0);
        // A square of scaled 200 with zero margins, pinned to the top left corner of the viewer.
        ribbonLayoutParams.width = ScreenHelper.getScaled(200);
        ribbonLayoutParams.height = ScreenHelper.getScaled(200);

        ribbon = new DocumentViewerRibbon(context);
        ribbon.setId(Utils.generateViewId());
        addView(ribbon, ribbonLayoutParams);
        // Stays hidden until a draw decides, from the document kind, whether the ribbon is shown.
        ribbon.setVisibility(INVISIBLE);

        //Widget tooltip
        RelativeLayout.LayoutParams toolTipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolTipLayoutParams.setMargins(0, 0, 0, 0);
        // The tooltip is wide and short in landscape and narrow and tall in portrait. setSize
        // later replaces its width and moves it near the bottom.
        toolTipLayoutParams.width = ScreenHelper.getScaled((!ScreenHelper.isHorizontal) ? 400 : 200);
        toolTipLayoutParams.height = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 40 : 80);

        toolTip = new DocumentViewerToolTip(context);
        toolTip.setId(Utils.generateViewId());
        addView(toolTip, toolTipLayoutParams);
        toolTip.setVisibility(INVISIBLE);

        //Widget lapiz
        RelativeLayout.LayoutParams touchIconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // In landscape the icon sits at a fixed scaled 400 from the left edge. In portrait it is
        // placed scaled 150 in from the screen's right edge. setSize later replaces this margin
        // with one measured from the viewer's own width.
        touchIconLayoutParams.setMargins(ScreenHelper.isHorizontal ? ScreenHelper.getScaled(400) : (ScreenHelper.screenWidth - ScreenHelper.getScaled(150)), ScreenHelper.getScaled(5), 0, 0);
        touchIconLayoutParams.width = ScreenHelper.getScaled(70);
        touchIconLayoutParams.height = ScreenHelper.getScaled(70);

        touchIcon = new DocumentViewerTouchIcon(context);
        touchIcon.setId(Utils.generateViewId());
        addView(touchIcon, touchIconLayoutParams);
        touchIcon.setVisibility(INVISIBLE);

        // dataProvider is already set here, because the generated Hilt base class constructor runs
        // before this body and performs the injection.
        dataProvider.setIDataProviderImageProvider(new ImageProvider());
    }

    /**
     * Replaces the listener that onClick and onDrag forward to, and hands the argument to the
     * payment button bar. That call creates the bar if it does not exist yet.
     */
    public void setOnDocumentViewerListener(OnDocumentViewerListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnDocumentViewerListener() {
        });
        getPaymentButtonView().setOnDocumentViewerListener(listener);
    }

    /**
     * Writes the same listener field as setOnDocumentViewerListener, so whichever setter runs last
     * decides where part clicks and drags go. The argument is also handed to the fiscal XML view.
     */
    public void setDocumentViewerFiscalXmlListener(OnDocumentViewerListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnDocumentViewerListener() {
        });
        getFiscalXmlView().setOnDocumentViewerListener(listener);
    }


    /**
     * Must be called before setDocument. The draw loop reads its parts, and parts created later
     * copy this design.
     */
    public void setDocumentDesign(DocumentDesign documentDesign) {
        design = documentDesign; //save the document design
    }

    /**
     * Creates the shop header on first use, so the header can be filled before any document is
     * drawn.
     */
    public void setShopInfo(Shop shop) {
        getShopHeader().setShopInfo(shop);
    }

    /**
     * Only records the flag and repaints the icon. The icon is shown or hidden at the end of the
     * next setDocument draw.
     */
    public void setTouchIconVisible(boolean visible) {
        isTouchIconVisible = visible;
        touchIcon.invalidate();
    }

    /**
     * Records the flag and repaints the ribbon. The ribbon's caption, colour and visibility change
     * only at the next draw.
     */
    public void setRibbonVisible(boolean visible) {
        isRibbonVisible = visible;
        ribbon.invalidate();
    }

    /**
     * Changes the existing RelativeLayout params in place. If the view has no params yet, nothing
     * changes. The cast assumes the parent is a RelativeLayout.
     */
    public void setMargins(int leftMargin, int topMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = leftMargin;
            layoutParams.topMargin = topMargin;
        }
    }

    /**
     * Resizes the viewer and moves the floating widgets to match. Nothing happens when the view
     * has no layout params yet.
     */
    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = width;
            layoutParams.height = height;

            //adjust "touch" icon margins to its new size
            RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) touchIcon.getLayoutParams();
            // Keeps the icon scaled 85 in from the right edge. For example, with a scale of 1 and
            // a width of 600, the left margin becomes 515.
            iconLayoutParams.setMargins(width - ScreenHelper.getScaled(85), ScreenHelper.getScaled(5), 0, 0);

            //adjust tooltip size
            RelativeLayout.LayoutParams ttLayoutParams = (RelativeLayout.LayoutParams) toolTip.getLayoutParams();
            // The width here is wider in portrait than in landscape, and differs from the
            // constructor's sizes. The top margin sets the tooltip's top at scaled 55 above the
            // viewer's bottom edge.
            ttLayoutParams.width = ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 310 : 450);
            ttLayoutParams.setMargins(ScreenHelper.getScaled(0), height - ScreenHelper.getScaled(55), 0, 0);
        }
    }

    /**
     * Interface form of the layout call. The margins are set first, then the size, and setSize
     * repositions the icon and tooltip.
     */
    @Override
    public void setLayout(int left, int top, int width, int height) {
        setMargins(left, top);
        setSize(width, height);
    }

    /**
     * Same as the four-int overload, using the rect's left, top, width and height.
     */
    public void setLayout(Rect rect) {
        setMargins(rect.left, rect.top);
        setSize(rect.width(), rect.height());
    }

    /**
     * The name may be null, because getDocumentName returns null for most configurations. The
     * fixed height of scaled 170 set here is replaced in setDocument by the header's computed
     * height.
     */
    public void setDocumentName(String documentName) {
        getShopHeader().setDocumentName(documentName);
        getShopHeader().getLayoutParams().height = ScreenHelper.getScaled(170);
    }

    /**
     * Draws a document in two phases. Extraction runs on a new thread, and all view changes run in
     * a Runnable posted to the UI thread. Calling it again before the previous draw finishes
     * starts a second draw without clearing the first one's views.
     */
    public void setDocument(Document document) {
        // If a draw is already pending, its views are kept.
        if (!isDrawPending) {
            layout.removeAllViews(); // clear the layout
        }

        // A null document hides the icon and ribbon and leaves the stored document and the tooltip
        // unchanged. clear relies on this.
        if (document == null) {
            touchIcon.setVisibility(INVISIBLE);
            ribbon.setVisibility(INVISIBLE);
            return;
        }

        // The stored document is built from the input. Promotions are set explicitly, and time
        // slot billing lines are converted on this new object only.
        this.document = new Document(document);
        this.document.setDocumentPromotions(document.getDocumentPromotions());
        this.document.convertTimeSlotBillingLines();
        // The drawn document is the caller's object unless the caller's document has time slot
        // billing lines. In that case it is the converted copy, so the stored copy and the drawn
        // object can differ.
        if (document.existsTimeSlotBillingLines()) {
            document = this.document;
        }
        Document drawDocument = document;
        // Set before the thread starts, so refresh calls made during extraction do not relayout
        // views that are about to be rebuilt.
        isDrawPending = true;
        // Extraction runs off the UI thread. Nothing in this lambda touches views before the post
        // below.
        new Thread(() -> {
            dataProvider.resetExtractor();
            dataProvider.extractDataFromDocument(drawDocument, true, false);

            // Room and table are extracted only for a document with a table assigned and when none
            // of the three licences checked here is active.
            if (this.document.getHeader().isTableAssigned() &&
                    !configuration.isHioScaleLicense() && !configuration.isRetailLicense() && !configuration.isSupermarketLicense()) { // Managing room and table
                dataProvider.extractRoomAndTable(drawDocument.getHeader().roomId, drawDocument.getHeader().tableId,
                        dataProvider.getDocumentLanguageId(), drawDocument.getHeader().alias, configuration.useResolutionNumbers());
            }
            // Reads whatever room and table the provider holds after this extraction. For example,
            // a room value "A" and a table value "7" give "A-7".
            if (dataProvider.getRoom() != null && dataProvider.getTable() != null) {
                roomNTable = dataProvider.getRoom().getValue() + "-" + dataProvider.getTable().getValue();
            } else
                roomNTable = null;

            // Everything from here on changes views, so it runs on the UI thread through post.
            post(() -> {
                setDocumentName(getDocumentName(drawDocument, this.configuration));
                // True only in Portugal or Angola for documentTypeId 5. In that case the shop data
                // is cleared instead of shown.
                boolean noShopDataAndFiscalDataPortugalCountry = ((configuration.isPortugal() || configuration.isAngola())) && drawDocument.getHeader().documentTypeId == 5;

                // Uses the document's own shop when it has a non-empty fiscal id and the
                // Portugal/Angola case does not apply. Otherwise it falls back to the
                // configuration's shop.
                if (drawDocument.getHeader().shop != null && !drawDocument.getHeader().shop.getFiscalId().isEmpty() && !noShopDataAndFiscalDataPortugalCountry) {
                    setShopInfo(drawDocument.getHeader().shop);
                } else if (noShopDataAndFiscalDataPortugalCountry)
                    clearShopInfo();
                else
                    setShopInfo(this.configuration.getShop()); //used for local database version
                // A document counts as delivered when its header says so, when it is kind 10, or
                // when no line is to be delivered in this sale warehouse. For example, a document
                // whose lines all go to warehouse 3 while the sale warehouse is 1 counts as
                // delivered. A document with no lines also counts as delivered.
                setDocumentAsDelivered(drawDocument.getHeader().isDelivered || !hasLinesToDeliverInThisWarehouse(drawDocument) || drawDocument.getDocumentKind() == 10);
                // The shop header height is measured after the shop info and the delivered state
                // have been applied, because both feed into it.
                getShopHeader().getLayoutParams().height = getShopHeader().getTotalHeight();

                // Observations get a height and margins only when present. Otherwise the part
                // collapses, and the draw loop does not add it.
                if (!drawDocument.getHeader().getObservations().isEmpty()) {
                    // Splits on newline characters, so "a\nb" becomes two lines, "a" and "b".
                    List<String> observationsList = Arrays.asList(drawDocument.getHeader().getObservations().split("\\n"));
                    getObservationsView().setObservations(observationsList);
                    getObservationsView().getLayoutParams().height = getObservationsView().getLinesHeight();
                    ((LinearLayout.LayoutParams) getObservationsView().getLayoutParams()).rightMargin = ScreenHelper.getScaled(15);
                    ((LinearLayout.LayoutParams) getObservationsView().getLayoutParams()).bottomMargin = ScreenHelper.getScaled(10);
                } else {
                    // The draw loop also checks for empty observations, so this zero height
                    // matters only for a view left from an earlier document.
                    getObservationsView().getLayoutParams().height = 0;
                }

                // Always given a fixed height, so the fiscal XML part takes space whenever the
                // design lists it.
                getFiscalXmlView().getLayoutParams().height = ScreenHelper.getScaled(40);
                ((LinearLayout.LayoutParams) getFiscalXmlView().getLayoutParams()).rightMargin = ScreenHelper.getScaled(15);
                ((LinearLayout.LayoutParams) getFiscalXmlView().getLayoutParams()).bottomMargin = ScreenHelper.getScaled(10);

                // The same condition decides below whether the payment button bar is added. The
                // bar's height ends up as set by the last of these three calls.
                if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && drawDocument.getHeader().documentKind != 17) {
                    setDocumentAsDelivered(drawDocument.getHeader().isDelivered || !hasLinesToDeliverInThisWarehouse(drawDocument) || drawDocument.getDocumentKind() == 10);
                    // Paid is the opposite of the header's pending flag. forceRefresh is false
                    // because the layout is redone at the end of this draw.
                    setDocumentAsPaid(!drawDocument.getHeader().isDocumentPending, false);
                    setDocumentAsCanceled(drawDocument.getHeader().deliveryStateId == 5);
                }
                // Receives roomNTable, which was computed on the worker thread for this same
                // document.
                getDocHeader().setDocumentHeader(this.configuration, drawDocument.getHeader(), roomNTable, serviceTypeManager);
                getDocHeader().getLayoutParams().height = getDocHeader().getTotalHeight();
                // Starts from the configured return name. documentTypeId 3 keeps it, and 4
                // switches to the invoice return name.
                String returnName = this.configuration.getPosTypeConfiguration().getDocumentNameForReturn();
                if (drawDocument.getHeader().documentTypeId == 3) {
                    returnName = this.configuration.getPosTypeConfiguration().getDocumentNameForReturn();
                } else if (drawDocument.getHeader().documentTypeId == 4) {
                    returnName = this.configuration.getPosTypeConfiguration().getDocumentNameForInvoiceReturn();
                }
                // France replaces the name for every document type. Angola replaces it only for
                // types 3 and 4, depending on whether the return is full.
                if (this.configuration.isFrance()) {
                    if (drawDocument.getHeader().documentTypeId == 4) {
                        returnName = "Facture avoir";
                    } else {
                        returnName = "Ticket avoir";
                    }
                } else if (this.configuration.isAngola()) {
                    if (drawDocument.getHeader().documentTypeId == 4 || drawDocument.getHeader().documentTypeId == 3) {
                        if (drawDocument.isFullReturn) {
                            returnName = "Anulação referente a";
                        } else {
                            returnName = "Retificaçao referente a";
                        }
                    }
                }
                // An empty configured name falls back to the message looked up by the
                // ReturnDocName key.
                getDocHeader().returnDocName = returnName.isEmpty() ? MsgCloud.getMessage("ReturnDocName") : returnName;
                getDocVoucher().setDocument(drawDocument, this.configuration);
                getDocVoucher().getLayoutParams().height = getDocVoucher().getTotalHeight();
                // Lines are filled for every document. Their cost display follows the hide-cost
                // flag.
                getDocLines().setDocument(this.configuration, drawDocument, serviceTypeManager);
                getDocLines().setShowCostsMode(!isHideCostMode);
                getDocLines().getLayoutParams().height = getDocLines().getTotalHeight();
                // Mix-and-match and the plain promotions part never both get height for the same
                // document: one is filled and the other collapsed.
                if (drawDocument.hasMixAndMatchPromotions()) {
                    getMixMatch().setDocument(drawDocument);
                    getMixMatch().getLayoutParams().height = getMixMatch().getTotalHeight();
                } else
                    getMixMatch().getLayoutParams().height = 0;
                // In normal mode all cost related parts are filled and sized.
                if (!isHideCostMode) {
                    getSubTotal().setDocument(this.configuration, drawDocument);
                    getSubTotal().getLayoutParams().height = getSubTotal().getTotalHeight();
                    getPaymentMeans().setDocumentPaymentMeans(this.configuration, drawDocument, drawDocument.getPaymentMeans());
                    getPaymentMeans().getLayoutParams().height = getPaymentMeans().getTotalHeight();
                    getGatewayLines().setDocument(drawDocument);
                    getGatewayLines().getLayoutParams().height = getGatewayLines().getTotalHeight();

                    getOffers().setDocument(drawDocument);
                    getOffers().getLayoutParams().height = getOffers().getTotalHeight();
                    if (!drawDocument.hasMixAndMatchPromotions()) {
                        getPromotions().setDocument(drawDocument);
                        getPromotions().getLayoutParams().height = getPromotions().getTotalHeight();
                    } else
                        getPromotions().getLayoutParams().height = 0;
                } else {
                    // In hide-cost mode, only the subtotal is refilled, and only for
                    // documentTypeId 19 or 20. The other cost parts are not touched here.
                    if (drawDocument.getHeader().documentTypeId == 20 || drawDocument.getHeader().documentTypeId == 19) {
                        getSubTotal().setDocument(this.configuration, drawDocument);
                        getSubTotal().getLayoutParams().height = getSubTotal().getTotalHeight();
                    }
                }
                // Advance payment, customer, provider, footer, service number and block-to-print
                // are always refilled and sized from their content.
                getAdvancePayment().setDocument(drawDocument);
                getAdvancePayment().getLayoutParams().height = getAdvancePayment().getTotalHeight();

                getCustomer().setDocumentCustomer(drawDocument);
                getCustomer().getLayoutParams().height = getCustomer().getTotalHeight();

                // The delivery part is shown for a delivery or pickup service type whose lines all
                // share one service type or include a line of service type 3. It is also shown for
                // documentTypeId 11 or 12 when a delivery date is set. Otherwise it collapses.
                if (((serviceTypeManager.isDelivery(drawDocument.getHeader().serviceTypeId)
                        || serviceTypeManager.isPickup(drawDocument.getHeader().serviceTypeId))
                        && (serviceTypeManager.haveSameServiceType(drawDocument.getLines()) || serviceTypeManager.hasOneLineOfThisServiceType(drawDocument.getLines(), 3)))
                        || ((drawDocument.getHeader().documentTypeId == 11 || drawDocument.getHeader().documentTypeId == 12) && drawDocument.getHeader().getDeliveryDate() != null)) {
                    getDelivery().setDocument(drawDocument);
                    getDelivery().getLayoutParams().height = getDelivery().getTotalHeight();
                } else {
                    getDelivery().getLayoutParams().height = 0;
                }
                // Set on every draw after the part has been filled, whether or not it was shown.
                getDelivery().setServiceTypeManager(serviceTypeManager);
                getProvider().setDocumentProvider(drawDocument.getHeader().provider);
                getProvider().getLayoutParams().height = getProvider().getTotalHeight();

                getFooter().setDocument(drawDocument);
                getFooter().getLayoutParams().height = getFooter().getTotalHeight();

                getServiceNumberView().setServiceNumber(drawDocument.getHeader().serviceNumber);
                getServiceNumberView().getLayoutParams().height = getServiceNumberView().getTotalHeight();

                getBlockToPrintView().setBlockToPrint(drawDocument.getHeader().blockToPrint);
                getBlockToPrintView().getLayoutParams().height = getBlockToPrintView().getTotalHeight();
                // Receipt lines come from the provider's extraction of this document, not from the
                // document itself.
                if (dataProvider.hasDocumentReceiptLines()) {
                    getDocReceipt().setDocumentReceiptLines(dataProvider.getDocumentReceiptLines());
                    getDocReceipt().getLayoutParams().height = getDocReceipt().getTotalHeight();
                } else
                    getDocReceipt().getLayoutParams().height = 0;

                if (dataProvider.hasDocumentHeaderReceiptLines()) {
                    getDocHeaderReceipt().setDocumentReceiptLines(dataProvider.getDocumentHeaderReceiptLines());
                    getDocHeaderReceipt().getLayoutParams().height = getDocHeaderReceipt().getTotalHeight();
                } else
                    getDocHeaderReceipt().getLayoutParams().height = 0;

                // Carriers are filled only for documentKind 19. The draw loop uses the same check
                // to decide whether to add them.
                if (drawDocument.getHeader().documentKind == 19) {
                    getDocCarriers().setCarriers(drawDocument.carriers);
                    getDocCarriers().getLayoutParams().height = getDocCarriers().getTotalHeight();
                }

                // Colour and caption are set first. The visibility switch below then decides
                // whether the ribbon is shown.
                setRibbonVisibility(drawDocument);
                if (!isDrawPending) {
                    layout.removeAllViews(); // clear the layout
                }

                // show the ribbon only for the document kinds that have one
                ribbon.setVisibility(INVISIBLE);
                if (isRibbonVisible) {
                    switch (drawDocument.getDocumentKind()) {
                        case 1:
                        case 3:
                        case 17:
                        case 6:
                        case 7:
                            ribbon.setVisibility(VISIBLE);
                            break;
                        case 9:
                        case 10:
                        case 11:
                            ribbon.setVisibility(VISIBLE);
                            break;
                    }
                }
                // add the parts in the order given by the design
                for (DocumentDesignPart part : design.getParts()) {
                    switch (part.type) {
                        case SHOP_HEADER:
                            layout.addView(getShopHeader());
                            break;
                        case LINES:
                            layout.addView(getDocLines());
                            break;
                        case DOCUMENT_HEADER:
                            layout.addView(getDocHeader());
                            break;
                        case VOUCHER:
                            layout.addView(getDocVoucher());
                            break;
                        case SUBTOTAL:
                            layout.addView(getSubTotal());
                            break;
                        case ADVANCE_PAYMENT:
                            layout.addView(getAdvancePayment());
                            break;
                        case PAYMENT_MEANS:
                            layout.addView(getPaymentMeans());
                            break;
                        case GATEWAY_RECEIPT:
                            layout.addView(getGatewayLines());
                            break;
                        case CUSTOMER:
                            layout.addView(getCustomer());
                            break;
                        case DELIVERY:
                            layout.addView(getDelivery());
                            break;
                        case PROVIDER:
                            layout.addView(getProvider());
                            break;
                        case FOOTER:
                            layout.addView(getFooter());
                            break;
                        case SERVICE_NUMBER:
                            layout.addView(getServiceNumberView());
                            break;
                        case BLOCK_TO_PRINT:
                            layout.addView(getBlockToPrintView());
                            break;
                        // Matches the condition used above to set the delivered, paid and
                        // cancelled state.
                        case PAYMENT_BUTTON:
                            if (ConnectionStatus.INSTANCE.isCloudServerOnLine() && drawDocument.getHeader().documentKind != 17) {
                                layout.addView(getPaymentButtonView());
                            }

                            break;
                        case OBSERVATIONS:
                            if (!drawDocument.getHeader().getObservations().isEmpty()) {
                                layout.addView(getObservationsView());
                            }
                            break;
                        case FISCAL_XML:
                            layout.addView(getFiscalXmlView());
                            break;
                        case OFFERS:
                            if (!isHideCostMode) {
                                layout.addView(getOffers());
                            }
                            break;
                        case PROMOTIONS:
                            if (!isHideCostMode && !drawDocument.hasMixAndMatchPromotions()) {
                                layout.addView(getPromotions());
                            }
                            break;
                        case MIX_MATCH:
                            if (drawDocument.hasMixAndMatchPromotions()) {
                                layout.addView(getMixMatch());
                            }
                            break;
                        case DOCUMENT_RECEIPT:
                            if (dataProvider.hasDocumentReceiptLines()) {
                                layout.addView(getDocReceipt());
                            }

                            break;
                        case DOCUMENT_HEADER_RECEIPT:
                            if (dataProvider.hasDocumentHeaderReceiptLines()) {
                                layout.addView(getDocHeaderReceipt());
                            }

                            break;
                        case CARRIERS:
                            if (drawDocument.getHeader().documentKind == 19)
                                layout.addView(getDocCarriers());
                            break;
                    }
                }

                // The tooltip is shown only for documents whose header is marked as duplicated,
                // with a message text looked up by key.
                if (drawDocument.getHeader().isDuplicated) {
                    toolTip.setCaption(MsgCloud.getMessage("DuplicatedDuringDesconnection"));
                    toolTip.setVisibility(VISIBLE);
                } else
                    toolTip.setVisibility(INVISIBLE);


                // The touch icon flag set by setTouchIconVisible takes effect here.
                if (isTouchIconVisible)
                    touchIcon.setVisibility(VISIBLE);
                else
                    touchIcon.setVisibility(INVISIBLE);
                // Relayout and redraw happen once all heights are set. The flag is cleared last,
                // so refresh calls after this point redraw directly.
                layout.requestLayout();
                invalidate();
                isDrawPending = false;
            });
        }).start();

    }

    /**
     * Creates the fiscal XML view if needed and passes the state on, without any relayout.
     */
    public void setDocumentFiscalized(boolean isFiscalized) {
        getFiscalXmlView().setFiscalized(isFiscalized);
    }


    /**
     * Creates the button bar if needed and sets its read-only mode.
     */
    public void setButtonBarAsReadOnly(boolean readOnly) {
        getPaymentButtonView().setReadOnlyMode(readOnly);
    }

    /**
     * The bar keeps its height (scaled 60 in landscape, 100 in portrait) until it is both
     * delivered and paid, or cancelled; then it collapses to 0. A redraw happens only when
     * forceRefresh is set and no draw is pending.
     */
    public void setDocumentAsPaid(boolean paid, boolean forceRefresh) {
        getPaymentButtonView().setDocumentAsPaid(paid);

        if (!getPaymentButtonView().isDeliveredAndPaid() && !getPaymentButtonView().isCanceled()) {
            getPaymentButtonView().getLayoutParams().height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 100);
        } else {
            getPaymentButtonView().getLayoutParams().height = 0;
        }
        if (forceRefresh && !isDrawPending) {
            getPaymentButtonView().invalidate();
            layout.requestLayout();
        }
    }

    /**
     * Marks a document and this view as delivered
     */
    private void setDocumentAsDelivered(boolean delivered) {
        // The shop header also receives the delivered state. The bar then applies the same height
        // rule as setDocumentAsPaid and is always invalidated, but no relayout is requested here.
        getShopHeader().setDocumentAsDelivered(delivered);
        getShopHeader().invalidate();
        getPaymentButtonView().setDocumentAsDelivered(delivered);
        if (!getPaymentButtonView().isDeliveredAndPaid() && !getPaymentButtonView().isCanceled()) {
            getPaymentButtonView().getLayoutParams().height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 100);
        } else {
            getPaymentButtonView().getLayoutParams().height = 0;
        }
        getPaymentButtonView().invalidate();
    }

    /**
     * Marks a document as canceled
     */
    public void setDocumentAsCanceled(boolean canceled) {
        // Uses the same collapse rule as the paid and delivered setters, so a cancelled document
        // hides the bar.
        getPaymentButtonView().setDocumentAsCanceled(canceled);
        if (!getPaymentButtonView().isDeliveredAndPaid() && !getPaymentButtonView().isCanceled()) {
            getPaymentButtonView().getLayoutParams().height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 100);
        } else {
            getPaymentButtonView().getLayoutParams().height = 0;
        }
        getPaymentButtonView().invalidate();
    }

    /**
     * Chooses the ribbon colour and caption from the document kind, the amount sign, the header
     * states and the configured document names. Visibility itself is decided by the caller.
     */
    private void setRibbonVisibility(Document drawDocument) {

        if (isRibbonVisible) {
            // Configured names are upper-cased, and an empty name means the caption falls back to
            // a message looked up by key.
            String documentNameForSale = configuration.getPosTypeConfiguration().getDocumentNameForSale().toUpperCase();
            String documentNameForNoPrintedDocuments = configuration.getPosTypeConfiguration().getDocumentNameForNoPrintedDocuments().toUpperCase();
            String documentNameForInvoice = configuration.getPosTypeConfiguration().getDocumentNameForInvoice().toUpperCase();
            String documentNameForInvitation = configuration.getPosTypeConfiguration().getDocumentNameForInvitation().toUpperCase();
            String documentNameForReturn = configuration.getPosTypeConfiguration().getDocumentNameForReturn().toUpperCase();
            String documentNameForInvoiceReturn = configuration.getPosTypeConfiguration().getDocumentNameForInvoiceReturn().toUpperCase();

            String documentNameForPurchases = configuration.getPosTypeConfiguration().getDocumentNameForPurchases().toUpperCase();
            String documentNameForSaleDeliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForSaleDeliveryNote().toUpperCase();
            String documentNameForSaleVoidDeliveryNote = configuration.getPosTypeConfiguration().getDocumentNameForSaleVoidDeliveryNote().toUpperCase();
            String documentNameForCashIn = configuration.getPosTypeConfiguration().getDocumentNameForCashIn().toUpperCase();
            String documentNameForCashOut = configuration.getPosTypeConfiguration().getDocumentNameForCashOut().toUpperCase();
            String documentNameForElectronicInvoice = configuration.getPosTypeConfiguration().getDocumentNameForElectronicInvoice().toUpperCase();
            String documentNameForContingenceInvoice = configuration.getPosTypeConfiguration().getDocumentNameForContingenceInvoice().toUpperCase();
            String documentNameForServicesAndGoodsTicket = configuration.getPosTypeConfiguration().getDocumentNameForServicesAndGoodsTicket().toUpperCase();
            String documentNameForSelfDeliveryTicket = configuration.getPosTypeConfiguration().getDocumentNameForSelfDeliveryTicket().toUpperCase();
            String documentNameForServicesAndGoodsVoidTicket = configuration.getPosTypeConfiguration().getDocumentNameForServicesAndGoodsVoidTicket().toUpperCase();
            String documentNameForSelfDeliveryVoidTicket = configuration.getPosTypeConfiguration().getDocumentNameForSelfDeliveryVoidTicket().toUpperCase();

            //Portugal o Angola igual Entrada pero la opcion de poner mantiene el nombre que puso
            if ((configuration.isPortugal() || configuration.isAngola()) && documentNameForPurchases.isEmpty())
                documentNameForPurchases = "ENTRADA";

            // By this point Portugal and Angola always have a non-empty purchases name. For kinds
            // 3 and 11 that name decides the branch.
            switch (drawDocument.getDocumentKind()) {
                case 1:
                case 9:
                    // Checks in order: annulled (internalState 5), negative amount, zero amount,
                    // documentTypeId 6, cancelled (deliveryStateId 5), then the green default. The
                    // first match wins, so an annulled negative document shows as annulled.
                    if (drawDocument.getHeader().internalState == 5) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        ribbon.setCaption(MsgCloud.getMessage("annulled").toUpperCase());

                    } else if (drawDocument.isNegativeAmount()) {
                        // For negative amounts, the configured return names win for types 3 and 4.
                        // Next comes the fixed Honduras caption, then types 51 and 52, and finally
                        // the Return message.
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        if (!documentNameForReturn.isEmpty() && drawDocument.getHeader().documentTypeId == 3)
                            ribbon.setCaption(documentNameForReturn);
                        else if (!documentNameForInvoiceReturn.isEmpty() && drawDocument.getHeader().documentTypeId == 4)
                            ribbon.setCaption(documentNameForInvoiceReturn);
                        else if (design.isHonduras()) {
                            // Uses the design's Honduras check, while getDocumentName uses the
                            // configuration's.
                            ribbon.setCaption("N. CREDITO");
                        } else if (drawDocument.getHeader().documentTypeId == 51) {
                            if (!documentNameForServicesAndGoodsVoidTicket.isEmpty()) {
                                ribbon.setCaption(documentNameForServicesAndGoodsVoidTicket);
                            } else {
                                ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                            }
                        } else if (drawDocument.getHeader().documentTypeId == 52) {
                            if (!documentNameForSelfDeliveryVoidTicket.isEmpty()) {
                                ribbon.setCaption(documentNameForSelfDeliveryVoidTicket);
                            } else {
                                ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                            }

                        } else {
                            ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                        }
                    } else if (drawDocument.isZeroAmount() && !isPortugal()) {
                        // isPortugal runs only when the amount is zero, so countryIsoCode is read
                        // only for zero-amount kind 1 or 9 documents.
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                        if (!documentNameForInvitation.isEmpty())
                            ribbon.setCaption(documentNameForInvitation);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Invitation").toUpperCase());
                    } else if (drawDocument.getHeader().documentTypeId == 6) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.BROWN);
                        if (!documentNameForNoPrintedDocuments.isEmpty())
                            ribbon.setCaption(documentNameForNoPrintedDocuments);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("NoPrinted").toUpperCase());
                    } else if (drawDocument.getHeader().deliveryStateId == 5) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        ribbon.setCaption(MsgCloud.getMessage("Canceled").toUpperCase());
                    } else {
                        // For positive documents the caption depends on documentTypeId. For
                        // example, a type 2 document with no configured invoice name shows the
                        // Invoice message upper-cased.
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.GREEN);
                        // The boleta flag is decoded from the header's calculate options. It is
                        // checked only when the design is Honduras.
                        if ((design.isHonduras()) && drawDocument.getHeader().getDecodedCalculateOptions().isBoletaHonduras) {
                            if (!documentNameForSale.isEmpty())
                                ribbon.setCaption(documentNameForSale);
                            else
                                ribbon.setCaption("BOLETA");
                        } else if (drawDocument.getHeader().documentTypeId == 2) {
                            if (!documentNameForInvoice.isEmpty())
                                ribbon.setCaption(documentNameForInvoice);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                        } else if (drawDocument.getHeader().documentTypeId == 27) {
                            if (!documentNameForContingenceInvoice.isEmpty())
                                ribbon.setCaption(documentNameForContingenceInvoice);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                        } else if (drawDocument.getHeader().documentTypeId == 26) {
                            if (!documentNameForElectronicInvoice.isEmpty())
                                ribbon.setCaption(documentNameForElectronicInvoice);
                            else
                                ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                        } else if (drawDocument.getHeader().documentTypeId == 49) {
                            if (!documentNameForServicesAndGoodsTicket.isEmpty()) {
                                ribbon.setCaption(documentNameForServicesAndGoodsTicket);
                            } else {
                                ribbon.setCaption(MsgCloud.getMessage("Ticket").toUpperCase());
                            }
                        } else if (drawDocument.getHeader().documentTypeId == 50) {
                            if (!documentNameForSelfDeliveryTicket.isEmpty()) {
                                ribbon.setCaption(documentNameForSelfDeliveryTicket);
                            } else {
                                ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());
                            }
                        } else if (!documentNameForSale.isEmpty())
                            ribbon.setCaption(documentNameForSale);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Ticket").toUpperCase());
                    }
                    break;

                // A configured purchases name wins even over a negative amount. For example, a
                // negative kind 3 document in Portugal with no configured purchases name shows an
                // orange "ENTRADA".
                case 3:
                    if (!documentNameForPurchases.isEmpty()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                        ribbon.setCaption(documentNameForPurchases);
                    } else if (drawDocument.isNegativeAmount()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);

                        if (!documentNameForReturn.isEmpty())
                            ribbon.setCaption(documentNameForReturn);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                    } else {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.BROWN);
                        if (!documentNameForInvoice.isEmpty())
                            ribbon.setCaption(documentNameForInvoice);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Invoice").toUpperCase());

                    }
                    break;

                // Same precedence as kind 3, except that a purchase delivery return, not a
                // negative amount, selects the red return caption.
                case 11:
                    if (!documentNameForPurchases.isEmpty()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                        ribbon.setCaption(documentNameForPurchases);
                    } else if (drawDocument.getHeader().isPurchaseDeliveryReturn()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        if (!documentNameForReturn.isEmpty())
                            ribbon.setCaption(documentNameForReturn);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());

                    } else {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                        ribbon.setCaption(MsgCloud.getMessage("DeliveryNote").toUpperCase());
                    }
                    break;
                // Blue by default, switched to red for negative amounts. Positive documents show
                // RoomCharge first, then the configured name, then DeliveryNote.
                case 10:
                    ribbon.setColor(DocumentViewerRibbon.RibbonColor.BLUE);
                    if (drawDocument.isNegativeAmount()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        if (!documentNameForSaleVoidDeliveryNote.isEmpty())
                            ribbon.setCaption(documentNameForSaleVoidDeliveryNote);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("Return").toUpperCase());
                    } else {
                        if (drawDocument.getHeader().isRoomCharge)
                            ribbon.setCaption(MsgCloud.getMessage("RoomCharge").toUpperCase());
                        else if (!documentNameForSaleDeliveryNote.isEmpty())
                            ribbon.setCaption(documentNameForSaleDeliveryNote);
                        else
                            ribbon.setCaption(MsgCloud.getMessage("DeliveryNote").toUpperCase());
                    }
                    break;

                // Orange when the header alias matches, ignoring case, the message under the
                // CashdroRounding key; otherwise green. The alias is null-checked before
                // comparing.
                case 6:
                    if (drawDocument.getHeader() != null && drawDocument.getHeader().alias != null && drawDocument.getHeader().alias.equalsIgnoreCase(MsgCloud.getMessage("CashdroRounding"))) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                    } else
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.GREEN);
                    if (!documentNameForCashIn.isEmpty())
                        ribbon.setCaption(documentNameForCashIn);
                    else
                        ribbon.setCaption(MsgCloud.getMessage("Collected").toUpperCase());
                    break;
                // Same alias test as kind 6, with red instead of green as the default colour.
                case 7:

                    if (drawDocument.getHeader() != null && drawDocument.getHeader().alias != null && drawDocument.getHeader().alias.equalsIgnoreCase(MsgCloud.getMessage("CashdroRounding"))) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.ORANGE);
                    } else
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                    if (!documentNameForCashOut.isEmpty())
                        ribbon.setCaption(documentNameForCashOut);
                    else
                        ribbon.setCaption(MsgCloud.getMessage("Paid").toUpperCase());
                    break;
                // Red when negative, pink otherwise. The captions come from messages only, with no
                // configured name.
                case 17:
                    if (drawDocument.isNegativeAmount()) {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.RED);
                        ribbon.setCaption(MsgCloud.getMessage("Nullification").toUpperCase());
                    } else {
                        ribbon.setColor(DocumentViewerRibbon.RibbonColor.PINK);
                        ribbon.setCaption(MsgCloud.getMessage("Ordered").toUpperCase());
                    }
                    break;
            }
        }

        // Runs even when the ribbon is turned off. A non-empty French document name replaces
        // whatever caption was set above.
        if (configuration.isFrance()) {
            String documentName = getDocumentName(drawDocument, this.configuration);
            if (documentName != null && !documentName.isEmpty()) {
                ribbon.setCaption(documentName);
            }
        }
    }

    /**
     * Only stored. It takes effect at the next draw, and refreshPaymentMeans also checks it.
     */
    public void setHideCostMode(boolean hide) {
        isHideCostMode = hide;
    }

    /**
     * Built on first use with this view as its listener and the design current at that time.
     */
    private DocumentViewerShopHeader getShopHeader() {
        if (shopHeader == null) {
            shopHeader = new DocumentViewerShopHeader(getContext());
            shopHeader.setId(Utils.generateViewId());
            shopHeader.setOnDocumentViewerListener(this);
            shopHeader.setDocumentDesign(design);
            LinearLayout.LayoutParams shopHeaderLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The initial height of scaled 140 holds until setDocumentName or a draw sets a new
            // one.
            shopHeaderLayoutParams.height = ScreenHelper.getScaled(140);
            shopHeader.setLayoutParams(shopHeaderLayoutParams);
        }
        return shopHeader;
    }

    /**
     * Built on first use with the design current at that time. Its starting height of scaled 110
     * is replaced by the computed height on each draw.
     */
    private DocumentViewerDocHeader getDocHeader() {
        if (docHeader == null) {
            docHeader = new DocumentViewerDocHeader(getContext());
            docHeader.setId(Utils.generateViewId());
            docHeader.setOnDocumentViewerListener(this);
            docHeader.setDocumentDesign(design);
            LinearLayout.LayoutParams docHeaderLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            docHeaderLayoutParams.height = ScreenHelper.getScaled(110);
            docHeader.setLayoutParams(docHeaderLayoutParams);
        }
        return docHeader;
    }

    private DocumentViewerVoucher getDocVoucher() {
        if (docVoucher == null) {
            docVoucher = new DocumentViewerVoucher(getContext());
            docVoucher.setId(Utils.generateViewId());
            docVoucher.setOnDocumentViewerListener(this);
            docVoucher.setDocumentDesign(design);
            // Unlike the two headers, this part starts at height 0 until a draw sizes it.
            initializateLayoutParams(docVoucher);
        }
        return docVoucher;
    }

    private DocumentViewerDocLines getDocLines() {
        if (docLines == null) {
            docLines = new DocumentViewerDocLines(getContext());
            docLines.setId(Utils.generateViewId());
            docLines.setOnDocumentViewerListener(this);
            // The lines part does not receive the design.
            initializateLayoutParams(docLines);
        }
        return docLines;
    }

    private DocumentViewerSubTotal getSubTotal() {
        if (subTotal == null) {
            subTotal = new DocumentViewerSubTotal(getContext());
            subTotal.setId(Utils.generateViewId());
            // countryIsoCode is copied at creation only, so a later change does not reach an
            // existing subtotal.
            subTotal.setCountryIsoCode(countryIsoCode);
            subTotal.setOnDocumentViewerListener(this);
            initializateLayoutParams(subTotal);
        }
        return subTotal;
    }

    private DocumentViewerAdvancePayment getAdvancePayment() {
        if (advancePayment == null) {
            advancePayment = new DocumentViewerAdvancePayment(getContext());
            advancePayment.setOnDocumentViewerListener(this);
            initializateLayoutParams(advancePayment);
        }
        return advancePayment;
    }

    private DocumentViewerPaymentMeans getPaymentMeans() {
        if (paymentMeans == null) {
            paymentMeans = new DocumentViewerPaymentMeans(getContext());
            paymentMeans.setId(Utils.generateViewId());
            paymentMeans.setOnDocumentViewerListener(this);
            initializateLayoutParams(paymentMeans);
        }
        return paymentMeans;
    }

    private DocumentViewerGatewayLines getGatewayLines() {
        if (gatewayLines == null) {
            gatewayLines = new DocumentViewerGatewayLines(getContext());
            gatewayLines.setId(Utils.generateViewId());
            gatewayLines.setOnDocumentViewerListener(this);
            initializateLayoutParams(gatewayLines);
        }
        return gatewayLines;
    }

    private DocumentViewerCustomer getCustomer() {
        if (customer == null) {
            // The customer part receives the service type manager through its constructor, plus
            // the country code and design current at creation.
            customer = new DocumentViewerCustomer(getContext(), serviceTypeManager);
            customer.setId(Utils.generateViewId());
            customer.setOnDocumentViewerListener(this);
            customer.setCountryIsoCode(countryIsoCode);
            customer.setDocumentDesign(design);
            initializateLayoutParams(customer);
        }
        return customer;
    }

    private DocumentViewerDelivery getDelivery() {
        if (delivery == null) {
            delivery = new DocumentViewerDelivery(getContext());
            delivery.setId(Utils.generateViewId());
            delivery.setOnDocumentViewerListener(this);
            initializateLayoutParams(delivery);
        }
        return delivery;
    }

    private DocumentViewerProvider getProvider() {
        if (provider == null) {
            provider = new DocumentViewerProvider(getContext());
            provider.setId(Utils.generateViewId());
            provider.setOnDocumentViewerListener(this);
            provider.setDocumentDesign(design);
            initializateLayoutParams(provider);
        }
        return provider;
    }

    private DocumentViewerFooter getFooter() {
        if (footer == null) {
            footer = new DocumentViewerFooter(getContext());
            footer.setId(Utils.generateViewId());
            footer.setOnDocumentViewerListener(this);
            footer.setDocumentDesign(design);
            initializateLayoutParams(footer);
        }
        return footer;
    }

    private DocumentViewerServiceNumber getServiceNumberView() {
        if (serviceNumberView == null) {
            serviceNumberView = new DocumentViewerServiceNumber(getContext());
            serviceNumberView.setId(Utils.generateViewId());
            serviceNumberView.setOnDocumentViewerListener(this);
            initializateLayoutParams(serviceNumberView);
        }
        return serviceNumberView;
    }

    private DocumentViewerBlockToPrint getBlockToPrintView() {
        if (blockToPrintView == null) {
            blockToPrintView = new DocumentViewerBlockToPrint(getContext());
            blockToPrintView.setId(Utils.generateViewId());
            blockToPrintView.setOnDocumentViewerListener(this);
            initializateLayoutParams(blockToPrintView);
        }
        return blockToPrintView;
    }

    private DocumentViewerButtonBar getPaymentButtonView() {
        if (paymentButtonView == null) {
            paymentButtonView = new DocumentViewerButtonBar(getContext());
            paymentButtonView.setId(Utils.generateViewId());
            // Receives the external listener current at creation, not this view, so its events
            // skip onClick and onDrag here.
            paymentButtonView.setOnDocumentViewerListener(listener);
            initializateLayoutParams(paymentButtonView);
        }
        return paymentButtonView;
    }

    private DocumentViewerObservations getObservationsView() {
        if (observationsView == null) {
            // Gets no listener, so its events are not forwarded.
            observationsView = new DocumentViewerObservations(getContext());
            observationsView.setId(Utils.generateViewId());
            initializateLayoutParams(observationsView);
        }
        return observationsView;
    }

    private DocumentViewerFiscalXml getFiscalXmlView() {
        if (fiscalXmlView == null) {
            fiscalXmlView = new DocumentViewerFiscalXml(getContext());
            fiscalXmlView.setId(Utils.generateViewId());
            // Like the payment bar, it is wired to the external listener directly.
            fiscalXmlView.setOnDocumentViewerListener(listener);
            initializateLayoutParams(fiscalXmlView);
        }
        return fiscalXmlView;
    }

    private DocumentViewerOffers getOffers() {
        if (offers == null) {
            // Offers, promotions and mix-and-match are built without a listener.
            offers = new DocumentViewerOffers(getContext());
            offers.setId(Utils.generateViewId());
            initializateLayoutParams(offers);
        }
        return offers;
    }

    private DocumentViewerPromotions getPromotions() {
        if (promotions == null) {
            promotions = new DocumentViewerPromotions(getContext());
            promotions.setId(Utils.generateViewId());
            initializateLayoutParams(promotions);
        }
        return promotions;
    }

    private DocumentViewerMixMatch getMixMatch() {
        if (mixMatch == null) {
            mixMatch = new DocumentViewerMixMatch(getContext());
            mixMatch.setId(Utils.generateViewId());
            initializateLayoutParams(mixMatch);
        }
        return mixMatch;
    }

    private DocumentViewerDocReceipt getDocReceipt() {
        if (docReceipt == null) {
            docReceipt = new DocumentViewerDocReceipt(getContext());
            docReceipt.setId(Utils.generateViewId());
            docReceipt.setOnDocumentViewerListener(this);
            initializateLayoutParams(docReceipt);
        }
        return docReceipt;
    }

    private DocumentViewerDocReceipt getDocHeaderReceipt() {
        if (docHeaderReceipt == null) {
            // A second instance of the receipt view, kept separate so header and body receipt
            // lines can both be shown.
            docHeaderReceipt = new DocumentViewerDocReceipt(getContext());
            docHeaderReceipt.setId(Utils.generateViewId());
            docHeaderReceipt.setOnDocumentViewerListener(this);
            initializateLayoutParams(docHeaderReceipt);
        }
        return docHeaderReceipt;
    }

    private DocumentViewerCarriers getDocCarriers() {
        if (docCarriers == null) {
            docCarriers = new DocumentViewerCarriers(getContext());
            docCarriers.setId(Utils.generateViewId());
            docCarriers.setOnDocumentViewerListener(this);
            initializateLayoutParams(docCarriers);
        }
        return docCarriers;
    }

    // parts start collapsed; their height is set once their content is known
    private void initializateLayoutParams(View view) {
        // A part given height 0 takes no space even if it is added, so parts that are never filled
        // stay invisible.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.height = 0;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Clears the header's shop data. The posted draw also calls it for the Portugal/Angola type 5
     * case.
     */
    public void clearShopInfo() {
        getShopHeader().clearShopInfo();
    }

    public void clear() {
        // Goes through the null path of setDocument: the layout is emptied unless a draw is
        // pending, and the stored document is kept.
        setDocument(null);
    }

    public void hide() {
        // Changes visibility only. The content and the stored document remain.
        setVisibility(View.INVISIBLE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public Document getDocument() {
        // Returns the object built by the last non-null setDocument, which can differ from the
        // object the parts were drawn from.
        return document;
    }

    public int getMode() {
        // Returns 4 when the bar is not in the layout, for example when the design has no payment
        // button or the cloud check failed.
        if (getPaymentButtonView().getParent() != null)
            return getPaymentButtonView().getMode();
        else
            return 4;
    }

    public void refresh() {
        // Redraws the stored document. Because setDocument builds a new Document from it, the
        // stored object is replaced by a fresh one.
        setDocument(document);
    }

    /**
     * Ignored when there is no stored document or hide-cost mode is on. The new means are written
     * into the stored document and the part is resized, with a redraw only when no draw is
     * pending.
     */
    public void refreshPaymentMeans(List<DocumentPaymentMean> paymentsMeans) {
        if (document != null && !isHideCostMode) {
            document.setPaymentMeans(new DocumentPaymentMeans(paymentsMeans));
            getPaymentMeans().setDocumentPaymentMeans(this.configuration, document, document.getPaymentMeans());
            getPaymentMeans().getLayoutParams().height = getPaymentMeans().getTotalHeight();
            if (!isDrawPending) {
                getPaymentMeans().invalidate();
                layout.requestLayout();
                invalidate();
            }
        }
    }

    /**
     * Returns a fixed document title for Honduras, France, and Portugal or Angola type 5;
     * otherwise null. Callers must accept null.
     */
    private String getDocumentName(Document document, IConfiguration configuration) {

        // Honduras always returns a name: credit note for negative amounts, boleta when flagged,
        // and invoice otherwise.
        if (configuration.isHonduras()) {
            if (document.isNegativeAmount())
                return "Nota de crédito";
            if (document.getHeader().getDecodedCalculateOptions().isBoletaHonduras)
                return "Boleta de venta";
            return "Factura";
        }

        if (configuration.isFrance()) {
            switch (document.getDocumentKind()) {
                case 7:
                    return "DÉCAISSEMENT";
                case 6:
                    return "ENCAISSEMENT";
                default: {
                    // French kinds 6 and 7 are named by kind. Other kinds are named by
                    // documentTypeId, and an unlisted type falls through to null.
                    switch (document.getHeader().documentTypeId) {
                        case 1: return "TICKET VENTE";
                        case 2: return "FACTURE VENTE";
                        case 4: return "FACTURE AVOIR";
                        case 3: return "TICKET AVOIR";
                        case 5: return "BON D'ACHAT";
                        case 22: return "NOTE VENTE";
                    }
                }
            }
        } else if (configuration.isPortugal() || configuration.isAngola()) {
            // Matches the Portugal/Angola case where setDocument clears the shop info.
            if (document.getHeader().documentTypeId == 5) {
                return "ENTRADA PRODUCTOS";
            }
        }

        return null;
    }

    /**
     * True as soon as one line has no destination warehouse (0) or targets the configured sale
     * warehouse. A null document or one with no lines gives false.
     */
    private boolean hasLinesToDeliverInThisWarehouse(Document document) {
        if (document != null) {
            for (DocumentLine line : document.getLines()) {
                if (line.destinationWarehouseId == 0 || line.destinationWarehouseId == configuration.getSaleWarehouseId()) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isPortugal(){
       // Called with countryIsoCode as the receiver, so the field must be set whenever a
       // zero-amount kind 1 or 9 document is drawn.
       return countryIsoCode.equals("PRT");
    }

    // This function is called to handle click event from any layer parts of the document viewer
    @Override
    public void onClick(Object sender) {
        // Forwards with this viewer as the sender, whichever part was clicked.
        listener.onClick(this);
    }

    @Override
    public void onDrag(Object sender) {
        // Drags are forwarded the same way, with this viewer as the sender.
        listener.onDrag(this);
    }

}
