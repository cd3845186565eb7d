/*
 * Shows up to five timed text messages at once, each held in one slot of parallel arrays. show
 * fills the first free slot. paint advances every busy slot by one tick, draws the slot once its
 * delay has passed, and frees it when its display time runs out. The constructor stores the
 * instance in Game.banner and reads Game.screenWidth, so the screen width must be known before the
 * banner is built.
 */
import javax.microedition.lcdui.Graphics;

class MessageBanner {
    int elapsed[] = new int[5];
    int duration[] = new int[5];
    int fadeTime[] = new int[5];
    int rowY[] = new int[5];
    int color[] = new int[5];
    int bgColor[] = new int[5];
    int style[] = new int[5];
    
    // up to five messages at a time
    StringBuffer texts[] = new StringBuffer[5];
    
    /**
     * One field serves as the loop index for the constructor, show and paint alike.
     */
    int slot;
    
    public MessageBanner() {
        Game.banner = this;
        scrollStep = Game.screenWidth / 10;
        
        for (slot = 0; slot < 5; slot++) {
            elapsed[slot] = 0;
            // A duration of -1 marks a free slot; show looks for it and paint skips it.
            duration[slot] = -1;
            texts[slot] = new StringBuffer(0);
            color[slot] = 1069547520;
            bgColor[slot] = -1;
        }
    } // end MessageBanner() constructor
    
    /**
     * delay is the number of paint calls before the text appears, and totalTime is how many calls
     * it stays on screen. When all five slots are busy, the message is dropped without notice.
     */
    public void show(int delay, int totalTime, String str, int yPos, int fg, int bg, int mode) {
        for (slot = 0; slot < 5; slot++) {
            if (duration[slot] == -1) {
                // use the first free slot
                style[slot] = mode;
                rowY[slot] = yPos;
                color[slot] = fg;
                bgColor[slot] = bg;
                // Appending works only because paint empties the buffer when it frees the slot.
                texts[slot].append(str);
                fadeTime[slot] = totalTime;
                duration[slot] = delay;
                elapsed[slot] = 0;
                break;
            }
        }
    } // end show() method
    
    int blinkPhase = 0;
    int offsetX = 0;
    /**
     * scrollStep is a tenth of the screen width, so style 3 travels from -width/2 to the centre in
     * 10 steps: for width 240, -120 + 10*24 = 120.
     */
    int scrollStep;
    /** Paint text based on time that has elapsed */
    public void paint(Graphics graphics) {
        // Alternates 1, 0, 1, 0 across calls, so styles 1 and 2 swap colour on every other frame.
        blinkPhase++;
        if (blinkPhase == 2) {
            blinkPhase = 0;
        }
        for (slot = 0; slot < 5; slot++) {
            if (duration[slot] != -1) {
                elapsed[slot]++;
                if (elapsed[slot] >= duration[slot]) {
                    // Example: with delay 5 and totalTime 20, the text is drawn while elapsed runs
                    // from 5 to 24 and is freed at 25.
                    if ((elapsed[slot] - duration[slot]) >= fadeTime[slot]) {
                        duration[slot] = -1;
                        texts[slot].delete(0, texts[slot].length());
                        continue;
                    }
                    offsetX = Game.screenWidth / 2;
                    if (style[slot] == 3) {
                        // scroll in from the left to the center
                        offsetX = -Game.screenWidth / 2 + ((elapsed[slot] - duration[slot]) * scrollStep);
                        if (offsetX > Game.screenWidth / 2) {
                            offsetX = Game.screenWidth / 2;
                        }
                    }
                    if (bgColor[slot] != -1) {
                        graphics.setColor(bgColor[slot]);
                        // The strip starts at x = width/2 - offsetX, so it is 16 pixels tall and
                        // spans the full width from x 0 once offsetX reaches the centre.
                        graphics.fillRect(
                                -offsetX + (Game.screenWidth / 2), 
                                rowY[slot],
                                Game.screenWidth,
                                16);
                    }
                    if ((style[slot] == 1) && (blinkPhase == 0)) {
                        graphics.setColor(Game.colorNone);
                    } else if ((style[slot] == 2) && (blinkPhase == 0)) {
                        graphics.setColor(Game.colorWhite);
                    } else {
                        graphics.setColor(color[slot]);
                    }
                    graphics.drawString(texts[slot].toString(), offsetX, rowY[slot],
                            Graphics.HCENTER | Graphics.TOP);
                }
            }
        }
    } // end paint() method
} // end MessageBanner class
