/*
 * Maps Weight entities to and from the SQLite table WEIGHT for the greenDAO framework, which calls
 * these hooks when it inserts, loads, updates or keys an entity. Each column has one fixed
 * position, shared by Properties, the CREATE TABLE statement, bindValues and both readEntity
 * methods. Property ordinal n is cursor column offset+n and statement argument n+1. Dates are kept
 * as epoch milliseconds in INTEGER columns, next to separate text columns that are stored as
 * given. The row id lives in the entity's id field and is filled in by SQLite on insert when it is
 * absent.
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
 * DAO for table "WEIGHT".
*/
public class WeightDao extends AbstractDao<Weight, Long> {

    public static final String TABLENAME = "WEIGHT";

    /**
     * Properties of entity Weight.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals must match the column order in createTable and the offsets used by readEntity;
         * only Id is flagged as the primary key, and it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CusId = new Property(1, String.class, "cusId", false, "CUS_ID");
        public final static Property RecordDate = new Property(2, java.util.Date.class, "recordDate", false, "RECORD_DATE");
        public final static Property RecordDateText = new Property(3, String.class, "recordDateText", false, "RECORD_DATE_TEXT");
        public final static Property RecordDateTime = new Property(4, java.util.Date.class, "recordDateTime", false, "RECORD_DATE_TIME");
        public final static Property RecordDateTimeText = new Property(5, String.class, "recordDateTimeText", false, "RECORD_DATE_TIME_TEXT");
        /**
         * Weight and WeightUnit use primitive types, so the entity can never hold null for them,
         * in line with their NOT NULL columns.
         */
        public final static Property Weight = new Property(6, double.class, "weight", false, "WEIGHT");
        public final static Property WeightUnit = new Property(7, int.class, "weightUnit", false, "WEIGHT_UNIT");
        public final static Property UpdateDate = new Property(8, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property UpdateDateText = new Property(9, String.class, "updateDateText", false, "UPDATE_DATE_TEXT");
    };


    public WeightDao(DaoConfig config) {
        super(config);
    }
    
    public WeightDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so with ifNotExists true a call on
        // an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Declaring _id as INTEGER PRIMARY KEY makes it SQLite's rowid alias, so an insert with no
        // id bound gets the next row id; every other column is NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"WEIGHT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CUS_ID\" TEXT NOT NULL ," + // 1: cusId
                "\"RECORD_DATE\" INTEGER NOT NULL ," + // 2: recordDate
                "\"RECORD_DATE_TEXT\" TEXT NOT NULL ," + // 3: recordDateText
                "\"RECORD_DATE_TIME\" INTEGER NOT NULL ," + // 4: recordDateTime
                "\"RECORD_DATE_TIME_TEXT\" TEXT NOT NULL ," + // 5: recordDateTimeText
                "\"WEIGHT\" REAL NOT NULL ," + // 6: weight
                "\"WEIGHT_UNIT\" INTEGER NOT NULL ," + // 7: weightUnit
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 8: updateDate
                "\"UPDATE_DATE_TEXT\" TEXT NOT NULL );"); // 9: updateDateText
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_WEIGHT_CUS_ID_RECORD_DATE ON WEIGHT" +
                " (\"CUS_ID\",\"RECORD_DATE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, dropping a table that does not exist makes execSQL throw an
        // SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEIGHT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Weight entity) {
        // The statement is reused, so clearing comes first: when id is null, argument 1 stays
        // unbound and goes in as NULL instead of keeping the previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Arguments are 1-based, one above the property ordinal, and no field other than id is
        // null-checked; a recordDate of 1000 ms is bound as the long 1000, and a null date throws
        // NullPointerException from getTime().
        stmt.bindString(2, entity.getCusId());
        stmt.bindLong(3, entity.getRecordDate().getTime());
        stmt.bindString(4, entity.getRecordDateText());
        stmt.bindLong(5, entity.getRecordDateTime().getTime());
        stmt.bindString(6, entity.getRecordDateTimeText());
        stmt.bindDouble(7, entity.getWeight());
        stmt.bindLong(8, entity.getWeightUnit());
        stmt.bindLong(9, entity.getUpdateDate().getTime());
        stmt.bindString(10, entity.getUpdateDateText());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, at the caller's offset, so this works when the WEIGHT
        // columns follow other columns in a joined cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Weight readEntity(Cursor cursor, int offset) {
        // Builds a new entity from ten consecutive columns starting at offset; dates are rebuilt
        // from the stored milliseconds, so a RECORD_DATE of 1000 becomes new Date(1000).
        Weight entity = new Weight( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // cusId
            new java.util.Date(cursor.getLong(offset + 2)), // recordDate
            cursor.getString(offset + 3), // recordDateText
            new java.util.Date(cursor.getLong(offset + 4)), // recordDateTime
            cursor.getString(offset + 5), // recordDateTimeText
            cursor.getDouble(offset + 6), // weight
            cursor.getInt(offset + 7), // weightUnit
            new java.util.Date(cursor.getLong(offset + 8)), // updateDate
            cursor.getString(offset + 9) // updateDateText
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Weight entity, int offset) {
        // Same mapping as the constructor form, but it overwrites an existing instance in place,
        // so the caller keeps its object reference.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCusId(cursor.getString(offset + 1));
        entity.setRecordDate(new java.util.Date(cursor.getLong(offset + 2)));
        entity.setRecordDateText(cursor.getString(offset + 3));
        entity.setRecordDateTime(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setRecordDateTimeText(cursor.getString(offset + 5));
        entity.setWeight(cursor.getDouble(offset + 6));
        entity.setWeightUnit(cursor.getInt(offset + 7));
        entity.setUpdateDate(new java.util.Date(cursor.getLong(offset + 8)));
        entity.setUpdateDateText(cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Weight entity, long rowId) {
        // Copies SQLite's row id into the entity after the insert, so a Weight saved without an id
        // holds its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Weight entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true marks Weight rows as updatable through this DAO.
        return true;
    }
    
}
