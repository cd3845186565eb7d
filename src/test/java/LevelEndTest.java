/*
 * Ends level 0 by setting gameOver and loads level 1, checking its 13-column map and its upward
 * scrolling. It then waits for level 1 to end by its own command and for the game to go to name
 * entry with the level index back at 0.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelEndTest {

    @Test
    public void theScriptEndsLevelZeroTheCommandLevelOneThenTheGameEnds() {
        Phone.startGame();
        GameConfig.gameOver = true;
        Phone.waitFor("the level's fade", () -> GameConfig.levelEnding, 2000);
        Phone.waitFor("the next level's loading screen", () -> GameConfig.loading && GameConfig.loadDone, 10000);
        assertEquals(1, GameConfig.levelIndex);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("level 1", () -> GameConfig.screen == 1, 2000);
        assertEquals("a map of its own", 13, GameConfig.camera.cols);
        // The camera's y before the first wave; a smaller value later means the script scrolled it
        // up.
        int y = GameConfig.camera.camera.pos[1];
        Phone.waitFor("the first wave of its timeline, at frame 130", () -> Phone.find(2) != null, 10000);
        assertTrue("the level script scrolls the camera up", GameConfig.camera.camera.pos[1] < y);

        // The test sets gameOver no more, so only the level's own command can end it within 30 s.
        Phone.waitFor("the level-complete command", () -> GameConfig.levelEnding, 30000);
        Phone.waitFor("the end of the game", () -> GameConfig.screen == 0, 5000);
        assertEquals("no third level", 0, GameConfig.levelIndex);
        assertEquals("name entry", 6, GameConfig.titleMenu.state);
    }
}
