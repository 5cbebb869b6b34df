/*
 * Inserts server data into local SQLite tables and empties tables, using a static database handle
 * taken from DataBaseFactory. That handle is set only in the constructor, so a DBHelper must be
 * built before either static method is called.
 */
package cn.com.alleno.tools;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import cn.com.alleno.platform.util.DataBaseFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DBHelper extends SQLiteOpenHelper {

    //数据库的名称
    private static final String DBNAME = "sole_manage.db";
    //数据库的版本
    private static final int DBVERSION = 2;
    //数据库工具对象
    private static SQLiteDatabase db;
    
    public DBHelper(Context context) {
        super(context, DBNAME, null, DBVERSION);
        // Each new instance overwrites the shared handle with DataBaseFactory's current one.
        db = DataBaseFactory.db;
    }
     
    //创建表
    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    
    //数据库升级的触发方法
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**
     * 用服务器的数据来更新本地数据。
     * */
    public static void updateFromServer(String tableName,Map<String,Object> map){
       // Each key becomes a column and each value is stored as its toString text, so {"id": 5}
       // gives column id = "5". A null key or value throws at toString.
       Set<Map.Entry<String,Object>> set = map.entrySet();
        ContentValues values = new ContentValues();
        Iterator<Map.Entry<String,Object>> iterator = set.iterator();
		while(iterator.hasNext()){
			Map.Entry<String,Object> mapentry = iterator.next(); 
			values.put(mapentry.getKey().toString(), mapentry.getValue().toString());
			Log.e("map", mapentry.getKey()+":"+mapentry.getValue());
		}
		db.insert(tableName, null, values);
	}
    public static void deleteAllRecord(String tableName){
    	db.delete(tableName, null, null);
    }
}
