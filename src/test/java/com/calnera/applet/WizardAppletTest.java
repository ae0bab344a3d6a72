/*
 * Runs WizardApplet against a TaskServer on localhost, queues Check-in and Check-out task lines,
 * and compares what the server receives back. Each test gets fresh temporary folders: "server"
 * holds what FileHandlerServlet stores and serves, and "local" holds the applet's side. run()
 * queues a task and waits at most ten seconds for the next response or close request, so a missing
 * answer shows up as null rather than a hung test. Tasks go out one per ping in the order they
 * were queued.
 */
package com.calnera.applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Browser;
import standin.TaskServer;

/** WizardApplet started as the browser starts it, against the server stand-in. */
public class WizardAppletTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File serverFolder;
    private File local;
    private TaskServer server;
    private WizardApplet applet;

    @Before
    public void startAppletAndServer() throws Exception {
        serverFolder = temp.newFolder("server");
        local = temp.newFolder("local");
        // Port 0 lets the system pick a free port, which getPort() then reports for VIRTUAL_PATH.
        server = new TaskServer(0, serverFolder);
        applet = (WizardApplet) Browser.open(WizardApplet.class.getName(),
                "VIRTUAL_PATH=http://localhost:" + server.getPort() + "/", "DEBUG=true", "PING_INTERVAL=50");
        // Browser.open only calls init() and start(). Pinging begins here, as the page's script
        // would begin it.
        applet.startPinging();
    }

    @After
    public void leavePage() {
        applet.stop();
        applet.destroy();
        ((java.awt.Frame) applet.getParent()).dispose();
        server.stop();
    }

    /**
     * A task line is "handler blocking arg...". received holds responses as "response: TEXT" and
     * close requests as "close request".
     */
    private String run(String task) throws InterruptedException {
        server.addTask(task);
        return server.received.poll(10, TimeUnit.SECONDS);
    }

    private File localFile(String name, String text) throws Exception {
        File file = new File(local, name);
        Files.write(file.toPath(), text.getBytes("UTF-8"));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    @Test
    public void checkInUploadsFilesInCheckInOrder() throws Exception {
        File a = localFile("a.txt", "A");
        File b = localFile("b.txt", "B");
        // The arguments name b.txt before a.txt, yet the response lists a.txt first. Each name is
        // followed by "|".
        assertEquals("response: true|a.txt|b.txt|", run("com.calnera.applet.CheckinClient true " + b + " " + a));
        assertEquals("A", read(new File(serverFolder, "a.txt")));
        assertEquals("B", read(new File(serverFolder, "b.txt")));
    }

    @Test
    public void checkInErrors() throws Exception {
        File a = localFile("a.txt", "A");
        File missing = new File(local, "missing.txt");
        // a file is missing: the task fails and nothing is checked in
        assertEquals("response: false|File not found: " + missing,
                run("com.calnera.applet.CheckinClient true " + a + " " + missing + " " + a));
        assertFalse(new File(serverFolder, "a.txt").exists());
        // the server cannot store c.txt: the user is alerted and the task fails
        assertTrue(new File(serverFolder, "c.txt/d.txt").mkdirs());
        String response = run("com.calnera.applet.CheckinClient true " + localFile("c.txt", "C"));
        // Only the prefix is compared, because the message goes on with the HTTP reason and the
        // URL.
        assertTrue(response, response.startsWith("response: false|Error while file upload: java.io.IOException: HTTP 500"));
    }

    @Test
    public void checkOutDownloadsFilesIntoFolder() throws Exception {
        Files.write(new File(serverFolder, "r.txt").toPath(), "R".getBytes("UTF-8"));
        // The file names come first, and the local folder is the last argument.
        assertEquals("response: true", run("com.calnera.applet.CheckoutClient true r.txt " + local));
        assertEquals("R", read(new File(local, "r.txt")));
    }

    @Test
    public void checkOutErrors() throws Exception {
        // The folder "none" does not exist.
        assertEquals("response: false|No Local Directory specified for download.",
                run("com.calnera.applet.CheckoutClient true r.txt " + new File(local, "none")));
        // With only a folder given, no file name is left.
        assertEquals("response: false|No files specified for checkout.",
                run("com.calnera.applet.CheckoutClient true " + local));
        String response = run("com.calnera.applet.CheckoutClient true missing.txt " + local);
        // The server answers 404 when the file is missing from its folder.
        assertTrue(response, response.startsWith("response: false|Error occured: java.io.IOException: HTTP 404"));
    }

    @Test
    public void nonBlockingTaskSendsNoResponse() throws Exception {
        Files.write(new File(serverFolder, "r.txt").toPath(), "R".getBytes("UTF-8"));
        // This non-blocking task is queued first and runs first. The first entry in received is
        // therefore the blocking task's response, which proves that the first task sent none,
        // while r.txt still arrives in local.
        server.addTask("com.calnera.applet.CheckoutClient false r.txt " + local);
        assertEquals("response: false|No files specified for checkout.",
                run("com.calnera.applet.CheckoutClient true " + local));
        assertEquals("R", read(new File(local, "r.txt")));
    }

    @Test
    public void stopPingingSendsCloseRequestAndEndsPings() throws Exception {
        applet.stopPinging();
        assertEquals("close request", server.received.poll(10, TimeUnit.SECONDS));
        // The sleep lets a ping that was already sent finish before the task is queued. Otherwise
        // that ping could take the task.
        Thread.sleep(500); // a ping already under way when the page said stop
        server.addTask("com.calnera.applet.CheckoutClient true " + local);
        Thread.sleep(1000);
        // The task is still queued and nothing came back, so no ping followed the close request.
        assertEquals(1, server.tasks.size());
        assertNull(server.received.poll());
    }

    @Test
    public void communicationErrorStopsListener() throws Exception {
        server.stop();
        // Once the server is gone the ping fails, and the listener thread must end within ten
        // seconds.
        applet.listener.join(10000);
        assertFalse(applet.listener.isAlive());
    }
}
