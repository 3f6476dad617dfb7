/*
 * Base class for records stored in one shared SQLite database named "voyage": it opens the
 * database, creates and upgrades tables, and reads, writes and deletes rows for subclasses. Each
 * subclass supplies its table name, key column, column values and cursor parsing, and this class
 * turns them into SQL calls. The database handle, its helper and the dbLock monitor are static, so
 * every subclass and thread uses the same connection and lock. Writes run inside transactions, and
 * a subclass that names a full-text search table has its search row written in the same
 * transaction as its main row. Lock failures are retried a few times, with short waits on dbLock
 * between attempts.
 */
package com.calvero.voyage.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Base64;

import com.calvero.voyage.Constants;
import com.calvero.voyage.R;
import com.calvero.voyage.Voyage;
import com.calvero.voyage.VoyageLog;
import com.calvero.voyage.media.BitmapHandler;

import java.io.BufferedInputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A subclass must at least name its table, key column and null-column hack, build ContentValues
 * for writes, and fill its fields from a cursor row; the full-text hooks are optional and default
 * to "no search table".
 */
abstract public class DBCore implements Constants
  {
  protected static final String COL_ROWID = "ROWID";

  protected Context activity;
  /**
   * dbHelper and database are shared by every instance of every subclass. getDatabase creates them
   * on first use, and closeDatabase clears them so the next getDatabase reopens the file.
   */
  private static DatabaseHelper dbHelper;
  private static SQLiteDatabase database;
  /**
   * Shared list of CREATE statements that onCreate runs in order. addCreateDDL appends to it, and
   * createTable clears it and refills it with a single table's DDL.
   */
  static private ArrayList<String>createDDL = new ArrayList<String>();
  /**
   * Gets one name per addCreateDDL call, however many statements that call adds.
   */
  private static ArrayList<String>tableNames = new ArrayList<String>();
  private static final String DATABASE_VOYAGE = "voyage";
  public static final String TAG = "DBCore";
  /**
   * Passed to SQLiteOpenHelper. A database stored at a lower version goes through onUpgrade, so
   * raising this number needs a matching "oldVersion <" block there.
   */
  public static final int DATABASE_VERSION = 17;
  protected JSONObject json = new JSONObject();
  public static final String P_CREATED = "Created";
  public static final String P_CREATED_LONG = "CreatedLong";
  public static final String P_HANDLE = "handle";
  public static final String P_PASSWORD = "password";
  public static final String P_USER_NAME = "userName";
    
  /**
   * Milliseconds passed to dbLock.wait between retries in insert and updateWithRetry.
   */
  private static final long DB_LOCK_WAIT = 20;
  /**
   * Total attempts, not retries: the first try plus four retries.
   */
  private static final int DB_LOCK_ATTEMPTS = 5;
  /**
   * Used both as the monitor for every synchronized block and as the object waited on. wait
   * releases the monitor for the pause, so other threads can use the database meanwhile; without a
   * notify, each wait simply runs to its timeout.
   */
  protected static Object dbLock = new Object(); // For locking
  public static final String COL_SYNC_REQUIRED = "sync";

  /**
   * Set for a single update: updateByID always resets it to false in its finally block.
   */
  private boolean dontChangeLastModifyDate;

  /**
   * Runs when DBCore is initialized, which the JVM always does before initializing any subclass,
   * so every defineTable call happens before subclass statics are used.
   */
  static //Initialize table DATA
    {
    globalTableDefines();
    }
  
  /**
   * Row id returned by insert, narrowed from long to int. By default it is the key value used by
   * every "current row" method.
   */
  private int localID;
  /**
   * Defaults to the time this object is constructed; it is not written by the methods here.
   */
  private transient MultiTime created = new MultiTime();

  public void setLocalID(int localID) {this.localID = localID;}
  public int getLocalID() {return localID;}
  public Context getActivity() {return activity;}
  public void setActivity(Context activityName) {activity = activityName;}

  /**
   * Receives a cursor already positioned on a row. The caller keeps ownership and closes it
   * afterwards.
   */
  abstract protected void buildFromCursor(Cursor c);
  
  /**
   * Drops both the handle and the helper under the lock, so a later getDatabase builds a fresh
   * helper.
   */
  public static void closeDatabase()
    {
    synchronized (dbLock)
	{
	if (database != null)
	    {
            database.close();
            database = null;
            }
            dbHelper = null;
	}
     }
    
  public static void deleteDatabase(Context context)
    {
    // Closing first releases the shared handle, so no open connection is left on the file being
    // deleted.
    closeDatabase();
     context.deleteDatabase(DATABASE_VOYAGE);
    }

  /**
   * Appends to the static list with no duplicate check, so calling this twice for one table queues
   * its statements twice.
   */
  protected void addCreateDDL(String[] ddl, String tableName)
    {
    for (int i = 0; i < ddl.length; i++)
    	{
    	createDDL.add(ddl[i]);
    	}
    tableNames.add(tableName);
    }

  /**
   * A statement that fails is logged and skipped, and the remaining statements still run, so one
   * bad statement does not stop onCreate.
   */
  private static void createFromDDL(SQLiteDatabase db)
    {
    for (String sddl : createDDL)
      {
      try
        {
        db.execSQL(sddl);
        }
      catch (Exception e)
        {
        VoyageLog.error(TAG, e);
        }
      }
    }

  public MultiTime getCreated() {return created;}
  public String getCreatedAsGMTString() {return created.getGMTString();}
  public String getCreatedAsLocalMonthYear() {return created.getLocalDateTimeString(MultiTime.DisplayFormats.MonthYear);}
  public String getCreatedAsLocalMonthDayYear() {return created.getLocalDateTimeString(MultiTime.DisplayFormats.MonthDayYear);}
  public String getCreatedAsLocalString() {return created.getLocalDateTimeString(MultiTime.DisplayFormats.ReadableDateTime);}
  public void setCreated() {created = new MultiTime();}
  public void setCreated(MultiTime createdArg) {created = createdArg;}
  public void setCreated(long millis) {created = new MultiTime(millis);}
  /**
   * Unlike the other setters, this one mutates the existing MultiTime in place rather than
   * replacing it.
   */
  public void setCreated(String created) {this.created.set(created);}

  public static boolean isFilled(String string) //probably belongs somewhere else
    {
    // Null and "" give false; a string of blanks such as " " gives true.
    return (string != null && string.length() != 0);
    }

  private static void globalTableDefines() //should be in superclass, but static stuff in super isn't hit first
    {
    Credentials.defineTable();
    Trip.defineTable();
    GPS.defineTable();
    Post.defineTable();
    Cart.defineTable();
    Product.defineTable();
    Order.defineTable();
    Channel.defineTable();
    Promo.defineTable();
    RssItem.defineTable();
    }

  /**
   * Any parse failure, including null input, is logged and yields 0. For example "42" gives 42,
   * while "12a" and "" give 0.
   */
  public static int getIntFromString(String num)
      {
      int retval =0;

      try
	  {
	  retval = Integer.parseInt(num);
	  }
      catch (Exception e)
	  {
	  VoyageLog.error(TAG, e.getMessage());
	  }
      return retval;
      }

  /**
   * Only NumberFormatException is caught, so "1.5" gives 1.5 and "abc" gives 0, but null input
   * lets Double.parseDouble's NullPointerException escape.
   */
  public static double getDoubleFromString(String num)
      {
      double retval =0;

      try
	  {
	  retval = Double.parseDouble(num);
	  }
      catch (NumberFormatException nfe)
	  {
	  VoyageLog.error(TAG, nfe.getMessage());      
	  }
      return retval;
      }

  /**
   * getDatabase must run first because beginTransactionWithRetry uses the static field directly.
   * Each begin must be paired with commitTransaction or rollbackTransaction on the same thread.
   */
  public void beginTransaction()
    {
    getDatabase();
    beginTransactionWithRetry();
    }
  
  protected void clearTable()
    {
    getDatabase();
    // A null where clause removes every row. No lock is taken, and the search table is left as it
    // is.
    database.delete(getTableName(), null, null);
    }

  public void commitTransaction()
    {
    getDatabase();
    // Marking success before endTransaction is what makes the changes stick; endTransaction alone
    // discards them.
    database.setTransactionSuccessful();
    database.endTransaction();                
    }
   
  /**
   * Opens "voyage" at DATABASE_VERSION. It calls onCreate for a new file and onUpgrade when the
   * stored version is older.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper
    {
    DatabaseHelper(Context context)
      {
      super(context, DATABASE_VOYAGE, null, DATABASE_VERSION);
      }

    @Override
    public void onCreate(SQLiteDatabase db)
      {
      // Runs whatever statements createDDL holds at that moment.
      createFromDDL(db);
      }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
      {
      // The blocks are cumulative. From oldVersion 12, the blocks for 13 through 17 run in order,
      // adding ContestID, Subsection, PixelsPerInch, CategoryID and CountryCode; from 10, all
      // seven blocks run. Every ALTER shares one transaction, so a failure logs the error and
      // endTransaction discards every column added in this run.
      try
	  {
	  db.beginTransaction();
	  if (oldVersion < 11)
	      {	 
	      db.execSQL("ALTER TABLE post ADD COLUMN IsExactMatch INTEGER");
	      }

	  if (oldVersion < 12)
	      {	 
	      db.execSQL("ALTER TABLE product ADD COLUMN Category TEXT");
	      db.execSQL("ALTER TABLE cart ADD COLUMN Message TEXT");
	      }

	  if (oldVersion < 13)
	      {	 
	      db.execSQL("ALTER TABLE post ADD COLUMN ContestID INTEGER");
	      }

	  if (oldVersion < 14)
	      {	 
	      db.execSQL("ALTER TABLE post ADD COLUMN Subsection TEXT");
	      }

	  if (oldVersion < 15)
	      {	 
	      db.execSQL("ALTER TABLE product ADD COLUMN PixelsPerInch INTEGER");
	      }

	  if (oldVersion < 16)
	    {	 
	    db.execSQL("ALTER TABLE post ADD COLUMN CategoryID INTEGER");
	    }

	  if (oldVersion < 17)
	    {	 
	    db.execSQL("ALTER TABLE product ADD COLUMN CountryCode TEXT");
	    }

	  db.setTransactionSuccessful(); 
	  } 
      catch (Exception e) 
	  { 
	  VoyageLog.error(TAG, "UNABLE TO PERFORM UPGRADE:" + e.getMessage());
	  }
      finally 
	  { 
	  db.endTransaction(); 
	  }  
      }
    }

  /**
   * Works only when the subclass overrides getCreateDDL with at least one statement; the default
   * null would fail in addCreateDDL.
   */
  public void createTable() //insert Ddl for table if it does not exist
    {
    if (!exists(getTableName()))
	{
        int tableNo = 0;
        getDatabase();
	// After this, the shared list holds only this table's DDL, and only its first statement (index
	// 0) is executed below.
	createDDL.clear();
        addCreateDDL(getCreateDDL(), getTableName());
        String sql = createDDL.get(tableNo);
        try
	  {
          database.execSQL(sql);
          }
        catch (Exception e)
	  {
          VoyageLog.error(TAG, e);
	  }
	}
    }
  
  /**
   * Returns false when findByID finds no row. The finally block closes the cursor even when
   * buildFromCursor throws.
   */
  protected boolean createFromID(String idField, long id)
    {
    boolean success = true;
    Cursor cursor = null;
    
    try
        {
        cursor = findByID(idField, id);
        if (cursor != null)
            {//we found a matching row
            buildFromCursor(cursor);
            }
        else
            {
            success = false;
            }
        }
    finally
        {
        if (cursor != null)
            {
            cursor.close();
            }
        }
    return success;
    }
  
  public boolean createFromLocalID() throws SQLException
    {  
    // Looks up the row whose key column equals getPrimaryKeyValue(), which is localID unless a
    // subclass overrides it.
    return createFromID(getKeyColumn(), getPrimaryKeyValue());
    }

   //this does NOT delete the search fields. Do NOT use to clear table. deleteByID clears a row
  public void deleteAll()
    {
    synchronized (dbLock)
	{
    	getDatabase();
    	// Plain DELETE with no transaction, run while holding dbLock.
    	execSQL("DELETE FROM " + getTableName());
        }
    }

  /**
   * With a search table, the main delete and the search-row delete share one transaction. Without
   * one there is no transaction, so rows already deleted stay deleted even when the multiples
   * check throws. The search row is matched by this instance's getFTSKeyValue, not by the id
   * argument.
   */
  protected void deleteByID(String keyName, long id, boolean multiplesOK)
    {
    synchronized (dbLock)
	{
    	getDatabase();

        boolean hasSearch = getSearchTableName() != null;
        try
            {
    	    if (hasSearch) beginTransaction();
    	    int rowsDeleted = database.delete(getTableName(), keyName + "=?", new String[] {String.valueOf(id)});

    	    if (rowsDeleted > 1 && !multiplesOK)
	        {
	        // Uses activity, so setActivity must have been called. In the search-table case,
	        // throwing here skips setTransactionSuccessful, so endTransaction rolls the delete
	        // back.
	        throw new SQLException(activity.getString(R.string.SQLException) + ":" + "deleteById(" + keyName + "," + id + ")");
	        }
	    if (hasSearch)
	        {
                database.delete(getSearchTableName(), getFTSKeyColumn()+"=?", new String[] {String.valueOf(getFTSKeyValue())});
	        database.setTransactionSuccessful();
	        }
	    }
	finally
	    {
	    if (hasSearch) database.endTransaction();
	    }
	}
    }
  
  public int deleteByValue(String keyName, String value)
      {
      synchronized (dbLock)
	  {
	  getDatabase();
	  // Returns how many rows were deleted. The value is bound as a parameter, but keyName is
	  // concatenated into the clause.
	  return database.delete(getTableName(), keyName + "=?", new String[] {value});
	  }
      }

  public void deleteCurrent()
    {
    // Deletes by getPrimaryKeyValue(), and throws when more than one row matches.
    deleteByID(getKeyColumn(), getPrimaryKeyValue(), false);
    }

  public void deleteByLocalID(int localID)
    {
    deleteByID(getKeyColumn(), localID, false);
    }

  /**
   * Any error, such as a missing table, is logged and gives 0, so isEmpty reports true in that
   * case.
   */
  public long getRowCount()
    {      
    long retValue = 0;
      	  
    try
	{
        synchronized (dbLock)
	    {
    	    getDatabase();
            retValue = database.compileStatement("SELECT COUNT(*) FROM " + getTableName()).simpleQueryForLong();
	    }
        }
     catch (Exception e)
        {
        VoyageLog.error(TAG, getTableName() + ":"+ e.getMessage());      
        }
    return retValue;
    }

  public boolean isEmpty()
      {
      return getRowCount() == 0;
      }
    
  /**
   * Removes every character outside A-Z, a-z and 0-9, plus any 's' directly after a quote; the
   * look-behind checks the original text. For example "Joe's Diner!" becomes "JoeDiner".
   */
  public static String stripSpecial(String instring) //strip anything but AlphaNumeric, and an 's' following a quote
      {
      Pattern pattern = Pattern.compile("(?:[^A-Za-z0-9]|(?<=['\"])s)");
      Matcher matcher = pattern.matcher(instring);
      return matcher.replaceAll("");
      }

  protected abstract String getKeyColumn();
  
  protected abstract String getTableName();

  /**
   * Null means no full-text table. insert, updateByID, deleteByID, search and searchByID all check
   * this before they use the other FTS hooks.
   */
  protected String getSearchTableName() {return null;}

  /**
   * Passed to SQLiteDatabase.insert as the nullColumnHack, used for the main table and also for
   * the search table.
   */
  protected abstract String getDefaultNullColumn();

  protected String getFTSKeyColumn() {return null;}
  
  protected long getFTSKeyValue() {return 0;}

  /**
   * insert and updateByID call this with the row id of a newly inserted search row, so an override
   * must store it for getFTSKeyValue to return.
   */
  protected void setFTSKeyValue(long ftsKeyValue) {}
  
  protected String[] getCreateDDL() {return null;}

  /**
   * The key value used by findByID(), deleteCurrent, updateCurrent and createFromLocalID.
   */
  protected int getPrimaryKeyValue()  {return getLocalID();}

  /**
   * In this class forImport is always false, and forInsert is true only when insert calls it.
   */
  protected abstract ContentValues getColumnValuesForUpdate(boolean forImport, boolean forInsert);

  protected ContentValues getSearchColumnValuesForUpdate() {return null;}

  protected String[] getFTSResultColumns() {return null;}

  protected String[] getFTSByIDColumns() {return null;}

  protected abstract void registerCreate();  

  /**
   * Takes no lock itself; callers that need one, like deleteAll, wrap it.
   */
  public void execSQL(String sql)
    {
    getDatabase();
    database.execSQL(sql);
    }
  
  /**
   * Matches any sqlite_master entry with that name, so an index, view or trigger of the same name
   * also gives true. The cursor is closed in finally on both return paths.
   */
  public static boolean exists(String tableName)
    {
       Cursor c = null;
       
       try
	    {
	    getDatabase();
 	    String statement = "SELECT * FROM sqlite_master WHERE name=?";
            c = database.rawQuery(statement, new String[] {tableName});
            int count = c.getCount();
            if (count != 0)
	       {
               return true;
	       }
           else 
	       {
	       return false;
	       } 
            }
       finally
	   {
	   if (c != null)
	      {
	      c.close();
	      }
	   }
       }
    
  /**
   * Lists every entry of type 'table', which also includes system tables such as android_metadata.
   * The name column index is looked up once, on the first row, and reused.
   */
  protected static ArrayList<String> listTables()
       {
       Cursor c = null;
       ArrayList<String> tables = new ArrayList<String>();
       
       try
	   {
	   getDatabase();      	
 	   String statement = "SELECT name FROM sqlite_master WHERE type='table'";
           c = database.rawQuery(statement, null);
           if (c != null)
	       {
               if (c.moveToFirst())
	       {
	       int index = -1;
	       
	       do 
		   {
		   if (index == -1)
		       {
		       index = c.getColumnIndex("name");
		       }
                   String tableName = c.getString(index);
                   tables.add(tableName);
		   } 
	       while (c.moveToNext());
	       }
               }
           return tables;
           }
      finally
	  {
	  if (c != null)
	      {
	      c.close();
	      }
	  }
      }
    
  public Cursor findByID()
    {
    return findByID(getKeyColumn(), getPrimaryKeyValue());    
    }

  /**
   * Returns a cursor already moved to its first row, or null when nothing matches; the caller must
   * close a non-null cursor. On SQLException the cursor is closed, the error logged, and the
   * exception rethrown.
   */
  protected Cursor findByID(String keyName, String id, String orderBy)
      {
      Cursor c = null;
      
      try
	  {
	  getDatabase();
	  c = database.query(getTableName(), null, keyName +"=?", new String[] {id}, null, null, orderBy);
	  if (c != null)
	      {
	      if (c.getCount() == 0 || !c.moveToFirst())	       
	       {	
	       c.close();
	       c = null;
	       }
            }
          return c;
	  }
      catch (SQLException e)
	  {
	  if (c != null)
	      {
	      c.close();
	      }
          VoyageLog.error(TAG, getTableName() + " findByID(" + keyName + "," + id + ") "+ e.getMessage());              
	  throw e;
	  }  
      }

  protected Cursor findByID(String keyName, long id, String orderBy)
      {			// int is also available
      // The id is turned into text and bound as a parameter; int callers widen to long.
      return findByID(keyName, String.valueOf(id), orderBy);
      }

  protected Cursor findByID(String keyName, String id)
      {
      return findByID(keyName, id, null);
      }

  protected Cursor findByID(String keyName, long id)
       {			// int is also available
       return findByID(keyName, String.valueOf(id));
       }
   
  protected Cursor findAll(String orderBy)
    {
    getDatabase();
    // getDatabase returns null when every open attempt fails, and here that gives a null cursor
    // instead of a failed query.
    if (database != null)
	{
	return database.query(getTableName(), null, null, null, null, null, orderBy);
	}
    else return null;
    }

  protected Cursor findAll(String orderBy, String limit)
    {
    getDatabase();
    // limit is passed straight through as the SQL LIMIT text, for example "10".
    return database.query(getTableName(), null, null, null, null, null, orderBy, limit);
    }

  protected Cursor findAll()
    {
    getDatabase();
    // The cursor is unordered and not positioned; the caller moves it and closes it.
    return database.query(getTableName(), null, null, null, null, null, null);
    }

  /**
   * The term is wrapped in asterisks, so "rome" is bound to MATCH as "*rome*". MATCH on the table
   * name searches all of its columns.
   */
  protected Cursor search(String searchString) //full text search on the search table, if there is one
    {
    if (getSearchTableName() != null)
	{
        getDatabase();
        StringBuffer buff = new StringBuffer();
        buff.append("*");
        buff.append(searchString);
        buff.append("*");
	return database.query(getSearchTableName(), getFTSResultColumns(), getSearchTableName() + " MATCH ?", new String[] {buff.toString()}, null, null, null);
        }
    else
        {
        return null;
        }
    }

  protected Cursor searchByID() //search the search table using its own key
    {
    if (getSearchTableName() != null)
	{
    	getDatabase();
    	// Finds the search row by this instance's FTS key, returning only the getFTSByIDColumns
    	// columns.
    	return database.query(getSearchTableName(), getFTSByIDColumns(), getFTSKeyColumn() + "=?", new String[] {String.valueOf(getFTSKeyValue())}, null, null, null);
	}
    else
        {
        return null;
        }
    }
    
  protected Cursor findLike(String colName, String value, String orderBy)
    {
    getDatabase();
    String searchWhere = colName + " LIKE ?";
    // Wraps value in %, so "ab" matches "cab" and "abc". Any % or _ inside value also act as
    // wildcards, and SQLite's LIKE ignores ASCII case by default.
    return database.query(getTableName(), null, searchWhere, new String[] {"%" + value + "%"}, null, null, orderBy);
    }
  
  protected Cursor findQuery(String query, String[] args)
    {
    getDatabase();
    // Runs the caller's SQL as given, with args bound to its ? placeholders in order.
    return database.rawQuery(query, args);
    }

  /**
   * COLLATE NOCASE is appended after the whole clause and binds to its final operand, so with
   * "a=? AND b=?" only the b comparison ignores case.
   */
  protected Cursor findWhere(String where, String[] args, String orderBy)
    {
    getDatabase();
    
    return database.query(getTableName(), null, where + " COLLATE NOCASE ", args, null, null, orderBy);
    }



        /**
         * Builds the same query as the three-argument findWhere, with args still bound as
         * parameters.
         */
        protected Cursor findWhereNoQuoting(String where, String[] args, String orderBy)
            {
            getDatabase();
            return database.query(getTableName(), null, where + " COLLATE NOCASE ", args, null, null, orderBy);
            }
          
  /**
   * Builds the raw SQL "SELECT DISTINCT * FROM table WHERE where COLLATE NOCASE", then adds ORDER
   * BY when orderBy is not null.
   */
  protected Cursor findWhere(String where, String[] args, String orderBy, boolean distinct)
    {
    getDatabase();
    String query = "SELECT DISTINCT * FROM " + getTableName() + " WHERE " + where + " COLLATE NOCASE ";              
    String orderByStart = " ORDER BY ";
    if (args != null)
	{
	// Rewrites the caller's array in place, replacing each ' with ''. A null element throws
	// NullPointerException.
	for (int i = 0; i < args.length; i++) 
	    {
	    args[i] = args[i].replace("'", "''");
	    }
	}
    if (orderBy != null)
	{
	query = query + orderByStart + orderBy;
	}
    return database.rawQuery(query, args);
    }
  
  /**
   * Tries in order: writable, then writable again after waiting up to 10 s on dbLock, then
   * readable, then readable again after another wait. If all four fail it returns null and leaves
   * database null, so the next call tries again. Once a handle is set it is returned as it is, so
   * a readable fallback stays in use until closeDatabase.
   */
  protected static SQLiteDatabase getDatabase()
    {
    synchronized (dbLock)
	{
        	
	createDatabaseHelper();
   	    
	if (database == null)
    	    {
	    try
	        {
                database = dbHelper.getWritableDatabase();
                }
            catch (Exception e)
	        {
		try
	            {
	            dbLock.wait(10000);
                    database = dbHelper.getWritableDatabase();
	            }
		catch (Exception e1)
	            {
	            VoyageLog.error(TAG, "Exception getWritableDatabase:" + e.getMessage());
                    try
                        {
	                VoyageLog.error(TAG, "ATTEMPT TO OPEN READABLE DATABASE");
	                database = dbHelper.getReadableDatabase();    
	                }
	            catch (Exception e2)
	                {
	                try
                            {
	                    dbLock.wait(10000);
	                    database = dbHelper.getReadableDatabase();    
	                    if (database == null) {VoyageLog.error(TAG, "UNABLE TO OPEN READABLE DATABASE, Null:" + e.getMessage());}
	                    }
	                catch (Exception e3)
	                    {
	                    VoyageLog.error(TAG, "UNABLE TO OPEN READABLE DATABASE:" + e3.getMessage());
	                    }
	                }
	            }                                    
	        }

  	    }
	return database;
	}
    }
  
  private static void createDatabaseHelper()
    {
    synchronized (dbLock)
	{
	if (dbHelper == null)
	    {
	    // Uses the context from Voyage.getContext(). The helper is built once and reused until
	    // closeDatabase clears it.
	    dbHelper = new DatabaseHelper(Voyage.getContext());
	    if (dbHelper == null) 
	        {
	        VoyageLog.error(TAG, "Unable to create DatabaseHelper");
	        }
	    }
	}
    }
  
  /**
   * Callers must have called getDatabase first. When the message contains "locked", it waits up to
   * 2 s and tries once more, and a second failure propagates. Any other error is only logged, and
   * the caller continues with no transaction open.
   */
  private void beginTransactionWithRetry()
    {
    synchronized (dbLock)
	{
        try
            {
            database.beginTransaction();
            }
        catch (Exception e)
            {
            if (e.getMessage().contains("locked"))
                {
                try
	            {
	            dbLock.wait(2000);
                    database.beginTransaction();
                    }
                catch (InterruptedException ie1) //ignore
                    {}
                }
            else
                {
                VoyageLog.error(TAG, "beginTransactionWithRetry " +  getTableName()+":"+e.getMessage());
                }
            }
	}
    }
  
  /**
   * Each attempt runs its own transaction. It inserts the main row, stores its id as localID, adds
   * the search row if there is a search table, then commits. A -1 result or a lock error is
   * retried after DB_LOCK_WAIT, for at most DB_LOCK_ATTEMPTS attempts in all.
   */
  protected void insert()
    {
    synchronized (dbLock)
	{
	boolean finished = false;
    	long success = 0;
    	int retryCount = 0;

    	do
    	    {
    	    try
	        {
	        getDatabase();
                beginTransaction();  		
                success = database.insert(getTableName(), getDefaultNullColumn(), getColumnValuesForUpdate(false, true));
                if (success != -1)
	            {
	            // A row id above Integer.MAX_VALUE would wrap when cast to int.
	            setLocalID((int)success);
	            if (getSearchTableName() != null) 
	                {
	                long ftsID = database.insert(getSearchTableName(), getDefaultNullColumn(), getSearchColumnValuesForUpdate());	
                	if (ftsID == -1)
                	    {
                	    throw new SQLException(activity.getString(R.string.SQLException) + ":" + "insert to FTS()");
                	    }
                	setFTSKeyValue(ftsID);
                	// Calls updateByID, which rewrites the main row, so values derived from the
                	// new FTS key are stored, and also updates the search row found by that key.
                	// This nests a second transaction inside the open one.
                	updateCurrentWithoutSync();
                	}                
                	
                commitTransaction();
                finished = true;
                }
            else
	        {
	        throw new SQLException(Voyage.getContext().getString(R.string.SQLException) + ":" + "insert()");
	        }
	    }
    	catch (Exception e)
   	    {
        	// Ends the attempt's transaction without marking success, so the main insert and any
        	// search insert of this attempt are discarded.
        	rollbackTransaction();
    	    // Lock errors and -1 results are retried. Any other failure after a successful insert,
    	    // or a failure of the last attempt, is rethrown as SQLException.
    	    if ((success != -1 && (e.getMessage() == null || !e.getMessage().contains("database is locked"))) || retryCount >= DB_LOCK_ATTEMPTS - 1)
        	{
        	VoyageLog.error(TAG, "insert FAILED on " + getTableName()+ ":" + e.getMessage());
        	throw new SQLException(Voyage.getContext().getString(R.string.SQLException) + ":" + "insert()");
    	        }
       	    retryCount++;
       	    try
                {
       		// Releases dbLock for up to DB_LOCK_WAIT ms so another thread can finish and free the
       		// database.
       		dbLock.wait(DB_LOCK_WAIT);
       		}
       	    catch (InterruptedException ie1)
               	{
		} //ignore
    		}    	       	        
	} while (!finished && retryCount < DB_LOCK_ATTEMPTS);
      	}
    }

  /**
   * findByID already returns a positioned cursor or null, so any non-null cursor leads to
   * updateCurrent. For example, localID 0 with no row 0 leads to insert, which then sets localID.
   */
  public boolean insertOrUpdate()
    {
    boolean update = false;
    
    Cursor c = findByID();
        if (c != null)
	    {
            if (c.moveToFirst())
	    	{
                c.close();
                updateCurrent();
                update = true;
            	}
	    }
        if (!update)  
            insert();
    return update;
    }

  protected boolean insertOrUpdate(boolean hasTableLock) //for tables with only one row
      {
      //Update the existing row, or insert a new one if it does not exist.
      boolean update = false;
      Cursor c = findAll();
      if (c != null)
	  {
          if (c.moveToFirst())
	      {
              // Takes column 0 as the id, so column 0 of the table must be the key column.
              setLocalID(c.getInt(0)); //get the existing row Id
              c.close();
              updateCurrent(); //update the existing row using the ID
              update = true;
              }
	  }
      if (!update)
          {
          insert(); //no existing row found, add one.
          }
      return update;
      }
          
  /**
   * Looks up an existing row only when localID is nonzero; localID 0 always leads to an insert. An
   * existing row is updated with dontChangeLastModifyDate set.
   */
  public boolean insertOrUpdateFromImport() //for restoring backups
      {
      boolean update = false;
      synchronized (dbLock)
	  {      	
	  Cursor c = null;
      	
      	try
	    {
	    if (getLocalID() != 0)
	        {
            	c = findByID();
            	}
    	    if (c != null)
	        {
                try
	            {
                    // Re-reads the key from the row itself; if the column cannot be read, localID
                    // keeps its current value.
                    setLocalID(c.getInt(c.getColumnIndex(getKeyColumn())));
                    } 
	        catch (Exception eInvalidCol) //ignore: key column may not be readable
	            {
	            }
                c.close();
	        c = null;
                updateCurrentWithoutSync(true);
                update = true;
            	}
    	    else // no existing row
    		{
		// Sets the flag for the insert and then puts back the caller's value, so the stored flag
		// is the same as before the call.
		boolean isStashed = dontChangeLastModifyDate;
		dontChangeLastModifyDate = true;
                insert();
		dontChangeLastModifyDate = isStashed;
		}
            }
         finally
            {
            if (c != null)
                {
                c.close();
                }
            }
        }
    return update;
    }

  /**
   * For search values, 0 is left out entirely; otherwise every value is put. For example, (v,
   * "Count", 0, true) adds nothing, while (v, "Count", 0, false) stores 0.
   */
  protected void putValue(ContentValues updateValues, String fieldName, int value, boolean forSearch)
    {
    if (!forSearch || value != 0)
        {
        updateValues.put(fieldName, value);
        }
    }

  protected void putValue(ContentValues updateValues, String fieldName, String value, boolean forSearch)
    {    
    // For search values, null and "" are left out; otherwise a null value is put and stored as SQL
    // NULL.
    if (!forSearch || (value != null && value.length() != 0))
        {
        updateValues.put(fieldName, value);
        }
    }
  
  protected void putValue(ContentValues updateValues, String fieldName, long value, boolean forSearch)
    {    
    if (!forSearch || value != 0)
        {
        updateValues.put(fieldName, value);
        }
    }

  protected void putNull(ContentValues updateValues, String fieldName, int value, boolean forSearch)
    {    
    // 0 becomes SQL NULL for table writes and is left out for search writes; any other value is
    // stored as it is.
    if (forSearch && value == 0)
        {
        return;
        }
    else if (value == 0)
        {
        updateValues.putNull(fieldName);
        }
    else
        {
        updateValues.put(fieldName, value);
        }
    }

  protected JSONObject getColumnValuesForJSON() throws JSONException
      {
      // Default returns null, so getJSON gives null unless a subclass overrides this.
      return null;
      }

  public JSONObject getJSON() throws JSONException
      {
      return getColumnValuesForJSON();
      }

  protected void readByID()
    {
    // When no row matches, the object's fields are left unchanged.
    Cursor c = findByID();
    
    if (c != null)
        {
        buildFromCursor(c);
        c.close();
	}
    }

  protected boolean readFirst()
    {
    boolean success = false;
    Cursor c = null;

    try
        {
        getDatabase();
        // "First" means the first row of an unordered query, not the lowest key. SQLException is
        // logged and rethrown, and the finally block closes the cursor.
        c = database.query(getTableName(), null, null, null, null, null, null);
        if (c != null && c.moveToFirst())
            {
            success = true;
            buildFromCursor(c);
            }
          
        }
     catch (SQLException e)
          {            
          VoyageLog.error(TAG, getTableName() + "readFirst" + e.getMessage());              
          throw e;
          }
     finally
           {
           if (c != null)
               {
               c.close();  
               }
           }
    return success;
    }

  public void rollbackTransaction()
      {
      getDatabase();
      // Ends without setTransactionSuccessful. In a nested transaction this marks the whole outer
      // transaction as failed.
      database.endTransaction();   
      }
  
  public void updateCurrent()
    {
    updateByID(getKeyColumn(), getPrimaryKeyValue(), false);
    }

  public void updateCurrentWithSync()
    {
    updateByID(getKeyColumn(), getPrimaryKeyValue(), true);
    }

  public void updateCurrentWithoutSync()
      {
      // Same as updateCurrent; the dontChangeLastModifyDate flag is left as it is.
      updateCurrent();  
      }

  public void updateCurrentWithoutSync(boolean dontChangeLastModifyDate)
      {
      // The flag lasts for this update only, because updateByID clears it in its finally block.
      this.dontChangeLastModifyDate = dontChangeLastModifyDate;
      updateByID(getKeyColumn(),getPrimaryKeyValue(), false);
      }

  protected void updateAll(ContentValues updateValues)
    {
    // A null where clause updates every row of the table; the search table is not touched.
    updateWhere(null, null, updateValues);
    }

  protected void updateAll(ContentValues updateValues, boolean withSync)
  	{
    updateWhere(null, null, updateValues, withSync);
    }

  /**
   * Begins the transaction before taking the lock, then updates through updateWithRetry. The
   * finally block ends the transaction, which commits only when the update returned normally.
   * Returns the number of rows updated.
   */
  protected int updateWhere(String where, String[] args, ContentValues updateValues, boolean withSync)
    {
    beginTransaction();
    int rowsUpdated = 0;
    synchronized(dbLock)
    	{
    	try
             {
             rowsUpdated = updateWithRetry(getTableName(), updateValues, where, args);
             database.setTransactionSuccessful();
             }
         finally
              {
              database.endTransaction();
              }
        }
    return rowsUpdated;
    }
    
  public int updateWhere(String where, String[] args, ContentValues updateValues)//sync
    {
    return updateWhere(where, args, updateValues, true);
    }

  /**
   * Runs inside the caller's transaction and returns SQLite's count of updated rows. For example,
   * if the database is locked twice and then frees up, the third attempt's count is returned after
   * two 20 ms waits.
   */
  protected int updateWithRetry(String tableName, ContentValues values, String where, String[] args)
    {
    synchronized (dbLock)
    	{
    	boolean success = false;
    	int retryCount = 0, recordsUpdated = 0;
    	while (!success && retryCount < DB_LOCK_ATTEMPTS)
    	    {
            try
                {
                recordsUpdated = database.update(tableName, values, where, args);      	    
                success = true;
                }
            catch (Exception e)
                {
                // Only lock errors are retried; any other failure, or a failure of the fifth
                // attempt, is rethrown as SQLException.
                if ((e.getMessage() == null || !e.getMessage().contains("database is locked")) || retryCount >= DB_LOCK_ATTEMPTS - 1)
                    {
                    VoyageLog.error(TAG, "updateWithRetry FAILED " + tableName + e.getMessage());
        	    throw new SQLException(Voyage.getContext().getString(R.string.SQLException) + ":" + "updateWithRetry()");
		    }
                retryCount++;
                try
	            {
        	    dbLock.wait(DB_LOCK_WAIT);
        	    }
	        catch (InterruptedException ie1) //ignore
        	    {}
		}
	    } 
        return recordsUpdated;        
        }
    }


  protected void updatePrimary(int localID, ContentValues updateValues)
    {
    // Updates by key column only, in its own transaction, without touching the search table.
    updateWhere(getKeyColumn() + "=?", new String[]{String.valueOf(localID)}, updateValues, false);
    }

  /**
   * In one transaction it updates the main row (0 rows matched throws), then the search row by FTS
   * key. When no search row matches, it inserts one, stores the new key, and rewrites the main row
   * to carry it; more than one match throws. Success is marked only when every step passes, and
   * the finally block ends the transaction and clears dontChangeLastModifyDate.
   */
  protected void updateByID(String keyName, String id, boolean withSync)
    {
    synchronized (dbLock)
	{
	beginTransaction();
        boolean hasSearch = getSearchTableName() != null;
        try
            {
            int updateCount = updateWithRetry(getTableName(), getColumnValuesForUpdate(false, false), keyName + "=?", new String[] {id});
            if (updateCount == 0)
                {
	        // Building the message uses activity, so setActivity must have been called.
	        throw new SQLException(activity.getString(R.string.SQLException) + ":" + "updateById(" + keyName + "," + id + ")");
                }
	    if (!hasSearch)
                {                	
                database.setTransactionSuccessful();
                }
	    else
                {      	                    	
                updateCount = updateWithRetry(getSearchTableName(), getSearchColumnValuesForUpdate(), getFTSKeyColumn() + "=?", new String[] {String.valueOf(getFTSKeyValue())});
                if (updateCount == 0)
                    {
                    long success = database.insert(getSearchTableName(), getDefaultNullColumn(), getSearchColumnValuesForUpdate());	
                    if (success == -1)
                        {
                        throw new SQLException(activity.getString(R.string.SQLException) + ":" + "insert to FTS()");
                        }
		    setFTSKeyValue(success);
                    updateWithRetry(getTableName(), getColumnValuesForUpdate(false, false), keyName + "=?", new String[] {id});
                    }                            
                else if (updateCount != 1)
                    {
                    throw new SQLException(activity.getString(R.string.SQLException) + ":" + getTableName() + " updateByID(" + keyName + "," + id+",update to FTS");                            
                    }
                database.setTransactionSuccessful();
                }
            }
        finally
            {
            database.endTransaction();
            dontChangeLastModifyDate = false;
            }
	}
    }

  protected void updateByID(String keyName, long id, boolean withSync)
    {
    updateByID(keyName, String.valueOf(id), withSync);
    }

  protected String getImageData(Uri uri, boolean full) throws Exception
    {
    // A null uri, or image data that is null or empty, gives "".
    String associatedMediaData = "";
    if (uri != null)
        {
        byte[] imageData;
        if (full)
            {
            BitmapHandler bitmapHandler = new BitmapHandler();
            // Full mode re-encodes the image through BitmapHandler.createJpeg; otherwise the raw
            // bytes are read from the content resolver stream.
            imageData = bitmapHandler.createJpeg(uri, 1920, 1440, 60);
        }    
      else
          {       
          imageData = BitmapHandler.coreRead(new BufferedInputStream(Voyage.getContext().getContentResolver().openInputStream(uri)));
          }
      if (imageData == null || imageData.length == 0)
          {
          associatedMediaData = "";
          }
      else
          {
          // NO_WRAP makes the Base64 text a single line with no line breaks.
          associatedMediaData = Base64.encodeToString(imageData, Base64.NO_WRAP);
          }
      }
    
    return associatedMediaData; 
  }

}
