/*
 * Keeps a fixed-size high-score table of names and scores in memory and stores it in a MIDP record
 * store, one record per rank. Records 1 to size each hold a UTF name followed by an int score.
 * writeRecords writes them and loadOrCreate reads them back, first seeding an empty store from the
 * arrays it is given. insert and findRank keep the table ordered from highest score down, save
 * writes it back, and both store methods return null on success or a short error code.
 */
package midp.homerunderby;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class ScoreStore {
    private String storeName;
    private String[] names;
    private int[] scores;
    /**
     * Fixes the table length; both arrays use it and every loop is bounded by it.
     */
    private int size;

    public ScoreStore(String storeName, int size) {
        this.storeName = storeName;
        this.size = size;
        names = new String[size];
        scores = new int[size];
    }

    // Write the current table into an existing record store
    public String save() {
        String errorString = null;
        RecordStore recordStore = null;
        // The not-found and full exceptions extend RecordStoreException, so they are caught before
        // it to get their own codes; E4 covers the rest, such as an IOException or a
        // NullPointerException from a null name.
        try {
            // Passing false means save does not create the store, so it returns E1 until
            // loadOrCreate has created it.
            recordStore = RecordStore.openRecordStore(storeName, false);
            writeRecords(recordStore, names, scores, true);
        } catch (RecordStoreNotFoundException e) {
            errorString = "E1";
        } catch (RecordStoreFullException e) {
            errorString = "E2";
        } catch (RecordStoreException e) {
            errorString = "E3";
        } catch (Exception e) {
            errorString = "E4";
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e2) {
                }
            }
        }
        return errorString;
    }

    private void writeRecords(RecordStore recordStore, String[] names,
            int[] scores, boolean forceWrite) throws IOException, Exception {
        // One buffer is reset and reused for each record; 14 is only the starting capacity.
        ByteArrayOutputStream bout = new ByteArrayOutputStream(14);
        DataOutputStream dout = new DataOutputStream(bout);

        // Never writes more than size entries, and never more than either array holds.
        int numRecords = Math.min(Math.min(this.size, names.length),
            scores.length);

        for (int i = 0; i < numRecords; ++i) {
            String name = names[i];
            // Names longer than eight characters are cut to seven: a nine-letter name keeps its
            // first seven letters, and an eight-letter name is kept whole.
            if (name.length() > 8) name = name.substring(0, 7);

            bout.reset();
            dout.writeUTF(name);
            dout.writeInt(scores[i]);
            dout.flush();

            byte[] buffer = bout.toByteArray();

            try {
                // Record id i+1 holds rank i; when that id does not exist yet, the record is
                // appended instead.
                recordStore.setRecord(i + 1, buffer, 0, buffer.length);
            } catch (InvalidRecordIDException e) {
                recordStore.addRecord(buffer, 0, buffer.length);
            }
        }
    }

    /**
     * If an error stops the read, entries read so far stay and the rest keep the cleared "" and 0.
     */
    public String loadOrCreate(String[] names, int[] scores) {
        RecordStore recordStore = null;
        String errorString = null;

        // first clear out whatever is there
        for (int i = 0; i < size; ++i) {
            this.names[i] = "";
            this.scores[i] = 0;
        }
        // now try to load
        try {
            recordStore = RecordStore.openRecordStore(storeName, true);

            int numRecords = recordStore.getNumRecords();
            // Seeding writes the caller's arrays, not the in-memory table; their values reach the
            // table only by being read back below.
            if (numRecords == 0) {
                // No records exist, so we need to seed the score list now
                writeRecords(recordStore, names, scores, false);

                // Counted again so the loop below reads the records just written.
                numRecords = recordStore.getNumRecords();
            }

            readRecords: {
                for (int i = 0; i < numRecords; ++i) {
                    // Stops at size even if the store holds more records.
                    if (i >= this.size) break readRecords;
                    byte[] buffer = recordStore.getRecord(i + 1);
                    if (buffer != null) {
                        DataInputStream din = new DataInputStream(
                            new ByteArrayInputStream(buffer)
                        );
                        this.names[i] = din.readUTF();
                        this.scores[i] = din.readInt();
                    }
                }
            }
        } catch (RecordStoreNotFoundException e) {
            errorString = "E1";
        } catch (RecordStoreFullException e) {
            errorString = "E2";
        } catch (RecordStoreException e) {
            errorString = "E3";
        } catch (Exception e) {
            errorString = "E4";
        } finally {
            if (recordStore != null) {
                try {
                    recordStore.closeRecordStore();
                } catch (Exception e2) {
                }
            }
        }
        return errorString;
    }
    public String getName(int index) {
        if ((index >= 0) && (index < names.length))
            return names[index];
        else
            return "";
    }
    public int getScore(int index) {
        if ((index >= 0) && (index < scores.length))
            return scores[index];
        else
            return 0;
    }
    /**
     * Assumes descending order and returns the first rank with a strictly lower score: with scores
     * {50, 30, 10}, a value of 30 gives 2 because ties rank below, and 5 gives -1.
     */
    public int findRank(int value) {
      for (int i = 0; i < size; ++i)
        if (value > scores[i])
          return i;
      return -1;
    }
    /**
     * Shifting from the bottom up copies each entry before it is overwritten; inserting at rank 0
     * in a table of three moves entry 1 to 2, then 0 to 1, and the old last entry is lost.
     */
    public int insert(String name, int value) {
      int index = findRank(value);

      if (index == -1)
        return -1;

      // shift lower entries down one place, dropping the last
      for (int shiftIndex = size-1; shiftIndex > index; --shiftIndex) {
        scores[shiftIndex] = scores[shiftIndex-1];
        names[shiftIndex] = names[shiftIndex-1];
      }
      names[index] = name;
      scores[index] = value;
      return index;
    }
    /**
     * Same test as findRank(value) != -1, without the index.
     */
    public boolean qualifies(int value) {
      boolean found = false;
      for (int i = 0; i < size; ++i) {
        if (value > scores[i]) {
          found = true;
          break;
        }
      }
      return found;
    }
}
