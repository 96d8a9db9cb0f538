package org.cynoria.itergratia.Adapter;

import android.content.Context;

import java.util.List;

import org.cynoria.itergratia.Model.LatestModel;

/**
 * Home's latest posts: the rows of FeatureAllAdapter, with no further pages.
 */
public class LatestNewAdapter extends FeatureAllAdapter {

    public LatestNewAdapter(Context context, List<LatestModel> list) {
        super(context, list, null);
    }
}
