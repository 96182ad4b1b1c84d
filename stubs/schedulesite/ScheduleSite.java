// Stand-in for the schedule site, which can't be had here: a small HTTP server on loopback that answers
// GET /Schedule?year=YYYY&month=MM with that month's page, built from a data file of events.
package schedulesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data file holds one event a line: "yyyy.MM.dd KIND time title", KIND one of TV CAKE RADIO MIC
 * CD ETC BALLOON. It is read at each request. Other paths answer 404.
 */
public class ScheduleSite {
	private static final Pattern QUERY = Pattern.compile("year=(\\d{4})&month=(\\d{2})");
	private static final DateTimeFormatter DOTTED = DateTimeFormatter.ofPattern("yyyy.MM.dd");

	public static HttpServer start(int port, final Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getRawQuery();
				Matcher m = QUERY.matcher(query == null ? "" : query);
				if (!exchange.getRequestMethod().equals("GET")
						|| !exchange.getRequestURI().getPath().equals("/Schedule") || !m.matches()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				YearMonth month = YearMonth.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
				byte[] body = page(Files.readAllLines(data, StandardCharsets.UTF_8), month)
						.getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	// One td a day, Sunday first; the last month's days that fill the first week are "agoMonth".
	static String page(List<String> events, YearMonth month) {
		StringBuilder sb = new StringBuilder("<html><body><table><tbody>");
		LocalDate first = month.atDay(1);
		LocalDate day = first.minusDays(first.getDayOfWeek().getValue() % 7);
		for (int cell = 0; !day.isAfter(month.atEndOfMonth()); cell++, day = day.plusDays(1)) {
			if (cell % 7 == 0) {
				sb.append("<tr>");
			}
			sb.append("<td class=\"").append(day.isBefore(first) ? "agoMonth" : "day").append("\"><div>");
			String date = day.format(DOTTED);
			for (String line : events) {
				String[] f = line.trim().split(" ", 4);
				if (f.length == 4 && f[0].equals(date)) {
					sb.append("<div class=\"schGroup group").append(f[1]).append("\">")
						.append("<span class=\"eventDate\">").append(f[0]).append("</span>")
						.append("<span class=\"eventTitle\">").append(f[3]).append("</span>")
						.append("<span class=\"eventTime\">").append(f[2]).append("</span></div>");
				}
			}
			sb.append("</div></td>");
		}
		return sb.append("</tbody></table></body></html>").toString();
	}

	// Usage: ScheduleSite port datafile
	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), Paths.get(args[1]));
	}
}
