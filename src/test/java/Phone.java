import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Runs the MIDlet in MicroEmulator, headless, and plays it with the phone's keys. */
class Phone {

    /**
     * Polled by waitFor; tests pass lambdas.
     */
    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet as MicroEmulator does; its record stores are files under target/. */
    static void start() {
        File home = new File("target/phone-home");
        // MicroEmulator keeps its files under user.home, so this puts them in target/phone-home.
        System.setProperty("user.home", home.getAbsolutePath());
        // Cleared so that the wait below sees this run's canvas, not the last run's.
        GameConfig.canvas = null;
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "ampe"});
        waitFor("the game's canvas", () -> GameConfig.canvas != null && GameConfig.canvas.thread != null, 10000);
    }

    /** Starts the MIDlet with a record store of its own and waits for the main menu. */
    static void startAtMenu() {
        deleteStores();
        start();
        waitForMenu();
    }

    static void deleteStores() {
        // Empties the directory of each suite; the directories themselves stay.
        File[] suites = new File("target/phone-home/.microemulator").listFiles();
        for (int i = 0; suites != null && i < suites.length; i++) {
            File[] files = suites[i].listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                files[j].delete();
            }
        }
    }

    static void waitForMenu() {
        // stateTimer above 20 gives the menu some frames before keys are sent.
        waitFor("the main menu", () -> GameConfig.screen == 0 && GameConfig.titleMenu.state == 1 && GameConfig.titleMenu.stateTimer > 20, 20000);
    }

    /** Starts the MIDlet and a new game. */
    static void startGame() {
        startAtMenu();
        newGame();
    }

    /** From the main menu: New game, through the loading screen, into play. */
    static void newGame() {
        choose(0);
        waitFor("the loading screen's Press Fire", () -> GameConfig.loading && GameConfig.loadDone, 10000);
        press(Canvas.FIRE);
        // levelFrame above 0 means at least one frame has played.
        waitFor("play", () -> GameConfig.screen == 1 && GameConfig.levelFrame > 0, 5000);
    }

    static Sprite player() {
        // Side 0, slot 0 holds the player.
        return GameConfig.world.units[0][0];
    }

    /** The player's place on the map, in px. */
    static int playerX() {
        // Camera and sprite pos are in 1/16 px, and the sprite's pos is relative to the view's
        // centre; e.g. camera 15616 >> 4 is 976 px.
        return (GameConfig.camera.camera.pos[0] >> 4) + GameConfig.camera.viewW / 2 + (player().pos[0] >> 4);
    }

    static int playerY() {
        return (GameConfig.camera.camera.pos[1] >> 4) + GameConfig.camera.viewH / 2 + (player().pos[1] >> 4);
    }

    /** Holds the key of a game action until the condition holds. */
    static void walk(int gameAction, Condition until) {
        int code = GameConfig.canvas.getKeyCode(gameAction);
        display().keyPressed(code);
        // The key is released in finally, so a failed wait does not leave it down for the next
        // test.
        try {
            waitFor("the walk to its end", until, 40000);
        } finally {
            display().keyReleased(code);
            // A short pause lets the game see the release.
            sleep(150);
        }
    }

    static void walkTo(final int x, final int y) {
        // 2 px of slack, since one step can pass the exact px.
        walk(x < playerX() ? Canvas.LEFT : Canvas.RIGHT, () -> Math.abs(playerX() - x) <= 2);
        walk(y < playerY() ? Canvas.UP : Canvas.DOWN, () -> Math.abs(playerY() - y) <= 2);
    }

    /** Off the start, around Vinzenzo, to the street north of which the first enemies stand. */
    static void walkToTheEastStreet() {
        // Goes to y 1000 first, then across to x 1150.
        walkTo(playerX(), 1000);
        walkTo(1150, 1000);
    }

    /** The first living sprite of a type, or null. */
    static Sprite find(int type) {
        // Side 0, the player, is skipped; the first match is taken by side, then by slot.
        for (int side = 1; side < 6; side++) {
            for (int i = 0; i < GameConfig.unitsPerSide; i++) {
                Sprite s = GameConfig.world.units[side][i];
                if (s.alive != 0 && s.typeIndex == type) {
                    return s;
                }
            }
        }
        return null;
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Holds the key of a game action (Canvas.FIRE, LEFT, …) for the given time. */
    static void hold(int gameAction, long millis) {
        holdKey(GameConfig.canvas.getKeyCode(gameAction), millis);
    }

    static void holdKey(int keyCode, long millis) {
        DisplayAccess display = display();
        display.keyPressed(keyCode);
        sleep(millis);
        if (MIDletBridge.getCurrentMIDlet() instanceof ampe) {    // a key that ends the MIDlet leaves nothing to release to
            display.keyReleased(keyCode);
        }
        sleep(150);
    }

    static void press(int gameAction) {
        hold(gameAction, 150);
    }

    /** From the main menu: walks right to the entry and presses fire on it. */
    static void choose(int entry) {
        while (GameConfig.titleMenu.menuSelection != entry) {
            press(Canvas.RIGHT);
        }
        press(Canvas.FIRE);
    }

    static void waitFor(String what, Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            // Once time is up, fails with what was awaited; otherwise polls every 20 ms.
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
