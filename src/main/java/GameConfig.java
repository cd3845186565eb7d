/*
 * Holds the game's shared state as static fields: stage and loading flags, screen sizes, per-type
 * table sizes, timing, held-key flags, colors, and references to the main screens and subsystems,
 * which other classes read and write directly. ObjectSet's constructor stores itself in objectSet,
 * and Mover reads heading, world, camera, bounds, stepSize and adderOn from here, so a value set
 * by one class is seen by every other.
 */
import javax.microedition.lcdui.Font;

// Globale Daten				#####################################
class GameConfig{

    // Spiel-Zustaende
    static boolean briefing=false, ready=false, mapDrawn=
            false, mapKey=false, loaded=false;

    // Primare Parameter
    static int screenWidth=128, screenHeight=128,
            deviceWidth=0, deviceHeight=0;
    /**
     * CellData sizes its arrays from animsPerType and triggersPerType, 16 slots each.
     */
    static byte triggersPerType=16, animsPerType=16,
            objLimit=40, bufLen=40, bufCount=40
            , unitsPerSide=18;
    /**
     * Both counts are declared above and so are already set when this runs: 16*9 + 16*6 + 25 =
     * 265.
     */
    static int typeRecordSize=triggersPerType*9+
            animsPerType*6+25;
    static byte step=10;

    // Modellierbare Parameter
    static byte mode=0;
    /**
     * When adderOn is 1, Mover.update calls clampToMap; bounds holds top, bottom, left and right
     * limits in that order, compared with the first unit's position shifted right by 4, and -99
     * switches that side off.
     */
    static int adderOn=0, bounds[]=
            {0,0,0,0};
    /**
     * Distance clampToMap moves the mover and the unit each time a bound is crossed.
     */
    static int stepSize=0;
    /**
     * ObjectSet.load sets objectSetMode to 0 for the event stream or 1 for the cell grid.
     */
    static byte objectSetMode=0, levelCount=0, frameRate=20, scoreFlag
            =0;
    /**
     * frameTime is not computed from frameRate, so changing one leaves the other unchanged.
     */
    static long frameTime=50;
    static byte stage=0, phase=0;

    // Sonstiges         		#####################################
    static boolean sfx=false;
    static int worldX=0, worldY=0, mapDims[]=new
            int[2];
    static boolean hasFocus=false;

    // Konstanten
    static byte cursor=0, selected=0, option=0,
            page=0, charBase=0x0030, subMode=0;
    /**
     * statePlay equals stateMenu (1) and stateOver equals stateGame (2), so a comparison cannot
     * tell those pairs apart.
     */
    static byte statePlay=0x0001, stateOver=0x0002,
            stateMenu=0x0001, stateGame=0x0002,
            stateLoad=0, stateSave=0;

    static int score=0;
    static byte lives=0x1, menuIndex=0,
           submenu=0, key=0, fire=0, fireFrames=0,
           screen=0, levelIndex=0;
    static boolean levelEnding=false;

    static int fadeFrame=0, levelFrame=0, hits=0,
            misses=0;
    static boolean gameOver=false, moving=false,
            mapShown=false,
            inMenu=false, firstRun=true;
    static int wave=0;
    static Font fontMedium, fontSmall;
    static int charsOnLine=0, mapHeight=0,
            tileSize=0;
    static boolean upHeld=false, downHeld=false,
            leftHeld=false, rightHeld=false, fireHeld
            =false, leftRepeat=false, rightRepeat=false;

    // Instanzen
    static TileMap camera;
    static MissionScreen missions;
    static ScriptManager scripts;
    static Heading heading;
    static ObjectSet objectSet;
    static Battlefield world;

    static Controller controller;
    static MessageBanner banner;
    static int loadProgress=0;
    static GameCanvas canvas;
    static FadeTransition fade;
    static TitleMenuScreen   titleMenu;

    /**
     * Colors are 0x00RRGGBB ints, the form Graphics.setColor accepts.
     */
    static int colorRed=0x00ff0000, colorGreen=0x0000ff00, colorYellow=
            0x00ffff00, colorBlue=0x000000ff, colorWhite=0x00ffffff, colorGray=0x00646464,
    colorSilver=0x00631919, colorDarkGreen=0x00630c0c, colorDarkGray=0x00630606,
    colorNone=0x00000000, colorClear=0x00000000, colorBrown=0x00464646;

    static boolean loading=false;

    static boolean loadDone=false ;
}
