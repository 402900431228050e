/*
 * Every request goes through call(). It sends a token as the HTTP basic-auth user name with an
 * empty password, exchanges JSON, and turns an I/O failure or any status of 400 or more into a
 * RestException. State is shared across calls: the caller sets the public profile and id fields,
 * and selectEnvironment picks the base URL, which stays on development until changed. signOn must
 * run first, because every other request authenticates with the session token it stores. All
 * transaction replies, from authorize through captureAll, are mapped onto a
 * BankcardTransactionResponsePro by readResponse.
 */
package icg.android.devices.gateway.webservice.facades;

import android.util.Base64;

import icg.android.devices.gateway.webservice.nabvelocity.entities.AuthorizeTransaction;
import icg.android.devices.gateway.webservice.nabvelocity.entities.BankcardService;
import icg.android.devices.gateway.webservice.nabvelocity.entities.BankcardTransactionResponsePro;
import icg.android.devices.gateway.webservice.nabvelocity.entities.ReturnUnlinked;
import icg.android.devices.gateway.webservice.nabvelocity.entities.ServiceInformation;
import icg.android.devices.gateway.webservice.nabvelocity.entities.Status;
import icg.android.devices.gateway.webservice.nabvelocity.entities.TransactionDetail;
import icg.android.devices.gateway.webservice.rest.RestException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Client of NAB's Velocity REST service (CWS 2.0.18). signOn exchanges the merchant's identity
 * token for a session token, which authenticates every later call; transactions go to the
 * merchant's workflow (its service id) and their details come from the transaction management
 * service.
 */
public class NABVelocityFacade {

    /**
     * DEVELOPMENT selects the certification host and REAL the production host, through
     * selectEnvironment.
     */
    public enum Environment {
        DEVELOPMENT, REAL
    }

    private static final String DEVELOPMENT_URL = "https://api.cert.nabcommerce.com/REST/2.0.18/";
    private static final String REAL_URL = "https://api.nabcommerce.com/REST/2.0.18/";
    private static final String TRANSACTIONS_SCHEMA = "http://schemas.ipcommerce.com/CWS/v2.0/Transactions";
    /**
     * Milliseconds; call() applies it separately to connecting and to reading.
     */
    private static final int TIMEOUT = 60000;

    /**
     * The caller sets these before use. The application profile goes into every change body and
     * into captureAll, the merchant profile only into captureAll, and serviceId into the path of
     * every transaction request.
     */
    public String applicationProfileID;
    public String merchantProfileID;
    public String serviceKey;
    public String serviceId;
    public String merchantId;
    public String agentBank;
    /**
     * Sent as the basic-auth user name only by signOn; every other request uses sessionToken
     * instead.
     */
    public String identityToken;

    /**
     * Starts at development, so transactions reach the production host only after
     * selectEnvironment(REAL).
     */
    private String baseUrl = DEVELOPMENT_URL;
    /**
     * Null until signOn succeeds. Before that, call() sends an empty user name, so the credentials
     * are just ":".
     */
    private String sessionToken;

    public void selectEnvironment(Environment environment) {
        baseUrl = environment == Environment.REAL ? REAL_URL : DEVELOPMENT_URL;
    }

    /**
     * Running it again replaces the stored session token for all later calls.
     */
    public void signOn() throws RestException {
        String response = call("GET", "SvcInfo/token", null, identityToken);
        // Strips surrounding whitespace and every double quote, not only the outer ones. For
        // example, a reply of "tok" in quotes with a trailing newline leaves tok. A reply that is
        // empty or made only of quotes is refused below.
        sessionToken = response.trim().replace("\"", "");
        if (sessionToken.isEmpty())
            throw new RestException("Sign on refused");
    }

    public ServiceInformation getServiceInformation() throws RestException {
        try {
            JSONObject json = new JSONObject(call("GET", "SvcInfo/serviceInformation", null, sessionToken));
            ServiceInformation information = new ServiceInformation();
            // A reply without BankcardServices gives an empty list rather than an error. A missing
            // ServiceId becomes an empty string and a missing AutoBatch becomes false.
            JSONArray services = json.optJSONArray("BankcardServices");
            if (services != null) {
                for (int i = 0; i < services.length(); i++) {
                    JSONObject service = services.getJSONObject(i);
                    BankcardService bankcardService = new BankcardService();
                    bankcardService.serviceId = service.optString("ServiceId");
                    bankcardService.autoBatch = service.optBoolean("AutoBatch");
                    information.bankcardServices.add(bankcardService);
                }
            }
            return information;
        } catch (JSONException e) {
            throw new RestException(e.getMessage());
        }
    }

    public BankcardTransactionResponsePro authorizeTransaction(AuthorizeTransaction request) throws RestException {
        // The body's $type is AuthorizeAndCaptureTransaction, and the request object's public
        // fields follow it through toJson. The serviceId in the path chooses the merchant's
        // workflow.
        JSONObject body = toJson(request, "AuthorizeAndCaptureTransaction," + TRANSACTIONS_SCHEMA + "/Rest");
        return readResponse(call("POST", "Txn/" + serviceId, body.toString(), sessionToken));
    }

