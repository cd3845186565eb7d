/*
 * Interprets byte scripts made of two-byte instructions (opcode, operand): runScript drives a
 * Mover for the world script, and runActorScript drives a Sprite directly. Nested blocks live on a
 * stack held by the caller's SlotTable. Opening opcodes push a kind, a count or condition, and a
 * resume address, and opcode 99 closes the innermost block, either popping it or stopping the run.
 * A stopped run keeps its stack, so the next call resumes at the start of the innermost block's
 * body, which gives per-tick waits and polling. loadFromResource or loadScript must be called
 * first; until then both runners return at once.
 */
import java.io.DataInputStream;

class ScriptInterpreter
{
  int       scriptLength;
  int       scanIndex;
  /**
   * Own copy of the script bytes. The length must be even, because each instruction also reads
   * script[i+1].
   */
  byte      script[];
  boolean   loaded=false;
  byte      opcode;
  byte      operand;
  /**
   * Sprite being run by runActorScript, read by checkActorCondition.
   */
  Sprite    actor;
  /**
   * Mover passed to the last runScript call, read by checkCondition for its speed test.
   */
  Mover     state;
  /**
   * Static scratch for angleDelta, shared by every instance.
   */
  static int     angleDiff;
  static byte    angleByte;
  /**
   * Set when a countdown block ends in runActorScript, so the run stops right after pushing the
   * next block.
   */
  boolean   finished=false;

  public ScriptInterpreter()
  {
    script=null;
    loaded=false;
  }

  public void loadScript(byte [] s,int slen)
  {
    // Copies the first slen bytes, so later changes to s do not affect the script.
    scriptLength=slen;
    script=new byte[scriptLength];
    for(int x=0;x<scriptLength;x++)
      script[x]=s[x];
    loaded=true;
  }

