/*
 * Hosts one fragment at a time in R.id.container: Home on a first launch, then whichever of the
 * four buttons was last tapped. Each tap builds a fresh fragment and replaces the shown one, so a
 * list's scroll position and loaded pages are not kept when switching away and back.
 */
package org.cynoria.itergratia.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.cynoria.itergratia.Fragment.Category;
import org.cynoria.itergratia.Fragment.FeatureAll_Frag;
import org.cynoria.itergratia.Fragment.Home;
import org.cynoria.itergratia.Fragment.LatestAll_Frag;
import org.cynoria.itergratia.R;

/**
 * The launcher: shows Home, and the buttons under it switch to the other three lists.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_category).setOnClickListener(this);
        findViewById(R.id.btn_feature).setOnClickListener(this);
        findViewById(R.id.btn_latest).setOnClickListener(this);
        // A null bundle means a first launch; after re-creation, such as a rotation, the fragment
        // manager restores the shown fragment itself, and adding Home again would replace it.
        if (savedInstanceState == null) {
            show(new Home());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_home:
                show(new Home());
                break;
            case R.id.btn_category:
                show(new Category());
                break;
            case R.id.btn_feature:
                show(new FeatureAll_Frag());
                break;
            case R.id.btn_latest:
                show(new LatestAll_Frag());
                break;
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
