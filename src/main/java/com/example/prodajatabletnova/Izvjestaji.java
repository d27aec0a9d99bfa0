/*
 * Reports menu screen whose only logic is sending list item clicks to MenuItemClickListener with
 * code 1, where the main screen uses code 0.
 */
package com.example.prodajatabletnova;

import android.os.Bundle;
import android.widget.ListView;

import app.dialog.BaseActivity;

import app.handlers.MenuItemClickListener;

public class Izvjestaji extends BaseActivity {
	public static final int DEFAULT_CODE = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.izvjestaji);
	
		ListView list = (ListView)findViewById(R.id.android_list);
		list.setOnItemClickListener(new MenuItemClickListener(this, 1));
	}
}
