/*
 * Runs the game as a MIDlet. Each start or resume reads fixed settings from /sets/game.ame into
 * GameConfig. The first start creates the canvas and runs it on its own thread, and a start after
 * a pause resumes that canvas instead.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class ampe extends MIDlet
{

   GameCanvas game;
   Display display;
   Thread gameThread;
   boolean paused = false;

   public void startApp() {
      byte[] buf = new byte[1];

      try
      {
      // One signed byte per setting in this fixed order; an exception stops reading and leaves the
      // remaining settings unchanged.
      InputStream is = getClass().getResourceAsStream("/sets/game.ame");
      is.read(buf, 0, 1);
      GameConfig.levelCount = buf[0];
      is.read(buf, 0, 1);
      GameConfig.frameRate = buf[0];
      // Milliseconds per frame, e.g. a rate of 20 gives 50; a rate of 0 throws here.
      GameConfig.frameTime = 1000 / GameConfig.frameRate;
      is.read(buf, 0, 1);
      // Set only on the first start, so a resume keeps the current mode.
      if (paused == false) GameConfig.objectSetMode = buf[0];
      is.read(buf, 0, 1);
      GameConfig.adderOn = buf[0];
      is.read(buf, 0, 1);
      GameConfig.stateLoad = buf[0];
      is.read(buf, 0, 1);
      GameConfig.statePlay = buf[0];
      is.read(buf, 0, 1);
      GameConfig.stateOver = buf[0];
      is.read(buf, 0, 1);
      GameConfig.stateMenu = buf[0];
      is.read(buf, 0, 1);
      GameConfig.stateGame = buf[0];
      is.read(buf, 0, 1);
      GameConfig.charBase = buf[0];
      is.read(buf, 0, 1);
      GameConfig.bounds[0] = buf[0];
      is.read(buf, 0, 1);
      GameConfig.bounds[1] = buf[0];
      is.read(buf, 0, 1);
      GameConfig.bounds[2] = buf[0];
      is.read(buf, 0, 1);
      GameConfig.bounds[3] = buf[0];
      is.read(buf, 0, 1);
      GameConfig.stepSize = buf[0];
      is.read(buf, 0, 1);
      GameConfig.animsPerType = buf[0];
      is.read(buf, 0, 1);
      GameConfig.triggersPerType = buf[0];
      is.close();
      // Bytes per type record, e.g. 2 triggers and 4 animations give 2*9 + 4*6 + 25 = 67.
      GameConfig.typeRecordSize = GameConfig.triggersPerType * 9 + GameConfig.animsPerType * 6 + 25;
      }
      catch (Exception e) {}

      if (paused == false) 
      {
         display = Display.getDisplay(this);
         game = new GameCanvas(display);
         display.setCurrent(game);
         game.setListener(this);
         gameThread = new Thread(game);
         game.setThread(gameThread);
         gameThread.setPriority(Thread.MAX_PRIORITY);
         gameThread.start();
      }
      else 
      {
         game.resume();
         paused = false;
      }

   }

   public void pauseApp() {
       game.pause();
       paused = true;
   }

   public void destroyApp(boolean unconditional) 
      throws MIDletStateChangeException 
   {
       // Only raises the canvas's quit flag; the game thread is left to act on it.
       game.quitRequested = true;
   }

}
