/*
 * Draws the header panel of a terminal viewer. It shows a title row with the terminal's license
 * and number, its IP and a customer id, an edit-terminal-type button, an optional register-series
 * button, and a column of labelled series fields ending with a cash-count field. The constructor
 * builds all 23 fields, and setDataContext supplies the terminal and its type configuration,
 * relabels captions and lays the fields out, while the flag setters recompute positions and onDraw
 * copies values from the terminal into the fields on every draw. isHiddenField is the one
 * visibility rule shared by layout, drawing and touch handling. touchDown records which parts are
 * pressed, and touchUp reports at most one field click and at most one button click to the
 * attached PosViewer.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.posList.customViewer.ViewerField;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.utilities.StringUtils;

public class PosHeader extends ViewerPart{
	/**
	 * Each field gets a field type number, which touchUp later passes to the viewer, and a default
	 * caption. The py given here is replaced by updateFieldsPosition for every slot but 5, which
	 * is always hidden. Every slot from 0 to 22 is filled. Slots don't follow field type order:
	 * slot 5 holds type 7 and slot 6 holds type 6, and the rest of the code addresses fields by
	 * slot.
	 */
	public PosHeader(Context context) {
		super(context);

		int py = ScreenHelper.getScaled(60);
		int pxBase = ScreenHelper.getScaled(300);
		int width = ScreenHelper.getScaled(220);

		fields[0] = new ViewerField(1, MsgCloud.getMessage("TerminalType"), py, pxBase, 0, width);
		fields[1] = new ViewerField(2, MsgCloud.getMessage("TicketSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[2] = new ViewerField(3, MsgCloud.getMessage("InvoiceSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[3] = new ViewerField(4, MsgCloud.getMessage("TicketReturnSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[4] = new ViewerField(5, MsgCloud.getMessage("InvoiceReturnSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[5] = new ViewerField(7, MsgCloud.getMessage("TicketNotPrintedSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[6] =  new ViewerField(6, MsgCloud.getMessage("PurchaseSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		// Only the purchases series field has a check box, so it is the only field for which
		// touchDown can set isCheckPressed.
		fields[6].hasCheck = true;
		fields[7] = new ViewerField(8, MsgCloud.getMessage("InvitationSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[8] = new ViewerField(9, MsgCloud.getMessage("SubTotalSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[10] = new ViewerField(82, MsgCloud.getMessage("PurchaseOrderSerie"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[11] = new ViewerField(84, MsgCloud.getMessage("SaleOrderSerie"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[17] = new ViewerField(85, MsgCloud.getMessage("SaleDeliveryNoteSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[22] = new ViewerField(86, MsgCloud.getMessage("SaleVoidDeliveryNoteSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[12] = new ViewerField(83, MsgCloud.getMessage("TransferSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[13] = new ViewerField(21, "Serie fact. electrónica", py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[14] = new ViewerField(22, "Serie fact. contingencia", py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[15] = new ViewerField(23, "Serie abono fact. electrónica", py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[18] = new ViewerField(300, MsgCloud.getMessage("ServicesAndGoodsSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[19] = new ViewerField(301, MsgCloud.getMessage("SelfDeliverySeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[20] = new ViewerField(302, MsgCloud.getMessage("ServicesAndGoodsVoidSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		fields[21] = new ViewerField(303, MsgCloud.getMessage("SelfDeliveryVoidSeries"), py, pxBase, 0, width, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_edit));
		// Like the terminal-type field, the serial-number and cash-count fields have no button
		// image, so only their body can register a press.
		fields[9] = new ViewerField(1503, "Número serie terminal", py, pxBase, 0, width);
		fields[16] = new ViewerField(25, MsgCloud.getMessage("CashCountPos"), py, pxBase, 0, width);

		//button to edit terminal type
		editTerminalTypeBounds = new Rect(ScreenHelper.getScaled(530), ScreenHelper.getScaled(65), ScreenHelper.getScaled(530 + 90), ScreenHelper.getScaled(65 + 35));
	}

	/**
	 * Horizontal limits of the title row and the section lines, in scaled pixels. These initialize
	 * after super(context) and before the constructor body runs, so they already exist when the
	 * body runs.
	 */
	public final int LEFT = ScreenHelper.getScaled(30);
	public final int RIGHT = ScreenHelper.getScaled(600);

	private Pos pos;
	/**
	 * onDraw reads this only as a null test; setDataContext takes captions straight from its
	 * argument.
	 */
	private PosTypeConfiguration posConfiguraton;
	/**
	 * Receives click events; while it is null, touches are still tracked but nothing is sent.
	 */
	private PosViewer viewer;

	/**
	 * Hit rectangle for the edit-terminal-type button, used by touchDown. onDraw paints the
	 * selection highlight with these bounds but draws the icon and text at its own coordinates.
	 */
	private final Rect editTerminalTypeBounds;
	private boolean isEditTerminalTypePushed = false;

	/**
	 * Starts empty, and Rect.contains is false for an empty rectangle, so the register-series
	 * button can't be hit until setCanRegisterSeries(true) gives it real bounds.
	 */
	private Rect registerSeriesBounds = new Rect();
	private boolean isRegisterSeriesPushed = false;

	/**
	 * Indexed by slot 0..22. Layout, drawing and the visibility checks all refer to slot numbers,
	 * not field types.
	 */
	private final ViewerField[] fields = new ViewerField[23];

	/**
	 * Positions are computed first, with pos already stored, because isHiddenField reads the
	 * terminal's license and number. A configuration name replaces the default caption only when
	 * it is non-empty, and it is cut to 29 characters by StringUtils.ellipsize. isEmpty is called
	 * directly, so every getter must return a non-null string.
	 */
	public void setDataContext(Pos pos, PosTypeConfiguration configuraton){
		this.pos = pos;
		this.posConfiguraton = configuraton;
		updateFieldsPosition();

		String ticketSerieName = configuraton.getDocumentNameForSale();
		String invoiceSerieName = configuraton.getDocumentNameForInvoice();
		String invitationSerieName = configuraton.getDocumentNameForInvitation();
		String returnSerieName = configuraton.getDocumentNameForReturn();
		String purchasesSerieName = configuraton.getDocumentNameForPurchases();
		String invoiceReturnSerieName = configuraton.getDocumentNameForInvoiceReturn();
		String noPrintedSerieName = configuraton.getDocumentNameForNoPrintedDocuments();
		String subtotalSerieName = configuraton.getDocumentNameForSubtotal();
		String purchaseOrderSerieName = configuraton.getDocumentNameForPurchaseOrder();
		String saleOrderSerieName = configuraton.getDocumentNameForSaleOrder();
		String transferSerieName = configuraton.getDocumentNameForTransfer();
		String saleDeliveryNoteSerie = configuraton.getDocumentNameForSaleDeliveryNote();
		String saleVoidDeliveryNoteSerie = configuraton.getDocumentNameForSaleVoidDeliveryNote();
		String electronicInvoiceSerie = configuraton.getDocumentNameForElectronicInvoice();
		String contingenciInvoiceSerie = configuraton.getDocumentNameForContingenceInvoice();
		String electronicVoidSerie = configuraton.getDocumentNameForElectronicVoidInvoice();
		String servicesAndGoodsSerie = configuraton.getDocumentNameForServicesAndGoodsTicket();
		String selfDeliverySerie = configuraton.getDocumentNameForSelfDeliveryTicket();
		String servicesAndGoodsVoidSerie = configuraton.getDocumentNameForServicesAndGoodsVoidTicket();
		String selfDeliveryVoidSerie = configuraton.getDocumentNameForSelfDeliveryVoidTicket();

		if (!ticketSerieName.isEmpty())
			fields[1].caption = StringUtils.ellipsize(ticketSerieName, 29);

		if (!invoiceSerieName.isEmpty())
			fields[2].caption = StringUtils.ellipsize(invoiceSerieName, 29);

		if (!returnSerieName.isEmpty())
			fields[3].caption = StringUtils.ellipsize(returnSerieName, 29);

		if (!purchasesSerieName.isEmpty())
			fields[6].caption = StringUtils.ellipsize(purchasesSerieName, 29);

		if (!invitationSerieName.isEmpty())
			fields[7].caption = StringUtils.ellipsize(invitationSerieName, 29);

		// Captions go by slot, not by getter order: the invoice return name goes to slot 4 and the
		// not-printed name to slot 5, which isHiddenField always hides.
		if (!invoiceReturnSerieName.isEmpty())
			fields[4].caption = StringUtils.ellipsize(invoiceReturnSerieName, 29);

		if (!noPrintedSerieName.isEmpty())
			fields[5].caption = StringUtils.ellipsize(noPrintedSerieName, 29);

		if (!subtotalSerieName.isEmpty())
			fields[8].caption = StringUtils.ellipsize(subtotalSerieName, 29);

		if (!purchaseOrderSerieName.isEmpty())
			fields[10].caption = StringUtils.ellipsize(purchaseOrderSerieName, 29);

		if (!saleOrderSerieName.isEmpty())
			fields[11].caption = StringUtils.ellipsize(saleOrderSerieName, 29);

		if (!transferSerieName.isEmpty())
			fields[12].caption = StringUtils.ellipsize(transferSerieName, 29);

		if(!electronicInvoiceSerie.isEmpty())
			fields[13].caption = StringUtils.ellipsize(electronicInvoiceSerie, 29);

		if(!contingenciInvoiceSerie.isEmpty())
			fields[14].caption = StringUtils.ellipsize(contingenciInvoiceSerie, 29);

		if(!electronicVoidSerie.isEmpty())
			fields[15].caption = StringUtils.ellipsize(electronicVoidSerie, 29);

		if(!saleDeliveryNoteSerie.isEmpty())
			fields[17].caption = StringUtils.ellipsize(saleDeliveryNoteSerie, 29);

		if(!saleVoidDeliveryNoteSerie.isEmpty())
			fields[22].caption = StringUtils.ellipsize(saleVoidDeliveryNoteSerie, 29);

		if(!servicesAndGoodsSerie.isEmpty())
			fields[18].caption = StringUtils.ellipsize(servicesAndGoodsSerie, 29);

		if(!selfDeliverySerie.isEmpty())
			fields[19].caption = StringUtils.ellipsize(selfDeliverySerie, 29);

		if(!servicesAndGoodsVoidSerie.isEmpty())
			fields[20].caption = StringUtils.ellipsize(servicesAndGoodsVoidSerie, 29);

		if(!selfDeliveryVoidSerie.isEmpty())
			fields[21].caption = StringUtils.ellipsize(selfDeliveryVoidSerie, 29);

	}

	public void setPosViewer(PosViewer viewer){
		this.viewer = viewer;
	}

	/**
	 * Only a false argument has any effect: it drops the edit icon from every field, after which
	 * touchDown can't mark any button pressed. Passing true does not restore the images.
	 */
	public void enableResolutionNumbers(boolean enabled){
		if (!enabled){
			for (ViewerField field:fields){
				if (field != null)
					field.buttonImage = null; //remove image
			}
		}
	}

	/**
	 * Enabling gives the register-series button a hit area 155 by 35 scaled pixels at (530,165),
	 * below the edit-terminal-type area.
	 */
	public void setCanRegisterSeries(boolean canRegisterSeries){
		this.canRegisterSeries = canRegisterSeries;

		if (canRegisterSeries)
			registerSeriesBounds = new Rect(ScreenHelper.getScaled(530), ScreenHelper.getScaled(165), ScreenHelper.getScaled(530 + 155), ScreenHelper.getScaled(165 + 35));
	}

	/**
	 * Visibility flags read by isHiddenField. The two public ones can be changed without a
	 * relayout, so new positions appear only after a setter or setDataContext runs
	 * updateFieldsPosition.
	 */
	public boolean isPurchaseModuleActive = true;
	private boolean canRegisterSeries = false;
	private boolean useInvitationSerie = true;
	private boolean useTicketSeries = true;
	private boolean useSubTotalSerie = true;
	public boolean useSerialNumber = false;
	private boolean useColombiaSeries = false;
	private boolean useGreeceSeries = false;

	/**
	 * A relayout runs only when this series is switched off. Switching it back on keeps the
	 * current positions until setDataContext or another setter lays the fields out again.
	 */
	public void setUseInvitationSerie(boolean useInvitationSerie){
		this.useInvitationSerie = useInvitationSerie;

		if (!useInvitationSerie)
			updateFieldsPosition();
	}

	public void setUseTicketSeries(boolean useTicketSeries){
		this.useTicketSeries = useTicketSeries;

		if (!useTicketSeries)
			updateFieldsPosition();
	}

	public void setUseSubTotalSerie(boolean useSubTotalSerie){
		this.useSubTotalSerie = useSubTotalSerie;

		if (!useSubTotalSerie)
			updateFieldsPosition();
	}

	/**
	 * Unlike the setters above, this relayouts only when the flag is switched on, because the
	 * country series start hidden. The relayout also moves every field's check box.
	 */
	public void setUseColombiaSeries(boolean useColombiaSeries) {
		this.useColombiaSeries = useColombiaSeries;

		if (useColombiaSeries)
			updateFieldsPosition();
	}

	public void setUseGreeceSeries(boolean useGreeceSeries){
		this.useGreeceSeries = useGreeceSeries;

		if (useGreeceSeries)
			updateFieldsPosition();
	}

	/**
	 * This can only turn the serial number on, renaming slot 9 and relaying out; false leaves
	 * everything unchanged.
	 */
	public void setUseGermanySeries(boolean useGermanySeries) {
		if (useGermanySeries){
			this.useSerialNumber = true;
			fields[9].caption = MsgCloud.getMessage("PosSerialNumber");
			updateFieldsPosition();
		}
	}

	/**
	 * Stacks visible fields from the top: terminal type at 95 scaled, then an 82 gap, then each
	 * visible series row 38 below the previous one. At scale 1 with all standard series shown,
	 * slot 1 lands at 177, slot 2 at 215, slot 3 at 253 and slot 4 at 291. Hidden fields are
	 * skipped and keep their old py.
	 */
	private void updateFieldsPosition(){
		int yGap = ScreenHelper.getScaled(38);
		int py = ScreenHelper.getScaled(95);
		fields[0].setPy(py);
		py += ScreenHelper.getScaled(82);

		// Ticket series are tested here as well as in isHiddenField; either check hides slots 1
		// and 3.
		if (useTicketSeries && !isHiddenField(fields[1])) {
			fields[1].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[2])) {
			fields[2].setPy(py);
			py += yGap;
		}

		if (useTicketSeries && !isHiddenField(fields[3])){
			fields[3].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[4])) {
			fields[4].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[6])) {
			fields[6].setPy(py);
			py += yGap;
		}

		if (useInvitationSerie && !isHiddenField(fields[7])) {
			fields[7].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[8])) {
			fields[8].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[10])) {
			fields[10].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[11])) {
			fields[11].setPy(py);
			py += yGap;
		}

		// Slot 22 (void delivery notes) has no visibility test of its own here. It is placed
		// directly under slot 17, and only when slot 17 is shown.
		if (!isHiddenField(fields[17])) {
			fields[17].setPy(py);
			py += yGap;
			fields[22].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[12])) {
			fields[12].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[13])) {
			fields[13].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[14])) {
			fields[14].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[15])) {
			fields[15].setPy(py);
			py += yGap;
		}

		if (!isHiddenField(fields[18])) {
			fields[18].setPy(py);
			py += yGap;
		}
		if (!isHiddenField(fields[19])) {
			fields[19].setPy(py);
			py += yGap;
		}
		if (!isHiddenField(fields[20])) {
			fields[20].setPy(py);
			py += yGap;
		}
		if (!isHiddenField(fields[21])) {
			fields[21].setPy(py);
			py += yGap;
		}

		// The serial-number row comes after every series row, taking the next 38 step.
		if (!isHiddenField(fields[9])) {
			fields[9].setPy(py);
			py += yGap;
		}

		// The cash-count field sits 88 below the last visible row: if that row was at 405, py is
		// 443 here and becomes 493.
		py += ScreenHelper.getScaled(50);
		fields[16].setPy(py);

		if (useColombiaSeries)
			for (ViewerField field:fields)
				field.setPxCheck(field.pxCheck + ScreenHelper.getScaled(55)); //the check mark position needs to be different only in Colombia
	}

	/**
	 * Sets the header height to 65 scaled only for electronic menu and kiosk tablet terminals;
	 * other licenses keep their current layout params. It needs pos to be set, since both checks
	 * return false without a terminal.
	 */
	public void updateLayout(){
		//custom header height for electronic menu and kiosk tablet licenses
		if (isElectronicMenuLicense() || isKioskTabletLicense()){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.height = ScreenHelper.getScaled(65);
			PosHeader.this.setLayoutParams(params);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until setDataContext has supplied a terminal.
		if (pos == null)
			return;

		//set caption and values
		fields[0].value = pos.getPosTypeName();

		// Values are refreshed on every draw, so changes to the terminal appear at the next
		// redraw. Numbers are document types, and they don't match the field types: slot 6 (field
		// type 6) reads document type 5.
		fields[1].value = pos.getSerieNameByDocumentType(1);
		fields[2].value = pos.getSerieNameByDocumentType(2);
		fields[3].value = pos.getSerieNameByDocumentType(3);
		fields[4].value = pos.getSerieNameByDocumentType(4);
		fields[6].value = pos.getSerieNameByDocumentType(5);
		fields[7].value = pos.getSerieNameByDocumentType(7);
		// With a type configuration present, the subtotal field shows the generic DocumentSerie
		// message when the terminal's own configuration generates the series number on subtotal.
		// Without a type configuration it always shows the series for document type 22.
		if(posConfiguraton != null){
			if(pos.getPosConfiguration().generateSerieNumberOnSubtotal)
				fields[8].value = MsgCloud.getMessage("DocumentSerie");
			else
				fields[8].value = pos.getSerieNameByDocumentType(22);
		}else{
			fields[8].value = pos.getSerieNameByDocumentType(22);
		}
		fields[9].value = pos.posSerialNumber;
		fields[10].value = pos.getSerieNameByDocumentType(12);
		fields[11].value = pos.getSerieNameByDocumentType(11);
		fields[12].value = pos.getSerieNameByDocumentType(19);
		fields[13].value = pos.getSerieNameByDocumentType(26);
		fields[14].value = pos.getSerieNameByDocumentType(27);
		fields[15].value = pos.getSerieNameByDocumentType(28);
		fields[16].value = pos.getCashCountPosName();
		fields[17].value = pos.getSerieNameByDocumentType(10);
		fields[22].value = pos.getSerieNameByDocumentType(57);
		fields[18].value = pos.getSerieNameByDocumentType(49);
		fields[19].value = pos.getSerieNameByDocumentType(50);
		fields[20].value = pos.getSerieNameByDocumentType(51);
		fields[21].value = pos.getSerieNameByDocumentType(52);

		//left space
		Bitmap posBitmap = resources.getBitmap(ViewerResources.BitmapType.pos);
		int pxMediumGap = ScreenHelper.getScaled(42);
		DrawBitmapHelper.drawBitmap(canvas, posBitmap, LEFT, 9, null);
		// Terminal number 0 is titled ECommerce when its module string starts with the ECOMMERCE
		// license code, and OnLineOrders otherwise. Any other number is titled with its license
		// name and number.
		if(pos.posNumber == 0){
			if(pos.modules != null && pos.modules.startsWith(LicenseType.getCodeFromLicenseType(LicenseType.ECOMMERCE)))
				drawSubTitle(canvas, LEFT + ScreenHelper.getScaled(50), pxMediumGap, MsgCloud.getMessage("ECommerce"));
			else
				drawSubTitle(canvas, LEFT + ScreenHelper.getScaled(50), pxMediumGap, MsgCloud.getMessage("OnLineOrders"));
		}
		else
			drawSubTitle(canvas, LEFT + ScreenHelper.getScaled(50), pxMediumGap,
				pos.getLicenseType().getName() + " " + pos.getPosNumberAsString());

		//right space (IP)
		drawSubTitle(canvas, RIGHT - ScreenHelper.getScaled(210), pxMediumGap, pos.ip == null ? "" : pos.ip);

		// configuration, resources and the draw helpers come from ViewerPart; this configuration
		// is separate from posConfiguraton.
		drawSubTitle(canvas, RIGHT - ScreenHelper.getScaled(50), pxMediumGap, "(" + configuration.getLocalConfiguration().customerId + ")");

		int pxSubLine = pxMediumGap + ScreenHelper.getScaled(13);
		drawSubTitleLine(canvas, LEFT, pxSubLine, RIGHT, pxSubLine);

		//"edit" button on right side
		int pxGap = ScreenHelper.getScaled(76);
		boolean isEditVisible = false;
		// The edit button appears only for numbered, non-TS20 terminals that aren't electronic
		// menu or kiosk tablet. isEditVisible records this so the register button can shift aside.
		if (pos.posNumber != 0 && pos.getLicenseType() != LicenseType.TS20 && !isElectronicMenuLicense() && !isKioskTabletLicense()){
			isEditVisible = true;
			if (isEditTerminalTypePushed)
				drawSelectionRect(canvas, editTerminalTypeBounds.left, editTerminalTypeBounds.top, editTerminalTypeBounds.width(), editTerminalTypeBounds.height());

			Bitmap bmpEdit = resources.getBitmap(ViewerResources.BitmapType.edit);
			DrawBitmapHelper.drawBitmap(canvas, bmpEdit, ScreenHelper.getScaled(540), pxGap, null);

			Paint paint = resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY);

			canvas.drawText(MsgCloud.getMessage("Edit"), ScreenHelper.getScaled(567), ScreenHelper.getScaled(93), paint);
		}

		// The register button is drawn 100 scaled below the edit button and moves 30 to the right
		// when the edit button is also shown. Its hit bounds from setCanRegisterSeries don't move
		// with it.
		if (canRegisterSeries) {
			pxGap = ScreenHelper.getScaled(176);
			if (isRegisterSeriesPushed)
				drawSelectionRect(canvas, registerSeriesBounds.left, registerSeriesBounds.top, registerSeriesBounds.width(), registerSeriesBounds.height());

			Bitmap bmpEdit = resources.getBitmap(ViewerResources.BitmapType.edit);

			int posX = 0;
			if (isEditVisible)
				posX = ScreenHelper.getScaled(30);

			DrawBitmapHelper.drawBitmap(canvas, bmpEdit, ScreenHelper.getScaled(540) + posX, pxGap, null);

			Paint paint = resources.getSegoeCondensed(ScreenHelper.getScaled(20), Color.GRAY);
			canvas.drawText(MsgCloud.getMessage("RegisterSeries"), ScreenHelper.getScaled(567) + posX, ScreenHelper.getScaled(193), paint);
		}

		// Hidden fields are skipped. A "Series" header and thick line go 50 and 45 above the first
		// visible series row: slot 1 normally, or slot 2 when ticket series are off and slots 1
		// and 3 are hidden. The cash-count field gets its own header except on TS20, where
		// isHiddenField already hides it.
		for (ViewerField field:fields){
			if (isHiddenField(field))
				continue;

			if ((field.equals(fields[1])) || (!useTicketSeries && field.equals(fields[2]))){
				drawSubTitle2(canvas, field.pxLabel, field.py - ScreenHelper.getScaled(50), MsgCloud.getMessage("Series"));
				pxSubLine = field.py - ScreenHelper.getScaled(45);
				drawThickLine(canvas, field.pxLabel, pxSubLine, RIGHT,  pxSubLine);
			}
			if (field.equals(fields[16]) && pos.getLicenseType() != LicenseType.TS20) {
				drawSubTitle2(canvas, field.pxLabel, field.py - ScreenHelper.getScaled(50), MsgCloud.getMessage("CashCount"));
				pxSubLine = field.py - ScreenHelper.getScaled(45);
				drawThickLine(canvas, field.pxLabel, pxSubLine, RIGHT,  pxSubLine);
			}

			drawEditLabel(canvas, field.pxLabel, field.py, field.caption, field.isEnabled);
			drawEdit(canvas, field);
		}
	}

	/**
	 * Disables slots 1 through 5. drawEditLabel receives isEnabled false for them, and touchDown
	 * and touchUp ignore them.
	 */
	public void disableSeries(){
		for (int i = 1; i <= 5; i++)
			fields[i].isEnabled = false;
	}

	/**
	 * Hit order: the edit icon wins, then the check box, and the field body counts as pressed only
	 * if neither was hit. Hidden fields, and the terminal-type field on TS20, are skipped, so
	 * their flags stay at the false value that touchUp or touchCancel last set. The two button
	 * flags come from their bounds alone.
	 */
	@Override
	protected void touchDown(int x, int y) {
		for (ViewerField field:fields){
			if (isHiddenField(field) || !isModifiableField(field))
				continue;

			field.isButtonPressed = field.isEnabled && field.buttonImage != null && field.testButtonHit(x, y);
			field.isCheckPressed = field.isEnabled && field.hasCheck && field.testCheckHit(x, y);
			field.isPressed = !field.isButtonPressed && !field.isCheckPressed && field.isEnabled && field.testHit(x, y);
		}

		isEditTerminalTypePushed = editTerminalTypeBounds.contains(x, y);
		isRegisterSeriesPushed = registerSeriesBounds.contains(x, y);
	}

	/**
	 * Reports the first pressed field in array order and stops, so a touch sends at most one field
	 * click. Only the field type, terminal and field are passed, not whether the icon, check or
	 * body was hit. All press flags are cleared afterwards, whether or not a viewer is attached.
	 */
	@Override
	protected void touchUp(int x, int y) {
		for (ViewerField field:fields){
			if (field != null && field.isEnabled) {
				if(viewer != null && isModifiableField(field)){
					if (field.isButtonPressed){
						viewer.sendFieldClick(field.fieldType, pos, field);
						break;
					}else if (field.isCheckPressed){
						viewer.sendFieldClick(field.fieldType, pos, field);
						break;
					}else if (field.isPressed){
						viewer.sendFieldClick(field.fieldType, pos, field);
						break;
					}
				}
			}
		}

		// Field type 20 goes out for the edit button on non-TS20 terminals, otherwise 26 for the
		// register button. Their bounds don't overlap (y 65 to 100 against 165 to 200), so at most
		// one of them is pushed.
		if (isEditTerminalTypePushed && pos.getLicenseType() != LicenseType.TS20 && viewer != null){
			viewer.sendFieldClick(20, pos, null);
		} else if (isRegisterSeriesPushed){
			if (viewer != null)
				viewer.sendFieldClick(26, pos, null);
		}

		for (ViewerField field:fields){
			field.isPressed = false;
			field.isButtonPressed = false;
			field.isCheckPressed = false;
		}
		isEditTerminalTypePushed = false;
		isRegisterSeriesPushed = false;
	}

	@Override
	protected void touchCancel() {
		for (ViewerField field:fields){
			field.isPressed = false;
			field.isButtonPressed = false;
			field.isCheckPressed = false;
		}
		isEditTerminalTypePushed = false;
		isRegisterSeriesPushed = false;
	}

	/**
	 * Rules are checked in order and the first match hides the field. Slot 5 is always hidden.
	 * Terminal type, purchases and invitation are hidden with no terminal or terminal number 0.
	 * Electronic menu licenses hide every field. Kiosk tablets and TS20 each hide a fixed set. The
	 * remaining rules apply the purchase module and feature flags, and the country series
	 * (Colombia slots 13 to 15, Greece slots 18 to 21) stay hidden unless their flag is on.
	 */
	private boolean isHiddenField(ViewerField field){
		if (field == fields[5]){
			return true;
		}

		if (pos == null || pos.posNumber == 0){
			if (field == fields[0] || field == fields[6] || field == fields[7]){
				return true;
			}
		}

		if (isElectronicMenuLicense()){
			return true;
		}

		if (isKioskTabletLicense() && (field == fields[3] || field == fields[4] || field == fields[6] ||
				field == fields[7] || field == fields[10] || field == fields[11]
				|| field == fields[12]))
			return true;

		//TS 20
		if (pos.getLicenseType() == LicenseType.TS20){
			if (field == fields[6] || field == fields[10]
					|| field == fields[11] || field == fields[12]
					|| field == fields[16])
				return true;
		}

		// These checks use field type rather than slot: types 6, 82 and 83 are slots 6, 10 and 12.
		if (!isPurchaseModuleActive && (field.fieldType == 6)) //purchases
			return true;

		if (!isPurchaseModuleActive && (field.fieldType == 82)) //purchase orders
			return true;

		if (!isPurchaseModuleActive && (field.fieldType == 83)) //transfers
			return true;

		if (!useTicketSeries && (field == fields[1] || field == fields[3]))
			return true;

		if (!useInvitationSerie && field == fields[7])
			return true;

		if (!useSerialNumber && field == fields[9])
			return true;

		if (!useColombiaSeries) {
			if (field == fields[13])
				return true;
			if (field == fields[14])
				return true;
			if (field == fields[15])
				return true;
		}

		if (!useGreeceSeries){
			if (field == fields[18])
				return true;
			if (field == fields[19])
				return true;
			if (field == fields[20])
				return true;
			if (field == fields[21])
				return true;
		}

		if (!useSubTotalSerie && field == fields[8])
			return true;

		return false;
	}

	/**
	 * Both ELECTRONICMENU and S_ELECTRONICMENU count; with no terminal the answer is false.
	 */
	private boolean isElectronicMenuLicense(){
		if (pos != null)
			return pos.getLicenseType() == LicenseType.ELECTRONICMENU || pos.getLicenseType() == LicenseType.S_ELECTRONICMENU;
		else
			return false;
	}

	private boolean isKioskTabletLicense(){
		return pos != null && pos.getLicenseType() == LicenseType.KIOSKTABLET;
	}

	/**
	 * Only the terminal-type field on a TS20 terminal is unmodifiable, and a null field counts as
	 * modifiable. pos must be set, since getLicenseType is called on it.
	 */
	private boolean isModifiableField(ViewerField field){
		return pos.getLicenseType() != LicenseType.TS20 || field == null || !field.equals(fields[0]);
	}
}
