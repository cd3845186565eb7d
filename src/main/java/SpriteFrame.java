class SpriteFrame {
  
  byte tileId;
  byte posX;
  byte posY;
  byte []offsets=new byte[2];
  
  byte size;
  byte variant;
  byte top;
  byte reserved;

}
