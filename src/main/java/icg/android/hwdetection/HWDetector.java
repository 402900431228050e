/*
 * Classifies the running device once into a POSHardware value and answers capability questions
 * from that stored value. It decides by probing a device node, checking whether a vendor class
 * loads, and matching Build manufacturer, model and id strings. All state is static and shared by
 * every caller, so detectHardware must run before the getters; until then the type reads TABLET
 * and the camera and fingerprint flags read false. Model and camera detection run only while the
 * stored value is still TABLET, but the fingerprint scanner check runs on every call.
 * getPrinterModel then turns the stored value into a printer name.
 */
package icg.android.hwdetection;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import icg.android.device.connections.USBConnection;
import icg.android.device.filters.USBDeviceFilter;
import icg.devices.utils.ResourceGetter.Printer;

import java.io.File;
import java.util.HashMap;

/**
 * HWDetector helps to identified the current hardware where the application is running related with a specific
 * functionality, for example share and use the integrated card reader
 */
public abstract class HWDetector
{
	private static final String TAG = "HWDetector";

	// USB ids of the U.are.U 4500 fingerprint scanner
	private static final int UAREU4500_PID = 10;
	private static final int UAREU4500_VID = 1466;

	/**
	 * TABLET is both the starting value and the fallback when no probe matches, so it cannot tell
	 * "not yet detected" from "nothing matched".
	 */
	private static POSHardware kindOfHardware = POSHardware.TABLET; //by default
	private static boolean isThereCamera;
	private static boolean hasFingerprintScanner;

