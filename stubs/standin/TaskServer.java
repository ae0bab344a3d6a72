/*
 * Runs a localhost HTTP server whose WizardTaskServlet context hands out one queued task per ping,
 * a serialized null when the queue is empty, and records responses and close requests in received.
 * Its FileHandlerServlet context stores POSTed bodies in the folder under the bare file name and
 * returns them for any other method. main queues a task for each non-blank line of standard input
 * and stops the server when the input ends.
 */
package standin;

import com.calnera.applet.Task;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the web application's server, on localhost: WizardTaskServlet hands out, one a ping,
 * the tasks typed on standard input ("handler blocking arg..." a line) and prints the responses and
 * close requests it receives; FileHandlerServlet stores uploads in a folder and serves downloads from it.
 * Usage: TaskServer PORT FOLDER
 */
public class TaskServer {
    public final BlockingQueue<Task> tasks = new LinkedBlockingQueue<Task>();
    public final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    private final File folder;
    private final HttpServer http;

    public TaskServer(int port, File folder) throws IOException {
        this.folder = folder;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/WizardTaskServlet", this::task);
        http.createContext("/FileHandlerServlet", this::file);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public void addTask(String line) {
        String[] words = line.trim().split("\\s+");
        tasks.add(new Task(words[0], Boolean.parseBoolean(words[1]),
                new Vector<String>(Arrays.asList(words).subList(2, words.length))));
    }

    private void task(HttpExchange exchange) throws IOException {
        String request = query(exchange);
        byte[] body = readAll(exchange.getRequestBody());
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        if (request.equals("ping")) {
            ObjectOutputStream out = new ObjectOutputStream(answer);
            out.writeObject(tasks.poll());
            out.close();
        } else {
            // The body of a close request is read but dropped, so the message that
            // sendCloseRequest sends is never printed or queued; only the words close request are.
            String text = request.equals("close") ? "close request" : "response: " + new String(body, "UTF-8");
            System.out.println(text);
            received.add(text);
        }
        reply(exchange, 200, answer.toByteArray());
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(query(exchange)).getName());
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                System.out.println("stored " + file);
                reply(exchange, 200, new byte[0]);
            } else {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            }
        } catch (IOException ex) {
            reply(exchange, ex instanceof NoSuchFileException ? 404 : 500, ex.toString().getBytes("UTF-8"));
        }
    }

    private static String query(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        return query == null ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        TaskServer server = new TaskServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("TaskServer: http://localhost:" + server.getPort() + "/ serving " + args[1]);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.trim().isEmpty()) {
                    server.addTask(line);
                }
            } catch (RuntimeException ex) {
                System.out.println("a task line is: handler blocking arg...");
            }
        }
        server.stop();
    }
}
