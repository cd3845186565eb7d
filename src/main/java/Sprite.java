/*
 * Simulates one game object that is placed, moved, animated and drawn from the data of its type,
 * Game.world.cells[typeIndex]. Positions are kept in sixteenths of a pixel relative to the view
 * centre. Each update step runs the actor script, advances the animation, fires the type's
 * triggers, makes the position relative to a linked parent, moves with tile collision, follows the
 * camera counters and then returns to absolute coordinates. Triggers spawn other sprites by taking
 * a free one from Game.world.findFreeUnit and calling its setup. Many working values are static
 * fields, shared by every sprite, which keep a value only until the next call on any sprite.
 */
import javax.microedition.lcdui.Graphics;

class Sprite {
    /**
     * 1 while the sprite is in play. setup sets it, and collisions, off-screen tests, animation
     * type 3 and a lost parent clear it to 0.
     */
    byte alive;
    
    byte typeIndex;
    /**
     * Copied from the increasing Game.wave counter in setup. A child compares it with linkSerial
     * to notice when its parent's grid slot now holds a different sprite.
     */
    int serial;
    byte bank;
    
    /**
     * In sixteenths of a pixel, with 0 at the view centre; setup multiplies by 16 and draw divides
     * by 16.
     */
    int pos[] = new int[2];
    /**
     * Written by tileAt and read by collisionType to choose the quarter bit of the tile's
     * attribute.
     */
    static int tileMask = 0;
    /**
     * dir and phase are angles from 0 to 127. Negative values are wrapped by adding 128 before dir
     * is used to index rotTable.
     */
    byte dir;
    byte phase;
    int speed;
    byte animIndex;
    byte frame;
    byte frameTick;
    boolean animDone = false;
    
    /**
     * One entry for each trigger slot of the type: whether it is enabled, and how many qualifying
     * calls it has counted.
     */
    byte triggerOn[] = new byte[Game.triggersPerType];
    byte triggerCount[] = new byte[Game.triggersPerType];
    byte health;
    byte state;
    byte linkRow;
    byte linkCol;
    int linkSerial;
    /**
     * Holds the parent's position from the last attach, so the same amount is subtracted again in
     * detachFromLink.
     */
    int linkOffset[] = new int[2];
    
    byte gravity;
    static int collisionX;
    static int collisionY;
    /**
     * Set to 1 when the type has anchor flag 2. Such a sprite follows the camera counters and is
     * not carried by platforms.
     */
    byte clamped;
    int anchor[] = new int[2];
    
    int slot;
    SlotTable animator = new SlotTable();
    int moveMode;
    /**
     * setup loads these from the width and height of the type's first frame. The off-screen tests
     * add them to the pixel position.
     */
    short halfW;
    short halfH;
    
    public Sprite() {
        alive = 0;
    }

    /** Map tile under the sprite's position; also sets tileMask to the quarter of the tile */
    public int tileAt() {
        // Turns the camera sprite's position from sixteenths into pixels and clamps it at 0 below.
        cellCol = (Game.camera.camera.pos[0] / 16);
        cellRow = (Game.camera.camera.pos[1] / 16);
        tileMask = 0;
        if (cellCol < 0) cellCol = 0;
        if (cellRow < 0) cellRow = 0;
        // Gives the world pixel under the sprite: sprite pixel + half the view + camera pixel.
        // Example: viewW 176, camera x 320, sprite x 160 gives (160 + 1408 + 320)/16 = 118.
        centerRow = ((pos[1] + Game.camera.viewH * 8 + (cellRow * 16)) / 16);
        centerCol = ((pos[0] + Game.camera.viewW * 8 + (cellCol * 16)) / 16);
        // Outside the map, tileMask stays 0, so collisionType masks every attribute to 0 and
        // reports no collision.
        if ((centerCol < 0) || (centerCol >= Game.camera.cols * 16)) return 0;
        if ((centerRow < 0) || (centerRow >= Game.camera.rows * 16)) return 0;
        
        // Masking with tileSize-1 assumes tileSize is a power of two. Each result is 0 or 1 for
        // the left/right or top/bottom half. Example: with tileSize 16, column 37 gives 5 → 0 and
        // row 41 gives 9 → 1, so the index is 2 and the mask is 4.
        subCol = (centerCol & (Game.camera.tileSize - 1)) / (Game.camera.tileSize / 2);
        subRow = (centerRow & (Game.camera.tileSize - 1)) / (Game.camera.tileSize / 2);            
        tileMask = subCol + (subRow * 2);
        if (tileMask == 0) {
            tileMask = 1;        // top left
        } else if (tileMask == 1) {
            tileMask = 2;        // top right
        } else if (tileMask == 2) {
            tileMask = 4;        // bottom left
        } else if (tileMask == 3) {
            tileMask = 8;        // bottom right
        } 
        
        // Converts world pixels to map cells by dividing by tileSize, rows first.
        return Game.camera.map[centerRow / Game.camera.tileSize][centerCol / Game.camera.tileSize];
    } // end tileAt() method
    
