import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class FadeLossTest {

    @Test
    public void aGameLostInALevelsFadeLeavesTheNextGameItsFirstLevel() {
        Phone.startGame();
        Phone.walkToTheEastStreet();
        GameConfig.gameOver = true;
        Phone.waitFor("the level's fade", () -> GameConfig.paintDone, 2000);
        Phone.sleep(100);
        GameConfig.elapsed = GameConfig.combo + 20 * GameConfig.maxHp;    // the fade held long enough for the last hit
        final int fadeFrame = GameConfig.elapsed;
        Phone.player().health = 1;
        Phone.walk(Canvas.UP, () -> GameConfig.pad == 0);
        assertEquals("lost in level 0", 0, GameConfig.flip);
        for (int letter = 0; letter < 3; letter++) {
            Phone.press(Canvas.FIRE);
        }
        Phone.waitForMenu();

        Phone.newGame();
        Phone.waitFor("the old fade's frame", () -> GameConfig.combo > fadeFrame + GameConfig.maxHp, 60000);
        assertFalse(GameConfig.paintDone);
        assertEquals("level 0 goes on", 1, GameConfig.pad);
        assertFalse(GameConfig.cheat);
        assertEquals(0, GameConfig.flip);
    }
}
