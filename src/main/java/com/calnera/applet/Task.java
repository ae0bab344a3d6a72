package com.calnera.applet;

import java.io.Serializable;
import java.util.Vector;

/**
 * A task that the server hands to the applet: the name of the TaskClient class that handles it,
 * whether the server waits for its result, and its arguments.
 * It travels from the server to the applet as a serialized object.
 */
public class Task implements Serializable {
    private static final long serialVersionUID = 1L;

    private String handler = null;
    private boolean blocking = false;
    private Vector<String> task = null;

    public Task(String handler, boolean blocking, Vector<String> task) {
        this.handler = handler;
        this.blocking = blocking;
        this.task = task;
    }

    public String getHandler() {
        return handler;
    }

    public boolean isBlocking() {
        return blocking;
    }

    public Vector<String> getTask() {
        return task;
    }
}