    public int collisionType() {
        tileId = tileAt();
        tileAttr = Game.camera.tileInfo[tileId];
        
        // Only the attribute bit for the quarter of the tile under the sprite counts.
        kind = tileAttr & tileMask;
        
        // The attribute's value picks the class: a hit on an attribute below 16 is solid (1), and
        // a hit on 16 or above is a platform (2). Example: 3 with mask 1 is solid, while 19 with
        // mask 1 is a platform.
        if (kind == 0) {
            // tile not collidable
            return 0;
        } else if ((kind != 0) && (tileAttr < 16)) {
            // solid tile
            return 1;
        } else {
            // platform tile
            return 2;
        }
    }

    /**
     * Static, so it holds this sprite's pre-move position only during the current call.
     */
    static int savedPos[] = new int[2];
    
    public void moveWithCollision() {
        // savedPos is the position each axis falls back to after a trial move.
        savedPos[0] = pos[0];
        savedPos[1] = pos[1];	    
        
        if (gravity == 1) {
            // Checks the tile under the sprite before it moves.
            collisionX = collisionType();
            if (collisionX == 1) {
                // For a type whose cell kind is 0, a solid hit returns without moving when
                // Game.option is 0 or Game.hasFocus is set. Otherwise it fires type 3 triggers,
                // kills the player through Game.missions and respawns.
                if (Game.world.cells[typeIndex].kind == 0) {
                    // player hit solid tile
                    if ((Game.option == 0) || (Game.hasFocus == true)) {
                        return;
                    }
                    updateTriggers(3);
                    Game.missions.killPlayer(-1);
                    Game.controller.respawn(true);
                    return;
                }
                // other sprites are removed when hitting a solid tile
                updateTriggers(3);
                alive = 0;
                return;
            }
            
            // on platform tiles, move along with the camera sprite
            if ((collisionX == 2) && (clamped != 1)) {
                // On a platform, the fallback position shifts by the camera sprite's delta, so
                // reverting an axis moves the sprite with the platform.
                savedPos[0] += Game.camera.camera.delta[0];
                savedPos[1] += Game.camera.camera.delta[1];
            }
            
            // test each axis separately
            moveAlong(1);
            
            // After each trial move, kind-0 types are also shifted by Game.mapDims before their
            // tile is tested.
            if (Game.world.cells[typeIndex].kind == 0) {
                pos[0] += Game.mapDims[0];
            }
            
            collisionX = collisionType();            
            
            // The x trial is undone before the y trial, so each axis is classed alone. The full
            // move on both axes follows.
            pos[0] = savedPos[0];
            moveAlong(2);
            
            if (Game.world.cells[typeIndex].kind == 0) {
                pos[1] += Game.mapDims[1];
            }
           
            collisionY = collisionType();
            pos[1] = savedPos[1];
            // The real move. moveAlong(0) also applies every off-screen removal rule of the type.
            moveAlong(0);
            
            if (Game.world.cells[typeIndex].kind == 0) {
                pos[0] += Game.mapDims[0];
            }
            if (Game.world.cells[typeIndex].kind == 0) {
                pos[1] += Game.mapDims[1];
            }
            
            // A solid result on either single-axis trial counts as a hit, even if the full move
            // lands elsewhere.
            if ((collisionX == 1) || (collisionY == 1)) {
                if (Game.world.cells[typeIndex].kind == 0) {
                    // player hit solid tile
                    if ((Game.option == 0) || (Game.hasFocus == true)) {
                        return;
                    }
                    updateTriggers(3);
                    alive = 0;
                    Game.missions.killPlayer(-1);
                    Game.controller.respawn(true);
                    return;
                }
                // other sprites are removed when hitting a solid tile
                updateTriggers(3);
                alive = 0;
                return;
            }
            
            // A platform on an axis puts that axis back to the saved, platform-shifted value, so
            // the sprite rides the platform instead of passing through.
            if (collisionX == 2) {
                pos[0] = savedPos[0];
            }
            
            if (collisionY == 2) {
                pos[1] = savedPos[1];
            }
        } else {
            /* set new position using only velocity */
            moveAlong(0);
            // Without gravity, the sprite moves freely and no tile is tested.
            if (Game.world.cells[typeIndex].kind == 0) {
                pos[0] += Game.mapDims[0];
            }
            
            if (Game.world.cells[typeIndex].kind == 0) {
                pos[1] += Game.mapDims[1];
            }
        }
    }
    
