package netscape.security;

/**
 * Stand-in for Netscape's security API: the browser granted the privilege that the applet asks for.
 */
public class PrivilegeManager {
    public static void enablePrivilege(String target) {
    }
}
