/*
 * Shows a search screen with two four-column keyword grids: popular keywords fetched from the
 * server and the locally saved search history. onCreate sets up both adapters and asks for the
 * popular list with request mark 1. requestcallback appends each returned name to hotdata and
 * refreshes the popular grid. onResume reloads hisdata from AndroidUtils and refreshes the history
 * grid, so a search saved here is listed on return. Typing a keyword and tapping search, or
 * tapping any keyword cell, opens SearchListActivity with the trimmed keyword in the "keywords"
 * extra.
 */
package com.evdevo.mimilove.activty.serach;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;

import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    /**
     * Popular keywords from the server, appended in reply order; onCreate creates it empty before
     * the request is sent, so requestcallback has a list to add to.
     */
    private List<String> hotdata =null;
    /**
     * Search history; onCreate gives it an empty list, then each onResume replaces it with the
     * list from AndroidUtils.getHisSerachList().
     */
    private  List<String> hisdata =null;
    HotSerachAdapter hotadapter = null;
    HisSerachAdapter hisadapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        initHeader(0);

        RecyclerView listview = (RecyclerView) findViewById(R.id.listview);
        RecyclerView hislistview = (RecyclerView) findViewById(R.id.hislistview);
        // Both grids use four columns with rows flowing vertically.
        listview.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        hislistview.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

        hotdata =new Stack<>();
        hisdata =new Stack<>();
        // Mark 1 is the value requestcallback checks to recognise the popular-keyword reply.
        requestdata("appapi/serachtip",1);
        hotadapter =new HotSerachAdapter();
        listview.setAdapter(hotadapter);

        hisadapter =new HisSerachAdapter();
        hislistview.setAdapter(hisadapter);

        TextView searchbutton = findViewById(R.id.tv_search);
        searchbutton.setOnClickListener(new  View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The keyword is saved to history before the results screen opens, so it appears
                // in the history grid when onResume runs on return.
                hideIME(SearchActivity.this);
                EditText keyword =  findViewById(R.id.et_search);
                String kw = AndroidUtils.trim(keyword.getText().toString());
                AndroidUtils.saveHisSerach(kw);
                Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
                intent.putExtra("keywords", kw);
                startActivity(intent);
            }
        });




    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reference is replaced rather than filled; the history adapter reads hisdata on
        // every call, so after notifyDataSetChanged it shows the new list.
        hisdata=AndroidUtils.getHisSerachList();
        hisadapter.notifyDataSetChanged();

    }

    @Override
    public void requestcallback(int requestmark, JSONObject jsonobj) {
        // Only the reply to the mark-1 request is handled; other marks are ignored.
        if(requestmark==1) {
            try {
                JSONArray jarray = jsonobj.getJSONArray("list");
                // Each entry's "name" is trimmed and appended; a JSONException stops the loop and
                // skips the refresh below.
                for (int j = 0; j < jarray.length(); j++) {
                    JSONObject jobj = jarray.getJSONObject(j);
                    String kw=AndroidUtils.trim(jobj.getString("name"));
                    hotdata.add(kw);
                }
                hotadapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Binds hotdata to the popular grid; each cell shows one keyword and opens the results screen
     * for it.
     */
    public class HotSerachAdapter extends RecyclerView.Adapter<HotSerachAdapter.VideoViewHolder> {
        @NonNull
        @Override
        public HotSerachAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(getApplicationContext(), R.layout.search_keywords_item, null);
            return new HotSerachAdapter.VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {

            // The keyword cell layout is shared with the history grid; here its delete area is
            // hidden, so popular keywords can't be removed.
            holder.rl_keywords.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new  View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Uses the position captured when the cell was bound.
                    String kw = AndroidUtils.trim(hotdata.get(position));
                    Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
                    intent.putExtra("keywords", kw);
                    startActivity(intent);
                }
            });
            holder.keywords.setText(hotdata.get(position));

        }


        @Override
        public int getItemCount() {
            return hotdata.size();
        }


        class VideoViewHolder extends RecyclerView.ViewHolder {

            TextView keywords;
            RelativeLayout rl_keywords;

            public VideoViewHolder(View itemView) {
                super(itemView);
                keywords =  itemView .findViewById(R.id.keywords);
                rl_keywords =  itemView .findViewById(R.id.rl_keywords);
            }

        }
    }

    /**
     * Binds hisdata to the history grid with the same cell layout; here the rl_keywords area stays
     * visible and deletes the entry.
     */
    public class HisSerachAdapter extends RecyclerView.Adapter<HisSerachAdapter.VideoViewHolder> {

        @NonNull
        @Override
        public HisSerachAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(getApplicationContext(), R.layout.search_keywords_item, null);
            return new HisSerachAdapter.VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, final int position) {

            holder.rl_keywords.setOnClickListener(new  View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // Removes the keyword from stored history first, then from the in-memory list,
                    // and redraws the whole grid.
                    AndroidUtils.deleteHisSerach(hisdata.get(position));
                    hisdata.remove(position);
                    if(hisdata!=null){
                       hisadapter.notifyDataSetChanged();
                    }

                }
            });

            holder.itemView.setOnClickListener(new  View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    String kw = AndroidUtils.trim(hisdata.get(position));
                    Intent intent = new Intent(SearchActivity.this, SearchListActivity.class);
                    intent.putExtra("keywords", kw);
                    startActivity(intent);
                }
            });
            holder.keywords.setText(hisdata.get(position));

        }


        @Override
        public int getItemCount() {
            return hisdata.size();
        }


        class VideoViewHolder extends RecyclerView.ViewHolder {

            TextView keywords;
            RelativeLayout rl_keywords;

            public VideoViewHolder(View itemView) {
                super(itemView);
                keywords =  itemView .findViewById(R.id.keywords);
                rl_keywords =  itemView .findViewById(R.id.rl_keywords);
            }

        }
    }
}