	public static void detectHardware (Context context)
	{
		// Logs the raw manufacturer and model strings, which are the values the probes below
		// compare against.
		Log.i (TAG, "*** HARDWARE ID [" + Build.MANUFACTURER + "," + Build.MODEL + "] ***");

		// The guard makes detection run once for recognised hardware, but a device that matches
		// nothing stays TABLET and is probed again, camera count included, on every call.
		if (kindOfHardware == POSHardware.TABLET)
		{ //only once
			// The first match wins, so order matters where probes overlap. An RYAEH
			// HD6601_ANDROID11_WXGA satisfies both isRyaehHD6601 and isTecktronic, and takes the
			// earlier branch. Rockchip models fall through several rockchip probes before reaching
			// later ones such as TPS680P or K10C.
			if (new File("/dev/ctrl_gpio").exists())
				kindOfHardware = POSHardware.JEPOWER;
			else if (isHioPos14Terminal()) 
				kindOfHardware = POSHardware.HIOPOS_14;
			else if (isRockchipTerminal())
				kindOfHardware = POSHardware.ROCKCHIP;
			else if (isALongflyTerminal())
				kindOfHardware = POSHardware.LONGFLY;
			else if (isALongfly2Terminal())
				kindOfHardware = POSHardware.LONGFLY2;
			else if (isITOSCM5Terminal())
				kindOfHardware = POSHardware.ITOS_CM5;
			else if (isSolralioT650())
				kindOfHardware = POSHardware.SOLRALIO_T650;
			else if (isSATURN1000SmartPOS())
				kindOfHardware = POSHardware.SATURN_1000;
			else if (isWeipassWPOS3())
				kindOfHardware = POSHardware.WPOS_3;
			else if (isCiontekVivaWallet())
				kindOfHardware = POSHardware.VIVA_WALLET;
			else if (isWizarPOSDejaVoo())
				kindOfHardware = POSHardware.DEJAVOO;
			else if (isAlpsT1Terminal())
				kindOfHardware = POSHardware.ALPS_T1;
			else if (isMASUNGTQuisk())
				kindOfHardware = POSHardware.MASUNG_TQUIOSK;
			else if (isASunPOS())
				kindOfHardware = POSHardware.SUNPOS;
			else if (isAHPPOs())
				kindOfHardware = POSHardware.HP_POS;
			else if (isAPAXA920())
				kindOfHardware = POSHardware.PAX_A920;
			else if (isAPAXA920PRO())
				kindOfHardware = POSHardware.PAX_A920PRO;
			else if (isAPAXA910S())
				kindOfHardware = POSHardware.PAX_A910S;
			else if (isAclas())
				kindOfHardware = POSHardware.ACLAS;
			else if (isELOAP80())
				kindOfHardware = POSHardware.ELO;
			else if(isRyaehHD6601())
			{
				//Verify external or integrated printer
				if(USBConnection.hasUsbPrinter(context, 1155, 22304) ||
						USBConnection.hasUsbPrinter(context, 26728 , 768) ||
						USBConnection.hasUsbPrinter(context, 1137, 85))
					kindOfHardware = POSHardware.HIOPOS_GO;
				else
					kindOfHardware = POSHardware.TECKTRONIC;
			}
			else if (isTecktronic()) 
			{
				//Verify external or integrated printer
				if (USBConnection.hasUsbPrinter(context, 1155, 22304) || USBConnection.hasUsbPrinter(context, 26728 , 768) ||
						USBConnection.hasUsbPrinter(context, 1137, 85))
					kindOfHardware = POSHardware.TECKTRONIC_PRINTER;
				else 
					kindOfHardware = POSHardware.TECKTRONIC;
			}
			else if (isSelfQuiosk1())
				kindOfHardware = POSHardware.SELF_QUIOSK_1;
			else if (isSelfQuioskHor())
				kindOfHardware = POSHardware.SELF_QUIOSK_HOR;
			else if (isM278())
				kindOfHardware = POSHardware.M278;
			else if (isOrcaRfid())
				kindOfHardware = POSHardware.ORCA_RFID;
			else if (isAposA8())
				kindOfHardware = POSHardware.APOS_A8;
			else if (isIngenicoDX8000())
			{
				kindOfHardware = POSHardware.INGENICO_DX8000;
			}
			else if (isShiMeta3568())
				kindOfHardware = POSHardware.SHIMETA_3568A;
			else if (isUrovoI9100W())
			{
				kindOfHardware = POSHardware.UROVO_I9100W;
			}
			else if (isTPS680())
			{
				kindOfHardware = POSHardware.TPS680;
			}
			else if (isTongLiang())
			{
				kindOfHardware = POSHardware.TONGLIANG;
			}
			else if (isRockchipK10C())
			{
				kindOfHardware = POSHardware.ROCKCHIP_K10C;
			}
			else if (isSun9())
			{
				kindOfHardware = POSHardware.SUN9;
			}
			else if (isRockchipM10())
			{
				kindOfHardware = POSHardware.ROCKCHIP_M10B;
			}
			else if (isIMinQuiosk())
			{
				kindOfHardware = POSHardware.I_MIN_TQUIOSK;
			}
			else if (isNewlandN950S())
			{
				kindOfHardware = POSHardware.NEWLAND_N950S;
			}
			else
				kindOfHardware = POSHardware.TABLET;
			
			// Only evaluated inside the guard, so on recognised hardware the camera flag is not
			// refreshed by later calls.
			isThereCamera = (Camera.getNumberOfCameras() > 0);
		}
		
		// Keyed by vendor id with the product id as value, so the map can hold only one product
		// per vendor.
		HashMap<Integer, Integer> filteredUsbDeviceIds = new HashMap<Integer,Integer>();
		filteredUsbDeviceIds.put(UAREU4500_VID, UAREU4500_PID);
		// Runs on every call outside the guard, so calling detectHardware again picks up a scanner
		// plugged in later.
		hasFingerprintScanner = USBDeviceFilter.isFingerprintScannerConnected(context, filteredUsbDeviceIds);
		
		Log.i(TAG, "*** IDENTIFIED MODEL > " + kindOfHardware + " ***");
		Log.i(TAG, "*** HAS INTEGRATED CAMERA? " + (isThereCamera ? "YES" : "NO") + " ***");
		Log.i(TAG, "*** CAN READ FINGERPRINTS? " + (hasFingerprintScanner ? "YES" : "NO") + " ***");
	}

	/**
	 * Detects the terminal by whether a vendor class is on the classpath, not by Build strings.
	 */
	private static boolean isHioPos14Terminal()
	{
		boolean found = false;

		try
		{
			// Class.forName returns a Class or throws, so found becomes true whenever the class
			// loads; the one-argument form also runs its static initialiser.
			if (Class.forName("com.flytech.core.coordination.CoordinationManager") != null)
			{
				found = true;
			}
		} catch (ClassNotFoundException e)
		{
		}

		return found;
	}

	private static boolean isRockchipTerminal()
	{
		// Unlike most probes here, both manufacturer and model are compared ignoring case.
		return (Build.MANUFACTURER.equalsIgnoreCase("rockchip") && 
				    (Build.MODEL.equalsIgnoreCase("S2802")
						|| Build.MODEL.equalsIgnoreCase("S2802B") 
						|| Build.MODEL.equalsIgnoreCase("S6802")
					)
				);
	}

