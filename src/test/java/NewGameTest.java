/*
 * Picks New game and checks that the loading screen fills its bar to 100 and shows level 0's texts
 * while the screen stays 0. It then checks that fire starts level 0 with the reveal fade running,
 * the player placed and the 120-column map.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NewGameTest {

    @Test
    public void fadesIntoTheLoadingScreenThenFireStartsLevelZero() {
        Phone.startAtMenu();
        Phone.choose(0);
        Phone.waitFor("the loading screen", () -> GameConfig.loading, 5000);
        Phone.waitFor("a full bar and Press Fire", () -> GameConfig.loadDone, 5000);
        assertEquals("the bar is full", 100, GameConfig.loadProgress);
        assertEquals("Level start", GameConfig.missions.texts[0]);
        assertEquals("0: map", GameConfig.missions.texts[8]);
        // The loading screen shows while screen is still 0, the title-menu screen.
        assertEquals(0, GameConfig.screen);

        Phone.press(Canvas.FIRE);
        Phone.waitFor("play", () -> GameConfig.screen == 1, 2000);
        assertFalse(GameConfig.loading);
        assertEquals("level 0", 0, GameConfig.levelIndex);
        assertTrue("the reveal runs", GameConfig.fade.fadeY < GameConfig.screenHeight && GameConfig.fade.fadeState == 0);
        assertEquals("the player is placed", 1, Phone.player().alive);
        assertEquals("its map", 120, GameConfig.camera.cols);
    }
}
