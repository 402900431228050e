/*
 * Every operation funnels into get, which opens one connection, sets the timeout, sends the GET
 * and either returns the open reply or throws. A non-200 status becomes WsServerException and any
 * I/O or TLS failure becomes WsConnectionException. The methods that go through getAnswer turn the
 * server error into WsConnectionException as well, so their callers catch a single type. A
 * returned ServiceResponseStream owns the live connection and the caller must close it; on every
 * other path the connection is disconnected before the method returns. getPendingPrintReports is
 * the only method that encodes an argument itself.
 */
package icg.webservice.external.client.resources;

import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.common.webservice.exceptions.WsConnectionException;
import icg.common.webservice.exceptions.WsServerException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Calls to the web service of a CashDro cash machine. Each call is a GET of the machine's service
 * address with the operation and its arguments in the query ("?operation=login&name=..."), and
 * the machine answers with JSON. User, password and the texts of startOperation, getPiecesCurrency,
 * finishPosOperations and askPendingOperations come already URL-encoded. The machine lives
 * on the shop's network and presents its own certificate, which is accepted as it is.
 */
public class CashdroResourceClient
{
	public static ServiceResponseStream login(URI basePath, String user, String password, int timeout) throws WsServerException, WsConnectionException
	{
		// The credentials are put into the query exactly as given; nothing here encodes them.
		return get(basePath, "operation=login&name=" + user + "&password=" + password, timeout);
	}

	public static ServiceResponseStream loadCurrencies(URI basePath, String user, String password, int timeout) throws WsServerException, WsConnectionException
	{
		return get(basePath, "operation=getCurrencies&name=" + user + "&password=" + password, timeout);
	}

	/**
	 * The pieces the machine holds now, per currency.
	 */
	public static ServiceResponseStream askActualLevel(URI basePath, String user, String password, int timeout) throws WsServerException, WsConnectionException
	{
		// Same operation as getPiecesCurrency but with no posid, and through get, so an error
		// answer from the machine stays a WsServerException.
		return get(basePath, "operation=getPiecesCurrency&name=" + user + "&password=" + password, timeout);
	}

	public static ServiceResponseStream getPiecesCurrency(URI basePath, String user, String password, String posNumber, int timeout) throws WsConnectionException
	{
		// The posid narrows the answer to one terminal; any error reaches the caller as
		// WsConnectionException.
		return getAnswer(basePath, "operation=getPiecesCurrency&name=" + user + "&password=" + password + "&posid=" + posNumber, timeout);
	}

	/**
	 * Starts an operation of the given type (1 cash in, 3 cash out, 4 sale, 17 change ...) for a
	 * seller of a terminal; parameters is the JSON of the amounts, or empty.
	 */
	public static ServiceResponseStream startOperation(URI basePath, String user, String password, int type, String sellerName, String posNumber, String parameters, int timeout) throws WsServerException, WsConnectionException
	{
		// With an empty parameters text the query ends in "&parameters=" with no value.
		return get(basePath, "operation=startOperation&name=" + user + "&password=" + password + "&type=" + type
				+ "&posid=" + posNumber + "&posuser=" + sellerName + "&parameters=" + parameters, timeout);
	}

	public static ServiceResponseStream acknowledgeOperationId(URI basePath, String user, String password, long operationId, int timeout) throws WsConnectionException
	{
		return getAnswer(basePath, "operation=acknowledgeOperationId&name=" + user + "&password=" + password + "&operationId=" + operationId, timeout);
	}

	public static ServiceResponseStream askOperation(URI basePath, String user, String password, long operationId, int timeout) throws WsConnectionException
	{
		return getAnswer(basePath, "operation=askOperation&name=" + user + "&password=" + password + "&operationId=" + operationId, timeout);
	}

	/**
	 * Ends the operation: type 1 finishes it, 2 cancels it.
	 */
	public static ServiceResponseStream finishOperation(URI basePath, String user, String password, long operationId, int type, int timeout) throws WsServerException, WsConnectionException
	{
		// operationId is written in decimal, for example 1234 gives "&operationId=1234".
		return get(basePath, "operation=finishOperation&name=" + user + "&password=" + password + "&operationId=" + operationId + "&type=" + type, timeout);
	}

	public static ServiceResponseStream finishPosOperations(URI basePath, String user, String password, String posNumber, int timeout) throws WsConnectionException
	{
		return getAnswer(basePath, "operation=finishPosOperations&name=" + user + "&password=" + password + "&posid=" + posNumber, timeout);
	}

	public static ServiceResponseStream finishRunningBatch(URI basePath, String user, String password, int timeout) throws WsConnectionException
	{
		return getAnswer(basePath, "operation=finishRunningBatch&name=" + user + "&password=" + password, timeout);
	}

	public static ServiceResponseStream setOperationImported(URI basePath, String user, String password, long operationId, int timeout) throws WsServerException, WsConnectionException
	{
		return get(basePath, "operation=setOperationImported&name=" + user + "&password=" + password + "&operationId=" + operationId, timeout);
	}

	public static ServiceResponseStream askPendingOperations(URI basePath, String user, String password, String posNumber, boolean onlyToday, int timeout) throws WsConnectionException
	{
		// The flag is sent as a digit: true gives "&onlyToday=1" and false gives "&onlyToday=0".
		return getAnswer(basePath, "operation=askPendingOperations&name=" + user + "&password=" + password + "&posid=" + posNumber
				+ "&onlyToday=" + (onlyToday ? 1 : 0), timeout);
	}

