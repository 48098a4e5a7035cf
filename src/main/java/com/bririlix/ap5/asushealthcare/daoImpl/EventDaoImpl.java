/*
 * Gives access to stored event rows through the EventDao from DBHelper, reading one event or
 * deleting them all.
 */
package com.bririlix.ap5.asushealthcare.daoImpl;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.Event;
import com.bririlix.ap5.asushealthcare.EventDao;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class EventDaoImpl {

    private EventDao eventDao;

    public EventDaoImpl(Context context)
    {
        DBHelper helper = DBHelper.getInstance(context);
        eventDao = helper.getEventDao();
    }

    /**
     * No filter or ordering is applied, so this returns the last of all event rows in list order,
     * or null when the table is empty.
     */
    public Event getEvent()
    {
        QueryBuilder queryBuilder = eventDao.queryBuilder();
        List<Event> events = queryBuilder.list();

        return events.size() > 0 ? events.get(events.size() - 1) : null;
    }

    public void deleteAllEventInfo()
    {
        eventDao.deleteAll();
    }
}
