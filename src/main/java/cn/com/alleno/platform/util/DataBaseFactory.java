/*
 * Opens the writable database and makes sure a table exists for each of the six entity classes.
 * Each table's name comes from @Table, each non-static field becomes a TEXT column, and the @Id
 * field is the primary key. The open database is stored in the static db that BaseService uses for
 * every call, so this constructor must run before any BaseService read or write.
 */
package cn.com.alleno.platform.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.alleno.domin.City;
import cn.com.alleno.domin.Coupons;
import cn.com.alleno.domin.Hotels;
import cn.com.alleno.domin.Order;
import cn.com.alleno.domin.Tools;
import cn.com.alleno.domin.User;
import cn.com.alleno.service.BaseService;
import cn.com.alleno.tools.DBHelper;

/**
 * 打开数据库，并为每个实体建表（表名取自@Table，每个字段一列，主键取自@Id）
 */
public class DataBaseFactory {
	/**
	 * Shared by every BaseService method; it stays null until a DataBaseFactory has been
	 * constructed.
	 */
	public static SQLiteDatabase db;
	private static final Class<?>[] ENTITIES = { City.class, Coupons.class, Hotels.class, Order.class, User.class, Tools.class };

	public DataBaseFactory(Context context) {
		db = new DBHelper(context).getWritableDatabase();
		for (Class<?> entity : ENTITIES) {
			// For Tools this builds CREATE TABLE IF NOT EXISTS t_a_tools (id TEXT, tool_id TEXT,
			// drawable TEXT, content TEXT, type TEXT, PRIMARY KEY (id)).
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(BaseService.tableName(entity)).append(" (");
			for (String column : BaseService.columns(entity)) {
				sql.append(column).append(" TEXT, ");
			}
			// IF NOT EXISTS makes repeated construction harmless, but it also means an existing
			// table keeps its old columns when an entity gains a field.
			db.execSQL(sql.append("PRIMARY KEY (").append(BaseService.idName(entity)).append("))").toString());
		}
	}
}
