/*
 * SQLiteOpenHelper for a database named minilove at version 1, whose single cart table is created
 * when the database file is first made.
 */
package com.evdevo.mimilove.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Dbhelp extends SQLiteOpenHelper {

	private static final int version= 1;// 数据库版本
	/**
	 * This name differs from UIHelper's mimilove, so the two cart tables live in separate database
	 * files.
	 */
	private static final String DBNAME = "minilove";// 数据库名称
	private static final String TABLE_BASEDATA="cart";  //基础数据表
	
	private Context context;
	
	public Dbhelp(Context context) {

		super(context, DBNAME, null, version);
		this.context = context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createCartTable(db);
	}
	
	/**
	 * Builds one CREATE TABLE statement without IF NOT EXISTS, so it throws on a database that
	 * already has cart; onCreate calls it once, when the file is new.
	 */
	public void createCartTable(SQLiteDatabase db){
	       StringBuffer buf = new StringBuffer();
			buf.append("CREATE TABLE ").append(TABLE_BASEDATA).append(" (");
			buf.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
			buf.append("name").append(" VARCHAR,");
			buf.append("elementcode").append(" VARCHAR,");
			buf.append("productid").append(" int,");
			buf.append("salecount").append(" int,");
			buf.append("price").append(" double,");
			buf.append("producttype").append(" VARCHAR,");
			buf.append("userid").append(" int");
			buf.append(")");
			db.execSQL(buf.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}


}