	private static boolean isALongflyTerminal()
	{
		if (Build.MANUFACTURER.equalsIgnoreCase("rockchip"))
		{
			// Models such as "C1/C5/S1" include slashes and must match exactly apart from case.
			return (Build.MODEL.equalsIgnoreCase("C1/C5/S1") || Build.MODEL.equalsIgnoreCase("P1/C1/S1"));
		} else
			return false;
	}

	private static boolean isALongfly2Terminal()
	{
		return (Build.MANUFACTURER.equalsIgnoreCase("LONGFLY") && Build.MODEL.equalsIgnoreCase("P1_3610"));
	}

	/**
	 * @return True if the device is an ITOS CM5, XGD N5 or Itos Technology CMx.
	 * False otherwise.
	 */
	public static boolean isITOSCM5Terminal()
	{
		// && binds tighter than ||, so this accepts three manufacturer and model pairs. The third
		// accepts any model starting with "CM", for example "CM7".
		return Build.MANUFACTURER.equals("ITOS") && Build.MODEL.equals("CM5") || // ITOS CM5.
				Build.MANUFACTURER.equals("XGD") && Build.MODEL.equals("N5") || // XGD N5.
				Build.MANUFACTURER.equals("Itos Technology,S.L.") && Build.MODEL.startsWith("CM"); // Itos Technology CMx.
	}

	/**
	 * @return True if the device is a Solralio T650, False otherwise.
	 */
	private static boolean isSolralioT650()
	{
		// Case-sensitive prefix, so a model "T650" would not match but "t650-x" would.
		return Build.MANUFACTURER.equals("Solralio") && Build.MODEL.startsWith("t650");
	}

	/**
	 * @return True if the device is Saturn 1000 SmartPOS, False otherwise.
	 */
	private static boolean isSATURN1000SmartPOS()
	{
		return (Build.MANUFACTURER.equals("QUALCOMM") || Build.MANUFACTURER.equals("Castles")) && Build.MODEL.equals("Saturn1000F2");
	}

	/**
	 * @return True if the device is a Weipass WPOS 3, False otherwise.
	 */
	public static boolean isWeipassWPOS3()
	{
		return (Build.MANUFACTURER.equals("Weipass") || Build.MANUFACTURER.equals("Wiseasy")) && Build.MODEL.equals("WPOS-3");
	}

	/**
	 * @return True if the device is Ciontek Viva Wallet, False otherwise.
	 */
	public static boolean isCiontekVivaWallet()
	{
		return Build.MANUFACTURER.equals("Ciontek") && Build.MODEL.equals("CS50");
	}

	/**
	 * @return True if the device is Wizardpos DejaVoo, False otherwise.
	 */
	public static boolean isWizarPOSDejaVoo()
	{
		return Build.MANUFACTURER.equals("wizarPOS") && Build.MODEL.equals("WIZARPOS Q2(QD4)");
	}

	/**
	 * @return True if the device is Alps T1.
	 */
	private static boolean isAlpsT1Terminal()
	{
		return Build.MANUFACTURER.equals("alps") && Build.MODEL.equals("T1");
	}

	private static boolean isMASUNGTQuisk()
	{
		// The cash drawer node decides between this probe and isASunPOS on rk3288 boards: with the
		// node absent the device is MASUNG_TQUIOSK.
		File cashDrawerPath = new File("/dev/boxs/cashctl");
		return (Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("rk3288") && !cashDrawerPath.exists());
	}

	private static boolean isASunPOS()
	{
		File cashDrawerPath = new File("/dev/boxs/cashctl");
		// Accepts rk3288 only when the node exists, which is the opposite of isMASUNGTQuisk.
		// HD3211M-Android10 always needs the node.
		return (Build.MANUFACTURER.equals("rockchip")
				&& (Build.MODEL.equals("rk3288") || Build.MODEL.equals("HD3211M-Android10")) && cashDrawerPath.exists());
	}

	private static boolean isAHPPOs()
	{
		return (Build.MANUFACTURER.equals("HP") && Build.MODEL.equals("HP Engage One Prime Plus"));
	}

	private static boolean isAPAXA920()
	{
		return (Build.MANUFACTURER.equals("PAX") && Build.MODEL.equals("A920"));
	}

	private static boolean isAPAXA920PRO()
	{
		return ((Build.MANUFACTURER.equals("lephone") || Build.MANUFACTURER.equals("PAX")) && Build.MODEL.equals("A920Pro"));
	}

	private static boolean isAPAXA910S()
	{
		return (Build.MANUFACTURER.equals("PAX") && Build.MODEL.equals("A910S"));
	}

