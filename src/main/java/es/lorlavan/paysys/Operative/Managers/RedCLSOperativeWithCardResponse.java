/*
 * Builds the outcome of a card operation in one of four ways: from the offline authorization text
 * a pinpad reports, from a raw terminal reply, from a processing exception, or from an Android
 * Parcel. A raw reply is either a '||'-separated private-card record or an XML document. The
 * offline and reply paths fill one RedCLSTransactionData held in the transactionData field; the
 * status and error message kept by the superclass sit beside it, and toString joins all three for
 * the log lines. The XML path walks the direct children of a single ResultadoOperacion element and
 * copies each recognised element into the transaction data. DCC values go to selection data
 * created on demand, and prize blocks are passed to parsePremios. Without that element, an Error
 * or ErrorProceso block supplies status and message, and any exception while parsing keeps the
 * values already copied and sets status 1008.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremiaResponse;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremio;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLinea;
import es.lorlavan.paysys.Operative.Managers.premia.RedCLSPremioLineaTexto;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;
import es.lorlavan.paysys.Utils.TagsEMVParser;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.CifradoUtil;
import es.lorlavan.paysys.clientServicesSSM.logintransparente.LTPreferences;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.util.Objects;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Adds card transaction data to the generic response; the raw reply text, the status and the error
 * message are read and written through getResponse, setStatus, getStatus and setMsgKO, which this
 * class calls but does not define.
 */
public class RedCLSOperativeWithCardResponse extends RedCLSGenericOperativeResponse implements Parcelable {

    /**
     * Name of the result element that carries the exchange rate; it is compared case-insensitively
     * like every other result child, and finding it marks the operation as DCC.
     */
    public static final String TASA_CAMBIO = "TasaCambio";

    /**
     * Stays null until a constructor installs an object: the exception constructor never does, and
     * the offline constructor does so only for a non-null offline string, so callers of
     * getTransactionData must handle null.
     */
    private RedCLSTransactionData transactionData = null;

    /**
     * Used by CREATOR; the superclass first reads its own part of the parcel, then
     * readTransactionData reads the transaction data.
     */
    RedCLSOperativeWithCardResponse(Parcel in) {
        super(in);
        readTransactionData(in);
    }

    private void readTransactionData(Parcel in) {
        // Passing the class loader of RedCLSTransactionData lets the Parcel instantiate that
        // class; a null written by writeToParcel comes back as null.
        transactionData = (RedCLSTransactionData) in.readParcelable(RedCLSTransactionData.class.getClassLoader());
    }

    RedCLSOperativeWithCardResponse(final RedCLSProcesoErroneoException e) {
        super(e);
        // The field is still null here, so the logged text holds only the status and any message
        // the superclass took from the exception.
        Logger.writeToFile("Respuesta Exception: " + this);
    }

    /**
     * Builds a locally decided authorization from the pinpad's offline reply. Named fields are
     * pulled from that text with RedCLSXmlParser.parserCampoRespuesta, and the amount comes from
     * importe or from the EMV tags. The authorization number and RTS identifier come from
     * LTPreferences, and numeroError 0 means approved. With a null offline string nothing is set,
     * no status is assigned, and the transaction data stays null; the superclass no-argument
     * constructor runs implicitly first.
     */
    RedCLSOperativeWithCardResponse(Context context
                                    , String offline
                                    , String datosPinpad
                                    , double importe
                                    , RedCLSTerminalData terminalData
                                    , int numeroError) {
        if (offline != null) {
            transactionData = new RedCLSTransactionData();

            transactionData.setType("Autorizacion");
            transactionData.setTerminal(terminalData.getTerminal());
            // Signature flags come from plain substring checks on the offline text: a completed
            // pinpad signature sets both flags, while a cancelled one only allows the pinpad
            // signature.
            transactionData.setFirmaPinpadRealizada(offline.contains("FirmaPinpadRealizada"));
            transactionData.setPermiteFirmaPinpad(offline.contains("FirmaPinpadRealizada") || offline.contains("FirmaPinpadCancelada"));
            // Only the bin field is known offline, so both receipt card numbers are that value
            // followed by a fixed mask; if the field comes back null, the text starts with the
            // word null under Java string concatenation.
            transactionData.setCard(RedCLSXmlParser.parserCampoRespuesta(offline, "bin") + "**********");
            transactionData.setCardClient(RedCLSXmlParser.parserCampoRespuesta(offline, "bin") + "**********");
            // Set here for every id; the id 100 branch may replace it with the EMV amount when
            // importe is not positive.
            transactionData.setAmount(importe);
            transactionData.setState("F");

            // One preference store supplies the approval's authorization number and RTS
            // identifier, and it stores and returns the order number built below.
            LTPreferences ltPreferences = LTPreferences.getInstance(context);

            // Zero is the only approval value; every other number, positive or negative, takes the
            // denial branch.
            if (numeroError == 0){
                transactionData.setResult("AUTORIZADA");
                transactionData.setResponseCode("000000");
                transactionData.setAutorizationNumber(ltPreferences.getONA());
                transactionData.setIdentifierRTS(ltPreferences.getOrts());
            } else {
                transactionData.setResult("DENEGADA");
                // The raw offline error number is kept next to the response code derived from it.
                transactionData.setResponseCodeOff(numeroError);
                // Six listed negative codes map to 909 and every other nonzero code to 190, and in
                // both cases the authorization number repeats the response code: numeroError -3
                // gives 909 and 909, numeroError 5 gives 190 and 190.
                if (numeroError == -8
                        || numeroError == -14
                        || numeroError == -15
                        || numeroError == -4
                        || numeroError == -3
                        || numeroError == -1) {
                    transactionData.setResponseCode("909");
                    transactionData.setAutorizationNumber("909");
                } else {
                    transactionData.setResponseCode("190");
                    transactionData.setAutorizationNumber("190");
                }
            }
            // Offline receipts default to the customer copy only; the id 10 and 200 branches
            // switch this off when the amount exceeds 20.
            transactionData.setReciboSoloCliente(true);

            Date currentDate = new Date();
            SimpleDateFormat fecha;
            // The pattern writes seconds without padding, so the text has 9 or 10 characters and
            // substring keeps the first 9. At 14:05:37 on 7 March, 0307140537 becomes 030714053;
            // at 14:05:05 the text 030714055 is already 9 characters and stays unchanged.
            fecha = new SimpleDateFormat("MMddHHmms", Locale.ROOT);
            String dateCuttedFinal = fecha.format(currentDate).substring(0, 9);

            // The order number is the digit 2 followed by that timestamp. It is saved to the
            // preferences first and then read back, so the transaction data and the stored value
            // agree.
            ltPreferences.saveOO("2" + dateCuttedFinal);
            transactionData.setOrder(ltPreferences.getOO());

            RedCLSTimeUtil ru = new RedCLSTimeUtil(1);
            String fechaEMV = null;
            // getFormattedDate is called again and again until it returns a non-null value; the
            // constructor cannot go on until it does.
            while (fechaEMV == null) {
                fechaEMV = ru.getFormattedDate();
            }
            transactionData.setOperationDate(fechaEMV);

            // The id field chooses the branch below. A missing id throws NullPointerException and
            // a non-numeric one NumberFormatException, and neither is caught in this constructor.
            int id = Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(offline, "id")));

