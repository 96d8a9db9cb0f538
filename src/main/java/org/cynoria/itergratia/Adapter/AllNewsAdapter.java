/*
 * Adds nothing to FeatureAllAdapter: it narrows the list to FeatureModel and passes every argument
 * on unchanged.
 */
package org.cynoria.itergratia.Adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynoria.itergratia.Model.FeatureModel;

public class AllNewsAdapter extends FeatureAllAdapter {

    public AllNewsAdapter(Context context, List<FeatureModel> list, RecyclerView recyclerView) {
        super(context, list, recyclerView);
    }
}
