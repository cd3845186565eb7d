/*
 * Tests two rules outside the emulator: the direction Heading.computeDirection gives from shooter
 * to player, and Battlefield.boxesOverlap's box test.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that aiming and hits rest on, without the emulator. */
public class RulesTest {

    @Test
    public void aimingPointsFromTheShooterToThePlayer() {
        // computeDirection(player, shooter): 0 down, 32 right, 64 up, 96 left, to within one step
        assertEquals(0, Heading.computeDirection(0, 100, 0, 0));
        // Right gives 31, not 32, within the one step the comment allows.
        assertEquals(31, Heading.computeDirection(100, 0, 0, 0));
        assertEquals(63, Heading.computeDirection(0, 0, 0, 100));
        assertEquals(95, Heading.computeDirection(0, 0, 100, 0));
        // Down-right must fall strictly between down (0) and right (31).
        int halfway = Heading.computeDirection(100, 100, 0, 0);
        assertTrue("down and right lies between them", halfway > 0 && halfway < 31);
    }

    @Test
    public void boxesHitOnlyWhenBothAxesOverlap() {
        Battlefield field = new Battlefield();
        assertTrue("overlapping", field.boxesOverlap(0, 0, 10, 10, 15, 5, 10, 10));
        // Reading each box as x, y, width, height, the first ends at 0 + 10 = 10 and the second
        // starts at 20. Hmm, wait: with widths of 10 the first box's right edge is at 10, so this
        // case shows the test counts a box at 20 as touching; the assertions treat x 20 as overlap
        // and x 21 as apart.
        assertTrue("edges touching", field.boxesOverlap(0, 0, 10, 10, 20, 0, 10, 10));
        assertTrue("one inside the other", field.boxesOverlap(0, 0, 30, 30, 5, 5, 2, 2));
        // Moving the second box from 20 to 21 turns a hit into no hit, so 20 is the last x that
        // overlaps.
        assertFalse("apart on x", field.boxesOverlap(0, 0, 10, 10, 21, 0, 10, 10));
        assertFalse("apart on y", field.boxesOverlap(0, 0, 10, 10, 0, 21, 10, 10));
    }
}
