/**
 * Data holder of seven byte slots and a two-byte array, with no methods.
 */
class SpriteFrame {
  
  byte slotA;
  byte slotB;
  byte slotC;
  byte []slotG=new byte[2];
  
  byte slotD;
  byte slotE;
  byte slotF;
  byte slotH;

}