    public void moveAlong(int axis) {    
        // wrap negative angles into the 0..127 range
        if (dir < 0) {
            // Wraps byte angles from -128..-1 into 0..127, so dir*2 stays a valid rotTable index.
            dir += 128;
        }
        if (phase < 0) {
            phase += 128;
        }
        
        // rotTable holds an x and y pair for each direction, at dir*2 and dir*2+1. The step is
        // value*speed/16 in sixteenths. moveMode 1 negates x, 2 negates y and 3 negates both.
        // Example: value 16 with speed 3 moves 3 sixteenths.
        if (axis == 0) {
            // move on both axes
            if ((moveMode == 1) || (moveMode == 3)) {
                // movement in -x direction, if enabled
                pos[0] -= (Game.heading.rotTable[dir * 2] * speed) / 16;
            } else {
                pos[0] += (Game.heading.rotTable[dir * 2] * speed) / 16;
            }
            if ((moveMode == 2) || (moveMode == 3)) {
                // movement in -y direction, if enabled
                pos[1] -= (Game.heading.rotTable[(dir * 2) + 1] * speed) / 16;
            } else {
                pos[1] += (Game.heading.rotTable[(dir * 2) + 1] * speed) / 16;
            }
            
            // remove sprite if off screen, based on its movement type
            if (Game.world.cells[typeIndex].countB == 1) {
                // countB picks the margin in pixels beyond the view edges: 1 tests all sides with
                // 8, 2 all sides with 64, 5 and 6 only x with 8 and 12, and 3 and 4 only y with 8
                // and 12. Any other value never removes the sprite. Example: viewW 176 and halfW
                // 16 under rule 1 remove the sprite once its pixel x is below -112.
                if (pos[0] / 16 + halfW + 8 < -Game.camera.viewW / 2) {
                    alive = 0;
                } else if (pos[0] / 16 - halfW - 8 > Game.camera.viewW / 2) {
                    alive = 0;
                } else if (pos[1] / 16 + halfH + 8 < -Game.camera.viewH / 2) {
                    alive = 0;
                } else if (pos[1] / 16 - halfH - 8 > Game.camera.viewH / 2) {
                    alive = 0;
                }
            } else if (Game.world.cells[typeIndex].countB == 2) {
                if (pos[0] / 16 + halfW + 64 < -Game.camera.viewW / 2) {
                    alive = 0;
                } else if (pos[0] / 16 - halfW - 64 > Game.camera.viewW / 2) {
                    alive = 0;
                } else if (pos[1] / 16 + halfH + 64 < -Game.camera.viewH / 2) {
                    alive = 0;
                } else if (pos[1] / 16 - halfH - 64 > Game.camera.viewH / 2) {
                    alive = 0;
                }
            } else if (Game.world.cells[typeIndex].countB == 5) {
                // x-only rules let the sprite leave through the top or bottom edge and stay alive.
                if (pos[0] / 16 + halfW + 8 < -Game.camera.viewW / 2) {
                    alive = 0;
                } else if (pos[0] / 16 - halfW - 8 > Game.camera.viewW / 2) {
                    alive = 0;
                }
            } else if (Game.world.cells[typeIndex].countB == 6) {
                if (pos[0] / 16 + halfW + 12 < -Game.camera.viewW / 2) {
                    alive = 0;
                } else if (pos[0] / 16 - halfW - 12 > Game.camera.viewW / 2) {
                    alive = 0;
                }
            } else if (Game.world.cells[typeIndex].countB == 3) {
                // y-only rules let the sprite leave through the sides and stay alive.
                if (pos[1] / 16 + halfH + 8 < -Game.camera.viewH / 2) {
                    alive = 0;
                } else if (pos[1] / 16 - halfH - 8 > Game.camera.viewH / 2) {
                    alive = 0;
                }
            } else if (Game.world.cells[typeIndex].countB == 4) {
                if (pos[1] / 16 + halfH + 12 < -Game.camera.viewH / 2) {
                    alive = 0;
                } else if (pos[1] / 16 - halfH - 12 > Game.camera.viewH / 2) {
                    alive = 0;
                }
            }
        } else {
            // move on a single axis (1 = x, 2 = y)
            if ((moveMode == (axis)) || (moveMode == 3)) {
                // movement in negative direction, if enabled
                pos[axis - 1] -= (Game.heading.rotTable[(dir * 2) + (axis - 1)] * speed) / 16;
            } else {
                pos[axis - 1] += (Game.heading.rotTable[(dir * 2) + (axis - 1)] * speed) / 16;
            }
            
            // remove sprite if off screen, based on its movement type and the axis' size
            int half = (axis == 1) ? halfW : halfH;
            // Single-axis trials apply only the all-sides rules 1 and 2, and only on the axis just
            // moved.
            int view = (axis == 1) ? Game.camera.viewW : Game.camera.viewH;
            if (Game.world.cells[typeIndex].countB == 1) {
                if (pos[axis - 1] / 16 + half + 8 < -view / 2) {
                    alive = 0;
                } else if (pos[axis - 1] / 16 - half - 8 > view / 2) {
                    alive = 0;
                }
            } else if (Game.world.cells[typeIndex].countB == 2) {
                if (pos[axis - 1] / 16 + half + 64 < -view / 2) {
                    alive = 0;
                } else if (pos[axis - 1] / 16 - half - 64 > view / 2) {
                    alive = 0;
                }
            }
        }
    } // end moveAlong() method

