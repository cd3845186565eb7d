/**
 * Turns held direction keys into a step for the player sprite and picks its walking animation, and
 * keeps the timers for respawning, the post-hit grace period and periodic mission calls. It
 * registers as Game.controller so Battlefield.resolveCombat can reach respawn; tickTurn counts the
 * grace period that resolveCombat and respawn start by setting stateSave, and tick cycles the page
 * counter Battlefield.paint uses to blink the player.
 */
class Controller
{
	int		frameTimer	= 96;
	int		saveTimer	= 0;
	int		horizontalDir;
    int		verticalDir;
    /**
     * Clamp bounds for the player's position; screenWidth 176 gives (88 - 8) * 16 = 1280.
     */
    int		maxX		= (Game.screenWidth / 2 - 8) * 16;
    int		maxY		= (Game.screenHeight / 2 - 8) * 16;
    boolean	moving		= false;
    static int[]	startPos	= new int[2];
    static int		turnTimer	= 0;
    boolean	paused		= false;
    int		messageTimer = 0;

    public Controller()
    {
        horizontalDir = 0;
        verticalDir = 0;
        messageTimer = 0;
        Game.controller = this;
        startPos[0] = 0;
        startPos[1] = 24;
        init();
    }

	public void init()
	{
    }

    /**
     * At zero lives the mission state is reset instead of placing the player; otherwise the player
     * returns to startPos and stateSave 1 starts the same grace period as a hit.
     */
    public void respawn(boolean decrement)
    {
        if (decrement)
        {
            Game.lives--;
        }
        if (Game.lives <= 0)
        {
            Game.missions.resetState();
            Game.cursor = 0;
            Game.selected = 0;
            Game.option = 0;
        }
        else
        {
            Game.world.units[0][0].setup(startPos[0], startPos[1], (byte)64, (byte)64, (byte)0, (byte)0, 1, 0, (byte)-1, (byte)-1, (byte)0);
            turnTimer = 0;
            frameTimer = 120;
            Game.stateSave = 1;
            Game.cursor = 1;
            Game.selected = 1;
            Game.option = 0;
            Game.missions.onPause(Game.levelIndex, decrement);
            Game.world.units[0][0].animIndex = Game.stateOver;
        }
    }

    /**
     * Counts only while stateSave is set; on the 60th tick it ends the grace period and sets
     * option to 1, letting resolveCombat hurt the player again.
     */
    public void tickTurn()
    {
        if (Game.stateSave == 0)
        {
            return;
        }
        turnTimer++;
        Game.cursor = 1;
        if (turnTimer >= 60)
        {
            Game.stateSave = 0;
            Game.option = 1;
            Game.selected = 1;
        }
    }

    public void tick()
    {
    	messageTimer++;
        if (messageTimer >= 80)
        {
            Game.moving = false;
            messageTimer = 0;
        }
        Game.page++;
        if (Game.page >= 4)
        {
            Game.page = 0;
        }
        saveTimer++;
        // saveTimer keeps counting while selected is not 1, so continueBurst runs as soon as
        // selected returns to 1 if fire ticks have already passed.
        if (saveTimer >= Game.fire && Game.selected == 1)
        {
        	Game.missions.continueBurst(Game.submenu, Game.menuIndex);
            saveTimer = 0;
        }
    }

    /**
     * mapDims is zeroed on every call, so it carries a step only for the tick keys are read. Up
     * beats down and left beats right; the step is 48 from mission 12 on, otherwise 32. The clamp
     * acts on the current position, not on this step.
     */
    public void handleInput()
    {
        Game.mapDims[0] = 0;
        Game.mapDims[1] = 0;
        if (Game.cursor != 0 && !Game.hasFocus)
        {
            horizontalDir = 0;
            verticalDir = 0;
            if (MissionScreen.missionIndex >= 12)
            {
                Game.charBase = 48;
            }
            else
            {
                Game.charBase = 32;
            }
            if (Game.upHeld)
            {
                verticalDir = 1;
                Game.mapDims[1] = -Game.charBase;
            }
            else if (Game.downHeld)
            {
                verticalDir = 2;
                Game.mapDims[1] = Game.charBase;
            }
            if (Game.leftHeld)
            {
                horizontalDir = 1;
                Game.mapDims[0] = -Game.charBase;
            }
            else if (Game.rightHeld)
            {
                horizontalDir = 2;
                Game.mapDims[0] = Game.charBase;
            }
            if (Game.world.units[0][0].pos[0] < -maxX)
            {
                Game.world.units[0][0].pos[0] = -maxX;
            }
            if (Game.world.units[0][0].pos[0] > maxX)
            {
                Game.world.units[0][0].pos[0] = maxX;
            }
            if (Game.world.units[0][0].pos[1] < -maxY)
            {
                Game.world.units[0][0].pos[1] = -maxY;
            }
            if (Game.world.units[0][0].pos[1] > maxY)
            {
                Game.world.units[0][0].pos[1] = maxY;
            }
            moving = false;
            // Horizontal direction wins the animation choice; setAnimation is called only when the
            // index differs, and with no key held frameTick goes back to 0.
            if (horizontalDir == 1)
            {
                if (Game.world.units[0][0].animIndex != Game.statePlay)
                {
                	Game.world.units[0][0].setAnimation(Game.statePlay);
                }
            }
            else if (horizontalDir == 2)
            {
                if (Game.world.units[0][0].animIndex != Game.stateOver)
                {
                	Game.world.units[0][0].setAnimation(Game.stateOver);
                }
            }
            else if (verticalDir == 1)
            {
                if (Game.world.units[0][0].animIndex != Game.stateMenu)
                {
                	Game.world.units[0][0].setAnimation(Game.stateMenu);
                }
            }
            else if (verticalDir == 2 && Game.world.units[0][0].animIndex != Game.stateGame)
            {
            	Game.world.units[0][0].setAnimation(Game.stateGame);
            }
            if (horizontalDir == 0 && verticalDir == 0)
            {
            	Game.world.units[0][0].frameTick = 0;
            }
        }
    }
}
