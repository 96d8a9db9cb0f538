/*
 * One related post: its id, used to open it, its title, and number, the label shown before the
 * title.
 */
package org.cynoria.itergratia.Model;

public class RelatedModel {

    String id, title, number;

    public RelatedModel(String id, String title, String number) {
        this.id = id;
        this.title = title;
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getNumber() {
        return number;
    }
}
