// Stand-in for Mojang's web API, written for MultiAccounts: not Mojang's service. An HTTP server
// on 127.0.0.1 at a free port; the system properties mojang.api and mojang.sessionserver point at it.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** Any name of 3 to 16 letters, digits or underscores is an account, its UUID made at the first look-up. */
public class MojangApi {
	private static final Pattern NAME = Pattern.compile("/users/profiles/minecraft/([^/]+)");
	private static final Pattern NAMES = Pattern.compile("/user/profiles/(\\p{XDigit}{32})/names");
	private static final Pattern PROFILE = Pattern.compile("/session/minecraft/profile/(\\p{XDigit}{32})");
	private final Map<String, UUID> ids = new HashMap<>();
	private final Map<UUID, String> names = new HashMap<>();
	private final HttpServer http;

	public MojangApi() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::answer);
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		System.setProperty("mojang.api", base);
		System.setProperty("mojang.sessionserver", base);
	}

	public void stop() {
		http.stop(0);
	}

	/** The account's UUID, or null for a name that can't be an account. */
	public synchronized UUID uuidOf(String name) {
		if (!name.matches("\\w{3,16}")) {
			return null;
		}
		// Any well-formed name gets an account, with a random UUID kept only in memory; Mojang's
		// API answers only for registered names.
		return ids.computeIfAbsent(name.toLowerCase(), key -> {
			UUID id = UUID.randomUUID();
			names.put(id, name);
			return id;
		});
	}

	public synchronized String nameOf(UUID id) {
		return names.get(id);
	}

	/** A profile as the session server gives it, with its textures property. */
	public GameProfile profile(UUID id) {
		GameProfile profile = new GameProfile(id, nameOf(id));
		profile.getProperties().put("textures", textures(id));
		return profile;
	}

	/** Whose skin a profile wears: the account that its textures value names. */
	public static String skinOf(GameProfile profile) {
		for (Property property : profile.getProperties().get("textures")) {
			String json = new String(Base64.getDecoder().decode(property.getValue()), StandardCharsets.UTF_8);
			return JsonParser.parseString(json).getAsJsonObject().get("profileName").getAsString();
		}
		return null;
	}

	private Property textures(UUID id) {
		// The real textures value also holds a timestamp and the skin's URL; this one holds only
		// the profile's id and name.
		JsonObject json = new JsonObject();
		json.addProperty("profileId", undashed(id));
		json.addProperty("profileName", nameOf(id));
		String value = Base64.getEncoder().encodeToString(json.toString().getBytes(StandardCharsets.UTF_8));
		try {
			// The signature is a plain SHA-256 digest of the value, not a signature with Mojang's
			// private key, so a check against Mojang's public key fails.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8));
			return new Property("textures", value, Base64.getEncoder().encodeToString(digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String undashed(UUID id) {
		return id.toString().replace("-", "");
	}

	private UUID known(String undashed) {
		UUID id = UUID.fromString(undashed.replaceFirst("(\\w{8})(\\w{4})(\\w{4})(\\w{4})(\\w{12})", "$1-$2-$3-$4-$5"));
		return nameOf(id) != null ? id : null;
	}

	/** The answer to a request, or null for 404. */
	private String body(String path) {
		Matcher m;
		UUID id;
		JsonObject json = new JsonObject();
		if ((m = NAME.matcher(path)).matches()) {
			id = uuidOf(m.group(1));
		} else if ((m = NAMES.matcher(path)).matches()) {
			id = known(m.group(1));
			if (id == null) {
				return null;
			}
			// The history holds only the current name, with no earlier names or change times.
			json.addProperty("name", nameOf(id));
			JsonArray history = new JsonArray();
			history.add(json);
			return history.toString();
		} else if ((m = PROFILE.matcher(path)).matches() && (id = known(m.group(1))) != null) {
			Property textures = textures(id);
			JsonObject property = new JsonObject();
			property.addProperty("name", "textures");
			property.addProperty("value", textures.getValue());
			property.addProperty("signature", textures.getSignature());
			JsonArray properties = new JsonArray();
			properties.add(property);
			json.add("properties", properties);
		} else {
			return null;
		}
		if (id == null) {
			return null;
		}
		json.addProperty("id", undashed(id));
		json.addProperty("name", nameOf(id));
		return json.toString();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String body = body(exchange.getRequestURI().getPath());
		byte[] bytes = (body != null ? body : "{\"error\":\"Not Found\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
