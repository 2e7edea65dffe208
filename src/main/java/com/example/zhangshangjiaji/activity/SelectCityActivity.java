/*
 * Lists the city names from the city_name string array with a side index bar, and filters them by
 * substring when the search button is pressed. The "CITY" extra is passed to the adapter together
 * with the names. A search swaps the adapter's data in place through setData instead of building a
 * new adapter. An empty search restores the full array and shows the index bar, while a non-empty
 * one shows only the matches and hides the bar. cityHttp posts to getCity.action and, on status
 * "0000", rebuilds the adapter from the same local array.
 */
package com.example.zhangshangjiaji.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.example.zhangshangjiaji.R;
import com.example.zhangshangjiaji.adapter.SelectCityAdpater;
import com.example.zhangshangjiaji.async.HttpUtil;
import com.example.zhangshangjiaji.entity.CityResutEntity;
import com.example.zhangshangjiaji.util.MainApplication;
import com.example.zhangshangjiaji.view.SideBar;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SelectCityActivity extends BaseActivity {
	private final String TAG = "SelectCityActivity";
	private EditText queryorder_city;
	private ImageButton ibtn_serach;
	private SelectCityAdpater mAdpater;
	/** 完整城市列表 */
	private String[] cityEntities;
	/** ListView对象 */
	private ListView cityList;
	/** 搜索城市对象 */
	private SideBar indexBar;
	/**
	 * Value of the "CITY" extra, null if the caller did not set it; it is handed to each adapter
	 * this activity creates.
	 */
	private String intent_str;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity);
		MainApplication.getMainApplication().addActivity(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(indexBar != null) {
			indexBar = null;
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_selectcity:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		intent_str=getIntent().getStringExtra("CITY");
		Log.d(TAG, "intent_str"+intent_str);
		Button back=(Button)findViewById(R.id.back_selectcity);
		back.setOnClickListener(this);
		indexBar = (SideBar) findViewById(R.id.selectcity_sideBar);
		cityList = (ListView) findViewById(R.id.selectcity_listview);
		cityList.setVerticalScrollBarEnabled(true);
		// Loaded once from resources; both the empty search and getStrs read from this full array.
		cityEntities = getResources().getStringArray(R.array.city_name);
		mAdpater = new SelectCityAdpater(SelectCityActivity.this,cityEntities,intent_str);
		cityList.setAdapter(mAdpater);
		// The index bar is given the list so it can move it to a chosen section.
		indexBar.setListView(cityList);
		queryorder_city=(EditText)findViewById(R.id.queryorder_city);
		ibtn_serach=(ImageButton)findViewById(R.id.ibtn_serach);
		ibtn_serach.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					String s_city_name=queryorder_city.getText().toString().trim();
					// The query is trimmed first, so whitespace alone counts as empty and brings
					// back the full list with the true flag.
					if(TextUtils.isEmpty(s_city_name)){
						mAdpater.setData(cityEntities,true);
						indexBar.setVisibility(View.VISIBLE);
					}else{
						// Matches are shown with the false flag, and the index bar is hidden while
						// the list is filtered.
						mAdpater.setData(getStrs(s_city_name),false);
						indexBar.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Keeps the names that contain the query, case-sensitive and in array order. For example, "州"
	 * keeps every name containing 州, and a query with no match gives an empty array.
	 */
	private String[] getStrs(String str){
		List<String> list=Arrays.asList(cityEntities);
		List<String> newList=new ArrayList<String>();
		for(int i=0;i<list.size();i++){
			if(list.get(i).contains(str)){
				newList.add(list.get(i));
			}
		}
		return newList.toArray(new String[newList.size()]);
	}
	/**
	 * 请求列表数据
	 */
	private void cityHttp(){
	HttpUtil.post("getCity.action", new JsonHttpResponseHandler(){
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			Log.d(TAG, response.toString());
			ObjectMapper mapper=new ObjectMapper();
			try {
				CityResutEntity resutEntity=mapper.readValue(response.toString(), CityResutEntity.class);
				if(resutEntity.getStatus().equals("0000")){
					// The server list is only logged by size; the new adapter is built from the
					// local cityEntities.
					Log.d(TAG, "list.size"+resutEntity.getData().size());
					mAdpater = new SelectCityAdpater(SelectCityActivity.this, cityEntities,intent_str);
					cityList.setAdapter(mAdpater);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFinish() {
		}
	});
}
}
