/*
 * Stand-in for xUtils 2's DbUtils (com.lidroid.xutils), a library no registry serves.
 * Maps an entity class to a table by its @Table/@Id/@Column annotations and keeps it in SQLite
 * (android.database.sqlite); the table is created on first use. Only what the app calls:
 * create, findAll, saveAll, deleteAll. Columns are TEXT: the app's entity (com.xm.bean.GuessLikeDetail)
 * has String fields only.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return create(context, "xUtils.db");
	}

	/** One instance per database file. */
	public static synchronized DbUtils create(Context context, String dbName) {
		DbUtils utils = INSTANCES.get(dbName);
		if (utils == null) {
			utils = new DbUtils(context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			INSTANCES.put(dbName, utils);
		}
		return utils;
	}

	/** Every row of the entity's table, in insertion order; an empty list when there is none. */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		List<T> list = new ArrayList<T>();
		try {
			List<Field> fields = columns(entityType);
			Cursor c = db.query(table(entityType, fields), null, null, null, null, null, null);
			try {
				while (c.moveToNext()) {
					T entity = entityType.getDeclaredConstructor().newInstance();
					for (Field f : fields) {
						f.set(entity, c.getString(c.getColumnIndexOrThrow(column(f))));
					}
					list.add(entity);
				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	/** Inserts each entity; a row with the same id is replaced. */
	public void saveAll(List<?> entities) throws DbException {
		write(entities, true);
	}

	/** Deletes the rows with the ids of the entities. */
	public void deleteAll(List<?> entities) throws DbException {
		write(entities, false);
	}

	private void write(List<?> entities, boolean save) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		db.beginTransaction();
		try {
			for (Object entity : entities) {
				List<Field> fields = columns(entity.getClass());
				String table = table(entity.getClass(), fields);
				if (save) {
					ContentValues values = new ContentValues();
					for (Field f : fields) {
						Object v = f.get(entity);
						values.put(column(f), v == null ? null : v.toString());
					}
					db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
				} else {
					Field id = fields.get(0);
					db.delete(table, column(id) + "=?", new String[] { String.valueOf(id.get(entity)) });
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.endTransaction();
		}
	}

	/** The table name (@Table, else the class name); creates the table if it isn't there yet. */
	private String table(Class<?> type, List<Field> fields) {
		Table t = type.getAnnotation(Table.class);
		String name = t != null ? t.name() : type.getName().replace('.', '_');
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
		for (int i = 0; i < fields.size(); i++) {
			Field f = fields.get(i);
			sql.append(i == 0 ? "" : ", ").append(column(f)).append(f.isAnnotationPresent(Id.class) ? " TEXT PRIMARY KEY" : " TEXT");
		}
		db.execSQL(sql.append(")").toString());
		return name;
	}

	/** The @Id field first, then the @Column fields. */
	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (f.isAnnotationPresent(Id.class)) {
				fields.add(0, f);
			} else if (f.isAnnotationPresent(Column.class)) {
				fields.add(f);
			} else {
				continue;
			}
			f.setAccessible(true);
		}
		return fields;
	}

	private static String column(Field f) {
		Id id = f.getAnnotation(Id.class);
		return id != null ? id.column() : f.getAnnotation(Column.class).column();
	}
}
