/*
 * Runs a background polling loop that asks the server's WizardTaskServlet for work while pinging
 * is switched on, and hands each task to a handler class named by the task. Two volatile flags let
 * another thread turn pinging on or off and end the loop. Both flags are read once per pass, and
 * every pass ends with a sleep of the ping interval. For blocking tasks the handler's result
 * string is posted back to the same servlet; for non-blocking ones it is dropped.
 */
package com.calnera.applet;

public class TaskListener extends Thread {
    private boolean bDebug = false;
    private ICAppletServletCommunicator communicator = null;
    private String APPLET_VERSION = null;
    private String VIRTUAL_PATH = null;
    private int PING_INTERVAL = 5000;
    /**
     * Cleared by setRunListener(false); the loop notices only after its current sleep, so stopping
     * can take up to one ping interval.
     */
    private volatile boolean runListener = true;
    /**
     * Starts false, so a new listener sleeps without contacting the server until setbPing(true) is
     * called.
     */
    private volatile boolean bPing = false;

    public TaskListener(ICAppletServletCommunicator commObj, boolean debug, String contextPath, String appletVersion,
            int pingInterval) {
        this.bDebug = debug;
        this.communicator = commObj;
        this.VIRTUAL_PATH = contextPath;
        this.APPLET_VERSION = appletVersion;
        this.PING_INTERVAL = pingInterval;
    }

    public void setRunListener(boolean runListener) {
        this.runListener = runListener;
    }

    public void setbPing(boolean bpingValue) {
        this.bPing = bpingValue;
    }

    @Override
    public void run() {
        try {
            while (runListener) {
                // bPing default value is false
                if (bPing) {
                    if (bDebug) {
                        System.out.println("------------------------------\nWizard Applet :: " + APPLET_VERSION
                                + " :: applet pinging...");
                    }

                    // PERFORM TASK WITH THE COMMUNICATOR OBJECT
                    Task task = communicator.pingForTask(VIRTUAL_PATH + "WizardTaskServlet");

                    if (task != null) {
                        if (bDebug) {
                            System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: task got : blocking : "
                                    + task.isBlocking() + " : handler : " + task.getHandler()
                                    + "\n------------------------------");
                        }

                        String className = task.getHandler();

                        // The named class must have an accessible no-argument constructor and
                        // extend TaskClient; a missing class or a failed cast throws, and the
                        // outer catch then ends this thread.
                        TaskClient taskclient = (TaskClient) Class.forName(className).newInstance();

                        if (bDebug) {
                            System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: processing task...");
                        }

                        String returnValue = null;

                        if (task.isBlocking()) {
                            /* communicate with same url */
                            if (bDebug) {
                                System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: Blocking task...");
                            }

                            returnValue = taskclient.processTask(VIRTUAL_PATH, bDebug, task);

                            if (bDebug) {
                                System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: sending response : "
                                        + returnValue);
                            }

                            communicator.sendResponse(VIRTUAL_PATH + "WizardTaskServlet", returnValue);
                        } else {
                            if (bDebug) {
                                System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: Non-Blocking task...");
                            }

                            returnValue = taskclient.processTask(VIRTUAL_PATH, bDebug, task);
                        }
                    } else {
                        if (bDebug)
                            System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: no task got...\n" +
                                    "------------------------------");
                    }
                }

                // Sleeps even when pinging is off, so a disabled listener waits between checks
                // instead of looping without pause.
                Thread.sleep(PING_INTERVAL);
            }

            if (bDebug)
                System.out.println("Wizard Applet :: " + APPLET_VERSION + " :: stopping...");
        } catch (InterruptedException ie) {
            if (bDebug)
                System.out.println("Wizard Applet :: InterruptedException: " + ie.getMessage());
        } catch (Exception ex) {
            if (bDebug)
                System.out.println("Wizard Applet ::" + APPLET_VERSION + ":: Exception: " + ex.getMessage());
        }
    }
}
