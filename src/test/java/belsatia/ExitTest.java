/*
 * Exits from the main menu and checks that the game loop thread ends, stopped is set and the host
 * no longer holds this MIDlet; it needs a fresh JVM because Phone starts the host only once.
 */
package belsatia;

import static belsatia.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

// Exit ends the MIDlet, so it runs in a JVM of its own.
public class ExitTest {
    @Test
    public void exitEndsTheMidlet() throws Exception {
        Dominoes m = start();
        Thread loop = loop();
        // From entry 2, four presses reach the last entry, 6, which FIRE then takes as Exit.
        for (int i = 0; i < 4; i++) {
            press(DOWN);
        }
        press(FIRE);
        loop.join(5000);
        assertFalse(loop.isAlive());
        assertTrue(m.stopped);
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }
}
