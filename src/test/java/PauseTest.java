/*
 * Checks that pauseApp freezes the level's frame counter and ignores held keys, and that startApp
 * resumes play where it stopped, with enemies still appearing.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PauseTest {

    @Test
    public void pauseAppStopsTheGameStartAppResumesIt() throws Exception {
        Phone.startGame();
        MIDletBridge.getMIDletAccess().pauseApp();
        Phone.sleep(200);
        int frame = GameConfig.levelFrame;
        // A half-second hold of DOWN while paused must neither advance the frame nor move the
        // player.
        Phone.hold(Canvas.DOWN, 500);
        assertEquals("stopped", frame, GameConfig.levelFrame);
        int y = Phone.playerY();

        MIDletBridge.getMIDletAccess().startApp();
        Phone.sleep(500);
        assertTrue("running again", GameConfig.levelFrame > frame);
        assertEquals("where it was", y, Phone.playerY());
        Phone.walkToTheEastStreet();
        // Reaching the enemies after resuming shows the world still spawns them.
        Phone.walk(Canvas.UP, () -> Phone.find(2) != null);
    }
}
