/*
 * Loads an image resource and keeps its width and height as bytes; a failed load leaves image
 * null.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

class SpriteImage {
  byte width;
  byte height;
  Image image;

  public void load(String resourceName){
    try {
      image=Image.createImage(resourceName);
      width=(byte)image.getWidth();
      height=(byte)image.getHeight();
    }
    catch( IOException iioe ) {
      image=null;
    }
  }
}
