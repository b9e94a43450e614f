/*
 * Stand-in for the GST network's taxpayer-search service, which can't be had here. It answers
 * GET /gstin/<GSTIN> from gst-taxpayers.csv beside this file: the taxpayer's record as JSON, or a 404
 * with a JSON error for a GSTIN that it does not hold or that is not of the GSTIN form.
 * Start: java stubs/GstTaxpayerService.java PORT (GstinDetail's default base URL is http://localhost:8090/gstin)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class GstTaxpayerService
{
	/** Two digits of state, the ten characters of the PAN, then three. */
	private static final Pattern GSTIN = Pattern.compile("\\d{2}[A-Z]{5}\\d{4}[A-Z][0-9A-Z]{3}");

	private static final String[] FIELDS = { "gstin", "legalName", "tradeName", "state", "status" };

	public static void main(String[] args) throws Exception
	{
		Path data = Path.of(GstTaxpayerService.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				.resolveSibling("gst-taxpayers.csv");
		Map<String, String> records = new HashMap<>();
		List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size()))
		{
			String[] values = line.split(",", -1);
			StringBuilder json = new StringBuilder("{");
			for (int i = 0; i < FIELDS.length; i++)
			{
				json.append(i > 0 ? "," : "").append(quote(FIELDS[i])).append(':').append(quote(values[i]));
			}
			records.put(values[0], json.append('}').toString());
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
		server.createContext("/gstin/", exchange -> {
			String gstin = exchange.getRequestURI().getPath().substring("/gstin/".length());
			if (!GSTIN.matcher(gstin).matches())
			{
				send(exchange, 404, "{\"error\":" + quote("Not a GSTIN: " + gstin) + "}");
			}
			else if (!records.containsKey(gstin))
			{
				send(exchange, 404, "{\"error\":" + quote("No taxpayer holds GSTIN " + gstin) + "}");
			}
			else
			{
				send(exchange, 200, records.get(gstin));
			}
		});
		server.start();
		System.out.println("GST taxpayer stand-in on http://localhost:" + args[0] + "/gstin");
	}

	private static void send(HttpExchange exchange, int status, String json) throws IOException
	{
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	private static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
