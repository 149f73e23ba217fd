/*
 * Fetches entries from "appapi/corlist", turns each one into the nested Cor value type and shows
 * them in a single-column RecyclerView through the nested CorAdapter. Tapping a row opens
 * WebviewActivity on the server URL "appapi/corvo" for that entry's id, with the entry's name as
 * the title. CorAdapter's setListData appends to its own list, and onCreate calls it once with the
 * full parsed list.
 */
package com.evdevo.mimilove.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorListActivity extends BaseActivity {
    /**
     * Gathers all parsed entries before they are passed to the adapter in one call.
     */
    private List<Cor> corList = new ArrayList<Cor>();
    private CorAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_corlist);
        initHeader(R.string.title_mer_corlist);

        RecyclerView listview = findViewById(R.id.listview);
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new CorAdapter(CorListActivity.this);
        listview.setAdapter(adapter);

        // A missing "list", "name", "icon" or "id" key throws JSONException before setListData is
        // reached, so the adapter stays empty, even if some entries were already parsed.
        requestdatabyparams("appapi/corlist",null,new HttpCallbackListener(){
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    org.json.JSONArray list=jsonObject.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject corobject=list.getJSONObject(i);
                        Cor cor=new Cor();
                        String name= AndroidUtils.trim(corobject.getString("name"));
                        String icon=AndroidUtils.trim(corobject.getString("icon"));
                        // The id is kept as a trimmed string and is concatenated straight into the
                        // detail URL's query.
                        String id=AndroidUtils.trim(corobject.getString("id"));
                        cor.setIcon(icon);
                        cor.setId(id);
                        cor.setName(name);
                        corList.add(cor);
                    }
                    adapter.setListData(corList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Holds one entry: its id for the detail URL, the name shown in the row and the icon string
     * that Glide loads.
     */
    public class Cor{
        String id;
        String name;
        String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
    public class CorAdapter extends RecyclerView.Adapter<CorAdapter.PaimingViewHolder> {
        private Context context;
        /**
         * The adapter keeps its own list: setListData copies entries in with addAll, so later
         * changes to the caller's list do not reach the rows.
         */
        private List<Cor> list = new ArrayList<Cor>();
        public CorAdapter(Context context) {
            this.context = context;
        }
        /**
         * Clears without notifying the RecyclerView, so a caller that clears must refresh the view
         * itself, for example by calling setListData next.
         */
        public void clearData() {
            list.clear();
        }
        /**
         * Appends rather than replaces, then redraws every row.
         */
        public void setListData(List<Cor> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            //根据id设置界面
            View view = android.view.View.inflate(context, R.layout.item_cor, null);
            return new PaimingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PaimingViewHolder holder, int position) {
            // Declared final so the click listener below can use this row's entry.
            final Cor cor = list.get(position);
            holder.name.setText(AndroidUtils.trim(cor.getName()));
            Glide.with(context).load(cor.getIcon()).into(holder.icon);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Intent is built with the application context but started from the
                    // adapter's context, which is this activity; the extras are theme 1, the full
                    // service URL for this id, the title and the id.
                    Intent intent = new Intent(CorListActivity.this.getApplicationContext(), WebviewActivity.class);
                    intent.putExtra("theme", 1);
                    intent.putExtra("url", ApiHttpUtils.getservice("appapi/corvo?id="+cor.getId()));
                    intent.putExtra("titlename", cor.getName());
                    intent.putExtra("id", cor.getId());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the row position.
            return i;
        }
        /**
         * Caches the name text and icon image views of item_cor, so binding does not look them up
         * again.
         */
        class PaimingViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView icon;
            public PaimingViewHolder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_name);
                icon = itemView.findViewById(R.id.img_icon);
            }
        }
    }


}
