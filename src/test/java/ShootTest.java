/*
 * Walks up under a walker and checks that a shot flies the way the player faces. It then fires
 * until the walker is hurt without any score, and on until it is destroyed for one point, which
 * the HUD shows as 150.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ShootTest {

    @Test
    public void shotsFlyTheFacingWayDamageAndScore() {
        Phone.startGame();
        Phone.walkTo(Phone.playerX(), 1000);
        Phone.walkTo(1170, 1000);
        Phone.walk(Canvas.UP, () -> Phone.find(2) != null && Phone.playerY() <= 880);
        final Sprite walker = Phone.find(2);
        Phone.press(Canvas.FIRE);
        // 64 is up on computeDirection's scale, as RulesTest checks.
        assertEquals("a shot flies up, the way the player faces", 64, Phone.find(1).dir);

        Phone.Condition hit = () -> walker.health < 2;
        for (int i = 0; i < 30 && !hit.holds(); i++) {
            Phone.press(Canvas.FIRE);
        }
        assertTrue("a shot damaged the walker", hit.holds());
        // A hit alone adds nothing; only destroying the walker scores.
        assertEquals(0, GameConfig.score);
        for (int i = 0; i < 30 && walker.alive != 0; i++) {
            Phone.press(Canvas.FIRE);
        }
        assertEquals("destroyed", 0, walker.alive);
        assertEquals("its score", 1, GameConfig.score);
        MissionScreen hud = GameConfig.missions;
        // A score of 1 is shown as 150, so three digits: 1, 5, 0.
        assertEquals("the HUD's counter shows 150", 3, hud.digitCount);
        assertEquals(1, hud.digits[0]);
        assertEquals(5, hud.digits[1]);
        assertEquals(0, hud.digits[2]);
    }
}
