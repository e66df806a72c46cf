/*
 * Lists one title per entry of the class-name array, and starts the tapped entry's activity by
 * class name within this package.
 */
package com.mivorio.dev676892.app939210;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: lists the title of every screen of R.array.activity_000_classes; a tap opens it.
 */
public class MainMenuActivity extends ListActivity {

    private String[] classNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classNames = getResources().getStringArray(R.array.activity_000_classes);
        String[] titles = new String[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            // Titles are looked up by the same index, so a shorter titles array leaves blank rows
            // instead of failing.
            titles[i] = ActivityTitles.getTitle(this, i);
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // The position indexes classNames in the row order built in onCreate; e.g. entry "Foo"
        // starts the class <package>.Foo.
        startActivity(new Intent().setClassName(this, getPackageName() + "." + classNames[position]));
    }
}
