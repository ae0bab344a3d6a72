package com.calnera.applet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.List;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import standin.Browser;

/** HTMLListApplet started as the browser starts it; the stand-in window prints what it evaluates. */
public class HTMLListAppletTest {
    /**
     * Each call opens a new Frame, and evaluated() disposes of it, so each test ends with
     * evaluated(). ITEMS and SELECTED take their values in braces.
     */
    private static HTMLListApplet open(String type, String selected) throws Exception {
        return (HTMLListApplet) Browser.open(HTMLListApplet.class.getName(), "TYPE=" + type, "WIDTH=120",
                "HEIGHT=80", "ITEMS={a}{b}{c}", "SELECTED=" + selected, "MULTIPLE=true");
    }

    // what setJSData evaluates in the page's window
    private static String evaluated(HTMLListApplet applet) {
        // The stream is swapped back in finally, so a failing setJSData cannot leave System.out
        // pointing at the buffer for later tests. The autoflushing PrintStream makes each printed
        // line reach the buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            applet.setJSData("field");
        } finally {
            System.setOut(out);
            ((Frame) applet.getParent()).dispose();
        }
        return printed.toString();
    }

    @Test
    public void listShowsItemsAndHandsSelectionToForm() throws Exception {
        HTMLListApplet applet = open("LIST", "{b}");
        List list = (List) applet.getComponent(0);
        assertArrayEquals(new String[] {"a", "b", "c"}, list.getItems());
        // Index 1 is "b", the only braced value in SELECTED.
        assertArrayEquals(new int[] {1}, list.getSelectedIndexes());
        // Form options hold only the selected items, numbered from 0. So "b", which sits at list
        // index 1, becomes options[0].
        assertEquals("JSObject.eval: wizardForm.field.options[0]=new Option(\"b\");wizardForm.field.options[0].selected = true;"
                + System.lineSeparator(), evaluated(applet));
    }

    @Test
    public void multipleModeKeepsEverySelectedItem() throws Exception {
        HTMLListApplet applet = open("LIST", "{a}{c}");
        // SELECTED {a}{c} gives list indexes 0 and 2. MULTIPLE=true keeps both selected.
        assertArrayEquals(new int[] {0, 2}, ((List) applet.getComponent(0)).getSelectedIndexes());
        // Options are packed without gaps: "c", at list index 2, becomes options[1].
        assertEquals("JSObject.eval: wizardForm.field.options[0]=new Option(\"a\");wizardForm.field.options[0].selected = true;"
                + System.lineSeparator()
                + "JSObject.eval: wizardForm.field.options[1]=new Option(\"c\");wizardForm.field.options[1].selected = true;"
                + System.lineSeparator(), evaluated(applet));
    }

    @Test
    public void otherTypeShowsNoList() throws Exception {
        HTMLListApplet applet = open("TEXT", "{b}");
        // With a TYPE other than LIST, no component is added and setJSData evaluates nothing.
        assertEquals(0, applet.getComponentCount());
        assertEquals("", evaluated(applet));
    }
}
