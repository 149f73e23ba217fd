/*
 * Shows the full server city list from "appapi/getcitylist" in a single-column RecyclerView and
 * returns the city the user taps. A tap saves the city through AndroidUtils.saveLocation, puts its
 * adcode and cityname on the launching intent, sets RESULT_OK and pops the screen. The loading
 * text is hidden and the list is shown only after the reply parses without error.
 */
package com.evdevo.mimilove.activty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.CityItemAdapter;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.City;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitylistActivity extends BaseActivity {
    /**
     * Collects the parsed entries from the single request made in onCreate, then is handed to the
     * adapter once.
     */
    private List<City> cityList = new ArrayList<City>();
    private CityItemAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_citylist);
        initHeader(R.string.title_citylist);

        // Declared final because the response callback makes this view visible.
        final RecyclerView listview = findViewById(R.id.listview);
        // A span count of 1 gives a single vertical column.
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new CityItemAdapter(CitylistActivity.this);
        listview.setAdapter(adapter);
        adapter.setCommonViewListener(new CommonViewListener(){
            @Override
            public void done(Object item, int position, int row) {
                City city=(City)item;
                AndroidUtils.saveLocation(city.getAdcode(),city.getCitycode(),city.getName());
                // The launching intent is reused as the result, so the caller gets its own extras
                // back along with adcode and cityname.
                Intent intent=CitylistActivity.this.getIntent();
                intent.putExtra("adcode",city.getAdcode());
                intent.putExtra("cityname",city.getName());
                setResult(Activity.RESULT_OK,intent);
                app.screenManager.popActivity();
            }
        });
        // Sent with no parameters, unlike CityPickerActivity, which always sends a keywords field.
        requestdatabyparams("appapi/getcitylist",null,new HttpCallbackListener(){
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    org.json.JSONArray list=jsonObject.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject cityobject=list.getJSONObject(i);
                        City city=new City();
                        String cityname= AndroidUtils.trim(cityobject.getString("name"));
                        String word=AndroidUtils.trim(cityobject.getString("word"));
                        String citycode=AndroidUtils.trim(cityobject.getString("citycode"));
                        String adcode=AndroidUtils.trim(cityobject.getString("adcode"));
                        city.setName(cityname);
                        city.setAdcode(adcode);
                        city.setWord(word);
                        city.setCitycode(citycode);
                        cityList.add(city);
                    }
                    // If a JSONException stops parsing, this block is skipped, so the loading text
                    // stays visible and the list stays hidden.
                    adapter.setListData(cityList);
                    ((TextView)CitylistActivity.this.findViewById(R.id.cityloading)).setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
