/*
 * Lists RelatedModel entries as one-line rows of a number and a title, and a tap reopens
 * NewsDetails on that post. RelatedModel has no category, so the tap sends the static
 * NewsDetails.GetCatId instead.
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

import org.cynoria.itergratia.Activity.NewsDetails;
import org.cynoria.itergratia.Model.RelatedModel;

/**
 * The numbered related articles under an article; a tap opens one, in the same category.
 */
public class RelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<RelatedModel> list;

    public RelatedAdapter(Context context, List<RelatedModel> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RelatedModel model = list.get(position);
        ((TextView) holder.itemView).setText(model.getNumber() + ". " + Html.fromHtml(model.getTitle()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetails.class);
                intent.putExtra("NewsID", model.getId());
                // Read when the tap happens, so it holds whatever category the last opened
                // NewsDetails stored.
                intent.putExtra("CATEGORY_IDS", NewsDetails.GetCatId);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
