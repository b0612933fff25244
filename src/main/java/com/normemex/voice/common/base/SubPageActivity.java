/*
 * Opens any Fragment class as a full screen. startSubPageActivity puts the class name and an
 * argument bundle in the intent. onCreate rebuilds the fragment from that name with the fragment
 * manager's factory, hands it the bundle and adds it to a bare FrameLayout.
 */
package com.normemex.voice.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.normemex.voice.common.utils.CommUtils;

/**
 * Hosts one fragment page as a screen: the fragment's class and its arguments come in the intent.
 */
public class SubPageActivity extends AppCompatActivity {

    private static final String KEY_FRAGMENT = "sub_page_fragment";
    private static final String KEY_ARGS = "sub_page_args";

    public static void startSubPageActivity(Context context, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(context, SubPageActivity.class);
        // The class goes in by name, so the fragment needs a public no-argument constructor for
        // the factory to build it.
        intent.putExtra(KEY_FRAGMENT, fragment.getName());
        intent.putExtra(KEY_ARGS, args);
        CommUtils.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The transaction needs a container id; a framework id serves, so no app id is needed.
        container.setId(android.R.id.tabcontent);
        setContentView(container);
        // After recreation the fragment manager restores the page itself, and adding it again
        // would show two copies.
        if (savedInstanceState == null) {
            Fragment page = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(KEY_FRAGMENT));
            page.setArguments(getIntent().getBundleExtra(KEY_ARGS));
            getSupportFragmentManager().beginTransaction().add(android.R.id.tabcontent, page).commit();
        }
    }
}
