/*
 * Stand-in for the agency's web API, which can't be had here. It serves, over plain HTTP GET
 * on 127.0.0.1, the three calls the app makes (api/service1/login, api/security/loginByTourSale,
 * api/tour/GetMobileTourProgram), from the data in stubs/agency-data.json, and keeps the in-tour
 * changes in memory. Dates in that file are written as "<days from today>T<time>".
 *
 * Start: java -cp <android-all jar, for org.json> stubs/agencyapi/AgencyApiStub.java PORT [DATA FILE]
 */
package agencyapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgencyApiStub {

	private final HttpServer server;
	private final JSONObject data;

	public AgencyApiStub(int port, String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		resolveDates(data, LocalDate.now());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Turns every MeetingDate and InfoDate "<offset>T<time>" into the date that many days from today.*/
	private static void resolveDates(Object node, LocalDate today) throws JSONException {
		if (node instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) node).length(); i++)
				resolveDates(((JSONArray) node).get(i), today);
		} else if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				if (key.equals("MeetingDate") || key.equals("InfoDate")) {
					String[] parts = object.getString(key).split("T");
					object.put(key, today.plusDays(Integer.parseInt(parts[0])) + "T" + parts[1]);
				} else
					resolveDates(object.get(key), today);
			}
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		// taken from the request line as sent: the app asks for "<address>/api/...", which with an
		// address ending in "/" starts with "//" and would read as a host name
		String[] target = exchange.getRequestURI().toString().split("\\?", 2);
		String path = target[0].replaceAll("^/+", "");
		Map<String, String> query = new HashMap<String, String>();
		if (target.length > 1) {
			for (String pair : target[1].split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		String reply;
		try {
			if (path.equals("api/service1/login"))
				reply = settingsLogin(query);
			else if (path.equals("api/security/loginByTourSale"))
				reply = guideLogin(query);
			else if (path.equals("api/tour/GetMobileTourProgram"))
				reply = tourProgram(query);
			else
				reply = null;
		} catch (JSONException e) {
			reply = null;
		}
		byte[] body = (reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject findUser(String list, String userName) throws JSONException {
		JSONArray users = data.getJSONArray(list);
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("UserName").equals(userName))
				return users.getJSONObject(i);
		}
		return null;
	}

	private String settingsLogin(Map<String, String> query) throws JSONException {
		JSONObject user = findUser("SettingsUsers", query.get("UserName"));
		boolean ok = user != null && user.getString("Password").equals(query.get("password"));
		return new JSONObject().put("Message", ok ? "" : "Settings password is wrong").toString();
	}

	private String guideLogin(Map<String, String> query) throws JSONException {
		JSONObject guide = findUser("Guides", query.get("UserName"));
		String message = guide == null ? "User not found"
				: !guide.getString("Password").equals(query.get("password")) ? "Password is wrong" : "";
		String recId = message.isEmpty() ? guide.getString("RecId") : "0";
		String errorType = message.isEmpty() ? "0" : "1";
		return new JSONArray()
				.put(new JSONObject().put("RecId", recId).put("ErrorType", errorType).put("Message", message))
				.put(new JSONObject().put("RecId", "0").put("ErrorType", errorType).put("Message", message)).toString();
	}

	/** Reads guide G's transfers of a day and shop; with RecId other than 0 first sets that passenger's InTour.*/
	private String tourProgram(Map<String, String> query) throws JSONException {
		String remark = query.get("Remark");
		String[] remarkParts = remark == null ? new String[0] : remark.split(";");
		String dayText = query.get("beginDate");
		LocalDate day;
		try {
			day = LocalDate.parse(dayText, DateTimeFormatter.ofPattern("d.M.yyyy"));
		} catch (RuntimeException e) {
			return "[]";
		}
		JSONArray transfers = data.getJSONArray("Transfers");
		JSONArray guidesDay = new JSONArray();
		for (int t = 0; t < transfers.length(); t++) {
			JSONObject transfer = transfers.getJSONObject(t);
			if (transfer.getString("GuideId").equals(query.get("GuideId")) && transfer.getString("MeetingDate").startsWith(day.toString()))
				guidesDay.put(transfer);
		}
		String recId = query.get("RecId");
		if (recId != null && !recId.equals("0")) {
			JSONObject passenger = null;
			for (int t = 0; t < guidesDay.length() && passenger == null; t++) {
				JSONArray hotels = guidesDay.getJSONObject(t).getJSONArray("GuideHotelsList");
				for (int h = 0; h < hotels.length() && passenger == null; h++) {
					JSONArray clients = hotels.getJSONObject(h).getJSONArray("GuideClientsList");
					for (int c = 0; c < clients.length(); c++) {
						JSONObject client = clients.getJSONObject(c);
						if (client.getString("RecId").equals(recId) && remarkParts.length > 1
								&& client.getString("OperationId").equals(remarkParts[1]))
							passenger = client;
					}
				}
			}
			if (passenger == null)
				return "[]";
			passenger.put("InTour", "1".equals(query.get("value")));
		}
		JSONArray result = new JSONArray();
		for (int t = 0; t < guidesDay.length(); t++) {
			if (guidesDay.getJSONObject(t).getString("Shop").equals(query.get("shop")))
				result.put(guidesDay.getJSONObject(t));
		}
		return result.toString();
	}

	public static void main(String[] args) throws Exception {
		AgencyApiStub stub = new AgencyApiStub(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/agency-data.json");
		System.out.println("Agency API stand-in listening on http://127.0.0.1:" + stub.getPort() + "/");
	}
}
