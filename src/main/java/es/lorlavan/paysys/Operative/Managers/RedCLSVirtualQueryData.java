package es.lorlavan.paysys.Operative.Managers;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.VirtualApiRequest;
import es.lorlavan.paysys.Operative.DTO.VirtualData;
import es.lorlavan.paysys.Operative.DTO.VirtualInfo;
import es.lorlavan.paysys.Operative.DTO.VirtualSignatureData;
import es.lorlavan.paysys.Utils.ApiMacSha256;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.logger.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Información para realizar una consulta de operaciones realizadas mediante el uso del punto virtual.
 * Para ello se necesita proporcionar la información del RedCLSTerminalData y los datos de filtro para la consulta.
 * <p>
 * Los datos obligatorios son la terminal, la información de usuario y los datos que se usan como filtro de la consulta.
 * Estos datos pueden informar información sobre la fecha desde la que quieres obtener los registeros de las operaciones de
 * un comercio, o cual quieres que sea la última fecha a partir de la cual quieres obtener las operaciones.
 * En este caso, debes utilizar el constructor con los parametros
 * RedCLSVirtualQueryData(RedCLSTerminalData terminalData, Date startDate, Date endDate).
 * <p>
 * También, se pueden proporcionar, en lugar de fechas, el registro para el cual deseas obtener la operación.
 * En este caso, debes utilizar el constructor RedCLSVirtualQueryData(RedCLSTerminalData terminalData, long order).
 */
public class RedCLSVirtualQueryData extends RedCLSGenericOperativeData {
    /**
     * Query filters. buildQueryRequest sends the date range only when both dates are set,
     * otherwise operationDate if set. Order is sent whenever it is set, whichever dates are used.
     */
    private Date startDate = null;
    private Date endDate = null;
    private String operationDate = null;
    private String order = null;

    public RedCLSVirtualQueryData(RedCLSTerminalData terminalData) {
        super(terminalData, 2);
    }

    /**
     * Constructor obtener toda la información de una operación virtual o consulta virtual.
     * Al realizar esta acción se obtiene todos los datos de la tabla Resumen/Detalle.
     *
     * @param terminalData RedCLSTerminalData
     * @param order        Número de transacción Virtual para consultar.
     */
    public RedCLSVirtualQueryData(RedCLSTerminalData terminalData, long order) {
        super(terminalData, 2);
        // The order number is sent as its plain decimal string, with no padding.
        this.setOrder(String.valueOf(order));
    }

    /**
     * Constructor para obtener las operaciones virtuales o consultas virtuales de una fecha de ooperación.
     * Al realizar esta acción se obtiene los registros de la tabla resumen
     *
     * @param monitorTerminalData RedCLSTerminalData para identificar la terminal a consultar.
     * @param operation_date      Fecha de la operación
     * @param order               Número de orden de la operación virtual.
     */
    public RedCLSVirtualQueryData(RedCLSTerminalData monitorTerminalData, String operation_date, String order) {
        this(monitorTerminalData);
        this.setOperationDate(operation_date);
        this.setOrder(order);
    }

    /**
     * Constructor para obtener los registros contenidos en la tabla resumen entre un intervalo de fechas.
     *
     * @param monitorTerminalData RedCLSTerminalData para identificar la terminal a consultar.
     * @param startDate           Fecha inicial del rango de fectas.
     * @param endDate             Fecha final del rago de fechas.
     */
    public RedCLSVirtualQueryData(RedCLSTerminalData monitorTerminalData, Date startDate, Date endDate) {
        this(monitorTerminalData);
        this.setStartDate(startDate);
        this.setEndDate(endDate);
    }

    /**
     * Constructor para obtener los registros contenidos en la tabla resumen entre un intervalo de fechas para un
     * número de Oden específico.
     *
     * @param monitorTerminalData RedCLSTerminalData para identificar la terminal a consultar.
     * @param startDate           Fecha inicial del rango de fechas.
     * @param endDate             Fecha final del rango de fechas.
     * @param order               Número de orden de la operación virtual.
     */
    public RedCLSVirtualQueryData(RedCLSTerminalData monitorTerminalData, Date startDate, Date endDate, String order) {
        this(monitorTerminalData);
        this.setStartDate(startDate);
        this.setEndDate(endDate);
        this.setOrder(order);
    }

