/*
 * Gives DatabaseWrapper its SQLite connection: getConnection is synchronized, so concurrent
 * callers never open two at once, and a connection a caller has closed is replaced on the next
 * call.
 */
package ff.charades.guess.android;

import android.content.Context;

import ff.charades.guess.database.DatabaseWrapper;
import ff.charades.guess.throwable.NoDatabaseConnectionException;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Hands DatabaseWrapper JDBC connections to the app's SQLite database through SQLDroid. One
 * connection is kept and opened again after a caller closes it.
 */
public class AndroidActionResolver implements DatabaseWrapper.ActionResolver {
	private static final String DATABASE_NAME = "charades.db";
	
	private final Context context;
	
	private Connection connection;
	
	public AndroidActionResolver(Context context) {
		this.context = context;
	}
	
	@Override
	public synchronized Connection getConnection() throws NoDatabaseConnectionException {
		try {
			if(connection == null || connection.isClosed()) {
				File file = context.getDatabasePath(DATABASE_NAME);
				// On first use the databases directory may not exist yet; mkdirs creates it.
				file.getParentFile().mkdirs();
				// Loading the driver class registers it with DriverManager before the sqldroid URL
				// is resolved.
				Class.forName("org.sqldroid.SQLDroidDriver");
				connection = DriverManager.getConnection("jdbc:sqldroid:" + file.getAbsolutePath());
			}
			return connection;
		} catch(Exception e) {
			// Any failure, a missing driver included, reaches callers as this one exception.
			throw new NoDatabaseConnectionException("Cannot open " + DATABASE_NAME, e);
		}
	}
	
	@Override
	public String getPlatform() {
		return "android";
	}
}
