/*
 * Checks the app's local SQLite database through its DAO layer on Robolectric. The first test
 * writes a service update time and clears the cached DBHelper instance so that the next access
 * opens the database again. It then reads the row back by service and customer id, and checks that
 * a second write replaces the row rather than adding one. The second test creates the schema from
 * scratch and compares each table's real columns with the columns its DAO declares.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import de.greenrobot.dao.AbstractDao;

/** The greenDAO database (Healthcare.db) on Robolectric's SQLite. */
public class LocalDatabaseTest extends AppTestBase {

    /**
     * Application context from which every DAO and helper in these tests is built.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void anUpdateTimeIsStoredReadBackByItsKeysAndUpdatedInPlace() throws Exception {
        // First write for CUS1, dated one second after the epoch; no row exists yet, so the
        // insert-or-update call has to create one.
        new ServiceUpdateTimeDaoImpl(app).InsertOrUpdateServiceUpdateTimeByLoginAndLang(updateTime("CUS1", new Date(1000)));
        // Clearing the helper before reading means the value is read through a newly opened
        // database, not from the old helper instance.
        reopen();
        ServiceUpdateTimeDaoImpl dao = new ServiceUpdateTimeDaoImpl(app);
        assertEquals(new Date(1000), dao.getServiceUpdateTimebyLoginAndLang("GROUP_INFOS", "CUS1").getUpdateDate());
        // The lookup is keyed on the customer id as well as the service, so the same service under
        // another id returns null.
        assertNull(dao.getServiceUpdateTimebyLoginAndLang("GROUP_INFOS", "CUS2"));

        // Same service, customer and language with a later date, so this call has to take the
        // update path.
        dao.InsertOrUpdateServiceUpdateTimeByLoginAndLang(updateTime("CUS1", new Date(2000)));
        reopen();
        assertEquals(new Date(2000), new ServiceUpdateTimeDaoImpl(app).getServiceUpdateTimebyLoginAndLang("GROUP_INFOS", "CUS1").getUpdateDate());
        // A count of 1, not 2, shows that the second write replaced the first row.
        assertEquals(1, DBHelper.getInstance(app).getServiceUpdateTimeDao().count());
    }

    @Test
    public void theOpenHelperCreatesEveryTableOfTheSchema() {
        // getWritableDatabase creates the tables when the named file is new.
        SQLiteDatabase db = new DaoDevOpenHelper(app, "Healthcare.db", null).getWritableDatabase();
        Collection<AbstractDao<?, ?>> daos = new DaoMaster(db).newSession().getAllDaos();
        // This count has to change whenever an entity is added to or removed from the generated
        // schema.
        assertEquals("the entities of greenGen/greenGenerator", 21, daos.size());
        for (AbstractDao<?, ?> dao : daos) {
            Set<String> columns = new HashSet<>();
            try (Cursor c = db.rawQuery("SELECT name FROM pragma_table_info(?)", new String[]{dao.getTablename()})) {
                while (c.moveToNext()) {
                    columns.add(c.getString(0));
                }
            }
            // Both sides are sets, so column order does not matter, but an extra or missing column
            // on either side fails and reports the table's name.
            assertEquals(dao.getTablename(), new HashSet<>(Arrays.asList(dao.getAllColumns())), columns);
        }
    }

    private static ServiceUpdateTime updateTime(String cusId, Date updated) {
        ServiceUpdateTime time = new ServiceUpdateTime();
        time.setService("GROUP_INFOS");
        time.setCusId(cusId);
        time.setLang(ComFun.getLanguage());
        time.setUpdateDate(updated);
        time.setUpdateDateText(updated.toString());
        return time;
    }

    /** Opens the database afresh, as the app does when it starts again. */
    private static void reopen() throws Exception {
        clearStatic(DBHelper.class, "INSTANCE");
    }
}
