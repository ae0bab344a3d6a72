package com.ms.security;

/**
 * Stand-in for the Microsoft VM's permission names that the applets ask for.
 */
public enum PermissionID {
    NETIO, FILEIO
}
