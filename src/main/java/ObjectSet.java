import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Spawns a set's entries into GameConfig.world. Each entry is 12 bytes: type, x, y, 4-byte dx,
 * 4-byte dy, dir. data, pos and dataLength are static, so all instances share one cursor.
 */
class ObjectSet
{
//   Daten      		#####################################
//       Binärdaten von Spieleobjekten
    static byte[] data;

    int length;

//       Raster: je Zelle Offset und Anzahl der Objekte
    int[][] grid;

//       Anzahl an Zellen horiz.
    int gridWidth=0;

//       Anzahl an Zellen vert.
    int gridHeight=0;

//       zellengroesse pixel
    int cellSize=128;

//       Laenge des Objektfelds in Bytes
    static int dataLength=0;

//       Zeiger fuer die schleifen.
    static int pos=0;

//       Marke des naechsten Objekt-Events
    int nextEvent=0;

//    current handled object type
    static int type=0;

//    current handled object data hier..
    static int x, y, dx, dy, dir;

//    current handled object width hier..
    int objW=0;

//    current handled object height
    int objH=0;

//    current handled obj's type
    int typeIdx=0;

//  hilfsvariable zum Einlesen von BigEndian Daten
    static BigEndianCodec reader=
            new
                    BigEndianCodec();

//  Konstruktor			#####################################
    public ObjectSet()
    { GameConfig.objectSet=this;
    }

//       goto  		#####################################
//       Wie weit soll in den Objekten vor gesprungen werden
//       bearbeiten/update        #####################################
    public void update(int goTo)
    {
        // Event mode reads entries in file order. A batch spawns only when goTo equals nextEvent
        // exactly, so a skipped value stalls the list.
        if (GameConfig.objectSetMode==0) {
//    Solange bis EOF oder nicht Ziel erricht worden
            while (goTo==nextEvent &&
                    pos<length-1) {
                type=data[pos];
                pos++;
                x=data[pos];
                pos++;
                y=data[pos];
                pos++;
                dx=reader.readInt(data,
                        pos);
                pos+=4;
                dy=reader.readInt(data,
                        pos);
                pos+=4;
                dir=data[pos];
                pos++;
                //Objekt in die Welt stellen
                GameConfig.world.spawnEnemy(type,
                        x, y, dx, dy, dir);
//       Ende| Parameter vor hochzaehlen NEU einlesen
                if (pos>=length)return;
                // A -1 ends the batch and a 4-byte value follows it. If that new nextEvent also
                // equals goTo, the next batch runs in the same call.
                if (data[pos]==-1) {
                    pos++;
                    nextEvent=reader.readInt(data,
                            pos);
                    pos+=4;
                }
            }
        }
// Raster-Modus: Objekte im Sichtbereich spawnen
        else {
            int left=GameConfig.camera.
                    frameCount>>4;
            int right=(GameConfig.camera.
                    frameCount>>4)+
                            GameConfig.screenWidth;
            int top=GameConfig.camera.
                    tick>>4;
            int bottom=(GameConfig.camera.
                    tick>>4)+
                            GameConfig.screenHeight;

            // Covers the visible cells plus one on each side. Example: cellSize 128, screen 128,
            // camera at pixel 200 gives left 200, right 328, cells 0 to 3.
            int cellX0=left/cellSize;
            int cellY0=top/cellSize;
            int cellX1=right/cellSize;
            cellX0--;
            cellY0--;
            cellX1++;
            int cellY1=bottom/cellSize+1;

            if (cellX0<0) cellX0=0; if (cellY0<0) cellY0=0;
            if (cellX1>=gridWidth) cellX1=gridWidth-1;
            if (cellY1>=gridHeight) cellY1=gridHeight
                    -1;

            int halfW=GameConfig.screenWidth>>1;
            int halfH=GameConfig.screenHeight>>1;

            for(int i=cellX0;i<=cellX1;i++)
                for(int j=cellY0;j<=cellY1;j++)
                {
//       pos= Beginn in der ObjektDatei= grid[i + j * gridWidth][Anfang]
                    int start=grid[i+j*gridWidth][0];
                    // grid is row-major, and each cell holds [start offset, entry count]. pos
                    // restarts for every cell, so grid mode keeps no cursor between calls.
                    pos=start;
//       pos bis Ende schreiben =grid[i+j *gridWidth][Anfang] + grid[i+j *gridWidth][Anzahl Obejkt im Feld ]* Laenge eines Objekteintrags(12)
                    while(pos<start+grid[i+j*gridWidth][1] * 12)
                    {
//       aktuelles Objekt in type typ Objekts einlesen
                        type=data[pos];

                        // A type of -1 marks an entry already spawned since the last load.
                        if(type!=-1) {
//       Unions Kathegorie stelle im Array GameConfig.world.obejktTypes setzen

                            typeIdx=GameConfig.world.objectTypes[type].flags;

                            // The type's flags select a frame set, and its first frame gives the
                            // size used for the window.
                            objW=GameConfig.world.helper.frames[typeIdx]
                                    [0].width;

                            objH=GameConfig.world.helper.frames[typeIdx]
                                    [0].height

                            ;
//       X und Y Position in einliesen in X & Y
                            dx=reader.readInt(data,
                                    pos+3);
                            // dx and dy become pixels relative to the camera's top-left. They go
                            // to spawnEnemy in that form, unlike event mode, which passes the file
                            // values.
                            dx-=GameConfig.camera.
                                    frameCount>>4;
                            dy=reader.readInt(data,
                                    pos+7);
                            dy-=GameConfig.camera.
                                    tick>>4;

//    Wenn Objekt im Sichtfeldder Kamera liegt Einlesen der Parameter und direkt in die Welt spawnen
                            if(dx>=-objW-halfW&&dy
                                    >=-objH-halfH&&dx<
                                    objW+halfW&&dy<objH+halfH) {
                                // This is reached for dx in [-objW-halfW, objW+halfW). On a 128
                                // screen, a 16-wide object allows -80 to 79.
                                x=data[pos+1];
                                y=data[pos+2];
                                dir=data[pos+11];
                                // The type byte is then overwritten with -1, so each entry spawns
                                // at most once per load.
                                GameConfig.world.spawnEnemy(type,x,y,dx,dy,dir);
// Type in der Datei verneinen  damit es nicht noch einmal Gespawnt wird
                                data[pos]=-1;
                            }
                        }
                        pos+=12;
                    }
                }
        }
    }

//       render               #####################################
//       einfache darstellung der Objekte auf der minimap
    public static void render(Graphics graph) {
        // This overwrites the shared pos that event mode keeps between updates. dataLength is only
        // set by a grid-mode load.
        pos=0;
        while(pos<dataLength) {
// aktuelles Objekt in type typ Objekts einlesen
            type=data[pos];
            if (type!=
                    -1) {
// X + YPosition in Objekteinlesen in X & Y
                dx=reader.readInt(data,
                        pos+3);
                dy=reader.readInt(data,
                        pos+7);
                // Minimap scale is value*16/256 + 5. Example: 960 gives 65, drawn at 64-60+65 = 69
                // on a 128 screen.
                dx=((dx*16)/256)+5;
                dy=((dy*16)/256)+5;
                graph.setColor(0xc80000);
                graph.fillRect(
                         (GameConfig
                                .screenWidth>>1)
                                 -60+dx,
                            (GameConfig
                                .screenHeight>>1)
                                 -60+dy, 2,
                            2);
            }
            pos+=12;
        }
    }

