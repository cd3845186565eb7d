import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class GetHurtTest {

    @Test
    public void shotsTakeHealthAndTheLastLifeEndsTheGame() {
        Phone.startGame();
        assertEquals("a new game has one life", 1, GameConfig.difficulty);
        Phone.walkTo(Phone.playerX(), 1000);
        Phone.walkTo(1150, 1000);
        Phone.walk(Canvas.UP, new Phone.Condition() {
            public boolean holds() {
                return Phone.find(7) != null && Phone.find(7).pos[1] > -60 * 16;
            }
        });
        Phone.waitFor("a hit", new Phone.Condition() {
            public boolean holds() {
                return Phone.player().health < 6;
            }
        }, 15000);
        assertEquals("the player lives on", 1, Phone.player().alive);
        assertEquals(1, GameConfig.pad);

        Phone.player().health = 1;
        Phone.waitFor("the last hit", new Phone.Condition() {
            public boolean holds() {
                return GameConfig.pad == 0;
            }
        }, 15000);
        assertEquals("dead", 0, Phone.player().alive);
        assertEquals("no life left", 0, GameConfig.difficulty);
    }
}
