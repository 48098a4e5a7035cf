/*
 * Base for activities that show exactly one fragment in R.id.main_layout; the subclass builds that
 * fragment in createFragment.
 */
package com.bririlix.ap5.asushealthcare.activities.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.bririlix.ap5.asushealthcare.R;

public abstract class SingleFragmentBaseActivity extends AppCompatActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
        setContentView(R.layout.active_fragment);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.main_layout);

        // After a configuration change the FragmentManager restores the fragment, so
        // createFragment runs only on first creation and no duplicate is added.
        if (fragment == null) {
            fragment = createFragment();
            fm.beginTransaction().replace(R.id.main_layout, fragment).commit();
        }
    }
}
