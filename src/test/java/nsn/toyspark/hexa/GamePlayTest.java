/*
 * Drives the hexa game under Robolectric by tapping and dragging screen points and by advancing
 * the main looper's clock, then checks the Game layer's board arrays, sprites, HUD digits, stage
 * settings, save file and played sound effects. Each test gets a Game either through the menus
 * (viaMenus) or straight from stage settings (start). It then usually overwrites the random board
 * with board(...), so the layout under test is fixed. Cells are (x, y), with x 0..5 as columns and
 * y 0..6 as rows from the top; touchCell and drag turn them into touch points, and away and
 * assertHome turn them into sprite positions. settle waits for the refill chain to finish before
 * the next step, and after each test the Play harness reports engine errors.
 */
package nsn.toyspark.hexa;

import static nsn.toyspark.hexa.Play.layer;
import static nsn.toyspark.hexa.Play.saveFile;
import static nsn.toyspark.hexa.Play.st;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.sound.SoundEngine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game-play jobs G1-G23, played with touches on the GL view and time on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayTest {
    // Rows top to bottom; '0'-'9' codes, H/V/B arrows and bomb 11-13, J gem box 14, K..P boxes 15..20.
    static final String CODES = "0123456789.HVBJKLMNOP";
    /**
     * Each of the seven space-separated groups is row y, and its six characters are x 0..5; codes
     * maps each character to its index in CODES.
     */
    static final String BASE = "123412 341234 123412 341234 123412 341234 123412"; // no line, no move
    /**
     * Row 6 reads 1,1,2,1,1,2; swapping x 2 and 3 gives 1,1,1,2,1,2, a line over x 0..2.
     */
    static final String ONE_MOVE = "123412 341234 123412 341234 123412 341234 112112"; // only (2,6)<->(3,6)
    // (2,6)<->(3,6) lines up (0..2,6); after the fall (1..3,6) reads 2,2,2
    static final String CASCADE = "123412 341234 123412 341234 123412 322434 112112";
    /**
     * Four tier-15 boxes (K) sit at (1,2), (3,2), (1,4) and (3,4), all inside the 3x3 around the
     * bomb at (2,3), so one tap on the bomb reaches a target of 4.
     */
    static final String BOMB_BOXES = "123412 341234 1K3K12 34B234 1K3K12 341234 123412";
    /**
     * launch pads these comma-separated save lines to forty with "0" before writing them.
     */
    static final String EIGHT_CLEARED = "4,4,4,4,4,4,4,1";

    /**
     * Created by launch; it stays null if a test fails before that, so the after-hook checks for
     * null.
     */
    private Play play;
    /**
     * Current Game layer; tests that change scene reassign it from layer().
     */
    private Game g;

    /**
     * Runs after every test, including failed ones, so engine errors from any test show up.
     */
    @After
    public void noEngineErrors() {
        if (play != null) play.noEngineErrors();
    }

    // ---- G1 stage start ----

    @Test
    public void g1StageStartsWithMovableBoardAndHud() {
        // Taps title, adventure, Easy and the first map box, with no save written first.
        viaMenus(0, null);
        assertEquals(4, st().getHexathisScen());
        // The menu path leaves three scenes on the director's stack; g19 expects two after going
        // back to the level menu.
        assertEquals(3, CCDirector.sharedDirector().sceneCount());
        assertNotNull(find("start_back_00.png"));
        assertEquals(0.2f, SoundEngine.sharedEngine().getSoundVolume(), 0.001);
        // 2.4 s of looper time is enough for the intro sprite to be removed.
        play.advance(2.4);
        assertNull("intro gone after 2 s", find("start_back_00.png"));
        BlockCheck bc = new BlockCheck();
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 7; y++) {
                // Map 0 starts with plain codes 1..4 only.
                assertTrue(g.mapCode[x][y] >= 1 && g.mapCode[x][y] <= 4);
                assertHome(x, y);
                // blockCheck... shows a full seven-long column giving 6, so the first value counts
                // the other cells in the line; under 2 in both orientations means no cell is in a
                // line of three.
                assertTrue(bc.check(g.mapCode, g.mapItemCode, 6, 7, 0, x, y).get(0) < 2);
                assertTrue(bc.check(g.mapCode, g.mapItemCode, 6, 7, 1, x, y).get(0) < 2);
            }
        // true means at least one swap makes a line: BASE gives false and ONE_MOVE gives true.
        assertTrue(new MapChangeCheck().check(g.mapCode, g.mapItemCode, 6, 7));
        assertEquals("000", counter());
        // The three counter sprites after the progress digits read 030; counter() reads only the
        // first three.
        assertEquals("030", digits(3, 6));
        assertEquals("000000", score());
        // The bar width is 273 px at 120 s; for example, time 117 gives 273/120*117 = 266.175.
        assertTrue(g.time < 118 && g.time > 116);
        assertSame(g, g.time1.getParent());
        assertEquals(273f / 120 * g.time, g.time1.getContentSize().width, 0.01);
        assertNotNull(find("pausebutton_0.png"));
        assertNotNull(find("button_04.png"));
    }

    // ---- G2 / G3 / G13 / G23 swap, match, refill, cascade, gauge ----

    @Test
    public void g2InvalidSwapBouncesBackAndChangesNothing() {
        start(0, null);
        board(BASE);
        int[][] before = copy(g.mapCode);
        // In BASE row 0, swapping x 0 and 1 gives 2,1,3,4,1,2, which is no line, so the blocks
        // move and then return.
        drag(0, 0, 1, 0);
        // Checked right after the drag, while the block is still off its home; 0.3 s later both
        // are back.
        assertTrue("bouncing", away(g.mapCCSprite[0][0], 0, 0));
        play.advance(0.3);
        assertArrayEquals(before, g.mapCode);
        assertHome(0, 0);
        assertHome(1, 0);
        assertFalse(g.touchLock);
        assertEquals("000000", score());
    }

    @Test
    public void g2DragSwapsOnlyFromACellItsOwnPressPicked() {
        start(0, null);
        // The K box is at (3,5), just above the target cell (3,6).
        board("123412 341234 123412 341234 123412 341K34 112112");
        int[][] before = copy(g.mapCode);
        // The tap picks (2,6), but the later drag starts on (3,5), so no swap may use the earlier
        // pick.
        touchCell(2, 6);
        drag(3, 5, 3, 6); // from a box, past the cell the tap picked
        play.advance(0.3);
        assertArrayEquals(before, g.mapCode);
        // This point is the pause button (see g20), so the next drag happens while paused and must
        // change nothing.
        play.touch(40, 775);
        drag(2, 6, 3, 6); // paused
        assertArrayEquals(before, g.mapCode);
    }

    @Test
    public void g2g3g13ValidSwapClearsCascadesRefillsAndChargesGauge() {
        start(0, null);
        board(CASCADE);
        // One point below 12, the size of one gauge band, so the clears in this test must push it
        // past the band.
        g.skillcount = 11;
        drag(2, 6, 3, 6);
        play.advance(0.3);
        // The swap lines up (0..2,6) and clears it; (3,6) now holds the 2 moved from x 2.
        assertEquals(Arrays.asList(0, 0, 0, 2), Arrays.asList(g.mapCode[0][6], g.mapCode[1][6], g.mapCode[2][6], g.mapCode[3][6]));
        // Three cleared blocks give 30 points and a counter of 3.
        assertEquals("000030", score());
        assertEquals("003", counter());
        assertNotNull(find("combo_02.png"));
        boolean cascade = false;
        // Polls for up to 4 s (80 steps of 0.05 s) until the second, cascade clear shows its combo
        // sprite.
        for (int i = 0; i < 80 && !cascade; i++) {
            play.advance(0.05);
            cascade = find("combo_00.png") != null || find("combo_01.png") != null;
        }
        assertTrue("second step shows combo_00/01", cascade);
        assertNotNull(find("cn2.png"));
        assertEquals(0, g.mapCode[1][6] + g.mapCode[2][6] + g.mapCode[3][6]);
        settle();
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 7; y++) assertHome(x, y);
        assertEquals(0, g.comboCount);
        // Bands are 12 points wide: 12..23 gives 1 (hammer in g14), 24 gives 2 (thunder), and 36
        // gives 3 (cross).
        int band = g.skillcount / 12;
        assertTrue("refills and combo charge the gauge: " + g.skillcount, band >= 1);
        // For example, band 1 gives button_05.png; button_04.png is the idle icon.
        String icon = "button_0" + (4 + band) + ".png";
        assertTrue("full band blinks", find(icon).numberOfRunningActions() > 0);
        // This point is the skill button: pressing it sets skillType to the band and turns the
        // icon back to button_04.
        play.touch(450, 763);
        assertEquals(band, g.skillType);
        assertNotNull(find("button_04.png"));
        assertNull(find(icon));
    }

    // ---- G4-G6 items (G12 fixed tile, G23 carry) ----

    @Test
    public void g4g12HorizontalArrowClearsRowWithFixedTileMatchesNeverTakeNines() {
        start(0, null);
        // The H arrow is at (5,0), and the 9s are at (3,0) and at (5,2), (5,3) and (5,4).
        board("12391H 341234 123419 341239 123419 341234 112112");
        int fx = fx();
        touchCell(5, 0);
        // Every cell in row 0 is cleared, including the fixed 9 at (3,0).
        for (int x = 0; x < 6; x++) assertEquals(0, g.mapCode[x][0]);
        assertEquals("000050", score());
        assertEquals("005", counter());
        assertTrue(played(fx, R.raw.bells));
        play.advance(0.6);
        // 41 and 441 are the centres of columns 0 and 5, so the arrow effect is still moving
        // across the row.
        float ax = g.effect01.getPosition().x;
        assertTrue("arrow crossing: " + ax, ax > 41 && ax < 441);
        settle();
        int nines = 0;
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 7; y++) nines += g.mapCode[x][y] == 9 ? 1 : 0;
        // Only the three 9s in column 5 remain, so neither the refill nor any cascade has added or
        // removed a 9.
        assertEquals(3, nines);
    }

    @Test
    public void g4g12RefillAddsNoFixedTileOrBoxPastFiveAndTwo() {
        start(0, null); // its settings add neither fixed tiles nor boxes
        // The board has six 9s at (3,0), (0,1), (5,2), (5,3), (5,4) and (0,5), plus K boxes at
        // (1,4) and (2,5).
        board("12391H 941234 123419 341239 1K3419 94K234 112112");
        touchCell(5, 0);
        settle();
        int nines = 0, boxes = 0;
        for (int[] col : g.mapCode)
            for (int c : col) {
                nines += c == 9 ? 1 : 0;
                boxes += c == 15 ? 1 : 0;
            }
        // The arrow removes the 9 at (3,0), leaving five; any count above five or two would mean
        // the refill added some.
        assertEquals(5, nines);
        assertEquals(2, boxes);
    }

    @Test
    public void g3g4ArrowFiredWhileTheRefillWaitsKeepsTouchLocked() {
        start(0, null);
        board("12341H 341234 123412 341234 123412 341234 112112");
        // The swap starts a clear and its refill, and the arrow is tapped while that refill is
        // waiting.
        drag(2, 6, 3, 6);
        play.advance(0.3);
        touchCell(5, 0);
        play.advance(0.5); // past the refill timer's next tick
        // The lock must still hold after the refill timer's next tick; it is released only once
        // settle finds the board done.
        assertTrue(g.touchLock);
        settle();
    }

    @Test
    public void g5VerticalArrowClearsColumn() {
        start(0, null);
        // The V arrow is code 12 at (5,3).
        board("123412 341234 123412 34123V 123412 341234 112112");
        touchCell(5, 3);
        for (int y = 0; y < 7; y++) assertEquals(0, g.mapCode[5][y]);
        // (4,3), next to the arrow, keeps its 3; only column 5 is cleared.
        assertEquals(3, g.mapCode[4][3]);
        // Seven cleared cells give 70 points and a counter of 7.
        assertEquals("000070", score());
        assertEquals("007", counter());
        settle();
    }

    @Test
    public void g6g23BombClears3x3PopsBalloonAndScoreCarries() {
        start(0, null);
        // Item 2 at (3,4) is a balloon (g7 shows item 2 drawing a BubbleBlockSprite); the bomb is
        // at (2,3).
        board("123412 341234 123412 34B234 123412 341234 123412", 3, 4, 2);
        // Preset score digits, so the bomb's points must carry into higher digits.
        g.scoreRoom[3] = 9;
        g.scoreRoom[4] = 9;
        int fx = fx();
        touchCell(2, 3);
        for (int x = 1; x <= 3; x++)
            for (int y = 2; y <= 4; y++) assertEquals(x == 3 && y == 4 ? 4 : 0, g.mapCode[x][y]);
        assertEquals(0, g.mapItemCode[3][4]);
        assertTrue(g.mapCCSprite[3][4] instanceof RedBlockSprite);
        assertEquals(3, g.mapCode[0][3]);
        // (0,3) and (4,3), just outside the 3x3, are untouched.
        assertEquals(3, g.mapCode[4][3]);
        assertEquals("001080", score()); // 99 + 9 points
        // Eight cells are cleared: the nine in the square minus the balloon cell.
        assertEquals("008", counter());
        assertTrue(played(fx, R.raw.boom));
        settle();
    }

    // ---- G7-G11 obstacles and their missions ----

    @Test
    public void g7BalloonInLineLeavesItsBlockAndCountsForMission2() {
        start(2, null);
        // A balloon on (0,6), one end of the line the swap makes.
        board(CASCADE, 0, 6, 2);
        assertTrue(g.mapCCSprite[0][6] instanceof BubbleBlockSprite);
        drag(2, 6, 3, 6);
        play.advance(0.3);
        // The balloon cell keeps block code 1 and loses only its item.
        assertEquals(1, g.mapCode[0][6]);
        assertEquals(0, g.mapItemCode[0][6]);
        assertTrue(g.mapCCSprite[0][6] instanceof GreenBlockSprite);
        assertEquals(0, g.mapCode[1][6]);
        // Under this map's mission, the popped balloon counts 1.
        assertEquals("001", counter());
        assertNotNull(findPrefix("water"));
    }

    @Test
    public void g7BlueBalloonBlockStartsOnTheBlueBalloonFrame() {
        start(2, null);
        // Code 5 at (0,0) with balloon item 2.
        board("523412 341234 123412 341234 123412 341234 123412", 0, 0, 2);
        assertEquals("bb_00.png", g.mapCCSprite[0][0].getFrameName());
    }

    @Test
    public void g8PrisonInLineBreaksAndCountsForMission3() {
        start(4, null);
        // Prison item 1 on (0,6), inside the line the swap makes.
        board(CASCADE, 0, 6, 1);
        Prison p = (Prison) g.mapItemCCSprite[0][6];
        drag(2, 6, 3, 6);
        play.advance(0.3);
        assertEquals(0, g.mapItemCode[0][6]);
        assertEquals(1, g.mapCode[0][6]);
        assertEquals("001", counter());
        // The prison's piece sprite has moved off x 0.
        assertNotEquals(0f, p.sprite01.getPosition().x, 1);
        play.advance(0.5);
        // After another 0.5 s, the pieces are removed from the scene.
        assertNull("pieces gone", p.getParent());
    }

    @Test
    public void g9GemPrisonOpensOnFirstHitAndCountsFourOnSecond() {
        start(6, null);
        // Gem prison item 3 at (5,0), an H arrow at (0,0) and a V arrow at (5,6).
        board("H23412 341234 123412 341234 123412 341234 11211V", 5, 0, 3);
        boolean yellow = false, white = false; // all six gem colours can be drawn
        // Redrawing the cell up to 100 times must show both yellow and white gems, so the colour
        // is picked at random on each redraw.
        for (int i = 0; i < 100 && !(yellow && white); i++) {
            g.blockSpriteControl(5, 0);
            String frame = ((CCSprite) g.mapItemCCSprite[5][0].getChildren().get(0)).getFrameName();
            yellow |= "yellow_jewel_00.png".equals(frame);
            white |= "white_jewel_00.png".equals(frame);
        }
        assertTrue(yellow && white);
        assertTrue(g.mapItemCCSprite[5][0] instanceof GemPrisonOne);
        for (String f : new String[] {"gemPrisonPercent", "lowGemBoxPercent"})
            Play.field(StageSeting.class, st(), f, 0f); // the refill adds no other prison or gem box
        // The row arrow at (0,0) hits the prison at (5,0), which becomes item 4 without counting.
        touchCell(0, 0);
        assertEquals(4, g.mapItemCode[5][0]);
        assertEquals("000", counter());
        settle();
        int gem = -1;
        // Finds where in column 5 the opened prison ended up after the fall.
        for (int y = 0; y < 7; y++) if (g.mapItemCode[5][y] == 4) gem = y;
        // the refill keeps the opened prison, unless a random cascade hit it a second time
        assertTrue(gem >= 0 ? g.mapItemCCSprite[5][gem] instanceof GemPrisonTwo : counter().equals("004"));
        // A fresh board with the opened prison (item 4) back on (5,0).
        board("123412 341234 123412 341234 123412 341234 11211V", 5, 0, 4);
        assertTrue(g.mapItemCCSprite[5][0] instanceof GemPrisonTwo);
        int before = Integer.parseInt(counter());
        // The V arrow at (5,6) clears column 5 and hits the opened prison a second time.
        touchCell(5, 6);
        assertEquals(0, g.mapItemCode[5][0]);
        assertEquals(before + 4, Integer.parseInt(counter()));
        settle();
    }

    @Test
    public void g10GemBoxNextToLineOpensForTwenty() {
        start(6, null);
        // Gem box J (code 14) at (1,5), next to the line (0..2,6).
        board("123412 341234 123412 341234 123412 3J2434 112112");
        drag(2, 6, 3, 6);
        play.advance(0.3);
        assertEquals("020", counter());
        assertEquals(0, g.mapCode[1][5]);
        CCNode jewel = find("jewel_01.png");
        // The jewel either is still animating or has already left (1,5).
        assertTrue(jewel.numberOfRunningActions() > 0 || away(jewel, 1, 5));
    }

    @Test
    public void g10g14HammerOnGemBoxCountsTwentyAndOnPrisonNothingUnderMission4() {
        start(6, null);
        // Gem box at (0,0) and prison item 1 at (1,0).
        board("J23412 341234 123412 341234 123412 341234 112112", 1, 0, 1);
        g.skillcount = 12;
        play.touch(450, 763);
        touchCell(1, 0); // the prison
        assertEquals("000", counter());
        settle();
        // Choosing a skill uses up the gauge (g16 sees 0), so it is refilled before the second
        // hammer.
        g.skillcount = 12;
        play.touch(450, 763);
        touchCell(0, 0); // the gem box
        assertEquals("020", counter());
        settle();
    }

    @Test
    public void g11BoxesLoseOneTierPerHitAndTier15Counts() {
        start(7, null);
        // L (16) at (1,5) and K (15) at (2,5) sit next to the line (0..2,6).
        board("123412 341234 123412 341234 123412 3LK434 112112");
        drag(2, 6, 3, 6);
        play.advance(0.3);
        // The L box drops one tier, to 15, with item 6 and a broken-box sprite.
        assertEquals(15, g.mapCode[1][5]);
        assertEquals(6, g.mapItemCode[1][5]);
        assertTrue(g.mapCCSprite[1][5] instanceof BrokenBox01);
        // The tier-15 box at (2,5) is cleared and counts 1.
        assertEquals(0, g.mapCode[2][5]);
        assertEquals("001", counter());
        assertNotNull(find("box_block_01.png"));
    }

    // ---- G13-G16 skills (G22 reshuffle) ----

    @Test
    public void g14g22HammerClearsBoxThenNoMoveBoardFliesOffAndIsRebuilt() {
        start(0, null);
        // the 9 at (0,1) leaves no move whatever the refill puts at (0,0)
        board("P23412 941234 123412 341234 123412 341234 123412");
        // One full band, so the skill button gives the hammer (skillType 1).
        g.skillcount = 12;
        play.touch(450, 763);
        assertEquals(1, g.skillType);
        int fx = fx();
        // The hammer clears the P box (code 20) at (0,0).
        touchCell(0, 0);
        assertEquals(0, g.mapCode[0][0]);
        assertEquals(0, g.mapItemCode[0][0]);
        assertTrue(played(fx, R.raw.hammer));
        CCSprite last = g.mapCCSprite[5][6];
        boolean flew = false;
        // Waits up to 5 s until the sprite at (5,6) is replaced, noting whether it left its home
        // before that.
        for (int i = 0; i < 100 && g.mapCCSprite[5][6] == last; i++) {
            play.advance(0.05);
            flew |= away(last, 5, 6);
        }
        assertTrue("cell (5,6) flies off", flew);
        assertNotSame("start() rebuilt the board", last, g.mapCCSprite[5][6]);
        assertTrue(new MapChangeCheck().check(g.mapCode, g.mapItemCode, 6, 7));
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 7; y++) assertHome(x, y);
        assertTrue(full());
    }

    @Test
    public void g15ThunderClearsEveryCellOfTheTappedColour() {
        start(0, null);
        board(BASE);
        int[][] before = copy(g.mapCode);
        // Two bands select thunder.
        g.skillcount = 24;
        play.touch(450, 763);
        assertEquals(2, g.skillType);
        // (0,0) holds colour 1 in BASE, so every code-1 cell is cleared and all other cells stay
        // the same.
        touchCell(0, 0);
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 7; y++) assertEquals(before[x][y] == 1 ? 0 : before[x][y], g.mapCode[x][y]);
        drag(1, 0, 2, 0);
        assertHome(1, 0); // touch is locked for the effect
        play.advance(1.0);
        // 1.0 s after the tap, the cleared column still has not started to fall.
        assertHome(0, 0);
        play.advance(0.7);
        assertTrue("falls after 1.4 s", away(g.mapCCSprite[0][0], 0, 0) || g.mapCode[0][0] != 0);
        settle();
    }

    @Test
    public void g16CrossClearsRowAndColumnAndMission2CountsOnlyBlocks() {
        // Maps 8..23 are level 1 in start.
        start(9, null); // mission 2, target 10
        // H, V and B at (0,0), (1,0) and (2,0), a 9 at (3,0), and a balloon on (4,3).
        board("HVB912 341234 123412 341234 123412 341234 123412", 4, 3, 2);
        // Three bands select the cross.
        g.skillcount = 36;
        play.touch(450, 763);
        assertEquals(3, g.skillType);
        assertEquals(0, g.skillcount);
        touchCell(4, 0);
        for (int x = 0; x < 6; x++) assertEquals(0, g.mapCode[x][0]);
        for (int y = 0; y < 7; y++) assertEquals(0, g.mapCode[4][y] + g.mapItemCode[4][y]);
        // (3,1) lies inside the 3x3 around the bomb at (2,0), and right after the tap it still
        // holds 2.
        assertEquals(2, g.mapCode[3][1]);
        // 2 blocks in the row + the crossing cell again + 6 in the column; items and the 9 don't count
        assertEquals("009", counter());
        // Nine is short of the target of 10, so the stage is still running.
        assertEquals(1, st().getHexagameState());
        boolean bird = false;
        for (CCNode n : g.getChildren()) bird |= n instanceof CrossEffect;
        assertTrue(bird);
        settle();
    }

    // ---- G17 timer, G18 clear, G19 after clear ----

    @Test
    public void g17TimerLowersRankTwiceThenStops() {
        start(0, null);
        play.advance(1);
        assertEquals(273f / 120 * g.time, g.time1.getContentSize().width, 0.01);
        // 0.2 s is left, so the next 0.7 s runs the timer out once.
        g.time = 0.2f;
        play.advance(0.7);
        // Running out lowers the rank from 4 to 3 and restarts the clock near 120 on the second
        // bar.
        assertEquals(3, g.clearRank);
        assertTrue(g.time > 119);
        assertEquals(273f / 120 * g.time, g.time2.getContentSize().width, 0.01);
        g.time = 0.2f;
        play.advance(0.7);
        assertEquals(2, g.clearRank);
        // At the second run-out, rank 2, the timer is unscheduled.
        assertFalse(g.isScheduled("timer"));
        float t = g.time;
        play.advance(1);
        assertEquals(t, g.time, 0);
        assertEquals("no game over", 1, st().getHexagameState());
    }

    @Test
    public void g18ReachingTargetClearsStageSavesRankAndUnlocksNext() throws Exception {
        // Maps 0..7 are level 0.
        start(7, EIGHT_CLEARED); // mission 5 boxes, target 4
        g.time = 0.2f;
        // Runs the timer out once, so the clear is saved with rank 3.
        play.advance(0.7);
        assertEquals(3, g.clearRank);
        int fx = fx();
        // The four K boxes around the bomb reach the target of 4 with one tap.
        board(BOMB_BOXES);
        touchCell(2, 3);
        assertEquals(0, st().getHexagameState());
        assertNotNull(find("clearback_00.png"));
        assertEquals(133, find("next_00.png").getPosition().x, 0);
        assertEquals(584, find("menu_01.png").getPosition().y, 0);
        assertTrue(played(fx, R.raw.clear));
        List<String> save = Files.readAllLines(saveFile().toPath());
        assertEquals(40, save.size());
        assertEquals(Arrays.asList("4", "3", "1", "0"), save.subList(6, 10));
        // The explosion effect appears within 3.2 s after the clear.
        play.advance(3.2);
        boolean fire = false;
        for (CCNode n : g.getChildren()) fire |= n instanceof ExplosionEffect;
        assertTrue(fire);
    }

    @Test
    public void g19AfterClearNextGoesToStagesAndMenuToLevels() {
        // Box 7 is tapped at x 120*3+60 = 420 and y 300+180*1 = 480, the same point used below to
        // enter map 7 again.
        viaMenus(7, EIGHT_CLEARED);
        board(BOMB_BOXES);
        touchCell(2, 3);
        // The x matches the next_00 button checked in g18.
        play.touch(133, 500);
        assertTrue(layer() instanceof SelectStage);
        assertEquals(3, st().getHexathisScen());
        boolean box = false;
        for (CCNode n : layer().getChildren())
            box |= n instanceof CCSprite && "mapbox_04.png".equals(((CCSprite) n).getFrameName()) && n.getPosition().x == 420 && n.getPosition().y == 320;
        assertTrue("map 7 shows rank 4", box);
        // Taps map 7's box on the stage screen, and a new Game becomes the layer.
        play.touch(420, 480);
        g = (Game) layer();
        board(BOMB_BOXES);
        touchCell(2, 3);
        // The menu button of the clear screen.
        play.touch(362, 216);
        assertTrue(layer() instanceof SelectLevel);
        assertEquals(2, st().getHexathisScen());
        assertEquals(2, CCDirector.sharedDirector().sceneCount());
    }

    // ---- G20 / G21 pause ----

    @Test
    public void g20g21PauseButtonFreezesTimeAndResumeGoesOn() {
        start(0, null);
        play.advance(0.5);
        // The pause button.
        play.touch(40, 775);
        assertEquals(2, st().getHexagameState());
        assertTrue(CCDirector.sharedDirector().isPaused());
        for (String s : new String[] {"pauseback_00.png", "pausemanu_00.png", "pauseagain_00.png", "pausegogo_00.png"})
            assertNotNull(s, find(s));
        float t = g.time;
        play.advance(1);
        assertEquals(t, g.time, 0);
        // The resume button.
        play.touch(350, 450);
        assertEquals(1, st().getHexagameState());
        assertFalse(CCDirector.sharedDirector().isPaused());
        assertNull(find("pauseback_00.png"));
        play.advance(1);
        assertTrue(g.time < t - 0.5);
    }

    @Test
    public void g20ReleaseOnAPauseButtonActsOnlyAfterAPressOnIt() {
        start(0, null);
        play.advance(0.5);
        play.touch(40, 775);
        // Each pair presses at one point and releases at another; (140, 450) is the again button
        // (see the back-key test).
        for (float[] t : new float[][] {{140, 450, 240, 100}, {240, 100, 140, 450}}) {
            play.press(t[0], t[1]); // again pressed and released off it, then the reverse
            play.advance(0.05);
            play.release(t[2], t[3]);
        }
        assertSame(g, layer());
        assertEquals(2, st().getHexagameState());
    }

    @Test
    public void g20g21BackKeyPausesAgainRestartsMapMenuGoesToTitle() {
        // Maps 0..7 are level 0.
        start(3, null);
        play.back();
        // 0.4 s lets the pause screen appear after the back key.
        play.advance(0.4);
        assertNotNull(find("pausegogo_00.png"));
        assertTrue(CCDirector.sharedDirector().isPaused());
        play.back(); // while paused: nothing
        assertSame(g, layer());
        assertEquals(2, st().getHexagameState());
        assertTrue(CCDirector.sharedDirector().isPaused());
        Game old = g;
        // The again button builds a new Game for the same map and resumes.
        play.touch(140, 450);
        g = (Game) layer();
        assertNotSame(old, g);
        assertEquals(3, st().getHexaThismap());
        assertEquals(1, st().getHexagameState());
        assertFalse(CCDirector.sharedDirector().isPaused());
        play.back();
        play.advance(0.4);
        // The title button on the pause screen.
        play.touch(240, 400);
        assertTrue(layer() instanceof StartMain);
        assertEquals(1, st().getHexathisScen());
        assertFalse(CCDirector.sharedDirector().isPaused());
    }

    // ---- rules the jobs rest on ----

    @Test
    public void blockCheckCountsAFullSevenLongColumnButNoFixedTiles() {
        // BASE with all of column 1 set to 4; the item array stays all zero.
        int[][] m = codes(BASE), none = new int[6][7];
        for (int y = 0; y < 7; y++) m[1][y] = 4;
        BlockCheck b = new BlockCheck();
        // With orientation 1, any cell in the seven-long column gets 6.
        for (int y : new int[] {0, 3, 6}) assertEquals(6, (int) b.check(m, none, 6, 7, 1, 1, y).get(0));
        // Orientation 0 looks along the row, where (1,0) lines up with nothing.
        assertEquals(0, (int) b.check(m, none, 6, 7, 0, 1, 0).get(0));
        // The same column made of fixed 9s counts 0.
        for (int y = 0; y < 7; y++) m[1][y] = 9;
        assertEquals(0, (int) b.check(m, none, 6, 7, 1, 1, 3).get(0));
    }

    @Test
    public void mapChangeCheckFindsTheOnlyMoveUnlessAPrisonBlocksIt() {
        MapChangeCheck c = new MapChangeCheck();
        assertFalse(c.check(codes(BASE), new int[6][7], 6, 7));
        assertTrue(c.check(codes(ONE_MOVE), new int[6][7], 6, 7));
        int[][] items = new int[6][7];
        // A prison on (2,6), one of the two cells in the only move.
        items[2][6] = 1;
        assertFalse(c.check(codes(ONE_MOVE), items, 6, 7));
    }

    // ---- helpers ----

    private void launch(String save) {
        // With null, no save is written before the harness starts.
        if (save != null) {
            List<String> lines = new ArrayList<>(Arrays.asList(save.split(",")));
            while (lines.size() < 40) lines.add("0");
            Play.save(lines);
        }
        play = new Play();
    }

    /** Title, adventure, Easy, then the box of that map. */
    private void viaMenus(int box, String save) {
        launch(save);
        // 3 s gets past the title intro before the first tap.
        play.advance(3);
        play.touch(240, 400);
        play.touch(245, 280);
        play.touch(235, 135);
        // The boxes sit four to a row; for example, box 5 gives x 180 and y 480.
        play.touch(120 * (box % 4) + 60, 300 + 180 * (box / 4));
        g = (Game) layer();
    }

    /** The path SelectStage takes for a box tap. */
    private void start(int map, String save) {
        launch(save);
        play.advance(2.5);
        // Picks the level from the map: 0..7 gives 0, 8..23 gives 1, and higher gives 2; for
        // example, map 9 gives 1.
        st().setHexaSelectLevel(map < 8 ? 0 : map < 24 ? 1 : 2);
        st().setHexaStageSet(map);
        st().setHexagameState(1);
        st().setHexathisScen(4);
        // 0.1 s after replacing the scene, the Game is the running layer.
        CCDirector.sharedDirector().replaceScene(Game.scene());
        play.advance(0.1);
        g = (Game) layer();
    }

    static int[][] codes(String rows) {
        String[] r = rows.split(" ");
        // Column-major, as m[x][y], matching Game's arrays; a character not in CODES gives -1.
        int[][] m = new int[6][7];
        for (int y = 0; y < 7; y++)
            for (int x = 0; x < 6; x++) m[x][y] = CODES.indexOf(r[y].charAt(x));
        return m;
    }

    /** Sets the codes, then items as (x, y, item) triples, and rebuilds every cell as the game does. */
    private void board(String rows, int... items) {
        // The temp codes are zeroed too, and all items are cleared before the triples are applied.
        int[][] m = codes(rows);
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 7; y++) {
                g.mapCode[x][y] = m[x][y];
                g.mapItemCode[x][y] = 0;
                g.tempmapCode[x][y] = 0;
            }
        // items must come in threes, or reading items[i + 2] runs past the end.
        for (int i = 0; i < items.length; i += 3) g.mapItemCode[items[i]][items[i + 1]] = items[i + 2];
        // Every cell is redrawn, so sprites match the new codes and items.
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 7; y++) g.blockSpriteControl(x, y);
    }

    private void touchCell(int x, int y) {
        // For example, (2,6) is touched at (201, 698.4).
        play.touch(80 * x + 41, 165 + 88.9f * y);
    }

    private void drag(int x1, int y1, int x2, int y2) {
        play.drag(80 * x1 + 41, 165 + 88.9f * y1, 80 * x2 + 41, 165 + 88.9f * y2);
    }

    private static boolean away(CCNode n, int x, int y) {
        // A cell's home is x 80x+41 and y 635-88.9y; the touch y and the home y add up to 800.
        // More than 3 px of summed x and y distance counts as away.
        return Math.abs(n.getPosition().x - (80 * x + 41)) + Math.abs(n.getPosition().y - (635 - 88.9f * y)) > 3;
    }

    private void assertHome(int x, int y) {
        assertFalse("cell " + x + "," + y + " at " + g.mapCCSprite[x][y].getPosition().x + ","
                + g.mapCCSprite[x][y].getPosition().y, away(g.mapCCSprite[x][y], x, y));
        // The sprite must also still be attached to the Game.
        assertSame(g, g.mapCCSprite[x][y].getParent());
    }

    private boolean allHome() {
        for (int x = 0; x < 6; x++)
            for (int y = 0; y < 7; y++) if (away(g.mapCCSprite[x][y], x, y)) return false;
        return true;
    }

    private boolean full() {
        for (int[] col : g.mapCode)
            for (int c : col) if (c == 0 || c == 21) return false;
        return true;
    }

    /** Lets the refill chain (random cascades and reshuffles: up to 30 s) run until the board is full, in place and open to touch. */
    private void settle() {
        play.advance(0.5);
        // At most 300 steps of 0.1 s (30 s), then the asserts fail if the board is still not full
        // or touch is still locked.
        for (int i = 0; i < 300 && (g.touchLock || !full() || g.isScheduled("stayMethod") || !allHome()); i++) play.advance(0.1);
        assertTrue(full());
        assertFalse(g.touchLock);
    }

    private CCNode find(String name) {
        // Only searches the Game's direct children, matching by image name or frame name.
        for (CCNode n : g.getChildren())
            if (n instanceof CCSprite && (name.equals(((CCSprite) n).getImageName()) || name.equals(((CCSprite) n).getFrameName())))
                return n;
        return null;
    }

    private CCNode findPrefix(String prefix) {
        for (CCNode n : g.getChildren())
            if (n instanceof CCSprite && ((CCSprite) n).getFrameName() != null && ((CCSprite) n).getFrameName().startsWith(prefix)) return n;
        return null;
    }

    /** Digits shown by the HUD sprites at y 730 (score) or the counter sprites i..j-1. */
    private String score() {
        StringBuilder s = new StringBuilder();
        for (CCSprite d : g.scoreSprite) {
            assertSame(g, d.getParent());
            // Keeps only the digits of each score sprite's frame name, in array order.
            s.append(d.getFrameName().replaceAll("\\D", ""));
        }
        return s.toString();
    }

    private String counter() {
        return digits(0, 3);
    }

    /**
     * from is inclusive and to is exclusive, so (3, 6) reads sprites 3, 4 and 5.
     */
    private String digits(int from, int to) {
        StringBuilder s = new StringBuilder();
        for (int i = from; i < to; i++) {
            assertSame(g, g.questCntText[i].getParent());
            s.append(g.questCntText[i].getFrameName().replaceAll("\\D", ""));
        }
        return s.toString();
    }

    private static int fx() {
        // Marks how many effects have played so far, so played() checks only those that come
        // later.
        return SoundEngine.sharedEngine().getPlayedEffects().size();
    }

    private static boolean played(int from, int id) {
        List<Integer> all = SoundEngine.sharedEngine().getPlayedEffects();
        // For example, a mark of 5 searches only from index 5 to the end.
        return all.subList(from, all.size()).contains(id);
    }

    private static int[][] copy(int[][] m) {
        int[][] c = new int[m.length][];
        // Clones each column so that later changes to the Game's board leave the snapshot
        // unchanged.
        for (int i = 0; i < m.length; i++) c[i] = m[i].clone();
        return c;
    }
}
