package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the remote servers the app calls; not the real service. A small HTTP server on
 * 127.0.0.1 that keeps members and songs in memory and computes each answer from the request:
 * member sign-in (the SMS codes and default passwords a phone would receive are written to its
 * log), device login, paying status (no one pays; a test may set Member.paidUntil), the song list,
 * ranks, new songs, favourites and order history, online song data, the song-package list, the APK
 * version check, the ending videos, the legacy registration, member info and auth code, and the
 * files under the folder it is given (a GET of /x/y serves folder/x/y).
 * Run: java standin.StandInServer [port, default 18080] [folder, default .]
 */
public class StandInServer implements HttpHandler {
	public static class Member {
		public String phone, password, cusid, smsCode, currentDevice = "";
		public boolean verified;
		/** 0 never paid, else the time (ms) the membership ends. */
		public long paidUntil;
		final Map<String, String> devices = new HashMap<>();
		final Map<String, List<String>> favorites = new HashMap<>();
		final List<String> history = new ArrayList<>();
	}

	/** The song list; columns as the app's song-list sync reads them. */
	static final String[] COLUMNS = { "No", "SongLanguage", "SongNameLength", "SongType", "SongName", "Singer",
			"FileName", "SongWriter", "SongCompose", "Vocal", "GuideSingChannel", "BgVideoID", "LoveSong", "NewSong",
			"SingerType", "SourceID", "FileType", "SongNameSymbol", "SingerNameSymbol", "IsFree" };
	final List<Map<String, String>> songs = new ArrayList<>();
	public final Map<String, Member> members = new LinkedHashMap<>();
	final Map<String, Map<String, String>> profiles = new HashMap<>();
	public final Map<String, String> authCodes = new HashMap<>();
	final List<String> macOrders = new ArrayList<>();
	final File folder;
	final Random random = new Random();
	HttpServer http;

	public StandInServer(File folder) {
		this.folder = folder;
		// No, language (1 Mandarin, 2 Taiwanese), type, name, singer, vocal, love song, new, file type, free
		String[][] list = { { "10001", "1", "1", "月亮代表我的心", "鄧麗君", "1", "0", "0", "2", "Y" },
				{ "10002", "1", "1", "小幸運", "田馥甄", "1", "0", "1", "2", "N" },
				{ "10003", "1", "2", "屋頂", "周杰倫", "1", "1", "0", "A", "N" },
				{ "10004", "1", "1", "告白氣球", "周杰倫", "0", "0", "1", "5", "N" },
				{ "20001", "2", "1", "愛拼才會贏", "葉啟田", "1", "0", "0", "2", "Y" },
				{ "20002", "2", "2", "家後", "江蕙", "1", "1", "1", "2", "N" } };
		for (String[] s : list) {
			String[] v = { s[0], s[1], String.valueOf(s[3].length()), s[2], s[3], s[4], s[0] + ".dlsf", "", "", s[5],
					s[5].equals("1") ? "R" : " ", "1", s[6], s[7], "1", "1", s[8], "", "", s[9] };
			Map<String, String> song = new LinkedHashMap<>();
			for (int i = 0; i < COLUMNS.length; i++)
				song.put(COLUMNS[i], v[i]);
			songs.add(song);
		}
	}