    public void updateTriggers(int type) {
        // Scans every trigger slot of this sprite's type and acts only on those whose slotE equals
        // the requested type.
        for (int i2 = 0; i2 < Game.triggersPerType; i2++) {
            // kind and other statics are reassigned on each pass because the nested setup call
            // writes them too.
            kind = Game.world.cells[typeIndex].sprites[i2].slotE;
            if ((kind == type) && (triggerOn[i2] == 1)) {
                threshold = Game.world.cells[typeIndex].sprites[i2].slotF;

                // halve or double trigger threshold if specified
                flags = (Game.world.cells[typeIndex].sprites[i2].slotH & 2);
                // With slotH bit 2 set, Game.phase 1 halves slotF and phase 2 doubles it. Example:
                // slotF 6 in phase 1 fires on every third type 1 call.
                if (flags == 2) {
                    if (Game.phase == 1) {
                        threshold = Game.world.cells[typeIndex].sprites[i2].slotF / 2;
                    } else if (Game.phase == 2) {
                        threshold = Game.world.cells[typeIndex].sprites[i2].slotF * 2;
                    }
                }

                triggerCount[i2]++;
                // Only types 1 and 2 wait for the count. Every other type fires on each call, so
                // type 5 in setup and type 3 on death fire at once.
                if ((triggerCount[i2] >= threshold) || ((type != 1) && (type != 2))) {
                    triggerCount[i2] = 0;

                    // Firing disables a type 6 trigger, so later calls skip it.
                    if (kind == 6) {
                        // type 6 triggers fire only once
                        triggerOn[i2] = 0;
                    }

                    // slotB indexes the cell of the sprite to spawn, and that cell's kind chooses
                    // which pool findFreeUnit searches.
                    bankIndex = Game.world.cells[typeIndex].sprites[i2].slotB;
                    bankId = Game.world.cells[bankIndex].kind;
                    // With no free sprite, nothing is spawned, but the count has already been
                    // reset.
                    drawable = Game.world.findFreeUnit(bankId, bank);
                    if (drawable != null) {
                        triggerPos[0] = Game.world.cells[typeIndex].sprites[i2].slotG[0];
                        triggerPos[1] = Game.world.cells[typeIndex].sprites[i2].slotG[1];

                        // Read right after findFreeUnit; it becomes the spawned sprite's bank.
                        paletteId = Game.world.foundSlot();

                        drawY = Game.world.cells[typeIndex].sprites[i2].slotC;

                        // rotate from facing direction or from own direction
                        flags = Game.world.cells[typeIndex].sprites[i2].slotH;
                        bit = (flags & 8);
                        if (bit == 8) {
                            // For a type 5 animation, the spawn angle also grows with the current
                            // frame's distance from the first frame times tileI. The offset is
                            // then replaced by the result of Game.heading.rotateVector.
                            if (Game.world.cells[typeIndex].tileA[animIndex] == 5) {
                                // rotate about facing direction using sprite
                                // animation to control degree of rotation
                                drawY += Game.world.cells[typeIndex].tileG[animIndex] +
                                        ((frame - Game.world.cells[typeIndex].tileL[animIndex]) *
                                        Game.world.cells[typeIndex].tileI[animIndex]);
                                Game.heading.rotateVector(Game.world.cells[typeIndex].sprites[i2].slotG[1],
                                        drawY + Game.world.cells[typeIndex].sprites[i2].slotG[0]);
                                triggerPos[0] = Game.heading.rotated[0];
                                triggerPos[1] = Game.heading.rotated[1];
                            } else {
                                // rotate about facing direction
                                drawY += phase;
                            }
                        } else {
                            // rotate about own direction
                            drawY += dir;
                        }
                        // add rotation to face player
                        bit = (flags & 16);
                        if (bit == 16) {
                            // Flag 16 replaces every earlier angle with the direction from
                            // Game.world.grid[0][0] to this sprite, truncated to a byte, plus
                            // slotC.
                            angle = Game.heading.computeDirection(Game.world.grid[0][0].pos[0], Game.world.grid[0][0].pos[1],
                                    pos[0], pos[1]);
                            drawY = (byte) angle;
                            drawY += Game.world.cells[typeIndex].sprites[i2].slotC;
                        }

                        flip = 0;
                        // reverse x movement of the spawned sprite
                        bit = (flags & 64);
                        // flip becomes the child's moveMode, and moveMode 1 makes moveAlong negate
                        // the x step.
                        if (bit == 64) {
                            flip = 1;
                        }

                        // link the spawned sprite to this one, or to this sprite's own link
                        flipMode = Game.world.cells[typeIndex].kind;
                        // These become the child's anchor grid coordinates, which it uses only if
                        // its own type has state 1.
                        drawBank = bank;
                        bit = (flags & 4);
                        // Flag 4 passes on this sprite's own link coordinates instead.
                        if (bit == 4) {
                            flipMode = linkRow;
                            drawBank = linkCol;
                        }
                        // The offset in pixels is added to this sprite's pixel position. The
                        // computed angle is used for both dir and phase, and slotA is the speed,
                        // slotB the type and slotD the script slot.
                        drawable.setup(
                                (pos[0] / 16) + triggerPos[0],
                                (pos[1] / 16) + triggerPos[1],
                                drawY,
                                drawY,
                                Game.world.cells[typeIndex].sprites[i2].slotA,
                                Game.world.cells[typeIndex].sprites[i2].slotB,
                                Game.world.cells[typeIndex].sprites[i2].slotD,
                                flip,
                                flipMode,
                                drawBank,
                                paletteId);
                    }
                }
            } // end if()

        }
    } // end updateTriggers() method
    
