/*
 * Sends one GET to a MediaRoom Backend URL and reduces the answer to null for 200, or to a short
 * status text otherwise. The setters must be called before the request. Each
 * submitRequestAndCheckStatusCode call builds a fresh HTTP client from what the fields hold at
 * that moment, uses it for the one request and closes it. Nothing is shared between calls, and a
 * setter change applies from the next call on.
 */
package com.ericsson.watchpoint.cms.mediaroom.util;

import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.ssl.SSLContextBuilder;

/**
 * Makes HTTP requests to a MediaRoom Backend with the settings of one resource.
 */
public class HttpUtils {

	/**
	 * A proxy is used only when this and proxyPort are both set; either one alone is ignored.
	 */
	private String proxyHost;
	/**
	 * Kept as text and parsed only when a request is built. Surrounding spaces are trimmed, but
	 * any other text that is not a number makes submitRequestAndCheckStatusCode throw
	 * NumberFormatException.
	 */
	private String proxyPort;
	private Boolean acceptAllCerts;
	/**
	 * When this is non-null, NTLM credentials are used; password and domain are passed with it as
	 * they stand, even when null.
	 */
	private String username;
	private String password;
	private String domain;

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}

	public void setAcceptAllCerts(Boolean acceptAllCerts) {
		this.acceptAllCerts = acceptAllCerts;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * Sends a GET to the url, through the proxy when one is set, with the NTLM credentials when
	 * the server asks for them.
	 * @return null when the server answers 200, else the status code and reason
	 * @throws Exception when the request can't be made
	 */
	public String submitRequestAndCheckStatusCode(String url) throws Exception {
		HttpClientBuilder builder = HttpClients.custom();
		if (proxyHost != null && proxyPort != null) {
			// For example, proxyHost "localhost" and proxyPort " 8080 " give a proxy on localhost,
			// port 8080.
			builder.setProxy(new HttpHost(proxyHost, Integer.parseInt(proxyPort.trim())));
		}
		if (username != null) {
			BasicCredentialsProvider credentials = new BasicCredentialsProvider();
			// AuthScope.ANY offers the credentials to any host and realm that asks for them. The
			// null argument is the workstation name.
			credentials.setCredentials(AuthScope.ANY, new NTCredentials(username, password, null, domain));
			builder.setDefaultCredentialsProvider(credentials);
		}
		if (Boolean.TRUE.equals(acceptAllCerts)) {
			builder.setSSLContext(new SSLContextBuilder().loadTrustMaterial(null, TrustAllStrategy.INSTANCE).build());
			builder.setSSLHostnameVerifier(NoopHostnameVerifier.INSTANCE);
		}
		// Both client and response are closed when the method leaves, whether it returns or
		// throws; the response body is never read.
		try (CloseableHttpClient client = builder.build();
				CloseableHttpResponse response = client.execute(new HttpGet(url))) {
			StatusLine status = response.getStatusLine();
			// Only exactly 200 counts as success, so another 2xx such as 204 is reported too. A
			// 404 with reason phrase Not Found gives "404 Not Found".
			return status.getStatusCode() == HttpStatus.SC_OK ? null : status.getStatusCode() + " " + status.getReasonPhrase();
		}
	}
}
