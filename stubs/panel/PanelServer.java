/*
 * Stand-in for the panel server, used by the app's start and by the tests.
 * This is not the real panel server: it keeps devices in memory and serves the
 * fixed surveys and rewards of panel-data.json (see "Stand-ins" in the README).
 */
package panel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Small in-memory panel server on 127.0.0.1. Every method is POST /&lt;method&gt;
 * with a JSON body; the answer is {"status","message","data"}.
 */
public class PanelServer {

	private static final Set<String> METHODS = Set.of("register", "sync", "get_form", "submit", "redeem",
			"request_customer_support", "log_client_message", "upload_data");

	/** State of one registered device. */
	private static class Device {
		final String id;
		final JsonObject profile;
		int points;
		final Set<String> completed = new HashSet<>();
		/** Survey id -> {element id: value}. */
		final Map<String, JsonObject> answers = new HashMap<>();

		Device(String id, JsonObject profile) {
			this.id = id;
			this.profile = profile;
		}
	}

	/** A request that gets an error answer with this message. */
	private static class PanelError extends Exception {
		PanelError(String message) {
			super(message);
		}
	}

	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, Device> devices = new HashMap<>();
	private final Map<String, List<JsonObject>> received = new HashMap<>();
	private int nextDevice = 1;

	private PanelServer(HttpServer server, JsonObject data) {
		this.server = server;
		this.data = data;
	}

	/** Starts a server on the given port of 127.0.0.1 (0 = a free port). */
	public static PanelServer start(int port) throws IOException {
		JsonObject data;
		InputStream in = PanelServer.class.getResourceAsStream("panel-data.json");
		if (in == null) {
			throw new IOException("panel-data.json not found on the class path (next to panel/PanelServer.class)");
		}
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			data = JsonParser.parseReader(reader).getAsJsonObject();
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		PanelServer panel = new PanelServer(http, data);
		http.createContext("/", panel::handle);
		http.start();
		return panel;
	}

	/** The base URL, "http://127.0.0.1:PORT/". */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The request bodies recorded for log_client_message, request_customer_support or upload_data. */
	public synchronized List<JsonObject> received(String method) {
		return new ArrayList<>(received.getOrDefault(method, List.of()));
	}

