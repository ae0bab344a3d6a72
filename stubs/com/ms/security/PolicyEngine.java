package com.ms.security;

/**
 * Stand-in for the Microsoft VM's security API: the browser granted what the applet asks for.
 */
public class PolicyEngine {
    public static void assertPermission(PermissionID permission) {
    }
}
