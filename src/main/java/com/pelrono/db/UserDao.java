/*
 * greenDAO mapping between User objects and the USER table. Statements receive values through
 * bindValues in column order 1 to 8, and rows come back through readEntity at the cursor offset,
 * so the Properties ordinals, the CREATE TABLE columns, the bind indexes and the read offsets must
 * stay in one order. After an insert, the new row id is written back into the entity, which hasKey
 * and getKey then report.
 */
package com.pelrono.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelrono.db.model.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserDao extends AbstractDao<User, Long> {
    public static final String TABLENAME = "USER";

    public static class Properties {
        /**
         * Ordinal 0 matches bind index 1 and cursor offset 0; each later property shifts both by
         * one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property UserName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property Company = new Property(4, String.class, "company", false, "COMPANY");
        /**
         * The only primitive property, matching the only NOT NULL column besides the key.
         */
        public final static Property GroupCode = new Property(5, long.class, "groupCode", false, "GROUP_CODE");
        public final static Property PlateNo = new Property(6, String.class, "plateNo", false, "PLATE_NO");
        public final static Property VehicleId = new Property(7, String.class, "vehicleId", false, "VEHICLE_ID");
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table is a no-op instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"TOKEN\" TEXT," +
                "\"PHONE\" TEXT," +
                "\"USER_NAME\" TEXT," +
                "\"COMPANY\" TEXT," +
                "\"GROUP_CODE\" INTEGER NOT NULL ," +
                "\"PLATE_NO\" TEXT," +
                "\"VEHICLE_ID\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clears values left from an earlier entity, so a null field binds as SQL NULL.
        stmt.clearBindings();
        // A null id stays unbound, so the insert takes a new row id.
        if (entity.getId() != null) {
            stmt.bindLong(1, entity.getId());
        }
        // Null strings are skipped and therefore stored as NULL.
        bindString(stmt, 2, entity.getToken());
        bindString(stmt, 3, entity.getPhone());
        bindString(stmt, 4, entity.getUserName());
        bindString(stmt, 5, entity.getCompany());
        stmt.bindLong(6, entity.getGroupCode());
        bindString(stmt, 7, entity.getPlateNo());
        bindString(stmt, 8, entity.getVehicleId());
    }

    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields a null id, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        User entity = new User();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // With offset 0, _id is read from column 0, TOKEN from 1 and VEHICLE_ID from 7.
        entity.setId(readKey(cursor, offset));
        entity.setToken(cursor.getString(offset + 1));
        entity.setPhone(cursor.getString(offset + 2));
        entity.setUserName(cursor.getString(offset + 3));
        entity.setCompany(cursor.getString(offset + 4));
        entity.setGroupCode(cursor.getLong(offset + 5));
        entity.setPlateNo(cursor.getString(offset + 6));
        entity.setVehicleId(cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // The generated row id is copied into the entity, so a later update or delete finds its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(User entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
