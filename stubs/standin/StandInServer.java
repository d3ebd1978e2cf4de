/*
 * Stand-in for the servers the app talks to, which can't be had here (not part of the app):
 * the update server (Service.fetchLatestVersion), the cell-location server (ProferenceUtils.fetchLocation)
 * and the tutorial images (ui.tutorial.TutorialImageFetcher). Loopback only, on a free port.
 * The app is pointed at it with the preferences "update.url", "location.url" and "help.url".
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StandInServer {

    private static final Pattern IMAGE = Pattern.compile("/tutorial/(small/)?(\\d+)\\.png");

    private final HttpServer server;
    private final int latestVersion;
    /** "cid,lac" -> {latitude, longitude, accuracy in metres} */
    private final Map<String, double[]> cells = new HashMap<String, double[]>();

    /** Starts the servers: the update server answers latestVersion, the cell server answers from the cells file. */
    public StandInServer(int latestVersion, File cellsFile) throws IOException {
        this.latestVersion = latestVersion;
        BufferedReader in = new BufferedReader(new FileReader(cellsFile));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.trim().split("\\s+");
                if (f.length == 5 && !f[0].startsWith("#")) {
                    cells.put(f[0] + "," + f[1], new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]), Double.parseDouble(f[4]) });
                }
            }
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } finally {
                    ex.close();
                }
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Matcher image = IMAGE.matcher(path);
        if (path.equals("/version.html")) {
            // The real server answers with one redirect to the page that holds the number.
            ex.getResponseHeaders().add("Location", url("/latest"));
            ex.sendResponseHeaders(302, -1);
        } else if (path.equals("/latest")) {
            send(ex, "text/plain", String.valueOf(latestVersion).getBytes("US-ASCII"));
        } else if (path.equals("/glm/mmap") && ex.getRequestMethod().equals("POST")) {
            send(ex, "application/binary", locate(new String(readAll(ex.getRequestBody()), "US-ASCII").trim()));
        } else if (image.matches()) {
            int index = Integer.parseInt(image.group(2));
            boolean small = image.group(1) != null;
            send(ex, "image/png", image(index, small ? 60 : 240, small ? 100 : 400));
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    /** The reply ProferenceUtils.fetchLocation parses: short, byte, int code, lat*1e6, lon*1e6, int, accuracy/110, UTF. */
    private byte[] locate(String cidLac) throws IOException {
        double[] cell = cells.get(cidLac);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(0);
        out.writeByte(0);
        if (cell == null) {
            out.writeInt(1); // not found
        } else {
            out.writeInt(0);
            out.writeInt((int) Math.round(cell[0] * 1.0E6D));
            out.writeInt((int) Math.round(cell[1] * 1.0E6D));
            out.writeInt(0);
            out.writeInt((int) Math.round(cell[2] / 110));
            out.writeUTF("");
        }
        out.close();
        return bytes.toByteArray();
    }

    /** A plain placeholder picture: one colour per index. */
    private static byte[] image(int index, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((index % 7) / 7f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** java standin.StandInServer [latestVersion] [cellsFile]: runs until killed. */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 1,
            new File(args.length > 1 ? args[1] : "stubs/standin/cells.txt"));
        System.out.println("update.url=" + s.url("/version.html"));
        System.out.println("location.url=" + s.url("/glm/mmap"));
        System.out.println("help.url=" + s.url("/"));
    }
}
