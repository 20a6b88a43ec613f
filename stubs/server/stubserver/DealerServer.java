// A small working replacement of the dealer web service, for running and testing the app here.
// JDK only, state in memory; dealers, their service menus, a VIN table and seed users come from a
// plain data file. Start: java stubs/server/stubserver/DealerServer.java PORT [stubs/dealers.txt]
// Every call answers <data><success/><error_message/><item/>...</data>, computed from the request
// and the state; images (dealer art, default icons, uploaded photos) are served under /uploaded/.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class DealerServer implements HttpHandler {

	private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";
	private static final String SERVICE_SEPARATOR = "@$%";
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	private static final Pattern RECEIVER = Pattern.compile("<(.*)>\\+<(.*)>");
	private static final Set<String> DEALER_IMAGES = Set.of("logo_banner", "dealer_logo", "icon",
			"sales_icon", "sales_banner", "service_icon", "service_banner");

	static class Dealer {
		String id;
		Map<String, String> fields = new HashMap<>();
		Map<String, String> services = new LinkedHashMap<>();

		String get(String key) {
			return fields.getOrDefault(key, "");
		}
	}

	static class User {
		String id, email, firstName = "", lastName = "", phone = "", username, password;
		String deviceToken = "", isiOSDevice = "";
	}

	static class Vehicle {
		String id, userId, dealerId, vin, year, brand, name, licensePlate, mileage, annualMileage;
		String photo = "";
		boolean warrantyFinished, warrantyWaiting;
		String[] warranty = {"", "", "", "", "", "", ""};
	}

	/** Thrown by a check; the call answers success false with its message. */
	static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	private final Map<String, Dealer> dealers = new LinkedHashMap<>();
	private final Map<String, String[]> vinTable = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Vehicle> vehicles = new LinkedHashMap<>();
	private final List<Map<String, String>> appointments = new ArrayList<>();
	private final List<Map<String, String>> shares = new ArrayList<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private int nextUserId = 1, nextVehicleId = 1, nextPhotoId = 1;
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Path data = Path.of(args.length > 1 ? args[1] : "stubs/dealers.txt");
		DealerServer s = start(port, data);
		System.out.println("Dealer web service listening on http://127.0.0.1:" + s.port() + "/webservices/");
	}

	public static DealerServer start(int port, Path dataFile) throws IOException {
		System.setProperty("java.awt.headless", "true");
		DealerServer s = new DealerServer();
		s.load(Files.readAllLines(dataFile, StandardCharsets.UTF_8));
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Appointments recorded by user_add_schedule, each with the fields of its request. */
	public synchronized List<Map<String, String>> appointments() {
		return new ArrayList<>(appointments);
	}

	/** Receivers recorded by user_share_by_email: UserId, VehicleId, DealerId, IsSale, name, email. */
	public synchronized List<Map<String, String>> shares() {
		return new ArrayList<>(shares);
	}

	// ---- seed data

	private void load(List<String> lines) {
		String section = "";
		Dealer dealer = null;
		User user = null;
		for (String raw : lines) {
			String line = raw.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[") && line.endsWith("]")) {
				String[] head = line.substring(1, line.length() - 1).trim().split("\\s+", 2);
				section = head[0];
				if (section.equals("dealer")) {
					dealer = new Dealer();
					dealer.id = head[1];
					dealers.put(dealer.id, dealer);
				} else if (section.equals("user")) {
					user = newUser(head[1]);
				}
				continue;
			}
			int eq = line.indexOf('=');
			String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
			if (section.equals("vin")) {
				String[] makeModel = value.split("\\|");
				vinTable.put(key.toUpperCase(), new String[] {makeModel[0].trim(), makeModel[1].trim()});
			} else if (section.equals("dealer") && key.equals("service")) {
				String[] service = value.split("\\s+", 2);
				dealer.services.put(service[0], service[1]);
			} else if (section.equals("dealer")) {
				dealer.fields.put(key, value);
			} else if (key.equals("vehicle")) {
				String[] v = value.split("\\s+");
				addVehicle(user, dealer(v[0]), v[1], decodeVin(v[1]), v[2], v[3], v[4]);
			} else if (key.equals("warranty")) {
				String[] w = value.split("\\|");
				Vehicle v = vehicleByVin(w[0].trim());
				for (int i = 0; i < v.warranty.length; i++) {
					v.warranty[i] = w[i + 1].trim();
				}
				v.warrantyFinished = true;
			} else {
				switch (key) {
					case "first_name": user.firstName = value; break;
					case "last_name": user.lastName = value; break;
					case "phone": user.phone = value; break;
					case "username": user.username = value; break;
					case "password": user.password = value; break;
					default: throw new IllegalArgumentException("Unknown key in data file: " + line);
				}
			}
		}
	}

	private Vehicle vehicleByVin(String vin) {
		for (Vehicle v : vehicles.values()) {
			if (v.vin.equalsIgnoreCase(vin)) {
				return v;
			}
		}
		throw new IllegalArgumentException("No vehicle with VIN " + vin);
	}

	// ---- state

	private User newUser(String email) {
		User u = new User();
		u.id = String.valueOf(nextUserId++);
		u.email = email;
		u.username = email;
		u.password = Long.toString(new SecureRandom().nextInt(Integer.MAX_VALUE), 36);
		users.put(u.id, u);
		return u;
	}

	private Vehicle addVehicle(User u, Dealer d, String vin, String[] yearMakeModel, String licensePlate,
			String mileage, String annualMileage) {
		Vehicle v = new Vehicle();
		v.id = String.valueOf(nextVehicleId++);
		v.userId = u.id;
		v.dealerId = d.id;
		v.vin = vin.trim().toUpperCase();
		v.year = yearMakeModel[0];
		v.brand = yearMakeModel[1];
		v.name = yearMakeModel[2];
		v.licensePlate = licensePlate;
		v.mileage = mileage;
		v.annualMileage = annualMileage;
		vehicles.put(v.id, v);
		return v;
	}

	private User user(Map<String, String> p) {
		User u = users.get(p.getOrDefault("UserId", ""));
		if (u == null) {
			throw new Refused("User " + p.getOrDefault("UserId", "") + " was not found");
		}
		return u;
	}

	private Dealer dealer(String id) {
		Dealer d = dealers.get(id == null ? "" : id.trim());
		if (d == null) {
			throw new Refused("Dealer ID " + id + " was not found");
		}
		return d;
	}

	private Vehicle vehicle(Map<String, String> p) {
		Vehicle v = vehicles.get(p.getOrDefault("VehicleId", ""));
		if (v == null) {
			throw new Refused("Vehicle " + p.getOrDefault("VehicleId", "") + " was not found");
		}
		return v;
	}

	private Vehicle ownVehicle(User u, Map<String, String> p) {
		Vehicle v = vehicle(p);
		if (!v.userId.equals(u.id)) {
			throw new Refused("Vehicle " + v.id + " does not belong to this user");
		}
		return v;
	}

	private List<Vehicle> vehiclesOf(User u) {
		List<Vehicle> result = new ArrayList<>();
		for (Vehicle v : vehicles.values()) {
			if (v.userId.equals(u.id)) {
				result.add(v);
			}
		}
		return result;
	}

	/** The user's vehicles grouped by dealer, dealers in the data file's order. */
	private Map<Dealer, List<Vehicle>> byDealer(User u) {
		Map<Dealer, List<Vehicle>> result = new LinkedHashMap<>();
		for (Dealer d : dealers.values()) {
			for (Vehicle v : vehiclesOf(u)) {
				if (v.dealerId.equals(d.id)) {
					result.computeIfAbsent(d, k -> new ArrayList<>()).add(v);
				}
			}
		}
		return result;
	}

	/** Year, make and model of a VIN: make and model from the VIN table, year from the 10th character. */
	private String[] decodeVin(String vin) {
		vin = vin == null ? "" : vin.trim().toUpperCase();
		if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
			throw new Refused("A VIN has 17 letters and digits (no I, O or Q)");
		}
		String best = null;
		for (String prefix : vinTable.keySet()) {
			if (vin.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		int code = YEAR_CODES.indexOf(vin.charAt(9));
		if (best == null || code < 0) {
			throw new Refused("VIN " + vin + " was not recognised");
		}
		// a letter in the 7th place marks the 2010-2039 cycle of the year codes
		int year = 1980 + code + (Character.isLetter(vin.charAt(6)) ? 30 : 0);
		String[] makeModel = vinTable.get(best);
		return new String[] {String.valueOf(year), makeModel[0], makeModel[1]};
	}

	private static String required(Map<String, String> p, String key, String label) {
		String value = p.getOrDefault(key, "").trim();
		if (value.isEmpty()) {
			throw new Refused(label + " is required");
		}
		return value;
	}

	private static String number(Map<String, String> p, String key, String label) {
		String value = required(p, key, label);
		if (!value.matches("\\d+")) {
			throw new Refused(label + " must be a whole number");
		}
		return value;
	}

	private static String email(Map<String, String> p, String key) {
		String value = required(p, key, "E-mail address");
		if (!EMAIL.matcher(value).matches()) {
			throw new Refused("Please enter a valid e-mail address");
		}
		return value;
	}

	private User userByEmail(String email) {
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email)) {
				return u;
			}
		}
		return null;
	}

	// ---- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
			if (path.startsWith("/uploaded/")) {
				byte[] image = image(path);
				String type = path.endsWith(".gif") ? "gif" : path.endsWith(".jpg") ? "jpeg" : "png";
				send(ex, image == null ? 404 : 200, "image/" + type,
						image == null ? new byte[0] : image);
				return;
			}
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			if (ex.getRequestURI().getRawQuery() != null) {
				parseForm(ex.getRequestURI().getRawQuery(), p);
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (type != null && type.toLowerCase().startsWith("multipart/form-data") && boundary.find()) {
				parseMultipart(body, boundary.group(1), p, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), p);
			}
			String call = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.php$", "");
			StringBuilder items = new StringBuilder();
			String reply;
			try {
				if (!call(call, p, files, base, items)) {
					send(ex, 404, "text/plain; charset=utf-8", ("No such call: " + call).getBytes(StandardCharsets.UTF_8));
					return;
				}
				reply = "<data><success>true</success><error_message></error_message>" + items + "</data>";
			} catch (Refused r) {
				reply = "<data><success>false</success><error_message>" + esc(r.getMessage()) + "</error_message></data>";
			}
			send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException | IOException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
			int headersEnd = text.indexOf("\r\n\r\n", pos);
			int next = text.indexOf("\r\n" + delimiter, headersEnd);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = text.substring(pos + delimiter.length(), headersEnd);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next);
			Matcher name = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(headers);
			if (name.find()) {
				if (headers.contains("filename=")) {
					files.put(name.group(1), content);
				} else {
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next + 2;
		}
	}

	private static String esc(Object value) {
		return String.valueOf(value == null ? "" : value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void el(StringBuilder x, String name, Object value) {
		x.append('<').append(name).append('>').append(esc(value)).append("</").append(name).append('>');
	}

	private static void item(StringBuilder x, Object... namesAndValues) {
		x.append("<item>");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			el(x, (String) namesAndValues[i], namesAndValues[i + 1]);
		}
		x.append("</item>");
	}

	private static String vehicleIds(List<Vehicle> list) {
		List<String> ids = new ArrayList<>();
		for (Vehicle v : list) {
			ids.add(v.id + "|" + v.brand);
		}
		return String.join(",", ids);
	}

	private static String dealerImage(String base, Dealer d, String name) {
		return base + "/uploaded/dealers/" + d.id + "/" + name + ".png";
	}

	private String storePhoto(String base, Vehicle v, byte[] photo) {
		boolean png = photo.length > 3 && photo[1] == 'P' && photo[2] == 'N' && photo[3] == 'G';
		String path = "/uploaded/vehicles/" + v.id + "_" + nextPhotoId++ + (png ? ".png" : ".jpg");
		photos.put(path, photo);
		return base + path;
	}

	// ---- calls

	private boolean call(String call, Map<String, String> p, Map<String, byte[]> files, String base,
			StringBuilder x) {
		switch (call) {
			case "user_auth": {
				String email = email(p, "Email");
				User u = userByEmail(email);
				if (u == null) {
					u = newUser(email);
				}
				item(x, "user_id", u.id, "email_address", u.email, "dealer_number", byDealer(u).size(),
						"vehicle_id", vehicleIds(vehiclesOf(u)));
				return true;
			}
			case "user_post_device_token": {
				User u = user(p);
				u.deviceToken = p.getOrDefault("DeviceToken", "");
				u.isiOSDevice = p.getOrDefault("IsiOSDevice", "");
				return true;
			}
			case "user_vehicle": {
				User u = user(p);
				Dealer d = dealer(required(p, "DealerId", "Dealer ID"));
				String vin = required(p, "VIN", "VIN");
				Vehicle v = addVehicle(u, d, vin, decodeVin(vin), "", p.getOrDefault("VehicleMileage", ""),
						p.getOrDefault("EstimatedAnnualMileage", ""));
				u.firstName = p.getOrDefault("FirstName", u.firstName);
				u.lastName = p.getOrDefault("LastName", u.lastName);
				u.phone = p.getOrDefault("PhoneNumber", u.phone);
				item(x, "vehicle_id", v.id + "|" + v.brand);
				return true;
			}
			case "user_dealer": {
				for (Map.Entry<Dealer, List<Vehicle>> e : byDealer(user(p)).entrySet()) {
					Dealer d = e.getKey();
					item(x, "dealer_id", d.id, "name", d.get("name"), "icon", dealerImage(base, d, "icon"),
							"vehicle_number", e.getValue().size(), "vehicle_id", vehicleIds(e.getValue()));
				}
				return true;
			}
			case "user_dealer_info": {
				Dealer d = dealer(vehicle(p).dealerId);
				x.append("<item>");
				el(x, "dealer_id", d.id);
				el(x, "dealer_name", d.get("name"));
				el(x, "logo_banner", dealerImage(base, d, "logo_banner"));
				el(x, "dealer_logo", dealerImage(base, d, "dealer_logo"));
				el(x, "dealer_website", d.get("website"));
				el(x, "maintenence_scheduler_url", d.get("scheduler_url"));
				x.append("<sales active=\"").append(esc(d.get("sales_active"))).append("\">");
				el(x, "sales_icon", dealerImage(base, d, "sales_icon"));
				el(x, "sales_banner", dealerImage(base, d, "sales_banner"));
				for (String key : new String[] {"sales_name", "sales_phone", "sales_email", "inventory_url"}) {
					el(x, key, d.get(key));
				}
				el(x, "special_url", d.get("sales_special_url"));
				x.append("</sales><service active=\"").append(esc(d.get("service_active"))).append("\">");
				el(x, "service_icon", dealerImage(base, d, "service_icon"));
				el(x, "service_banner", dealerImage(base, d, "service_banner"));
				for (String key : new String[] {"service_name", "service_phone", "service_email"}) {
					el(x, key, d.get(key));
				}
				el(x, "special_url", d.get("service_special_url"));
				x.append("</service></item>");
				return true;
			}
			case "user_get_vehicle": {
				for (Map.Entry<Dealer, List<Vehicle>> e : byDealer(user(p)).entrySet()) {
					x.append("<item>");
					el(x, "dealer_id", e.getKey().id);
					el(x, "name", e.getKey().get("name"));
					x.append("<vehicle_list>");
					for (Vehicle v : e.getValue()) {
						x.append("<vehicle>");
						el(x, "vehicle_id", v.id);
						el(x, "photo", v.photo);
						el(x, "year", v.year);
						el(x, "brand", v.brand);
						el(x, "name", v.name);
						el(x, "VIN", v.vin);
						el(x, "license_plate", v.licensePlate);
						el(x, "current_mileage", v.mileage);
						el(x, "annual_mileage", v.annualMileage);
						x.append("</vehicle>");
					}
					x.append("</vehicle_list></item>");
				}
				return true;
			}
			case "user_get_vehicle_by_vehicleid": {
				Vehicle v = vehicle(p);
				item(x, "year", v.year, "brand", v.brand, "name", v.name, "photo", v.photo);
				return true;
			}
			case "user_get_vehicle_by_VIN": {
				String[] car = decodeVin(required(p, "VIN", "VIN"));
				item(x, "year", car[0], "brand", car[1], "name", car[2]);
				return true;
			}
			case "user_new_vehicle": {
				User u = user(p);
				Dealer d = dealer(required(p, "DealerId", "Dealer ID"));
				String vin = required(p, "VIN", "VIN");
				String[] car = {p.getOrDefault("Year", ""), p.getOrDefault("Brand", ""), p.getOrDefault("Name", "")};
				if (car[0].isBlank() || car[1].isBlank() || car[2].isBlank()) {
					car = decodeVin(vin);
				}
				Vehicle v = addVehicle(u, d, vin, car, p.getOrDefault("LicensePlate", ""),
						p.getOrDefault("CurrentMileage", ""), p.getOrDefault("AnnualMileage", ""));
				if (files.containsKey("Photo")) {
					v.photo = storePhoto(base, v, files.get("Photo"));
				}
				item(x, "vehicle_id", v.id, "photo", v.photo);
				return true;
			}
			case "user_update_vehicle": {
				Vehicle v = vehicle(p);
				String vin = p.getOrDefault("VIN", v.vin).trim().toUpperCase();
				if (!vin.equals(v.vin)) {
					String[] car = decodeVin(vin);
					v.vin = vin;
					v.year = car[0];
					v.brand = car[1];
					v.name = car[2];
				}
				v.licensePlate = p.getOrDefault("LicensePlate", v.licensePlate);
				v.mileage = p.getOrDefault("CurrentMileage", v.mileage);
				v.annualMileage = p.getOrDefault("AnnualMileage", v.annualMileage);
				if (files.containsKey("Photo")) {
					v.photo = storePhoto(base, v, files.get("Photo"));
				}
				item(x, "vehicle_id", v.id, "photo", v.photo);
				return true;
			}
			case "user_update_mileage": {
				Vehicle v = vehicle(p);
				v.mileage = number(p, "Mileage", "Mileage");
				return true;
			}
			case "user_update_annual_mileage": {
				Vehicle v = vehicle(p);
				v.annualMileage = number(p, "AnnualMileage", "Annual mileage");
				return true;
			}
			case "user_delete_vehicle_by_vehicle_id": {
				Vehicle v = vehicle(p);
				vehicles.remove(v.id);
				List<Vehicle> left = vehiclesOf(users.get(v.userId));
				item(x, "vehicle_id", left.isEmpty() ? "-1" : left.get(0).id);
				return true;
			}
			case "user_get_service": {
				for (Map.Entry<String, String> s : dealer(vehicle(p).dealerId).services.entrySet()) {
					item(x, "service_id", s.getKey(), "name", s.getValue());
				}
				return true;
			}
			case "user_add_schedule": {
				User u = user(p);
				dealer(required(p, "DealerId", "Dealer ID"));
				// The services come from the menu user_get_service served: the vehicle's own dealer's.
				Dealer d = dealer(ownVehicle(u, p).dealerId);
				SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				format.setLenient(false);
				try {
					format.parse(required(p, "Datetime", "Date and time"));
				} catch (ParseException e) {
					throw new Refused("Date and time must have the form MM/dd/yyyy HH:mm");
				}
				String services = required(p, "ServiceList", "At least one service");
				for (String id : services.split(Pattern.quote(SERVICE_SEPARATOR))) {
					if (!d.services.containsKey(id.trim())) {
						throw new Refused("Service " + id.trim() + " is not offered by " + d.get("name"));
					}
				}
				Map<String, String> appointment = new LinkedHashMap<>(p);
				appointments.add(appointment);
				return true;
			}
			case "user_share_by_email": {
				User u = user(p);
				Vehicle v = ownVehicle(u, p);
				Dealer d = dealer(required(p, "DealerId", "Dealer ID"));
				List<Map<String, String>> receivers = new ArrayList<>();
				for (String receiver : p.getOrDefault("Receivers", "").split("\\|")) {
					if (receiver.isBlank()) {
						continue;
					}
					Matcher m = RECEIVER.matcher(receiver.trim());
					if (!m.matches() || !EMAIL.matcher(m.group(2).trim()).matches()) {
						throw new Refused("Receiver " + receiver + " has no valid e-mail address");
					}
					Map<String, String> share = new LinkedHashMap<>();
					share.put("UserId", u.id);
					share.put("VehicleId", v.id);
					share.put("DealerId", d.id);
					share.put("IsSale", p.getOrDefault("IsSale", ""));
					share.put("name", m.group(1).trim());
					share.put("email", m.group(2).trim());
					receivers.add(share);
				}
				if (receivers.isEmpty()) {
					throw new Refused("Please add at least one receiver");
				}
				shares.addAll(receivers);
				return true;
			}
			case "user_get_warranty_by_user_id": {
				for (Map.Entry<Dealer, List<Vehicle>> e : byDealer(user(p)).entrySet()) {
					x.append("<item>");
					el(x, "dealer_id", e.getKey().id);
					el(x, "name", e.getKey().get("name"));
					x.append("<vehicle_list>");
					for (Vehicle v : e.getValue()) {
						x.append("<vehicle>");
						el(x, "vehicle_id", v.id);
						el(x, "vehicle_display", v.year + " " + v.brand + " " + v.name);
						el(x, "photo", v.photo);
						x.append("<warranty finished=\"").append(v.warrantyFinished).append("\">");
						el(x, "is_waiting", v.warrantyWaiting);
						String[] names = {"carrier", "policy", "expiration_date", "expiration_mileage", "deductible",
								"phone", "email"};
						for (int i = 0; i < names.length; i++) {
							el(x, names[i], v.warranty[i]);
						}
						x.append("</warranty></vehicle>");
					}
					x.append("</vehicle_list></item>");
				}
				return true;
			}
			case "user_need_warranty": {
				ownVehicle(user(p), p).warrantyWaiting = true;
				return true;
			}
			case "user_update_warranty": {
				Vehicle v = vehicle(p);
				String[] keys = {"Carrier", "Policy", "ExpirationDate", "ExpirationMileage", "Deductible", "Phone",
						"Email"};
				for (int i = 0; i < keys.length; i++) {
					v.warranty[i] = p.getOrDefault(keys[i], "").trim();
				}
				v.warrantyFinished = true;
				return true;
			}
			case "user_info": {
				User u = user(p);
				item(x, "first_name", u.firstName, "last_name", u.lastName, "email", u.email, "phone", u.phone,
						"username", u.username, "password", u.password);
				return true;
			}
			case "user_update": {
				User u = user(p);
				String email = email(p, "Email");
				User other = userByEmail(email);
				if (other != null && other != u) {
					throw new Refused("E-mail address " + email + " is already in use");
				}
				u.email = email;
				u.firstName = p.getOrDefault("FirstName", u.firstName);
				u.lastName = p.getOrDefault("LastName", u.lastName);
				u.phone = p.getOrDefault("Phone", u.phone);
				return true;
			}
			default:
				return false;
		}
	}

	// ---- images

	/** An uploaded photo, or a solid placeholder for a dealer's art and the default icons. */
	private byte[] image(String path) throws IOException {
		if (photos.containsKey(path)) {
			return photos.get(path);
		}
		Color colour;
		String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.\\w+$", "");
		String[] parts = path.split("/");
		if (path.equals("/uploaded/dealers/default_dealer_icon.gif")
				|| path.equals("/uploaded/dealers/default-icon.gif")) {
			colour = Color.GRAY;
		} else if (parts.length == 5 && parts[2].equals("dealers") && dealers.containsKey(parts[3]) && DEALER_IMAGES.contains(name)) {
			colour = name.startsWith("sales") ? new Color(0x2E7D32)
					: name.startsWith("service") ? new Color(0xEF6C00)
					: Color.decode(dealers.get(parts[3]).get("colour"));
			if (name.equals("dealer_logo")) {
				colour = colour.darker();
			}
		} else {
			return null;
		}
		boolean banner = name.endsWith("banner");
		BufferedImage image = new BufferedImage(banner ? 480 : 96, banner ? 120 : 96, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(colour);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, path.endsWith(".gif") ? "gif" : "png", out);
		return out.toByteArray();
	}
}
