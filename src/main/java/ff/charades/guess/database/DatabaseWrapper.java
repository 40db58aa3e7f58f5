/*
 * Stores and reads the charades word list in an SQL table through JDBC, getting a new Connection
 * from the ActionResolver for each call and closing it in a finally block in most methods. Rows
 * hold a word ("value"), an ID, two category columns, a played flag and a played time, and are
 * turned into WordUnit objects by reading those columns by name. Inserts and deletes either run
 * statements one at a time or queue them with addBatch and send them in one executeBatch.
 * SQLExceptions are printed and not rethrown; callers see null, -1 or false instead. There is also
 * DDL for a platform-specific table and a step-by-step migration of version 1 rows into a version
 * 2 table.
 */
package ff.charades.guess.database;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

import ff.charades.guess.logicunit.WordUnit;
import ff.charades.guess.throwable.NoDatabaseConnectionException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Every database method is synchronized on the wrapper object, so calls through one wrapper run
 * one at a time; two wrappers built by separate getInstance(resolver) calls do not block each
 * other.
 */
public class DatabaseWrapper{
    private static final String TAG = "DatabaseWrapper";
    /**
     * Holds the most recent wrapper built by getInstance(ActionResolver); it stays null until that
     * method has run once.
     */
    private static DatabaseWrapper instance;
    /**
     * Each database method asks this resolver for a connection first, so it must be set before any
     * query runs; onCreateDb also reads its platform name.
     */
    public ActionResolver resolver;
    /**
     * This name is joined into each SQL string as plain text, not bound as a parameter, so it has
     * to be a valid table identifier.
     */
    public static final String wordTableName = "wordunit";

    public DatabaseWrapper(ActionResolver resolver){
        this.resolver = resolver;
    }

    /**
     * Each call builds a new wrapper and overwrites the shared instance, so getInstance()
     * afterwards returns the newest one while older references keep their own resolver.
     */
    public static DatabaseWrapper getInstance(ActionResolver resolver){
        instance = new DatabaseWrapper(resolver);
        return instance;
    }
    /**
     * Returns null if getInstance(ActionResolver) has never been called.
     */
    public static DatabaseWrapper getInstance(){
        return instance;
    }

    /**
     * Wraps the text in single quotes so it can be written into SQL as a string literal; the text
     * inside is left as it is, e.g. q("animals") gives 'animals'.
     */
    public static String q(String string){
        return "'"+string+"'";
    }
    /**
     * Platform hook: getConnection supplies a fresh JDBC connection or throws
     * NoDatabaseConnectionException, and getPlatform returns a name that onCreateDb compares with
     * "desktop" and "android".
     */
    public static interface ActionResolver {
        public Connection getConnection() throws NoDatabaseConnectionException;
        public String getPlatform();
    }