    public void advanceAnimation() {
        // Kept in a static field; read only during this call.
        animType = Game.world.cells[typeIndex].tileA[animIndex];
        if (!animDone) {
            // Types 1-3 step from tileL to tileR, one frame every tileJ ticks. Past tileR, type 1
            // wraps to tileL, type 2 holds tileR and type 3 wraps and kills the sprite.
            if ((animType == 1) || (animType == 2) || (animType == 3)) {
                frameTick++;                 // add tick count for frame
                if (frameTick >= Game.world.cells[typeIndex].tileJ[animIndex]) {
                    frameTick = 0;
                    frame++;
                    if (frame > Game.world.cells[typeIndex].tileR[animIndex]) {
                        frame = Game.world.cells[typeIndex].tileL[animIndex];
                        if (animType == 3) {
                            alive = 0;
                        } else if (animType == 2) {
                            frame = Game.world.cells[typeIndex].tileR[animIndex];
                        }
                    }
                }
            } else if (animType == 4) {
                // Type 4 plays forward to tileR and sets animDone. The else branch then plays it
                // back to tileL and clears the flag, so it swings back and forth.
                frameTick++;                 // add tick count for frame
                if (frameTick >= Game.world.cells[typeIndex].tileJ[animIndex]) {
                    frameTick = 0;
                    frame++;
                    if (frame >= Game.world.cells[typeIndex].tileR[animIndex]) {
                        frame = Game.world.cells[typeIndex].tileR[animIndex];
                        animDone = true;
                    }
                }
            } else if (animType == 5) {
                // set base frame and compute frame delta for phase
                // (convert phase degree to direction)
                byte frameLo = Game.world.cells[typeIndex].tileG[animIndex];
                byte frameHi = Game.world.cells[typeIndex].tileI[animIndex];
                frame = Game.world.cells[typeIndex].tileL[animIndex];
                
                // Frame follows phase: (phase - tileG) mod 128, divided by tileI, counted from
                // tileL and clamped to tileR. Example: tileL 10, tileR 17, tileG 0, tileI 16 and
                // phase 40 give frame 12.
                int delta = phase - frameLo;
                if (delta < 0) {
                    delta += 128;
                }
                
                if (delta >= 128) {
                    delta -= 128;
                }
                
                frame += (delta / frameHi);
                
                if (frame > Game.world.cells[typeIndex].tileR[animIndex]) {
                    frame = Game.world.cells[typeIndex].tileR[animIndex];
                }
                if (frame < Game.world.cells[typeIndex].tileL[animIndex]) {
                    frame = Game.world.cells[typeIndex].tileL[animIndex];
                }
            }
        } else {
            // Runs only while animDone is set, and only type 4 sets it, so this is the backward
            // half.
            frameTick++;                 // add tick count for frame
            if (frameTick >= Game.world.cells[typeIndex].tileJ[animIndex]) {
                frameTick = 0;
                frame--;
                if (frame <= Game.world.cells[typeIndex].tileL[animIndex]) {
                    frame = Game.world.cells[typeIndex].tileL[animIndex];
                    if (animType == 4) {
                        animDone = false;
                    }
                }
            }
        }
    } // end advanceAnimation() method
    
