/*
 * Reads and writes entities in the local SQLite database by reflection. The table name comes from
 * @Table, the key column from @Id, and the column list from the class's own non-static fields.
 * Writes store every field's toString, or SQL NULL. Reads create each row through the no-argument
 * constructor and assign the column strings straight to the fields, so entity fields must all be
 * Strings. Every call goes through DataBaseFactory.db.
 */
package cn.com.alleno.service;

import android.content.ContentValues;
import android.database.Cursor;

import cn.com.alleno.platform.util.DataBaseFactory;
import cn.com.torvarel.platform.annotation.Id;
import cn.com.torvarel.platform.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 按实体上的@Table、@Id和字段读写本地数据库，值一律以文本存取
 */
public class BaseService {

	public static String tableName(Class<?> c) {
		// Throws NullPointerException for a class without @Table; the same holds for @Id in
		// idName.
		return c.getAnnotation(Table.class).name();
	}

	public static String idName(Class<?> c) {
		return c.getAnnotation(Id.class).name();
	}

	public static List<String> columns(Class<?> c) {
		List<String> columns = new ArrayList<String>();
		// getDeclaredFields returns only this class's own fields, not inherited ones, and the JVM
		// does not promise their order.
		for (Field field : c.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				columns.add(field.getName());
			}
		}
		return columns;
	}

	/** 表为空时返回null */
	@SuppressWarnings("rawtypes")
	public static List findAll(Class<?> c) {
		return query(c, null, null);
	}

	/** 没有该主键的记录时返回null */
	public static <T> T findOne(Object id, Class<?> c) {
		// The id is matched as text via String.valueOf, so an Integer 5 and the string "5" find
		// the same row.
		List<T> list = query(c, idName(c) + " = ?", new String[] { String.valueOf(id) });
		// Returns the first matching row; query returns null rather than an empty list when
		// nothing matched.
		return list == null ? null : list.get(0);
	}

	public static void insert(Object entity) {
		// SQLiteDatabase.insert reports failure, such as a duplicate primary key, by returning -1
		// rather than throwing, and that result is discarded here.
		DataBaseFactory.db.insert(tableName(entity.getClass()), null, values(entity));
	}

	public static void insert(List<?> entities) {
		for (Object entity : entities) {
			insert(entity);
		}
	}

	/** 按主键更新 */
	public static void update(Object entity) {
		Class<?> c = entity.getClass();
		ContentValues values = values(entity);
		// The WHERE key is taken from the entity's own id field, so an entity whose id is null
		// matches no row.
		DataBaseFactory.db.update(tableName(c), values, idName(c) + " = ?", new String[] { values.getAsString(idName(c)) });
	}

	public static void deleteAll(Class<?> c) {
		DataBaseFactory.db.delete(tableName(c), null, null);
	}

	public static void deleteOne(Object id, Class<?> c) {
		DataBaseFactory.db.delete(tableName(c), idName(c) + " = ?", new String[] { String.valueOf(id) });
	}

	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		try {
			for (String column : columns(entity.getClass())) {
				Field field = entity.getClass().getDeclaredField(column);
				field.setAccessible(true);
				Object value = field.get(entity);
				// Every value is stored as its toString; null becomes SQL NULL.
				values.put(column, value == null ? null : value.toString());
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return values;
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> query(Class<?> c, String selection, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = DataBaseFactory.db.query(tableName(c), null, selection, args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// Requires a no-argument constructor on the entity class.
				Object entity = c.getDeclaredConstructor().newInstance();
				for (String column : columns(c)) {
					Field field = c.getDeclaredField(column);
					field.setAccessible(true);
					// Assigns a String to every field; a field of any other type throws
					// IllegalArgumentException, which is not caught here.
					field.set(entity, cursor.getString(cursor.getColumnIndex(column)));
				}
				list.add((T) entity);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			// The cursor is closed even when reflection fails part-way.
			cursor.close();
		}
		return list.isEmpty() ? null : list;
	}
}
