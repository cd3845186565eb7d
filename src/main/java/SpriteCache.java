/**
 * Keeps the 16 animation frames of each sprite set loaded only while some world cell needs that
 * set. refresh picks one bit for the given state and marks the sets named by the flags of cells
 * whose state bits include it. It then loads any marked set not yet loaded and drops the images of
 * unmarked ones so their memory can be reclaimed.
 */
public class SpriteCache
{
    int index;
    int slot;
    int mask;
    int bits;

    int[] masks = new int[] {1, 2, 4, 8, 16, 32, 64, 1, 2, 4, 8, 16, 32, 64};

    boolean[] needed = new boolean[GameConfig.bufLen];
    boolean[] loaded = new boolean[GameConfig.bufLen];

    SpriteImage[][] frames = new SpriteImage[GameConfig.bufLen][16];

    public SpriteCache() {
        for (index = 0; index < GameConfig.bufLen; index++)
        {
            loaded[index] = false;
            for (slot = 0; slot < 16; slot++)
            {
                frames[index][slot] = new SpriteImage();
            }
        }
    }

    public void refresh(int state)
    {
        // state must lie in 0..13. States 8 and up test stateE and lower ones test stateP, e.g.
        // state 9 checks bit 4 of stateE.
        mask = masks[state];
        for (slot = 0; slot < GameConfig.bufLen; slot++) needed[slot] = false;

        for (slot = 0; slot < GameConfig.objLimit; slot++)
        {
            if (GameConfig.world.cells[slot] != null)
            {
                if (state > 7) bits = GameConfig.world.cells[slot].stateE & mask;
                else bits = GameConfig.world.cells[slot].stateP & mask;

                if (bits == mask) needed[GameConfig.world.cells[slot].flags] = true;

            }
        }

        for (slot = 0; slot < GameConfig.bufLen; slot++)
        {
            if (needed[slot])
            {
                if (loaded[slot] == false)
                {
                    for (index = 0; index < 16; index++)
                    {
                        frames[slot][index].load("/chars/img" + slot + "a" + index + ".png");
                    }
                    loaded[slot] = true;
                }
            }
            else
            {
                if (loaded[slot] == true)
                {
                    for (index = 0; index < 16; index++)
                    {
                        // The frame objects stay allocated; only their images are released.
                        frames[slot][index].image = null;
                    }
                    loaded[slot] = false;
                    System.gc();
                }
            }
        }

        System.gc();
    }
}
