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

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        dynamicfragment = new Dynamicfragment1();
        // The tag lets the fragment be found later with findFragmentByTag. A fragment is added on
        // every onCreate.
        transaction.add(R.id.content, dynamicfragment, "Dynamicfragment1");
        transaction.show(dynamicfragment);
        transaction.commit();
    }
}
