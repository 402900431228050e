/*
 * Builds and fills a read-only settings form for a BAC Credomatic card gateway, inside a scrolling
 * area that holds a nested form. The constructor creates every label and combo box at once, with
 * all terminal rows stacked at the same spot. Then setGateway picks one layout. One model shows a
 * single terminal id. Any other model shows only the filled Costa Rica terminal rows, stacked
 * downward. The tip and signature rows are then shifted below whatever is shown. Clicks on the
 * tip, percentage and signature combos are forwarded to the GatewayConfigActivity given through
 * setActivity.
 */
package icg.android.gatewayConfig;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;
import icg.gateway.entities.Gateway;
import icg.tpv.entities.devices.GatewayDevice;

/**
 * Acts as its own listener for the inner form, so onComboClick receives the clicks on combos
 * created in the constructor and routes them by their numeric ids.
 */
public class FrameBACCredomatic extends RelativeLayoutForm implements OnRelativeLayoutFormListener{
	
	/**
	 * Target of every combo click; stays null until setActivity is called.
	 */
	private GatewayConfigActivity activity;
	//specific controls
	private RelativeLayoutForm root;
	/**
	 * The three tip fields are set only in the constructor; setGateway reaches them again by their
	 * ids 511–513 through root.
	 */
	private FormComboBox user, password, tip1, tip2, tip3, tipInputMode;

	/**
	 * View ids for labels that setGateway must find again, for visibility or position. They run
	 * from 302 to 327 and never overlap the combo ids (504–514 and 50000–50019).
	 */
	private final int PERC1_LABEL = 302;
	private final int PERC2_LABEL = 303;
	private final int PERC3_LABEL = 304;
	private final int TIP_INPUT_LABEL = 305;
	private final int SIGNATURE_LABEL = 306;
	private final int HND_TERMINAL_ID_LABEL = 307;
	private final int CRI_TARJETA_CREDITO_COLONES_LABEL = 308;
	private final int CRI_TASA_0_3_MESES_COLONES_LABEL = 309;
	private final int CRI_TASA_0_6_MESES_COLONES_LABEL = 310;
	private final int CRI_TASA_0_10_MESES_COLONES_LABEL = 311;
	private final int CRI_TASA_0_12_MESES_COLONES_LABEL = 312;
	private final int CRI_MINICUOTAS_12_MESES_COLONES_LABEL = 313;
	private final int CRI_MINICUOTAS_18_MESES_COLONES_LABEL = 314;
	private final int CRI_MINICUOTAS_24_MESES_COLONES_LABEL = 315;
	private final int CRI_MINICUOTAS_36_MESES_COLONES_LABEL = 316;
	private final int CRI_GANE_PREMIOS_COLONES_LABEL = 317;
	private final int CRI_TARJETA_CREDITO_DOLLARS_LABEL = 318;
	private final int CRI_TASA_0_3_MESES_DOLLARS_LABEL = 319;
	private final int CRI_TASA_0_6_MESES_DOLLARS_LABEL = 320;
	private final int CRI_TASA_0_10_MESES_DOLLARS_LABEL = 321;
	private final int CRI_TASA_0_12_MESES_DOLLARS_LABEL = 322;
	private final int CRI_MINICUOTAS_12_MESES_DOLLARS_LABEL = 323;
	private final int CRI_MINICUOTAS_18_MESES_DOLLARS_LABEL = 324;
	private final int CRI_MINICUOTAS_24_MESES_DOLLARS_LABEL = 325;
	private final int CRI_MINICUOTAS_36_MESES_DOLLARS_LABEL = 326;
	private final int CRI_GANE_PREMIOS_DOLLARS_LABEL = 327;

	/**
	 * Fixed Spanish captions for the credential and terminal rows, unlike the tip and signature
	 * captions, which are fetched through MsgCloud.getMessage.
	 */
	private final String USER = "Usuario";
	private final String PASSWORD = "Contraseña";
	private final String TERMINAL_ID = "Id Terminal";
	private final String CRI_TARJETA_CREDITO_COLONES = "Tarjeta crédito (Colones)";
	private final String CRI_TASA_0_3_MESES_COLONES = "Tasa cero 3 meses (Colones)";
	private final String CRI_TASA_0_6_MESES_COLONES = "Tasa cero 6 meses (Colones)";
	private final String CRI_TASA_0_10_MESES_COLONES = "Tasa cero 10 meses (Colones)";
	private final String CRI_TASA_0_12_MESES_COLONES = "Tasa cero 12 meses (Colones)";
	private final String CRI_MINICUOTAS_12_MESES_COLONES = "Minicuotas 12 meses (Colones)";
	private final String CRI_MINICUOTAS_18_MESES_COLONES = "Minicuotas 18 meses (Colones)";
	private final String CRI_MINICUOTAS_24_MESES_COLONES = "Minicuotas 24 meses (Colones)";
	private final String CRI_MINICUOTAS_36_MESES_COLONES = "Minicuotas 36 meses (Colones)";
	private final String CRI_GANE_PREMIOS_COLONES = "Gane premios (Colones)";
	private final String CRI_TARJETA_CREDITO_DOLLARS = "Tarjeta crédito (Dollars)";
	private final String CRI_TASA_0_3_MESES_DOLLARS = "Tasa cero 3 meses (Dollars)";
	private final String CRI_TASA_0_6_MESES_DOLLARS = "Tasa cero 6 meses (Dollars)";
	private final String CRI_TASA_0_10_MESES_DOLLARS = "Tasa cero 10 meses (Dollars)";
	private final String CRI_TASA_0_12_MESES_DOLLARS = "Tasa cero 12 meses (Dollars)";
	private final String CRI_MINICUOTAS_12_MESES_DOLLARS = "Minicuotas 12 meses (Dollars)";
	private final String CRI_MINICUOTAS_18_MESES_DOLLARS = "Minicuotas 18 meses (Dollars)";
	private final String CRI_MINICUOTAS_24_MESES_DOLLARS = "Minicuotas 24 meses (Dollars)";
	private final String CRI_MINICUOTAS_36_MESES_DOLLARS = "Minicuotas 36 meses (Dollars)";
	private final String CRI_GANE_PREMIOS_DOLLARS = "Gane premios (Dollars)";
	
