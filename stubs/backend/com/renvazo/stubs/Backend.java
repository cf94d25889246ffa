package com.renvazo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine.
 * It serves the tab config (data/app_config.json, read anew on every request, with ${base} set to
 * this server's address), draws each tab and scan-screen icon as a plain coloured shape sized for
 * the density word in its name (medium, high, xhigh), buttons with their word, and answers the
 * scan server call from the product list in data/products.properties.
 *
 * Run: java stubs/backend/com/renvazo/stubs/Backend.java [port [data folder]]
 */
public final class Backend {

	public static final int DEFAULT_PORT = 8765;

	private static final Pattern BARCODE_DATA = Pattern.compile("\"data\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern ICON_NAME = Pattern.compile("/icons/([a-z]+)_([a-z]+)\\.png");

	private Backend() {
	}

	public static HttpServer start(int port, final File dataDir) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final String base = "http://localhost:" + server.getAddress().getPort();
		server.createContext("/config/", exchange -> {
			String config = new String(Files.readAllBytes(new File(dataDir, "app_config.json").toPath()),
					StandardCharsets.UTF_8);
			send(exchange, 200, "application/json", config.replace("${base}", base));
		});
		server.createContext("/icons/", exchange -> {
			Matcher icon = ICON_NAME.matcher(exchange.getRequestURI().getPath());
			if (icon.matches()) {
				sendIcon(exchange, icon.group(1), icon.group(2));
			} else {
				send(exchange, 404, "text/plain", "no such icon");
			}
		});
		server.createContext("/scan", exchange -> send(exchange, 200, "application/json",
				scanAnswer(dataDir, base, exchange.getRequestBody())));
		server.start();
		return server;
	}

	/**
	 * A known barcode is sent to its product page in its tab; an unknown one gets an error
	 * message that names it.
	 */
	private static String scanAnswer(File dataDir, String base, InputStream body) throws IOException {
		Matcher data = BARCODE_DATA.matcher(new String(body.readAllBytes(), StandardCharsets.UTF_8));
		String barcode = data.find() ? data.group(1) : "";
		Properties products = new Properties();
		try (InputStream in = new FileInputStream(new File(dataDir, "products.properties"))) {
			products.load(in);
		}
		String product = products.getProperty(barcode);
		if (product == null) {
			return "{\"responseCode\":\"1\",\"responseMessage\":\"No product is known for the barcode " + barcode + ".\"}";
		}
		String[] tabAndPage = product.trim().split("\\s+");
		String url = "renvazo://doAction?actiontype=51&tabId=" + tabAndPage[0] + "&url="
				+ URLEncoder.encode(base + tabAndPage[1], "UTF-8");
		return "{\"responseCode\":\"0\",\"responseMessage\":\"Success\",\"url\":\"" + url + "\"}";
	}

	/**
	 * One filled shape whose colour comes from the icon's name: a circle, or for a button (a name
	 * ending in "button") a bar with the rest of the name on it.
	 */
	private static void sendIcon(HttpExchange exchange, String name, String density) throws IOException {
		int size = density.equals("xhigh") ? 64 : density.equals("high") ? 48 : 32;
		boolean button = name.endsWith("button");
		BufferedImage image = new BufferedImage(button ? size * 3 : size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 256f, 0.7f, 0.6f));
		if (button) {
			String word = Character.toUpperCase(name.charAt(0)) + name.substring(1, name.length() - "button".length());
			g.fillRoundRect(0, 0, size * 3, size, size / 3, size / 3);
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size / 2));
			FontMetrics metrics = g.getFontMetrics();
			g.drawString(word, (size * 3 - metrics.stringWidth(word)) / 2, (size - metrics.getHeight()) / 2 + metrics.getAscent());
		} else {
			g.fillOval(0, 0, size, size);
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		send(exchange, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/backend/data");
		start(port, dataDir);
		System.out.println("Backend stand-in on http://localhost:" + port + " serving " + dataDir);
	}
}
