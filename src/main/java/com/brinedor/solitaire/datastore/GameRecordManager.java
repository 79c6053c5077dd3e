/*
 * Persists game results in the spider_record table and computes per-suit statistics from them. It
 * is a singleton built from the Context passed on the first getInstance call; contexts passed
 * later are ignored. objectToContentValues and cursorToObject map GameRecord fields to columns,
 * with when stored as f_when and mode as random_mode. Every query runs while holding the dbHelper
 * monitor. Because Java monitors are reentrant, the statistic wrappers can call
 * getTopSuccessfulRecordsOrdered, and updateRecord can call saveRecord, while already holding it.
 * f_when serves as the key that identifies a record for updates.
 */
package com.brinedor.solitaire.datastore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GameRecordManager {

    private static GameRecordManager instance = null;
    private DBHelper dbHelper = null;
    
    private GameRecordManager(Context context) {
        dbHelper = DBHelper.getInstance(context);
    }

    public static GameRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new GameRecordManager(context);
        }
        return instance;
    }

    /**
     * Returns null for a null record, which tells callers to skip the write.
     */
    private ContentValues objectToContentValues(GameRecord record) {
        ContentValues values = null;
        if (record == null) {
            values = null;
        } else {
            values = new ContentValues();
            values.put("f_when", record.getWhen());
            values.put("time", record.getTime());
            values.put("move", record.getMove());
            values.put("is_success", record.getIs_success());
            values.put("score", record.getScore());
            values.put("suit", record.getSuit());
            values.put("random_mode", record.getMode());
        }
        return values;
    }

    /**
     * Reads the row at the cursor's current position, so the caller must already have moved the
     * cursor onto a row.
     */
    private GameRecord cursorToObject(Cursor cursor) {
        GameRecord record = null;
        if (cursor == null) {
            record = null;
        } else {
            long when = cursor.getLong(cursor.getColumnIndex("f_when"));
            int time = cursor.getInt(cursor.getColumnIndex("time"));
            int move = cursor.getInt(cursor.getColumnIndex("move"));
            int is_success = cursor.getInt(cursor.getColumnIndex("is_success"));
            int score = cursor.getInt(cursor.getColumnIndex("score"));
            int suit = cursor.getInt(cursor.getColumnIndex("suit"));
            int mode = cursor.getInt(cursor.getColumnIndex("random_mode"));

            record = new GameRecord(when, time, move, is_success, score, suit, mode);
        }
        return record;
    }

    /**
     * A null record writes nothing, because objectToContentValues returns null for it.
     */
    public void saveRecord(GameRecord record) {
        synchronized (dbHelper) {
            ContentValues values = objectToContentValues(record);
            if (values != null) {
                dbHelper.insert("spider_record", null, values);
            }
        }
    }

    /**
     * Acts as an upsert keyed by f_when: a new timestamp is inserted, while an existing row is
     * overwritten only while its is_success is still 0, so a row already stored as won is never
     * changed.
     */
    public void updateRecord(GameRecord record) {
        synchronized (dbHelper) {
            // record must not be null, since getWhen is called before any check.
            String whereClause = "f_when=" + record.getWhen();
            Cursor cursor = dbHelper.getReadableDatabase().query("spider_record", null, whereClause, null, null, null,
                    null, "1");
            // The limit of "1" is enough, because only the existence of a row is tested.
            boolean exists = cursor != null && cursor.moveToFirst();
            if (cursor != null) {
                cursor.close();
            }
            if (exists) {
                ContentValues values = objectToContentValues(record);
                if (values != null) {
                    whereClause = "f_when=" + record.getWhen() + " and is_success=0";
                    dbHelper.update("spider_record", values, whereClause, null);
                }
            } else {
                saveRecord(record);
            }
        }
    }

    /**
     * Returns null only if the query yields no cursor; otherwise it returns a list, which is empty
     * when this suit has no rows.
     */
    public List<GameRecord> getAllRecord(int suit) {
        List<GameRecord> list = null;
        String whereClause = "suit=" + suit;
        synchronized (dbHelper) {
            Cursor cursor = dbHelper.getReadableDatabase().query("spider_record", null, whereClause, null, null, null,
                    null, null);
            if (cursor != null) {
                list = new ArrayList<GameRecord>();
                while (cursor.moveToNext()) {
                    GameRecord record = cursorToObject(cursor);
                    if (record != null) {
                        list.add(record);
                    }
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 按指定排序取第一条成功记录
     */
    public GameRecord getTopSuccessfulRecordsOrdered(String orderBy, int suit) {
        GameRecord record = null;
        synchronized (dbHelper) {
            // orderBy is passed straight into ORDER BY, for example "time asc". Combined with the
            // limit of 1, this selects the single best won game for the suit.
            String selection = "is_success=1 and suit=" + suit;
            String limit = "1";
            Cursor cursor = dbHelper.getReadableDatabase().query("spider_record", null, selection, null, null, null,
                    orderBy, limit);
            if (cursor == null) {
                return null;
            }

            // Because of the limit, the loop body runs at most once.
            while (cursor.moveToNext()) {
                record = cursorToObject(cursor);
                Log.e("", "");
            }
            cursor.close();
        }

        // When no won game exists, an all-zero record is returned instead of null, so callers read
        // time, move and score as 0.
        return record == null ? new GameRecord(0, 0, 0, 0, 0, 0, 0) : record;
    }

    /**
     * 所有记录
     */
    public int getAllRecordsCount(int suit) {
        synchronized (dbHelper) {
            String selection = "suit=" + suit;
            Cursor cursor = dbHelper.getReadableDatabase().query("spider_record", null, selection, null, null, null,
                    null);
            if (cursor == null) {
                return 0;
            } else {
                // Counts every row for the suit, whether won or not.
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
        }
    }
    
    /**
     * Counts rows across all suits.
     */
    public int getAllRecordsCountIgnoreSuit() {
        synchronized (dbHelper) {
            Cursor cursor = dbHelper.getReadableDatabase().query("spider_record", null, null, null, null, null, null);
            if (cursor == null) {
                return 0;
            } else {
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
        }
    }

    /**
     * 胜利记录
     */
    public int getAllWinRecordsCount(int suit) {
        synchronized (dbHelper) {
            int count = 0;

            // The suit is bound as a string argument here, whereas the other queries build it into
            // the selection text.
            String selection = "is_success=1 and suit=?";
            Cursor cursor = dbHelper.getReadableDatabase().query("spider_record", null, selection, new String[] { "" + suit }, null, null,
                    null);
            if (cursor == null) {
                return count;
            }

            count = cursor.getCount();
            cursor.close();

            Log.d("", "" + count);

            return count;
        }
    }

    /**
     * 失败记录
     */
    public long lostCount(int suit) {
        // For example, 10 games with 4 wins gives 6. Any row whose is_success is not 1 counts as
        // lost, including rows still at 0 that updateRecord may later change.
        return getAllRecordsCount(suit) - getAllWinRecordsCount(suit);
    }

    /**
     * 最快用时记录
     */
    public GameRecord shortestWinTimeRecord(int suit) {
        // The lock is taken again inside getTopSuccessfulRecordsOrdered, which works because
        // monitors are reentrant.
        synchronized (dbHelper) {
            String orderBy = "time asc";
            return getTopSuccessfulRecordsOrdered(orderBy, suit);
        }
    }

    /**
     * 最慢用时记录
     */
    public GameRecord longestWinTimeRecord(int suit) {
        synchronized (dbHelper) {
            String orderBy = "time desc";
            return getTopSuccessfulRecordsOrdered(orderBy, suit);
        }
    }

    /**
     * 平均用时
     */
    public long averageTimeOfAllWinRecord(int suit) {
        long averageTime = 0;
        // Starting at -1 means that with no won games the division below is 0 / -1 = 0, not a
        // division by zero.
        long totalCount = -1;

        synchronized (dbHelper) {
            String selection = "is_success=1 and suit=" + suit;
            Cursor cursor = dbHelper.getReadableDatabase().query("spider_record", null, selection, null, null, null,
                    null);
            // moveToFirst returns false on an empty result, which leaves totalCount at -1.
            if (cursor.moveToFirst()) {
                totalCount = cursor.getCount();
                while (!cursor.isAfterLast()) {
                    averageTime = averageTime + cursor.getInt(cursor.getColumnIndex("time"));
                    cursor.moveToNext();
                }
            }
            cursor.close();
            // Uses integer division, so the result is truncated; for example, times of 100 and 101
            // average to 100, and times of 60, 90 and 120 give 270 / 3 = 90.
            averageTime = averageTime / totalCount;
        }
        return averageTime;
    }

    /**
     * 最高分记录
     */
    public GameRecord getTopScoreRecord(int suit) {
        // Only won games are ranked; a high score from a lost game is ignored.
        synchronized (dbHelper) {
            String orderBy = "score desc";
            return getTopSuccessfulRecordsOrdered(orderBy, suit);

        }
    }

    /**
     * 最少移动记录
     */
    public GameRecord getFewestMovesRecord(int suit) {
        synchronized (dbHelper) {
            String orderBy = "move asc";
            return getTopSuccessfulRecordsOrdered(orderBy, suit);
        }
    }

    /**
     * 最多移动记录
     */
    public GameRecord getMostMovesRecord(int suit) {
        synchronized (dbHelper) {
            String orderBy = "move desc";
            return getTopSuccessfulRecordsOrdered(orderBy, suit);
        }
    }
}
