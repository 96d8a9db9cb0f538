/*
 * Shows each CategoryModel as a one-line row of its name. A tap starts AllNews with the category's
 * id and name as the Cat_Id and Cat_Name extras. Rows use the platform's simple_list_item_1
 * layout, whose root view is itself the TextView.
 */
package org.cynoria.itergratia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.cynoria.itergratia.Activity.AllNews;
import org.cynoria.itergratia.Model.CategoryModel;

/**
 * A row per category; a tap opens that category's news.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<CategoryModel> list;

    public CategoryAdapter(Context context, List<CategoryModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CategoryModel model = list.get(position);
        ((TextView) holder.itemView).setText(Html.fromHtml(model.getName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AllNews.class);
                intent.putExtra("Cat_Id", model.getId());
                // The decoded name is sent as a plain String, the same text the row shows.
                intent.putExtra("Cat_Name", String.valueOf(Html.fromHtml(model.getName())));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