    /**
     * Statics are scratch values shared by every sprite. updateTriggers and playTrigger overwrite
     * them, and so does the setup of each sprite they spawn.
     */
    static Sprite drawable;
    static byte paletteId;
    static byte drawY;
    static int flags;
    static int flip;
    byte flipMode;
    byte drawBank;
    static int bit;
    static int angle;
    
    int triggerPos[] = new int[2];
    static int triggerIdx;
    static int bankId;
    static int animType;
    static int cellCol;
    static int centerCol;
    static int subCol;
    static int cellRow;
    static int centerRow;
    static int subRow;
    static int tileId;
    static int tileAttr;
    static int kind;
    static int threshold;
    static int bankIndex;
    
    /**
     * Spawns from one trigger slot directly. It skips the enabled check, the count, the slotE
     * match, the phase scaling and the type 5 rotated offset that updateTriggers applies.
     */
    public void playTrigger(int triggerIndex) {
        triggerIdx = triggerIndex;
        bankIndex = Game.world.cells[typeIndex].sprites[triggerIdx].slotB;
        bankId = Game.world.cells[bankIndex].kind;
        drawable = Game.world.findFreeUnit(bankId, bank);
        if (drawable != null) {
            paletteId = Game.world.foundSlot();

            drawY = Game.world.cells[typeIndex].sprites[triggerIdx].slotC;

            // rotate from facing direction or from own direction
            flags = Game.world.cells[typeIndex].sprites[triggerIdx].slotH;
            bit = (flags & 8);
            if (bit == 8) {
                // rotate about facing direction
                drawY += phase;
            } else {
                // rotate about own direction
                drawY += dir;
            }
            // add rotation to face player
            bit = (flags & 16);
            if (bit == 16) {
                angle = Game.heading.computeDirection(Game.world.grid[0][0].pos[0], Game.world.grid[0][0].pos[1],
                        pos[0], pos[1]);
                drawY = (byte) angle;
                drawY += Game.world.cells[typeIndex].sprites[triggerIdx].slotC;
            }

            flip = 0;
            // reverse x movement of the spawned sprite
            bit = (flags & 64);
            if (bit == 64) {
                flip = 1;
            }

            // link the spawned sprite to this one, or to this sprite's own link
            flipMode = Game.world.cells[typeIndex].kind;
            drawBank = bank;
            bit = (flags & 4);
            if (bit == 4) {
                flipMode = linkRow;
                drawBank = linkCol;
            }

            drawable.setup(
                    (pos[0] / 16) + Game.world.cells[typeIndex].sprites[triggerIdx].slotG[0],
                    (pos[1] / 16) + Game.world.cells[typeIndex].sprites[triggerIdx].slotG[1],
                    drawY,
                    drawY,
                    Game.world.cells[typeIndex].sprites[triggerIdx].slotA,
                    Game.world.cells[typeIndex].sprites[triggerIdx].slotB,
                    Game.world.cells[typeIndex].sprites[triggerIdx].slotD,
                    flip,
                    flipMode,
                    drawBank,
                    paletteId);
        }
    } // end playTrigger() method
    