	public static StandInServer start(int port, File folder) throws IOException {
		StandInServer server = new StandInServer(folder);
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", server);
		server.http.start();
		log("listening on 127.0.0.1:" + port + ", files from " + folder.getAbsolutePath());
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, new File(args.length > 1 ? args[1] : "."));
	}

	static void log(String line) {
		System.out.println("[stand-in server] " + line);
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String query = ex.getRequestURI().getRawQuery();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Map<String, String> f = form((query == null ? "" : query) + "&" + body);
			String path = ex.getRequestURI().getPath();
			log(ex.getRequestMethod() + " " + path + " " + f);
			String answer = answer(path.substring(1), f, "http://" + ex.getRequestHeaders().getFirst("Host"));
			if (answer != null)
				send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
			else
				sendFile(ex, new File(folder, path));
		} finally {
			ex.close();
		}
	}

	String answer(String path, Map<String, String> f, String base) throws IOException {
		Member m = f.containsKey("cusid") ? byCusid(f.get("cusid")) : members.get(f.get("phone"));
		String pw = f.get("password");
		switch (path) {
		case "member/check":
			return result(m == null ? "E00001" : "E00004");
		case "member/join":
			if (m != null)
				return result("E00004");
			String phone = f.getOrDefault("phone", "");
			if (!phone.matches("09\\d{8}") || pw == null || pw.isEmpty())
				return result("S00002");
			m = new Member();
			m.phone = phone;
			m.password = pw;
			m.cusid = String.format("CU%012d", members.size() + 1);
			members.put(phone, m);
			sendSmsCode(m);
			return result("S00001");
		case "member/reset_password":
			if (m == null)
				return result("E00001");
			m.password = digits(6);
			log("SMS to " + m.phone + ": default member password " + m.password);
			return result("S00001");
		case "member/login":
		case "member/sms_resend":
		case "member/sms_check":
		case "member/ids":
		case "member/change_password":
			if (m == null)
				return result("E00001");
			if (!m.password.equals(pw))
				return result("E00002");
			if (path.equals("member/sms_resend")) {
				sendSmsCode(m);
				return result("S00001");
			}
			if (path.equals("member/sms_check")) {
				if (m.smsCode == null || !m.smsCode.equals(f.get("code")))
					return result("S00006");
				m.verified = true;
				return result("S00005");
			}
			if (path.equals("member/change_password")) {
				String newPassword = f.getOrDefault("newpassword", "");
				if (newPassword.isEmpty())
					return result("S00002");
				m.password = newPassword;
				return result("S00001");
			}
			if (!m.verified)
				return result("S00003");
			if (path.equals("member/login"))
				return result("S00004");
			String mac = f.getOrDefault("mac", "");
			if (!m.devices.containsKey(mac))
				m.devices.put(mac, String.format("DV%014d", random.nextInt(1000000000)));
			return obj("procresult", "S00001", "cusid", m.cusid, "devid", m.devices.get(mac));
		case "member/device_login":
			if (m == null)
				return result("E00005");
			if (!m.devices.containsValue(f.get("devid")))
				return result("E00006");
			m.currentDevice = f.get("devid");
			return result("S00007");
		case "member/status":
			return m == null ? "1" : m.paidUntil == 0 ? "9" : m.paidUntil < System.currentTimeMillis() ? "10" : "8";
		case "member/favorite_set": {
			Map<String, String> song = song(f.get("no"));
			if (m == null || song == null)
				return "0";
			List<String> list = m.favorites.computeIfAbsent(f.getOrDefault("list", ""), k -> new ArrayList<>());
			boolean add = "Y".equals(f.get("add"));
			if (list.contains(song.get("No")) == add)
				return add ? "12" : "13";
			if (add)
				list.add(song.get("No"));
			else
				list.remove(song.get("No"));
			return "1";
		}
		case "member/favorite_list":
			return m == null ? "[]" : rankArray(m.favorites.getOrDefault(f.get("list"), new ArrayList<>()));
		case "member/order_save":
			if (m == null)
				return result("E00001");
			if (song(f.get("no")) == null)
				return result("E00007");
			m.history.add(0, f.get("no"));
			return result("S00001");
		case "member/order_history": {
			if (m == null)
				return result("E00001");
			int size = number(f.get("pagesize")), page = number(f.get("page"));
			if (m.history.isEmpty() || size < 1)
				return obj("procresult", "S00003", "pages", 0);
			List<String> slice = slice(m.history, size, page);
			return obj("procresult", "S00001", "pages", (m.history.size() + size - 1) / size, "songdata",
					raw(rankArray(slice)));
		}
		case "song/online_data": {
			Map<String, String> song = song(f.get("no"));
			if (m == null)
				return result("E00001");
			if (song == null)
				return result("E00007");
			if (!m.currentDevice.equals(f.get("devid")))
				return result("E00008");
			if (song.get("IsFree").equals("N") && m.paidUntil == 0)
				return result("E00009");
			if (song.get("IsFree").equals("N") && m.paidUntil < System.currentTimeMillis())
				return result("E0000A");
			String no = song.get("No"), files = base + "/songs/" + no;
			return obj("procresult", "S00001", "songpath", obj("dlsf", files + ".dlsf", "kala", files + "_kala.mp3",
					"vocal", files + "_vocal.mp3", "bgvideo", base + "/songs/bg" + song.get("BgVideoID") + ".mp4",
					"mv", files + ".mp4", "FileType", song.get("FileType")));
		}
		case "song/db_version":
			return obj("procresult", "S00001", "songversion", Integer.toHexString(songs.hashCode()), "songcount",
					songs.size());
		case "song/db_sync": {
			List<String> all = new ArrayList<>();
			for (Map<String, String> song : songs)
				all.add(song.get("No"));
			List<String> slice = slice(all, number(f.get("pagesize")), number(f.get("page")));
			StringBuilder array = new StringBuilder("[");
			for (String no : slice)
				array.append(array.length() > 1 ? "," : "").append(obj((Object[]) flat(song(no))));
			return obj("procresult", slice.isEmpty() ? "S00003" : "S00001", "songdata", raw(array + "]"));
		}
		case "song/rank": {
			Map<String, Integer> plays = new HashMap<>();
			List<String> ordered = new ArrayList<>(macOrders);
			for (Member each : members.values())
				ordered.addAll(each.history);
			for (String no : ordered)
				plays.merge(no, 1, Integer::sum);
			List<String> rank = new ArrayList<>();
			for (Map<String, String> song : songs)
				if (song.get("SongLanguage").equals(f.get("lang")))
					rank.add(song.get("No"));
			rank.sort((a, b) -> plays.getOrDefault(b, 0) - plays.getOrDefault(a, 0));
			List<String> slice = slice(rank, number(f.get("pagesize")), number(f.get("page")));
			return obj("procresult", slice.isEmpty() ? "S00003" : "S00001", "songdata", raw(rankArray(slice)));
		}
		case "song/new": {
			List<String> fresh = new ArrayList<>();
			for (Map<String, String> song : songs)
				if (song.get("NewSong").equals("1"))
					fresh.add(song.get("No"));
			return obj("procresult", "S00001", "songdata", raw(rankArray(fresh)));
		}
		// NetworkClient's device (MacNo) services
		case "member/register": {
			Map<String, String> profile = new LinkedHashMap<>();
			Matcher kv = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)").matcher(f.getOrDefault("jsonString", ""));
			while (kv.find())
				profile.put(kv.group(1), kv.group(2));
			String macNo = profile.remove("MacNo");
			if (macNo == null || macNo.isEmpty())
				return obj("Result", false);
			profile.remove("Status");
			profiles.put(macNo, profile);
			authCodes.put(macNo, digits(6));
			log("auth code for " + macNo + " sent to "
					+ profile.get("1".equals(profile.get("SendType")) ? "Mobile" : "EMail") + ": "
					+ authCodes.get(macNo));
			return obj("Result", true);
		}
		case "member/info":
			return profiles.containsKey(f.get("MacNo")) ? obj((Object[]) flat(profiles.get(f.get("MacNo")))) : "{}";
		case "member/auth_code":
			return obj("result", authCodes.containsKey(f.get("MacNo"))
					&& authCodes.get(f.get("MacNo")).equals(f.get("AuthCode")));
		case "song/order_history":
			if (song(f.get("No")) == null)
				return "0";
			macOrders.add(f.get("No"));
			return "1";
		case "song/packages": {
			StringBuilder array = new StringBuilder("[");
			File[] packages = new File(folder, "packages").listFiles();
			for (File p : packages == null ? new File[0] : packages)
				array.append(array.length() > 1 ? "," : "").append(obj("SongVersion", p.getName().replaceAll("\\..*", ""),
						"PackagePath", base + "/packages/" + p.getName(), "PackageSize", String.valueOf(p.length()),
						"PackageMD5", md5(p)));
			return array + "]";
		}
		case "ad/video": {
			// ad/ videos with two digits before the extension (ad01.mp4), the next after the AdIdx sent,
			// wrapping; with none, no retAdv, which the app takes as failure
			File[] ads = new File(folder, "ad").listFiles((d, name) -> name.matches(".*\\d\\d\\..{3}"));
			if (ads == null || ads.length == 0)
				return obj();
			Arrays.sort(ads);
			int next = 0;
			for (int i = 0; i < ads.length; i++) {
				String name = ads[i].getName();
				if (name.substring(name.length() - 6, name.length() - 4).equals(f.get("AdIdx")))
					next = (i + 1) % ads.length;
			}
			return obj("retAdv", base + "/ad/" + ads[next].getName());
		}
		case "app/version": {
			// update-<VerName>-<VerCode>.apk in the folder; none gives CheckSum "0" (no update)
			File[] apks = folder.listFiles((d, name) -> name.matches("update-.+-\\d+\\.apk"));
			if (apks == null || apks.length == 0)
				return obj("VerName", "", "VerCode", "0", "CheckSum", "0", "Path", "", "Detail", "");
			String[] parts = apks[0].getName().replace(".apk", "").split("-");
			return obj("VerName", parts[1], "VerCode", parts[2], "CheckSum", md5(apks[0]), "Path",
					base + "/" + apks[0].getName(), "Detail", "Version " + parts[1]);
		}
		}
		return null;
	}

	void sendSmsCode(Member m) {
		m.smsCode = digits(6);
		log("SMS to " + m.phone + ": member authentication code " + m.smsCode);
	}

	Member byCusid(String cusid) {
		for (Member m : members.values())
			if (m.cusid.equals(cusid))
				return m;
		return null;
	}

	Map<String, String> song(String no) {
		for (Map<String, String> song : songs)
			if (song.get("No").equals(no))
				return song;
		return null;
	}

	/** Songs as the rank, new-song, favourite and history lists give them. */
	String rankArray(List<String> numbers) {
		StringBuilder array = new StringBuilder("[");
		for (String no : numbers) {
			Map<String, String> s = song(no);
			array.append(array.length() > 1 ? "," : "").append(obj("SongID", no, "SongName", s.get("SongName"),
					"Singer", s.get("Singer"), "SongType", s.get("SongType"), "Vocal", s.get("Vocal"), "IsFree",
					s.get("IsFree")));
		}
		return array + "]";
	}

	static List<String> slice(List<String> all, int size, int page) {
		int from = Math.max(0, (page - 1) * size);
		return size < 1 || from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	String digits(int n) {
		StringBuilder s = new StringBuilder();
		while (s.length() < n)
			s.append(random.nextInt(10));
		return s.toString();
	}

	static int number(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static Map<String, String> form(String encoded) {
		Map<String, String> f = new LinkedHashMap<>();
		for (String pair : encoded.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return f;
	}

	/** A JSON value that is put in as it is. */
	static StringBuilder raw(String json) {
		return new StringBuilder(json);
	}

	static Object[] flat(Map<String, String> map) {
		List<Object> kv = new ArrayList<>();
		map.forEach((k, v) -> {
			kv.add(k);
			kv.add(v);
		});
		return kv.toArray();
	}

	static String result(String code) {
		return obj("procresult", code);
	}

	/** A JSON object of name, value pairs: a String is quoted, a StringBuilder is raw JSON. */
	static String obj(Object... kv) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i + 1 < kv.length; i += 2) {
			json.append(i > 0 ? "," : "").append(quote((String) kv[i])).append(':');
			json.append(kv[i + 1] instanceof String ? quote((String) kv[i + 1]) : String.valueOf(kv[i + 1]));
		}
		return json.append('}').toString();
	}

	static String quote(String s) {
		StringBuilder q = new StringBuilder("\"");
		for (char c : s.toCharArray())
			q.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return q.append('"').toString();
	}

	static String md5(File file) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath())))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/** Serves the file, from the offset a "Range: bytes=N-" header asks for (download resume). */
	void sendFile(HttpExchange ex, File file) throws IOException {
		if (!file.isFile()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		long from = range != null && range.matches("bytes=\\d+-") ? Long.parseLong(range.replaceAll("\\D", "")) : 0;
		try (InputStream in = new FileInputStream(file)) {
			in.skip(from);
			send(ex, from > 0 ? 206 : 200, "application/octet-stream", in.readAllBytes());
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
