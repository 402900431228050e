/*
 * Shows the settings of one POS as a scrollable vertical stack of panels inside this layout.
 * setDataSource clears the stack and rebuilds it from the POS license type, the country flags and
 * the series flags. Every panel goes through addViewerPart or addViewerPartAt, which append it to
 * both the inner LinearLayout and the views list, so the two stay in the same order.
 * setConfiguration and the public flags must be set before setDataSource, because the builders
 * read them while creating panels. Panels report clicks back through sendFieldClick and
 * sendSituationsConfigFieldClick, which forward them to the registered listener.
 */
package icg.android.posList.posViewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.kitchenPrint.KitchenPrintersController;
import icg.android.database.services.room.DaoRoom;
import icg.android.erp.utils.Utils;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.hiobot.HioBotConfiguration;
import icg.tpv.entities.hiodelivery.HioDeliveryConfiguration;
import icg.tpv.entities.hioschedule.HioScheduleConfiguration;
import icg.tpv.entities.hioscreen.HioScreenConfiguration;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.room.Room;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosTypeConfiguration;
import icg.tpv.entities.sitting.SittingConfiguration;

import java.util.ArrayList;
import java.util.List;

public class PosViewer extends RelativeLayout{
	/**
	 * Pre-incremented before each assignment, so the first panel gets id 2. It is never reset, not
	 * even by clear, so ids keep growing across rebuilds.
	 */
	private int idCounter = 1;
	
	private OnPosViewerEventListener listener;
	private IConfiguration configuration;
	public boolean isFixedVerticalMode = false;
	/**
	 * The country flags are read only while headers are built, so changing one affects the screen
	 * only after the next setDataSource.
	 */
	public boolean isHonduras = false;
	public boolean isColombia = false;
	public boolean isGreece = false;
	public boolean isParaguay = false;
	public boolean isCostaRica = false;
	public boolean isPortugal = false;
	public boolean isGermany = false;
	private boolean isWithoutSeries = false;
	public boolean isPurchaseModuleActive = true;
	public boolean canRegisterSeries = false;
	/**
	 * addPosHeader sets this to false when isPortugal is true, and it stays false for every later
	 * rebuild of this viewer.
	 */
	public boolean useInvitationSerie = true;
	public boolean useTicketsSeries = true;
	public boolean useResolutionNumbers = false;
	/**
	 * Holds the same panels as the children of layout, in the same order. refreshSituations and
	 * refreshRooms use one index for both lists, so they must never diverge.
	 */
	private final List<ViewerPart> views;
	/**
	 * One resources instance is shared by every panel added to the stack.
	 */
	private final ViewerResources resources;
	private DaoRoom daoRoom;
	protected ScrollView scrollView;
	protected LinearLayout layout;

	// HioScreen detail
	private PosHioScreenConfiguration posHioScreenConfiguration;
	
	public PosViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The one-pixel top padding offsets the whole stack by one pixel from the top edge.
		setPadding(0, 1, 0, 0);
		views = new ArrayList<>();
		resources = new ViewerResources(context);
		
		scrollView= new ScrollView(context);
		scrollView.setId(Utils.generateViewId());
		scrollView.setPadding(0, 0, 0, 0);
        // Over-scroll is turned off, so the list stops at its ends without the glow or bounce
        // effect.
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		param.setMargins(0, 0, 0, 0);
		addView(scrollView, param);
		
		layout = new LinearLayout(context);
		layout.setId(Utils.generateViewId());
		layout.setOrientation(LinearLayout.VERTICAL);

		// All panels go into this vertical layout, so the ScrollView holds a single child, as it
		// requires.
		scrollView.addView(layout, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Both values must be set before setDataSource: configuration is dereferenced for lite-mode
	 * and situation-name lookups, and daoRoom is queried for REST and HIORDER rooms.
	 */
	public void setConfiguration(IConfiguration configuration, DaoRoom daoRoom){
		this.configuration = configuration;
		this.daoRoom = daoRoom;
	}
	
	/**
	 * If no layout params are attached yet, the size is not stored, but the scroll view and every
	 * panel are still asked to lay out and redraw.
	 */
	public void setSize(int width, int height){
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)this.getLayoutParams();
		if (param != null){
			param.width = width;
			param.height = height;
			requestLayout();
		}

		scrollView.requestLayout();

		//we update all views
		for (ViewerPart view: views){
			view.requestLayout();
			view.invalidate();
		}
	}
	
