/*
 * Runs a four-player dominoes game on a MIDP device, keeping all state in public fields of the
 * MIDlet. Its inner canvas runs one loop thread that draws a frame and reads keys each pass. The
 * loop walks `phase` through loading, intro screens and the menu (drawPhase, readMenuKeys), then
 * at phase 1000 through play (drawGameScreen, cround, controlState). A round advances by `braq`: 1
 * opening tile, 3 second tile, 5 play on open ends, with 2, 4 and 6 as waits while 20-frame timers
 * move `turn` on. You play by keys; each other hand plays the first tile that fits, and every hand
 * is a 7-slot array of encoded tiles.
 */
package belsatia;

import a.p;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Dominoes extends MIDlet {
    /**
     * Players for the start, tile-placed and game-over tunes. They are created in loadSounds and
     * closed in pauseApp and destroyApp, so each restart must pass through loading again.
     */
    public Player Audio;
    public Player Audio2;
    public Player AudioOver;
    /**
     * Source for the deal and for choosing who opens; see BoundedRandom.
     */
    public BoundedRandom rand;
    /**
     * Created once in initGame; f starts a new loop thread on it at each call.
     */
    public GameScreen game;
    /**
     * Created in loadTitleSprites. Everything is painted through it with the view window and the
     * paint origin both at (centerX - 88, centerY - 88), so layer positions are screen
     * coordinates.
     */
    public LayerManager lm;
    public Image bart;
    public Image girl;
    public Image dog;
    public Image table;
    public Image back;
    public Image arrow;
    public Sprite bartSprite;
    public Sprite girlSprite;
    public Sprite dogSprite;
    public Sprite tableSprite;
    public Sprite backSprite;
    public Sprite arrowSprite;
    // Tiles are encoded as top * 10 + bottom pips; 7 marks an empty hand slot or an open end.
    public int[] rezerva; // full set of 28 tiles
    public int[] huc; // working set the hands are dealt from
    public int[] ti; // "you" domino cards
    public int[] di; // dog domino cards
    public int[] gi; // girl domino cards
    public int[] bi; // bart domino cards
    public int[] tres; // pips of the two tiles on the table
    public int[] bl1; // bart idle frame list
    public int[] bl2; // dog idle frame list
    public int[] bl3; // girl idle frame list
    public int[] svirj; // bart "put card" frame list
    public int[] svirj2; // dog/girl "put card" frame list
    public int[] gubitnik; // bart frame list once his hand is empty
    public int[] pobednik; // girl/dog frame list once the hand is empty
    public boolean[] completeLine; // which ends of the two table tiles are covered
    public int[] poeni; // score
    /**
     * Screen center, set at phase 0 and again at phase 102; all drawing is placed relative to it
     * inside a 176x176 square.
     */
    public int centerX;
    public int centerY;
    /**
     * 0 at start, 100 to 102 while loading, 1 to 4 for intro screens and while menus show, 1000
     * during a game; run picks its path from this value.
     */
    public int phase;
    /**
     * Frame counter from 0 to 9 that paces the sprite animation in drawGameScreen.
     */
    public int animframes;
    public int serbr; // tiles left in the working set while dealing
    /**
     * Debounce shared by both key readers: keys are accepted only while keyDelay is 0, and while
     * keyLock is set keyDelay climbs by one per frame until it wraps back to 0.
     */
    public int keyDelay;
    public int turn; // 1 = you, 2 = girl, 3 = bart, 4 = dog, 0 = game over
    public boolean loujo; // game finished or quit
    public boolean keyLock;
    /**
     * Whether the tile under test fits; your stages and the opponents' scans share it and clear it
     * at the start of each stage.
     */
    public boolean matched;
    /**
     * Set when your FIRE finds no fit, which counts as a pass.
     */
    public boolean passed;
    /**
     * Once pauseApp or destroyApp sets it, run leaves its loop; resetGame clears it again.
     */
    public boolean stopped;
    /**
     * Your selected hand slot, 1 to 7; arrays are indexed with card - 1.
     */
    public short card;
    public short braq; // stage of the round
    /**
     * Halves of the tile being tried or played, taken from its tens and units digits.
     */
    public int pipTop;
    public int pipBottom;
    /**
     * Frame counts from 0 to 20 after the first tile, the second tile and each later play. In
     * each, 18 moves the turn on, 19 starts the next stage, and 20 keeps its tiles drawn.
     */
    public int firstTimer;
    public int secondTimer;
    public int playTimer;
    /**
     * Countdown before the grey boxes over closed ends appear; see drawGameScreen.
     */
    public int highlightDelay;
    /**
     * The open ends, kept as the halves of the two tiles shown on the table. A value of 7 marks a
     * closed half. Each play closes one half and opens one, so no more than two halves are open at
     * once.
     */
    public int endLeftTop;
    public int endLeftBottom;
    public int endRightTop;
    public int endRightBottom;
    /**
     * Once set, these stay true until showGameSprites clears them, so their timer blocks in cround
     * run on every frame.
     */
    public boolean firstPlayed;
    public boolean secondPlayed;
    public boolean cardPlayed;
    /**
     * Ends the opponent's slot scan at the first fit or after slot 6.
     */
    public boolean searchDone;
    /**
     * Counts the first frames of a game while the ready banner shows.
     */
    public int readyCountdown;
    /**
     * Name of the first player found with an empty hand; "x" until then.
     */
    public String winner;
    public TiledLayer woodLayer;
    public Sprite xingSprite;
    public Sprite promoSprite;
    public Sprite presentSprite;
    /**
     * 0 intro, 1 main menu, 2 starting a game, 3 how to play, 4 about.
     */
    public short menu;
    /**
     * Selected menu item from 2 to 6; Play sets it to 7.
     */
    public short setm;
    /**
     * 2 means sound on, 1 means off.
     */
    public short voices;
    /**
     * Frames the current intro screen has been shown.
     */
    public int introCounter;
    /**
     * Counts frames after the game ends, up to 20; it gates the game-over tune and leaving by
     * FIRE.
     */
    public int quitDelay;
    /**
     * Delay in ms between loop frames, chosen from the load time.
     */
    public int sleepTime;
    public int lastKey;
    /**
     * Load-time measurement from phase 0 to the end of loading at phase 102.
     */
    private long elapsedMillis;
    private long startMillis;
    private long endMillis;
    /**
     * Makes f run initGame only on its first call.
     */
    private boolean initialized;

    /**
     * Builds every array once, on the first call to f. Later games reuse them: dealCards refills
     * the hands and showGameSprites clears the counters.
     */
    public void initGame() {
        rand = new BoundedRandom();
        // Each value is top * 10 + bottom, so 10 is the 1-0 tile and 0 is 0-0. Every unordered
        // pair of pips 0 to 6 appears once: 7 + 6 + ... + 1 = 28 tiles.
        rezerva = new int[] { 0, 10, 20, 30, 40, 50, 60, 11, 12, 13, 14, 15, 16, 22, 23, 24, 25, 26, 33, 34, 35, 36, 44, 45, 46, 55, 56, 66 };
        // Starts as an array of its own, but dealCards points this field at rezerva.
        huc = new int[] { 0, 10, 20, 30, 40, 50, 60, 11, 12, 13, 14, 15, 16, 22, 23, 24, 25, 26, 33, 34, 35, 36, 44, 45, 46, 55, 56, 66 };
        // Every slot starts as 7, the empty marker. No real tile encodes as 7, because a bottom
        // pip is at most 6.
        ti = new int[] { 7, 7, 7, 7, 7, 7, 7 };
        di = new int[] { 7, 7, 7, 7, 7, 7, 7 };
        gi = new int[] { 7, 7, 7, 7, 7, 7, 7 };
        bi = new int[] { 7, 7, 7, 7, 7, 7, 7 };
        // Slots 0-1 hold the first tile's top and bottom, slots 2-3 the second tile's.
        tres = new int[] { 7, 7, 7, 7 };
        // Frame index lists passed to setFrameSequence. Repeats make some frames last longer; bl1
        // shows frame 0 for four of its six steps.
        bl1 = new int[] { 0, 0, 1, 0, 0, 2 };
        bl2 = new int[] { 0, 1, 0 };
        bl3 = new int[] { 0, 1, 0, 0 };
        svirj = new int[] { 3, 3 };
        svirj2 = new int[] { 2, 2 };
        gubitnik = new int[] { 4, 4 };
        pobednik = new int[] { 3, 3 };
        // Indices 0 to 3 mean left tile top, left tile bottom, right tile top, right tile bottom,
        // the same order as the endLeft and endRight fields.
        completeLine = new boolean[] { false, false, false, false };
        poeni = new int[] { 0, 0, 0, 0 };
        // Frame delay in ms until drawPhase picks one from the load time.
        sleepTime = 1;
        // The canvas is created before any image is loaded; the sprites come later, at phase 102.
        game = new GameScreen();
    }

    /**
     * Returns the counters and flags to their state before loading. Phase 0 and menu 0 make the
     * next loop frame start loading again, and clearing stopped lets the loop run.
     */
    public void resetGame() {
        phase = 0;
        animframes = 0;
        serbr = 28;
        loujo = false;
        matched = false;
        passed = false;
        // Selection starts on slot 4, the middle of seven.
        card = 4;
        keyLock = false;
        keyDelay = 0;
        braq = 0;
        pipTop = 0;
        pipBottom = 0;
        firstTimer = 0;
        secondTimer = 0;
        playTimer = 0;
        highlightDelay = 0;
        firstPlayed = false;
        secondPlayed = false;
        cardPlayed = false;
        searchDone = false;
        readyCountdown = 0;
        // drawCardCounters replaces this only while it is still "x", so the first empty hand keeps
        // the win.
        winner = "x";
        menu = 0;
        // Item 2 is Play Game, the top menu entry; voices 2 means sound on.
        setm = 2;
        voices = 2;
        introCounter = 0;
        stopped = false;
        quitDelay = 0;
    }

    /**
     * Clears the per-round counters before dealCards and swaps the wood background for the table
     * scene. The wood layer has to be hidden: it was appended before the game sprites, and
     * LayerManager draws earlier layers on top.
     */
    public void showGameSprites() {
        animframes = 0;
        loujo = false;
        card = 4;
        braq = 0;
        introCounter = 0;
        firstTimer = 0;
        secondTimer = 0;
        playTimer = 0;
        highlightDelay = 0;
        firstPlayed = false;
        secondPlayed = false;
        cardPlayed = false;
        searchDone = false;
        readyCountdown = 0;
        winner = "x";
        quitDelay = 0;
        woodLayer.setVisible(false);
        arrowSprite.setVisible(true);
        tableSprite.setVisible(true);
        bartSprite.setVisible(true);
        girlSprite.setVisible(true);
        dogSprite.setVisible(true);
        backSprite.setVisible(true);
    }

    /**
     * Leaves a game. Phase 2 with menu 0 sends drawPhase back through the promo screen and then to
     * the main menu, with Play Game selected.
     */
    public void hideGameSprites() {
        arrowSprite.setVisible(false);
        tableSprite.setVisible(false);
        bartSprite.setVisible(false);
        girlSprite.setVisible(false);
        dogSprite.setVisible(false);
        backSprite.setVisible(false);
        woodLayer.setVisible(true);
        menu = 0;
        setm = 2;
        keyDelay = 0;
        introCounter = 0;
        keyLock = false;
        phase = 2;
    }

    /**
     * All three players are set to play once. An exception at any step is printed, and the players
     * after it stay unset, so their sounds are skipped.
     */
    public void loadSounds() {
        try {
            // prefetch already realizes an unrealized player, so the realize call after it returns
            // at once. A loop count of 1 plays the tune once per start.
            Audio = Manager.createPlayer(getClass().getResourceAsStream("/start.mid"), "audio/midi");
            Audio.setLoopCount(1);
            Audio.prefetch();
            Audio.realize();
            Audio2 = Manager.createPlayer(getClass().getResourceAsStream("/card.mid"), "audio/midi");
            Audio2.setLoopCount(1);
            Audio2.prefetch();
            Audio2.realize();
            AudioOver = Manager.createPlayer(getClass().getResourceAsStream("/over.mid"), "audio/midi");
            AudioOver.setLoopCount(1);
            AudioOver.prefetch();
            AudioOver.realize();
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    // Initializes once, shows the canvas and resets the game state.
    public void f() {
        // Hands and arrays are built only on the first call. A restart after a pause keeps them
        // and only resets the counters.
        if (!initialized) {
            initialized = true;
            initGame();
        }
        Display display = Display.getDisplay(this);
        // resetGame clears stopped, so it runs before the loop starts after a pause.
        resetGame();
        // Each call starts a fresh thread. The loop test in run makes any older thread exit.
        game.startThread();
        p.a(display, game);
    }

    /**
     * Detaches every layer and closes the players. Setting stopped makes run exit at its next
     * check. When f runs again, phase 0 leads back into loading, which makes a new LayerManager,
     * new sprites and new players.
     */
    public void pauseApp() {
        if (dogSprite != null) {
            lm.remove(dogSprite);
        }
        if (bartSprite != null) {
            lm.remove(bartSprite);
        }
        if (girlSprite != null) {
            lm.remove(girlSprite);
        }
        if (tableSprite != null) {
            lm.remove(tableSprite);
        }
        if (arrowSprite != null) {
            lm.remove(arrowSprite);
        }
        if (backSprite != null) {
            lm.remove(backSprite);
        }
        if (woodLayer != null) {
            lm.remove(woodLayer);
        }
        if (xingSprite != null) {
            lm.remove(xingSprite);
        }
        if (promoSprite != null) {
            lm.remove(promoSprite);
        }
        if (presentSprite != null) {
            lm.remove(presentSprite);
        }
        stopped = true;
        if (Audio != null) {
            Audio.close();
        }
        if (Audio2 != null) {
            Audio2.close();
        }
        if (AudioOver != null) {
            AudioOver.close();
        }
    }

    /**
     * Same teardown as pauseApp, followed by p.c(). readMenuKeys also calls this for the Exit
     * item.
     */
    public void destroyApp(boolean unconditional) {
        if (dogSprite != null) {
            lm.remove(dogSprite);
        }
        if (bartSprite != null) {
            lm.remove(bartSprite);
        }
        if (girlSprite != null) {
            lm.remove(girlSprite);
        }
        if (tableSprite != null) {
            lm.remove(tableSprite);
        }
        if (arrowSprite != null) {
            lm.remove(arrowSprite);
        }
        if (backSprite != null) {
            lm.remove(backSprite);
        }
        if (woodLayer != null) {
            lm.remove(woodLayer);
        }
        if (xingSprite != null) {
            lm.remove(xingSprite);
        }
        if (promoSprite != null) {
            lm.remove(promoSprite);
        }
        if (presentSprite != null) {
            lm.remove(presentSprite);
        }
        stopped = true;
        if (Audio != null) {
            Audio.close();
        }
        if (Audio2 != null) {
            Audio2.close();
        }
        if (AudioOver != null) {
            AudioOver.close();
        }
        p.c();
    }

    /**
     * Calls f on the instance that the constructor stored, so every start or resume reloads the
     * game from phase 0.
     */
    public void startApp() {
        p.a_3.f();
    }

    /**
     * Stores this instance in the static field that startApp reads.
     */
    public Dominoes() {
        p.a_3 = this;
    }

    // Bounded nextInt in the style of java.util.Random.
    public static class BoundedRandom extends Random {
        /**
         * Returns a value in [0, n) with each value equally likely. n must be positive.
         */
        public int nextInt(int n) {
            if (n <= 0) {
                throw new IllegalArgumentException("n must be positive");
            }
            // When n is a power of two, the top bits of a 31-bit draw are used directly. For n =
            // 4, next(31) * 4 >> 31 keeps the top two bits, giving 0 to 3.
            if ((n & -n) == n) {
                return (int) ((long) n * next(31) >> 31);
            }
            int bits;
            int val;
            // For other n, bits - val is the start of the n-sized block holding bits. Adding n - 1
            // overflows to a negative value only in the last, partial block, and such draws are
            // redrawn. For n = 28, 2^31 = 28 * 76695844 + 16, so the top 16 draws are rejected.
            do {
                bits = next(31);
                val = bits % n;
            } while (bits - val + (n - 1) < 0);
            return val;
        }
    }

    /**
     * The canvas that owns the loop thread. drawPhase covers loading and menus; drawGameScreen,
     * cround and controlState cover play. All of them work on the fields of the enclosing MIDlet.
     */
    public class GameScreen extends GameCanvas implements Runnable {
        // The thread that runs the loop. A loop from before a pause that is still asleep when f
        // starts the next one finds another thread here and ends.
        private volatile Thread loop;

        public GameScreen() {
            // true suppresses the normal key events for game keys, so those are read each frame
            // through getKeyStates. keyPressed is reached only by other keys.
            super(true);
        }

        /**
         * Builds the LayerManager with the intro sprites and the wood background, all centered on
         * centerX, centerY and hidden at first. It must run before loadGameSprites, which appends
         * to the lm made here.
         */
        public void loadTitleSprites(Graphics graphics) {
            graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            try {
                xingSprite = new Sprite(Image.createImage("/xing.png"), 86, 68);
                promoSprite = new Sprite(Image.createImage("/promo.png"), 125, 125);
                presentSprite = new Sprite(Image.createImage("/present.png"), 52, 9);
                xingSprite.defineReferencePixel(xingSprite.getWidth() / 2, xingSprite.getHeight() / 2);
                promoSprite.defineReferencePixel(promoSprite.getWidth() / 2, promoSprite.getHeight() / 2);
                presentSprite.defineReferencePixel(presentSprite.getWidth() / 2, presentSprite.getHeight() / 2);
                xingSprite.setRefPixelPosition(centerX, centerY);
                promoSprite.setRefPixelPosition(centerX, centerY);
                presentSprite.setRefPixelPosition(centerX, centerY + 40);
                xingSprite.setVisible(false);
                promoSprite.setVisible(false);
                presentSprite.setVisible(false);
                // LayerManager draws index 0 on top, and append adds at the end, so the intro
                // sprites lie above the wood layer.
                lm = new LayerManager();
                lm.append(xingSprite);
                lm.append(promoSprite);
                lm.append(presentSprite);
                createWoodLayer();
                lm.append(woodLayer);
            } catch (IOException e) {
            }
        }

        /**
         * About screen. It is drawn over the layers on every frame while menu is 4, and FIRE in
         * readMenuKeys returns to the main menu.
         */
        public void drawPresentedBy(Graphics graphics) {
            graphics.setColor(0xDCE458);
            graphics.drawString(" Presented by :", centerX, centerY - 58, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0xC3C5F1);
            graphics.drawString("Example Games", centerX, centerY - 28, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("and", centerX, centerY - 13, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("Sample Studio", centerX, centerY + 2, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0xDCE458);
            graphics.drawString(">Press FIRE to Menu<", centerX, centerY + 32, Graphics.HCENTER | Graphics.TOP);
        }

        /**
         * How-to screen, drawn on every frame while menu is 3.
         */
        public void drawHowToPlay(Graphics graphics) {
            graphics.setColor(0xC3C5F1);
            graphics.drawString("To select card", centerX, centerY - 78, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("use LEFT-RIGHT.", centerX, centerY - 63, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("To rotate card", centerX, centerY - 48, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("use UP.To hit or", centerX, centerY - 33, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("pass card use", centerX, centerY - 18, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("FIRE.To finish the", centerX, centerY - 3, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("game use DOWN.", centerX, centerY + 12, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("In Game,press C,", centerX, centerY + 27, Graphics.HCENTER | Graphics.TOP);
            graphics.drawString("to Exit to Menu.", centerX, centerY + 42, Graphics.HCENTER | Graphics.TOP);
            graphics.setColor(0xDCE458);
            graphics.drawString(">Press FIRE to Menu<", centerX, centerY + 62, Graphics.HCENTER | Graphics.TOP);
        }

        /**
         * Marks with arrows the item whose number equals setm: 2 play, 3 sound, 4 how to play, 5
         * about, 6 exit. The sound item shows ON when voices is 2 and OFF for any other value.
         */
        public void drawMainMenu(Graphics graphics) {
            graphics.setColor(0x2ED521);
            graphics.drawString("BART'S DOMINOES", centerX, centerY - 60, Graphics.HCENTER | Graphics.TOP);

            graphics.setColor(0xC3C5F1);
            if (setm == 2) {
                graphics.drawString("> Play Game <", centerX, centerY - 27, Graphics.HCENTER | Graphics.TOP);
            } else {
                graphics.drawString("Play Game", centerX, centerY - 27, Graphics.HCENTER | Graphics.TOP);
            }
            if (setm == 3) {
                if (voices == 2) {
                    graphics.drawString("> Sound ON <", centerX, centerY - 13, Graphics.HCENTER | Graphics.TOP);
                } else {
                    graphics.drawString("> Sound OFF <", centerX, centerY - 13, Graphics.HCENTER | Graphics.TOP);
                }
            } else if (voices == 2) {
                graphics.drawString("Sound ON", centerX, centerY - 13, Graphics.HCENTER | Graphics.TOP);
            } else {
                graphics.drawString("Sound OFF", centerX, centerY - 13, Graphics.HCENTER | Graphics.TOP);
            }
            if (setm == 4) {
                graphics.drawString("> How to Play <", centerX, centerY + 2, Graphics.HCENTER | Graphics.TOP);
            } else {
                graphics.drawString("How to Play", centerX, centerY + 2, Graphics.HCENTER | Graphics.TOP);
            }
            if (setm == 5) {
                graphics.drawString("> About <", centerX, centerY + 17, Graphics.HCENTER | Graphics.TOP);
            } else {
                graphics.drawString("About", centerX, centerY + 17, Graphics.HCENTER | Graphics.TOP);
            }
            if (setm == 6) {
                graphics.drawString("> Exit <", centerX, centerY + 32, Graphics.HCENTER | Graphics.TOP);
            } else {
                graphics.drawString("Exit", centerX, centerY + 32, Graphics.HCENTER | Graphics.TOP);
            }
        }

        /**
         * Loads the table scene hidden. The characters are placed from the table's reference
         * point: a table at centerY + 10 puts bart and the girl at centerY - 45 and the dog at
         * centerY - 42.
         */
        public void loadGameSprites() {
            try {
                arrow = Image.createImage("/arrow.png");
                arrowSprite = new Sprite(arrow, 11, 15);
                arrowSprite.defineReferencePixel(arrowSprite.getWidth() / 2, arrowSprite.getHeight() / 2);
                // The arrow starts under card 4, the middle slot at centerX.
                arrowSprite.setRefPixelPosition(centerX, centerY + 34);
                arrowSprite.setVisible(false);

                table = Image.createImage("/table.png");
                tableSprite = new Sprite(table, 176, 71);
                tableSprite.defineReferencePixel(tableSprite.getWidth() / 2, tableSprite.getHeight() / 2);
                tableSprite.setRefPixelPosition(centerX, centerY + 10);
                tableSprite.setVisible(false);

                bart = Image.createImage("/bart.png");
                bartSprite = new Sprite(bart, 40, 50);
                bartSprite.defineReferencePixel(bartSprite.getWidth() / 2, bartSprite.getHeight() / 2);
                bartSprite.setRefPixelPosition(centerX + 8, tableSprite.getRefPixelY() - 55);
                bartSprite.setVisible(false);

                girl = Image.createImage("/girl.png");
                girlSprite = new Sprite(girl, 50, 50);
                girlSprite.defineReferencePixel(girlSprite.getWidth() / 2, girlSprite.getHeight() / 2);
                girlSprite.setRefPixelPosition(centerX - 42, tableSprite.getRefPixelY() - 55);
                girlSprite.setVisible(false);

                dog = Image.createImage("/dog.png");
                dogSprite = new Sprite(dog, 50, 50);
                dogSprite.defineReferencePixel(dogSprite.getWidth() / 2, dogSprite.getHeight() / 2);
                dogSprite.setRefPixelPosition(centerX + 50, tableSprite.getRefPixelY() - 52);
                dogSprite.setVisible(false);

                back = Image.createImage("/back.png");
                backSprite = new Sprite(back, 176, 87);
                backSprite.defineReferencePixel(backSprite.getWidth() / 2, backSprite.getHeight() / 2);
                backSprite.setRefPixelPosition(centerX, centerY - 45);
                backSprite.setVisible(false);

                // These are appended after the wood layer, so they lie beneath it. In append order
                // the arrow lies above the table, the characters and the back picture.
                lm.append(arrowSprite);
                lm.append(tableSprite);
                lm.append(bartSprite);
                lm.append(girlSprite);
                lm.append(dogSprite);
                lm.append(backSprite);
            } catch (IOException e) {
                System.err.println(e);
            }
        }

        public void startThread() {
            loop = new Thread(this);
            loop.start();
        }

        /**
         * Deals seven tiles each, in the order you, girl, bart, dog, by a partial shuffle. Each
         * draw picks an index below serbr, takes that tile, swaps it with the last unused one and
         * shrinks serbr. serbr ends at 0, so each of the 28 tiles goes to exactly one slot.
         */
        public void dealCards() {
            // After this, both fields name one array, so the swaps reorder rezerva too. It still
            // holds each tile once, so later deals start from a full set.
            huc = rezerva;
            serbr = 28;
            for (int slot = 0; slot < 7; slot++) {
                // On a first deal, serbr 28 and random 5 give slot 0 the tile 50, then index 5
                // takes 66 and index 27 takes 50. Index 27 then lies outside the 27 unused tiles.
                int random = rand.nextInt(serbr);
                ti[slot] = huc[random];
                huc[random] = huc[serbr - 1];
                huc[serbr - 1] = ti[slot];
                serbr--;
            }
            for (int slot = 0; slot < 7; slot++) {
                int random = rand.nextInt(serbr);
                gi[slot] = huc[random];
                huc[random] = huc[serbr - 1];
                huc[serbr - 1] = gi[slot];
                serbr--;
            }
            for (int slot = 0; slot < 7; slot++) {
                int random = rand.nextInt(serbr);
                bi[slot] = huc[random];
                huc[random] = huc[serbr - 1];
                huc[serbr - 1] = bi[slot];
                serbr--;
            }
            for (int slot = 0; slot < 7; slot++) {
                int random = rand.nextInt(serbr);
                di[slot] = huc[random];
                huc[random] = huc[serbr - 1];
                huc[serbr - 1] = di[slot];
                serbr--;
            }
            // The opener is random, 1 to 4, in the same numbering as turn.
            turn = rand.nextInt(4) + 1;
        }

        /**
         * Draws an upright 20x40 tile whose top edge is at y + 47, with a red line at y + 66
         * between its halves. Table tiles pass y = centerY - 60, so their top is at centerY - 13;
         * your hand passes centerY.
         */
        public void drawDominoCard(Graphics g, int top, int bottom, int x, int y) {
            g.setColor(0xFFFFFF);
            g.fillRect(x, y + 47, 20, 40);
            g.setColor(0xFF0000);
            g.fillRect(x, y + 66, 20, 2);
            // Any value outside 1 to 6 leaves the half blank. That covers 0 and also the
            // closed-end marker 7 passed from the end fields.
            switch (top) {
            case 1:
                g.fillRoundRect(x + 5, y + 52, 10, 10, 7, 7);
                break;

            case 2:
                g.fillRoundRect(x + 4, y + 51, 5, 5, 3, 3);
                g.fillRoundRect(x + 11, y + 58, 5, 5, 3, 3);
                break;

            case 3:
                g.fillRoundRect(x + 2, y + 49, 5, 5, 3, 3);
                g.fillRoundRect(x + 7, y + 54, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 59, 5, 5, 3, 3);
                break;

            case 4:
                g.fillRoundRect(x + 2, y + 49, 5, 5, 3, 3);
                g.fillRoundRect(x + 2, y + 59, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 49, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 59, 5, 5, 3, 3);
                break;

            case 5:
                g.fillRoundRect(x + 2, y + 49, 5, 5, 3, 3);
                g.fillRoundRect(x + 2, y + 59, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 49, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 59, 5, 5, 3, 3);
                g.fillRoundRect(x + 7, y + 54, 5, 5, 3, 3);
                break;

            case 6:
                g.fillRoundRect(x + 2, y + 48, 5, 5, 3, 3);
                g.fillRoundRect(x + 2, y + 60, 5, 5, 3, 3);
                g.fillRoundRect(x + 2, y + 54, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 48, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 60, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 54, 5, 5, 3, 3);
                break;

            default:
                break;
            }

            // Same pip patterns as the top half, shifted 21 px down. For example, the single pip
            // moves from y + 52 to y + 73.
            switch (bottom) {
            case 1:
                g.fillRoundRect(x + 5, y + 73, 10, 10, 7, 7);
                break;

            case 2:
                g.fillRoundRect(x + 4, y + 72, 5, 5, 3, 3);
                g.fillRoundRect(x + 11, y + 79, 5, 5, 3, 3);
                break;

            case 3:
                g.fillRoundRect(x + 2, y + 70, 5, 5, 3, 3);
                g.fillRoundRect(x + 7, y + 75, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 80, 5, 5, 3, 3);
                break;

            case 4:
                g.fillRoundRect(x + 2, y + 70, 5, 5, 3, 3);
                g.fillRoundRect(x + 2, y + 80, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 70, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 80, 5, 5, 3, 3);
                break;

            case 5:
                g.fillRoundRect(x + 2, y + 70, 5, 5, 3, 3);
                g.fillRoundRect(x + 2, y + 80, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 70, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 80, 5, 5, 3, 3);
                g.fillRoundRect(x + 7, y + 75, 5, 5, 3, 3);
                break;

            case 6:
                g.fillRoundRect(x + 2, y + 69, 5, 5, 3, 3);
                g.fillRoundRect(x + 2, y + 81, 5, 5, 3, 3);
                g.fillRoundRect(x + 2, y + 75, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 69, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 81, 5, 5, 3, 3);
                g.fillRoundRect(x + 12, y + 75, 5, 5, 3, 3);
                break;

            default:
                break;
            }
        }

        /**
         * Lays out your hand left to right in steps of 23 px, a 20 px tile plus a 3 px gap. start
         * runs -79, -56, ..., +59, so slot 1 has its center at centerX - 69, where drawGameScreen
         * puts the arrow for card 1.
         */
        public void drawYouCards(Graphics g) {
            int start = -102;
            for (int slot = 0; slot < 7; slot++) {
                int top = ti[slot] / 10;
                int bottom = ti[slot] % 10;
                start += 23;
                // An empty slot, 7, has bottom digit 7 and is skipped. This leaves a gap, so the
                // other tiles keep their places under the arrow.
                if (bottom != 7) {
                    drawDominoCard(g, top, bottom, centerX + start, centerY);
                }
            }
        }

        /**
         * Runs until stopped or until another thread takes loop. Both phase checks run in the same
         * pass, so the frame in which drawPhase sets phase 1000 also draws the first game frame.
         */
        public void run() {
            while (!stopped && loop == Thread.currentThread()) {
                if (phase < 1000) {
                    drawPhase(getGraphics());
                    readMenuKeys();
                }
                if (phase == 1000) {
                    drawGameScreen(getGraphics());
                    controlState();
                }
                try {
                    // sleepTime paces every frame, menus and play alike.
                    Thread.sleep(sleepTime);
                } catch (Exception e) {
                }
            }
        }

        /**
         * Reads the held keys for the menus. An accepted key sets keyDelay to 1, which becomes 2
         * at the end of the same call. The next two frames ignore keys, and input resumes on the
         * third.
         */
        private void readMenuKeys() {
            int keyState = getKeyStates();
            // Main menu: FIRE acts on the item in setm, and UP or DOWN moves it.
            if (menu == 1) {
                // user presses FIRE
                if ((keyState & FIRE_PRESSED) != 0) {
                    // Each branch sets keyDelay to 1, so any later branch, which needs keyDelay 0,
                    // cannot also fire in this frame.
                    if (setm == 2 && keyDelay == 0) {
                        // setm 7 matches no branch. menu 2 makes drawPhase deal and start play on
                        // the next frame.
                        setm = 7;
                        menu = 2;
                        keyDelay = 1;
                        keyLock = true;
                    }
                    if (setm == 3 && keyDelay == 0) {
                        // Toggles voices between 2 (on) and 1 (off).
                        if (voices < 2) {
                            voices++;
                        } else {
                            voices = 1;
                        }
                        keyDelay = 1;
                        keyLock = true;
                    }
                    if (setm == 4 && keyDelay == 0) {
                        menu = 3;
                        keyDelay = 1;
                        keyLock = true;
                    }
                    if (setm == 5 && keyDelay == 0) {
                        menu = 4;
                        keyDelay = 1;
                        keyLock = true;
                    }
                    // Exit calls p.c() and then destroyApp.
                    if (setm == 6 && keyDelay == 0) {
                        p.c();
                        destroyApp(false);
                    }
                }
                // user presses UP
                if ((keyState & UP_PRESSED) != 0 && setm > 2 && keyDelay == 0) {
                    // UP and DOWN keep setm within 2 to 6, without wrapping.
                    setm--;
                    keyDelay = 1;
                    keyLock = true;
                }
                // user presses DOWN
                if ((keyState & DOWN_PRESSED) != 0 && setm < 6 && keyDelay == 0) {
                    setm++;
                    keyDelay = 1;
                    keyLock = true;
                }
            }
            // Leaves How to Play or About on FIRE. Entering those screens in this same call set
            // keyDelay to 1, so the press that opened them cannot close them at once.
            if ((menu == 4 || menu == 3) && keyDelay == 0 && (keyState & FIRE_PRESSED) != 0) {
                menu = 1;
                keyDelay = 1;
                keyLock = true;
            }
            if (keyLock) {
                keyDelay++;
            }
            if (keyDelay == 4) {
                keyDelay = 0;
                keyLock = false;
            }
        }

        // loading, intro screens and menus
        private void drawPhase(Graphics g) {
            // Frames with phase 1 to 99 (intro and menus) clear the screen and draw the 176x176
            // play square behind the layers.
            if (phase > 0 && phase < 100) {
                g.setColor(0x202025);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0x1F205D);
                g.fillRect(centerX - 88, centerY - 88, 176, 176);
            }
            // Once a menu shows, the layers are painted before the menu text, which stays on top.
            // While menu is 0 they are painted near the end instead, over the promo backdrop.
            if (menu > 0) {
                lm.paint(g, centerX - 88, centerY - 88);
            }
            if (menu == 0) {
                // First frame: the center is measured after switching to full screen, and it is
                // read again at phase 102 before sprites are placed.
                if (phase == 0) {
                    setFullScreenMode(true);
                    try {
                        Thread.sleep(1L);
                    } catch (Exception exc) {
                    }
                    centerX = getWidth() / 2;
                    centerY = getHeight() / 2;
                    // Phase 100 starts the load timing. The increment below makes it 101 in this
                    // same frame, so "Loading ..." is drawn once before the slow load at 102
                    // blocks the loop.
                    phase = 100;
                    startMillis = System.currentTimeMillis();
                }
                if (phase > 99) {
                    phase++;
                }
                // load graphics and sounds, then pick the frame delay from the loading time
                if (phase == 102) {
                    centerX = game.getWidth() / 2;
                    centerY = game.getHeight() / 2;
                    loadTitleSprites(g);
                    loadGameSprites();
                    loadSounds();
                    phase = 1;
                    endMillis = System.currentTimeMillis();
                    elapsedMillis = endMillis - startMillis;
                    // A fast load gets a longer frame delay: 300 ms of loading gives 40 ms per
                    // frame, 700 ms gives 25, and 1000 ms or more gives 1. The span also includes
                    // the frame at phase 100.
                    if (elapsedMillis < 500L) {
                        sleepTime = 40;
                    }
                    if (elapsedMillis >= 500L && elapsedMillis < 1000L) {
                        sleepTime = 25;
                    }
                    if (elapsedMillis >= 1000L) {
                        sleepTime = 1;
                    }
                }
                // First intro screen: xing is shown for 25 frames, and present joins it at frame
                // 15.
                if (phase == 1) {
                    xingSprite.setVisible(true);
                    introCounter++;
                    if (introCounter == 15) {
                        presentSprite.setVisible(true);
                    }
                    if (introCounter == 25) {
                        introCounter = 0;
                        xingSprite.setVisible(false);
                        presentSprite.setVisible(false);
                        phase = 2;
                    }
                }
                // Promo screen on a filled 128x128 square for 25 frames. hideGameSprites also
                // sends play back here.
                if (phase == 2) {
                    g.setColor(0x21418C);
                    g.fillRect(centerX - 64, centerY - 64, 128, 128);
                    promoSprite.setVisible(true);
                    introCounter++;
                    if (introCounter == 25) {
                        introCounter = 0;
                        promoSprite.setVisible(false);
                        phase = 3;
                    }
                }
                // The first-screen sprites are taken out of lm after their only showing.
                if (phase == 3) {
                    if (xingSprite != null) {
                        lm.remove(xingSprite);
                    }
                    if (presentSprite != null) {
                        lm.remove(presentSprite);
                    }
                    phase = 4;
                }
                // showed all intro sprites, make menu appear
                if (phase == 4) {
                    // From here on, menu decides what is drawn; phase stays at 4.
                    menu = 1;
                }
            }
            if (menu == 1) {
                drawMainMenu(g);
            }
            // Starts a game. This runs in one frame only: phase 1000 keeps run from calling
            // drawPhase again while menu stays 2.
            if (menu == 2) {
                showGameSprites();
                dealCards();
                phase = 1000;
                if (voices == 2 && Audio != null) {
                    try {
                        Audio.start();
                    } catch (MediaException e) {
                    }
                }
            }
            if (menu == 3) {
                drawHowToPlay(g);
            }
            if (menu == 4) {
                drawPresentedBy(g);
            }
            // Sets the view window to the play square so layer positions map straight to the
            // screen.
            if (phase > 0 && phase < 100) {
                lm.setViewWindow(centerX - 88, centerY - 88, 176, 176);
                if (menu == 0) {
                    lm.paint(g, centerX - 88, centerY - 88);
                }
            }
            // Phases 100 to 102 show only the loading text.
            if (phase >= 100 && phase <= 102) {
                g.drawString("Loading ...", 10, 10, Graphics.TOP | Graphics.LEFT);
            }
            flushGraphics();
        }

        /**
         * Key code -8 during a game ends it and returns to the menu at once. lastKey keeps the
         * game action of the latest key.
         */
        public void keyPressed(int keyCode) {
            lastKey = getGameAction(keyCode);
            if (phase == 1000 && keyCode == -8) {
                loujo = true;
                quitDelay = 20;
                hideGameSprites();
            }
        }

        /**
         * Reads the held keys during play. Every action here needs keyDelay 0, and all but DOWN
         * and the return to the menu also need turn 1. This debounce resets at 5, so the three
         * frames after a press ignore keys.
         */
        private void controlState() {
            int keyState = getKeyStates();
            // After DOWN ends the game, drawGameScreen counts quitDelay up to 20. FIRE leaves for
            // the menu only after that, so the score panel stays up for about 20 frames first.
            if ((keyState & FIRE_PRESSED) != 0 && loujo && quitDelay == 20) {
                hideGameSprites();
            }
            // FIRE acts on the current stage. Only one stage branch runs, because each either
            // moves braq to an even value that no later branch tests or ends your turn.
            if ((keyState & FIRE_PRESSED) != 0 && keyDelay == 0 && turn == 1) {
                // you open the round
                if (braq == 1) {
                    // Puts the whole selected tile on the table as the left tile with both halves
                    // open and no right tile yet.
                    pipTop = ti[card - 1] / 10;
                    pipBottom = ti[card - 1] % 10;
                    ti[card - 1] = 7;
                    tres[0] = pipTop;
                    tres[1] = pipBottom;
                    endLeftTop = pipTop;
                    endLeftBottom = pipBottom;
                    endRightTop = 7;
                    endRightBottom = 7;
                    braq = 2;
                    firstPlayed = true;
                }
                // you place the second tile beside the first one
                if (braq == 3) {
                    passed = false;
                    matched = false;
                    pipTop = ti[card - 1] / 10;
                    pipBottom = ti[card - 1] % 10;
                    for (int end = 0; end < 4; end++) {
                        completeLine[end] = false;
                    }
                    // The first fit wins, in the order top to tres[0], top to tres[1], bottom to
                    // tres[0], bottom to tres[1]. The two touching halves are marked covered.
                    // Example: on table 3-5, your 5-2 fits top to tres[1], covering ends 1 and 2
                    // and leaving 3 and 2 open.
                    if (pipTop == tres[0]) {
                        matched = true;
                        completeLine[0] = true;
                        completeLine[2] = true;
                    } else if (pipTop == tres[1]) {
                        matched = true;
                        completeLine[1] = true;
                        completeLine[2] = true;
                    } else if (pipBottom == tres[0]) {
                        matched = true;
                        completeLine[0] = true;
                        completeLine[3] = true;
                    } else if (pipBottom == tres[1]) {
                        matched = true;
                        completeLine[1] = true;
                        completeLine[3] = true;
                    }
                    // Without a fit the tile stays in your hand.
                    if (matched) {
                        ti[card - 1] = 7;
                    } else {
                        passed = true;
                    }
                    if (!passed) {
                        tres[2] = pipTop;
                        tres[3] = pipBottom;
                        endRightTop = pipTop;
                        endRightBottom = pipBottom;
                        // Covered halves become 7, so later matching skips them and
                        // drawEndHighlights greys them.
                        if (completeLine[0]) {
                            endLeftTop = 7;
                        }
                        if (completeLine[1]) {
                            endLeftBottom = 7;
                        }
                        if (completeLine[2]) {
                            endRightTop = 7;
                        }
                        if (completeLine[3]) {
                            endRightBottom = 7;
                        }
                        braq = 4;
                        secondPlayed = true;
                    } else {
                        // On a pass, the first tile's halves become the two open ends: the left
                        // tile shows tres[0] and the right shows tres[1], each over a closed half.
                        // Table 3-5 then leaves ends 3 and 5.
                        endLeftTop = tres[0];
                        endLeftBottom = 7;
                        endRightTop = tres[1];
                        endRightBottom = 7;
                        tres[2] = tres[1];
                        tres[3] = 7;
                        completeLine[0] = false;
                        completeLine[1] = true;
                        completeLine[2] = false;
                        completeLine[3] = true;
                        braq = 4;
                        secondPlayed = true;
                    }
                }
                // you play on one of the open ends or pass
                if (braq == 5) {
                    // An empty selected slot matches nothing, so it counts as a pass.
                    passed = false;
                    matched = false;
                    if (ti[card - 1] != 7) {
                        pipTop = ti[card - 1] / 10;
                        pipBottom = ti[card - 1] % 10;
                        // Tries the tile's top, then its bottom, against the four ends in the
                        // order left top, left bottom, right top, right bottom; a closed end holds
                        // 7, which no pip equals. The matched end closes and the tile's other half
                        // becomes that side's open end. Example: ends 3 (left top) and 2 (right
                        // bottom), playing 2-6: top 2 meets the right bottom, so the right becomes
                        // 6 over a closed half.
                        if (pipTop == endLeftTop) {
                            matched = true;
                            endLeftTop = 7;
                            endLeftBottom = pipBottom;
                        } else if (pipTop == endLeftBottom) {
                            matched = true;
                            endLeftTop = pipBottom;
                            endLeftBottom = 7;
                        } else if (pipTop == endRightTop) {
                            matched = true;
                            endRightTop = 7;
                            endRightBottom = pipBottom;
                        } else if (pipTop == endRightBottom) {
                            matched = true;
                            endRightTop = pipBottom;
                            endRightBottom = 7;
                        } else if (pipBottom == endLeftTop) {
                            matched = true;
                            endLeftTop = 7;
                            endLeftBottom = pipTop;
                        } else if (pipBottom == endLeftBottom) {
                            matched = true;
                            endLeftTop = pipTop;
                            endLeftBottom = 7;
                        } else if (pipBottom == endRightTop) {
                            matched = true;
                            endRightTop = 7;
                            endRightBottom = pipTop;
                        } else if (pipBottom == endRightBottom) {
                            matched = true;
                            endRightTop = pipTop;
                            endRightBottom = 7;
                        }
                    }
                    if (matched) {
                        ti[card - 1] = 7;
                    } else {
                        passed = true;
                    }
                    if (!passed) {
                        if (endLeftTop == 7) {
                            completeLine[0] = true;
                        }
                        if (endLeftBottom == 7) {
                            completeLine[1] = true;
                        }
                        if (endRightTop == 7) {
                            completeLine[2] = true;
                        }
                        if (endRightBottom == 7) {
                            completeLine[3] = true;
                        }
                        // braq 6 hands timing to the cardPlayed block in cround, which moves the
                        // turn on after 18 frames.
                        braq = 6;
                        cardPlayed = true;
                        playTimer = 0;
                    } else {
                        // A pass goes straight to the girl, turn 2, with no wait, and stage 5
                        // stays.
                        turn = 2;
                        braq = 5;
                        matched = false;
                    }
                }
                keyDelay = 1;
                keyLock = true;
            }
            // LEFT and RIGHT keep card within 1 to 7.
            if ((keyState & LEFT_PRESSED) != 0 && keyDelay == 0 && turn == 1) {
                if (card > 1) {
                    card--;
                }
                keyDelay = 1;
                keyLock = true;
            }
            if ((keyState & RIGHT_PRESSED) != 0 && keyDelay == 0 && turn == 1) {
                if (card < 7) {
                    card++;
                }
                keyDelay = 1;
                keyLock = true;
            }
            // rotate the selected card
            if ((keyState & UP_PRESSED) != 0 && keyDelay == 0 && turn == 1 && ti[card - 1] != 7) {
                // Swaps the digits, so 25 becomes 52. Matching tries the top half first, so
                // rotating lets you choose which end a tile joins when both halves fit.
                int top = ti[card - 1] / 10;
                int bottom = ti[card - 1] % 10;
                ti[card - 1] = bottom * 10 + top;
                keyDelay = 1;
                keyLock = true;
            }
            // finish the game
            if ((keyState & DOWN_PRESSED) != 0 && keyDelay == 0 && turn != 0 && secondTimer == 20) {
                // Allowed only once secondTimer has reached 20, after the second tile is settled.
                // turn 0 matches no player's stage and makes drawGameScreen show the scores.
                turn = 0;
                keyDelay = 1;
                loujo = true;
                keyLock = true;
            }
            if (keyLock) {
                // Counts 1, 2, 3, 4 and wraps at 5.
                keyDelay++;
            }
            if (keyDelay == 5) {
                keyDelay = 0;
                keyLock = false;
            }
        }

        // opponents' moves and the table animation
        public void cround(Graphics g) {
            // an opponent opens the round
            if (turn > 1 && braq == 1) {
                // An opponent opens with whatever tile lies in its last slot, and its "put card"
                // frames play.
                switch (turn) {
                case 2:
                    girlSprite.setFrameSequence(svirj2);
                    pipTop = gi[6] / 10;
                    pipBottom = gi[6] % 10;
                    gi[6] = 7;
                    break;

                case 3:
                    bartSprite.setFrameSequence(svirj);
                    pipTop = bi[6] / 10;
                    pipBottom = bi[6] % 10;
                    bi[6] = 7;
                    break;

                case 4:
                    dogSprite.setFrameSequence(svirj2);
                    pipTop = di[6] / 10;
                    pipBottom = di[6] % 10;
                    di[6] = 7;
                    break;

                default:
                    break;
                }
                // Same table setup as your opening: the left tile has both halves open and the
                // right side is closed.
                tres[0] = pipTop;
                tres[1] = pipBottom;
                endLeftTop = pipTop;
                endLeftBottom = pipBottom;
                endRightTop = 7;
                endRightBottom = 7;
                braq = 2;
                firstPlayed = true;
            }
            // firstPlayed stays true, so firstTimer stays at 20 and the first tile is drawn again
            // on every frame. At 18 the turn passes to the next player, wrapping 4 to 1. At 19
            // stage 3 begins and the idle frames return.
            if (firstPlayed) {
                if (firstTimer < 20) {
                    firstTimer++;
                }
                if (firstTimer == 18) {
                    turn++;
                    if (turn == 5) {
                        turn = 1;
                    }
                }
                if (firstTimer == 19) {
                    braq = 3;
                    girlSprite.setFrameSequence(bl3);
                    bartSprite.setFrameSequence(bl1);
                    dogSprite.setFrameSequence(bl2);
                }
                if (firstTimer == 20) {
                    drawDominoCard(g, tres[0], tres[1], centerX - 25, centerY - 60);
                }
            }
            // an opponent places the second tile
            if (braq == 3 && turn > 1) {
                // Scans slots 0 to 6 and takes the first tile that fits, in the same match order
                // as your second tile. The !matched guard stops later slots from overwriting
                // pipTop and pipBottom, which therefore still hold the chosen tile after the loop.
                matched = false;
                for (int end = 0; end < 4; end++) {
                    completeLine[end] = false;
                }
                for (int slot = 0; slot < 7; slot++) {
                    if (!matched) {
                        switch (turn) {
                        case 2:
                            pipTop = gi[slot] / 10;
                            pipBottom = gi[slot] % 10;
                            if (pipTop == tres[0]) {
                                completeLine[2] = true;
                                matched = true;
                                completeLine[0] = true;
                            } else if (pipTop == tres[1]) {
                                completeLine[2] = true;
                                matched = true;
                                completeLine[1] = true;
                            } else if (pipBottom == tres[0]) {
                                completeLine[3] = true;
                                matched = true;
                                completeLine[0] = true;
                            } else if (pipBottom == tres[1]) {
                                completeLine[3] = true;
                                matched = true;
                                completeLine[1] = true;
                            }
                            if (matched) {
                                gi[slot] = 7;
                                girlSprite.setFrameSequence(svirj2);
                            }
                            break;

                        case 3:
                            pipTop = bi[slot] / 10;
                            pipBottom = bi[slot] % 10;
                            if (pipTop == tres[0]) {
                                completeLine[2] = true;
                                matched = true;
                                completeLine[0] = true;
                            } else if (pipTop == tres[1]) {
                                completeLine[2] = true;
                                matched = true;
                                completeLine[1] = true;
                            } else if (pipBottom == tres[0]) {
                                completeLine[3] = true;
                                matched = true;
                                completeLine[0] = true;
                            } else if (pipBottom == tres[1]) {
                                completeLine[3] = true;
                                matched = true;
                                completeLine[1] = true;
                            }
                            if (matched) {
                                bi[slot] = 7;
                                bartSprite.setFrameSequence(svirj);
                            }
                            break;

                        case 4:
                            pipTop = di[slot] / 10;
                            pipBottom = di[slot] % 10;
                            if (pipTop == tres[0]) {
                                completeLine[2] = true;
                                matched = true;
                                completeLine[0] = true;
                            } else if (pipTop == tres[1]) {
                                completeLine[2] = true;
                                matched = true;
                                completeLine[1] = true;
                            } else if (pipBottom == tres[0]) {
                                completeLine[3] = true;
                                matched = true;
                                completeLine[0] = true;
                            } else if (pipBottom == tres[1]) {
                                completeLine[3] = true;
                                matched = true;
                                completeLine[1] = true;
                            }
                            if (matched) {
                                di[slot] = 7;
                                dogSprite.setFrameSequence(svirj2);
                            }
                            break;

                        default:
                            break;
                        }
                    }
                }
                // Same placement as your second tile: the tile takes slots 2 and 3, and the
                // touching halves close.
                if (matched) {
                    tres[2] = pipTop;
                    tres[3] = pipBottom;
                    endRightTop = pipTop;
                    endRightBottom = pipBottom;
                    if (completeLine[0]) {
                        endLeftTop = 7;
                    }
                    if (completeLine[1]) {
                        endLeftBottom = 7;
                    }
                    if (completeLine[2]) {
                        endRightTop = 7;
                    }
                    if (completeLine[3]) {
                        endRightBottom = 7;
                    }
                    braq = 4;
                    secondPlayed = true;
                } else {
                    // Same layout as your pass: the first tile's two halves become the open ends.
                    endLeftTop = tres[0];
                    endLeftBottom = 7;
                    endRightTop = tres[1];
                    endRightBottom = 7;
                    tres[2] = tres[1];
                    tres[3] = 7;
                    completeLine[0] = false;
                    completeLine[1] = true;
                    completeLine[2] = false;
                    completeLine[3] = true;
                    braq = 4;
                    secondPlayed = true;
                }
            }
            // The same 20-frame wait as after the first tile. From 20 on, both tiles are drawn
            // every frame, over the single tile drawn above. highlightDelay 1 at 19 starts the
            // grey-box countdown in drawGameScreen.
            if (secondPlayed) {
                if (secondTimer < 20) {
                    secondTimer++;
                }
                if (secondTimer == 18) {
                    turn++;
                    if (turn == 5) {
                        turn = 1;
                    }
                }
                if (secondTimer == 19) {
                    girlSprite.setFrameSequence(bl3);
                    bartSprite.setFrameSequence(bl1);
                    dogSprite.setFrameSequence(bl2);
                    braq = 5;
                    matched = false;
                    highlightDelay = 1;
                }
                if (secondTimer == 20) {
                    drawDominoCard(g, tres[0], tres[1], centerX - 25, centerY - 60);
                    drawDominoCard(g, tres[2], tres[3], centerX + 5, centerY - 60);
                }
            }
            // an opponent plays on an open end or passes
            if (braq == 5 && turn > 1) {
                // The whole hand is searched within one frame. Empty slots never fit, and the loop
                // ends at the first fit or after slot 6.
                searchDone = false;
                int slot = 0;
                while (!searchDone) {
                    matched = false;
                    switch (turn) {
                    case 2:
                        if (gi[slot] != 7) {
                            pipTop = gi[slot] / 10;
                            pipBottom = gi[slot] % 10;
                            if (pipTop == endLeftTop) {
                                matched = true;
                                endLeftTop = 7;
                                endLeftBottom = pipBottom;
                            } else if (pipTop == endLeftBottom) {
                                matched = true;
                                endLeftTop = pipBottom;
                                endLeftBottom = 7;
                            } else if (pipTop == endRightTop) {
                                matched = true;
                                endRightTop = 7;
                                endRightBottom = pipBottom;
                            } else if (pipTop == endRightBottom) {
                                matched = true;
                                endRightTop = pipBottom;
                                endRightBottom = 7;
                            } else if (pipBottom == endLeftTop) {
                                matched = true;
                                endLeftTop = 7;
                                endLeftBottom = pipTop;
                            } else if (pipBottom == endLeftBottom) {
                                matched = true;
                                endLeftTop = pipTop;
                                endLeftBottom = 7;
                            } else if (pipBottom == endRightTop) {
                                matched = true;
                                endRightTop = 7;
                                endRightBottom = pipTop;
                            } else if (pipBottom == endRightBottom) {
                                matched = true;
                                endRightTop = pipTop;
                                endRightBottom = 7;
                            }
                        }
                        if (matched) {
                            gi[slot] = 7;
                            girlSprite.setFrameSequence(svirj2);
                        }
                        break;

                    case 3:
                        if (bi[slot] != 7) {
                            pipTop = bi[slot] / 10;
                            pipBottom = bi[slot] % 10;
                            if (pipTop == endLeftTop) {
                                matched = true;
                                endLeftTop = 7;
                                endLeftBottom = pipBottom;
                            } else if (pipTop == endLeftBottom) {
                                matched = true;
                                endLeftTop = pipBottom;
                                endLeftBottom = 7;
                            } else if (pipTop == endRightTop) {
                                matched = true;
                                endRightTop = 7;
                                endRightBottom = pipBottom;
                            } else if (pipTop == endRightBottom) {
                                matched = true;
                                endRightTop = pipBottom;
                                endRightBottom = 7;
                            } else if (pipBottom == endLeftTop) {
                                matched = true;
                                endLeftTop = 7;
                                endLeftBottom = pipTop;
                            } else if (pipBottom == endLeftBottom) {
                                matched = true;
                                endLeftTop = pipTop;
                                endLeftBottom = 7;
                            } else if (pipBottom == endRightTop) {
                                matched = true;
                                endRightTop = 7;
                                endRightBottom = pipTop;
                            } else if (pipBottom == endRightBottom) {
                                matched = true;
                                endRightTop = pipTop;
                                endRightBottom = 7;
                            }
                        }
                        if (matched) {
                            bi[slot] = 7;
                            bartSprite.setFrameSequence(svirj);
                        }
                        break;

                    case 4:
                        if (di[slot] != 7) {
                            pipTop = di[slot] / 10;
                            pipBottom = di[slot] % 10;
                            if (pipTop == endLeftTop) {
                                matched = true;
                                endLeftTop = 7;
                                endLeftBottom = pipBottom;
                            } else if (pipTop == endLeftBottom) {
                                matched = true;
                                endLeftTop = pipBottom;
                                endLeftBottom = 7;
                            } else if (pipTop == endRightTop) {
                                matched = true;
                                endRightTop = 7;
                                endRightBottom = pipBottom;
                            } else if (pipTop == endRightBottom) {
                                matched = true;
                                endRightTop = pipBottom;
                                endRightBottom = 7;
                            } else if (pipBottom == endLeftTop) {
                                matched = true;
                                endLeftTop = 7;
                                endLeftBottom = pipTop;
                            } else if (pipBottom == endLeftBottom) {
                                matched = true;
                                endLeftTop = pipTop;
                                endLeftBottom = 7;
                            } else if (pipBottom == endRightTop) {
                                matched = true;
                                endRightTop = 7;
                                endRightBottom = pipTop;
                            } else if (pipBottom == endRightBottom) {
                                matched = true;
                                endRightTop = pipTop;
                                endRightBottom = 7;
                            }
                        }
                        if (matched) {
                            di[slot] = 7;
                            dogSprite.setFrameSequence(svirj2);
                        }
                        break;

                    default:
                        break;
                    }
                    // slot grows before the test, so the loop stops after index 6 has been tried.
                    if (++slot == 7) {
                        searchDone = true;
                    }
                    if (matched) {
                        searchDone = true;
                    }
                }
                if (matched) {
                    if (endLeftTop == 7) {
                        completeLine[0] = true;
                    }
                    if (endLeftBottom == 7) {
                        completeLine[1] = true;
                    }
                    if (endRightTop == 7) {
                        completeLine[2] = true;
                    }
                    if (endRightBottom == 7) {
                        completeLine[3] = true;
                    }
                    braq = 6;
                    cardPlayed = true;
                    playTimer = 0;
                } else {
                    // On a pass the next player waits until playTimer reaches 20. Before any tile
                    // is played at stage 5 this takes 20 frames from 0. After a play, nothing
                    // resets playTimer on a pass and the block below has already raised it to 19
                    // or 20, so the turn moves on in the same frame.
                    if (playTimer < 20) {
                        playTimer++;
                    }
                    if (playTimer == 20) {
                        turn++;
                        if (turn == 5) {
                            turn = 1;
                        }
                        braq = 5;
                        matched = false;
                    }
                }
            }
            // cardPlayed stays true for the rest of the game. At playTimer 1 the tile sound plays,
            // at 18 the turn moves on, and at 19 stage 5 returns with idle frames and a new
            // grey-box countdown.
            if (cardPlayed) {
                if (playTimer < 20) {
                    playTimer++;
                }
                if (playTimer == 1 && voices == 2 && Audio2 != null) {
                    try {
                        Audio2.start();
                    } catch (MediaException e) {
                    }
                }
                if (playTimer == 18) {
                    turn++;
                    if (turn == 5) {
                        turn = 1;
                    }
                }
                if (playTimer == 19) {
                    girlSprite.setFrameSequence(bl3);
                    bartSprite.setFrameSequence(bl1);
                    dogSprite.setFrameSequence(bl2);
                    braq = 5;
                    matched = false;
                    highlightDelay = 1;
                }
                if (playTimer == 20) {
                    // These tiles sit in the same places as the ones drawn at firstTimer and
                    // secondTimer 20 and cover them, so only the current ends show. Example: left
                    // end 6 over 7 and right end 7 over 2 show 6 and 2, and their closed halves
                    // are blank.
                    drawDominoCard(g, endLeftTop, endLeftBottom, centerX - 25, centerY - 60);
                    drawDominoCard(g, endRightTop, endRightBottom, centerX + 5, centerY - 60);
                }
            }
        }

        // covers the ends of the table tiles that can no longer be played on
        public void drawEndHighlights(Graphics g) {
            // Each grey box sits inside one half of a table tile, leaving a margin. The left tile
            // spans centerX - 25 to centerX - 5, its top half runs from centerY - 13 to the red
            // line at centerY + 6, and the right tile starts at centerX + 5.
            g.setColor(0x9596A2);
            if (endLeftTop == 7) {
                g.fillRect(centerX - 23, centerY - 12, 16, 17);
            }
            if (endLeftBottom == 7) {
                g.fillRect(centerX - 23, centerY + 9, 16, 17);
            }
            if (endRightTop == 7) {
                g.fillRect(centerX + 7, centerY - 12, 16, 17);
            }
            if (endRightBottom == 7) {
                g.fillRect(centerX + 7, centerY + 9, 16, 17);
            }
        }

        /**
         * Counts the tiles left in each hand, draws one 2x4 tick per tile above each opponent and
         * records a winner on every frame. The first empty hand found in the order you, girl,
         * bart, dog takes the win, and later empty hands leave it unchanged. An empty opponent
         * hand also switches that sprite to its end frames.
         */
        public void drawCardCounters(Graphics g) {
            g.setColor(0xFFFFFF);
            int creda = 0;
            for (int slot = 0; slot < 7; slot++) {
                if (ti[slot] != 7) {
                    creda++;
                }
            }
            if (creda == 0 && winner == "x") {
                winner = "you";
            }

            int ccc3 = 0;
            for (int slot = 0; slot < 7; slot++) {
                if (gi[slot] != 7) {
                    ccc3++;
                }
            }
            // The girl's ticks grow outward from centerX - 42, alternating sides: one tick at -42,
            // two adds -38, three adds -46, and so on out to -54 for seven.
            if (ccc3 > 0) {
                g.fillRect(centerX - 42, centerY - 22, 2, 4);
            }
            if (ccc3 > 1) {
                g.fillRect(centerX - 38, centerY - 22, 2, 4);
            }
            if (ccc3 > 2) {
                g.fillRect(centerX - 46, centerY - 22, 2, 4);
            }
            if (ccc3 > 3) {
                g.fillRect(centerX - 34, centerY - 22, 2, 4);
            }
            if (ccc3 > 4) {
                g.fillRect(centerX - 50, centerY - 22, 2, 4);
            }
            if (ccc3 > 5) {
                g.fillRect(centerX - 30, centerY - 22, 2, 4);
            }
            if (ccc3 > 6) {
                g.fillRect(centerX - 54, centerY - 22, 2, 4);
            }
            if (ccc3 == 0) {
                girlSprite.setFrameSequence(pobednik);
                if (winner == "x") {
                    winner = "girl";
                }
            }

            int debu = 0;
            for (int slot = 0; slot < 7; slot++) {
                if (bi[slot] != 7) {
                    debu++;
                }
            }
            // The same outward pattern for bart, around centerX + 8.
            if (debu > 0) {
                g.fillRect(centerX + 8, centerY - 22, 2, 4);
            }
            if (debu > 1) {
                g.fillRect(centerX + 12, centerY - 22, 2, 4);
            }
            if (debu > 2) {
                g.fillRect(centerX + 4, centerY - 22, 2, 4);
            }
            if (debu > 3) {
                g.fillRect(centerX + 16, centerY - 22, 2, 4);
            }
            if (debu > 4) {
                g.fillRect(centerX, centerY - 22, 2, 4);
            }
            if (debu > 5) {
                g.fillRect(centerX + 20, centerY - 22, 2, 4);
            }
            if (debu > 6) {
                g.fillRect(centerX - 4, centerY - 22, 2, 4);
            }
            if (debu == 0) {
                bartSprite.setFrameSequence(gubitnik);
                if (winner == "x") {
                    winner = "bart";
                }
            }

            int brbr = 0;
            for (int slot = 0; slot < 7; slot++) {
                if (di[slot] != 7) {
                    brbr++;
                }
            }
            // The same pattern for the dog, from centerX + 48 out to +36 and +60.
            if (brbr > 0) {
                g.fillRect(centerX + 48, centerY - 22, 2, 4);
            }
            if (brbr > 1) {
                g.fillRect(centerX + 52, centerY - 22, 2, 4);
            }
            if (brbr > 2) {
                g.fillRect(centerX + 44, centerY - 22, 2, 4);
            }
            if (brbr > 3) {
                g.fillRect(centerX + 56, centerY - 22, 2, 4);
            }
            if (brbr > 4) {
                g.fillRect(centerX + 40, centerY - 22, 2, 4);
            }
            if (brbr > 5) {
                g.fillRect(centerX + 60, centerY - 22, 2, 4);
            }
            if (brbr > 6) {
                g.fillRect(centerX + 36, centerY - 22, 2, 4);
            }
            if (brbr == 0) {
                dogSprite.setFrameSequence(pobednik);
                if (winner == "x") {
                    winner = "dog";
                }
            }
        }

        /**
         * Each score is the sum of the pips still in that hand. A hand left with 3-6 and 1-2
         * scores 3 + 6 + 1 + 2 = 12, and 0-0 adds nothing. It then draws a framed panel with the
         * winner line and the four totals.
         */
        public void drawScores(Graphics g) {
            int count = 0;
            int sum = 0;
            for (int slot = 0; slot < 7; slot++) {
                if (ti[slot] != 7) {
                    count++;
                    sum += ti[slot] / 10 + ti[slot] % 10;
                }
            }
            if (count == 0) {
                poeni[0] = 0;
            } else {
                poeni[0] = sum;
            }

            count = 0;
            sum = 0;
            for (int slot = 0; slot < 7; slot++) {
                if (gi[slot] != 7) {
                    count++;
                    sum += gi[slot] / 10 + gi[slot] % 10;
                }
            }
            if (count == 0) {
                poeni[1] = 0;
            } else {
                poeni[1] = sum;
            }

            count = 0;
            sum = 0;
            for (int slot = 0; slot < 7; slot++) {
                if (bi[slot] != 7) {
                    count++;
                    sum += bi[slot] / 10 + bi[slot] % 10;
                }
            }
            if (count == 0) {
                poeni[2] = 0;
            } else {
                poeni[2] = sum;
            }

            count = 0;
            sum = 0;
            for (int slot = 0; slot < 7; slot++) {
                if (di[slot] != 7) {
                    count++;
                    sum += di[slot] / 10 + di[slot] % 10;
                }
            }
            if (count == 0) {
                poeni[3] = 0;
            } else {
                poeni[3] = sum;
            }

            g.setColor(0x0F1782);
            g.fillRect(centerX - 77, centerY - 82, 155, 115);
            g.setColor(0xDBE845);
            g.drawRoundRect(centerX - 80, centerY - 85, 160, 120, 15, 15);
            g.drawRoundRect(centerX - 79, centerY - 84, 158, 118, 15, 15);
            g.drawRoundRect(centerX - 78, centerY - 83, 156, 116, 15, 15);
            // "x" means no hand has emptied, shown as none.
            if (winner != "x") {
                g.setColor(0xDBE845);
                g.drawString(winner + " win !!!", centerX, centerY - 75, Graphics.HCENTER | Graphics.TOP);
            } else {
                g.setColor(0xDBE845);
                g.drawString("none win !", centerX, centerY - 75, Graphics.HCENTER | Graphics.TOP);
            }
            g.setColor(0x59E559);
            g.drawString("rest cards :", centerX, centerY - 60, Graphics.HCENTER | Graphics.TOP);
            g.drawString("you = " + poeni[0], centerX, centerY - 45, Graphics.HCENTER | Graphics.TOP);
            g.drawString("girl = " + poeni[1], centerX, centerY - 30, Graphics.HCENTER | Graphics.TOP);
            g.drawString("bart = " + poeni[2], centerX, centerY - 15, Graphics.HCENTER | Graphics.TOP);
            g.drawString("dog = " + poeni[3], centerX, centerY, Graphics.HCENTER | Graphics.TOP);
        }

        /**
         * Banner over the table for the first 10 game frames. Three rounded rectangles, each inset
         * by 1 px, make a 3 px border.
         */
        public void drawReadyBanner(Graphics g) {
            g.setColor(0x0F1782);
            g.fillRect(centerX - 77, centerY - 17, 155, 35);
            g.setColor(0xDBE845);

            g.drawRoundRect(centerX - 80, centerY - 20, 160, 40, 15, 15);
            g.drawRoundRect(centerX - 79, centerY - 19, 158, 38, 15, 15);
            g.drawRoundRect(centerX - 78, centerY - 18, 156, 36, 15, 15);

            g.setColor(0x59E559);
            g.drawString("BE READY !", centerX, centerY - 10, Graphics.HCENTER | Graphics.TOP);
        }

        /**
         * Draws one game frame in a fixed order: background, layers, your hand, then cround for
         * table tiles and opponent moves, then grey boxes and counters, and, when turn is 0, the
         * score panel on top. Later drawing covers earlier drawing, so this order decides what
         * stays visible. flushGraphics shows the frame at the end.
         */
        private void drawGameScreen(Graphics g) {
            g.setColor(0x202025);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xE0E0E0);
            g.fillRect(centerX - 88, centerY - 88, 176, 176);
            g.setColor(0x1E2494);
            g.fillRect(centerX - 88, centerY + 44, 176, 44);

            // Sprites step through their frame sequences once every 10 frames.
            animframes++;
            if (animframes == 10) {
                bartSprite.nextFrame();
                girlSprite.nextFrame();
                dogSprite.nextFrame();
                arrowSprite.nextFrame();
                animframes = 0;
            }
            // The arrow points at the opponent whose turn it is, or, on your turn, sits under the
            // selected card. At turn 0 it keeps its last position.
            switch (turn) {
            case 2:
                arrowSprite.setRefPixelPosition(centerX - 42, centerY - 80);
                break;

            case 3:
                arrowSprite.setRefPixelPosition(centerX + 8, centerY - 75);
                break;

            case 4:
                arrowSprite.setRefPixelPosition(centerX + 50, centerY - 70);
                break;

            default:
                break;
            }

            if (turn == 1) {
                switch (card) {
                case 1:
                    arrowSprite.setRefPixelPosition(centerX - 69, centerY + 34);
                    break;

                case 2:
                    arrowSprite.setRefPixelPosition(centerX - 46, centerY + 34);
                    break;

                case 3:
                    arrowSprite.setRefPixelPosition(centerX - 23, centerY + 34);
                    break;

                case 4:
                    arrowSprite.setRefPixelPosition(centerX, centerY + 34);
                    break;

                case 5:
                    arrowSprite.setRefPixelPosition(centerX + 23, centerY + 34);
                    break;

                case 6:
                    arrowSprite.setRefPixelPosition(centerX + 46, centerY + 34);
                    break;

                case 7:
                    arrowSprite.setRefPixelPosition(centerX + 69, centerY + 34);
                    break;

                default:
                    break;
                }
            }
            lm.setViewWindow(centerX - 88, centerY - 88, 176, 176);
            lm.paint(g, centerX - 88, centerY - 88);

            // While the banner shows for 10 frames, braq stays 0, so no stage runs. At 10 the
            // round opens with braq 1, and readyCountdown moves to 11 so this block runs only
            // once.
            if (readyCountdown < 10) {
                readyCountdown++;
                drawReadyBanner(g);
            }
            if (readyCountdown == 10) {
                bartSprite.setFrameSequence(bl1);
                girlSprite.setFrameSequence(bl3);
                dogSprite.setFrameSequence(bl2);
                braq = 1;
                readyCountdown++;
            }

            drawYouCards(g);
            cround(g);
            // cround sets highlightDelay to 1 at timer 19. It becomes 3 in that frame and reaches
            // 5 two frames later. From then on the grey boxes are drawn every frame until it is
            // set to 1 again.
            if (highlightDelay == 1) {
                highlightDelay = 2;
            }
            if (highlightDelay > 1 && highlightDelay < 5) {
                highlightDelay++;
            }
            if (highlightDelay == 5) {
                drawEndHighlights(g);
            }
            drawCardCounters(g);
            // game is over
            if (turn == 0) {
                // Drawn after everything else, so the score panel covers the table.
                drawScores(g);
            }

            // After the game ends, quitDelay climbs to 20, and the game-over tune plays at 1.
            // controlState waits for 20 before FIRE leaves.
            if (loujo) {
                if (quitDelay < 20) {
                    quitDelay++;
                }
                if (quitDelay == 1 && voices == 2 && AudioOver != null) {
                    try {
                        AudioOver.start();
                    } catch (MediaException e) {
                    }
                }
            }
            flushGraphics();
        }

        /**
         * Fills an 8x8 grid of 22 px cells, 176x176 like the play square, with tile 1 of wood.png.
         * The grid is placed at the square's top-left corner.
         */
        public void createWoodLayer() throws IOException {
            woodLayer = new TiledLayer(8, 8, Image.createImage("/wood.png"), 22, 22);
            int[] cells = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1,
                    1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
            for (int index = 0; index < cells.length; index++) {
                // cells is row-major, so index 19 gives column 19 % 8 = 3 and row (19 - 3) / 8 =
                // 2.
                int column = index % 8;
                int row = (index - column) / 8;
                woodLayer.setCell(column, row, cells[index]);
            }
            woodLayer.setPosition(centerX - 88, centerY - 88);
        }
    }
}
