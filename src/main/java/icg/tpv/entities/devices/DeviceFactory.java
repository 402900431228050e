/*
 * Converts between the generic Device record and the typed device and configuration objects for
 * each kind of hardware. A Device holds an id, a POS id, a name, a numeric type and a list of
 * DeviceConfiguration entries keyed by configuration id. Each reader first checks the type and
 * throws a plain Exception carrying the DeviceNotMatch message on a mismatch. It then walks the
 * configuration list and copies each recognized id into a field. Most kinds also have a writer
 * that builds a fresh Device and adds one configuration per field, so a reader and its writer must
 * agree on the id and value kind (string, int, boolean, decimal or text) of each field, or values
 * vanish without error. All methods are static and keep no state between calls.
 */
package icg.tpv.entities.devices;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.barcode.ScaleBarcodeConfiguration;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;
import icg.tpv.entities.utilities.StringUtils;

import java.util.HashMap;

/**
 * Every reader starts from a newly constructed object, so any field whose id is absent from the
 * list keeps that class's own default. When an id appears twice in the list, the later entry
 * overwrites the earlier one for plain fields. Entries with ids a reader does not know are
 * skipped, except in the printer and gateway readers, which route them through a default branch.
 */
public class DeviceFactory
{

    //*POS
    public static PosDevice loadPosFromDevice(Device device) throws Exception
    {
        // The type check runs before anything is built, so a caller never gets a half-filled
        // PosDevice back. The exception text comes from MsgCloud under the DeviceNotMatch key, the
        // same check every reader below performs.
        if (device.deviceType != 8)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        // Only deviceId and posId are taken from the Device itself; its name is not copied for
        // this kind.
        PosDevice posDevice = new PosDevice();
        posDevice.deviceId = device.deviceId;
        posDevice.posId = device.posId;

        // Only configuration 40 is read, from intValue; every other entry in the list is ignored,
        // and without a 40 entry the model keeps the PosDevice default.
        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 40:
                    posDevice.model=configuration.intValue;
                    break;

            }
        }
        return posDevice;
    }
    
    public static Device loadDeviceFromPos(PosDevice posDevice)
    {
        // Inverse of loadPosFromDevice: the type is fixed at 8, and the model goes out as an int
        // under id 40, the same value kind the reader takes. A PosDevice therefore survives a
        // write followed by a read with deviceId, posId and model unchanged.
        Device device = new Device();
        device.deviceId = posDevice.deviceId;
        device.posId = posDevice.posId;
        device.deviceType = 8;
        device.addConfiguration(40, posDevice.model);
        return device;
    }
    //*POS

    //*PRINTER
    public static PrinterDevice loadPrinterFromDevice(Device device) throws Exception
    {
        // Two device types, 1 and 29, share this printer layout. The type is copied onto the
        // PrinterDevice so that loadDeviceFromPrinter can write the same type back instead of
        // choosing one.
        if (device.deviceType != 1 && device.deviceType != 29)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        PrinterDevice printer = new PrinterDevice();
        printer.deviceId = device.deviceId;
        printer.setName(device.name);
        printer.posId = device.posId;
        printer.deviceType = device.deviceType;

        // Printer settings use ids 100 to 111 and 120 to 139, plus the open range handled in the
        // default branch. The position of an entry in the list does not matter, because each one
        // is matched by its id alone.
        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                // Each id is read from exactly one value field: strings from stringValue, counts
                // and codes from intValue, flags from booleanValue. The writer must use the same
                // kind per id, e.g. 100 as a String and 101 as an int, or the reader picks up a
                // default instead.
                case 100:
                    printer.setModel(configuration.stringValue);
                    break;

                case 101:
                    printer.connection=configuration.intValue;
                    break;

                // Id 122 sits out of numeric order next to the connection settings; the order of
                // cases in a switch has no effect on which one matches.
                case 122:
                    printer.numCols=configuration.intValue;
                    break;

                case 102:
                    printer.setIpAddress(configuration.stringValue);
                    break;

                case 103:
                    printer.ipPort=configuration.intValue;
                    break;

                case 104:
                    printer.setDeviceName(configuration.stringValue);
                    break;

                case 105:
                    printer.setMacAddress(configuration.stringValue);
                    break;

                // Vendor and product ids travel as strings for this printer, while the display and
                // card reader readers take them from intValue; each device kind fixes its own
                // value kind per id.
                case 106:
                    printer.vendorId=configuration.stringValue;
                    break;

                case 107:
                    printer.productId=configuration.stringValue;
                    break;

                case 108:
                    printer.comPort=configuration.stringValue;
                    break;

                case 109:
                    printer.comBauds=configuration.intValue;
                    break;

                case 110:
                    printer.comParity=configuration.intValue;
                    break;

                // The stop bit is a single boolean here, whereas the scale and LED display readers
                // keep stopBits as an int; the two are not interchangeable between kinds.
                case 111:
                    printer.useStopBit=configuration.booleanValue;
                    break;

                case 120:
                    printer.situation=configuration.intValue;
                    break;

                case 121:
                    printer.isOffLine=configuration.booleanValue;
                    break;

                case 123:
                    printer.horizontalDots=configuration.intValue;
                    break;

                case 124:
                    printer.graphicMode=configuration.booleanValue;
                    break;

                case 125:
                    printer.melodyBox=configuration.booleanValue;
                    break;

                case 126:
                    printer.setMelodyBoxSeq(configuration.stringValue);
                    break;

                case 127:
                    printer.setPrintOneProductUnitForReceipt(configuration.booleanValue);
                    break;

                // Ids 128 to 139 are a mix of flags, indexes and sizes; each case reads only the
                // value field matching the field's type, so e.g. 129 ignores any boolean stored
                // with it.
                case 128:
                	printer.isConsumptionModeActive=configuration.booleanValue;
                    break;

                case 129:
                	printer.playSoundIndex=configuration.intValue;
                    break;

                case 130:
                	printer.kitchenLineSize=configuration.intValue;
                    break;

                case 131:
                	printer.setPrintReceiptForKitchenOrder(configuration.booleanValue);
                    break;

                case 132:
                	printer.setExtraSpaceAdded(configuration.booleanValue);
                    break;

                case 133:
                	printer.printOnlyAssignedSituations=configuration.booleanValue;
                    break;

                case 134:
                	printer.printPricesPerLine=configuration.booleanValue;
                    break;

                case 135:
                	printer.externalApkId=configuration.intValue;
                    break;

                case 136:
                	printer.alternativeSituationId=configuration.intValue;
                    break;

                case 137:
                	printer.setAlternativePrinterName(configuration.stringValue);
                    break;

                case 138:
                	printer.printOnlyTableSale=configuration.booleanValue;
                    break;

                case 139:
                	printer.printCustomerDataForDelivery=configuration.booleanValue;
                    break;

                // Unlike the fixed ids, each entry in this range appends rather than overwrites,
                // so duplicates produce repeated service type ids, and the order of the
                // configuration list becomes the order of getAllowedServiceTypeIds. Ids outside
                // 11000 to 11999 match no case and are dropped.
                default:
                    // Allowed service types, one per configuration from id 11000 to 11999
                    if (configuration.configurationId >= 11000 && configuration.configurationId <= 11999)
                        printer.getAllowedServiceTypeIds().add(Integer.valueOf(configuration.intValue));
                    break;
            }
        }

        return printer;
    }

    public static Device loadDeviceFromPrinter(PrinterDevice printer)
    {
        // Writes every printer field back under the ids the reader uses. The deviceType is taken
        // from the printer, so a printer loaded as type 29 is saved as 29 again.
        Device device=new Device();
        device.deviceId = printer.deviceId;
        device.name = printer.getName();
        device.posId = printer.posId;
        device.deviceType = printer.deviceType;
        // Ids 131 and 132 are added before 128, and 138 before 135. The reader matches by id
        // rather than position, so this order does not affect loading.
        device.addConfiguration(100, printer.getModel());
        device.addConfiguration(101, printer.connection);
        device.addConfiguration(122, printer.numCols);
        device.addConfiguration(102, printer.getIpAddress());
        device.addConfiguration(103, printer.ipPort);
        device.addConfiguration(104, printer.getDeviceName());
        device.addConfiguration(105, printer.getMacAddress());
        device.addConfiguration(106, printer.vendorId);
        device.addConfiguration(107, printer.productId);
        device.addConfiguration(108, printer.comPort);
        device.addConfiguration(109, printer.comBauds);
        device.addConfiguration(110, printer.comParity);
        // Booleans such as useStopBit go through the boolean overload of addConfiguration, which
        // is what lets the reader find them in booleanValue.
        device.addConfiguration(111, printer.useStopBit);
        device.addConfiguration(120, printer.situation);
        device.addConfiguration(121, printer.isOffLine);
        device.addConfiguration(123, printer.horizontalDots);
        device.addConfiguration(124, printer.graphicMode);
        device.addConfiguration(125, printer.melodyBox);
        device.addConfiguration(126, printer.getMelodyBoxSeq());
        device.addConfiguration(127, printer.isPrintOneProductUnitForReceipt());
        device.addConfiguration(131, printer.isPrintReceiptForKitchenOrder());
        device.addConfiguration(132, printer.isExtraSpaceAdded());
        device.addConfiguration(128, printer.isConsumptionModeActive);
        device.addConfiguration(129, printer.playSoundIndex);
        device.addConfiguration(130, printer.kitchenLineSize);
        device.addConfiguration(133, printer.printOnlyAssignedSituations);
        device.addConfiguration(134, printer.printPricesPerLine);
        device.addConfiguration(138, printer.printOnlyTableSale);
        device.addConfiguration(135, printer.externalApkId);
        device.addConfiguration(136, printer.alternativeSituationId);
        device.addConfiguration(137, printer.getAlternativePrinterName());
        device.addConfiguration(139, printer.printCustomerDataForDelivery);

        // Allowed service types are stored one per configuration, starting at id 11000
        for (int i=0; i<printer.getAllowedServiceTypeIds().size(); i++)
        {
            // List index i becomes id 11000 + i; e.g. a list [3, 7] yields 11000 with 3 and 11001
            // with 7. The reader accepts ids up to 11999, so indexes 0 to 999 are the ones that
            // come back on load. Each element is unboxed with intValue, so a null element would
            // throw here.
            device.addConfiguration(11000 + i, printer.getAllowedServiceTypeIds().get(i).intValue());
        }

        return device;
    }
    //*PRINTER

    //*LABELS PRINTER
    public static LabelsPrinterDevice loadLabelsPrinterFromDevice(Device device) throws Exception
    {
        // Labels printers use type 12 and ids 800 to 818. The type is not stored on the object, so
        // the writer sets 12 itself.
        if (device.deviceType != 12)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        LabelsPrinterDevice printer = new LabelsPrinterDevice();
        printer.deviceId = device.deviceId;
        printer.setName(device.name);
        printer.posId = device.posId;

        // The layout mirrors the receipt printer one but shifted into the 800 range. Here vendor
        // id, product id and COM port go through setters instead of public fields, though they
        // still travel as strings.
        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 800:
                    printer.setModel(configuration.stringValue);
                    break;

                case 801:
                    printer.connection=configuration.intValue;
                    break;

                case 802:
                    printer.setIpAddress(configuration.stringValue);
                    break;

                case 803:
                    printer.ipPort=configuration.intValue;
                    break;

                case 804:
                    printer.setDeviceName(configuration.stringValue);
                    break;

                case 805:
                    printer.setMacAddress(configuration.stringValue);
                    break;

                case 806:
                    printer.setVendorId(configuration.stringValue);
                    break;

                case 807:
                    printer.setProductId(configuration.stringValue);
                    break;

                case 808:
                    printer.setComPort(configuration.stringValue);
                    break;

                case 809:
                    printer.comBauds=configuration.intValue;
                    break;

                case 810:
                    printer.comParity=configuration.intValue;
                    break;

                case 811:
                    printer.useStopBit=configuration.booleanValue;
                    break;

                // printOnTotalize and isReceiptPrinter are plain booleans that exist only for this
                // kind; the receipt printer reader has no matching ids.
                case 812:
                    printer.printOnTotalize=configuration.booleanValue;
                    break;

                case 814:
                    printer.numCols=configuration.intValue;
                    break;

                case 815:
                    printer.horizontalDots=configuration.intValue;
                    break;

                case 816:
                    printer.graphicMode=configuration.booleanValue;
                    break;

                case 817:
                    printer.setExtraSpaceAdded(configuration.booleanValue);
                    break;

                case 818:
                    printer.isReceiptPrinter=configuration.booleanValue;
                    break;

            }
        }

        return printer;
    }

    public static Device loadDeviceFromLabelsPrinter(LabelsPrinterDevice labelsPrinter)
    {
        // Inverse of loadLabelsPrinterFromDevice: every field read there is written here under the
        // same id and value kind, with the type fixed at 12.
        Device device = new Device();
        device.deviceId = labelsPrinter.deviceId;
        device.name = labelsPrinter.getName();
        device.posId = labelsPrinter.posId;
        device.deviceType = 12;

        device.addConfiguration(800, labelsPrinter.getModel());
        device.addConfiguration(801, labelsPrinter.connection);
        device.addConfiguration(802, labelsPrinter.getIpAddress());
        device.addConfiguration(803, labelsPrinter.ipPort);
        device.addConfiguration(804, labelsPrinter.getDeviceName());
        device.addConfiguration(805, labelsPrinter.getMacAddress());
        device.addConfiguration(806, labelsPrinter.getVendorId());
        device.addConfiguration(807, labelsPrinter.getProductId());
        device.addConfiguration(808, labelsPrinter.getComPort());
        device.addConfiguration(809, labelsPrinter.comBauds);
        device.addConfiguration(810, labelsPrinter.comParity);
        device.addConfiguration(811, labelsPrinter.useStopBit);
        device.addConfiguration(812, labelsPrinter.printOnTotalize);
        device.addConfiguration(814, labelsPrinter.numCols);
        device.addConfiguration(815, labelsPrinter.horizontalDots);
        device.addConfiguration(816, labelsPrinter.graphicMode);
        device.addConfiguration(817, labelsPrinter.isExtraSpaceAdded());
        device.addConfiguration(818, labelsPrinter.isReceiptPrinter);

        return device;
    }
    //*LABELS PRINTER

    //*INVOICE PRINTER
    public static InvoicePrinterDevice loadInvoicePrinterFromDevice(Device device) throws Exception
    {
        // Invoice printers use type 18 and only three ids: 6000 for the address as a string, 6001
        // for the port as an int and 6002 for the enabled flag as a boolean.
        if (device.deviceType != 18)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        // Only deviceId and posId are copied from the Device; its name is not read for this kind.
        InvoicePrinterDevice invoicePrinterDevice = new InvoicePrinterDevice();
        invoicePrinterDevice.deviceId = device.deviceId;
        invoicePrinterDevice.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 6000:
                	invoicePrinterDevice.setIp(configuration.stringValue);
                	break;

                case 6001:
                	invoicePrinterDevice.setPort(configuration.intValue);
                	break;

                case 6002:
                	invoicePrinterDevice.setEnabled(configuration.booleanValue);
                	break;
            }
        }
        return invoicePrinterDevice;
    }
    
    public static Device loadDeviceFromInvoicePrinter(InvoicePrinterDevice invoicePrinter)
    {
        // Type 18 is fixed, and ids 6000 to 6002 are written with the same value kinds the reader
        // expects.
        Device device = new Device();
        device.deviceId = invoicePrinter.deviceId;
        // The stored name always comes from MsgCloud under the InvoicePrinter key instead of from
        // the object, since loadInvoicePrinterFromDevice never copies device.name back.
        device.name = MsgCloud.getMessage("InvoicePrinter");
        device.posId = invoicePrinter.posId;
        device.deviceType = 18;
        device.addConfiguration(6000, invoicePrinter.getIp());
        device.addConfiguration(6001, invoicePrinter.getPort());
        device.addConfiguration(6002, invoicePrinter.isEnabled());
        return device;
    }    
    //*INVOICE PRINTER    
   
    //*KITCHEN SCREEN
    public static KitchenScreenDevice loadKitchenScreenFromDevice(Device device) throws Exception
    {
        // Kitchen screens use type 9 and ids 900 to 903.
        if (device.deviceType != 9)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        // Only deviceId and the name are taken from the Device itself; everything else comes from
        // the configuration entries.
        KitchenScreenDevice screen = new KitchenScreenDevice();
        screen.deviceId = device.deviceId;
        screen.setName(device.name);

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 900:
                	screen.setIpAddress(configuration.stringValue);
                    break;

                case 901:
                	screen.situation=configuration.intValue;
                    break;

                case 902:
                	screen.isOffLine=configuration.booleanValue;
                    break;

                case 903:
                	screen.setDeviceName(configuration.stringValue);
                    break;
            }
        }
        return screen;
    }    
    //*KITCHEN SCREEN
    

    //*CASH DRAWER
    public static CashDrawerDevice loadCashDrawerFromDevice(Device device) throws Exception
    {
        // Cash drawers use type 2 and ids 200 to 202: the connection as an int, the model and the
        // open sequence as strings.
        if (device.deviceType != 2)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        CashDrawerDevice drawer = new CashDrawerDevice();
        drawer.deviceId = device.deviceId;
        drawer.setName(device.name);
        drawer.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 200:
                    drawer.connection=configuration.intValue;
                    break;

                case 201:
                    drawer.setModel(configuration.stringValue);
                    break;

                case 202:
                    // The open sequence is kept as the raw string from the entry; nothing here
                    // checks or converts its contents.
                    drawer.setOpenSequence(configuration.stringValue);
                    break;
            }
        }

        return drawer;
    }

    public static Device loadDeviceFromCashDrawer(CashDrawerDevice drawer)
    {
        // Model 201 is added before connection 200. The reader matches by id, so this order does
        // not affect a later load.
        Device device = new Device();
        device.deviceId = drawer.deviceId;
        device.name = drawer.getName();
        device.posId = drawer.posId;
        device.deviceType = 2;
        device.addConfiguration(201, drawer.getModel());
        device.addConfiguration(200, drawer.connection);
        device.addConfiguration(202, drawer.getOpenSequence());
        return device;
    }
    //*CASH DRAWER

    //*DISPLAY
    public static DisplayDevice loadDisplayFromDevice(Device device) throws Exception
    {
        // Customer displays use type 4 and ids 300 to 305.
        if (device.deviceType != 4)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        DisplayDevice display = new DisplayDevice();
        display.deviceId = device.deviceId;
        display.setName(device.name);
        display.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 300:
                    display.setModel(configuration.stringValue);
                    break;

                case 301:
                    display.connection=configuration.intValue;
                    break;

                case 302:
                    display.comPort=configuration.stringValue;
                    break;

                case 303:
                    display.comBauds=configuration.intValue;
                    break;

                // Vendor and product ids are read from intValue for this kind, not from
                // stringValue as for printers and scales. Storing them under 304 or 305 as strings
                // would leave them at their defaults.
                case 304:
                    display.setVendorId(configuration.intValue);
                    break;

                case 305:
                    display.setProductId(configuration.intValue);
                    break;
            }
        }

        return display;
    }

    public static Device loadDeviceFromDisplay(DisplayDevice display)
    {
        // Type 4 is fixed; the six display fields are written under the ids 300 to 305 that
        // loadDisplayFromDevice reads.
        Device device = new Device();
        device.deviceId = display.deviceId;
        device.name = display.getName();
        device.posId = display.posId;
        device.deviceType = 4;
        device.addConfiguration(300, display.getModel());
        device.addConfiguration(301, display.connection);
        device.addConfiguration(302, display.comPort);
        device.addConfiguration(303, display.comBauds);
        device.addConfiguration(304, display.getVendorId());
        device.addConfiguration(305, display.getProductId());
        return device;
    }
    //*DISPLAY

    //*SCANNER
    public static ScannerDevice loadScannerFromDevice(Device device) throws Exception
    {
        // Scanners use type 3 and ids 400 to 402: the connection as an int, the MAC address and
        // the device name as strings.
        if (device.deviceType != 3)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        ScannerDevice scanner = new ScannerDevice();
        scanner.deviceId = device.deviceId;
        scanner.setName(device.name);
        scanner.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 400:
                    scanner.connection=configuration.intValue;
                    break;

                case 401:
                    scanner.setMacAddress(configuration.stringValue);
                    break;

                case 402:
                	scanner.setDeviceName(configuration.stringValue);
                    break;
            }
        }

        return scanner;
    }

    public static Device loadDeviceFromScanner(ScannerDevice scanner)
    {
        // Type 3 is fixed. The MAC address goes out under 401, the id loadScannerFromDevice passes
        // to setMacAddress.
        Device device = new Device();
        device.deviceId = scanner.deviceId;
        device.name = scanner.getName();
        device.posId = scanner.posId;
        device.deviceType = 3;
        device.addConfiguration(400, scanner.connection);
        device.addConfiguration(401, scanner.getMacAdress());
        device.addConfiguration(402, scanner.getDeviceName());
        return device;
    }
    //*SCANNER
    
    //*PAYMENT
    public static GatewayDevice loadGatewayFromDevice(Device device) throws Exception
    {
        // Payment gateways use type 5 and the largest mapping in the class. It covers ids 500 to
        // 545, ids 50000 to 50019, and the operation token pieces from 52300000 upward.
        if (device.deviceType != 5)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        GatewayDevice gatewayDevice = new GatewayDevice();
        // conf gathers the stringValue of every id the switch does not recognize, keyed by id. It
        // exists so the operation token pieces, which may come before or after their count at 523,
        // can be joined once the whole list has been seen.
        HashMap<Integer, String> conf = new HashMap<Integer, String>();

        gatewayDevice.setDeviceId(device.deviceId);
        gatewayDevice.setName(device.name);
        gatewayDevice.setPosId(device.posId);

        // Number of token pieces announced by id 523. It stays 0 when 523 is missing or holds 0,
        // and then the operation token is not set at all.
        int operationTokenLines = 0;
        
        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 500:
                    gatewayDevice.setModel(configuration.stringValue);
                    break;

                case 501:
                	gatewayDevice.setConnection(configuration.intValue);
                    break;

                case 502:
                	gatewayDevice.setDeviceName(configuration.stringValue);
                    break;

                case 503:
                	gatewayDevice.setMacAdress(configuration.stringValue);
                    break;

                case 507:
                	gatewayDevice.setIp(configuration.stringValue);
                    break;

                case 508:
                	gatewayDevice.setPort(configuration.intValue);
                    break;

                case 504:
                	gatewayDevice.setUser(configuration.stringValue);
                    break;

                case 505:
                	gatewayDevice.setPassword(configuration.stringValue);
                    break;

                case 506:
                	gatewayDevice.setTerminalNumber(configuration.stringValue);
                    break;

                case 509:
                	gatewayDevice.setKeyboardInput(configuration.booleanValue);
                    break;

                case 510:
                	gatewayDevice.setTipInput(configuration.intValue);
                    break;

                // Ids 511 to 513 are the only ones in this class read from decimalValue; the
                // writer passes the matching getters straight to addConfiguration.
                case 511:
                	gatewayDevice.setTipPercentage1(configuration.decimalValue);
                    break;

                case 512:
                	gatewayDevice.setTipPercentage2(configuration.decimalValue);
                    break;

                case 513:
                	gatewayDevice.setTipPercentage3(configuration.decimalValue);
                    break;

                case 514:
                	gatewayDevice.setSignatureInput(configuration.intValue);
                    break;

                case 515:
                	gatewayDevice.setCommerceCode(configuration.stringValue);
                    break;

                case 516:
                	gatewayDevice.setEnvironment(configuration.intValue);
                    break;

                // Signature capture is stored as an int rather than a boolean. Any nonzero value
                // reads as true; e.g. 2 becomes true and is written back as 1 by
                // loadDeviceFromGateway.
                case 524:
                    gatewayDevice.setSignatureCapture(configuration.intValue != 0);
                    break;

                case 519:
                	gatewayDevice.setPin(configuration.stringValue);
                	break;

                case 518:
                	gatewayDevice.setSourceKey(configuration.stringValue);
                	break;

                case 520:
                	gatewayDevice.setClientIP(configuration.stringValue);
                	break;

                case 521:
                	gatewayDevice.setCommerceName(configuration.stringValue);
                	break;

                case 522:
                	gatewayDevice.setCommerceId(configuration.stringValue);
                	break;

                // Only the count is taken here; the pieces themselves reach conf through the
                // default branch.
                case 523:
                	operationTokenLines = configuration.intValue;
                	break;

                case 527:
                	gatewayDevice.setApplicationProfileId(configuration.stringValue);
                	break;
                case 526:
                	gatewayDevice.setServiceKey(configuration.stringValue);
                	break;
                case 525:
                	gatewayDevice.setServiceId(configuration.stringValue);
                	break;

                case 528:
                	gatewayDevice.setAgentBank(configuration.stringValue);
                	break;
                case 535:
                	gatewayDevice.setTenderTypes(configuration.intValue);
                    break;
                case 536:
                    gatewayDevice.setTransparentLoginEnabled(configuration.booleanValue);
                    break;
                case 537:
                    gatewayDevice.setTransparentLoginDescription(configuration.stringValue);
                    break;
                case 538:
                    gatewayDevice.setTransparentLoginToken(configuration.stringValue);
                    break;
                case 532:
                    gatewayDevice.setLowestTaxId(configuration.intValue);
                    break;
                case 533:
                    gatewayDevice.setNormalTaxId(configuration.intValue);
                    break;
                case 534:
                    gatewayDevice.setHighestTaxId(configuration.intValue);
                    break;
                case 539:
                    gatewayDevice.setCanAdjustTips(configuration.booleanValue);
                    break;
                case 540:
                    gatewayDevice.setSupportsManualCardInput(configuration.booleanValue);
                    break;
                case 541:
                    gatewayDevice.setCommerceEmail(configuration.stringValue);
                    break;
                case 542:
                    gatewayDevice.setCommercePhoneNumber(configuration.stringValue);
                    break;
                case 543:
                    // These two settings are public fields set directly, unlike the neighbouring
                    // settings that go through setters; both come from booleanValue.
                    gatewayDevice.askCustomerForTipAndSignatureInScreen = configuration.booleanValue;
                    break;
                case 544:
                    gatewayDevice.showTipsAndSignatureInCustomerScreen = configuration.booleanValue;
                    break;
                case 545:
                    gatewayDevice.setAllowNegativeSales(configuration.booleanValue);
                    break;
                //Colones
                case 50000:
                    // Ids 50000 to 50009 fill ten colones fields and 50010 to 50019 the matching
                    // dollars fields in the same order, offset by 10. For example, 50001 and 50011
                    // both feed a TasaCeroTresMeses field. All are plain strings copied unchanged.
                    gatewayDevice.bacColonesCreditCard = configuration.stringValue;
                    break;
                case 50001:
                    gatewayDevice.bacColonesTasaCeroTresMeses = configuration.stringValue;
                    break;
                case 50002:
                    gatewayDevice.bacColonesTasaCeroSeisMeses = configuration.stringValue;
                    break;
                case 50003:
                    gatewayDevice.bacColonesTasaCeroDiezMeses = configuration.stringValue;
                    break;
                case 50004:
                    gatewayDevice.bacColonesTasaCeroDoceMeses = configuration.stringValue;
                    break;
                case 50005:
                    gatewayDevice.bacColonesMinicuotaDoceMeses = configuration.stringValue;
                    break;
                case 50006:
                    gatewayDevice.bacColonesMinicuotaDieciochoMeses = configuration.stringValue;
                    break;
                case 50007:
                    gatewayDevice.bacColonesMinicuotaVeinticuatroMeses = configuration.stringValue;
                    break;
                case 50008:
                    gatewayDevice.bacColonesMinicuotaTreintaiseisMeses = configuration.stringValue;
                    break;
                case 50009:
                    gatewayDevice.bacColonesGanePremios = configuration.stringValue;
                    break;
                //Dollars
                case 50010:
                    gatewayDevice.bacDollarsCreditCard = configuration.stringValue;
                    break;
                case 50011:
                    gatewayDevice.bacDollarsTasaCeroTresMeses = configuration.stringValue;
                    break;
                case 50012:
                    gatewayDevice.bacDollarsTasaCeroSeisMeses = configuration.stringValue;
                    break;
                case 50013:
                    gatewayDevice.bacDollarsTasaCeroDiezMeses = configuration.stringValue;
                    break;
                case 50014:
                    gatewayDevice.bacDollarsTasaCeroDoceMeses = configuration.stringValue;
                    break;
                case 50015:
                    gatewayDevice.bacDollarsMinicuotaDoceMeses = configuration.stringValue;
                    break;
                case 50016:
                    gatewayDevice.bacDollarsMinicuotaDieciochoMeses = configuration.stringValue;
                    break;
                case 50017:
                    gatewayDevice.bacDollarsMinicuotaVeinticuatroMeses = configuration.stringValue;
                    break;
                case 50018:
                    gatewayDevice.bacDollarsMinicuotaTreintaiseisMeses = configuration.stringValue;
                    break;
                case 50019:
                    gatewayDevice.bacDollarsGanePremios = configuration.stringValue;
                    break;
                // Any unknown id also lands in conf, so it can hold values that are not token
                // pieces; only the keys from 52300000 up to the announced count are ever read from
                // it. HashMap.put replaces on a repeated id, so a duplicated piece keeps its last
                // value.
                default:
                	// Other configurations, such as the operation token lines, are kept by id
                	conf.put(configuration.configurationId, configuration.stringValue);
                	break;
            }
        }
        
        // Rebuild the operation token from its lines, if any
        if (operationTokenLines > 0)
        {
            StringBuilder token = new StringBuilder();
            for (int i=0;i<operationTokenLines;i++)
            {
                // Piece i is looked up at 52300000 + i; e.g. a count of 3 joins ids 52300000,
                // 52300001 and 52300002 in that order. A missing piece is skipped instead of
                // failing, which gives a shorter token, and pieces beyond the count are ignored.
                String oper = conf.get(52300000 + i);
                if (oper != null)
                    token.append(oper);
            }
            
            gatewayDevice.setOperationToken(token.toString());
        }

        return gatewayDevice;
    }
    
    public static Device loadDeviceFromGateway(GatewayDevice gateway)
    {
        // Mirrors loadGatewayFromDevice with the type fixed at 5. The calls run out of numeric
        // order, which loading tolerates because the reader matches entries by id.
        Device device = new Device();
        device.deviceId = gateway.getDeviceId();
        device.name = gateway.getName();
        device.posId = gateway.getPosId();
        device.deviceType = 5;
        device.addConfiguration(500, gateway.getModel());
        device.addConfiguration(501, gateway.getConnection());
        device.addConfiguration(502, gateway.getDeviceName());
        device.addConfiguration(503, gateway.getMacAdress());
        device.addConfiguration(504, gateway.getUser());
        device.addConfiguration(505, gateway.getPassword());
        device.addConfiguration(506, gateway.getTerminalNumber());
        device.addConfiguration(521, gateway.getCommerceName());
        device.addConfiguration(515, gateway.getCommerceCode());
        device.addConfiguration(522, gateway.getCommerceId());
        device.addConfiguration(507, gateway.getIp());
        device.addConfiguration(508, gateway.getPort());
        device.addConfiguration(535, gateway.getTenderTypes());
        device.addConfiguration(509, gateway.getKeyboardInput());
        device.addConfiguration(510, gateway.getTipInput());
        device.addConfiguration(511, gateway.getTipPercentage1());
        device.addConfiguration(512, gateway.getTipPercentage2());
        device.addConfiguration(513, gateway.getTipPercentage3());
        device.addConfiguration(514, gateway.getSignatureInput());
        // The boolean is turned into 1 or 0 because the reader checks intValue != 0 for id 524.
        device.addConfiguration(524, (gateway.isSignatureCapture() ? 1 : 0));
        device.addConfiguration(516, gateway.getEnvironment());
        device.addConfiguration(518, gateway.getSourceKey());
        device.addConfiguration(519, gateway.getPin());
        device.addConfiguration(520, gateway.getClientIP());
        device.addConfiguration(527, gateway.getApplicationProfileId());
        device.addConfiguration(526, gateway.getServiceKey());
        device.addConfiguration(525, gateway.getServiceId());
        device.addConfiguration(528, gateway.getAgentBank());
        device.addConfiguration(536, gateway.isTransparentLoginEnabled());
        device.addConfiguration(541, gateway.getCommerceEmail());
        device.addConfiguration(542, gateway.getCommercePhoneNumber());
        device.addConfiguration(537, gateway.getTransparentLoginDescription());
        device.addConfiguration(538, gateway.getTransparentLoginToken());
        device.addConfiguration(532, gateway.getLowestTaxId());
        device.addConfiguration(533, gateway.getNormalTaxId());
        device.addConfiguration(534, gateway.getHighestTaxId());
        device.addConfiguration(539, gateway.canAdjustTips());
        device.addConfiguration(540, gateway.supportsManualCardInput());
        device.addConfiguration(545, gateway.allowNegativeSales());
        device.addConfiguration(543, gateway.askCustomerForTipAndSignatureInScreen);
        device.addConfiguration(544, gateway.showTipsAndSignatureInCustomerScreen);

        // Divide the operation token into parts of 80 chars max
        if (gateway.getOperationToken().trim().isEmpty())
        {
                // An empty or whitespace-only token writes a count of 0 and no pieces, so a later
                // load skips rebuilding it. getOperationToken must not return null here, since
                // trim is called on its result.
                device.addConfiguration(523, 0);
        }
        else
        {
                // The untrimmed token is split, so leading and trailing spaces inside a non-blank
                // token are kept across a save and load.
                String operTokens[] = StringUtils.splitByLength(gateway.getOperationToken(), 80);

                // The piece count goes to 523 and piece i to 52300000 + i. If splitByLength
                // returns three parts, this writes 523 with 3, then 52300000, 52300001 and
                // 52300002, exactly what the reader's loop walks.
                device.addConfiguration(523, operTokens.length);

                for (int i = 0; i < operTokens.length; i++)
                        device.addConfiguration(52300000 + i, operTokens[i]);
        }

        //Colones
        device.addConfiguration(50000, gateway.bacColonesCreditCard);
        device.addConfiguration(50001, gateway.bacColonesTasaCeroTresMeses);
        device.addConfiguration(50002, gateway.bacColonesTasaCeroSeisMeses);
        device.addConfiguration(50003, gateway.bacColonesTasaCeroDiezMeses);
        device.addConfiguration(50004, gateway.bacColonesTasaCeroDoceMeses);
        device.addConfiguration(50005, gateway.bacColonesMinicuotaDoceMeses);
        device.addConfiguration(50006, gateway.bacColonesMinicuotaDieciochoMeses);
        device.addConfiguration(50007, gateway.bacColonesMinicuotaVeinticuatroMeses);
        device.addConfiguration(50008, gateway.bacColonesMinicuotaTreintaiseisMeses);
        device.addConfiguration(50009, gateway.bacColonesGanePremios);
        //Dollars
        device.addConfiguration(50010, gateway.bacDollarsCreditCard);
        device.addConfiguration(50011, gateway.bacDollarsTasaCeroTresMeses);
        device.addConfiguration(50012, gateway.bacDollarsTasaCeroSeisMeses);
        device.addConfiguration(50013, gateway.bacDollarsTasaCeroDiezMeses);
        device.addConfiguration(50014, gateway.bacDollarsTasaCeroDoceMeses);
        device.addConfiguration(50015, gateway.bacDollarsMinicuotaDoceMeses);
        device.addConfiguration(50016, gateway.bacDollarsMinicuotaDieciochoMeses);
        device.addConfiguration(50017, gateway.bacDollarsMinicuotaVeinticuatroMeses);
        device.addConfiguration(50018, gateway.bacDollarsMinicuotaTreintaiseisMeses);
        device.addConfiguration(50019, gateway.bacDollarsGanePremios);
				
        return device;
    }
    //*PAYMENT

    //*CARD READER
    public static CardReaderDevice loadCardReaderFromDevice(Device device) throws Exception
    {
        // Card readers use type 6 and ids 600 to 604. Vendor and product ids are ints here, as for
        // the display.
        if (device.deviceType != 6)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        CardReaderDevice cardReader = new CardReaderDevice();
        cardReader.deviceId = device.deviceId;
        cardReader.setName(device.name);
        cardReader.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 600:
                    cardReader.connection=configuration.intValue;
                    break;

                case 602:
                    cardReader.setDeviceName(configuration.stringValue);
                    break;

                case 601:
                    cardReader.setModel(configuration.stringValue);
                    break;

                case 603:
                    cardReader.productId=configuration.intValue;
                    break;

                case 604:
                    cardReader.vendorId=configuration.intValue;
                    break;
            }
        }
        return cardReader;
    }

    public static Device loadDeviceFromCardReader(CardReaderDevice cardReader)
    {
        // Type 6 is fixed. The model is written under 601 before the connection under 600, an
        // order the reader does not depend on.
        Device device = new Device();
        device.deviceId = cardReader.deviceId;
        device.name = cardReader.getName();
        device.posId = cardReader.posId;
        device.deviceType = 6;
        device.addConfiguration(601, cardReader.getModel());
        device.addConfiguration(600, cardReader.connection);
        device.addConfiguration(602, cardReader.getDeviceName());
        device.addConfiguration(603, cardReader.productId);
        device.addConfiguration(604, cardReader.vendorId);
        return device;
    }
    //*CARD READER

    //*SCALE
    public static ScaleDevice loadScaleFromDevice(Device device) throws Exception
    {
        // Two device types, 14 and 30, share this scale layout. The type is not stored on
        // ScaleDevice, so loadDeviceFromScale takes it as a parameter instead.
        if (device.deviceType != 14 && device.deviceType != 30)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        ScaleDevice scale = new ScaleDevice();
        scale.deviceId = device.deviceId;
        scale.setName(device.name);
        scale.posId = device.posId;

        // Ids 4001 to 4008 fill the serial settings and device name, and 4029 and 4030 the vendor
        // and product ids as strings. Ids 4010 to 4031 fill the sequence, position, flag and limit
        // fields. Max, min and interval travel as strings, so no numeric parsing or range check
        // happens here.
        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 4000:
                    scale.setModel(configuration.stringValue);
                    break;

                case 4001:
                    scale.connection=configuration.intValue;
                    break;

                case 4002:
                    scale.comPort=configuration.stringValue;
                    break;

                case 4003:
                    scale.comBauds=configuration.intValue;
                    break;

                case 4004:
            	    scale.comParity=configuration.intValue;
            	    break;

                case 4005:
            	    scale.stopBits=configuration.intValue;
            	    break;

                case 4006:
                	scale.dataBits=configuration.intValue;
                    break;

                case 4007:
                	scale.flow=configuration.intValue;
                    break;

                case 4029:
            	    scale.vendorId=configuration.stringValue;
            	    break;

                case 4030:
            	    scale.productId=configuration.stringValue;
            	    break;

               case 4008:
            	    scale.setDeviceName(configuration.stringValue);
            	    break;

                case 4010:
            	    scale.requestSequence=configuration.stringValue;
            	    break;

                case 4011:
            	    scale.startSequence=configuration.stringValue;
            	    break;

                case 4012:
            	    scale.endSequence=configuration.stringValue;
            	    break;

                case 4013:
            	    // Positions 4013, 4014, 4016 and 4017 are taken as ints with no check that a
            	    // start is below its end or that either is non-negative.
            	    scale.weightStartPosition=configuration.intValue;
            	    break;

                case 4014:
            	    scale.weightEndPosition=configuration.intValue;
            	    break;

                case 4015:
            	    scale.hasMeasureUnits=configuration.booleanValue;
            	    break;

                case 4016:
            	    scale.measureStartPosition=configuration.intValue;
            	    break;

                case 4017:
            	    scale.measureEndPosition=configuration.intValue;
            	    break;

                case 4018:
            	    scale.hasDecimalSeparator=configuration.booleanValue;
            	    break;

                case 4021:
            	    scale.notEstableFlag=configuration.stringValue;
            	    break;

                case 4027:
            	    scale.notEstableTaredFlag=configuration.stringValue;
            	    break;

                case 4025:
            	    scale.zeroFlag=configuration.stringValue;
            	    break;

                case 4026:
            	    scale.taredFlag=configuration.stringValue;
            	    break;

                case 4019:
            	    scale.decimalSeparatorChar=configuration.stringValue;
            	    break;

                case 4020:
            	    scale.decimalDigitsCount=configuration.intValue;
            	    break;

                case 4022:
            	    scale.max=configuration.stringValue;
            	    break;

                case 4023:
            	    scale.min=configuration.stringValue;
            	    break;

                case 4024:
            	    scale.interval=configuration.stringValue;
            	    break;

                case 4028:
            	    scale.hasDifferentSequences=configuration.booleanValue;
            	    break;

                case 4031:
            	    scale.measure=configuration.stringValue;
            	    break;

            }
        }
        return scale;
    }

    public static Device loadDeviceFromScale(ScaleDevice scale, int deviceType)
    {
        // deviceType is written as given without a check. Only 14 or 30 lets loadScaleFromDevice
        // accept the result again; any other value makes that reader throw.
        Device device = new Device();
        device.deviceId = scale.deviceId;
        device.name = scale.getName();
        device.posId = scale.posId;
        device.deviceType = deviceType;
        device.addConfiguration(4000, scale.getModel());
        device.addConfiguration(4001, scale.connection);
        device.addConfiguration(4002, scale.comPort);
        device.addConfiguration(4003, scale.comBauds);
        device.addConfiguration(4004, scale.comParity);
        // Data bits 4006 are added before stop bits 4005. Each is still read by id, so swapping
        // the order changes nothing on load.
        device.addConfiguration(4006, scale.dataBits);
        device.addConfiguration(4005, scale.stopBits);
        device.addConfiguration(4007, scale.flow);
        device.addConfiguration(4008, scale.getDeviceName());
        device.addConfiguration(4029, scale.vendorId);
        device.addConfiguration(4030, scale.productId);
        device.addConfiguration(4010, scale.requestSequence);
        device.addConfiguration(4011, scale.startSequence);
        device.addConfiguration(4012, scale.endSequence);
        device.addConfiguration(4013, scale.weightStartPosition);
        device.addConfiguration(4014, scale.weightEndPosition);
        device.addConfiguration(4015, scale.hasMeasureUnits);
        device.addConfiguration(4016, scale.measureStartPosition);
        device.addConfiguration(4017, scale.measureEndPosition);
        device.addConfiguration(4018, scale.hasDecimalSeparator);
        device.addConfiguration(4021, scale.notEstableFlag);
        device.addConfiguration(4027, scale.notEstableTaredFlag);
        device.addConfiguration(4025, scale.zeroFlag);
        device.addConfiguration(4026, scale.taredFlag);
        device.addConfiguration(4019, scale.decimalSeparatorChar);
        device.addConfiguration(4020, scale.decimalDigitsCount);
        device.addConfiguration(4022, scale.max);
        device.addConfiguration(4023, scale.min);
        device.addConfiguration(4024, scale.interval);
        device.addConfiguration(4028, scale.hasDifferentSequences);
        device.addConfiguration(4031, scale.measure);
        
        return device;
    }
    //* SCALE

    //* RFID 
    public static RFIDDevice loadRFIDFromDevice(Device device) throws Exception
    {
        // RFID devices use type 22 and two int ids, 8504 for read power and 8505 for write power;
        // no range is enforced on either.
        if (device.deviceType != 22)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        RFIDDevice rfidDevice = new RFIDDevice();
        rfidDevice.deviceId = device.deviceId;
        rfidDevice.setName(device.name);
        rfidDevice.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 8504:
                    rfidDevice.readPower=configuration.intValue;
                    break;

                case 8505:
                    rfidDevice.writePower=configuration.intValue;
                    break;
            }
        }
        return rfidDevice;
    }

    public static Device loadDeviceFromRFID(RFIDDevice rfidDevice)
    {
        // Type 22 is fixed, and both power values go out as ints under the ids the reader uses.
        Device device = new Device();
        device.deviceId = rfidDevice.deviceId;
        device.name = rfidDevice.getName();
        device.posId = rfidDevice.posId;
        device.deviceType = 22;
        device.addConfiguration(8504, rfidDevice.readPower);
        device.addConfiguration(8505, rfidDevice.writePower);
        return device;
    }
    //*RFID

    //* RFID CARD
    public static RFIDCardReaderDevice loadRFIDCardReaderFromDevice(Device device) throws Exception
    {
        // RFID card readers use type 27 and a single string id, 8600, for the model.
        if (device.deviceType != 27)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        RFIDCardReaderDevice rfidDevice = new RFIDCardReaderDevice();
        rfidDevice.deviceId = device.deviceId;
        rfidDevice.setName(device.name);
        rfidDevice.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 8600:
                    rfidDevice.setModel(configuration.stringValue);
                    break;
            }
        }
        return rfidDevice;
    }

    public static Device loadDeviceFromRFIDCardReader(RFIDCardReaderDevice rfidDevice)
    {
        // Type 27 is fixed, and only the model is written under 8600, matching the one id the
        // reader looks at.
        Device device = new Device();
        device.deviceId = rfidDevice.deviceId;
        device.name = rfidDevice.getName();
        device.posId = rfidDevice.posId;
        device.deviceType = 27;
        device.addConfiguration(8600, rfidDevice.getModel());
        return device;
    }
    //*RFID CARD


    //* LED DISPLAY
    public static LedDisplayDevice loadLedDisplayFromDevice(Device device) throws Exception
    {
        // LED displays use type 19 and ids 7000 to 7005 for the port and serial line settings,
        // with no model id.
        if (device.deviceType != 19)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        LedDisplayDevice ledDisplay = new LedDisplayDevice();
        ledDisplay.deviceId = device.deviceId;
        ledDisplay.setName(device.name);
        ledDisplay.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 7000:
                    ledDisplay.comPort=configuration.stringValue;
                    break;

                case 7001:
                	ledDisplay.comBauds=configuration.intValue;
                    break;

                case 7002:
                	ledDisplay.comParity=configuration.intValue;
                    break;

                case 7003:
                	ledDisplay.stopBits=configuration.intValue;
                    break;

                case 7004:
                	ledDisplay.dataBits=configuration.intValue;
                    break;

                case 7005:
                	ledDisplay.flow=configuration.intValue;
                    break;
            }
        }
        return ledDisplay;
    }

    public static Device loadDeviceFromLedDisplay(LedDisplayDevice ledDisplay)
    {
        // Type 19 is fixed. Data bits 7004 are written before stop bits 7003, which does not
        // affect loading because entries are matched by id.
        Device device = new Device();
        device.deviceId = ledDisplay.deviceId;
        device.name = ledDisplay.getName();
        device.posId = ledDisplay.posId;
        device.deviceType = 19;
        device.addConfiguration(7000, ledDisplay.comPort);
        device.addConfiguration(7001, ledDisplay.comBauds);
        device.addConfiguration(7002, ledDisplay.comParity);
        device.addConfiguration(7004, ledDisplay.dataBits);
        device.addConfiguration(7003, ledDisplay.stopBits);
        device.addConfiguration(7005, ledDisplay.flow);
        return device;
    }
    //LED DISPLAY

    //* CASHDRO
    public static CashdroDevice loadCashdroFromDevice(Device device) throws Exception
    {
        // Cashdro devices use type 10 and ids 1001 to 1006.
        if (device.deviceType != 10)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        CashdroDevice cashdroDevice = new CashdroDevice();
        cashdroDevice.deviceId = device.deviceId;
        // Only deviceId and the name come from the Device fields; the posId is taken from
        // configuration 1005 below.
        cashdroDevice.setName(device.name);

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 1001:
                    cashdroDevice.setIPAddress(configuration.stringValue);
                    break;

                case 1002:
                	cashdroDevice.setUser(configuration.stringValue);
                    break;

                case 1003:
                	cashdroDevice.setPassword(configuration.stringValue);
                    break;

                case 1004:
                	cashdroDevice.sellerId=configuration.intValue;
                    break;

                case 1005:
                	// The cashdro's posId comes from id 1005, never from device.posId, which
                	// loadDeviceFromCashdro always writes as -1.
                	cashdroDevice.posId=configuration.intValue;
                    break;

                case 1006:
                	cashdroDevice.collectInBackground=configuration.booleanValue;
                    break;
            }
        }
        return cashdroDevice;
    }

    public static Device loadDeviceFromCashdro(CashdroDevice cashdroDevice)
    {
        Device device = new Device();
        device.deviceId = cashdroDevice.deviceId;
        device.name = cashdroDevice.getName();
        // The Device's own posId is set to -1 while the real value goes into 1005. The reader
        // pairs with this by ignoring device.posId for type 10.
        device.posId = -1;
        device.deviceType = 10;
        device.addConfiguration(1001, cashdroDevice.getIPAddress());
        device.addConfiguration(1002, cashdroDevice.getUser());
        device.addConfiguration(1003, cashdroDevice.getPassword());
        device.addConfiguration(1004, cashdroDevice.sellerId);
        device.addConfiguration(1005, cashdroDevice.posId);
        device.addConfiguration(1006, cashdroDevice.collectInBackground);
        return device;
    }

    //SCALE BARCODE CONFIGURATION
    public static ScaleBarcodeConfiguration loadScaleBarcodeConfigurationFromDevice(Device device) throws Exception
    {
        // Accepted types fall into three groups. Types 15, 16, 17, 20, 21 and 23 to 26 are parsed
        // field by field below, type 28 keeps the raw configuration list, and anything else
        // throws.
        if (device.deviceType != 15
        		&& device.deviceType != 16
        		&& device.deviceType != 17
        		&& device.deviceType != 20
        		&& device.deviceType != 21
        		&& device.deviceType != 23
        		&& device.deviceType != 24
        		&& device.deviceType != 25
        		&& device.deviceType != 26)
        {
        	// QR configurations keep the whole configuration list
        	if (device.deviceType == 28){
        		ScaleBarcodeConfiguration scaleBarcodeConfiguration = new ScaleBarcodeConfiguration();
        		scaleBarcodeConfiguration.deviceId = device.deviceId;
        		scaleBarcodeConfiguration.posId = device.posId;

		        // The list is handed over without going through the switch below. For type 28,
		        // prefixCode, decimalDigits, barcodeFormat and the section scale module therefore
		        // keep their defaults, even when ids 2000 to 2005 are present.
		        scaleBarcodeConfiguration.setConfigurationList(device.getDeviceConfigurationList());
		        return scaleBarcodeConfiguration;
        	} else {		         
		            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));
        	}
        }

        ScaleBarcodeConfiguration scaleBarcodeConfiguration = new ScaleBarcodeConfiguration();
        scaleBarcodeConfiguration.deviceId = device.deviceId;
        scaleBarcodeConfiguration.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 2000:
                    scaleBarcodeConfiguration.prefixCode=configuration.intValue;
                    break;

                case 2002:
                    scaleBarcodeConfiguration.decimalDigits=configuration.intValue;
                    break;

                case 2004:
                    scaleBarcodeConfiguration.barcodeFormat=configuration.stringValue;
                    break;
                    
                case 2005:
                	// Id 2005 carries two values in one entry: intValue as the module id and
                	// stringValue as the module name.
                	scaleBarcodeConfiguration.setSectionScaleModule(configuration.intValue, configuration.stringValue);
                	break;
            }
        }
        return scaleBarcodeConfiguration;
    }

    public static Device loadDeviceFromScaleBarcodeConfiguration(ScaleBarcodeConfiguration scaleBarcodeConfiguration, int deviceType)
    {
        Device device = new Device();
        device.deviceId = scaleBarcodeConfiguration.deviceId;
        // deviceType is written as given. Only 28 changes the behaviour here, picking a fixed name
        // and copying the configuration list instead of writing ids 2000, 2002 and 2004.
        if (deviceType == 28){
        	device.name = "Qr configuration";
        } else {
        	device.name = "scale barcode configuration";
        }
        device.posId = scaleBarcodeConfiguration.posId;
        device.deviceType = deviceType;

        String format = scaleBarcodeConfiguration.barcodeFormat;
        int decimalDigits = scaleBarcodeConfiguration.decimalDigits;
        int prefixCode = scaleBarcodeConfiguration.prefixCode;
        if (deviceType == 28){
        	device.setDeviceConfigurationList(scaleBarcodeConfiguration.getConfigurationList());
		} else {
			device.addConfiguration(2004, format);
			device.addConfiguration(2002, decimalDigits);
			device.addConfiguration(2000, prefixCode);
		}
        
        // This runs for every type, including 28, after the list or fields have been set. The
        // four-argument addConfiguration places the module id and name in one entry with an empty
        // string as the last argument, matching how the reader passes intValue and stringValue of
        // id 2005 to setSectionScaleModule.
        if (scaleBarcodeConfiguration.hasSectionScaleModule())
        {
        	device.addConfiguration(2005, 
        			scaleBarcodeConfiguration.getModuleId(), scaleBarcodeConfiguration.getModuleName(), "");
        }
        
        return device;
    }

    //PRODUCT LABEL PRINTING CONFIGURATION
    public static ProductLabelPrintingConfiguration loadProductLabelPrintingConfigurationFromDevice(Device device) throws Exception
    {
        // Product label printing configurations use type 13: id 3000 holds the barcode type as an
        // int and 3001 the barcode prefix as a string.
        if (device.deviceType != 13)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        ProductLabelPrintingConfiguration productLabelPrintingConfiguration = new ProductLabelPrintingConfiguration();
        productLabelPrintingConfiguration.deviceId = device.deviceId;
        productLabelPrintingConfiguration.posId = device.posId;

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 3000:
                    productLabelPrintingConfiguration.barcodeType=configuration.intValue;
                    break;

                case 3001:
                    productLabelPrintingConfiguration.setBarcodePrefix(configuration.stringValue);
                    break;
            }
        }
        return productLabelPrintingConfiguration;
    }

    public static Device loadDeviceFromProductLabelPritingConfiguration(ProductLabelPrintingConfiguration productLabelPrintingConfiguration)
    {
        // Type 13 is fixed. The name comes from the configuration object, although
        // loadProductLabelPrintingConfigurationFromDevice does not copy device.name back.
        Device device = new Device();
        device.deviceId = productLabelPrintingConfiguration.deviceId;
        device.name = productLabelPrintingConfiguration.getName();
        device.posId = productLabelPrintingConfiguration.posId;
        device.deviceType = 13;

        device.addConfiguration(3000, productLabelPrintingConfiguration.barcodeType);
        device.addConfiguration(3001, productLabelPrintingConfiguration.getBarcodePrefix());
        return device;
    }

    //HOTEL
    public static HotelDevice loadHotelFromDevice(Device device) throws Exception
    {
        // Device type 2000 has no relation to configuration id 2000 used by scale barcodes; device
        // types and configuration ids are separate number spaces.
        if (device.deviceType != 2000)
            throw new Exception(MsgCloud.getMessage("DeviceNotMatch"));

        HotelDevice hotelDevice = new HotelDevice();
        hotelDevice.deviceId = device.deviceId;
        hotelDevice.posId = device.posId;
        hotelDevice.setName(device.name);

        for (DeviceConfiguration configuration : device.getDeviceConfigurationList())
        {
            switch (configuration.configurationId)
            {
                case 8000:
                	// Id 8000 is the only one in this class read from textValue. It is written
                	// back with addJSONConfiguration instead of addConfiguration.
                	hotelDevice.setConfiguration(configuration.textValue);
                	break;

                case 8001:
                	hotelDevice.setImageFileName(configuration.stringValue);
                	// After loading, the current and the last image file name both hold the same
                	// stored value.
                	hotelDevice.setLastImageFileName(configuration.stringValue);
                	break;
            }
        }

        return hotelDevice;
    }

    public static Device loadDeviceFromHotel(HotelDevice hotelDevice)
    {
        Device device = new Device();
        device.deviceId = hotelDevice.deviceId;
        device.posId = hotelDevice.posId;
        device.name = hotelDevice.getName();
        device.deviceType = 2000;
        device.addJSONConfiguration(8000, hotelDevice.getConfiguration());

        // Id 8001 is written only when isImageModified returns true. Otherwise the Device carries
        // no image id at all, and loading that Device leaves both image names at their defaults.
        if (hotelDevice.isImageModified())
        	device.addConfiguration(8001, hotelDevice.getImageFileName());

        return device;
    }
}
