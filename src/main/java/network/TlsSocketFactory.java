/*
 * Wraps the platform's default TLS socket factory and narrows the enabled protocols on every
 * socket it creates. Each createSocket overload first delegates and then passes the new socket
 * through enable, while cipher suite queries go straight to the delegate.
 */
package network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * The platform's socket factory with TLS 1.2 and 1.3 switched on, for the HTTPS backend.
 */
public final class TlsSocketFactory extends SSLSocketFactory {
    private static final String[] PROTOCOLS = {"TLSv1.2", "TLSv1.3"};
    private final SSLSocketFactory delegate;

    public TlsSocketFactory() throws GeneralSecurityException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers, trust managers and random source make init fall back to the platform
        // defaults.
        context.init(null, null, null);
        delegate = context.getSocketFactory();
    }

    private Socket enable(Socket socket) {
        // Sockets that are not SSLSocket instances pass through unchanged.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            java.util.List<String> supported = java.util.Arrays.asList(ssl.getSupportedProtocols());
            // Only entries of PROTOCOLS that the socket supports stay enabled. For example, a
            // socket supporting TLSv1, TLSv1.1 and TLSv1.2 ends up with just TLSv1.2. If it
            // supports neither protocol, the enabled list is set to an empty array.
            ssl.setEnabledProtocols(java.util.Arrays.stream(PROTOCOLS).filter(supported::contains).toArray(String[]::new));
        }
        return socket;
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enable(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enable(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enable(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enable(delegate.createSocket(address, port, localAddress, localPort));
    }
}
