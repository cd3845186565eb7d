/*
 * Ends a game with a score of 7 and enters the name CBD letter by letter, checking that it is
 * stored with 7 × 150 = 1050 points. It then checks that a new game resets the player, the score
 * and health 6.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class GameEndTest {

    /**
     * Holds the direction until charIndex reaches index, then fire accepts that letter.
     */
    static void letter(int action, final int index) {
        Phone.walk(action, () -> GameConfig.titleMenu.charIndex == index);
        Phone.press(Canvas.FIRE);
    }

    @Test
    public void aRankingScoreTakesANameThenANewGameStarts() {
        Phone.startGame();
        Phone.walkToTheEastStreet();
        GameConfig.score = 7;
        Phone.player().health = 1;
        Phone.walk(Canvas.UP, () -> GameConfig.screen == 0);
        TitleMenuScreen menu = GameConfig.titleMenu;
        assertEquals("name entry", 6, menu.state);
        // Index 2 then index 1 give C and B; after these two letters nameBuffer reads CBB, with
        // the third place already showing B.
        letter(Canvas.RIGHT, 2);
        letter(Canvas.LEFT, 1);
        assertEquals("CBB", menu.nameBuffer.toString());
        letter(Canvas.RIGHT, 3);
        assertEquals("the main menu", 1, menu.state);
        assertNotNull("with its logo again", menu.logoImage);
        assertEquals("CBD", menu.saveData.names[0]);
        // A score of 7 is stored as 1050, 150 per point, the same factor the HUD shows in
        // ShootTest.
        assertEquals(7 * 150, menu.saveData.scores[0]);

        Phone.newGame();
        assertEquals(1, Phone.player().alive);
        assertEquals(0, GameConfig.score);
        assertEquals(6, Phone.player().health);
    }
}
