/*
 * Follows mission 1's marker into a closed area and wears its boss down with shots. The player
 * then walks into the boss, and leaves through the marker that appears. The test checks the exit
 * position and the Mission Clear banner that points back to Vinzenzo.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ClosedAreaTest {

    @Test
    public void theFirstMarkerLeadsInDestroyingTheBossOutWithMissionClear() {
        Phone.startGame();
        Phone.walk(Canvas.RIGHT, () -> GameConfig.briefing);
        Phone.press(Canvas.FIRE);
        // 232 is the marker's x from BriefingTest, so walking up from there enters the closed area
        // and raises the mission index to 2.
        Phone.walkTo(232, Phone.playerY());
        Phone.walk(Canvas.UP, () -> MissionScreen.missionIndex == 2);
        assertEquals("the camera jumps to the closed area", 27647, GameConfig.camera.camera.pos[0]);
        assertNotNull("its boss", Phone.find(28));
        assertNotNull("its guard", Phone.find(18));

        Phone.hold(Canvas.UP, 100);
        Sprite boss = Phone.find(28);
        // Shots stop once the boss is at 1 health, so the player's touch destroys it. Each press
        // waits until no type-1 shot is alive, with 60 presses as a cap.
        for (int i = 0; i < 60 && boss.health > 1; i++) {
            Phone.press(Canvas.FIRE);
            Phone.waitFor("the shot gone", () -> Phone.find(1) == null, 3000);
        }
        Phone.walk(Canvas.UP, () -> boss.alive == 0);
        assertNull("the player's touch destroys the boss", Phone.find(28));
        assertNotNull("and a marker leads out", Phone.find(4));
        Phone.walk(Canvas.DOWN, () -> MissionScreen.missionIndex == 3);
        // The third argument is a delta, so the player may come out within 16 px of x 232.
        assertEquals("back where the player went in", 232, Phone.playerX(), 16);
        assertEquals("Mission Clear", GameConfig.banner.texts[0].toString());
        assertEquals("Return to", GameConfig.banner.texts[1].toString());
        assertEquals("Vinzenzo", GameConfig.banner.texts[2].toString());
        assertNotNull("Vinzenzo's marker", Phone.find(4));
    }
}
