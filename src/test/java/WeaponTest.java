/*
 * Checks that a short fire press only shoots while a 1.5 s hold switches to the burst, flagged by
 * pressed and shown by HUD frame 1. It then checks that one press of the burst makes three shots
 * and that another long hold switches back.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WeaponTest {

    /**
     * Counts the living sprites on side 2, where the shots are kept.
     */
    static int shots() {
        int n = 0;
        for (int i = 0; i < GameConfig.unitsPerSide; i++) {
            if (GameConfig.world.units[2][i].alive != 0) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aSecondsHoldSwitchesToTheBurstAndTheIcon() {
        Phone.startGame();
        final MissionScreen screen = GameConfig.missions;
        Phone.press(Canvas.FIRE);
        assertFalse("a short press only shoots", screen.pressed);
        assertEquals(0, screen.frameIndex);

        Phone.hold(Canvas.FIRE, 1500);
        assertTrue("a long hold switches the weapon", screen.pressed);
        Phone.sleep(100);
        assertEquals("the HUD shows the burst's icon", 1, screen.frameIndex);

        // The extra second lets earlier shots end, so the count of 3 comes from one burst.
        Phone.sleep(1000);
        Phone.press(Canvas.FIRE);
        Phone.waitFor("three shots of one burst", () -> shots() == 3, 1000);

        Phone.hold(Canvas.FIRE, 1500);
        assertFalse("and back", screen.pressed);
    }
}
