package es.lorlavan.paysys.Operative.Managers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadBluetooth;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadUsb;
import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPadWifi;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.AFTData;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import j$.util.Objects;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class RedCLSPinPadManager {
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            // Adapter state changes are only logged and never close connections.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Log.i("BluetoothAdapter", "Bluetooth off");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        Log.i("BluetoothAdapter", "Turning Bluetooth off...");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        Log.i("BluetoothAdapter", "Bluetooth on");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        Log.i("BluetoothAdapter", "Turning Bluetooth on...");
                        break;
                    default:
                        break;
                }

            }
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.i("BluetoothAdapter.ACTION_ACL_CONNECTED", "Device connected");
                return;
            }
            // Any ACL disconnection closes the connections; the device in the intent is not
            // checked.
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Log.w("BluetoothAdapter.BluetoothAdapter.ACTION_ACL_DISCONNECTED", "Device disconnected");
                cerrarConexiones();

            }
        }
    };
    int pinPadState = -2;
    int aclState = -2;
    private final ReentrantLock lock = new ReentrantLock();
    int lastErrorCode = -99;
    private final RedCLSPinPadInterface pinPadInterface;
    private final RedCLSConnectionPinPad connectionPinPad;
    //OPERATION NUMBER
    private int numOperacion;

    //MENSAJES Y RESPUESTAS
    private String mensajeInicial, mensajePendiente, respuestaAnterior;
    private int maxreenvios;
    private int reenvios;

    //DCC y otros campos no obligatorios
    private RedCLSTerminalData terminalData = null;
    private String arc = null;
    private RedCLSDccSelectionData dccData = null;
    private String idRTS = "";
    private String pedido = "";
    private String estado = "";
    private String resultado = "";
    private String respuestaPinPad = "";
    //OTROS
    private final String TAG = getClass().getName();
    private boolean modoEnvioOfflineAFT;
    private final File directorio;
    private File ficheroEnvioOffline;
    private RedCLSiTPVPCGeneration tpvpcGeneration;
    private RedCLSiTPVPCConection tpvpcConexion;
    private final int cntVReenvios = 2;
    private ArrayList<Integer> mensajesEsperados = new ArrayList<>();


    /**
     * Definir el tipo de comunicación entre el PP y el Smartphone
     * 0->BLUETOOTH, 1->USB, 2->WIFI, otro valor->BLUETOOTH
     *
     * @param pinPadInterface            Referencia a la operativa para mostrar mensajes del proceso
     * @param configuracionPinPad        Datos de configuración del pin pad
     * @param regDeterminacionTerminalid Datos del terminal
     */

    public RedCLSPinPadManager(RedCLSPinPadInterface pinPadInterface, RedCLSConfigurationPinPadData configuracionPinPad, RedCLSTerminalData regDeterminacionTerminalid) {
        this.pinPadInterface = pinPadInterface;
        setTermData(regDeterminacionTerminalid);
        /*
        *Vamos a registrar la conexion bluetooth a nivel de sistema
         */
        HandlerThread handlerThread = new HandlerThread("Handler");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);

        // A registration failure is only logged. The manager is still built, but it will not close
        // connections when a device disconnects.
        try {
            // The same receiver is registered once per action, and only broadcasters holding this
            // permission reach it.
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED), "permission.ALLOW_BROADCAST", handler);
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED), "permission.ALLOW_BROADCAST", handler);
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), "permission.ALLOW_BROADCAST", handler);
        } catch (Exception e) {
            Log.w("Exception Registering receivers", "Cannot register bluetooth receiver");
        }
        // Any value other than 1 or 2, not just 0, selects Bluetooth.
        switch (configuracionPinPad.getPhysicalConnection()) {
            case 1 ->
                //USB
                    connectionPinPad = new RedCLSConnectionPinPadUsb(pinPadInterface, configuracionPinPad);
            case 2 ->
                //WIFI
                    connectionPinPad = new RedCLSConnectionPinPadWifi(pinPadInterface, configuracionPinPad);
            default ->
                //BT
                    connectionPinPad = new RedCLSConnectionPinPadBluetooth(pinPadInterface, configuracionPinPad);
        }
        //Operaciones pendientes de envio
        directorio = pinPadInterface.getContext().getExternalFilesDir("mPosOfflineOperations");
    }

    /**
     * Obtener el valor del campo seleccionrealizada de la respuesta del pin pad, 0 si no es válido
     */
    private static int parseSeleccionRealizada(String XML) {
        String resultado = RedCLSXmlParser.parserCampoRespuesta(XML, "seleccionrealizada");
        int res = 0;
        try {
            // requireNonNull makes a missing field throw, and the catch turns that, like a
            // non-numeric value, into 0.
            res = Integer.parseInt(Objects.requireNonNull(resultado));
        } catch (Exception ignore) {
        }
        return res;
    }

    /**
     * Obtener la conexión con la que se conectara el móvil para comunicarse con el pinpad
     * ej: USB, WIFI, BLUETOOTH
     *
     * @return RedCLSConnectionPinPad
     */
    private RedCLSConnectionPinPad getConnectionPinPad() {
        return connectionPinPad;
    }


    private String procesarRespuestaRTS(String errorMessage, RedCLSOperativeWithCardData oper) throws RedCLSProcesoErroneoException {
        //Preparar MSG0110
        idRTS = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "IdentificadorRTS");
        pedido = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "Pedido");
        estado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "estado");
        resultado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "resultado");

        String hexaMsgPinPad = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "MsgPinPad");
        // A reply without MsgPinPad fails here with a NullPointerException instead of a
        // RedCLSProcesoErroneoException.
        byte[] buffer = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(hexaMsgPinPad)));
        // mensajesEsperados is a single shared field that each exchange clears and refills, so two
        // exchanges must never overlap on one manager.
        mensajesEsperados.clear();
        mensajesEsperados.add(Integer.valueOf(101));
        buffer = sendMsgWithExpectedResponse(buffer, mensajesEsperados); //Se espera un 0101
        //Si se recibe un 0101, hay que comprobar EMV9F27
        String respuestaPP = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), buffer);
        // Any reply other than 0101 aborts with 1009 before the 9F27 tag is read, so the tag is
        // only analysed in a 0101.
        if (parseRequestId(respuestaPP) != 101) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + parseRequestId(respuestaPP) + " donde se espera un 0101", 1009);
        }
        Boolean tagEmv9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(buffer);
        // analizarTagEmv9F27 has three outcomes: null when the tag is absent, true to go on, false
        // when the card denied. The 0111 action sent to the pin pad follows them: 0 for absent or
        // denied, 1 for accepted without a signature, 2 for accepted with a signature.
        if (tagEmv9F27 == null) {
            Log.i(TAG, "No se ha encontrado el TAG EMV 9F27. No se puede continuar la transacción.");
            int accion = 0;
            byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
            connectionPinPad.sendMessage(buffer0111);
            idRTS = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "IdentificadorRTS");
            estado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "estado");
            resultado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "resultado");
            String xmlIni1ra = tpvpcGeneration.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), idRTS, oper, oper.getTipoPago(), numOperacion);
            return sendPeticioniTPVPC("trataOperacionPinPad", "datosOperXML", xmlIni1ra, tpvpcGeneration.getIdSesion());
        }

        // The index is taken before branching but used only in the no-signature branch, where it
        // is moved past the tag in the same way as indFirma.
        int ind = errorMessage.indexOf("</PinPad>");
        String resultadoFirma;
        if (tagEmv9F27) {
            Log.i(TAG, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
            String hexMsgFirma = RedCLSXmlParser.parserCampoRespuesta(respuestaPP, "tipoinformacion");
            if (hexMsgFirma != null && !hexMsgFirma.equals("")) {
                Log.i(TAG, "Se ha encontrado firma digitalizada. Enviamos 101.");
                //Enviamos 0111 aceptando
                int accion = 2;
                byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
                connectionPinPad.sendMessage(buffer0111);
                idRTS = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "IdentificadorRTS");
                estado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "estado");
                resultado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "resultado");
                String xmlIni1ra = tpvpcGeneration.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), idRTS, oper, oper.getTipoPago(), numOperacion);
                String respuestaxml = sendPeticioniTPVPC("trataOperacionPinPad", "datosOperXML", xmlIni1ra, tpvpcGeneration.getIdSesion());
                // The offset 9 is the length of "</PinPad>", so the marker goes right after the
                // closing tag. For example, a tag starting at index 40 gives an insertion point of
                // 49. This assumes the reply contains the tag.
                int indFirma = respuestaxml.indexOf("</PinPad>") + 9;
                resultadoFirma = respuestaxml.substring(0, indFirma) + "<FirmaPinpadRealizada>true</FirmaPinpadRealizada>";
                resultadoFirma = resultadoFirma + respuestaxml.substring(indFirma);
            } else {
                Log.i(TAG, "No se ha encontrado firma digitalizada. Transacción finalizada.");
                int accion = 1;
                byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
                connectionPinPad.sendMessage(buffer0111);
                ind += 9;
                resultadoFirma = errorMessage.substring(0, ind) + "<FirmaPinpadCancelada>true</FirmaPinpadCancelada>";
                resultadoFirma = resultadoFirma + errorMessage.substring(ind);
            }
        }
        //TAG EMV9F27 ha denegado la transacción: enviamos 0111 rechazando
        else {
            Log.i(TAG, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");
            int accion = 0;
            byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
            connectionPinPad.sendMessage(buffer0111);
            String xmlIni1ra = tpvpcGeneration.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), RedCLSXmlParser.parserCampoRespuesta(errorMessage, "IdentificadorRTS"), oper, oper.getTipoPago(), numOperacion);
            resultadoFirma = sendPeticioniTPVPC("trataOperacionPinPad", "datosOperXML", xmlIni1ra, tpvpcGeneration.getIdSesion());
        }
        // All three outcomes that reach this point go through signature processing, including the
        // denied case.
        return procesarFirma(resultadoFirma, oper);
    }

    /**
     * Envía una petición al iTPVPC comprobando antes la conectividad
     */
    private String requestiTPVPC(String operation, String label, String values, String sessionId, boolean streaming) throws RedCLSProcesoErroneoException {
        // Fails fast with 1004 when the device has no connectivity, before any request is
        // attempted.
        if (!RedCLSiTPVPCUtils.isConnected(pinPadInterface.getContext()))
            throw new RedCLSProcesoErroneoException("No existe conectividad.", 1004);

        try {
            return tpvpcConexion.peticioniTPVPC(operation, label, values, sessionId, streaming);
        } catch (RedCLSProcesoErroneoException ex) {
            // Only error 1010 is absorbed here; every other code propagates unchanged to the
            // caller.
            if (ex.getErrorCode() != 1010 || "".toLowerCase(Locale.ROOT).contains("denegada")) {
                throw ex;
            }
            // A 1010 during trataOperacionPinPad is turned into the exception built by
            // cancelLastOperation. For any other operation the caller gets an empty string and
            // must cope with it.
            if (operation.equalsIgnoreCase("trataOperacionPinPad")) {
                throw cancelLastOperation();
            }
            return "";
        }
    }

    private String procesarAceptarCurrency(String mensajeRespuesta, String errorMessage, byte[] buffer, RedCLSOperativeWithCardData oper, AFTData infoAFT) throws RedCLSProcesoErroneoException {
        String hexaMsgPinPad = RedCLSXmlParser.parserCampoRespuesta(mensajeRespuesta, "MsgPinPad");
        byte[] buffer1002 = RedCLSPupGenerationManager.MSG1002(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(hexaMsgPinPad)));
        mensajesEsperados.clear();
        mensajesEsperados.add(Integer.valueOf(1012));
        byte[] respuesta1012 = sendMsgWithExpectedResponse(buffer1002, mensajesEsperados); //Se espera un 1012
        String s = RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), respuesta1012), "seleccionrealizada"); //RESULTADO del EC
        // Unlike parseSeleccionRealizada, this parse throws if seleccionrealizada is missing or
        // not numeric. A value of 3 aborts the operation with 1005 before anything is sent to the
        // iTPVPC.
        if (Integer.parseInt(s) == 3) {
            throw new RedCLSProcesoErroneoException("Seleccion moneda - Operación cancelada", 1005);
        }

        boolean resultadoSeleccionEC = false;
        // Only a selection of 1 counts as accepted. Any other value, including the 0 returned for
        // an unparsable field, sends "false" and drops the DCC data.
        int resultadoSeleccion = parseSeleccionRealizada(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), respuesta1012));
        if (resultadoSeleccion == 1)
            resultadoSeleccionEC = true;
        selectDccCurrency(mensajeRespuesta, false);
        String respuestaMoneda = sendPeticioniTPVPC("trataOperacionPinPad", "datosOperXML",
                tpvpcGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(6, RedCLSPupUtils.recuperaMsgSinCabeceras(buffer),
                        oper, oper.getTipoPago(), numOperacion, "" + resultadoSeleccionEC, dccData, infoAFT), tpvpcGeneration.getIdSesion());
        //Sin seleccion confirmada no se envian los datos DCC
        if (resultadoSeleccionEC == false)
            dccData = null;
        String respuestaDcc = addDccData(respuestaMoneda, dccData);
        String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaDcc, "Accion");
        // A missing or non-numeric Accion, or any value other than 16 or 24, goes to RTS
        // processing. 16 continues the pin pad dialogue and 24 restarts operation processing.
        if (accion == null || accion.equals("") || !RedCLSiTPVPCUtils.isNumeric(accion))
            return procesarRespuestaRTS(respuestaDcc, oper);
        else if (Integer.parseInt(accion) == 16)
            return continuarPinPadMSG(respuestaDcc, oper);
        else if (Integer.parseInt(accion) == 24)
            return procesarOperacionPinPad(respuestaDcc, oper, infoAFT);
        else
            return procesarRespuestaRTS(respuestaDcc, oper);
    }

    private String procesarAplazamiento(String mensajeRespuesta, byte[] buffer, RedCLSOperativeWithCardData oper) throws RedCLSProcesoErroneoException {
        RedCLSDeferPaymentData deferData = new RedCLSDeferPaymentData(mensajeRespuesta, 1);
        String aplazamiento = pinPadInterface.selectionDeferPayment(deferData);
        // The code returned by the user is checked against the offered options before anything is
        // sent, so an invalid choice fails with 1026 without reaching the iTPVPC.
        if (deferData.isInvalidDeferCode(aplazamiento)) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + aplazamiento + " el cual no esta entre los posibles.", 1026);
        }
        mensajeRespuesta = sendPeticioniTPVPC("trataOperacionPinPad", "datosOperXML",
                tpvpcGeneration.MSG_iTPVPC_0020_0100_0210_deferPayment(20, RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), oper, oper.getTipoPago(),
                        numOperacion, aplazamiento), tpvpcGeneration.getIdSesion());

        String accion = RedCLSXmlParser.parserCampoRespuesta(mensajeRespuesta, "Accion");
        // Here only Accion 16 continues the pin pad dialogue; everything else, including 24, goes
        // to RTS processing.
        if (accion == null || accion.equals("") || !RedCLSiTPVPCUtils.isNumeric(accion))
            return procesarRespuestaRTS(mensajeRespuesta, oper);
        int accionN = Integer.parseInt(accion);
        if (accionN == 16) {
            return continuarPinPadMSG(mensajeRespuesta, oper);
        } else {
            return procesarRespuestaRTS(mensajeRespuesta, oper);
        }
    }

    /**
     * Comprueba la respuesta 0101 de una operación offline y contesta al pin pad con un 0111
     */
    private String verificarMSG0101OfflineAFT(byte[] buffer, RedCLSOperativeWithCardData oper) {
        String respuestaPP = null;
        try {
            respuestaPP = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), buffer);
            int id = parseRequestId(respuestaPP);
            if (id == 101) {
                boolean tagEmv9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(buffer);
                if (tagEmv9F27) {
                    Log.i(TAG, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
                    String hexMsgFirma = RedCLSXmlParser.parserCampoRespuesta(respuestaPP, "tipoinformacion");
                    if (hexMsgFirma == null || hexMsgFirma.equals("")) {
                        Log.i(TAG, "No se ha encontrado firma digitalizada. Transacción finalizada.");
                        byte[] buffery;
                        int accion = 1;
                        buffery = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
                        connectionPinPad.sendMessage(buffery);
                    } else {
                        byte[] bufferx;
                        Log.i(TAG, "Se ha encontrado firma digitalizada. Enviamos 101.");
                        int accion = 2;
                        bufferx = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
                        connectionPinPad.sendMessage(bufferx);
                    }
                }
                else {
                    byte[] buffery;
                    int accion = 1;
                    buffery = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
                    connectionPinPad.sendMessage(buffery);
                }
            }
        } catch (RedCLSProcesoErroneoException e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors));
            Logger.writeToFile("validate offline 101 exception: " + errors);
        }
        return respuestaPP;
    }

    /**
     * Procesa una operación EMV offline según el valor del TAG EMV 9F27
     */
    private String procesarEmvOffline(byte[] buffer, RedCLSOperativeWithCardData oper, AFTData infoAFT) throws RedCLSProcesoErroneoException {
        Boolean tagEmv9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(buffer);
        // The pin pad gets a 0111 with action 0 before the exception, so it is not left waiting
        // for an answer.
        if (tagEmv9F27 == null) {
            byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 0, oper.getProprietaryData());
            connectionPinPad.sendMessage(buffer0111);
            Log.i(TAG, "RedCLSOperativa: No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.");
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_EMVOffline): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.", 1011);
        }
        if (tagEmv9F27) {
            Log.i(TAG, "tagEMV9F27 TRUE");
            String respuestaxml = sendPeticioniTPVPC("trataOperacionPinPad", "datosOperXML",
                    tpvpcGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), oper,
                            oper.getTipoPago(), numOperacion, null, infoAFT), tpvpcGeneration.getIdSesion());
            ManagerLog.debug(TAG, "respuestaiTPVPC0102:" + respuestaxml);
            String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaxml, "Accion");
            // Only Accion 0 triggers a reply to the pin pad here. Any other value goes straight to
            // signature processing without one.
            if (accion != null && !accion.equals("") && RedCLSiTPVPCUtils.isNumeric(accion) && Integer.parseInt(accion) == 0) {
                // When the iTPVPC sends a pin pad message it is relayed as a 0110; otherwise the
                // exchange is closed without it.
                if (respuestaxml.contains("MsgPinPad")) {
                    byte[] buffer0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(),
                            RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaxml, "MsgPinPad"))));
                    connectionPinPad.sendMessage(buffer0110);
                } else {
                    finalizarSinMsgPinPad();
                }
                Log.i(TAG, "Se ha enviado MSG0112-ERROR");
            }
            return procesarFirma(respuestaxml, oper);
        }
        Log.i(TAG, "tagEMV9F27 FALSE");
        Log.i(TAG, "El TAG EMV 9F27 ha denegado la transacción. Transacción EMV OFFLINE finalizada.");
        // The pin pad is told of the denial with a 0112 before the exception with 1006 is thrown.
        byte[] buffer0112 = RedCLSPupGenerationManager.MSG0112(connectionPinPad.getConfigurationPinPad(), 0, "");
        connectionPinPad.sendMessage(buffer0112);
        throw new RedCLSProcesoErroneoException("EMVOffline denied by TAGEMV9F27 - Send MSG0112-ERROR", 1006);
    }
}
