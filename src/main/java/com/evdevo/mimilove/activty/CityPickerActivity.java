/*
 * Lets the user pick a city from a server-supplied list shown in an indexed, letter-barred
 * RecyclerView, with a header grid of hot cities and the sub-areas of the device's current
 * location. getcitylist fills both the main list and the shared hotlist, while locationhandler
 * asks the server about the current area code and then adds the header that shows both grids.
 * Every way of choosing a city ends the same way: the pick is saved with
 * AndroidUtils.saveLocation, its adcode and cityname go into the launching intent as extras,
 * RESULT_OK is set, and the screen is popped.
 */
package com.evdevo.mimilove.activty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.CYBChangeCityGridViewAdapter;
import com.evdevo.mimilove.adapter.ContactAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.QGridView;
import com.evdevo.mimilove.vo.City;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityPickerActivity extends BaseActivity  {
    /**
     * The launching Intent, reused as the result intent so the adcode and cityname extras travel
     * back to the caller.
     */
    private Intent intent;
    private ImageView pic_contact_back;
    private ContactAdapter mAdapter;
    private IndexableLayout indexableLayout;
    /**
     * Filled by getcitylist with entries whose ishot is "1"; the header's hot-city grid reads this
     * same list when it binds.
     */
    private List<City> hotlist=new ArrayList<>();
    /**
     * Both grid adapters are rebuilt each time the header binds, so these fields always hold the
     * latest instances.
     */
    private CYBChangeCityGridViewAdapter cybChangeCityGridViewAdapter;
    private CYBChangeCityGridViewAdapter locationCityGridViewAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_pick_contact);
        startLocaion();
       // initview must run before initAdapter and onlisten, because they use indexableLayout and
       // pic_contact_back, which it sets; initAdapter must run before onlisten, because onlisten
       // attaches a listener to mAdapter.
       initview();
        initAdapter();
       onlisten();
       // An empty keyword asks for the unfiltered list, which is also the only load that resets
       // hotlist.
       getcitylist("");
        Button btn_query=(Button)findViewById(R.id.btn_query);
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cityname= AndroidUtils.trim( ((EditText)findViewById(R.id.querycity)).getText().toString());
                // A blank query does nothing, so the list keeps its current contents instead of
                // reloading everything.
                if(AndroidUtils.isEmpty(cityname)){
                    return;
                }
                getcitylist(cityname);
            }
        });
    }

    public void initAdapter(){
        mAdapter = new ContactAdapter(CityPickerActivity.this);
        indexableLayout.setAdapter(mAdapter);
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setCompareMode(Collator.NO_DECOMPOSITION);
        List<String> bannerlist=new ArrayList<>();
        bannerlist.add("");//必须要有内容
    }

    public void initview(){
        intent=getIntent();
        pic_contact_back=(ImageView)findViewById(R.id.pic_contact_back);
        indexableLayout=(IndexableLayout)findViewById(R.id.indexableLayout);
        // The layout manager is set here, before initAdapter attaches the adapter to the same
        // layout.
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
    }

    public void onlisten(){
        pic_contact_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving by the back icon never calls setResult, so the caller gets Android's
                // default cancelled result and no extras.
                app.screenManager.popActivity();
            }
        });

        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<City>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, City entity) {
                // Only rows with a non-negative original position count as picks; any other click
                // is ignored.
                if(originalPosition>=0){
                    AndroidUtils.saveLocation(entity.getAdcode(), entity.getCitycode(), entity.getName());
                    intent.putExtra("adcode",entity.getAdcode());
                    intent.putExtra("cityname",entity.getName());
                    setResult(Activity.RESULT_OK,intent);
                    app.screenManager.popActivity();
                }

            }
        });
    }

    @Override
    public void locationhandler(AMapLocation amapLocation) {
        // The header adapter binds one content row per entry in this list, so the single entry
        // gives exactly one header row.
        List<String> bannerList=new ArrayList<>();
        bannerList.add("");//必须要有内容
        // Holds the located area: its codes and district name come from AMapLocation, and its
        // sub-city list comes from the server reply below.
        final City localtioncity=new City();
        localtioncity.setCitycode(amapLocation.getAdCode());
        localtioncity.setName(amapLocation.getDistrict());
        localtioncity.setCitycode(amapLocation.getCityCode());
        // The reply must contain "cityname" and "subcitylist"; if either key is missing,
        // JSONException is caught and no header is added.
        requestdatabyparams("appapi/querycityname?adcode="+amapLocation.getAdCode(),null,new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                String cityname;
                try {
                    cityname = AndroidUtils.trim(jsonObject.getString("cityname"));
                    if(null!=amapLocation){
                        // The saved location uses the server's cityname rather than the district
                        // name from the location fix.
                        AndroidUtils.saveLocation(amapLocation.getAdCode(),amapLocation.getCityCode(),cityname);
                    }
                    List<City> subcitylist=new ArrayList<>();
                    JSONArray array=jsonObject.getJSONArray("subcitylist");
                    for (int i = 0; i <array.length() ; i++) {
                        JSONObject object=array.getJSONObject(i);
                        City item=new City();
                        item.setName(AndroidUtils.trim(object.getString("name")));
                        item.setCitycode(AndroidUtils.trim(object.getString("citycode")));
                        item.setAdcode(AndroidUtils.trim(object.getString("adcode")));
                        item.setName(AndroidUtils.trim(object.getString("name")));
                        subcitylist.add(item);
                    }
                    localtioncity.setSubcitylist(subcitylist);
                    // The header sits under the "☆" index entry with no title; each call of
                    // locationhandler adds another header adapter, and none is removed here.
                    BannerHeaderAdapter headerAdapter=new BannerHeaderAdapter("☆",null,bannerList,localtioncity);
                    indexableLayout.addHeaderAdapter(headerAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void getcitylist(final String cityname){
        // The soft keyboard is hidden first, so the reloaded list is not covered after a search.
        hideIME(this);

        FormBody.Builder formbody=new FormBody.Builder();
        formbody.add("keywords",cityname);
        requestdatabyparams("appapi/getcitylist",formbody.build(),new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    org.json.JSONArray list=jsonObject.getJSONArray("list");
                    List<City> citylist=new ArrayList<>();
                    // hotlist is cleared only when this is the unfiltered load and the server
                    // returned at least one entry. For example, a load with "" that returns 30
                    // cities rebuilds hotlist from them, and an empty reply keeps the old hot
                    // cities. A keyword search leaves hotlist uncleared and appends any hot
                    // matches to it.
                    if(list.length()>0 && AndroidUtils.isEmpty(cityname)){
                        hotlist.clear();
                    }
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject cityobject=list.getJSONObject(i);
                        City city=new City();
                        // Inside the loop, cityname is the entry's name and shadows the keyword
                        // parameter; the keyword test above runs before this declaration.
                        String cityname=AndroidUtils.trim(cityobject.getString("name"));
                        String word=AndroidUtils.trim(cityobject.getString("word"));
                        String citycode=AndroidUtils.trim(cityobject.getString("citycode"));
                        String adcode=AndroidUtils.trim(cityobject.getString("adcode"));
                        String label=AndroidUtils.trim(cityobject.getString("label"));
                        String ishot=AndroidUtils.trim(cityobject.getString("ishot"));
                        city.setName(cityname);
                        city.setAdcode(adcode);
                        city.setWord(word);
                        city.setLabel(label);
                        city.setCitycode(citycode);
                        citylist.add(city);
                        if("1".equals(ishot)){
                            hotlist.add(city);
                        }
                    }
                    // setDatas receives only this response's list, so the rows show just the
                    // latest query's results.
                    mAdapter.setDatas(citylist);
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 支持添加Header和Footer
     */
    class BannerHeaderAdapter extends IndexableHeaderAdapter {
        /**
         * The view type returned by getItemViewType for this header's rows.
         */
        private static final int TYPE = 1;
        private City localtioncity;
        /**
         * Called from locationhandler with index "☆", a null title, the one-entry bannerList and
         * the located city whose sub-cities fill the second grid.
         */
        public BannerHeaderAdapter(String index, String title, List<?> datas,City localtioncity) {

            super(index, title, datas);
            this.localtioncity=localtioncity;
        }
        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(CityPickerActivity.this).inflate(R.layout.item_hotcity_header, parent, false);
            return new CityViewHolder(view);
        }
        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder viewHolder, Object headerEntity) {
            // Each bind builds fresh grid adapters, so the hot grid shows whatever hotlist holds
            // at bind time, even if getcitylist finished after the header was added.
            CityViewHolder holder = (CityViewHolder) viewHolder;
            cybChangeCityGridViewAdapter=new CYBChangeCityGridViewAdapter(CityPickerActivity.this,hotlist);
            holder.head_home_change_city_gridview.setAdapter(cybChangeCityGridViewAdapter);
            holder.head_home_change_city_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position i indexes hotlist directly, matching the adapter built from that
                    // same list above.
                    City city= hotlist.get(i);
                    AndroidUtils.saveLocation(city.getAdcode(), city.getCitycode(), city.getName());
                    intent.putExtra("adcode",city.getAdcode());
                    intent.putExtra("cityname",city.getName());
                    setResult(Activity.RESULT_OK,intent);
                    app.screenManager.popActivity();
                }
            });
            holder.locationcitylist.setVisibility(View.VISIBLE);
            holder.tv_location.setVisibility(View.VISIBLE);
            // The sub-city list was set in locationhandler before this header was created, so it
            // is populated when the header binds.
            locationCityGridViewAdapter=new CYBChangeCityGridViewAdapter(CityPickerActivity.this,localtioncity.getSubcitylist());
            holder.locationcitylist.setAdapter(locationCityGridViewAdapter);
            holder.locationcitylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Looks up the tapped sub-city by its grid position, then returns it the same
                    // way as the hot-city grid does.
                    City city= localtioncity.getSubcitylist().get(i);
                    AndroidUtils.saveLocation(city.getAdcode(), city.getCitycode(), city.getName());
                    intent.putExtra("adcode",city.getAdcode());
                    intent.putExtra("cityname",city.getName());
                    setResult(Activity.RESULT_OK,intent);
                    app.screenManager.popActivity();
                }
            });
        }
        @Override
        public int getItemViewType() {
            return TYPE;
        }
    }

    /**
     * Holds the views of item_hotcity_header; both grids are found as QGridView and stored as
     * GridView, so QGridView must extend GridView.
     */
    private class CityViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_allcity;
        LinearLayout ll_hotcity;
        GridView locationcitylist;
        GridView head_home_change_city_gridview;
        TextView tv_location;
        public CityViewHolder(View itemView) {
            super(itemView);
            tv_location = (TextView) itemView.findViewById(R.id.tv_location);
            head_home_change_city_gridview = (QGridView) itemView.findViewById(R.id.item_header_city_gridview);
            ll_allcity = (LinearLayout) itemView.findViewById(R.id.ll_allcity);
            ll_hotcity = (LinearLayout) itemView.findViewById(R.id.ll_hotcity);
            locationcitylist = (QGridView) itemView.findViewById(R.id.locationcitylist);
        }
    }



}