	public static ServiceResponseStream getPendingPrintReports(URI basePath, String user, String password, String posNumber, boolean onlyToday, int timeout) throws WsServerException, WsConnectionException
	{
		// posNumber is encoded here, so a value such as "Caja 1" is sent as "Caja+1", and null is
		// sent as an empty value.
		return get(basePath, "operation=getPendingPrintReports&name=" + user + "&password=" + password + "&posid=" + encode(posNumber)
				+ "&onlyToday=" + (onlyToday ? 1 : 0), timeout);
	}

	public static ServiceResponseStream markReportAsPrinted(URI basePath, String user, String password, long reportId, int timeout) throws WsConnectionException
	{
		return getAnswer(basePath, "operation=markReportAsPrinted&name=" + user + "&password=" + password + "&reportId=" + reportId, timeout);
	}

	/**
	 * The alerts the machine is showing; no credentials are needed.
	 */
	public static ServiceResponseStream getAlerts(URI basePath, int timeout) throws WsServerException, WsConnectionException
	{
		// The query carries only the operation name.
		return get(basePath, "operation=getAlerts", timeout);
	}

	private static String encode(String value)
	{
		try
		{
			// URLEncoder uses form encoding: spaces become '+' and reserved characters become %XX
			// escapes of their UTF-8 bytes.
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		}
		catch (IOException e)
		{
			// UTF-8 is always supported by the Java platform, so in practice this branch is not
			// reached; the empty result matches what null gives.
			return "";
		}
	}

	/**
	 * For the calls whose callers look only at the machine's JSON code: an error answer of the
	 * machine counts as a failed connection, with the message the machine sent.
	 */
	private static ServiceResponseStream getAnswer(URI basePath, String query, int timeout) throws WsConnectionException
	{
		try
		{
			return get(basePath, query, timeout);
		}
		catch (WsServerException e)
		{
			// The message id, params and text of the server error are copied unchanged, so only
			// the exception type differs.
			throw new WsConnectionException(e.getMessageId(), e.getParams(), e.getMessage());
		}
	}

	private static ServiceResponseStream get(URI basePath, String query, int timeout) throws WsServerException, WsConnectionException
	{
		HttpURLConnection connection = null;
		try
		{
			// The query is appended after a '?', so basePath has to be the bare service address
			// with no query of its own.
			connection = (HttpURLConnection) new URL(basePath.toString() + "?" + query).openConnection();
			if (connection instanceof HttpsURLConnection)
			{
				((HttpsURLConnection) connection).setSSLSocketFactory(deviceSSLContext().getSocketFactory());
				((HttpsURLConnection) connection).setHostnameVerifier((hostname, session) -> true);
			}
			// timeout is in seconds. Math.max raises 0 or a negative value to 1 s, because 0 would
			// mean no limit at all for HttpURLConnection; for example 15 gives 15000 ms.
			connection.setConnectTimeout(Math.max(1, timeout) * 1000);
			connection.setReadTimeout(Math.max(1, timeout) * 1000);
			connection.setRequestMethod("GET");

			// Asking for the response code is what sends the request and reads the status line.
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_OK)
			{
				// The reply stream takes over the connection; clearing the local variable on the
				// next line keeps finally from disconnecting a stream the caller has yet to read.
				ServiceResponseStream response = new ServiceResponseStream(connection, connection.getInputStream());
				connection = null;
				return response;
			}

			// The default text looks like "HTTP 500 Internal Server Error". A non-blank error body
			// from the machine replaces it, after trimming.
			String message = "HTTP " + status + " " + connection.getResponseMessage();
			InputStream error = connection.getErrorStream();
			if (error != null)
			{
				String body = readText(error);
				if (!body.trim().isEmpty())
					message = body.trim();
			}
			throw new WsServerException("ServerError", null, message);
		}
		catch (IOException e)
		{
			// Timeouts land here as SocketTimeoutException. The simple class name is put before
			// the message, for example "SocketTimeoutException: connect timed out".
			throw new WsConnectionException("NetworkUnreachable", null, e.getClass().getSimpleName() + ": " + e.getMessage());
		}
		catch (java.security.GeneralSecurityException e)
		{
			// This is reached only when the TLS context cannot be built.
			throw new WsConnectionException("NetworkUnreachable", null, e.getMessage());
		}
		finally
		{
			// The connection is still set on the error paths and on the exception paths, but not
			// after a successful hand-over.
			if (connection != null)
				connection.disconnect();
		}
	}

	private static SSLContext deviceSSLContext() throws java.security.GeneralSecurityException
	{
		TrustManager[] acceptDevice = new TrustManager[]{new X509TrustManager()
		{
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType)
			{
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType)
			{
			}

			@Override
			public X509Certificate[] getAcceptedIssuers()
			{
				return new X509Certificate[0];
			}
		}};
		// A new context is built for every HTTPS request. Passing a null key manager means no
		// client certificate is offered.
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, acceptDevice, null);
		return context;
	}

	/**
	 * Reads the whole stream into memory, and try-with-resources closes it even when the read
	 * fails.
	 */
	private static String readText(InputStream input) throws IOException
	{
		try (InputStream in = input)
		{
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1)
				output.write(buffer, 0, read);
			// The bytes are decoded only once all of them are in, so a multi-byte UTF-8 character
			// split across two 4096-byte reads still decodes whole.
			return output.toString(StandardCharsets.UTF_8.name());
		}
	}
}