	/** Runs the server on the port in args[0] (default 8080) until killed. */
	public static void main(String[] args) throws IOException {
		PanelServer panel = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(panel.baseUrl());
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonObject answer = new JsonObject();
		try {
			JsonElement result = answer(exchange);
			answer.addProperty("status", "success");
			answer.addProperty("message", "");
			answer.add("data", result);
		} catch (PanelError | RuntimeException e) {
			String message = e instanceof PanelError ? e.getMessage() : "Server error: " + e;
			answer.addProperty("status", "error");
			answer.addProperty("message", message);
			answer.add("data", null);
		}
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized JsonElement answer(HttpExchange exchange) throws IOException, PanelError {
		String method = exchange.getRequestURI().getPath().substring(1);
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		if (!METHODS.contains(method)) {
			throw new PanelError("Unknown method: " + method);
		}
		if (!"POST".equals(exchange.getRequestMethod())) {
			throw new PanelError("Use POST for " + method);
		}
		JsonObject request;
		try {
			request = JsonParser.parseString(body).getAsJsonObject();
		} catch (JsonParseException | IllegalStateException e) {
			throw new PanelError("The request body is not a JSON object");
		}
		if (text(request, "user_name").isBlank()) {
			throw new PanelError("Missing user_name");
		}
		if (method.equals("register")) {
			return register(request);
		}
		Device device = devices.get(text(request, "user_device_id"));
		if (device == null) {
			throw new PanelError("Unknown user_device_id: \"" + text(request, "user_device_id") + "\"");
		}
		switch (method) {
		case "sync":
			return syncData(device);
		case "get_form":
			return getForm(device, text(request, "form_id"));
		case "submit":
			return submit(device, request);
		case "redeem":
			return redeem(device, text(request, "reward_id"));
		case "upload_data":
			if (object(request, "data") == null) {
				throw new PanelError("Missing data object");
			}
			return record(method, request);
		default:
			if (text(request, "message").isBlank()) {
				throw new PanelError("Missing message");
			}
			return record(method, request);
		}
	}

	private JsonObject register(JsonObject request) throws PanelError {
		JsonObject profile = object(request, "profile");
		if (profile == null) {
			throw new PanelError("Missing profile");
		}
		if (text(profile, "gender").isBlank()) {
			throw new PanelError("Missing gender in profile");
		}
		if (!text(profile, "birthYear").matches("\\d{4}")) {
			throw new PanelError("birthYear must be 4 digits, got \"" + text(profile, "birthYear") + "\"");
		}
		if (text(request, "phone_number").isBlank()) {
			throw new PanelError("Missing phone_number");
		}
		Device device = new Device("D" + nextDevice++, profile);
		devices.put(device.id, device);
		return syncData(device);
	}

	private JsonObject getForm(Device device, String formId) throws PanelError {
		JsonObject form = new JsonObject();
		form.addProperty("id", formId);
		form.add("elements", elements(openSurvey(device, formId)).deepCopy());
		return form;
	}

	private JsonObject submit(Device device, JsonObject request) throws PanelError {
		JsonObject form = object(request, "form");
		if (form == null) {
			throw new PanelError("Missing form");
		}
		String surveyId = text(form, "id");
		JsonObject survey = openSurvey(device, surveyId);
		Map<String, String> values = new HashMap<>();
		if (form.get("elements") != null && form.get("elements").isJsonArray()) {
			for (JsonElement sent : form.getAsJsonArray("elements")) {
				if (sent.isJsonObject()) {
					values.put(text(sent.getAsJsonObject(), "id"), text(sent.getAsJsonObject(), "value"));
				}
			}
		}
		JsonObject answers = new JsonObject();
		for (JsonElement e : elements(survey)) {
			JsonObject element = e.getAsJsonObject();
			String id = text(element, "id");
			String value = values.getOrDefault(id, "");
			if (value.isBlank()) {
				throw new PanelError("No answer for " + id + " (" + text(element, "label") + ")");
			}
			if (!element.getAsJsonArray("choices").contains(new JsonPrimitive(value))) {
				throw new PanelError("Answer \"" + value + "\" is not a choice of " + id);
			}
			answers.addProperty(id, value);
		}
		device.answers.put(surveyId, answers);
		device.completed.add(surveyId);
		device.points += Integer.parseInt(text(survey, "points"));
		return syncData(device);
	}

	private JsonObject redeem(Device device, String rewardId) throws PanelError {
		JsonObject reward = find("rewards", rewardId);
		if (reward == null) {
			throw new PanelError("Unknown reward: \"" + rewardId + "\"");
		}
		int cost = Integer.parseInt(text(reward, "points"));
		if (device.points < cost) {
			throw new PanelError("Not enough points: you have " + device.points + ", this reward needs " + cost);
		}
		device.points -= cost;
		return syncData(device);
	}

	private JsonObject record(String method, JsonObject request) {
		received.computeIfAbsent(method, k -> new ArrayList<>()).add(request);
		return new JsonObject();
	}

	/** The sync data: open surveys, then all rewards. */
	private JsonObject syncData(Device device) {
		JsonArray items = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("surveys")) {
			JsonObject survey = e.getAsJsonObject();
			if (!device.completed.contains(text(survey, "id"))) {
				items.add(item(survey, "survey", survey.get("required").getAsBoolean()));
			}
		}
		for (JsonElement e : data.getAsJsonArray("rewards")) {
			items.add(item(e.getAsJsonObject(), "reward", false));
		}
		JsonObject sync = new JsonObject();
		sync.addProperty("userDeviceId", device.id);
		sync.addProperty("points", String.valueOf(device.points));
		sync.addProperty("bonusScore", String.valueOf(device.completed.size()));
		sync.addProperty("rewardMode", text(data, "rewardMode"));
		sync.add("actionItems", items);
		return sync;
	}

	private static JsonObject item(JsonObject source, String type, boolean required) {
		JsonObject item = new JsonObject();
		for (String key : new String[] {"id", "title", "description", "points"}) {
			item.addProperty(key, text(source, key));
		}
		item.addProperty("type", type);
		item.addProperty("isRequired", String.valueOf(required));
		return item;
	}

	private JsonObject openSurvey(Device device, String id) throws PanelError {
		JsonObject survey = find("surveys", id);
		if (survey == null) {
			throw new PanelError("Unknown survey: \"" + id + "\"");
		}
		if (device.completed.contains(id)) {
			throw new PanelError("Survey " + id + " is already completed");
		}
		return survey;
	}

	private JsonObject find(String list, String id) {
		for (JsonElement e : data.getAsJsonArray(list)) {
			if (text(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray elements(JsonObject survey) {
		return survey.getAsJsonObject("form").getAsJsonArray("elements");
	}

	private static JsonObject object(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
	}

	/** The value as a string, "" when missing or not a plain value. */
	private static String text(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
	}
}