    /**
     * Inserts one row per word, all sharing the same categories, played flag and time, and sends
     * each row on its own with executeUpdate. The loop stops at the first SQLException; this
     * method does not roll back rows already executed before it.
     */
    public synchronized void addManyWords(Array<String> words, String category, String category2, boolean played, long playedTime)
            throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {
            // The statement is prepared once before the loop, and every parameter is overwritten
            // on each pass, so no value from an earlier word carries over.
            PreparedStatement stmt = con.prepareStatement("insert into " + wordTableName
                    + "(value,category,category2,played,played_time) values(?,?,?,?,?)");
            for (int i = 0; i < words.size; i++) {
                String word = words.get(i);
                stmt.setString(1, word);
                stmt.setString(2, category);
                stmt.setString(3, category2);
                // The played flag is stored as 1 or 0, the same encoding that the played=0 and
                // played=1 filters in the read methods use.
                stmt.setInt(4, played ? 1 : 0);
                stmt.setLong(5, playedTime);
                stmt.executeUpdate();
            }
        } catch (SQLException e) {
            // The error is only printed, so the caller cannot tell from this method whether any
            // word was stored.
            e.printStackTrace();
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs select * on the word table and copies each column name from the result metadata into a
     * local list; no rows are read.
     */
    public synchronized void updateTableIfDetected() throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        String queryAllString = "select * from "+wordTableName;

        List<String> columnNameList = new ArrayList<>();
        try {
            Statement stmt = con.createStatement();
            ResultSet set = stmt.executeQuery(queryAllString);

            // The metadata lists the columns even when the table has no rows.
            ResultSetMetaData meta = set.getMetaData();
            // JDBC column indices start at 1
            for(int i=1;i<=meta.getColumnCount();i++){
                columnNameList.add(meta.getColumnName(i));
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rows as addManyWords, but each row is queued with addBatch and all are sent in one
     * executeBatch; the played flag is bound with setBoolean, so the driver converts it to the
     * column type.
     */
    public synchronized void addManyWordsBatch(Array<String> words, String category, String category2, boolean played, long playedTime)
            throws NoDatabaseConnectionException {
        Connection connection = resolver.getConnection();
        try {
            PreparedStatement stmt = connection
                    .prepareStatement("insert into " + wordTableName +
                            "(value,category,category2,played,played_time) values(?,?,?,?,?)");
            for (int i = 0; i < words.size; i++) {
                String word = words.get(i);
                stmt.setString(1, word);
                stmt.setString(2, category);
                stmt.setString(3, category2);
                stmt.setBoolean(4, played);
                stmt.setLong(5, playedTime);
                stmt.addBatch();
            }
            // A single call sends the whole queue; if it fails, the exception is printed, and
            // which queued rows were applied depends on the driver.
            stmt.executeBatch();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes every row whose value equals a unit's word and whose category equals that unit's
     * first category; category2 is not compared, so rows that differ only in category2 are removed
     * too.
     */
    public synchronized void delManyWordsBatchArrayWordUnit(Array<WordUnit> wordUnits, WordUnitTable.CategoryType categoryType)
            throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {
            String sql = "DELETE FROM "+wordTableName+" WHERE value = ? AND category = ?";

            PreparedStatement stmt = con.prepareStatement(sql);
            for(int i=0;i<wordUnits.size;i++){
                WordUnit wordUnit = wordUnits.get(i);
                stmt.setString(1,wordUnit.word);
                // Index 0 is the category that the insert methods write into the "category"
                // column, and index 1 is the one written into "category2".
                stmt.setString(2,wordUnit.getCategoryByIndex(0));
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same delete as the Array version, fed from a Set; because each command is a delete, the
     * order in which the Set is iterated does not change the result.
     */
    public synchronized void delManyWordsBatchSetWordUnit(Set<WordUnit> wordUnits, WordUnitTable.CategoryType categoryType)
            throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {
            String sql = "DELETE FROM "+wordTableName+" WHERE value = ? AND category = ?";

            PreparedStatement stmt = con.prepareStatement(sql);
            for(WordUnit wordUnit:wordUnits){
                stmt.setString(1, wordUnit.word);
                stmt.setString(2, wordUnit.getCategoryByIndex(0));
                stmt.addBatch();
            }
            stmt.executeBatch();
        }catch (SQLException e){
            e.printStackTrace();
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes, as a one-command batch, all rows that share this unit's word and first category, so
     * duplicate rows go away together.
     */
    public synchronized void delWord(WordUnit wordUnit)throws NoDatabaseConnectionException{
        Connection con = resolver.getConnection();
        try {
            String sql = "DELETE FROM "+wordTableName+" WHERE value = ? AND category = ?";

            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1,wordUnit.word);
            stmt.setString(2,wordUnit.getCategoryByIndex(0));
            stmt.addBatch();
            stmt.executeBatch();
        }catch (SQLException e){
            e.printStackTrace();
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each WordUnit's word, both categories, played flag and played time into a new row and
     * logs the unit first. The ID column is left out of the insert list, so its value comes from
     * the table definition.
     */
    public synchronized void addManyWordsBatchArryWordUnit(Array<WordUnit> words)
            throws NoDatabaseConnectionException {
        Connection connection = resolver.getConnection();
        try {
            PreparedStatement stmt = connection
                    .prepareStatement("insert into " + wordTableName +
                            "(value,category,category2,played,played_time) values(?,?,?,?,?)");
            for (int i = 0; i < words.size; i++) {
                WordUnit word = words.get(i);
                Gdx.app.log("addManyWordsBatchArryWordUnit",word.toString());
                stmt.setString(1, word.getWord());
                // Index 0 fills the "category" column and index 1 fills "category2", matching how
                // the read methods pass those columns to WordUnit.getInstance.
                stmt.setString(2, word.getCategoryByIndex(0));
                stmt.setString(3, word.getCategoryByIndex(1));
                stmt.setBoolean(4, word.isPlayed());
                stmt.setLong(5, word.getPlayedTime());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same insert as addManyWordsBatchArryWordUnit, taking a Set of units; it also logs under that
     * method's tag.
     */
    public synchronized void addManyWordsBatch(Set<WordUnit> words)
            throws NoDatabaseConnectionException {
        Connection connection = resolver.getConnection();
        try {
            PreparedStatement stmt = connection
                    .prepareStatement("insert into " + wordTableName +
                            "(value,category,category2,played,played_time) values(?,?,?,?,?)");

            for (WordUnit word:words) {
                Gdx.app.log("addManyWordsBatchArryWordUnit",word.toString());
                stmt.setString(1, word.getWord());
                stmt.setString(2, word.getCategoryByIndex(0));
                stmt.setString(3, word.getCategoryByIndex(1));
                stmt.setBoolean(4, word.isPlayed());
                stmt.setLong(5, word.getPlayedTime());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes only the word and its two categories, so played and played_time get whatever defaults
     * the table defines; execute is used, and its boolean result is not read.
     */
    public synchronized void addValueToWordTable(String value, String category, String category2)
            throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        String sql = "insert into "+wordTableName+"(value,category,category2) values(?,?,?)";
        try {
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, value);
            stmt.setString(2, category);
            stmt.setString(3, category2);
            stmt.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the words of one category whose played flag is 0: an empty Array if none match, and
     * null on an SQLException or when the resolver hands back a null connection.
     */
    public synchronized Array<WordUnit> getWordFromCategoryNotPlayed(String category) throws NoDatabaseConnectionException {
        Array<WordUnit> unitArray = new Array<>();
        Connection con = resolver.getConnection();
        // Covers a resolver that returns null rather than throwing; no query is attempted.
        if (con == null) {
            return null;
        }
        try {
            // The played=0 literal matches the 1/0 encoding that addManyWords writes.
            PreparedStatement stmt = con.prepareStatement("select * from "+wordTableName+" where category=? AND played=0;");
            stmt.setString(1, category);
            ResultSet set = stmt.executeQuery();

            while (set.next()) {
                // Builds the unit from the value, ID and both category columns, then copies the
                // played flag and time, which getInstance does not receive.
                WordUnit candidateWordUnit = WordUnit.getInstance(set.getString("value"), set.getInt("ID"),
                        set.getString("category"),set.getString("category2"));
                candidateWordUnit.setPlayed(set.getBoolean("played"));
                candidateWordUnit.setPlayedTime(set.getLong("played_time"));
                unitArray.add(candidateWordUnit);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // null marks a failed read, which is not the same as an empty Array, so callers need
            // to check for both.
            unitArray = null;
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return unitArray;
    }

    /**
     * Counts the matching rows by stepping through the whole result set one row at a time; it
     * returns 0 for an unknown category and -1 when the query fails.
     */
    public synchronized int getNumberOfWordFromCategory(String category) throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        int wordCount=0;
        try {
            PreparedStatement stmt = con.prepareStatement("select * from "+wordTableName+" where category=?;");
            stmt.setString(1, category);
            ResultSet set = stmt.executeQuery();

            while (set.next()) {
                wordCount++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            wordCount=-1;
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return wordCount;
    }

    /**
     * Needs only the first row to answer true. Both "no rows" and an SQLException give false, so
     * false does not mean the query succeeded.
     */
    public synchronized boolean hasWordFromCategory(String category) throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {
            PreparedStatement stmt = con.prepareStatement("select * from "+wordTableName+" where category=?;");
            stmt.setString(1, category);
            ResultSet set = stmt.executeQuery();

            // Returning from inside the try still runs the finally block, so the connection is
            // closed on this path as well.
            if (set.next()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The played filter is written into the SQL as a literal while the category is bound, e.g.
     * played=true gives "... where category=? AND played=1;".
     */
    public synchronized int getNumberOfWordFromCategory(String category, boolean played) throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        int wordCount=0;
        try {
            PreparedStatement stmt = con.prepareStatement("select * from "+wordTableName+
                    " where category=? AND played="+(played?"1":"0")+";");
            stmt.setString(1, category);
            ResultSet set = stmt.executeQuery();

            while (set.next()) {
                wordCount++;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            wordCount=-1;
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return wordCount;
    }

    /**
     * Returns every row of the category whatever its played state, after printing the column names
     * as a header line to standard output; null on an SQLException or a null connection.
     */
    public synchronized Array<WordUnit> getWordFromCategory(String category) throws NoDatabaseConnectionException {
        Array<WordUnit> unitArray = new Array<>();
        Connection con = resolver.getConnection();
        if (con == null) {
            return null;
        }
        try {
            PreparedStatement stmt = con.prepareStatement("select * from "+wordTableName+" where category=?");
            stmt.setString(1, category);
            ResultSet set = stmt.executeQuery();

            Vector<String> columnNameList = new Vector<String>();
            ResultSetMetaData setMeta = set.getMetaData();
            for (int i = 1; i <= setMeta.getColumnCount(); i++) {
                String columnName = setMeta.getColumnName(i);
                System.out.print(columnName + "    ");
                columnNameList.add(columnName);
            }
            System.out.println();

            while (set.next()) {
                WordUnit candidateWordUnit = WordUnit.getInstance(set.getString("value"), set.getInt("ID"),
                        set.getString("category"),set.getString("category2"));
                candidateWordUnit.setPlayed(set.getBoolean("played"));
                candidateWordUnit.setPlayedTime(set.getLong("played_time"));
                unitArray.add(candidateWordUnit);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            unitArray = null;
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return unitArray;
    }
    /**
     * Sets played and played_time on every row whose value equals the unit's word, in any
     * category. Both values are written into the SQL as literals; for example, played=true and
     * time 5000 give "UPDATE wordunit set played=1,played_time=5000 WHERE value=?;".
     */
    public synchronized boolean updateWordUnit(WordUnit wordUnit) throws NoDatabaseConnectionException {
        Gdx.app.log(TAG, "updateWordUnit: "+wordUnit.getWord());
        Connection con = resolver.getConnection();
        try {
            String sqlUpdate = "UPDATE "+wordTableName+" set "+
                    "played="+(wordUnit.isPlayed()?"1":"0")+","+
                    "played_time="+ wordUnit.getPlayedTime()+
                    " WHERE value=?;";

            PreparedStatement stmt = con.prepareStatement(sqlUpdate);
            stmt.setString(1, wordUnit.getWord());
            int result = stmt.executeUpdate();
            Gdx.app.log(TAG,"Number of row affected for "+wordUnit.getWord()+": "+result);
            // true only means the statement ran; it is returned even when no row matched, and the
            // logged count shows how many rows changed.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
    /**
     * Returns every word whose category is not the difficult enum constant's name, printing the
     * column names first; null on an SQLException.
     */
    public synchronized Array<WordUnit> getAllWord() throws NoDatabaseConnectionException {
        Array<WordUnit> unitArray = new Array<>();
        Connection con = resolver.getConnection();
        try {
            Statement stmt = con.createStatement();

            // The excluded category is quoted by hand here, the same text q() would produce.
            ResultSet set = stmt.executeQuery("select * from "+wordTableName+" where category <>" +
                    "'"+WordUnitTable.CategoryType.difficult.toString()+"'");

            Vector<String> columnNameList = new Vector<String>();
            ResultSetMetaData setMeta = set.getMetaData();
            for (int i = 1; i <= setMeta.getColumnCount(); i++) {
                String columnName = setMeta.getColumnName(i);
                System.out.print(columnName + "    ");
                columnNameList.add(columnName);
            }
            System.out.println();

            while (set.next()) {
                WordUnit candidateWordUnit = WordUnit.getInstance(set.getString("value"), set.getInt("ID"),
                        set.getString("category"),set.getString("category2"));
                candidateWordUnit.setPlayed(set.getBoolean("played"));
                candidateWordUnit.setPlayedTime(set.getLong("played_time"));
                unitArray.add(candidateWordUnit);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            unitArray = null;
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return unitArray;
    }

    /**
     * Same exclusion of the difficult category as getAllWord(), with an extra played filter, e.g.
     * played=false adds " AND played=0".
     */
    public synchronized Array<WordUnit> getAllWord(boolean played) throws NoDatabaseConnectionException {
        Array<WordUnit> unitArray = new Array<>();
        Connection con = resolver.getConnection();
        try {
            Statement stmt = con.createStatement();

            ResultSet set = stmt.executeQuery("select * from "+wordTableName+" where category<>" +
                    q(WordUnitTable.CategoryType.difficult.toString())+" AND played="+(played?"1":"0")+";");


            while (set.next()) {
                WordUnit candidateWordUnit = WordUnit.getInstance(set.getString("value"), set.getInt("ID"),
                        set.getString("category"),set.getString("category2"));
                candidateWordUnit.setPlayed(set.getBoolean("played"));
                candidateWordUnit.setPlayedTime(set.getLong("played_time"));
                unitArray.add(candidateWordUnit);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            unitArray = null;
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return unitArray;
    }

    /**
     * Looks up rows whose value is the literal 'TB' and prints their ID. Reading the column as
     * "id" works because JDBC matches column labels without regard to case.
     */
    public synchronized void tryToGetAutoKey() throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {

            String queryStr = "select value,ID from "+wordTableName+" where value= 'TB'";
            Statement stmt = con.createStatement();

            ResultSet set = stmt.executeQuery(queryStr);
            while (set.next()) {
                int id = set.getInt("id");
                System.out.println("s: " + id);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The where argument goes straight after "value=", so it must already be a full SQL literal;
     * for example, passing q("cat") gives "where value='cat'".
     */
    public synchronized void selectFromTable(String tableName,String where) throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {
            String queryStr = "select * from "+tableName+" where value="+where;
            Statement stmt = con.createStatement();

            ResultSet set = stmt.executeQuery(queryStr);
            // The names returned by the helper are then used to read every column of each row by
            // name.
            Vector<String> columnNameList = printColumnNameFromSet(set);
            String value;
            while (set.next()) {
                for(int i=0;i<columnNameList.size();i++){
                    String name = columnNameList.get(i);
                    value = set.getString(name);
                    System.out.print("column name: "+value+"   ");
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs select * on the given table only so that its result metadata can be logged through
     * printColumnNameFromSet.
     */
    public synchronized void printAllColumnsName(String tableName) throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {
            String queryStr = "select * from "+tableName;
            Statement stmt = con.createStatement();

            ResultSet set = stmt.executeQuery(queryStr);
            printColumnNameFromSet(set);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads only the result set's metadata and does not move the cursor, so the caller can still
     * step through the rows afterwards. Each name is logged at debug level; null is returned if
     * the metadata cannot be read.
     */
    public synchronized Vector<String> printColumnNameFromSet(ResultSet set) throws NoDatabaseConnectionException {
        Vector<String> columnNameList = null;
        try {
            columnNameList = new Vector<String>();
            ResultSetMetaData setMeta = set.getMetaData();
            for (int i = 1; i <= setMeta.getColumnCount(); i++) {
                String columnName = setMeta.getColumnName(i);
                Gdx.app.debug("DatabaseWrapper","Column Name: " + columnName);
                columnNameList.add(columnName);
            }
            System.out.println();
        } catch (SQLException e) {
            e.printStackTrace();
            columnNameList = null;
        }
        return columnNameList;
    }

    /**
     * Prints any table to standard output: first a header of column names, then one line per row
     * made of name and value pairs.
     */
    public synchronized void printTableValueAll(String tableName) throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {
            Statement stmt = con.createStatement();
            ResultSet set = stmt.executeQuery("select * from "+tableName);

            Vector<String> columnNameList = new Vector<String>();
            ResultSetMetaData setMeta = set.getMetaData();
            for (int i = 1; i <= setMeta.getColumnCount(); i++) {
                String columnName = setMeta.getColumnName(i);
                System.out.print(columnName + "    ");
                columnNameList.add(columnName);
            }
            System.out.println();

            while (set.next()) {
                for (int i = 0; i < columnNameList.size(); i++) {
                    String columnName = columnNameList.get(i);
                    // Each column prints as "name: value" plus four spaces, e.g. "value: cat    ";
                    // a SQL NULL prints as null.
                    System.out.print(String.format("%s: %s    ", columnName, set.getString(columnName)));
                }
                System.out.println();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                con.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The table name is joined into the DROP statement as plain text; dropping a table that does
     * not exist is printed as an SQLException and nothing else happens.
     */
    public synchronized void dropTable(String tableName) throws NoDatabaseConnectionException {
        Connection con = resolver.getConnection();
        try {
            Statement stmt = con.createStatement();
            stmt.execute("drop table "+tableName);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection only when the resolver returned one.
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Picks the table DDL by platform name: "desktop" uses the inline statement below, "android"
     * uses WordUnitTable.createTableOld1, and any other name leaves the statement text empty. If
     * the table already exists, the resulting SQLException is printed.
     */
    public synchronized void onCreateDb(String tableName) throws NoDatabaseConnectionException {
        Gdx.app.log(TAG, "onCreateDb resolver ==null: " + (resolver == null));
        Connection con = resolver.getConnection();
        // The primary key name is needed only by the desktop DDL.
        String pk = "";

        String tableCreateString = "";
        if(resolver.getPlatform().equals("desktop")){
            // The desktop table gives ID an identity value starting at 1 and growing by 1,
            // requires a word, and has no played or played_time columns.
            pk = "ID";
            tableCreateString = "Create Table "+tableName+"("+
                    pk+" int primary key GENERATED ALWAYS AS IDENTITY(START WITH 1, INCREMENT BY 1),"+
                    "value varchar(255) NOT NULL,\n"+
                    "category varchar(510),\n"+
                    "category2 varchar(510)\n"+
            ")";
        }else if(resolver.getPlatform().equals("android")){
            tableCreateString = WordUnitTable.createTableOld1;
        }
        try {
            Statement stmt = con.createStatement();
            stmt.execute(tableCreateString);
            Gdx.app.log(TAG, "created WordUnit table");
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            if (con != null) {
                try {
                    con.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prints the database's version numbers and product details; each lookup has its own try, so a
     * driver that rejects one still reports the rest.
     */
    public synchronized void printDatabaseVersion() throws NoDatabaseConnectionException {
        Connection conn = resolver.getConnection();

        DatabaseMetaData meta = null;
        try {
            meta = conn.getMetaData();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if(meta!=null) {
            try {
                int majorVersion = meta.getDatabaseMajorVersion();
                System.out.println("major Version: " + majorVersion);
            } catch (Exception e) {
                System.out.println("major Version: unsupported feature");
            }

            try {
                int minorVersion = meta.getDatabaseMinorVersion();
                System.out.println("minorVersion" + minorVersion);
            } catch (Exception e) {
                System.out.println("minorVersion unsupported feature");
            }

            try {
                String productName = meta.getDatabaseProductName();
                String productVersion = meta.getDatabaseProductVersion();
                System.out.println("productName" + productName);
                System.out.println("productVersion" + productVersion);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }else
        {
            System.out.println("No meta for this db");
        }

        try {
            conn.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }


    /**
     * Migrates version 1 rows into the version 2 table in this order: ensure the old table exists,
     * clear the temp name, rename the old table to the temp name, read it, drop the word table
     * name, create the new table, copy the rows. Each step catches its own SQLException, so later
     * steps run even if an earlier one failed, except a failed rename, which ends the upgrade with
     * the version 1 table kept.
     */
    public synchronized void upgradeDbFromVersion1To2() throws NoDatabaseConnectionException {
        // Holds the version 1 rows between connections, since the table they are read from is
        // dropped and replaced before they are written back.
        List<WordUnit> wordUnits;
        String tempTableName = WordUnitTable.TEMP_TABLE_NAME;
        // This first connection serves the create, clear-temp and rename steps and is closed in
        // the finally block after the rename.
        Connection conn = resolver.getConnection();

        Gdx.app.log(TAG, "Create old table");
        try {
            Statement stmt = conn.createStatement();
            // If the version 1 table is missing, this creates it empty, so the rename can succeed
            // and the copy step inserts zero rows; if it already exists, the error is printed and
            // the steps go on.
            stmt.execute(WordUnitTable.createTableOld1);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Gdx.app.log(TAG, "drop old table if exists");
        try {
            // Removes a temp table left from an earlier run, since a table already holding the
            // temp name would make the rename below fail.
            conn.createStatement().execute(WordUnitTable.DROP_TEMP_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        Gdx.app.log(TAG, "alter old table to new name");
        try {
            // Renaming keeps the old rows under the temp name and frees the word table name for
            // the version 2 schema.
            conn.createStatement().execute("ALTER TABLE "+wordTableName+" RENAME TO "+tempTableName);
        } catch (SQLException e) {
            e.printStackTrace();
            // The words are still under the word table name: stop before it is dropped.
            return;
        } finally {
            // This finally also runs on the early return, so the connection is closed before the
            // method exits.
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // The previous connection was closed in the finally above, so each later step gets a fresh
        // one.
        conn = resolver.getConnection();
        wordUnits = new ArrayList<>();
        try {
            // read the version 1 rows so they can be copied into the new table
            ResultSet set = conn.createStatement().executeQuery("select * from "+tempTableName);

            Vector<String> columnNameList = new Vector<String>();
            ResultSetMetaData setMeta = set.getMetaData();
            for (int i = 1; i <= setMeta.getColumnCount(); i++) {
                String columnName = setMeta.getColumnName(i);
                System.out.print(columnName + "    ");
                columnNameList.add(columnName);
            }
            System.out.println();

            while (set.next()) {
                // Each unit is filled column by column by name: "value" becomes the word and the
                // two category columns become categories, while other columns such as ID are
                // skipped.
                WordUnit unit = WordUnit.getInstance();
                for(int i=0;i<columnNameList.size();i++){
                    String columnName = columnNameList.get(i);
                    String value = set.getString(columnName);
                    System.out.print(String.format("%s: %s    ", columnName, value));
                    if (columnName.equals("value")) {
                        unit.setWord(value);
                    } else if (columnName.equals("category") || columnName.equals("category2")) {
                        // Both category columns go through setCategory in the order the metadata
                        // lists them; the insert below reads them back as category index 0 and 1.
                        unit.setCategory(value);
                    }
                }

                wordUnits.add(unit);
                System.out.println();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        conn = resolver.getConnection();
        Gdx.app.log(TAG, "delete table wordunit");
        try {
            // WordUnitTable.DROP_TABLE runs here so that the word table name is free before the
            // version 2 table is created.
            conn.createStatement().execute(WordUnitTable.DROP_TABLE);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        conn = resolver.getConnection();
        Gdx.app.log(TAG, "Create new Table for version 2");
        try {
            Statement stmt = conn.createStatement();
            // WordUnitTable.createTable builds the version 2 table; the insert step below writes
            // to wordTableName, so that is the name this statement is expected to create.
            stmt.execute(WordUnitTable.createTable);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        conn = resolver.getConnection();
        Gdx.app.log(TAG,"execute batch for all word table from old to new");
        try {
            // Copies every saved word and both categories into the new table, resetting each row
            // to not played and time 0, so played state from version 1 is not kept. The temp table
            // is left in place; the clear-temp step of a later run removes it.
            PreparedStatement stmt = conn.prepareStatement("insert into " + wordTableName + "(value,category,category2,played,played_time) values(?,?,?,?,?)");

            for (int i = 0; i < wordUnits.size(); i++) {
                WordUnit unit = wordUnits.get(i);
                stmt.setString(1, unit.getWord());
                stmt.setString(2, unit.getCategoryByIndex(0));
                stmt.setString(3, unit.getCategoryByIndex(1));
                stmt.setBoolean(4, false);
                stmt.setLong(5, 0);
                stmt.addBatch();
            }

            // If the batch fails, the new table may hold only some rows or none, while the old
            // rows are still in the temp table.
            stmt.executeBatch();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            try {
                conn.close();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        Gdx.app.log(TAG,"finish Transform");
    }

}