	/**
	 * @return True if the device is Zonerich Aclas A11, CTOS Aclas A10/A10s or Aclas Orca.
	 */
	private static boolean isAclas()
	{
		// The last two clauses do not check the manufacturer, so any device reporting those model
		// strings matches.
		return (Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("ACLAS POS"))
				|| (Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("rk3399-Android10"))
				|| Build.MODEL.equals("AO6_rk3399") // Aclas Orca
				|| Build.MODEL.equals("TSx_rk3568"); // Zonerich Aclas A11, CTOS Aclas A10/A10s
	}

	private static boolean isTecktronic()
	{
		// Covers three models. The HD6601 pair duplicates isRyaehHD6601, which detectHardware
		// tests first, so there this method only decides for HD3211-Android10 and HD6811.
		return (Build.MANUFACTURER.equals("rockchip") 
				&& Build.MODEL.equals("HD3211-Android10")) || isRyaehHD6811ANDROID11()
					|| (Build.MANUFACTURER.equals("RYAEH") && Build.MODEL.equals("HD6601_ANDROID11_WXGA"));
	}

	public static boolean isRyaehHD6811ANDROID11()
	{
		return (Build.MANUFACTURER.equals("RYAEH") &&
				Build.MODEL.equals("HD6811_ANDROID11"));
	}

	private static boolean isSelfQuiosk1()
	{
		// ZDMID devices match on any of four exact models; otherwise the check falls back to the
		// rockchip rk3566_r pair below.
		boolean isZdMid = (Build.MANUFACTURER.equals("ZDMID") && (Build.MODEL.equals("15N-A-RM")
				|| Build.MODEL.equals("15N-A-RK") || Build.MODEL.equals("32P-RM") || Build.MODEL.equals("32PA-RS")));
		if (!isZdMid)
			return Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("rk3566_r");
		else
			return isZdMid;
	}

	private static boolean isSelfQuioskHor()
	{
		return (Build.MANUFACTURER.equals("rockchip") && (Build.MODEL.equals("rk3588_t") || Build.MODEL.equals("rk3588_s")));
	}
	
	public static boolean isM278()
	{
		return (Build.MANUFACTURER.equals("QUALCOMM") && Build.MODEL.equals("M27X"));
	}
	
	public static boolean isSun9()
	{
		return (Build.MANUFACTURER.equals("QUALCOMM") && Build.MODEL.equals("C9H"));
	}
	
	public static boolean isOrcaRfid()
	{
		// The second clause ignores the manufacturer, so any device with model "X6" counts.
		return (Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("common")) || (Build.MODEL.equals("X6"));
	}

	public static boolean isAposA8()
	{
		// Also requires the Android build id, so the same device on another build id is not
		// recognised.
		return (Build.MANUFACTURER.equals("LANDI") && Build.MODEL.equals("APOS A8OVS") && Build.ID.equals("LMY47V"));
	}

	/**
	 * @return True if the device is Ingenico DX8000 or DX4000.
	 */
	public static boolean isIngenicoDX8000()
	{
		// Any of the two manufacturers paired with any of the two models, four combinations in
		// all.
		return (Build.MANUFACTURER.equals("LANDI") || Build.MANUFACTURER.equals("ingenico")) && (Build.MODEL.equals("DX8000") || Build.MODEL.equals("DX4000"));
	}

	/**
	 * @return True if the device is ShiMeta 3568 A.
	 */
	public static boolean isShiMeta3568()
	{
		// Manufacturer is compared ignoring case, model exactly.
		return Build.MANUFACTURER.equalsIgnoreCase("ShiMeta") && Build.MODEL.equals("3568A");
	}

	/**
	 * @return True if the device is Urovo I9100W.
	 */
	public static boolean isUrovoI9100W()
	{
		return Build.MANUFACTURER.equals("UBX") && Build.MODEL.equals("i9100/W");
	}

	/**
	 * @return True if the device is TPS680P.
	 */
	public static boolean isTPS680()
	{
		return (Build.MANUFACTURER.equals("telpo") || Build.MANUFACTURER.equals("rockchip")) && Build.MODEL.equals("TPS680P");
	}

	/**
	 * @return True if the device is an ELO i Series 2.0 (AP80).
	 */
	public static boolean isELOAP80()
	{
		return Build.MANUFACTURER.equals("ELO") && Build.MODEL.equals("AP80");
	}

