/*
 * Defines the database name and version and, for each table, its name, create statement and column
 * names. SQLiteHelper runs each CREATE_TABLE when the database is created, and the DAO classes
 * implement the nested interfaces so they can use TABLE and Columns unqualified.
 */
package com.evmelix.castkit.db;

public interface DBSchema {

    /**
     * Any change makes SQLiteHelper.onUpgrade drop and recreate all three tables.
     */
    int DB_VERSION = 1;
	String DB_NAME = "memechat.db";

	/**
	 * All table field related config name should be define here.
	 */
	interface ServiceConfig
	{
		public String TABLE = "service_config";
		public String CREATE_TABLE = "create table "+ TABLE + "(key varchar primary key,value varchar);";
		
		public interface Columns
		{
			public String KEY = "key";
			public String VALUE = "value";
		}
	}
	
	interface SlangWordConfig
	{
		public String TABLE = "SLANG_WORD";
		public String CREATE_TABLE = "create table "+ TABLE + " (slang varchar, type varchar);";
		
		public interface Columns
		{
			public String SLANG = "slang";
			public String TYPE = "type";
		}
	}
	
	interface SpecialUserConfig
	{
		public String TABLE = "SPECIAL_USER";
		public String CREATE_TABLE = "create table "+ TABLE + " (uid INTEGER, name varchar, text varchar, photo varchar);";
		
		public interface Columns
		{
			public String UID = "uid";
			public String NAME = "name";
			public String TEXT = "text";
			public String PHOTO = "photo";
		}
	}
}
