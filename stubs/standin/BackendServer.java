// Stand-in for the MediaRoom backend web service, which can't be had here: a small SOAP 1.1 server
// for the four operations of src/main/wsdl/Backend.wsdl, on an in-memory store of assets.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves the backend's operations on {@link #SERVICE_PATH}; a GET there answers 200, any other path 404.
 * Started with a port and the assets that it holds, as pairs of provider id and asset id.
 */
public class BackendServer implements HttpHandler {

	public static final String SERVICE_PATH = "/ossVodBackendWS/Backend.asmx";
	private static final String NS = "http://microsoft.tv2.oss.vod/";
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Import status by provider id and asset id; requests are handled one at a time. */
	private final Map<String, String> statuses = new HashMap<String, String>();

	public static HttpServer start(int port, String... providerAndAssetIds) throws IOException {
		BackendServer backend = new BackendServer();
		for (int i = 0; i + 1 < providerAndAssetIds.length; i += 2) {
			backend.statuses.put(key(providerAndAssetIds[i], providerAndAssetIds[i + 1]), "Pending");
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", backend);
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("Backend stand-in at http://localhost:" + server.getAddress().getPort() + SERVICE_PATH);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		int code = HttpURLConnection.HTTP_OK;
		String body = "";
		if (!SERVICE_PATH.equals(exchange.getRequestURI().getPath())) {
			code = HttpURLConnection.HTTP_NOT_FOUND;
		} else if ("POST".equals(exchange.getRequestMethod())) {
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				Node soapBody = factory.newDocumentBuilder().parse(exchange.getRequestBody())
						.getElementsByTagNameNS(SOAP_NS, "Body").item(0);
				Node request = soapBody.getFirstChild();
				while (!(request instanceof Element)) {
					request = request.getNextSibling();
				}
				body = answer((Element) request);
			} catch (Exception e) {
				code = HttpURLConnection.HTTP_INTERNAL_ERROR;
				body = "<soap:Fault><faultcode>soap:Client</faultcode>" + field("faultstring", e.getMessage()) + "</soap:Fault>";
			}
			body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS + "\"><soap:Body>"
					+ body + "</soap:Body></soap:Envelope>";
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String answer(Element request) {
		String operation = request.getLocalName();
		String open = "<" + operation + "Response xmlns=\"" + NS + "\">";
		String close = "</" + operation + "Response>";
		if ("GetImportStatusInformationById".equals(operation)) {
			String providerId = text(request, "ProviderId");
			String assetId = text(request, "AssetId");
			String status = statuses.get(key(providerId, assetId));
			if (status == null) {
				return open + close;
			}
			return open + "<GetImportStatusInformationByIdResult>" + field("ProviderId", providerId) + field("AssetId", assetId)
					+ field("Status", status) + field("ErrorMessage", "") + "</GetImportStatusInformationByIdResult>" + close;
		}
		if ("ImportAssets".equals(operation)) {
			NodeList items = request.getElementsByTagNameNS(NS, "StatusInformation");
			List<String> keys = new ArrayList<String>();
			for (int i = 0; i < items.getLength(); i++) {
				Element item = (Element) items.item(i);
				String key = key(text(item, "ProviderId"), text(item, "AssetId"));
				if (!statuses.containsKey(key)) {
					throw new IllegalArgumentException("Unknown asset in import: " + key);
				}
				keys.add(key);
			}
			for (String key : keys) {
				statuses.put(key, "Imported");
			}
			return open + close;
		}
		if ("DeleteAssetFromBackend".equals(operation) || "DeleteAssetFromBackendAndBranch".equals(operation)) {
			String key = key(text(request, "ProviderId"), text(request, "ProviderAssetId"));
			boolean deleted = statuses.remove(key) != null;
			return open + "<" + operation + "Result>" + field("Status", String.valueOf(deleted))
					+ field("ErrorMessage", deleted ? "" : "Unknown asset: " + key) + "</" + operation + "Result>" + close;
		}
		throw new IllegalArgumentException("Unknown operation: " + operation);
	}

	private static String key(String providerId, String assetId) {
		return providerId + "/" + assetId;
	}

	private static String text(Element parent, String name) {
		NodeList found = parent.getElementsByTagNameNS(NS, name);
		return found.getLength() == 0 ? null : found.item(0).getTextContent();
	}

	private static String field(String name, String value) {
		return "<" + name + ">" + String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
	}
}
