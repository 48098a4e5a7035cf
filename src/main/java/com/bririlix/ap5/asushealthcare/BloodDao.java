/*
 * Maps Blood entities to and from the BLOOD table for greenDAO. createTable and dropTable manage
 * the table and its unique index on customer id and record date. The base AbstractDao calls
 * bindValues to turn an entity into statement parameters for insert and update. It calls
 * readEntity and readKey to rebuild entities or keys from a cursor row, and updateKeyAfterInsert
 * to copy the new row id back. All of these rely on one column order, given by the ordinals in
 * Properties.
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
 * DAO for table "BLOOD".
*/
public class BloodDao extends AbstractDao<Blood, Long> {

    public static final String TABLENAME = "BLOOD";

    /**
     * Properties of entity Blood.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's ordinal is the column's position in the table and in cursor rows, while
         * bindValues uses ordinal + 1 because statement parameters count from 1. Id is the only
         * primary-key property and maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CusId = new Property(1, String.class, "cusId", false, "CUS_ID");
        /**
         * Each of the three Date properties is stored as INTEGER milliseconds since the epoch,
         * next to a separate text column that this DAO stores exactly as given and never derives
         * from the Date.
         */
        public final static Property RecordDate = new Property(2, java.util.Date.class, "recordDate", false, "RECORD_DATE");
        public final static Property RecordDateText = new Property(3, String.class, "recordDateText", false, "RECORD_DATE_TEXT");
        public final static Property RecordDateTime = new Property(4, java.util.Date.class, "recordDateTime", false, "RECORD_DATE_TIME");
        public final static Property RecordDateTimeText = new Property(5, String.class, "recordDateTimeText", false, "RECORD_DATE_TIME_TEXT");
        public final static Property Systol = new Property(6, int.class, "systol", false, "SYSTOL");
        public final static Property Diastol = new Property(7, int.class, "diastol", false, "DIASTOL");
        public final static Property HeartRate = new Property(8, int.class, "heartRate", false, "HEART_RATE");
        public final static Property Comment = new Property(9, String.class, "comment", false, "COMMENT");
        public final static Property SourceType = new Property(10, int.class, "sourceType", false, "SOURCE_TYPE");
        public final static Property UpdateDate = new Property(11, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property UpdateDateText = new Property(12, String.class, "updateDateText", false, "UPDATE_DATE_TEXT");
    };


    public BloodDao(DaoConfig config) {
        super(config);
    }
    
    public BloodDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the index statement, so calling with true on an existing
        // database leaves both the table and the index untouched instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COMMENT is the only column allowed to hold NULL, apart from _id, which SQLite fills with
        // the row id when none is given. The unique index created next makes a second row with the
        // same CUS_ID and RECORD_DATE violate the constraint, so one customer holds at most one
        // reading per exact record time.
        db.execSQL("CREATE TABLE " + constraint + "\"BLOOD\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CUS_ID\" TEXT NOT NULL ," + // 1: cusId
                "\"RECORD_DATE\" INTEGER NOT NULL ," + // 2: recordDate
                "\"RECORD_DATE_TEXT\" TEXT NOT NULL ," + // 3: recordDateText
                "\"RECORD_DATE_TIME\" INTEGER NOT NULL ," + // 4: recordDateTime
                "\"RECORD_DATE_TIME_TEXT\" TEXT NOT NULL ," + // 5: recordDateTimeText
                "\"SYSTOL\" INTEGER NOT NULL ," + // 6: systol
                "\"DIASTOL\" INTEGER NOT NULL ," + // 7: diastol
                "\"HEART_RATE\" INTEGER NOT NULL ," + // 8: heartRate
                "\"COMMENT\" TEXT," + // 9: comment
                "\"SOURCE_TYPE\" INTEGER NOT NULL ," + // 10: sourceType
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 11: updateDate
                "\"UPDATE_DATE_TEXT\" TEXT NOT NULL );"); // 12: updateDateText
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_BLOOD_CUS_ID_RECORD_DATE ON BLOOD" +
                " (\"CUS_ID\",\"RECORD_DATE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists the statement fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BLOOD\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Blood entity) {
        // Clearing first matters when the statement is reused across entities. id and comment are
        // bound only when non-null, and a parameter left unbound executes as NULL rather than
        // keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id NULL, so SQLite assigns the next row id, which updateKeyAfterInsert
        // then writes into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The NOT NULL columns are bound without checks, so cusId, the text fields and the three
        // Dates must be set before saving; a null Date fails at getTime().
        stmt.bindString(2, entity.getCusId());
        // Dates become epoch milliseconds: a Date 1000 ms after the epoch is stored as 1000, and
        // readEntity turns 1000 back into the same instant.
        stmt.bindLong(3, entity.getRecordDate().getTime());
        stmt.bindString(4, entity.getRecordDateText());
        stmt.bindLong(5, entity.getRecordDateTime().getTime());
        stmt.bindString(6, entity.getRecordDateTimeText());
        stmt.bindLong(7, entity.getSystol());
        stmt.bindLong(8, entity.getDiastol());
        stmt.bindLong(9, entity.getHeartRate());
 
        String comment = entity.getComment();
        if (comment != null) {
            stmt.bindString(10, comment);
        }
        stmt.bindLong(11, entity.getSourceType());
        stmt.bindLong(12, entity.getUpdateDate().getTime());
        stmt.bindString(13, entity.getUpdateDateText());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so with offset 3 the key
        // is read from column 3; a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Blood readEntity(Cursor cursor, int offset) {
        // Columns are read at the same positions used in createTable. Only id and comment are
        // checked for NULL, since every other column is declared NOT NULL.
        Blood entity = new Blood(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // cusId
            new java.util.Date(cursor.getLong(offset + 2)), // recordDate
            cursor.getString(offset + 3), // recordDateText
            new java.util.Date(cursor.getLong(offset + 4)), // recordDateTime
            cursor.getString(offset + 5), // recordDateTimeText
            cursor.getInt(offset + 6), // systol
            cursor.getInt(offset + 7), // diastol
            cursor.getInt(offset + 8), // heartRate
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // comment
            cursor.getInt(offset + 10), // sourceType
            new java.util.Date(cursor.getLong(offset + 11)), // updateDate
            cursor.getString(offset + 12) // updateDateText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Blood entity, int offset) {
        // Fills an existing instance instead of allocating one, overwriting every field from the
        // row at the given offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCusId(cursor.getString(offset + 1));
        entity.setRecordDate(new java.util.Date(cursor.getLong(offset + 2)));
        entity.setRecordDateText(cursor.getString(offset + 3));
        entity.setRecordDateTime(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setRecordDateTimeText(cursor.getString(offset + 5));
        entity.setSystol(cursor.getInt(offset + 6));
        entity.setDiastol(cursor.getInt(offset + 7));
        entity.setHeartRate(cursor.getInt(offset + 8));
        entity.setComment(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSourceType(cursor.getInt(offset + 10));
        entity.setUpdateDate(new java.util.Date(cursor.getLong(offset + 11)));
        entity.setUpdateDateText(cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Blood entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY it is the table's row id, so the id returned by
        // the insert is exactly the new key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Blood entity) {
        // Returns null both for a null entity and for one not yet inserted, which has no id.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
