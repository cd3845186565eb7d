/*
 * Checks that each direction moves the player that way and sets animIndex to the matching facing.
 * It then checks that walking left past the bound pushes the camera while the player stays on
 * screen.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MoveTest {

    /**
     * Holds the key for 300 ms; dx and dy are the expected signs of the change, e.g. DOWN gives 0
     * and 1 since y grows downward.
     */
    void step(int action, byte facing, int dx, int dy) {
        int x = Phone.player().pos[0];
        int y = Phone.player().pos[1];
        Phone.hold(action, 300);
        assertEquals("faces the way it moves", facing, Phone.player().animIndex);
        assertTrue(Integer.signum(Phone.player().pos[0] - x) == dx && Integer.signum(Phone.player().pos[1] - y) == dy);
    }

    @Test
    public void movesFourWaysFacingThemAndStaysOnScreen() {
        Phone.startGame();
        // 61 * 16 * 16 = 15616, i.e. 976 px, since positions are in sixteenths of a pixel, as
        // Phone.playerX's shift by 4 shows.
        assertEquals("the level script placed the camera", 61 * 16 * 16, GameConfig.camera.camera.pos[0]);
        assertEquals(52 * 16 * 16, GameConfig.camera.camera.pos[1]);

        step(Canvas.DOWN, GameConfig.stateGame, 0, 1);
        step(Canvas.RIGHT, GameConfig.stateOver, 1, 0);
        step(Canvas.UP, GameConfig.stateMenu, 0, -1);
        step(Canvas.LEFT, GameConfig.statePlay, -1, 0);

        final int cameraX = GameConfig.camera.camera.pos[0];
        // 16 * 16 is 16 px in camera units, so once the camera has moved that far left the player
        // has pushed it.
        Phone.walk(Canvas.LEFT, () -> GameConfig.camera.camera.pos[0] < cameraX - 16 * 16);
        assertTrue("the player pushes the camera at the bound",
                (Phone.player().pos[0] >> 4) <= GameConfig.bounds[2] + 2);
        assertTrue("and stays inside the screen", Phone.player().pos[0] >= -GameConfig.controller.maxX);
    }
}
