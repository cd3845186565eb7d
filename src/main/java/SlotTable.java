/**
 * Holds ten parallel value, flag and timer slots plus an index; the constructor and reset both
 * zero every slot and set index to 0.
 */
class SlotTable
{
    int index=0;
    int[] values=new int[10];
    byte[] flags=new byte[10];
    int[] timers=new int[10];
    int i;
    public SlotTable() 
    {
        index=0;
        for(i=0;i<10;i++) {
            values[i]=0;
            flags[i]=0;
            timers[i]=0;
        }
    }

    public void reset(){
        index=0;
        for(i=0;i<10;i++) {
            values[i]=0;
            flags[i]=0;
            timers[i]=0;}
    }

}
