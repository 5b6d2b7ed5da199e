/*
 * Stand-in for the app's notice web service (the .NET SOAP service ws_Mobile.asmx at
 * DataUtils.URL, namespace http://tempuri.org/), which can't be reached from here.
 * An HTTP server on 127.0.0.1 that answers each SOAP method from the data in
 * notice-service.txt; tests may change that data through the public fields.
 */
package com.branelio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads notice-service.txt at construction, keeping each non-blank, non-# line split on "|" in the
 * list or map its first field names (an unknown kind throws IOException), then serves HTTP on a
 * free loopback port found through base(). Each request body is parsed as a namespace-aware SOAP
 * envelope: the first element inside Body names the method, its child elements become parameters,
 * the name is appended to calls, and answer() builds the result wrapped in a
 * MethodResponse/MethodResult pair. Any exception while parsing or answering yields status 500
 * with a soap:Fault. Notice queries filter, sort by days ago ascending and page; dates are today
 * shifted by whole days at 09:30, and paths beginning with "/" are prefixed with base().
 */
public class NoticeService {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/", NAMESPACE = "http://tempuri.org/";

	/** notice|method|id|days ago|area code|area name|type|trade|project name|inviter|remark|opening in days */
	public final List<String[]> notices = new ArrayList<String[]>();
	/** site|days ago|title|content */
	public final List<String[]> siteNotices = new ArrayList<String[]>();
	/** account to password */
	public final Map<String, String> users = new HashMap<String, String>();
	/** version|type|version code|version name|download address */
	public final List<String[]> versions = new ArrayList<String[]>();
	/** ad|page id|image|link|ends in days */
	public final List<String[]> ads = new ArrayList<String[]>();
	/** company|web url|introduction|phone|mobile|address|service scope */
	public String[] company;
	/** Each feedback kept: title, content, mobil. */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	/** Each request's method name, in order. */
	public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;