    public BankcardTransactionResponsePro returnUnlinkedTransaction(ReturnUnlinked request) throws RestException {
        JSONObject body = toJson(request, "ReturnTransaction," + TRANSACTIONS_SCHEMA + "/Rest");
        return readResponse(call("POST", "Txn/" + serviceId, body.toString(), sessionToken));
    }

    /**
     * Capture, return by id and adjust wrap their own DifferenceData in the envelope built by
     * changeTransaction. Capture and adjust PUT to the transaction's own path, while return by id
     * POSTs to the workflow path as a new transaction does.
     */
    public BankcardTransactionResponsePro captureTransaction(double amount, String transactionId) throws RestException {
        try {
            JSONObject differenceData = new JSONObject();
            differenceData.put("$type", "BankcardCapture," + TRANSACTIONS_SCHEMA + "/Bankcard");
            differenceData.put("TransactionId", transactionId);
            // Amounts are sent as two-decimal strings; for example, 12.5 becomes "12.50".
            differenceData.put("Amount", format(amount));
            JSONObject body = changeTransaction("Capture", differenceData);
            return readResponse(call("PUT", "Txn/" + serviceId + "/" + transactionId, body.toString(), sessionToken));
        } catch (JSONException e) {
            throw new RestException(e.getMessage());
        }
    }

    public BankcardTransactionResponsePro returnTransaction(double amount, String transactionId, String dateTime) throws RestException {
        try {
            JSONObject differenceData = new JSONObject();
            differenceData.put("$type", "BankcardReturn," + TRANSACTIONS_SCHEMA + "/Bankcard");
            differenceData.put("TransactionId", transactionId);
            // dateTime is passed through exactly as given; no formatting is done here.
            differenceData.put("TransactionDateTime", dateTime);
            differenceData.put("Amount", format(amount));
            JSONObject body = changeTransaction("ReturnById", differenceData);
            return readResponse(call("POST", "Txn/" + serviceId, body.toString(), sessionToken));
        } catch (JSONException e) {
            throw new RestException(e.getMessage());
        }
    }

    public BankcardTransactionResponsePro adjustTransaction(String transactionId, double amount, double tipAmount) throws RestException {
        try {
            JSONObject differenceData = new JSONObject();
            differenceData.put("$type", "Adjust," + TRANSACTIONS_SCHEMA);
            differenceData.put("TransactionId", transactionId);
            differenceData.put("Amount", format(amount));
            differenceData.put("TipAmount", format(tipAmount));
            JSONObject body = changeTransaction("Adjust", differenceData);
            return readResponse(call("PUT", "Txn/" + serviceId + "/" + transactionId, body.toString(), sessionToken));
        } catch (JSONException e) {
            throw new RestException(e.getMessage());
        }
    }

    public BankcardTransactionResponsePro captureAllTransactions() throws RestException {
        try {
            JSONObject body = new JSONObject();
            body.put("$type", "CaptureAll," + TRANSACTIONS_SCHEMA + "/Rest");
            body.put("ApplicationProfileId", applicationProfileID);
            body.put("MerchantProfileId", merchantProfileID);
            // The reply may be a single object or a list, so it is normalised before reading.
            String response = call("PUT", "Txn/" + serviceId, body.toString(), sessionToken);
            String trimmed = response.trim();
            // A list reply is reduced to its first element. An empty list is replaced by a body
            // holding only a Successful status, so "[]" gives status Successful, empty text fields
            // and amount 0.
            if (trimmed.startsWith("["))
                trimmed = new JSONArray(trimmed).length() > 0 ? new JSONArray(trimmed).getJSONObject(0).toString() : "{\"Status\":\"Successful\"}";
            return readResponse(trimmed);
        } catch (JSONException e) {
            throw new RestException(e.getMessage());
        }
    }

    /**
     * The transaction's details from the transaction management service; null when it knows no
     * such transaction.
     */
    public TransactionDetail getTransactionDetail(String transactionId) throws RestException {
        try {
            JSONObject body = new JSONObject();
            JSONObject parameters = new JSONObject();
            parameters.put("TransactionIds", new JSONArray().put(transactionId));
            body.put("QueryTransactionsParameters", parameters);
            body.put("TransactionDetailFormat", "CWSTransaction");
            // Asks for page 0 with a page size of 1, since exactly one id is queried.
            body.put("PagingParameters", new JSONObject().put("Page", 0).put("PageSize", 1));
            // The detail query answers with a JSON array; a reply that is not an array fails as a
            // RestException.
            JSONArray details = new JSONArray(call("POST", "DataServices/TMS/transactionsDetail", body.toString(), sessionToken));
            if (details.length() == 0)
                return null;
            // An empty array and a first entry without TransactionInformation both give null, so a
            // caller cannot tell these two cases apart.
            JSONObject information = details.getJSONObject(0).optJSONObject("TransactionInformation");
            if (information == null)
                return null;
            TransactionDetail detail = new TransactionDetail();
            // Missing fields fall back: the id to the one asked for, the amount to 0 and the
            // capture state to an empty string.
            detail.transactionId = information.optString("TransactionId", transactionId);
            detail.amount = information.optDouble("Amount", 0);
            detail.captureState = information.optString("CaptureState", "");
            return detail;
        } catch (JSONException e) {
            throw new RestException(e.getMessage());
        }
    }

