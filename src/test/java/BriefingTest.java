/*
 * Plays from a new game into the first briefing. It checks that mission 1's text and its next
 * marker are set, then that fire closes the briefing while play and the mission index carry on.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BriefingTest {

    @Test
    public void vinzenzoGivesTheFirstJobAndFireClosesIt() {
        Phone.startGame();
        // Walking right from the start meets Vinzenzo; walk holds the key until
        // GameConfig.briefing turns true, and fails after 40 seconds.
        Phone.walk(Canvas.RIGHT, () -> GameConfig.briefing);
        assertEquals("mission 1", 1, MissionScreen.missionIndex);
        assertEquals("its briefing", "Vinzenzo:", GameConfig.missions.texts[10]);
        assertEquals("see what is up.", GameConfig.missions.texts[18]);
        Sprite next = Phone.find(4);
        assertNotNull("the next marker", next);
        // The same conversion as Phone.playerX: positions in sixteenths of a pixel are shifted
        // down by 4 and offset by half the view, with TileMap.frameCount and TileMap.tick as the
        // origin terms.
        int x = (TileMap.frameCount >> 4) + GameConfig.camera.viewW / 2 + (next.pos[0] >> 4);
        int y = (TileMap.tick >> 4) + GameConfig.camera.viewH / 2 + (next.pos[1] >> 4);
        // 3712 / 16 and 9728 / 16 are 232 and 608 px, and 2 px of slack is allowed on each axis.
        assertTrue("in the west, where the map marks it", Math.abs(x - 3712 / 16) <= 2 && Math.abs(y - 9728 / 16) <= 2);

        Phone.press(Canvas.FIRE);
        Phone.waitFor("the briefing to close", () -> !GameConfig.briefing, 2000);
        assertEquals(1, MissionScreen.missionIndex);
        assertEquals("play goes on", 1, GameConfig.screen);
    }
}
