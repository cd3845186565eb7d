/*
 * Opens help from the menu and checks that scrolling stays between the first line and the last
 * full screen, and that fire returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HelpTest {

    @Test
    public void scrollsWithinTheTextAndFireReturns() {
        Phone.startAtMenu();
        Phone.choose(3);
        TitleMenuScreen menu = GameConfig.titleMenu;
        assertEquals("the help screen", 4, menu.state);
        // The number of lines one screen holds: screenHeight divided by mapHeight, which the test
        // uses as the line height.
        int shown = GameConfig.screenHeight / GameConfig.mapHeight;
        assertTrue("more lines than one screen holds", menu.helpLineCount > shown);

        Phone.press(Canvas.UP);
        assertEquals("not above the first line", 0, menu.helpScroll);
        // helpLineCount presses are more than the scroll range, so the last presses must leave
        // helpScroll held at helpLineCount - shown.
        for (int i = 0; i < menu.helpLineCount; i++) {
            Phone.press(Canvas.DOWN);
        }
        assertEquals("not past the last line", menu.helpLineCount - shown, menu.helpScroll);
        Phone.press(Canvas.UP);
        assertEquals(menu.helpLineCount - shown - 1, menu.helpScroll);

        Phone.press(Canvas.FIRE);
        assertEquals("back in the main menu", 1, menu.state);
    }
}
