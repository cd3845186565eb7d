/*
 * Keeps a five-entry high-score table of names and scores, best first, and stores it in record 1
 * of a RecordStore as five pairs of writeInt score and writeUTF name. The constructor resets the
 * table, opens the store, reads record 1, calls save to add a record when record 1 does not exist,
 * then closes the store. findRank must run before insertScore, because it sets the rank and
 * lastScore that insertScore uses. persist reopens the store and overwrites record 1 with the
 * current table.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

class ScoreStore
{
    // Daten #####################################
    String[] names={"---", "---", "---", "---",
            "---"};

    int[] scores={0, 0, 0, 0, 0};

    // hilfsvariablen
    // Counter
    int cursor;

    int rank, lastScore;

    // RecordStore
    private RecordStore store=null;

    // Konstruktor ############################
    public ScoreStore()
    {
        int i;
        // Defaults are set first so the table is filled even when opening the store fails and the
        // constructor returns early.
        resetScores();
        // Store oeffnen
        try{
            // The true argument creates the store when it does not exist yet.
            store=RecordStore.openRecordStore
                    ("ampe.ame", true);}
        catch(RecordStoreException  e){return;}

        // Daten hinein lesen
        try{
            ByteArrayInputStream bytesIn=new
                    ByteArrayInputStream(store.
                    getRecord(1));
            DataInputStream dataIn=new
                    DataInputStream(bytesIn);
            // If the record ends early, entries already read keep their values and the rest keep
            // the defaults from resetScores.
            try {
//Einlesen
                for (i=0;i<5;i++) {
                    scores[i]=dataIn.readInt();
                    names[i]=
                            dataIn.readUTF();
                }
            }catch (EOFException e){
            }
            catch(IOException  e){}

// Stoeme schliessen
            try{
                bytesIn.close();dataIn.close();}
            catch(Exception e){}
        }catch(RecordStoreNotOpenException e){}
        catch(InvalidRecordIDException e)
        {save();}
        catch(RecordStoreException  e){}
        // Runs after any save, because save writes through the store while it is still open.
        try{store.closeRecordStore();}
        catch(Exception e){}
    }

    // wandle Scores in Strings / Formatieren #####################################
    public void fillScores(String[] name)
    {
        // The caller's array needs at least five slots; only scores are written, e.g. 1200 becomes
        // "1200", and names are left out.
        int i;
        // Messres Array in String kopieren
        for (i=0;i<5;i++) name[i]=""+scores[i];
    }

    // save                 #####################################
    public void save()
    {
// Ausgabestreme anlegen
        ByteArrayOutputStream bytesOut=new
                ByteArrayOutputStream();
        DataOutputStream dataOut=new
                DataOutputStream(bytesOut);
// Daten Schreiben
        try { int i;
            for (i=0;i<5;i++){
                dataOut.writeInt(scores[i]);
                dataOut.writeUTF(names[i]);
            }
        }catch(IOException  e){}
        // Needs store open; each call appends another record rather than replacing record 1.
        byte[] data=bytesOut.toByteArray();
// Record Schreiben (ans Ende haengen)
        try{store.addRecord(data , 0, data.length);}
        catch(RecordStoreException  e){}
// Stroeme schliessen
        try{bytesOut.close();dataOut.close();}
        catch(Exception e){}
    }

    // persist           #####################################
    public void persist()
    {
// RecordStore oeffnen
        try{
            store=RecordStore.openRecordStore
                    ("ampe.ame", true);}
        catch(RecordStoreException  e){return;}
// Ausgabestreme anlegen
        ByteArrayOutputStream bytesOut=
                new ByteArrayOutputStream();
        DataOutputStream dataOut=
                new DataOutputStream(bytesOut);
        try {
            int i;
            for (i=0;i<5;i++){
                dataOut.writeInt(scores[i]);
                dataOut.writeUTF(names[i]);
            }
        }catch(IOException  e){}
        byte[] data=bytesOut.toByteArray();
        // If record 1 is absent, the exception is caught and the table is not written.
        try{store.setRecord(1,data,0,
                data.length);
        }
        catch(RecordStoreException  e){}// RecordStore Sichern
        // Leaves the store closed, so a later save needs it reopened.
        try{bytesOut.close();dataOut.close();
            store.closeRecordStore();}
        catch(Exception e){}
    }

// resetScores                   #####################################
    public void resetScores()
    {
        names[0]="---";
        names[1]="---";
        names[2]="---";
        names[3]="---";
        names[4]="---";
        scores[0]=0;
        scores[1]=0;
        scores[2]=0;
        scores[3]=0;
        scores[4]=0;
    }

// findRank Ueberpruefen ob neuer Rekord      #####################################
    public boolean findRank(int score)
    {
        // Scans from the best entry and ranks a tie above the existing score, e.g. with
        // {500,400,300,200,100} a score of 300 gives rank 2; on false, rank and lastScore keep
        // their old values.
        for (cursor=0;cursor<5;cursor++)
            if (score>=scores[cursor])
            {lastScore=score; rank=cursor; return true;}
        return false;
    }

// insertScore -> Wenn Rekord		#####################################
// einsortieren
    public void insertScore(String name)
    {
        // Shifts entries from rank to 3 down by one, dropping the fifth, e.g. for rank 2 slot 4
        // takes slot 3 and slot 3 takes slot 2 before slot 2 gets the new entry.
        for(cursor=4;cursor>rank;cursor--)
        {
            scores[cursor]=scores[cursor-1];
            names[cursor]=names[cursor-1];
        }
        names[rank]=name;
        scores[rank]=lastScore;
    }
}
