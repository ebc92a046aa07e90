// Stand-in for the app's web service (Constants.SERVICE_URL and MEDIA_URL, path /api/v1): java stubs/EggTimerService.java [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Answers {"code", "message", "data"} under /api/v1, serves the media images under
 * /api/v1/media/image/<id>/<w>/<h>/<crop>/<wm>/image[@2x].jpg and the content pages under /page/<name>.
 * Accounts, sessions, comments, likes and favourites live in memory for one run. Requests are
 * handled one at a time on the server's own thread.
 */
public class EggTimerService {

	static final String PREFIX = "/api/v1";
	static final String COOKIE = "EggTimerSession";
	static final int TIMESTAMP = 1717200000;
	static final String VERSION = "1";
	static final String[] NUTRIENTS = {"calories", "fat", "saturatedfat", "transfat", "carbohydrate", "fibre", "sugar", "protein", "sodium"};

	record Account(String password, String province, String newsletter, Set<Integer> favorites) {}

	static String base;
	static final Map<Integer, byte[]> images = new HashMap<>();
	static final Map<String, String[]> pages = new HashMap<>();
	static final List<Object> categories = new ArrayList<>(), recipes = new ArrayList<>(), featured = new ArrayList<>();
	static final List<Object> tipCategories = new ArrayList<>(), tips = new ArrayList<>(), farmers = new ArrayList<>(), articles = new ArrayList<>();
	static final Map<Integer, List<Object>> comments = new HashMap<>();
	static final Map<Integer, Integer> likes = new HashMap<>();
	static final Map<String, Account> accounts = new HashMap<>();
	static final Map<String, String> sessions = new HashMap<>();