  public void runScript(SlotTable anim,Mover pstate)
  {
    // Runs one call's worth of the world script against the SlotTable stack, changing pstate and
    // shared MenuStub state.
    int i=0;
    // Just return if we don't have a script.
    if(!loaded || anim.timers[anim.index]==scriptLength)
      return;

    state=pstate;

    // For each opcode in the script.
    // Load a script program counter.
    i=anim.timers[anim.index];
    while(i!=scriptLength)
    {
      // Get the opcode and operand.
      opcode=script[i];
      operand=script[i+1];

      // Opcodes 0 to 4 open a block. Depth rises by one, and the new frame records the kind, the
      // operand and the address just past this instruction, where a stopped run resumes.
      if(opcode==0 || opcode==1 || opcode==2 || opcode==3 || opcode==4)
      {
        i+=2;
        anim.index++;
        anim.flags[anim.index]=opcode;
        anim.values[anim.index]=operand;
        anim.timers[anim.index]=i;
      }
      else if(opcode==99)
      {
        // Kind 0 never closes, so its body runs again on every call.
        if(anim.flags[anim.index]==0)
        {
          break;
        }
        else if(anim.flags[anim.index]==22)
        {
          i+=2;
          anim.index--;
        }
        else if(anim.flags[anim.index]==1)
        {
          // Kind 1 polls checkCondition on each call; only when it holds does the run pop and
          // continue past 99.
          if(checkCondition(anim.values[anim.index])==true)
          {
            i+=2;
            anim.index--;
          }
          else
          {
            break;
          }
        }
        else if(anim.flags[anim.index]==4)
        {
          if(checkFlag(anim.values[anim.index])==true)
          {
            i+=2;
            anim.index--;
          }
          else
          {
            break;
          }
        }
        else if(anim.flags[anim.index]==2 || anim.flags[anim.index]==3)
        {
          // Kinds 2 and 3 count down once per call. An operand of 3 runs the body on three calls:
          // it breaks at 99 with 2 and then 1 left, and pops on the third.
          anim.values[anim.index]--;
          if(anim.values[anim.index]<=0)
          {
            i+=2;
            anim.index--;
          }
          else
          {
            break;
          }
        }
      }
      else
      {
        if(opcode==7)
        {
          // Other opcodes act on the Mover or on shared flags and then step past the instruction;
          // an opcode with no case is skipped.
          pstate.angle+=operand;
        }
        else if(opcode==8)
        {
          pstate.angle=operand;
        }
        else if(opcode==9)
        {
          pstate.speed+=operand;
        }
        else if(opcode==10)
        {
          pstate.speed=operand;
        }
        else if(opcode==11 && operand==11)
        {
          // Only operand 11 ends the level; opcode 11 with any other operand does nothing here.
          MenuStub.missions.endLevel();
        }
        else if(opcode==12)
        {
          // Opcode 12 raises and 13 clears the shared flags named by operands 5, 6, 7, 20 and 22,
          // while operand 21 works the other way round on hasFocus.
          if(operand==5){MenuStub.gameOver=true;}
          if(operand==6){MenuStub.moving=true;}
          if(operand==7){MenuStub.inMenu=true;}
          if(operand==20){MenuStub.firstRun=true;}
          if(operand==21){MenuStub.hasFocus=false;}
          if(operand==22){MenuStub.sfx=true;}
        }
        else if(opcode==13)
        {
          if(operand==5){MenuStub.gameOver=false;}
          if(operand==6){MenuStub.moving=false;}
          if(operand==7){MenuStub.inMenu=false;}
          if(operand==20){MenuStub.firstRun=false;}
          if(operand==21){MenuStub.hasFocus=true;}
          if(operand==22){MenuStub.sfx=false;}
        }
        else if(opcode==14)
        {
          // Absolute placement in tile units: the operand is multiplied by the camera tile size
          // and by 16, while opcodes 16 and 17 move by operand*16.
          pstate.pos[0]=operand*MenuStub.camera.tileSize*16;
        }
        else if(opcode==15)
        {
          pstate.pos[1]=operand*MenuStub.camera.tileSize*16;
        }
        else if(opcode==16)
        {
          pstate.pos[0]+=operand*16;
        }
        else if(opcode==17)
        {
          pstate.pos[1]+=operand*16;
        }
        // Step the first actor towards the target column or row.
        else if(opcode==28)
        {
          // Each execution moves the first actor 16 toward operand*16. With operand 10 and x at
          // 192, x becomes 176 and then 160, and stays there.
          if(MenuStub.world.actors[0][0].pos[0]>operand*16)
            MenuStub.world.actors[0][0].pos[0]-=16;
          else if(MenuStub.world.actors[0][0].pos[0]<operand*16)
            MenuStub.world.actors[0][0].pos[0]+=16;
        }
        else if(opcode==29)
        {
          if(MenuStub.world.actors[0][0].pos[1]>operand*16)
            MenuStub.world.actors[0][0].pos[1]-=16;
          else if(MenuStub.world.actors[0][0].pos[1]<operand*16)
            MenuStub.world.actors[0][0].pos[1]+=16;
        }
        i+=2;
      }
    }
  }

  public boolean checkCondition(int type)
  {
    // World-script conditions: 2 tests the Mover's speed for zero, 5 to 7 read shared flags, and
    // any other type is false.
    if(type==2)
    {
      if(state.speed==0){return true;}
      else{return false;}
    }
    else if(type==5)
    {
      if(MenuStub.gameOver){return true;}
      else{return false;}
    }
    else if(type==6)
    {
      if(MenuStub.moving){return true;}
      else{return false;}
    }
    else if(type==7)
    {
      if(MenuStub.inMenu){return true;}
      else{return false;}
    }
    return false;
  }

