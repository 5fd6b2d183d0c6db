/*
 * Shows the collected debug log as a scrolling list of text rows, closed by its close icon. Each
 * log entry is a JSON string with a "debug" text and a "time" value in epoch seconds, read from
 * the shared DataManager list. DetailsActivity appends these entries when the "isDebug" preference
 * is on, and this screen only reads them.
 */
package com.xm.yzw;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xm.base.BaseActivity;
import com.xm.myutil.JSONUtils;
import com.xm.myutil.XTimeUtils;
import com.solbedor.activity.AppManager;
import com.solbedor.activity.DataManager;
import com.solbedor.activity.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug);
		
		closeActivity();
		// Rows are built once here, so entries added while the screen is open appear only when it
		// is opened again.
		addTextView();
		
		setPageContext(this);
	}
	
	private void closeActivity() {
		ImageView debug_close = (ImageView) findViewById(R.id.debug_close);
		debug_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppManager.getInstance().killActivity(DebugActivity.this);
			}
		});
	}
	
	private void addTextView() {
		LinearLayout add_debug_view = (LinearLayout) findViewById(R.id.add_debug_view);
		ArrayList<String> debugList = DataManager.getDataManager().getDebugList();
		// A null list leaves the container empty. An entry that fails to parse is skipped, but i
		// still advances, so row numbers can skip, for example 0, 2, 3.
		if (debugList == null) return;
		for (int i = 0; i < debugList.size(); i++) {
			JSONObject object;
			try {
				object = new JSONObject(debugList.get(i));
				// Each field falls back to its own error text, so a missing key still produces a
				// row instead of being skipped.
				String debug = JSONUtils.getString(object, "debug", "内容json解析出错");
				String time = JSONUtils.getString(object, "time", "时间json解析出错");
				TextView view = createTextView();
				view.setText(i+"=="+debug+"=="+XTimeUtils.getStrTimeHourOrSecond(time));
				add_debug_view.addView(view);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private TextView createTextView() {
		TextView tv = new TextView(this);
		tv.setTextSize(14);
		tv.setPadding(5, 0, 5, 5);
		return tv;
	}
	
	
	

}
