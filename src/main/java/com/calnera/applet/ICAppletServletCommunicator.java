package com.calnera.applet;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The applet's HTTP link to the servlets of the web application.
 * WizardTaskServlet: "?request=ping" answers a serialized Task (null when there is none),
 * "?request=response" and "?request=close" take a string in the request body.
 * FileHandlerServlet: "?file=NAME" takes the file's bytes in a POST and gives them back on a GET.
 * An error while pinging or sending throws; an error in a file transfer is kept for getError().
 */
public class ICAppletServletCommunicator {
    private boolean bDebug = false;
    private String error = null;

    public ICAppletServletCommunicator(boolean debug) {
        this.bDebug = debug;
    }

    public Task pingForTask(String url) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(open(url + "?request=ping", new byte[0]));
        try {
            return (Task) in.readObject();
        } finally {
            in.close();
        }
    }

    public void sendResponse(String url, String response) throws IOException {
        open(url + "?request=response", response.getBytes("UTF-8")).close();
    }

    public void sendCloseRequest(String url, String message) throws IOException {
        open(url + "?request=close", message.getBytes("UTF-8")).close();
    }

    public boolean uploadFile(String url, String localPath) {
        File file = new File(localPath);
        try {
            open(url + "?file=" + URLEncoder.encode(file.getName(), "UTF-8"), Files.readAllBytes(file.toPath())).close();
            return true;
        } catch (IOException ex) {
            error = ex.toString();
            return false;
        }
    }

    public boolean downloadFilesFromServer(String url, String fileName, String localDir) {
        try {
            InputStream in = open(url + "?file=" + URLEncoder.encode(fileName, "UTF-8"), null);
            try {
                Files.copy(in, new File(localDir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            return true;
        } catch (IOException ex) {
            error = ex.toString();
            return false;
        }
    }

    public String getError() {
        return error;
    }

    // GET when body is null, else POST of body; returns the answer's body
    private InputStream open(String url, byte[] body) throws IOException {
        if (bDebug) {
            System.out.println("ICAppletServletCommunicator :: " + (body == null ? "GET " : "POST ") + url);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getResponseMessage() + " from " + url);
        }
        return conn.getInputStream();
    }
}
