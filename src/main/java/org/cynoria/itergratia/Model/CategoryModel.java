/*
 * Holds one category's fields. Only id and name have getters, which CategoryAdapter uses for the
 * row text and the AllNews extras.
 */
package org.cynoria.itergratia.Model;

public class CategoryModel {

    String id, name, slug, taxonomy, parent;

    public CategoryModel(String id, String name, String slug, String taxonomy, String parent) {
        this.id = id;
        this.name = name;
        this.slug = slug;
        this.taxonomy = taxonomy;
        this.parent = parent;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
