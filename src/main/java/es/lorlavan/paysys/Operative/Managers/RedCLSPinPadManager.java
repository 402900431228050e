/*
 * Runs card payments and related card operations on an external PIN pad, translating between
 * numbered PUP messages on a USB, Wi-Fi or Bluetooth link and XML exchanges with the iTPVPC web
 * service. Each public operation sends an opening PUP message, waits for an expected reply id,
 * forwards the device data to iTPVPC and branches on the reply's Accion code, often relaying a hex
 * MsgPinPad back to the device. Most requests need the init message, PUP version and
 * iTPVPCGeneration builder that initialization records. Without network and with offline mode
 * enabled, reads are approved locally, appended to files under mPosOfflineOperations and uploaded
 * later. Mutable fields carry per-operation state between these steps.
 */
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

import java.util.Objects;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;
import android.os.Build;
import es.lorlavan.paysys.Operative.RedCLSConfigurationLibrary;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import java.util.List;
import java.util.concurrent.TimeoutException;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import org.json.JSONObject;
import static es.lorlavan.paysys.PUP.RedCLSPupGenerationManager.MSGSWithoutHeaders;
import static es.lorlavan.paysys.PUP.RedCLSPupUtils.completarCerosIzquierda;
import static es.lorlavan.paysys.Utils.RedCLSXmlParser.parserCampoRespuesta;
import static es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils.hexToString;
import java.io.FileOutputStream;
import java.util.Calendar;
import es.lorlavan.paysys.Utils.RedCLSConstantes;
import java.util.Random;
import es.lorlavan.paysys.Utils.TagsEMVParser;
import android.util.Base64;
import com.google.gson.Gson;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import lombok.SneakyThrows;

/**
 * Manager for PIN Pad operation with TPV library
 */
public class RedCLSPinPadManager {
    /**
     * Runs on the handler thread created by the constructor. Adapter on/off transitions are only
     * logged. An ACL disconnection of any device runs cerrarConexiones, which unregisters this
     * same receiver and tries to idle and close the PIN pad link, so after one disconnection this
     * manager receives no further Bluetooth events.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // EXTRA_STATE defaults to BluetoothAdapter.ERROR when it is missing; that value
                // reaches the default branch and nothing is logged.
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
            // Connect events end the handler here; the disconnect check below only applies to the
            // other actions.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                Log.i("BluetoothAdapter.ACTION_ACL_CONNECTED", "Device connected");
                return;
            }
            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                Log.w("BluetoothAdapter.BluetoothAdapter.ACTION_ACL_DISCONNECTED", "Device disconnected");
                // Runs synchronously on the receiver's handler thread, including the wait for the
                // PIN pad's 2011 idle reply inside cerrarConexiones.
                cerrarConexiones();

            }
        }
    };
    int pinPadState = -2;
    /**
     * Result of connectionPinPad.closeConnection, written only by cerrarConexiones; it keeps -2
     * until the first close attempt, and cerrarConexiones reports success only when it is 0.
     */
    int aclState = -2;
    /**
     * Guards reading and uploading one offline file in sendOffOperationFiles.
     * buildInitPinPadResponse releases it whenever it is locked, and sendOffOperationFiles can
     * reach inicializarPinPad while it holds the lock.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Result channel between the worker thread in enviarPeticionOffline and the calling thread;
     * -99 means no result yet. volatile makes the worker's write visible to the caller's polling
     * loop.
     */
    volatile int lastErrorCode = -99;
	// ========== FIELDS ==========
    private final RedCLSPinPadInterface pinPadInterface;
    /**
     * Chosen once in the constructor from the physical connection setting; every PUP send, read
     * and configuration lookup goes through this object.
     */
    private final RedCLSConnectionPinPad connectionPinPad; // Para manejar la conexión PinPad
    //OPERATION NUMBER
    private int numOperacion;

    //MENSAJES Y RESPUESTAS
    private String mensajeInicial, mensajePendiente, respuestaAnterior;
    private int maxreenvios;
    private int reenvios;

    //DCC y otros campos no obligatorios
    private RedCLSTerminalData terminalData = null;
    /**
     * ARC taken from the EMV tag 8A of an iTPVPC MsgPinPad; reset to an empty string at the start
     * of each card operation and added to results as an ARC element when not null.
     */
    private String arc = null;
    /**
     * idRTS, pedido, estado and resultado are filled only by procesarRespuestaRTS;
     * sendMsgWithExpectedResponse checks the separate status and result fields, not these.
     */
    private String idRTS = "";
    private String pedido = "";
    private String estado = "";
    private String resultado = "";
    private String respuestaPinPad = "";
    //OTROS
    private final String TAG = getClass().getName();
    private boolean modoEnvioOfflineAFT;
    private File ficheroEnvioOffline;
    private final int cntVReenvios = 2;
    /**
     * Reused id list for procesarRespuestaRTS and procesarAceptarCurrency; it is cleared before
     * each use so a previous expectation does not carry into the next exchange.
     */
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
        // setTermData also derives operationNumber from the terminal currency, so terminal data
        // has to be set before any iTPVPC message is built.
        setTermData(regDeterminacionTerminalid);
        /*
        *Vamos a registrar la conexion bluetooth a nivel de sistema
         */
        HandlerThread handlerThread = new HandlerThread("Handler");
        // The thread has to be started before getLooper, which returns null for a thread that has
        // not started; the Handler then runs onReceive on this background thread instead of the
        // main thread.
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);

        // A registration failure is only logged; construction continues, and Bluetooth
        // disconnections then do not trigger cerrarConexiones.
        try {
            // The same receiver is registered once per action. No sender permission is required,
            // so the system Bluetooth broadcasts are delivered.
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED), null, handler);
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED), null, handler);
            pinPadInterface.getContext().registerReceiver(bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), null, handler);
        } catch (Exception e) {
            Log.w("Exception Registering receivers", "Cannot register bluetooth receiver");
        }
        // connectionPinPad is final, so each branch assigns it exactly once; negative values and
        // any value other than 1 and 2 take the default branch.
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
        storageDirectory = pinPadInterface.getContext().getExternalFilesDir("mPosOfflineOperations");
        // iPinPad and mReceiver alias pinPadInterface and bluetoothReceiver; cerrarConexiones and
        // the offline helpers use these names.
        iPinPad = pinPadInterface;
        mReceiver = bluetoothReceiver;
    }

    /**
     * Obtener el valor del campo seleccionrealizada de la respuesta del pin pad, 0 si no es válido
     */
    private static int parseSeleccionRealizada(String XML) {
        // Missing, empty or non-numeric values all yield 0, so callers that test for 1 (DCC
        // chosen) treat them as no selection. For a field holding 1 the result is 1; for "abc"
        // parseInt throws and 0 is returned.
        String resultado = RedCLSXmlParser.parserCampoRespuesta(XML, "seleccionrealizada");
        int res = 0;
        // requireNonNull turns a missing field into an exception, so it lands in the same catch as
        // a parse failure.
        try {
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


    /**
     * Continues a transaction from an iTPVPC reply that carries MsgPinPad: the payload goes to the
     * PIN pad as 0110, the device must answer 0101, and EMV tag 9F27 in that 0101 decides whether
     * the PIN pad gets a 0111 with action 0, 1 or 2 and whether the 0101 is forwarded to iTPVPC.
     * The chosen reply, flagged FirmaPinpadRealizada or FirmaPinpadCancelada where a signature was
     * decided, finishes in processPinPadSignature, except when the tag is missing, where the
     * iTPVPC reply is returned directly.
     */
    private String procesarRespuestaRTS(String errorMessage, RedCLSOperativeWithCardData oper) throws RedCLSProcesoErroneoException {
        //Preparar MSG0110
        idRTS = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "IdentificadorRTS");
        pedido = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "Pedido");
        estado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "estado");
        resultado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "resultado");

        String hexaMsgPinPad = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "MsgPinPad");
        // A reply without MsgPinPad fails here with NullPointerException rather than a
        // RedCLSProcesoErroneoException.
        byte[] buffer = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(hexaMsgPinPad)));
        mensajesEsperados.clear();
        mensajesEsperados.add(Integer.valueOf(101));
        // sendMsgWithExpectedResponse can also return a reply whose id did not parse as a number,
        // so the id is checked again below.
        buffer = sendMsgWithExpectedResponse(buffer, mensajesEsperados); //Se espera un 0101
        //Si se recibe un 0101, hay que comprobar EMV9F27
        String respuestaPP = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), buffer);
        if (parsearIdMensaje(respuestaPP) != 101) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un mensaje: " + parsearIdMensaje(respuestaPP) + " donde se espera un 0101", 1009);
        }
        // Three-state result: null when the tag is absent, true for the accepted cryptogram value
        // named in the log, false otherwise.
        Boolean tagEmv9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(buffer);
        if (tagEmv9F27 == null) {
            Log.i(TAG, "No se ha encontrado el TAG EMV 9F27. No se puede continuar la transacción.");
            // Action 0 rejects on the PIN pad; the 0101 is still sent to iTPVPC and its answer is
            // returned without the signature step.
            int accion = 0;
            byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
            connectionPinPad.sendMessage(buffer0111);
            idRTS = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "IdentificadorRTS");
            estado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "estado");
            resultado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "resultado");
            String xmlIni1ra = iTPVPCGeneration.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), idRTS, oper, oper.getTipoPago(), numOperacion);
            return requestOperation("trataOperacionPinPad", "datosOperXML", xmlIni1ra, iTPVPCGeneration.getIdSesion());
        }

        // Position of the closing PinPad tag in the original reply; adding 9, the length of
        // "</PinPad>", places inserted elements right after it. For a tag starting at index 120
        // the new element starts at 129.
        int ind = errorMessage.indexOf("</PinPad>");
        String resultadoFirma;
        if (tagEmv9F27) {
            Log.i(TAG, "TagEMV9F27 con valor de criptograma TC correcto (\"4\").");
            String hexMsgFirma = RedCLSXmlParser.parserCampoRespuesta(respuestaPP, "tipoinformacion");
            // Signature data present in the 0101: action 2 accepts, the 0101 goes to iTPVPC, and
            // the confirmation flag is inserted into that new reply after its PinPad block.
            if (hexMsgFirma != null && !hexMsgFirma.equals("")) {
                Log.i(TAG, "Se ha encontrado firma digitalizada. Enviamos 101.");
                //Enviamos 0111 aceptando
                int accion = 2;
                byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
                connectionPinPad.sendMessage(buffer0111);
                idRTS = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "IdentificadorRTS");
                estado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "estado");
                resultado = RedCLSXmlParser.parserCampoRespuesta(errorMessage, "resultado");
                String xmlIni1ra = iTPVPCGeneration.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), idRTS, oper, oper.getTipoPago(), numOperacion);
                String respuestaxml = requestOperation("trataOperacionPinPad", "datosOperXML", xmlIni1ra, iTPVPCGeneration.getIdSesion());
                // The same 9-character offset is applied to the new reply, so the flag sits after
                // its own closing PinPad tag.
                int indFirma = respuestaxml.indexOf("</PinPad>") + 9;
                resultadoFirma = respuestaxml.substring(0, indFirma) + "<FirmaPinpadRealizada>true</FirmaPinpadRealizada>";
                resultadoFirma = resultadoFirma + respuestaxml.substring(indFirma);
            } else {
                Log.i(TAG, "No se ha encontrado firma digitalizada. Transacción finalizada.");
                // No signature data: action 1 closes on the PIN pad and the flag goes into the
                // original reply; iTPVPC is not called on this path.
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
            // The denial is reported to iTPVPC with the 0101 and the IdentificadorRTS read again
            // from the original reply.
            int accion = 0;
            byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), accion, oper.getProprietaryData());
            connectionPinPad.sendMessage(buffer0111);
            String xmlIni1ra = iTPVPCGeneration.MSG_iTPVPC_0101(RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), RedCLSXmlParser.parserCampoRespuesta(errorMessage, "IdentificadorRTS"), oper, oper.getTipoPago(), numOperacion);
            resultadoFirma = requestOperation("trataOperacionPinPad", "datosOperXML", xmlIni1ra, iTPVPCGeneration.getIdSesion());
        }
        return processPinPadSignature(resultadoFirma, oper);
    }

    /**
     * Envía una petición al iTPVPC comprobando antes la conectividad
     */
    private String requestiTPVPC(String operation, String label, String values, String sessionId, boolean streaming) throws RedCLSProcesoErroneoException {
        // Every iTPVPC request is refused with 1004 while the device reports no network, before
        // the connection object is touched.
        if (!RedCLSiTPVPCUtils.isConnected(pinPadInterface.getContext()))
            throw new RedCLSProcesoErroneoException("No existe conectividad.", 1004);

        try {
            // connection is created in connectWithPinPad; the streaming flag is passed through
            // unchanged.
            return connection.peticioniTPVPC(operation, label, values, sessionId, streaming);
        } catch (RedCLSProcesoErroneoException ex) {
            // Error codes other than 1010 propagate unchanged.
            if (ex.getErrorCode() != 1010 || "".toLowerCase(Locale.ROOT).contains("denegada")) {
                throw ex;
            }
            // For trataOperacionPinPad, a 1010 triggers the void attempt in cancelLastOperation,
            // and the exception it returns (or throws itself) ends the call; other operations get
            // an empty string instead.
            if (operation.equalsIgnoreCase("trataOperacionPinPad")) {
                throw cancelLastOperation();
            }
            return "";
        }
    }

    /**
     * Handles iTPVPC Accion 6: the PIN pad offers the currency choice through 1002 and reports it
     * in 1012, the choice and quoted DCC data go back to iTPVPC with action 6, and the new Accion
     * routes to the contactless, PIN pad operation or RTS handler. A choice of 3 cancels with
     * 1005.
     */
    private String procesarAceptarCurrency(String mensajeRespuesta, String errorMessage, byte[] buffer, RedCLSOperativeWithCardData oper, AFTData infoAFT) throws RedCLSProcesoErroneoException {
        String hexaMsgPinPad = RedCLSXmlParser.parserCampoRespuesta(mensajeRespuesta, "MsgPinPad");
        byte[] buffer1002 = RedCLSPupGenerationManager.MSG1002(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(hexaMsgPinPad)));
        mensajesEsperados.clear();
        mensajesEsperados.add(Integer.valueOf(1012));
        byte[] respuesta1012 = sendMsgWithExpectedResponse(buffer1002, mensajesEsperados); //Se espera un 1012
        // The 1012 is parsed twice: this raw read throws NumberFormatException when the field is
        // missing or not numeric, while parseSeleccionRealizada below maps such values to 0.
        String s = RedCLSXmlParser.parserCampoRespuesta(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), respuesta1012), "seleccionrealizada"); //RESULTADO del EC
        if (Integer.parseInt(s) == 3) {
            throw new RedCLSProcesoErroneoException("Seleccion moneda - Operación cancelada", 1005);
        }

        // Only the value 1 counts as choosing DCC; anything else continues in the original
        // currency.
        boolean resultadoSeleccionEC = false;
        int resultadoSeleccion = parseSeleccionRealizada(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), respuesta1012));
        if (resultadoSeleccion == 1)
            resultadoSeleccionEC = true;
        // Fills dccSelection from the iTPVPC reply without prompting, because the choice was
        // already made on the PIN pad; it runs before the request so the quote travels with it.
        selectDccCurrency(mensajeRespuesta, false);
        // The choice is sent as the text "true" or "false".
        String respuestaMoneda = requestOperation("trataOperacionPinPad", "datosOperXML",
                iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(6, RedCLSPupUtils.recuperaMsgSinCabeceras(buffer),
                        oper, oper.getTipoPago(), numOperacion, "" + resultadoSeleccionEC, dccSelection, infoAFT), iTPVPCGeneration.getIdSesion());
        //Sin seleccion confirmada no se envian los datos DCC
        if (resultadoSeleccionEC == false)
            dccSelection = null;
        // With dccSelection null the reply passes through unchanged, so DCC fields are merged only
        // when the customer chose DCC.
        String respuestaDcc = addDccData(respuestaMoneda, dccSelection);
        String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaDcc, "Accion");
        // A missing, empty or non-numeric Accion goes to RTS handling, like any value other than
        // 16 and 24.
        if (accion == null || accion.equals("") || !RedCLSiTPVPCUtils.isNumeric(accion))
            return procesarRespuestaRTS(respuestaDcc, oper);
        else if (Integer.parseInt(accion) == 16)
            return operativaConTarjeta_TransaccionEmvContactless(respuestaDcc, oper);
        else if (Integer.parseInt(accion) == 24)
            return processPinPadOperation(respuestaDcc, oper, infoAFT);
        else
            return procesarRespuestaRTS(respuestaDcc, oper);
    }

    /**
     * Handles iTPVPC Accion 20 (deferred payment): the app picks an option through
     * selectionDeferPayment, an invalid code aborts with 1026, and the choice goes back with
     * action 20. A follow-up Accion 16 continues as contactless; anything else, including a
     * missing value, continues through procesarRespuestaRTS.
     */
    private String procesarAplazamiento(String mensajeRespuesta, byte[] buffer, RedCLSOperativeWithCardData oper) throws RedCLSProcesoErroneoException {
        // The second argument selects how RedCLSDeferPaymentData reads the options; the other
        // deferral flows pass 2 and 3.
        RedCLSDeferPaymentData deferData = new RedCLSDeferPaymentData(mensajeRespuesta, 1);
        String aplazamiento = pinPadInterface.selectionDeferPayment(deferData);
        // This flow validates with isInvalidDeferCode, while the other deferral flows call
        // isInvalidOption.
        if (deferData.isInvalidDeferCode(aplazamiento)) {
            throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + aplazamiento + " el cual no esta entre los posibles.", 1026);
        }
        mensajeRespuesta = requestOperation("trataOperacionPinPad", "datosOperXML",
                iTPVPCGeneration.MSG_iTPVPC_0020_0100_0210_deferPayment(20, RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), oper, oper.getTipoPago(),
                        numOperacion, aplazamiento), iTPVPCGeneration.getIdSesion());

        String accion = RedCLSXmlParser.parserCampoRespuesta(mensajeRespuesta, "Accion");
        if (accion == null || accion.equals("") || !RedCLSiTPVPCUtils.isNumeric(accion))
            return procesarRespuestaRTS(mensajeRespuesta, oper);
        int accionN = Integer.parseInt(accion);
        if (accionN == 16) {
            return operativaConTarjeta_TransaccionEmvContactless(mensajeRespuesta, oper);
        } else {
            return procesarRespuestaRTS(mensajeRespuesta, oper);
        }
    }

    /**
     * Comprueba la respuesta 0101 de una operación offline y contesta al pin pad con un 0111
     */
    private String verificarMSG0101OfflineAFT(byte[] buffer, RedCLSOperativeWithCardData oper) {
        // Answers a 0101 received during an offline AFT flow with a 0111: action 2 when 9F27 is
        // accepted and signature data is present, action 1 when it is accepted without signature
        // data and also when it is not accepted. Messages other than 0101 get no answer. The
        // parsed XML of the PIN pad message is returned, or null when parsing failed.
        String respuestaPP = null;
        try {
            respuestaPP = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), buffer);
            int id = parsearIdMensaje(respuestaPP);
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
        // Handles a 0102 online, deciding on tag 9F27 in it. Missing tag: 0111 action 0 and error
        // 1011. Accepted: the message goes to iTPVPC; on Accion 0 the PIN pad receives the
        // returned MsgPinPad as 0110, or a 0112 action 0 when there is none, and the reply
        // continues to processPinPadSignature. Not accepted: 0112 action 0 and error 1006.
        Boolean tagEmv9F27 = RedCLSiTPVPCUtils.analizarTagEmv9F27(buffer);
        if (tagEmv9F27 == null) {
            byte[] buffer0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 0, oper.getProprietaryData());
            connectionPinPad.sendMessage(buffer0111);
            Log.i(TAG, "RedCLSOperativa: No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.");
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_EMVOffline): No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.", 1011);
        }
        if (tagEmv9F27) {
            Log.i(TAG, "tagEMV9F27 TRUE");
            String respuestaxml = requestOperation("trataOperacionPinPad", "datosOperXML",
                    iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(buffer), oper,
                            oper.getTipoPago(), numOperacion, null, infoAFT), iTPVPCGeneration.getIdSesion());
            Log.d(TAG, "respuestaiTPVPC0102:" + respuestaxml);
            String accion = RedCLSXmlParser.parserCampoRespuesta(respuestaxml, "Accion");
            // For any Accion other than 0 nothing is sent to the PIN pad here before the signature
            // step.
            if (accion != null && !accion.equals("") && RedCLSiTPVPCUtils.isNumeric(accion) && Integer.parseInt(accion) == 0) {
                if (respuestaxml.contains("MsgPinPad")) {
                    byte[] buffer0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(),
                            RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaxml, "MsgPinPad"))));
                    connectionPinPad.sendMessage(buffer0110);
                } else {
                    finalizarSinMsgPinPad();
                }
                Log.i(TAG, "Se ha enviado MSG0112-ERROR");
            }
            return processPinPadSignature(respuestaxml, oper);
        }
        Log.i(TAG, "tagEMV9F27 FALSE");
        Log.i(TAG, "El TAG EMV 9F27 ha denegado la transacción. Transacción EMV OFFLINE finalizada.");
        byte[] buffer0112 = RedCLSPupGenerationManager.MSG0112(connectionPinPad.getConfigurationPinPad(), 0, "");
        connectionPinPad.sendMessage(buffer0112);
        throw new RedCLSProcesoErroneoException("EMVOffline denied by TAGEMV9F27 - Send MSG0112-ERROR", 1006);
    }