  public boolean checkActorCondition(int type)
  {
    // Sprite conditions for kind-1 blocks; actor must already be set by runActorScript.
    if(type==0)
    {
      // True when the actor is strictly within 40 units of the first actor on x (type 0) or on y
      // (type 1).
      if(actor.pos[0]>MenuStub.world.actors[0][0].pos[0]-40 &&
         actor.pos[0]<MenuStub.world.actors[0][0].pos[0]+40)
         return true;
      else
         return false;
    }
    else if(type==1)
    {
      if(actor.pos[1]>MenuStub.world.actors[0][0].pos[1]-40 &&
         actor.pos[1]<MenuStub.world.actors[0][0].pos[1]+40)
         return true;
      else
         return false;
    }
    else if(type==2)
    {
      if(actor.speed==0){return true;}
      else{return false;}
    }
    else if(type==4)
    {
      // Type 4 scans the actor list for this actor group's kind. It is true only when no living
      // entry links back to this actor's bank and serial.
      for(scanIndex=0;scanIndex<MenuStub.unitsPerSide;scanIndex++)
      {
        if(MenuStub.world.actors[MenuStub.world.actorGroups[actor.typeIndex].kind][scanIndex].alive!=0 &&
           MenuStub.world.actors[MenuStub.world.actorGroups[actor.typeIndex].kind][scanIndex].linkCol==actor.bank &&
           MenuStub.world.actors[MenuStub.world.actorGroups[actor.typeIndex].kind][scanIndex].linkSerial==actor.serial)
          return false;
      }
      return true;
    }
    else if(type==5)
    {
      if(MenuStub.gameOver){return true;}
      else{return false;}
    }
    else if(type==6)
    {
      if(MenuStub.moving){return true;}
      else{return false;}
    }
    else if(type==7)
    {
      if(MenuStub.inMenu){return true;}
      else{return false;}
    }
    return false;
  }

  public boolean checkFlag(int type)
  {
    // Conditions for kind-4 blocks: only shared flags 5, 6 and 7 are tested, and anything else is
    // false.
    if(type==5)
    {
      if(MenuStub.gameOver){return true;}
      else{return false;}
    }
    else if(type==6)
    {
      if(MenuStub.moving){return true;}
      else{return false;}
    }
    else if(type==7)
    {
      if(MenuStub.inMenu){return true;}
      else{return false;}
    }
    return false;
  }

  public boolean checkActorFlag(int type)
  {
    // Same flag test as checkFlag, used for kind-4 blocks in sprite scripts.
    if(type==5)
    {
      if(MenuStub.gameOver){return true;}
      else{return false;}
    }
    else if(type==6)
    {
      if(MenuStub.moving){return true;}
      else{return false;}
    }
    else if(type==7)
    {
      if(MenuStub.inMenu){return true;}
      else{return false;}
    }
    return false;
  }

  /*******************************************/
  public byte angleDelta(int target,byte have)
  {
    // Picks the shorter turn on a 128-step circle: target-have is wrapped into 0..127, and a value
    // above 64 means turning down is shorter. Target 10 from 100 gives -90, which wraps to 38, so
    // +1; target 100 from 10 gives 90, which is over 64, so -1.
    angleDiff=target-have;
    angleByte=(byte)angleDiff;
    if(angleByte<0){angleByte=(byte)(angleByte+128);}
    if(angleByte>127){angleByte=(byte)(angleByte-128);}
    if(angleByte>64){return -1;}
    else{return 1;}
  }

