/*
 * Starts the MIDlet and checks its opening order. First comes the first splash on screen 2, then
 * the second splash, then the title picture on screen 0 in menu state 0. Last is the fade into the
 * main menu, which lets the title picture go and selects New game.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest {

    @Test
    public void splashesThenTitleFadingIntoTheMenu() {
        Phone.start();
        assertEquals("the first splash shows", 2, GameConfig.screen);
        Phone.waitFor("the second splash", () -> GameConfig.canvas.splashIndex == 1, 5000);
        Phone.waitFor("the title picture", () -> GameConfig.screen == 0, 5000);
        assertEquals(0, GameConfig.titleMenu.state);
        assertNotNull(GameConfig.titleMenu.titleImage);
        Phone.waitFor("the fade into the main menu", () -> GameConfig.titleMenu.state == 1, 5000);
        assertEquals("the title picture is let go", null, GameConfig.titleMenu.titleImage);
        assertEquals("New game", GameConfig.titleMenu.menuItems[GameConfig.titleMenu.menuSelection]);
    }
}
