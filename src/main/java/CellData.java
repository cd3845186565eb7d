/**
 * Holds per-type byte tables: six tile arrays sized by GameConfig.animsPerType, a SpriteFrame
 * array sized by GameConfig.triggersPerType, a three-entry palette, two 3x2 byte matrices, and
 * single byte counters and state values.
 */
class CellData{

    // Steuernde Bits
    byte kind,flags, tileA[]=
            new byte[GameConfig.animsPerType],tileL[]=
            new byte[GameConfig.animsPerType], tileR[]=
            new byte[GameConfig.animsPerType],
           tileJ[]= new byte[GameConfig.animsPerType]
           ,tileG[]= new byte[GameConfig.animsPerType]
            , tileI[]=
            new byte[GameConfig.animsPerType];
    SpriteFrame sprites[]=
            new SpriteFrame[GameConfig.
                    triggersPerType];
    byte countB, countN, countM, countO;
    byte palette[]= new byte[3];
    byte matrixS[][]= new byte[3][2], matrixC[][]= new byte[3][2];
    byte stateQ, stateH, stateP, stateE;

    /**
     * Gives each sprite slot its own SpriteFrame, so sprites[i] for i below triggersPerType starts
     * filled rather than null.
     */
    public CellData() {
        int i;
        for(i=0;i<GameConfig.
                triggersPerType;i++) sprites[i]=new SpriteFrame();
    }
}
