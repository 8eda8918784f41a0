// Stand-in for the product's PPR server: an HTTP server on 127.0.0.1 that serves the applet's
// JNLP, its jar, placeholder images, a command page and the event-log servlet, from a data file.
package pprserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PPRServer implements HttpHandler {

	static final String APPLET = "com.lanvebex.PPRNBGraphApplet.applet.GraphViewerApplet";
	static final String SERVLET = "/ppr/GraphServlet";
	static final String GRAPHIC = "/resources/graphic/";

	private final int _port;
	private final File _jarFile;
	private final PPRData _data;
	private HttpServer _server;
	private ExecutorService _pool;

	public PPRServer(int port, File dataFile, File jarFile) throws Exception {
		_port = port;
		_jarFile = jarFile;
		_data = new PPRData(dataFile);
	}

	public void start() throws IOException {
		// loopback only
		InetAddress local = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
		_server = HttpServer.create(new InetSocketAddress(local, _port), 0);
		_server.createContext("/", this);
		_pool = Executors.newFixedThreadPool(4);
		_server.setExecutor(_pool);
		_server.start();
	}

	public void stop() {
		if (_server != null) {
			_server.stop(0);
			_pool.shutdownNow();
			_server = null;
		}
	}

	/** The bound port (the free port chosen when 0 was given). */
	public int getPort() {
		return _server != null ? _server.getAddress().getPort() : _port;
	}

	public PPRData getData() {
		return _data;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			boolean get = method.equals("GET") || method.equals("HEAD");
			if (path.equals(SERVLET)) {
				byte[] reply = _data.process(readAll(ex.getRequestBody()));
				send(ex, 200, "text/xml; charset=UTF-8", reply);
			} else if (get && path.equals("/graph.jnlp")) {
				send(ex, 200, "application/x-java-jnlp-file", jnlp().getBytes("UTF-8"));
			} else if (get && path.equals("/PPRNBGraphApplet.jar") && _jarFile.isFile()) {
				ex.getResponseHeaders().set("Last-Modified", httpDate(_jarFile.lastModified()));
				send(ex, 200, "application/java-archive", Files.readAllBytes(_jarFile.toPath()));
			} else if (get && path.startsWith(GRAPHIC)) {
				send(ex, 200, "image/png", image(path.substring(GRAPHIC.length())));
			} else if (get && path.equals("/ppr/command.html")) {
				send(ex, 200, "text/html; charset=UTF-8", commandPage().getBytes("UTF-8"));
			} else {
				send(ex, 404, "text/plain", ("not found: " + method + " " + path + "\n").getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", ("error: " + e + "\n").getBytes("UTF-8"));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0)
			buf.write(b, 0, n);
		return buf.toByteArray();
	}

	static String httpDate(long time) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(time));
	}

	/** The JNLP: a new session id (Cookie) each time. */
	String jnlp() throws Exception {
		String base = "http://127.0.0.1:" + getPort() + "/";
		Document d = PPRData.newDocument();
		Element jnlp = PPRData.add(d, "jnlp");
		jnlp.setAttribute("spec", "1.0+");
		jnlp.setAttribute("codebase", base);
		Element info = PPRData.add(jnlp, "information");
		PPRData.add(info, "title").setTextContent("PPR Graph Viewer");
		PPRData.add(info, "vendor").setTextContent("PPR server stand-in");
		Element res = PPRData.add(jnlp, "resources");
		PPRData.add(res, "j2se").setAttribute("version", "1.8+");
		Element jar = PPRData.add(res, "jar");
		jar.setAttribute("href", "PPRNBGraphApplet.jar");
		jar.setAttribute("main", "true");
		Element app = PPRData.add(jnlp, "applet-desc");
		app.setAttribute("name", "PPRGraphViewer");
		app.setAttribute("main-class", APPLET);
		app.setAttribute("width", "1000");
		app.setAttribute("height", "700");
		String[][] params = {
			{"Servlet", base + "ppr/GraphServlet"},
			{"Command", "Graph"},
			{"Document", "Product"},
			{"Parameters", "Root=PPR/Graph"},
			{"Cookie", "PPR-" + UUID.randomUUID()},
			{"ResourceURI", base},
			{"CmdURL", base + "ppr/command.html"}};
		for (int i = 0; i < params.length; i++) {
			Element p = PPRData.add(app, "param");
			p.setAttribute("name", params[i][0]);
			p.setAttribute("value", params[i][1]);
		}
		return new String(PPRData.write(d), "UTF-8");
	}

	String commandPage() {
		String cmd = _data.getLastCommand();
		String text = cmd == null ? "none" : cmd.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<html><head><title>PPR command</title></head>\n<body><p>Last command: <b>" + text
			+ "</b></p></body></html>\n";
	}

	/** A plain 16x16 square whose colour (hue) comes from the name. */
	static byte[] image(String name) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(name.getBytes("UTF-8"));
		int rgb = Color.HSBtoRGB((crc.getValue() & 0xFFFF) / 65536f, 0.6f, 0.9f);
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 16; x++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** Arguments: port [data file [jar]]. */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: PPRServer PORT [product.xml [PPRNBGraphApplet.jar]]");
			System.exit(2);
		}
		File data = new File(args.length > 1 ? args[1] : "stubs/pprserver/product.xml");
		File jar = new File(args.length > 2 ? args[2] : "target/PPRNBGraphApplet.jar");
		PPRServer server = new PPRServer(Integer.parseInt(args[0]), data, jar);
		server.start();
		System.out.println("PPR server stand-in: http://127.0.0.1:" + server.getPort() + "/graph.jnlp");
	}
}
