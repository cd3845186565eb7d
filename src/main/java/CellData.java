class CellData{

    // Steuernde Bits
    byte kind,flags, tileA[]=
            new byte[GameConfig.tileCount],tileL[]=
            new byte[GameConfig.tileCount], tileR[]=
            new byte[GameConfig.tileCount],
           tileJ[]= new byte[GameConfig.tileCount]
           ,tileG[]= new byte[GameConfig.tileCount]
            , tileI[]=
            new byte[GameConfig.tileCount];
    SpriteFrame sprites[]=
            new SpriteFrame[GameConfig.
                    maxSprites];
    byte countB, countN, countM, countO;
    byte palette[]= new byte[3];
    byte matrixS[][]= new byte[3][2], matrixC[][]= new byte[3][2];
    byte stateQ, stateH, stateP, stateE;

    public CellData() {
        int i;
        for(i=0;i<GameConfig.
                maxSprites;i++) sprites[i]=new SpriteFrame();
    }
}
