/*
 * Carries course business parameters (a teacher list, hours, a validity type, a validity date and
 * a day count). Jackson can fill them through the annotations, or parse can build them by hand
 * from a JSON string. parse reads the top-level fields first, then parses the teachers text again
 * as an array and maps each element into a Teacher.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.mars.smartbaseutils.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessParamCourse implements Serializable{
    @JsonProperty("teachers")
    private List<Teacher> teachers;
    @JsonProperty("hours")
    private int hours;
    @JsonProperty("valid_type")
    private int validType;
    @JsonProperty("valid_date")
    private String validDate;
    @JsonProperty("valid_days")
    private int validDays;

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getValidType() {
        return validType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    /**
     * Returns null for input that StringUtils.isEmpty rejects. On a JSONException the trace is
     * printed and the partly filled object is still returned, so a non-null result can lack
     * teachers or other fields.
     */
    public static BusinessParamCourse parse(String businessParams) {
        if (StringUtils.isEmpty(businessParams))
            return null;
        BusinessParamCourse courseInfo = new BusinessParamCourse();
        try {
            JSONObject json = new JSONObject(businessParams);
            // getString throws when teachers or valid_date is absent, while optInt gives 0 for a
            // missing number. A missing teachers key therefore fails before hours is read and
            // leaves every field at its default.
            String teachers = json.getString("teachers");
            courseInfo.hours = json.optInt("hours");
            courseInfo.validType = json.optInt("valid_type");
            courseInfo.validDate = json.getString("valid_date");
            courseInfo.validDays = json.optInt("valid_days");
            // The text read from the teachers key is parsed again as a JSON array.
            JSONArray teacherArray = new JSONArray(teachers);
            List<Teacher> teacherList = new ArrayList<>();
            // Any element missing id, name, introduce or logo_url throws out of the loop. Teachers
            // gathered before that point are dropped, because teacherList is assigned to the
            // object only after the loop ends.
            for (int i = 0; i < teacherArray.length(); i++) {
                Teacher teacher = new Teacher();
                JSONObject teacherJsonItem = teacherArray.getJSONObject(i);
                teacher.setId(teacherJsonItem.getInt("id"));
                teacher.setName(teacherJsonItem.getString("name"));
                teacher.setIntroduce(teacherJsonItem.getString("introduce"));
                teacher.setLogo(teacherJsonItem.getString("logo_url"));
                teacherList.add(teacher);
            }
            courseInfo.teachers = teacherList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return courseInfo;
    }
}
