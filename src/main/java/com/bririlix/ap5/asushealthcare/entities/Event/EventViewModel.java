/*
 * Gson-read response with a list of Event objects and a list of relationship options given as
 * BaseEnum Value/Text pairs.
 */
package com.bririlix.ap5.asushealthcare.entities.Event;

import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EventViewModel implements Serializable {
    @SerializedName("Events")
    private List<Event> events;
    /**
     * Gson matches keys case-sensitively, so the JSON must spell it "RelationShips".
     */
    @SerializedName("RelationShips")
    private List<BaseEnum> relationShips;

    public List<Event> getEvents() {
        return events;
    }

    public List<BaseEnum> getRelationShips() {
        return relationShips;
    }
}
