package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser's bridge to the page's JavaScript.
 * No page runs here: the window prints each script that it is asked to evaluate.
 */
public class JSObject {
    public static JSObject getWindow(Applet applet) {
        return new JSObject();
    }

    public Object eval(String script) {
        System.out.println("JSObject.eval: " + script);
        return null;
    }
}
