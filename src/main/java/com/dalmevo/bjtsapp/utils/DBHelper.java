/*
 * Opens the app's SQLite database file through SQLiteOpenHelper and, when the file is first
 * created, builds the code table, the attachment table and two tables whose SQL comes from TabSQL.
 */
package com.dalmevo.bjtsapp.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	

	private static final String DATABASE_NAME = "yddcp.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade, which here does nothing; onCreate
	 * runs only for a new database file.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase) {
		
		sqliteDatabase.execSQL("CREATE TABLE  IF NOT EXISTS pub_codetable(id integer primary key,code varchar,name varchar,codetable varchar," +
				"parentcode varchar,orderid integer)");
		
		sqliteDatabase.execSQL("CREATE TABLE  IF NOT EXISTS attachtable(id varchar primary key,name varchar,content varchar,src varchar,entityNo varchar,domain varchar,filesize varchar,type varchar)");
		sqliteDatabase.execSQL(TabSQL.LRDATA);
		sqliteDatabase.execSQL(TabSQL.DATAWS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
