/*
 * Runs the mission layer of the game. At construction it reads the briefing and help strings and
 * the digit images. It loads a level in six steps through loadStep, and it draws the score and
 * health bar. As onMissionEvent receives events 4 and 6, it steps a static missionIndex through
 * briefing, excursion and return stages. Much of its work writes shared statics on Game, TileMap
 * and Controller, and the first unit at Game.world.units[0][0], which the firing, facing and HUD
 * code all read. Firing has two modes chosen by pressed: fireShot either fires once at once or
 * arms a three-shot burst that continueBurst then spends.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MissionScreen {
   /**
    * Filled by the constructor at even indices 0 to 98 only, so odd slots stay null. Help text
    * uses slots 0 to 8, and briefings use slots 10 to 88, five even slots each.
    */
   String[] texts = new String[100];
   /**
    * Digit glyphs indexed directly by digit value 0 to 9; an image that fails to load stays null.
    */
   Image[] numberImages = new Image[10];
   /**
    * Digits to draw, most significant first. Only the first digitCount entries are valid; later
    * entries keep values from earlier calls.
    */
   int[] digits = new int[]{0, 0, 0, 0, 0, 0};
   int digitCount = 0;
   /**
    * All six decimal places of the last value given to setScore, leading zeros included.
    */
   int[] scoreDigits = new int[6];
   boolean started = false;
   /**
    * Loop counter shared by the constructor, setScore and drawDigits, so these must not run inside
    * one another.
    */
   int index;
   int writeIndex;
   /**
    * Step of the level loader; nextRound and the constructor set it to 0, and each loadStep call
    * adds one.
    */
   int phase = 0;
   int loadCount = 0;
   Image faceImage;
   Image[] buttonImages = new Image[2];
   /**
    * Text drawn at the left end of the HUD bar.
    */
   String label = "1p";
   String levelPrefix = "L:";
   int buffer = 0;
   /**
    * Row offset reused by drawHelpText and drawMissionText, stepping 16 px per line.
    */
   int lineY = 0;
   int cellIndex;
   int baseY;
   int frameIndex = 0;
   /**
    * Static, so it outlives each instance; resetMission sets it to 0, and events 4 and 6 each add
    * one.
    */
   static int missionIndex = 0;
   /**
    * Camera position saved at an excursion stage and written back at the matching return stage.
    */
   int[] savedPos = new int[2];
   /**
    * First-unit position saved and restored together with savedPos.
    */
   int[] savedSpritePos = new int[2];
   /**
    * Spawn point reused by resetMission and by every return stage.
    */
   static int[] clearPos = new int[]{18048, 15360};
   /**
    * Burst counter: below 3 a burst is in progress and continueBurst fires, while 3 or more means
    * idle. It starts at 4 so the first fireShot is not blocked.
    */
   int cooldown = 4;
   /**
    * Fire mode toggled by fireReleased; true makes fireShot arm bursts and makes the HUD draw the
    * second button image.
    */
   boolean pressed = false;
   /**
    * Range passed by fireShotWithRange, recomputed on every call from missionIndex.
    */
   int fireRange;

   /**
    * Registers itself as Game.missions first, then loads object scripts, world objects, the face
    * and button images, the text table and the digit images. Load errors are caught and leave the
    * affected entries null.
    */
   public MissionScreen() {
      Game.missions = this;
      Game.scripts.loadObjectScripts();
      Game.world.loadObjects();
      this.loadImages();
      // Loader state starts at zero so that the first loadStep call runs phase 1.
      Game.loadProgress = 0;
      this.phase = 0;

      try {
         DataInputStream in = new DataInputStream(this.getClass().getResourceAsStream("/sets/text.ame"));

         // text entries are stored in the even slots only
         for(int j = 0; j < 100; ++j) {
            // The extra ++j in the body plus the one in the header makes j run 0, 2, ..., 98, so
            // 50 strings are read. A short or missing file throws, the catch ignores it, and the
            // remaining slots stay null.
            this.texts[j] = in.readUTF();
            ++j;
         }

         in.close();
      } catch (Exception e) {
         ;
      }

      for(this.index = 0; this.index < 10; ++this.index) {
         try {
            // Builds the paths /title/0.png through /title/9.png from the shared index field.
            this.numberImages[this.index] = Image.createImage(new StringBuffer().append("/title/").append(this.index).append(".png").toString());
         } catch (IOException e) {
            ;
         }
      }

   }

   /**
    * Runs one loading phase per call and returns its share of progress. Phases 1 to 6 return 5,
    * 40, 10, 15, 25 and 5, which add up to 100. The argument goes into each file name, so dx 2
    * loads level2.ame, level2.map and adder2.ame. From phase 6 on it sets loadDone and waits; a
    * call that sees fireHeld starts the level and clears loadDone again.
    */
   public int loadStep(int dx) {
      ++this.phase;
      if (this.phase == 1) {
         // Units are cleared before the new level's helper, script, map and objects are loaded.
         Game.world.clearUnits();
         return 5;
      } else if (this.phase == 2) {
         Game.world.helper.refresh(dx);
         return 40;
      } else if (this.phase == 3) {
         Game.scripts.loadScript(new StringBuffer().append("level").append(dx).append(".ame").toString());
         return 10;
      } else if (this.phase == 4) {
         Game.camera.load(new StringBuffer().append("level").append(dx).append(".map").toString());
         return 15;
      } else if (this.phase == 5) {
         Game.objectSet.load(new StringBuffer().append("adder").append(dx).append(".ame").toString());
         return 25;
      } else {
         if (this.phase > 5) {
            Game.loadDone = true;
            // fireHeld is consumed here so the same press is not seen again. The start sequence
            // resets the mission and runs the main script on the camera objects. It then updates
            // the camera, calls onBegin, clears loading, sets Game.screen to 1 with levelFrame 0,
            // and respawns through the controller.
            if (Game.fireHeld) {
               Game.fireHeld = false;
               Game.loadDone = false;
               this.resetMission(Game.levelIndex);
               System.gc();
               Game.scripts.mainScript.runScript(Game.camera.objects, Game.camera.camera);
               Game.camera.camera.update();
               this.onBegin(dx);
               Game.loading = false;
               Game.screen = 1;
               Game.levelFrame = 0;
               Game.controller.respawn(false);
            }

            // Only the first waiting call returns 5, which completes the total of 100; every later
            // call returns 0 while phase keeps rising.
            if (this.phase == 6) {
               return 5;
            }
         }

         return 0;
      }
   }

   /**
    * Marks the level as ending and records fadeFrame as the frame after the current levelFrame.
    */
   public void endLevel() {
      Game.levelEnding = true;
      Game.fadeFrame = Game.levelFrame + 1;
   }

   /**
    * Prepares the loader for the next level: phase 0 makes the next loadStep start at phase 1.
    * When levelIndex reaches levelCount after the increment, resetState runs instead; it clears
    * loading and sets levelIndex back to 0.
    */
   public void nextRound() {
      Game.loading = true;
      Game.loadProgress = 0;
      this.phase = 0;
      ++Game.levelIndex;
      Game.levelEnding = false;
      if (Game.levelIndex == Game.levelCount) {
         this.resetState();
      }

   }

   /**
    * Returns to the title screen. It stops three canvas effects and starts the dust one, offers
    * name entry if the score ranks, and clears level, loading, screen, ending and input state.
    */
   public void resetState() {
      Game.canvas.stop(Game.canvas.smoke);
      Game.canvas.stop(Game.canvas.sparks);
      Game.canvas.stop(Game.canvas.flash);
      Game.canvas.start(Game.canvas.dust);
      // Ranks the same score times 150 that the HUD shows. On a rank, title menu state 6 gets a
      // fresh name buffer ending as A-- with both cursors at 0.
      if (Game.titleMenu.saveData.findRank(Game.score * 150)) {
         Game.titleMenu.state = 6;
         Game.titleMenu.nameBuffer = new StringBuffer(3);
         Game.titleMenu.nameBuffer.delete(0, 2);
         Game.titleMenu.nameBuffer.append("A--");
         Game.titleMenu.nameIndex = 0;
         Game.titleMenu.charIndex = 0;
      }

      Game.levelIndex = 0;
      Game.loading = false;
      Game.screen = 0;
      // Held direction and fire flags are cleared so no held input carries over past the reset.
      Game.rightHeld = false;
      Game.leftHeld = false;
      Game.upHeld = false;
      Game.downHeld = false;
      Game.fireHeld = false;
      Game.levelEnding = false;
      // The logo is loaded only when absent, so repeated returns reuse the loaded image.
      if (Game.titleMenu.logoImage == null) {
         try {
            Game.titleMenu.logoImage = Image.createImage("/title/title.png");
         } catch (IOException e) {
            ;
         }
      }

   }

   // splits the value into decimal digits, dropping leading zeros
   public void setScore(int dx) {
      // Negative values are shown as 0.
      if (dx < 0) {
         dx = 0;
      }

      this.started = false;
      // Each place is found by dividing, then subtracting that part. For example, 4050 gives 0, 0,
      // 4, 0, 5, 0. The first place keeps everything above 99999, so values must stay below
      // 1,000,000 for every place to be 0 to 9 and a valid numberImages index.
      this.scoreDigits[0] = dx / 100000;
      dx -= this.scoreDigits[0] * 100000;
      this.scoreDigits[1] = dx / 10000;
      dx -= this.scoreDigits[1] * 10000;
      this.scoreDigits[2] = dx / 1000;
      dx -= this.scoreDigits[2] * 1000;
      this.scoreDigits[3] = dx / 100;
      dx -= this.scoreDigits[3] * 100;
      this.scoreDigits[4] = dx / 10;
      dx -= this.scoreDigits[4] * 10;
      this.scoreDigits[5] = dx;
      this.digitCount = 0;
      this.writeIndex = 0;
      this.index = 0;

      while(this.index < 6) {
         if (this.started) {
            this.digits[this.writeIndex] = this.scoreDigits[this.index];
            ++this.digitCount;
            ++this.writeIndex;
         } else if (this.scoreDigits[this.index] != 0 || this.index == 5) {
            this.started = true;
            this.digits[this.writeIndex] = this.scoreDigits[this.index];
            ++this.digitCount;
            ++this.writeIndex;
         }

         ++this.index;
      }

   }

   /**
    * Draws the digits left by the last setScore call at 8 px spacing. Align 0 starts at dx and
    * moves right. Any other value puts the last digit at dx and steps left, so the number ends at
    * dx. For 4050 with dx 82, the glyphs 4, 0, 5, 0 land at 58, 66, 74 and 82.
    */
   public void drawDigits(Graphics g, int dx, int dy, int align) {
      // The vertical position shifts with Game.charsOnLine measured from 8.
      dy += Game.charsOnLine - 8;
      if (align == 0) {
         this.index = 0;

         while(this.index < this.digitCount) {
            g.drawImage(this.numberImages[this.digits[this.index]], dx, dy, Graphics.TOP | Graphics.LEFT);
            dx += 8;
            ++this.index;
         }
      } else {
         this.index = this.digitCount - 1;

         while(this.index >= 0) {
            g.drawImage(this.numberImages[this.digits[this.index]], dx, dy, Graphics.TOP | Graphics.LEFT);
            dx -= 8;
            --this.index;
         }
      }

   }

   /**
    * The three loads share one try block, so a failure on face.png leaves both button images null
    * as well.
    */
   public void loadImages() {
      try {
         this.faceImage = Image.createImage("/title/face.png");
         this.buttonImages[0] = Image.createImage("/title/pd.png");
         this.buttonImages[1] = Image.createImage("/title/tg.png");
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Draws help slots 0, 2, 4, 6 and 8 at x 2. Rows step 16 px, and the last two get 10 px more,
    * so y is 2, 18, 34, 60 and 76.
    */
   public void drawHelpText(Graphics g, int page) {
      g.setColor(Game.colorYellow);
      this.lineY = 0;
      g.drawString(this.texts[0], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      this.lineY += 16;
      g.drawString(this.texts[2], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      this.lineY += 16;
      g.drawString(this.texts[4], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      this.lineY += 16;
      g.drawString(this.texts[6], 2, 12 + this.lineY, Graphics.TOP | Graphics.LEFT);
      this.lineY += 16;
      g.drawString(this.texts[8], 2, 12 + this.lineY, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Draws the bottom bar 17 px above the screen bottom. It shows the label, the score times 150
    * right-aligned to x 82, one green 5 by 7 cell per health point of the first unit, and the
    * fire-mode button image.
    */
   public void drawHud(Graphics g) {
      this.baseY = Game.screenHeight - 17;
      g.setColor(Game.colorYellow);
      g.drawString(this.label, 1, this.baseY, Graphics.TOP | Graphics.LEFT);
      this.setScore(Game.score * 150);
      this.drawDigits(g, 82, this.baseY, 1);
      g.setColor(Game.colorGreen);

      // Cells start 40 px from the right edge with a 6 px step. At 6 health, as set by event 5,
      // they cover offsets -40 to -5 from the right edge.
      for(this.cellIndex = 0; this.cellIndex < Game.world.units[0][0].health; ++this.cellIndex) {
         g.fillRect(Game.screenWidth - 40 + this.cellIndex * 6, this.baseY + 5, 5, 7);
      }

      if (this.pressed) {
         this.frameIndex = 1;
      } else {
         this.frameIndex = 0;
      }

      // MIDP treats anchor 0 as top-left. pressed picks button image 1, otherwise image 0 is used.
      g.drawImage(this.buttonImages[this.frameIndex], Game.screenWidth - 22, this.baseY - 18, 0);
   }

   /**
    * When a unit of type 28 or 29 is destroyed, spawns with arguments 6, 0 at 29568, 3328 when
    * missionIndex is 10 or 13. Otherwise it spawns with 4, 5 at 29056, 3840. Only type and the
    * static missionIndex are read.
    */
   public void unitDestroyed(int type, int side, int slot) {
      if (type == 28 || type == 29) {
         if (missionIndex != 10 && missionIndex != 13) {
            Game.world.spawnAt(4, 5, 0, 29056, 3840, 0);
         } else {
            Game.world.spawnAt(6, 0, 0, 29568, 3328, 0);
         }
      }

   }

   /**
    * Turns sprites of types 24, 10, 11, 18, 20, 21 and 22 toward the first unit by x. A sprite to
    * its right gets phase 96, frame 0 or animIndex 0. Otherwise, including equal x, it gets phase
    * 32, frame 1 or animIndex 1. Types 20 to 22 set both animIndex and phase. The values 96 and 32
    * match those fireShot passes with a negative and a positive x offset.
    */
   public void faceActor(Graphics g, Sprite spr, int x, int y) {
      if (spr.typeIndex == 24) {
         if (spr.pos[0] > Game.world.units[0][0].pos[0]) {
            spr.phase = 96;
         } else {
            spr.phase = 32;
         }
      }

      if (spr.typeIndex == 10 || spr.typeIndex == 11) {
         if (spr.pos[0] > Game.world.units[0][0].pos[0]) {
            spr.frame = 0;
         } else {
            spr.frame = 1;
         }
      }

      if (spr.typeIndex == 18) {
         if (spr.pos[0] > Game.world.units[0][0].pos[0]) {
            // animIndex is written only when it differs from the wanted value.
            if (spr.animIndex != 0) {
               spr.animIndex = 0;
            }
         } else if (spr.animIndex != 1) {
            spr.animIndex = 1;
         }
      }

      if (spr.typeIndex == 20) {
         if (spr.pos[0] > Game.world.units[0][0].pos[0]) {
            if (spr.animIndex != 0) {
               spr.animIndex = 0;
            }

            spr.phase = 96;
         } else {
            if (spr.animIndex != 1) {
               spr.animIndex = 1;
            }

            spr.phase = 32;
         }
      }

      if (spr.typeIndex == 21) {
         if (spr.pos[0] > Game.world.units[0][0].pos[0]) {
            if (spr.animIndex != 0) {
               spr.animIndex = 0;
            }

            spr.phase = 96;
         } else {
            if (spr.animIndex != 1) {
               spr.animIndex = 1;
            }

            spr.phase = 32;
         }
      }

      if (spr.typeIndex == 22) {
         if (spr.pos[0] > Game.world.units[0][0].pos[0]) {
            if (spr.animIndex != 0) {
               spr.animIndex = 0;
            }

            spr.phase = 96;
         } else {
            if (spr.animIndex != 1) {
               spr.animIndex = 1;
            }

            spr.phase = 32;
         }
      }

   }

   /**
    * Only command 0 is handled, and it ends the level.
    */
   public void handleCommand(int command) {
      if (command == 0) {
         this.endLevel();
      }

   }

   /**
    * Called by loadStep with the level number after the camera update; its body is empty.
    */
   public void onBegin(int level) {
   }

   public void onPause(int id, boolean paused) {
   }

   /**
    * Sets alive to 0 on the first unit; id is not read.
    */
   public void killPlayer(int id) {
      Game.world.units[0][0].alive = 0;
   }

   /**
    * Drives the mission stages through the static missionIndex. Event 5 refills the first unit's
    * health to 6. Event 4 adds one and runs that stage. Briefings (1, 4, 6, 9, 12, 15, 18, 21) set
    * Game.briefing and spawn. Excursions (2, 7, 10, 13, 16, 19, 21) save positions and move the
    * camera and unit. Returns (3, 8, 11, 14, 17, 20) restore them. Stage 22 sets gameOver. Event 6
    * also adds one but acts only at 5, 11 and 14.
    */
   public void onMissionEvent(int event, int x, int y, int extra) {
      if (event == 5) {
         Game.world.units[0][0].health = 6;
      } else if (event == 6) {
         ++missionIndex;
         // Reaching 5 through event 6 spawns at clearPos and shows the banner lines without
         // restoring any saved position.
         if (missionIndex == 5) {
            Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
            Game.banner.show(0, 40, "Mission Clear", 2, Game.colorWhite, 0, 3);
            Game.banner.show(2, 38, "Return to", 18, Game.colorWhite, 0, 3);
            Game.banner.show(4, 36, "Vinzenzo", 34, Game.colorWhite, 0, 3);
         } else if (missionIndex != 11 && missionIndex != 14) {
            ;
         } else {
            // Restoring relies on savedPos and savedSpritePos from the preceding excursion;
            // without one, they hold zeros or older values.
            Game.camera.camera.pos[0] = this.savedPos[0];
            Game.camera.camera.pos[1] = this.savedPos[1];
            // TileMap.frameCount and TileMap.tick are set to the camera x and y after every camera
            // jump in this method.
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = this.savedSpritePos[0];
            Game.world.units[0][0].pos[1] = this.savedSpritePos[1];
            Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
            // Reloads adder0.ame and zeroes the camera delta so no earlier delta applies after the
            // jump.
            Game.objectSet.load("adder0.ame");
            Game.camera.camera.delta[0] = 0;
            Game.camera.camera.delta[1] = 0;
            // Three banner lines whose fourth argument steps 2, 18, 34, 16 apart like the text
            // rows.
            Game.banner.show(0, 40, "Mission Clear", 2, Game.colorWhite, 0, 3);
            Game.banner.show(2, 38, "Return to", 18, Game.colorWhite, 0, 3);
            Game.banner.show(4, 36, "Vinzenzo", 34, Game.colorWhite, 0, 3);
         }
      } else if (event == 4) {
         ++missionIndex;
         if (missionIndex == 1) {
            Game.briefing = true;
            Game.world.spawnAt(4, 5, 0, 3712, 9728, 0);
         }

         if (missionIndex == 2) {
            // The current camera and first-unit positions are saved before the next lines
            // overwrite them. The camera then moves to 27648, 1024 and the unit to 0, 256, before
            // this stage's two spawns.
            this.savedPos[0] = Game.camera.camera.pos[0];
            this.savedPos[1] = Game.camera.camera.pos[1];
            this.savedSpritePos[0] = Game.world.units[0][0].pos[0];
            this.savedSpritePos[1] = Game.world.units[0][0].pos[1];
            Game.camera.camera.pos[0] = 27648;
            Game.camera.camera.pos[1] = 1024;
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = 0;
            Game.world.units[0][0].pos[1] = 256;
            Game.world.spawnAt(28, 23, 0, 29056, 1024, 0);
            Game.world.spawnAt(18, 12, 0, 28544, 2816, 0);
         }

         if (missionIndex == 3) {
            Game.camera.camera.pos[0] = this.savedPos[0];
            Game.camera.camera.pos[1] = this.savedPos[1];
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = this.savedSpritePos[0];
            Game.world.units[0][0].pos[1] = this.savedSpritePos[1];
            Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
            Game.objectSet.load("adder0.ame");
            Game.camera.camera.delta[0] = 0;
            Game.camera.camera.delta[1] = 0;
            Game.banner.show(0, 40, "Mission Clear", 2, Game.colorWhite, 0, 3);
            Game.banner.show(2, 38, "Return to", 18, Game.colorWhite, 0, 3);
            Game.banner.show(4, 36, "Vinzenzo", 34, Game.colorWhite, 0, 3);
         }

         if (missionIndex == 4) {
            Game.briefing = true;
            Game.world.spawnAt(27, 22, 0, 7040, 17152, 0);
         }

         if (missionIndex == 6) {
            Game.briefing = true;
            Game.world.spawnAt(4, 5, 0, 23936, 1280, 0);
         }

         if (missionIndex == 7) {
            // Same excursion as stage 2, with a different second argument on the first spawn and a
            // third spawn added.
            this.savedPos[0] = Game.camera.camera.pos[0];
            this.savedPos[1] = Game.camera.camera.pos[1];
            this.savedSpritePos[0] = Game.world.units[0][0].pos[0];
            this.savedSpritePos[1] = Game.world.units[0][0].pos[1];
            Game.camera.camera.pos[0] = 27648;
            Game.camera.camera.pos[1] = 1024;
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = 0;
            Game.world.units[0][0].pos[1] = 256;
            Game.world.spawnAt(28, 24, 0, 29056, 1024, 0);
            Game.world.spawnAt(18, 12, 0, 28544, 2816, 0);
            Game.world.spawnAt(18, 12, 0, 29568, 2560, 0);
         }

         if (missionIndex == 8) {
            // Same return as stage 3; only the first banner text differs.
            Game.camera.camera.pos[0] = this.savedPos[0];
            Game.camera.camera.pos[1] = this.savedPos[1];
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = this.savedSpritePos[0];
            Game.world.units[0][0].pos[1] = this.savedSpritePos[1];
            Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
            Game.objectSet.load("adder0.ame");
            Game.camera.camera.delta[0] = 0;
            Game.camera.camera.delta[1] = 0;
            Game.banner.show(0, 40, "Mission Clear!", 2, Game.colorWhite, 0, 3);
            Game.banner.show(2, 38, "Return to", 18, Game.colorWhite, 0, 3);
            Game.banner.show(4, 36, "Vinzenzo", 34, Game.colorWhite, 0, 3);
         }

         if (missionIndex == 9) {
            Game.briefing = true;
            Game.world.spawnAt(4, 5, 0, 12416, 26112, 0);
         }

         if (missionIndex == 10) {
            // Excursion like stage 2, but spawning arguments 21, 16 and 28, 25 in the opposite
            // order.
            this.savedPos[0] = Game.camera.camera.pos[0];
            this.savedPos[1] = Game.camera.camera.pos[1];
            this.savedSpritePos[0] = Game.world.units[0][0].pos[0];
            this.savedSpritePos[1] = Game.world.units[0][0].pos[1];
            Game.camera.camera.pos[0] = 27648;
            Game.camera.camera.pos[1] = 1024;
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = 0;
            Game.world.units[0][0].pos[1] = 256;
            Game.world.spawnAt(21, 16, 0, 28544, 2816, 0);
            Game.world.spawnAt(28, 25, 0, 29056, 1024, 0);
         }

         if (missionIndex == 11) {
            Game.camera.camera.pos[0] = this.savedPos[0];
            Game.camera.camera.pos[1] = this.savedPos[1];
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = this.savedSpritePos[0];
            Game.world.units[0][0].pos[1] = this.savedSpritePos[1];
            Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
            Game.objectSet.load("adder0.ame");
            Game.camera.camera.delta[0] = 0;
            Game.camera.camera.delta[1] = 0;
            Game.banner.show(0, 40, "Mission Clear", 2, Game.colorWhite, 0, 3);
            Game.banner.show(2, 38, "Return to", 18, Game.colorWhite, 0, 3);
            Game.banner.show(4, 36, "Vinzenzo", 34, Game.colorWhite, 0, 3);
         }

         if (missionIndex == 12) {
            Game.briefing = true;
            Game.world.spawnAt(4, 5, 0, 21120, 28416, 0);
         }

         if (missionIndex == 13) {
            // Excursion with three spawns, using arguments 29, 26 and two of 22, 17.
            this.savedPos[0] = Game.camera.camera.pos[0];
            this.savedPos[1] = Game.camera.camera.pos[1];
            this.savedSpritePos[0] = Game.world.units[0][0].pos[0];
            this.savedSpritePos[1] = Game.world.units[0][0].pos[1];
            Game.camera.camera.pos[0] = 27648;
            Game.camera.camera.pos[1] = 1024;
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = 0;
            Game.world.units[0][0].pos[1] = 256;
            Game.world.spawnAt(29, 26, 0, 29056, 1024, 0);
            Game.world.spawnAt(22, 17, 0, 28544, 2816, 0);
            Game.world.spawnAt(22, 17, 0, 29568, 2560, 0);
         }

         if (missionIndex == 14) {
            Game.camera.camera.pos[0] = this.savedPos[0];
            Game.camera.camera.pos[1] = this.savedPos[1];
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = this.savedSpritePos[0];
            Game.world.units[0][0].pos[1] = this.savedSpritePos[1];
            Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
            Game.objectSet.load("adder0.ame");
            Game.camera.camera.delta[0] = 0;
            Game.camera.camera.delta[1] = 0;
            Game.banner.show(0, 40, "Mission Clear", 2, Game.colorWhite, 0, 3);
            Game.banner.show(2, 38, "Return to", 18, Game.colorWhite, 0, 3);
            Game.banner.show(4, 36, "Vinzenzo", 34, Game.colorWhite, 0, 3);
         }

         if (missionIndex == 15) {
            Game.briefing = true;
            Game.world.spawnAt(4, 5, 0, 24960, 15360, 0);
         }

         if (missionIndex == 16) {
            this.savedPos[0] = Game.camera.camera.pos[0];
            this.savedPos[1] = Game.camera.camera.pos[1];
            this.savedSpritePos[0] = Game.world.units[0][0].pos[0];
            this.savedSpritePos[1] = Game.world.units[0][0].pos[1];
            Game.camera.camera.pos[0] = 27648;
            Game.camera.camera.pos[1] = 1024;
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = 0;
            Game.world.units[0][0].pos[1] = 256;
            Game.world.spawnAt(28, 26, 0, 29056, 1024, 0);
            Game.world.spawnAt(21, 16, 0, 28544, 2816, 0);
            Game.world.spawnAt(21, 16, 0, 29568, 2560, 0);
         }

         if (missionIndex == 17) {
            Game.camera.camera.pos[0] = this.savedPos[0];
            Game.camera.camera.pos[1] = this.savedPos[1];
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = this.savedSpritePos[0];
            Game.world.units[0][0].pos[1] = this.savedSpritePos[1];
            Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
            Game.objectSet.load("adder0.ame");
            Game.camera.camera.delta[0] = 0;
            Game.camera.camera.delta[1] = 0;
            Game.banner.show(0, 40, "Mission Clear", 2, Game.colorWhite, 0, 3);
            Game.banner.show(2, 38, "Return to", 18, Game.colorWhite, 0, 3);
            Game.banner.show(4, 36, "Vinzenzo", 34, Game.colorWhite, 0, 3);
         }

         if (missionIndex == 18) {
            Game.briefing = true;
            Game.world.spawnAt(4, 5, 0, 6272, 1024, 0);
         }

         if (missionIndex == 19) {
            this.savedPos[0] = Game.camera.camera.pos[0];
            this.savedPos[1] = Game.camera.camera.pos[1];
            this.savedSpritePos[0] = Game.world.units[0][0].pos[0];
            this.savedSpritePos[1] = Game.world.units[0][0].pos[1];
            Game.camera.camera.pos[0] = 27648;
            Game.camera.camera.pos[1] = 1024;
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = 0;
            Game.world.units[0][0].pos[1] = 256;
            Game.world.spawnAt(28, 27, 0, 29056, 1024, 0);
            Game.world.spawnAt(21, 16, 0, 28544, 2816, 0);
            Game.world.spawnAt(21, 16, 0, 29568, 2560, 0);
         }

         if (missionIndex == 20) {
            Game.camera.camera.pos[0] = this.savedPos[0];
            Game.camera.camera.pos[1] = this.savedPos[1];
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = this.savedSpritePos[0];
            Game.world.units[0][0].pos[1] = this.savedSpritePos[1];
            Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
            Game.objectSet.load("adder0.ame");
            Game.camera.camera.delta[0] = 0;
            Game.camera.camera.delta[1] = 0;
            Game.banner.show(0, 40, "Mission Clear", 2, Game.colorWhite, 0, 3);
            Game.banner.show(2, 38, "Return to", 18, Game.colorWhite, 0, 3);
            Game.banner.show(4, 36, "Vinzenzo", 34, Game.colorWhite, 0, 3);
         }

         // Stage 21 is both a briefing and an excursion; no return stage follows it in this
         // method.
         if (missionIndex == 21) {
            Game.briefing = true;
            this.savedPos[0] = Game.camera.camera.pos[0];
            this.savedPos[1] = Game.camera.camera.pos[1];
            this.savedSpritePos[0] = Game.world.units[0][0].pos[0];
            this.savedSpritePos[1] = Game.world.units[0][0].pos[1];
            Game.camera.camera.pos[0] = 27648;
            Game.camera.camera.pos[1] = 1024;
            TileMap.frameCount = Game.camera.camera.pos[0];
            TileMap.tick = Game.camera.camera.pos[1];
            Game.world.units[0][0].pos[0] = 0;
            Game.world.units[0][0].pos[1] = 256;
            Game.world.spawnAt(28, 27, 0, 29056, 1024, 0);
         }

         // Stage 22 ends the game by setting gameOver.
         if (missionIndex == 22) {
            Game.gameOver = true;
         }
      }

   }

   /**
    * Draws the face image at x 144 and, for briefing stages, five even text slots on 16 px rows
    * from y 2. Stage 1 uses slots 10 to 18, stage 4 uses 20 to 28, and so on up to stage 21 with
    * 80 to 88. Other stages draw only the face.
    */
   public void drawMissionText(Graphics g) {
      g.drawImage(this.faceImage, 144, 0, Graphics.TOP | Graphics.LEFT);
      g.setColor(Game.colorYellow);
      if (missionIndex == 1) {
         this.lineY = 0;
         g.drawString(this.texts[10], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[12], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[14], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[16], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[18], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      } else if (missionIndex == 4) {
         this.lineY = 0;
         g.drawString(this.texts[20], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[22], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[24], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[26], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[28], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      } else if (missionIndex == 6) {
         this.lineY = 0;
         g.drawString(this.texts[30], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[32], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[34], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[36], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[38], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      } else if (missionIndex == 9) {
         this.lineY = 0;
         g.drawString(this.texts[40], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[42], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[44], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[46], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[48], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      } else if (missionIndex == 12) {
         this.lineY = 0;
         g.drawString(this.texts[50], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[52], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[54], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[56], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[58], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      } else if (missionIndex == 15) {
         this.lineY = 0;
         g.drawString(this.texts[60], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[62], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[64], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[66], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[68], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      } else if (missionIndex == 18) {
         this.lineY = 0;
         g.drawString(this.texts[70], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[72], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[74], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[76], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[78], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      } else if (missionIndex == 21) {
         this.lineY = 0;
         g.drawString(this.texts[80], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[82], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[84], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[86], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
         this.lineY += 16;
         g.drawString(this.texts[88], 2, 2 + this.lineY, Graphics.TOP | Graphics.LEFT);
      }

   }

   /**
    * Blocked while a burst runs, that is while cooldown is below 3. In burst mode it only sets
    * cooldown to 0 and leaves the shots to continueBurst. Otherwise it spawns one shot from the
    * first unit with sixth argument 120, choosing frame 12 to 15, the offsets and the fifth value
    * by its animIndex.
    */
   public void fireShot() {
      if (this.cooldown < 3) {
         return;
      }

      if (this.pressed) {
         this.cooldown = 0;
         return;
      }

      // moving is set even when animIndex matches none of the four states; in that case no shot
      // spawns.
      Game.moving = true;
      if (Game.world.units[0][0].animIndex == Game.statePlay) {
         Game.world.units[0][0].frame = 13;
         Game.world.spawnUnit(1, 2, -4, -7, 96, 120);
      } else if (Game.world.units[0][0].animIndex == Game.stateOver) {
         Game.world.units[0][0].frame = 12;
         Game.world.spawnUnit(1, 2, 4, -7, 32, 120);
      } else if (Game.world.units[0][0].animIndex == Game.stateMenu) {
         Game.world.units[0][0].frame = 15;
         Game.world.spawnUnit(1, 2, 6, -7, 64, 120);
      } else if (Game.world.units[0][0].animIndex == Game.stateGame) {
         Game.world.units[0][0].frame = 14;
         Game.world.spawnUnit(1, 2, -8, 3, 0, 120);
      }

      // Restarts the first unit's animation from tick 0 with animDone cleared.
      Game.world.units[0][0].animDone = false;
      Game.world.units[0][0].frameTick = 0;
   }

   /**
    * Same shot as fireShot but without the cooldown and mode checks. It passes fireRange, which is
    * 96 before stage 18 and 127 from stage 18 on, against 120 for a single shot.
    */
   public void fireShotWithRange() {
      this.fireRange = 96;
      if (missionIndex >= 18) {
         this.fireRange = 127;
      }

      Game.moving = true;
      if (Game.world.units[0][0].animIndex == Game.statePlay) {
         Game.world.units[0][0].frame = 13;
         Game.world.spawnUnit(1, 2, -4, -7, 96, this.fireRange);
      } else if (Game.world.units[0][0].animIndex == Game.stateOver) {
         Game.world.units[0][0].frame = 12;
         Game.world.spawnUnit(1, 2, 4, -7, 32, this.fireRange);
      } else if (Game.world.units[0][0].animIndex == Game.stateMenu) {
         Game.world.units[0][0].frame = 15;
         Game.world.spawnUnit(1, 2, 6, -7, 64, this.fireRange);
      } else if (Game.world.units[0][0].animIndex == Game.stateGame) {
         Game.world.units[0][0].frame = 14;
         Game.world.spawnUnit(1, 2, -8, 3, 0, this.fireRange);
      }

      Game.world.units[0][0].animDone = false;
      Game.world.units[0][0].frameTick = 0;
   }

   // a hold of fire for a second or more switches between single shot and burst
   public void fireReleased(int held) {
      // Shorter holds change nothing; the toggle also swaps the HUD button image.
      if (held >= Game.frameRate) {
         this.pressed = !this.pressed;
      }
   }

   /**
    * Resets the mission at level start, when called from loadStep. It spawns at clearPos, sets
    * missionIndex to 0 and Game.fire to 3, clears moving, and sets Controller.startPos to 0, 24.
    * Cooldown 4 leaves no burst pending and keeps fireShot unblocked. round is not read.
    */
   public void resetMission(int round) {
      Game.world.spawnAt(4, 5, 0, clearPos[0], clearPos[1], 0);
      missionIndex = 0;
      Game.fire = 3;
      Game.moving = false;
      Controller.startPos[0] = 0;
      Controller.startPos[1] = 24;
      this.cooldown = 4;
   }

   /**
    * Fires one burst shot per call while cooldown is below 3. After fireShot arms a burst at 0,
    * calls fire at 0, 1 and 2, so a burst is three shots. The fourth call sees 3, does nothing,
    * and fireShot is unblocked again.
    */
   public void continueBurst(int x, int y) {
      if (this.cooldown < 3) {
         this.fireShotWithRange();
         ++this.cooldown;
      }

   }
}