	/**
	 * Honduras path: one label and combo that setGateway fills with the gateway's terminal number.
	 */
	private TextView terminalIdLabel;
	private FormComboBox terminalId;
	/**
	 * Costa Rica path: ten colones and ten dollars label/combo pairs, each shown only when the
	 * matching gateway value is non-empty.
	 */
	private TextView creditCardColonesLabel, tasaCero3MesesColonesLabel, tasaCero6MesesColonesLabel, tasaCero10MesesColonesLabel, tasaCero12MesesColonesLabel;
	private FormComboBox creditCardColones, tasaCero3MesesColones, tasaCero6MesesColones, tasaCero10MesesColones, tasaCero12MesesColones;
	private TextView minicuotas12MesesColonesLabel, minicuotas18MesesColonesLabel, minicuotas24MesesColonesLabel, minicuotas36MesesColonesLabel, ganePremiosColonesLabel;
	private FormComboBox minicuotas12MesesColones, minicuotas18MesesColones, minicuotas24MesesColones, minicuotas36MesesColones, ganePremiosColones;
	private TextView creditCardDollarsLabel, tasaCero3MesesDollarsLabel, tasaCero6MesesDollarsLabel, tasaCero10MesesDollarsLabel, tasaCero12MesesDollarsLabel;
	private FormComboBox creditCardDollars, tasaCero3MesesDollars, tasaCero6MesesDollars, tasaCero10MesesDollars, tasaCero12MesesDollars;
	private TextView minicuotas12MesesDollarsLabel, minicuotas18MesesDollarsLabel, minicuotas24MesesDollarsLabel, minicuotas36MesesDollarsLabel, ganePremiosDollarsLabel;
	private FormComboBox minicuotas12MesesDollars, minicuotas18MesesDollars, minicuotas24MesesDollars, minicuotas36MesesDollars, ganePremiosDollars;
	
	/**
	 * Builds every control up front and sets none of their values; setGateway must run afterward
	 * to fill them and to hide the rows that do not apply.
	 */
	public FrameBACCredomatic(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		ScrollView scrollView = new ScrollView(context, attrs);
		// The scroll view's width is the screen width divided by the scale factor, minus the
		// scaled value of 80. Its height is the screen height divided by the scale factor.
		addCustomView(0, 40, 10, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - ScreenHelper.getScaled(80), (int) (ScreenHelper.screenHeight / ScreenHelper.getScale()), scrollView);
		
		// The controls go into this nested form rather than into the frame itself, so they scroll.
		// The frame registers as the nested form's listener to receive its combo clicks.
		root = new RelativeLayoutForm(context, attrs);
		root.setOnRelativeLayoutFormListener(this);
		// Gives the nested form a generated id before it is attached to the scroll view.
		root.setId(Utils.generateViewId());
		scrollView.addView(root);

		// Each row is a grey size-21 label with its combo box 30 units lower. Rows are spaced 80
		// units apart (10/40, 90/120, 170/200, ...).
		root.addLabel(0, 40, 10, USER, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));			
		user = root.addComboBox(504, 40, 40, 250);
		// Credentials and terminal values are shown for display only. Disabling these combos and
		// clearing their image leaves the tip and signature combos as the only clickable ones.
		user.setEnabled(false);
		user.setImage(null);
		
