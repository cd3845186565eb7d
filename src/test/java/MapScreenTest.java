/*
 * Checks that key 0 opens the map, that the level's frame counter barely advances while the map
 * shows, and that key 0 closes it with mapKey cleared.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MapScreenTest {

    @Test
    public void keyZeroOpensAndClosesTheMap() {
        Phone.startGame();
        Phone.holdKey(Canvas.KEY_NUM0, 150);
        Phone.waitFor("the map, drawn", () -> GameConfig.mapShown && GameConfig.mapDrawn, 2000);
        int frame = GameConfig.levelFrame;
        Phone.sleep(1000);
        // Over a second asleep, at most three seconds' worth of frames may pass.
        assertTrue("behind the map the world keeps the frame time", GameConfig.levelFrame - frame <= 3 * GameConfig.frameRate);
        Phone.holdKey(Canvas.KEY_NUM0, 150);
        Phone.waitFor("play again", () -> !GameConfig.mapShown, 2000);
        assertFalse(GameConfig.mapKey);
    }
}