//NOPMD
	private final String logTag = getClass().getName();

	/**
	 * Builder for iTPVPC requests that holds the session id; null until initialization or one of
	 * the lazy creations in processOperationResponse, pagoConReferencia and sendOffOperationFiles,
	 * and reset to null by cerrarConexiones. Several public methods return 1013 while it is null.
	 */
	private RedCLSiTPVPCGeneration iTPVPCGeneration = null;

	/**
	 * iTPVPC transport created by connectWithPinPad; requestiTPVPC and enviarPeticionOffline use
	 * it, so connectWithPinPad has to run before any online exchange.
	 */
	private RedCLSiTPVPCConection connection;

	/**
	 * Shared list of expected PUP reply ids; callers clear and refill it before each exchange, and
	 * devolucionSinOriginal and lecturaTaps replace it with a new list.
	 */
	private ArrayList<Integer> expectedMessageIds = new ArrayList<>();

	/**
	 * Quote built by selectDccCurrency from an iTPVPC reply; set to null at the start of each card
	 * operation and whenever the customer declines DCC. operativaConTarjeta returns a
	 * parseDccResponse result whenever it is still set at the end.
	 */
	private RedCLSDccSelectionData dccSelection;

	/**
	 * Whether card reads may be approved locally without network; loaded from the OE preference in
	 * buildInitPinPadResponse and set to true by the local path of init.
	 */
	private boolean canOperateOffline;

	/**
	 * File that receives offline operation lines; writeOfflineOperation switches to a new file
	 * once the line index reaches 100.
	 */
	private File offlineFile;

	/**
	 * Holds hex text; processPinPadSignature sends it, and sendAturadoPinPad clears it after a
	 * successful 0080 reply.
	 */
	private String pendingMessage;//mensaje de salida recibido con DatosVisor

	/**
	 * Body of the last 2010 without headers; it is the first line of each offline file, supplies
	 * characters 15 to 18 of every offline IdentificadorRTS, and must exist before
	 * solicitudPinTarjeta runs.
	 */
	private String initMessage;

	/**
	 * Passed as the number argument of most iTPVPC messages; set by setTermData from the terminal
	 * currency, or 978 when that is null.
	 */
	private int operationNumber;

	/**
	 * Result of canAuthorizeOffline for the current amount and offline file; 0 together with
	 * retryCount 0 lets an offline operation be approved and written to file.
	 */
	private int cachedState;

	/**
	 * Offline result from isOperationAuthorizedOffline, or a negative marker set locally (-9, -10,
	 * -17); operativaConTarjeta reports it as the status when it is non-zero, otherwise
	 * cachedState.
	 */
	private int retryCount;

	/**
	 * rtsId, orderNumber, status and result are copied from iTPVPC replies during an operation and
	 * cleared by resetOperationState. sendMsgWithExpectedResponse reads status and result to
	 * decide on a void when a 0110 cannot be delivered.
	 */
	private String rtsId;

	private String orderNumber;

	private String status;

	private String result;

	/**
	 * Handles a PIN pad message without iTPVPC for the offline mode. It first evaluates offline
	 * limits for the amount, then answers by the leading id: 0100 gets a locally built 0110 (or,
	 * for EMV reads with an encrypted PIN, a full offline authorization), 0200 a 0210, 0010 a
	 * 0020, 0102 a fixed approval or decline string. When cachedState and retryCount both end at
	 * 0, a line for the operation is appended to the offline file, preceded by initMessage when
	 * the file is empty.
	 */
	private void handleOfflineResponse(RedCLSOperativeWithCardData operativeWithCard, byte[] pinpadMessage, boolean cancelProcess) {

		String message = RedCLSPupUtils.recuperaMsgSinCabeceras(pinpadMessage);
		String xmlResult;
		try {
			xmlResult = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), pinpadMessage);
			// cachedState depends on the amount and the current offline file; retryCount combines
			// it with the parsed message and the cancel flag.
			cachedState = TpvLibUtils.canAuthorizeOffline(pinPadInterface.getContext(), operativeWithCard.getAmount(), offlineFile);
			retryCount = TpvLibUtils.isOperationAuthorizedOffline(pinPadInterface.getContext(), xmlResult, cachedState, cancelProcess);

			Logger.writeToFile("canAuthorizeOffline: " + cachedState + " isOpAuthorizedoffline:" + retryCount);

			//Procesamos el mensaje
			if (message.startsWith("0100")) {
				// The character at index 8 of the body is read as the message type; values 1, 2
				// and 5 set isEMV.
				String messageType = message.substring(8, 9);
				boolean isEMV = false;
				if (messageType.equalsIgnoreCase("1") || messageType.equalsIgnoreCase("2") || messageType.equalsIgnoreCase("5")) {
					isEMV = true;
				}

				String PinBlock = RedCLSXmlParser.parserCampoRespuesta(xmlResult, "bloquepincifrado");
				// Only an EMV read carrying a bloquepincifrado field takes the full offline
				// authorization path.
				if (isEMV && (PinBlock != null)) {//pin introducido

					// Amount in cents padded to width 10 by completarCerosIzquierda: 12.5 becomes
					// 1250 after Math.round, before padding.
					byte[] offlineResponse = processOfflineAuthorization(RedCLSPupUtils.completarCerosIzquierda(Integer.toString((int) Math.round(operativeWithCard.getAmount() * 100)), 10));
					// A null result skips the recursion and continues to the write check with the
					// counters computed above.
					if (offlineResponse != null) {
						// The reply of processOfflineAuthorization is run through this method
						// again with cancelProcess true; the return keeps this call from writing a
						// second line.
						handleOfflineResponse(operativeWithCard, offlineResponse, true);
						return;
					}

				} else {
					// With cancelProcess true, non-PIN reads are not answered here.
					if (!cancelProcess) {
						retryCount = TpvLibUtils.isOperationAuthorizedOffline(pinPadInterface.getContext(), xmlResult, cachedState, false);
						// buildPinPadResponse reads retryCount and cachedState, so it has to
						// follow the recomputation above; an approval also consumes a new offline
						// number.
						byte[] toPP = buildPinPadResponse(pinpadMessage);


						// Approved non-EMV reads wait for the PIN pad's 0101 and answer it through
						// verificarMSG0101OfflineAFT; an estado other than 0 sets retryCount to
						// -10, which blocks the file write.
						if (!isEMV && retryCount == 0) {
							expectedMessageIds.clear();
							expectedMessageIds.add(101);
							byte[] respuestaSoftFull = sendMsgWithExpectedResponse(toPP,expectedMessageIds);

							//validamos la respuesta 101 del pinpad
							String vRespuestaSoftFull = RedCLSXmlParser.parserCampoRespuesta(verificarMSG0101OfflineAFT(respuestaSoftFull, operativeWithCard), "estado");
							if (Integer.parseInt(Objects.requireNonNull(vRespuestaSoftFull)) != 0) {
								retryCount = -10;
							}

						} else {
							// EMV reads without a PIN block, and reads not approved, are answered
							// without waiting for a reply.
							connectionPinPad.sendMessage(toPP);
						}

					}
				}

			} else if (message.startsWith("0200")) {

				// 0200 is acknowledged with 0210 action 1; 0010 below is answered with 0020 action
				// 0.
				byte[] toPP = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				connectionPinPad.sendMessage(toPP);

			} else if (message.startsWith("0010")) {
				byte[] toPP = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 0, "");
				connectionPinPad.sendMessage(toPP);
			} else if (message.startsWith("0102")) {

				// estado 0 approves: the counter is recomputed with the approval flag and the
				// fixed approval string is sent. Any other estado sends the fixed decline string
				// and sets -17.
				String vRespuestaSoftFull = RedCLSXmlParser.parserCampoRespuesta(xmlResult, "estado");

				if (Integer.parseInt(Objects.requireNonNull(vRespuestaSoftFull)) != 0) {
					//offline denegada

					String ko = "011200160000@000";
					byte toPP[] = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(ko, false);
					connectionPinPad.sendMessage(toPP);
					retryCount = -17;
				} else {
					//offline autorizada
					retryCount = TpvLibUtils.isOperationAuthorizedOffline(pinPadInterface.getContext(), xmlResult, cachedState, true);

					String ok = "011200160001@000";
					byte toPP[] = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(ok, false);
					connectionPinPad.sendMessage(toPP);
				}
			}

			// The file write happens only when both counters are 0, whichever branch ran above.
			if (cachedState == 0 && retryCount == 0) {
				// Zero lines means the file is missing or empty; the line index also decides the
				// "|" prefix in devuelveLineaOffline and the 100-line rollover in
				// writeOfflineOperation.
				int numEntriesInFile = TpvLibUtils.readFileNumberLines(offlineFile);
				//file for offline operations
				Logger.writeToFile("numEntriesInFile:" + numEntriesInFile);

				String line = "";

				// A new file starts with initMessage and then gets the operation line; both writes
				// use index 0.
				if (numEntriesInFile == 0) { //file doesn't exists
					line = initMessage;
					//Creamos el fichero con los datos de la inicialización
					writeOfflineOperation(line, numEntriesInFile);
					line = devuelveLineaOffline(operativeWithCard.getAmount(), message, numEntriesInFile);

				} else {
					line = devuelveLineaOffline(operativeWithCard.getAmount(), message, numEntriesInFile);
				}
				writeOfflineOperation(line, numEntriesInFile);
			}


		} catch (RedCLSProcesoErroneoException e) {
			// Failures are only logged: the counters keep the values set before the error and the
			// caller receives no exception.
			Log.w("operativaConTarjeta_Transaccion Offline", "Error in sending message but the operation is finished - Return the response.");
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			String erroresFallo = errors.toString();
			Logger.writeToFile("Transaccion Offline fallida: " + erroresFallo);

		}
	}

	/**
	 * Like sendMsgWithExpectedResponse, but sends the text through sendMessageFractionated with
	 * totalLong, the PIN pad buffer size, and allows two counted attempts, each resending the
	 * whole message. A timeout or an unexpected id counts as an attempt; a reply whose id is not
	 * numeric ends the loop at once and is returned as is. After two counted failures the PIN pad
	 * is idled and 1009 is thrown: a timeout followed by a 4011 when 4012 is expected reaches 2.
	 */
	private byte[] sendFractionatedMsgWithRetry(String msgToPinPad, List<Integer> idListExpectedOfPinPad, int totalLong) throws RedCLSProcesoErroneoException {
		byte[] respuestaSoftFull = null;
		int retryNumber = 0;
		int int_msgID;
		boolean canRetry;

		do {
			canRetry = true;
			connectionPinPad.sendMessageFractionated(connectionPinPad, msgToPinPad, totalLong);
			try {
				respuestaSoftFull = connectionPinPad.readStreamTimeOut();
			} catch (TimeoutException e) {
				Log.e(getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible");
				retryNumber++;
				// continue jumps to the while condition, so the counter is checked before
				// resending.
				continue;
			}

			try {
				int_msgID = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(respuestaSoftFull));

			} catch (NumberFormatException numFE) {
				Log.w(logTag, "NumberFormatException in getting ID msg in sendMsgWithExpectedListResponseAndRetryMsgFraccionated.");
				//sin id numerico no se reintenta
				canRetry = false;
				continue;
			}

			if (idListExpectedOfPinPad.contains(int_msgID)) {
				break;
			}
			retryNumber++;
		} while (canRetry && retryNumber < 2);
		if (retryNumber == 2) {
			try {
				setPinPadIdle();
			} catch (RedCLSProcesoErroneoException e) {
				Log.w(logTag, "Can't put PinPad down");
			}
			throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() + " No more retries possible, the expected response msg can not be read in 2attempts", 1009);
		}
		return respuestaSoftFull;
	}

	/**
	 * build response for the PIN pad.
	 *
	 * @param examine Byte array received from the PIN Pad.
	 * @return Response built.
	 */
	private byte[] buildPinPadResponse(byte[] examine) {
		// Builds the 0110 answer for an offline read. With both offline counters at 0 it assembles
		// fixed fields, an authorization code that generateCodAut derives from the PIN pad
		// message, and a new offline number from generateOfflineNumber, which also stores that
		// number; otherwise it returns the other fixed form. Callers update retryCount and
		// cachedState before calling.
		String messageToPP;
		String pinPadMessage = RedCLSPupUtils.recuperaMsgSinCabeceras(examine);
		if (retryCount == 0 && cachedState == 0) {
			//Utilizamos los mismos datos de la transacción para formar el codigo de autorizacion
			final String length = "0110006000";
			String dfSpecificFields = "24";
			String tagTLV = "8A" + "02" + "59" + "33";
			String authCode = "89" + "06" + RedCLSiTPVPCUtils.generateCodAut(pinPadMessage);
			String issuerCode = "00";
			String issuerCodeLength = "03";
			String cryptogram = "0003";
			String cryptogramLength = "%";
			String message = "ACEPTADA";
			// Calling generateOfflineNumber advances and stores the ONA counter, so every approval
			// built here carries a new number.
			String numberTransaccionLength = generateOfflineNumber();
			String trailer = "%@000";

			messageToPP  = length + dfSpecificFields + tagTLV + authCode + issuerCode + issuerCodeLength +
					cryptogram + cryptogramLength + message + numberTransaccionLength + trailer;
		} else {
			final String length = "0110002600";
			String dfSpecificFields = "08";
			String tagTLV = "8A" + "02" + "30";
			String authCode = "35";
			String cryptogramLength = "%";
			String message = "%";
			String trailer = "@000";

			messageToPP = length + dfSpecificFields + tagTLV + authCode + cryptogramLength + message + trailer;
		}
		// Both forms are finished by finalizacionMSGSinCabecera with false, as are the other
		// literal replies in the offline code.
		return RedCLSPupGenerationManager.finalizacionMSGSinCabecera(messageToPP, false);
	}

	/**
	 * Maps the PIN pad's parsed 2010 XML into the init response: manufacturer and model fields,
	 * SDK version, key flag, connection type and the key boxes (cajones). It then loads the
	 * offline preference, releases the offline lock if held and, when offline mode is enabled,
	 * uploads pending offline files before returning, so a successful initialization takes as long
	 * as that upload.
	 */
	private RedCLSInitPinPadResponse buildInitPinPadResponse(String examine, String initPinPadResponse) {
		/**Entrada INIT**/
		RedCLSInitPinPadResponse initPinPadResponsePojo = new RedCLSInitPinPadResponse(Integer.toString(0));
		Integer byReference;

		initPinPadResponsePojo.setStatus(0);
		initPinPadResponsePojo.setPinPadManufacturer(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "fabricante"));
		// Devices that report "unknown" as manufacturer fall back to the brand.
		initPinPadResponsePojo.setDeviceManufacturer(Build.MANUFACTURER.equalsIgnoreCase("unknown") ? Build.BRAND : Build.MANUFACTURER);
		initPinPadResponsePojo.setPinPadModel(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "modelo"));
		// Models of 25 characters or more are cut to their first 24; a 24-character model is kept
		// whole.
		if (Build.MODEL.length() >= 25) {
			initPinPadResponsePojo.setDeviceModel(Build.MODEL.substring(0, 24));
		} else {
			initPinPadResponsePojo.setDeviceModel(Build.MODEL);
			
		}
		initPinPadResponsePojo.setPinPadSerialNumber(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "numserie"));
		initPinPadResponsePojo.setPinPadSoftwareVersion(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "versionsoft"));
		initPinPadResponsePojo.setSdkVersion(RedCLSConfigurationLibrary.getVerSdk());
		// 1 unless clavepublica is missing or exactly "000"; the field is parsed twice for the
		// test.
		initPinPadResponsePojo.setHasPublicKey((RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "clavepublica") != null && !RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "clavepublica").equals("000")) ? 1 : 0);
		// The configured connection 0, 1 or 2 becomes 3, 2 or 4 in the response; any other value
		// becomes -1.
		int connectionType = connectionPinPad.getConfigurationPinPad().getPhysicalConnection();
		if (connectionType == 0) {
			byReference = 3;
			initPinPadResponsePojo.setConnectionType(byReference);
		} else if (connectionType == 1) {
			byReference = 2;
			initPinPadResponsePojo.setConnectionType(byReference);
		} else if (connectionType == 2) {
			byReference = 4;
			initPinPadResponsePojo.setConnectionType(byReference);
		} else {
			//undefined
			byReference = -1;
			initPinPadResponsePojo.setConnectionType(byReference);
		}
		//Cajones
		int numeroDeCajones = 0;
		// A non-numeric count throws NumberFormatException out of this method.
		if (RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "cajones") != null) {
			numeroDeCajones = Integer.parseInt((Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "cajones"))));
		}
		if (numeroDeCajones > 0) {
			List<RedCLSInitPinPadResponse.Cajon> ListaCajones = new ArrayList<>();
			// Box fields are read with the index appended to each tag: for cajones 2 the tags
			// numcajon0 and numcajon1 are read, and likewise for the other fields.
			for (int i = 0; i < numeroDeCajones; i++) {
				RedCLSInitPinPadResponse.Cajon cajon = new RedCLSInitPinPadResponse().new Cajon();
				cajon.setNumCajon(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "numcajon" + i))));
				cajon.setVersionCI(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "versionCI" + i));
				// CurrentVersionCI receives the same versionCI value as VersionCI.
				cajon.setCurrentVersionCI(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "versionCI" + i));
				cajon.setVccCI(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "VCCdelaCI" + i));
				cajon.setVccCA(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "VCCdelaCA" + i));
				cajon.setVccCTC(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "VCCdelaCTC" + i));
				cajon.setVccClavePin(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "VCCdeClavePin" + i));
				// indiceCPin is set only when present and numeric; otherwise the box keeps its
				// default.
				if (RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "indiceCPin" + i) != null && RedCLSiTPVPCUtils.isNumeric(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "indiceCPin" + i))) {
					cajon.setIndiceClavePin(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(initPinPadResponse, "indiceCPin" + i)));
				}
				// 1 when getValorCA returns null, 0 otherwise.
				cajon.setMissingCA(cajon.getValorCA() == null ? 1 : 0);

				ListaCajones.add(cajon);
			}
			initPinPadResponsePojo.setCajones(ListaCajones);
		}
		// Reloaded on every online initialization, so the preference can switch offline mode on or
		// off between inits.
		canOperateOffline = LTPreferences.getInstance(pinPadInterface.getContext()).getOE();


		if (lock.isLocked()) {
			lock.unlock();
		}
		if (canOperateOffline) {
			// The upload runs synchronously on the calling thread.
			int numFicherosEnviados = sendOffOperationFiles();
			Logger.writeToFile("Resultado envio operaciones off: " + numFicherosEnviados);
		}

		return initPinPadResponsePojo;
	}

	/**
	 * Handles a PIN pad 0200 online when its card data is encrypted: sends it to iTPVPC and
	 * branches on Accion. 13 acknowledges with 0210 and resends with action 13; 15 asks the app
	 * for the currency; 14 asks the customer on the PIN pad; 22 asks for a deferral option; each
	 * handles 17 and 10 and ends in processPinPadSignature. Other Accion values idle the PIN pad
	 * and return the reply. A missing or non-numeric Accion throws 1010 with the reply's Codigo
	 * and Descripcion.
	 */
	private String processiTPVPCResponse(byte[] examine, RedCLSOperativeWithCardData card, AFTData afterPayAuth)
			throws RedCLSProcesoErroneoException {

		/*Entramos con un 0200/0100*/
		byte[] messageToPP;
		String respuestaiTPVPC = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, null, afterPayAuth), iTPVPCGeneration.getIdSesion());
		String respuestaiTVPCAns = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
		int response;
		if (respuestaiTVPCAns != null && !respuestaiTVPCAns.equalsIgnoreCase("") && RedCLSiTPVPCUtils.isNumeric(respuestaiTVPCAns)) {
			response = Integer.parseInt(respuestaiTVPCAns);
		} else {
			String msg = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Descripcion");
			String code = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Codigo");
			// Codigo X and Descripcion Y produce "X: Y"; a missing part reads "null".
			throw new RedCLSProcesoErroneoException(code + ": " + msg, 1010);
		}

		Log.d(logTag, "respuestaiTPVPC0200 con accion : " + response + "  " + respuestaiTPVPC);

		switch (response) {

			case 13: {
				messageToPP = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				connectionPinPad.sendMessage(messageToPP);

				String respuesta13 = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(13, RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, null, afterPayAuth), iTPVPCGeneration.getIdSesion());

				// Accion 17 sends a 0070 through sendAturadoPinPad; Accion 10 with DatosVisor
				// stores MensajeSalida for processPinPadSignature to send later.
				if (RedCLSXmlParser.parserCampoRespuesta(respuesta13, "Accion").equals("17")) {
					sendAturadoPinPad(respuesta13, examine, card);
				} else if (RedCLSXmlParser.parserCampoRespuesta(respuesta13, "Accion").equals("10") && respuesta13.contains("DatosVisor")) {
					pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuesta13, "MensajeSalida");
				}
				respuestaiTPVPC = processPinPadSignature(respuesta13, card);
				break;
			}
			case 15: {
				String monedaTitular;
			/*Enviamos el 021 y respondemos con la eleccion del cliente*/
				messageToPP = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				connectionPinPad.sendMessage(messageToPP);

				// true makes selectDccCurrency prompt the app and return "true" or "false", which
				// travels in the request below.
				monedaTitular = selectDccCurrency(respuestaiTPVPC, true);

				String respuesta0100 = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(15, RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, monedaTitular, dccSelection, afterPayAuth), iTPVPCGeneration.getIdSesion());

				Log.d(logTag, "respuestaiTPVPC0200_15:" + respuesta0100);

				if (RedCLSXmlParser.parserCampoRespuesta(respuesta0100, "Accion").equals("24")) {
					respuesta0100 = processPinPadOperation(respuesta0100, card, afterPayAuth);
				}
				String firmapp = processPinPadSignature(respuesta0100, card);

				// The quote is discarded only after the request, so iTPVPC received it even when
				// the original currency was chosen.
				if (monedaTitular.equals("false")) {
					dccSelection = null;
				}
				respuestaiTPVPC = addDccData(firmapp, dccSelection);
				break;
			}
			case 14: {
				//DCC

				byte pinPadTmp[] = RedCLSPupGenerationManager.MSG1002(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MsgPinPad")));
				expectedMessageIds.clear();
				expectedMessageIds.add(1012);
				byte[] respuestapp1 = sendMsgWithExpectedResponse(pinPadTmp,expectedMessageIds);

				String xmlResp = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), respuestapp1);
				// 3 cancels with 1005; 1 below marks DCC as chosen.
				int cancelSeleccionMoneda = Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(xmlResp, "seleccionrealizada"));
				if (cancelSeleccionMoneda == 3) {

					throw new RedCLSProcesoErroneoException("Seleccion moneda - Operación cancelada", 1005);

				}

				boolean isTxDCC = (parseSeleccionRealizada(xmlResp) == 1);

				selectDccCurrency(respuestaiTPVPC, false);
				byte[] respuesta0200_15 = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				connectionPinPad.sendMessage(respuesta0200_15);
				// The message is built before dccSelection is cleared, so the quote reaches iTPVPC
				// but is not merged into the returned XML when DCC was declined.
				String msgMonedatitular = iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(14, RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, isTxDCC + "", dccSelection, afterPayAuth);
				if (!isTxDCC) {
					dccSelection = null;
				}
				String respuestaiTPVPC0200_14 = addDccData(requestOperation("trataOperacionPinPad", "datosOperXML", msgMonedatitular, iTPVPCGeneration.getIdSesion()), dccSelection);
				if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200_14, "Accion").equals("17")) {
					sendAturadoPinPad(respuestaiTPVPC0200_14, examine, card);
				} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200_14, "Accion").equals("10")) {
					if (respuestaiTPVPC0200_14.contains("DatosVisor")) {
						pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200_14, "MensajeSalida");
					}

				} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0200_14, "Accion").equals("24")) {
					respuestaiTPVPC0200_14 = processPinPadOperation(respuestaiTPVPC0200_14, card, afterPayAuth);
				}

				respuestaiTPVPC = processPinPadSignature(respuestaiTPVPC0200_14, card);
				break;
			}
			case 22: {
				//deferpayment
				RedCLSDeferPaymentData data = new RedCLSDeferPaymentData(respuestaiTPVPC, 3);
				String cuotaSeleccionada = pinPadInterface.selectionDeferPayment(data);
				boolean coincidence = data.isInvalidOption(cuotaSeleccionada);
				if (coincidence) {
					throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: " + cuotaSeleccionada + " el cual no esta entre los posibles.", 1026);
				}
				String respuesta0100 = requestOperation("trataOperacionPinPad", "datosOperXML",
						iTPVPCGeneration.MSG_iTPVPC_0020_0100_0210_deferPayment(22,
								RedCLSPupUtils.recuperaMsgSinCabeceras(examine), card, card.getTipoPago(), operationNumber, cuotaSeleccionada),
						iTPVPCGeneration.getIdSesion());

				//Enviamos respuesta al PinPad
				byte[] respuestaPinPad = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
				// The PIN pad is acknowledged only after iTPVPC has answered the deferral.
				connectionPinPad.sendMessage(respuestaPinPad);

				if (RedCLSXmlParser.parserCampoRespuesta(respuesta0100, "Accion").equals("17")) {
					sendAturadoPinPad(respuesta0100, examine, card);
				} else if (RedCLSXmlParser.parserCampoRespuesta(respuesta0100, "Accion").equals("10")) {
					if (respuesta0100.contains("DatosVisor")) {
						pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuesta0100, "MensajeSalida");
					}
				}
				respuestaiTPVPC = processPinPadSignature(respuesta0100, card);
				Log.d(logTag, "respuestaiTPVPC0200_22:" + respuestaiTPVPC);
				break;
			}
			default: {

				try {
					// An idle failure is only logged; the reply is still returned.
					setPinPadIdle();
				} catch (RedCLSProcesoErroneoException e) {
					Log.w(logTag, "Can't put PinPad down");
				}

				return respuestaiTPVPC;
			}
		}

		return respuestaiTPVPC;

	}

	/**
	 * Called at the end of each completed signature step, on a failed void and from
	 * cerrarConexiones, so the void check in sendMsgWithExpectedResponse only sees values from the
	 * current exchange.
	 */
	private void resetOperationState() {
		rtsId = "";
		orderNumber = "";
		status = "";
		result = "";
	}

	/**
	 * Closes the exchange with the PIN pad when the iTPVPC answer carries no message for it: a
	 * 0112 with action 0 tells the PIN pad the operation ends there.
	 */
	private void finalizarSinMsgPinPad() throws RedCLSProcesoErroneoException {
		byte[] buffer0112 = RedCLSPupGenerationManager.MSG0112(connectionPinPad.getConfigurationPinPad(), 0, "");
		connectionPinPad.sendMessage(buffer0112);
	}

	/**
	 * Sets the PUP version of the PIN Pad from the given message.
	 *
	 * @param examine Response from the PIN Pad.
	 */
	private void setPupVersionFromMessage(String examine) {
		//Actualizar la version pup del pinpad
		if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("171")) {
			// Characters 56 to 58 of the init body hold the three-digit version tested in this
			// chain; a body of 60 or more characters with "186" there sets 186.
			connectionPinPad.getConfigurationPinPad().setPupVersion(171);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("184")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(184);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("185")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(185);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("186")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(186);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("187")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(187);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("190")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(190);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("191")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(191);
		} else if (examine.length() > 59 && examine.substring(56, 59).equalsIgnoreCase("202")) {
			connectionPinPad.getConfigurationPinPad().setPupVersion(202);
		} else if (examine.length() > 44 && examine.charAt(42) == '0' && examine.charAt(43) == '0') {
			connectionPinPad.getConfigurationPinPad().setPupVersion(16);
		}
	}

	/**
	 * Sends a message and reads one reply, with up to two attempts that each resend the message. A
	 * timeout or an unexpected numeric id counts as an attempt; a non-numeric reply id ends the
	 * loop and that reply is returned unchecked, so callers compare the id again. After two
	 * failures it throws 1009, or 1005 for a 0110. Example: sending 1000 while expecting 1010 or
	 * 1011, a timeout followed by a 1011 returns the 1011 on the second attempt.
	 */
	private byte[] sendMsgWithExpectedResponse(byte[] msgToPinPadBytes, List<Integer> idExpectedList) throws RedCLSProcesoErroneoException {
		byte[] respuestaSoftFull = null;
		int retryNumber = 0;
		int int_msgID = 0;

		do {
			//el id del mensaje a enviar debe ser numerico
			Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(msgToPinPadBytes));
			connectionPinPad.sendMessage(msgToPinPadBytes);
			try {
				respuestaSoftFull = connectionPinPad.readStreamTimeOut();
			} catch (TimeoutException e) {
				Log.e(getClass().getName(), "Exception in recieve or send msg, retrying the last msg send to PinPad if possible " + retryNumber);
				retryNumber++;
				continue;
			}

			try {
				String str_msgID = RedCLSPupUtils.recuperaStringIdMsg(respuestaSoftFull);
				int_msgID = Integer.parseInt(str_msgID);
			} catch (NumberFormatException numFE) {
				Log.e(logTag, "NumberFormatException in getting ID msg.", numFE);
				numFE.printStackTrace();
				break;
			}

			if (idExpectedList.contains(int_msgID)) {
				break;
			}

			retryNumber++;
		} while (retryNumber < 2);
		if (retryNumber == 2) {
			// The first four characters of the outgoing body are compared with 110, so "0110"
			// qualifies once parseInt drops the leading zero.
			if (RedCLSiTPVPCUtils.isNumeric(RedCLSPupUtils.recuperaMsgSinCabeceras(msgToPinPadBytes).substring(0, 4)) && Integer.parseInt(RedCLSPupUtils.recuperaMsgSinCabeceras(msgToPinPadBytes).substring(0, 4)) == 110) {

				// status and result come from the latest currency or card step; the exception
				// returned by cancelLastOperation is not used, and 1005 below is thrown whether or
				// not the void succeeded. A Bluetooth link is also marked disconnected.
				if (status != null && status.equals("F") && result.equalsIgnoreCase("autorizada")) {
					cancelLastOperation();
				}
				if (connectionPinPad instanceof RedCLSConnectionPinPadBluetooth) {
					((RedCLSConnectionPinPadBluetooth) connectionPinPad).setIsConnected(false);
				}
				throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() + "Operacion anulada por no poder comunicarse con el pinpad", 1005);

			}
			throw new RedCLSProcesoErroneoException("Class:" + getClass().getName() + " No more retries possible, the expected response msg can not be read in 2attempts", 1009);
		}

		return respuestaSoftFull;
	}

    /**
     * Expected-id list for the signature, PIN pad operation and follow-up helpers; shared and
     * refilled before each exchange.
     */
    private ArrayList<Integer> listaMensajesEsperados = new ArrayList<>();

    /**
     * Reads the id element as an int: an id of "0101" gives 101 because parseInt drops leading
     * zeros. Null input, no "id" text, no id element or a non-numeric value all give -1.
     */
    private static int parsearIdMensaje(String respuestaPeticioniTpvpc) {
        try {
            if (respuestaPeticioniTpvpc == null || !respuestaPeticioniTpvpc.contains("id") || parserCampoRespuesta(respuestaPeticioniTpvpc, "id") == null)
                return -1;

            return Integer.parseInt(Objects.requireNonNull(parserCampoRespuesta(respuestaPeticioniTpvpc, "id")));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Uploads one offline file or one offline line and turns the outcome into a code. The JSON
     * body is built for the HTTP path; the iTPVPC path sends xml with the given method, label and
     * session. After the worker finishes, code 3 deletes the operation line, 0 deletes the whole
     * file, 1 leaves everything in place, and any other code, such as 4 for a reply without
     * "Autorizada", moves the file to the error directory. The same code is returned.
     */
    private int enviarPeticionOffline(String umlOffLine, String fileName, String OperacionXML, File fichOFisic, RedCLSTerminalData terminalData, String metodoiTPVPC, String etiqueta, String xml, String jsesioniTPVPC, String operationId, File offlineOperationsFile, boolean offline) {
        // Crear un mapa con todos los valores JSON
        Map<String, String> mapJsonPeticion = new LinkedHashMap<>();
        mapJsonPeticion.put("fileName", fileName);
        mapJsonPeticion.put("fileContent", OperacionXML);

        // An 8-digit date, a space and a 6-digit time in the device time zone; the same string is
        // signed and sent.
        String timestamp = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ROOT).format(new Date());
        mapJsonPeticion.put("timestamp", timestamp);

        String firma = "";

        try {
            // The signature is computed by CifradoUtil.sha256 over file name, content, timestamp
            // and merchant key concatenated in that order; the key itself is not put in the JSON.
            // A hashing failure leaves firma empty and the request is still sent.
            firma = CifradoUtil.sha256(fileName + OperacionXML + timestamp + terminalData.getMerchantKey());
            Logger.writeToFile("Firma calculada: " + firma);
        } catch (Exception e) {
            Log.e("Cannot calculate sign", "sha256 no calculated");
            Logger.writeToFile("Error al calcular la firma: " + e.getMessage());
        }
        mapJsonPeticion.put("firma", firma);
        JSONObject jsonPeticion = new JSONObject(mapJsonPeticion);
        Logger.writeToFile("Petición JSON creada: " + jsonPeticion);

        // The send runs on its own thread, and its only way back to the caller is lastErrorCode.
        // The HTTP path stores the code from sendJson. The iTPVPC path stores 3 when the reply
        // text contains "Autorizada", 4 otherwise and the error code when the request fails.
        lastErrorCode = -99;
        new Thread(() -> {
            if (offline) {
                String jsonString = jsonPeticion.toString();
                Logger.writeToFile("petition offline: " + jsonString);
                lastErrorCode = RedCLSHttpPetition.sendJson(pinPadInterface.getContext(), umlOffLine, jsonString);
                Logger.writeToFile("Respuesta de sendJson: " + lastErrorCode);
            } else {
                try {
                    Logger.writeToFile("Enviando petición iTPVPC con método: " + metodoiTPVPC + ", campo: " + etiqueta + ", mensaje: " + xml);
                    String respuestaEnviarOffline = connection.peticioniTPVPC(metodoiTPVPC, etiqueta, xml, jsesioniTPVPC, false);
                    Logger.writeToFile("Respuesta envio op offline: " + respuestaEnviarOffline);
                    if (respuestaEnviarOffline.contains("Autorizada")) {
                        lastErrorCode = 3;
                    } else {
                        Logger.writeToFile("Operacion offline no procesada online");
                        lastErrorCode = 4;
                    }
                } catch (RedCLSProcesoErroneoException e) {
                    Logger.writeToFile("Error en peticioniTPVPC: " + e.getMessage());
                    lastErrorCode = e.getErrorCode();
                }
            }
        }).start();

        // Waits until the worker thread changes lastErrorCode from -99, the value it is set to
        // just before the thread starts.
        while (lastErrorCode == -99) {
            // Esperando respuesta
        }

        // Example: an iTPVPC reply containing "Autorizada" sets 3, and only the line identified by
        // operationId is removed from the offline file.
        if (lastErrorCode == 3) {
            Logger.writeToFile("Operación autorizada, eliminando operación del archivo offline");
            TpvLibUtils.deleteOperationFromOfflineFile(offlineOperationsFile, operationId);
        } else if (lastErrorCode == 0) {
            Logger.writeToFile("Operación no autorizada, eliminando archivo offline");
            TpvLibUtils.deleteOfflineFile(fichOFisic, fileName);
        } else if (lastErrorCode != 1) {
            // Error: no se ha podido enviar el fichero, se mueve al directorio de error
            Logger.writeToFile("Operación con error, moviendo archivo al directorio de errores");
            TpvLibUtils.moveFileToErrorDirectory(pinPadInterface.getContext(), fichOFisic, fileName);
        }

        return lastErrorCode;
    }

    /**
     * Builds one offline file line and, as a side effect, updates offline counters in
     * LTPreferences: a new OO value, the accumulated offline amount, the next Oic sequence and the
     * stored IdentificadorRTS. The line holds amount, date, OO, ONA, IdentificadorRTS, six spaces
     * and the raw PIN pad message; tamanyoMsg receives that message body and operatorNumber the
     * file's current line count.
     */
    private String devuelveLineaOffline(double dblImporte, String tamanyoMsg, int operatorNumber)
    {
        StringBuilder operacionLinuxXML = new StringBuilder();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        SimpleDateFormat formatoOnaOO = new SimpleDateFormat("MMddHHmms", Locale.ROOT);
        LTPreferences pref = LTPreferences.getInstance(pinPadInterface.getContext());

        // Lines are separated by a leading "|", which sendOffOperationFiles splits on; it is added
        // only while the line count is below getOno.
        if (operatorNumber < pref.getOno())
        {
            operacionLinuxXML.append("|");
        }
        // The pattern always gives two decimals and the '.' separator is forced, so 12.5 becomes
        // "12.50" whatever the device locale.
        DecimalFormat formatoDecimal = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        dfs.setDecimalSeparator('.');
        formatoDecimal.setDecimalFormatSymbols(dfs);
        // Generamos el OO para las operaciones offline
        Date ahora = new Date();
        // The same "2"-prefixed value is stored as OO and written into the line, so both match.
        String fechaHoraActual = formatoOnaOO.format(ahora).substring(0, 9); //[9] MMddHHmms
        // generar nuevo OO para cada operacion offline
        pref.saveOO("2" + fechaHoraActual);
        // importe total operaciones offline
        pref.saveOtia(pref.getOtia() + dblImporte);
        // generar nuevo IdentificadorRTS por cada linea offline
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        // IdentificadorRTS is getCiersIdRTS, then yyMMddHHmmss (the 14-digit timestamp without its
        // first two digits), then characters 15 to 18 of initMessage, then the Oic sequence padded
        // to two digits.
        String fecha = sdf1.format(new Date());
        String milis = fecha.substring(2);
        // initMessage has to be set and at least 19 characters long, otherwise substring throws.
        String lpaPol = initMessage.substring(15, 19);
        // %2s pads on the left with spaces, which then become zeros: 7 gives "07"; values of three
        // or more digits are kept whole.
        String ios = String.format("%2s", pref.saveOic()).replace(' ', '0');
        String idRTS = pref.getCiersIdRTS() + milis + lpaPol + ios;
        pref.saveOrts(idRTS);
        // The formatted amount is padded to 13 characters by completarCerosIzquierda before the
        // date is appended.
        operacionLinuxXML.append(completarCerosIzquierda(formatoDecimal.format(dblImporte), 13));
        operacionLinuxXML.append(sdf.format(ahora));
        operacionLinuxXML.append("2" + fechaHoraActual);
        // getONA returns the offline number last stored by generateOfflineNumber.
        operacionLinuxXML.append(pref.getONA());
        operacionLinuxXML.append(idRTS);
        operacionLinuxXML.append("      ");
        operacionLinuxXML.append(tamanyoMsg);
        Logger.writeToFile("Añadida linea offline: " + operacionLinuxXML.toString());

        return operacionLinuxXML.toString();
    }

    /**
     * Sends the cardholder currency choice (posEntryModel carries "true" or "false" from
     * selectDccCurrency) with the given action, records the RTS fields for the void check, and
     * follows the reply's Accion: 5 or "05" with EnvRespPinPad "true" runs the DCC EMV step and
     * then the signature step, 16 with EnvRespPinPad "true" the contactless step, 24 the PIN pad
     * operation; any other reply is returned as is.
     */
    private String procesoTitularMoneda(int accion, byte[] msg004, RedCLSOperativeWithCardData operativeWithCardData, String posEntryModel, AFTData cartaCobroRapidoData) throws RedCLSProcesoErroneoException {
        String msgSinCabeceras = RedCLSPupUtils.recuperaMsgSinCabeceras(msg004);
        String respuestaiTPVPC0100moneda = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(accion, msgSinCabeceras, operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, posEntryModel, dccSelection, cartaCobroRapidoData), iTPVPCGeneration.getIdSesion());
        Log.d(logTag, "respuestaiTPVPC0100moneda:" + respuestaiTPVPC0100moneda);
        // status and result set here feed the void decision in sendMsgWithExpectedResponse if a
        // later 0110 cannot be delivered.
        rtsId = parserCampoRespuesta(respuestaiTPVPC0100moneda, "IdentificadorRTS");
        orderNumber = parserCampoRespuesta(respuestaiTPVPC0100moneda, "Pedido");
        status = parserCampoRespuesta(respuestaiTPVPC0100moneda, "estado");
        result = parserCampoRespuesta(respuestaiTPVPC0100moneda, "resultado");

        String accionIniTitMon = parserCampoRespuesta(respuestaiTPVPC0100moneda, "Accion");
        String envRespPinPadIniTitMon = parserCampoRespuesta(respuestaiTPVPC0100moneda, "EnvRespPinPad");

        if (accionIniTitMon != null && (accionIniTitMon.equals("05") || accionIniTitMon.equals("5")) && envRespPinPadIniTitMon != null && envRespPinPadIniTitMon.equals("true")) {
            // The ARC is taken before the EMV step; completeCardOperation later adds it to the
            // result.
            arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0100moneda, "MsgPinPad"));
            return processPinPadSignature(operativaConTarjeta_TransaccionEmvDccAplicacion(respuestaiTPVPC0100moneda, operativeWithCardData, true), operativeWithCardData);
        }

        if (accionIniTitMon != null && accionIniTitMon.equals("16") && envRespPinPadIniTitMon != null && envRespPinPadIniTitMon.equals("true")) {
            return operativaConTarjeta_TransaccionEmvContactless(respuestaiTPVPC0100moneda, operativeWithCardData);
        }

        if (accionIniTitMon != null && accionIniTitMon.equals("24")) {
            return processPinPadOperation(respuestaiTPVPC0100moneda, operativeWithCardData, cartaCobroRapidoData);
        }

        return respuestaiTPVPC0100moneda;
    }

    /**
     * Runs signature capture when the reply asks for it, recognised by Accion 10 or a MsgPinPad
     * that starts with 0030 either as text or as its ASCII hex 30303330. The PIN pad receives the
     * message and must return a 0040; a non-zero longitudFirma counts as signed, the 0040 goes to
     * iTPVPC and FirmaPinpadRealizada is inserted after the new reply's PinPad block, otherwise
     * FirmaPinpadCancelada goes into the given reply. A stored pendingMessage is sent in either
     * case.
     */
    private String processPinPadSignature(String response, RedCLSOperativeWithCardData operativeWithCardData) throws RedCLSProcesoErroneoException {

        String start0030= "0030";
        String MSG1014;
        String accionPinPadEspSirBoxNet = parserCampoRespuesta(response, "Accion");
        String msgPinPadEspSirBoxNet = parserCampoRespuesta(response, "MsgPinPad");

        // && binds tighter than ||, so Accion 10 alone is enough; the length guards keep each
        // substring in range for short MsgPinPad values.
        if (accionPinPadEspSirBoxNet != null && accionPinPadEspSirBoxNet.equals("10") || (msgPinPadEspSirBoxNet != null && (msgPinPadEspSirBoxNet.length() > 4 && msgPinPadEspSirBoxNet.substring(0, 4).equals(start0030) || msgPinPadEspSirBoxNet.length() > 9 && msgPinPadEspSirBoxNet.substring(0, 8).equals("30303330")))) {
            byte[] msgPin = MSGSWithoutHeaders(connectionPinPad.getConfigurationPinPad(), hexToString(msgPinPadEspSirBoxNet));
            listaMensajesEsperados.clear();
            listaMensajesEsperados.add(40);
            byte[] resp = sendMsgWithExpectedResponse(msgPin, listaMensajesEsperados);
            MSG1014 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), resp);
            String longitudFirma = parserCampoRespuesta(MSG1014, "longitudFirma");

            //Se extrae el bloque del pinpad de la respuesta
            int idxStartPinPad = response.indexOf("<PinPad>");
            // The reply has to contain a PinPad block; the end index includes the 9 characters of
            // the closing tag.
            int idxEndPinPad = response.indexOf("</PinPad>") + "</PinPad>".length();
            String xmlPinPad = response.substring(idxStartPinPad, idxEndPinPad);

            // "0000", an empty value or any value parsing to 0 means no signature was captured;
            // "0150" parses to 150 and counts as signed.
            if (longitudFirma != null && !longitudFirma.equalsIgnoreCase("") && !longitudFirma.equals("0000") && Integer.parseInt(longitudFirma) != 0) {
                //Firma realizada y vemos si sigue el flujo
                String identificadorRts = parserCampoRespuesta(xmlPinPad, "IdentificadorRTS");
                String datosAdicionales = parserCampoRespuesta(response, "DatosAdicionales");
                String msgSinCabecera1014 = RedCLSPupUtils.recuperaMsgSinCabeceras(resp);
                // 0x0A is action 10 for the 0101_0040 message; the IdentificadorRTS is taken from
                // the PinPad block only.
                String respuestaRTS = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0101_0040(msgSinCabecera1014, identificadorRts, operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, datosAdicionales, 0x0A), iTPVPCGeneration.getIdSesion());

                //Guardamos el principio y el fin del PinPad dentro de la respuesta RTS para introducir la info de signature response
                int indexStartPinPadWSTS = respuestaRTS.indexOf("</PinPad>")+"</PinPad>".length();
                String tramoStart = respuestaRTS.substring(0,indexStartPinPadWSTS);
                String tramoEnd = respuestaRTS.substring(indexStartPinPadWSTS);
                //Incluimos tras el PinPad el field con la confirmación de la firma
                respuestaRTS = tramoStart +"<FirmaPinpadRealizada>true</FirmaPinpadRealizada>" +tramoEnd;

                // pendingMessage holds hex text; it is converted and wrapped, sendAturadoPinPad
                // sends these bytes because pendingMessage is not null, and clears it on success.
                if (pendingMessage != null) {
                    byte[] msg1100  = MSGSWithoutHeaders(connectionPinPad.getConfigurationPinPad(), hexToString(pendingMessage));
                    sendAturadoPinPad(respuestaRTS, msg1100, operativeWithCardData);
                }
                response = respuestaRTS;
            } else { // Firma cancelada
                if (pendingMessage != null) {
                    byte[] msg1100  = MSGSWithoutHeaders(connectionPinPad.getConfigurationPinPad(), hexToString(pendingMessage));
                    sendAturadoPinPad(response, msg1100, operativeWithCardData);
                }

                // Obtenemos las partes de la respuesta antes y después del PinPad
                String tramoStart = response.substring(0, idxEndPinPad);
                tramoStart += "<FirmaPinpadCancelada>true</FirmaPinpadCancelada>";
                String tramoEnd = response.substring(idxEndPinPad);
                // Reconstruimos la respuesta con el tag añadido justo después del PinPad
                response = tramoStart + tramoEnd;
            }
        }
        // Runs on every path that returns, including replies that needed no signature.
        resetOperationState();
        return response;
    }

    /**
     * Handles Accion 24: the decoded MsgPinPad is shown through a 1004 whose 1014 must report
     * indicadorproceso 0 (1, 2 and 9 throw 1009). The 1014 goes to iTPVPC with action 24.
     * preguntaE is the text from index 18 to the end, so it equals "00", "01" or "02" only when
     * exactly two characters follow that index. "00" runs a 0050/0060 follow-up; otherwise the
     * next MsgPinPad goes out as 0110, must be answered by 0100, and that reply is routed by
     * Accion. An Accion of 99 or none throws 1021.
     */
    private String processPinPadOperation(String respuestaServ, RedCLSOperativeWithCardData operativeWithCardData, AFTData cartaCobroRapidoData) throws RedCLSProcesoErroneoException {
        String descService;

        String mensajeRespuesta = RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(parserCampoRespuesta(respuestaServ, "MsgPinPad")));
        String preguntaE = mensajeRespuesta.substring(0x12); // Se obtiene el 00 del texto (El 18 hace referencia a la posicion dentro del texto que encontraremos el 00)
        byte[] msg1004 = RedCLSPupGenerationManager.MSG1004(connectionPinPad.getConfigurationPinPad(), mensajeRespuesta);
        listaMensajesEsperados.clear();
        listaMensajesEsperados.add(1014);
        byte[] resp = sendMsgWithExpectedResponse(msg1004, listaMensajesEsperados);
        String resp1014 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), resp);
        int indicadorProceso = Integer.parseInt(Objects.requireNonNull(parserCampoRespuesta(resp1014, "indicadorproceso")));
        switch (indicadorProceso) {
            // Todo ha ido bien
            case 0:
                break;
            case 1:
                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
            case 2:
                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
            case 9:
                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
            default:
                // Values other than 0, 1, 2 and 9 return the original reply without contacting
                // iTPVPC.
                return respuestaServ;
        }
        descService = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(24, RedCLSPupUtils.recuperaMsgSinCabeceras(resp), operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, "", cartaCobroRapidoData), iTPVPCGeneration.getIdSesion());
        String accion = parserCampoRespuesta(descService, "Accion");
        if (accion != null && !accion.equalsIgnoreCase("99")) {
            if (preguntaE.equalsIgnoreCase("00")) {
                // 0x18 is action 24, for which buildFollowUpRequest sends no operation text.
                descService = buildFollowUpRequest(descService, 0x18, operativeWithCardData, cartaCobroRapidoData);
                String envRespPinPad = parserCampoRespuesta(descService, "EnvRespPinPad");
                // Only when EnvRespPinPad is "true" does the PIN pad get the 0110 and the
                // signature step run; otherwise the follow-up reply is returned directly.
                if (envRespPinPad != null && envRespPinPad.equals("true")) {
                    // Se envía un 0110 al PinPad
                    byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(), hexToString(Objects.requireNonNull(parserCampoRespuesta(descService, "MsgPinPad"))));
                    connectionPinPad.sendMessage(msg0110);
                    descService = processPinPadSignature(descService, operativeWithCardData);
                }
                return descService;
            }

            // Se envía el 0110 y se espera el ACK
            byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(), hexToString(Objects.requireNonNull(parserCampoRespuesta(descService, "MsgPinPad"))));
            listaMensajesEsperados.clear();
            listaMensajesEsperados.add(100);
            resp = sendMsgWithExpectedResponse(msg0110, listaMensajesEsperados);
            String MSG1014 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), resp);
            // Compared below with 0x64, which is 100: the 0110 has to be answered by a 0100.
            int idResp = parsearIdMensaje(MSG1014);

            // Aquí la respuesta solo puede ser ACK
            if (idResp != 0x64) {
                throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
            }

            // estado stays 0 for PUP versions outside the list, so only those versions can cancel
            // here; 2 cancels with 1005.
            int estadoConfirmacionCambioOtiene = 0;

            // El estado solo se lee en estas versiones del protocolo PUP
            if (connectionPinPad.getConfigurationPinPad().getPupVersion() == 184
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 185
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 186
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 187
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 190
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 191
                    || connectionPinPad.getConfigurationPinPad().getPupVersion() == 202) {
                estadoConfirmacionCambioOtiene = Integer.parseInt(Objects.requireNonNull(parserCampoRespuesta(MSG1014, "estado")));
            }

            if (estadoConfirmacionCambioOtiene == 2) {
                throw new RedCLSProcesoErroneoException("0100 - Operación cancelada", 1005);
            } else {
                respuestaServ = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(resp), operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, null, cartaCobroRapidoData), iTPVPCGeneration.getIdSesion());

                String accionSelector = parserCampoRespuesta(respuestaServ, "Accion");
                // accionSelector is parsed before the null check below, so a missing Accion throws
                // NumberFormatException here.
                int accionSelectorInt = Integer.parseInt(accionSelector);
                // 0x07 is Accion 7, handled by completeCardOperation whatever preguntaE is.
                if (accionSelectorInt == 0x07) {
                    return completeCardOperation(respuestaServ, accionSelectorInt, resp, operativeWithCardData, cartaCobroRapidoData);
                }

                if (preguntaE.equalsIgnoreCase("01")) {
                    if (((accionSelector != null) && (!accionSelector.equals("")) && (RedCLSiTPVPCUtils.isNumeric(accionSelector)))) {
                        // With "01", Accion 5 goes to the RTS handler and any other numeric value
                        // to the contactless handler.
                        if (accionSelectorInt == 0x05) {
                            return procesarRespuestaRTS(respuestaServ, operativeWithCardData);
                        }
                        return operativaConTarjeta_TransaccionEmvContactless(respuestaServ, operativeWithCardData);
                    }
                } else if (preguntaE.equalsIgnoreCase("02")) {
                    // With "02", Accion 6 goes to procesarAceptarCurrency and anything else to the
                    // RTS handler; other preguntaE values fall through and return the reply.
                    if (accionSelectorInt == 0x06) {
                        String processedResponse = procesarAceptarCurrency(respuestaServ, MSG1014, resp, operativeWithCardData, cartaCobroRapidoData);
                        return processedResponse;
                    }
                    return procesarRespuestaRTS(respuestaServ, operativeWithCardData);
                }
            }
        } else {
            throw RedCLSErrorCodes.getExceptionFromCode(1021, "La respuesta del servidor contiene un error");
        }
        return respuestaServ;
    }

    /**
     * Sends the reply's MsgPinPad to the PIN pad as 0050, expects 0060, and forwards the 0060 to
     * iTPVPC with the given action. For action 24 the operation text is null; for any other
     * action, such as 12 from the card-read flow, it is the ASCII hex of the 0060 body. The raw
     * iTPVPC reply is returned.
     */
    private String buildFollowUpRequest(String respuestaServ, Integer accion, RedCLSOperativeWithCardData operativeWithCardData, AFTData cartaCobroRapidoData) throws RedCLSProcesoErroneoException {
        String textoDelPinPad = parserCampoRespuesta(respuestaServ, "MsgPinPad");
        String msgPinPad = RedCLSiTPVPCUtils.hexToString(textoDelPinPad);

        byte[] msgPupConfiguracion = RedCLSPupGenerationManager.MSG0050(connectionPinPad.getConfigurationPinPad(), msgPinPad);
        listaMensajesEsperados.clear();
        listaMensajesEsperados.add(60);

        byte[] resp = sendMsgWithExpectedResponse(msgPupConfiguracion, listaMensajesEsperados);

        String resp1060 = RedCLSPupUtils.recuperaMsgSinCabeceras(resp);
        String msg60Hex = RedCLSiTPVPCUtils.asciiToHex(resp1060);

        String msgOperacion;

        switch (accion) {
            case 0x18:
                msgOperacion = null;
                break;
            default:
                msgOperacion = msg60Hex;
        }

        return requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(accion, RedCLSPupUtils.recuperaMsgSinCabeceras(resp), operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, msgOperacion, cartaCobroRapidoData), iTPVPCGeneration.getIdSesion());
    }

    /**
     * All card-flow requests use the streaming variant; the offline upload calls connection
     * directly with streaming false.
     */
    private String requestOperation(String metodoiTPVPC, String etiqueta, String xml, String jSesionTrataOperacion) throws RedCLSProcesoErroneoException {
        return requestiTPVPC(metodoiTPVPC, etiqueta, xml, jSesionTrataOperacion, true);
    }

    /**
     * Replaces dccSelection with a new quote read from the iTPVPC reply and, when
     * enviarPeticionInicial is true, asks the app to choose a currency. The return is "true" for
     * the foreign code (CodigoDivisa), "false" for the original currency, and "" when no prompt
     * was made; a null choice or any other code throws 1015. For CodigoDivisa A and MonedaOriginal
     * B, choosing A gives "true" and B gives "false".
     */
    private String selectDccCurrency(String respuestaTrataOperacion, boolean enviarPeticionInicial) throws RedCLSProcesoErroneoException {
        dccSelection = new RedCLSDccSelectionData();
        dccSelection.setOriginalAmount(parserCampoRespuesta(respuestaTrataOperacion, "ImporteOriginal"));
        // Tag presence is a plain substring test on the whole XML; without ImporteOriginal the
        // amount falls back to Importe, and likewise MonedaOriginal falls back to Moneda.
        if (!respuestaTrataOperacion.contains("ImporteOriginal"))
            dccSelection.setOriginalAmount(parserCampoRespuesta(respuestaTrataOperacion, "Importe"));

        dccSelection.setOriginalCurrency(parserCampoRespuesta(respuestaTrataOperacion, "MonedaOriginal"));
        if (!respuestaTrataOperacion.contains("MonedaOriginal"))
            dccSelection.setOriginalCurrency(parserCampoRespuesta(respuestaTrataOperacion, "Moneda"));

        // An absent tag means false; when present, only a case-insensitive "true" parses to true.
        if (!respuestaTrataOperacion.contains("PorcentajeECB")) {
            dccSelection.setPorcentajeECB(false);
        } else {
            dccSelection.setPorcentajeECB(Boolean.parseBoolean(parserCampoRespuesta(respuestaTrataOperacion, "PorcentajeECB")));
        }
        if (respuestaTrataOperacion.contains("FechaValidezCambio"))
            dccSelection.setFechaValidezCambio(parserCampoRespuesta(respuestaTrataOperacion, "FechaValidezCambio"));
        // Amount and code are each stored through two setters with the same value, and addDccData
        // writes both copies back.
        dccSelection.setCurrencyChangeAmount(parserCampoRespuesta(respuestaTrataOperacion, "ImporteDivisa"));
        dccSelection.setImporteEnDivisa(parserCampoRespuesta(respuestaTrataOperacion, "ImporteDivisa"));
        dccSelection.setCurrencyChangeCode(parserCampoRespuesta(respuestaTrataOperacion, "CodigoDivisa"));
        dccSelection.setCodISODivisa(parserCampoRespuesta(respuestaTrataOperacion, "CodigoDivisa"));
        dccSelection.setCurrencyChangeName(parserCampoRespuesta(respuestaTrataOperacion, "NombreDivisa"));
        dccSelection.setCurrencyChangeSymbol(parserCampoRespuesta(respuestaTrataOperacion, "SimboloDivisa"));
        // El servidor puede enviar la etiqueta con cualquiera de las dos grafías
        String tagPercentageCommission = "PorcentajeComision";
        if (!respuestaTrataOperacion.contains(tagPercentageCommission)) {
            tagPercentageCommission = "PocentajeComision";
            if (respuestaTrataOperacion.contains(tagPercentageCommission)) {
                dccSelection.setPercentageCommission(parserCampoRespuesta(respuestaTrataOperacion, tagPercentageCommission));
            }
        } else {
            dccSelection.setPercentageCommission(parserCampoRespuesta(respuestaTrataOperacion, tagPercentageCommission));
        }
        dccSelection.setCurrencyRateWithCommission(parserCampoRespuesta(respuestaTrataOperacion, "TasaDivisaConComision"));
        dccSelection.setCurrencyRateWithOutCommission(parserCampoRespuesta(respuestaTrataOperacion, "TasaDivisaSinComision"));
        dccSelection.setNameEntTermAct(parserCampoRespuesta(respuestaTrataOperacion, "NombreEntTermAct"));
        if (respuestaTrataOperacion.contains("DecTasaDivisa")) {
            dccSelection.setDecTasaConversion(parserCampoRespuesta(respuestaTrataOperacion, "DecTasaDivisa"));
        }
        dccSelection.setBanco(parserCampoRespuesta(respuestaTrataOperacion, "Banco"));
        dccSelection.setDiferencialCambio(parserCampoRespuesta(respuestaTrataOperacion, "DiferencialCambio"));
        // TasaConversion receives the same rate as CurrencyRateWithOutCommission.
        dccSelection.setTasaConversion(parserCampoRespuesta(respuestaTrataOperacion, "TasaDivisaSinComision"));
        if (enviarPeticionInicial) {
            String seleccionDivisa = pinPadInterface.seleccionMonedaPagoDCC(dccSelection);
            if (seleccionDivisa == null) {
                throw new RedCLSProcesoErroneoException(this.getClass().getName() + ": No ha seleccionado ninguna moneda, se cancela la operación: ", 1015);
            }

            // The foreign code is tested first, so if both codes were equal the result would be
            // "true".
            if (seleccionDivisa.equals(dccSelection.getCurrencyChangeCode())) {
                return "true";
            } else if (seleccionDivisa.equals(dccSelection.getOriginalCurrency())) {
                return "false";
            }

            throw new RedCLSProcesoErroneoException(this.getClass().getName() + ": El valor de la moneda utilizada no es válido" + seleccionDivisa, 1015);
        }

        return "";
    }

	/**
	 * App-specific external directory named mPosOfflineOperations, set in the constructor; offline
	 * files are created here and sendOffOperationFiles lists it.
	 */
	private final     File storageDirectory;

	/**
	 * Invoice of the current card operation; cancelLastOperation voids the last queried
	 * transaction only when its invoice matches this value.
	 */
	private String invoice;

	// ========== METHODS ==========
	/**
	 * Método para gestionar la respuesta iTPVPC a la operación de lectura de banda
	 * @param msgISO8583ofTheBandaLeidaOperation      Información que se envió al PINPAD y para la que se esta gestionando el flujo de la operación
	 * @return Información del último mensaje recibido
	 */
	private String handleCardReadResponse(byte[] msgISO8583ofTheBandaLeidaOperation, RedCLSOperativeWithCardData operativeWithCardData, AFTData aftData) throws RedCLSProcesoErroneoException {
 		// For PUP versions up to 16 the PIN pad gets its 0020 acknowledgement with 1 before the
 		// next iTPVPC request; for later versions the 0020 follows the reply and carries 1, or 0
 		// when Resultado is "Denegada". Accion 17 triggers a 0070, Accion 10 with DatosVisor
 		// stores the exit message, and most branches end in processPinPadSignature. A reply
 		// without a numeric Accion throws 1010 with Codigo and Descripcion.
 		String respuestaiTPVPC0010  = requestOperation("trataOperacionPinPad",
				"datosOperXML",
				iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null,
						RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation),
						operativeWithCardData,
						operativeWithCardData.getTipoPago(),
						this.operationNumber,
						null,
						aftData),
				iTPVPCGeneration.getIdSesion());

		Log.d(logTag + " lectura banda" ,"respuestaiTPVPC0010:" + respuestaiTPVPC0010);

		// gestiona la respuesta
		if (respuestaiTPVPC0010.contains("Accion")) {
			// Without an Accion element, or with a non-numeric one, control falls to the 1010
			// error at the end.
			String accion0010 = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Accion");
			if (accion0010 != null && !accion0010.equals("") && RedCLSiTPVPCUtils.isNumeric(accion0010)) {
				int accion = Integer.parseInt(accion0010);
				String respuestaiTPVPC;
				switch (accion) {
					// Accion 0 ends the read: later PUP versions get 0020 with 1 unless Resultado
					// is Denegada in any letter case; versions up to 16 get nothing here.
					case 0:
						// ----------------------PIN Correcto-------------------------------------------------------------------------------------------------------------------------

						int pinCorrecto = !RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "Resultado").equalsIgnoreCase("Denegada") ? 1 : 0;
						//si la version es superior a 16 enviamos el 0020, sino no hace falta
						if(connectionPinPad.getConfigurationPinPad().getPupVersion()>16) {
							byte[] msg0020 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), pinCorrecto, "");
							connectionPinPad.sendMessage(msg0020);
						}

						return respuestaiTPVPC0010;

					// Accion 21: deferral with mode 2; the 0020 goes out after the iTPVPC answer,
					// with 1 for versions up to 16 and the Resultado-based value otherwise.
					case 21:
						// ----------------------Pedimos Opción de deferido al usuario-------------------------------------------------------------------------------------------------------------------------
						RedCLSDeferPaymentData def = new RedCLSDeferPaymentData(respuestaiTPVPC0010, 2);
						String meses = pinPadInterface.selectionDeferPayment(def);

						if(def.isInvalidOption(meses)) {
							throw new RedCLSProcesoErroneoException("Se ha recibido un codigo de aplazamiento: "+ meses + " el cual no esta entre los posibles.", 1026);
						}
						//  enviamos el aplazamiento seleccionado
						respuestaiTPVPC = requestOperation("trataOperacionPinPad",
								"datosOperXML",
								iTPVPCGeneration.MSG_iTPVPC_0020_0100_0210_deferPayment(21, RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation), operativeWithCardData, operativeWithCardData.getTipoPago(), operationNumber, meses),
								iTPVPCGeneration.getIdSesion());


						if(connectionPinPad.getConfigurationPinPad().getPupVersion()<=16){

							byte[] msgDef = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
							connectionPinPad.sendMessage(msgDef);
						}else {
							int correctoDenegado = !RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Resultado").equalsIgnoreCase("Denegada") ? 1 : 0;
							byte[] msgDef = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), correctoDenegado, "");
							connectionPinPad.sendMessage(msgDef);

						}

						Log.d(logTag, "respuestaiTPVPC0010_21:" + respuestaiTPVPC);
						if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("17")) {

							sendAturadoPinPad(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);
						} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("10") && respuestaiTPVPC.contains("DatosVisor")) {
							//si llega una accion 10 con datos de visor, se guarda el mensaje de salida
							pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
						}
						return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);

					// Accion 8: the 0020 is built here but sent only for versions up to 16, before
					// the request; for later versions a non-"0" Accion gets a 0020 with the
					// Resultado value, or 0 when Resultado is missing.
					case 8:
						// se prepara un 0020 OK, que solo se envía con versiones 16 o anteriores
						byte[] bytesOK2000 = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");

						if(connectionPinPad.getConfigurationPinPad().getPupVersion()<=16) {
							connectionPinPad.sendMessage(bytesOK2000);
						}

						respuestaiTPVPC = requestOperation("trataOperacionPinPad",
								"datosOperXML",
								iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(accion,
										RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation),
										operativeWithCardData,
										operativeWithCardData.getTipoPago(),
										operationNumber,
										null,
										aftData),
								iTPVPCGeneration.getIdSesion());

						Log.i(logTag, "Envio 0010 con acción 8");
						Log.d(logTag, "respuestaiTPVPC0010_8:" + respuestaiTPVPC);

						if(!Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("0"))){
							if(connectionPinPad.getConfigurationPinPad().getPupVersion()>16) {
								String resultado = null;
								if ((resultado = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Resultado")) == null) {
									// Sin resultado se envía un 0020 con valor 0
									byte[] msgOk = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(),
											0, "");
									connectionPinPad.sendMessage(msgOk);
								} else {
									pinCorrecto = !resultado.equalsIgnoreCase("Denegada") ? 1 : 0;

									byte[] msgOk = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(),
											pinCorrecto, "");
									connectionPinPad.sendMessage(msgOk);
								}
							}
						}

						if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion")).equals("17")) {

							sendAturadoPinPad(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);

						} else if (Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion")).equals("10") && respuestaiTPVPC.contains("DatosVisor")) {
							//si llega una accion 10 con datos de visor, se guarda el mensaje de salida
							pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
						}
						return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);

					// Accion 9: the PIN pad offers the currency through 1002/1012; 3 cancels with
					// 1005, 1 chooses DCC. The quote is read without prompting and sent in the
					// action 9 request, then dropped from the result when DCC was declined.
					case 9:
						// selección de moneda (DCC) en el pinpad
						byte[] msg1002 = RedCLSPupGenerationManager.MSG1002(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010, "MsgPinPad")));
                        // se espera el mensaje 1012
						expectedMessageIds.clear();
						expectedMessageIds.add(1012);
						byte[] msg1012 = sendMsgWithExpectedResponse(msg1002, expectedMessageIds);

						String nsgResultadoSeleccionMoneda = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msg1012);
						if(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(nsgResultadoSeleccionMoneda, "seleccionrealizada")) == 3){
							throw new RedCLSProcesoErroneoException("Seleccion moneda - Operación cancelada", 1005);
						}

						boolean usuarioSeleccionaDCC = parseSeleccionRealizada(nsgResultadoSeleccionMoneda) == 1;

						selectDccCurrency(respuestaiTPVPC0010, false);

						//se contesta al pinpad
						byte[] msgDCC = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
						if(connectionPinPad.getConfigurationPinPad().getPupVersion()<=16) {
							connectionPinPad.sendMessage(msgDCC);
						}

						//seguimos con la operacion
						selectDccCurrency(respuestaiTPVPC0010, false);
						respuestaiTPVPC = requestOperation("trataOperacionPinPad",
								"datosOperXML",
								iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(9,
										RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation),
										operativeWithCardData,
										operativeWithCardData.getTipoPago(),
										operationNumber,
										usuarioSeleccionaDCC + "",
										dccSelection,
										aftData),
								iTPVPCGeneration.getIdSesion());

						//si no se ha elegido dcc se descarta la selección de moneda
						if(!usuarioSeleccionaDCC)
							dccSelection = null;

						respuestaiTPVPC = addDccData(respuestaiTPVPC, dccSelection);

						if(respuestaiTPVPC != null) {
							if(!Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals(0))){
								if(connectionPinPad.getConfigurationPinPad().getPupVersion()>16) {
									//si el mensaje recibido no se corresponde con una accion 0 se responde
									String resultado = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Resultado");
									// For later versions the 0020 is sent only when Resultado is
									// present.
									if (resultado != null) {
										pinCorrecto = !resultado.equalsIgnoreCase("Denegada") ? 1 : 0;

										byte[] msgOk = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), pinCorrecto, "");
										connectionPinPad.sendMessage(msgOk);
									}
								}
							}

							if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion").equals("17")){

								sendAturadoPinPad(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);
							} else if(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("10")){
								if(respuestaiTPVPC.contains("DatosVisor")) {
									pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
								}
							}else if(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals("24")){
								respuestaiTPVPC = processPinPadOperation(respuestaiTPVPC, operativeWithCardData, aftData);
							}
						}
						return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);

					// Accion 11: the app chooses the currency and the choice goes to iTPVPC with
					// action 11; the RTS fields are stored for the void check, and an Accion 99 in
					// the answer sends 0020 with 0.
					case 11:
                        // ----------------------Selección de moneda con la respuesta del pinpad-----------------------------------------------------------------------------------------------------------------------
						//se contesta al pinpad
						byte[] msgOK = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
						if(connectionPinPad.getConfigurationPinPad().getPupVersion()<=16) {
							connectionPinPad.sendMessage(msgOK);
						}

						//seguimos con la operacion
						String bMonedaSeleccionada = selectDccCurrency(respuestaiTPVPC0010, true);

						respuestaiTPVPC = requestOperation("trataOperacionPinPad",
								"datosOperXML",
								iTPVPCGeneration.MSG_iTPVPC_0200_0100_0010_monedaTitular(accion,
										RedCLSPupUtils.recuperaMsgSinCabeceras(msgISO8583ofTheBandaLeidaOperation),
										operativeWithCardData,
										operativeWithCardData.getTipoPago(),
										operationNumber,
										bMonedaSeleccionada,
										dccSelection,
										aftData),
								iTPVPCGeneration.getIdSesion());
						rtsId = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "IdentificadorRTS");
						orderNumber = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Pedido");
						status = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "estado");
						result = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "resultado");

						if (bMonedaSeleccionada.equals("false"))
							dccSelection = null;

						respuestaiTPVPC = addDccData(respuestaiTPVPC, dccSelection);

						if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals("99")) {
							byte[] msgKO = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 0, "");
							connectionPinPad.sendMessage(msgKO);
						} else if (!RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals(0)) {
							if(connectionPinPad.getConfigurationPinPad().getPupVersion()>16) {
								pinCorrecto = !RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Resultado")
										.equalsIgnoreCase("Denegada") ? 1 : 0;

								byte[] msgFirma = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), pinCorrecto, "");
								connectionPinPad.sendMessage(msgFirma);
							}
						}
						if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals("17")) {

							sendAturadoPinPad(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);
						} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals("10")) {
							if(respuestaiTPVPC.contains("DatosVisor")) {
								//si llega una accion 10 con datos de visor, se guarda el mensaje de salida
								pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
							}
						} else if (RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC,"Accion")
								.equals("24")) {
							respuestaiTPVPC = processPinPadOperation(respuestaiTPVPC, operativeWithCardData, aftData);
						}

						return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);
					// Accion 12: the PIN pad gets 0020 with 3 first; only with EnvRespPinPad
					// "true" does the 0050/0060 follow-up run and end in the signature step,
					// otherwise the original reply is returned after the break.
					case 12:
						// se responde al pinpad con un 0020 de valor 3
						byte[] msgOKFinal = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 3, "");
						connectionPinPad.sendMessage(msgOKFinal);

						String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010,"EnvRespPinPad");
						if(envRespPinPad != null) {
							if(envRespPinPad.equals("true")){

								respuestaiTPVPC = buildFollowUpRequest(respuestaiTPVPC0010, accion, operativeWithCardData, aftData);
								if (!Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion").equals(0))) {
									connectionPinPad.getConfigurationPinPad().getPupVersion();
								}

								String accionRespuesta = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "Accion");
								if (accionRespuesta != null && accionRespuesta.equals("17")){

									sendAturadoPinPad(respuestaiTPVPC, msgISO8583ofTheBandaLeidaOperation, operativeWithCardData);

								} else if(accionRespuesta != null && accionRespuesta.equals("10") && respuestaiTPVPC.contains("DatosVisor")){
									pendingMessage = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC, "MensajeSalida");
								}

								return processPinPadSignature(respuestaiTPVPC, operativeWithCardData);
							}
						}
						break;
					// Unknown Accion values idle the PIN pad and return the reply unchanged.
					default:
						try {
							setPinPadIdle();
						} catch (RedCLSProcesoErroneoException e){
							Log.w(logTag, "Can't put PinPad down");
						}
						return respuestaiTPVPC0010;
				}
				return respuestaiTPVPC0010;
			}

		}

		String msgErrorConf = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010,"Descripcion");
		String errorCode = RedCLSXmlParser.parserCampoRespuesta(respuestaiTPVPC0010,"Codigo");
		throw new RedCLSProcesoErroneoException(errorCode + ": "+ msgErrorConf, 1010);
	}

	/**
	 * Pone el PinPad en estado de reposo y comprueba que responde con un 2011.
	 */
	private void setPinPadIdle() throws RedCLSProcesoErroneoException {

			// delete all information from the queue
			connectionPinPad.cleanQueue();
			// The 2001 is sent after a 300 ms pause; besides the exceptions from
			// sendMsgWithExpectedResponse, any reply other than 2011, including a non-numeric id
			// that it can return, throws 1009.
			byte[] msg = RedCLSPupGenerationManager.MSG2001(connectionPinPad.getConfigurationPinPad(), "");

			try {
				// An interrupted pause is logged and swallowed, which clears the thread's
				// interrupted status, and the 2001 is still sent.
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Log.e(logTag, "Interrupted Exception in sleep (estadoReposo)");
			}

			expectedMessageIds.clear();
			expectedMessageIds.add(2011);
			byte[] msgResponse = sendMsgWithExpectedResponse(msg, expectedMessageIds);

			int messageId = parsearIdMensaje(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msgResponse));
			if (messageId != 2011) {
				throw RedCLSErrorCodes.getExceptionFromCode(1009, "Mensaje recibido no esperado, se esperaba un 2011");
			}
	}

	/**
	 * Appends one line to offlineFile. From index 100 on, a new file named by buildOfflineFileName
	 * replaces offlineFile and receives initMessage first through a recursive call with index 0,
	 * which cannot roll over again. Example: index 100 creates the new file, writes initMessage,
	 * then this line.
	 */
	private void writeOfflineOperation(String offlineOperation, int index){
		if (index >= 100) {
			Logger.writeToFile("Hay mas de 100 registros offline, creamos nuevo fichero");
			String newFileName = buildOfflineFileName();
			offlineFile = new File(storageDirectory.getPath(), newFileName);
			Logger.writeToFile("WriteToFile creamos un fichero nuevo porque ya hemos completado todas las lineas de uno");
			writeOfflineOperation(initMessage, 0);
		}

		// Append mode creates the file when it is missing; write errors are only logged, so the
		// caller is not told.
		try (FileOutputStream file = new FileOutputStream(offlineFile, true)) {
			// getBytes uses the platform default charset, UTF-8 on Android.
			file.write(offlineOperation.getBytes());
		} catch (Exception e){
			Log.e("exception writing file", "cannot write offline operation");
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			Logger.writeToFile("cannot write offline operation: " + sw);
		}
	}

	/**
	 * Reads up to two PIN pad messages without sending anything, stopping at the first whose id is
	 * in the list. Any exception during a read or id parse is logged and counts as a try, and
	 * messageId keeps the last id that parsed (0 before any). If no expected id was seen after two
	 * reads, 1009 is thrown naming that id.
	 */
	private byte[] readExpectedMessage(List<Integer> expectedMessageIds) throws RedCLSProcesoErroneoException{
		int messageId = 0;
		int maxRetry = 0;
		byte[] bytesPad = null;
		do {
			try {
				bytesPad = connectionPinPad.readStreamTimeOut();
				messageId = Integer.parseInt(RedCLSPupUtils.recuperaStringIdMsg(bytesPad));
			} catch (Exception e) {
				Log.e(this.getClass().getName(), "" + e.getLocalizedMessage());
			}
			maxRetry++;
		} while (!expectedMessageIds.contains(messageId) && maxRetry < 2);
		if (!expectedMessageIds.contains(messageId)) {
			throw new RedCLSProcesoErroneoException("The expected msg ( " + messageId + ")can not be read in 2attempts", 1009);
		}
		return bytesPad;
	}

	/**
	 * Attempts to void the most recent operation and returns, rather than throws, the outcome as
	 * an exception: 1005 "Operacion anulada" when the void reply has resultado Autorizada, 1013
	 * without initialization, otherwise 1008. After a 3-second wait it queries the transactions of
	 * the last 15 minutes and examines only the first entry, which must match invoice, be in state
	 * F and have result AUTORIZADA.
	 */
	private RedCLSProcesoErroneoException cancelLastOperation() throws  RedCLSProcesoErroneoException{
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
			Log.w("Error general", "Error al anular la operación");
		}
		Date fromDate;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Example: a call at 10:30 queries from 10:15 to 10:30.
		calendar.add(Calendar.MINUTE, -15);

		fromDate = calendar.getTime();
		RedCLSQueryData queryData = new RedCLSQueryData(terminalData,fromDate,new Date());
		RedCLSDateQueryResponse response = RedCLSQueryManager.peticionConsultaFecha(pinPadInterface.getContext(), queryData);
		if(response.getTransactionDataList() != null && response.getTransactionDataList().size() > 0 ){
			RedCLSTransactionData data = response.getTransactionDataList().get(0);
			// A null invoice makes equalsIgnoreCase false, so no void is attempted.
			if(data.getInvoice().equalsIgnoreCase(invoice) && data.getState().equalsIgnoreCase("F") && data.getResult().equalsIgnoreCase("AUTORIZADA")) {
				if (iTPVPCGeneration == null) {
					return RedCLSErrorCodes.getExceptionFromCode(1013, "operativaConTarjeta: No se ha realizado una inicilización antes de realizar la operativa");
				}
				// msgAnulacion with 4 builds the request from the transaction's IdentificadorRTS
				// and order; it is sent over a separate connection object, not the shared one.
				String msgPeticionAnulacion = connection.msgAnulacion(4, data.getIdentifierRTS(), data.getOrder(), terminalData);
				Log.d("peticion anulacion", "" + msgPeticionAnulacion);

				RedCLSiTPVPCConection connectionToTpv = new RedCLSiTPVPCConection(ServiceEndpoints.getTpvpcUrl(),
						"http://webservices.tpvpc.sermepa.es/", terminalData);
				try {
					String responseAnulacion = connectionToTpv.peticionAnulacion(ServiceEndpoints.getTpvpcUrl(), msgPeticionAnulacion);
					Log.i("Operacion anulada", "" + responseAnulacion);

					String resultado = RedCLSXmlParser.parserCampoRespuesta(responseAnulacion, "resultado");
					if(resultado != null && resultado.equalsIgnoreCase("Autorizada")){
						Log.d("", "Operacion anulada por no poder comunicarse con el pinpad");
						Logger.writeToFile("Operacion anulada por no poder comunicarse con el pinpad");
						return new RedCLSProcesoErroneoException("Operacion anulada", 1005);
					}
					return RedCLSErrorCodes.getExceptionFromCode(1008, "Error al anular la operación");

				} catch (RedCLSProcesoErroneoException ex){
					resetOperationState();
					return RedCLSErrorCodes.getExceptionFromCode(1008, "Error al anular la operación");
				}
			}
		}
		return RedCLSErrorCodes.getExceptionFromCode(1008, "El numero de factura no coincide con la ultima operacion y no se puede anular");
	}

	/**
	 * Version string for iTPVPC messages and tap queries; version 16, 0 or any other unlisted code
	 * reports "6.1".
	 */
	private String mapCodeToVersion(int code){
		switch (code){
			case 14:
				return "4.1";
			case 15:
				return "5.1";
			case 171:
				return "7.1";
			case 184:
			case 185:
			case 186:
			case 187:
			case 190:
			case 191:
			case 202:
				return "8.1";
			default:
				return "6.1";
		}
	}

	/**
	 * Asks the app for the currency, sends that choice through procesoTitularMoneda with the given
	 * action, adds the ARC extracted along the way and, when DCC was not chosen, drops the quote
	 * so only chosen DCC data is merged into the result.
	 */
	private String completeCardOperation(String response, int isoType, byte[] pinPadMessage, RedCLSOperativeWithCardData operativeWithCardData, AFTData aftData) throws RedCLSProcesoErroneoException{
		String monedaSeleccionada = selectDccCurrency(response, true);

		response = procesoTitularMoneda(isoType, pinPadMessage, operativeWithCardData, monedaSeleccionada, aftData);

		// arc is reset to "" at the start of each card operation, so this also runs when no ARC
		// was extracted.
		if(arc != null){
			response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ARC", arc);
		}

		//si no se ha elegido dcc se descarta la selección de moneda
		if (monedaSeleccionada.equals("false"))
			dccSelection = null;

		return addDccData(response, dccSelection);
	}

	/**
	 * Loads terminal parameters: the MsgPinPad becomes a 3000 whose bytes are saved as O3 in
	 * preferences before sending, so init can replay them offline; the PIN pad must answer 3010
	 * with datosActualizados 1, otherwise 1016 is thrown.
	 */
	private void loadParameters(String responsePUP) throws RedCLSProcesoErroneoException {
		byte[] bytesOperacionW = RedCLSPupGenerationManager.MSG3000(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responsePUP, "MsgPinPad"))));
		LTPreferences.getInstance(pinPadInterface.getContext()).saveO3(bytesOperacionW);
		// Se gestiona el msg 3010
		expectedMessageIds.clear();
		expectedMessageIds.add(3010);
		byte[] msg3010 = sendMsgWithExpectedResponse(bytesOperacionW, expectedMessageIds);
		String responseProcessMsg3010 = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msg3010);
		if ((Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responseProcessMsg3010, "id"))) == 3010)){
			if ((Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(responseProcessMsg3010, "datosActualizados")))
					!= 1)) {
				throw RedCLSErrorCodes.getExceptionFromCode(1016, "Error en la carga de parámetros");
			}
		}
	}

	/**
	 * Same exchange as setPinPadIdle but reports 0 for a 2011 and -1 for anything else, including
	 * interruption and exceptions; cerrarConexiones runs it on a worker thread.
	 */
	private int checkPinPadIdle() {
		// delete all information from the queue
		connectionPinPad.cleanQueue();
		try {
			byte[] msg = RedCLSPupGenerationManager.MSG2001(connectionPinPad.getConfigurationPinPad(), "");
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				Log.e(logTag, "Interrupted Exception in sleep (estadoReposo)");
				return -1;
			}

			expectedMessageIds.clear();
			expectedMessageIds.add(2011);
			byte[] msgResponse = sendMsgWithExpectedResponse(msg, expectedMessageIds);

			int messageId = parsearIdMensaje(RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), msgResponse));
			if (messageId != 2011) {
				return -1;
			}

			return 0;

		} catch (RedCLSProcesoErroneoException e) {
			return -1;
		}

	}

    /**
     * Parsed XML of the last 2010; devolucionSinOriginal reads serial, manufacturer and clavepista
     * from it, and operativaConTarjeta passes it to the response.
     */
    private String lastResponse;

    /**
     * Initializes the PIN pad without iTPVPC. It exchanges 2000/2010 and stores initMessage,
     * buffer size and PUP version, then either builds the init response locally (no saved 3000, or
     * http true) and enables offline operation, or replays the saved 3000; a 3010 with
     * datosActualizados 1 restarts with http true, which then builds the response. Any exception
     * becomes a 1009 response with its message; a public key of "000" gives 1019.
     */
    private RedCLSInitPinPadResponse init(boolean http) {
        Logger.writeToFile("No hay conectividad, llamamos a inicializacion offline");
        try {
            byte[] byMsgToSend = RedCLSPupGenerationManager.MSG2000(connectionPinPad.getConfigurationPinPad(), "");
            byte[] byMsgReceive;
            this.expectedMessageIds.clear();
            expectedMessageIds.add(2010);
            byMsgReceive = sendMsgWithExpectedResponse(byMsgToSend, this.expectedMessageIds);
            initMessage = RedCLSPupUtils.recuperaMsgSinCabeceras(byMsgReceive);
            setPupVersionFromMessage(initMessage);
            String responses = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), byMsgReceive);
            lastResponse = responses;
            if (lastResponse == null)
                return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("No se ha podido inicializar el pinpad en offline", 1009));
            int messageId = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "id")));
            if (messageId != 2010)
                return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Mensaje no esperado, Se ha recibido un " + messageId, 1009));
            connectionPinPad.getConfigurationPinPad().setSizeBufferPinPad(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "buffer"))));
            // Versions already set from the init body are kept; any other comes from the
            // versionpup field.
            switch (connectionPinPad.getConfigurationPinPad().getPupVersion()) {
                case 184:
                case 185:
                case 186:
                case 187:
                case 190:
                case 191:
                case 202:
                case 171:
                    break;
                default:
                    connectionPinPad.getConfigurationPinPad().setPupVersion(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "versionpup"))));
                    break;
            }
            LTPreferences mPreferences = LTPreferences.getInstance(pinPadInterface.getContext());
            // http true forces the local path, so the recursive call after a parameter update does
            // not replay the 3000 again.
            if (mPreferences.getO3() == null || http) {
                String nameFile = "";
                try {
                    if ((RedCLSiTPVPCUtils.isExternalStorageAvailable()) && !(RedCLSiTPVPCUtils.isExternalStorageReadOnly())) {
                        nameFile = buildOfflineFileName();
                        offlineFile = new File(storageDirectory.getPath(), nameFile);
                        Logger.writeToFile("creamos fichero off:" + offlineFile.getPath());
                    }
                } catch (NoClassDefFoundError e) {
                    Log.w("getFileName", "Cannot get filename");
                    Logger.writeToFile("getFileName Cannot get filename" + e.getMessage());
                }

                RedCLSInitPinPadResponse result = new RedCLSInitPinPadResponse(Integer.toString(0));
                result.setStatus(0);
                result.setPinPadManufacturer(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "fabricante"));
                result.setDeviceManufacturer(Build.MANUFACTURER.equalsIgnoreCase("unknown") ? Build.BRAND : Build.MANUFACTURER);
                result.setPinPadModel(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "modelo"));
                result.setDeviceModel((Build.MODEL.length() >= 25 ? Build.MODEL.substring(0, 24) : Build.MODEL));
                result.setSerialNumber(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "numserie"));

                result.setSoftwareVersion(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "versionsoft"));

                result.setSdkVersion(RedCLSConfigurationLibrary.getVerSdk());

                String claveR = RedCLSXmlParser.parserCampoRespuesta(lastResponse, "clavepublica");
                result.setKeysStatus(!claveR.equals("000") ? 1 : 0);
                if (claveR.equals("000"))
                    return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Terminal no Operativo. Sin Claves Simetricas", 1019));
                switch (connectionPinPad.getConfigurationPinPad().getPhysicalConnection()) {
                    case 0:
                        result.setConnectionType(3);
                        break;
                    case 1:
                        result.setConnectionType(2);
                        break;
                    case 2:
                        result.setConnectionType(4);
                        break;
                    default:
                        result.setConnectionType(-1);
                        break;
                }

                int cajones = 0;
                String valCajones = RedCLSXmlParser.parserCampoRespuesta(lastResponse, "cajones");
                if (valCajones != null) {
                    cajones = Integer.parseInt(Objects.requireNonNull(valCajones));
                }
                if (cajones > 0) {
                    List<RedCLSInitPinPadResponse.Cajon> listaCajones = new ArrayList<>();
                    for (int i = 0; i < cajones; i++) {
                        RedCLSInitPinPadResponse.Cajon cajonA = new RedCLSInitPinPadResponse().new Cajon();
                        cajonA.setNumCajon(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "numcajon" + i))));
                        cajonA.setVersionCI(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "versionCI" + i));
                        cajonA.setKeyVersion(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "versionCI" + i));
                        cajonA.setVccCI(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "VCCdelaCI" + i));
                        cajonA.setVccCA(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "VCCdelaCA" + i));
                        cajonA.setVccCTC(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "VCCdelaCTC" + i));
                        cajonA.setVccPinKey(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "VCCdeClavePin" + i));
                        if ((RedCLSXmlParser.parserCampoRespuesta(lastResponse, "indiceCPin") != null) && (RedCLSiTPVPCUtils.isNumeric(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "indiceCPin")))) {
                            cajonA.setPinKeyIndex(Integer.parseInt(RedCLSXmlParser.parserCampoRespuesta(lastResponse, "indiceCPin" + i)));
                        }
                        // caStatus is 1 when getValorCA is null, the same convention as
                        // setMissingCA in buildInitPinPadResponse.
                        cajonA.setCaStatus((cajonA.getValorCA() != null ? 0 : 1));
                        listaCajones.add(cajonA);
                    }
                    result.setCajones(listaCajones);
                }
                // Only this local path turns offline operation on.
                canOperateOffline = true;
                return result;
            }
            byMsgToSend = mPreferences.getO3();
            this.expectedMessageIds.clear();
            expectedMessageIds.add(3010);

            byMsgReceive = sendMsgWithExpectedResponse(byMsgToSend, this.expectedMessageIds);
            String updateResponse = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), byMsgReceive);

            if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(updateResponse, "id"))) == 3010) {
                if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(updateResponse, "datosActualizados"))) != 1) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1016, "Error en la carga de parámetros");
                }
                // Parameters were updated on the pinpad: initialise again
                return init(true);
            }
        } catch (Exception ex) {
            // Every failure, runtime exceptions included, becomes a 1009 response carrying the
            // exception message.
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            Logger.writeToFile("" + errors);
            return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException(ex.getMessage(), 1009));
        }

        // Reached when the replayed 3000 is answered by something other than 3010.
        Logger.writeToFile("No se ha podido inicializar el pinpad en offline");
        return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("No se ha podido inicializar el pinpad en offline", 1009));
    }

    /**
     * Reads the PIN pad message that follows an accepted 1000 (ids 100, 10, 102, 200, 300 or 400)
     * and routes it: to iTPVPC handlers online, to handleOfflineResponse when offline mode is on
     * and the network is down. Some reads are answered locally as "type||track1||track2" strings
     * instead of XML. A null return means no result, which operativaConTarjeta turns into error
     * 1008.
     */
    private String processOperationResponse(RedCLSOperativeWithCardData operative, AFTData aft) throws RedCLSProcesoErroneoException {
        ArrayList<Integer> expectedIds = new ArrayList<>();
        expectedIds.clear();
        expectedIds.add(100);
        expectedIds.add(10);
        expectedIds.add(102);
        expectedIds.add(200);
        expectedIds.add(300);
        expectedIds.add(400);

        byte[] byMsgReceive = readExpectedMessage(expectedIds);
        String pinPadResponse = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), byMsgReceive);
        int messageId = parsearIdMensaje(pinPadResponse);
        // When no initialization created the builder, it is created here with this card message's
        // body as its init data.
        if (iTPVPCGeneration == null)
            iTPVPCGeneration = new RedCLSiTPVPCGeneration(connectionPinPad.getConfigurationPinPad().getPetitionVersion(), getTerminalData().getFuc(), getTerminalData().getTerminal(), mapCodeToVersion(connectionPinPad.getConfigurationPinPad().getPupVersion()), "Msg2010", RedCLSPupUtils.recuperaMsgSinCabeceras(byMsgReceive), getTerminalData().merchantKey, pinPadInterface.getContext(), getTerminalData().terminalKey, getTerminalData().getFirmaUnica(), getTerminalData().getIdTerminalE());
        // Default card type code for the local track strings; the 10 and 400 branches map codes
        // into it.
        String valoreturn = "3";

        switch (messageId) {
            case 100: {
                // estado 1 gives 1024, 2 gives 1005, 3 gives 1025, 0 and 4 continue, and any other
                // value returns null.
                int estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "estado")));
                if (estado == 1)
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                if (estado != 0) {
                    if (estado == 2)
                        throw new RedCLSProcesoErroneoException("0100 - Operación cancelada", 1005);
                    if (estado == 3)
                        throw new RedCLSProcesoErroneoException("0100 - Aplicación incorrecta", 1025);
                    if (estado != 4)
                        return null;
                }
                boolean isConnexion = RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext());
                Logger.writeToFile("canOperateoffline:" + canOperateOffline + " has connection:" + isConnexion);
                // Online processing whenever offline mode is off or the network is up; offline
                // only when both allow it.
                if (!canOperateOffline || isConnexion) {
                    String response = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, RedCLSPupUtils.recuperaMsgSinCabeceras(byMsgReceive), operative, operative.getTipoPago(), operationNumber, null, aft), iTPVPCGeneration.getIdSesion());

                    String accion = RedCLSXmlParser.parserCampoRespuesta(response, "Accion");
                    if ((accion == null) || (accion.equals("")) || !RedCLSiTPVPCUtils.isNumeric(accion))
                        return response;
                    int numAccion = Integer.parseInt(accion);
                    switch (numAccion) {
                        // Accion 5 with MsgPinPad: the ARC is read from it first and added to the
                        // RTS result; without MsgPinPad the result is null.
                        case 5:
                            if (response.contains("MsgPinPad")) {
                                arc = RedCLSiTPVPCUtils.analizarTagEmv8AARC(RedCLSXmlParser.parserCampoRespuesta(response, "MsgPinPad"));
                                String res = procesarRespuestaRTS(response, operative);
                                if (arc != null)
                                    res = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(res, "ARC", arc);
                                return res;
                            }
                            return null;
                        case 6:
                            return procesarAceptarCurrency(response, pinPadResponse, byMsgReceive, operative, aft);
                        case 7:
                            return completeCardOperation(response, numAccion, byMsgReceive, operative, aft);
                        case 16:
                            return operativaConTarjeta_TransaccionEmvContactless(response, operative);
                        case 20: {
                            String res = procesarAplazamiento(response, byMsgReceive, operative);
                            if (arc != null)
                                res = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(res, "ARC", arc);
                            return res;
                        }
                        case 24:
                            return processPinPadOperation(response, operative, aft);
                        default:
                            return null;
                    }
                }
                // AFT data blocks offline processing: retryCount becomes -9 and the result is
                // null.
                if (aft != null) {
                    retryCount = -9;
                    Logger.writeToFile("Operacion OFF con datos AFT no permitida");
                    return null;
                }
                releaseCardPinPad(operative, byMsgReceive);
                Logger.writeToFile("Resultado operacion off lectura MSG0100: " + pinPadResponse);
                return pinPadResponse;
            }
            case 10: {
                // isDccBin also acknowledges unencrypted reads on the PIN pad, so that
                // acknowledgement is sent even when the BIN does not match.
                if (isDccBin(pinPadResponse)) {
                    String Strack1 = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "pista1");
                    String Strack2 = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "pista2");
                    String contactless = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "contactless");
                    // contactless "1" becomes "4" and "4" becomes "3", so both end as "3"; other
                    // values pass as read. Example: "1" yields "3||track1||track2".
                    if (contactless.equalsIgnoreCase("1"))
                        contactless = "4";
                    if (contactless.equalsIgnoreCase("4"))
                        contactless = valoreturn;
                    return contactless + "||" + Strack1 + "||" + Strack2;
                }
                if (canOperateOffline && !RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    releaseCardPinPad(operative, byMsgReceive);
                    Logger.writeToFile("Resultado operacion off lectura MSG0010: " + pinPadResponse);
                    return pinPadResponse;
                }
                return handleCardReadResponse(byMsgReceive, operative, aft);
            }
            case 102: {
                if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "estado"))) == 1)
                    throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                if (!canOperateOffline || RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    return procesarEmvOffline(byMsgReceive, operative, aft);
                }
                releaseCardPinPad(operative, byMsgReceive);
                Logger.writeToFile("Lectura offline MSG0102: devolvemos null");
                return pinPadResponse;
            }
            case 200: {
                // Unencrypted manual entry returns "1||PAN||expiry" without contacting iTPVPC.
                if (Integer.valueOf(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "cifradotarjeta"))) == 0) {
                    String pan = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "numerotarjeta");
                    String caducidad = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "caducidad");
                    return "1||" + pan + "||" + caducidad;
                }
                if (!canOperateOffline || RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    return processiTPVPCResponse(byMsgReceive, operative, aft);
                }
                releaseCardPinPad(operative, byMsgReceive);
                Logger.writeToFile("Resultado operacion off lectura MSG0200: " + pinPadResponse);
                return pinPadResponse;
            }
            case 400: {
                if (isDccBin(pinPadResponse)) {
                    String Strack1 = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "pista1");
                    String Strack2 = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "pista2");
                    String tipoTarjeta = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "tipotarjeta");
                    // Card type for the local string: "1" gives "4", "3" gives "2", "4" keeps the
                    // default "3", anything else passes unchanged; the peta value is appended when
                    // the XML contains that text.
                    switch (tipoTarjeta) {
                        case "1":
                            valoreturn = "4";
                            break;
                        case "3":
                            valoreturn = "2";
                            break;
                        case "4":
                            break;
                        default:
                            valoreturn = tipoTarjeta;
                            break;
                    }
                    try {
                        if ((pinPadResponse != null) && (pinPadResponse.contains("peta"))) {
                            String pan = RedCLSXmlParser.parserCampoRespuesta(pinPadResponse, "peta");
                            return valoreturn + "||" + Strack1 + "||" + Strack2 + "||" + pan;
                        }
                        return valoreturn + "||" + Strack1 + "||" + Strack2;
                    } catch (NullPointerException ex) {
                        StringWriter errors = new StringWriter();
                        ex.printStackTrace(new PrintWriter(errors));
                        Logger.writeToFile("Excepcion al obtener tags EMV: " + errors.toString());
                        return valoreturn + "||" + Strack1 + "||" + Strack2;
                    }
                }
                if (!canOperateOffline || RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    return generateMessageITPVPC(byMsgReceive, operative);
                }
                releaseCardPinPad(operative, byMsgReceive);
                Logger.writeToFile("Resultado operacion off lectura MSG0400: " + pinPadResponse);
                return pinPadResponse;
            }
            // 300 is accepted by readExpectedMessage but has no branch here, so it ends in this
            // 1009.
            default:
                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parsearIdMensaje(pinPadResponse) + ") no esperado, se esperaba un 0100 o 0200", 1009);
        }
    }

    /**
     * Writes the quote from dccData into the result XML through addValueToXMLiTPVPCResponse; null
     * dccData leaves the XML unchanged. Amount and code are written twice from their paired
     * getters, the alternate PocentajeComision tag only when the commission is null, and optional
     * fields only when set. An exception stops the remaining additions and returns the XML as
     * built so far.
     */
    private String addDccData(String response, RedCLSDccSelectionData dccData) {
        if (dccData == null)
            return response;

        try {
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ImporteOriginal", dccData.getOriginalAmount());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "MonedaOriginal", dccData.getOriginalCurrency());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ImporteDivisa", dccData.getCurrencyChangeAmount());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "ImporteDivisa", dccData.getImporteEnDivisa());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "CodigoDivisa", dccData.getCurrencyChangeCode());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "CodigoDivisa", dccData.getCodISODivisa());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "NombreDivisa", dccData.getCurrencyChangeName());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "SimboloDivisa", dccData.getCurrencyChangeSymbol());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "PorcentajeComision", dccData.getPercentageCommission());

            if (dccData.getPercentageCommission() == null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "PocentajeComision", dccData.getPercentageCommission());
            }

            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "TasaDivisaConComision", dccData.getCurrencyRateWithCommission());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "TasaDivisaSinComision", dccData.getCurrencyRateWithOutCommission());
            response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "NombreEntTermAct", dccData.getNameEntTermAct());

            if (dccData.getDecTasaConversion() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "DecTasaDivisa", "" + dccData.getDecTasaConversion());

            }
            if (dccData.getBanco() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "Banco", dccData.getBanco());

            }
            if (dccData.getDiferencialCambio() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "DiferencialCambio", dccData.getDiferencialCambio());

            }
            if (dccData.getTasaConversion() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "TasaDivisaSinComision", dccData.getTasaConversion());
            }
            if (dccData.getFechaValidezCambio() != null) {
                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "FechaValidezCambio", dccData.getFechaValidezCambio());

            }
            if (dccData.isPorcentajeECB()) {

                response = RedCLSiTPVPCUtils.addValueToXMLiTPVPCResponse(response, "PorcentajeECB", "" + dccData.isPorcentajeECB());
            }
        } catch (RedCLSProcesoErroneoException ex) {
            //ignored
        }
        return response;
    }

    /**
     * Result of checkPinPadIdle as run by cerrarConexiones: 0 idle, -1 failure; closing the link
     * requires 0.
     */
    int estadoReposoValue;

    /**
     * operativeNumber and resultOperation are set only by the contactless handler.
     */
    private String operativeNumber;

    private String resultOperation;

    /**
     * Outcome code of processOfflineAuthorization, which returns the PIN pad message only when
     * this is 0.
     */
    private int retriesNumber;

    /**
     * Same object as pinPadInterface, assigned in the constructor.
     */
    private final RedCLSPinPadInterface iPinPad;

    /**
     * Expected-id list used by the contactless, DCC application, offline authorization and
     * sendAturadoPinPad helpers; cleared before each use except in the DCC application step when
     * auto_confirm is false.
     */
    private ArrayList<Integer> msgsEsperados = new ArrayList<>();

    /**
     * The receiver registered in the constructor; cerrarConexiones unregisters it.
     */
    private final BroadcastReceiver mReceiver;

    /**
     * This operative process return a iTPVPC message depending on the contact, or contactless indicator in the XML
     *
     * @param sXML   String. XML received from SIS
     * @param object RedCLSOperativeWithCardData.
     * @return String. Processed operation.
     * @throws RedCLSProcesoErroneoException .
     */
    private String operativaConTarjeta_TransaccionEmvContactless(final String sXML,
                                                                 final RedCLSOperativeWithCardData object)
            throws RedCLSProcesoErroneoException {

        // Sends the reply's MsgPinPad as a 0110 without waiting, then decides on signature
        // capture: a 0030 goes out only when RequiereFirma is true and the result read from the
        // message is not 2 or the operation is contactless. A captured signature is sent with a
        // 0040 and flagged FirmaPinpadRealizada in the new reply; otherwise FirmaPinpadCancelada
        // is inserted into the given XML. Without MsgPinPad the XML is returned unchanged; any
        // failure becomes 1008.
        final String IDENTIFICADOR_RTS = "IdentificadorRTS";
        final String PEDIDO = "Pedido";
        final String ESTADO = "estado";
        final String RESULTADO = "resultado";
        final String MSG_PINPAD = "MsgPinPad";
        final String REQUIERE_FIRMA = "RequiereFirma";
        final String OPER_CONTACT_LESS = "OperContactLess";
        final String LONGITUD_FIRMA = "longitudFirma";
        final String ID_SESION = "IdSesion";
        final String EXITO_DATOS_PINPAD = "FirmaPinpadRealizada";
        final String CANCELAR_DATOS_PINPAD = "FirmaPinpadCancelada";
        final String FIRMA_CANCELADA = "true";
        final String TRATA_OPERACION_PINPAD = "trataOperacionPinPad";
        final String DATOS_OPER_XML = "datosOperXML";

        final int INCREMENTO_MSG_PINPAD = 12;
        final int NUM_LARGO_MSG_PINPAD = 4;
        final int TAMANYO_MSG_INICIO = 8;
        final int INCREMENTO_TAGS_EMV = 4;

        // rtsId is read with parserCampoRespuesta2, unlike the other fields, and is the
        // IdentificadorRTS sent with the 0040 when a signature is captured.
        rtsId = RedCLSXmlParser.parserCampoRespuesta2(sXML, IDENTIFICADOR_RTS);
        operativeNumber = RedCLSXmlParser.parserCampoRespuesta(sXML, PEDIDO);
        status = RedCLSXmlParser.parserCampoRespuesta(sXML, ESTADO);
        resultOperation = RedCLSXmlParser.parserCampoRespuesta(sXML, RESULTADO);
        if (sXML.contains(MSG_PINPAD)) {
            final String mgsPinPadTransaccionEmv0100 = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(sXML, MSG_PINPAD));
            //envio 0110 sin respuesta
            byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(),
                    RedCLSiTPVPCUtils.hexToString(mgsPinPadTransaccionEmv0100));
            // A failed 0110 send is only logged, so the flow still reaches the signature decision.
            try {
                connectionPinPad.sendMessage(msg0110);
            } catch (RedCLSProcesoErroneoException ex){
                Log.w("operativaConTarjeta_TransaccionEmvContactless", "Error in sending 0110 in Contactless but the operation is finished - Return the response.");
            }

            boolean signatureRequested = Boolean.parseBoolean(RedCLSXmlParser.parserCampoRespuesta(sXML, REQUIERE_FIRMA));
            boolean operationContactless = Boolean.parseBoolean(RedCLSXmlParser.parserCampoRespuesta(sXML, OPER_CONTACT_LESS));
            String mensajeActual = RedCLSiTPVPCUtils.hexToString(mgsPinPadTransaccionEmv0100);
            try {
                // The four characters at index 8 give a length; the four-character result is read
                // 12 characters past it. Example: "0040" there gives desde 52 and reads characters
                // 52 to 55. Non-numeric text leaves the default 2.
                int inicio = Integer.parseInt(mensajeActual.substring(TAMANYO_MSG_INICIO, TAMANYO_MSG_INICIO + NUM_LARGO_MSG_PINPAD));
                int desde = INCREMENTO_MSG_PINPAD + inicio;
                int hasta = desde + INCREMENTO_TAGS_EMV;
                int resultadoIso8583 = 2;

                if (RedCLSiTPVPCUtils.isNumeric(mensajeActual.substring(desde, hasta))) {
                    resultadoIso8583 = Integer.parseInt(mensajeActual.substring(desde, hasta));
                }

                if (signatureRequested && (resultadoIso8583 != 2 || operationContactless)) {
                    byte[] msg0030 = RedCLSPupGenerationManager.MSG0030(connectionPinPad.getConfigurationPinPad(), null);
                    msgsEsperados.clear();
                    msgsEsperados.add(40);
                    byte[] mensajeFirmaHex = sendMsgWithExpectedResponse(msg0030, msgsEsperados);
                    String mensajeFirmaXml = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), mensajeFirmaHex);
                    String loingitudFirma = RedCLSXmlParser.parserCampoRespuesta(mensajeFirmaXml, LONGITUD_FIRMA);
                    // The first indexOf is overwritten at once; only the position of the closing
                    // PinPad tag is used, plus 9 for the tag length below.
                    int indiceFinalPinPad = sXML.indexOf("<PinPad>");
                    indiceFinalPinPad = sXML.indexOf("</PinPad>");
                    // "0000" and any value parsing to 0 mean no signature; a non-numeric value
                    // throws and ends as 1008.
                    boolean success = loingitudFirma != null && !loingitudFirma.equals("0000") && Integer.parseInt(loingitudFirma) != 0;
                    if (success) {
                        //contactless  no enviaremos la imagen de la firma en caso de que sea cancelada.
                        String datosAdicionales = RedCLSXmlParser.parserCampoRespuesta(sXML, "DatosAdicionales");

                        String msgAEnviar = iTPVPCGeneration.MSG_iTPVPC_0101_0040(RedCLSPupUtils.recuperaMsgSinCabeceras(mensajeFirmaHex), rtsId, object, object.getTipoPago(), operationNumber, datosAdicionales, 10);
                        Log.e("id sesion itpvpcgnrator", iTPVPCGeneration.getIdSesion());
                        Log.e("id sesion xml", RedCLSXmlParser.parserCampoRespuesta(sXML, ID_SESION));
                        String mensaje = requestOperation(TRATA_OPERACION_PINPAD, DATOS_OPER_XML, msgAEnviar, iTPVPCGeneration.getIdSesion());
                        int indiceFinalPinPadDos = mensaje.indexOf("</PinPad>");
                        mensaje = mensaje.substring(0, indiceFinalPinPadDos + 9) + "<" + EXITO_DATOS_PINPAD + ">" + "true" + "</" + EXITO_DATOS_PINPAD + ">" + mensaje.substring(indiceFinalPinPadDos + 9);
                        return mensaje;
                    } else { //en caso de que no se firme
                        indiceFinalPinPad = indiceFinalPinPad + 9;
                        String mensajeFirmaCancelada = sXML.substring(0, indiceFinalPinPad) + "<" + CANCELAR_DATOS_PINPAD + ">" + FIRMA_CANCELADA + "</" + CANCELAR_DATOS_PINPAD + ">" + sXML.substring(indiceFinalPinPad);
                        return mensajeFirmaCancelada;
                    }
                } else {
                    // AllInOneDevice con firma: espera deliberada
                    if (RedCLSConstantes.isAllinOneDevice()) {
                        if (signatureRequested) {
                            try {
                                Thread.sleep(10000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                   return processPinPadSignature(sXML, object);
                }
            } catch (Exception ex) {
                // Every exception, including RedCLSProcesoErroneoException from the exchanges
                // above, is replaced by 1008, so the original code is not passed on.
                throw new RedCLSProcesoErroneoException("RedCLSPinpadManager. Error al continuar el mensaje", 1008);
            }
        }
        return sXML;
    }

    /**
     * Check if finish the transaction is needed parsing the MSG 0101 result.
     * Otherwise, checks the EMV9F27 tag to know if it's necesary to receive the digital sign and send
     * the corresponding MSG 0111 depending on that.
     *
     * @param sXML           String.
     * @param datosOperacion RedCLSOperativeWithCardData.
     * @param auto_confirm   Boolean. True to expect a 0101 response from the pinpad.
     * @return String. Processed operation.
     * @throws RedCLSProcesoErroneoException .
     */
    private String operativaConTarjeta_TransaccionEmvDccAplicacion(final String sXML,
                                                                   final RedCLSOperativeWithCardData datosOperacion, boolean auto_confirm)
            throws RedCLSProcesoErroneoException {

        // Sends the reply's MsgPinPad as 0110 and requires a 0101, then answers with a 0111:
        // action 0 and error 1011 when tag 9F27 is missing, action 1 or 2 when it is accepted,
        // action 0 plus forwarding the 0101 to iTPVPC when it is not. Accepted cases return the
        // given XML; the denied case returns the iTPVPC reply.
        final String MSG_0101_ESPERADO = "Se ha recibido un mensaje: "
                + "%s"
                + " donde se espera un 0101";
        final String TITULO_TAG_EMV_9F27 = "TagEMV9F27 con valor de criptograma TC correcto (\"4\").";
        final String ESTADO = "estado";
        final String TIPO_INFORMACION_FIRMA = "tipoinformacion";

        byte[] msg0110 = RedCLSPupGenerationManager.MSG0110(connectionPinPad.getConfigurationPinPad(),
                RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(sXML, "MsgPinPad"))));
        // With auto_confirm false the shared list is not reset and keeps its previous contents.
        if (auto_confirm) {
            msgsEsperados.clear();
            msgsEsperados.add(101);
        }
        byte[] mensajeHexTransaccionEmv0101 = sendMsgWithExpectedResponse(msg0110, msgsEsperados);
        String msg0101Xml = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), mensajeHexTransaccionEmv0101);
        if (parsearIdMensaje(msg0101Xml) != 101) {
            throw new RedCLSProcesoErroneoException(String.format(MSG_0101_ESPERADO, parsearIdMensaje(msg0101Xml)), 1009);
        }
        Log.i(logTag, "(DCC)Estado 0101:" + RedCLSXmlParser.parserCampoRespuesta(msg0101Xml, ESTADO));

        Boolean isTagEMV9F27EqualTo4 = RedCLSiTPVPCUtils.analizarTagEmv9F27(mensajeHexTransaccionEmv0101);
        if (isTagEMV9F27EqualTo4 == null) {
            //TAG 9F27 null is not in 0101 message, stops transaction.
            byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 0, datosOperacion.getProprietaryData());
            connectionPinPad.sendMessage(msg0111);
            throw new RedCLSProcesoErroneoException("RedCLSOperativa(operativaConTarjeta_TransaccionEmvDccAplicacion):" +
                    " No se ha encontrado el Tag EMV 9F27 en el mensaje , no se puede continuar la transacción.", 1011);

        } else if (isTagEMV9F27EqualTo4) {
            //TAG 9F27 is equal to 4
            Log.i(logTag, TITULO_TAG_EMV_9F27);
            String tipoinformacion = RedCLSXmlParser.parserCampoRespuesta(msg0101Xml, TIPO_INFORMACION_FIRMA);
            // Action 1 only when tipoinformacion is present and empty; a null value is treated
            // like present signature data and gets action 2.
            if (tipoinformacion != null && tipoinformacion.equals("")) {
                // Información sobre la firma no proporcionada
                Log.i(logTag, "No se ha encontrado firma digitalizada. Transaccion finalizada.");
                byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 1, datosOperacion.getProprietaryData());

                connectionPinPad.sendMessage(msg0111);
            } else {
                // Si se ha encontrado informacio sobre la firma.
                Log.i(logTag, "Se ha encontrado informacion sobre la firma.");
                byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 2, datosOperacion.getProprietaryData());

                connectionPinPad.sendMessage(msg0111);
            }
        } else {
            //TAG 9F27 is not equal to 4
            Log.i(logTag, "El TAG EMV 9F27 ha denegado la transacción. Transaccón finalizada.");
            byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 0, datosOperacion.getProprietaryData());
            connectionPinPad.sendMessage(msg0111);
            String datosOperCIF = RedCLSPupUtils.recuperaMsgSinCabeceras(mensajeHexTransaccionEmv0101);
            String respuestaiTPVPC0101 = requestOperation("trataOperacionPinPad", "datosOperXML",
                    iTPVPCGeneration.MSG_iTPVPC_0101(datosOperCIF,
                            RedCLSXmlParser.parserCampoRespuesta(sXML, "IdentificadorRTS"), datosOperacion,
                            datosOperacion.getTipoPago(), operationNumber),
                    iTPVPCGeneration.getIdSesion());
            Log.i(logTag, "respuestaiTPVPC0101:" + respuestaiTPVPC0101);
            return respuestaiTPVPC0101;
        }
        return sXML;
    }

    /**
     * Method to generate a iTPVPC Message
     *
     * @param messageHex       byte[].
     * @param dataOperationXML RedCLSOperativeWithCardData.
     * @return String. Processed operation.
     * @throws RedCLSProcesoErroneoException .
     */
    private String generateMessageITPVPC(byte[] messageHex, RedCLSOperativeWithCardData dataOperationXML)
            throws RedCLSProcesoErroneoException {
        // Sends a 0400 body to iTPVPC with no action, operation text or AFT data, and returns the
        // raw reply without checking Accion.
        String messageDataOperCIF = RedCLSPupUtils.recuperaMsgSinCabeceras(messageHex);

        String messagesItpvpc = iTPVPCGeneration.MSG_iTPVPC_0100_0200_0010_0102_0060(null, messageDataOperCIF,
                dataOperationXML, dataOperationXML.getTipoPago(), operationNumber, null, null);

        String response1 = requestOperation("trataOperacionPinPad", "datosOperXML", messagesItpvpc, iTPVPCGeneration.getIdSesion());

        return response1;
    }

    /**
     * Continues the tracking flow without the complete process.
     *
     * @param removeCard RedCLSOperativeWithCardData.
     * @param response   byte[].
     */
    private void releaseCardPinPad(RedCLSOperativeWithCardData removeCard, byte[] response) {
        // Offline handling with cancelProcess false, so the PIN pad receives its local answer.
        handleOfflineResponse(removeCard, response, false);
    }

    /**
     * Sends a 0070 message built from the XML (or the given message when one is pending)
     * and waits for the 0080 response.
     *
     * @param sXML           String.
     * @param msgAturnar     byte[].
     * @param datosOperacion RedCLSOperativeWithCardData.
     */
    private void sendAturadoPinPad(String sXML, byte[] msgAturnar, RedCLSOperativeWithCardData datosOperacion) {

        // Sends a 0070 built from the reply's MsgPinPad, or, when pendingMessage is set, the bytes
        // passed by the caller, and waits for 0080. The 0080 content is not used. Failures are
        // only printed, and pendingMessage then stays set.
        try {
            if (pendingMessage == null) {
                msgAturnar = RedCLSPupGenerationManager.MSG0070(connectionPinPad.getConfigurationPinPad(),
                        RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser
                                .parserCampoRespuesta(sXML, "MsgPinPad"))));
            }
            msgsEsperados.clear();
            msgsEsperados.add(80);
            byte[] response = sendMsgWithExpectedResponse(msgAturnar, msgsEsperados);
            RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(response));
            pendingMessage = null;
        } catch (RedCLSProcesoErroneoException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acknowledges unencrypted reads on the PIN pad (0410 with 1 for a 0400, otherwise 0020 with
     * 1), then reports whether the bin equals one of the two listed values. A missing cifrado or
     * bin throws NullPointerException.
     */
    private boolean isDccBin(String sXML) {
        final String BIN = "bin";
        final String CIFRADO = "cifrado";
        final String SUCCESS = "0";
        // Sin cifrado: se atura el PinPad
        if (Integer.parseInt(
                Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(sXML, CIFRADO)))
                == Integer.parseInt(SUCCESS)) {
            try {
                if (parsearIdMensaje(sXML) == 400) {
                    byte[] mensajeAturar2ClearTableDCC = RedCLSPupGenerationManager.MSG0410(connectionPinPad.getConfigurationPinPad(), 1, "");
                    connectionPinPad.sendMessage(mensajeAturar2ClearTableDCC);
                } else {
                    byte[] mensajeAturarADCC = RedCLSPupGenerationManager.MSG0020(connectionPinPad.getConfigurationPinPad(), 1, "");
                    connectionPinPad.sendMessage(mensajeAturarADCC);
                }

            } catch (RedCLSProcesoErroneoException e) {
                Log.w(logTag, "Can't put PinPad down");
            }
        }
        final String BIN_PERMITIDO_PRIMERO = "600833";
        final String BIN_PERMITIDO_SEGUNDO = "600841";

        String bin = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(sXML, BIN));
        return bin.equals(BIN_PERMITIDO_PRIMERO) || bin.equals(BIN_PERMITIDO_SEGUNDO);
    }

    /**
     * Offline authorization
     *
     * @param sXML String.
     * @return byte[] data response
     * @throws RedCLSProcesoErroneoException .
     */
    private byte[] processOfflineAuthorization(String sXML) throws RedCLSProcesoErroneoException {
        // Runs the offline authorization on the PIN pad; the parameter carries the 10-character
        // amount built by handleOfflineResponse. It sends a 1004 and waits for 1014, sends a fixed
        // string without waiting, then reads a 100 or 102. estado 0 asks
        // isOperationAuthorizedOffline; a 100 is then answered through buildPinPadResponse and,
        // after its 0101, a 0111 action 1, while a 102 gets the fixed approval string. Other
        // estado values set 1005 (for 100) or send the decline string and set -17 (for 102).
        final String ISO_TYPE_AUT_OFFLINE = "1004";
        final String DATA_MARK = "0020";
        final String SIZE_DATA_MARK = "02";

        // Example: amount "0000001250" gives "1004" + "0020" + "0000001250" + "02" =
        // "10040020000000125002".
        String data = ISO_TYPE_AUT_OFFLINE + DATA_MARK + sXML + SIZE_DATA_MARK;

        byte[] autorzacionOffline = RedCLSPupGenerationManager.MSG1004(connectionPinPad.getConfigurationPinPad(), data);
        msgsEsperados.clear();
        msgsEsperados.add(1014);
        // Only the 1014 id is checked; its content is not read.
        sendMsgWithExpectedResponse(autorzacionOffline, msgsEsperados);

        byte[] mensajeFinFirma = RedCLSPupGenerationManager.finalizacionMSGSinCabecera("0110002200000001%%@000", false);
        connectionPinPad.sendMessage(mensajeFinFirma);
        msgsEsperados.clear();
        msgsEsperados.add(100);
        msgsEsperados.add(102);
        byte[] menshexUtils = readExpectedMessage(msgsEsperados);
        String mensajemIEd = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), menshexUtils);
        int messageId = parsearIdMensaje(mensajemIEd);
        if (messageId == 100) {
            if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(mensajemIEd, "estado"))) == 0) {
                retriesNumber = TpvLibUtils.isOperationAuthorizedOffline(iPinPad.getContext(), mensajemIEd, cachedState, true);
                // buildPinPadResponse reads retryCount and cachedState, not the retriesNumber
                // computed just above.
                byte[] msg0101 = buildPinPadResponse(menshexUtils);
                msgsEsperados.clear();
                msgsEsperados.add(101);
                sendMsgWithExpectedResponse(msg0101, msgsEsperados);
                byte[] msg0111 = RedCLSPupGenerationManager.MSG0111(connectionPinPad.getConfigurationPinPad(), 1, "");
                connectionPinPad.sendMessage(msg0111);
            } else {
                retriesNumber = 1005;
            }
        } else if (messageId == 102) {
            if (Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(mensajemIEd, "estado"))) == 0) {
                retriesNumber = TpvLibUtils.isOperationAuthorizedOffline(iPinPad.getContext(), mensajemIEd, cachedState, true);
                byte[] msg0113Success = RedCLSPupGenerationManager.finalizacionMSGSinCabecera("011200160001@000", false);
                connectionPinPad.sendMessage(msg0113Success);
            } else {
                byte[] msg0113Error = RedCLSPupGenerationManager.finalizacionMSGSinCabecera("011200160000@000", false);
                connectionPinPad.sendMessage(msg0113Error);
                retriesNumber = -17;
            }
        }

        if (retriesNumber == 0) { //OK
            return menshexUtils;
        }
        return null;
    }

    /**
     * Generates and stores the next offline authorization number.
     *
     * @return six digit offline number
     */
    private String generateOfflineNumber() {
        // Returns the next six-digit offline number and stores it as ONA. With a stored number it
        // adds 1 and wraps to 1 after 500000: "000041" gives "000042", "500000" gives "000001".
        // Without one it draws a start from 1 to 499999 as the absolute random value modulo
        // 499999, plus 1.
        final String N_MAX_ONE_AUTH = "499999";
        final String N_MIN_ONE_AUTH = "1";
        final String correlativo;
        LTPreferences preferences = LTPreferences.getInstance(iPinPad.getContext());
        if (preferences.getONA() != null) {
            int numOne = Integer.parseInt(preferences.getONA()) + 1;
            int max = numOne <= 500000 ? numOne : 1;
            correlativo = RedCLSPupUtils.completarCerosIzquierda(max + "", 6);
            preferences.saveONA(correlativo);
            Logger.writeToFile("offline num auto with ONA: " + correlativo);
        } else {
            Random rn = new Random();
            final int NUM_ALEATORIO_OFFLINE = rn.nextInt();
            int numberIfMinusOne = NUM_ALEATORIO_OFFLINE;
            if (NUM_ALEATORIO_OFFLINE < 0) {
                numberIfMinusOne = NUM_ALEATORIO_OFFLINE * -1;
            }

            int maxAlOne = numberIfMinusOne % Integer.parseInt(N_MAX_ONE_AUTH) + Integer.parseInt(N_MIN_ONE_AUTH);

            correlativo = RedCLSPupUtils.completarCerosIzquierda(maxAlOne + "", 6);
            preferences.saveONA(correlativo);
            Log.e("Num aleatorio generado", correlativo);
            Logger.writeToFile("offline num aleatorio generado: " + correlativo);
        }

        return correlativo;
    }

    /**
     * Sums readFileNumberLines over every file getListFiles returns for the offline directory;
     * static, so it works without a manager instance.
     */
    public static int getNumberOfPendingOfflineOperations(Context context) {
        final List<File> files = RedCLSiTPVPCUtils.getListFiles(context.getExternalFilesDir("mPosOfflineOperations"));
        int numberOfLines = 0;
        for (File file : files) {
            numberOfLines += TpvLibUtils.readFileNumberLines(file);
        }
        return numberOfLines;
    }

    private RedCLSTerminalData getTerminalData() {
        return terminalData;
    }

    private RedCLSOperativeWithCardResponse parseDccResponse(String sXML) {

        final String LIN_LIT_TRANS = "LinLitTrans";
        final String LIN_MARK_UP = "LinMarkUp";
        final String LIN_CAMBIO = "LinCambio";
        final String LIN_LIT_COMISION = "LinLitComision";
        final String LIN_MARCA = "LinMarca";
        final String LIN_LIT_ENTIDAD = "LinLitEntidad";
        final String LIN_LIT_INF_CAMBIO = "LinLitInfCambio";
        final String LIN_LIT_DIVISA = "LinLitDivisa";
        final String DEC_TASA_DIVISA = "DecTasaDivisa";
        final String BANCO = "Banco";
        final String DIFERENCIAL_DE_CAMBIO = "DiferencialCambio";
        final String TASA_DIVISA_SIN_COMISION = "TasaDivisaSinComision";
        final String IMPORTE_DIVISA = "ImporteDivisa";
        final String MONEDA_INTERNACIONAL = "CodigoDivisa";

        // Copies the display lines and rate details of the final reply into the current quote
        // before the response is built.
        dccSelection.setLiteralLinLitTrans(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_TRANS));
        dccSelection.setLiteralLinMarkUp(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_MARK_UP));
        dccSelection.setLiteralLinCambio(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_CAMBIO));
        dccSelection.setLiteralLinLitComision(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_COMISION));
        dccSelection.setLiteralLinMarca(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_MARCA));
        dccSelection.setLiteralLinLitEntidad(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_ENTIDAD));
        dccSelection.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_INF_CAMBIO));
        dccSelection.setLiteralLinLitInfCambio(RedCLSXmlParser.parserCampoRespuesta(sXML, LIN_LIT_DIVISA));
        dccSelection.setDecTasaConversion(RedCLSXmlParser.parserCampoRespuesta(sXML, DEC_TASA_DIVISA));

        dccSelection.setBanco(RedCLSXmlParser.parserCampoRespuesta(sXML, BANCO));

        dccSelection.setDiferencialCambio(RedCLSXmlParser.parserCampoRespuesta(sXML, DIFERENCIAL_DE_CAMBIO));
        dccSelection.setTasaConversion(RedCLSXmlParser.parserCampoRespuesta(sXML, TASA_DIVISA_SIN_COMISION));
        dccSelection.setImporteEnDivisa(RedCLSXmlParser.parserCampoRespuesta(sXML, IMPORTE_DIVISA));
        dccSelection.setCodISODivisa(RedCLSXmlParser.parserCampoRespuesta(sXML, MONEDA_INTERNACIONAL));
        final String DCC_TAG = "RedCLSOperativeWithCardResponse: ";
        // The response is built twice from the same XML, once for the log and once to return.
        // dccSelection must already exist before this call.
        Logger.writeToFile(DCC_TAG + new RedCLSOperativeWithCardResponse(sXML).toString());
        return new RedCLSOperativeWithCardResponse(sXML);
    }

    /**
     * Name = FUC, terminal padded to 2, PUP version padded to 3, yyMMddHHmm, ".txt". Example: FUC
     * "123456789", terminal "1" and version 186 give "12345678901186" followed by ten time digits
     * and ".txt". sendOffOperationFiles matches the first nine characters against the FUC.
     */
    private String buildOfflineFileName() {
        int pupVersion = connectionPinPad.getConfigurationPinPad().getPupVersion();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmm", Locale.ROOT);
        Date date = new Date();
        return terminalData.getFuc()
                + RedCLSPupUtils.completarCerosIzquierda(terminalData.getTerminal(), 2)
                + RedCLSPupUtils.completarCerosIzquierda(String.valueOf(pupVersion), 3)
                + sdf.format(date) + ".txt";
    }

    /**
     * Metodo para cerrar las conexiones
     *
     * @return respuesta con el resultado del cierre
     */
    public RedCLSCloseConnectionPinPadResponse cerrarConexiones() {
        // Unregisters the Bluetooth receiver, idles the PIN pad on a worker thread and joins it,
        // clears the iTPVPC builder and RTS state, and closes the device link only when the idle
        // check returned 0. The result is 0 only when both the idle check and closeConnection
        // returned 0, otherwise -1. With the builder null, later operations re-initialize or fail
        // with 1013.
        Logger.writeToFile("CerrarConexiones");
        try {
            // When the receiver is no longer registered, for example on a second call,
            // unregisterReceiver throws; the catch logs it, the idle thread is never started and
            // estadoReposoValue keeps its earlier value.
            iPinPad.getContext().unregisterReceiver(mReceiver);
            Thread reposoPINPADThread = new Thread(() -> estadoReposoValue = checkPinPadIdle());
            reposoPINPADThread.start();

            try {
                // join blocks until checkPinPadIdle finishes, so estadoReposoValue is normally
                // final before the loop below.
                reposoPINPADThread.join();
            } catch (InterruptedException e) {
                Log.e("Thread interrupted", e.getMessage());
            }
        } catch (Exception e) {
            Log.e("Exception closing connection", e.getMessage(), e);
            Logger.writeToFile("Exception closing connection");
        }
        iTPVPCGeneration = null;
        resetOperationState();
        long timeOut = 5000;
        long tiempoInicio = System.currentTimeMillis();
        // Polls without sleeping for at most 5000 ms while the value is still -2.
        while (estadoReposoValue == -2) {
            long tiempoActual = System.currentTimeMillis();
            if ((tiempoActual - tiempoInicio) > timeOut) {
                Log.e("Timeout", "estadoReposoValue no cambió en el tiempo esperado");
                Logger.writeToFile("estadoReposoValue no cambió en el tiempo esperado");
                break;
            }
        }
        if (connectionPinPad != null && estadoReposoValue == 0) {
            aclState = connectionPinPad.closeConnection();
        } else {
            Log.e("Connection error", "conectionPinPad es null o estadoReposoValue no es 0");
            Logger.writeToFile("conectionPinPad es null o estadoReposoValue no es 0");
        }
        RedCLSCloseConnectionPinPadResponse response = null;
        if ((aclState == 0) && (estadoReposoValue == 0)) {
            response = new RedCLSCloseConnectionPinPadResponse(Integer.toString(0));
        } else {
            response = new RedCLSCloseConnectionPinPadResponse(Integer.toString(-1));
        }
        Log.e("close response", response.toString());
        Logger.writeToFile("cerrarConexiones: " + response);
        return response;
    }

    /**
     * Connects to the PIN pad and creates the iTPVPC connection with the primary and secondary
     * endpoints; a failure is logged and the previous connection, null on first use, is kept. It
     * has to run before inicializarPinPad, which uses that connection.
     */
    public void connectWithPinPad() {
        connectionPinPad.connectWithDevice();
        try {
            connection = new RedCLSiTPVPCConection(ServiceEndpoints.getPrimaryEndpoint().toString(),
                    ServiceEndpoints.getSecondaryEndpoint().toString(), terminalData);
        } catch (RedCLSProcesoErroneoException e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Logger.writeToFile("Exception connecting pinpad: " + sw);
            Log.e(logTag, e.getMsgReturn());
        }
    }

    private RedCLSiTPVPCConection redCLSiTPVPCConection;

    /**
     * Refund without an original transaction: a 1001 with action 1 and the amount in cents asks
     * the PIN pad to read the card, which answers 1011 with estadolectura and then sends a 300 or
     * 200. A 300 is acknowledged with 0310 and packed with init data into the refund frame sent by
     * RedCLSRefundManager; a 200 (manual entry) is acknowledged and refused. Errors become a
     * response carrying the exception.
     */
    public RedCLSRefundResponse devolucionSinOriginal(double amount, String invoice) {
        if (iTPVPCGeneration == null) {
            return new RedCLSRefundResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        }

        try {
            // The amount goes to the PinPad in cents, multiplied by 100 and rounded to the
            // nearest cent, so 12.50 is sent as "1250".
            byte[] msg = RedCLSPupGenerationManager.MSG1001(connectionPinPad.getConfigurationPinPad(), 1, String.valueOf(Math.round(amount * 100)), "");
            expectedMessageIds.clear();
            expectedMessageIds.add(1011);
            byte[] readCardResponse = sendMsgWithExpectedResponse(msg, expectedMessageIds);
            String readCardResponseC = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), readCardResponse);

            // An id other than 1011 skips everything and ends in the final 1008 response.
            if (parsearIdMensaje(readCardResponseC) == 1011) {
                String estadolectura = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(readCardResponseC, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estadolectura)) {
                    int resValLectura = Integer.parseInt(estadolectura);

                    // estadolectura 0 continues; 1, 2, 3 and 9 throw 1009; other values return
                    // 1008.
                    switch (resValLectura) {
                        case 0:
                            break;
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                        default:
                            return new RedCLSRefundResponse(RedCLSErrorCodes.getExceptionFromCode(1008, "No se ha podido realizar la devolución"));
                    }
                    // Preparación del array para los mesajes esperados
                    // en la respuesta su deberá validar lo que nos envia
                    expectedMessageIds = new ArrayList<>();
                    expectedMessageIds.clear();
                    expectedMessageIds.add(300); // corresponde con el body
                    expectedMessageIds.add(200);
                    readCardResponse = readExpectedMessage(expectedMessageIds);

                    readCardResponseC = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), readCardResponse);

                    switch (parsearIdMensaje(readCardResponseC)) {
                        case 300:
                            // estado stays 0 for versions outside the list; 1 and 2 idle the PIN
                            // pad and return 1024 or 1005.
                            int estado = 0;
                            if (184 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 185 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 186 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 187 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 190 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 191 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 202 == connectionPinPad.getConfigurationPinPad().getPupVersion()) {
                                estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(readCardResponseC, "estado")));
                            }
                            switch (estado) {
                                case 0:
                                    break;
                                case 1:
                                    setPinPadIdle();
                                    return new RedCLSRefundResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                                case 2:
                                    setPinPadIdle();
                                    return new RedCLSRefundResponse(new RedCLSProcesoErroneoException("0300 - Operación cancelada", 1005));
                            }

                            byte[] confirmacion = RedCLSPupGenerationManager.MSG0310(connectionPinPad.getConfigurationPinPad(), 1, "");
                             connectionPinPad.sendMessage(confirmacion);

                            // Versiones 18x/19x se envían como 18 y la 202 como 20; el resto tal cual
                            int tipotarjeta = connectionPinPad.getConfigurationPinPad().getPupVersion();
                            if (184 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 185 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 186 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 187 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 190 == connectionPinPad.getConfigurationPinPad().getPupVersion()
                                    || 191 == connectionPinPad.getConfigurationPinPad().getPupVersion()) {
                                tipotarjeta = 18;
                            } else if (202 == connectionPinPad.getConfigurationPinPad().getPupVersion()) {
                                tipotarjeta = 20;
                            }

                            // Frame = numserie, fabricante and clavepista from the last 2010, then
                            // "02", the version code (18, 20 or the version itself, such as 171)
                            // and the ASCII hex of the 300 body.
                            String tramaDevolucion = RedCLSXmlParser.parserCampoRespuesta(lastResponse, "numserie")
                                    + RedCLSXmlParser.parserCampoRespuesta(lastResponse, "fabricante")
                                    + RedCLSXmlParser.parserCampoRespuesta(lastResponse, "clavepista")
                                    + "02"
                                    + tipotarjeta
                                    + RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(readCardResponse));

                            RedCLSRefundManager RedCLSRefundManager = new RedCLSRefundManager();

                            RedCLSTransactionData redCLSTransactionData = new RedCLSTransactionData();
                            redCLSTransactionData.setAmount(amount);
                            redCLSTransactionData.setInvoice(invoice);

                            RedCLSRefundData redCLSRefundData = new RedCLSRefundData(
                                    terminalData,
                                    redCLSTransactionData
                                    ,tramaDevolucion
                            );

                            return RedCLSRefundManager.peticionDevolucionSinOriginal(pinPadInterface.getContext(), redCLSRefundData);
                        case 200:
                            //Enviamos 210 respuesta
                            confirmacion = RedCLSPupGenerationManager.MSG0210(connectionPinPad.getConfigurationPinPad(), 1, "");
                             connectionPinPad.sendMessage(confirmacion);
                            throw new RedCLSProcesoErroneoException("Actualmente no se permite la entrada manual para este tipo de operativa", 1009);
                        default:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                    }
                } else {
                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parsearIdMensaje(readCardResponseC) + ") no esperado, se esperaba un 1010", 1009);
                }
            }
        } catch (RedCLSProcesoErroneoException e) {
            return new RedCLSRefundResponse(e);
        }

        return new RedCLSRefundResponse(RedCLSErrorCodes.getExceptionFromCode(1008, "No se ha podido realizar la devolución"));
    }

    /**
     * Private-card identification: a 1003 with proprietary data and the display message, a 1013
     * with estadolectura, then a 320. estado 1 acknowledges with 0330 and refuses, 2 idles and
     * cancels; otherwise the PIN pad is acknowledged and idled. An unencrypted card with one of
     * two listed bins is answered locally with code "099"; any other card goes to iTPVPC as 0300
     * and succeeds only when the reply has Pista2. Other paths end as 1024.
     */
    public RedCLSReadPrivateCardResponse identificacionTarjetaPrivada(int videoMsgInt, RedCLSOperativeWithCardData informationNeeded) {
        RedCLSReadPrivateCardResponse identifyPrivateCardResponse;

        if (iTPVPCGeneration == null) {
            return new RedCLSReadPrivateCardResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        }

        try {
            String xmlRwdDet;
            String validaionLecturaRwdDet = null;
            xmlRwdDet = informationNeeded.getProprietaryData();
            byte[] msg = RedCLSPupGenerationManager.MSG1003(connectionPinPad.getConfigurationPinPad(), xmlRwdDet, videoMsgInt, validaionLecturaRwdDet);

            expectedMessageIds.clear();
            expectedMessageIds.add(1013);
            byte[] userResponse = sendMsgWithExpectedResponse(msg, expectedMessageIds);
            String userResponseC = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), userResponse);

            if (parsearIdMensaje(userResponseC) == 1013) {
                String estadolectura = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(userResponseC, "estadolectura"));
                if (RedCLSiTPVPCUtils.isNumeric(estadolectura)) {
                    int resValLectura = Integer.parseInt(estadolectura);

                    // estadolectura 0 continues; 1, 3 and 9 return 1009 responses; any other
                    // value, including 2, returns 1024.
                    switch (resValLectura) {
                        case 0:
                            break;
                        case 1:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009));
                        case 3:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009));
                        case 9:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009));
                        default:
                            return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                    }

                    // Preparación del array para los mesajes esperados
                    // en la respuesta su deberá validar lo que nos envia
                    ArrayList<Integer> idReqResp = new ArrayList<>();
                    idReqResp.clear();
                    idReqResp.add(320); // corresponde con el body
                    userResponse = readExpectedMessage(idReqResp);
                    userResponseC = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), userResponse);

                    switch (parsearIdMensaje(userResponseC)) {
                        case 320:
                            int estado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(userResponseC, "estado")));
                            switch (estado) {
                                case 0:
                                    break;
                                case 1:
                                    //Enviamos confirmación
                                    byte[] confirmacion = RedCLSPupGenerationManager.MSG0330(connectionPinPad.getConfigurationPinPad(), 1, "");
                                    connectionPinPad.sendMessage(confirmacion);
                                    return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                                case 2:
                                    try {
                                        setPinPadIdle();
                                    } catch ( RedCLSProcesoErroneoException ex) {
                                        Log.w(logTag, "Can't put PinPad down");
                                    }
                                    return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("LecturaPrivada - Operación cancelada", 1005));
                            }

                            //Enviamos confirmación
                            byte[] confirmacion = RedCLSPupGenerationManager.MSG0330(connectionPinPad.getConfigurationPinPad(), 1, "");
                            connectionPinPad.sendMessage(confirmacion);

                            // cifrado and bin are read before the PIN pad is idled.
                            int cifrado = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(userResponseC, "cifrado")));
                            String bin = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(userResponseC, "bin"));

                            try {
                                setPinPadIdle();
                            } catch ( RedCLSProcesoErroneoException ex) {
                                Log.w(logTag, "Can't put PinPad down");
                            }

                            if (cifrado == 0 && (bin.equals("600833") || bin.equals("600841"))) {
                                String pista1 = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "pista1");
                                String pista2 = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "pista2");
                                String tipotarjetaString = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "tipotarjeta");

                                int tipotarjeta = 0;
                                if (RedCLSiTPVPCUtils.isNumeric(tipotarjetaString)) {
                                    tipotarjeta = Integer.parseInt(tipotarjetaString);
                                }
                                // Conversión del tipo de tarjeta del PinPad al de la respuesta
                                if (tipotarjeta == 3) {
                                    tipotarjeta = 2;
                                } else if (tipotarjeta == 4) {
                                    tipotarjeta = 3;
                                } else if (tipotarjeta == 1) {
                                    tipotarjeta = 4;
                                }

                                String datosEMV = null;
                                // EMV data is parsed into tag values only when the XML contains
                                // "peta"; an empty map is logged and still returned.
                                if (userResponseC.contains("peta")) {
                                    datosEMV = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "peta");

                                    TagsEMVParser tagsEMVParser = new TagsEMVParser();
                                    Map<String, String> mapaTemV = tagsEMVParser.parse(datosEMV);
                                    if (mapaTemV.isEmpty()) {
                                        Logger.writeToFile("No estan llegando tagsEMV.");
                                    }

                                    RedCLSDatosEMV datosEMVParsed = new RedCLSDatosEMV(mapaTemV);
                                    identifyPrivateCardResponse = new RedCLSReadPrivateCardResponse("099", pista1, pista2, true, false, tipotarjeta, datosEMVParsed);
                                    Logger.writeToFile("respuesta lectura tarjeta privada: tipotarjeta=" + tipotarjeta);
                                    return identifyPrivateCardResponse;
                                }

                                identifyPrivateCardResponse = new RedCLSReadPrivateCardResponse("099", pista1, pista2, true, false, tipotarjeta);
                                Logger.writeToFile("respuesta lectura tarjeta privada: tipotarjeta=" + tipotarjeta);
                                return identifyPrivateCardResponse;
                            }

                            String trataResponse = requestOperation("trataOperacionPinPad", "datosOperXML", iTPVPCGeneration.MSG_iTPVPC_0300(RedCLSPupUtils.recuperaMsgSinCabeceras(userResponse)), iTPVPCGeneration.getIdSesion());
                            if (trataResponse.contains("Pista2")) {
                                String pista1 = "" + RedCLSXmlParser.parserCampoRespuesta(trataResponse, "Pista1");
                                String pista2 = "" + RedCLSXmlParser.parserCampoRespuesta(trataResponse, "Pista2");
                                String ECI = RedCLSXmlParser.parserCampoRespuesta(trataResponse, "TarjetaPrivadaECI");
                                //Extracción del tipo tarjeta
                                String tipotarjetaString = RedCLSXmlParser.parserCampoRespuesta(userResponseC, "tipotarjeta");
                                int tipotarjeta;
                                if (RedCLSiTPVPCUtils.isNumeric(tipotarjetaString)) {
                                    tipotarjeta = Integer.parseInt(tipotarjetaString);
                                } else {
                                    tipotarjeta = 0;
                                }
                                identifyPrivateCardResponse = new RedCLSReadPrivateCardResponse(ECI, pista1, pista2, true, true, tipotarjeta);
                                Logger.writeToFile("respuesta lectura tarjeta privada: tipotarjeta=" + tipotarjeta);
                                return identifyPrivateCardResponse;
                            }
                            // A reply without Pista2 breaks out and ends as 1024.
                            break;
                        default:
                            throw new RedCLSProcesoErroneoException("Tarjeta no válida", 1024);
                    }
                }
            } else {
                Logger.writeToFile("El mensaje recibido no es el esperado: " + parsearIdMensaje(userResponseC));
                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parsearIdMensaje(userResponseC) + ") no esperado, se esperaba un 1010", 1009);
            }
        } catch (RedCLSProcesoErroneoException e) {
            return new RedCLSReadPrivateCardResponse(e);
        }
        return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
    }

    public RedCLSInitPinPadResponse inicializarPinPad() {
        return inicializarPinPad("");
    }

	/**
	 * Initializes the PIN PAD against the WS-iTPVPC.
	 *
	 * @param nombreApp application name sent to the PIN PAD in the Msg2000.
	 * @return {@link RedCLSInitPinPadResponse} with the result of the initialization.
	 */
	public RedCLSInitPinPadResponse inicializarPinPad(String nombreApp) {
		// Online initialization with up to three attempts. Each exchanges 2000/2010 with the PIN
		// pad, builds the iTPVPC builder (keeping a previous session id) and asks
		// validaConfiguracionPinPad what to do: Accion 1 finishes, 2 loads parameters and
		// restarts, 3 loads symmetric keys and sends a new 2000, 4 downloads software, 99 returns
		// the server's error. Errors 33 and 1009 return at once; other errors idle the PIN pad and
		// retry. Without network and with Oinit set, init(false) runs instead.
		boolean hasConnection = RedCLSiTPVPCUtils.hasConnection(this.pinPadInterface.getContext());
		RedCLSInitPinPadResponse initResponse = new RedCLSInitPinPadResponse();

		// Invalid terminal data returns the response that checkTerminalData filled.
		if (!ServiceEndpoints.checkTerminalData(this.terminalData, initResponse)) {
				return initResponse;
		}
		String fileName;

		try {
			// The offline file name is prepared during online initialization too, so later offline
			// operations have a target.
			if (RedCLSiTPVPCUtils.isExternalStorageAvailable()) {
				if (!RedCLSiTPVPCUtils.isExternalStorageReadOnly()) {
					fileName = this.buildOfflineFileName();
					this.offlineFile = new File(this.storageDirectory.getPath(), fileName);
				}
			}
		} catch (NoClassDefFoundError ex) {
			Log.w("getFileName", "Cannot get filename");
			Logger.writeToFile("getFileName Cannot get filename" + ex.getMessage());
		}

		LTPreferences ltPreferences = LTPreferences.getInstance(this.pinPadInterface.getContext());
		// Si no hay conectividad
		if (!hasConnection) {
			// Verificamos si se puede inicializar en modo offline
			if (ltPreferences.getOinit()) {
				return this.init(false);
			}
		}



		// Without network and without Oinit the online path still runs; requestiTPVPC then throws
		// 1004, which is retried and returned after the third attempt.
		String strMSG = null;
		int intentos = 3;
		// strMSG stays non-null after a reply whose id is not 2010, or after the software-download
		// continue, which ends the loop with the 1018 response below.
		while (strMSG == null && intentos != 0) {
			intentos--;
			RedCLSProcesoErroneoException e;
			byte[] buffer2000;
			try {
				buffer2000 = RedCLSPupGenerationManager.MSG2000(this.connectionPinPad.getConfigurationPinPad(), nombreApp);
			} catch (RedCLSProcesoErroneoException errorMSG) {

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				errorMSG.printStackTrace(pw);
				Logger.writeToFile("error env\u00edo MSG2000 " + sw);

				return new RedCLSInitPinPadResponse(errorMSG);
			}

			String idSesion = null;
			// The existing session id is carried into the new builder.
			if (this.iTPVPCGeneration != null) {
				idSesion = this.iTPVPCGeneration.getIdSesion();
			}

			try {
				expectedMessageIds.clear();
				expectedMessageIds.add(2010);
				byte[] responsePinPad = sendMsgWithExpectedResponse(buffer2000, expectedMessageIds);

				this.initMessage = RedCLSPupUtils.recuperaMsgSinCabeceras(responsePinPad);
				setPupVersionFromMessage(this.initMessage);

				strMSG = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responsePinPad);
				this.lastResponse = strMSG;

				if (strMSG != null) {
					String idOperation = RedCLSXmlParser.parserCampoRespuesta(strMSG, "id");

					Objects.requireNonNull(idOperation);
					if (Integer.parseInt(idOperation) == 2010) {
						String sizeBuffer = RedCLSXmlParser.parserCampoRespuesta(strMSG, "buffer");
						Objects.requireNonNull(sizeBuffer);
						this.connectionPinPad.getConfigurationPinPad().setSizeBufferPinPad(Integer.parseInt(sizeBuffer));

						// The hex values are the decimal versions 184, 185, 186, 187, 190, 191,
						// 202 and 171; for these, already set from the init body, versionpup is
						// not read.
						if(this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xB8 &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xB9 &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xBA &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xBB &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xBE &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xBF &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xCA &&
								this.connectionPinPad.getConfigurationPinPad().getPupVersion() != 0xAB){
							String versionPup = RedCLSXmlParser.parserCampoRespuesta(strMSG, "versionpup");
							Objects.requireNonNull(versionPup);
							this.connectionPinPad.getConfigurationPinPad().setPupVersion(Integer.parseInt(versionPup));
						}

						String nombreMot = RedCLSXmlParser.parserCampoRespuesta(strMSG, "nombresoft");

						this.iTPVPCGeneration = new RedCLSiTPVPCGeneration(this.connectionPinPad.getConfigurationPinPad().getPetitionVersion(), this.getTerminalData().getFuc(), this.getTerminalData().getTerminal(), this.mapCodeToVersion(this.connectionPinPad.getConfigurationPinPad().getPupVersion()), "Msg2010", RedCLSPupUtils.recuperaMsgSinCabeceras(responsePinPad), this.getTerminalData().merchantKey, this.pinPadInterface.getContext(), this.getTerminalData().terminalKey, this.getTerminalData().getFirmaUnica(), this.getTerminalData().getIdTerminalE());
						if(idSesion != null) {
							this.iTPVPCGeneration.setIdSesion(idSesion);
						}

						// connection comes from connectWithPinPad and shares the new builder.
						this.connection.setiTPVPCGenerator(this.iTPVPCGeneration);

						String datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_2010(null), this.iTPVPCGeneration.getIdSesion());

						String accion = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Accion");

						// Accion = 1 Finaliza la inicializaci\u00f3n
						// Accion = 2 Carga parametros
						// Accion = 3 Actualiza Claves sim\u00e9tricas
						// Accion = 4 Telecarga Software
						if(accion == null || accion.equalsIgnoreCase("") || !RedCLSiTPVPCUtils.isNumeric(accion)){
							// Error de datos entrantes
							Log.i(logTag, "RedCLSOperativa: Accion erronea " + accion);
							try {
								this.setPinPadIdle();
							} catch (RedCLSProcesoErroneoException errorUp) {
								Log.w(logTag, "Can't put PinPad down");
							}
							String codigoError = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Codigo");
							// Without a usable Accion, TPV-PC_EMV0006 maps to 1019 and every other
							// case to 1013.
							if(codigoError != null && codigoError.equals("TPV-PC_EMV0006")){
								RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse(Integer.toString(1019));
								response.setStatus(1019);
								response.setMsgKO("Terminal no Operativo. Sin Claves Simetricas");
								return response;
							}
							RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse(Integer.toString(1013));
							response.setStatus(1013);
							return response;
						}
						int action = Integer.parseInt(accion);
						switch (action){
							case 1: // Finalizar inicializacion
								return this.buildInitPinPadResponse(datosConfXML, strMSG);
							// Calls inicializarPinPad() recursively, which has its own three
							// attempts and an empty application name.
							case 2:
								// Cargar parametros y repetir inicializacion
								this.loadParameters(datosConfXML);
								return this.inicializarPinPad();
							// Symmetric key load: 2002 → 2012 → iTPVPC → 2003 → 2013 → iTPVPC,
							// with EnvRespPinPad required to be "true" at both iTPVPC steps and
							// indicadorproceso "000" (or absent) in the 2013.
							case 3:
								// Carga de claves simetricas
								Log.d(logTag, "Se inicia la actulizaci\u00f3n de claves sim\u00e9tricas");
								String envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "EnvRespPinPad");
								// envRespPinPad = "TRUE" -> Se continua enviando mensajes al Pinpad.
								if(envRespPinPad == null || !envRespPinPad.equals("true")){
									// Si no viene true es error
									e = RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba \"true\" en el campo \"EnvRespPinPad\" de la respuesta WS-iTPVPC");
									this.setPinPadIdle();
									return new RedCLSInitPinPadResponse(e);
								}
								String msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");
								// Enviar al Pinpad el Msg2002 con los datos de descarga de claves simetricas
								byte[] buffer = RedCLSPupGenerationManager.MSG2002(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad)));
								expectedMessageIds.clear();
								expectedMessageIds.add(2012);

								byte[] responseMsg2012 = sendMsgWithExpectedResponse(buffer, expectedMessageIds);

								String recibidoPup = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg2012);

								if(RedCLSPinPadManager.parsearIdMensaje(recibidoPup) == 2012) {
									datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_2012_2013(3, RedCLSPupUtils.recuperaMsgSinCabeceras(responseMsg2012)), this.iTPVPCGeneration.getIdSesion());
								}else {
									e = RedCLSErrorCodes.getExceptionFromCode(1017, "Se esperaba un 2012 y se ha recibido un mensaje: " + parsearIdMensaje(recibidoPup));
									this.setPinPadIdle();
									return new RedCLSInitPinPadResponse(e);
								}
								// Se recibe el Msg2012 con el MsgPinPad a partir del cual se env\u00eda el Msg2003.
								envRespPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "EnvRespPinPad");
								// envRespPinPad = "TRUE" -> Se continua enviando mensajes al Pinpad.
								if(envRespPinPad == null || !envRespPinPad.equals("true")){
									// Si no viene true es error
									e = RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves");
									this.setPinPadIdle();
									return new RedCLSInitPinPadResponse(e);
								}

								msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");

								buffer = RedCLSPupGenerationManager.MSG2003(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad)));
								expectedMessageIds.clear();
								expectedMessageIds.add(2013);
								byte[] responseMsg2013 = sendMsgWithExpectedResponse(buffer, expectedMessageIds);

								recibidoPup = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg2013);
								// Se envia el MSG_iTPVPC_2012_2013 al WS-iTPVPC
								datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_2012_2013(3, RedCLSPupUtils.recuperaMsgSinCabeceras(responseMsg2013)), this.iTPVPCGeneration.getIdSesion());
								String indicadorproceso = RedCLSXmlParser.parserCampoRespuesta(recibidoPup, "indicadorproceso");
								// Indicador de proceso = 000 -> Se continua enviando mensajes al Pinpad.
								if(indicadorproceso != null && !indicadorproceso.equals("000")){
									// Si no viene 000 es error
									throw RedCLSErrorCodes.getExceptionFromCode(1017, "Error en la carga de claves");
								}
								// Without Accion in the last reply, a MsgPinPad restarts
								// initialization; otherwise an empty 2012_2013 confirmation is
								// sent, the PIN pad is idled, and its Accion 1 restarts, 2 loads
								// parameters and 3 builds the response.
								if(!datosConfXML.contains("Accion")){
									// Se ha recibido un MsgPinPad:
									if(datosConfXML.contains("MsgPinPad")){
										// Se repite la inicializacion
										return this.inicializarPinPad();

									}else{
										// \u00a1No se recibe ningun campo v\u00e1lido!
										// Se envia la confirmacion de lectura al ws-iTPVPC
										datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_2012_2013(3, ""), this.iTPVPCGeneration.getIdSesion());
										accion = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Accion");
										if(accion != null && !accion.equalsIgnoreCase("") && RedCLSiTPVPCUtils.isNumeric(accion)){
											int acture = Integer.parseInt(accion);
											Logger.writeToFile("Estado reposo accion: " + acture);
											this.setPinPadIdle();
											switch (acture){
												case 1:
													return this.inicializarPinPad();
												case 2:
													Logger.writeToFile("Actualizaci\u00f3n params");
													this.loadParameters(datosConfXML);
													break;
												case 3:
													return this.buildInitPinPadResponse(datosConfXML, this.lastResponse);
											}
										}
									}
								}
								// Se repite el envio del Msg2000
								strMSG = null;
								// With strMSG cleared, the loop sends a new 2000 and consumes one
								// of the remaining attempts.
								break;
							// Software download: 4001 → 4011. estado 0 or 1 continues with
							// fractionated transfers answered by 4012 until estado 0, then 4003 →
							// 4013 with confirmation 1. estado 3 refuses with 1027, 2 leaves the
							// loop with strMSG set and returns 1018, other values give 1016.
							case 4: // Telecarga de Software
								Log.i(logTag, "Se inicia la actualizaci\u00f3n de software");
								msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");

								buffer = RedCLSPupGenerationManager.MSG4001(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad)));
								expectedMessageIds.clear();
								expectedMessageIds.add(4011);
								byte[] responseMsg4011 = sendMsgWithExpectedResponse(buffer, expectedMessageIds);
								strMSG = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg4011);
								int status = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(strMSG, "estado")));
								switch (status) {
									case 0:
									case 1:
										try{

											datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_4011_4012(RedCLSPupUtils.recuperaMsgSinCabeceras(responseMsg4011)), this.iTPVPCGeneration.getIdSesion());
											// Each 4012 is reported to iTPVPC, whose reply
											// supplies the next MsgPinPad; the loop ends when the
											// PIN pad reports estado 0.
											do {
												msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");
												expectedMessageIds.clear();
												expectedMessageIds.add(4012);
												byte[] responseMsg4012 = sendFractionatedMsgWithRetry(msgPinPad, expectedMessageIds, this.connectionPinPad.getConfigurationPinPad().getSizeBufferPinPad());

												strMSG = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg4012);
												status = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(strMSG, "estado")));
												datosConfXML = requestOperation("validaConfiguracionPinPad", "datosConfXML", this.iTPVPCGeneration.MSG_iTPVPC_4011_4012(RedCLSPupUtils.recuperaMsgSinCabeceras(responseMsg4012)), this.iTPVPCGeneration.getIdSesion());
											}while(status != 0);
											// Se lee el mensaje del WS-iTPVPC para confirmar la descarga de Software
											msgPinPad = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "MsgPinPad");

											buffer = RedCLSPupGenerationManager.MSG4003(this.connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(msgPinPad)));

											expectedMessageIds.clear();
											expectedMessageIds.add(4013);
											byte[] responseMsg4013 = sendMsgWithExpectedResponse(buffer, expectedMessageIds);
											strMSG = RedCLSPupProcessingManager.responseProcess(this.connectionPinPad.getConfigurationPinPad(), responseMsg4013);
											String idOperation2 = RedCLSXmlParser.parserCampoRespuesta(strMSG, "id");
											String confirmation = "";
											Objects.requireNonNull(idOperation2);
											if(Integer.parseInt(idOperation2) == 4013){
												confirmation = RedCLSXmlParser.parserCampoRespuesta(strMSG, "confirmation");
												Objects.requireNonNull(confirmation);
												if(Integer.parseInt(confirmation) == 1){
													Log.i(logTag, "Actualizacion de software correcta");
												} else {
													e = RedCLSErrorCodes.getExceptionFromCode(1016, "Actualizacion de software incorrecta");
													return new RedCLSInitPinPadResponse(e);
												}
											}
											// Espera tras la actualizacion, mas larga para el software APPPUP01
											try {
												if (nombreMot != null && nombreMot.equalsIgnoreCase("APPPUP01")) {
													Thread.sleep(55000);
												} else {
													Thread.sleep(10000);
												}
											} catch (InterruptedException ex) {
												Log.w("InterruptedException", ex.getMessage());
											}
											RedCLSInitPinPadResponse response = new RedCLSInitPinPadResponse(Integer.toString(0));
											// A successful download returns status 4013, not a
											// finished initialization.
											response.setStatus(4013);
											return response;
										}catch (RedCLSProcesoErroneoException ex) {
											try {
												this.setPinPadIdle();
											} catch (RedCLSProcesoErroneoException errorUp) {
												Log.w(logTag, "Can't put PinPad down");
											}
											return new RedCLSInitPinPadResponse(new RedCLSProcesoErroneoException("Problem in initialization / " + ex.getMsgReturn(), ex.getErrorCode()));
										}
									case 3:
										try {
											this.setPinPadIdle();
										} catch (RedCLSProcesoErroneoException errorUp) {
											Log.w(logTag, "Can't put PinPad down");
										}
										// Si la respuesta del Pinpad es "Solicitud de telecarga rechazada" se envia el codigo de error 1027
										e = RedCLSErrorCodes.getExceptionFromCode(1027, "Solicitud de telecarga rechazada");
										return new RedCLSInitPinPadResponse(e);
									case 2:
										// continue restarts the while test; strMSG holds the 4011
										// XML, so the loop ends and 1018 is returned.
										continue;
									default: // Valor invalido de estado
										try {
											this.setPinPadIdle();
										} catch (RedCLSProcesoErroneoException errorUp) {
											Log.w(logTag, "Can't put PinPad down");
										}
										e = RedCLSErrorCodes.getExceptionFromCode(1016, "Telecarga de software incorrecta");
										return new RedCLSInitPinPadResponse(e);
								}
							case 99:
								try {
									Logger.writeToFile("Estado reposo, accion recibida 99:  " + datosConfXML);
									this.setPinPadIdle();
								} catch (RedCLSProcesoErroneoException errorUp) {
									Log.w(logTag, "Can't put PinPad down");
								}
								String codigoError = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Codigo");
								RedCLSInitPinPadResponse response = null;
								String msgKO;
								if(codigoError.equalsIgnoreCase("TPC0957")){
									response = new RedCLSInitPinPadResponse(Integer.toString(33));
									response.setStatus(33);
									msgKO = RedCLSXmlParser.parserCampoRespuesta(datosConfXML, "Descripcion");
									response.setMsgKO(msgKO);
									// si el error es TPV-PC_EMV0006 env\u00eda 1019
								} else if(codigoError.equals("TPV-PC_EMV0006")){
									response = new RedCLSInitPinPadResponse(Integer.toString(1019));
									response.setStatus(1019);
									msgKO = "Terminal no Operativo. Sin Claves Simetricas";
									response.setMsgKO(msgKO);
								}else{
									response = new RedCLSInitPinPadResponse(Integer.toString(1013));
									response.setStatus(1013);
								}
								Logger.writeToFile("InitPinpadResponse: " + response.toString());
								return response;
							default:
								// Error de datos entrantes
								Log.i(logTag, "RedCLSOperativa: Accion erronea -> " + action);
								try {
									this.setPinPadIdle();
								} catch (RedCLSProcesoErroneoException errorUp) {
									Log.w(logTag, "Can't put PinPad down");
								}
								// Unknown actions retry with a new 2000.
								strMSG = null;
						}
					}
				}
			} catch (RedCLSProcesoErroneoException error) {

				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				error.printStackTrace(pw);
				Logger.writeToFile("" + sw);

				// 33 and 1009 end initialization at once; other codes are retried while attempts
				// remain.
				if (error.getErrorCode() == 33 || error.getErrorCode() == 1009) {
					return new RedCLSInitPinPadResponse(error);
				} else {
					Log.e(logTag, "RedCLSProcesoErroneoException: " + error.getMessage() + "->Se reintenta el envio del mensaje");
					try {
						this.setPinPadIdle();
					} catch (RedCLSProcesoErroneoException errorUp) {
						Log.w(logTag, "Can't put PinPad down");
					}

					if (intentos == 0) {
						return new RedCLSInitPinPadResponse(error);
					}
					strMSG = null;
				}
			}
		}
		// Reached when all attempts ended with strMSG null, or when the loop stopped with strMSG
		// set and no return.
		RedCLSProcesoErroneoException e = RedCLSErrorCodes.getExceptionFromCode(1018, "Pinpad no inicializado");
		return new RedCLSInitPinPadResponse(e);
	}

	/**
	 * Checks whether the PIN PAD device is connected.
	 *
	 * @return true if PIN PAD is connected
	 */
	public boolean isPinPadConnected() {
		return this.getConnectionPinPad().isDeviceConnected();
	}

    // variables login transparente
    private String proprietaryData;

    /**
     * Tap query: the date range may span at most 7 whole days and initialization is required. A
     * 1001 with action 2 and amount "0" must give a 1011 with estadolectura 0, then a 300 that is
     * acknowledged with 0310 and passed, with the init message, to RedCLSQueryManager.queryTaps.
     * estado 1 or 2 in the 300 refuse or cancel; other outcomes end in 1008 or 1009.
     */
    public RedCLSQueryTapsResponse lecturaTaps(RedCLSQueryTapsData queryTapsData) {

        // Whole days by integer division: 7 days and 23 hours gives 7 and is allowed, 8 days is
        // refused.
        long diffDays = (queryTapsData.getFinalDate().getTime() - queryTapsData.getInitDate().getTime()) / (24 * 60 * 60 * 1000);

        if (diffDays > 7) {
            return new RedCLSQueryTapsResponse(new RedCLSProcesoErroneoException("No se puede hacer una consulta de más de una semana", 1008));
        }

        byte[] resMsg;

        if (iTPVPCGeneration == null) {
            Logger.writeToFile("iTPVPCGenerator es null en la lectura de Taps");
            return new RedCLSQueryTapsResponse(RedCLSErrorCodes.getExceptionFromCode(1013, "Pinpad no inicializado"));
        }

        try {
            byte[] msgTapQCommand = RedCLSPupGenerationManager.MSG1001(connectionPinPad.getConfigurationPinPad(), 2, "0", "");

            // mensajes PUP que se esperan recibir
            expectedMessageIds.clear();
            expectedMessageIds.add(1011);

            byte[] tapQCommandRsp = sendMsgWithExpectedResponse(msgTapQCommand, expectedMessageIds);

            String tapQCommandRspString = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), tapQCommandRsp);

            if (parsearIdMensaje(tapQCommandRspString) == 1011) {
                String estadoLecturaS = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(tapQCommandRspString, "estadolectura"));

                if (!RedCLSiTPVPCUtils.isNumeric(estadoLecturaS)) {
                    throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parsearIdMensaje(tapQCommandRspString) + ") no esperado, se esperaba un 1011", 1009);
                }

                int estadoLectura = Integer.parseInt(estadoLecturaS);

                switch (estadoLectura) {
                    case 0:
                        // A new list replaces the shared expectedMessageIds.
                        expectedMessageIds = new ArrayList<>();
                        expectedMessageIds.clear();
                        expectedMessageIds.add(300);

                        resMsg = readExpectedMessage(expectedMessageIds);

                        String paymentInfo = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), resMsg);

                        if (parsearIdMensaje(paymentInfo) != 300) {
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        }

                        // Holds the 300's estado; it stays 0 for versions outside the list.
                        int cardType = 0;

                        // Solo en estas versiones PUP se lee el estado del mensaje 300; en el resto queda a 0
                        if (connectionPinPad.getConfigurationPinPad().getPupVersion() == 184 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 185 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 186 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 187 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 190 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 191 ||
                                connectionPinPad.getConfigurationPinPad().getPupVersion() == 202) {

                            cardType = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(paymentInfo, "estado")));
                        }

                        if (cardType == 1) {

                            return new RedCLSQueryTapsResponse(new RedCLSProcesoErroneoException("Tarjeta no válida", 1024));
                        } else if (cardType == 2) {
                            return new RedCLSQueryTapsResponse(new RedCLSProcesoErroneoException("0300 - Operación cancelada", 1005));
                        } else {

                            byte[] msgQTapsAc;

                            msgQTapsAc = RedCLSPupGenerationManager.MSG0310(connectionPinPad.getConfigurationPinPad(), 1, "");

                            connectionPinPad.sendMessage(msgQTapsAc);

                            RedCLSQueryTapsResponse tapsResponse;
                            // The init message and the 300 body are sent as ASCII hex.
                            tapsResponse = RedCLSQueryManager.queryTaps(
                                    queryTapsData,
                                    mapCodeToVersion(connectionPinPad.getConfigurationPinPad().getPupVersion()),
                                    RedCLSiTPVPCUtils.asciiToHex(initMessage),
                                    RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(resMsg)));
                            return tapsResponse;
                        }
                    case 1:
                        throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                    case 2:
                        throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                    case 3:
                        throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                    case 9:
                        throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                }
            }
        } catch (RedCLSProcesoErroneoException e) {

            RedCLSQueryTapsResponse response = new RedCLSQueryTapsResponse(e);

            return response;
        }

        RedCLSProcesoErroneoException exception = RedCLSErrorCodes.getExceptionFromCode(1008, "No se ha podido realizar la lectura de taps");
        return new RedCLSQueryTapsResponse(exception);
    }

    /**
     * Reads a private card with a nominal amount of 0.01 and empty proprietary data. PUP 184–187,
     * 190, 191 and 202 use the 1003 flow with display message 2; other versions run a full card
     * operation and, when the result carries a private card type, return its tracks, type, entry
     * mode and EMV data. A 1005 status is passed on; any other failure becomes 1024.
     */
    public RedCLSReadPrivateCardResponse lecturaTarjetaPrivada() {
        Logger.writeToFile("entra en Lectura Tarjeta privada");

        RedCLSOperativeWithCardData operativeWithCardData = new RedCLSOperativeWithCardData(0.01, "");

        if (getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 184 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 185 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 186 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 187 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 190 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 191 ||
                getConnectionPinPad().getConfigurationPinPad().getPupVersion() == 202) {
            return identificacionTarjetaPrivada(2, operativeWithCardData);
        } else {
            RedCLSOperativeWithCardResponse response = operativaConTarjeta(operativeWithCardData);

            if (response.getTransactionData() != null && response.getTransactionData().getTipoTarjetaPrivada() != null) {
                String pista1, pista2, tipoTarjetaPrivada, emvData;
                int modoEntrada;
                pista1 = response.getTransactionData().getPista1();
                pista2 = response.getTransactionData().getPista2();
                tipoTarjetaPrivada = response.getTransactionData().getTipoTarjetaPrivada();
                modoEntrada = response.getTransactionData().getModoCaptura();
                emvData = response.getTransactionData().getEMVData();

                //convierte string con datos EMV en TLV
                TagsEMVParser emvParser = new TagsEMVParser();
                RedCLSDatosEMV datosEMV = new RedCLSDatosEMV(emvParser.parse(emvData));

                RedCLSReadPrivateCardResponse redCLSReadPrivateCardResponse;
                redCLSReadPrivateCardResponse = new RedCLSReadPrivateCardResponse(tipoTarjetaPrivada, pista1, pista2, true, true, modoEntrada, datosEMV);
                redCLSReadPrivateCardResponse.setTrack1Data(pista1);
                redCLSReadPrivateCardResponse.setTrack2Data(pista2);
                Logger.writeToFile("Lectura Tarjeta privada correcta: tipo=" + tipoTarjetaPrivada + ", modoEntrada=" + modoEntrada);
                return redCLSReadPrivateCardResponse;
            } else {
                if (response.getStatus() == 1005) {

                    Logger.writeToFile("Lectura Tarjeta privada erronea: 1005");
                    return new RedCLSReadPrivateCardResponse(new RedCLSProcesoErroneoException(response.getMsgKO(), response.getStatus()));
                }

                Logger.writeToFile("Lectura Tarjeta privada: " + response.getStatus());

                return new RedCLSReadPrivateCardResponse(RedCLSErrorCodes.getExceptionFromCode(1024, "La tarjeta utilizada no es válida"));
            }
        }
    }

    /**
     * Fabrica el mensaje 1000 y lo envia al PP y si se supera la lectura, se pide al servicio transparente la operacion definitiva
     *
     * @param operativeWithCardData datos necesarios para realizar una operativa con tarjeta
     * @return resultado de la transaccion con estado y datos recibidos
     */
    public RedCLSOperativeWithCardResponse operativaConTarjeta(RedCLSOperativeWithCardData operativeWithCardData) {

        return operativaConTarjeta(operativeWithCardData, null);

    }

    /**
     * Card sale: sends 1000 with amount and proprietary data and expects 1010 or 1011;
     * estadolectura 0 hands the next PIN pad message to processOperationResponse, whose errors
     * idle the PIN pad and return. The result is then interpreted: Accion 99 maps the server code
     * to an error, a DCC quote yields parseDccResponse, a PIN pad XML from the offline path yields
     * a response with the offline status, and null yields 1008. Pending offline files are uploaded
     * when offline mode is on and the network is up.
     */
    public RedCLSOperativeWithCardResponse operativaConTarjeta(RedCLSOperativeWithCardData operativeWithCardData, AFTData aftData) {

        // cogemos invoice del token
        invoice = operativeWithCardData.getInvoice();

        // arc and dccSelection are reset per operation so values from a previous sale are not
        // merged into this result.
        arc = "";
        String resPopen = null;

        dccSelection = null;

        // Lazy initialization when needed and possible; its result is not checked, so a failed
        // init shows up later as a missing builder or a failed exchange.
        if (iTPVPCGeneration == null && RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
            inicializarPinPad();
        }

        // Amounts from 123456789.01 upward are refused with code 602 before anything is sent.
        if (operativeWithCardData.getAmount() >= 123456789.01) {
            return new RedCLSOperativeWithCardResponse(RedCLSErrorCodes.getExceptionFromCode(602, null));

        }

        try {
            byte[] msgOperativeWithCard = RedCLSPupGenerationManager.MSG1000(connectionPinPad.getConfigurationPinPad(), operativeWithCardData.getAmount(), operativeWithCardData.getProprietaryData());

            // mensajes PUP que se esperan recibir
            expectedMessageIds.clear();
            expectedMessageIds.add(1010);
            expectedMessageIds.add(1011);

            byte[] operativeWithCardResponse = sendMsgWithExpectedResponse(msgOperativeWithCard, expectedMessageIds);

            String operativeWithCardResponseString = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), operativeWithCardResponse);

            if ((parsearIdMensaje(operativeWithCardResponseString) == 1010) || (parsearIdMensaje(operativeWithCardResponseString) == 1011)) {
                String estadoLecturaS = Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(operativeWithCardResponseString, "estadolectura"));

                if (RedCLSiTPVPCUtils.isNumeric(estadoLecturaS)) {

                    int estadoLectura = Integer.parseInt(estadoLecturaS);

                    // estadolectura 0 continues; 1, 2, 3 and 9 throw 1009; other values fall
                    // through with resPopen null and end as 1008.
                    switch (estadoLectura) {
                        case 0:
                            try {
                                resPopen = processOperationResponse(operativeWithCardData, aftData);
                            } catch (RedCLSProcesoErroneoException e) {

                                try {
                                    setPinPadIdle();
                                } catch (RedCLSProcesoErroneoException erroneoException) {
                                    Log.w(getClass().getName(), "Exception in estadoResposo, not critically");
                                }


                                return new RedCLSOperativeWithCardResponse(e);
                            }
                            break;
                        case 1:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad MENSAJE INCORRECTO", 1009);
                        case 2:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Se ha recibido por parte del PinPad IMPORTE INCORRECTO", 1009);
                        case 3:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: El PinPad no ha sido inicializado.", 1009);
                        case 9:
                            throw new RedCLSProcesoErroneoException("RedCLSOperativa: Pinpad no operativo", 1009);
                    }
                }
            } else {

                throw new RedCLSProcesoErroneoException("Mensaje recibido (" + parsearIdMensaje(operativeWithCardResponseString) + ") no esperado, se esperaba un 1010", 1009);
            }

            if (resPopen != null && resPopen.contains("Accion")) {

                String accion = RedCLSXmlParser.parserCampoRespuesta(resPopen, "Accion");

                if (accion != null && !accion.equals("") && RedCLSiTPVPCUtils.isNumeric(accion)) {

                    int accionValue = Integer.parseInt(accion);
                    switch (accionValue) {
                        case 99:

                            //Se cancela la operación y no se envía nada al comercio.

                            String descripcion = "" + RedCLSXmlParser.parserCampoRespuesta(resPopen, "Descripcion");
                            String code = "" + RedCLSXmlParser.parserCampoRespuesta(resPopen, "Codigo");
                            // Server code TPV-PC0055 becomes 1055, TPC0957 becomes 33, any other
                            // 1008; the Descripcion text is kept as the message.
                            int codigoError = 1008;


                            if (code != null) {
                                if (code.equalsIgnoreCase("TPV-PC0055"))
                                    codigoError = 1055;
                                else if (code.equalsIgnoreCase("TPC0957"))
                                    codigoError = 33;

                            }

                            setPinPadIdle();
                            return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException(descripcion, codigoError));

                    }

                }
            }

            // An empty result is turned into the text "1005".
            if (resPopen != null && resPopen.equals("")) {
                resPopen = Integer.toString(1005);
            }

            LTPreferences ltPreferences = LTPreferences.getInstance(pinPadInterface.getContext());


            // A quote still set means DCC was chosen; offline files are uploaded first when
            // possible.
            if (dccSelection != null) {

                if (ltPreferences.getOE() && RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    int resultado = sendOffOperationFiles();

                    Logger.writeToFile("Resultado envio operaciones off en venta: " + resultado);

                }

                return parseDccResponse(resPopen);

            }


            if (resPopen != null) {
                // The offline branches return the PIN pad's own XML, which has a numeric id; it is
                // paired with the offline status, cachedState when retryCount is 0, otherwise
                // retryCount (for example -17 after a declined 0102).
                if (parsearIdMensaje(resPopen) > 0) {
                    return new RedCLSOperativeWithCardResponse(pinPadInterface.getContext(), resPopen, lastResponse, operativeWithCardData.getAmount(), terminalData, retryCount == 0 ? cachedState : retryCount);
                } else {

                    // A result without id that contains ErrorProceso idles the PIN pad and
                    // continues to the generic response.
                    if (resPopen.contains("ErrorProceso")) {
                        setPinPadIdle();
                    }
                }
            } else {
                try {
                    setPinPadIdle();
                } catch (RedCLSProcesoErroneoException e) {

                    Log.w(logTag, "Can't put PinPad down");
                }

                if (ltPreferences.getOE() && RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                    sendOffOperationFiles();

                }

                return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Error respuesta operación", 1008));
            }


            if (ltPreferences.getOE() && RedCLSiTPVPCUtils.hasConnection(pinPadInterface.getContext())) {
                sendOffOperationFiles();

            }

            Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(resPopen).toString());

            return new RedCLSOperativeWithCardResponse(resPopen);
        }
        catch (RedCLSProcesoErroneoException e) {

            // algo ha fallado y mandamos al pinPad a estado de IDLE
            try {
                // Any protocol failure idles the PIN pad before the error response is returned.
                setPinPadIdle();
            } catch (RedCLSProcesoErroneoException e2) {

                Log.w(logTag, "Can't put PinPad down");
            }

            Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(e).toString());
            return new RedCLSOperativeWithCardResponse(e);
        }

    }

    public RedCLSOperativeWithCardResponse pagoConReferencia(String refete, double valor) {
        return pagoConReferencia(refete, valor, null);
    }

    public RedCLSOperativeWithCardResponse pagoConReferencia(String refete, double valor, String textoLibre) {

        return pagoConReferencia(refete, valor, textoLibre, null);
    }

    /**
     * Payment by reference through the iTPVPC service, without the PIN pad. A builder with empty
     * version fields is created when none exists. A reply containing "Error" becomes 1008 with its
     * mensaje, any other reply a response built from it, and a request exception 1005.
     */
    public RedCLSOperativeWithCardResponse pagoConReferencia(String refete, double valor, String textoAdicional, String destinoImpresora) {

        if (iTPVPCGeneration == null) {

            iTPVPCGeneration = new RedCLSiTPVPCGeneration(connectionPinPad.getConfigurationPinPad().getPetitionVersion(),
                    getTerminalData().getFuc(),
                    getTerminalData().getTerminal(),
                    "",
                    "",
                    "",
                    getTerminalData().merchantKey,
                    pinPadInterface.getContext(),
                    getTerminalData().terminalKey,
                    getTerminalData().getFirmaUnica(),
                    getTerminalData().getIdTerminalE()
            );
        }

        DecimalFormat df = new DecimalFormat("0.00");

        // DecimalFormat follows the device locale, so a comma separator is replaced: 12.5 may
        // format as "12,50" and is then sent as "12.50".
        String valorString = df.format(valor).replace(",", ".");
        String msgpago = iTPVPCGeneration.msgPagoReferencia(refete, valorString, "" + operationNumber, textoAdicional,destinoImpresora);

        Log.d("Peticion pagoref", "" + msgpago);
        Logger.writeToFile("peticion pago referencia: " + msgpago);

        try {
            RedCLSiTPVPCConection conn = new RedCLSiTPVPCConection(ServiceEndpoints.getServiceUrl(), "http://webservices.tpvpc.example/", terminalData);
            String res = conn.peticionPagoReferencia(ServiceEndpoints.getServiceUrl(), msgpago);
            Log.d("respuesta pagoref", "" + res);
            Logger.writeToFile("respuesta pago referencia: " + res);

            String message = RedCLSXmlParser.parserCampoRespuesta(res, "mensaje");

            RedCLSProcesoErroneoException operativeError = new RedCLSProcesoErroneoException(message, 1008);

            if (res.contains("Error")) {

                Logger.writeToFile("RedCLSOperativeWithCardResponse Error: " + new RedCLSOperativeWithCardResponse(operativeError).toString());
                return new RedCLSOperativeWithCardResponse(operativeError);
            } else {
                Logger.writeToFile("RedCLSOperativeWithCardResponse: " + new RedCLSOperativeWithCardResponse(res).toString());
                return new RedCLSOperativeWithCardResponse(res);
            }
        } catch (RedCLSProcesoErroneoException e) {

            Log.e(logTag, e.getMessage());
            return new RedCLSOperativeWithCardResponse(new RedCLSProcesoErroneoException("Pago con Referencia: No se ha podido realizar la operación", 1005));
        }
    }

    int state;

    @SneakyThrows
    public int sendOffOperationFiles() {
        final File storageCompartidoDir = this.storageDirectory;

        List<File> files = RedCLSiTPVPCUtils.getListFiles(storageCompartidoDir);
        for (final File off : files) {
            // The first nine characters of the file name are compared with the FUC, matching the
            // layout from buildOfflineFileName.
            if (off.exists() && this.terminalData.getFuc().equalsIgnoreCase(off.getName().substring(0, 9))) {
                String contenido = Base64.encodeToString(RedCLSiTPVPCUtils.getFileBytes(off), Base64.NO_WRAP);
                String temp = off.getName();
                String  fichAux = null;
                // Removes the last extension when its dot is not the first character: "ABC.txt"
                // becomes "ABC", while ".txt" stays unchanged.
                Pattern pattern = Pattern.compile("(?<=.)\\.[^.]+$");
                Matcher matcher = pattern.matcher(temp);
                fichAux = matcher.replaceAll("");
                // With Ont 0 the method returns after the first matching file.
                if (LTPreferences.getInstance(this.pinPadInterface.getContext()).getOnt() == 0) {
                    return enviarPeticionOffline(ServiceEndpoints.getOfflineUrl(), fichAux, contenido, storageCompartidoDir,
                            terminalData, null, null, null,
                            null, null, off, true);
                } else {
                    if (iTPVPCGeneration == null) {
                        // Creates a builder with empty version data and then runs a full
                        // initialization, which replaces it.
                        iTPVPCGeneration = new RedCLSiTPVPCGeneration(connectionPinPad.getConfigurationPinPad().getPetitionVersion(),
                                getTerminalData().getFuc(), getTerminalData().getTerminal(), "", "",
                                "", getTerminalData().merchantKey, pinPadInterface.getContext(), getTerminalData().terminalKey, getTerminalData().getFirmaUnica(), getTerminalData().getIdTerminalE());
                        inicializarPinPad();
                    }
                    lock.lock();
                    try {
                        if (this.terminalData.getFuc().equalsIgnoreCase(fichAux.substring(0, 9))) {
                            String datosoperOfflineAnt = TpvLibUtils.readFile(off);
                            // Verificar si datosoperOfflineAnt es null
                            if (datosoperOfflineAnt == null) {
                                Logger.writeToFile("El contenido del archivo es null.");
                                // Null content skips to the next file; the finally block releases
                                // the lock first.
                                continue;
                            }
                            // Dividir datosoperOfflineAnt en líneas
                            String[] lineass = datosoperOfflineAnt.split("\\|");
                            Logger.writeToFile("Numero de lineas en el fichero off a enviar:"+lineass.length);
                            String inioperOffline = lineass[0];
                            // Procesar las líneas que no son la primera; se devuelve el resultado del primer envío
                            for (int i = 1; i < lineass.length; i++) {
                                Logger.writeToFile("Procesando línea: " + i);
                                try {
                                    Logger.writeToFile("Generando mensaje offline para la línea: " + lineass[i]);
                                    String msgoperOffline = this.iTPVPCGeneration.msgOperacionOffline(terminalData, inioperOffline, lineass[i]);
                                    Logger.writeToFile("Mensaje offline generado: " + msgoperOffline);
                                    String idSesion = this.iTPVPCGeneration.getIdSesion();
                                    Logger.writeToFile("Enviando archivo offline con sendOfflineFileTask.");
                                    // The line text doubles as the operation id that
                                    // enviarPeticionOffline removes from the file on code 3.
                                    int sendResult = enviarPeticionOffline(ServiceEndpoints.getOfflineUrl(), fichAux, contenido, storageCompartidoDir,
                                            terminalData, "trataOperacionPinPad", "datosOperXML",
                                            msgoperOffline, idSesion, lineass[i],
                                            off, false);
                                    Logger.writeToFile("Resultado de sendOfflineFileTask: " + sendResult);
                                    return sendResult;
                                } catch (RedCLSProcesoErroneoException e) {
                                    Logger.writeToFile("Error en msgOperacionOffline: " + e.getMessage());
                                    // 1013 re-initializes and takes the lock again if this thread
                                    // no longer holds it, then moves to the next line; -99 when
                                    // the file vanished meanwhile; any other error is rethrown as
                                    // RuntimeException.
                                    if (e.getErrorCode() == 1013) {
                                        inicializarPinPad();
                                        if (off.exists()) {
                                            if (!lock.isHeldByCurrentThread()) lock.lock(); // Volver a adquirir el bloqueo
                                        } else {
                                            Logger.writeToFile("El archivo ha sido eliminado durante la inicialización del pinpad.");
                                            return -99; // Sale del método si el archivo ha sido eliminado
                                        }
                                    } else {
                                        Logger.writeToFile("Excepción no controlada: " + e.getMessage());
                                        throw new RuntimeException(e); // Lanza una excepción si el error no es el esperado
                                    }
                                }
                            }
                        }
                    } finally {
                        if (lock.isLocked()) {
                            lock.unlock();
                        }
                    }
                }
            }
        }
        // -99 also covers no files, no matching files and files whose only element is the init
        // line.
        return -99;
    }

    /**
     * Stores the terminal data and derives operationNumber from its currency, or 978 when the
     * currency is null; td has to be non-null.
     */
    public void setTermData(RedCLSTerminalData td) {
        this.terminalData = td;
        if (terminalData.getCurrency() != null) {
            operationNumber = terminalData.getCurrency();
        } else {
            operationNumber = 978;
        }
    }

    public RedCLSPinTarjetaResponse solicitudPinTarjeta(String idTerminal, RedCLSTerminalData terminal) {
        if (initMessage == null) {
            return new RedCLSPinTarjetaResponse("1013", "Es necesario inicializar el terminal", null, null, null, null, 0);
        }
        final String msg = RedCLSiTPVPCUtils.asciiToHex("0050002202@008DF010101");
        expectedMessageIds.clear();
        expectedMessageIds.add(60);

        try {
            byte[] tramaCone = sendMsgWithExpectedResponse(RedCLSPupGenerationManager.MSG0050(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msg)), expectedMessageIds);

            String mensajeRespuestaPIN = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), tramaCone);
            String mensajePinPUP = RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(tramaCone));

            int tipoInfo = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(mensajeRespuestaPIN, "tipoinformacion")));
            switch (tipoInfo) {
                case 1:
                    return new RedCLSPinTarjetaResponse("1005", "No existe PIN, se ha cancelado la introducción del PIN.", null, null, null, null, 0);
                case 0:
                    return new RedCLSPinTarjetaResponse("1005", "Transacción cancelada", null, null, null, null, 0);
                case 2: {
                    String calculaFirma = null;
                    // Second precision, as an 8-digit date, a space and a 6-digit time in the
                    // device's time zone, with Latin digits.
                    String microSegundos = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.ROOT).format(new Date());
                    LinkedHashMap<String, String> parametroscadena = new LinkedHashMap<>();
                    parametroscadena.put("comercio", terminal.getFuc());
                    parametroscadena.put("terminal", terminal.getTerminal());
                    parametroscadena.put("idTerminal", idTerminal);
                    parametroscadena.put("versionPUP", "8.1");
                    parametroscadena.put("mensajeIniPUP", RedCLSiTPVPCUtils.asciiToHex(initMessage));
                    parametroscadena.put("mensajePinPUP", mensajePinPUP);
                    parametroscadena.put("timestamp", microSegundos);
                    parametroscadena.put("firmaUnica", terminal.getFirmaUnica());
                    try {
                        String firma = terminal.getFuc() + terminal.getTerminal() + idTerminal + "8.1" +
                                RedCLSiTPVPCUtils.asciiToHex(initMessage) + mensajePinPUP + microSegundos + terminal.getFirmaUnica() + terminal.getTerminalKey();

                        calculaFirma = CifradoUtil.sha256(firma);
                    } catch (Exception e) {
                        Log.e("Cannot calculate sign", "sha256 no calculated");
                    }

                    parametroscadena.put("firma", calculaFirma);


                    JSONObject jsonObject = new JSONObject(parametroscadena);
                    Log.e("peticion solicitud pin", jsonObject.toString());
                    Logger.writeToFile("peticion solicitud pin: " + jsonObject.toString());

                    JSONObject responsePetition = RedCLSHttpPetition.sendJsonString(ServiceEndpoints.getPinRequestUrl(), jsonObject.toString());
                    if (responsePetition != null) {
                        // La respuesta contiene el PIN solicitado: no se escribe su contenido en el log
                        Log.d("respuesta solicitud pin", "respuesta recibida");
                        Logger.writeToFile("respuesta solicitud pin recibida");
                        Gson gson = new Gson();
                        return gson.fromJson(responsePetition.toString(), RedCLSPinTarjetaResponse.class);
                    } else {
                        Logger.writeToFile("ERROR: No se ha podido recuperar el pin solicitado");
                        return new RedCLSPinTarjetaResponse("1008", "ERROR: No se ha podido recuperar el pin solicitado", null, null, null, null, 0);
                    }
                }
                default:
                    return new RedCLSPinTarjetaResponse("1008", "ERROR: No se ha podido recuperar el pin solicitado", null, null, null, null, 0);
            }
        } catch (RedCLSProcesoErroneoException e) {
            Logger.writeToFile("ERROR: No se ha podido recuperar el pin solicitado. Error al analizar respuesta");
            return new RedCLSPinTarjetaResponse("1008", "ERROR: No se ha podido recuperar el pin solicitado", null, null, null, null, 0);
        }
    }
}
