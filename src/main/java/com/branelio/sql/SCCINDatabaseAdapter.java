/*
 * Wraps one SQLite database with two tables: favorite, which holds saved notices with an end date
 * and a remark, and area, which holds numeric area codes with names. The nested helper creates
 * both tables the first time the database is opened. open() must run before any other method,
 * because every insert, query, update and delete here goes through the database reference it
 * stores. The fetch methods return cursors, some merged from several queries, and the caller must
 * close them. close() releases the helper's database.
 */
package com.branelio.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.branelio.domains.InfoDetail;
import com.branelio.utils.DataUtils;
import com.branelio.utils.TimeUtils;

public class SCCINDatabaseAdapter {
	/**
	 * The columns created here must match the DataUtils constants, because the insert, update and
	 * query methods build their ContentValues keys and where clauses from those constants, not
	 * from this string.
	 */
	private static final String FAVORITE_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS favorite ("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT," 
        + "f_Proj_name TEXT," 
        + "areaname TEXT," 
        + "time TEXT,"
        + "url TEXT,"
        + "title TEXT,"
        + "end_time TEXT,"
        + "remark TEXT)";
    /**
     * code is an INTEGER column, yet fetchProvince and fetchCityByProvinceId match it with LIKE
     * patterns, which SQLite applies to the number's text form.
     */
    private static final String AREA_TABLE_CREATE = "CREATE TABLE IF NOT EXISTS area ("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT," 
        + "code INTEGER," 
        + "area_name TEXT)";
	private Context mContext = null;
	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	
	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// SQLiteOpenHelper calls onCreate only when the database has no schema yet. It calls
			// onUpgrade when DataUtils.DB_VERSION is higher than the stored version, so raising
			// that constant is what triggers an upgrade.
			super(context, DataUtils.DB_NAME, null, DataUtils.DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(FAVORITE_TABLE_CREATE);
			db.execSQL(AREA_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS notes");
            // onCreate uses IF NOT EXISTS, so on upgrade the existing favorite and area tables and
            // their rows are left in place.
            onCreate(db);
		}
	}
	
	public SCCINDatabaseAdapter(Context mContext) {
		this.mContext = mContext;
	}
	
	/**
	 * Each call builds a new helper and replaces the stored one. If getWritableDatabase throws,
	 * the error is only logged and the previous mSQLiteDatabase is returned, which is null on a
	 * first call.
	 */
	public SQLiteDatabase open() throws SQLException {
		// The first run opens the database from several threads at once; one at a time creates the tables.
		synchronized (SCCINDatabaseAdapter.class) {
		mDatabaseHelper = new DatabaseHelper(mContext);
		try {
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		} catch (Exception e) {
        	Log.e("SCCIN SQLiteDatabase", "SQLiteDatabase open() Exception");
		}
		}
		return mSQLiteDatabase;
	}
	
	/**
	 * After this, the stored database reference is closed, and open() must run again before
	 * further calls.
	 */
	public void close() {
		mDatabaseHelper.close();
	}
	
	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
	 */
	public long insertArea(int code,String area_name){
		ContentValues initialValues = new ContentValues();
		initialValues.put(DataUtils.AREA_CODE, code);
		initialValues.put(DataUtils.AREA_NAME, area_name);
		return mSQLiteDatabase.insert(DataUtils.TABLE_AREA, DataUtils.AREA_ID,initialValues);
	}
	
	/**
	 * An end time longer than ten characters after trimming is cut to its first ten, so a
	 * 16-character value with a time of day keeps only its first ten characters. The bean itself
	 * is changed. Null, blank or shorter values are stored as given.
	 */
	public long insertFavorite(InfoDetail bean){
		if(bean.getEndTime()!=null&&!"".equals(bean.getEndTime().trim())&&bean.getEndTime().trim().length()>10){
			bean.setEndTime(bean.getEndTime().trim().substring(0, 10));
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put(DataUtils.F_F_PROJ_NAME, bean.getF_Proj_name());
		initialValues.put(DataUtils.F_AREANAME, bean.getAreaname());
		initialValues.put(DataUtils.F_TIME, bean.getTime());
		initialValues.put(DataUtils.F_URL, bean.getUrl());
		initialValues.put(DataUtils.F_TITLE, bean.getTitle());
		initialValues.put(DataUtils.F_END_TIME, bean.getEndTime());
		initialValues.put(DataUtils.F_REMARK, bean.getRemark());
		return mSQLiteDatabase.insert(DataUtils.TABLE_FAVORITE, DataUtils.F_ID,initialValues);
	}
	
	/**
	 * Splits favorites into two queries and merges them, so rows whose end_time equals one of the
	 * strings TimeUtils.getNextDay returns for 1, 2 and 3 days ahead come first. The patterns have
	 * no wildcard, so they match only the whole value. Neither query sets an order.
	 */
	public Cursor fetchFavorite(){
		String suffix_1=TimeUtils.getNextDay(1),
	           suffix_2=TimeUtils.getNextDay(2),
	           suffix_3=TimeUtils.getNextDay(3);
		Cursor cursorBefore = mSQLiteDatabase.query(DataUtils.TABLE_FAVORITE, null, DataUtils.F_END_TIME+" like '"+suffix_1+"' or "+DataUtils.F_END_TIME+" like '"+suffix_2+"' or "+DataUtils.F_END_TIME+" like '"+suffix_3+"'", null, null, null, null);
		// AND binds tighter than OR, so this reads as "null, or none of the three days". That is
		// the complement of the first query, so every row appears exactly once.
		Cursor cursorAfter = mSQLiteDatabase.query(DataUtils.TABLE_FAVORITE, null, DataUtils.F_END_TIME+" is null or "+DataUtils.F_END_TIME+" not like '"+suffix_1+"' and "+DataUtils.F_END_TIME+" not like '"+suffix_2+"' and "+DataUtils.F_END_TIME+" not like '"+suffix_3+"'", null, null, null, null);
		return new MergeCursor(new Cursor[] { cursorBefore, cursorAfter });
	}

	/**
	 * Unlike fetchFavorite, each pattern ends in %, so any end_time that starts with the day
	 * string matches. The merged cursor lists day 1, then day 2, then day 3, with the newest id
	 * first within each day.
	 */
	public Cursor fetchNextDayNotice(){
		String suffix_1=TimeUtils.getNextDay(1),
	           suffix_2=TimeUtils.getNextDay(2),
	           suffix_3=TimeUtils.getNextDay(3);
		Cursor cursor1 = mSQLiteDatabase.query(DataUtils.TABLE_FAVORITE, null, DataUtils.F_END_TIME+" like '"+suffix_1+"%'", null, null, null, DataUtils.F_ID+" DESC");
		Cursor cursor2 = mSQLiteDatabase.query(DataUtils.TABLE_FAVORITE, null, DataUtils.F_END_TIME+" like '"+suffix_2+"%'", null, null, null, DataUtils.F_ID+" DESC");
		Cursor cursor3 = mSQLiteDatabase.query(DataUtils.TABLE_FAVORITE, null, DataUtils.F_END_TIME+" like '"+suffix_3+"%'", null, null, null, DataUtils.F_ID+" DESC");
		return new MergeCursor(new Cursor[] { cursor1, cursor2, cursor3 });
	}
	
	/**
	 * Runs the three-day query only to count rows, and closes the cursor before returning.
	 */
	public boolean hasNotice(){
		Cursor cursor = fetchNextDayNotice();
		if(cursor!=null&&cursor.getCount()>0){
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}
	
	/**
	 * Matches codes whose text ends in four zeros, such as 510000, plus the row with code 0, in
	 * insertion order.
	 */
	public Cursor fetchProvince() {
		return mSQLiteDatabase.query(DataUtils.TABLE_AREA,null,
									 DataUtils.AREA_CODE+" like '%0000' or "+DataUtils.AREA_CODE+"=0 ",
									 null, null, null, DataUtils.AREA_ID+" ASC");
	}
	
	/**
	 * Uses the first two digits as a prefix and keeps only codes above the province itself. For
	 * example, 510000 gives '51%' and > 510000, which keeps 510100 but not 510000. A one-digit id
	 * such as 0 makes substring throw.
	 */
	public Cursor fetchCityByProvinceId(int provinceId) {
		String cityCondition = String.valueOf(provinceId).substring(0, 2);
		return mSQLiteDatabase.query(DataUtils.TABLE_AREA,null,
		  DataUtils.AREA_CODE + " like '"+cityCondition+"%' and "+DataUtils.AREA_CODE+" > "+provinceId,null, null, null, DataUtils.AREA_CODE + " ASC");
	}
	
	/**
	 * Deletes every favorite row. AUTOINCREMENT keeps later ids from reusing the deleted ones.
	 */
	public void cleanAllFavorite(){
		mSQLiteDatabase.delete(DataUtils.TABLE_FAVORITE, null, null);
	}
	
	/**
	 * Returns false when no row has that id.
	 */
	public boolean removeFavoriteById(int rowId) {
        return mSQLiteDatabase.delete(DataUtils.TABLE_FAVORITE, DataUtils.F_ID + "=" + rowId, null) > 0;
    }
	
	/**
	 * Overwrites all seven columns of the row with bean.getId(), writing null where the bean holds
	 * null. Unlike insertFavorite, it does not shorten the end time.
	 */
	public boolean updateFavoriteById(InfoDetail bean) {
        ContentValues args = new ContentValues();
        args.put(DataUtils.F_F_PROJ_NAME, bean.getF_Proj_name());
        args.put(DataUtils.F_AREANAME, bean.getAreaname());
        args.put(DataUtils.F_TIME, bean.getTime());
        args.put(DataUtils.F_URL, bean.getUrl());
        args.put(DataUtils.F_TITLE, bean.getTitle());
        args.put(DataUtils.F_END_TIME, bean.getEndTime());
        args.put(DataUtils.F_REMARK, bean.getRemark());
        return mSQLiteDatabase.update(DataUtils.TABLE_FAVORITE, args, DataUtils.F_ID + "=" + bean.getId(), null) > 0;
    }
}
