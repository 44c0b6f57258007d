package com.selvoto.homeresident.fragment_dynamic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.selvoto.homeresident.R;

public class DynamicActivity extends FragmentActivity {
    private Dynamicfragment1 dynamicfragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);

        // On recreation the manager restores the fragment, so it is added only on the first onCreate.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        dynamicfragment = new Dynamicfragment1();
        // The tag lets the fragment be found later with findFragmentByTag.
        transaction.add(R.id.content, dynamicfragment, "Dynamicfragment1");
        transaction.show(dynamicfragment);
        transaction.commit();
    }
}
