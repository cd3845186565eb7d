/*
 * Runs one game for all its tests and spawns sprites beside the player through spawnEnemy. It
 * checks that spawn triggers fire once each, that a boss destroyed by a body collision spawns the
 * next marker, and that a walker below the screen's middle stays alive.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Sprites as the world sets them up, moves them and ends them, beside the start. */
public class SpawnTest {

    /**
     * Used as the script argument of every spawnEnemy call here.
     */
    static final int NO_SCRIPT = 39;

    /**
     * Runs once for the class, so all tests share one world and its sprites. None may rely on
     * another having run or not.
     */
    @BeforeClass
    public static void play() {
        Phone.startGame();
    }

    static int count(int type) {
        int n = 0;
        for (int side = 1; side < 6; side++) {
            for (int i = 0; i < GameConfig.unitsPerSide; i++) {
                Sprite s = GameConfig.world.units[side][i];
                if (s.alive != 0 && s.typeIndex == type) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * The player's x in px, since pos is in sixteenths of a pixel; spawns here are placed relative
     * to it.
     */
    static int x() {
        return Phone.player().pos[0] / 16;
    }

    @Test
    public void eachSpawnTriggerFiresOnce() {
        CellData type = GameConfig.world.objectTypes[27];    // its two triggers spawn a 6 and an 8
        type.sprites[0].slotE = 5;
        type.sprites[1].slotE = 5;
        GameConfig.world.spawnEnemy(27, NO_SCRIPT, 0, x() + 60, -60, 64);
        assertEquals(1, count(6));
        // Exactly one each: a trigger that fired more than once would leave two or more.
        assertEquals(1, count(8));
    }

    @Test
    public void aSpriteDestroyedInACollisionOfBodiesIsTheOneReported() {
        CellData body = new CellData();    // a type of body on the player's side, with 2 health
        GameConfig.world.objectTypes[30] = body;
        body.kind = 2;
        body.countO = 2;
        body.countM = 1;
        body.palette[0] = 1;
        body.matrixC[0][0] = 6;
        body.matrixC[0][1] = 6;
        int markers = count(4);
        // The boss is spawned at 1 health, and the body of type 30 is spawned at the same place so
        // their collision destroys it.
        GameConfig.world.spawnEnemy(28, NO_SCRIPT, 0, x() - 60, -60, 64);
        Sprite boss = Phone.find(28);
        boss.health = 1;
        GameConfig.world.spawnEnemy(30, NO_SCRIPT, 0, x() - 60, -60, 64);
        Phone.waitFor("the boss destroyed", () -> boss.alive == 0, 2000);
        // Markers are counted before the spawn, since earlier tests in the shared world may have
        // left some.
        assertEquals("destroying 28 spawns the next marker", markers + 1, count(4));
    }

    @Test
    public void aWalkerIsKeptOnScreenByTheScreensHeight() {
        GameConfig.world.spawnEnemy(2, NO_SCRIPT, 0, x(), 176, 64);    // below the width's half, within the height's
        Sprite walker = Phone.find(2);
        assertNotNull(walker);
        // 300 ms lets the world move the walker; still alive means it was not dropped for being
        // off screen.
        Phone.sleep(300);
        assertEquals(1, walker.alive);
    }
}