    /**
     * The $type names the operation and differenceData carries what it changes. Only the
     * application profile is added, never the merchant profile.
     */
    private JSONObject changeTransaction(String type, JSONObject differenceData) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("$type", type + "," + TRANSACTIONS_SCHEMA + "/Rest");
        body.put("ApplicationProfileId", applicationProfileID);
        body.put("DifferenceData", differenceData);
        return body;
    }

    private BankcardTransactionResponsePro readResponse(String text) throws RestException {
        try {
            // A reply that is not a JSON object, such as an empty success body, fails here as a
            // RestException.
            JSONObject json = new JSONObject(text);
            BankcardTransactionResponsePro response = new BankcardTransactionResponsePro();
            // Only a Status of "Successful", in any letter case, counts as success; a missing or
            // different status, such as "Failure" or "", maps to Failure. Missing text fields
            // become empty strings and a missing amount becomes 0.
            response.status = "Successful".equalsIgnoreCase(json.optString("Status")) ? Status.Successful : Status.Failure;
            response.statusMessage = json.optString("StatusMessage");
            response.transactionId = json.optString("TransactionId");
            response.approvalCode = json.optString("ApprovalCode");
            response.orderId = json.optString("OrderId");
            response.reference = json.optString("Reference");
            response.amount = json.optDouble("Amount", 0);
            response.maskedPAN = json.optString("MaskedPAN");
            response.cardType = json.optString("CardType");
            response.cardLevel = json.optString("CardLevel");
            return response;
        } catch (JSONException e) {
            throw new RestException(e.getMessage());
        }
    }

    /**
     * A request object as JSON: each public field under its name with a capital first letter,
     * nested objects likewise; unset fields are left out.
     */
    private static JSONObject toJson(Object object, String type) throws RestException {
        try {
            // Only the top level gets a $type; nested objects recurse with a null type and get
            // none.
            JSONObject json = type != null ? new JSONObject().put("$type", type) : new JSONObject();
            // getFields returns public fields, inherited ones included, in no guaranteed order, so
            // the key order of the JSON may vary.
            for (Field field : object.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers()))
                    continue;
                Object value = field.get(object);
                if (value == null)
                    continue;
                // For example, a field named approvalCode becomes the key ApprovalCode.
                String name = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
                // Every Number, int or double, is sent as a two-decimal string, so an int 3
                // becomes "3.00". Any other type becomes a nested object built from its own public
                // fields.
                if (value instanceof String || value instanceof Boolean)
                    json.put(name, value);
                else if (value instanceof Number)
                    json.put(name, format(((Number) value).doubleValue()));
                else
                    json.put(name, toJson(value, null));
            }
            return json;
        } catch (JSONException | IllegalAccessException e) {
            throw new RestException(e.getMessage());
        }
    }

    /**
     * Locale.US keeps the decimal separator a dot even on devices whose default locale uses a
     * comma; for example, 7 gives "7.00".
     */
    private static String format(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    private String call(String method, String path, String body, String user) throws RestException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            // Basic authentication with the token as user name and an empty password: a token t is
            // sent as the base64 of "t:". NO_WRAP keeps the encoded value on one header line.
            String credentials = (user == null ? "" : user) + ":";
            connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request, with any body already written, and waits for the
            // status.
            int code = connection.getResponseCode();
            // For status 400 and above, the body comes from the error stream, which can be null;
            // an empty text is then used. This text goes into the exception message, for example
            // "HTTP 401: " followed by the body.
            InputStream input = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String response = input != null ? read(input) : "";
            if (code >= 400)
                throw new RestException("HTTP " + code + (response.isEmpty() ? "" : ": " + response));
            return response;
        } catch (IOException e) {
            // Timeouts and connection failures end here as well. Some IOExceptions carry no
            // message, so their toString is used instead.
            throw new RestException(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            // Runs on every path, success or exception, and only after the body has been read
            // completely.
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String read(InputStream input) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Stops at the end of the stream. Decoding only after everything is collected keeps UTF-8
        // characters that span two reads intact.
        while ((count = input.read(buffer)) > 0)
            body.write(buffer, 0, count);
        input.close();
        return body.toString("UTF-8");
    }
}
