/*
 * Lets a merchant pick up to three categories from a two-level category tree and saves each change
 * to the server straight away. On start it fetches the merchant record from "appapi/causerinfo"
 * and fills three slots (class1–class3) with ids and names. It then loads the tree and marks each
 * chosen item with a flag of 1 and its slot number as index. A tap on an item either frees that
 * item's slot or fills the first free slot. It then posts one "classN" field to
 * "appapi/updateinfo", with "0" meaning cleared.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MerClassViewAdapter;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.PaimingClass;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

//商家分类
public class MerClassChooseActivity extends BaseActivity {
    /**
     * Category tree shown by the adapter; the select helpers change these same objects in place
     * and return the same list.
     */
    private List<PaimingClass> paimingClassList = new ArrayList<PaimingClass>();
    private MerClassViewAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    /**
     * Chosen category id for each of the three slots; 0 means the slot is empty.
     */
    int class1 =0;
    int class2 =0;
    int class3 =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_merclass);

        this.initHeader(R.string.title_mer_class);

        RecyclerView listview = (RecyclerView) findViewById(R.id.listview);
        // A one-span staggered grid is simply a single vertical column.
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MerClassViewAdapter(this);
        adapter.setHasStableIds(true);
        adapter.setSubClassClickListener(new CommonAdapterListener() {
            @Override
            public void done(Object object, int model, int position) {
                PaimingClass paimingClass = (PaimingClass)object;
                // A top-level item (pid 0) that has children only groups its sub-categories and
                // cannot be chosen; a top-level item with no children can be.
                if(paimingClass.getPid()==0&&paimingClass.getChild().size()>0){
                    return;
                }
                Log.v("paimingClass",paimingClass.toString());
                String classname = "class";
                String classvalue = "";

                // A flag of 1 means the item already fills a slot, so the tap clears that slot
                // instead of filling one.
                if (paimingClass.getFlag() == 1) {
                    // The slot name must be read before the unselect call below, because that call
                    // resets this same object's index to 0. For example, an item in slot 3 gives
                    // "class3" with value "0", which clears class3.
                    classname = "class"+paimingClass.getIndex();
                    classvalue = "0";

                    // Resets flag and index to 0 on every item in the tree whose id matches the
                    // tapped one.
                    adapter.setListData(setPaimingClassListUnSelect(paimingClassList,paimingClass.getId(),0));

                    // Only indexes 1 to 3 match a slot here; any other index clears no local slot.
                    if("class1".equals(classname)){
                        class1 = 0;
                        setTextContent(R.id.subclassname1,"");
                    }
                    else if("class2".equals(classname)){
                        class2 = 0;
                        setTextContent(R.id.subclassname2,"");
                    }
                    else if("class3".equals(classname)){
                        class3 = 0;
                        setTextContent(R.id.subclassname3,"");
                    }
                }
                else{
                    // Refuses a fourth choice; the user must free a slot first.
                    if(class1!=0&&class2!=0&&class3!=0){
                        showShortToast("已选中3个分类，请取消其他分类后再选中新分类");
                        return;
                    }

                    // Fills the lowest free slot. For example, with class1=5, class2=0 and
                    // class3=9, tapping id 7 sets class2=7 and sends class2=7.
                    if(class1==0){
                        class1 = paimingClass.getId();
                        classname = "class1";
                        setTextContent(R.id.subclassname1,paimingClass.getName());
                        paimingClassList = setPaimingClassListSelect(paimingClassList,class1,1);
                    }
                    else if(class2==0){
                        class2 = paimingClass.getId();
                        classname = "class2";
                        setTextContent(R.id.subclassname2,paimingClass.getName());
                        paimingClassList = setPaimingClassListSelect(paimingClassList,class2,2);
                    }
                    else if(class3==0){
                        class3 = paimingClass.getId();
                        classname = "class3";
                        setTextContent(R.id.subclassname3,paimingClass.getName());
                        paimingClassList = setPaimingClassListSelect(paimingClassList,class3,3);
                    }
                    adapter.setListData(paimingClassList);
                    // On a select, the value sent is the new category id; on an unselect it stays
                    // "0".
                    classvalue = ""+paimingClass.getId();
                }

                loggerinfo("classname="+classname+",classvalue="+classvalue);

                Appuser appuser = AndroidUtils.getUserCache();
                // Local selection and labels change even when there is no merchant id; only the
                // server update is skipped.
                if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
                    FormBody requestBody = new FormBody.Builder()
                            .add("usertype", "0")
                            .add("causerid", appuser.getMerid())
                            .add(classname,classvalue)
                            .build();

                    requestdatabyparams("appapi/updateinfo", requestBody, new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject jsonObject) {
                            try {
                                hideIME(MerClassChooseActivity.this);
                                showShortToast("修改成功");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        listview.setAdapter(adapter);

        Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
            requestdatabymeruser("appapi/causerinfo", appuser, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        String class1name = AndroidUtils.trim(jsonObject.getString("class1name"));
                        String class2name = AndroidUtils.trim(jsonObject.getString("class2name"));
                        String class3name = AndroidUtils.trim(jsonObject.getString("class3name"));

                        setTextContent(R.id.subclassname1,class1name);
                        setTextContent(R.id.subclassname2,class2name);
                        setTextContent(R.id.subclassname3,class3name);

                        // The slot ids have to be known before the tree is built, so the three
                        // select calls below can mark the chosen items.
                        class1 = AndroidUtils.intdefault0(jsonObject.getInt("class1"));
                        class2 = AndroidUtils.intdefault0(jsonObject.getInt("class2"));
                        class3 = AndroidUtils.intdefault0(jsonObject.getInt("class3"));

                        // A fresh tree from AndroidUtils replaces the current list, then each slot
                        // id is marked with its slot number.
                        paimingClassList = AndroidUtils.getPaimingClassTreeList(0);
                        paimingClassList = setPaimingClassListSelect(paimingClassList,class1,1);
                        paimingClassList = setPaimingClassListSelect(paimingClassList,class2,2);
                        paimingClassList = setPaimingClassListSelect(paimingClassList,class3,3);

                        adapter.setListData(paimingClassList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Clears the selection on matching items by passing flag 0; callers pass index 0 so the slot
     * number is cleared as well.
     */
    public List<PaimingClass> setPaimingClassListUnSelect(List<PaimingClass> paimingClassList,int pid,int index) {
        return _setPaimingClassListSelect(paimingClassList,pid,index,0);
    }

    /**
     * Marks matching items as chosen with flag 1 and records which slot (1–3) holds them.
     */
    public List<PaimingClass> setPaimingClassListSelect(List<PaimingClass> paimingClassList,int pid,int index) {
        return _setPaimingClassListSelect(paimingClassList,pid,index,1);
    }

    /**
     * Walks the top level and each item's direct children, two levels only, and sets flag and
     * index on every item whose id equals pid. Deeper levels are not searched. The list is changed
     * in place and returned as is.
     */
    public List<PaimingClass> _setPaimingClassListSelect(List<PaimingClass> paimingClassList,int pid,int index,int flag) {
        for(int i=0;i<paimingClassList.size();i++){
            PaimingClass paimingClass = paimingClassList.get(i);
            if(paimingClass.getId()==pid){
                paimingClass.setFlag(flag);
                paimingClass.setIndex(index);
            }
            // Assumes getChild never returns null, since size() is called on it directly.
            List<PaimingClass> paimingClassList1 = paimingClass.getChild();
            for(int j=0;j<paimingClassList1.size();j++){
                PaimingClass paimingClass1 = paimingClassList1.get(j);
                if(paimingClass1.getId()==pid) {
                    paimingClass1.setFlag(flag);
                    paimingClass1.setIndex(index);
                }
            }
        }
        return paimingClassList;
    }
}