    /**
     * Para hacer el monitor por Webservice.
     *
     * @return petición JSON firmada
     */
    private String buildQueryRequest() throws RedCLSProcesoErroneoException {
        Gson gson = new Gson();
        // This random value goes out as idTransaction and is also the per-request value passed to
        // the signature. The same string must be used in both places.
        String transactionString = "" + Math.abs(new SecureRandom().nextInt() * 9000000 + 1000000);

        VirtualInfo info = new VirtualInfo();
        VirtualData data = new VirtualData();
        VirtualSignatureData signatureData = new VirtualSignatureData();

        data.setFuc(this.getTerminalData().getFuc());
        data.setTerminal(this.getTerminalData().getTerminal());
        data.setIdTransaction(transactionString);

        //compatibilidad: si utiliza fecha de inicio y fecha fin
        if (this.getStartDate() != null && this.getEndDate() != null) {
            // Start is widened to 00.00.00 and end to 23.59.59, so both boundary days are included
            // in full.
            String fechaInicioString = RedCLSTimeUtil.getAnoTimestamp(this.getStartDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(this.getStartDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(this.getStartDate()) + "-00.00.00";
            String fechaFinString = RedCLSTimeUtil.getAnoTimestamp(this.getEndDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(this.getEndDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(this.getEndDate()) + "-23.59.59";

            data.setInitialDate(fechaInicioString);
            data.setFinalDate(fechaFinString);
        } else if (this.getOperationDate() != null) {
            // operationDate is sent exactly as the caller gave it, with no reformatting.
            data.setDate(this.getOperationDate());
        }

        if (this.getOrder() != null) {
            data.setOrder(this.getOrder());
        }

        info.setData(data);
        String signature = null;
        ApiMacSha256 mac = new ApiMacSha256();
        // The signature covers the JSON of data alone, not info or the outer request. A field set
        // on data after this line would go out unsigned.
        String infoJson = gson.toJson(data);
        try {
            signature = mac.createMerchantSignature(getTerminalData().getMerchantKey(), infoJson, transactionString);
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            Log.e("VirtualQueryData", "Excepcion generando queryVirtual: " + e.getLocalizedMessage());
            StringWriter errorLog = new StringWriter();
            e.printStackTrace(new PrintWriter(errorLog));
            Logger.writeToFile("Excepcion generando queryVirtual: " + errorLog);
            // Signing failures are written to logcat and to the log file, then surfaced to the
            // caller as error code 29.
            throw RedCLSErrorCodes.getExceptionFromCode(29, "Error indeterminado");
        }

        VirtualApiRequest virtualApiRequest = new VirtualApiRequest();
        virtualApiRequest.setInfo(info);
        virtualApiRequest.setSignatureData(signatureData);
        signatureData.setSignature(signature);
        // The signature type names the algorithm the receiver checks against. It must match what
        // ApiMacSha256 produces.
        signatureData.setSignaturetype("HMAC_SHA256_V1");
        return gson.toJson(virtualApiRequest);
    }

    /**
     * Builds the bulk monitor XML. It always reads startDate and endDate, so it needs the
     * date-range constructors; order and operationDate are never included.
     */
    private String buildMonitorXml() {

        String fechaInicioString = RedCLSTimeUtil.getAnoTimestamp(this.getStartDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(this.getStartDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(this.getStartDate()) + "-00.00.00";
        String fechaFinString = RedCLSTimeUtil.getAnoTimestamp(this.getEndDate()) + "-" + RedCLSTimeUtil.getMesTimestamp(this.getEndDate()) + "-" + RedCLSTimeUtil.getDiaTimestamp(this.getEndDate()) + "-23.59.59";

        // Random value used both as Ds_Order and as the per-request value for the signature.
        String transactionString = "" + Math.abs(new SecureRandom().nextInt() * 9000000 + 1000000);
        StringBuilder statementXml = new StringBuilder();
        statementXml.append("<Version Ds_Version=\"0.0\"><Message><MonitorMasiva><Ds_Order>");
        statementXml.append(transactionString);
        statementXml.append("</Ds_Order><Ds_MerchantCode>");
        statementXml.append(getTerminalData().getFuc());
        statementXml.append("</Ds_MerchantCode><Ds_Terminal>");
        statementXml.append(getTerminalData().getTerminal());
        statementXml.append("</Ds_Terminal><Ds_Fecha_inicio>");
        statementXml.append(fechaInicioString);
        statementXml.append("</Ds_Fecha_inicio><Ds_Fecha_fin>");
        statementXml.append(fechaFinString);
        statementXml.append("</Ds_Fecha_fin>");
        statementXml.append("</MonitorMasiva></Message></Version>");

        String signature;
        // The signature is computed over the Version element only. The message is captured before
        // the Messages wrapper is inserted and before the signature elements are appended outside
        // it.
        String mensaje = statementXml.toString();

        statementXml.insert(0, "<Messages>");
        try {
            ApiMacSha256 mac = new ApiMacSha256();
            signature = mac.createMerchantSignature(getTerminalData().getMerchantKey(), mensaje, transactionString);
            statementXml.append("<Signature>");
            statementXml.append(signature);
            statementXml.append("</Signature>");
            statementXml.append("<SignatureVersion>HMAC_SHA256_V1</SignatureVersion>");
            statementXml.append("</Messages>");
        } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            Logger.writeToFile("Excepcion generando queryVirtual: " + e.getLocalizedMessage());
        }
        return statementXml.toString();
    }

    /**
     * Summary and detail queries share one request body. Which records come back depends on the
     * filters the constructor set.
     */
    protected String generateApiRequest() throws RedCLSProcesoErroneoException {
        return buildQueryRequest();
    }

    protected String generateConsultaDetalleApiRequest() throws RedCLSProcesoErroneoException {
        return buildQueryRequest();
    }

    @Override
    protected String generateXML(Context context) {
        return buildMonitorXml();
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getOperationDate() {
        return operationDate;
    }

    public String getOrder() {
        return order;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setOperationDate(String operationDate) {
        this.operationDate = operationDate;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public String toString() {
        return "RedCLSVirtualQueryData{" +
                "startDate=" + startDate +
                ", endDate=" + endDate +
                ", order=" + order +
                '}';
    }
}
