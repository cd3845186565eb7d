import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class MapScreenTest {

    @Test
    public void keyZeroOpensAndClosesTheMap() {
        Phone.startGame();
        Phone.holdKey(Canvas.KEY_NUM0, 150);
        Phone.waitFor("the map, drawn", () -> GameConfig.zeroPrompt && GameConfig.vibrate, 2000);
        Phone.holdKey(Canvas.KEY_NUM0, 150);
        Phone.waitFor("play again", () -> !GameConfig.zeroPrompt, 2000);
        assertFalse(GameConfig.dirty);
    }
}
