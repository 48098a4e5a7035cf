/*
 * greenDAO data-access class that maps BabyDiary objects to the SQLite table BABY_DIARY.
 * createTable and dropTable manage the schema. AbstractDao calls bindValues to write an entity
 * into a prepared statement and readEntity or readKey to rebuild one from a cursor row. The
 * Properties ordinals, the column order in CREATE TABLE, the bind indexes (ordinal + 1) and the
 * cursor offsets all follow one nine-column order. After an insert, updateKeyAfterInsert copies
 * the generated row id back into the entity.
 */
package com.bririlix.ap5.asushealthcare;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * DAO for table "BABY_DIARY".
 */
public class BabyDiaryDao extends AbstractDao<BabyDiary, Long> {

    public static final String TABLENAME = "BABY_DIARY";

    /**
     * Properties of entity BabyDiary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, flagged by true, and maps to column _id; each ordinal
         * equals the column's position in the table and in cursor reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CusId = new Property(1, String.class, "cusId", false, "CUS_ID");
        public final static Property BabyCusId = new Property(2, String.class, "babyCusId", false, "BABY_CUS_ID");
        public final static Property Service = new Property(3, String.class, "service", false, "SERVICE");
        /**
         * int.class matches BabyDiary's primitive category field.
         */
        public final static Property Category = new Property(4, int.class, "category", false, "CATEGORY");
        public final static Property Interval = new Property(5, String.class, "interval", false, "INTERVAL");
        public final static Property JsonData = new Property(6, String.class, "jsonData", false, "JSON_DATA");
        /**
         * Declared as Date although the column stores an INTEGER of epoch milliseconds; bindValues
         * and readEntity convert between the two.
         */
        public final static Property UpdateDate = new Property(7, Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property UpdateDateText = new Property(8, String.class, "updateDateText", false, "UPDATE_DATE_TEXT");
    };


    /**
     * Plain constructor passing config to AbstractDao; the second constructor also hands over a
     * session.
     */
    public BabyDiaryDao(DaoConfig config) {
        super(config);
    }
    
    public BabyDiaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement, so with ifNotExists true
        // a call on an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, and the unique index allows one row per CUS_ID,
        // BABY_CUS_ID, SERVICE and CATEGORY combination, so a second insert with the same four
        // values fails with a constraint error; _id is INTEGER PRIMARY KEY, so SQLite fills it
        // when it is bound as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BABY_DIARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CUS_ID\" TEXT NOT NULL ," + // 1: cusId
                "\"BABY_CUS_ID\" TEXT NOT NULL ," + // 2: babyCusId
                "\"SERVICE\" TEXT NOT NULL ," + // 3: service
                "\"CATEGORY\" INTEGER NOT NULL ," + // 4: category
                "\"INTERVAL\" TEXT NOT NULL ," + // 5: interval
                "\"JSON_DATA\" TEXT NOT NULL ," + // 6: jsonData
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 7: updateDate
                "\"UPDATE_DATE_TEXT\" TEXT NOT NULL );"); // 8: updateDateText
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BABY_DIARY_CUS_ID_BABY_CUS_ID_SERVICE_CATEGORY ON BABY_DIARY" +
                " (\"CUS_ID\",\"BABY_CUS_ID\",\"SERVICE\",\"CATEGORY\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY_DIARY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, BabyDiary entity) {
        // The statement is reused across entities, so old bindings are cleared first; otherwise a
        // null id would keep the previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so SQLite generates the key on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The remaining fields are bound without null checks; a null String here makes bindString
        // throw IllegalArgumentException, in line with the NOT NULL columns.
        stmt.bindString(2, entity.getCusId());
        stmt.bindString(3, entity.getBabyCusId());
        stmt.bindString(4, entity.getService());
        stmt.bindLong(5, entity.getCategory());
        stmt.bindString(6, entity.getInterval());
        stmt.bindString(7, entity.getJsonData());
        // Stored as epoch milliseconds, e.g. new Date(1000) binds 1000; a null updateDate throws
        // NullPointerException here.
        stmt.bindLong(8, entity.getUpdateDate().getTime());
        stmt.bindString(9, entity.getUpdateDateText());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor; with offset 0 the key
        // is column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BabyDiary readEntity(Cursor cursor, int offset) {
        // Builds a new entity from columns offset to offset+8; at offset 3, for example, id is
        // column 3 and updateDate is column 10.
        BabyDiary entity = new BabyDiary(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // cusId
            cursor.getString(offset + 2), // babyCusId
            cursor.getString(offset + 3), // service
            cursor.getInt(offset + 4), // category
            cursor.getString(offset + 5), // interval
            cursor.getString(offset + 6), // jsonData
            new Date(cursor.getLong(offset + 7)), // updateDate
            cursor.getString(offset + 8) // updateDateText
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BabyDiary entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets as the
        // readEntity that builds a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCusId(cursor.getString(offset + 1));
        entity.setBabyCusId(cursor.getString(offset + 2));
        entity.setService(cursor.getString(offset + 3));
        entity.setCategory(cursor.getInt(offset + 4));
        entity.setInterval(cursor.getString(offset + 5));
        entity.setJsonData(cursor.getString(offset + 6));
        entity.setUpdateDate(new Date(cursor.getLong(offset + 7)));
        entity.setUpdateDateText(cursor.getString(offset + 8));
    }
    
    @Override
    protected Long updateKeyAfterInsert(BabyDiary entity, long rowId) {
        // Copies SQLite's new row id into the entity so its key matches the stored row for later
        // updates and deletes.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BabyDiary entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run UPDATE statements for this entity type.
        return true;
    }
    
}
