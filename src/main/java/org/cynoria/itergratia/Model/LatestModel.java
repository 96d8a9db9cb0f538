package org.cynoria.itergratia.Model;

/**
 * A post of Home's latest list: the same values as a feature post.
 */
public class LatestModel extends FeatureModel {

    public LatestModel(String id, String title, String date, String featured_media, String category_arr, String cat_id) {
        super(id, title, date, featured_media, category_arr, cat_id);
    }
}
