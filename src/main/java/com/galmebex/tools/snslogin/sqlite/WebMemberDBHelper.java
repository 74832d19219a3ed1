/*
 * Keeps signed-in web member accounts in a local SQLite table keyed by account, with um2 and
 * cookie values encrypted on insert. The two insert methods share one upsert pattern. Each looks
 * the account up with LIKE, replaces a null or "000" status, encrypts um2 and cookies through
 * SecretHelper using the stored Context, then updates the matching row or inserts a new one.
 * getMemberData first deletes every row whose account differs from the requested one, then reads
 * what is left. Upgrades that land on version 4 add columns in place; any other upgrade rebuilds
 * the table empty.
 */
package com.galmebex.tools.snslogin.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.galmebex.tools.snslogin.utils.SecretHelper;

public class WebMemberDBHelper extends SQLiteOpenHelper {
	
	// If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "web_member.db";
    /**
     * Kept from the constructor so that encryptValue can build a SecretHelper on each call.
     */
    public Context context;
    /**
     * account is the primary key, so an exact account value occurs at most once. status, messaage
     * and member_from are the columns the version 4 upgrade adds to older tables.
     */
    private static final String SQL_CREATE_ENTRIES =
		    "CREATE TABLE "+MemberEntry.TABLE_NAME+" (" +
		    MemberEntry.COLUMN_NAME_ACCOUNT+" varchar(30) PRIMARY KEY," +
		    MemberEntry.COLUMN_NAME_EMAIL+" varchar(50)," +
		    MemberEntry.COLUMN_NAME_ACTIVE_SERVICE+" varchar(10)," +
		    MemberEntry.COLUMN_NAME_TOKEN_BUSINESS+" varchar(50)," +
		    MemberEntry.COLUMN_NAME_UID+" varchar(50)," +
		    MemberEntry.COLUMN_NAME_BINDING_MEMBER+" varchar(10)," +
		    MemberEntry.COLUMN_NAME_APP_ID+" varchar(50)," +
		    MemberEntry.COLUMN_NAME_COOKIES+" TEXT ," +
		    MemberEntry.COLUMN_NAME_AVATAR+" TEXT ," +
		    MemberEntry.COLUMN_NAME_NAME+" TEXT ," +
			MemberEntry.COLUMN_NAME_STATUS+" TEXT ," +
			MemberEntry.COLUMN_NAME_MESSAGE+" TEXT ," +
			MemberEntry.COLUMN_NAME_FROM+" TEXT ," +
		    MemberEntry.COLUMN_NAME_UM2+"  varchar(100)" +
    		");"; 
    
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS "+MemberEntry.TABLE_NAME;
    public static abstract class MemberEntry implements BaseColumns{
    	private static final String TABLE_NAME = "member_data";
    	public static final String COLUMN_NAME_ACCOUNT = "account";
    	public static final String COLUMN_NAME_EMAIL= "email";
    	public static final String COLUMN_NAME_ACTIVE_SERVICE = "active_service";
    	public static final String COLUMN_NAME_TOKEN_BUSINESS = "token_business";
    	public static final String COLUMN_NAME_UID = "uid";
    	public static final String COLUMN_NAME_BINDING_MEMBER = "binding_member";    	
    	public static final String COLUMN_NAME_APP_ID = "app_id";
    	public static final String COLUMN_NAME_COOKIES = "cookies";
    	public static final String COLUMN_NAME_AVATAR = "avatar";
    	/**
    	 * Takes its column names from MemberDBHelper.MemberEntry. Renaming them there renames
    	 * these columns too, and the new names would no longer match tables already on a device.
    	 */
    	public static final String COLUMN_NAME_NAME = MemberDBHelper.MemberEntry.COLUMN_NAME_NAME;
		public static final String COLUMN_NAME_UM2 = MemberDBHelper.MemberEntry.COLUMN_NAME_UM2;
		public static final String COLUMN_NAME_STATUS = "status";
		/**
		 * The stored column has exactly this spelling, and existing tables use it, so the string
		 * must stay as it is.
		 */
		public static final String COLUMN_NAME_MESSAGE = "messaage";
		public static final String COLUMN_NAME_FROM = "member_from";
    }

