import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ClosedAreaTest {

    @Test
    public void theFirstMarkerLeadsInDestroyingTheBossOutWithMissionClear() {
        Phone.startGame();
        Phone.walk(Canvas.RIGHT, () -> GameConfig.paused);
        Phone.press(Canvas.FIRE);
        Phone.walkTo(232, Phone.playerY());
        Phone.walk(Canvas.UP, () -> MissionScreen.missionIndex == 2);
        assertEquals("the camera jumps to the closed area", 27647, GameConfig.camera.camera.pos[0]);
        assertNotNull("its boss", Phone.find(28));
        assertNotNull("its guard", Phone.find(18));

        Phone.hold(Canvas.UP, 100);
        for (int i = 0; i < 60 && Phone.find(28) != null; i++) {
            Phone.press(Canvas.FIRE);
        }
        assertNull("the boss is destroyed", Phone.find(28));
        assertNotNull("and a marker leads out", Phone.find(4));
        Phone.walk(Canvas.DOWN, () -> MissionScreen.missionIndex == 3);
        assertEquals("back where the player went in", 232, Phone.playerX(), 16);
        assertEquals("Mission Clear", GameConfig.sounds.texts[0].toString());
        assertEquals("Return to", GameConfig.sounds.texts[1].toString());
        assertEquals("Vinzenzo", GameConfig.sounds.texts[2].toString());
        assertNotNull("Vinzenzo's marker", Phone.find(4));
    }
}
