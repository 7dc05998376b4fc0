package com.obvitix.stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * The way to the stand-ins that the code reaches over https (api.config.example,
 * api.updates.example): an HttpsServer on 127.0.0.1 whose key keytool makes, self-signed for those
 * hosts, at the first start; and a proxy that answers each CONNECT by relaying the connection to
 * that server. start() points the JVM's https.proxyHost/https.proxyPort at the proxy and has its
 * https connections trust that key alone; stop() undoes it.
 */
public class SecureProxy {

    private static SSLContext sslContext;
    public final HttpsServer server;
    private final ServerSocket proxy;
    private SSLSocketFactory previousFactory;

    public SecureProxy() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newCachedThreadPool());
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    private static synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            char[] password = "stand-in".toCharArray();
            File file = File.createTempFile("stand-in", ".p12");
            file.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin"
                    + File.separator + "keytool", "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", "stand-in", "-alias", "stand-in", "-keyalg", "RSA", "-validity", "2",
                    "-dname", "CN=api.config.example", "-ext", "SAN=dns:api.config.example,dns:api.updates.example")
                    .inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in, password);
            } finally {
                file.delete();
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, password);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keys);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        }
        return sslContext;
    }

    public void start() {
        server.start();
        startDaemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    startDaemon(() -> relay(client));
                }
            } catch (IOException e) {
                // The proxy was closed.
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    public void stop() throws IOException {
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        proxy.close();
        server.stop(0);
    }

    /**
     * Reads the CONNECT request up to its empty line, answers 200 and then copies both ways between
     * the client and the HttpsServer, whatever host the request names.
     */
    private void relay(Socket client) {
        try (Socket in = client; Socket out = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream request = in.getInputStream();
            int last = 0;
            for (int read = request.read(); read >= 0; read = request.read()) {
                last = last << 8 | read;
                if (last == 0x0d0a0d0a) {
                    break;
                }
            }
            in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            Thread back = startDaemon(() -> copy(out, in));
            copy(in, out);
            back.join();
        } catch (Exception e) {
            // Either side went away.
        }
    }

    private static Thread startDaemon(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // Either side went away.
        }
    }
}
