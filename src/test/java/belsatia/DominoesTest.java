/*
 * Plays Dominoes through the shared Phone host, where one MIDlet instance m is started once and
 * kept for every test, so a test's changes to its state carry over unless undone. Before each
 * test, backToMenu leaves the table with C if play is on, waits for the main menu and moves the
 * selection up to Play Game. deal and opponentsOpen then press Play Game and overwrite the random
 * hands and turn while the banner runs, so tests can trace fixed tiles through the game. The game
 * loop runs on its own thread, so every check polls its fields with waitFor.
 */
package belsatia;

import static belsatia.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Drives the MIDlet in its host by keys, one test a job; each starts on the main menu.
public class DominoesTest {
    /**
     * Shared with Phone.midlet across all tests; a test that replaces fields on it restores them,
     * as the player test does in its finally block.
     */
    static Dominoes m;

    @BeforeClass
    public static void startHost() {
        m = start();
    }

    @Before
    public void backToMenu() {
        // Phase 1000 is what the tests wait for as the table, so a test that ended mid-game is
        // cleared out with C first.
        if (m.phase == 1000) {
            press(C);
        }
        waitFor("main menu", () -> m.menu == 1);
        // Entries run from 2 to 6 and UP stops at 2, so this loop ends on the top entry, which
        // FIRE starts as Play Game.
        while (m.setm > 2) {
            press(UP);
        }
    }

    // From the main menu: Play Game, then during the BE READY banner the hands and opener are set.
    static void deal(int turn, int[] you, int[] girl, int[] bart, int[] dog) {
        press(FIRE);
        waitFor("the table", () -> m.phase == 1000);
        // braq stays 0 until the round opens, so hands and turn written now are the ones the
        // opening uses instead of the random deal.
        assertEquals(0, m.braq);
        m.ti = you;
        m.gi = girl;
        m.bi = bart;
        m.di = dog;
        // The turn is written after the hands, and the wait below holds until the loop has opened
        // the round with them.
        m.turn = turn;
        waitFor("the round to open", () -> m.braq != 0);
    }

    static int[] hand(int... tiles) {
        // Seven slots, with 7 filling each slot not given, which the game treats as empty:
        // hand(35, 12) is 35, 12 and then five 7s.
        int[] hand = { 7, 7, 7, 7, 7, 7, 7 };
        System.arraycopy(tiles, 0, hand, 0, tiles.length);
        return hand;
    }

    // The girl opens with 35, bart places 56 beside it, the dog plays 36, and the turn is yours.
    static void opponentsOpen() {
        deal(2, hand(12, 44), hand(11, 7, 7, 7, 7, 7, 35), hand(12, 56), hand(0, 36));
        // Turn 1 with braq 5 is the state the tests treat as waiting for your move.
        waitFor("your turn", () -> m.turn == 1 && m.braq == 5);
    }

    @Test
    public void launchLoadsThenShowsTheIntroAndTheMenu() {
        assertEquals(2, m.setm);
        assertEquals(8, m.lm.getSize()); // the intro's xing and present layers are gone
        assertFalse(m.promoSprite.isVisible());
        assertNotNull(m.AudioOver);
    }

    @Test
    public void menuSelectionStopsAtTheFirstAndLastEntry() {
        press(UP);
        assertEquals(2, m.setm);
        for (int i = 3; i <= 6; i++) {
            press(DOWN);
            assertEquals(i, m.setm);
        }
        press(DOWN);
        assertEquals(6, m.setm);
    }

    @Test
    public void soundTogglesAndDecidesTheStartSound() throws Exception {
        // Stopped first so a sound still playing from launch or an earlier test does not count in
        // the state checks below.
        m.Audio.stop();
        press(DOWN);
        // Entry 3 toggles voices; this press gives 1 and the next one, below, gives 2.
        press(FIRE);
        assertEquals(1, m.voices);
        press(UP);
        press(FIRE);
        waitFor("the table", () -> m.phase == 1000);
        // With voices at 1 the start sound is not played when the table comes up.
        assertNotEquals(Player.STARTED, m.Audio.getState());
        // Called directly to leave the table and return to the top entry before toggling again.
        backToMenu();
        press(DOWN);
        press(FIRE);
        assertEquals(2, m.voices);
        press(UP);
        press(FIRE);
        waitFor("the start sound", () -> m.Audio.getState() == Player.STARTED);
    }

