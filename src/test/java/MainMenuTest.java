/*
 * Checks that right and left cycle the main menu through entries 0, 2, 3 and 4, never landing on
 * 1, while the menu stays open.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainMenuTest {

    @Test
    public void leftAndRightWalkTheEntriesPastTheOptions() {
        Phone.startAtMenu();
        // From entry 0, four presses wrap round to 0 again, in either direction.
        int[] right = {2, 3, 4, 0};
        for (int i = 0; i < right.length; i++) {
            Phone.press(Canvas.RIGHT);
            assertEquals(right[i], GameConfig.titleMenu.menuSelection);
        }
        int[] left = {4, 3, 2, 0};
        for (int i = 0; i < left.length; i++) {
            Phone.press(Canvas.LEFT);
            assertEquals(left[i], GameConfig.titleMenu.menuSelection);
        }
        assertEquals("the menu stays", 1, GameConfig.titleMenu.state);
    }
}
