/*
 * Stores one row per member in a local SQLite table and reads the rows back. The helper creates
 * the member_data table from SQL_CREATE_ENTRIES; on upgrade it drops and recreates the table,
 * which loses every stored row. The two insert methods work as upserts: each first queries for the
 * member_id, then updates the matching row or inserts a new one, and closes the lookup cursor
 * afterwards. Reads return open cursors sorted newest first by the datetime column, and the caller
 * must close them.
 */
package com.galmebex.tools.snslogin.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class MemberDBHelper extends SQLiteOpenHelper {
	// If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "member.db";   
    /**
     * member_id is the primary key, so an exact id occurs at most once. SQLite fills datetime with
     * CURRENT_TIMESTAMP (UTC) when a row is inserted. insertData never sets datetime, so its
     * updates leave it at the first insert time.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE "+MemberEntry.TABLE_NAME+" (" +
            MemberEntry.COLUMN_NAME_MEMBER_ID+" TEXT PRIMARY KEY," +
            MemberEntry.COLUMN_NAME_UM2+" TEXT," +
            MemberEntry.COLUMN_NAME_DEVICE_ID+" TEXT," +
            MemberEntry.COLUMN_NAME_BIG_UDN_ID+" TEXT," +
            MemberEntry.COLUMN_NAME_SNS_TYPE+" TEXT," +
            MemberEntry.COLUMN_NAME_SNS_ACCOUNT+" TEXT," +
            MemberEntry.COLUMN_NAME_TOKEN_FOR_BUSINESS+" TEXT," +
            MemberEntry.COLUMN_NAME_ACCOUNT_NUMBER+" TEXT," +
            MemberEntry.COLUMN_NAME_NAME+" TEXT,"+
            MemberEntry.COLUMN_NAME_LINK+" TEXT,"+
            MemberEntry.COLUMN_NAME_PROFILE_PICTURE+" TEXT,"+
            MemberEntry.COLUMN_NAME_EMAIL+" TEXT,"+
            MemberEntry.COLUMN_NAME_MOBILE_NUMBER+" TEXT,"+
            MemberEntry.COLUMN_NAME_BIRTHDAY+" TEXT,"+
            MemberEntry.COLUMN_NAME_GENDER+" TEXT,"+
            MemberEntry.COLUMN_NAME_LAST_APP+" TEXT,"+
            MemberEntry.COLUMN_NAME_OLD_MEMBER_ID+" TEXT,"+
            MemberEntry.COLUMN_NAME_LOCATION+" TEXT,"+
            MemberEntry.COLUMN_NAME_DEVICE_TYPE+" TEXT,"+
            MemberEntry.COLUMN_NAME_HASH+" TEXT,"+
            MemberEntry.COLUMN_NAME_DATETIME+" TIMESTAMP NULL DEFAULT CURRENT_TIMESTAMP  "+
            ")"; 
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS "+MemberEntry.TABLE_NAME;
    
    public MemberDBHelper(Context con) {
    	super(con, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * WebMemberDBHelper reuses COLUMN_NAME_NAME and COLUMN_NAME_UM2 from here. TABLE_NAME is
     * private, so only this helper builds SQL against the table.
     */
    public static abstract class MemberEntry implements BaseColumns{
    	private static final String TABLE_NAME = "member_data";
    	public static final String COLUMN_NAME_MEMBER_ID = "member_id";
    	public static final String COLUMN_NAME_UM2 = "um2";
    	public static final String COLUMN_NAME_DEVICE_ID = "device_id";
    	public static final String COLUMN_NAME_BIG_UDN_ID = "big_udn_id";
    	public static final String COLUMN_NAME_SNS_TYPE = "sns_type";
    	public static final String COLUMN_NAME_SNS_ACCOUNT = "sns_account";
    	public static final String COLUMN_NAME_TOKEN_FOR_BUSINESS = "token_for_business";
    	public static final String COLUMN_NAME_ACCOUNT_NUMBER = "account_number";
    	public static final String COLUMN_NAME_NAME = "name";
    	public static final String COLUMN_NAME_LINK = "link";
    	public static final String COLUMN_NAME_PROFILE_PICTURE = "profile_picture";
    	public static final String COLUMN_NAME_EMAIL = "email";
    	public static final String COLUMN_NAME_MOBILE_NUMBER = "mobile_number";
    	public static final String COLUMN_NAME_BIRTHDAY = "birthday";
    	public static final String COLUMN_NAME_GENDER = "gender";
    	public static final String COLUMN_NAME_LAST_APP = "last_app";
    	public static final String COLUMN_NAME_OLD_MEMBER_ID = "old_member_id";
    	public static final String COLUMN_NAME_LOCATION = "location";
    	public static final String COLUMN_NAME_DEVICE_TYPE = "device_type";
    	public static final String COLUMN_NAME_HASH = "hash";
    	public static final String COLUMN_NAME_DATETIME = "datetime";
    }
    @Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}
    
	/**
	 * Ignores both version numbers: any upgrade drops member_data and rebuilds it empty through
	 * onCreate, so stored members do not survive a version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
	}
 
    /**
     * Upserts one member by exact member_id. The parameter list has hash before device_type, the
     * reverse of the column order, so callers must pass those two in this order. member_id goes
     * through String.valueOf, so a null id is looked up as the text "null".
     */
    public void insertData(String member_id, String um2,String device_id,String big_udn_id,String sns_type,String sns_account,String token_for_business,String account_number,String name,String link,String profile_picture,String email,String mobile_number,String birthday,String gender,String last_app,String old_member_id,String location,String hash,String device_type){
    	SQLiteDatabase db = this.getWritableDatabase();
    	// The id is matched exactly, including letter case.
    	String whereClause = MemberEntry.COLUMN_NAME_MEMBER_ID+" = ?";
    	String[] whereArgs = new String[]{String.valueOf(member_id)};
    	// Only the row count of this cursor is used, so its ordering has no effect on the outcome.
    	Cursor mCursor = db.query(
    		MemberEntry.TABLE_NAME ,     		// table name
            new String[]{MemberEntry.COLUMN_NAME_MEMBER_ID},    							// column list 
            whereClause,      							// where
            whereArgs,             							// where args
            null,             							// group by
            null,             							// having
             MemberEntry.COLUMN_NAME_DATETIME + " DESC" 			// order by
        );    	
    	// Existing row: every column except member_id and datetime is overwritten. Passing null
    	// for a field therefore clears it rather than keeping the old value.
    	if(mCursor.getCount()!=0){    		
               ContentValues values = new ContentValues();               
               values.put(MemberEntry.COLUMN_NAME_UM2, um2);
               values.put(MemberEntry.COLUMN_NAME_DEVICE_ID, device_id);
               values.put(MemberEntry.COLUMN_NAME_BIG_UDN_ID, big_udn_id);
               values.put(MemberEntry.COLUMN_NAME_SNS_TYPE, sns_type);
               values.put(MemberEntry.COLUMN_NAME_SNS_ACCOUNT, sns_account);
               values.put(MemberEntry.COLUMN_NAME_TOKEN_FOR_BUSINESS, token_for_business);
               values.put(MemberEntry.COLUMN_NAME_ACCOUNT_NUMBER, account_number);
               values.put(MemberEntry.COLUMN_NAME_NAME, name);
               values.put(MemberEntry.COLUMN_NAME_LINK, link);
               values.put(MemberEntry.COLUMN_NAME_PROFILE_PICTURE, profile_picture);
               values.put(MemberEntry.COLUMN_NAME_EMAIL, email);
               values.put(MemberEntry.COLUMN_NAME_MOBILE_NUMBER, mobile_number);
               values.put(MemberEntry.COLUMN_NAME_BIRTHDAY, birthday);
               values.put(MemberEntry.COLUMN_NAME_GENDER, gender);
               values.put(MemberEntry.COLUMN_NAME_LAST_APP, last_app);
               values.put(MemberEntry.COLUMN_NAME_OLD_MEMBER_ID, old_member_id);
               values.put(MemberEntry.COLUMN_NAME_LOCATION, location);
               values.put(MemberEntry.COLUMN_NAME_DEVICE_TYPE, device_type);
               values.put(MemberEntry.COLUMN_NAME_HASH, hash);
               // The update uses the same clause as the lookup.
               db.update(MemberEntry.TABLE_NAME, values, whereClause, whereArgs);
    	}else{    		
	   		// New row: datetime is left out so that SQLite fills it with the insert time.
	   		ContentValues values = new ContentValues();
	   		values.put(MemberEntry.COLUMN_NAME_MEMBER_ID, member_id);
	   		values.put(MemberEntry.COLUMN_NAME_UM2, um2);
	   		values.put(MemberEntry.COLUMN_NAME_DEVICE_ID, device_id);
	   		values.put(MemberEntry.COLUMN_NAME_BIG_UDN_ID, big_udn_id);
	   		values.put(MemberEntry.COLUMN_NAME_SNS_TYPE, sns_type);
	   		values.put(MemberEntry.COLUMN_NAME_SNS_ACCOUNT, sns_account);
	   		values.put(MemberEntry.COLUMN_NAME_TOKEN_FOR_BUSINESS, token_for_business);
	   		values.put(MemberEntry.COLUMN_NAME_ACCOUNT_NUMBER, account_number);
	   		values.put(MemberEntry.COLUMN_NAME_NAME, name);
	   		values.put(MemberEntry.COLUMN_NAME_LINK, link);
	   		values.put(MemberEntry.COLUMN_NAME_PROFILE_PICTURE, profile_picture);
	   		values.put(MemberEntry.COLUMN_NAME_EMAIL, email);
	   		values.put(MemberEntry.COLUMN_NAME_MOBILE_NUMBER, mobile_number);
	   		values.put(MemberEntry.COLUMN_NAME_BIRTHDAY, birthday);
	   		values.put(MemberEntry.COLUMN_NAME_GENDER, gender);
	   		values.put(MemberEntry.COLUMN_NAME_LAST_APP, last_app);
	   		values.put(MemberEntry.COLUMN_NAME_OLD_MEMBER_ID, old_member_id);
	   		values.put(MemberEntry.COLUMN_NAME_LOCATION, location);
	   		values.put(MemberEntry.COLUMN_NAME_DEVICE_TYPE, device_type);
	   		values.put(MemberEntry.COLUMN_NAME_HASH, hash);
	   		db.insert(MemberEntry.TABLE_NAME, null, values);
    	}
    	mCursor.close();
    }
	/**
	 * Upserts from caller-built ContentValues, which must hold member_id. The values are written
	 * exactly as given, member_id included, so any key that is not a column of member_data makes
	 * the write fail.
	 */
	public void insertDataByProvider(ContentValues values){
    	SQLiteDatabase db = this.getWritableDatabase();
    	// Unlike insertData, this lookup uses LIKE, which in SQLite ignores ASCII letter case and
    	// treats % and _ in the id as wildcards. For example, the id "ab_1" also matches a stored
    	// "AB-1", and the update then applies to every matching row.
    	String whereClause = MemberEntry.COLUMN_NAME_MEMBER_ID+" LIKE ?";
    	// values.get returns the stored object, and String.valueOf turns a missing member_id into
    	// the text "null".
    	String[] whereArgs = new String[]{String.valueOf(values.get(MemberEntry.COLUMN_NAME_MEMBER_ID))};
    	Cursor mCursor = db.query(
    		MemberEntry.TABLE_NAME ,     		// table name
            new String[]{MemberEntry.COLUMN_NAME_MEMBER_ID},    							// column list 
            whereClause,      							// where
            whereArgs,             							// where args
            null,             							// group by
            null,             							// having
             MemberEntry.COLUMN_NAME_DATETIME + " DESC" 			// order by
        );    	
    	if(mCursor.getCount()!=0){    		
    		db.update(MemberEntry.TABLE_NAME, values, whereClause, whereArgs);
    	}else{   
    		db.insert(MemberEntry.TABLE_NAME, null, values);
    	}
    	mCursor.close();
	}
    
    
    /**
     * Returns every member row with all stored columns, newest insert first. The cursor is left
     * open for the caller to close. An empty table gives a cursor with zero rows, not null.
     */
    public Cursor getTotalMemberData(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor mCursor = db.query(
    		MemberEntry.TABLE_NAME ,     	        // table name
            new String[]{MemberEntry.COLUMN_NAME_MEMBER_ID,MemberEntry.COLUMN_NAME_UM2,MemberEntry.COLUMN_NAME_DEVICE_ID,MemberEntry.COLUMN_NAME_BIG_UDN_ID,MemberEntry.COLUMN_NAME_SNS_TYPE,MemberEntry.COLUMN_NAME_SNS_ACCOUNT,MemberEntry.COLUMN_NAME_TOKEN_FOR_BUSINESS,MemberEntry.COLUMN_NAME_ACCOUNT_NUMBER,MemberEntry.COLUMN_NAME_NAME, MemberEntry.COLUMN_NAME_LINK,MemberEntry.COLUMN_NAME_PROFILE_PICTURE,MemberEntry.COLUMN_NAME_EMAIL,MemberEntry.COLUMN_NAME_MOBILE_NUMBER,MemberEntry.COLUMN_NAME_BIRTHDAY, MemberEntry.COLUMN_NAME_GENDER,MemberEntry.COLUMN_NAME_LAST_APP, MemberEntry.COLUMN_NAME_OLD_MEMBER_ID,MemberEntry.COLUMN_NAME_LOCATION, MemberEntry.COLUMN_NAME_DEVICE_TYPE, MemberEntry.COLUMN_NAME_HASH, MemberEntry.COLUMN_NAME_DATETIME},    // columm list 
            null,      							// where
            null,             							// where args
            null,             							// group by
            null,             							// having
             MemberEntry.COLUMN_NAME_DATETIME + " DESC" 			// order by
        );

    	return mCursor;
    }
    
    /**
     * Matches member_id exactly, as insertData does, so the letter case must agree with the stored
     * id.
     */
    public boolean deleteMemberData(String member_id){
    	String whereClause = MemberEntry.COLUMN_NAME_MEMBER_ID+" = ?";
    	// The method returns true when at least one row matched the id and was removed.
    	return this.getWritableDatabase().delete(MemberEntry.TABLE_NAME, whereClause, new String[]{String.valueOf(member_id)}) > 0;
    }
    
	/**
	 * Looks up by LIKE, so the id is matched ignoring ASCII case, with % and _ acting as
	 * wildcards. More than one row can therefore come back, ordered newest first. The returned
	 * cursor is open and the caller must close it.
	 */
	public Cursor getMemberData(String member_id){
		SQLiteDatabase db = this.getReadableDatabase();
		String whereClause = MemberEntry.COLUMN_NAME_MEMBER_ID+" LIKE ?";    	
		Cursor mCursor = db.query(
    		MemberEntry.TABLE_NAME ,     	        // table name
            new String[]{MemberEntry.COLUMN_NAME_MEMBER_ID,MemberEntry.COLUMN_NAME_UM2,MemberEntry.COLUMN_NAME_DEVICE_ID,MemberEntry.COLUMN_NAME_BIG_UDN_ID,MemberEntry.COLUMN_NAME_SNS_TYPE,MemberEntry.COLUMN_NAME_SNS_ACCOUNT,MemberEntry.COLUMN_NAME_TOKEN_FOR_BUSINESS,MemberEntry.COLUMN_NAME_ACCOUNT_NUMBER,MemberEntry.COLUMN_NAME_NAME, MemberEntry.COLUMN_NAME_LINK,MemberEntry.COLUMN_NAME_PROFILE_PICTURE,MemberEntry.COLUMN_NAME_EMAIL,MemberEntry.COLUMN_NAME_MOBILE_NUMBER,MemberEntry.COLUMN_NAME_BIRTHDAY, MemberEntry.COLUMN_NAME_GENDER,MemberEntry.COLUMN_NAME_LAST_APP, MemberEntry.COLUMN_NAME_OLD_MEMBER_ID,MemberEntry.COLUMN_NAME_LOCATION, MemberEntry.COLUMN_NAME_DEVICE_TYPE, MemberEntry.COLUMN_NAME_HASH, MemberEntry.COLUMN_NAME_DATETIME},    // columm list 
            whereClause,      							// where
            new String[]{String.valueOf(member_id)},             							// where args
            null,             							// group by
            null,             							// having
            MemberEntry.COLUMN_NAME_DATETIME + " DESC" 	// order by
        );
    	return mCursor;
    }
}
