/*
 * A plain data holder for one diary entry, with a field, getter and setter for each value and no
 * checks, so callers must keep the type, the month range and which fields a type uses. A new
 * instance holds zero in every number and null in both strings.
 */
package com.lantetia.wheelsurf.entity;

/**
 * One diary record, stored with the others as JSON under PreferencesUtils.allData.
 * Type 1 is a smoke (count), type 2 a purchase (brands, price). month is 1-12.
 */
public class RecordModel {
    private long ID;
    private int type;
    private int count;
    /**
     * The date is kept twice, as this instant and as dateStr with year, month and day; nothing
     * here keeps the copies in step, so a change must set all of them.
     */
    private long timeMills;
    private String dateStr;
    private int year;
    private int month;
    private int day;
    private String brands;
    private int price;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTimeMills() {
        return timeMills;
    }

    public void setTimeMills(long timeMills) {
        this.timeMills = timeMills;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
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

    public String getBrands() {
        return brands;
    }

    public void setBrands(String brands) {
        this.brands = brands;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }
}