	public WebMemberDBHelper(Context con) {
    	super(con, DATABASE_NAME, null, DATABASE_VERSION);
        context = con;
    }
    @Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}
    
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		// Whenever newVersion is 4 and greater than oldVersion, the three ALTER statements run
		// whatever oldVersion was, and existing rows get null in the new columns; for example, 3
		// to 4 keeps all accounts. Any other upgrade, such as a later 4 to 5, drops the table and
		// recreates it empty.
		if (newVersion == 4 && newVersion > oldVersion) { // 因為要新增欄位，所以比較版本再執行
		    db.execSQL("ALTER TABLE "+MemberEntry.TABLE_NAME+" ADD COLUMN " + MemberEntry.COLUMN_NAME_STATUS + " TEXT");
			db.execSQL("ALTER TABLE "+MemberEntry.TABLE_NAME+" ADD COLUMN " + MemberEntry.COLUMN_NAME_MESSAGE + " TEXT");
			db.execSQL("ALTER TABLE "+MemberEntry.TABLE_NAME+" ADD COLUMN " + MemberEntry.COLUMN_NAME_FROM + " TEXT");
		    // Returns early so the drop-and-recreate below does not wipe the table that was just
		    // altered.
		    return;
		}
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
	}
	
    /**
     * Deletes all rows and returns true only if at least one row existed.
     */
    public boolean clearMemberData(){
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(MemberEntry.TABLE_NAME, null, null) > 0;
    }

    //removes every row except the given account
    public void deleteNonAccountEntries(String uid){
    	SQLiteDatabase db = this.getWritableDatabase();
        // Uses an exact, case-sensitive != comparison, so a stored "ABC" is removed when uid is
        // "abc".
        String whereClause = MemberEntry.COLUMN_NAME_ACCOUNT+" != ?";
        db.delete(MemberEntry.TABLE_NAME, whereClause, new String[]{String.valueOf(uid)});
    }

	/**
	 * Builds a new SecretHelper on each call and calls setEncryptUm2 before encrypt. Both um2 and
	 * cookies pass through here before they are stored.
	 */
	public String encryptValue(String um2) {
		SecretHelper secretHelper = new SecretHelper(context);
		secretHelper.setEncryptUm2();
		return secretHelper.encrypt(um2);
	}

	//return Member Data by uid
	public Cursor getMemberData(String uid){
		// Reading has a side effect: every row whose account differs from uid is deleted first.
		// The LIKE lookup below then returns at most one row, since account is the primary key.
		// um2 and cookies come back in their encrypted form.
		deleteNonAccountEntries(uid);
		SQLiteDatabase db = this.getReadableDatabase();
		String whereClause = MemberEntry.COLUMN_NAME_ACCOUNT+" LIKE ?";
		// The uid and app_id columns are not among those returned. The cursor is left open for the
		// caller to close.
		Cursor mCursor = db.query(
			MemberEntry.TABLE_NAME ,     	        // table name
		    new String[]{MemberEntry.COLUMN_NAME_ACCOUNT,MemberEntry.COLUMN_NAME_UM2, MemberEntry.COLUMN_NAME_COOKIES,MemberEntry.COLUMN_NAME_EMAIL,MemberEntry.COLUMN_NAME_BINDING_MEMBER, MemberEntry.COLUMN_NAME_ACTIVE_SERVICE, MemberEntry.COLUMN_NAME_TOKEN_BUSINESS,MemberEntry.COLUMN_NAME_AVATAR, MemberEntry.COLUMN_NAME_NAME,MemberEntry.COLUMN_NAME_STATUS, MemberEntry.COLUMN_NAME_MESSAGE, MemberEntry.COLUMN_NAME_FROM},    // columm list
		    whereClause,      							// where
		    new String[]{String.valueOf(uid)},             							// where args
		    null,             							// group by
		    null,             							// having
		    null                                        // order by
		);
		return mCursor;
	}

	/**
	 * Upserts an account matched by LIKE on account. The update path writes only email,
	 * active_service, cookies, um2, status, message and member_from. Token, uid, binding_member,
	 * app_id, avatar and name therefore keep their earlier values.
	 */
	public void insertUdnUser(String account, String email, String active_service, String cookies, String um2, String status, String message, String from){
		SQLiteDatabase db = this.getWritableDatabase();
		String whereClause = MemberEntry.COLUMN_NAME_ACCOUNT+" LIKE ?";
		String[] whereArgs = new String[]{String.valueOf(account)};
		Cursor mCursor = db.query(
				MemberEntry.TABLE_NAME, // table name
				new String[]{MemberEntry.COLUMN_NAME_ACCOUNT},    // columm list
				whereClause,      							// where
				whereArgs,             							// where args
				null,             							// group by
				null,             							// having
				null         // order by
		);

		// A null status or "000" is stored as "200"; any other value, such as "001", is stored
		// unchanged.
		if (status == null || status.equals("000")) {
			status = "200";
		}

		// Encryption happens once, before the branch, so both the update path and the insert path
		// store the encrypted um2 and cookies.
		um2 = encryptValue(um2);

		cookies = encryptValue(cookies);

		if(mCursor.getCount()!=0){
		    ContentValues values = new ContentValues();

		    values.put(MemberEntry.COLUMN_NAME_EMAIL, email);
			values.put(MemberEntry.COLUMN_NAME_ACTIVE_SERVICE, active_service);
		    values.put(MemberEntry.COLUMN_NAME_COOKIES, cookies);
		    values.put(MemberEntry.COLUMN_NAME_UM2, um2);
			values.put(MemberEntry.COLUMN_NAME_STATUS, status);
			values.put(MemberEntry.COLUMN_NAME_MESSAGE, message);
			values.put(MemberEntry.COLUMN_NAME_FROM, from);

		    db.update(MemberEntry.TABLE_NAME, values, whereClause, whereArgs);
		}else{
		    ContentValues values = new ContentValues();
		    values.put(MemberEntry.COLUMN_NAME_ACCOUNT, account);
		    values.put(MemberEntry.COLUMN_NAME_EMAIL, email);
			values.put(MemberEntry.COLUMN_NAME_ACTIVE_SERVICE, active_service);
		    values.put(MemberEntry.COLUMN_NAME_COOKIES, cookies);
		    values.put(MemberEntry.COLUMN_NAME_UM2, um2);
			values.put(MemberEntry.COLUMN_NAME_STATUS, status);
			values.put(MemberEntry.COLUMN_NAME_MESSAGE, message);
			values.put(MemberEntry.COLUMN_NAME_FROM, from);

		    db.insert(MemberEntry.TABLE_NAME, null, values);
		}
		mCursor.close();

	}

 
    /**
     * Upserts a social-login account: the uid argument goes into the account column and udn_id
     * into the uid column. Unlike insertUdnUser, the update path overwrites every non-key column,
     * so a null argument clears that column.
     */
    public void insertFacebookUser(String uid, String token_business, String udn_id,String binding_member,String app_id,String cookies,String um2, String active_service, String avatar, String email, String name, String status, String message, String from){
            SQLiteDatabase db = this.getWritableDatabase();
        	String whereClause = MemberEntry.COLUMN_NAME_ACCOUNT+" LIKE ?";
        	String[] whereArgs = new String[]{String.valueOf(uid)};
        	Cursor mCursor = db.query(
                MemberEntry.TABLE_NAME, // table name
                new String[]{MemberEntry.COLUMN_NAME_ACCOUNT},    // columm list
                whereClause,      							// where
                whereArgs,             							// where args
                null,             							// group by
                null,             							// having
                null         						// order by
        	);

            // Same status rule as insertUdnUser: null or "000" becomes "200" before it is stored.
            if (status == null || status.equals("000")) {
                status = "200";
            }

            um2 = encryptValue(um2);

            cookies = encryptValue(cookies);

        	if(mCursor.getCount()!=0){
            	ContentValues values = new ContentValues();            	
            	values.put(MemberEntry.COLUMN_NAME_TOKEN_BUSINESS, token_business);
            	values.put(MemberEntry.COLUMN_NAME_UID, udn_id);
            	values.put(MemberEntry.COLUMN_NAME_BINDING_MEMBER, binding_member);
            	values.put(MemberEntry.COLUMN_NAME_APP_ID, app_id);
            	values.put(MemberEntry.COLUMN_NAME_COOKIES, cookies);
            	values.put(MemberEntry.COLUMN_NAME_UM2, um2);
				values.put(MemberEntry.COLUMN_NAME_ACTIVE_SERVICE, active_service);
				values.put(MemberEntry.COLUMN_NAME_AVATAR, avatar);
				values.put(MemberEntry.COLUMN_NAME_EMAIL, email);
				values.put(MemberEntry.COLUMN_NAME_NAME, name);
				values.put(MemberEntry.COLUMN_NAME_STATUS, status);
				values.put(MemberEntry.COLUMN_NAME_MESSAGE, message);
				values.put(MemberEntry.COLUMN_NAME_FROM, from);

            	db.update(MemberEntry.TABLE_NAME, values, whereClause, whereArgs);
			}else{    		
		   		ContentValues values = new ContentValues();	
		   		values.put(MemberEntry.COLUMN_NAME_ACCOUNT, uid);
		   		values.put(MemberEntry.COLUMN_NAME_TOKEN_BUSINESS, token_business);  
		   		values.put(MemberEntry.COLUMN_NAME_UID, udn_id);  
		   		values.put(MemberEntry.COLUMN_NAME_BINDING_MEMBER, binding_member);    		
		   		values.put(MemberEntry.COLUMN_NAME_APP_ID, app_id);
		   		values.put(MemberEntry.COLUMN_NAME_COOKIES, cookies);
                values.put(MemberEntry.COLUMN_NAME_UM2, um2);
                values.put(MemberEntry.COLUMN_NAME_ACTIVE_SERVICE, active_service);
                values.put(MemberEntry.COLUMN_NAME_AVATAR, avatar);
                values.put(MemberEntry.COLUMN_NAME_EMAIL, email);
                values.put(MemberEntry.COLUMN_NAME_NAME, name);
                values.put(MemberEntry.COLUMN_NAME_STATUS, status);
				values.put(MemberEntry.COLUMN_NAME_MESSAGE, message);
				values.put(MemberEntry.COLUMN_NAME_FROM, from);

                db.insert(MemberEntry.TABLE_NAME, null, values);
        	}
        	mCursor.close();
    }

    /**
     * Replaces the first um2 value in a cookie string using a lazy regex that stops at the next
     * semicolon. Example: "a=1; um2=old; b=2" with um2 "new" gives "a=1; um2=new; b=2". A string
     * with no ';' after um2= comes back unchanged. A $ or \ in um2 is read by replaceFirst as a
     * replacement escape, not as literal text.
     */
    public String replaceCookiesUm2(String cookies, String um2) {
        return cookies.replaceFirst("um2=.*?;", "um2="+um2+";");
    }

    /**
     * Writes um2 and cookies exactly as passed, without encryptValue, to every row whose account
     * matches by LIKE. When no row matches, nothing is inserted.
     */
    public void updateUm2ByAccount(String account, String cookies, String um2) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MemberEntry.COLUMN_NAME_UM2, um2);
        values.put(MemberEntry.COLUMN_NAME_COOKIES, cookies);
        db.update(MemberEntry.TABLE_NAME, values, MemberEntry.COLUMN_NAME_ACCOUNT+" LIKE ?", new String[]{String.valueOf(account)});
    }
}
