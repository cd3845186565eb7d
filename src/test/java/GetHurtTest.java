/*
 * Checks that turret shots take health while the player lives on, and that at health 1, with a new
 * game's single life, the next hit ends the game on screen 0.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GetHurtTest {

    @Test
    public void shotsTakeHealthAndTheLastLifeEndsTheGame() {
        Phone.startGame();
        assertEquals("a new game has one life", 1, GameConfig.lives);
        Phone.walkToTheEastStreet();
        // Walks up as EnemiesTest does, until the turret is within -60 px and able to fire at the
        // player.
        Phone.walk(Canvas.UP, () -> Phone.find(7) != null && Phone.find(7).pos[1] > -60 * 16);
        Phone.waitFor("a hit", () -> Phone.player().health < 6, 15000);
        assertEquals("the player lives on", 1, Phone.player().alive);
        assertEquals(1, GameConfig.screen);

        Phone.player().health = 1;
        Phone.waitFor("the last hit", () -> GameConfig.screen == 0, 15000);
        assertEquals("dead", 0, Phone.player().alive);
        assertEquals("no life left", 0, GameConfig.lives);
    }
}
