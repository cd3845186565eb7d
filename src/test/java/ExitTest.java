/*
 * Checks that the menu's fifth entry ends the MIDlet after writing the score table, and that a
 * fresh start reads the table back from the record store.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ExitTest {

    @Test
    public void writesTheTableAndEndsTheNextStartShowsIt() {
        Phone.startAtMenu();
        // findRank is called before insertScore, as in ScoresTest, and in the emptied table the
        // name lands in slot 0.
        GameConfig.titleMenu.saveData.findRank(3000);
        GameConfig.titleMenu.saveData.insertScore("BOB");
        // The game's thread is held in a final local so the lambda can wait for it to end.
        final Thread game = GameConfig.canvas.thread;
        Phone.choose(4);
        Phone.waitFor("the MIDlet to end", () -> !game.isAlive(), 5000);
        assertFalse("the host has let the MIDlet go", MIDletBridge.getCurrentMIDlet() instanceof ampe);

        // start rather than startAtMenu, so the record store files written at exit are kept.
        Phone.start();
        Phone.waitForMenu();
        Phone.choose(2);
        Phone.press(Canvas.FIRE);
        assertEquals("BOB", GameConfig.titleMenu.saveData.names[0]);
        assertEquals("3000", GameConfig.titleMenu.slotValues[0]);
    }
}
