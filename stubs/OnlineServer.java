/*
 * Stand-in for the game's two servers: the username check (getusername.php) and the rankings
 * (getrecords.php). A plain HTTP server on loopback that keeps what it is sent in memory. The game
 * reaches it through the JVM's http proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT),
 * so a request line carries the absolute URL, and the hosts named in the game stay as they are.
 * Run: java -cp target/classes OnlineServer PORT
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OnlineServer implements Runnable {
    private static final String EMPTY_NAME = "        ";

    private final ServerSocket socket;
    private final Set<String> names = new HashSet<String>();
    /** Each player's last record by name: girl, car + 100, budget + 100000000. */
    private final Map<String, long[]> records = new LinkedHashMap<String, long[]>();

    public OnlineServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public static void main(String[] args) throws IOException {
        new OnlineServer(Integer.parseInt(args[0])).run();
    }

    /** Starts serving on its own thread; port 0 picks a free port. */
    public static OnlineServer start(int port) throws IOException {
        OnlineServer server = new OnlineServer(port);
        Thread thread = new Thread(server, "OnlineServer");
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                try {
                    serve(client);
                } finally {
                    client.close();
                }
            } catch (IOException e) {
                // closed by stop(), or one bad connection: go on with the next
            }
        }
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "ISO-8859-1"));
        String requestLine = in.readLine();
        for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine()) {
            // headers are not needed
        }
        if (requestLine == null) {
            return;
        }
        // "GET http://host/path?query HTTP/1.1" through a proxy, "GET /path?query HTTP/1.1" without
        String target = requestLine.split(" ")[1];
        int q = target.indexOf('?');
        String path = q < 0 ? target : target.substring(0, q);
        Map<String, String> query = new HashMap<String, String>();
        if (q >= 0) {
            for (String pair : target.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        String status = "200 OK";
        String body;
        if (path.endsWith("/getusername.php") && query.containsKey("uid")) {
            body = username(query.get("uid"));
        } else if (path.endsWith("/getrecords.php") && query.containsKey("uid")) {
            try {
                body = records(query.get("uid"), Long.parseLong(query.get("gid")), Long.parseLong(query.get("cid")),
                        Long.parseLong(query.get("sid")));
            } catch (RuntimeException e) {
                status = "400 Bad Request";
                body = "";
            }
        } else {
            status = "404 Not Found";
            body = "";
        }
        byte[] bytes = body.getBytes("ISO-8859-1");
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.0 " + status + "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }

    /** "1|NAME|n" registers a free name as player n; a name already held gets "0|NAME|". */
    private String username(String name) {
        if (!names.add(name)) {
            return "0|" + name + "|";
        }
        return "1|" + name + "|" + names.size();
    }

    /**
     * Keeps the sender's record, then answers the tables of the same car, the same girl and all
     * players, each ordered by budget with its top 20 and filled with empty rows, every row ended
     * by '=', and then the sender's rank in each table as "table|rank=".
     */
    private String records(String uid, long girl, long car, long budget) {
        records.remove(uid);
        records.put(uid, new long[] { girl, car, budget });
        List<String> order = new ArrayList<String>(records.keySet());
        Collections.sort(order, new Comparator<String>() {
            public int compare(String a, String b) {
                long diff = records.get(b)[2] - records.get(a)[2];
                return diff > 0 ? 1 : diff < 0 ? -1 : 0;
            }
        });
        StringBuilder reply = new StringBuilder();
        int[] ranks = new int[3];
        for (int table = 0; table < 3; table++) {
            List<String> rows = new ArrayList<String>();
            for (String name : order) {
                long[] record = records.get(name);
                if (table == 2 || record[table == 0 ? 1 : 0] == (table == 0 ? car : girl)) {
                    rows.add(name);
                }
            }
            ranks[table] = rows.indexOf(uid) + 1;
            for (int i = 0; i < 20; i++) {
                if (i < rows.size()) {
                    long[] record = records.get(rows.get(i));
                    String name = (rows.get(i) + EMPTY_NAME).substring(0, 8);
                    reply.append(table).append('|').append(name).append('|').append(record[0]).append('|')
                            .append(record[1]).append('|').append(record[2]).append('=');
                } else {
                    reply.append(table).append('|').append(EMPTY_NAME).append("|0|100|100000000=");
                }
            }
        }
        for (int table = 0; table < 3; table++) {
            reply.append(table).append('|').append(ranks[table]).append('=');
        }
        return reply.toString();
    }
}
