/*
 * Restricts HTTPS made through HttpsURLConnection. configureSSL installs a default hostname
 * verifier that admits only the server hosts stored in shared preferences, or a fixed list, and
 * still requires the platform's certificate-name check. It then installs a socket factory whose
 * sockets use only TLSv1.2 with the system trust store. Trust managers are built once and kept in
 * a static field.
 */
package es.melvatia.controlhorario.webservice.seguridad;

import android.content.Context;
import android.content.SharedPreferences;

import es.melvatia.controlhorario.util.Utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SSLConection {

   /**
    * Built on the first successful setup and reused by later calls to configureSSL.
    */
   private static TrustManager[] trustManagers;

   /**
    * Captured when the class loads, before configureSSL replaces the default, so verify calls the
    * platform check rather than itself.
    */
   private static final HostnameVerifier platformHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

	/**
	 * Connections are only accepted for configured hosts that also pass the platform hostname
	 * check, over TLSv1.2 with the system trust store. Replaces the process-wide
	 * HttpsURLConnection defaults, so it affects every later connection.
	 */
	public static void configureSSL(final Context context) {
		//Definicion del host verifier
		HostnameVerifier hostnameVerifier = new HostnameVerifier(){
			
			@Override
			public boolean verify(String hostname, SSLSession session) {
				boolean hostPermitido;
				try
				{
					SharedPreferences preferences = context.getSharedPreferences(Utils.TAG_PREFS, Context.MODE_PRIVATE);
					URL urlServiceExt = new URL(preferences.getString(Utils.TAG_PREFS_URL_SERVER_EXT,"https://api-ext.example:452/controlhorario.svc"));
					URL urlServiceInt = new URL(preferences.getString(Utils.TAG_PREFS_URL_SERVER_INT,"https://api-int.example:452/controlhorario.svc"));
					hostPermitido = hostname.equalsIgnoreCase(urlServiceExt.getHost()) || hostname.equalsIgnoreCase(urlServiceInt.getHost());
				}
				catch(Exception e)
				{
					// Reached when a stored URL is malformed; the fixed host names are used
					// instead.
					e.printStackTrace();
					hostPermitido = hostname.equalsIgnoreCase("api-ext.example") || hostname.equalsIgnoreCase("api-int.example") || hostname.equalsIgnoreCase("corp.example");
				}
				// An allowed host is not enough; the certificate must also match. The platform
				// check is skipped for hosts not allowed.
				return hostPermitido && platformHostnameVerifier.verify(hostname, session);
			}
			
		};

	    // Installed before the trust setup, so it stays in force even if that setup fails.
	    javax.net.ssl.HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

	    try {
	        if(trustManagers== null) {
	            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	            // A null KeyStore makes the factory use the system's default trusted certificates.
	            tmf.init((KeyStore) null);
	            trustManagers = tmf.getTrustManagers();
	        }
	        
	    	//Instanciamos con TLS
	        SSLContext sc = SSLContext.getInstance("TLS");
	        // Null key managers mean no client certificate is offered.
	        sc.init(null, trustManagers, new SecureRandom());
	        
	        //Los sockets creados solo habilitan TLSv1.2
	        HttpsURLConnection.setDefaultSSLSocketFactory(new MySSLSocketFactory(sc.getSocketFactory()));
	        
	    } catch (Exception e) {
	    	// On failure the previous default socket factory is left in place.
	    	e.printStackTrace();
	    }
	}
	
	/**
	 * Delegates everything to the wrapped factory and narrows each created socket's protocols to
	 * TLSv1.2.
	 */
	private static class MySSLSocketFactory extends SSLSocketFactory {

	  SSLSocketFactory sslSocketFactory;

	  private MySSLSocketFactory(SSLSocketFactory sslSocketFactory) {
		  this.sslSocketFactory = sslSocketFactory;
	  }

	  @Override
	  public String[] getDefaultCipherSuites() {
	    return sslSocketFactory.getDefaultCipherSuites();
	  }

	  @Override
	  public String[] getSupportedCipherSuites() {
	    return sslSocketFactory.getSupportedCipherSuites();
	  }

	  @Override
	  public SSLSocket createSocket(Socket s, String host, int port,
	      boolean autoClose) throws IOException {
	    // Layers TLS over an already connected socket.
	    SSLSocket ss = (SSLSocket) sslSocketFactory.createSocket(s, host, port,
	        autoClose);
	    ss.setEnabledProtocols(new String[] { "TLSv1.2" });
	    return ss;
	  }

	  @Override
	  public Socket createSocket(String host, int port) throws IOException {
		SSLSocket ss =  (SSLSocket) sslSocketFactory.createSocket(host, port);
		ss.setEnabledProtocols(new String[] { "TLSv1.2" });
	    return ss;
	  }

	  @Override
	  public Socket createSocket(String host, int port, InetAddress localHost,
	      int localPort) throws IOException {
		SSLSocket ss =  (SSLSocket) sslSocketFactory.createSocket(host, port, localHost, localPort);
		ss.setEnabledProtocols(new String[] { "TLSv1.2" });
	    return ss;
	  }

	  @Override
	  public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket ss =  (SSLSocket) sslSocketFactory.createSocket(host, port);
		ss.setEnabledProtocols(new String[] { "TLSv1.2" });
	    return ss;
	  }

	  @Override
	  public Socket createSocket(InetAddress address, int port,
	      InetAddress localAddress, int localPort) throws IOException {
		SSLSocket ss =  (SSLSocket) sslSocketFactory.createSocket(address, port, localAddress, localPort);
		ss.setEnabledProtocols(new String[] { "TLSv1.2" });
	    return ss;
	  }
	}
}
