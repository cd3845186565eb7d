/*
 * Runs the title flow as a state machine in state: paint draws the current state and advances
 * stateTimer once per call, while update reads and clears the Game key flags and moves between
 * states. The constructor loads menu text from /sets/lang.ame, up to 25 help lines from
 * /sets/help.ame, and the splash and logo images. Option choices are written straight into
 * Game.phase, Game.stage and Game.scoreFlag, and scores go through saveData. Starting a game
 * (state 99) resets Game fields and switches the canvas effects from title to game.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class TitleMenuScreen {
 
	/**
	 * Score storage used by the score table (state 5), the reset row, the name entry insert and
	 * the persist call before quitting.
	 */
	ScoreStore saveData = new ScoreStore();
	/**
	 * Holds the three-letter name typed in state 6; nameIndex is the position being edited and
	 * charIndex the charset entry shown there.
	 */
	StringBuffer nameBuffer = new StringBuffer(3);
	int nameIndex = 0;
	int charIndex = 0;
	/**
	 * 38 characters, so update wraps charIndex over 0..37.
	 */
	char [] charset = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','-',' ','0','1','2','3','4','5','6','7','8','9'};
	
  /**
   * When true, main entry 0 shows continueLabel and fire resumes the game screen instead of
   * starting a new game; it is cleared once used.
   */
  boolean hasContinue=false;


  Image titleImage;
  Image logoImage;
  /**
   * Logo size kept after loading so paint can skip the background when the logo exactly covers the
   * screen.
   */
  int cachedLogoWidth = 0;
  int cachedLogoHeight = 0;
  int logoX = 0;
  int logoY = 0;
  
  
  
        
        
		/**
		 * Shared loop counter for every drawing loop and the help loader, kept as a field rather
		 * than a local.
		 */
		int loopIndex;
		int lineOffset;
      
      
        /**
         * 0 splash, 1 title menu, 2 options, 3 score submenu, 4 help, 5 score table, 6 name entry,
         * 99 fade into the game.
         */
        int state=0;
        /**
         * Frames since the current state began; paint increments it at its end and passes it to
         * the fade calls.
         */
        int stateTimer=0;
        
        String  gameTitle="akatora";
        
        /**
         * Main menu index 0..4 into menuItems; index 1 is skipped both in paint and on left
         * presses.
         */
        int menuSelection=0;
        String[] menuItems = new String[5];
        /**
         * Highlighted row in the options menu (0..3) or the score submenu (0..2).
         */
        int subSelection=0;
        
        String[] submenuLabels = new String [4];
        
        
        
        int selectionCounter=0;
        
        String[] slotLabels = new String [3];
       
        /**
         * Indexed by Game.stage, which update keeps in 0..2.
         */
        String[] optionValues = {"3","5","1"};
        String[] optionNames  = new String [3];
        String[] optionValues2= new String[2];
        
        String titleText;
        String newGameLabel;
        String loadGameLabel;
        String continueLabel;
        String optionsLabel;
        String nameEntryPrompt;
        
        String []helpLines = new String[25];
        int helpLineCount = 0;
        int helpScroll=0;
        int helpMaxScroll = 0;
        
        /**
         * Rank labels and score texts for the five rows of the score table; fillScores is given
         * slotValues to fill.
         */
        String []slotNumbers={"1","2","3","4","5"};
        String []slotValues={"0","0","0","0","0"};
		
  public TitleMenuScreen() {
    Game.titleMenu=this;
    // Load menu items from language file
    try{
    	// Strings are read in this fixed order, so each entry must sit at the same position in the
    	// file; any read error leaves the fields not yet read at their initial values.
    	DataInputStream f=new DataInputStream(this.getClass().getResourceAsStream("/sets/lang.ame"));
		gameTitle = f.readUTF();
		menuItems[0] = f.readUTF();
		menuItems[1] = f.readUTF();
		menuItems[2] = f.readUTF();
		menuItems[3] = f.readUTF();
		menuItems[4] = f.readUTF();
    	submenuLabels[0] = f.readUTF();
		optionNames[2] = f.readUTF();
		optionNames[0] = f.readUTF();
		optionNames[1] = f.readUTF();
    	submenuLabels[2] = f.readUTF();
		optionValues2[0] = f.readUTF();
		optionValues2[1] = f.readUTF();
		submenuLabels[1] = f.readUTF();
		slotLabels[0] = f.readUTF();
		slotLabels[1] = f.readUTF();
		titleText = f.readUTF();
    	submenuLabels[3] = f.readUTF();
    	// The score submenu's last row reuses the options menu's last-row string; in both menus
    	// that row returns to the title menu.
    	slotLabels[2] = submenuLabels[3];
    	newGameLabel=f.readUTF();
    	loadGameLabel=f.readUTF();
    	continueLabel=f.readUTF();
    	optionsLabel=f.readUTF();
    	nameEntryPrompt=f.readUTF();
    	// The last two strings set mission text on Game.missions.
    	Game.missions.levelPrefix=f.readUTF();
    	Game.missions.label=f.readUTF();
		f.close();
    } catch(Exception e){ 
    }
    
    DataInputStream h=null;
    try{
		loopIndex =0;
		h=new DataInputStream(this.getClass().getResourceAsStream("/sets/help.ame"));
		// Reads until 25 lines or the first failure; the count follows each successful read, so a
		// file with 18 strings gives helpLineCount 18.
		for(loopIndex =0;loopIndex <25;loopIndex ++){
			helpLines[loopIndex ] = h.readUTF();
			helpLineCount++;
		}
		h.close();
    } catch(Exception e){ 
		// Closes the stream after an end-of-file or read error; if h was never assigned, the
		// failing call is caught by the inner handler.
		try{ h.close(); } catch(Exception e2){ }
    }
    
	   // Load title screen images
	    try {
	      // A missing splash image makes paint show gameTitle as text instead.
	      titleImage=Image.createImage("/title/tiger.png");
	    }
	    catch (IOException iioe) {
	      titleImage=null;
	    }
	    try {
	      // If the logo fails to load, logoImage stays null and paint draws a fallback string.
	      logoImage=Image.createImage("/title/title.png");
	      cachedLogoWidth = logoImage.getWidth();
	      cachedLogoHeight = logoImage.getHeight();
	    } catch (IOException iioe) {
	      }

  }
  
  
  
         
      //======================================
    //  paint(Graphics g)
    //======================================

    public void paint(Graphics g) {
 
     

      if (state==0) {
        //======================================
        // Splash image
        //======================================
        
        Game.camera.drawBackground(g);
        // Splash is centred on screen; without it the title text is drawn 8 pixels above the
        // middle.
        if (titleImage!=null) {
          g.drawImage(titleImage,Game.screenWidth/2,Game.screenHeight/2,Graphics.VCENTER|Graphics.HCENTER);
        }
        else {
          g.setColor(Game.colorWhite);
          g.drawString(gameTitle, Game.screenWidth/2, (Game.screenHeight/2)-8,Graphics.TOP|Graphics.HCENTER);
        }
        
                
        // When fadeOut returns true the splash ends; stateTimer is set to -1 so the increment at
        // the end of paint makes it 0 on the first menu frame, and the splash image is dropped for
        // collection.
        if(Game.fade.fadeOut(g,stateTimer,40)) {
          titleImage=null;
          System.gc();
          
          state=1;
          stateTimer=-1;
          
          Game.canvas.start(Game.canvas.titleEffect);
          // Clearing fire stops a press made during the splash from also choosing a menu entry.
          Game.fireHeld=false;
          
        
        }
        
        
        
      } // end if (state==0)
      
      else
      if (state==1) {	
    	
    	  // Index 1 is never shown: a right press from 0 lands on 1 and this moves it to 2 before
    	  // drawing.
    	  if(menuSelection==1)menuSelection=2;
        //======================================
        // Title screen with options
        //======================================

  		if (logoImage!=null) {
  			logoX=Game.screenWidth/2;
			logoY=0;
			  // The background is only redrawn when the logo is not exactly screen-sized; a
			  // full-screen logo covers it anyway.
			  if (cachedLogoWidth!=Game.screenWidth || cachedLogoHeight!=Game.screenHeight) {
				  Game.camera.drawBackground(g);
				  }
			g.drawImage(logoImage, logoX, logoY, Graphics.TOP|Graphics.HCENTER);
  		}
  		else {
  			Game.camera.drawBackground(g);
  			g.setColor(Game.colorWhite);
  			// Fallback title at fixed coordinates, not derived from the screen size.
  			g.drawString("Gangland", 88, 100,Graphics.TOP|Graphics.HCENTER);
  		}
      	
        g.setColor(Game.colorWhite);
        // With a game to continue, entry 0 reads as continueLabel instead of menuItems[0].
        if(hasContinue&&menuSelection==0){
        	g.drawString(continueLabel, Game.screenWidth/2, Game.screenHeight-16,Graphics.TOP|Graphics.HCENTER);
        } else g.drawString(menuItems[menuSelection], Game.screenWidth/2, Game.screenHeight-16,Graphics.TOP|Graphics.HCENTER);
        
        g.setColor(Game.colorClear);
        // Arrows 35 pixels either side of centre mark that left and right cycle the entry.
        g.drawString("<<", Game.screenWidth/2-35, Game.screenHeight-16,Graphics.TOP|Graphics.HCENTER);
        g.drawString(">>", Game.screenWidth/2+35, Game.screenHeight-16,Graphics.TOP|Graphics.HCENTER);
        
                
        Game.fade.fadeIn(g,stateTimer,0);
        
     
      } // end if (state==1)
      
      else
      if (state==2) {
        //======================================
        // Options menu
        //======================================

        Game.camera.drawBackground(g);
        
        // Four rows spaced by Game.tileSize; the selected row is drawn in colorClear, the rest
        // white, and rows 0 to 2 also print their current value 14 pixels right of centre.
        for(loopIndex=0;loopIndex < 4;loopIndex++){
      	  
            g.setColor(Game.colorWhite);
            if (subSelection==loopIndex)
              g.setColor(Game.colorClear);
            
            g.drawString(submenuLabels[loopIndex], 2, 2+loopIndex*Game.tileSize,Graphics.TOP|Graphics.LEFT);
          
     	  
          // Game.phase, Game.stage and Game.scoreFlag index these arrays directly, so update must
          // keep them in 0..2, 0..2 and 0..1.
          if (loopIndex==0)
      	      g.drawString(optionNames[Game.phase], (Game.screenWidth/2) + 14, 2+loopIndex*Game.tileSize,Graphics.TOP|Graphics.LEFT);
        
          if (loopIndex==1)
          	  g.drawString(optionValues[Game.stage], (Game.screenWidth/2) + 14, 2+loopIndex*Game.tileSize,Graphics.TOP|Graphics.LEFT);
          
          if (loopIndex==2)
          	  g.drawString(optionValues2[Game.scoreFlag],(Game.screenWidth/2) + 14, 2+loopIndex*Game.tileSize,Graphics.TOP|Graphics.LEFT);
        }

      } // end if (state==2)

      else
      if (state==3) {
          //======================================
          // Other options menu
          //======================================
    	  
          Game.camera.drawBackground(g);

          // Three rows with the same layout and highlighting as the options menu, but no value
          // column.
          for(loopIndex=0;loopIndex < 3;loopIndex++){
        	  
              g.setColor(Game.colorWhite);
              if (subSelection==loopIndex)
                g.setColor(Game.colorClear);
              
              g.drawString(slotLabels[loopIndex], 2, 2+loopIndex*Game.tileSize,Graphics.TOP|Graphics.LEFT);
          }

        } // end if (state==3)

      else
      if(state==4){
          // Help text, scrolled by helpScroll

          g.setFont(Game.fontSmall);
          Game.camera.drawBackground(g);
          g.setColor(Game.colorWhite);
          lineOffset=0;
          // Visible rows are screenHeight / mapHeight, e.g. 208 / 16 gives 13 lines starting at
          // helpScroll; indices past helpLineCount are skipped, so a short file leaves blank
          // space.
          for(loopIndex=helpScroll;loopIndex< helpScroll+(Game.screenHeight/Game.mapHeight);loopIndex++){
        	  if(loopIndex<helpLineCount){
                  g.drawString(helpLines[loopIndex],2,2+lineOffset,Graphics.TOP|Graphics.LEFT);
                  // lineOffset only advances for drawn lines, so the first visible line always
                  // sits at y=2.
                  lineOffset+=Game.mapHeight;
        	  }
          }

      }

      else
      if(state==5){
          // Score table
    	  
          Game.camera.drawBackground(g);
          g.setColor(Game.colorWhite);
              
          // Each row shows the rank at x=2, the score right-aligned at x=70 and the stored name
          // starting 30 pixels from the right edge.
          for(loopIndex=0;loopIndex < 5;loopIndex++){
              g.drawString(slotNumbers[loopIndex], 2, 2+loopIndex*Game.tileSize,Graphics.TOP|Graphics.LEFT);
              g.drawString(slotValues[loopIndex], 70, 2+loopIndex*Game.tileSize,Graphics.TOP|Graphics.RIGHT);
              g.drawString(saveData.names[loopIndex], Game.screenWidth-30, 2+loopIndex*Game.tileSize,Graphics.TOP|Graphics.LEFT);
          }

      }
      else if(state==6){
          // Name entry
    	  
          Game.camera.drawBackground(g);
          g.setColor(Game.colorWhite);
          
          g.drawString(nameEntryPrompt, Game.screenWidth/2, Game.screenHeight-32,Graphics.TOP|Graphics.HCENTER);
          // Name typed so far sits under the prompt, with arrows 25 pixels each side.
          g.drawString(nameBuffer.toString(), Game.screenWidth/2, Game.screenHeight-16,Graphics.TOP|Graphics.HCENTER);
          g.setColor(Game.colorClear);
          g.drawString("<<", Game.screenWidth/2-25, Game.screenHeight-16,Graphics.TOP|Graphics.HCENTER);
          g.drawString(">>", Game.screenWidth/2+25, Game.screenHeight-16,Graphics.TOP|Graphics.HCENTER);
    	  
          Game.fade.fadeIn(g,stateTimer,0);
      }
      // STATE 99: fade transition from title menu to game
      // -------------------------------------------------------
      else
      if (state==99) {
        // When the fade finishes, game state is reset before the effects switch, and state goes
        // back to 1 with stateTimer -1 so a later return to this screen opens on the menu.
        if(Game.fade.fadeOut(g,stateTimer,0)) {
          // transition to GameScreen
          
          Game.loading=true;
          Game.loadProgress=0;
          
          Game.missions.phase=0;
          state=1;
          stateTimer=-1;
          Game.score=0;
          
          // Stage values 0, 1 and 2 all give one life; any other value leaves Game.lives as it
          // was.
          if(Game.stage==0){
            Game.lives=1;
          }
          if(Game.stage==1){
            Game.lives=1;
          }
          if(Game.stage==2){
            Game.lives=1;
          }

          Game.menuIndex=0;
          Game.submenu=0;
          Game.key=0;
          Game.gameOver=false;
          Game.moving=false;
          Game.inMenu=false;
          Game.firstRun=true;

          // Title effect is replaced by the game and stage effects, and the logo is dropped for
          // collection.
          Game.canvas.stop(Game.canvas.titleEffect);
          Game.canvas.start(Game.canvas.gameEffect);
          Game.canvas.start(Game.canvas.stageEffect);
          
          Game.levelFrame=0;
          logoImage=null;
          System.gc();

        }  // end fadeOut
      } // end if state==99
	  
	  // Runs after every state, so each branch sees stateTimer counting up from where it was last
	  // set.
	  stateTimer++;
    } // end paint method
    
    
    
    

    //======================================
    // key handling
    //======================================

    public void update(){
    	
      // Main menu navigation
      //---------------------
      if(state==1){
    	  
      	  // Left wraps 0 to 4 and skips 1, e.g. from 2 left gives 1 then 0; each key flag is
      	  // cleared after use so one press moves one step.
      	  if (Game.leftHeld) {
      		menuSelection--;
      		if(menuSelection<0)
      			menuSelection=4;
      						
      		if(menuSelection==1)menuSelection=0;
      		
            Game.leftHeld=false;
            }
            
            else if (Game.rightHeld) {
             
                menuSelection++;
                // Right wraps 4 to 0; it can land on 1, which paint then turns into 2.
                if(menuSelection>4)menuSelection=0;
                
                Game.rightHeld=false;
            
            }
            
            else if(Game.fireHeld){
          	  
                 Game.fireHeld=false;
                 
                 // Fire on 0 either resumes the game screen directly when hasContinue is set, or
                 // starts the state 99 fade into a new game.
                 if(menuSelection==0){
                	 if(hasContinue){
                         logoImage=null;
                         System.gc();
                         hasContinue=false;
                         Game.canvas.stop(Game.canvas.titleEffect);
                         Game.canvas.start(Game.canvas.gameEffect);
                         Game.canvas.start(Game.canvas.stageEffect);
                         Game.screen=1;
                     }else {
                         state=99;
                         stateTimer=0;
                     }
            	 } 
                 
                 else if(menuSelection==1){
                		 // Opening a submenu resets its row and timer and starts the menu effect;
                		 // the help entry resets helpScroll instead of a row.
                		 state=2;
                		 subSelection=0;
                		 stateTimer=0;
                		 Game.canvas.start(Game.canvas.menuEffect);
                 }
                 else if(menuSelection==2){
                         state=3;
                         subSelection=0;
                         stateTimer=0;
                         Game.canvas.start(Game.canvas.menuEffect);
                 }
                 else if(menuSelection==3){
                		 state=4;
                		 stateTimer=0;
                		 Game.canvas.start(Game.canvas.menuEffect);
                		 helpScroll=0;

                 }
                 else if (menuSelection==4){
                	 // saveData.persist runs before the canvas is asked to quit.
                	 saveData.persist();
                	 Game.canvas.quitRequested=true;
                 }
               
            }
                        
        //=================    end main menu navigation
      }
      // options menu navigation
      //---------------------
      else if(state==2){
            // navigate sub menu
    		 if (Game.upHeld) {
			   // Up and down wrap the row over 0..3.
			   subSelection= subSelection-1;
			      if(subSelection<0)subSelection=3;
			Game.upHeld=false;
		     }
		   else if (Game.downHeld) {
			   subSelection= subSelection+1;
			   		if(subSelection>3)subSelection=0;
	    	Game.downHeld=false;
		     }
    		else if (!Game.fireHeld&&!Game.rightHeld) {
    		// Left lowers the setting on rows 0 to 2, wrapping to the top value, and does nothing
    		// on row 3; this branch only runs when neither fire nor right is held, so those keys
    		// take priority.
    		if(Game.leftHeld){
    			Game.leftHeld=false;
                
                if(subSelection==0){
                    Game.phase--;
                    if(Game.phase==-1)Game.phase=2;
                }
                
                else  if(subSelection==1){
                    Game.stage--;
                    if(Game.stage==-1)Game.stage=2;
                    
                }
                else  if(subSelection==2){
                    Game.scoreFlag--;
                    if(Game.scoreFlag==-1)Game.scoreFlag=1;
                    
                }
               
    		}
    		}
        else {
          	    	
          	   // change a setting or go back to menu
                Game.rightHeld=false;
                
                // Reached when fire or right is held: fire on row 3 returns to the title menu,
                // while on rows 0 to 2 either key raises the setting with wrap, e.g. Game.phase 2
                // becomes 0.
                if(subSelection==3&&Game.fireHeld){
                	state=1;
                	Game.canvas.stop(Game.canvas.menuEffect);
                }
                else if(subSelection==0){
                    Game.phase++;
                    if(Game.phase==3)Game.phase=0;
                }
                
                else  if(subSelection==1){
                    Game.stage++;
                    if(Game.stage==3)Game.stage=0;
                    
                }
                else  if(subSelection==2){
                    Game.scoreFlag++;
                    if(Game.scoreFlag==2)Game.scoreFlag=0;
                    
                }
    		    // Cleared here rather than at the start so the row 3 check above can still see it.
    		    Game.fireHeld=false; 
          	  
        }               
      //=================    end options menu navigation
      }

      else if(state==3){
          
      // other options menu
      //--------------------
      	// navigate sub menu
		if (Game.upHeld) {
		   // Up and down wrap the row over 0..2.
		   subSelection= subSelection-1;
		      if(subSelection<0)subSelection=2; 
		    Game.upHeld=false;
	     }
	   else if (Game.downHeld) {
		   subSelection= subSelection+1;
		   		if(subSelection>2)subSelection=0; 	
		    Game.downHeld=false;
	     }
      
      else if (Game.fireHeld) {
    	    Game.fireHeld=false;
    	    
          // Row 2 returns to the title menu, row 0 opens the score table, and row 1 clears the
          // scores first; fillScores refreshes slotValues before state 5 draws them.
          if(subSelection==2){
              state=1;
              Game.canvas.stop(Game.canvas.menuEffect);
          }
          else
              if(subSelection==0){
  		        state=5;
                saveData.fillScores(slotValues);
              } 
              else if(subSelection==1){
            	saveData.resetScores();
              	state=5;
                saveData.fillScores(slotValues);
                
            } 
      }
      //-------------------- end other options menu
      }
      
      else if(state==4){
    	 
    	  // Max scroll is lines minus visible rows, e.g. 25 lines and 13 rows allow 12; with fewer
    	  // lines than rows it keeps its last value, which starts at 0.
    	  if(helpLineCount>= Game.screenHeight/Game.mapHeight)helpMaxScroll=helpLineCount-(Game.screenHeight/Game.mapHeight);
 
    	   if (Game.upHeld) {
               helpScroll--;
               if( helpScroll<0)helpScroll=0;
				   Game.upHeld=false;
			    }
			   else if (Game.downHeld) {
				   helpScroll++;
				   if(helpScroll>helpMaxScroll)helpScroll=helpMaxScroll;
				   Game.downHeld=false;
			    }
      
      // Not chained to up and down, so fire leaves help even in the same update as a scroll.
      if (Game.fireHeld) {
    	  Game.fireHeld=false;
          state=1;
          Game.canvas.stop(Game.canvas.menuEffect);
      }
      
      }
      
      else if(state==5){
    	  // Fire returns to the score submenu, leaving its row and the menu effect as they were.
    	  if (Game.fireHeld) {
    		  Game.fireHeld=false;
              state=3;
          }
      }
      else if(state==6){
    	  
    	  // Left or right repeat flags cycle the character over the 38 charset entries with wrap.
    	  if(Game.leftRepeat){
              	charIndex--;
              	if(charIndex<0)charIndex=37;
      	  }
      	  else if (Game.rightRepeat){
              	charIndex++;
              	if(charIndex>37)charIndex=0;
      	  }
      	  
          // Without fire, the shown character is written into the current position on every
          // update; fire keeps that letter and moves on, and after the third the name is inserted
          // into the scores and the title menu opens on entry 0.
          if (Game.fireHeld) { 
        	  Game.fireHeld=false;
              
        	  nameIndex++;
              if(nameIndex==3){
            	  saveData.insertScore(nameBuffer.toString());
                  state=1;
                  stateTimer=0;
                  menuSelection=0;
              }
                 
              	
          }
          else nameBuffer.setCharAt(nameIndex,charset[charIndex]);
    	
      }
      
      
    
    }

 
} // end class
