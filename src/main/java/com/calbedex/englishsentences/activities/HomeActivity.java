/*
 * Builds the home screen from a ViewPager of tab fragments linked to a TabLayout, plus a
 * FrameLayout container that sits over the tabs. openFragment shows the container and pushes a
 * fragment into it on the back stack. The back-stack listener hides the container again once the
 * stack is empty, so the two must stay paired. The toolbar menu opens VideoFragment through that
 * same container. For a logged-in user it can instead start SubDetailsActivity with favourites
 * extras; otherwise Global shows its dialog.
 */
package com.calbedex.englishsentences.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.calbedex.englishsentences.R;
import com.calbedex.englishsentences.adapters.SampleFragmentPagerAdapter;
import com.calbedex.englishsentences.fragments.VideoFragment;
import com.calbedex.englishsentences.utilities.AppPreferences;
import com.calbedex.englishsentences.utilities.Global;

/**
 * The launcher: the four tabs, a container over them in which the sub-quizzes and the videos
 * open, and a toolbar menu for videos and favourites.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Overlay for fragments opened through openFragment. It is VISIBLE while the back stack holds
     * entries and GONE once the stack is empty.
     */
    private FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.tabs);
        // The tabs take their titles and count from the pager's adapter, so the two stay in step.
        tabLayout.setupWithViewPager(viewPager);

        container = findViewById(R.id.container);
        // Back pops the fragment opened in the container; with none left the tabs show again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The container is made visible before the transaction is committed. addToBackStack(null) lets
     * Back undo the replace, and the listener in onCreate relies on that to hide the container.
     * Each call pushes one entry, so opening two fragments in a row needs two Back presses before
     * the tabs show again.
     */
    public void openFragment(Fragment fragment) {
        container.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_videos:
                openFragment(new VideoFragment());
                return true;
            case R.id.action_favourites:
                if (AppPreferences.isLogin(this)) {
                    Intent intent = new Intent(this, SubDetailsActivity.class);
                    // Here "from" is "fav" and no "id" extra is sent, whereas AdapterHome sends
                    // "from" as "Home" together with a category id.
                    intent.putExtra("from", "fav");
                    intent.putExtra("name", "My Favourites");
                    startActivity(intent);
                } else {
                    new Global(this).showDialog();
                }
                return true;
        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
