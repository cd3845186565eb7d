import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** Runs the MIDlet in MicroEmulator, headless, and plays it with the phone's keys. */
class Phone {

    interface Condition {
        boolean holds();
    }

    /** Starts the MIDlet as MicroEmulator does; its record stores are files under target/. */
    static void start() {
        File home = new File("target/phone-home");
        System.setProperty("user.home", home.getAbsolutePath());
        GameConfig.effects = null;
        Headless.main(new String[] {"--appclassloader", "system", "--rms", "file", "ampe"});
        waitFor("the game's canvas", new Condition() {
            public boolean holds() {
                return GameConfig.effects != null && GameConfig.effects.thread != null;
            }
        }, 10000);
    }

    /** Starts the MIDlet with a record store of its own and waits for the main menu. */
    static void startAtMenu() {
        deleteStores();
        start();
        waitForMenu();
    }

    static void deleteStores() {
        File[] suites = new File("target/phone-home/.microemulator").listFiles();
        for (int i = 0; suites != null && i < suites.length; i++) {
            File[] files = suites[i].listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                files[j].delete();
            }
        }
    }

    static void waitForMenu() {
        waitFor("the main menu", new Condition() {
            public boolean holds() {
                return GameConfig.pad == 0 && GameConfig.anims.state == 1 && GameConfig.anims.stateTimer > 20;
            }
        }, 20000);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Holds the key of a game action (Canvas.FIRE, LEFT, …) for the given time. */
    static void hold(int gameAction, long millis) {
        holdKey(GameConfig.effects.getKeyCode(gameAction), millis);
    }

    static void holdKey(int keyCode, long millis) {
        display().keyPressed(keyCode);
        sleep(millis);
        display().keyReleased(keyCode);
        sleep(150);
    }

    static void press(int gameAction) {
        hold(gameAction, 150);
    }

    /** From the main menu: walks right to the entry and presses fire on it. */
    static void choose(int entry) {
        while (GameConfig.anims.menuSelection != entry) {
            press(Canvas.RIGHT);
        }
        press(Canvas.FIRE);
    }

    static void waitFor(String what, Condition condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            assertTrue("waited in vain for " + what, System.currentTimeMillis() < end);
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
