/*
 * Replacement for the ksoap2 library (org.ksoap2), which no registry reachable here serves.
 * Posts the request as a SOAP 1.1 envelope over HTTP and parses the answer into
 * SoapObject / SoapPrimitive trees.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HttpTransportSE {
	private final String url;
	/**
	 * Never read here. ksoap2 fills requestDump and responseDump when debug is set, but this stub
	 * keeps neither.
	 */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
		String request = write(envelope);
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		OutputStream out = connection.getOutputStream();
		out.write(request.getBytes(StandardCharsets.UTF_8));
		out.close();
		int code = connection.getResponseCode();
		InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
		byte[] answer = in == null ? new byte[0] : readAll(in);
		connection.disconnect();
		Element response = answer.length == 0 ? null : bodyChild(answer);
		if (response != null && "Fault".equals(response.getLocalName())) {
			Node faultString = response.getElementsByTagName("faultstring").item(0);
			throw new IOException("SOAP Fault: " + (faultString == null ? "" : faultString.getTextContent()));
		}
		if (code >= 400 || response == null) {
			throw new IOException("HTTP " + code + " from " + url);
		}
		SoapObject body = new SoapObject(response.getNamespaceURI(), response.getLocalName());
		for (Node n = response.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				body.addProperty(n.getLocalName(), read((Element) n));
			}
		}
		envelope.bodyIn = body;
	}

	private static String write(SoapSerializationEnvelope envelope) {
		SoapObject request = (SoapObject) envelope.bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(SoapEnvelope.ENV).append("\"><soap:Body>");
		String prefix = envelope.dotNet ? "" : "n0:";
		sb.append('<').append(prefix).append(request.getName())
				.append(envelope.dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.getPropertyName(i);
			sb.append('<').append(name).append('>').append(escape(String.valueOf(request.getProperty(i))))
					.append("</").append(name).append('>');
		}
		return sb.append("</").append(prefix).append(request.getName()).append("></soap:Body></soap:Envelope>").toString();
	}

	private static Element bodyChild(byte[] answer) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(answer)).getDocumentElement();
		Node body = root.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
		for (Node n = body == null ? null : body.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	/** An element with child elements becomes a SoapObject, one without a SoapPrimitive. */
	private static Object read(Element element) {
		SoapObject object = null;
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				if (object == null) {
					object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
				}
				object.addProperty(n.getLocalName(), read((Element) n));
			}
		}
		if (object != null) {
			return object;
		}
		return new SoapPrimitive(element.getTextContent());
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
