/*
 * Stand-in for the app's backend (the artificer.php service), which cannot be had here: a small
 * working replacement on the JDK's HTTP server. It keeps users, orders and reviews in memory,
 * loaded from a JSON data file (stubs/backend-data.json shows its form); orders and reviews come
 * from customers in another app, and the data file stands for them. It answers just the paths that
 * the app calls, as the app reads them: {"errorCode": "0", "info": ...}, else errorCode "1" with
 * "eMsg". The SMS gateway's stand-in prints each code on the console. Uploaded files and the data
 * file's photos (the folder upload/ beside it) are served under public/upload/.
 *
 * Run: BackendServer <data file> [port, 8080 by default]; it listens on 127.0.0.1 only.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
	/** Every field of the app's UserInfo: a user is answered with each of them, "" where unset. */
	static final String[] USER_FIELDS = { "userid", "licensecode", "cardcode", "userage", "usercity", "usercertified",
			"usercountry", "worknum", "licensepic", "username", "workpic", "servicetype", "scoordx", "usermobi", "weixin",
			"recnum", "scoordy", "workage", "userflag", "coordinatey", "coordinatex", "cardpic", "userdate", "qq", "uandp",
			"onlinestate", "userpause", "userregdate", "servicenums", "usertype", "useraccount", "userintro", "userpic",
			"company_contact", "usersex", "cardpic1", "useremail", "userstate", "useraddr", "userprovince" };
	static final String[] PROFILE_FIELDS = { "username", "usersex", "userage", "workage", "useraddr", "userintro",
			"company_contact", "worknum" };
	static final String[] PHOTO_FIELDS = { "cardpic", "cardpic1", "uandp", "licensepic", "workpic" };
	static final int PAGE_SIZE = 10;
	private static final Pattern PAGED = Pattern.compile("(.*)/(\\d+)");

	private final JsonArray users;
	private final JsonArray orders;
	private final JsonArray reviews;
	private final File photoDir;
	private final File uploadDir;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private HttpServer server;

	public BackendServer(File dataFile) throws IOException {
		JsonObject data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
		users = data.getAsJsonArray("users");
		orders = data.getAsJsonArray("orders");
		reviews = data.getAsJsonArray("reviews");
		photoDir = new File(dataFile.getAbsoluteFile().getParentFile(), "upload");
		uploadDir = Files.createTempDirectory("backend-upload").toFile();
	}

	public static void main(String[] args) throws IOException {
		int port = new BackendServer(new File(args[0])).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("backend: http://127.0.0.1:" + port + "/");
	}

	/** Listens on 127.0.0.1 at the port (0: any free one) and returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/artificer.php/", this::api);
		server.createContext("/public/upload/", this::upload);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void api(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/artificer.php/".length());
		int page = 1;
		Matcher paged = PAGED.matcher(path);
		if (paged.matches()) {
			path = paged.group(1);
			page = Integer.parseInt(paged.group(2));
		}
		Map<String, String> p = new HashMap<String, String>();
		Map<String, String> files = new HashMap<String, String>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		JsonObject answer;
		synchronized (this) {
			answer = handle(path, page, p, files);
		}
		if (answer == null) {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
		} else {
			send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		}
	}

	private JsonObject handle(String path, int page, Map<String, String> p, Map<String, String> files) {
		JsonObject u;
		JsonObject o;
		switch (path) {
		case "user/login/login":
			u = find(users, "usermobi", arg(p, "uname"));
			if (u == null || !str(u, "pwd").equals(arg(p, "pwd")) || !str(u, "usertype").equals(arg(p, "usertype"))) {
				return error("用户名或密码错误");
			}
			return ok(user(u));
		case "user/login/sendsms":
			if (!arg(p, "mobile").matches("1\\d{10}")) {
				return error("手机号码不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			smsCodes.put(arg(p, "mobile"), code);
			System.out.println("短信验证码 " + arg(p, "mobile") + ": " + code);
			return ok(new JsonObject());
		case "user/login/reg":
			if (!codeMatches(arg(p, "useraccount"), arg(p, "mcode"))) {
				return error("验证码错误");
			}
			if (find(users, "usermobi", arg(p, "useraccount")) != null) {
				return error("该手机号已注册");
			}
			u = new JsonObject();
			u.addProperty("userid", String.valueOf(users.size() + 1));
			u.addProperty("usermobi", arg(p, "useraccount"));
			u.addProperty("usertype", arg(p, "usertype"));
			u.addProperty("pwd", arg(p, "pwd"));
			u.addProperty("usercertified", "0");
			users.add(u);
			smsCodes.remove(arg(p, "useraccount"));
			return ok(user(u));
		case "user/login/forgetpwd":
			if (!codeMatches(arg(p, "usermobi"), arg(p, "mcode"))) {
				return error("验证码错误");
			}
			if (!arg(p, "pwd1").equals(arg(p, "pwd2"))) {
				return error("两次输入的密码不一致");
			}
			u = find(users, "usermobi", arg(p, "usermobi"));
			if (u == null) {
				return error("该手机号未注册");
			}
			u.addProperty("pwd", arg(p, "pwd1"));
			smsCodes.remove(arg(p, "usermobi"));
			return ok(user(u));
		case "user/usercenter/getjuserinfo":
		case "user/usercenter/upduserxy":
			u = find(users, "userid", arg(p, "juserid"));
			if (u == null) {
				return error("用户不存在");
			}
			if (path.endsWith("upduserxy")) {
				u.addProperty("scoordx", arg(p, "scoordx"));
				u.addProperty("scoordy", arg(p, "scoordy"));
			}
			JsonObject info = user(u);
			info.addProperty("juserid", str(u, "userid"));
			return ok(info);
		case "user/usercenter/personaljuser":
		case "user/usercenter/updservicetype":
		case "user/usercenter/authentication":
			u = find(users, "userid", arg(p, "userid"));
			if (u == null) {
				return error("用户不存在");
			}
			if (path.endsWith("personaljuser")) {
				for (String field : PROFILE_FIELDS) {
					if (p.containsKey(field)) {
						u.addProperty(field, p.get(field));
					}
				}
			} else if (path.endsWith("updservicetype")) {
				u.addProperty("servicetype", arg(p, "servicetype"));
				u.addProperty("usercertified", "0");
			} else {
				u.addProperty("cardcode", arg(p, "cardcode"));
				u.addProperty("licensecode", arg(p, "licensecode"));
				for (String field : PHOTO_FIELDS) {
					if (files.containsKey(field)) {
						u.addProperty(field, files.get(field));
					}
				}
				u.addProperty("usercertified", "1");
			}
			return ok(user(u));
		case "homeorder/order/findworryorder":
			List<JsonObject> near = new ArrayList<JsonObject>();
			double lat = Double.parseDouble(arg(p, "alt"));
			double lng = Double.parseDouble(arg(p, "lng"));
			for (JsonElement e : orders) {
				o = e.getAsJsonObject().deepCopy();
				if (str(o, "status").equals("0") && str(o, "juserid").isEmpty()
						&& str(o, "servicetype").equals(arg(p, "servicetype"))) {
					o.addProperty("juli", String.format(Locale.ROOT, "%.1f", metres(lat, lng,
							Double.parseDouble(str(o, "scoordy")), Double.parseDouble(str(o, "scoordx")))));
					near.add(o);
				}
			}
			near.sort(Comparator.comparingDouble(order -> Double.parseDouble(str(order, "juli"))));
			return page(near, page);
		case "homeorder/order/findpublicorder":
		case "homeorder/order/ordertypelist":
			List<JsonObject> mine = new ArrayList<JsonObject>();
			for (JsonElement e : orders) {
				o = e.getAsJsonObject();
				if (str(o, "juserid").equals(arg(p, "juserid")) && (path.endsWith("findpublicorder")
						? str(o, "dispatch").equals("1") : str(o, "status").equals(arg(p, "status")))) {
					mine.add(o);
				}
			}
			return page(mine, page);
		case "homeorder/order/updorders":
			o = find(orders, "id", arg(p, "id"));
			if (o == null || !str(o, "status").equals("0")
					|| !(str(o, "juserid").isEmpty() || str(o, "juserid").equals(arg(p, "userid")))) {
				return error("该订单已被抢");
			}
			o.addProperty("juserid", arg(p, "userid"));
			o.addProperty("status", "1");
			return ok(o);
		case "homeorder/order/confirmreceipt":
			o = find(orders, "id", arg(p, "id"));
			if (o == null || !str(o, "juserid").equals(arg(p, "juserid"))
					|| !(str(o, "status").equals("1") || str(o, "status").equals("2"))) {
				return error("该订单不能确认收款");
			}
			o.addProperty("status", "3");
			return ok(o);
		case "homeorder/order/orderdel":
			o = find(orders, "id", arg(p, "id"));
			if (o == null || !str(o, "juserid").equals(arg(p, "juserid")) || !str(o, "dispatch").equals("1")
					|| !str(o, "status").equals("0")) {
				return error("该订单不能拒绝");
			}
			o.addProperty("juserid", "");
			o.addProperty("dispatch", "");
			return ok(o);
		case "user/usercenter/commentlist":
			JsonArray list = new JsonArray();
			for (JsonElement e : reviews) {
				if (str(e.getAsJsonObject(), "juserid").equals(arg(p, "juserid"))) {
					list.add(e);
				}
			}
			return ok(list);
		default:
			return null;
		}
	}

	private void upload(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/public/upload/".length());
		File file = new File(uploadDir, name);
		if (!file.isFile()) {
			file = new File(photoDir, name);
		}
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !file.isFile()) {
			send(ex, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
		} else {
			send(ex, 200, Files.readAllBytes(file.toPath()), name.endsWith(".png") ? "image/png" : "image/jpeg");
		}
	}

	/** A multipart form's fields go to p; each file is stored under a new name, which goes to files. */
	private void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, String> files)
			throws IOException {
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(all, delimiter, 0);
		while (at >= 0 && all.length > at + delimiter.length + 1 && all[at + delimiter.length] != '-') {
			int start = at + delimiter.length + 2;
			int next = indexOf(all, delimiter, start);
			int headerEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0) {
				break;
			}
			String headers = new String(all, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(all, headerEnd + 4, next);
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			if (filename == null) {
				p.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				String stored = UUID.randomUUID() + (filename.contains(".") ? filename.substring(filename.lastIndexOf('.')) : "");
				Files.write(new File(uploadDir, stored).toPath(), content);
				files.put(name, stored);
			}
			at = next;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer: for (int i = from; i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private boolean codeMatches(String mobile, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(mobile));
	}

	private static JsonObject page(List<JsonObject> list, int page) {
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(list.size(), page * PAGE_SIZE); i++) {
			data.add(list.get(i));
		}
		JsonObject fpage = new JsonObject();
		fpage.addProperty("total", String.valueOf(list.size()));
		fpage.addProperty("listrows", String.valueOf(PAGE_SIZE));
		fpage.addProperty("page", String.valueOf(page));
		JsonObject info = new JsonObject();
		info.add("data", data);
		info.add("fpage", fpage);
		return ok(info);
	}

	/** Distance in metres between two points given in degrees (haversine). */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static JsonObject user(JsonObject u) {
		JsonObject out = new JsonObject();
		for (String field : USER_FIELDS) {
			out.addProperty(field, str(u, field));
		}
		return out;
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		for (JsonElement e : list) {
			if (str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String arg(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value;
	}

	private static JsonObject ok(JsonElement info) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errorCode", "0");
		answer.add("info", info);
		return answer;
	}

	private static JsonObject error(String eMsg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errorCode", "1");
		answer.addProperty("eMsg", eMsg);
		return answer;
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
