/*
 * Holds lookup lists of countries, height units and weight units, each a list of BaseEnum value
 * and text pairs mapped from JSON by Gson, and turns a numeric code from a profile into its
 * display text.
 */
package com.bririlix.ap5.asushealthcare.entities.Account;

import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserProfileBaseEnumViewModel implements Serializable {
    @SerializedName("Countries")
    private List<BaseEnum> countries;
    @SerializedName("HeightUnits")
    private List<BaseEnum> heightUnits;
    @SerializedName("WeightUnits")
    private List<BaseEnum> weightUnits;

    public List<BaseEnum> getCountries() {
        return countries;
    }

    /**
     * A linear search returns the text of the first entry whose value equals the id, or an empty
     * string when none matches; the list must be set before the call. The height and weight unit
     * lookups below work the same way on their own lists.
     */
    public String getCountry(int id) {
        for (int i = 0; i < countries.size(); i++) {
            if (id == countries.get(i).getValue())
                return countries.get(i).getText();
        }
        return "";
    }
    public void setCountries(List<BaseEnum> countries) {
        this.countries = countries;
    }

    public List<BaseEnum> getHeightUnits() {
        return heightUnits;
    }

    public String getHeightUnit(int id) {
        for (int i = 0; i < heightUnits.size(); i++) {
            if (id == heightUnits.get(i).getValue())
                return heightUnits.get(i).getText();
        }
        return "";
    }
    public void setHeightUnits(List<BaseEnum> heightUnits) {
        this.heightUnits = heightUnits;
    }

    public List<BaseEnum> getWeightUnits() {
        return weightUnits;
    }

    public String getWeightUnit(int id) {
        for (int i = 0; i < weightUnits.size(); i++) {
            if (id == weightUnits.get(i).getValue())
                return weightUnits.get(i).getText();
        }
        return "";
    }

    public void setWeightUnits(List<BaseEnum> weightUnits) {
        this.weightUnits = weightUnits;
    }
}
