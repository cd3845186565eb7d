/*
 * Drives a fixed-rate MIDP game loop. run() on its own thread advances the title menu or the
 * battle world, then calls repaint() and serviceRepaints(). paint() draws whichever screen
 * MenuStub selects: splash, title, battle, loading bar, briefing or minimap. The two alternate
 * through needsRender, which run() clears after each update and paint() sets again after drawing.
 * Key handlers only raise or lower shared flags in MenuStub, which paint() and the world objects
 * read on their next pass. The constructor must run first, since it centres the logical screen,
 * creates fonts and loads the splash images.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class GameCanvas extends Canvas implements Runnable
{

  /**
   * Slot that the next start() fills: 0 for firstPending, 1 for secondPending.
   */
  int               queueIndex=0;
  MenuItem          firstPending=null;
  MenuItem          secondPending=null;

  boolean running=true;
  boolean showIntro=true;

  // Menu System objects
  MenuItem      titleEffect;
  MenuItem      menuEffect;
  MenuItem      helpMenu;
  MenuItem      pauseMenu;
  MenuItem      dust;
  MenuItem      gameEffect;
  MenuItem      stageEffect;
  MenuItem      smoke;
  MenuItem      sparks;
  MenuItem      flash;

  boolean firstFrame=true;
  /**
   * Handshake between the two loops: true means the last update has been drawn and run() may
   * advance the world again.
   */
  boolean needsRender=true;
  /**
   * Only read in run(): while paused, holding left resumes play only when this is true.
   */
  boolean wasPaused=false;
  /**
   * Ends the run() loop; the thread then detaches the display and notifies the listener.
   */
  boolean quitRequested=false;
  /**
   * Volatile so that a change made by pause() or resume() on any thread is seen by the run() loop
   * and by paint().
   */
  volatile boolean paused=false;

  long now;
  long lastFrameTime;
  /**
   * Frames per second, measured from the gap between the last two paced paints.
   */
  long fps;

  /**
   * Both splash frames; the references are cleared once the splash ends so the images can be
   * collected.
   */
  Image splashImages[]=new Image[2];
  /**
   * Paints the current splash frame has been shown; a frame lasts frameRate*3 paints.
   */
  int splashTicks=0;
  int splashIndex=0;

  int clipWidth;
  int clipHeight;
  int clipX;
  int clipY;
  int screenWidth;
  int screenHeight;
  /**
   * Set when the device is larger than the logical screen; offsetX and offsetY then centre the
   * logical screen inside it.
   */
  boolean scaled=false;
  int offsetX=0;
  int offsetY=0;

  // Game Engine objects
  TileMap           tileMap=new TileMap();
  Battlefield       scene=new Battlefield();
  Heading           heading=new Heading();
  ScriptManager     scripts=new ScriptManager();
  ObjectSet         objectSet=new ObjectSet();
  Controller        controller=new Controller();
  MessageBanner     banner=new MessageBanner();
  MissionScreen     missions=new MissionScreen();

  TitleMenuScreen   titleMenu=new TitleMenuScreen();
  FadeTransition    fade=new FadeTransition();

  /******************/

  Display display;
  Thread thread;
  ampe listener;

  /*****Key repeat counters**********/
  int fireBlinkCount=0;
  int pressBlinkCount=0;

  /*****MenuItem Queue*******************************************************/

  public void start(MenuItem mi)
  {
    // Keeps at most two pending items in alternating slots, and a third start() overwrites
    // whichever slot queueIndex points at. Example: start(a), start(b), start(c) leaves
    // firstPending c and secondPending b, with queueIndex back at 1.
    if(queueIndex==0)
    {
      firstPending=mi;
    }
    else
    if(queueIndex==1)
    {
      secondPending=mi;
    }
    queueIndex++;
    if(queueIndex==2){queueIndex=0;}
  }

  public void stop(MenuItem mi)
  {
    // Clears the slot holding mi (firstPending is checked first; an unknown item clears nothing).
    // It then points queueIndex at the free slot: 1 when only firstPending remains, otherwise 0,
    // so with both slots empty or only secondPending held, the next start() fills firstPending.
    if(mi==firstPending)
    {
      firstPending=null;
    }
    else
    if(mi==secondPending)
    {
      secondPending=null;
    }
    if(secondPending==null && firstPending!=null)
    {
      queueIndex=1;
    }
    else
    {
      queueIndex=0;
    }
  }

  /*****GameCanvas********************************************************************/
  //GameCanvas constructor.
  public GameCanvas(Display dpy)
  {
    // Publishes this canvas through MenuStub before any other setup.
    MenuStub.canvas=this;

    // Full screen mode is set before reading getWidth() and getHeight(), so the sizes cover the
    // whole display.
    this.setFullScreenMode(true);
    display=dpy;
    this.display.setCurrent(this);

    screenWidth=this.getWidth();
    screenHeight=this.getHeight();
    System.out.println(screenWidth+" "+screenHeight);
    // The real device size is kept for clearing the whole display; screenWidth and screenHeight
    // below are clamped to the logical size.
    MenuStub.deviceWidth=screenWidth;
    MenuStub.deviceHeight=screenHeight;

    // A display larger than the logical screen centres it: a 240-wide display with a 176-wide
    // logical screen gives offsetX (240-176)/2 = 32. A smaller display is used as is, with no
    // offset.
    if(screenWidth>MenuStub.screenWidth)
    {
      offsetX=(screenWidth-MenuStub.screenWidth)/2;
      scaled=true;
      screenWidth=MenuStub.screenWidth;
    }
    if(screenHeight>MenuStub.screenHeight)
    {
      offsetY=(screenHeight-MenuStub.screenHeight)/2;
      scaled=true;
      screenHeight=MenuStub.screenHeight;
    }

    // Set the fonts.
    MenuStub.fontMedium=Font.getFont(
    Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_MEDIUM);
    MenuStub.fontSmall=Font.getFont(
    Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
    // Layout values in MenuStub are taken from the two fonts' metrics.
    MenuStub.charsOnLine=MenuStub.fontMedium.getBaselinePosition();
    MenuStub.mapHeight=MenuStub.fontSmall.getHeight();
    MenuStub.tileSize=MenuStub.fontMedium.getHeight();

    // Initialize the menu system.
    titleEffect=new MenuItem(MenuStub.titleMenu.titleText,
                           MenuItem.createdCount,5);
    menuEffect=new MenuItem(MenuStub.titleMenu.submenuLabels[3],
                           MenuItem.createdCount,5);
    helpMenu=new MenuItem(MenuStub.titleMenu.loadGameLabel,
                           MenuItem.createdCount,5);
    pauseMenu=new MenuItem(MenuStub.titleMenu.continueLabel,
                          MenuItem.createdCount,5);
    dust=new MenuItem(MenuStub.titleMenu.newGameLabel,
                          MenuItem.createdCount,5);
    gameEffect=new MenuItem(MenuStub.titleMenu.menuItems[0],
                          MenuItem.createdCount,5);
    stageEffect=new MenuItem(MenuStub.titleMenu.menuItems[0],
                          MenuItem.createdCount,5);
    smoke=new MenuItem(MenuStub.titleMenu.nameEntryPrompt,
                          MenuItem.createdCount,5);
    sparks=new MenuItem(MenuStub.titleMenu.nameEntryPrompt,
                          MenuItem.createdCount,5);
    flash=new MenuItem(MenuStub.titleMenu.nameEntryPrompt,
                          MenuItem.createdCount,5);

    splashIndex=0;
    try
    {
      splashImages[0]=Image.createImage("/title/splash1.png");
    }catch(IOException e)
    {
      splashImages[0]=null;
    }
    try
    {
      splashImages[1]=Image.createImage("/title/splash2.png");
    }catch(IOException e)
    {
      splashImages[1]=null;
    }
    // The splash screen (2) is entered only if the first image loaded; otherwise MenuStub.screen
    // keeps its prior value.
    if(splashImages[0]!=null)
    {
     MenuStub.screen=2;
    }
  }

  /**
   * Turns key presses into held flags in MenuStub. Game actions are tried first, and raw number
   * keys only when the key maps to none of the handled actions. FIRE on the battle screen (1) also
   * fires at once through missions.fireShot().
   */
  public void keyPressed(int keyCode) {
    switch(this.getGameAction(keyCode)) {
      case Canvas.FIRE:
      MenuStub.fireHeld=true;
      if(MenuStub.screen==1){MenuStub.missions.fireShot();}
      break;
      case Canvas.LEFT:
      MenuStub.leftHeld=true;
      break;
      case Canvas.RIGHT:
      MenuStub.rightHeld=true;
      break;
      case Canvas.DOWN:
      MenuStub.downHeld=true;
      break;
      case Canvas.UP:
      MenuStub.upHeld=true;
      break;
      case Canvas.GAME_A:
      break;
      case Canvas.GAME_B:
      break;
      case Canvas.GAME_C:
      break;
      case Canvas.GAME_D:
      break;

      default:
      // Fallback mapping: 2 sets down, 4 left, 6 right and 8 up, and 0 raises mapKey, which
      // paint() consumes to toggle the minimap.
      switch(keyCode) {
        case Canvas.KEY_NUM2:
        MenuStub.downHeld=true;
        break;
        case Canvas.KEY_NUM4:
        MenuStub.leftHeld=true;
        break;
        case Canvas.KEY_NUM6:
        MenuStub.rightHeld=true;
        break;
        case Canvas.KEY_NUM8:
        MenuStub.upHeld=true;
        break;
        case Canvas.KEY_NUM0:
        MenuStub.mapKey=true;
        break;

        default:
        break;
      }
    break;
    }
  }

  /**
   * Mirrors keyPressed by clearing the same flags. Releasing FIRE on screen 1 hands
   * missions.fireReleased() the number of paints the button was held, then zeroes that count for
   * the next press. Key 0 has no release case because paint() clears mapKey.
   */
  public void keyReleased(int keyCode) {
    switch(this.getGameAction(keyCode)) {
      case Canvas.FIRE:
      MenuStub.fireHeld=false;
      if(MenuStub.screen==1){MenuStub.missions.fireReleased(MenuStub.fireFrames);}
      MenuStub.fireFrames=0;
      break;
      case Canvas.LEFT:
      MenuStub.leftHeld=false;
      break;
      case Canvas.RIGHT:
      MenuStub.rightHeld=false;
      break;
      case Canvas.DOWN:
      MenuStub.downHeld=false;
      break;
      case Canvas.UP:
      MenuStub.upHeld=false;
      break;
      case Canvas.GAME_A:
      break;
      case Canvas.GAME_B:
      break;
      case Canvas.GAME_C:
      break;
      case Canvas.GAME_D:
      break;

      default:
      switch(keyCode) {
        case Canvas.KEY_NUM2:
        MenuStub.downHeld=false;
        break;
        case Canvas.KEY_NUM4:
        MenuStub.leftHeld=false;
        break;
        case Canvas.KEY_NUM6:
        MenuStub.rightHeld=false;
        break;
        case Canvas.KEY_NUM8:
        MenuStub.upHeld=false;
        break;

        default:
        break;
      }
    break;
    }
  }

  //Stick the given listener to this canvas.
  public void setListener(ampe l)
  {
    listener=l;
  }

  //Set the thread for this canvas.
  public void setThread(Thread t)
  {
    thread=t;
  }

  protected void paint(Graphics g)
  {
    // Counts paints with FIRE held on screen 1; keyReleased() passes this count on and resets it.
    if(MenuStub.screen==1 && MenuStub.fireHeld){MenuStub.fireFrames++;}

    // Auto-repeat: while left is held, leftRepeat is true on every third paint (the first, fourth,
    // seventh and so on), giving one pulse per three frames. Release resets the cycle, so the next
    // press pulses at once.
    if(MenuStub.leftHeld)
    {
      if(fireBlinkCount==0){MenuStub.leftRepeat=true;}
      else{MenuStub.leftRepeat=false;}
      fireBlinkCount++;
      if(fireBlinkCount==3){fireBlinkCount=0;}
    }
    else
    {
      MenuStub.leftRepeat=false;
      fireBlinkCount=0;
    }

    // Same three-paint cycle for right, using pressBlinkCount.
    if(MenuStub.rightHeld)
    {
      if(pressBlinkCount==0){MenuStub.rightRepeat=true;}
      else{MenuStub.rightRepeat=false;}
      pressBlinkCount++;
      if(pressBlinkCount==3){pressBlinkCount=0;}
    }
    else
    {
      MenuStub.rightRepeat=false;
      pressBlinkCount=0;
    }
    // While paused nothing is drawn and needsRender stays false, so run() does not advance either;
    // the repeat counters above still run, and resume() sets needsRender itself.
    if(paused){return;}
    g.setFont(MenuStub.fontMedium);

    // The shared colour steps by a fixed amount each paint and wraps back to its start value once
    // it passes the threshold.
    if(MenuStub.colorClear>16711680)
    {
      MenuStub.colorClear=6316128;
    }
    else
    {
      MenuStub.colorClear=MenuStub.colorClear+1052688;
    }

    // The first paint only clears the display to black and records the clip, and when scaled it
    // also moves the origin to the centred logical screen. It draws no content and stamps
    // lastFrameTime, so pacing starts from here.
    if(firstFrame)
    {
      if(scaled)
      {
        clipX=g.getClipX();
        clipY=g.getClipY();
        clipWidth=g.getClipWidth();
        clipHeight=g.getClipHeight();
        g.setColor(0x000000);
        g.fillRect(0,0,clipWidth,clipHeight);
        g.translate(offsetX,offsetY);
        g.setClip(0,0,MenuStub.screenWidth,MenuStub.screenHeight);
        clipX=0;
        clipY=0;
        clipWidth=MenuStub.screenWidth;
        clipHeight=MenuStub.screenHeight;
      }
      else
      {
        clipX=g.getClipX();
        clipY=g.getClipY();
        clipWidth=g.getClipWidth();
        clipHeight=g.getClipHeight();
        g.setColor(0x000000);
        g.fillRect(0,0,clipWidth,clipHeight);
      }
      firstFrame=false;
      lastFrameTime=System.currentTimeMillis();
      needsRender=true;
    }
    else
    {
      // Later paints redo the centring translation, except on the splash screen, which draws at
      // the device origin.
      if(scaled && MenuStub.screen!=2)
      {
        g.translate(offsetX,offsetY);
        g.setClip(0,0,MenuStub.screenWidth,MenuStub.screenHeight);
      }

      // Frame pacing: each paint takes at least 1000/frameRate ms. With frameRate 20 and 30 ms
      // since the last paint, it sleeps 50-30 = 20 ms. Thread.sleep is static, so it pauses
      // whichever thread is running paint(), not necessarily the one held in thread.
      now=System.currentTimeMillis();
      if(now-lastFrameTime<1000/MenuStub.frameRate)
      {
        try{
          thread.sleep((1000/MenuStub.frameRate)-(now-lastFrameTime));
        }
        catch(Exception E)
        {
        }
        now=System.currentTimeMillis();
      }

      now=System.currentTimeMillis();
      // Guards the division when two paints land in the same millisecond; fps then keeps its
      // previous value.
      if((now-lastFrameTime)!=0)
      fps=(1000/(int)(now-lastFrameTime));
      lastFrameTime=now;

      // Screens are chosen in priority order: loading, briefing, minimap, then MenuStub.screen (2
      // splash, 1 battle, 0 title).
      if(MenuStub.loading)
      {
        int w=MenuStub.screenWidth;
        int h=MenuStub.screenHeight-16;
        g.setColor(MenuStub.colorSilver);
        g.fillRect(0,0,w,h+34);

        g.setColor(MenuStub.colorDarkGreen);
        g.fillRect(0,h-16,w,32);

        g.setColor(MenuStub.colorDarkGray);
        g.fillRect(0,h-14,w,28);

        g.setColor(0x000000);
        // One block per full 10 of loadProgress, each w/12 wide at w/10 spacing. With loadProgress
        // 45 and w 120, four 10-pixel blocks start at x 0, 12, 24 and 36.
        for(int l=0;l<(MenuStub.loadProgress/10);l++)
        {
          g.fillRect(l*(w/10),h-12,
            (w/12),24);
        }

        g.setColor(MenuStub.colorWhite);
        if(MenuStub.loadDone){g.drawString("Press Fire",w/2,h-8,
                                           Graphics.HCENTER | Graphics.TOP);}
        else{g.drawString(MenuStub.titleMenu.optionsLabel,w/2,h-8,
                            Graphics.HCENTER | Graphics.TOP);}
        MenuStub.missions.drawHelpText(g,MenuStub.levelIndex);
      }else
      if(MenuStub.briefing)
      {
        int w=MenuStub.screenWidth;
        int h=MenuStub.screenHeight-18;
        g.setColor(MenuStub.colorSilver);
        g.fillRect(0,0,w,h+18);

        g.setColor(MenuStub.colorWhite);
        g.drawString("Press Fire",w/2,h-8,
                        Graphics.HCENTER | Graphics.TOP);
        // Fire leaves the briefing: the object set is loaded, and fireHeld is cleared so the same
        // press is not read again.
        if(MenuStub.fireHeld)
        {
          MenuStub.objectSet.load("adder0.ame");
          MenuStub.fireHeld=false;
          MenuStub.briefing=false;
        }
        MenuStub.missions.drawMissionText(g);
      }else
      if(MenuStub.mapShown)
      {
        // The minimap is drawn once per opening and then left on screen, since later paints skip
        // drawing while mapDrawn is set.
        if(!MenuStub.mapDrawn)
        {
          MenuStub.mapDrawn=true;

          int w=MenuStub.screenWidth;
          int h=MenuStub.screenHeight-18;

          g.setColor(MenuStub.colorBrown);
          g.fillRect(0,0,w,h+18);

          g.setColor(MenuStub.colorWhite);
          g.drawString("Press [0]",w/2,h-8,
                          Graphics.HCENTER | Graphics.TOP);

          MenuStub.camera.drawMinimap(g);
        }
        // Pressing 0 again closes the map and clears fireHeld along with it.
        if(MenuStub.mapKey){MenuStub.fireHeld=false;MenuStub.mapKey=false;MenuStub.mapShown=false;}
      }
      else
      {

        // Key 0 opens the minimap, which is drawn on the next paint.
        if(MenuStub.mapKey)
        {
          MenuStub.mapKey=false;
          MenuStub.mapDrawn=false;
          MenuStub.mapShown=true;
        }

        if(MenuStub.screen==2)
        {
          g.drawImage(splashImages[splashIndex],0,0,Graphics.TOP | Graphics.LEFT);
          splashTicks++;
          // Each splash frame stays for frameRate*3 paints, about three seconds at the paced rate.
          // After the second frame, or when the next one failed to load, the title screen (0)
          // takes over, the images are dropped and the whole device area is cleared.
          if(splashTicks==MenuStub.frameRate*3)
          {
            splashTicks=0;
            splashIndex++;
            if(splashIndex==2)
            {
              MenuStub.screen=0;
              splashImages[0]=null;
              splashImages[1]=null;
              System.gc();
              g.setColor(0x000000);
              g.fillRect(0,0,MenuStub.deviceWidth,MenuStub.deviceHeight);
            }
            else
            {
              if(splashImages[splashIndex]==null)
              {
                MenuStub.screen=0;
                splashImages[0]=null;
                splashImages[1]=null;
                System.gc();
                g.setColor(0x000000);
                g.fillRect(0,0,MenuStub.deviceWidth,MenuStub.deviceHeight);
              }
            }
          }
        }
        else
        {

          if(MenuStub.screen==1)
          {
            tileMap.drawMap(g);
            scene.paint(g);
            banner.paint(g);
            missions.drawHud(g);

            // Fade-in runs every frame, keyed on levelFrame. While the level is ending, a true
            // result from fadeOut calls nextRound().
            MenuStub.fade.fadeIn(g,MenuStub.levelFrame,0);
            if(MenuStub.levelEnding)
            {
              if(MenuStub.fade.fadeOut(g,MenuStub.levelFrame,MenuStub.fadeFrame))
              {MenuStub.missions.nextRound();}
            }
          }
          else
          {
            if(MenuStub.screen==0)
            {
              titleMenu.paint(g);
            }
          }
        }

      }
      // Tells run() that this frame is drawn and the next update may proceed.
      needsRender=true;
    }
  }

  //Run the game thread.
  public void run()
  {
    // Game thread loop; it runs until quitRequested is set.
    while(!quitRequested)
    {

      // While loading, each pass adds loadStep() to the progress and forces a paint, skipping the
      // world update entirely.
      if(MenuStub.loading)
      {
        MenuStub.loadProgress+=missions.loadStep(MenuStub.levelIndex);
        repaint();
        serviceRepaints();
        continue;
      }

      // Paused passes spin without updating or painting. Holding left resumes only when wasPaused
      // is set; otherwise resume() is needed.
      if(paused)
      {
        if(wasPaused)
        {
          if(MenuStub.leftHeld)
          {
            needsRender=true;
            paused=false;
          }
        }
        continue;
      }

      // Updates only after the previous frame was painted, so the world advances once per paint;
      // serviceRepaints() blocks until that paint has run.
      if(needsRender)
      {
        if(MenuStub.screen==1)
        {
          // Battle order: controller ticks and input, the main script, the camera, then units.
          // objectSet and levelFrame advance only while MenuStub.firstRun is set, which script
          // opcodes 12 and 13 with operand 20 switch.
          controller.tickTurn();
          controller.handleInput();
          controller.tick();
          // Update the genius overmind
          scripts.mainScript.runScript(tileMap.objects,tileMap.camera);
          // Update the world.
          tileMap.camera.update();
          scene.updateUnits();

          if(MenuStub.firstRun)
          {
            objectSet.update(MenuStub.levelFrame);
            MenuStub.levelFrame++;
          }
        }
        else
        {
          if(MenuStub.screen==0)
          {
            titleMenu.update();
          }
        }
        needsRender=false;
        repaint();
        serviceRepaints();
      }
    }
    // Shutdown detaches the canvas, drops the world and notifies the listener; any exception here
    // is ignored.
    try
    {
      display.setCurrent(null);
      this.release();
      listener.notifyDestroyed();
    }catch(Exception e)
    {
    }
  }

  public void resume()
  {
    // Setting needsRender lets run() update right away instead of waiting for a paint.
    needsRender=true;
    paused=false;
  }

  public void pause()
  {
    paused=true;
  }

  //Reclaim memory.
  public void release()
  {
    // Called from run() after the loop ends; it nulls the scene and tile map and requests garbage
    // collection.
    scene=null;
    tileMap=null;
    System.gc();
  }

}
