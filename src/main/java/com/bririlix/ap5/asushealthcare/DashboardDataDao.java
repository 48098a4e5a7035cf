/*
 * Maps DashboardData objects to rows of the DASHBOARD_DATA table for greenDAO, with id as the
 * primary key. The Properties positions, the CREATE TABLE column order, the 1-based bind indexes
 * in bindValues and the cursor offsets in readEntity all follow the same order. A column change
 * must therefore be made in every one of them. Dates are stored as millisecond INTEGER values, and
 * a unique index keeps at most one row per customer, device, service and record date.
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
 * DAO for table "DASHBOARD_DATA".
*/
public class DashboardDataDao extends AbstractDao<DashboardData, Long> {

    public static final String TABLENAME = "DASHBOARD_DATA";

    /**
     * Properties of entity DashboardData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument marks this as the primary key; the leading number is the column
         * position used for cursor reads.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CusId = new Property(1, String.class, "cusId", false, "CUS_ID");
        public final static Property DeviceId = new Property(2, String.class, "deviceId", false, "DEVICE_ID");
        public final static Property Service = new Property(3, String.class, "service", false, "SERVICE");
        public final static Property RecordDate = new Property(4, java.util.Date.class, "recordDate", false, "RECORD_DATE");
        public final static Property RecordDateText = new Property(5, String.class, "recordDateText", false, "RECORD_DATE_TEXT");
        public final static Property JsonData = new Property(6, String.class, "jsonData", false, "JSON_DATA");
        public final static Property UpdateDate = new Property(7, java.util.Date.class, "updateDate", false, "UPDATE_DATE");
        public final static Property UpdateDateText = new Property(8, String.class, "updateDateText", false, "UPDATE_DATE_TEXT");
    }


    public DashboardDataDao(DaoConfig config) {
        super(config);
    }
    
    public DashboardDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is applied to the index below, so calling with true on an existing
        // database skips both statements instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column but _id is NOT NULL. The unique index created next rejects a second row
        // with the same CUS_ID, DEVICE_ID, SERVICE and RECORD_DATE, so a plain insert of such a
        // duplicate fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"DASHBOARD_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CUS_ID\" TEXT NOT NULL ," + // 1: cusId
                "\"DEVICE_ID\" TEXT NOT NULL ," + // 2: deviceId
                "\"SERVICE\" TEXT NOT NULL ," + // 3: service
                "\"RECORD_DATE\" INTEGER NOT NULL ," + // 4: recordDate
                "\"RECORD_DATE_TEXT\" TEXT NOT NULL ," + // 5: recordDateText
                "\"JSON_DATA\" TEXT NOT NULL ," + // 6: jsonData
                "\"UPDATE_DATE\" INTEGER NOT NULL ," + // 7: updateDate
                "\"UPDATE_DATE_TEXT\" TEXT NOT NULL );"); // 8: updateDateText
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_DASHBOARD_DATA_CUS_ID_DEVICE_ID_SERVICE_RECORD_DATE ON DASHBOARD_DATA" +
                " (\"CUS_ID\",\"DEVICE_ID\",\"SERVICE\",\"RECORD_DATE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DASHBOARD_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DashboardData entity) {
        // The statement is reused, so it must be cleared first; otherwise a null id would keep the
        // id bound for the previous entity instead of staying NULL.
        stmt.clearBindings();
 
        // A null id is left unbound, so SQLite assigns a new rowid for the INTEGER PRIMARY KEY,
        // and updateKeyAfterInsert then copies it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Every other field must be non-null: Android's bindString rejects a null value and
        // getTime on a null Date throws, matching the NOT NULL columns.
        stmt.bindString(2, entity.getCusId());
        stmt.bindString(3, entity.getDeviceId());
        stmt.bindString(4, entity.getService());
        // A Date is bound as epoch milliseconds; for example, a Date of 1000 ms is stored as 1000
        // and read back below as new Date(1000).
        stmt.bindLong(5, entity.getRecordDate().getTime());
        stmt.bindString(6, entity.getRecordDateText());
        stmt.bindString(7, entity.getJsonData());
        stmt.bindLong(8, entity.getUpdateDate().getTime());
        stmt.bindString(9, entity.getUpdateDateText());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so a joined query can place
        // them after other columns; a NULL _id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DashboardData readEntity(Cursor cursor, int offset) {
        // Builds a new object for query results; the overload below refills an existing object
        // instead, as when refreshing one that is already loaded.
        DashboardData entity = new DashboardData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // cusId
            cursor.getString(offset + 2), // deviceId
            cursor.getString(offset + 3), // service
            new java.util.Date(cursor.getLong(offset + 4)), // recordDate
            cursor.getString(offset + 5), // recordDateText
            cursor.getString(offset + 6), // jsonData
            new java.util.Date(cursor.getLong(offset + 7)), // updateDate
            cursor.getString(offset + 8) // updateDateText
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DashboardData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCusId(cursor.getString(offset + 1));
        entity.setDeviceId(cursor.getString(offset + 2));
        entity.setService(cursor.getString(offset + 3));
        entity.setRecordDate(new java.util.Date(cursor.getLong(offset + 4)));
        entity.setRecordDateText(cursor.getString(offset + 5));
        entity.setJsonData(cursor.getString(offset + 6));
        entity.setUpdateDate(new java.util.Date(cursor.getLong(offset + 7)));
        entity.setUpdateDateText(cursor.getString(offset + 8));
     }
    
    @Override
    protected Long updateKeyAfterInsert(DashboardData entity, long rowId) {
        // rowId is the value SQLite assigned, so after the insert the entity carries the key the
        // table stored.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DashboardData entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update calls on this DAO.
        return true;
    }
    
}