    public void setAnimation(byte anim) {
        // Clearing animDone makes a type 4 animation restart forward from tileL.
        animDone = false;
        animIndex = anim;
        frameTick = 0;
        frame = Game.world.cells[typeIndex].tileL[anim];
    }
    
    public void detachFromLink() {
        // For linked children, a parent slot that was reused (serial differs) or is dead fires
        // type 3 triggers and removes the child.
        if (state == 1) {
            if ((Game.world.grid[linkRow][linkCol].serial != linkSerial) ||
                    (Game.world.grid[linkRow][linkCol].alive == 0)) {
                updateTriggers(3);

                // remove child sprite when attached to dead parent
                state = 0;
                alive = 0;
            } else {
                // Makes the position relative to the parent, so movement and collision work in the
                // parent's frame.
                pos[0] -= linkOffset[0];
                pos[1] -= linkOffset[1];
            }
        }
    }
    
    public void attachToLink() {
        if (state == 1) {
            // Reads the parent's current position, so the child also carries any move the parent
            // made since the last attach.
            linkOffset[0] = Game.world.grid[linkRow][linkCol].pos[0];
            linkOffset[1] = Game.world.grid[linkRow][linkCol].pos[1];
            pos[0] += linkOffset[0];
            pos[1] += linkOffset[1];                
        }
    }
    
    public void followAnchor() {
        // move by the change of the camera anchor since the last update
        if (clamped == 1) {
            // Moves by the old counter value minus the new one. Example: anchor[0] 100 and
            // frameCount now 104 give deltaX -4.
            int deltaX = anchor[0] - Game.camera.frameCount;
            anchor[0] = Game.camera.frameCount;
            int deltaY = anchor[1] - Game.camera.tick;
            anchor[1] = Game.camera.tick;
            pos[0] += deltaX;
            pos[1] += deltaY;
        }
    }
    
    public void update() {
        // The script runs first, so the dir, phase and speed it sets are wrapped and used in the
        // same step.
        Game.scripts.objectScripts[slot].runActorScript(this);
        
        if (dir < 0) {
            dir += 128;
        }
        if (phase < 0) {
            phase += 128;
        }
        
        advanceAnimation();
        
        // Type 1 triggers count every step, type 2 only while health is below 10, and type 6 fire
        // once each.
        updateTriggers(1);
        
        if (health < 10) {
            updateTriggers(2);
        }
        
        updateTriggers(6);
        
        // switch to parent-relative position, or die with the parent
        detachFromLink();

        // Must sit between detach and attach, since collision and movement use the parent-relative
        // position.
        moveWithCollision();

        followAnchor();
        
        // back to absolute position from the parent sprite
        attachToLink();
    }
    