  public void runActorScript(Sprite anim)
  {
    // Same block machine as runScript, but on the sprite's own animator stack, with sprite-level
    // opcodes and one extra block kind, 0x1a.
    int i=0;
    // Just return if we don't have a script.
    if(!loaded || anim.animator.timers[anim.animator.index]
       ==scriptLength)return;

    // Cleared on each call, so only a countdown ending in this call can stop the run early.
    finished=false;

    // For each opcode in the script.
    // Load a script program counter.
    i=anim.animator.timers[anim.animator.index];
    actor=anim;
    while(i!=scriptLength)
    {
      // Get the opcode and operand.
      opcode=script[i];
      operand=script[i+1];

      if(opcode==0 || opcode==1 || opcode==2 || opcode==3 || opcode==4 ||
         opcode==0x1a)
      {
        i+=2;
        anim.animator.index++;
        anim.animator.flags[anim.animator.index]=opcode;
        anim.animator.values[anim.animator.index]=operand;
        anim.animator.timers[anim.animator.index]=i;
        // When a countdown has just ended, the run stops right after opening this block, so its
        // body starts on the next call.
        if(finished)
          break;
      }
      else if(opcode==99)
      {
        if(anim.animator.flags[anim.animator.index]==0)
        {break;}
        else
        if(anim.animator.flags[anim.animator.index]==0x1a)
        {
          // Kind 0x1a repeats within one call: the count drops and, while it stays above zero,
          // jumps back to the body start. An operand of 3 runs the body three times in one call,
          // and 0 or 1 runs it once.
          anim.animator.values[anim.animator.index]--;
          if(anim.animator.values[anim.animator.index]<=0)
          {
            i+=2;
            anim.animator.index--;
          }
          else
          {
            i=anim.animator.timers[anim.animator.index];
          }
        }
        else if(anim.animator.flags[anim.animator.index]==22)
        {
          i+=2;
          anim.animator.index--;
        }
        else if(anim.animator.flags[anim.animator.index]==1)
        {
          if(checkActorCondition(anim.animator.values[anim.animator.index])
             ==true)
          {
            i+=2;
            anim.animator.index--;
          }
          else
          {break;}
        }
        else if(anim.animator.flags[anim.animator.index]==4)
        {
          if(checkActorFlag(anim.animator.values[anim.animator.index])==true)
          {
            i+=2;
            anim.animator.index--;
          }
          else
          {break;}
        }
        else if(anim.animator.flags[anim.animator.index]==2 ||
                anim.animator.flags[anim.animator.index]==3)
        {
          // Countdown kinds 2 and 3 work as in runScript, but finishing also sets finished.
          anim.animator.values[anim.animator.index]--;
          if(anim.animator.values[anim.animator.index]<=0)
          {
            i+=2;
            anim.animator.index--;
            finished=true;
          }
          else
          {break;}
        }
      }
      else
      {
        if(opcode==5)
        {
          anim.phase+=operand;
        }
        else if(opcode==6)
        {
          anim.phase=operand;
        }
        else if(opcode==7)
        {
          anim.dir+=operand;
        }
        else if(opcode==8)
        {
          anim.dir=operand;
        }
        else if(opcode==9)
        {
          anim.speed+=operand;
        }
        else if(opcode==10)
        {
          anim.speed=operand;
        }
        else if(opcode==11)
        {
          // Operand 8 removes the sprite by clearing alive, and 9 first runs updateTriggers(3);
          // operands 10, 4 and 11 do nothing.
          if(operand==8)
          {
            anim.alive=0;
          }
          else
          if(operand==9)
          {
            anim.updateTriggers(3);
            anim.alive=0;
          }
          else
          if(operand==10)
          {
          }
          else
          if(operand==4)
          {
          }
          else
          if(operand==11)
          {
          }
        }
        else if(opcode==12)
        {
          // Besides shared flags 5 to 7, operands 12 to 16 switch triggerOn slots 0 to 4; opcode
          // 13 clears the same ones.
          if(operand==5){MenuStub.gameOver=true;}
          else if(operand==6){MenuStub.moving=true;}
          else if(operand==7){MenuStub.inMenu=true;}
          else if(operand==12){anim.triggerOn[0]=1;}
          else if(operand==13){anim.triggerOn[1]=1;}
          else if(operand==14){anim.triggerOn[2]=1;}
          else if(operand==15){anim.triggerOn[3]=1;}
          else if(operand==16){anim.triggerOn[4]=1;}
        }
        else if(opcode==13)
        {
          if(operand==5){MenuStub.gameOver=false;}
          else if(operand==6){MenuStub.moving=false;}
          else if(operand==7){MenuStub.inMenu=false;}
          else if(operand==12){anim.triggerOn[0]=0;}
          else if(operand==13){anim.triggerOn[1]=0;}
          else if(operand==14){anim.triggerOn[2]=0;}
          else if(operand==15){anim.triggerOn[3]=0;}
          else if(operand==16){anim.triggerOn[4]=0;}
        }
        else if(opcode==14)
        {
          // Unlike runScript, positions here take the operand unscaled.
          anim.pos[0]=operand;
        }
        else if(opcode==15)
        {
          anim.pos[1]=operand;
        }
        else if(opcode==16)
        {
          anim.pos[0]+=operand;
        }
        else if(opcode==17)
        {
          anim.pos[1]+=operand;
        }
        else if(opcode==18)
        {
          // Opcode 18 with 17 clears clamped and with 4 resets state; opcode 19 with 17 records
          // the camera's frameCount and tick in anchor and sets clamped.
          if(operand==17)
          {
            anim.clamped=0;
          }
          else
          if(operand==4)
          {
            anim.state=0;
          }
        }
        else if(opcode==19)
        {
          if(operand==17)
          {
            anim.anchor[0]=MenuStub.camera.frameCount;
            anim.anchor[1]=MenuStub.camera.tick;
            anim.clamped=1;
          }
        }
        // Convergence
        else if(opcode==20)
        {
          // Moves 16 per execution toward operand*16, as opcodes 28 and 29 do for the first actor
          // in runScript.
          if(anim.pos[0]>operand*16)
            anim.pos[0]-=16;
          else if(anim.pos[0]<operand*16)
            anim.pos[0]+=16;
        }
        else if(opcode==21)
        {
          if(anim.pos[1]>operand*16)
            anim.pos[1]-=16;
          else if(anim.pos[1]<operand*16)
            anim.pos[1]+=16;
        }
        else if(opcode==23)
        {
          anim.moveAlong(operand);
        }
        else if(opcode==24)
        {
          // computeDirection is given the first actor's position, then this sprite's. Operand 19
          // snaps phase to the result; any other operand turns phase by operand steps the shorter
          // way, as chosen by angleDelta.
          int direction=MenuStub.heading.computeDirection(
            MenuStub.world.actors[0][0].pos[0],MenuStub.world.actors[0][0].pos[1],
            anim.pos[0],anim.pos[1]);

          if(operand==19){anim.phase=(byte)direction;}
          else
          {
            anim.phase+=operand*
                angleDelta(direction,anim.phase);
          }
        }
        else if(opcode==25)
        {
          // Reflect the direction according to the pending move mode.
          if(anim.moveMode==1){
            // Pending reflection on the 128-step circle: mode 1 negates dir (32 becomes 96), mode
            // 2 subtracts 64 then negates, and mode 3 subtracts 64 (20 becomes 84). Each mode
            // clears moveMode.
            anim.moveMode=0;
            anim.dir=(byte)-anim.dir;
            if(anim.dir<0){anim.dir+=128;}
          }
          else if(anim.moveMode==2){
            anim.moveMode=0;
            anim.dir-=64;
            if(anim.dir<0){anim.dir+=128;}
            anim.dir=(byte)-anim.dir;
            if(anim.dir<0){anim.dir+=128;}
          }
          else if(anim.moveMode==3){
            anim.moveMode=0;
            anim.dir-=64;
            if(anim.dir<0){anim.dir+=128;}
          }

          int direction=MenuStub.heading.computeDirection(
            MenuStub.world.actors[0][0].pos[0],MenuStub.world.actors[0][0].pos[1],
            anim.pos[0],anim.pos[1]);

          // Then dir is aimed with the same snap-or-turn rule as opcode 24.
          if(operand==19){anim.dir=(byte)direction;}
          else
          {
            anim.dir+=operand*
                angleDelta(direction,anim.dir);
          }
        }
        // Trigger Scripts
        else if(opcode==27)
        {
          // Operands 12 to 16 play triggers 0 to 4, matching the slots that opcodes 12 and 13
          // switch.
          anim.playTrigger(operand-12);
        }

        i+=2;
      }
    }
  }

  /*****************Input and Output Procedures*******************************/

  public void loadFromResource(String rfn)
  {
    // Reads a two-byte header whose product is the script length, then that many bytes: a header
    // of 4 and 10 loads 40 bytes, or 20 instructions. Any failure is swallowed, leaving the
    // previous script and loaded state as they were.
    byte [] temp;

    try
    {
      DataInputStream r=new DataInputStream(this.getClass().getResourceAsStream(rfn));
      temp=new byte[2];
      r.readFully(temp,0,2);
      temp=new byte[temp[0]*temp[1]];
      r.readFully(temp,0,temp.length);
      r.close();
      this.loadScript(temp,temp.length);
    }
    catch(Exception e)
    {
    }
  }

}
