package com.renmenex.myshopi.dataAccess.migration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class MigrationDatabaseCopier
{
	/**
	 * Database helper
	 */
	public static CategoriesMigrationHelper migrationHelper;
	
	/**
	 * Copies the bundled Migration.sqlite over the CategoriesMigration file, then closes and
	 * recreates the helper so no connection made before the copy is reused. An IOException is
	 * rethrown as an Error.
	 */
	public static void	copyDatabase()
    {
    	try
    	{
	    	//Open the local db as the input stream
	    	InputStream myInput = DatabaseFactory.appContext.getAssets().open("databases/Migration.sqlite");
	    	try
	    	{
	 
			migrationHelper = new CategoriesMigrationHelper();
	    	
			// Path to the migration db
			File databaseFile = DatabaseFactory.appContext.getDatabasePath("CategoriesMigration");
				      
			//Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(databaseFile);
			try
			{
			 
			//transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer))>0)
	    		myOutput.write(buffer, 0, length);
			 
			//Close the streams
			myOutput.flush();
			}
			finally
			{
			myOutput.close();
			}
	    	}
	    	finally
	    	{
			myInput.close();
	    	}
			
			// Reopen the helper on the copied database
			migrationHelper.close();
			
			migrationHelper = new CategoriesMigrationHelper();
    	}
    	catch (IOException e)
    	{
    		throw new Error("Error copying database", e);
    	}
    }
}
