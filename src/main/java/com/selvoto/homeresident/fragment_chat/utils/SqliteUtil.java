/*
 * Wraps SQLiteDatabase transaction and cursor calls with guards, so a null or closed database is
 * skipped rather than used: beginTransaction logs through DebugUtil and returns, while
 * successTransaction and endTransaction act only when a transaction is open on an open database.
 * Callers are expected to call begin, then success, then end. closeDB does nothing.
 */
package com.selvoto.homeresident.fragment_chat.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selvoto.homeresident.util.DebugUtil;

public class SqliteUtil {

	/**
	 * 开启事务
	 * 
	 * @param db
	 */
	public static void beginTransaction(SQLiteDatabase db) {
		if (null == db || !db.isOpen()) {
			DebugUtil
					.printErr(" ---------------------- \n db is null or db not open \n------------------------- ! ");
			return;
		}
		db.beginTransaction();
	}

	/**
	 * 成功事务
	 * 
	 * @param db
	 */
	public static void successTransaction(SQLiteDatabase db) {
		if (null == db || !db.inTransaction() || !db.isOpen()) {

		} else {
			db.setTransactionSuccessful();
		}
	}

	/**
	 * 结束事务
	 * 
	 * @param db
	 */
	public static void endTransaction(SQLiteDatabase db) {
		if (null == db || !db.isOpen()) {

		} else if (db.inTransaction()) {
			// If successTransaction did not run inside this transaction, ending it rolls its
			// changes back.
			db.endTransaction();
		}
	}

	/**
	 * 关闭数据库（当前不做任何处理）
	 * 
	 * @param db
	 */
	public static void closeDB(SQLiteDatabase db) {
	}

	/**
	 * 关闭游标
	 * 
	 * @param cursor
	 */
	public static void closeCursor(Cursor cursor) {
		// A null or already closed cursor is left alone, so calling this twice is harmless.
		if (null != cursor && !cursor.isClosed()) {
			cursor.close();
		}
	}

}
