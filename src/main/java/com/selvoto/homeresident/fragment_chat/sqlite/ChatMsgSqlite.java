/*
 * Stores chat message records in one SQLite table, keyed by user id and message id, with a read
 * flag and a group id. Each public method opens the database through the BaseSqlite getters, runs
 * one statement (usually in a transaction), and closes the database and cursor in its finally
 * block. Errors are logged and swallowed, so callers get empty or default values instead of
 * exceptions. The constructor creates the table, and for database versions 1 and 2 it first adds
 * the newer columns through onUpgrade. The db field is shared by all methods and reassigned on
 * every call.
 */
package com.selvoto.homeresident.fragment_chat.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.selvoto.homeresident.fragment_chat.utils.SqliteUtil;
import com.selvoto.homeresident.util.DebugUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天消息记录列表
 */
public class ChatMsgSqlite extends BaseSqlite {
    /**
     * Not final; queryTalkTblNames treats any table whose name contains this string as a chat
     * table, so renaming it changes which tables the upgrade alters.
     */
    public String tableName = "t_chat_msg_user";    //聊天记录表名
    /**
     * NOT NULL ON CONFLICT ROLLBACK means inserting a null into these columns rolls back the whole
     * current transaction. Despite the column note, the methods below treat 0 as new and 1 as
     * read.
     */
    public String createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," //主键
            + "userId TEXT NOT NULL ON CONFLICT ROLLBACK,"  //用户id
            + "msgId TEXT NOT NULL ON CONFLICT ROLLBACK,"  //消息id
            + "content TEXT NOT NULL ON CONFLICT ROLLBACK," //消息内容
            + "hasNewMsg TINYINT DEFAULT 1," //该条消息状态是否是新消息，0是新消息，1是查看过的消息
            + "groupId TEXT NOT NULL ON CONFLICT ROLLBACK" //分组id
            + ") ";

    private SQLiteDatabase db;
    /**
     * Static, so it is shared by every instance in the process: after the first onUpgrade call,
     * later calls return true without touching the database.
     */
    private static boolean HAS_UPGRADE = false;

    public ChatMsgSqlite(Context context) {
        super(context);
        createTable();

    }

    /**
     * 获取创建聊天记录语句
     */
    @Override
    protected String createSql() {
        return createTableSql;
    }

    /**
     * 创建聊天记录的存储空间
     */
    public void createTable(){
        try {
            db = getWritableSQLiteDatabase();
            // Only versions 1 and 2 are upgraded; a version 0 (fresh) database skips this because
            // the CREATE statement already includes hasNewMsg and groupId.
            if (db.getVersion() > 0 && db.getVersion() < 3) {
                onUpgrade();
            }

            //创建聊天记录表
            String sql = createSql();
            // IF NOT EXISTS makes this a no-op when the table is already there, so the constructor
            // can run on every instantiation.
            db.execSQL(sql);

        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.closeDB(db);
        }
    }

