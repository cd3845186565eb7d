/*
 * Loads a tile map from a resource, keeps its tile images and draws the map as a scrolling
 * background and as a minimap. A map file holds a tile-size byte, four bytes each for column and
 * row counts, one byte each for view width and height, then the tile ids row by row. Loading marks
 * which of the 96 ids appear so that loadTiles creates only those images. drawMap turns the camera
 * position, kept in sixteenths of a pixel, into a clamped pixel offset and draws the visible
 * tiles.
 */
import java.io.IOException;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap
{
    BigEndianCodec loader = new BigEndianCodec();
    Mover camera = new Mover();
    SlotTable objects = new SlotTable();

    int[] offset = new int[2];
    private int row;
    private int col;
    private int tileId;
    private int offsetX;
    private int offsetY;
    private int startCol;
    private int startRow;
    private int camX;
    private int camY;
    byte[] buf = new byte[1];

    int cols;
    int rows;
    int tileSize = 32;
    int scrollMaxX = 0;
    int scrollMaxY = 0;
    int viewW;
    int viewH;
    int extraCol = 0;
    int extraRow = 0;

    /**
     * Indexed by tile id; map bytes are used directly as ids into these 96-entry arrays.
     */
    Image[] tiles = new Image[96];
    byte[] tileUsed = new byte[96];
    byte[] tileInfo = new byte[96];

    byte[][] map;

    static int frameCount;
    static int tick;

    int[] statusBuf = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public TileMap()
    {
        GameConfig.camera = this;
        loadTileInfo();

        objects.reset();

        for (row = 0; row < 96; row++)
        {
            tileUsed[row] = 0;
        }

        try
        {
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/maps/level0.map"));
            is.read(buf, 0, 1);
            tileSize = buf[0];
            cols = loader.packInt(is.read(), is.read(), is.read(), is.read());
            rows = loader.packInt(is.read(), is.read(), is.read(), is.read());
            is.read(buf, 0, 1);
            viewW = buf[0];
            is.read(buf, 0, 1);
            viewH = buf[0];

            GameConfig.screenWidth = viewW;
            GameConfig.screenHeight = viewH;
            // View sizes are stored as signed bytes, so 200 reads as -56; adding 256 restores the
            // range 0..255.
            if (GameConfig.screenWidth < 0) { viewW += 256; GameConfig.screenWidth += 256; }
            if (GameConfig.screenHeight < 0) { viewH += 256; GameConfig.screenHeight += 256; }

            map = new byte[rows][cols];
            for (row = 0; row < rows; row++)
            {
                is.readFully(map[row], 0, cols);
            }
            is.close();

            extraCol = 0;
            extraRow = 0;
            // When the map is wider than the whole tiles on screen, one more column is drawn to
            // fill the gap a scroll offset leaves, e.g. viewW 176 with 32-pixel tiles gives 5
            // columns plus 1.
            if (cols > viewW / tileSize) extraCol = 1;
            if (rows > viewH / tileSize) extraRow = 1;

            // Largest camera position in sixteenth-pixel units, e.g. cols 60, tileSize 32 and
            // viewW 176 give (1920 - 176 - 32) * 16 = 27392.
            scrollMaxX = ((cols * tileSize) - viewW - tileSize) * 16;
            scrollMaxY = ((rows * tileSize) - viewH - tileSize) * 16;

            for (row = 0; row < rows; row++)
            {
                for (col = 0; col < cols; col++)
                {
                    // Only marks ids; the constructor never calls loadTiles, so images come from a
                    // later load.
                    tileUsed[map[row][col]] = 1;
                }
            }
        }
        catch (Exception e) {}
    }

    public void drawBackground(Graphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
    }

    public void load(String url)
    {
        // Clears the previous map's marks so loadTiles releases images this map does not use.
        for (row = 0; row < 96; row++)
        {
            tileUsed[row] = 0;
        }

        try
        {
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/maps/" + url));
            is.read(buf, 0, 1);
            tileSize = buf[0];
            cols = loader.packInt(is.read(), is.read(), is.read(), is.read());
            rows = loader.packInt(is.read(), is.read(), is.read(), is.read());
            is.read(buf, 0, 1);
            viewW = buf[0];
            is.read(buf, 0, 1);
            viewH = buf[0];

            GameConfig.screenWidth = viewW;
            GameConfig.screenHeight = viewH;
            if (GameConfig.screenWidth < 0)
            {
                viewW += 256;
                GameConfig.screenWidth += 256;
            }
            if (GameConfig.screenHeight < 0)
            {
                viewH += 256;
                GameConfig.screenHeight += 256;
            }

            map = new byte[rows][cols];
            for (row = 0; row < rows; row++)
            {
                is.readFully(map[row], 0, cols);
            }
            is.close();

            extraCol = 0;
            extraRow = 0;
            if (cols > viewW / tileSize) extraCol = 1;
            if (rows > viewH / tileSize) extraRow = 1;

            scrollMaxX = ((cols - 1) * tileSize - viewW) * 16;
            scrollMaxY = ((rows - 1) * tileSize - viewH) * 16;

            for (row = 0; row < rows; row++)
            {
                for (col = 0; col < cols; col++)
                {
                    tileUsed[map[row][col]] = 1;
                }
            }
        }
        catch (Exception e) {}

        // Runs even when reading failed, so images follow whatever marks were set before the
        // failure.
        loadTiles();
        objects.reset();
    }

    public void loadTiles()
    {
        try
        {
            for (row = 0; row < 96; row++)
            {
                // Unused ids are nulled so their images can be collected; a missing file throws
                // IOException and ends the loop, leaving later entries as they were.
                if (tileUsed[row] == 1) tiles[row] = Image.createImage("/tiles/til" + row + ".png");
                else tiles[row] = null;

            }
            System.gc();
        }
        catch (IOException e) {}
    }

    public void loadTileInfo()
    {
        try
        {
            DataInputStream is = new DataInputStream(getClass().getResourceAsStream("/tiles/info.tci"));
            is.readFully(tileInfo, 0, 96);
            is.close();
        }
        catch (Exception e) {}
    }

    public void drawMap(Graphics g)
    {
        // Shifting by 4 converts the camera's sixteenth-pixel position to pixels.
        camX = camera.pos[0] >> 4;
        camY = camera.pos[1] >> 4;

        // Upper clamps run first and lower clamps last, so a map narrower than the view pins the
        // camera at 0 rather than at a negative offset.
        if (camX > (cols - 1) * tileSize - viewW) camX = (cols - 1) * tileSize - viewW;
        if (camY > (rows - 1) * tileSize - viewH) camY = (rows - 1) * tileSize - viewH;
        if (camX < 0) camX = 0;
        if (camY < 0) camY = 0;

        // E.g. camX 100 with 32-pixel tiles gives startCol 3 and offsetX 4, so the first column is
        // drawn at x -4.
        offsetX = camX % tileSize;
        offsetY = camY % tileSize;
        startCol = camX / tileSize;
        startRow = camY / tileSize;

        // Draws from the bottom-right tile back to the top-left, each tile anchored at its
        // top-left corner.
        for (row = (viewH / tileSize) + extraRow - 1; row >= 0; row--)
        {
            for (col = (viewW / tileSize) + extraCol - 1; col >= 0; col--)
            {
                tileId = map[startRow + row][startCol + col];
                g.drawImage(tiles[tileId], (col * tileSize) - offsetX, (row * tileSize) -  offsetY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void drawMinimap(Graphics g)
    {
        // Here row walks columns and col walks rows, so map[col][row] is the tile at x row, y col,
        // drawn as one pixel in a block whose corner is 60 pixels up and left of screen centre.
        for (row = 0; row < cols; row++)
        {
            for (col = 0; col < rows; col++)
            {
                if (!(map[col][row] == 0
                    || map[col][row] == 3
                    || map[col][row] == 8
                    || map[col][row] == 10
                    || map[col][row] == 11
                    || map[col][row] == 19
                    || map[col][row] == 48
                    || map[col][row] == 49
                    || map[col][row] == 50
                    || map[col][row] == 56
                    || map[col][row] == 57
                    || map[col][row] == 58
                    || map[col][row] == 64
                    || map[col][row] == 65
                    || map[col][row] == 66)) g.setColor(0x969696);
                else g.setColor(0x646464);
                g.fillRect((GameConfig.screenWidth >> 1) - 60 + row, (GameConfig.screenHeight >> 1) - 60 + col, 1, 1);
            }
        }

        int x = GameConfig.world.spriteGrid[0][0].pos[0] >> 4;
        int y = GameConfig.world.spriteGrid[0][0].pos[1] >> 4;

        // Adds the camera pixel position and half the screen to the position of spriteGrid[0][0].
        offsetX = (camera.pos[0] >> 4) + x + (GameConfig.screenWidth >> 1);
        offsetY = (camera.pos[1] >> 4) + y + (GameConfig.screenHeight >> 1);

        // Scales 1920 pixels down to 120 minimap pixels, a factor of 16, e.g. 960 becomes 60.
        x = 120 * offsetX / 1920;
        y = 120 * offsetY / 1920;

        g.setColor(0xC8C800);
        g.fillRect((GameConfig.screenWidth >> 1) - 62 + x, (GameConfig.screenHeight >> 1) - 62 + y, 3, 3);

        ObjectSet.render(g);

        // Each listed mission places the green square at fixed minimap coordinates; any other
        // mission keeps x and y from the yellow marker, so the green square covers it.
        if (MissionScreen.missionIndex == 0
            || MissionScreen.missionIndex == 3
            || MissionScreen.missionIndex == 5
            || MissionScreen.missionIndex == 8
            || MissionScreen.missionIndex == 11
            || MissionScreen.missionIndex == 14
            || MissionScreen.missionIndex == 17
            || MissionScreen.missionIndex == 20)
        {
            x = 70;
            y = 60;
        }
        else if (MissionScreen.missionIndex == 1)
        {
            x = 14;
            y = 38;
        }
        else if (MissionScreen.missionIndex == 4)
        {
            x = 27;
            y = 67;
        }
        else if (MissionScreen.missionIndex == 6)
        {
            x = 93;
            y = 5;
        }
        else if (MissionScreen.missionIndex == 9)
        {
            x = 48;
            y = 102;
        }
        else if (MissionScreen.missionIndex == 12)
        {
            x = 82;
            y = 111;
        }
        else if (MissionScreen.missionIndex == 15)
        {
            x = 97;
            y = 60;
        }
        else if (MissionScreen.missionIndex == 18)
        {
            x = 24;
            y = 4;
        }

        g.setColor(0xC800);
        g.fillRect((GameConfig.screenWidth >> 1) - 62 + x, (GameConfig.screenHeight >> 1) - 62 + y, 4, 4);
    }
}
