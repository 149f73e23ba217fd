/*
 * Keeps a shopping cart in a local SQLite database named mimilove, one row per user and item with
 * merchant id, unit price and packing fee. saveCart, updateCart, deleteCart and clearCart each
 * report whether any row was touched; getQueryIdCart chooses update or insert by first looking the
 * item up. The list and total queries build their WHERE clause from whichever ids are above zero,
 * read the rows, then close the helper, and the next getWritableDatabase call reopens it.
 */
package com.evdevo.mimilove.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdevo.mimilove.vo.Cart;
import com.evdevo.mimilove.vo.HotGoods;

import java.util.ArrayList;
import java.util.List;

public class UIHelper extends SQLiteOpenHelper {
    private static final int version= 1;// 数据库版本
    /**
     * Differs from Dbhelp's minilove, so this cart table lives in its own database file.
     */
    private static final String DBNAME= "mimilove";// 数据库名称
    private static final String TABLE_CART= "cart";   //购物车
    private Context context;

    public UIHelper(Context context) {

        super(context, DBNAME, null, version);
        this.context= context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        createCartTable(db);
    }

    /**
     * Run by onCreate when the file is first made; price and packfee are per unit, since saleCount
     * multiplies both by salecount.
     */
    public void createCartTable(SQLiteDatabase db) {

        StringBuffer buf= new StringBuffer();
        buf.append("CREATE TABLE ").append(TABLE_CART).append(" (");
        buf.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        buf.append("name").append(" VARCHAR,");
        buf.append("elementcode").append(" VARCHAR,");
        buf.append("hotgoodsid").append(" int,");
        buf.append("salecount").append(" int,");
        buf.append("meruserid").append(" int,");
        buf.append("pic").append(" VARCHAR,");
        buf.append("price").append(" double,"); //单价
        buf.append("packfee").append(" double,");//打包费
        buf.append("producttype").append(" VARCHAR,");
        buf.append("userid").append(" int");
        buf.append(")");
        db.execSQL(buf.toString());
    }

    //保存给购物车
    public boolean saveCart(Context context, Cart cart){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues values=new ContentValues();
        values.put("name",cart.getName());
        values.put("hotgoodsid",cart.getHotGoodsId());
        values.put("salecount", cart.getSaleCount());
        values.put("pic", cart.getPic());
        values.put("price", cart.getPrice());
        values.put("packfee", cart.getPackfee());
        values.put("producttype", cart.getProductType());
        values.put("userid",cart.getUserid());
        values.put("meruserid",cart.getMeruserid());

        // insert returns the new row id, or -1 on failure, so only a positive id counts as saved.
        long _id=db.insert(TABLE_CART, null, values);
        if(_id>0)
            return true;
        else
            return false;
    }

    //删除购物车
    public boolean deleteCart(Context context,int hotgoodsid,int user_id){
        SQLiteDatabase db=this.getWritableDatabase();

        // Removes every row for this user and item under any merchant; false means no row matched.
        long row= db.delete(TABLE_CART, "userid="+user_id+" and hotgoodsid = "+hotgoodsid, null);
        if(row>0)
            return true;
        else
            return false;
    }


    //清空购物车
    public boolean clearCart(Context context,int user_id){
        SQLiteDatabase db=this.getWritableDatabase();

        // Empties the user's cart for all merchants at once; an already empty cart returns false.
        long row= db.delete(TABLE_CART, "userid = "+user_id, null);
        if(row>0)
            return true;
        else
            return false;
    }

    //更新购物车
    public boolean updateCart(Context context, Cart cart,int hotgoodsid,int user_id){
        SQLiteDatabase db=this.getWritableDatabase();
        // userid and meruserid are not among the values, so a matched row keeps its owner and
        // merchant while the listed fields are overwritten.
        ContentValues values=new ContentValues();
        values.put("name",cart.getName());
        values.put("hotgoodsid", cart.getHotGoodsId());
        values.put("salecount", cart.getSaleCount());
        values.put("pic", cart.getPic());
        values.put("price", cart.getPrice());
        values.put("packfee", cart.getPackfee());
        values.put("producttype", cart.getProductType());
        // Matches on user and item only, so one call changes that item for the user under every
        // merchant.
        long row= db.update(TABLE_CART, values, "userid="+user_id+" and hotgoodsid = "+hotgoodsid, null);
        if(row>0)
            return true;
        else
            return false;
    }

    //查询所有购物车
    public List<Cart> getCartList(Context context, int userid,int meruserid){
        // Passing 0 as hotgoodsid leaves the item filter off, listing the whole cart for the user
        // and merchant.
        return getCartList(context,userid,meruserid,0);
    }

