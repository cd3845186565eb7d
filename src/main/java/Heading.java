/*
 * Converts between angles and 2D vectors on a 128-step circle using only integer math. The
 * constructor fills a shared table of 128 signed coordinate pairs from /sets/rot.set; until it
 * runs, rotateVector yields zeros. rotateVector scales one pair by a length into rotated, and
 * computeDirection sorts a start-to-end offset into one of eight sixteen-step sectors. All results
 * and intermediates are static, so every caller shares them.
 */
import java.io.DataInputStream;

class Heading
{
    /**
     * Two signed bytes per angle step: entry 2a feeds rotated[0] and entry 2a+1 feeds rotated[1].
     */
    static byte[] rotTable = new byte[256];
    static int dx;
    static int absDx;
    static int dy;
    static int absDy;
    static int octant;
    static int direction;
    /**
     * Read it right after rotateVector, before another call overwrites it.
     */
    static int[] rotated = new int[2];

    public Heading()
    {
        GameConfig.heading = this;

        try
        {
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/sets/rot.set"));
            // This read puts a two-byte header at the table start; the next read overwrites it
            // with the 256 table bytes.
            is.readFully(rotTable, 0, 2);
            is.readFully(rotTable, 0, 256);
            is.close();
        }
        catch (Exception e) {}
    }

    public static void rotateVector(int length, int angle)
    {
        // Folds the angle into 0..127: 0..127 pass unchanged, 128..255 lose 128, and negatives
        // down to -128 gain 128, e.g. -10 becomes 118.
        if (angle < 128) angle += 128;
        if (angle >= 128) angle -= 128;

        // Entries act as sixteenths of length, and the division truncates toward zero, so an entry
        // of 16 returns length and an entry of -8 with length 10 gives -5.
        rotated[0] = (rotTable[angle * 2] * length) / 16;
        rotated[1] = (rotTable[(angle * 2) + 1] * length) / 16;
    }

    // (ulx, uly) start; (xPos, yPos) end
    // should return a value between 0 (min) and 127 (max)
    public static int computeDirection(int ulx, int uly, int xPos, int yPos)
    {

        // Steps count from straight north at 0 through west 31, south 63 and east 95 up to 127.
        // Equal start and end points fall into the south branch and return 63.
        dx = xPos - ulx;
        dy = yPos - uly;
        absDx = dx;
        absDy = dy;
        if (absDx < 0) absDx = -absDx;
        if (absDy < 0) absDy = -absDy;

        if (dx < 0) // west
        {
            if (dy < 0) // north
            {
                // For steep offsets near north, absDx/absDy is kept in 1024ths and scaled to
                // 0..14, e.g. dx -10, dy -20 gives 512*15/1024 = 7, and the method returns 7.
                if (absDy > absDx)
                {
                    // dy > dx
                    octant = ((1024 * absDx / absDy) * 15) / 1024;
                    direction = 0;
                }
                else if (absDy < absDx)
                {
                    // dy < dx
                    octant = 15 - ((1024 * absDy / absDx) * 15) / 1024;
                    direction = 1;
                }
                else
                {
                    // dy == dx
                    octant = 15;
                    direction = 0;
                }
            }
            else if (dy > 0) // south
            {
                if (absDy > absDx)
                {
                    // dy > dx
                    octant = 15 - ((1024 * absDx / absDy) * 15) / 1024;
                    direction = 3;
                }
                else if (absDy < absDx)
                {
                    // dy < dx
                    octant = ((1024 * absDy / absDx) * 15) / 1024;
                    direction = 2;
                }
                else
                {
                    // dy == dx
                    octant = 47;
                    direction = 0;
                }
            }
            else // dy == 0
            {
                // straight west
                direction = 0;
                octant = 31;
            }
        }
        else if (dx > 0) // east
        {
            if (dy < 0) // north
            {
                if (absDy > absDx)
                {
                    // dy > dx
                    octant = 15 - ((1024 * absDx / absDy) * 15) / 1024;
                    direction = 7;
                }
                else if (absDy < absDx)
                {
                    // dy < dx
                    octant = ((1024 * absDy / absDx) * 15) / 1024;
                    direction = 6;
                }
                else
                {
                    // dy == dx
                    octant = 111;
                    direction = 0;
                }
            }
            else if (dy > 0) // south
            {
                if (absDy > absDx)
                {
                    // dy > dx
                    octant = ((1024 * absDx / absDy) * 15) / 1024;
                    direction = 4;
                }
                else if (absDy < absDx)
                {
                    // dy < dx
                    octant = 15 - ((1024 * absDy / absDx) * 15) / 1024;
                    direction = 5;
                }
                else
                {
                    // dy == dx
                    octant = 79;
                    direction = 0;
                }
            }
            else // dy == 0
            {
                // straight east
                direction = 0;
                octant = 95;
            }
        }
        else // dx == 0
        {
            if (dy < 0) // north
            {
                // straight north
                direction = 0;
                octant = 0;
            }
            else // south
            {
                // dy >= 0
                // straight south
                direction = 0;
                octant = 63;
            }
        }

        direction *= 16;
        direction += octant;

        if (direction < 0) direction += 128;
        if (direction >= 128) direction -= 128;

        return direction;
    }
}
