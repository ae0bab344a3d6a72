package com.calnera.applet;

/**
 * The handler of a task: TaskListener creates it by the task's handler name and hands it the task.
 * Returns the result string, which goes back to the server for a blocking task.
 */
public abstract class TaskClient {
    public abstract String processTask(String virtualPath, boolean bDebug, Task task);
}
