/*
 * Browser applet that owns a single communicator and drives a TaskListener thread through the
 * applet lifecycle. init reads DEBUG and PING_INTERVAL, creates the communicator and requests
 * privileges. start creates and starts a fresh listener, which sleeps without polling until
 * startPinging is called. stopPinging and destroy both send a close request to WizardTaskServlet,
 * while stop only ends the listener loop.
 */
package com.calnera.applet;

import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.io.OutputStreamWriter;

/**
 * The applet client part.
 * Starts a listener that pings the server for tasks and processes them.
 * On an error during the communication the listener stops.
 * When the browser invokes destroy() a close request is sent to the server.
 */

public class WizardApplet extends Applet {
    /**
     * Replaced on every start; the new listener begins with pinging off, so after a stop and start
     * pinging has to be enabled again.
     */
    TaskListener listener = null;
    private boolean bPing = false;
    private boolean bDebug = false;
    private int PING_INTERVAL = 5000;
    private OutputStreamWriter debugLogOutputStream = null;
    private boolean runApplet = true;
    private ICAppletServletCommunicator communicator = null;

    public static final String APPLET_VERSION = "version 10.7";

    public WizardApplet() {
    }

    public void init() {
        bPing = false;
        String debug = getParameter("DEBUG");
        if (debug != null) {
            bDebug = debug.equalsIgnoreCase("true");
        }

        String ping_interval = getParameter("PING_INTERVAL");
        if (ping_interval != null) {
            // Auto-unboxed to int; a non-numeric value throws NumberFormatException out of init.
            PING_INTERVAL = new Integer(ping_interval);
        }

        // Must exist before start runs, because start passes it to the listener, and stopPinging
        // and destroy reuse the same object.
        communicator = new ICAppletServletCommunicator(bDebug);

        if (bDebug) {
            System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: Debug = " + debug);
        }

        // REQUIRED SECURITY SETTINGS
        setupSecurity();
        System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: initialized.");
    }

    public void start() {
        listener = new TaskListener(communicator, bDebug, getParameter("VIRTUAL_PATH"), APPLET_VERSION, PING_INTERVAL);
        listener.start();
    }

    public void startPinging() {
        listener.setbPing(true);
    }

    public void stop() {
        // Only asks the loop to end; the thread finishes after its current sleep, up to
        // PING_INTERVAL milliseconds later.
        listener.setRunListener(false);
    }

    public void stopPinging() {
        if (bDebug) {
            System.out.println("WizardApplet.stopPinging::Sending Close request");
        }
        try {
            // The close request goes out before pinging is disabled; a failure is logged only in
            // debug mode, and pinging is still turned off afterwards.
            communicator.sendCloseRequest(getParameter("VIRTUAL_PATH") + "WizardTaskServlet", "");
            if (bDebug) {
                System.out.println("WizardApplet.stopPinging:: Port Closed");
            }
        } catch (Exception exp) {
            if (bDebug) {
                System.out.println("WizardApplet.stopPinging::Exception::" + exp.getMessage());
            }
        }
        listener.setbPing(false);
    }

    /**
     * Each API is tried in its own try block, so a missing com.ms.security class does not skip the
     * netscape.security block; Class.forName throws ClassNotFoundException for an absent class,
     * and the empty catch discards it.
     */
    private void setupSecurity() {
        //Microsoft Applet Security
        try {
            if (Class.forName("com.ms.security.PolicyEngine") != null) {
                PolicyEngine.assertPermission(PermissionID.NETIO);
                if (bDebug)
                    System.out.println("[Wizard Applet ::" + APPLET_VERSION
                            + ":: setupSecurity] com.ms.security.PolicyEngine NETIO permission granted");

                PolicyEngine.assertPermission(PermissionID.FILEIO);
                if (bDebug)
                    System.out.println("[Wizard Applet ::" + APPLET_VERSION
                            + ":: setupSecurity] com.ms.security.PolicyEngine FILEIO permission granted");
            } else {
                System.out.println("[Wizard Applet ::" + APPLET_VERSION
                        + ":: setupSecurity] class com.ms.security.PolicyEngine NOT available");
            }
        } catch (Exception exp) {
        }

        //Netscape Applet Security
        try {
            if (Class.forName("netscape.security.PrivilegeManager") != null) {
                netscape.security.PrivilegeManager.enablePrivilege("UniversalAccept");
                if (bDebug)
                    System.out.println("[Wizard Applet ::" + APPLET_VERSION
                            + ":: setupSecurity] netscape.security.PrivilegeManager UniversalAccept granted");

                netscape.security.PrivilegeManager.enablePrivilege("UniversalFileAccess");
                if (bDebug)
                    System.out.println("[Wizard Applet ::" + APPLET_VERSION
                            + ":: setupSecurity] netscape.security.PrivilegeManager UniversalFileAccess granted");

                netscape.security.PrivilegeManager.enablePrivilege("UniversalConnect");
                if (bDebug)
                    System.out.println("[Wizard Applet ::" + APPLET_VERSION
                            + ":: setupSecurity] netscape.security.PrivilegeManager UniversalConnect granted");
            } else {
                System.out.println("[Wizard Applet ::" + APPLET_VERSION
                        + ":: setupSecurity] netscape.security.PrivilegeManager NOT available");
            }
        } catch (Exception exp) {
        }
    }

    /**
     * Sends the same close request as stopPinging but leaves both listener flags untouched.
     */
    public void destroy() {
        System.out.println("WizardApplet.destroy::Sending Close request");
        try {
            communicator.sendCloseRequest(getParameter("VIRTUAL_PATH") + "WizardTaskServlet", "");
            System.out.println("WizardApplet.destroy:: Destroyed");
        } catch (Exception exp) {
            System.out.println("WizardApplet.destroy::Exception::" + exp.getMessage());
        }
    }
}
