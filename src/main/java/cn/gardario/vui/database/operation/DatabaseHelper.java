/*
 * Owns the assistant's local SQLite database and offers insert, update, query and delete helpers
 * for its contact, phone, memo, app and audio tables. Callers get the process-wide helper from
 * getInstance, and every data method goes through the static instance's writable or readable
 * database. insert2 and update2 send contact and phone rows through applyDefaults, and insert2
 * sends audio rows through insertMediaRow, before the plain SQLiteDatabase call. Other tables are
 * passed through unchanged. onCreate builds the schema, and onUpgrade rebuilds every table except
 * memo.
 */
package cn.gardario.vui.database.operation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.gardario.common.PinyinConverter;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.AppInfo;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.MediaInfo;
import cn.gardario.vui.modes.MemoInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    public static final String TABLE_AUDIO_INFO = "audio";
    public static final String TABLE_MEMO = "memo";
    public static final String TABLE_APP = "app";
    public static final String TABLE_PHONE = "phone";
    public static final String TABLE_CONTACT = "contact";
 
    private static final String DATABASE_FILE_NAME = "VuiAssistantinfo.db";
    /**
     * SQLiteOpenHelper calls onUpgrade for a database stored at a lower version than this. That
     * call wipes the contact, phone, app and audio rows.
     */
    private static final int DATABASE_VERSION = 16;
    SQLiteDatabase database = null;
    public static DatabaseHelper instance = null;
    protected static Object lock = new Object();
    static Context appContext = null;
    

    public DatabaseHelper(Context context) {
        super(context, DATABASE_FILE_NAME, null, DATABASE_VERSION);
        appContext = context;
     
    }

    /**
     * Builds the helper from the context of the first call; contexts passed on later calls are
     * ignored. Both the class monitor and lock are held around the null check, so concurrent first
     * calls create only one helper.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new DatabaseHelper(context);
            }
        }
        return instance;
    } 
  
    
    private SQLiteDatabase writableDb() {
        return getWritableDatabase();
    }
    
    private SQLiteDatabase readableDb() {
        return getReadableDatabase();
    }
    
    /**
     * Returns the number of affected rows. A contact or phone update with null values returns -1
     * from its helper, before any query runs.
     */
    public int update2(String table, ContentValues values, String whereClause, String[] whereArgs) {
        LogUtil.d("DBHelper", "update:table " + table + ",values " + values + ",whereClause "
                + whereClause + ",whereArgs " + whereArgs);
        // A partial update keeps the stored values of the keys it leaves out.
        if (TABLE_CONTACT.equals(table)) {
            return updateContact(values, whereClause, whereArgs);
        }
        if (TABLE_PHONE.equals(table)) {
            return updatePhone(values, whereClause, whereArgs);
        }
        return updateRaw(table, values, whereClause, whereArgs);
    }

    /**
     * applyDefaults runs with insert=false, so contact_type and photo_id are not filled in. Only
     * two things happen: pin_yin is derived from display_name when absent, and a non-zero
     * has_phone_number becomes 1. Both edit the caller's values object in place.
     */
    public int updateContact(ContentValues values, String whereClause, String[] whereArgs) {
        LogUtil.d(TAG, "updateContact:values " + values + ",whereClause " + whereClause
                + ",whereArgs " + whereArgs);
        if (values == null) {
            LogUtil.e(TAG, "failed update contact with param values null!");
            return -1;
        } else {
            applyDefaults(TABLE_CONTACT, values, false);
            return updateRaw(TABLE_CONTACT, values, whereClause, whereArgs);
        }
    }

    /**
     * If values carries number but not raw_number, raw_number is set to the same string, so the
     * two columns change together.
     */
    private int updatePhone(ContentValues values, String whereClause, String[] whereArgs) {
        LogUtil.d(TAG, "updateContact:values " + values + ",whereClause " + whereClause
                + ",whereArgs " + whereArgs);
        if (values == null) {
            LogUtil.e(TAG, "failed update phone with param values null!");
            return -1;
        } else {
            applyDefaults(TABLE_PHONE, values, false);
            return updateRaw(TABLE_PHONE, values, whereClause, whereArgs);
        }
    }

    private int updateRaw(String table, ContentValues values, String whereClause, String[] whereArgs) {
        LogUtil.d(TAG, "updateRaw:table " + table + ",values " + values + ",whereClause "
                + whereClause + ",whereArgs " + whereArgs);
        // Goes through the static instance rather than this; the two are the same object whenever
        // the helper came from getInstance.
        return instance.getWritableDatabase().update(table,
                values,
                whereClause,
                whereArgs);
    }

    public int delete2(String table, String whereClause, String[] whereArgs) {
        LogUtil.d(TAG, "delete:table " + table + ",whereClause " + whereClause + ",whereArgs "
                + whereArgs);
        return deleteRaw(table, whereClause, whereArgs);
    }

    public int deleteApps(String whereClause, String[] whereArgs) {
        return deleteRaw(TABLE_APP, whereClause, whereArgs);
    }

    private int deleteRaw(String table, String whereClause, String[] whereArgs) {
        LogUtil.d(TAG, "deleteRaw:table " + table + ",whereClause " + whereClause + ",whereArgs "
                + whereArgs + ";mDb : " + database);
        // A null whereClause deletes every row in the table; clearAudio, deleteAllApps and
        // deleteContacts rely on this.
        return instance.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    /**
     * A null app returns 0 here, whereas insertAudioInfo returns -1 for null input. Because app is
     * UNIQUE on (package_name, class_name) with ON CONFLICT REPLACE, inserting a pair that already
     * exists replaces the old row.
     */
    public long insertAppInfo(AppInfo appInfo) {
        if (appInfo == null) {
            return 0;
        }

        ContentValues values = new ContentValues(4);
        values.put("package_name", appInfo.mPackageName);
        values.put("app_name", appInfo.mAppLabel);
        values.put("app_name_pinyin", appInfo.mAppLabelPinyin);
        values.put("class_name", appInfo.mClassName);

        return insertApp(null, values);
    }

    public long insertApp(String nullColumnHack, ContentValues values) {
        return insertRaw(TABLE_APP, nullColumnHack, values);
    }

    /**
     * Insert a memo record in default memo database..<br>
     * <br>
     * 在存储记事的数据库中插入一条记事纪录。<br>
     * 
     * @param memo
     *            记事内容<br>
     * @return 新记录的id，失败时为-1<br>
     */
    public long insertMemo(MemoInfo memo) {
        // _id is left out so SQLite assigns it. create_time, due_time and status are NOT NULL in
        // the schema.
        ContentValues values = new ContentValues(6);

        values.put("title", memo.title);
        values.put("create_time", memo.createTime);
        values.put("due_time", memo.dueTime);
        values.put("status", memo.status);
        values.put("note", memo.note);

        return instance.getWritableDatabase().insert(TABLE_MEMO, null, values);
    }

    
    /**
     * selection is used as complete SQL with no bound arguments. A null column list returns every
     * memo column in schema order.
     */
    public Cursor queryMemo(String selection, String orderBy) {
        return instance.getReadableDatabase().query(TABLE_MEMO, null,
                 selection, null, null, null, orderBy);
    }
    
    public Cursor getMediaAudio(String[] columns, String selection, String[] selectionArgs,
            String orderBy) {
        LogUtil.d(TAG, "getMediaAudio:columns " + columns + ",selection " + selection
                + ",selectionArgs " + selectionArgs + ",orderBy " + orderBy);
        return instance.getReadableDatabase().query(TABLE_AUDIO_INFO,
                columns, selection,
                selectionArgs, null, null, orderBy);
    }
    
    public Cursor queryPhone(String selection, String orderBy) {
        return instance.getReadableDatabase().query(TABLE_PHONE, null,
                 selection, null, null, null, orderBy);
    }

    public synchronized Cursor queryApp(String[] columns, String selection, String orderBy) {
        return instance.getReadableDatabase().query(TABLE_APP, columns,
                 selection, null, null, null, orderBy);
    }

    /**
     * Calls insertRaw directly, so values here skip the string conversion that insertMediaRow
     * applies.
     */
    public long insertAudioInfo(MediaInfo mediaInfo) {
        LogUtil.d(TAG, "insertAudioInfo:mediaInfo " + mediaInfo);
        if (mediaInfo == null) {
            return -1;
        }

        ContentValues values = new ContentValues(5);
        values.put("media_title", mediaInfo.getTitle());
        values.put("media_artist", mediaInfo.getArtist());
        values.put("media_album", mediaInfo.getAlbum());
        values.put("media_duration", mediaInfo.getDuration());
        values.put("media_path", mediaInfo.getPath());

        return insertRaw(TABLE_AUDIO_INFO, null, values);
    }

    /**
     * 将一条记事的状态更新为0<br>
     * 
     * @param id
     *            要更新的记事的id
     * @return 更新操作是否成功<br>
     */
    public boolean markMemoComplete(int id) {
        ContentValues values = new ContentValues(1);

        values.put("status", 0);

        // The int id is concatenated into the clause, for example "_id=7". The result is true only
        // if at least one row changed.
        return instance.getWritableDatabase().update(TABLE_MEMO, values, "_id=" + id,
                null) > 0;
    }

    /**
     * 删除一条记事<br>
     * 
     * @param id
     *            要删除的记事的id
     * @return 删除操作是否成功<br>
     */
    public boolean deleteMemo(int id) {
        // The result is true only if a row with this id existed and was removed.
        return instance.getWritableDatabase().delete(TABLE_MEMO,
                "_id=" + id, null) > 0;
    }

    /**
     * 更新一条记事的内容<br>
     * 
     * @param memo
     *            更新后的记事的内容<br>
     * @return 更新操作是否成功<br>
     */
    public boolean updateMemo(MemoInfo memo) {
        ContentValues values = new ContentValues(6);

        values.put("title", memo.title);
        values.put("create_time", memo.createTime);
        values.put("due_time", memo.dueTime);
        values.put("status", memo.status);
        values.put("note", memo.note);

        // Overwrites all five data columns of the row whose _id equals memo.id, and returns false
        // when no such row exists.
        return instance.getWritableDatabase().update(TABLE_MEMO, values,
                "_id=" + memo.id, null) > 0;
    }

    /**
     * 获取一条给定id的完整的记事的内容<br>
     * 
     * @param id
     *            要获取的记事的id
     * @return 查找到的记事，内容不存在时返回空的记事<br>
     */
    public MemoInfo getMemo(int id) {
        MemoInfo memo = new MemoInfo();
        
        // The indexes below follow the memo column order in onCreate: 0 _id, 1 title, 2
        // create_time, 3 due_time, 4 status, 5 note. If no row matches, the returned memo keeps
        // MemoInfo's default field values.
        Cursor cursor = queryMemo("_id=" + id, null);

        if (cursor.moveToNext()) {
            memo.id = cursor.getInt(0);
            memo.createTime = cursor.getLong(2);
            memo.dueTime = cursor.getLong(3);
            memo.status = cursor.getInt(4);
            memo.title = cursor.getString(1);
            memo.note = cursor.getString(5);
        }
        cursor.close();

        return memo;
    }

    public void beginTransaction2() {
        // An open transaction is first marked successful and ended. A second begin therefore
        // closes the previous transaction rather than stacking a new one on top of it.
        if (inTransaction2()) {
            endTransaction2();
        }

        // end exist transaction,we will start a new transaction.
        if (instance.getWritableDatabase() != null) {
            instance.getWritableDatabase().beginTransaction();
        }
    }

    public void endTransaction2() {
        // Marks success before ending, so the work done inside any transaction ended here is kept
        // rather than rolled back.
        setTransactionSuccessful2();
        if (instance.getWritableDatabase() != null) {
            instance.getWritableDatabase().endTransaction();
        }
    }

    public void setTransactionSuccessful2() {
        if (instance.getWritableDatabase() != null) {
            instance.getWritableDatabase().setTransactionSuccessful();
        }
    }

    public boolean inTransaction2() {
        if (instance.getWritableDatabase() != null) {
            return instance.getWritableDatabase().inTransaction();
        }
        return false;
    }

    public boolean insertContactInfo(ContactInfo contact) {
        LogUtil.d(TAG, "insertContact:contact " + contact);
        if (contact == null) {
            LogUtil.e(TAG, "insert contact failed with null contact param.");
            return false;
        }
        ContentValues contactValues = new ContentValues(7);
        // _id is copied from the source contact's id so that phone rows can refer to it through
        // contact_id. The result is false only when the insert returns -1.
        contactValues.put("_id", contact.getContactId());
        contactValues.put("contact_type", contact.getContactType());
        contactValues.put("display_name", contact.getDisplayName());
        contactValues.put("pin_yin", contact.getQuanpin());
        contactValues.put("has_phone_number", contact.hasPhoneNumber());
        contactValues.put("photo_id", contact.getPhotoId());
        if (insertContact(null, contactValues) != -1) {
            return true;
        }
        return false;
    }

    public boolean insertPhoneInfo(PhoneNumberInfo numberInfo) {
        LogUtil.d(TAG, "insertPhone:numberInfo " + numberInfo);
        if (numberInfo == null) {
            LogUtil.e(TAG, "insert phone number failed with null numberInfo param.");
            return false;
        }
        ContentValues contactValues = new ContentValues(8);
        // Every key, including raw_number, is put here even when its value is null. applyDefaults
        // therefore never copies number into raw_number for rows built by this method.
        contactValues.put("contact_id", numberInfo.getContactId());
        contactValues.put("raw_number", numberInfo.getRawNumber());
        contactValues.put("number", numberInfo.getNumber());
        contactValues.put("type", numberInfo.getType());
        contactValues.put("label", numberInfo.getLabel());
        contactValues.put("is_primary", numberInfo.getPrimaryValue());
        contactValues.put("is_super_primary", numberInfo.getSuperPrimaryValue());
        if (insertPhoneRow(null, contactValues) != -1) {
            return true;
        }
        return false;
    }

    private long insertMediaRow(String nullColumnHack, ContentValues values) {
        LogUtil.d(TAG, "insertMedia:nullColumnHack " + nullColumnHack + ",values " + values);
        if (values == null) {
            LogUtil.e(TAG, "failed insert media with param values null!");
            return -1;
        }
        String title;
        String artist;
        String album;
        String duration;
        String path;

        // Each media_* key with a non-empty value is put back in its string form. For example, a
        // Long media_duration of 215000 becomes the text "215000". Null or empty values are left
        // as given, and columns whose key is absent are stored as NULL by SQLite.
        if (values.containsKey("media_title")) {
            title = values.getAsString("media_title");
            if (!TextUtils.isEmpty(title)) {
                values.put("media_title", title);
            }
        }

        if (values.containsKey("media_artist")) {
            artist = values.getAsString("media_artist");
            if (!TextUtils.isEmpty(artist)) {
                values.put("media_artist", artist);
            }
        }

        if (values.containsKey("media_album")) {
            album = values.getAsString("media_album");
            if (!TextUtils.isEmpty(album)) {
                values.put("media_album", album);
            }
        }

        if (values.containsKey("media_duration")) {
            duration = values.getAsString("media_duration");
            if (!TextUtils.isEmpty(duration)) {
                values.put("media_duration", duration);
            }
        }

        if (values.containsKey("media_path")) {
            path = values.getAsString("media_path");
            if (!TextUtils.isEmpty(path)) {
                values.put("media_path", path);
            }
        }

        return insertRaw(TABLE_AUDIO_INFO, nullColumnHack, values);

    }

    /**
     * Both raw_number and number are NOT NULL. If neither key is present, raw_number stays absent
     * and the insert reports -1.
     */
    private long insertPhoneRow(String nullColumnHack, ContentValues values) {
        LogUtil.d(TAG, "insertPhone:nullColumnHack " + nullColumnHack + ",values " + values);
        if (values == null) {
            LogUtil.e(TAG, "failed insert phone with param values null!");
            return -1;
        }
        applyDefaults(TABLE_PHONE, values, true);
        return insertRaw(TABLE_PHONE, nullColumnHack, values);

    }

    /**
     * Fills defaults directly into the caller's values. Only contact and phone get defaults; other
     * tables are left as they are. The contact defaults are for inserts only.
     */
    private void applyDefaults(String table, ContentValues values, boolean insert) {
        // Example insert of {display_name: "Anna", has_phone_number: 3}. It gains contact_type 1,
        // photo_id 0 and pin_yin from PinyinConverter.getNameSpell("Anna"), and has_phone_number
        // becomes 1.
        if (TABLE_CONTACT.equals(table)) {
            String str;
            Integer integer;
            // if contact_type not exist put 1
            if (insert && !values.containsKey("contact_type")) {
                values.put("contact_type", 1);
            }
            // if pin_yin not exist make one from display_name,otherwise ignore
            // display_name,if not exist,ignore display name
            if (!values.containsKey("pin_yin")) {
                String displayName = values.getAsString("display_name");
                if (!TextUtils.isEmpty(displayName)) {
                    str = PinyinConverter.getNameSpell(displayName);
                    values.put("pin_yin", str);
                }
            }
            // if photo_id not exist put 0
            if (insert && !values.containsKey("photo_id")) {
                values.put("photo_id", 0);
            }
            // Any non-zero value collapses to 1, so rows written through here hold only 0 or 1. On
            // an update an absent key is left untouched, and the stored value stays as it is.
            if (values.containsKey("has_phone_number")) {
                integer = values.getAsInteger("has_phone_number");
                if (integer != 0) {
                    values.put("has_phone_number", 1);
                }
            } else if (insert) {
                LogUtil.w(TAG,
                        "insert contact doesn't contain column 'has_phone_number',default 0!");
                values.put("has_phone_number", 0);
            }
        } else if (TABLE_PHONE.equals(table)) {
            // if raw_number not exist use number as raw number.
            if (!values.containsKey("raw_number") && values.containsKey("number")) {
                values.put("raw_number", values.getAsString("number"));
            }
        }
    }

    /**
     * Fills the contact defaults into values in place before inserting. Returns the new row id, or
     * -1 for null values or a failed insert.
     */
    public long insertContact(String nullColumnHack, ContentValues values) {
        LogUtil.d(TAG, "insertContact:nullColumnHack " + nullColumnHack + ",values " + values);
        if (values == null) {
            LogUtil.e(TAG, "failed insert contact with param values null!");
            return -1;
        }
        applyDefaults(TABLE_CONTACT, values, true);
        return insertRaw(TABLE_CONTACT, nullColumnHack, values);

    }

    /**
     * Routes by table name so that contact, phone and audio rows are normalised first; any other
     * table is inserted as given.
     */
    public long insert2(String table, String nullColumnHack, ContentValues values) {
        LogUtil.d(TAG, "insert:table " + table + ",nullColumnHack " + nullColumnHack + ",values "
                + values);
        if (TABLE_CONTACT.equals(table)) {
            return insertContact(nullColumnHack, values);
        }
        if (TABLE_PHONE.equals(table)) {
            return insertPhoneRow(nullColumnHack, values);
        }
        if (TABLE_AUDIO_INFO.equals(table)) {
            return insertMediaRow(nullColumnHack, values);
        }
        return insertRaw(table, nullColumnHack, values);
    }

    private long insertRaw(String table, String nullColumnHack, ContentValues values) {
        LogUtil.d(TAG, "insertRaw:table " + table + ",nullColumnHack " + nullColumnHack
                + ",values " + values);
        // SQLiteDatabase.insert returns -1 instead of throwing when a constraint such as NOT NULL
        // fails.
        return instance.getWritableDatabase().insert(table, nullColumnHack, values);
    }

    public Cursor queryContacts(String[] columns, String selection, String orderBy) {
        // No selection arguments are bound, so selection has to be a complete SQL condition.
        return queryContact(TABLE_CONTACT, columns, selection, null, null, null, orderBy);
    }

    public Cursor queryContact(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        LogUtil.d(TAG, "queryContact:table " + table + ",columns " + columns + ",selection "
                + selection + ",selectionArgs " + selectionArgs + ",groupBy " + groupBy
                + ",having " + having + ",orderBy " + orderBy);
        return instance.getReadableDatabase().query(table, columns,
                selection, selectionArgs, groupBy, having, orderBy);
    }
    
	/**
	 * Called from DatabaseHandle.release. Each database is closed only when the helper's getter
	 * reports it open.
	 */
	public void close2() {
		if (writableDb() != null && writableDb().isOpen()) {
			writableDb().close();
		}
        
		if (readableDb() != null && readableDb().isOpen()) {
			readableDb().close();
		}
	}

    public boolean deleteContacts() {
        LogUtil.d(TAG, "deleteContact()");
        // The delete trigger also removes each contact's phone rows. The result is true only if at
        // least one contact row was deleted.
        return deleteRaw(TABLE_CONTACT, null, null) > 0;
    }

    public int deleteAllApps() {
        return deleteApps(null, null);

    }

    public int deleteAppByPackage(String packageName) {
        // A null or empty name returns 0 without touching the database. Otherwise every row with
        // that package is removed, whatever its class name.
        if (TextUtils.isEmpty(packageName)) {
            return 0;
        }
        return deleteApps("package_name=?", new String[] { packageName });
    }

    public int clearAudio() {
        LogUtil.d(TAG, "clearAudioInfo");
        return deleteRaw(TABLE_AUDIO_INFO, null, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Inserts missing a NOT NULL column make insertRaw return -1. These columns are
        // display_name, raw_number, number, the memo times and status, and the app names and class
        // name.
        db.execSQL("CREATE TABLE contact(_id INTEGER PRIMARY KEY AUTOINCREMENT,contact_type INTEGER,"
                + "display_name NTEXT NOT NULL,photo_id INTEGER,pin_yin NTEXT,has_phone_number INTEGER);");
        db.execSQL("CREATE TABLE phone(_id INTEGER PRIMARY KEY AUTOINCREMENT,contact_id INTEGER,"
                + "raw_number NTEXT NOT NULL,number NTEXT NOT NULL,type INTEGER,label NTEXT,"
                + "is_primary INTEGER,is_super_primary INTEGER,"
                + "FOREIGN KEY(contact_id) REFERENCES contact (_id));");
        db.execSQL("CREATE TABLE memo(_id INTEGER PRIMARY KEY AUTOINCREMENT,title NTEXT,"
                + "create_time LONG NOT NULL,due_time LONG NOT NULL,status INTEGER NOT NULL,note NTEXT);");
        // With ON CONFLICT REPLACE, inserting an existing (package_name, class_name) pair deletes
        // the old row and stores the new one with a fresh _id.
        db.execSQL("CREATE TABLE app(_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name NTEXT NOT NULL,"
                + "app_name NTEXT NOT NULL,app_name_pinyin NTEXT,class_name NTEXT NOT NULL,"
                + "UNIQUE(package_name,class_name) ON CONFLICT REPLACE);");
        db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY AUTOINCREMENT,media_id INTEGER, "
                + "media_title VARCHAR(100), media_artist VARCHAR(100), "
                + "media_album VARCHAR(100), media_duration VARCHAR(60), media_path VARCHAR(200));");
        // The FOREIGN KEY declares no ON DELETE action. Phone rows for a deleted contact are
        // removed by this trigger, which runs before each contact row is deleted.
        db.execSQL("CREATE TRIGGER delete_contact_cascade BEFORE DELETE ON contact FOR EACH ROW "
                + "BEGIN DELETE FROM phone WHERE contact_id= OLD._id; END;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.d(TAG, "onUpgrade: from oldVersion " + oldVersion + " to " + newVersion);
    	
        // On any version change the contact, phone, app and audio tables are dropped and rebuilt,
        // and their rows are lost. Their definitions repeat onCreate's and must stay identical to
        // it.
        db.execSQL("DROP TABLE IF EXISTS contact;");
        db.execSQL("DROP TABLE IF EXISTS phone;");
        db.execSQL("DROP TABLE IF EXISTS app;");
        db.execSQL("DROP TABLE IF EXISTS audio;");
        db.execSQL("DROP TRIGGER IF EXISTS delete_contact_cascade;");

        db.execSQL("CREATE TABLE contact(_id INTEGER PRIMARY KEY AUTOINCREMENT,contact_type INTEGER,"
                + "display_name NTEXT NOT NULL,photo_id INTEGER,pin_yin NTEXT,has_phone_number INTEGER);");
        db.execSQL("CREATE TABLE phone(_id INTEGER PRIMARY KEY AUTOINCREMENT,contact_id INTEGER,"
                + "raw_number NTEXT NOT NULL,number NTEXT NOT NULL,type INTEGER,label NTEXT,"
                + "is_primary INTEGER,is_super_primary INTEGER,"
                + "FOREIGN KEY(contact_id) REFERENCES contact (_id));");
        db.execSQL("CREATE TABLE app(_id INTEGER PRIMARY KEY AUTOINCREMENT,package_name NTEXT NOT NULL,"
                + "app_name NTEXT NOT NULL,app_name_pinyin NTEXT,class_name NTEXT NOT NULL,"
                + "UNIQUE(package_name,class_name) ON CONFLICT REPLACE);");

        db.execSQL("CREATE TABLE audio(_id INTEGER PRIMARY KEY AUTOINCREMENT,media_id INTEGER, "
                + "media_title VARCHAR(100), media_artist VARCHAR(100), "
                + "media_album VARCHAR(100), media_duration VARCHAR(60), media_path VARCHAR(200));");

        db.execSQL("CREATE TRIGGER delete_contact_cascade BEFORE DELETE ON contact FOR EACH ROW "
                + "BEGIN DELETE FROM phone WHERE contact_id= OLD._id; END;");

        // the memo table is kept across upgrades, so only create it when missing
        db.execSQL("CREATE TABLE IF NOT EXISTS memo(_id INTEGER PRIMARY KEY AUTOINCREMENT,title NTEXT,"
                + "create_time LONG NOT NULL,due_time LONG NOT NULL,status INTEGER NOT NULL,note NTEXT);");
    }

}