            // Only id 100 reads EMV tags. Ids 10 and 200 are handled by the else-if branches after
            // this block, which parse the id again, and any other id adds nothing more.
            if(id == 100){
            String contactless = RedCLSXmlParser.parserCampoRespuesta(offline, "contactless");
            // Only the value 1 marks the operation as contactless; a missing field means not
            // contactless.
            transactionData.setContactlessOperation(contactless != null && contactless.equalsIgnoreCase("1"));
            transactionData.setExpiration("0000");
            String tagsEMV = RedCLSXmlParser.parserCampoRespuesta(offline, "peta");
            // Without tag data, the id 100 branch stops after the contactless flag and the fixed
            // expiration: no PIN flag is set and no receipt lines are added.
            if (tagsEMV != null){
                TagsEMVParser emvParser = new TagsEMVParser();
                // The map is keyed by the hexadecimal tag names used below; an absent tag comes
                // back as null from get and is passed on as null, except where requireNonNull
                // makes it throw.
                Map<String, String> emv = emvParser.parse(tagsEMV);
                // The first setAmount is always replaced by one of the two calls below, so the
                // final amount is importe when it is positive and the tag 9F02 value otherwise.
                transactionData.setAmount(emv.get("9F02"));
                if (importe > 0) {
                    transactionData.setAmount(importe);
                } else {
                    transactionData.setAmount(emv.get("9F02"));
                }
                transactionData.setCurrency(emv.get("5F2A"));
                transactionData.setResVerification(emv.get("95"));
                transactionData.setContTrans(emv.get("9F36"));
                transactionData.setIdApp(emv.get("4F"));
                transactionData.setArc(emv.get("9C"));
                // The tag 50 value arrives as hex text and is decoded to a readable label; if the
                // tag is absent, requireNonNull throws and the constructor fails.
                transactionData.setLabelApp(RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(emv.get("50"))));
                transactionData.setCardCountry(emv.get("9F1A"));
                // Optional tags are copied only when present, so their fields keep their defaults
                // otherwise.
                if (emv.containsKey("9F03")){
                    transactionData.setOtherAmount(emv.get("9F03"));
                }
                if (emv.containsKey("9F05")){
                    transactionData.setDatosDiscrecionales(emv.get("9F05"));
                }
                // Each hex digit of tag 9F34 becomes four zero-padded bits, because
                // getNumericValue maps 0-9 and A-F, in either case, to 0-15; a missing tag makes
                // requireNonNull throw.
                String tvr = emv.get("9F34");

                StringBuilder binary = new StringBuilder();
                for (int i = 0; i < Objects.requireNonNull(tvr).length(); i++)
                {
                    int val = Character.getNumericValue(tvr.charAt(i));
                    binary.append(String.format("%4s", Integer.toBinaryString(val)).replace(' ', '0'));
                }
                // Bits 2 to 7 of the first byte decide the PIN flag. For a tag starting 41, the
                // bits are 01000001 and the slice 000001 is in the list, so PIN is true. For a tag
                // starting 1E, the slice of 00011110 is 011110, so PIN is false. Fewer than two
                // digits makes substring throw.
                String pinStr = binary.substring(2,8);
                List<String> pins = Arrays.asList(new String[]{"000001", "000011", "000100", "000101"});
                boolean flagPin = pins.contains(pinStr);
                transactionData.setPinAuthenticated(flagPin ? "true" : "false");

                // Signature texts are set only for approvals. The PIN text takes priority, and the
                // contactless text is used only when no PIN was recorded.
                if (numeroError == 0) {
                    if (flagPin) {
                        transactionData.setPinAuthenticatedLiteral("OPERACION CON PIN. FIRMA NO NECESARIA");
                    }

                    if (transactionData.isContactlessOperation() && !flagPin) {
                        transactionData.setPinAuthenticatedLiteral("OPERACION CONTACTLESS. FIRMA NO NECESARIA");
                    }
                }

                if (numeroError == 0) {
                    String literalPan = emv.get("5A");
                    String numCif = RedCLSXmlParser.parserCampoRespuesta(offline, "numerocifrado");
                    String idClave = RedCLSXmlParser.parserCampoRespuesta(offline, "idclave");
                    String caduc = emv.get("5F24");
                    String clavePista = RedCLSXmlParser.parserCampoRespuesta(datosPinpad, "clavepista");
                    String numSerie = RedCLSXmlParser.parserCampoRespuesta(datosPinpad, "numserie");
                    String fabricante = RedCLSXmlParser.parserCampoRespuesta(datosPinpad, "fabricante");
                    // Joins seven values with no separator: tags 5A and 5F24, the offline fields
                    // numerocifrado and idclave, and the pinpad fields clavepista, numserie and
                    // fabricante. Any null piece appears as the word null.
                    String offlineMessage = literalPan + numCif + idClave + caduc + clavePista + numSerie + fabricante;

                    // Approvals get two extra receipt lines: the joined text and the RTS
                    // identifier read from the preferences above.
                    transactionData.getRestLiterals().add(offlineMessage);
                    transactionData.getRestLiterals().add(transactionData.getIdentifierRTS());
                }
                // Added to approvals and denials alike whenever tag data is present.
                transactionData.getRestLiterals().add("GUARDE EL RECIBO HASTA HABERLO COBRADO");
            }
        }else if(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(offline, "id"))) == 10){
                transactionData.setAmount(importe);
                String contactless = RedCLSXmlParser.parserCampoRespuesta(offline, "contactless");
                transactionData.setContactlessOperation(contactless != null && contactless.equalsIgnoreCase("1"));
                if(importe > 20.0){
                    transactionData.setPinAuthenticated("false");
                    transactionData.setReciboSoloCliente(false);
                }
            }else if(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.parserCampoRespuesta(offline, "id"))) == 200){
                // Id 200 takes the expiration from the caducidad field, instead of the fixed 0000
                // used by id 100, and applies the same amount threshold.
                transactionData.setExpiration(RedCLSXmlParser.parserCampoRespuesta(offline, "caducidad"));
                if(importe > 20.0) {
                    transactionData.setPinAuthenticated("false");
                    transactionData.setReciboSoloCliente(false);
                }
            }
            // Stores the same object again through the setter. Status 0 marks every non-null
            // offline string, approved or denied alike; the result and response code tell the two
            // apart.
            setTransactionData(transactionData);
            setStatus(0);

            // The logged text comes from toString, so it holds the transaction data, the status
            // and any message.
            Logger.writeToFile("OFFLINE:" + this.toString());
        }
    }

    /**
     * Parses a terminal reply that is either a '||'-separated private-card record or an XML
     * document; the superclass keeps the raw text, which parseResponseXml later reads back through
     * getResponse.
     */
    public RedCLSOperativeWithCardResponse(String response) {
        super(response);

        this.transactionData = null;
        // A fresh object is installed before parsing, so every setter below has a target even when
        // parsing stops partway.
        setTransactionData(new RedCLSTransactionData());
        // Pattern.quote is needed because | is regex alternation; unquoted, || matches the empty
        // string and would split between every character. For 1||A||B the parts are 1, A and B.
        String[] responses = response.split(Pattern.quote("||"));

        try {
            // Any reply not starting with < is read as a private-card record. split always returns
            // at least one part, so an empty reply also lands here and then fails in parseInt.
            if ( (responses.length > 0) && (!responses[0].startsWith("<")) ) { //Caso de tarjeta privada
                // Formato: modo captura||pista1||pista2||tags EMV
                getTransactionData().setTarjetaPrivada(true);
                // A non-numeric capture mode, or a reply with no second part, throws; the catch
                // handles it and the fields already set stay in place.
                int modo = Integer.parseInt(responses[0]);
                getTransactionData().setModoCaptura(modo);
                getTransactionData().setPista1(responses[1]);
                // Track 2 and the EMV tags are optional: with only two parts, track 2 is null and
                // no EMV data is set.
                getTransactionData().setPista2((responses.length>2) ?responses[2]:null);
                getTransactionData().setTipoTarjetaPrivada("099");
                // The EMV string is kept both raw and as a parsed tag map wrapped in
                // RedCLSDatosEMV.
                if (responses.length>3 && responses[3] != null){
                    TagsEMVParser emvParser = new TagsEMVParser();
                    getTransactionData().setDatosEMV(new RedCLSDatosEMV(emvParser.parse(responses[3])));
                    getTransactionData().setEmvData(responses[3]);
                }
            }else{
                // XML replies start from status 0 and PIN not authenticated; parseResponseXml may
                // overwrite both from the document.
                setStatus(0);
                getTransactionData().setPinAuthenticated("false");
                parseResponseXml();
            }
        }catch (Exception ex){
            // Errors raised while reading the private-card record end here. The whole raw reply
            // becomes the error message, and the status keeps whatever value it had.
            setMsgKO(response);
        }
    }

    /**
     * Reads the stored reply as XML and copies recognised values into the transaction data. A
     * single ResultadoOperacion element, with either case for its first letter, selects the
     * success walk over its direct children; otherwise the first Error or ErrorProceso element
     * supplies status and message. Any exception stops the walk, sets status 1008 and keeps the
     * values already copied.
     */
    private void parseResponseXml() {

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;

        try {
            db = dbf.newDocumentBuilder();

            InputStream stream = new ByteArrayInputStream(getResponse().getBytes());
            // A malformed document throws here and ends with status 1008 in the catch below.
            Document document = db.parse(stream);
            Element element = document.getDocumentElement();
            // getElementsByTagName searches the whole document and matches case-sensitively, hence
            // the second lookup with a lower-case first letter.
            NodeList nList = element.getElementsByTagName("ResultadoOperacion");

            // These flags come from substring checks on the raw text, before any structure check,
            // so they are also set for error replies.
            if(getResponse().contains("FirmaPinpadCancelada") || getResponse().contains("FirmaPinpadRealizada")){
                getTransactionData().setPermiteFirmaPinpad(true);
            }

            if(getResponse().contains("FirmaPinpadRealizada")){
                getTransactionData().setFirmaPinpadRealizada(true);
            }

            if (nList.getLength() == 0){
                nList = element.getElementsByTagName("resultadoOperacion");
            }

            // Exactly one result element is required; zero or several send the reply to the error
            // branch.
            if (nList.getLength() == 1) {
                Node nodoPadre = nList.item(0);
                NodeList nodosHijos = nodoPadre.getChildNodes();

                // Only direct children are read, and whitespace text nodes match no branch. Names
                // are compared case-insensitively, and when a name repeats, the later node
                // overwrites the earlier value.
                for (int i = 0; i < nodosHijos.getLength(); i++) {
                    Node nodo = nodosHijos.item(i);

                    if (nodo.getNodeName().equalsIgnoreCase("TipoPago")) {
                        String value = RedCLSXmlParser.secureGetNodeValue(nodo);
                        // PAGO, in any case, is stored as Autorizacion; any other value, null
                        // included, is stored unchanged.
                        if (value != null && value.equalsIgnoreCase("PAGO")) {
                            getTransactionData().setType("Autorizacion");
                        } else {
                            getTransactionData().setType(value);
                        }
                    }else if (nodo.getNodeName().equalsIgnoreCase("Importe")) {
                        // Importe sets both the transaction amount and the DCC original amount, so
                        // any reply with Importe has DCC selection data.
                        // ImporteAutorizadoParcialmente and ImporteOriginal also write the
                        // original amount, and the last of them in document order wins.
                        getTransactionData().setAmount(RedCLSXmlParser.secureGetNodeValue(nodo));
                            getOrCreateDccSelectionData().setOriginalAmount(RedCLSXmlParser.secureGetNodeValue(nodo));
                    }else if (nodo.getNodeName().equalsIgnoreCase("ImporteAutorizadoParcialmente")) {
                        getTransactionData().setAmountPartialAuthorized(RedCLSXmlParser.secureGetNodeValue(nodo));
                            getOrCreateDccSelectionData().setOriginalAmount(RedCLSXmlParser.secureGetNodeValue(nodo));
                    }else if (nodo.getNodeName().equalsIgnoreCase("Moneda")) {
                        getTransactionData().setCurrency(RedCLSXmlParser.secureGetNodeValue(nodo));
                            getOrCreateDccSelectionData().setOriginalCurrency(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Tarjeta") || nodo.getNodeName().equalsIgnoreCase("TarjetaComercioRecibo")) {
                        // Both element names fill the same merchant-copy card field.
                        getTransactionData().setCard(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("TarjetaClienteRecibo")) {
                        getTransactionData().setCardClient(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("MarcaTarjeta")) {

                        // One brand value fills both the card type and the card brand.
                        getTransactionData().setCardType(RedCLSXmlParser.secureGetNodeValue(nodo));
                        getTransactionData().setCardBrand(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Bin8Tarjeta")) {
                        getTransactionData().setBin8Tarjeta(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Token")) {
                        getTransactionData().setTokenRecurrente(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Tid")) {
                        getTransactionData().setTid(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("PuntosCaixa")) {
                        getTransactionData().setPuntosCX(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("PaisTarjeta")) {
                        getTransactionData().setCardCountry(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Caducidad")) {
                        getTransactionData().setExpiration(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Pedido")) {
                        getTransactionData().setOrder(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("IdentificadorRTS")) {
                        getTransactionData().setIdentifierRTS(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("ReciboSoloCliente")) {
                        // Boolean.parseBoolean gives true only for the text true, in any case;
                        // anything else or a missing value gives false.
                        getTransactionData().setReciboSoloCliente(Boolean.parseBoolean(RedCLSXmlParser.secureGetNodeValue(nodo)));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Factura")) {
                        getTransactionData().setInvoice(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("FechaOperacion")) {
                        getTransactionData().setOperationDate(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase(TASA_CAMBIO)) {
                        getTransactionData().setDcc(true);
                        getTransactionData().setTasaDivisa(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("TitularTarjeta")) {
                        getTransactionData().setCardHolder(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Estado")) {
                        getTransactionData().setState(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Resultado")) {
                        getTransactionData().setResult(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("CodigoRespuesta")) {
                        // The response code is also used as the authorization number.
                        getTransactionData().setResponseCode(RedCLSXmlParser.secureGetNodeValue(nodo));
                        getTransactionData().setAutorizationNumber(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("OperacionEMV")) {
                        // requireNonNull throws when secureGetNodeValue returns null, which ends
                        // parsing with status 1008; the same holds for every requireNonNull below.
                        getTransactionData().setEmvOperation(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(nodo)));
                    } else if (nodo.getNodeName().equalsIgnoreCase("ResVerificacion")) {
                        getTransactionData().setResVerification(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("ContTrans")) {
                        getTransactionData().setContTrans(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("SecTarjeta")) {
                        getTransactionData().setSecTarjeta(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("IdApp")) {
                        getTransactionData().setIdApp(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("TaxFree")) {
                        getTransactionData().setTaxfree(Boolean.parseBoolean(RedCLSXmlParser.secureGetNodeValue(nodo)));
                    } else if (nodo.getNodeName().equalsIgnoreCase("EtiquetaApp")) {
                        getTransactionData().setLabelApp(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("AutenticadoPorPin")) {
                        getTransactionData().setPinAuthenticated(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(nodo)));
                    } else if (nodo.getNodeName().equalsIgnoreCase("PanToken")) {
                        getTransactionData().setPanToken(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Pista1")) {
                        // Any track or private-card element marks the card as private; track
                        // values arrive hex-encoded and are decoded to text.
                        getTransactionData().setTarjetaPrivada(true);
                        getTransactionData().setPista1(RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(nodo))));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Pista2")) {
                        getTransactionData().setTarjetaPrivada(true);
                        getTransactionData().setPista2(RedCLSiTPVPCUtils.hexToString(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(nodo))));
                    } else if (nodo.getNodeName().equalsIgnoreCase("TarjetaPrivadaECI")) {
                        getTransactionData().setTarjetaPrivada(true);
                        getTransactionData().setTipoTarjetaPrivada(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(nodo)));
                    } else if (nodo.getNodeName().equalsIgnoreCase("datosRespuestaECI")) {

                        // The nested block is read one level down. Numeric fields go through
                        // Integer.parseInt, so a non-numeric value ends parsing with status 1008.
                        NodeList lista = nodo.getChildNodes();
                        for (int j = 0; j < lista.getLength(); j++) {
                            Node datoRespuestaECI = lista.item(j);
                            if (datoRespuestaECI.getNodeName().equalsIgnoreCase("ModoCaptura")) {
                                getTransactionData().setModoCaptura(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI))));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("FormaResolucion")) {
                                getTransactionData().setFormaResolucion(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI))));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("CodigoActuacion")) {
                                getTransactionData().setCodActuacion(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("centroAutorizador")) {
                                getTransactionData().setCentroAutorizador(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("IdFUC")) {
                                getTransactionData().setIdFuc(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("CodigoCRA")) {
                                getTransactionData().setCRA(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("Fallback")) {
                                // Fallback is true whenever the element has a non-null value,
                                // whatever that value is.
                                getTransactionData().setFallback(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI) != null);
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("TipoTecnologia")) {
                                getTransactionData().setTipoTecnologia(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI))));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("ReferenciaOperacion")) {
                                getTransactionData().setReferenciaOperacion(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("DatosSeguridad")) {
                                String value = RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI);
                                // The security data arrives as hex text and is stored as raw
                                // bytes.
                                getTransactionData().setDatosSeguridad(CifradoUtil.hexToByteArray(Objects.requireNonNull(value)));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("DatosPinpad")) {
                                getTransactionData().setDatosPinpad(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("TipoAutenticacion")) {
                                getTransactionData().setTipoAutenticacion(Integer.parseInt(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI))));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("MarcaTarjetaContactless")) {
                                getTransactionData().setMarcaTarjetaContactless(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("ExchangeRate")) {
                                // Rate and margin from this nested block go only to the DCC
                                // selection data and do not set the DCC flag by themselves.
                                getOrCreateDccSelectionData().setExchangeRate(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            } else if (datoRespuestaECI.getNodeName().equalsIgnoreCase("MargenPorcentual")) {
                                getOrCreateDccSelectionData().setMargenPorcentual(RedCLSXmlParser.secureGetNodeValue(datoRespuestaECI));
                            }
                        }

                    } else if (nodo.getNodeName().equalsIgnoreCase("operacionAlipay")) {
                        getTransactionData().setAlipayOperation(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(nodo)));
                    } else if (nodo.getNodeName().equalsIgnoreCase("alipayTransId")) {
                        getTransactionData().setAlipayTransId(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("responseCodeAlipay")) {
                        getTransactionData().setResponseCodeAlipay(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("responseDescriptionAlipay")) {
                        getTransactionData().setResponseDescriptionAlipay(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("partnerTransId")) {
                        getTransactionData().setAlipayPartnerTransId(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("ARC")) {
                        getTransactionData().setArc(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("ImporteOriginal")) {
                        getOrCreateDccSelectionData().setOriginalAmount(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("MonedaOriginal")) {
                        getOrCreateDccSelectionData().setOriginalCurrency(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("ImporteDivisa")) {
                        // The currency amount goes to both objects. The change amount keeps the
                        // first value seen, because it is only set while still null.
                        getTransactionData().setDcc(true);
                        getTransactionData().setImporteDivisa(RedCLSXmlParser.secureGetNodeValue(nodo));
                            getOrCreateDccSelectionData().setImporteEnDivisa(RedCLSXmlParser.secureGetNodeValue(nodo));
                            if (getOrCreateDccSelectionData().getCurrencyChangeAmount() == null) {
                                getOrCreateDccSelectionData().setCurrencyChangeAmount(RedCLSXmlParser.secureGetNodeValue(nodo));
                            }
                    } else if (nodo.getNodeName().equalsIgnoreCase("TasaDivisaSinComision")) {
                        getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setCurrencyRateWithOutCommission(RedCLSXmlParser.secureGetNodeValue(nodo));
                            getOrCreateDccSelectionData().setTasaConversion(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("CodigoDivisa")) {
                        getTransactionData().setDcc(true);
                        // One currency code fills three fields: the transaction's divisa currency
                        // and the DCC ISO and change codes.
                        getTransactionData().setMonedaDivisa(RedCLSXmlParser.secureGetNodeValue(nodo));
                            getOrCreateDccSelectionData().setCodISODivisa(RedCLSXmlParser.secureGetNodeValue(nodo));
                            getOrCreateDccSelectionData().setCurrencyChangeCode(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("DecTasaDivisa")) {
                        getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setDecTasaConversion(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Banco")) {
                        getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setBanco(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("DiferencialCambio")) {
                        getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setDiferencialCambio(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("NombreDivisa")) {
                        getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setCurrencyChangeName(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("SimboloDivisa")) {
                        getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setCurrencyChangeSymbol(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("PorcentajeComision") || nodo.getNodeName().equalsIgnoreCase("PocentajeComision")) {
                        // Both spellings are accepted. The first non-null percentage is kept, and
                        // later elements are then ignored and do not set the DCC flag; a null
                        // value leaves the field open for a later element.
                        if (getOrCreateDccSelectionData().getPercentageCommission() == null) {
                            getTransactionData().setDcc(true);
                            if (RedCLSXmlParser.secureGetNodeValue(nodo) != null) {
                                getOrCreateDccSelectionData().setPercentageCommission(RedCLSXmlParser.secureGetNodeValue(nodo));
                            }
                        }
                    } else if (nodo.getNodeName().equalsIgnoreCase("TasaDivisaConComision")) {
                        getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setCurrencyRateWithCommission(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("TasaDivisaSinComision")) {
                        getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setCurrencyRateWithOutCommission(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("NombreEntTermAct")) {
                            getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setNameEntTermAct(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("PorcentajeECB")) {
                            getTransactionData().setDcc(true);
                            // parseBoolean turns a missing or unexpected value into false.
                            getOrCreateDccSelectionData().setPorcentajeECB(Boolean.parseBoolean(RedCLSXmlParser.secureGetNodeValue(nodo)));
                    } else if (nodo.getNodeName().equalsIgnoreCase("FechaValidezCambio")) {
                            getTransactionData().setDcc(true);
                            getOrCreateDccSelectionData().setFechaValidezCambio(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("OperContactLess")) {
                        // The contactless flag is passed on as text and must not be null.
                        getTransactionData().setContactlessOperation(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(nodo)));
                    } else if (nodo.getNodeName().equalsIgnoreCase("tipoTasaAplicada")) {
                        getTransactionData().setRateApplied(RedCLSXmlParser.secureGetNodeValue(nodo));
                    } else if (nodo.getNodeName().equalsIgnoreCase("Literales")) {
                        // The Literales block is looked up again across the whole document and
                        // used only when exactly one exists. The transactionData field is the
                        // object getTransactionData returns, and both of its literal lists are
                        // cleared before refilling.
                        NodeList nodeLiterals = element.getElementsByTagName("Literales");
                        if (nodeLiterals.getLength() == 1) {
                            Node literales = nodeLiterals.item(0);
                            NodeList lista = literales.getChildNodes();
                            transactionData.getLiterals().clear();
                            transactionData.getRestLiterals().clear();

                            for (int j = 0; j < lista.getLength(); j++) {
                                Node literal = lista.item(j);
                                // The PIN element serves as both the flag and its receipt text. It
                                // is added to the literals list but not to the rest-of-receipt
                                // list.
                                if (literal.getNodeName().equalsIgnoreCase("AutenticadoPorPin")) {
                                    getTransactionData().setPinAuthenticated(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(literal)));
                                    getTransactionData().setPinAuthenticatedLiteral(RedCLSXmlParser.secureGetNodeValue(literal));
                                    transactionData.getLiterals().add(RedCLSXmlParser.secureGetNodeValue(literal));
                                } else if (literal.getNodeName().equalsIgnoreCase("DatosDCC")) {
                                    // Each recognised DCC receipt line marks the operation as DCC
                                    // and is stored on the DCC selection data.
                                    NodeList listaDCC = literal.getChildNodes();
                                    for (int k = 0; k < listaDCC.getLength(); k++) {
                                        Node dcc = listaDCC.item(k);
                                        if (dcc.getNodeName().equalsIgnoreCase("LinCambio")) {
                                            getTransactionData().setDcc(true);
                                            getOrCreateDccSelectionData().setLiteralLinCambio(RedCLSXmlParser.secureGetNodeValue(dcc));
                                        } else if (dcc.getNodeName().equalsIgnoreCase("LinLitTrans")) {
                                            getTransactionData().setDcc(true);
                                            getOrCreateDccSelectionData().setLiteralLinLitTrans(RedCLSXmlParser.secureGetNodeValue(dcc));
                                        } else if (dcc.getNodeName().equalsIgnoreCase("LinLitComision")) {
                                            getTransactionData().setDcc(true);
                                            getOrCreateDccSelectionData().setLiteralLinLitComision(RedCLSXmlParser.secureGetNodeValue(dcc));
                                        } else if (dcc.getNodeName().equalsIgnoreCase("LinLitEntidad")) {
                                            getTransactionData().setDcc(true);
                                            String parsedLine = RedCLSXmlParser.secureGetNodeValue(dcc);
                                            // #N# markers become newlines, so A#N#B prints as two
                                            // lines; a missing value becomes an empty string.
                                            getOrCreateDccSelectionData().setLiteralLinLitEntidad(parsedLine != null ? parsedLine.replace("#N#", "\n") : "");
                                        } else if (dcc.getNodeName().equalsIgnoreCase("LinLitInfCambio") || dcc.getNodeName().equalsIgnoreCase("LinLitInf")) {
                                            getTransactionData().setDcc(true);
                                            String parsedLine = RedCLSXmlParser.secureGetNodeValue(dcc);
                                            getOrCreateDccSelectionData().setLiteralLinLitInfCambio(parsedLine != null ? parsedLine.replace("#N#", "\n") : "");
                                        } else if (dcc.getNodeName().equalsIgnoreCase("LinMarca")) {
                                            getTransactionData().setDcc(true);
                                            getOrCreateDccSelectionData().setLiteralLinMarca(RedCLSXmlParser.secureGetNodeValue(dcc));
                                        } else if (dcc.getNodeName().equalsIgnoreCase("LinMarkUp")) {
                                            getTransactionData().setDcc(true);
                                            getOrCreateDccSelectionData().setLiteralLinMarkUp(RedCLSXmlParser.secureGetNodeValue(dcc));
                                        } else if (dcc.getNodeName().equalsIgnoreCase("LinLitDivisa")) {
                                            getTransactionData().setDcc(true);
                                            getOrCreateDccSelectionData().setLiteralLinLitDivisa(RedCLSXmlParser.secureGetNodeValue(dcc));
                                            // A non-null SimboloDivisa value wins either way: read
                                            // earlier, it blocks this copy; read later, it
                                            // overwrites it.
                                            if (getOrCreateDccSelectionData().getCurrencyChangeSymbol() == null){
                                                getOrCreateDccSelectionData().setCurrencyChangeSymbol(getOrCreateDccSelectionData().getLiteralLinLitDivisa());
                                            }
                                        }
                                    }
                                } else {
                                    // Plain Literal lines go to both lists in document order; the
                                    // separate ifs that follow test the same node against other
                                    // names.
                                    if (literal.getNodeName().equalsIgnoreCase("Literal")) {
                                        String valueNode = RedCLSXmlParser.secureGetNodeValue(literal);
                                        transactionData.getRestLiterals().add(valueNode);
                                        transactionData.getLiterals().add(valueNode);
                                    }
                                    if(literal.getNodeName().equalsIgnoreCase("DescuentoImporte")) {
                                        String value = RedCLSXmlParser.secureGetNodeValue(literal);
                                        // Discount and original amount inside Literales go to the
                                        // prize response, not to the DCC original amount handled
                                        // at the top level.
                                        getTransactionData().getPremiaResponse().setDescuentoImporte(value);
                                    }
                                    if(literal.getNodeName().equalsIgnoreCase("ImporteOriginal")) {
                                        String value = RedCLSXmlParser.secureGetNodeValue(literal);
                                        getTransactionData().getPremiaResponse().setImporteOriginal(value);
                                    }
                                    if(literal.getNodeName().equalsIgnoreCase("Premios")){
                                        NodeList listaPremios = literal.getChildNodes();
                                        // The prize list is parsed into the prize response the
                                        // transaction data already holds.
                                        parsePremios(listaPremios, getTransactionData().getPremiaResponse());
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // The error lookup also spans the whole document and uses only the first match. If
                // neither element exists, the status stays 0 and the message is untouched.
                nList = element.getElementsByTagName("Error");
                if (nList.getLength() == 0){
                    nList = element.getElementsByTagName("ErrorProceso");
                }

                // Defaults for an error block that lacks these children: with no message node the
                // message becomes empty, and with no code node the status is not changed.
                String mensajeKO = "";
                String numeroError = "";

                if (nList.getLength() > 0) {
                    Node nodoPadre = nList.item(0);
                    NodeList nodosHijos = nodoPadre.getChildNodes();

                    for (int i = 0; i < nodosHijos.getLength(); i++) {
                        Node nodo = nodosHijos.item(i);

                        if (nodo.getNodeName().equalsIgnoreCase("codigo")) {
                            // The code is kept as the transaction state whether numeric or not; a
                            // null code throws and ends with status 1008.
                            numeroError = Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(nodo));
                            getTransactionData().setState(numeroError);
                        } else if (nodo.getNodeName().equalsIgnoreCase("mensaje")
                                || nodo.getNodeName().equalsIgnoreCase("Descripcion")) {
                            mensajeKO = RedCLSXmlParser.secureGetNodeValue(nodo);
                        }
                    }

                    // Only codes accepted by isNumeric become the status: codigo 42 gives status
                    // 42 and state 42, while a rejected code sets only the state.
                    if (RedCLSiTPVPCUtils.isNumeric(numeroError)) {
                        setStatus(Integer.parseInt(numeroError));
                    }
                    setMsgKO(mensajeKO);
                }
            }

        } catch (Exception e) {
            Log.e("RedCLSOpCardResponse", "Exception generating DCC Response");
            // Covers every failure above: parser errors, null values behind requireNonNull and bad
            // numbers. The status becomes 1008, but values already copied stay in the transaction
            // data.
            setStatus(1008);
        }
    }

    /**
     * Creates the DCC selection data on first use and returns the same object afterwards, so every
     * DCC value in one reply lands on one object.
     */
    private RedCLSDccSelectionData getOrCreateDccSelectionData() {
        if (getTransactionData().getDccSelectionData() == null){
            getTransactionData().setDccSelectionData(new RedCLSDccSelectionData());
        }
        return getTransactionData().getDccSelectionData();
    }

    /**
     * Builds the prize list from Premio elements and replaces any earlier list on premiaResponse,
     * which is then stored back on the transaction data. Each prize takes its tipo, posicionTicket
     * and orden attributes, its IdPremio, IdPromo and Unidades values, and the lines under
     * Comunicacion. An empty block gives an empty list.
     */
    private void parsePremios(NodeList listaPremios, RedCLSPremiaResponse premiaResponse) {
        List<RedCLSPremio> premios = new ArrayList<>();
        for(int i=0;i<listaPremios.getLength();i++){
            Node nodo = listaPremios.item(i);
            RedCLSPremio premio = new RedCLSPremio();
            // Prize element and attribute names are matched case-sensitively, unlike the rest of
            // the parser except texto; whitespace and other nodes are skipped, and only Premio
            // nodes are added to the list.
            if(nodo.getNodeName().equals("Premio")){
                NamedNodeMap attrs = nodo.getAttributes();
                int numAttrs = attrs.getLength();
                for(int j = 0; j < numAttrs; j++) {
                    Attr attr = (Attr)attrs.item(j);

                    String attrName = attr.getNodeName();
                    String attrValue = attr.getNodeValue();

                    if(attrName.equals("tipo")){
                        premio.setTipoPremio(attrValue);
                    }
                    if(attrName.equals("posicionTicket")){
                        premio.setPosicionTicketPremio(attrValue);
                    }
                    if(attrName.equals("orden")){
                        premio.setOrdenPremio(attrValue);
                    }
                }//for attrs
                NodeList hijos = nodo.getChildNodes();
                for(int j=0;j<hijos.getLength();j++){
                    Node hijo = hijos.item(j);
                    if(hijo.getNodeName().equals("IdPremio")){
                        premio.setIdPremio(RedCLSXmlParser.secureGetNodeValue(hijo));
                    }
                    if(hijo.getNodeName().equals("IdPromo")){
                        premio.setIdPromo(RedCLSXmlParser.secureGetNodeValue(hijo));
                    }
                    if(hijo.getNodeName().equals("Unidades")){
                        premio.setUnidades(RedCLSXmlParser.secureGetNodeValue(hijo));
                    }
                    if(hijo.getNodeName().equals("Comunicacion")){
                        NodeList childComunicacion = hijo.getChildNodes();
                        for(int k=0;k<childComunicacion.getLength();k++){
                            Node lineaNode = childComunicacion.item(k);
                            // Each Linea takes its align and tipo attributes; any other attribute
                            // is ignored.
                            if(lineaNode.getNodeName().equals("Linea")){
                                NamedNodeMap attrsLinea = lineaNode.getAttributes();
                                RedCLSPremioLinea premioLinea = new RedCLSPremioLinea();

                                int numAttrsL = attrsLinea.getLength();
                                for(int l = 0; l < numAttrsL; l++) {
                                    Attr attr = (Attr)attrsLinea.item(l);

                                    String attrName = attr.getNodeName();
                                    String attrValue = attr.getNodeValue();
                                    if(attrName.equals("align")){
                                        premioLinea.setAlignLinea(attrValue);
                                    }
                                    if(attrName.equals("tipo")){
                                        premioLinea.setTipoLinea(attrValue);
                                    }
                                }//for(int l = 0; l < numAttrsL; l++)

                                NodeList childLinea = lineaNode.getChildNodes();
                                List<RedCLSPremioLineaTexto> listaTextos = new ArrayList<>();
                                for(int l=0;l<childLinea.getLength();l++){

                                    Node texto = childLinea.item(l);
                                    // Each texto child becomes one entry carrying its text and its
                                    // fmt and font attributes.
                                    if(texto.getNodeName().equalsIgnoreCase("texto")){
                                        RedCLSPremioLineaTexto premioLineaTexto = new RedCLSPremioLineaTexto(RedCLSXmlParser.secureGetNodeValue(texto));
                                        NamedNodeMap attrsTexto = texto.getAttributes();
                                        int numAttrTexto = attrsTexto.getLength();
                                        for(int l2 = 0; l2 < numAttrTexto; l2++) {
                                            Attr attr = (Attr)attrsTexto.item(l2);
                                            String attrValue = attr.getNodeValue();

                                            if(attr.getNodeName().equals("fmt")){
                                                premioLineaTexto.setFmt(attrValue);
                                            }
                                            if(attr.getNodeName().equals("font")){
                                                premioLineaTexto.setFont(attrValue);
                                            }
                                        }//for(int l2 = 0; l2 < numAttrTexto; l2++)
                                        listaTextos.add(premioLineaTexto);
                                    }//if(texto.getNodeName().equalsIgnoreCase("texto"))
                                    // Called after every child with the same growing list, so the
                                    // line ends up with all its texto entries; a Linea with no
                                    // child nodes never gets this call.
                                    premioLinea.setListaTextos(listaTextos);
                                }//for(int l=0;l<childLinea.getLength();l++)
                                // Lines keep document order and are attached through the list
                                // getLineas returns.
                                premio.getLineas().add(premioLinea);
                            }
                        }//for(int k=0;k<childComunicacion.getLength();k++)
                    }
                }//for(int j=0;j<hijos.getLength();j++)
                premios.add(premio);
            }

        }//for(int i=0;i<listaPremios.getLength();i++)
        premiaResponse.setPremios(premios);
        getTransactionData().setPremiaResponse(premiaResponse);
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no file descriptors.
        return 0;
    }

    /**
     * Null after the exception constructor or a null offline string; otherwise the object every
     * parse step wrote to.
     */
    public RedCLSTransactionData getTransactionData() {
        return transactionData;
    }

    /**
     * The constructors use it to install the object that all later setters write to.
     */
    protected void setTransactionData(RedCLSTransactionData transactionData) {
        this.transactionData = transactionData;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (transactionData != null) {
            result.append(transactionData.toString());
        }

        result.append("\n Status: ");

        result.append(getStatus());

        if (getMsgKO() != null) {
            result.append("\n msgKO: ");
            result.append(getMsgKO());
        }

        return result.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the transaction data is written here; readTransactionData reads it back in the
        // Parcel constructor.
        dest.writeParcelable(this.transactionData, flags);
    }

    /**
     * Android rebuilds instances through this field; createFromParcel calls the package-private
     * Parcel constructor, and newArray gives an array of nulls of the requested size.
     */
    public static final Creator<RedCLSOperativeWithCardResponse> CREATOR = new Creator<RedCLSOperativeWithCardResponse>() {
        @Override
        public RedCLSOperativeWithCardResponse createFromParcel(Parcel in) {
            return new RedCLSOperativeWithCardResponse(in);
        }

        @Override
        public RedCLSOperativeWithCardResponse[] newArray(int size) {
            return new RedCLSOperativeWithCardResponse[size];
        }
    };
}
