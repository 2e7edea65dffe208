/*
 * 掌上寄寄服务端的替身 (a stand-in for the app's server, which cannot be had).
 * 它在内存中保存用户、个人资料、地址簿与订单，按请求与当前状态计算每个应答，并核对每个 checkString
 * (MD5 小写十六进制，取各屏幕按注释所写顺序拼接并经 URL 编码的字符串)。初始数据见 stubs/server-seed.json。
 * 验证码代替短信：打印到日志(如同短信网关发出)，测试可用 lastCode(手机号) 读取。
 * 聊天账号与这里的账号同名同密码：改密码时，它也在 Prosody 上改掉该聊天账号的密码。
 * 启动：main([端口]) 或 AppServer.start(8089)；基地址 http://server.example:8089/ 。
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

@SuppressWarnings("unchecked")
public class AppServer {
	static final String APPID = "YOUR_APP_ID";
	private static final ObjectMapper M = new ObjectMapper();
	/** 各 action 的 checkString 字段顺序(来自各屏幕的拼接)；没有的 action 不校验 */
	private static final Map<String, String[]> CHECKS = new HashMap<String, String[]>();
	static {
		CHECKS.put("register", new String[] { "appid", "username", "password" });
		CHECKS.put("login", new String[] { "appid", "username", "password" });
		CHECKS.put("verificationCode", new String[] { "appid", "username", "mobile" });
		CHECKS.put("resetPwd", new String[] { "appid", "username", "password", "verificationCode" });
		CHECKS.put("bindingMobile", new String[] { "appid", "username", "password", "mobile", "captcha" });
		CHECKS.put("personalInfo", new String[] { "appid", "username", "latitude", "longitude" });
		CHECKS.put("editPersonalInfo", new String[] { "appid", "username", "name", "contacts",
				"contactsTelephone", "contactsMobile", "address", "latitude", "longitude" });
		CHECKS.put("changeIcon", new String[] { "appid", "username" });
		CHECKS.put("productList", new String[] { "appid" });
		CHECKS.put("activityList", new String[] { "appid" });
		CHECKS.put("getAddressBook", new String[] { "appid", "username", "page" });
		CHECKS.put("addAddressBook", new String[] { "appid", "username", "name", "mobile", "telephone",
				"address", "isDefault", "remark" });
		CHECKS.put("editAddressBook", new String[] { "appid", "username", "name", "mobile", "telephone",
				"address", "isDefault", "id", "page", "remark" });
		CHECKS.put("deleteAddressBook", new String[] { "appid", "username", "id", "page" });
		CHECKS.put("addOrder", new String[] { "appid", "username", "name", "telephone", "mobile",
				"pickupTime", "address" });
		CHECKS.put("orderList", new String[] { "appid", "username" });
		CHECKS.put("orderDetail", new String[] { "appid", "username", "shippingnoteCode" });
		CHECKS.put("onlineCustomerService", new String[] { "appid", "userName" });
	}

	private static HttpServer http;
	private static Map<String, Object> seed;
	private static final Map<String, Map<String, Object>> users = new LinkedHashMap<String, Map<String, Object>>();
	private static final Map<String, List<Map<String, Object>>> books = new HashMap<String, List<Map<String, Object>>>();
	private static final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	private static final List<Map<String, Object>> opinions = new ArrayList<Map<String, Object>>();
	/** 用户名 -> {手机号, 验证码} */
	private static final Map<String, String[]> sent = new HashMap<String, String[]>();
	/** IconImages/<名> 的头像与 Images/<名> 的图片 */
	private static final Map<String, byte[]> icons = new HashMap<String, byte[]>();
	private static final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private static int nextId = 1;
	private static final Random random = new Random();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	/** 在本 JVM 中启动(已启动则不再启动；Robolectric 的另一个类加载器已占用端口时也不再启动) */
	public static synchronized void start(int port) throws IOException {
		if (http != null)
			return;
		System.setProperty("java.awt.headless", "true");
		try {
			http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (BindException e) {
			System.out.println("[server] 端口 " + port + " 已有服务端替身在运行");
			return;
		}
		load();
		http.createContext("/", AppServer::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "server-stand-in");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		System.out.println("[server] 服务端替身已启动，端口 " + port);
	}

	/** 最近一次发往该手机号的验证码(短信)，没有则为 null；存于系统属性，各类加载器共用 */
	public static String lastCode(String phone) {
		return System.getProperty("server.sms." + phone);
	}

	private static void load() throws IOException {
		File f = new File("stubs/server-seed.json");
		if (!f.exists()) {
			try {
				File classes = new File(AppServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
				f = new File(classes, "../../stubs/server-seed.json");
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		seed = M.readValue(f, Map.class);
		for (Map<String, Object> u : list(seed, "users"))
			users.put((String) u.get("username"), new LinkedHashMap<String, Object>(u));
		Map<String, List<Map<String, Object>>> b = (Map<String, List<Map<String, Object>>>) seed.get("addressBooks");
		for (String name : b.keySet())
			for (Map<String, Object> e : b.get(name)) {
				e.put("id", String.valueOf(nextId++));
				book(name).add(e);
			}
		orders.addAll(list(seed, "waybills"));
		for (String key : new String[] { "products", "promotions" })
			for (Map<String, Object> p : list(seed, key)) {
				Map<String, Object> pic = (Map<String, Object>) p.get("picture");
				if (pic != null)
					images.put((String) pic.get("file"), png(Integer.parseInt((String) pic.get("rgb"), 16)));
			}
	}

	/** 一张纯色图：底色上一个白色圆 */
	private static byte[] png(int rgb) throws IOException {
		BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 320, 160);
		g.setColor(Color.WHITE);
		g.fillOval(110, 30, 100, 100);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			int i = path.indexOf("IconImages/");
			if (i >= 0) {
				send(ex, "image/png", icons(path.substring(i + 11)));
				return;
			}
			i = path.indexOf("Images/");
			if (i >= 0) {
				send(ex, "image/png", images(path.substring(i + 7)));
				return;
			}
			String action = path.substring(path.lastIndexOf('/') + 1).replace(".action", "");
			String body;
			try (InputStream in = ex.getRequestBody()) {
				body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			String q = ex.getRequestURI().getRawQuery();
			Map<String, String> form = form(body + "&" + (q == null ? "" : q));
			Map<String, Object> r = new HashMap<String, Object>();
			if (form.get("parameterJson") != null) {
				Map<String, Object> top = M.readValue(form.get("parameterJson"), Map.class);
				// 各屏幕把字段放在单键 map 的列表里(user、AddressBook、parameter…)：摊平
				for (Object v : top.values())
					if (v instanceof List)
						for (Object e : (List<Object>) v)
							if (e instanceof Map)
								r.putAll((Map<String, Object>) e);
				r.putAll(top);
			}
			Map<String, Object> answer;
			synchronized (AppServer.class) {
				if (!checked(action, r))
					answer = answer("1002", "校验失败", "");
				else
					answer = act(action, r, "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
			}
			if (answer == null) {
				send(ex, "text/plain", null);
				return;
			}
			System.out.println("[server] " + action + " " + r + " -> " + answer.get("status") + " " + answer.get("msg"));
			send(ex, "application/json; charset=UTF-8", M.writeValueAsBytes(answer));
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static synchronized byte[] icons(String name) {
		return icons.get(name);
	}

	private static synchronized byte[] images(String name) {
		return images.get(name);
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
		if (bytes == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
		}
		ex.close();
	}

	private static Map<String, String> form(String s) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return m;
	}

	private static boolean checked(String action, Map<String, Object> r) throws Exception {
		String[] fields = CHECKS.get(action);
		if (fields == null)
			return true;
		StringBuilder s = new StringBuilder();
		for (String k : fields)
			if (r.containsKey(k))
				s.append(r.get(k));
		byte[] md5 = MessageDigest.getInstance("MD5").digest(
				URLEncoder.encode(s.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : md5)
			hex.append(String.format("%02x", b & 0xff));
		return APPID.equals(r.get("appid")) && hex.toString().equals(r.get("checkString"));
	}

	private static Map<String, Object> act(String action, Map<String, Object> r, String base) throws Exception {
		String username = str(r, "username");
		Map<String, Object> user = users.get(username);
		switch (action) {
		case "register":
			if (username.isEmpty() || str(r, "password").isEmpty())
				return answer("1003", "用户名和密码不能为空", "");
			if (user != null)
				return answer("1003", "用户名已存在", "");
			user = new LinkedHashMap<String, Object>();
			user.put("username", username);
			user.put("password", str(r, "password"));
			users.put(username, user);
			return answer("0000", "注册成功", "");
		case "login":
			if (user == null || !str(user, "password").equals(str(r, "password")))
				return answer("1001", "密码错误或者用户名不存在", "");
			return answer("0000", "登录成功", userData(username, user));
		case "verificationCode":
			if (user == null)
				return answer("1003", "用户不存在", "");
			String mobile = str(r, "mobile");
			if (!mobile.matches("1\\d{10}"))
				return answer("1003", "手机号码格式不正确", "");
			String code = String.format("%06d", random.nextInt(1000000));
			sent.put(username, new String[] { mobile, code });
			System.setProperty("server.sms." + mobile, code);
			System.out.println("[短信网关] 发往 " + mobile + "：您的掌上寄寄验证码是" + code + "，请勿告诉他人。");
			return answer("0000", "验证码已发送", "");
		case "resetPwd":
			if (user == null || !codeOk(username, null, str(r, "verificationCode")))
				return answer("1003", "验证码错误", "");
			if (str(r, "password").isEmpty())
				return answer("1003", "密码不能为空", "");
			imPassword(username, str(user, "password"), str(r, "password"));
			user.put("password", str(r, "password"));
			sent.remove(username);
			return answer("0000", "密码修改成功", "");
		case "bindingMobile":
			if (user == null || !str(user, "password").equals(str(r, "password")))
				return answer("1001", "密码错误或者用户名不存在", "");
			if (!codeOk(username, str(r, "mobile"), str(r, "captcha")))
				return answer("1003", "验证码错误", "");
			user.put("mobile", str(r, "mobile"));
			sent.remove(username);
			return answer("0000", "绑定成功", "");
		case "personalInfo":
			if (user == null)
				return answer("1003", "没有此用户", "");
			return answer("0000", "成功", profile(user, coords(r)));
		case "editPersonalInfo":
			if (user == null)
				return answer("1003", "没有此用户", "");
			for (String k : new String[] { "name", "contacts", "contactsTelephone", "contactsMobile", "address" })
				user.put(k, str(r, k));
			double[] ll = coords(r);
			if (ll != null)
				user.put("city", nearest(ll).get("city"));
			return answer("0000", "修改成功", profile(user, ll));
		case "changeIcon":
			if (user == null)
				return answer("1003", "没有此用户", "");
			byte[] img = Base64.getMimeDecoder().decode(str(r, "imageStr"));
			if (img.length == 0)
				return answer("1003", "头像为空", "");
			icons.remove(str(user, "icons"));
			String icon = "icon" + (nextId++) + (img[0] == (byte) 0xff ? ".jpg" : ".png");
			icons.put(icon, img);
			user.put("icons", icon);
			return answer("0000", "头像已更新", map("icons", icon));
		case "productList":
		case "activityList":
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : list(seed, action.equals("productList") ? "products" : "promotions")) {
				Map<String, Object> item = new LinkedHashMap<String, Object>(p);
				Map<String, Object> pic = (Map<String, Object>) item.remove("picture");
				item.put("pictrue", pic == null ? "" : base + "Images/" + pic.get("file"));
				items.add(item);
			}
			return answer("0000", "成功", items);
		case "getAddressBook":
			if (user == null)
				return answer("1003", "没有此用户", "");
			List<Map<String, Object>> sorted = new ArrayList<Map<String, Object>>(book(username));
			sorted.sort((a, b) -> Integer.compare(num(b, "isDefault"), num(a, "isDefault")));
			return answer("0000", sorted.isEmpty() ? "您当前没有地址" : "成功", sorted.isEmpty() ? "" : sorted);
		case "addAddressBook":
		case "editAddressBook":
			if (user == null)
				return answer("1003", "没有此用户", "");
			Map<String, Object> entry = action.equals("addAddressBook") ? new LinkedHashMap<String, Object>()
					: byId(username, str(r, "id"));
			if (entry == null)
				return answer("1003", "地址不存在", "");
			if (str(r, "name").isEmpty() || str(r, "address").isEmpty())
				return answer("1003", "姓名和地址不能为空", "");
			if (entry.isEmpty()) {
				entry.put("id", String.valueOf(nextId++));
				book(username).add(entry);
			}
			for (String k : new String[] { "name", "mobile", "telephone", "address", "remark" })
				entry.put(k, r.get(k) == null ? "" : str(r, k));
			entry.put("isDefault", num(r, "isDefault"));
			if (num(r, "isDefault") == 1)
				for (Map<String, Object> e : book(username))
					if (e != entry)
						e.put("isDefault", 0);
			return answer("0000", "保存成功", entry);
		case "deleteAddressBook":
			entry = byId(username, str(r, "id"));
			if (entry == null)
				return answer("1003", "地址不存在", "");
			book(username).remove(entry);
			return answer("0000", "删除成功", entry);
		case "addOrder":
			if (user == null)
				return answer("1003", "没有此用户", "");
			long max = 8800000000L;
			for (Map<String, Object> o : orders)
				max = Math.max(max, Long.parseLong(str(o, "shippingnoteCode")));
			Map<String, Object> order = new LinkedHashMap<String, Object>();
			order.put("shippingnoteCode", String.valueOf(max + 1));
			order.put("username", username);
			order.put("shipperName", str(user, "name").isEmpty() ? username : str(user, "name"));
			for (String k : new String[] { "name", "city", "telephone", "mobile", "address", "pickupTime" })
				order.put(k, str(r, k));
			String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			order.put("cretedtime", now);
			order.put("state", "0");
			List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
			events.add(map("eventTime", now, "shortName", outletOf(str(r, "city")), "eventDesc", "已下单，等待揽收"));
			order.put("events", events);
			orders.add(order);
			return answer("0000", "下单成功", map("shippingnoteCode", order.get("shippingnoteCode")));
		case "orderList":
			if (user == null)
				return answer("1003", "没有此用户", "");
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : orders)
				if (username.equals(o.get("username")))
					mine.add(0, map("shipperName", o.get("shipperName"), "city", o.get("city"), "shippingnoteCode",
							o.get("shippingnoteCode"), "state", o.get("state"), "stateDate", stateDate(o)));
			return answer("0000", mine.isEmpty() ? "您当前没有订单" : "成功", mine.isEmpty() ? "" : mine);
		case "orderDetail":
			order = order(str(r, "shippingnoteCode"));
			if (order == null || !username.equals(order.get("username")))
				return answer("1003", "没有此订单", "");
			Map<String, Object> detail = new LinkedHashMap<String, Object>(order);
			detail.remove("events");
			detail.remove("username");
			detail.put("stateDate", stateDate(order));
			return answer("0000", "成功", detail);
		case "findCargoEventLog":
			order = order(str(r, "waybillId"));
			if (order == null)
				return answer("0000", "没有查到该运单的信息", "");
			List<Map<String, Object>> log = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> e : (List<Map<String, Object>>) order.get("events"))
				log.add(0, e);
			return answer("0000", "成功", log);
		case "onlineCustomerService":
			if (users.get(str(r, "userName")) == null)
				return answer("1003", "没有此用户", new ArrayList<Object>()); // 界面按列表读 data
			List<Map<String, Object>> services = new ArrayList<Map<String, Object>>();
			for (Object id : (List<Object>) seed.get("customerServices"))
				services.add(map("customerServiceID", id));
			return answer("0000", "成功", services);
		case "getCity":
			List<Map<String, Object>> cities = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : list(seed, "cities")) {
				String name = str(c, "cityName");
				String[] py = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
				cities.add(map("cityName", name, "top", py == null ? "#" : py[0].substring(0, 1).toUpperCase()));
			}
			return answer("0000", "成功", cities);
		case "findTariff":
			return tariff(city(str(r, "startCity")), city(str(r, "endCity")));
		case "reOpinion":
			if (str(r, "opinion").trim().isEmpty())
				return answer("1003", "意见不能为空", "");
			opinions.add(map("username", username, "mobile", str(r, "mobile"), "opinion", str(r, "opinion")));
			return answer("0000", "感谢您的意见", "");
		case "findNearbyOrg":
		case "findOrganization":
			final double[] at = coords(r);
			String text = str(r, "text").trim();
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : list(seed, "outlets")) {
				boolean near = at != null && km(at, o) <= 50;
				boolean hit = !text.isEmpty() && (str(o, "name") + str(o, "address")).contains(text);
				if (action.equals("findNearbyOrg") ? near : hit)
					found.add(outlet(o, at));
			}
			if (at != null)
				found.sort((a, b) -> Double.compare(km(at, a), km(at, b)));
			return answer("0000", found.isEmpty() ? (at != null ? "附近没有网点" : "没有找到相关网点") : "成功", found.isEmpty() ? "" : found);
		case "findOrgMessage":
			for (Map<String, Object> o : list(seed, "outlets"))
				if (str(o, "id").equals(str(r, "orgId")))
					return answer("0000", "成功", List.of(outlet(o, coords(r))));
			return answer("0000", "没有该网点的信息", "");
		default:
			return null;
		}
	}

	/** 在 Prosody 上把聊天账号的密码由 old 改为 password；还没有聊天账号的，登录时按新密码创建 */
	private static void imPassword(String username, String old, String password) {
		ConnectionConfiguration config = new ConnectionConfiguration("xmpp.example", 5222);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection xmpp = new XMPPConnection(config);
		try {
			xmpp.connect();
			xmpp.login(username, old, "server");
			xmpp.getAccountManager().changePassword(password);
		} catch (XMPPException e) {
			System.out.println("[server] " + username + " 没有聊天账号: " + e.getMessage());
		} finally {
			xmpp.disconnect();
		}
	}

	private static boolean codeOk(String username, String mobile, String code) {
		String[] s = sent.get(username);
		return s != null && s[1].equals(code) && (mobile == null || s[0].equals(mobile));
	}

	/** 登录应答：默认地址簿条目，否则个人资料 */
	private static Map<String, Object> userData(String username, Map<String, Object> user) {
		Map<String, Object> d = null;
		for (Map<String, Object> e : book(username))
			if (num(e, "isDefault") == 1)
				d = e;
		if (d == null)
			return map("customerName", str(user, "name"), "mobile", str(user, "contactsMobile"), "customerMobile",
					str(user, "contactsTelephone"), "address", str(user, "address"), "city", str(user, "city"));
		return map("customerName", d.get("name"), "mobile", d.get("mobile"), "customerMobile", d.get("telephone"),
				"address", d.get("address"), "city", str(user, "city"));
	}

	private static Map<String, Object> profile(Map<String, Object> user, double[] ll) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		for (String k : new String[] { "name", "contacts", "contactsTelephone", "contactsMobile", "address", "mobile", "icons" })
			p.put(k, str(user, k));
		Map<String, Object> o = ll != null ? nearest(ll) : null;
		p.put("defaultOrg", o == null ? "" : o.get("name"));
		p.put("queryTelephone", o == null ? "" : o.get("queryTelephone"));
		return p;
	}

	private static Map<String, Object> tariff(Map<String, Object> from, Map<String, Object> to) {
		if (from == null || to == null)
			return answer("0000", "暂无该线路的报价", "");
		double d = Math.round(km(new double[] { num(from, "latitude", 0), num(from, "longitude", 0) }, to));
		List<Map<String, Object>> tariffs = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> p : list(seed, "tariffProducts"))
			tariffs.add(map("productName", p.get("productName"),
					"weightPrice", String.format("%.2f元/公斤", num(p, "weightBase", 0) + num(p, "weightPerThousandKm", 0) * d / 1000),
					"volumnPrice", String.format("%.0f元/立方米", num(p, "volumnBase", 0) + num(p, "volumnPerThousandKm", 0) * d / 1000),
					"days", (int) Math.max(1, Math.ceil(d / num(p, "kmPerDay", 1))) + "天"));
		return answer("0000", "成功", List.of(map("cityRouteItem", from.get("cityName") + "—" + to.get("cityName"),
				"orgRouteItem", outletOf(str(from, "cityName")) + "—" + outletOf(str(to, "cityName")),
				"distance", (long) d + "公里", "tariffs", tariffs)));
	}

	private static Map<String, Object> city(String name) {
		name = name.trim().replaceAll("市$", "");
		for (Map<String, Object> c : list(seed, "cities"))
			if (!name.isEmpty() && name.equals(c.get("cityName")))
				return c;
		return null;
	}

	/** 城市的第一个网点简称，没有网点则为该城市转运中心 */
	private static String outletOf(String city) {
		city = city.replaceAll("市$", "");
		for (Map<String, Object> o : list(seed, "outlets"))
			if (!city.isEmpty() && city.equals(o.get("city")))
				return str(o, "shortName");
		return city + "转运中心";
	}

	private static Map<String, Object> outlet(Map<String, Object> o, double[] ll) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(o);
		m.put("latitude", str(o, "latitude"));
		m.put("longitude", str(o, "longitude"));
		m.put("distance", ll == null ? "" : String.format("%.1f公里", km(ll, o)));
		return m;
	}

	private static Map<String, Object> nearest(double[] ll) {
		Map<String, Object> best = null;
		for (Map<String, Object> o : list(seed, "outlets"))
			if (best == null || km(ll, o) < km(ll, best))
				best = o;
		return best;
	}

	/** 请求中的纬度、经度；没有或为 0,0 时为 null */
	private static double[] coords(Map<String, Object> r) {
		double lat = num(r, "latitude", 0), lng = num(r, "longitude", 0);
		return lat == 0 && lng == 0 ? null : new double[] { lat, lng };
	}

	/** 球面距离(公里) */
	private static double km(double[] ll, Map<String, Object> o) {
		double la1 = Math.toRadians(ll[0]), la2 = Math.toRadians(num(o, "latitude", 0));
		double dLng = Math.toRadians(num(o, "longitude", 0) - ll[1]);
		double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLng);
		return 6371 * Math.acos(Math.min(1, c));
	}

	private static String stateDate(Map<String, Object> order) {
		List<Map<String, Object>> events = (List<Map<String, Object>>) order.get("events");
		return str(events.get(events.size() - 1), "eventTime");
	}

	private static Map<String, Object> order(String code) {
		for (Map<String, Object> o : orders)
			if (code.equals(o.get("shippingnoteCode")))
				return o;
		return null;
	}

	private static Map<String, Object> byId(String username, String id) {
		for (Map<String, Object> e : book(username))
			if (id.equals(e.get("id")))
				return e;
		return null;
	}

	private static List<Map<String, Object>> book(String username) {
		return books.computeIfAbsent(username, k -> new ArrayList<Map<String, Object>>());
	}

	private static List<Map<String, Object>> list(Map<String, Object> m, String key) {
		return (List<Map<String, Object>>) m.get(key);
	}

	private static String str(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	private static int num(Map<String, Object> m, String key) {
		return (int) num(m, key, 0);
	}

	private static double num(Map<String, Object> m, String key, double dflt) {
		try {
			return Double.parseDouble(str(m, key));
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, Object> answer(String status, String msg, Object data) {
		return map("status", status, "msg", msg, "data", data);
	}
}
