/*
 * Starts the Dominoes MIDlet in MicroEmulator's headless host the first time start is called and
 * keeps that instance in midlet, which every other method uses, so start must come before access,
 * loop or press. Tests act through press, which sends a key through the host's display access and
 * then waits on the game's keyDelay. They observe the game only by polling its fields through
 * waitFor, which fails after ten seconds, and within, which just reports a timeout.
 */
package belsatia;

import static org.junit.Assert.*;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the Dominoes MIDlet in MicroEmulator's headless host, once per JVM, and presses its keys.
class Phone {
    static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, C = -8;
    static Dominoes midlet;

    static Dominoes start() {
        if (midlet == null) {
            // An in-memory record store and the system class loader, so the cast below meets the
            // same Dominoes class the tests use.
            Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "belsatia.Dominoes" });
            midlet = (Dominoes) MIDletBridge.getCurrentMIDlet();
            waitFor("main menu", () -> midlet.menu == 1);
        }
        return midlet;
    }

    static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    // The one thread running the game loop.
    static Thread loop() {
        Thread loop = null;
        // Picks out any thread whose stack has a frame in GameScreen.run; finding a second such
        // thread fails as surely as finding none.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement call : thread.getValue()) {
                if (call.getClassName().equals("belsatia.Dominoes$GameScreen") && call.getMethodName().equals("run")) {
                    assertNull("a second game loop", loop);
                    loop = thread.getKey();
                }
            }
        }
        assertNotNull("no game loop", loop);
        return loop;
    }

    // Presses and releases a key, then waits until the game has taken it and accepts keys again.
    static void press(int code) {
        DisplayAccess display = access().getDisplayAccess();
        display.keyPressed(code);
        display.keyReleased(code);
        // The game sets keyDelay when it takes a key; this allows six frames of sleepTime, at
        // least 10 ms each, e.g. 300 ms at 50, and a key the game ignores just lets this run out
        // without failing.
        within(6 * Math.max(midlet.sleepTime, 10), () -> midlet.keyDelay != 0);
        waitFor("keys accepted", () -> midlet.keyDelay == 0);
    }

    static void waitFor(String what, BooleanSupplier state) {
        assertTrue("timed out waiting for " + what, within(10000, state));
    }

    static boolean within(long millis, BooleanSupplier state) {
        long deadline = System.currentTimeMillis() + millis;
        // The state is checked before the deadline, so one already true returns at once; otherwise
        // it is polled every millisecond.
        while (!state.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked exception so callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
        return true;
    }
}