	/**
	 * @return True if the device is TLCT1008.
	 */
	public static boolean isTongLiang()
	{
		return Build.MANUFACTURER.equals("TongLiang Intelligent") && Build.MODEL.equals("1008");
	}

	/**
	 * @return True if the device is Rockchip K10C.
	 */
	public static boolean isRockchipK10C()
	{
		return Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("K10C");
	}

	public static boolean isNewlandN950S()
	{
		return Build.MANUFACTURER.equals("newland") && Build.MODEL.equals("N950S");
	}
	
	public static boolean isRyaehHD6601()
	{
		return Build.MANUFACTURER.equals("RYAEH") && Build.MODEL.equals("HD6601_ANDROID11_WXGA");
	}

	/**
	 * @return True if the device is Rockchip M10B.
	 */
	public static boolean isRockchipM10()
	{
		// Prefix match, so "M10B" or "M10" both qualify for any rockchip device. isRockchipK10C is
		// tested earlier, so a K10C never reaches this probe.
		return Build.MANUFACTURER.equals("rockchip")
				&& Build.MODEL.startsWith("M10");
	}

	/**
	 * @return True if the device is iMin tQuiosk.
	 */
	public static boolean isIMinQuiosk()
	{
		// Only the manufacturer is a prefix match; the model must be exactly I25S02.
		return Build.MANUFACTURER.startsWith("iMin") && Build.MODEL.equals("I25S02");
	}

	/**
	 * @return True if the device is Rockchip RK3566 T.
	 */
	public static boolean kioskNeedsPostToShowStartFrame()
	{
		// Reads Build directly and is not part of detectHardware, so it gives the same answer
		// before or after detection.
		return Build.MANUFACTURER.equals("rockchip") && Build.MODEL.equals("rk3566_t");
	}
	
	public static POSHardware getKindOfHardware()
	{
		// Returns TABLET until detectHardware has recognised a model.
		return kindOfHardware;
	}

