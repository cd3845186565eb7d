/*
 * Drops the player's health to 2 and walks down from the east street until touching the pack, type
 * 5, puts health back to 6 and the pack is gone.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HealthPickupTest {

    @Test
    public void touchingThePackPutsHealthBackToSix() {
        Phone.startGame();
        Phone.walkToTheEastStreet();
        Phone.player().health = 2;
        Phone.walk(Canvas.DOWN, () -> Phone.player().health == 6);
        assertNull("the pack is taken", Phone.find(5));
    }
}
