/*
 * Keeps high scores and settings in static fields and mirrors them to RMS, one int per record
 * written with DataOutputStream. loadAll fills the fields from both stores. The setters change
 * memory only, and saveSettings writes all four settings back. addHighScore inserts a score into
 * the descending top five, rewrites the store and reloads it. getHighScores loads on first use if
 * nothing has been read yet.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * RMS storage: store "Scores" holds five one-int records with ids 1 to 5, and store "Settings"
 * holds four, ordered music, sound, speed, radar.
 */
public class SaveData {


  /**
   * Null until loadHighScores reaches its read loop. From then on it always holds five entries.
   */
  private static int[] highScores;
  private static int musicLevel;
  private static int soundEnabled;
  private static int speedLevel;
  /**
   * These defaults stay in effect when the Settings store has no records: radar 1, all others 0.
   */
  private static int radarMode=1;

  public SaveData() {
  }


  public static int[] getHighScores() {
      if (highScores==null)
        loadHighScores();
    return highScores;
  }


  public static void addHighScore(int score) {
      int[]  scores=getHighScores();
      int[] newTopScores=new  int[5];

      boolean notFound=true;
        // Example: for {50,40,30,20,10} and a score of 35, the first smaller entry is at i=2,
        // giving {50,40,35,30,20} and dropping 10. A score equal to an entry is not greater than
        // it, so it goes after that entry. A score not above any entry leaves notFound true and
        // nothing is written.
        for (int i=0; i<5;i++) {

            if (score>scores[i]) {
                notFound=false;
                //those before it stay as they are
                for (int u=0; u<i;u++) {
                    newTopScores[u]=scores[u];
                }
                //set i this time
                newTopScores[i]=score;
                //those after it will right shift

                for (int w=i;w+1<5;w++) {
                    newTopScores[w+1]=scores[w];
                }

                break;

            }
        }
      RecordStore rs = null;
      try {
           rs = RecordStore.openRecordStore("Scores", true);
      // The store is opened, and created if missing, even when nothing is rewritten.
      if (!notFound) {
          //rewrite all five records; record ids start with 1
          for (int i=0;i<5;i++) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();


                DataOutputStream dos = new DataOutputStream(baos);

            byte[] data = null;


                dos.writeInt(newTopScores[i]);
                data = baos.toByteArray();
                    try {
                        // setRecord throws InvalidRecordIDException for an id not yet in the
                        // store. On a new store the addRecord calls, made in loop order, get ids 1
                        // to 5.
                        rs.setRecord(i+1, data, 0, data.length);
                    } catch (InvalidRecordIDException ex) {
                        rs.addRecord(data,0,data.length);
                    }

        }
        }
    rs.closeRecordStore();
      } catch(RecordStoreException rse) {
                          rse.printStackTrace();
        } catch(IOException ioe) {
                     ioe.printStackTrace();
        }
        //update
       loadHighScores();
  }
  public static void loadHighScores() {
      RecordStore rs = null;
      try {
           rs = RecordStore.openRecordStore("Scores", true);

           try {
               int[] numberInRecords=new int[5];
               // Set before reading, so records not yet written stay 0 when getRecord throws.
               highScores=numberInRecords;
             for (int i=0; i<5; i++) {
                 //each record holds one int score
                 byte[] bytes = rs.getRecord(i+1);
                 // getRecord returns null for a record stored with no data; that entry stays 0.
                 if (bytes!=null) {
                     DataInputStream dis = new DataInputStream(
                           new ByteArrayInputStream(bytes));
               numberInRecords[i]=dis.readInt();
                   }
             }
            } catch(RecordStoreException rse) {

            } catch(IOException ioe) {

            }
          rs.closeRecordStore();
      }catch (RecordStoreException ex) {
          ex.printStackTrace();
      }

  }


  public static void loadSettings() {


    RecordStore rs = null;
    try {
        rs=RecordStore.openRecordStore("Settings",true);

        try {

            // Fixed record order: 1 music, 2 sound, 3 speed, 4 radar.
            for (int i=0;i<4; i++) {
               // As with scores, the first missing record ends the loop. Settings not yet read
               // keep their current values.
               byte[] bytes= rs.getRecord(i+1);

                if (bytes!=null)  {
                DataInputStream dis = new DataInputStream(new
                                           ByteArrayInputStream(bytes));

                    int value=dis.readInt();
                    if (i==0) {
                        // Values go through the setters so that setSoundEnabled also updates the
                        // flag in SoundManager.
                        setMusicLevel(value);
                    } else if (i==1) {
                        setSoundEnabled(value);
                    } else if (i==2) {
                        setSpeedLevel(value);
                    } else if (i==3) {
setRadarMode(value);
                    }
                }
            }
        } catch (RecordStoreException ex2) {
        } catch (IOException ioe) {
        }
    rs.closeRecordStore();
    }catch (RecordStoreException ex) {
    }
  }


  public static int getSoundEnabled() {
    return soundEnabled;
  }

  public static void setSoundEnabled(int value) {
    soundEnabled = value;
    // Any nonzero stored value counts as sound on.
    if (soundEnabled==0) {
        SoundManager.soundEnabled=false;
    } else {
        SoundManager.soundEnabled=true;
    }
  }

  public static int getMusicLevel() {
    return musicLevel;
  }
  public static void setMusicLevel(int value) {
    musicLevel = value;
  }


  /**
   * Called from CopMan3D.exitApp, so settings changed in memory reach storage only on exit.
   */
  public static void saveSettings() {
      RecordStore rs = null;
      try {
        rs=RecordStore.openRecordStore("Settings",true);

             for (int i=0;i<4; i++) {
                     ByteArrayOutputStream baos = new
                              ByteArrayOutputStream();


                      DataOutputStream dos = new
                              DataOutputStream(baos);
                      byte[] data=null;
                      try {

                      if (i==0) {

                              dos.writeInt(getMusicLevel());

                      } else if (i==1) {
                          dos.writeInt(getSoundEnabled());

                          } else if (i==2) {
                              dos.writeInt(getSpeedLevel());
                          } else if (i==3) {
                              dos.writeInt(getRadarMode());
                          }
                                    data = baos.toByteArray();
                                                          rs.setRecord(i + 1, data, 0, data.length);
                  } catch(IOException ioe) {

                    } catch (InvalidRecordIDException ex) {
                    // On a new store, these appends in loop order get ids 1 to 4, matching the
                    // order that loadSettings reads.
                    rs.addRecord(data,0,data.length);
                }
              }


      rs.closeRecordStore();


            } catch(RecordStoreException rse) {

                }

  }
  public static void setRadarMode(int value) {
        radarMode=value;
  }
  public static int getRadarMode() {
      return radarMode;
  }


  public static void setSpeedLevel(int value) {
      speedLevel=value;


  }
  public static int getSpeedLevel() {
      return speedLevel;

  }
  public static void loadAll() {
      loadHighScores();
      loadSettings();
  }

}