    /**
     * The file opens with a 4-byte length, where -99 selects grid mode and the real length
     * follows. Grid mode also reads /sets/ca+name: width, height, cell size, then an (offset,
     * count) pair per cell.
     */
    public void load(String name)
    {
        data=null;
        System.gc();
        try{
            DataInputStream stream=new DataInputStream(
                    getClass().
                            getResourceAsStream
                                    ("/sets/"+
                                            name));
// Länge des Datenfeldes einlesen
            length=reader.packInt(stream.read(),
                    stream.read(),
                    stream.read(), stream.read
                            ());
//       Kennung -99: Raster-Modus
            if (length==-99) {
                GameConfig.objectSetMode=1;
//  ObjektFeld einlesen
                length=reader.packInt(stream.read(), stream.read(), stream.read(), stream.read())
                ;
//  Objektdaten einlesen
                data=new byte[length];
                stream.readFully( data,0, length);
//  ObjektStream schliessen
                stream.close();
                dataLength=length;
//  Raster Streams anlegen
                stream=new DataInputStream(getClass().
                        getResourceAsStream
                                ("/sets/ca"+
                                        name));
// 	Rasterbreite  einlesen
                gridWidth=reader.packInt(stream.read(), stream.read(), stream.read(), stream.read
                        ());
//       Rasterhoehe einlesen
                gridHeight=reader.packInt(stream.read(), stream.read(), stream.read(), stream.
                        read());
//       zellengröße
                cellSize=reader.packInt(stream.read(), stream.read(), stream.read(),
                        stream.read());
//      erstelle raster
                grid=new int[gridWidth*gridHeight][2];


//     lesen..
                int i1;
                for(i1=0;i1<gridWidth*gridHeight;i1++) {
                    grid[i1][0]=reader.packInt(stream.read(), stream.read(), stream.read(), stream.read
                            ());
                    grid[i1][1]=reader.packInt(stream.read(), stream.read(), stream.read(), stream.read
                            ());
                }
//  stream schließen
                stream.close();
            }
// einlesen
            else {
                GameConfig.objectSetMode=0;
                data=new byte[length];
                stream.readFully(data, 0, length);
                stream.close();
                // In event mode, data[0] is skipped and bytes 1 to 4 give the first event tick, so
                // entries start at 5.
                nextEvent=reader.readInt(data, 1);
                pos=5;
            }
        } catch(Exception e){
            // Any failure ends here with the fields as far as they got; objectSetMode may already
            // be changed.
            System.out.println("Adder Load-Error!");
        }
    }
}