	/**
	 * Only changes the stored params; no layout pass is requested here, so the margins show on the
	 * next layout.
	 */
	public void setMargins(int left, int top){
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)this.getLayoutParams();
		if (param != null)
			param.setMargins(left, top, 0, 0);
	}
	
	public void show(){
		this.setVisibility(VISIBLE);
	}
	
	public void hide(){
		// INVISIBLE keeps the viewer's space in its parent, unlike GONE.
		this.setVisibility(INVISIBLE);
	}
	
	public void setOnPosViewerEventListener(OnPosViewerEventListener listener){
		this.listener = listener;
	}

	public void setIsFixedVerticalMode(boolean isFixedVerticalMode){
		this.isFixedVerticalMode = isFixedVerticalMode;
	}

	public void setIsWithoutSeries(boolean isWithoutSeries){
		this.isWithoutSeries = isWithoutSeries;
	}

	/**
	 * Clears the stack and rebuilds it. Licenses with a dedicated module get only that module's
	 * panel, plus room and situation lists for HIOBOT. Every other license goes through the
	 * general sequence of header, warehouses, rooms, default values, properties, CashDro,
	 * situations, sales on hold, e-commerce and kiosk.
	 */
	public void setDataSource(Pos pos, PosTypeConfiguration posTypeConfiguration, KioskConfiguration kioskConfiguration, HioScreenConfiguration hioScreenConfiguration, HioScheduleConfiguration hioScheduleConfiguration, HioDeliveryConfiguration hioDeliveryConfiguration, SittingConfiguration sittingConfiguration, HioBotConfiguration hioBotConfiguration) {
		this.clear();

		if (pos.getLicenseType() == LicenseType.HIOSCREEN) {
			this.addHioScreenConfiguration(pos, hioScreenConfiguration);
		} else if (pos.getLicenseType() == LicenseType.HIOSCHEDULE) {
			this.addHioScheduleConfiguration(pos, hioScheduleConfiguration);
		} else if (pos.getLicenseType() == LicenseType.HIODELIVERY) {
			this.addHioDeliveryConfiguration(pos, hioDeliveryConfiguration);
		} else if (pos.getLicenseType() == LicenseType.SITTING) {
			this.addSittingConfiguration(pos, sittingConfiguration);
		} else if (pos.getLicenseType() == LicenseType.ORDER_NOTICER) {
			this.addOrderNoticerConfiguration(pos);
		} else if (pos.getLicenseType() == LicenseType.HIOBOT) {
			this.addHioBotConfiguration(pos, hioBotConfiguration);
			// The false argument marks the rooms title as the HIOBOT variant, not the restaurant
			// one.
			this.addRoomsHeader(pos, false);

			// hioBotConfiguration and its assigned room list must be non-null here; an empty list
			// leaves the rooms header with no rows.
			if (!hioBotConfiguration.getAssignedRoomList().isEmpty()) {
				for (Room room : hioBotConfiguration.getAssignedRoomList()) {
					this.addRoomsView(room.getName());
				}
			}

			this.addSituationsHeader(pos);
			if (!hioBotConfiguration.getAssignedSituationIdList().isEmpty()) {
				for (Integer situationCode : hioBotConfiguration.getAssignedSituationIdList()) {
					// Each assigned id is used directly as the situation code for the name lookup.
					String situationName = KitchenPrintersController.getKitchenSituationName(configuration, situationCode);
					this.addSituationsView(situationName);
				}
			}
		} else {
			// Honduras gets its own header panel in place of the general one, and it ignores
			// posTypeConfiguration.
			if (this.isHonduras)
				this.addHondurasPosHeader(pos, isPurchaseModuleActive);
			else
				this.addPosHeader(pos, posTypeConfiguration);

			// TS20 devices get no warehouse section.
			if (pos.getLicenseType() != LicenseType.TS20) {
				this.addSectionTitle(MsgCloud.getMessage("Warehouse"));
				this.addWarehouses(pos);
			}

			if (pos.getLicenseType() == LicenseType.REST || pos.getLicenseType() == LicenseType.HIORDER) {
				List<Room> roomList = new ArrayList<>();
				// If loading rooms throws, the list stays empty, so only the rooms header is
				// shown.
				try {
					roomList = daoRoom.getRoomList();
				} catch (Exception e) {

				}
				this.addRoomsHeader(pos, true);
				// A room is listed only when its roomId is among the rooms assigned to this POS.
				for (Room room : roomList)
					if (pos.getRooms().contains(room.roomId))
						this.addRoomsView(room.getName());
			}

			// && binds tighter than ||, so default values show for any POS with a non-zero number,
			// or for number 0 when modules starts with the e-commerce code. The null check guards
			// startsWith.
			if (pos.posNumber != 0 || pos.modules != null && pos.modules.startsWith(LicenseType.getCodeFromLicenseType(LicenseType.ECOMMERCE))) {
				this.addSectionTitle(MsgCloud.getMessage("DefaultValues"));
				this.addDefaultValues(pos);
			}

			// Kiosk-type, electronic-menu and self-checkout licenses and POS number 0 get neither
			// properties nor CashDro sections.
			if (pos.getLicenseType() != LicenseType.ELECTRONICMENU
					&& pos.getLicenseType() != LicenseType.S_ELECTRONICMENU
					&& pos.getLicenseType() != LicenseType.KIOSK
					&& pos.getLicenseType() != LicenseType.RKIOSK
					&& pos.getLicenseType() != LicenseType.KIOSKTABLET
					&& pos.getLicenseType() != LicenseType.SELF_CHECKOUT
					&& pos.posNumber != 0) {

				// Properties also require that the local configuration is not in lite mode.
				if ((pos.getLicenseType() == LicenseType.RETAIL || pos.getLicenseType() == LicenseType.REST || pos.getLicenseType() == LicenseType.HAIRDRESSER || pos.getLicenseType() == LicenseType.RKIOSK)
						&& !configuration.getLocalConfiguration().isLiteMode) {

					this.addSectionTitle(MsgCloud.getMessage("Properties"));
					this.addProperties(pos);
				}

				this.addCashDroHeader(pos);

				// Adds one CashDro row for each device configured on the POS, after the CashDro
				// header.
				for (CashdroDevice cashdroDvice : pos.getCashdroDevices())
					this.addCashDroView(cashdroDvice, pos);
			}

			// Situations are listed for POS number 0 and for the listed restaurant and kiosk
			// licenses, but never in lite mode.
			if ((pos.posNumber == 0 ||
					pos.getLicenseType() == LicenseType.REST ||
					pos.getLicenseType() == LicenseType.KIOSK ||
					pos.getLicenseType() == LicenseType.KIOSKTABLET ||
					pos.getLicenseType() == LicenseType.HIORDER) && !configuration.getLocalConfiguration().isLiteMode) {

				this.addSituationsHeader(pos);

				// situations is read as a flag string: a '1' at 1-based position i enables
				// situation i. For example, "0101" lists situations 2 and 4.
				if (pos.getPosConfiguration().situations.contains("1")) {
					char[] cAux = pos.getPosConfiguration().situations.toCharArray();
					int i = 1;

					for (char c : cAux) {
						if (c == '1') {
							String situationName = KitchenPrintersController.getKitchenSituationName(configuration, i);
							this.addSituationsView(situationName);
						}
						// The counter advances on every character, so it always matches the
						// character's position, enabled or not.
						i++;
					}
				}
			}

			// The sales-on-hold alias section needs a real POS number and a REST, MARKET or
			// HIORDER license.
			if (pos.posNumber > 0 && (pos.getLicenseType() == LicenseType.REST || pos.getLicenseType() == LicenseType.MARKET || pos.getLicenseType() == LicenseType.HIORDER))
				this.addAutomaticAliasView(pos);

			// The e-commerce panel appears only for the POS whose number matches the one in
			// configuration, and only when the e-commerce sale screen is enabled.
			if (configuration.useECommerceSaleScreen() && pos.posNumber == configuration.getPos().posNumber) {
				this.addSectionTitle(MsgCloud.getMessage("ECommerce"));
				this.addECommerce(pos);
			}

			if (pos.getLicenseType() == LicenseType.KIOSK || pos.getLicenseType() == LicenseType.KIOSKTABLET) {
				this.addSectionTitle(MsgCloud.getMessage("Kiosk"));
				this.addKioskConfiguration(pos, kioskConfiguration);
			} else if (pos.getLicenseType() == LicenseType.SELF_CHECKOUT || pos.getLicenseType() == LicenseType.RKIOSK) {
				// This title is a fixed literal and is not looked up through MsgCloud.
				this.addSectionTitle("Self Quiosk");
				this.addSelfKioskConfiguration(pos, kioskConfiguration);
			} else if (pos.getLicenseType() == LicenseType.ELECTRONICMENU || pos.getLicenseType() == LicenseType.S_ELECTRONICMENU) {
				// Electronic menus reuse the kiosk panel without a section title above it.
				this.addKioskConfiguration(pos, kioskConfiguration);
			}
		}
	}
	
	/**
	 * Chooses the header height from the country flags and the license, then passes the series
	 * flags into the header. For example, with no country flag, invitation series on and POS
	 * number 0, the height is getScaled(700) - getScaled(60).
	 */
	private void addPosHeader(Pos pos, PosTypeConfiguration posTypeConfiguration){
		PosHeader header=new PosHeader(getContext());
		
		int headerHeight;

		if (isColombia || isGreece)
			headerHeight = ScreenHelper.getScaled(850);
		else if (isGermany)
			headerHeight = ScreenHelper.getScaled(740);
		else {
			// Invitation series need an extra 60 scaled units over the 640 base.
			headerHeight = ScreenHelper.getScaled(useInvitationSerie? 700: 640);
		}

		// Portugal's 680 replaces whatever height the earlier branches chose.
		if (isPortugal){
			headerHeight = ScreenHelper.getScaled(680);
			useInvitationSerie = false; //No se utilizan series de invitación en Portugal
		}

		// POS number 0 loses 60 scaled units and TS20 loses 240; the two never both apply because
		// of the else.
		if (pos.posNumber == 0) {
			headerHeight = headerHeight - ScreenHelper.getScaled(60);
		} else if (pos.getLicenseType() == LicenseType.TS20) {
			headerHeight = headerHeight - ScreenHelper.getScaled(240);
		}

		// Self-checkout returns early with a fixed 370 height. It forces invitation, subtotal and
		// purchase options off and does not apply isWithoutSeries.
		if (pos.getLicenseType() == LicenseType.SELF_CHECKOUT) {
			header.setDataContext(pos, posTypeConfiguration);
			addViewerPart(header, ScreenHelper.getScaled(370));
			header.setUseInvitationSerie(false);
			header.setUseTicketSeries(useTicketsSeries);
			header.setUseSubTotalSerie(false);
			header.useSerialNumber = isColombia || isGermany;
			header.setUseColombiaSeries(isColombia);
			header.setUseGreeceSeries(isGreece);
			header.setUseGermanySeries(isGermany);
			header.isPurchaseModuleActive = false;
			// Series registration for self-checkout needs both the flag and that this POS is the
			// current device.
			header.setCanRegisterSeries(canRegisterSeries && pos.isCurrentPos);
			header.enableResolutionNumbers(useResolutionNumbers);
			header.setPosViewer(this);

			return;
		}

		int extraHeight = 0;
		// extraHeight is added only in the KIOSKTABLET branch below.
		if (isColombia || isGreece) {
			extraHeight = ScreenHelper.getScaled(180);
		} else if (isGermany) {
			extraHeight = ScreenHelper.getScaled(60);
		}

		// Electronic menus and KIOSKTABLET replace every height computed above, including the
		// number-0 and TS20 reductions.
		if (pos.getLicenseType() == LicenseType.ELECTRONICMENU || pos.getLicenseType() == LicenseType.S_ELECTRONICMENU) {
			headerHeight = ScreenHelper.getScaled(75);
		} else if (pos.getLicenseType() == LicenseType.KIOSKTABLET) {
			headerHeight = ScreenHelper.getScaled(390) + extraHeight;
		}

		header.setDataContext(pos, posTypeConfiguration);
		addViewerPart(header, headerHeight);
		header.setUseInvitationSerie(useInvitationSerie);
		header.setUseTicketSeries(useTicketsSeries);
		header.useSerialNumber = isColombia || isGermany;
		header.setUseColombiaSeries(isColombia);
		header.setUseGreeceSeries(isGreece);
		header.setUseGermanySeries(isGermany);
		header.isPurchaseModuleActive = isPurchaseModuleActive;
		// Unlike self-checkout, POS number 0 may also register series here.
		header.setCanRegisterSeries(canRegisterSeries && (pos.isCurrentPos || pos.posNumber == 0 ));
		header.enableResolutionNumbers(useResolutionNumbers);
		header.setPosViewer(this);

		// disableSeries runs after all the series setters, so it takes effect over them.
		if (isWithoutSeries) {
			header.disableSeries();
		}
	}
	
	/**
	 * The parameter shadows the field of the same name; the value written to the header is the one
	 * passed in.
	 */
	private void addHondurasPosHeader(Pos pos, boolean isPurchaseModuleActive){
		PosHeaderHonduras header=new PosHeaderHonduras(getContext(), pos);

		if (pos.getLicenseType() != LicenseType.TS20) {
			// TS20 gets a shorter Honduras header: 725 scaled units against 920.
			addViewerPart(header, ScreenHelper.getScaled(920));
		} else {
			addViewerPart(header, ScreenHelper.getScaled(725));
		}

		header.isPurchaseModuleActive = isPurchaseModuleActive;
		header.setDataContext(pos);
		header.setPosViewer(this);
	}
	
	private void addSectionTitle(String title){
		PosTitleSection sectionView = new PosTitleSection(getContext());
		sectionView.setTitle(title);
		addViewerPart(sectionView, ScreenHelper.getScaled(52));
	}
	
	/**
	 * POS number 0 and self-checkout hide the purchase and waste rows, so the panel shrinks from
	 * 120 to 70 scaled units.
	 */
	private void addWarehouses(Pos pos){
		PosWarehouses posWarehouses=new PosWarehouses(getContext());

		if (pos.posNumber == 0 || pos.getLicenseType() == LicenseType.SELF_CHECKOUT) {
			posWarehouses.isPurchaseVisible = false;
			posWarehouses.isWasteVisible = false;
			addViewerPart(posWarehouses, ScreenHelper.getScaled(70));
		} else {
			addViewerPart(posWarehouses, ScreenHelper.getScaled(120));
		}

		posWarehouses.setDataContext(pos);
		posWarehouses.setPosViewer(this);
	}

	/**
	 * Electronic menus, KIOSKTABLET and TS20 get a 70-unit panel in place of 160.
	 */
	private void addDefaultValues(Pos pos){
		PosDefaultValues posDefaultVlaues = new PosDefaultValues(getContext());
		posDefaultVlaues.setIsFixedVerticalMode(isFixedVerticalMode);
		int height = ScreenHelper.getScaled(160);

		if (pos.getLicenseType() == LicenseType.ELECTRONICMENU || pos.getLicenseType() == LicenseType.S_ELECTRONICMENU || pos.getLicenseType() == LicenseType.KIOSKTABLET || pos.getLicenseType() == LicenseType.TS20) {
			height = ScreenHelper.getScaled(70);
		}

		addViewerPart(posDefaultVlaues, height);
		posDefaultVlaues.setDataContext(pos);
		posDefaultVlaues.setPosViewer(this);
	}

	private void addProperties(Pos pos){
		PosProperties posProperties = new PosProperties(getContext());
		addViewerPart(posProperties, ScreenHelper.getScaled(305));
		posProperties.setDataContext(pos);
		posProperties.setPosViewer(this);
	}
	
	private void addCashDroHeader(Pos pos){
		PosCashdroTitle cashDroTitle = new PosCashdroTitle(getContext());
		addViewerPart(cashDroTitle, ScreenHelper.getScaled(52));
		// The CashDro title is a fixed literal, not a translated message.
		cashDroTitle.setTitle("CashDro");
		cashDroTitle.setDataContext(pos);
		cashDroTitle.setPosViewer(this);
	}
	
	private void addCashDroView(CashdroDevice cashdroDevice, Pos pos){
		PosCashDro posCashDro = new PosCashDro(getContext());
		addViewerPart(posCashDro, ScreenHelper.getScaled(46));
		posCashDro.setDataContext(pos, cashdroDevice);
		posCashDro.setPosViewer(this);
	}
	
	private void addSituationsHeader(Pos pos){
		PosSituationsTitle posSituationsTitle = new PosSituationsTitle(getContext());
		addViewerPart(posSituationsTitle, ScreenHelper.getScaled(52));
		posSituationsTitle.setTitle(MsgCloud.getMessage("Situations"));
		posSituationsTitle.setDataContext(pos);
		posSituationsTitle.setPosViewer(this);
	}
	
	private void addSituationsView(String situationName){
		PosSituation posSituation = new PosSituation(getContext());
		addViewerPart(posSituation, ScreenHelper.getScaled(46));
		posSituation.setText(situationName);
	}
	
	/**
	 * Rebuilds the situation rows in place from a flag string with the same layout as pos
	 * situations. Walking backwards from the end, it removes every PosSituation until it meets the
	 * last PosSituationsTitle, then inserts new rows right after that title. For code "101",
	 * situations 1 and 3 go at title+1 and title+2. With no title present, every situation row is
	 * removed and the new ones go at the top.
	 */
	public void refreshSituations(String code){
		int viewIndex = 0;
		int i = 0;
		int j = 1;
		
		for (i = views.size() - 1; i >= 0; i--){
			ViewerPart auxPart = views.get(i);
			
			if (auxPart instanceof PosSituation){
				layout.removeView(auxPart);
				// Removing at index i while walking downward does not shift the indices still to
				// be visited.
				views.remove(auxPart);
			}
			else if (auxPart instanceof PosSituationsTitle){
				viewIndex = i + 1;
				break;
			}
		}
		
		char[] cAux = code.toCharArray();

		for (char c : cAux) {
			if (c == '1') {
				PosSituation posSituation = new PosSituation(getContext());
				addViewerPartAt(posSituation, ScreenHelper.getScaled(46), viewIndex);
				String situationName = KitchenPrintersController.getKitchenSituationName(configuration, j);
				posSituation.setText(situationName);
				// Each inserted row pushes the next insertion point down, so rows keep the order
				// of the code string.
				viewIndex += 1;
			}
			// j tracks the 1-based position in the code string, advancing for '0' as well.
			j += 1;
		}
	}
	
	private void addRoomsHeader(Pos pos, boolean isRest){
		PosRoomsTitle posRoomTitle = new PosRoomsTitle(getContext());
		addViewerPart(posRoomTitle, ScreenHelper.getScaled(52));
		posRoomTitle.setTitle(MsgCloud.getMessage("Rooms"));
		posRoomTitle.setDataContext(pos);
		posRoomTitle.setPosViewer(this);
		posRoomTitle.setIsRest(isRest);
	}
	
	private void addRoomsView(String roomName){
		PosRoom posRoom = new PosRoom(getContext());
		addViewerPart(posRoom, ScreenHelper.getScaled(46));
		posRoom.setText(roomName);
	}
	
	/**
	 * Works like refreshSituations: it removes room rows after the last rooms title and inserts
	 * one row per given room, in list order, right after it.
	 */
	public void refreshRooms(List<Room> roomList){
		int viewIndex = 0;
		int i;

		for (i = views.size() - 1; i >= 0; i--){
			ViewerPart auxPart = views.get(i);
			
			if (auxPart instanceof PosRoom){
				layout.removeView(auxPart);
				views.remove(auxPart);
			}
			else if (auxPart instanceof PosRoomsTitle){
				viewIndex = i + 1;
				break;
			}
		}

		for (Room room : roomList) {
			PosRoom posRoom = new PosRoom(getContext());
			addViewerPartAt(posRoom, ScreenHelper.getScaled(46), viewIndex);
			posRoom.setText(room.getName());
			viewIndex += 1;
		}
	}

	/**
	 * Adds a sales-on-hold title followed by a single editable field; only the field receives the
	 * POS and a viewer reference.
	 */
	private void addAutomaticAliasView(Pos pos){
		SalesOnHoldTitle onHoldSalesTitle = new SalesOnHoldTitle(getContext());
		addViewerPart(onHoldSalesTitle, ScreenHelper.getScaled(52));
		onHoldSalesTitle.setTitle(MsgCloud.getMessage("SalesOnHold"));

		SalesOnHoldField priceRangeField = new SalesOnHoldField(getContext());
		addViewerPart(priceRangeField, ScreenHelper.getScaled(46));
		priceRangeField.setDataContext(pos);
		priceRangeField.setPosViewer(this);
	}

	private void addECommerce(Pos pos){
		PosECommerce posEcommerce = new PosECommerce(getContext());
		addViewerPart(posEcommerce, ScreenHelper.getScaled(277));
		posEcommerce.setDataContext(pos);
		posEcommerce.setPosViewer(this);
	}

	/**
	 * initialize both loads the data and returns an unscaled height, which is scaled before the
	 * panel is added. That is why it runs inside the addViewerPart call.
	 */
	private void addSelfKioskConfiguration(Pos pos, KioskConfiguration kioskConfig){
		SelfKioskConfiguration posSelfKioskConfig = new SelfKioskConfiguration(getContext());
		addViewerPart(posSelfKioskConfig, ScreenHelper.getScaled(posSelfKioskConfig.initialize(pos, kioskConfig)));
		posSelfKioskConfig.setPosViewer(this);
	}

	/**
	 * Picks a fixed scaled height per license, from 2370 for KIOSK down to 1062 for electronic
	 * menus.
	 */
	private void addKioskConfiguration(Pos pos, KioskConfiguration kioskConfig){
		PosKioskConfiguration posKioskConfig = new PosKioskConfiguration(getContext());
		if(pos.getLicenseType() == LicenseType.KIOSK)
			addViewerPart(posKioskConfig, ScreenHelper.getScaled(2370));
		else if(pos.getLicenseType() == LicenseType.KIOSKTABLET)
			addViewerPart(posKioskConfig, ScreenHelper.getScaled(1800));
		else if(pos.getLicenseType() == LicenseType.RKIOSK)
			addViewerPart(posKioskConfig, ScreenHelper.getScaled(1750));
		else if(pos.getLicenseType() == LicenseType.ELECTRONICMENU || pos.getLicenseType() == LicenseType.S_ELECTRONICMENU)
			addViewerPart(posKioskConfig, ScreenHelper.getScaled(1062));

		posKioskConfig.setDataContext(pos, kioskConfig);
		posKioskConfig.setPosViewer(this);
	}

	/**
	 * The panel is kept in a field so invalidateHioScreen can redraw it later.
	 */
	private void addHioScreenConfiguration(Pos pos, HioScreenConfiguration hioScreenConfig){
		posHioScreenConfiguration = new PosHioScreenConfiguration(getContext());
		posHioScreenConfiguration.setDataContext(pos, hioScreenConfig);

		// The base 1340 units fit up to nine orders; each extra order adds 38 scaled units. For
		// example, 12 orders gives getScaled(1340) + 3 * getScaled(38).
		int hioScreenHeight = ScreenHelper.getScaled(1340);
		if(hioScreenConfig.hioScreenConfig.getHioscreenOrders().size() > 9){
			hioScreenHeight += (hioScreenConfig.hioScreenConfig.getHioscreenOrders().size()-9) * ScreenHelper.getScaled(38);
		}

		addViewerPart(posHioScreenConfiguration, hioScreenHeight);
		posHioScreenConfiguration.setPosViewer(this);
	}

	public void invalidateHioScreen(){
		if(posHioScreenConfiguration != null)
			posHioScreenConfiguration.invalidate();
	}
	
	private void addHioScheduleConfiguration(Pos pos, HioScheduleConfiguration hioScheduleConfig){
		PosHioScheduleConfiguration posHioScheduleConfig = new PosHioScheduleConfiguration(getContext());
		addViewerPart(posHioScheduleConfig, ScreenHelper.getScaled(650));
		posHioScheduleConfig.setDataContext(pos, hioScheduleConfig);
		posHioScheduleConfig.setPosViewer(this);
	}
	
	private void addHioDeliveryConfiguration(Pos pos, HioDeliveryConfiguration hioDeliveryConfig){
		PosHioDeliveryConfiguration posHioDeliveryConfiguration = new PosHioDeliveryConfiguration(getContext());
		addViewerPart(posHioDeliveryConfiguration, ScreenHelper.getScaled(650));
		posHioDeliveryConfiguration.setDataContext(pos, hioDeliveryConfig);
		posHioDeliveryConfiguration.setPosViewer(this);
	}

	private void addSittingConfiguration(Pos pos, SittingConfiguration sittingConfig){
		PosSittingConfiguration posSittingConfiguration = new PosSittingConfiguration(getContext());
		addViewerPart(posSittingConfiguration, ScreenHelper.getScaled(1220));
		posSittingConfiguration.setDataContext(pos, sittingConfig);
		posSittingConfiguration.setPosViewer(this);
		// Replaces the fixed 1220 height with the height the sitting panel reports for its detail.
		setViewerHeight();
	}

	public void addOrderNoticerConfiguration(Pos pos){
		PosOrderNoticerConfigurationView posOrderNoticerConfiguration = new PosOrderNoticerConfigurationView(getContext());

		// True handhelds get twice the height, 1200 scaled units against 600.
		if(ScreenHelper.isTrueHandheld(configuration))
			addViewerPart(posOrderNoticerConfiguration, ScreenHelper.getScaled(1200));
		else
			addViewerPart(posOrderNoticerConfiguration, ScreenHelper.getScaled(600));

		posOrderNoticerConfiguration.setDataContext(pos);
		posOrderNoticerConfiguration.setPosViewer(this);
	}

	private void addHioBotConfiguration(Pos pos, HioBotConfiguration hioBotConfiguration){
		PosHioBotConfiguration posHioBotConfiguration = new PosHioBotConfiguration(getContext());
		addViewerPart(posHioBotConfiguration, ScreenHelper.getScaled(1800));
		posHioBotConfiguration.setDataContext(pos, hioBotConfiguration);
		posHioBotConfiguration.setPosViewer(this);
	}

	/**
	 * Fixes the panel height in pixels, gives it a fresh id and the shared resources, and appends
	 * it to both layout and views so their order stays identical.
	 */
	private void addViewerPart(ViewerPart viewerPart, int viewHeight){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = viewHeight;
		viewerPart.setId(++idCounter);
		viewerPart.setResources(resources);
		layout.addView(viewerPart, params);
		views.add(viewerPart);
	}
	
	/**
	 * index must be between 0 and views.size(); the same index is used in layout and views, which
	 * keeps them aligned.
	 */
	private void addViewerPartAt(ViewerPart viewerPart, int viewHeight, int index){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.height = viewHeight;
		viewerPart.setId(++idCounter);
		viewerPart.setResources(resources);
		layout.addView(viewerPart, index, params);
		views.add(index, viewerPart);
	}
	
	/**
	 * Removes all panels from both lists. idCounter and posHioScreenConfiguration are left as they
	 * are.
	 */
	public void clear(){
		layout.removeAllViews();
		views.clear();
	}
	
	/**
	 * Only redraws the panels; no layout pass is requested, so heights are not recomputed.
	 */
	public void refresh(){
		for (ViewerPart view: views){
			view.invalidate();
		}
	}

	/**
	 * For HioScreen and sitting panels, installs new layout params sized to the height each panel
	 * reports for its current detail. Other panels keep their heights.
	 */
	public void setViewerHeight(){
		for (ViewerPart viewerPart : views) {
			if (viewerPart instanceof PosHioScreenConfiguration) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				int detailHeight = ((PosHioScreenConfiguration) viewerPart).getDetailHeight();
				params.height = detailHeight;
				viewerPart.setLayoutParams(params);
			} else if(viewerPart instanceof PosSittingConfiguration) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				int detailHeight = ((PosSittingConfiguration) viewerPart).getDetailHeight();
				params.height = detailHeight;
				viewerPart.setLayoutParams(params);
			}
		}
	}

	/**
	 * After each HioScreen panel leaves detail editing, heights are recomputed so its shrunken
	 * detail is reflected.
	 */
	public void disableEditingDetail(){
		for (ViewerPart viewerPart : views) {
			if (viewerPart instanceof PosHioScreenConfiguration) {
				((PosHioScreenConfiguration) viewerPart).disableEditingDetail();
				setViewerHeight();
			}
		}
	}

	/**
	 * Answers from the first HioScreen panel found; returns false when the stack has none.
	 */
	public boolean isEditingDetail(){
		for (ViewerPart viewerPart : views) {
			if (viewerPart instanceof PosHioScreenConfiguration) {
				return ((PosHioScreenConfiguration) viewerPart).isEditingDetail();
			}
		}
		return false;
	}

	/**
	 * Clicks are dropped when no listener is registered.
	 */
	public void sendFieldClick(int fieldCode, Pos pos, Object tag) {
		if (listener != null)
			listener.onPosFieldClick(fieldCode, pos, tag);
	}

	public void sendSituationsConfigFieldClick(int fieldCode, Pos pos, Object tag) {
		if (listener != null)
			listener.onPosSitutationsConfigFliedClick(fieldCode, pos, tag);
	}
}
