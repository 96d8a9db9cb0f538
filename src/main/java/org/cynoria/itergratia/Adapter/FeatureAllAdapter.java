/*
 * Drives the paged news lists. The screen owns the list and may put a null at its end while a page
 * is fetched; the adapter tells the screen through OnLoadMoreListener when the user reaches the
 * last row. isLoading stops a second request: the scroll listener sets it after calling
 * onLoadMore, and only setLoaded clears it again. A tap on a post opens NewsDetails first and then
 * reports the tap to the optional FeatureItemClickListener. showPost and openArticle are shared
 * with ViewPagerAdapter, so pager pages look and act like rows.
 */
package org.cynoria.itergratia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.cynoria.itergratia.Activity.NewsDetails;
import org.cynoria.itergratia.Model.FeatureModel;
import org.cynoria.itergratia.R;

/**
 * Rows of posts, each opening its article when tapped. A null entry is the loading row of the page
 * being fetched. While it is attached, scrolling to the last row asks the OnLoadMoreListener for the
 * next page, once until setLoaded.
 */
public class FeatureAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface FeatureItemClickListener {
        void FeatureItemClickListener(FeatureModel model, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    Context context;
    /**
     * The wildcard lets LatestModel lists be passed too; the adapter only reads from this list.
     */
    List<? extends FeatureModel> list;
    FeatureItemClickListener itemClickListener;
    OnLoadMoreListener onLoadMoreListener;
    /**
     * Public, so a screen can read or reset the flag directly. It is true from the onLoadMore call
     * until setLoaded.
     */
    public boolean isLoading;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Assumes a LinearLayoutManager; any other layout manager fails this cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (!isLoading && onLoadMoreListener != null
                    && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                onLoadMoreListener.onLoadMore();
                // Until setLoaded clears this, further scroll events at the end do nothing.
                isLoading = true;
            }
        }
    };

    /**
     * The screens make a new adapter for each post of the first page; only the one attached to the
     * RecyclerView watches its scrolling.
     */
    public FeatureAllAdapter(Context context, List<? extends FeatureModel> list, RecyclerView recyclerView) {
        this.context = context;
        this.list = list;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnNewsItemClickListener(FeatureItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Added on attach and removed on detach, so an adapter swapped out of the RecyclerView
        // stops asking for pages.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(scrollListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the loading row and type 0 is a post.
        return list.get(position) == null ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            // The spinner is built in code, so it needs no layout resource and carries no click
            // handler.
            return new RecyclerView.ViewHolder(new ProgressBar(context)) {
            };
        }
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_news, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FeatureModel model = list.get(position);
        if (model == null) {
            // The loading row has nothing to bind.
            return;
        }
        showPost(context, holder.itemView, model);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(context, model);
                if (itemClickListener != null) {
                    // The position is read when the click happens, so it stays current even if
                    // rows moved after binding. It is NO_POSITION (-1) once the row is gone.
                    itemClickListener.FeatureItemClickListener(model, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Fills a row_news view with the post's image, title, date and category.
     */
    static void showPost(Context context, View view, FeatureModel model) {
        ((TextView) view.findViewById(R.id.txt_title)).setText(Html.fromHtml(model.getTitle()));
        ((TextView) view.findViewById(R.id.txt_date)).setText(model.getDate());
        ((TextView) view.findViewById(R.id.txt_category)).setText(model.getCategory_arr());
        Glide.with(context).load(model.getfeatured_media())
                .placeholder(R.drawable.bg_img)
                .error(R.drawable.bg_img)
                .crossFade()
                .into((ImageView) view.findViewById(R.id.iv_news));
    }

    /**
     * The article screen gets the post's id and its category ids as the NewsID and CATEGORY_IDS
     * extras.
     */
    static void openArticle(Context context, FeatureModel model) {
        Intent intent = new Intent(context, NewsDetails.class);
        intent.putExtra("NewsID", model.getId());
        intent.putExtra("CATEGORY_IDS", model.getCat_id());
        context.startActivity(intent);
    }
}
