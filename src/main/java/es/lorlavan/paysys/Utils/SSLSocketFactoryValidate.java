/*
 * Wraps the platform's default TLS socket factory so that each socket it creates passes through
 * validate before it is returned. Validation first limits the protocols to TLS 1.3 and 1.2 where
 * the socket supports them, then runs the handshake at once. It then checks the peer's certificate
 * with the default hostname verifier against the host of the connection the factory was built for.
 * That host is fixed at construction, so every socket of one instance is checked against the same
 * name.
 */
package es.lorlavan.paysys.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TLS sockets for a connection to the acquirer's services: the system's trusted certificates,
 * TLS 1.2 or later, and the certificate checked against the host of the connection before
 * anything is sent.
 */
public class SSLSocketFactoryValidate extends SSLSocketFactory {

	private static final String[] PROTOCOLS = {"TLSv1.3", "TLSv1.2"};

	private final SSLSocketFactory delegate;
	private final String host;

	public SSLSocketFactoryValidate(HttpsURLConnection connection) throws NoSuchAlgorithmException, KeyManagementException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Null key managers, trust managers and random source make the context use the provider
		// defaults, so no client key is offered and trust comes from the default trust store.
		context.init(null, null, null);
		this.delegate = context.getSocketFactory();
		// The host checked later comes from the connection's URL, not from the createSocket
		// arguments, so the name verified is the one the connection was opened for.
		this.host = connection.getURL().getHost();
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() {
		return delegate.getSupportedCipherSuites();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return validate(delegate.createSocket(socket, host, port, autoClose));
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		return validate(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
		return validate(delegate.createSocket(host, port, localHost, localPort));
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		return validate(delegate.createSocket(host, port));
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
		return validate(delegate.createSocket(address, port, localAddress, localPort));
	}

	private Socket validate(Socket socket) throws IOException {
		SSLSocket sslSocket = (SSLSocket) socket;
		sslSocket.setEnabledProtocols(supported(sslSocket.getSupportedProtocols()));
		try {
			// The handshake is forced here so that the session checked below holds the peer's
			// certificates. If it fails, the socket is closed, and any error from closing is
			// attached as suppressed to the handshake error that is rethrown.
			sslSocket.startHandshake();
		} catch (IOException e) {
			try {
				sslSocket.close();
			} catch (IOException closeError) {
				e.addSuppressed(closeError);
			}
			throw e;
		}
		// A socket whose certificate does not match the host is closed and never returned.
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
			sslSocket.close();
			throw new SSLPeerUnverifiedException("El certificado no corresponde a " + host);
		}
		return sslSocket;
	}

	private static String[] supported(String[] available) {
		java.util.List<String> enabled = new java.util.ArrayList<>();
		for (String protocol : PROTOCOLS) {
			for (String candidate : available) {
				if (candidate.equals(protocol))
					enabled.add(protocol);
			}
		}
		// For example, available {TLSv1, TLSv1.2} gives {TLSv1.2}. When neither preferred protocol
		// is supported, all available ones are kept rather than enabling none.
		return enabled.isEmpty() ? available : enabled.toArray(new String[0]);
	}
}
