/*
 * Makes the given screen current on the given display, and ends the MIDlet held in a_3, which must
 * be set before c is called.
 */
package a;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import belsatia.Dominoes;

// Hands the running MIDlet's screen to the display and ends the MIDlet.
public class p {
    public static Dominoes a_3; // the running MIDlet, set by its constructor

    public static void a(Display display, Displayable screen) {
        display.setCurrent(screen);
    }

    public static void c() {
        a_3.notifyDestroyed();
    }
}
