/**
 * Moves a point by speed along the angle looked up in GameConfig.heading.rotTable, then writes it
 * into TileMap's static frameCount and tick, so the camera follows the mover. When
 * GameConfig.adderOn is 1, clampToMap steers the mover and the unit at
 * GameConfig.world.units[0][0] toward each other whenever that unit crosses GameConfig.bounds,
 * then keeps the mover inside the camera's scroll range. update needs heading set, and also world
 * and camera when clamping is on.
 */
class Mover
{
    int[] pos = new int[2];
					// position
    int angle;				// Richtwinkel
    int speed;					// Geschwindigkeit
    int[] target = new int[2];
					// Zielposition
    int[] delta = new int[2];
					// Zielposition-Position
    public Mover() {
        pos[0]=0;
        pos[1]=0;
        angle=0;
        speed=0;
    }

    // Bewegen
    public void update()
    {
        // Winkel Korrigieren
        angle=(angle)%127;

        // Position anpassen
        pos[0]+=(speed*GameConfig.heading.rotTable[angle*2])/16;
        // rotTable holds a pair per angle, first at 2*angle and second at 2*angle+1; the modulo
        // keeps angle below 127, so the index stays at most 253, but a negative angle stays
        // negative.
        pos[1]+=(speed*GameConfig.heading.rotTable[(angle*2)+1])/16;

        // Krach mit Rand
        if (GameConfig.adderOn==1)
            clampToMap();

        // Kameranachführen
        TileMap.frameCount=pos[0];
        // The camera takes the mover's position on every call, clamped or not.
        TileMap.tick=pos[1];

        // Delta berechnen
        delta[0]=target[0]-pos[0];
        // Because target is set to pos just below, delta on the next call is the previous position
        // minus the new one, e.g. moving from 100 to 110 gives -10, unless target is changed in
        // between.
        delta[1]=target[1]-pos[1];

        // Zielposition Updaten
        target[0]=pos[0];
        target[1]=pos[1];
    }

    public void clampToMap()
    {
        // Left limit: the mover steps left by stepSize and, while it is still above 0, the unit is
        // pushed right by the same amount.
        if ((GameConfig.world.units[0][0].pos[0]>>4)<
                GameConfig.bounds[2] && GameConfig.bounds[2]
                !=-99) {
            pos[0]-=GameConfig.stepSize;
            if (pos[0]>0)
                GameConfig.world.units[0][0].pos[0]+=
                        GameConfig.stepSize;
        }

        if ((GameConfig.world.units[0][0].pos[0]>>4)>
                GameConfig.bounds[3] && GameConfig.bounds[3]
                !=-99) {
            pos[0]+=GameConfig.stepSize;
            // The unit is only pushed back while the mover is inside the scroll range the final
            // clamp enforces.
            if (pos[0]<GameConfig.camera.
                    scrollMaxX)
                GameConfig.world.units[0][0].pos[0]-=
                        GameConfig.stepSize;
        }

        if ((GameConfig.world.units[0][0].pos[1]>>4)<
                GameConfig.bounds[0] && GameConfig.bounds[0]
                !=-99) {
            pos[1]-=GameConfig.stepSize;
            if (pos[1]>0)
                GameConfig.world.units[0][0].pos[1]+=
                        GameConfig.stepSize;
        }

        if ((GameConfig.world.units[0][0].pos[1]>>4)>
                GameConfig.bounds[1] && GameConfig.bounds[1]
                !=-99) {
            pos[1]+=GameConfig.stepSize;
            if (pos[1]<GameConfig.camera.
                    scrollMaxY)
                GameConfig.world.units[0][0].pos[1]-=
                        GameConfig.stepSize;
        }

        // Begrenzen
        if (pos[0]<0)pos[0]=0;
        // Final clamp keeps pos within 0 to scrollMax-1, e.g. with scrollMaxX 2048 a value of 2050
        // becomes 2047.
        if (pos[0]>=GameConfig.
                camera.scrollMaxX)pos[0]=
                GameConfig.
                        camera.scrollMaxX-1;
        if (pos[1]<0)pos[1]=0;
        if (pos[1]>=GameConfig.
                camera.scrollMaxY)pos[1]=
                GameConfig.
                        camera.scrollMaxY-1;
    }
}