    public List<Cart> getCartList(Context context, int userid,int meruserid,int hotgoodsid){
        List<Cart> list=new ArrayList<>();
        try{
            SQLiteDatabase db=this.getWritableDatabase();
            // The 1=1 base lets each optional filter be appended with a leading "and"; an id of 0
            // or below adds no filter. For userid 5, meruserid 0, hotgoodsid 9 the query becomes
            // SELECT * FROM cart where 1=1 and userid=5 and hotgoodsid=9.
            String sql="SELECT * FROM cart where 1=1";
            if(userid>0){
                // Replacing the whole string equals appending here, because this is always the
                // first filter.
                sql="SELECT * FROM cart where 1=1 and userid="+userid;
            }
            if(meruserid>0){
                sql=sql+" and meruserid="+meruserid;
            }
            if(hotgoodsid>0){
                sql=sql+" and hotgoodsid="+hotgoodsid;
            }
            Log.d("dbapplog",sql);
            Cursor cursor=db.rawQuery(sql, null);
            while(cursor.moveToNext()){
                Cart cart= new Cart();
                // Every column is read as text, trimmed and parsed back to its Java type.
                cart.setId(Integer.parseInt(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("id")))));
                cart.setName(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("name"))));
                cart.setPic(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("pic"))));
                cart.setPackfee(Double.parseDouble(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("packfee")))));
                cart.setProductType(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("producttype"))));
                cart.setSaleCount(Integer.parseInt(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("salecount")))));
                cart.setUserid(Integer.parseInt(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("userid")))));
                cart.setPrice(Double.parseDouble(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("price")))));
                cart.setHotGoodsId(Integer.parseInt(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("hotgoodsid")))));
                cart.setMeruserid(Integer.parseInt(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("meruserid")))));
                list.add(cart);
            }
            cursor.close();
            // Closes the helper's database after each query; later calls reopen it through
            // getWritableDatabase.
            close();
        }
        catch (SQLiteException e){
            e.printStackTrace();
        }
        return list;
    }

    //查询购物车中的商品
    public List<HotGoods> getHotgoodsList(Context context, int userid,int meruserid){
        List<HotGoods> list=new ArrayList<>();
        try{
            SQLiteDatabase db=this.getWritableDatabase();
            String sql="SELECT * FROM cart where 1=1";
            if(userid>0){
                sql="SELECT * FROM cart where 1=1 and userid="+userid;
            }
            if(meruserid>0){
                sql=sql+" and meruserid="+meruserid;
            }

            Log.d("dbapplog",sql);
            Cursor cursor=db.rawQuery(sql, null);
            while(cursor.moveToNext()){
                HotGoods goods= new HotGoods();

                // The goods id comes from hotgoodsid, not from the cart row's own id.
                goods.setId(Integer.parseInt(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("hotgoodsid")))));
                goods.setPic(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("pic"))));
                goods.setName(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("name"))));
                // packfee and price stay trimmed text here, and price is stored as new_price.
                goods.setPackfee(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("packfee"))));
                goods.setSalecount(Integer.parseInt(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("salecount")))));
                goods.setNew_price(AndroidUtils.trim(cursor.getString(cursor.getColumnIndex("price"))));
                list.add(goods);
            }
            cursor.close();
            close();
        }
        catch (SQLiteException e){
            e.printStackTrace();
        }
        return list;
    }

    public Cart saleCount(Context context,int hotgoodsid,int meruserid,int user_id){
        // Only the three sum fields are set on the returned Cart; after a database error they keep
        // their defaults.
        Cart cart= new Cart();
        try{
            SQLiteDatabase db=this.getWritableDatabase();
            // One aggregate row: price sums salecount*price and sumpackfee sums salecount*packfee.
            // Rows (salecount 2, price 10.0, packfee 1.0) and (1, 5.0, 0.5) give price 25.0,
            // sumpackfee 2.5 and salecount 3.
            String sql="SELECT sum(salecount*packfee) as sumpackfee,sum(salecount*price) as price,sum(salecount) as salecount FROM cart where 1=1";
            if(user_id>0){
                sql="SELECT sum(salecount*packfee) as sumpackfee,sum(salecount*price) as price,sum(salecount) as salecount FROM cart where 1=1 and userid="+user_id;
            }
            if(meruserid>0){
                sql=sql+" and meruserid="+meruserid;
            }
            if(hotgoodsid>0){
                sql=sql+" and hotgoodsid="+hotgoodsid;
            }
            Log.d("dbapplog",sql);
            Cursor cursor=db.rawQuery(sql, null);
            // An aggregate without GROUP BY yields a single row, so the loop reads it once and
            // breaks.
            while(cursor.moveToNext()){
                cart.setSumprice(cursor.getDouble(cursor.getColumnIndex("price")));
                cart.setSumpackfee(cursor.getDouble(cursor.getColumnIndex("sumpackfee")));
                cart.setSumsalecount(cursor.getInt(cursor.getColumnIndex("salecount")));
                break;
            }
            cursor.close();
            close();
        }
        catch (SQLiteException e){
            e.printStackTrace();
        }
        return cart;
    }

    public void getQueryIdCart(Context context, Cart cart, int hotgoodid,int user_id,int meruserid){
        // The lookup also filters by merchant, while updateCart matches by user and item only;
        // getCartList closes the helper first, and the write that follows reopens it.
        List<Cart> list=getCartList(context, user_id, meruserid, hotgoodid);
        if(null!=list&&list.size()>0){
            this.updateCart(context, cart, hotgoodid, user_id);
        }
        else{
            this.saveCart(context, cart);
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
