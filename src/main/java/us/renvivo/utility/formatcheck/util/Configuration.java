/*
 * Keeps one shared Properties object for the program, backed by a properties file in a folder
 * under the user's home directory. The constructor fixes that folder, and instance() creates the
 * object once and then loads the file into it on every call, so keys already held stay unless the
 * file sets them again. Before the file is read or written, getFile copies a same-named default
 * with a ".txt" suffix from the working directory if the home copy is missing. Load, store and
 * copy failures are logged, not thrown.
 */
package us.renvivo.utility.formatcheck.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Configuration extends Properties {

	/**
	 * Single shared instance, created lazily and guarded by the synchronized instance().
	 */
	private static Configuration config = null;

	/**
	 * Logging
	 */
	private static final Logger logger = Logger.getLogger( Configuration.class );

	private final static String PROPERTIES_DIRECTORY = "FormatCheck";
	private final static String FILENAME_PROPERTIES = "FormatCheck.Properties";
	private final static String PROP_SYSTEM_USERHOMEDIR = "user.home";

	/**
	 * Static but written by the constructor, so it stays null until the first instance() call;
	 * every path this class builds starts from it.
	 */
	private static String userHomeDirectory = null;

	private Configuration() {
		userHomeDirectory = System.getProperty( PROP_SYSTEM_USERHOMEDIR );
		// Without a home directory the folder is relative to the working directory and is not
		// created here.
		if ( userHomeDirectory == null ) userHomeDirectory = PROPERTIES_DIRECTORY;
		else {
			userHomeDirectory = new StringBuffer().append( userHomeDirectory ).append( "/" ).append( PROPERTIES_DIRECTORY ).toString();
			// If the folders cannot be made, this is not reported here; it shows up later as a
			// logged load or store error.
			new File( userHomeDirectory ).mkdirs();
		}
	}

	public static synchronized Configuration instance() {
		if ( config == null ) config = new Configuration();
		// Runs on every call, re-reading the file into the same object.
		config.setupProperties();
		return config;
	}

	public void store() {
		File configFile = getFile( FILENAME_PROPERTIES );
		try ( FileOutputStream out = new FileOutputStream( configFile, false ) ) {
			// The stream is closed when done; a failure is only logged and the caller is not told.
			store( out, "FormatCheck Configuration" );
		} catch ( Throwable t ) {
			logger.error( new StringBuffer().append( "Unable to store properties file (" )
					.append( configFile.getAbsolutePath() ).append( ")" ).toString(), t );
		}
	}

	/**
	 * Set up the property list
	 */
	private void setupProperties() {

		File propFile = getFile( FILENAME_PROPERTIES );
		try ( FileInputStream in = new FileInputStream( propFile ) ) {
			// config is this same object once instance() has run.
			config.load( in );
		} catch ( Throwable t ) {
			logger.error( new StringBuffer().append( "Unable to load properties file (" )
					.append( propFile.getAbsolutePath() ).append( ")" ).toString(), t );
		}
	}

	public File getFile( String fileName ) {
		File configFile = new File( getFilePath( fileName ) );
		// Only existence is checked; with no default to copy, the returned File still points at a
		// missing file.
		if ( !configFile.exists() )
			userDefaultFile( fileName );
		return configFile;
	}

	private String getFilePath( String fileName ) {
		return new StringBuffer().append( userHomeDirectory ).append( "/" ).append( fileName ).toString();
	}

	/**
	 * Copy a default file to a file in the users home directory
	 *
	 * @param fileName The name of the file to copy
	 */
	private void userDefaultFile( String fileName ) {
		File realFile = new File( new StringBuffer().append( userHomeDirectory ).append( "/" ).append( fileName ).toString() );
		if ( !realFile.exists() ) {
			// Resolved against the working directory, e.g. "FormatCheck.Properties.txt".
			File defaultFile = new File( new StringBuffer().append( fileName ).append( ".txt" ).toString() );
			if ( defaultFile.exists() ) copyFile( defaultFile, realFile );
		}
	}

	/**
	 * Copy a text file.  This will only function on text files.
	 *
	 * @param source An existing file.
	 * @param dest The result of copying <code>source</code> to <code>dest</code>
	 */
	private static void copyFile( File source, File dest ) {
		BufferedReader in = null;
		PrintWriter out = null;
		try {
			in = new BufferedReader( new FileReader( source ) );
			out = new PrintWriter( new FileWriter( dest ) );
			String data = null;
			// Copying line by line rewrites line endings with the platform separator, which is why
			// only text files are suitable.
			while ( (data = in.readLine() ) != null )
				out.println( data );
		} catch ( Throwable t ) {
			logger.warn( new StringBuffer().append( "Unable to copy default file (" )
					.append( source.getAbsolutePath() ).append( ") to configuration file (" )
					.append( dest.getAbsolutePath() ).append( ")" ).toString(), t );
		} finally {
			// Close errors are ignored so that both streams are always attempted.
			if ( in != null ) try {
				in.close();
			} catch ( Throwable t ) {
			}
			if ( out != null ) try {
				out.close();
			} catch ( Throwable t ) {
			}
		}
	}
}