	public static void main(String[] args) throws IOException {
		System.setProperty("java.awt.headless", "true");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), args.length > 0 ? Integer.parseInt(args[0]) : 8080), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		buildContent();
		server.createContext("/", EggTimerService::handle);
		server.start();
		System.out.println("EggTimerService listening on " + base + PREFIX);
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
			if (path.startsWith("/page/") && pages.containsKey(path.substring(6))) {
				String[] page = pages.get(path.substring(6));
				send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0]
					+ "</title></head><body><h1>" + page[0] + "</h1><p>" + page[1] + "</p></body></html>");
			} else if (path.startsWith(PREFIX + "/media/image/")) {
				String[] parts = path.substring(PREFIX.length() + 13).split("/");
				byte[] image = parts.length == 6 && parts[0].matches("\\d+") ? images.get(Integer.parseInt(parts[0])) : null;
				if (image == null)
					send(ex, 404, "text/plain", "no such image");
				else
					send(ex, 200, "image/png", image);
			} else if (!path.startsWith(PREFIX + "/")) {
				send(ex, 404, "text/plain", "not found");
			} else {
				String name = path.substring(PREFIX.length());
				// The client POSTs the /user/ calls and GETs all the others.
				if (!ex.getRequestMethod().equals(name.startsWith("/user/") ? "POST" : "GET"))
					send(ex, 405, "text/plain", "method not allowed");
				else
					api(ex, name, params(ex));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "server error");
		}
	}

	static void api(HttpExchange ex, String name, Map<String, String> p) throws IOException {
		Account user = user(ex);
		Integer recipeId = p.containsKey("RecipeID") && comments.containsKey(toInt(p.get("RecipeID"))) ? toInt(p.get("RecipeID")) : null;
		String email = p.getOrDefault("Email", "").trim().toLowerCase();
		// Errors come with status 200 and null data: the client reads the code and message only
		// from a JSON object answered with success.
		switch (name) {
			case "/recipe/all" -> {
				boolean current = String.valueOf(TIMESTAMP).equals(p.get("Timestamp"));
				reply(ex, "OK", "", obj("Timestamp", TIMESTAMP, "Categories", current ? List.of() : categories, "Recipes", current ? List.of() : recipes));
			}
			case "/recipe/featured" -> reply(ex, "OK", "", VERSION.equals(p.get("Version")) ? List.of() : featured);
			case "/content/tips" -> {
				boolean current = VERSION.equals(p.get("Version"));
				reply(ex, "OK", "", obj("Version", VERSION, "Categories", current ? List.of() : tipCategories, "Tips", current ? List.of() : tips));
			}
			case "/content/farmers" -> reply(ex, "OK", "", obj("Version", VERSION, "Content", VERSION.equals(p.get("Version")) ? List.of() : farmers));
			case "/content/farm" -> reply(ex, "OK", "", obj("Version", VERSION, "Content", VERSION.equals(p.get("Version")) ? List.of() : articles));
			case "/recipe/details", "/recipe/like", "/recipe/comment", "/recipe/favorite", "/recipe/unfavorite" -> {
				String comment = p.getOrDefault("Comment", "").trim();
				if (recipeId == null)
					reply(ex, "RECIPE_NOT_FOUND", "There is no such recipe.", null);
				else if (name.equals("/recipe/details"))
					reply(ex, "OK", "", obj("Comments", comments.get(recipeId), "LikeCount", likes.getOrDefault(recipeId, 0)));
				else if (name.equals("/recipe/like")) {
					likes.merge(recipeId, 1, Integer::sum);
					reply(ex, "OK", "", null);
				} else if (user == null)
					reply(ex, "NOT_LOGGED_IN", "Please sign in first.", null);
				else if (name.equals("/recipe/comment") && comment.isEmpty())
					reply(ex, "COMMENT_REQUIRED", "Please write a comment.", null);
				else {
					if (name.equals("/recipe/comment"))
						comments.get(recipeId).add(obj("Author", sessions.get(cookie(ex)).replaceAll("@.*", ""), "Comment", comment));
					else if (name.equals("/recipe/favorite"))
						user.favorites().add(recipeId);
					else
						user.favorites().remove(recipeId);
					reply(ex, "OK", "", null);
				}
			}
			case "/user/register" -> {
				String password = p.getOrDefault("Password", "");
				if (email.isEmpty() || password.isEmpty())
					reply(ex, "INVALID_INPUT", "Please enter an email and a password.", null);
				else if (!password.equals(p.get("Password2")))
					reply(ex, "PASSWORD_MISMATCH", "The passwords do not match.", null);
				else if (accounts.containsKey(email))
					reply(ex, "EMAIL_TAKEN", "An account with this email already exists.", null);
				else {
					accounts.put(email, new Account(password, p.get("Province"), p.get("Newsletter"), new LinkedHashSet<>()));
					reply(ex, "OK", "Your account has been created.", null);
				}
			}
			case "/user/login" -> {
				Account account = accounts.get(email);
				if (account == null || !account.password().equals(p.get("Password")))
					reply(ex, "INVALID_LOGIN", "The email or password is incorrect.", null);
				else {
					String token = UUID.randomUUID().toString();
					sessions.put(token, email);
					ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
					// Register takes no names, so there are none to give.
					reply(ex, "OK", "", obj("FirstName", null, "LastName", null, "Favorites", new ArrayList<>(account.favorites())));
				}
			}
			case "/user/forgot" -> {
				if (accounts.containsKey(email))
					reply(ex, "OK", "A link to reset your password has been sent.", null);
				else
					reply(ex, "UNKNOWN_EMAIL", "There is no account with this email.", null);
			}
			default -> send(ex, 404, "text/plain", "not found");
		}
	}

	static String cookie(HttpExchange ex) {
		String header = ex.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String c : header.split(";")) {
				c = c.trim();
				if (c.startsWith(COOKIE + "="))
					return c.substring(COOKIE.length() + 1);
			}
		}
		return null;
	}

	static Account user(HttpExchange ex) {
		String email = sessions.get(cookie(ex));
		return email == null ? null : accounts.get(email);
	}

	/** Query string and, for a form POST, the body: key=value pairs joined by &, URL-encoded. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = type != null && type.startsWith("application/x-www-form-urlencoded")
			? new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) : "";
		Map<String, String> params = new HashMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int i = pair.indexOf('=');
			if (!pair.isEmpty())
				params.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
		}
		return params;
	}

	static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	static int toInt(String s) {
		return s != null && s.matches("-?\\d{1,9}") ? Integer.parseInt(s) : -1;
	}

	static void reply(HttpExchange ex, String code, String message, Object data) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json(obj("code", code, "message", message, "data", data)));
	}

	static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static String json(Object v) {
		if (v == null || v instanceof Number || v instanceof Boolean)
			return String.valueOf(v);
		if (v instanceof Map<?, ?> m) {
			StringJoiner j = new StringJoiner(",", "{", "}");
			m.forEach((k, x) -> j.add(json(k) + ":" + json(x)));
			return j.toString();
		}
		if (v instanceof Collection<?> c) {
			StringJoiner j = new StringJoiner(",", "[", "]");
			c.forEach(x -> j.add(json(x)));
			return j.toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char ch : v.toString().toCharArray()) {
			if (ch == '"' || ch == '\\')
				b.append('\\').append(ch);
			else if (ch < 0x20)
				b.append(String.format("\\u%04x", (int) ch));
			else
				b.append(ch);
		}
		return b.append('"').toString();
	}

	static Map<String, Object> obj(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	/** A 64x64 cream square holding one solid shape: an oval, or a rectangle for flags. */
	static byte[] png(int rgb, boolean oval) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xFFF8E7));
		g.fillRect(0, 0, 64, 64);
		g.setColor(new Color(rgb));
		if (oval)
			g.fillOval(8, 8, 48, 48);
		else
			g.fillRect(4, 14, 56, 36);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String blankToNull(String s) {
		return s.isEmpty() ? null : s;
	}

	static String base64(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	static String page(String name, String title, String text) {
		pages.put(name, new String[]{title, text});
		return base + "/page/" + name;
	}

	/**
	 * Ingredients are "quantity|measure|metric measure|ingredient" and steps plain text; an entry
	 * starting with # is a section title. Nutrition follows NUTRIENTS.
	 */
	static void recipe(int id, String title, int cook, int prep, int serves, int colour, String description, String slug,
			String youTubeId, String youTubeCaption, List<Integer> categoryIds, int[] nutrition, List<String> notes,
			List<String> ingredients, List<String> steps) throws IOException {
		images.put(id, png(colour, true));
		Map<String, Object> nutrients = new LinkedHashMap<>();
		for (int i = 0; i < NUTRIENTS.length; i++)
			nutrients.put(NUTRIENTS[i], nutrition[i]);
		List<Object> ingredientList = new ArrayList<>(), stepList = new ArrayList<>();
		for (String s : ingredients) {
			String[] f = (s.startsWith("#") ? "|||" : s).split("\\|", -1);
			ingredientList.add(obj("title", s.startsWith("#") ? s.substring(1) : null, "ingredient", blankToNull(f[3]),
				"quantity", blankToNull(f[0]), "measure", blankToNull(f[1]), "measure_metric", blankToNull(f[2])));
		}
		int step = 0;
		for (String s : steps)
			stepList.add(s.startsWith("#") ? obj("title", s.substring(1), "instruction", null, "stepCount", null)
				: obj("title", null, "instruction", s, "stepCount", ++step));
		recipes.add(obj("ID", id, "Title", title, "CookTime", cook, "PreparationTime", prep, "Description", description,
			"Serves", serves, "ImageData", base64(images.get(id)), "URLSlug", slug, "YouTubeID", youTubeId,
			"YouTubeCaption", youTubeCaption, "Categories", categoryIds, "Nutrition", nutrients, "Notes", notes,
			"Ingredients", ingredientList, "PrepSteps", stepList));
		comments.put(id, new ArrayList<>());
	}

	static void buildContent() throws IOException {
		// Category 0 is the app's own recipe box: the import prunes every category the feed leaves out.
		categories.add(obj("ID", 0, "Title", "Recipe Box", "SortOrder", 0, "Type", "Favorite"));
		categories.add(obj("ID", 1, "Title", "Breakfast", "SortOrder", 1, "Type", "Recipe"));
		categories.add(obj("ID", 2, "Title", "Lunch", "SortOrder", 2, "Type", "Recipe"));
		categories.add(obj("ID", 3, "Title", "Baking", "SortOrder", 3, "Type", "Recipe"));

		recipe(101, "Classic Egg Salad Sandwich", 12, 10, 2, 0xF2C230, "Creamy egg salad with a little mustard, on soft bread.",
			"classic-egg-salad-sandwich", null, null, List.of(2), new int[]{390, 22, 5, 0, 30, 2, 4, 17, 560},
			List.of("Keeps covered in the fridge for up to 2 days."),
			List.of("4|||large eggs", "3|tbsp|45 mL|mayonnaise", "1|tsp|5 mL|Dijon mustard", "1|stalk||celery, finely chopped",
				"|||salt and pepper to taste", "4|slices||bread"),
			List.of("Put the eggs in a saucepan, cover with cold water and bring to a boil.",
				"Cover, take the pan off the heat and let stand 12 minutes. Cool the eggs in cold water and peel.",
				"Chop the eggs and mix with the mayonnaise, mustard, celery, salt and pepper.",
				"Spread on two slices of bread and top with the others."));
		recipe(102, "Spinach and Cheese Omelette", 5, 5, 1, 0x3A9D3A, "A quick folded omelette for one.",
			"spinach-and-cheese-omelette", null, null, List.of(1), new int[]{320, 24, 11, 0, 4, 1, 2, 22, 410},
			List.of("Any cooked vegetables can take the place of the spinach."),
			List.of("2|||large eggs", "1|tbsp|15 mL|milk", "1|tsp|5 mL|butter", "1|cup|250 mL|baby spinach", "1/4|cup|60 mL|grated cheddar"),
			List.of("Whisk the eggs and milk with a pinch of salt.",
				"Melt the butter in a non-stick pan over medium heat and wilt the spinach in it.",
				"Pour in the eggs and cook, lifting the edges, until almost set.",
				"Sprinkle the cheese over one half, fold and slide onto a plate."));
		recipe(103, "Shakshuka", 20, 10, 4, 0xC8382E, "Eggs poached in a spiced tomato and pepper sauce.",
			"shakshuka", "local-shakshuka", "Making shakshuka", List.of(1, 2), new int[]{210, 12, 3, 0, 14, 4, 8, 11, 480},
			List.of("Serve with crusty bread.", "The yolks keep cooking off the heat: take the pan off a minute early for runny yolks."),
			List.of("#Sauce", "2|tbsp|30 mL|olive oil", "1|||onion, chopped", "1|||red pepper, chopped", "2|cloves||garlic, minced",
				"1|tsp|5 mL|ground cumin", "1|can|796 mL|diced tomatoes", "#To finish", "6|||large eggs", "2|tbsp|30 mL|chopped parsley"),
			List.of("#Sauce", "Heat the oil in a large skillet and cook the onion and pepper for 5 minutes.",
				"Add the garlic and cumin, then the tomatoes, and simmer 10 minutes until thick.",
				"#Eggs", "Make six wells in the sauce and crack an egg into each.",
				"Cover and cook 5 to 8 minutes until the whites are set. Sprinkle with parsley."));
		recipe(104, "Simple Sponge Cake", 30, 20, 8, 0xE8892B, "A light cake made with eggs, sugar and flour.",
			"simple-sponge-cake", null, null, List.of(3), new int[]{170, 3, 1, 0, 31, 0, 19, 4, 90},
			List.of("Dust with icing sugar, or fill with jam and whipped cream."),
			List.of("4|||large eggs", "3/4|cup|175 mL|sugar", "1|cup|250 mL|all-purpose flour", "1|tsp|5 mL|baking powder", "1|tsp|5 mL|vanilla"),
			List.of("Heat the oven to 180\u00b0C (350\u00b0F) and line a 20 cm round pan.",
				"Beat the eggs and sugar until pale and thick, about 5 minutes.",
				"Gently fold in the flour, baking powder and vanilla.",
				"Bake 25 to 30 minutes until the top springs back. Cool on a rack."));
		recipe(105, "Devilled Eggs", 12, 15, 6, 0x8E5BB5, "Hard-cooked egg halves with a creamy yolk filling.",
			"devilled-eggs", null, null, List.of(2), new int[]{90, 8, 2, 0, 0, 0, 0, 6, 95},
			List.of(),
			List.of("6|||large eggs", "3|tbsp|45 mL|mayonnaise", "1|tsp|5 mL|Dijon mustard", "1|pinch||paprika"),
			List.of("Hard-cook the eggs as for egg salad, cool and peel.",
				"Halve them lengthwise and mash the yolks with the mayonnaise and mustard.",
				"Spoon the filling back into the whites and sprinkle with paprika."));
		featured.add(103);
		likes.put(101, 3);
		likes.put(103, 5);
		comments.get(101).add(obj("Author", "Sam", "Comment", "Quick and tasty lunch."));

		tipCategories.add(obj("ID", 1, "SortOrder", 1, "Title", "Buying and Storing"));
		tipCategories.add(obj("ID", 2, "SortOrder", 2, "Title", "Cooking Basics"));
		tips.add(obj("ID", 1, "Title", "Check the best-before date", "URL", page("tip1", "Check the best-before date",
			"Buy eggs before their best-before date and use them within it."), "Categories", List.of(1)));
		tips.add(obj("ID", 2, "Title", "Keep eggs in their carton", "URL", page("tip2", "Keep eggs in their carton",
			"Store eggs in their carton on a fridge shelf, not in the door."), "Categories", List.of(1)));
		tips.add(obj("ID", 3, "Title", "Peeling hard-cooked eggs", "URL", page("tip3", "Peeling hard-cooked eggs",
			"Cool the eggs in cold water, then crack and peel from the wide end."), "Categories", List.of(2)));
		tips.add(obj("ID", 4, "Title", "Room temperature eggs for baking", "URL", page("tip4", "Room temperature eggs for baking",
			"Take eggs out of the fridge 30 minutes before baking so they mix evenly."), "Categories", List.of(1, 2)));

		farmers.add(obj("ID", 201, "Title", "The Martin Family Farm", "URL", page("farmer1", "The Martin Family Farm",
			"A family farm raising laying hens for three generations."),
			"ImageData", base64(png(0x8B5A2B, true)), "FlagImageData", base64(png(0xD52B1E, false))));
		farmers.add(obj("ID", 202, "Title", "Tremblay Farm", "URL", page("farmer2", "Tremblay Farm",
			"A small farm where the hens are raised in open barns."),
			"ImageData", base64(png(0x4F7F3F, true)), "FlagImageData", base64(png(0x1F5AA6, false))));

		images.put(301, png(0x2A9D8F, true));
		images.put(302, png(0xE07A9B, true));
		articles.add(obj("ID", 301, "Title", "How Hens Are Cared For", "URL", page("article1", "How Hens Are Cared For",
			"Hens get fresh water, feed and a clean place to live every day.")));
		articles.add(obj("ID", 302, "Title", "From Farm to Grocery Store", "URL", page("article2", "From Farm to Grocery Store",
			"Eggs are collected, washed, graded and packed within days of being laid.")));
	}
}
