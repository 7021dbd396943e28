/*
 * Shows a list of recommended apps and opens the tapped one's store page; names and ids come from
 * two parallel string-array resources matched by list position.
 */
package com.syvolin.chuangshi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dongman.camera.R;

/**
 * 推荐应用：点一项打开它在应用市场的页面
 */
public class AppRecommendActivity extends Activity {

	private String[] mAppIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_recommend);
		// Entry i here must belong to name i in recommend_app_names, because the click handler
		// indexes this array with the list position.
		mAppIds = getResources().getStringArray(R.array.recommend_app_ids);
		ListView listView = (ListView) findViewById(R.id.recommend_listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.recommend_app_names)));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mAppIds[position]));
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplicationContext(), R.string.no_market_installed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