    /**
     * 数据库升级
     */
    protected boolean onUpgrade() {
        if (HAS_UPGRADE) {
            return true;
        }
        boolean result = true;
        try {
            db = getWritableSQLiteDatabase();
            // Both column additions share one transaction, which only commits once
            // setTransactionSuccessful is reached.
            db.beginTransaction();

            //1、添加hasNewMsg字段
            if (!checkColumnExist(db, tableName, "hasNewMsg")) {
                List<String> tblNames = queryTalkTblNames(db);
                String sql;
                for (int i = 0; i < tblNames.size(); i++) {
                    sql = "ALTER TABLE " + tblNames.get(i) + " ADD hasNewMsg INTEGER NOT NULL default 1";
                    DebugUtil.printInfo("执行更新语句：" + sql);
                    // Each ALTER has its own catch, so one failing table does not stop the others;
                    // the failure only sets result to false, and the transaction is still marked
                    // successful.
                    try {
                        db.execSQL(sql);
                    } catch (Exception e) {
                        DebugUtil.printException(e);
                        result = false;
                    }
                }
            }

            //2、groupId字段
            if (!checkColumnExist(db, tableName, "groupId")) {
                List<String> tblNames = queryTalkTblNames(db);
                String sql;
                for (int i = 0; i < tblNames.size(); i++) {
                    // The default '0' fills existing rows, so older records get group id "0".
                    sql = "ALTER TABLE " + tblNames.get(i) + " ADD groupId Text NOT NULL default '0'";
                    DebugUtil.printInfo("执行更新语句：" + sql);
                    try {
                        db.execSQL(sql);
                    } catch (Exception e) {
                        DebugUtil.printException(e);
                        result = false;
                    }
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            db.endTransaction();
            // Set in finally, so it is set whether or not the upgrade steps succeeded.
            HAS_UPGRADE = true;
        }
        SqliteUtil.closeDB(db);
        return result;
    }

    /**
     * 查询所有聊天记录表的名字（升级数据库专用）
     * @param db 数据库，未打开时重新获取
     * @return 表名列表
     */
    private List<String> queryTalkTblNames(SQLiteDatabase db) {
        List<String> tblNames = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Reopens a readable database if the one passed in is null or already closed.
            if (null == db || !db.isOpen()) {
                db = getReadableSQLiteDatabase();
            }

            // sqlite_master lists every table in the file; the contains() filter keeps, for
            // example, both t_chat_msg_user and any table named t_chat_msg_user_x.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", new String[]{});
            String name;
            while (cursor.moveToNext()) {
                name = cursor.getString(0);
                if (name.contains(tableName)) {
                    try {
                        tblNames.add(name);
                    } catch (Exception e) {
                        continue;
                    }
                }
            }
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.closeCursor(cursor);
        }
        return tblNames;
    }


    /**
     * 检查表中某一字段是否存在
     * @param db 数据库
     * @param tableName 表名
     * @param column 字段名
     * @return 是否存在
     */
    private boolean checkColumnExist(SQLiteDatabase db, String tableName,
                                     String column) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still knows the column names, so
            // getColumnIndex returns -1 only when the column is absent. If the query throws, for
            // example because the table is missing, the result stays false.
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            result = cursor != null && cursor.getColumnIndex(column) != -1;
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.closeCursor(cursor);
        }
        return result;
    }

    @Override
    protected String[] upgradeSql() {
        // No upgrade statements are supplied here; column changes are done by onUpgrade.
        return null;
    }

    /**
     * 清空聊天记录表
     */
    public void deleteData() {
        // No WHERE clause: this removes the messages of every user and group.
        String sql = "DELETE FROM " + tableName;
        try {
            db = getWritableSQLiteDatabase();
            SqliteUtil.beginTransaction(db);
            db.execSQL(sql, new String[]{});
            SqliteUtil.successTransaction(db);
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.endTransaction(db);
            SqliteUtil.closeDB(db);
        }
    }

    /**
     * 插入聊天消息
     * @param userId 用户id
     * @param msgId 消息id
     * @param content 消息内容
     * @param hasNewMsg 该消息是否是新消息，1是查看过的消息，0是新消息
     */
    public void insertData(String userId, String msgId, String content,
                           String hasNewMsg,String groupId) {
        try {
            // All five values are bound as strings, so hasNewMsg is passed as "0" or "1" and
            // stored under the column's TINYINT affinity.
            db = getWritableSQLiteDatabase();
            SqliteUtil.beginTransaction(db);
            String sql = "INSERT INTO " + tableName
                    + " (userId, msgId, content,hasNewMsg,groupId) values(?,?,?,?,?)";
            db.execSQL(sql, new String[]{userId, msgId, content,hasNewMsg,groupId});
            SqliteUtil.successTransaction(db);
            Log.e(tableName, "数据插入成功");
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.endTransaction(db);
            SqliteUtil.closeDB(db);
        }
    }

    /**
     * 更新数据
     * @param userId 用户id
     * @param msgId  消息id
     * @param content 消息内容，json串
     * @param hasNewMsg 该条消息是否是新消息，0是新消息，1是查看过的消息
     *
     */
    public void updateChatMsgData(String userId, String msgId, String content,
                           String hasNewMsg) {
        try {
            db = getWritableSQLiteDatabase();
            SqliteUtil.beginTransaction(db);
            // Only rewrites rows that already match userId and msgId; if none match, nothing
            // changes and no row is inserted.
            db.execSQL("update " + tableName
                            + " set content=?, hasNewMsg = ? where userId = ? AND msgId = ?",
                    new String[]{content,hasNewMsg,userId,msgId});
            SqliteUtil.successTransaction(db);
            Log.e(tableName, "数据更新成功");
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.endTransaction(db);
            SqliteUtil.closeDB(db);
        }
    }

    /**
     * 将该用户的消息状态改为已读
     * @param userId 用户id
     */
    public void updateNewChatMsgStatus(String userId) {
        // Runs without a transaction; only rows still flagged 0 are changed, so calling it twice
        // is harmless.
        try {
            db = getWritableSQLiteDatabase();
            db.execSQL("update " + tableName + " set hasNewMsg = 1 WHERE userId = ? AND hasNewMsg = 0",
                    new String[]{userId});
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.closeDB(db);
        }
    }


    /**
     * 获取该用户所有新消息数
     * @param userId 用户id
     * @return 新消息数
     */
    public int getNewChatMsgCount(String userId) {
        int count = 0;
        Cursor cursor = null;
        try {
            db = getReadableSQLiteDatabase();
            cursor = db.rawQuery("SELECT hasNewMsg FROM " + tableName + " WHERE hasNewMsg=0 AND userId = ?",
                    new String[]{userId});
            // The count comes from the number of matching rows the cursor returns, not from a
            // COUNT(*) query.
            count = cursor.getCount();//新消息数量
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.closeCursor(cursor);
            SqliteUtil.closeDB(db);
        }
        return count;
    }

    /**
     * 获取聊天消息列表，倒序获取，所以返回list是倒序排列的
     * @param userId 用户id
     * @param pageSize 单次获取条数
     * @param currentPage 获取页码
     * @param groupId 分组id
     * @param isReverse 是否顺序还原
     * @return 消息内容列表
     */
    public List<String> getMsg(String userId, int pageSize, int currentPage, String groupId,
                               boolean isReverse) {
        List<String> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = getReadableSQLiteDatabase();
            SqliteUtil.beginTransaction(db);
            // AND binds tighter than OR in SQL, so rows match either on both userId and groupId,
            // or on an empty userId. currentPage starts at 1: pageSize 20 and currentPage 3 give
            // LIMIT 20 offset 40, which is the 41st to 60th newest rows.
            cursor = db.rawQuery("SELECT content FROM " + tableName + " WHERE userId = ? AND groupId = ? OR userId ='' "
                            + " ORDER BY _id " + " DESC LIMIT "
                            + pageSize
                            + " offset " + (currentPage - 1) * pageSize
                    , new String[]{userId,groupId});
            while (cursor.moveToNext()) {
                dataList.add(cursor.getString(cursor
                        .getColumnIndex("content")));
            }
            // Rows arrive newest first; reversing puts the oldest message of the page first, for
            // example ids 60..41 become 41..60.
            if (isReverse) {
                Collections.reverse(dataList);//还原为正序
            }
            SqliteUtil.successTransaction(db);
            Log.e(tableName, "数据查询成功");
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.endTransaction(db);
            SqliteUtil.closeCursor(cursor);
            SqliteUtil.closeDB(db);
        }

        Log.e("dataList",""+dataList.size());
        return dataList;
    }

    /**
     *根据消息id和用户id查询出所要消息的内容
     * @param userId 用户id
     * @param msgId 消息id
     * @return  消息内容
     */
    public String getMsgByMsgId(String userId ,String msgId){
        Cursor cursor = null;
        String  content = null;
        try {

            db = getReadableSQLiteDatabase();
            SqliteUtil.beginTransaction(db);
            cursor = db.rawQuery("SELECT content FROM " + tableName + " WHERE userId = ? AND msgId = ? "
                    , new String[]{userId,msgId});
            // Only the first matching row is read; if nothing matches, content stays null.
            if (cursor.moveToNext()) {
                content = cursor.getString(cursor
                        .getColumnIndex("content"));
            }
            SqliteUtil.successTransaction(db);

        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.endTransaction(db);
            SqliteUtil.closeCursor(cursor);
            SqliteUtil.closeDB(db);
        }


        return  content;
    }


    /**
     * 根据用户id和消息id判断该消息记录是否已经存在
     * @param userId 用户id
     * @param msgId 消息id
     * @return 是否存在
     */
    public boolean isChatMsgExist(String userId, String msgId) {
        boolean result = false;
        Cursor cursor = null;
        try {
            db = getReadableSQLiteDatabase();
            cursor = db.rawQuery("SELECT content FROM " + tableName + " WHERE userId = ? AND msgId = ?", new String[]{userId,msgId});
            // Any matching row counts, so duplicate userId and msgId pairs still give true.
            if (cursor.moveToNext()) {
                result = true;//存在该消息记录
            }
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.closeCursor(cursor);
            SqliteUtil.closeDB(db);
        }
        return result;
    }

    /**
     * 清除本地存储的聊天消息记录
     *@param userId  用户id
     *@param groupId 分组id
     */
    public void deleteChatMsgData(String userId, String groupId) {
        // As in getMsg, AND groups before OR, so this deletes the rows with this userId and
        // groupId plus every row with an empty userId.
        String sql = "DELETE FROM " + tableName + " WHERE userId = ?  ANd groupId =? OR userId = '' ";
        try {
            db = getWritableSQLiteDatabase();
            SqliteUtil.beginTransaction(db);
            db.execSQL(sql, new String[]{userId,groupId});
            SqliteUtil.successTransaction(db);
        } catch (Exception e) {
            DebugUtil.printException(e);
        } finally {
            SqliteUtil.endTransaction(db);
            SqliteUtil.closeDB(db);
        }
    }

}