	private NoticeService() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				NoticeService.class.getResourceAsStream("/notice-service.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "notice": notices.add(f); break;
			case "site": siteNotices.add(f); break;
			case "user": users.put(f[1], f[2]); break;
			case "version": versions.add(f); break;
			case "ad": ads.add(f); break;
			case "company": company = f; break;
			default: throw new IOException("unknown data line: " + line);
			}
		}
		in.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static NoticeService start() throws IOException {
		return new NoticeService();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The address to put in DataUtils.URL. */
	public String url() {
		return base() + "/ws_Mobile.asmx";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Element root = DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
					.parse(exchange.getRequestBody()).getDocumentElement();
			Element request = firstChild((Element) root.getElementsByTagNameNS(ENV, "Body").item(0));
			Map<String, String> params = new HashMap<String, String>();
			for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			String method = request.getLocalName();
			calls.add(method);
			body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>" + answer(method, params)
					+ "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e))
					+ "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(String method, Map<String, String> p) {
		switch (method) {
		case "dsGov_Notice":
		case "dsEnt_Notice":
		case "dsGov_Cadidate":
		case "dsGov_Notice_Clary":
			return notices(method, p);
		case "dsGet_Mobil_Notice": {
			List<String[]> rows = new ArrayList<String[]>(siteNotices);
			rows.sort((a, b) -> Integer.parseInt(a[1]) - Integer.parseInt(b[1]));
			int size = Integer.parseInt(p.get("pageSize")), page = Math.max(1, Integer.parseInt(p.get("currentPage")));
			StringBuilder sb = new StringBuilder("<Table>").append(field("PAGECOUNT", (rows.size() + size - 1) / size))
					.append(field("CURRENTPAGE", page)).append(field("TOTALRECORD", rows.size())).append("</Table>");
			for (String[] r : page(rows, page, size)) {
				sb.append("<Table1>").append(field("title", r[2])).append(field("time", date(-Integer.parseInt(r[1]))))
						.append(field("content", r[3])).append("</Table1>");
			}
			return dataSet(sb.toString());
		}
		case "dsGet_Mobile_Manage": {
			String pw = users.get(p.get("no"));
			return dataSet(pw == null ? "" : "<Table>" + field("UserPW", pw) + "</Table>");
		}
		case "Insert_Mobile_idea": {
			String content = p.get("content");
			if (content == null || content.trim().isEmpty()) {
				return "false";
			}
			feedback.add(p);
			return "true";
		}
		case "dsGet_Mobile_Version": {
			String[] newest = null;
			for (String[] v : versions) {
				if (v[1].equals(p.get("itype")) && (newest == null || Integer.parseInt(v[2]) > Integer.parseInt(newest[2]))) {
					newest = v;
				}
			}
			return dataSet(newest == null ? "" : "<Table>" + field("id", newest[2]) + field("versionnum", newest[3])
					+ field("downadress", address(newest[4])) + "</Table>");
		}
		case "dsGet_Mobile_Ad": {
			StringBuilder sb = new StringBuilder();
			for (String[] a : ads) {
				sb.append("<Table>").append(field("PAGE_ID", a[1])).append(field("URL", address(a[2])))
						.append(field("LINK_ADDRESS", address(a[3]))).append(field("ad_endtime", date(Integer.parseInt(a[4]))))
						.append("</Table>");
			}
			return dataSet(sb.toString());
		}
		case "dsGet_Mobil_WebIntroduce":
			return dataSet(company == null ? "" : "<Table>" + field("weburl", company[1]) + field("webintroduce", company[2])
					+ field("linktel", company[3]) + field("linktel1", company[4]) + field("unitaddress", company[5])
					+ field("remark", company[6]) + "</Table>");
		default:
			throw new IllegalArgumentException("no such method: " + method);
		}
	}

	/** That kind's notices filtered by the screens' parameters, newest first, one page. */
	private String notices(String method, Map<String, String> p) {
		List<String[]> rows = new ArrayList<String[]>();
		String area = p.getOrDefault("sAreaCode", "0"), days = p.getOrDefault("sTime", "0");
		for (String[] r : notices) {
			boolean inArea = area.equals("0") || area.equals(r[4])
					|| (area.endsWith("0000") && r[4].startsWith(area.substring(0, 2)));
			if (r[1].equals(method) && inArea
					&& (days.equals("0") || Integer.parseInt(r[3]) <= Integer.parseInt(days))
					&& any(p.get("sType"), r[6]) && any(p.get("sVocation"), r[7])
					&& r[8].contains(p.getOrDefault("projName", "")) && r[9].contains(p.getOrDefault("sInviter", ""))) {
				rows.add(r);
			}
		}
		rows.sort((a, b) -> Integer.parseInt(a[3]) - Integer.parseInt(b[3]));
		StringBuilder sb = new StringBuilder();
		for (String[] r : page(rows, Math.max(1, Integer.parseInt(p.get("currentPage"))), Integer.parseInt(p.get("pageSize")))) {
			sb.append("<Notice>").append(field("id", r[2])).append(field("areaname", r[5])).append(field("F_Proj_name", r[8]))
					.append(r[10].isEmpty() ? "" : field("remark", r[10])).append(field("time", date(-Integer.parseInt(r[3]))))
					.append(field("Title", r[8])).append(field("url", base() + "/notice/" + r[2] + ".html"))
					.append(field("endTime", date(Integer.parseInt(r[11])))).append("</Notice>");
		}
		return sb.toString();
	}

	private static boolean any(String wanted, String value) {
		return wanted == null || wanted.equals("0") || wanted.equals(value);
	}

	private static List<String[]> page(List<String[]> rows, int page, int size) {
		int from = Math.min(rows.size(), (page - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	private String address(String path) {
		return path.startsWith("/") ? base() + path : path;
	}

	private static String dataSet(String rows) {
		return "<diffgram><NewDataSet>" + rows + "</NewDataSet></diffgram>";
	}

	private static String field(String name, Object value) {
		return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
	}

	/** Today moved by that many days, at 09:30. */
	private static String date(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 30);
		c.set(Calendar.SECOND, 0);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	private static Element firstChild(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP Body");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
