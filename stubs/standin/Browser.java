package standin;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the browser with the Java plug-in: loads the applet named first on the command line,
 * with NAME=VALUE arguments as the page's params, shows it in a window and calls init() and start().
 * Then each line of standard input names a public method of the applet and its String arguments,
 * called as the page's JavaScript calls them; at the end of the input stop() and destroy().
 * Usage: Browser APPLET_CLASS [NAME=VALUE...]
 */
public class Browser implements AppletStub {
    private final Map<String, String> params = new HashMap<String, String>();

    public static Applet open(String... args) throws Exception {
        Browser browser = new Browser();
        for (String param : Arrays.asList(args).subList(1, args.length)) {
            browser.params.put(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
        }
        Applet applet = (Applet) Class.forName(args[0]).newInstance();
        applet.setStub(browser);
        Frame frame = new Frame(args[0]);
        frame.add(applet);
        frame.setSize(400, 300);
        frame.setVisible(true);
        applet.init();
        applet.start();
        return applet;
    }

    public static void main(String[] args) throws Exception {
        Applet applet = open(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            Class<?>[] types = new Class<?>[words.length - 1];
            Arrays.fill(types, String.class);
            try {
                applet.getClass().getMethod(words[0], types).invoke(applet, (Object[]) Arrays.copyOfRange(words, 1, words.length));
            } catch (Exception ex) {
                System.out.println("Browser: " + ex);
            }
        }
        applet.stop();
        applet.destroy();
        System.exit(0);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return null;
    }

    public URL getCodeBase() {
        return null;
    }

    public String getParameter(String name) {
        return params.get(name);
    }

    public AppletContext getAppletContext() {
        return null;
    }

    public void appletResize(int width, int height) {
    }
}