    @Test
    public void playersThatCouldNotBeMadeLeaveTheGameSilent() {
        Player[] players = { m.Audio, m.Audio2, m.AudioOver };
        // All three are nulled, so the test passes only if the loop keeps running from the opening
        // to the quit delay without any player.
        m.Audio = m.Audio2 = m.AudioOver = null;
        try {
            opponentsOpen();
            press(DOWN);
            waitFor("quit delay", () -> m.quitDelay == 20);
        } finally {
            // Restored in finally because m is shared, so later tests get their players back even
            // if this one times out.
            m.Audio = players[0];
            m.Audio2 = players[1];
            m.AudioOver = players[2];
        }
    }

    @Test
    public void howToPlayAndAboutOpenAndReturn() {
        for (int entry = 4; entry <= 5; entry++) {
            while (m.setm < entry) {
                press(DOWN);
            }
            press(FIRE);
            assertEquals(entry - 1, m.menu); // How to Play is menu 3, About menu 4
            press(FIRE);
            assertEquals(1, m.menu);
        }
    }

    @Test
    public void playGameDealsAllTilesAndOpensAfterTheBanner() {
        press(FIRE);
        waitFor("the table", () -> m.phase == 1000);
        assertTrue(m.turn >= 1 && m.turn <= 4);
        // The four hands are laid end to end, 7 slots each, so after sorting one comparison shows
        // every tile was dealt exactly once.
        int[] dealt = new int[28];
        for (int slot = 0; slot < 7; slot++) {
            dealt[slot] = m.ti[slot];
            dealt[slot + 7] = m.gi[slot];
            dealt[slot + 14] = m.bi[slot];
            dealt[slot + 21] = m.di[slot];
        }
        // The 28 tiles of a double-six set, each two pip digits from 0 to 6 written as tens and
        // units.
        int[] all = { 0, 10, 20, 30, 40, 50, 60, 11, 12, 13, 14, 15, 16, 22, 23, 24, 25, 26, 33, 34, 35, 36, 44, 45, 46, 55, 56, 66 };
        Arrays.sort(dealt);
        Arrays.sort(all);
        assertArrayEquals(all, dealt);
        assertEquals(0, m.braq);
        waitFor("the round to open", () -> m.braq != 0);
        assertEquals(11, m.readyCountdown);
    }

    @Test
    public void yourTurnSelectsRotatesOpensAndPasses() {
        deal(1, hand(35, 12), hand(56, 13, 14), hand(22), hand(44));
        // card runs from 1 to 7; RIGHT at 7 and LEFT at 1 leave it in place.
        m.card = 7;
        press(RIGHT);
        assertEquals(7, m.card);
        m.card = 1;
        press(LEFT);
        assertEquals(1, m.card);
        // UP turns the selected tile end for end, swapping its digits, so 35 becomes 53.
        press(UP);
        assertEquals(53, m.ti[0]);
        press(FIRE);
        assertEquals(7, m.ti[0]);
        // Opening with 53 leaves its slot empty (7) and puts 5 over 3 on the left end.
        assertEquals(5, m.endLeftTop);
        assertEquals(3, m.endLeftBottom);
        waitFor("your turn", () -> m.turn == 1 && m.braq == 5);
        // The selection is still slot 1, so RIGHT moves to slot 2, which holds 12.
        press(RIGHT);
        press(FIRE); // 12 fits neither open end, 3 nor 6
        assertEquals(2, m.turn);
        // A tile that does not fit stays in its slot and the turn passes to player 2.
        assertEquals(12, m.ti[1]);
        waitFor("your turn", () -> m.turn == 1 && m.braq == 5);
        // From slot 2 to slot 3, which hand(35, 12) filled with 7.
        press(RIGHT);
        press(FIRE); // an empty slot
        assertEquals(2, m.turn);
    }

