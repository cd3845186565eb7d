/*
 * Checks that the grid's enemies exist only once the player comes near them, then that a walker
 * moves by its script and a turret fires.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EnemiesTest {

    @Test
    public void appearNearTheCameraMoveAndShoot() {
        Phone.startGame();
        assertNull("nothing of the grid set near the start", Phone.find(2));
        Phone.walkToTheEastStreet();
        Phone.walk(Canvas.UP, () -> Phone.find(2) != null && Phone.find(7) != null);
        // The turret's y is kept in sixteenths of a pixel, so the walk goes on until it rises
        // above -60 px.
        Phone.walk(Canvas.UP, () -> Phone.find(7).pos[1] > -60 * 16);
        Sprite walker = Phone.find(2);
        int x = walker.pos[0];
        // Half a second gives the walker's script time to change its x.
        Phone.sleep(500);
        assertTrue("the walker's script moves it", walker.pos[0] != x);
        Phone.waitFor("a shot of the turret", () -> Phone.find(3) != null, 5000);
        assertNotNull(Phone.find(7));
    }
}