	public static boolean hasIntegratedPrinter()
	{
		// Lists the types with a built-in printer; any type not listed, including TABLET, gives
		// false. TECKTRONIC and TECKTRONIC_PRINTER differ only in the USB printer probe done
		// during detection.
		switch (kindOfHardware)
		{
		case JEPOWER:
		case LONGFLY:
		case LONGFLY2:
		case ITOS_CM5:
		case SOLRALIO_T650:
		case SATURN_1000:
		case WPOS_3:
		case VIVA_WALLET:
		case DEJAVOO:
		case ALPS_T1:
		case MASUNG_TQUIOSK:
		case PAX_A920:
		case PAX_A920PRO:
		case PAX_A910S:
		case ACLAS:
		case TECKTRONIC_PRINTER:
		case APOS_A8:
		case INGENICO_DX8000:
		case SHIMETA_3568A:
		case UROVO_I9100W:
		case ELO:
		case TONGLIANG:
		case ROCKCHIP_K10C:
		case HIOPOS_GO:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasIntegratedDisplay()
	{
		// Only three types report an integrated display.
		switch (kindOfHardware)
		{
		case JEPOWER:
		case HIOPOS_14:
		case HIOPOS_GO:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasIntegratedCashDrawerPort()
	{
		// The type decides this; it does not look at /dev/boxs/cashctl, so MASUNG_TQUIOSK gives
		// false even though its probe checks that node.
		switch (kindOfHardware)
		{
		case JEPOWER:
		case HIOPOS_14:
		case ROCKCHIP:
		case LONGFLY:
		case LONGFLY2:
		case SUNPOS:
		case M278:
		case TPS680:
		case ROCKCHIP_M10B:
		case TECKTRONIC:
		case TECKTRONIC_PRINTER:
		case HIOPOS_GO:
		case SUN9:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasIntegratedCardReader()
	{
		// Only four types report a card reader.
		switch (kindOfHardware)
		{
		case JEPOWER:
		case HIOPOS_14:
		case TECKTRONIC:
		case TECKTRONIC_PRINTER:
			return true;
		default:
			return false;
		}
	}

	public static boolean hasIntegratedCamera()
	{
		// False until detectHardware has run.
		return isThereCamera;
	}
	
	public static boolean hasFingerprintScanner()
	{
		// Reflects the most recent detectHardware call.
		return hasFingerprintScanner;
	}

	public static boolean hasIntegratedNFC()
	{
		// I_MIN_TQUIOSK is the only type reporting NFC.
		switch (kindOfHardware)
		{
		case I_MIN_TQUIOSK:
			return true;
		default:
			return false;
		}
	}

	/**
	 * TABLET doubles as the fallback value for unrecognised devices.
	 */
	public enum POSHardware
	{
		JEPOWER,
		HIOPOS_14,
		ROCKCHIP,
		LONGFLY,
		LONGFLY2,
		ITOS_CM5,
		SOLRALIO_T650,
		SATURN_1000,
		WPOS_3,
		VIVA_WALLET,
		DEJAVOO,
		ALPS_T1,
		MASUNG_TQUIOSK,
		SUNPOS,
		HP_POS,
		PAX_A920,
		PAX_A920PRO,
		PAX_A910S,
		ACLAS,
		TECKTRONIC,
		TECKTRONIC_PRINTER,
		SELF_QUIOSK_1, // Vertical.
		M278,
		ORCA_RFID,
		APOS_A8,
		INGENICO_DX8000,
		SHIMETA_3568A,
		UROVO_I9100W,
		TPS680,
		ELO,
		TONGLIANG,
		ROCKCHIP_K10C,
		TABLET,
		HIOPOS_GO,
		SUN9,
		SELF_QUIOSK_HOR, // Horizontal.
		ROCKCHIP_M10B,
		I_MIN_TQUIOSK,
		NEWLAND_N950S,
		;

		public String getPrinterModel()
		{
			// Stays empty when the stored type has no entry below, for example TABLET, HIOPOS_14
			// or TECKTRONIC.
			String printModel = "";
			// Compares the static kindOfHardware, not the constant this method is called on, so
			// JEPOWER.getPrinterModel() on a PAX A920 returns the PAX_A920 name.
			if (kindOfHardware == JEPOWER)
			{
				printModel = Printer.JePower.getName();
			} else if (kindOfHardware == LONGFLY)
			{
				printModel = Printer.LONGFLY.getName();
			} else if (kindOfHardware == LONGFLY2)
			{
				printModel = Printer.LONGFLY2.getName();
			} else if (kindOfHardware == ITOS_CM5)
			{
				printModel = Printer.ITOS_HANDHELD.getName();
			} else if (kindOfHardware == SOLRALIO_T650)
			{
				printModel = Printer.SOLRALIO_T650.getName();
			} else if (kindOfHardware == SATURN_1000)
			{
				printModel = Printer.SATURN_1000.getName();
			} else if (kindOfHardware == WPOS_3)
			{
				printModel = Printer.WPOS_3.getName();
			} else if (kindOfHardware == VIVA_WALLET)
			{
				printModel = Printer.VIVA_WALLET.getName();
			} else if (kindOfHardware == DEJAVOO)
			{
				printModel = Printer.DEJAVOO.getName();
			} else if (kindOfHardware == ALPS_T1)
			{
				printModel = Printer.ALPS_T1.getName();
			} else if (kindOfHardware == MASUNG_TQUIOSK || kindOfHardware == SHIMETA_3568A)
			{
				// SHIMETA_3568A has no printer entry of its own and reuses the MASUNG name.
				printModel = Printer.MASUNG.getName();
			} else if (kindOfHardware == PAX_A920)
			{
				printModel = Printer.PAX_A920.getName();
			} else if (kindOfHardware == PAX_A920PRO)
			{
				printModel = Printer.PAX_A920PRO.getName();
			} else if (kindOfHardware == PAX_A910S)
			{
				printModel = Printer.PAX_A910S.getName();
			} else if (kindOfHardware == ACLAS)
			{
				printModel = Printer.ACLAS.getName();
			} else if (kindOfHardware == TECKTRONIC_PRINTER || kindOfHardware == HIOPOS_GO)
			{
				// HIOPOS_GO was detected by the same USB printer probe as TECKTRONIC_PRINTER and
				// shares its printer name.
				printModel = Printer.TECKTRONIC.getName();
			} else if (kindOfHardware == APOS_A8)
			{
				printModel = Printer.APOS_A8.getName();
			} else if (kindOfHardware == INGENICO_DX8000)
			{
				printModel = Printer.INGENICO_DX8000.getName();
			} else if (kindOfHardware == UROVO_I9100W)
			{
				printModel = Printer.UROVO_I9100W.getName();
			} else if (kindOfHardware == ELO)
			{
				printModel = Printer.ELO.getName();
			} else if (kindOfHardware == TONGLIANG)
			{
				printModel = Printer.TONGLIANG.getName();
			} else if (kindOfHardware == ROCKCHIP_K10C)
			{
				printModel = Printer.ROCKCHIP_K10C.getName();
			}
			
			return printModel;
		}
	}
}
