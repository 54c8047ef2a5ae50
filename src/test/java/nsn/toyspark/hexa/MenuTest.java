/*
 * Drives the game's menu flow through Play. Each test launches a fresh game, sometimes writing
 * clear.sav first, then sends taps, presses, drags and back keys in screen pixels with y down, and
 * lets time pass. It then checks the running layer's class, StageSeting's scene counter, the
 * director's scene stack depth, the visible sprite names, the sound state and the save file. After
 * each test, noSwallowedErrors fails it if the engine swallowed exceptions.
 */
package nsn.toyspark.hexa;

import static nsn.toyspark.hexa.Play.*;
import static org.junit.Assert.*;

import android.app.Activity;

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

/** The menu jobs T1-T10, played on the running activity (screen pixels, y down). */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final CCDirector d = CCDirector.sharedDirector();
    private final SoundEngine sound = SoundEngine.sharedEngine();
    private Play p;

    @After
    public void noSwallowedErrors() {
        // p stays null when a test fails before launching. Otherwise this reports engine errors
        // recorded since that Play was built.
        if (p != null) p.noEngineErrors();
    }

    @Test
    public void t1LaunchShowsSplashThenTitleAndWritesDefaultSave() throws Exception {
        p = new Play();
        Activity splash = p.top();
        assertTrue(splash instanceof Splash);
        assertTrue(d.isPaused());
        assertFalse(sound.isSoundPlaying());
        // At 1.9 s the splash is still on top; 0.2 s later (2.1 s) the game is, so the switch
        // falls between the two.
        p.advance(1.9);
        assertSame(splash, p.top());
        p.advance(0.2);
        assertSame(p.game, p.top());
        assertTrue(splash.isFinishing());
        // Scene counter 1 with exactly one scene on the director's stack.
        on(StartMain.class, 1, 1);
        assertTrue(images().containsAll(List.of("main_00.png", "main_01.png")));
        assertFalse(images().contains("adventure_00.png"));
        assertEquals(R.raw.sound, sound.getCurrentSound());
        assertTrue(sound.isSoundPlaying());
        List<String> save = Files.readAllLines(saveFile().toPath());
        // The default save is forty lines: "1", then thirty-nine "0".
        assertEquals(lines("1" + "0".repeat(39)), save);
        assertEquals(save, st().getStageClear());
    }

    @Test
    public void t2FirstTouchRevealsTheMenuAndDoesNothingElse() throws Exception {
        launch(null);
        // The first touch only reveals the menu, even on the spot adventure will occupy, so level
        // select must not open.
        p.touch(245, 280); // where adventure will be
        StartMain m = on(StartMain.class, 1, 1);
        assertTrue(st().getFirst());
        List<String> im = images();
        assertFalse(im.contains("main_00.png") || im.contains("main_01.png"));
        assertTrue(im.containsAll(List.of("main.png", "adventure_00.png", "help1_00.png", "soundon.png", "quit_0.png")));
        assertEquals(5, m.getChildren().stream().filter(c -> c instanceof EffectSprite).count());
    }

    @Test
    public void t3SoundButtonTogglesMusicAndImage() throws Exception {
        menu();
        // (240, 480) is the sound button; hexaSound 0 means music off.
        p.touch(240, 480);
        assertEquals(0, st().getHexaSound());
        assertFalse(sound.isSoundPlaying());
        assertTrue(images().contains("soundoff.png") && !images().contains("soundon.png"));
        p.touch(240, 480);
        assertEquals(1, st().getHexaSound());
        assertTrue(sound.isSoundPlaying());
        assertTrue(images().contains("soundon.png") && !images().contains("soundoff.png"));
    }

    @Test
    public void soundSwitchedOffStaysOffOnANewTitleAndOnResume() throws Exception {
        menu();
        p.touch(240, 480); // sound off
        // Adventure, then Easy, then box 0 starts a game.
        p.touch(245, 280);
        p.touch(235, 135);
        p.touch(60, 300); // box 0
        p.touch(40, 775); // pause
        p.touch(240, 400); // menu: a new title
        // Back to counter 1, but the director still holds three scenes.
        on(StartMain.class, 1, 3);
        p.advance(1.1);
        assertEquals(0, st().getHexaSound());
        assertFalse(sound.isSoundPlaying());
        assertTrue(images().contains("soundoff.png"));
        // Pausing and resuming the game activity runs the Android lifecycle, which must not
        // restart the music.
        p.stack.get(0).pause().resume();
        assertFalse(sound.isSoundPlaying());
    }

    @Test
    public void t4QuitDialogNoResumesMenuYesFinishes() throws Exception {
        menu();
        StartMain m = (StartMain) layer();
        p.touch(240, 560);
        assertTrue(m.end);
        assertTrue(images().containsAll(List.of("quitback_00.png", "yes_00.png", "no_00.png")));
        // While the quit dialog is open, the help button is ignored.
        p.touch(240, 380); // help is frozen
        on(StartMain.class, 1, 1);
        p.touch(330, 425); // no
        assertFalse(m.end);
        assertFalse(images().contains("quitback_00.png") || images().contains("yes_00.png"));
        // This tap on the sound button turns music off, so hexaSound 0 shows the menu takes input
        // again.
        p.touch(240, 480); // the menu answers again
        assertEquals(0, st().getHexaSound());
        p.touch(240, 560);
        p.touch(150, 425); // yes
        assertTrue(p.game.isFinishing());
        // top() is null because host() dropped the finished game activity.
        assertNull(p.top());
    }

    @Test
    public void t5t6HelpPagesStayWithinOneToThreeAndMenuReturns() throws Exception {
        menu();
        p.touch(240, 380);
        TestPage t = on(TestPage.class, 2, 2);
        // Pages clamp to 1..3. Right goes 1→2→3→3, then left goes 3→2→1→1.
        int[] right = {2, 3, 3}, left = {2, 1, 1};
        for (int k : right) {
            p.touch(430, 400);
            assertPage(t, k);
        }
        for (int k : left) {
            p.touch(50, 400);
            assertPage(t, k);
        }
        p.touch(240, 750);
        on(StartMain.class, 1, 1);
    }

    @Test
    public void t7t8LevelsRecordTheLevelAndBackKeyPops() throws Exception {
        menu();
        p.touch(245, 280);
        on(SelectLevel.class, 2, 2);
        // The y positions of the three level buttons; 135 and 335 are Easy and Normal (see the
        // slide test).
        float[] y = {135, 335, 525};
        for (int lv = 0; lv < 3; lv++) {
            p.press(235, y[lv]);
            p.advance(0.05);
            // tree_00.png shows only while a level button is held.
            assertTrue(images().contains("tree_00.png"));
            p.release(235, y[lv]);
            p.advance(0.05);
            assertEquals(lv, st().getHexaselectLevel());
            on(SelectStage.class, 3, 3);
            // Back pops SelectStage, leaving two scenes, and the pressed image is gone.
            p.back();
            on(SelectLevel.class, 2, 2);
            assertFalse(images().contains("tree_00.png"));
        }
        p.touch(240, 675); // menu
        on(StartMain.class, 1, 1);
        p.touch(245, 280);
        // Back on SelectLevel returns to the menu; back on the menu finishes the app.
        p.back();
        on(StartMain.class, 1, 1);
        p.back();
        assertTrue(p.game.isFinishing());
        assertNull(p.top());
    }

    @Test
    public void t9UnlockedBoxStartsItsMapLockedDoesNothingBackReturns() throws Exception {
        launch("201" + "0".repeat(37));
        // A corner tap only reveals the menu.
        p.touch(10, 10);
        p.touch(245, 280);
        p.touch(235, 135);
        on(SelectStage.class, 3, 3);
        p.touch(180, 300); // box 1, locked
        on(SelectStage.class, 3, 3);
        p.touch(240, 620); // back button
        on(SelectLevel.class, 2, 2);
        p.touch(235, 135);
        p.touch(300, 300); // box 2
        // A game runs at counter 4 with three scenes.
        on(Game.class, 4, 3);
        assertEquals(2, st().getHexaThismap());
        assertEquals(1, st().getHexagameState());
    }

    @Test
    public void t10SwipeAndDragMoveBetweenPages() throws Exception {
        // Normal starts at map 8 with eight maps a page, so map 16 is box 0 of page 2.
        launch("1" + "0".repeat(15) + "1" + "0".repeat(23)); // map 16: Normal, page 2, box 0
        p.touch(10, 10);
        p.touch(245, 280);
        p.touch(235, 335);
        SelectStage s = on(SelectStage.class, 3, 3);
        // Page one sits at x = 60 and page two 540 px to its right; only the right arrow shows.
        assertPage(s, 60, false);
        // A 300 px leftward swipe settles within 0.6 s with page one at -480 and page two at 60.
        p.drag(400, 390, 100, 390);
        p.advance(0.6);
        assertPage(s, -480, true);
        p.press(100, 390);
        p.move(160, 390);
        p.move(220, 390);
        // From -480, the finger moved 120 px right (100 → 220), giving -360.
        assertEquals(-360, s.selectorOne[0][0].getPosition().x, 0.01); // follows the finger
        p.release(220, 390);
        p.advance(0.6);
        // A 120 px drag is released, and the pages snap back to page one.
        assertPage(s, 60, false);
        p.drag(400, 390, 100, 390);
        p.advance(0.6);
        assertPage(s, -480, true);
        p.touch(60, 300);
        on(Game.class, 4, 3);
        assertEquals(16, st().getHexaThismap());
    }

    // --- the rules under the jobs

    @Test
    public void clearSavIsKeptAndEachLevelShowsItsOwnLines() throws Exception {
        StringBuilder v = new StringBuilder();
        // (k*3+1)%5 cycles 1, 4, 2, 0, 3, so every box value 0..4 occurs. The launch must leave
        // the file unchanged.
        for (int k = 0; k < 40; k++) v.append((k * 3 + 1) % 5);
        launch(v.toString());
        assertEquals(lines(v.toString()), Files.readAllLines(saveFile().toPath()));
        assertEquals(lines(v.toString()), st().getStageClear());
        p.touch(10, 10);
        p.touch(245, 280);
        float[] y = {135, 335, 525};
        // The first map of each level. Easy has eight maps (0..7), Normal sixteen (8..23) and Hard
        // sixteen (24..39).
        int[] from = {0, 8, 24};
        for (int lv = 0; lv < 3; lv++) {
            p.touch(235, y[lv]);
            SelectStage s = on(SelectStage.class, 3, 3);
            for (int i = 0; i < (lv == 0 ? 8 : 16); i++) {
                int c = v.charAt(from[lv] + i) - '0';
                // Maps 0..7 are on page one, the rest on page two; the column is i%4 and the row
                // i%8/4. For example, i = 13 gives selectorTwo[1][1].
                CCSprite box = (i < 8 ? s.selectorOne : s.selectorTwo)[i % 4][i % 8 / 4];
                CCSprite label = (i < 8 ? s.last : s.last0)[i % 4][i % 8 / 4];
                assertEquals("mapbox_0" + c + ".png", box.getFrameName());
                // A label is attached to the stage exactly when its digit is nonzero.
                assertEquals(c != 0, label.getParent() == s);
            }
            p.back();
        }
    }

    @Test
    public void pressAndReleaseMustHitTheSameButton() throws Exception {
        menu();
        p.touch(245, 280);
        // A press on one button and a release on another triggers neither.
        slide(235, 135, 235, 335); // Easy pressed, released on Normal
        on(SelectLevel.class, 2, 2);
        assertFalse(images().contains("tree_00.png"));
        p.touch(240, 675);
        p.touch(240, 380);
        TestPage t = on(TestPage.class, 2, 2);
        p.touch(430, 400);
        // On page 2, pressing left and releasing on right keeps page 2 and leaves no pressed
        // image.
        slide(50, 400, 430, 400); // left pressed, released on right
        assertPage(t, 2);
        assertFalse(images().contains("howbutton_02.png"));
    }

    @Test
    public void aReleaseOnAButtonWhosePressMissedItDoesNothing() throws Exception {
        menu();
        StartMain m = (StartMain) layer();
        p.touch(240, 560); // quit
        // The press missed the dialog, so releasing on yes must not finish the app.
        slide(240, 100, 150, 425); // pressed above the dialog, released on yes
        assertTrue(m.end);
        assertFalse(p.game.isFinishing());
        p.touch(330, 425); // no
        p.touch(245, 280);
        p.touch(235, 135);
        // Neither sliding off box 0 nor sliding onto it starts a game.
        slide(60, 300, 60, 390); // box 0 pressed, released off it
        slide(60, 390, 60, 300); // pressed off it, released on it
        on(SelectStage.class, 3, 3);
    }

    // --- helpers

    /** Writes clear.sav (one line per digit; null: no file), launches, waits past the splash and the music start. */
    private void launch(String save) throws Exception {
        // With null no file is written, so the game creates its default save.
        if (save != null) save(lines(save));
        p = new Play();
        // 3.5 s covers the splash switch at about 2 s and the start of the music.
        p.advance(3.5);
    }

    private void menu() throws Exception {
        launch(null);
        // The first tap only reveals the menu, as t2 shows.
        p.touch(10, 10);
    }

    private void slide(float x1, float y1, float x2, float y2) {
        p.press(x1, y1);
        // The pause lets the engine handle the press before the release arrives.
        p.advance(0.05);
        p.release(x2, y2);
        p.advance(0.05);
    }

    private static List<String> lines(String digits) {
        // split("") yields one string per character, so each digit becomes one save line.
        return Arrays.asList(digits.split(""));
    }

    /** The running layer is a c, with the scene counter and the director's stack depth given. */
    private <T> T on(Class<T> c, int counter, int scenes) {
        // layer() is the running scene's first child.
        assertEquals(c, layer().getClass());
        assertEquals(counter, st().getHexathisScen());
        assertEquals(scenes, d.sceneCount());
        return c.cast(layer());
    }

    /** Image or frame names of the running layer's visible sprites. */
    private List<String> images() {
        List<String> out = new ArrayList<>();
        for (CCNode n : layer().getChildren())
            if (n.getVisible() && n instanceof CCSprite)
                out.add(((CCSprite) n).getImageName() != null ? ((CCSprite) n).getImageName() : ((CCSprite) n).getFrameName());
        return out;
    }

    private void assertPage(TestPage t, int page) {
        assertEquals(page, t.page);
        // Exactly one how_0 image is visible, and its number matches the page.
        assertEquals(List.of("how_0" + page + ".png"), images().stream().filter(s -> s.startsWith("how_0")).toList());
    }

    private static void assertPage(SelectStage s, float x, boolean two) {
        assertEquals(x, s.selectorOne[0][0].getPosition().x, 0.01);
        // Page two always sits 540 px to the right of page one, and the left arrow shows only on
        // page two.
        assertEquals(x + 540, s.selectorTwo[0][0].getPosition().x, 0.01);
        assertEquals(two, s.arrowLeft.getVisible());
        assertEquals(!two, s.arrowRight.getVisible());
    }
}
