package icg.devices.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device models the program knows. A device configuration stores a model by its name
 * (getName, the constant's own name); the friendly name is what the hardware screens show for the
 * printers a user picks. POS devices are the ones built into a terminal: they are chosen by the
 * hardware detection, not offered in the model lists.
 */
public class ResourceGetter {

	public enum Printer {
		ESCPOS("ESCPOS", false),
		EPSON_PRINTER("Epson", false),
		STAR_TSP100III("Star TSP100III", false),
		STAR_TSP650II("Star TSP650II", false),
		POS_BANK("POS Bank", false),
		POS_HP("HP", false),
		DOT_MATRIX("Dot matrix", false),
		HIOPOS("HioPos", true),
		JePower("JePower", true),
		HioPos_T508A_Q("HioPos T508A-Q", true),
		LONGFLY("Longfly", true),
		LONGFLY2("Longfly 2", true),
		ITOS_HANDHELD("Itos", true),
		SOLRALIO_T650("Solralio T650", true),
		SATURN_1000("Saturn 1000", true),
		WPOS_3("WPOS-3", true),
		VIVA_WALLET("Viva Wallet", true),
		DEJAVOO("Dejavoo", true),
		ALPS_T1("Alps T1", true),
		MASUNG("Masung", true),
		PAX_A920("PAX A920", true),
		PAX_A920PRO("PAX A920 Pro", true),
		PAX_A910S("PAX A910S", true),
		ACLAS("Aclas", true),
		TECKTRONIC("Tecktronic", true),
		APOS_A8("APOS A8", true),
		INGENICO_DX8000("Ingenico DX8000", true),
		UROVO_I9100W("Urovo i9100", true),
		ELO("Elo", true),
		TONGLIANG("TongLiang", true),
		ROCKCHIP_K10C("K10C", true),
		SOL1080("SOL1080", true);

		private final String friendlyName;
		private final boolean posDevice;

		Printer(String friendlyName, boolean posDevice) {
			this.friendlyName = friendlyName;
			this.posDevice = posDevice;
		}

		public String getName() {
			return name();
		}

		public String getFriendlyName() {
			return friendlyName;
		}

		public boolean isPosDevice() {
			return posDevice;
		}
	}

	public enum Display {
		ESCPOS(false),
		HioPos(true),
		HioPos_Go(true),
		HioPos_T508A_Q(true);

		private final boolean posDevice;

		Display(boolean posDevice) {
			this.posDevice = posDevice;
		}

		public String getName() {
			return name();
		}

		public boolean isPosDevice() {
			return posDevice;
		}
	}

	/**
	 * Drawers on the drawer port of a terminal (connection 7). Each opens through its terminal's
	 * own port.
	 */
	public enum CashDrawer {
		JePower,
		HioPos_14,
		ROCKCHIP,
		LONGFLY,
		SUNPOS,
		TECKTRONIC,
		M278,
		SUN9,
		TPS680;

		public String getName() {
			return name();
		}
	}

	public enum CardReader {
		Keyboard(false),
		JePower(true),
		HioPos_14(true),
		HioPos_T508A_Q(true);

		private final boolean posDevice;

		CardReader(boolean posDevice) {
			this.posDevice = posDevice;
		}

		public String getName() {
			return name();
		}

		public boolean isPosDevice() {
			return posDevice;
		}
	}

	public enum LabelsPrinter {
		ZPL,
		TSPL,
		ESCPOS;

		public String getName() {
			return name();
		}
	}

	/**
	 * Scales. EXA, TS10 and TS20 are read through the scale module, the others through their own
	 * connection.
	 */
	public enum Scale {
		DIBAL,
		EPELSA,
		TORREY,
		SUN,
		EXA,
		TS10,
		TS20;

		public String getName() {
			return name();
		}
	}

	/**
	 * Friendly names of the printers a user can pick.
	 */
	public static String[] getNonPOSPrinters() {
		List<String> names = new ArrayList<>();
		for (Printer printer : Printer.values()) {
			if (!printer.isPosDevice())
				names.add(printer.getFriendlyName());
		}
		return names.toArray(new String[0]);
	}

	public static Display[] getPosDisplays() {
		List<Display> displays = new ArrayList<>();
		for (Display display : Display.values()) {
			if (display.isPosDevice())
				displays.add(display);
		}
		return displays.toArray(new Display[0]);
	}

	public static Display[] getNonPOSDisplays() {
		List<Display> displays = new ArrayList<>();
		for (Display display : Display.values()) {
			if (!display.isPosDevice())
				displays.add(display);
		}
		return displays.toArray(new Display[0]);
	}

	public static String[] getAvailableCardReader() {
		List<String> names = new ArrayList<>();
		for (CardReader cardReader : CardReader.values()) {
			if (!cardReader.isPosDevice())
				names.add(cardReader.getName());
		}
		return names.toArray(new String[0]);
	}

	public static String[] getAvailableLabelsPrinters() {
		List<String> names = new ArrayList<>();
		for (LabelsPrinter labelsPrinter : LabelsPrinter.values())
			names.add(labelsPrinter.getName());
		return names.toArray(new String[0]);
	}

	public static Scale[] getAvailableScales() {
		return Scale.values();
	}

	/**
	 * Printers that print only images: the Star printers, the terminals that print through their
	 * maker's library and the printers of the APOS A8 and Aclas terminals.
	 */
	public static boolean forceGraphicMode(String model) {
		return Printer.STAR_TSP100III.getName().equals(model) || Printer.STAR_TSP650II.getName().equals(model)
				|| Printer.APOS_A8.getName().equals(model) || Printer.ACLAS.getName().equals(model)
				|| Printer.SOLRALIO_T650.getName().equals(model) || Printer.ROCKCHIP_K10C.getName().equals(model)
				|| Printer.SATURN_1000.getName().equals(model) || Printer.ITOS_HANDHELD.getName().equals(model)
				|| Printer.INGENICO_DX8000.getName().equals(model) || Printer.WPOS_3.getName().equals(model)
				|| Printer.VIVA_WALLET.getName().equals(model) || Printer.DEJAVOO.getName().equals(model)
				|| Printer.ELO.getName().equals(model);
	}

	/**
	 * Printers whose line width is fixed by the terminal: the dots are not configurable.
	 */
	public static boolean forceHorizontalDots(String model) {
		if (model == null)
			return false;
		for (Printer printer : Printer.values()) {
			if (printer.getName().equals(model))
				return printer.isPosDevice() && !forceGraphicMode(model);
		}
		return false;
	}
}