    /** Initialize sprite instance */
    public void setup(int col, int row, byte direction, byte rotation, byte vel, byte slotIndex, 
            int handlerIndex, int movementMode, byte anchorCol, byte anchorRow, byte bankPosition) {
        // bankPosition comes from Game.world.foundSlot when a trigger spawns this sprite.
        bank = bankPosition;
        slot = handlerIndex;
        moveMode = movementMode;
        animator.reset();
        typeIndex = slotIndex;
        // col and row are pixels; stored in sixteenths.
        pos[0] = col * 16;
        pos[1] = row * 16;
        dir = direction;
        phase = rotation;
        speed = vel;
        animIndex = 0;
        frame = Game.world.cells[slotIndex].tileL[animIndex];
        frameTick = 0;
        animDone = false;
        health = Game.world.cells[slotIndex].countO;
        state = Game.world.cells[slotIndex].countN;
        clamped = 0;
        gravity = 0;
        // stateH bit 4 turns on tile collision in moveWithCollision.
        if ((Game.world.cells[slotIndex].stateH & 4) == 4) {
            // read and apply gravity flag
            gravity = 1;
        }
        // Anchor flag 2 takes priority over linking, so an anchored type never links even when its
        // state is 1.
        if ((Game.world.cells[slotIndex].stateH & 2) == 2) {
            // read and apply anchor flag
            anchor[0] = Game.camera.frameCount;
            anchor[1] = Game.camera.tick;
            clamped = 1;
        } else if (state == 1) {
            // child sprite attaches to chosen parent sprite
            if (anchorCol != -1) {
                // attach to sprite on grid
                linkRow = anchorCol;
                linkCol = anchorRow;
                // Stores the parent's current position and serial. An anchorCol of -1 leaves the
                // link fields as they were.
                linkOffset[0] = Game.world.grid[anchorCol][anchorRow].pos[0];
                linkOffset[1] = Game.world.grid[anchorCol][anchorRow].pos[1];
                linkSerial = Game.world.grid[anchorCol][anchorRow].serial;
            }
        }
        alive = 1;
        // Each setup takes a new serial, so children can tell when this slot is reused.
        serial = Game.wave;
        Game.wave++;
        
        // Taken from frame 0 of the type's frame bank.
        halfW = (short) (Game.world.bankSet.frames[Game.world.cells[slotIndex].flags][0].width);
        halfH = (short) (Game.world.bankSet.frames[Game.world.cells[slotIndex].flags][0].height);
        
        boolean spawns = false;
        for (int idx = 0; idx < Game.triggersPerType; idx++) {
            triggerCount[idx] = 0;

            // flag 32 starts the trigger disabled
            if ((Game.world.cells[typeIndex].sprites[idx].slotH & 32) == 32) {
                triggerOn[idx] = 0;
            } else {
                triggerOn[idx] = 1;
            }

            // Only type 5 triggers make setup fire at the end.
            kind = Game.world.cells[typeIndex].sprites[idx].slotE;
            if (kind == 5) {
                spawns = true;
            }
        }
        // Fired last, once position, angles, bank and trigger states are set, since updateTriggers
        // reads them.
        if (spawns) {
            // fire spawn triggers, once every trigger's flag is set
            updateTriggers(5);
        }
    }

    public void draw(Graphics graphics) {
        // stateH bit 8 skips the image; faceActor is called anyway.
        bit = Game.world.cells[typeIndex].stateH & 8;
        if (bit != 8) {
            // flag 8 hides the sprite image
            graphics.drawImage(Game.world.bankSet.frames[Game.world.cells[typeIndex].flags][frame].image,
                    (pos[0] / 16) + Game.camera.viewW / 2,
                    (pos[1] / 16) + Game.camera.viewH / 2,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
        // Receives the same screen point as the image: pixel position plus half the view.
        Game.missions.faceActor(graphics, this, (pos[0]>>4) + (Game.camera.viewW>>1),
                                          (pos[1]>>4) + (Game.camera.viewH>>1));
    }
} // end Sprite class
