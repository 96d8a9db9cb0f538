/*
 * Shows each FeatureModel as a pager page built from row_news. FeatureAllAdapter's helpers fill
 * and open each page, so pages match the list rows.
 */
package org.cynoria.itergratia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import org.cynoria.itergratia.Model.FeatureModel;
import org.cynoria.itergratia.R;

/**
 * Home's pager of feature posts, a page each; a tap opens the article.
 */
public class ViewPagerAdapter extends PagerAdapter {

    Context context;
    List<FeatureModel> list;

    public ViewPagerAdapter(Context context, List<FeatureModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key object is its own view, because instantiateItem returns that view.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final FeatureModel model = list.get(position);
        View view = LayoutInflater.from(context).inflate(R.layout.row_news, container, false);
        FeatureAllAdapter.showPost(context, view, model);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeatureAllAdapter.openArticle(context, model);
            }
        });
        // A PagerAdapter must add the page to the container itself; ViewPager does not do it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that was added for this page when ViewPager drops it, such as when the
        // page moves beyond the offscreen limit.
        container.removeView((View) object);
    }
}
