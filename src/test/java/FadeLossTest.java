/*
 * Loses a game during level 0's end fade. It then checks that the next new game plays level 0 past
 * the old fade's frame, with no fade, loading screen or level change coming back.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FadeLossTest {

    @Test
    public void aGameLostInALevelsFadeLeavesTheNextGameItsFirstLevel() {
        Phone.startGame();
        Phone.walkToTheEastStreet();
        // Setting gameOver starts the level's end fade, as in LevelEndTest.
        GameConfig.gameOver = true;
        Phone.waitFor("the level's fade", () -> GameConfig.levelEnding, 2000);
        Phone.sleep(100);
        GameConfig.fadeFrame = GameConfig.levelFrame + 20 * GameConfig.frameRate;    // the fade held long enough for the last hit
        final int fadeFrame = GameConfig.fadeFrame;
        Phone.player().health = 1;
        Phone.walk(Canvas.UP, () -> GameConfig.screen == 0);
        assertEquals("lost in level 0", 0, GameConfig.levelIndex);
        // Three fire presses accept the three letters of name entry, before the main menu returns.
        for (int letter = 0; letter < 3; letter++) {
            Phone.press(Canvas.FIRE);
        }
        Phone.waitForMenu();

        Phone.newGame();
        // The wait ends once play is one second of frames past where the old fade was set to end,
        // with up to 60 s allowed.
        Phone.waitFor("the old fade's frame", () -> GameConfig.levelFrame > fadeFrame + GameConfig.frameRate, 60000);
        assertFalse(GameConfig.levelEnding);
        assertEquals("level 0 goes on", 1, GameConfig.screen);
        assertFalse(GameConfig.loading);
        assertEquals(0, GameConfig.levelIndex);
    }
}
