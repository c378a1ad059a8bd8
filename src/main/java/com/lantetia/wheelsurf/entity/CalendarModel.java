/*
 * Plain data holder for one calendar day cell: its year, month and day plus int flags for whether
 * it belongs to the shown month, is today, is selected and has recorded data.
 */
package com.lantetia.wheelsurf.entity;

/**
 * 日历对象
 */
public class CalendarModel {

    private int year;
    private int month;
    private int day;
    //是否当前月份日期
    private int isCurMonth;

    //是否有数据
    private int hasData;

    /**
     * Sets every field except hasData, which stays 0 until setHasData is called.
     */
    public CalendarModel(int year, int month, int day, int isCurMonth, int isToday, int isselect) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isCurMonth = isCurMonth;
        this.isToday = isToday;
        this.isselect = isselect;
    }

    /**
     * The flag is kept apart from the constructor arguments, so callers set it after building the
     * cell.
     */
    public int getHasData() {
        return hasData;
    }

    public void setHasData(int hasData) {
        this.hasData = hasData;
    }

    public CalendarModel() {
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getIsCurMonth() {
        return isCurMonth;
    }

    public void setIsCurMonth(int isCurMonth) {
        this.isCurMonth = isCurMonth;
    }

    public int getIsToday() {
        return isToday;
    }

    public void setIsToday(int isToday) {
        this.isToday = isToday;
    }

    public int getIsselect() {
        return isselect;
    }

    public void setIsselect(int isselect) {
        this.isselect = isselect;
    }

    //是否今天
    private int isToday;
    //是否选中
    private int isselect;

}
