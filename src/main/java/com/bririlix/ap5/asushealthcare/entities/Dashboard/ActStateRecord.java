/*
 * Empty Serializable class with no fields, so Gson fills nothing into it.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import java.io.Serializable;

public class ActStateRecord implements Serializable {
}