    @Test
    public void opponentsOpenPlaceAndPlayThenItIsYourTurn() {
        opponentsOpen();
        // The digits of the girl's 35 and bart's 56, placed side by side: 3, 5, 5, 6.
        assertArrayEquals(new int[] { 3, 5, 5, 6 }, m.tres);
        // Each played tile leaves 7 where it was: 35 from the girl's slot 6, 56 from bart's slot
        // 1, 36 from the dog's slot 1.
        assertEquals(7, m.gi[6]);
        assertEquals(7, m.bi[1]);
        assertEquals(7, m.di[1]);
        assertArrayEquals(new int[] { 7, 6, 7, 6 }, new int[] { m.endLeftTop, m.endLeftBottom, m.endRightTop, m.endRightBottom });
    }

    @Test
    public void theFirstEmptiedHandWins() {
        // The dog opens and 35 is its only tile, so its hand is empty after the first move; you
        // hold only 56, in slot 3.
        deal(4, hand(7, 7, 7, 56), hand(22), hand(44), hand(7, 7, 7, 7, 7, 7, 35));
        // Polls until winner is no longer "x".
        waitFor("a winner", () -> m.winner != "x");
        assertEquals("dog", m.winner);
        waitFor("your second tile", () -> m.turn == 1 && m.braq == 3);
        // Playing your only tile empties your hand too; the check after a later frame shows the
        // winner already set is kept.
        press(FIRE);
        assertEquals(7, m.ti[3]);
        waitFor("a frame", () -> m.secondTimer > 1);
        assertEquals("dog", m.winner);
    }

    @Test
    public void downFinishesWithScoresAndFireReturnsByThePromo() {
        opponentsOpen();
        press(DOWN);
        // DOWN during your turn ends the game at once, setting turn to 0.
        assertEquals(0, m.turn);
        waitFor("scores", () -> m.poeni[0] == 11);
        // Each score is the pips left in that hand: you keep 12 and 44, so 1+2+4+4 = 11; the
        // girl's 11 gives 2, bart's 12 gives 3, the dog's 0 gives 0, and 7 slots count nothing.
        assertArrayEquals(new int[] { 11, 2, 3, 0 }, m.poeni);
        // FIRE is pressed only once quitDelay reaches 20, the point the tests treat as ready to
        // leave.
        waitFor("quit delay", () -> m.quitDelay == 20);
        press(FIRE);
        waitFor("the promo", () -> m.promoSprite.isVisible());
        waitFor("main menu", () -> m.menu == 1);
    }

    @Test
    public void clearLeavesPlayForTheMenu() {
        deal(1, hand(35), hand(56), hand(22), hand(44));
        press(C);
        assertNotEquals(1000, m.phase);
        waitFor("main menu", () -> m.menu == 1);
    }

    @Test
    public void pauseStopsTheLoopAndResumeLoadsAgain() throws Exception {
        Thread loop = loop();
        // pauseApp has to end the loop thread, not merely halt it, for the join to return with it
        // dead.
        access().pauseApp();
        loop.join(5000);
        assertFalse(loop.isAlive());
        access().startApp();
        waitFor("main menu", () -> m.menu == 1);
        // startApp starts a new loop thread; loop() would also fail if the old one still ran
        // beside it.
        assertNotSame(loop, loop());
        access().pauseApp();
        // Resuming at once may find the old loop mid-sleep; the final loop() call fails if that
        // leaves two loops or none.
        access().startApp(); // while the old loop still sleeps between frames
        waitFor("main menu", () -> m.menu == 1);
        loop();
    }

    @Test
    public void boundedRandomStaysInRangeAndRejectsNoRange() {
        Dominoes.BoundedRandom rand = new Dominoes.BoundedRandom();
        for (int n : new int[] { 4, 7 }) {
            for (int i = 0; i < 1000; i++) {
                int r = rand.nextInt(n);
                // Every value of nextInt(n) lies in 0 to n-1.
                assertTrue(r >= 0 && r < n);
            }
        }
        // A range below 1 is refused with IllegalArgumentException.
        for (int n : new int[] { 0, -1 }) {
            try {
                rand.nextInt(n);
                fail("nextInt(" + n + ")");
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
