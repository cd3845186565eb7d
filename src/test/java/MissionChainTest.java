/*
 * Drives level 0 from mission 1 to 22 without walking. Each step pauses the canvas and finds what
 * comes next. It settles that by calling resolveCombat directly, then resumes the canvas and
 * dismisses any briefing. It ends when mission 22 sets gameOver and the level script moves on to
 * level 1.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MissionChainTest {

    /**
     * Encodes where a sprite sits as side × 100 + slot, e.g. side 3, slot 7 gives 307, or -1 if
     * sides 1 to 5 don't hold it. This relies on unitsPerSide staying below 100.
     */
    static int side(Sprite sprite) {
        for (int side = 1; side < 6; side++) {
            for (int i = 0; i < GameConfig.unitsPerSide; i++) {
                if (GameConfig.world.units[side][i] == sprite) {
                    return side * 100 + i;
                }
            }
        }
        return -1;
    }

    /** What the player meets next: a target to destroy, else a marker or drop to touch. */
    static Sprite next() {
        // Types are checked in this order, so a target to destroy wins over a marker or drop.
        int[] order = {28, 29, 27, 6, 4};
        for (int i = 0; i < order.length; i++) {
            if (Phone.find(order[i]) != null) {
                return Phone.find(order[i]);
            }
        }
        return null;
    }

    @Test
    public void followsFromMissionOneToTwentyTwoWhereTheLevelEnds() {
        Phone.startGame();
        GameConfig.hasFocus = true;   // the player, untouchable by enemies, still takes pick-ups
        Battlefield world = GameConfig.world;
        for (int step = 0; step < 60 && MissionScreen.missionIndex < 22; step++) {
            // Pausing keeps the world from moving while the step reads and changes it.
            GameConfig.canvas.pause();
            Phone.sleep(100);
            Sprite target = next();
            assertNotNull("mission " + MissionScreen.missionIndex + " leads on", target);
            int at = side(target);
            // Types with countM 1 are settled by a shot: health goes to 1 so one hit destroys
            // them. The spawned type-1 shot is matched on side 2, where WeaponTest counts shots,
            // so only its slot is kept.
            if (world.objectTypes[target.typeIndex].countM == 1) {
                target.health = 1;
                world.spawnUnit(1, 2, 0, 0, 0, 0);
                int shot = side(Phone.find(1)) % 100;
                world.resolveCombat(at / 100, at % 100, 2, shot);
            } else {
                // Any other type is touched by side 0, slot 0, the player as Phone.player reads
                // it.
                world.resolveCombat(0, 0, at / 100, at % 100);
            }
            GameConfig.canvas.resume();
            Phone.sleep(300);
            assertEquals("still playing", 1, GameConfig.screen);
            if (GameConfig.briefing) {
                Phone.press(Canvas.FIRE);
            }
        }
        assertEquals(22, MissionScreen.missionIndex);
        assertTrue(GameConfig.gameOver);
        Phone.waitFor("the level script to end the level", () -> GameConfig.levelIndex == 1, 10000);
    }
}
