/*
 * Holds one news post as plain strings (id, title, date, media, category list and category id),
 * and turns its stored date text back into a Date through getMyDate.
 */
package org.cynoria.itergratia.Model;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FeatureModel{

    /**
     * Every field is kept as text, so any numeric id or category list is stored as whatever string
     * the caller passed in.
     */
    String id, title, date, featured_media,category_arr,cat_id;

    public FeatureModel(String id, String title, String date, String featured_media, String category_arr, String cat_id) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.featured_media = featured_media;
        this.category_arr = category_arr;
        this.cat_id =cat_id;
    }

    public String getCat_id() { return cat_id; }

    public void setCat_id(String cat_id) { this.cat_id = cat_id; }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getfeatured_media() {
        return featured_media;
    }

    public void setfeatured_media(String featured_media) {
        this.featured_media = featured_media;
    }

    public String getCategory_arr() {
        return category_arr;
    }

    public void setCategory_arr(String category_arr) {
        this.category_arr = category_arr;
    }

    /**
     * Reads the date in the form the screens store it (MMMM dd yyyy), as local time in the device's
     * default zone. If parsing fails, the current time is returned, since date1 starts as new Date().
     */
    public Date getMyDate() {
        // MMMM expects a full month name in the default locale, so text such as "March 05 2021"
        // parses while "03 05 2021" throws ParseException.
        DateFormat targetFormat = new SimpleDateFormat(
                "MMMM dd yyyy");

        Date date1 = new Date();
        try {
            // DateFormat.parse reads from the start of the text and may ignore trailing
            // characters, so extra text after the year can still parse.
            date1 = targetFormat.parse(getDate());

            // Prints the raw stored string, not the parsed Date.
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date1;
    }
}