		root.addLabel(0, 40, 90, PASSWORD, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));			
		password = root.addComboBox(505, 40, 120, 250);
		// Masks the stored password when setGateway writes it in.
		password.setPasswordMode(true);
		password.setEnabled(false);
		password.setImage(null);
		
		// The terminal id row sits at 170/200, the same spot as every Costa Rica row below. They
		// overlap until setGateway hides one set and, for Costa Rica, restacks the filled rows.
		terminalIdLabel = root.addLabel(HND_TERMINAL_ID_LABEL, 40, 170, TERMINAL_ID, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		terminalId = root.addComboBox(506, 40, 200, 250);
		terminalId.setEnabled(false);
		terminalId.setImage(null);
		
		creditCardColonesLabel = root.addLabel(CRI_TARJETA_CREDITO_COLONES_LABEL, 40, 170, CRI_TARJETA_CREDITO_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		// Costa Rica combos use ids 50000–50019 in creation order: colones first, then dollars. No
		// click case in onComboClick matches them.
		creditCardColones = root.addComboBox(50000, 40, 200, 250);
		creditCardColones.setEnabled(false);
		creditCardColones.setImage(null);
		
		tasaCero3MesesColonesLabel = root.addLabel(CRI_TASA_0_3_MESES_COLONES_LABEL, 40, 170, CRI_TASA_0_3_MESES_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tasaCero3MesesColones = root.addComboBox(50001, 40, 200, 250);
		tasaCero3MesesColones.setEnabled(false);
		tasaCero3MesesColones.setImage(null);
		
		tasaCero6MesesColonesLabel = root.addLabel(CRI_TASA_0_6_MESES_COLONES_LABEL, 40, 170, CRI_TASA_0_6_MESES_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tasaCero6MesesColones = root.addComboBox(50002, 40, 200, 250);
		tasaCero6MesesColones.setEnabled(false);
		tasaCero6MesesColones.setImage(null);
		
		tasaCero10MesesColonesLabel = root.addLabel(CRI_TASA_0_10_MESES_COLONES_LABEL, 40, 170, CRI_TASA_0_10_MESES_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tasaCero10MesesColones = root.addComboBox(50003, 40, 200, 250);
		tasaCero10MesesColones.setEnabled(false);
		tasaCero10MesesColones.setImage(null);
		
		tasaCero12MesesColonesLabel = root.addLabel(CRI_TASA_0_12_MESES_COLONES_LABEL, 40, 170, CRI_TASA_0_12_MESES_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tasaCero12MesesColones = root.addComboBox(50004, 40, 200, 250);
		tasaCero12MesesColones.setEnabled(false);
		tasaCero12MesesColones.setImage(null);
		
		minicuotas12MesesColonesLabel = root.addLabel(CRI_MINICUOTAS_12_MESES_COLONES_LABEL, 40, 170, CRI_MINICUOTAS_12_MESES_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		minicuotas12MesesColones = root.addComboBox(50005, 40, 200, 250);
		minicuotas12MesesColones.setEnabled(false);
		minicuotas12MesesColones.setImage(null);
		
		minicuotas18MesesColonesLabel = root.addLabel(CRI_MINICUOTAS_18_MESES_COLONES_LABEL, 40, 170, CRI_MINICUOTAS_18_MESES_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		minicuotas18MesesColones = root.addComboBox(50006, 40, 200, 250);
		minicuotas18MesesColones.setEnabled(false);
		minicuotas18MesesColones.setImage(null);
		
		minicuotas24MesesColonesLabel = root.addLabel(CRI_MINICUOTAS_24_MESES_COLONES_LABEL, 40, 170, CRI_MINICUOTAS_24_MESES_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		minicuotas24MesesColones = root.addComboBox(50007, 40, 200, 250);
		minicuotas24MesesColones.setEnabled(false);
		minicuotas24MesesColones.setImage(null);
		
		minicuotas36MesesColonesLabel = root.addLabel(CRI_MINICUOTAS_36_MESES_COLONES_LABEL, 40, 170, CRI_MINICUOTAS_36_MESES_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		minicuotas36MesesColones = root.addComboBox(50008, 40, 200, 250);
		minicuotas36MesesColones.setEnabled(false);
		minicuotas36MesesColones.setImage(null);
		
		ganePremiosColonesLabel = root.addLabel(CRI_GANE_PREMIOS_COLONES_LABEL, 40, 170, CRI_GANE_PREMIOS_COLONES, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		ganePremiosColones = root.addComboBox(50009, 40, 200, 250);
		ganePremiosColones.setEnabled(false);
		ganePremiosColones.setImage(null);
		
		creditCardDollarsLabel = root.addLabel(CRI_TARJETA_CREDITO_DOLLARS_LABEL, 40, 170, CRI_TARJETA_CREDITO_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		creditCardDollars = root.addComboBox(50010, 40, 200, 250);
		creditCardDollars.setEnabled(false);
		creditCardDollars.setImage(null);
		
		tasaCero3MesesDollarsLabel = root.addLabel(CRI_TASA_0_3_MESES_DOLLARS_LABEL, 40, 170, CRI_TASA_0_3_MESES_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tasaCero3MesesDollars = root.addComboBox(50011, 40, 200, 250);
		tasaCero3MesesDollars.setEnabled(false);
		tasaCero3MesesDollars.setImage(null);
		
		tasaCero6MesesDollarsLabel = root.addLabel(CRI_TASA_0_6_MESES_DOLLARS_LABEL, 40, 170, CRI_TASA_0_6_MESES_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tasaCero6MesesDollars = root.addComboBox(50012, 40, 200, 250);
		tasaCero6MesesDollars.setEnabled(false);
		tasaCero6MesesDollars.setImage(null);
		
		tasaCero10MesesDollarsLabel = root.addLabel(CRI_TASA_0_10_MESES_DOLLARS_LABEL, 40, 170, CRI_TASA_0_10_MESES_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tasaCero10MesesDollars = root.addComboBox(50013, 40, 200, 250);
		tasaCero10MesesDollars.setEnabled(false);
		tasaCero10MesesDollars.setImage(null);
		
		tasaCero12MesesDollarsLabel = root.addLabel(CRI_TASA_0_12_MESES_DOLLARS_LABEL, 40, 170, CRI_TASA_0_12_MESES_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tasaCero12MesesDollars = root.addComboBox(50014, 40, 200, 250);
		tasaCero12MesesDollars.setEnabled(false);
		tasaCero12MesesDollars.setImage(null);
		
		minicuotas12MesesDollarsLabel = root.addLabel(CRI_MINICUOTAS_12_MESES_DOLLARS_LABEL, 40, 170, CRI_MINICUOTAS_12_MESES_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		minicuotas12MesesDollars = root.addComboBox(50015, 40, 200, 250);
		minicuotas12MesesDollars.setEnabled(false);
		minicuotas12MesesDollars.setImage(null);
		
		minicuotas18MesesDollarsLabel = root.addLabel(CRI_MINICUOTAS_18_MESES_DOLLARS_LABEL, 40, 170, CRI_MINICUOTAS_18_MESES_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		minicuotas18MesesDollars = root.addComboBox(50016, 40, 200, 250);
		minicuotas18MesesDollars.setEnabled(false);
		minicuotas18MesesDollars.setImage(null);
		
		minicuotas24MesesDollarsLabel = root.addLabel(CRI_MINICUOTAS_24_MESES_DOLLARS_LABEL, 40, 170, CRI_MINICUOTAS_24_MESES_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		minicuotas24MesesDollars = root.addComboBox(50017, 40, 200, 250);
		minicuotas24MesesDollars.setEnabled(false);
		minicuotas24MesesDollars.setImage(null);
		
		minicuotas36MesesDollarsLabel = root.addLabel(CRI_MINICUOTAS_36_MESES_DOLLARS_LABEL, 40, 170, CRI_MINICUOTAS_36_MESES_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		minicuotas36MesesDollars = root.addComboBox(50018, 40, 200, 250);
		minicuotas36MesesDollars.setEnabled(false);
		minicuotas36MesesDollars.setImage(null);
		
		ganePremiosDollarsLabel = root.addLabel(CRI_GANE_PREMIOS_DOLLARS_LABEL, 40, 170, CRI_GANE_PREMIOS_DOLLARS, 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		ganePremiosDollars = root.addComboBox(50019, 40, 200, 250);
		ganePremiosDollars.setEnabled(false);
		ganePremiosDollars.setImage(null);
		
		// The tip mode row keeps its combo enabled. Clicking id 510 opens the tip options popup
		// through the activity.
		root.addLabel(TIP_INPUT_LABEL, 40, 250, MsgCloud.getMessage("TipInput"), 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		this.tipInputMode = root.addComboBox(510, 40, 280, 250);
		this.tipInputMode.setImage(null);
		
		// The three percentage combos sit side by side at x 300, 440 and 580, each 140 wide. They
		// share the tip mode row's 250/280 height.
		root.addLabel(PERC1_LABEL, 300, 250, MsgCloud.getMessage("Percentage") + " 1", 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tip1 = root.addComboBox(511, 300, 280, 140);
		// Percentages are right-aligned in their boxes.
		tip1.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		tip1.setImage(null);

		root.addLabel(PERC2_LABEL, 440, 250, MsgCloud.getMessage("Percentage") + " 2", 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tip2 = root.addComboBox(512, 440, 280, 140);
		tip2.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		tip2.setImage(null);

		root.addLabel(PERC3_LABEL, 580, 250, MsgCloud.getMessage("Percentage") + " 3", 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		tip3 = root.addComboBox(513, 580, 280, 140);
		tip3.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		tip3.setImage(null);

		// The signature combo is kept only as a local variable. Later code reaches it by id 514,
		// both for its value and for its position.
		root.addLabel(SIGNATURE_LABEL, 40, 330, MsgCloud.getMessage("Signature"), 300, FontType.SEGOE_CONDENSED, 21, Color.rgb(153, 153, 153));
		FormComboBox signature = root.addComboBox(514, 40, 360, 250);
		signature.setImage(null);
	}
	
	/**
	 * Must be called before any tip, percentage or signature combo is clicked, because
	 * onComboClick calls straight into this activity.
	 */
	public void setActivity(GatewayConfigActivity activity){
		this.activity = activity;
	}
	
	/**
	 * A null gateway leaves the form untouched. The model name decides which terminal rows stay.
	 * Tip mode, percentages and signature mode are copied in, and the tip and signature rows are
	 * moved below the last visible terminal row.
	 */
	public void setGateway(GatewayDevice gateway){
		if(gateway != null){
			this.user.setValue(gateway.getUser());
			this.password.setValue(gateway.getPassword());
			
			int topMarginDelta = 0;
			// Only an exact match on the BACCredomatic model name takes the Honduras path. Every
			// other model, including BACCredomaticCR, takes the Costa Rica path.
			boolean isHondurasModel = gateway.getModel().equals(Gateway.BACCredomatic.getName());
			if(isHondurasModel){
				// On this path topMarginDelta stays 0, so the tip and signature rows keep their
				// constructor positions.
				this.terminalId.setValue(gateway.getTerminalNumber());				
				//hide all Costa Rica terminals
				this.hideCostaRicaTerminals();
			}
			else{
				//hide Honduras terminal
				this.hideHondurasTerminals();
				// The returned value is the top margin for the next free row. It starts at scaled
				// 170 and grows by scaled 80 for each filled terminal.
				topMarginDelta = this.setCostaRicaTerminalsValue(gateway);				
			}			
			
			//NEVER	                         
			//BEFORE_COLLECT	
			//AFTER_COLLECT
			int type = gateway.getTipInput();
			// Tip input codes 0, 1 and 2 map to localized captions. Any other code leaves the
			// combo's current text as it is.
			switch(type){
			case 0: root.setComboBoxValue(510, MsgCloud.getMessage("Never")); break;
			case 1: root.setComboBoxValue(510, MsgCloud.getMessage("BeforeCollect")); break;
			case 2: root.setComboBoxValue(510, MsgCloud.getMessage("AfterCollect")); break;
			}

			// Tips show for the BACCredomatic model. BACCredomaticCR shows them only when
			// canAdjustTips is true. Any other model name hides them.
			String modelName = gateway.getModel();
			boolean showTips = false;
			if(modelName.equals(Gateway.BACCredomatic.getName()))
				showTips = true;
			else if(modelName.equals(Gateway.BACCredomaticCR.getName())){
				//the BACCR shows tips only when tip adjustment is allowed
				if(gateway.canAdjustTips())
					showTips = true;
			}
			
			// Visibility is set by id on the nested form, so the tip mode label and combo 510
			// follow showTips together.
			this.root.setControlVisibility(TIP_INPUT_LABEL, showTips);
			this.root.setControlVisibility(510, showTips);
			
			// Percentages appear only when tips are shown and the tip mode is not 0. For example,
			// BACCredomatic with tip input 2 shows all three; with tip input 0 it shows none.
			boolean showPercentages = (showTips && (gateway.getTipInput() != 0));
			//hide/show percentages
			this.root.setControlVisibility(PERC1_LABEL, showPercentages);
			this.root.setControlVisibility(PERC2_LABEL, showPercentages);
			this.root.setControlVisibility(PERC3_LABEL, showPercentages);
			this.root.setControlVisibility(511, showPercentages);
			this.root.setControlVisibility(512, showPercentages);
			this.root.setControlVisibility(513, showPercentages);

			// Percentage values are written even when the combos are hidden, so they are ready if
			// the visibility changes.
			this.root.setComboBoxValue(511, String.valueOf(gateway.getTipPercentage1()) );
			this.root.setComboBoxValue(512, String.valueOf(gateway.getTipPercentage2()) );
			this.root.setComboBoxValue(513, String.valueOf(gateway.getTipPercentage3()) );
			
			//move the tip controls below the Costa Rica terminals
			if(topMarginDelta > 0 && showTips){
				// Each tip label is placed at the delta and its combo 30 scaled units lower. With
				// a scale of 1 and two filled terminals, the delta is 170+80+80=330. The labels go
				// to 330 and the combos to 360.
				this.setControlVerticalPosition(this.findViewById(TIP_INPUT_LABEL), topMarginDelta);
				this.setControlVerticalPosition(this.findViewById(510), ScreenHelper.getScaled(30) + topMarginDelta);
				this.setControlVerticalPosition(this.findViewById(PERC1_LABEL), topMarginDelta);
				this.setControlVerticalPosition(this.findViewById(511), ScreenHelper.getScaled(30) + topMarginDelta);
				this.setControlVerticalPosition(this.findViewById(PERC2_LABEL), topMarginDelta);
				this.setControlVerticalPosition(this.findViewById(512), ScreenHelper.getScaled(30) + topMarginDelta);
				this.setControlVerticalPosition(this.findViewById(PERC3_LABEL), topMarginDelta);
				this.setControlVerticalPosition(this.findViewById(513), ScreenHelper.getScaled(30) + topMarginDelta);
				// Reserves one row height for the tip row, so the signature row lands below it. In
				// the example, 330 becomes 410.
				topMarginDelta += ScreenHelper.getScaled(80);
			}

			// The signature row is placed either at fixed margins, at the delta, or at the delta
			// after the tip row was added. The signature combo is always 30 scaled units below its
			// label.
			if(!showTips){
				//tips are hidden: move the signature controls up
				if(topMarginDelta == 0){
					// With no delta, the signature takes the place of the hidden tip row: left 40,
					// label at scaled 240, combo at scaled 270.
					int leftMargin = ScreenHelper.getScaled(40);
					int topMargin = ScreenHelper.getScaled(240);
					int labelSize = ScreenHelper.getScaled(30);
					
					this.root.setControlMargins(SIGNATURE_LABEL, leftMargin, topMargin);
					this.root.setControlMargins(514, leftMargin, topMargin + labelSize);
				}
				else{
					//place the signature label and the combobox below the Costa Rica terminals
					this.setControlVerticalPosition(this.findViewById(SIGNATURE_LABEL), topMarginDelta);
					this.setControlVerticalPosition(this.findViewById(514), topMarginDelta + ScreenHelper.getScaled(30));
				}				
				
			}
			else{
				//move the signature label and the combobox down based on the top margin delta (if bigger than 0)
				if(topMarginDelta > 0){
					// With a tip row, the delta already includes the scaled 80 added for it. In
					// the example the label lands at 410 and the combo at 440.
					this.setControlVerticalPosition(this.findViewById(SIGNATURE_LABEL), topMarginDelta);
					this.setControlVerticalPosition(this.findViewById(514), topMarginDelta + ScreenHelper.getScaled(30));
				}
			}
			
			// Signature code 0 and 1 pick a localized caption; any other code leaves the combo
			// text unchanged.
			int signatureInput = gateway.getSignatureInput();
			switch(signatureInput){
				case 0 : root.setComboBoxValue(514, MsgCloud.getMessage("PrintedReceipt")); break;
				case 1 : root.setComboBoxValue(514, MsgCloud.getMessage("Screen")); break;
			}
		}
	}	
	
	/**
	 * Uses INVISIBLE rather than GONE. The terminal id row keeps its layout space at 170/200,
	 * which the Costa Rica rows are explicitly positioned over.
	 */
	private void hideHondurasTerminals(){
		this.terminalIdLabel.setVisibility(View.INVISIBLE);
		this.terminalId.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Hides all twenty Costa Rica label/combo pairs for the Honduras path. None of them is read
	 * again on that path.
	 */
	private void hideCostaRicaTerminals(){
		this.creditCardColonesLabel.setVisibility(View.INVISIBLE);
		this.creditCardColones.setVisibility(View.INVISIBLE);
		
		this.tasaCero3MesesColonesLabel.setVisibility(View.INVISIBLE);
		this.tasaCero3MesesColones.setVisibility(View.INVISIBLE);
		
		this.tasaCero6MesesColonesLabel.setVisibility(View.INVISIBLE);
		this.tasaCero6MesesColones.setVisibility(View.INVISIBLE);
		
		this.tasaCero10MesesColonesLabel.setVisibility(View.INVISIBLE);
		this.tasaCero10MesesColones.setVisibility(View.INVISIBLE);
		
		this.tasaCero12MesesColonesLabel.setVisibility(View.INVISIBLE);
		this.tasaCero12MesesColones.setVisibility(View.INVISIBLE);
		
		this.minicuotas12MesesColonesLabel.setVisibility(View.INVISIBLE);
		this.minicuotas12MesesColones.setVisibility(View.INVISIBLE);
		
		this.minicuotas18MesesColonesLabel.setVisibility(View.INVISIBLE);
		this.minicuotas18MesesColones.setVisibility(View.INVISIBLE);
		
		this.minicuotas24MesesColonesLabel.setVisibility(View.INVISIBLE);
		this.minicuotas24MesesColones.setVisibility(View.INVISIBLE);
		
		this.minicuotas36MesesColonesLabel.setVisibility(View.INVISIBLE);
		this.minicuotas36MesesColones.setVisibility(View.INVISIBLE);
		
		this.ganePremiosColonesLabel.setVisibility(View.INVISIBLE);
		this.ganePremiosColones.setVisibility(View.INVISIBLE);		
		
		this.creditCardDollarsLabel.setVisibility(View.INVISIBLE);
		this.creditCardDollars.setVisibility(View.INVISIBLE);
		
		this.tasaCero3MesesDollarsLabel.setVisibility(View.INVISIBLE);
		this.tasaCero3MesesDollars.setVisibility(View.INVISIBLE);
		
		this.tasaCero6MesesDollarsLabel.setVisibility(View.INVISIBLE);
		this.tasaCero6MesesDollars.setVisibility(View.INVISIBLE);
		
		this.tasaCero10MesesDollarsLabel.setVisibility(View.INVISIBLE);
		this.tasaCero10MesesDollars.setVisibility(View.INVISIBLE);
		
		this.tasaCero12MesesDollarsLabel.setVisibility(View.INVISIBLE);
		this.tasaCero12MesesDollars.setVisibility(View.INVISIBLE);
		
		this.minicuotas12MesesDollarsLabel.setVisibility(View.INVISIBLE);
		this.minicuotas12MesesDollars.setVisibility(View.INVISIBLE);
		
		this.minicuotas18MesesDollarsLabel.setVisibility(View.INVISIBLE);
		this.minicuotas18MesesDollars.setVisibility(View.INVISIBLE);
		
		this.minicuotas24MesesDollarsLabel.setVisibility(View.INVISIBLE);
		this.minicuotas24MesesDollars.setVisibility(View.INVISIBLE);
		
		this.minicuotas36MesesDollarsLabel.setVisibility(View.INVISIBLE);
		this.minicuotas36MesesDollars.setVisibility(View.INVISIBLE);
		
		this.ganePremiosDollarsLabel.setVisibility(View.INVISIBLE);
		this.ganePremiosDollars.setVisibility(View.INVISIBLE);		
	}
	
	/**
	 * Walks the twenty Costa Rica values in a fixed order: colones first, then dollars. A
	 * non-empty value fills its combo, places its label at the running margin and its combo 30
	 * scaled units lower, then advances the margin by scaled 80. An empty or null value hides the
	 * pair and does not advance, so the shown rows stack without gaps. The final margin is
	 * returned for the rows below.
	 */
	private int setCostaRicaTerminalsValue(GatewayDevice gateway){
		// Starting at scaled 170 puts the first shown row where the hidden terminal id row was.
		int topMargin = ScreenHelper.getScaled(170);
		// For example, if only the colones credit card and the colones three-month values are set,
		// those rows land at 170 and 250 (scale 1). The method then returns 330.
		if(this.stringHasContent(gateway.getBacColonesCreditCard())){
			this.creditCardColones.setValue(gateway.getBacColonesCreditCard());
			this.setControlVerticalPosition(this.creditCardColonesLabel, topMargin);
			this.setControlVerticalPosition(this.creditCardColones, topMargin + ScreenHelper.getScaled(30));
			// Advancing only inside the filled branch is what closes the gaps left by empty
			// values.
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			// Shown pairs are only repositioned, never set back to VISIBLE. A pair hidden here
			// stays hidden for the life of this view.
			this.creditCardColonesLabel.setVisibility(View.INVISIBLE);
			this.creditCardColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesTasaCeroTresMeses())){
			this.tasaCero3MesesColones.setValue(gateway.getBacColonesTasaCeroTresMeses());
			this.setControlVerticalPosition(this.tasaCero3MesesColonesLabel, topMargin);
			this.setControlVerticalPosition(this.tasaCero3MesesColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.tasaCero3MesesColonesLabel.setVisibility(View.INVISIBLE);
			this.tasaCero3MesesColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesTasaCeroSeisMeses())){
			this.tasaCero6MesesColones.setValue(gateway.getBacColonesTasaCeroSeisMeses());
			this.setControlVerticalPosition(this.tasaCero6MesesColonesLabel, topMargin);
			this.setControlVerticalPosition(this.tasaCero6MesesColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.tasaCero6MesesColonesLabel.setVisibility(View.INVISIBLE);
			this.tasaCero6MesesColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesTasaCeroDiezMeses())){
			this.tasaCero10MesesColones.setValue(gateway.getBacColonesTasaCeroDiezMeses());
			this.setControlVerticalPosition(this.tasaCero10MesesColonesLabel, topMargin);
			this.setControlVerticalPosition(this.tasaCero10MesesColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.tasaCero10MesesColonesLabel.setVisibility(View.INVISIBLE);
			this.tasaCero10MesesColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesTasaCeroDoceMeses())){
			this.tasaCero12MesesColones.setValue(gateway.getBacColonesTasaCeroDoceMeses());
			this.setControlVerticalPosition(this.tasaCero12MesesColonesLabel, topMargin);
			this.setControlVerticalPosition(this.tasaCero12MesesColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.tasaCero12MesesColonesLabel.setVisibility(View.INVISIBLE);
			this.tasaCero12MesesColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesMinicuotaDoceMeses())){
			this.minicuotas12MesesColones.setValue(gateway.getBacColonesMinicuotaDoceMeses());
			this.setControlVerticalPosition(this.minicuotas12MesesColonesLabel, topMargin);
			this.setControlVerticalPosition(this.minicuotas12MesesColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.minicuotas12MesesColonesLabel.setVisibility(View.INVISIBLE);
			this.minicuotas12MesesColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesMinicuotaDieciochoMeses())){
			this.minicuotas18MesesColones.setValue(gateway.getBacColonesMinicuotaDieciochoMeses());
			this.setControlVerticalPosition(this.minicuotas18MesesColonesLabel, topMargin);
			this.setControlVerticalPosition(this.minicuotas18MesesColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.minicuotas18MesesColonesLabel.setVisibility(View.INVISIBLE);
			this.minicuotas18MesesColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesMinicuotaVeinticuatroMeses())){
			this.minicuotas24MesesColones.setValue(gateway.getBacColonesMinicuotaVeinticuatroMeses());
			this.setControlVerticalPosition(this.minicuotas24MesesColonesLabel, topMargin);
			this.setControlVerticalPosition(this.minicuotas24MesesColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.minicuotas24MesesColonesLabel.setVisibility(View.INVISIBLE);
			this.minicuotas24MesesColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesMinicuotaTreintaiseisMeses())){
			this.minicuotas36MesesColones.setValue(gateway.getBacColonesMinicuotaTreintaiseisMeses());
			this.setControlVerticalPosition(this.minicuotas36MesesColonesLabel, topMargin);
			this.setControlVerticalPosition(this.minicuotas36MesesColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.minicuotas36MesesColonesLabel.setVisibility(View.INVISIBLE);
			this.minicuotas36MesesColones.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacColonesGanePremios())){
			this.ganePremiosColones.setValue(gateway.getBacColonesGanePremios());
			this.setControlVerticalPosition(this.ganePremiosColonesLabel, topMargin);
			this.setControlVerticalPosition(this.ganePremiosColones, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.ganePremiosColonesLabel.setVisibility(View.INVISIBLE);
			this.ganePremiosColones.setVisibility(View.INVISIBLE);
		}
		
		// The dollars rows continue from wherever the colones rows ended, so a frame with only
		// dollar values starts them at scaled 170.
		if(this.stringHasContent(gateway.getBacDollarsCreditCard())){
			this.creditCardDollars.setValue(gateway.getBacDollarsCreditCard());
			this.setControlVerticalPosition(this.creditCardDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.creditCardDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.creditCardDollarsLabel.setVisibility(View.INVISIBLE);
			this.creditCardDollars.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacDollarsTasaCeroTresMeses())){
			this.tasaCero3MesesDollars.setValue(gateway.getBacDollarsTasaCeroTresMeses());
			this.setControlVerticalPosition(this.tasaCero3MesesDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.tasaCero3MesesDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.tasaCero3MesesDollarsLabel.setVisibility(View.INVISIBLE);
			this.tasaCero3MesesDollars.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacDollarsTasaCeroSeisMeses())){
			this.tasaCero6MesesDollars.setValue(gateway.getBacDollarsTasaCeroSeisMeses());
			this.setControlVerticalPosition(this.tasaCero6MesesDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.tasaCero6MesesDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.tasaCero6MesesDollarsLabel.setVisibility(View.INVISIBLE);
			this.tasaCero6MesesDollars.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacDollarsTasaCeroDiezMeses())){
			this.tasaCero10MesesDollars.setValue(gateway.getBacDollarsTasaCeroDiezMeses());
			this.setControlVerticalPosition(this.tasaCero10MesesDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.tasaCero10MesesDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.tasaCero10MesesDollarsLabel.setVisibility(View.INVISIBLE);
			this.tasaCero10MesesDollars.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacDollarsTasaCeroDoceMeses())){
			this.tasaCero12MesesDollars.setValue(gateway.getBacDollarsTasaCeroDoceMeses());
			this.setControlVerticalPosition(this.tasaCero12MesesDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.tasaCero12MesesDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.tasaCero12MesesDollarsLabel.setVisibility(View.INVISIBLE);
			this.tasaCero12MesesDollars.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacDollarsMinicuotaDoceMeses())){
			this.minicuotas12MesesDollars.setValue(gateway.getBacDollarsMinicuotaDoceMeses());
			this.setControlVerticalPosition(this.minicuotas12MesesDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.minicuotas12MesesDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.minicuotas12MesesDollarsLabel.setVisibility(View.INVISIBLE);
			this.minicuotas12MesesDollars.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacDollarsMinicuotaDieciochoMeses())){
			this.minicuotas18MesesDollars.setValue(gateway.getBacDollarsMinicuotaDieciochoMeses());
			this.setControlVerticalPosition(this.minicuotas18MesesDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.minicuotas18MesesDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.minicuotas18MesesDollarsLabel.setVisibility(View.INVISIBLE);
			this.minicuotas18MesesDollars.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacDollarsMinicuotaVeinticuatroMeses())){
			this.minicuotas24MesesDollars.setValue(gateway.getBacDollarsMinicuotaVeinticuatroMeses());
			this.setControlVerticalPosition(this.minicuotas24MesesDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.minicuotas24MesesDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.minicuotas24MesesDollarsLabel.setVisibility(View.INVISIBLE);
			this.minicuotas24MesesDollars.setVisibility(View.INVISIBLE);
		}
		
		if(this.stringHasContent(gateway.getBacDollarsMinicuotaTreintaiseisMeses())){
			this.minicuotas36MesesDollars.setValue(gateway.getBacDollarsMinicuotaTreintaiseisMeses());
			this.setControlVerticalPosition(this.minicuotas36MesesDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.minicuotas36MesesDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.minicuotas36MesesDollarsLabel.setVisibility(View.INVISIBLE);
			this.minicuotas36MesesDollars.setVisibility(View.INVISIBLE);
		}
		
		// The last pair in the order; after it, topMargin points just below the lowest shown
		// terminal row.
		if(this.stringHasContent(gateway.getBacDollarsGanePremios())){
			this.ganePremiosDollars.setValue(gateway.getBacDollarsGanePremios());
			this.setControlVerticalPosition(this.ganePremiosDollarsLabel, topMargin);
			this.setControlVerticalPosition(this.ganePremiosDollars, topMargin + ScreenHelper.getScaled(30));
			topMargin += ScreenHelper.getScaled(80);
		}
		else{
			this.ganePremiosDollarsLabel.setVisibility(View.INVISIBLE);
			this.ganePremiosDollars.setVisibility(View.INVISIBLE);
		}
		
		// The value is at least scaled 170 even when every value is empty. setGateway treats a
		// positive result as "terminal rows precede the tips".
		return topMargin;
	}
	
	//==================== event handlers ====================

	@Override
	public void onButtonClick(int buttonId) {}

	@Override
	public void onComboClick(int comboId, int commandId) {
		// Routes clicks by combo id. Ids not listed here, such as the disabled credential and
		// terminal combos, are ignored.
		switch(comboId){
			// The fall-through cases after each block are stopped by the break that follows the
			// braces.
			case 510:{
				//tip input mode
				this.activity.showTipOptionsPopup();
			}
			break;
			case 514:{
				//signature
				this.activity.showSignatureOptionsPopup();
			}
			break;
			// All three percentage combos share one handler, passing their own id so the activity
			// knows which percentage the keyboard edits.
			case 511:
			case 512:
			case 513:{
				//percentages
				this.activity.showNumericKeyboard(comboId);
			}
			break;
		}
	}

	@Override
	public void onHotSpotClick(int hotSpotId) {}

	@Override
	public void onViewClick(int viewId) {}

	@Override
	public void onImageBoxClick(int imageBoxId) {}

	@Override
	public void onCheckBoxChanged(int checkBoxId, boolean isChecked) {}
	
	//==================== other methods ====================	
	
	private void setControlVerticalPosition(View view, int topMargin){
		// The view must carry RelativeLayout.LayoutParams. Any other params type throws
		// ClassCastException.
		RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)view.getLayoutParams();
		// Only the top margin changes; the left margin and other layout rules set at creation are
		// kept.
		layout.topMargin = topMargin;
	}
	
	/**
	 * Treats null and the empty string alike. A string of only spaces still counts as content and
	 * gets its own row.
	 */
	private boolean stringHasContent(String string){
		return string != null && !(string.isEmpty());
	}
}
