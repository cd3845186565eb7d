/*
 * Puts 4500 ACE in the table and opens the scores list, state 3. Its first entry shows the table,
 * state 5, with empty slots as 0. Its second entry resets all five slots to 0 and ---, and its
 * third returns to the main menu.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ScoresTest {

    @Test
    public void showsResetsAndGoesBack() {
        Phone.startAtMenu();
        ScoreStore table = GameConfig.titleMenu.saveData;
        table.findRank(4500);
        table.insertScore("ACE");
        Phone.choose(2);
        assertEquals("the scores list", 3, GameConfig.titleMenu.state);

        Phone.press(Canvas.FIRE);
        assertEquals("the table", 5, GameConfig.titleMenu.state);
        assertEquals("4500", GameConfig.titleMenu.slotValues[0]);
        assertEquals("ACE", table.names[0]);
        assertEquals("0", GameConfig.titleMenu.slotValues[4]);
        Phone.press(Canvas.FIRE);
        assertEquals(3, GameConfig.titleMenu.state);

        // DOWN moves to the list's second entry, the reset.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals(5, GameConfig.titleMenu.state);
        for (int i = 0; i < 5; i++) {
            assertEquals("0", GameConfig.titleMenu.slotValues[i]);
            assertEquals("---", table.names[i]);
        }
        Phone.press(Canvas.FIRE);
        // The selection stays on the reset entry after the table closes, so one DOWN reaches the
        // third entry, back.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        assertEquals("back in the main menu", 1, GameConfig.titleMenu.state);
    }
}
