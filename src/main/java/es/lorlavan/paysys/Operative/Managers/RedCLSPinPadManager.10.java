package es.lorlavan.paysys.Operative.Managers;

import android.util.Base64;

import com.google.gson.Gson;

import es.lorlavan.paysys.ConnectionPinPad.RedCLSConnectionPinPad;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSHttpPetition;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCConection;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCGeneration;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import j$.util.Objects;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Works with a connected pin pad: sends stored offline operation files and requests card PINs. A
 * lock serialises the offline file sending.
 */
public class RedCLSPinPadManager {

    private final RedCLSConnectionPinPad connectionPinPad;
    private RedCLSiTPVPCConection connection;
    private RedCLSiTPVPCGeneration iTPVPCGeneration;
    private String result;
    private final RedCLSPinPadInterface pinPadInterface;
    private String initMessage;
    private final File storageDirectory;
    private RedCLSTerminalData terminalData;
    private int operationNumber;
    int state;
    private final ReentrantLock lock;


    private ArrayList<Integer> expectedMessageIds = new ArrayList<>();

    /**
     * Sends at most one offline file per call and returns that send's result, or -99 when no file
     * matches the terminal's FUC or the file is removed during reinitialisation. Unexpected error
     * codes surface as RuntimeException.
     */
    @SneakyThrows
    public int sendOffOperationFiles() {
        final File storageCompartidoDir = this.storageDirectory;

        List<File> files = RedCLSiTPVPCUtils.getListFiles(storageCompartidoDir);
        for (final File off : files) {
            // The first nine characters of the file name must equal the FUC, ignoring case. Names
            // shorter than nine characters throw StringIndexOutOfBoundsException.
            if (off.exists() && this.terminalData.getFuc().equalsIgnoreCase(off.getName().substring(0, 9))) {
                String contenido = Base64.encodeToString(RedCLSiTPVPCUtils.getFileBytes(off), Base64.NO_WRAP);
                String temp = off.getName();
                String  fichAux = null;
                // Drops only the last extension, as in "A.B.off" to "A.B". The lookbehind needs a
                // character before the dot, so a name such as ".off" stays unchanged.
                Pattern pattern = Pattern.compile("(?<=.)\\.[^.]+$");
                Matcher matcher = pattern.matcher(temp);
                fichAux = matcher.replaceAll("");
                // When getOnt() is 0 the whole file goes out as one Base64 payload, with no
                // per-line messages.
                if (LTPreferences.getInstance(this.pinPadInterface.getContext()).getOnt() == 0) {
                    return sendOfflinePetition(ServiceEndpoints.getOfflineUrl(), fichAux, contenido, storageCompartidoDir,
                            terminalData, null, null, null,
                            null, null, off, true);
                } else {
                    // The generator is built once, on first use, and the pin pad is initialised
                    // right after it.
                    if (iTPVPCGeneration == null) {
                        iTPVPCGeneration = new RedCLSiTPVPCGeneration(connectionPinPad.getConfigurationPinPad().getPetitionVersion(),
                                getTerminalData().getFuc(), getTerminalData().getTerminal(), "", "",
                                "", getTerminalData().merchantKey, pinPadInterface.getContext(), getTerminalData().iTPVPCData, getTerminalData().getFirmaUnica(), getTerminalData().getIdTerminalE());
                        inicializarPinPad();
                    }
                    lock.lock();
                    try {
                        if (this.terminalData.getFuc().equalsIgnoreCase(fichAux.substring(0, 9))) {
                            String datosoperOfflineAnt = TpvLibUtils.readFile(off);
                            // Verificar si datosoperOfflineAnt es null
                            if (datosoperOfflineAnt == null) {
                                Logger.writeToFile("El contenido del archivo es null.");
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
                                    int sendResult = sendOfflinePetition(ServiceEndpoints.getOfflineUrl(), fichAux, contenido, storageCompartidoDir,
                                            terminalData, "trataOperacionPinPad", "datosOperXML",
                                            msgoperOffline, idSesion, lineass[i],
                                            off, false);
                                    Logger.writeToFile("Resultado de sendOfflineFileTask: " + sendResult);
                                    return sendResult;
                                } catch (RedCLSProcesoErroneoException e) {
                                    Logger.writeToFile("Error en msgOperacionOffline: " + e.getMessage());
                                    // 1013 is the code this class also uses for "terminal needs
                                    // initialising". After reinitialising, the loop goes on with
                                    // the following line while the file still exists.
                                    if (e.getErrorCode() == 1013) {
                                        inicializarPinPad();
                                        if (off.exists()) {
                                            lock.lock(); // Volver a adquirir el bloqueo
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
        return -99;
    }


    /**
     * Falls back to 978 when the terminal data has no currency.
     */
    public void setTermData(RedCLSTerminalData td) {
        this.terminalData = td;
        if (terminalData.getCurrency() != null) {
            operationNumber = terminalData.getCurrency();
        } else {
            operationNumber = 978;
        }
    }

    /**
     * Requires initMessage, the pin pad's init message. Without it the call returns 1013 and no
     * pin pad message is sent.
     */
    public RedCLSPinTarjetaResponse solicitudPinTarjeta(String idTerminal, RedCLSTerminalData terminal) {
        if (initMessage == null) {
            return new RedCLSPinTarjetaResponse("1013", "Es necesario inicializar el terminal", null, null, null, null, 0);
        }
        final String msg = RedCLSiTPVPCUtils.asciiToHex("0050002202@008DF010101");
        // The expected-ID list is a shared field, so it is reset before each exchange.
        expectedMessageIds.clear();
        expectedMessageIds.add(60);

        try {
            byte[] tramaCone = sendMsgWithExpectedResponse(RedCLSPupGenerationManager.MSG0050(connectionPinPad.getConfigurationPinPad(), RedCLSiTPVPCUtils.hexToString(msg)), expectedMessageIds);

            String mensajeRespuestaPIN = RedCLSPupProcessingManager.responseProcess(connectionPinPad.getConfigurationPinPad(), tramaCone);
            String mensajePinPUP = RedCLSiTPVPCUtils.asciiToHex(RedCLSPupUtils.recuperaMsgSinCabeceras(tramaCone));

            // A missing or non-numeric "tipoinformacion" throws NullPointerException or
            // NumberFormatException. The catch below does not handle either.
            int tipoInfo = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(mensajeRespuestaPIN, "tipoinformacion")));
            switch (tipoInfo) {
                case 1:
                    return new RedCLSPinTarjetaResponse("1005", "No existe PIN, se ha cancelado la introducción del PIN.", null, null, null, null, 0);
                case 0:
                    return new RedCLSPinTarjetaResponse("1005", "Transacción cancelada", null, null, null, null, 0);
                case 2: {
                    String calculaFirma = null;
                    // Second precision, as an 8-digit date, a space and a 6-digit time in the
                    // device's default locale and time zone.
                    String microSegundos = new SimpleDateFormat("yyyyMMdd HHmmss", Locale.getDefault()).format(new Date());
                    LinkedHashMap<String, String> parametroscadena = new LinkedHashMap<>();
                    parametroscadena.put("comercio", terminal.getFuc());
                    parametroscadena.put("terminal", terminal.getTerminal());
                    parametroscadena.put("idTerminal", idTerminal);
                    // "8.1" appears in both the JSON and the signed string. Both must stay equal.
                    parametroscadena.put("versionPUP", "8.1");
                    parametroscadena.put("mensajeIniPUP", RedCLSiTPVPCUtils.asciiToHex(initMessage));
                    parametroscadena.put("mensajePinPUP", mensajePinPUP);
                    parametroscadena.put("timestamp", microSegundos);
                    parametroscadena.put("firmaUnica", terminal.getFirmaUnica());
                    try {
                        // Fields are concatenated in the same order as they are put in the map,
                        // and the terminal key is appended last. The key is signed but never sent.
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
                        // Gson fills RedCLSPinTarjetaResponse by matching JSON field names to its
                        // fields.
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
