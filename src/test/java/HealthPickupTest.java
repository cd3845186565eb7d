import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HealthPickupTest {

    @Test
    public void touchingThePackPutsHealthBackToSix() {
        Phone.startGame();
        Phone.walkTo(Phone.playerX(), 1000);
        Phone.walkTo(1150, 1000);
        Phone.player().health = 2;
        Phone.walk(Canvas.DOWN, new Phone.Condition() {
            public boolean holds() {
                return Phone.player().health == 6;
            }
        });
        assertNull("the pack is taken", Phone.find(5));
    }
}
