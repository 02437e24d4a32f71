/*
 * Static helpers that store and read alarm, timed-parameter, notification, audio and photo records
 * in one SQLite file. Each method opens its own connection through openDatabase, runs its
 * statements, and closes the connection before returning, so no connection is shared between
 * calls. Every list query and isExists filter on the current user's name from UserInfoUtil. The
 * alarm, timed-parameter and notification inserts stamp rows with that name, while insertAudio and
 * insertPhoto take it from the bean. When external storage is not mounted, writes do nothing and
 * reads return an empty list, an empty string or false.
 */
package com.obvonix.aizaixian.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvonix.aizaixian.R;
import com.obvonix.aizaixian.bean.AlarmDBEntity;
import com.obvonix.aizaixian.bean.AudioInfoEntity;
import com.obvonix.aizaixian.bean.NotifiedInfoDBEntity;
import com.obvonix.aizaixian.bean.TerPhotoBean;
import com.obvonix.aizaixian.bean.TimedParamDBEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Database operation tool class.
 */
public class DbUtils
{
    /**
     * Private so the class is used only through its static methods.
     */
    private DbUtils()
    {
    }

    /**
     * Open database sqlite.
     *
     * @param mContext The context.
     * @return The SQLiteDatabase instance.
     */
    public static SQLiteDatabase openDatabase(Context mContext)
    {
        // Stays null when the storage directory is unavailable, which every caller checks before
        // using the handle.
        SQLiteDatabase m_database = null;
        // A null name asks createDirectory for the root of the app's external files directory; it
        // returns null when external storage is not mounted.
        File m_dbpath = FileUtils.createDirectory(mContext, null);
        if (m_dbpath != null && m_dbpath.exists())
        {
            // The file name comes from the db_name string resource, so all methods here read and
            // write the same file.
            File m_dbfile = new File(m_dbpath, mContext.getString(R.string.db_name));
            // No create flag is passed, so the file must already exist in that directory or the
            // open call throws. The caller owns the returned handle and must close it.
            m_database = SQLiteDatabase.openDatabase(m_dbfile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        return m_database;
    }

    /**
     * Insert the alarm info into local database.
     *
     * @param m_context    The context.
     * @param m_dbentitiy  The DB bean.
     */
    public static synchronized void insertAlarmInfo(Context m_context, AlarmDBEntity m_dbentitiy)
    {
        // The method is synchronized on the DbUtils class, so it never overlaps the other
        // synchronized alarm and notification methods. The unsynchronized methods can still run
        // alongside it.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Values are bound as arguments rather than built into the SQL text. The user name is
            // stored with the row so getAlarmInfo can find it later. No id is supplied; the id
            // column is left to the table.
            m_database.execSQL("INSERT INTO AlarmInfo(uname,terid,type,content,report_time,address) VALUES(?,?,?,?,?,?)",
                    new Object[] { UserInfoUtil.getUserInfo(m_context).userName, m_dbentitiy.getmTerminalId(), m_dbentitiy.getmAlarmType(),
                                   m_dbentitiy.getmAlarmContent(), m_dbentitiy.getmAlarmDate(), m_dbentitiy.getmAddress() });
        }
        // Releases the connection opened above; the next call opens a fresh one.
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Delete the alarm record by special id.
     *
     * @param m_context   The context.
     * @param m_id        The id.
     */
    public static synchronized void deletetAlarmInfo(Context m_context, int m_id)
    {
        // Deletes by record id alone, without checking the user name, so the id must come from a
        // row this user was shown.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // The id is bound as a string built by concatenation, e.g. 42 becomes "42".
            m_database.execSQL("DELETE FROM AlarmInfo WHERE id=?", new String[] { "" + m_id });
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Update alarm address info.
     *
     * @param m_context    The context.
     * @param m_dbentitiy  The DB bean.
     * @param m_address    The address info.
     */
    public static synchronized void upDateAlarmInfoAddress(Context m_context, AlarmDBEntity m_dbentitiy, String m_address)
    {
        // Only the id of the given entity is used to pick the row, so it must carry the id set by
        // getAlarmInfo. With the default id the update matches nothing unless such a row exists.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Rewrites only the address column; the type, content and time stay as inserted.
            m_database.execSQL("UPDATE AlarmInfo SET address=? WHERE id=?",
                    new Object[] { m_address, m_dbentitiy.getmID() });
        }
        // Closes the connection once the update has run.
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Get the alarm location address by the alarm record id.
     *
     * @param m_context The context.
     * @param m_id      The alarm record id.
     * @return address  The location address.
     */
    public static String getAddress(Context m_context, int m_id)
    {
        // Returned unchanged when storage is unavailable or no row has this id.
        String m_address = "";
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Queries by id alone, with no user filter.
            Cursor m_cursor = m_database.rawQuery("SELECT address FROM AlarmInfo WHERE id=? ", new String[] { "" + m_id });
            // At most the first matching row is read; the id is expected to pick a single row.
            if (m_cursor.moveToNext())
            {
                // A NULL address column yields null from getString, which replaces the empty
                // default.
                m_address =  m_cursor.getString(m_cursor.getColumnIndex("address"));
            }
            // The cursor is closed before the database so its resources are released first.
            if (!m_cursor.isClosed())
            {
                m_cursor.close();
            }
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
        return m_address;
    }

    /**
     * Get all the alarm info.
     *
     * @param m_context   The context.
     * @param m_pageindex The index of the list.
     * @param m_pagesize  The number of each page.
     * @return alarm info.
     */
    public static List<AlarmDBEntity> getAlarmInfo(Context m_context, int m_pageindex, int m_pagesize)
    {
        // Starts empty, so the caller gets an empty list rather than null on any path that skips
        // the query.
        List<AlarmDBEntity> m_alarminfo = new ArrayList<AlarmDBEntity>();
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // The LIMIT takes a row offset and a count, and pages are zero-based. For example,
            // page index 2 with page size 10 gives offset 20, returning at most rows 21 to 30
            // ordered by descending id. Higher ids, which here come first, make up the first page.
            Cursor m_cursor = m_database.rawQuery("SELECT terid,type,content,report_time,address,id FROM AlarmInfo WHERE uname=? ORDER BY id DESC LIMIT ?,?",
                    new String[]{UserInfoUtil.getUserInfo(m_context).userName, String.valueOf(m_pageindex * m_pagesize), String.valueOf(m_pagesize) });
            // Each row becomes one entity, in the cursor's order.
            while(m_cursor.moveToNext())
            {
                AlarmDBEntity m_dbentity = new AlarmDBEntity();
                m_dbentity.setmTerminalId(m_cursor.getString(m_cursor.getColumnIndex("terid")));
                // The type column is read as an int, matching the int alarm type written by
                // insertAlarmInfo.
                m_dbentity.setmAlarmType(m_cursor.getInt(m_cursor.getColumnIndex("type")));
                m_dbentity.setmAlarmContent(m_cursor.getString(m_cursor.getColumnIndex("content")));
                m_dbentity.setmAlarmDate(m_cursor.getString(m_cursor.getColumnIndex("report_time")));
                m_dbentity.setmAddress(m_cursor.getString(m_cursor.getColumnIndex("address")));
                // The id is read back so callers can pass the entity to upDateAlarmInfoAddress or
                // its id to deletetAlarmInfo.
                m_dbentity.setmID(m_cursor.getInt(m_cursor.getColumnIndex("id")));
                m_alarminfo.add(m_dbentity);
            }
            if (!m_cursor.isClosed())
            {
                m_cursor.close();
            }
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
        // Holds at most m_pagesize entries.
        return m_alarminfo;
    }

    /**
     * Insert the data into neccessary database.
     *
     * @param m_context The context.
     * @param m_dbentity  The timed params.
     */
    public static void insertTimedParam(Context m_context, TimedParamDBEntity m_dbentity)
    {
        // Unlike the alarm methods, this method is not synchronized.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);

        if (m_database != null && m_database.isOpen())
        {
            // Inserts a new row on every call. Callers that want one row per code check isExists
            // first, since nothing here prevents duplicates.
            m_database.execSQL("INSERT INTO TimedParam(uname,terid,name,code) VALUES(?,?,?,?)",
                    new Object[] { UserInfoUtil.getUserInfo(m_context).userName, m_dbentity.getmTerminalId(),
                                   m_dbentity.getmName(), m_dbentity.getmCode() });
        }

        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Update data.
     *
     * @param m_context   The context.
     * @param m_mId       The startup index id.
     * @param m_dbentity  The timed params
     */
    public static void updateTimedParam(Context m_context, int m_mId, TimedParamDBEntity m_dbentity)
    {
        // The row is chosen by m_mId, not by the entity.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);

        if (m_database != null && m_database.isOpen())
        {
            // Overwrites terminal, name and code of the row with this id. The stored user name is
            // left as it was.
            m_database.execSQL("UPDATE TimedParam SET terid=?,name=?,code=? WHERE id=?",
                    new Object[] { m_dbentity.getmTerminalId(), m_dbentity.getmName(), m_dbentity.getmCode(), m_mId });
        }

        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Judge the certain data is exist or not.
     *
     * @param m_context The context.
     * @param m_terid   The terminal id.
     * @param m_code    The param id.
     * @return True if exists.
     *         false means not exist.
     */
    public static boolean isExists(Context m_context, String m_terid, String m_code)
    {
        // Set on every branch below before it is returned.
        boolean m_sign;
        // A code equal to this fixed constant counts as existing without opening the database.
        if ("00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00,00".equals(m_code))
        {
            m_sign = true;
        }
        else
        {
            SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
            if (m_database != null && m_database.isOpen())
            {
                // Matches on user, terminal and code together. The same code under another
                // terminal or user does not count.
                Cursor m_cursor = m_database.rawQuery("SELECT id FROM TimedParam WHERE uname=? AND terid=? AND code=?",
                        new String[] { UserInfoUtil.getUserInfo(m_context).userName, m_terid, m_code });
                // Any number of matching rows, including duplicates, gives true.
                if (m_cursor != null && m_cursor.getCount() > 0)
                {
                    m_sign =  true;
                }
                else
                {
                    m_sign = false;
                }
                if (m_cursor != null && !m_cursor.isClosed())
                {
                    m_cursor.close();
                }
            }
            else
            {
                // Reports false when storage is unavailable, so callers cannot tell a missing row
                // from an unreadable database.
                m_sign = false;
            }

            if (m_database != null && m_database.isOpen())
            {
                m_database.close();
            }
        }
        return m_sign;
    }

    /**
     * Delete timed param.
     *
     * @param m_context   The context.
     * @param m_id        The startup index id.
     */
    public static void deleteTimedParam(Context m_context, int m_id)
    {
        // Deletes by id alone, without a user or terminal check.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);

        if (m_database != null && m_database.isOpen())
        {
            // The id is bound as an Integer here, unlike the string binding in deletetAlarmInfo.
            m_database.execSQL("DELETE FROM TimedParam WHERE id=?", new Object[] { m_id });
        }

        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Get the timed params.
     *
     * @param m_context The context.
     * @param m_terid   The terminal id.
     * @return The timed params.
     */
    public static List<Map<String, String>> getTimedParams(Context m_context, String m_terid)
    {
        // One map per row; the list is empty when storage is unavailable or no row matches.
        List<Map<String, String>> m_item = new ArrayList<Map<String, String>>();
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Rows are ordered by ascending id, giving oldest first when ids grow with each
            // insert.
            Cursor m_cursor = m_database.rawQuery("SELECT * FROM TimedParam WHERE uname=? AND terid=? ORDER BY id ASC",
                    new String[]{ UserInfoUtil.getUserInfo(m_context).userName, m_terid });
            while (m_cursor.moveToNext())
            {
                Map<String, String> m_param = new HashMap<String, String>();
                // The id is converted to a string so every value in the map is a String. The keys
                // match the column names.
                m_param.put("id", String.valueOf(m_cursor.getInt(m_cursor.getColumnIndex("id"))));
                m_param.put("uname", m_cursor.getString(m_cursor.getColumnIndex("uname")));
                m_param.put("terid", m_cursor.getString(m_cursor.getColumnIndex("terid")));
                m_param.put("name", m_cursor.getString(m_cursor.getColumnIndex("name")));
                m_param.put("code", m_cursor.getString(m_cursor.getColumnIndex("code")));

                // The map returned for each row is a new HashMap, so callers may change it without
                // affecting other rows.
                m_item.add(m_param);
            }

            if (!m_cursor.isClosed())
            {
                m_cursor.close();
            }
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
        return m_item;
    }

    /**
     * Insert the notified information into local database.
     *
     * @param m_context     The context.
     * @param m_entitiy     The DB bean.
     */
    public static synchronized void insertNotifiedInfo(Context m_context, NotifiedInfoDBEntity m_entitiy)
    {
        // Synchronized on the DbUtils class, like the alarm writes.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // The read flag is stored as the bean gives it. getUnreadNotifiedInfo treats the value
            // "0" as unread.
            m_database.execSQL("INSERT INTO NotifiedInfo(type,uname,content,pubdate,readed,terid) VALUES(?,?,?,?,?,?)",
                    new Object[] { m_entitiy.getType(), UserInfoUtil.getUserInfo(m_context).userName,
                                   m_entitiy.getContent(), m_entitiy.getPubdate(), m_entitiy.getReaded(), m_entitiy.getTerminalId() });
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Get unread notified info.
     *
     * @param m_context     The context.
     * @param m_terid       The terminal id.
     * @param m_type        The notified info type.
     * @return notified info.
     */
    public static List<NotifiedInfoDBEntity> getUnreadNotifiedInfo(Context m_context, String m_terid, int m_type)
    {
        // Starts empty, so callers get an empty list rather than null.
        List<NotifiedInfoDBEntity> m_notifiedinfo = new ArrayList<NotifiedInfoDBEntity>();
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Only rows whose readed column equals "0" are returned, newest id first. The id
            // column is not selected, so the entities come back without an id.
            Cursor m_cursor = m_database.rawQuery("SELECT type,content,pubdate,readed,terid FROM NotifiedInfo WHERE uname=? AND terid=? AND readed=? AND type=? ORDER BY id DESC",
                    new String[]{UserInfoUtil.getUserInfo(m_context).userName, m_terid, "0", String.valueOf(m_type) });
            // Every unread row is returned, with no paging.
            while(m_cursor.moveToNext())
            {
                NotifiedInfoDBEntity m_dbentity = new NotifiedInfoDBEntity();
                m_dbentity.setType(m_cursor.getInt(m_cursor.getColumnIndex("type")));
                m_dbentity.setContent(m_cursor.getString(m_cursor.getColumnIndex("content")));
                m_dbentity.setPubdate(m_cursor.getString(m_cursor.getColumnIndex("pubdate")));
                // The flag is read back as a string, matching the "0" used in the filter.
                m_dbentity.setReaded(m_cursor.getString(m_cursor.getColumnIndex("readed")));
                m_dbentity.setTerminalId(m_cursor.getString(m_cursor.getColumnIndex("terid")));
                m_notifiedinfo.add(m_dbentity);
            }
            if (!m_cursor.isClosed())
            {
                m_cursor.close();
            }
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
        return m_notifiedinfo;
    }

    /**
     * Update the notified read status.
     *
     * @param m_context The context.
     * @param m_terid   The terminal id.
     * @param m_readed  The readed status.
     * @param m_type    The notified info type.
     */
    public static void updateNotifiedReadedStatus(Context m_context, String m_terid, String m_readed, int m_type)
    {
        // No id is taken: the update covers every matching row.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Sets the flag on every notification for this user, terminal and type at once, read
            // or unread. For example, passing "1" after showing unread messages marks all of them,
            // so getUnreadNotifiedInfo no longer returns them.
            m_database.execSQL("UPDATE NotifiedInfo SET readed=? WHERE uname=? AND terid=? AND type=?",
                    new Object[] { m_readed, UserInfoUtil.getUserInfo(m_context).userName, m_terid, m_type });
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Get the notified info.
     *
     * @param m_context     The context.
     * @param m_type        The notified info type.
     * @param m_pageindex   The index of the list.
     * @param m_pagesize    The number of each page.
     * @return notified info.
     */
    public static List<NotifiedInfoDBEntity> getNotifiedInfo(Context m_context, int m_type, int m_pageindex, int m_pagesize)
    {
        // Starts empty, so callers get an empty list rather than null.
        List<NotifiedInfoDBEntity> m_notifiedinfo = new ArrayList<NotifiedInfoDBEntity>();
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Filters by user and type but not by terminal, and pages the same way as
            // getAlarmInfo. For example, page index 0 with size 20 gives offset 0 and at most 20
            // rows, newest id first.
            Cursor m_cursor = m_database.rawQuery("SELECT type,content,pubdate,readed,terid FROM NotifiedInfo WHERE uname=? AND type=? ORDER BY id DESC LIMIT ?,?",
                    new String[]{UserInfoUtil.getUserInfo(m_context).userName, String.valueOf(m_type), String.valueOf(m_pageindex * m_pagesize), String.valueOf(m_pagesize) });
            // Both read and unread rows are included.
            while(m_cursor.moveToNext())
            {
                NotifiedInfoDBEntity m_dbentity = new NotifiedInfoDBEntity();
                m_dbentity.setType(m_cursor.getInt(m_cursor.getColumnIndex("type")));
                m_dbentity.setContent(m_cursor.getString(m_cursor.getColumnIndex("content")));
                m_dbentity.setPubdate(m_cursor.getString(m_cursor.getColumnIndex("pubdate")));
                m_dbentity.setReaded(m_cursor.getString(m_cursor.getColumnIndex("readed")));
                m_dbentity.setTerminalId(m_cursor.getString(m_cursor.getColumnIndex("terid")));
                m_notifiedinfo.add(m_dbentity);
            }
            if (!m_cursor.isClosed())
            {
                m_cursor.close();
            }
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
        return m_notifiedinfo;
    }

    /**
     * Insert the audio into local database.
     *
     * @param m_context     The context.
     * @param m_entitiy     The DB bean.
     */
    public static void insertAudio(Context m_context, AudioInfoEntity m_entitiy)
    {
        // Not synchronized, unlike the alarm and notification inserts.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // The user name comes from the bean, not from UserInfoUtil. getAudio filters on the
            // current user, so a row is listed only when the bean's name matches that user.
            m_database.execSQL("INSERT INTO AudioInfo(uname,terid,latitude,longitude,timestamp,addr) VALUES(?,?,?,?,?,?)",
                    new Object[] { m_entitiy.getUserName(), m_entitiy.getTerminalId(), m_entitiy.getLatitude(),
                                   m_entitiy.getLongitude(), m_entitiy.getTimeStamp(), m_entitiy.getAddress() });
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Get the audio.
     *
     * @param m_context     The context.
     * @param m_pageindex   The index of the list.
     * @param m_pagesize    The number of each page.
     * @return audio info.
     */
    public static List<AudioInfoEntity> getAudio(Context m_context, int m_pageindex, int m_pagesize)
    {
        // Starts empty, so callers get an empty list rather than null.
        List<AudioInfoEntity> m_audioinfo = new ArrayList<AudioInfoEntity>();
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Pages by offset and count like getAlarmInfo, newest id first.
            Cursor m_cursor = m_database.rawQuery("SELECT * FROM AudioInfo WHERE uname=? ORDER BY id DESC LIMIT ?,?",
                    new String[]{UserInfoUtil.getUserInfo(m_context).userName, String.valueOf(m_pageindex * m_pagesize), String.valueOf(m_pagesize) });
            while(m_cursor.moveToNext())
            {
                AudioInfoEntity m_dbentity = new AudioInfoEntity();
                m_dbentity.setUserName(m_cursor.getString(m_cursor.getColumnIndex("uname")));
                m_dbentity.setTerminalId(m_cursor.getString(m_cursor.getColumnIndex("terid")));
                // Latitude and longitude are read back as doubles.
                m_dbentity.setLatitude(m_cursor.getDouble(m_cursor.getColumnIndex("latitude")));
                m_dbentity.setLongitude(m_cursor.getDouble(m_cursor.getColumnIndex("longitude")));
                m_dbentity.setTimeStamp(m_cursor.getString(m_cursor.getColumnIndex("timestamp")));
                // The address is stored in the addr column, which this method maps back onto the
                // bean's address.
                m_dbentity.setAddress(m_cursor.getString(m_cursor.getColumnIndex("addr")));
                m_audioinfo.add(m_dbentity);
            }
            if (!m_cursor.isClosed())
            {
                m_cursor.close();
            }
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
        return m_audioinfo;
    }

    /**
     * Insert the photos into local database.
     *
     * @param m_context     The context.
     * @param m_bean        The terminal photo bean.
     */
    public static void insertPhoto(Context m_context, TerPhotoBean m_bean)
    {
        // Not synchronized, unlike the alarm and notification inserts.
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Stores only the user name and terminal id taken from the bean. Inserting the same
            // pair twice creates two rows.
            m_database.execSQL("INSERT INTO PhotoInfo(uname,terid) VALUES(?,?)",
                    new Object[] { m_bean.userName, m_bean.terId });
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
    }

    /**
     * Get the terminal photos.
     *
     * @param m_context     The context.
     * @return photo info.
     */
    public static List<TerPhotoBean> getTerPhoto(Context m_context)
    {
        // Starts empty, so callers get an empty list rather than null.
        List<TerPhotoBean> m_photoinfo = new ArrayList<TerPhotoBean>();
        SQLiteDatabase m_database = DbUtils.openDatabase(m_context);
        if (m_database != null && m_database.isOpen())
        {
            // Returns every row for the current user, sorted by terminal id, with no paging.
            Cursor m_cursor = m_database.rawQuery("SELECT * FROM PhotoInfo WHERE uname=? ORDER BY terid",
                    new String[]{UserInfoUtil.getUserInfo(m_context).userName });
            while(m_cursor.moveToNext())
            {
                TerPhotoBean m_bean = new TerPhotoBean();
                m_bean.userName = m_cursor.getString(m_cursor.getColumnIndex("uname"));
                m_bean.terId = m_cursor.getString(m_cursor.getColumnIndex("terid"));
                m_photoinfo.add(m_bean);
            }
            if (!m_cursor.isClosed())
            {
                m_cursor.close();
            }
        }
        if (m_database != null && m_database.isOpen())
        {
            m_database.close();
        }
        // Duplicate rows from repeated insertPhoto calls appear here as separate beans.
        return m_photoinfo;
    }

}
