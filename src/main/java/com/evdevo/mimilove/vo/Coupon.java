/*
 * Holds one coupon as a plain data object that other code fills through setters and reads through
 * getters. No method checks or derives a value, so every field keeps whatever was last set. Money
 * values (amt, price, startamt) are doubles and the expiry date is a plain String, so no parsing
 * or rounding happens here. Most fields are private, but usercouponid and coupontypename are
 * public and can also be written directly, bypassing their setters.
 */
package com.evdevo.mimilove.vo;

public class Coupon {
	private int id;
	private double amt;
	private String expirydate;
	private String name;
	private String coupondesc;
	/**
	 * state, used and expired start at 0 and are only changed by their setters; nothing here keeps
	 * the three consistent with each other or with expirydate.
	 */
	private int state = 0;
    /**
     * Public as well as exposed through getUsercouponid and setUsercouponid, so direct writes and
     * setter calls change the same value.
     */
    public int usercouponid;
	private int used = 0;
	private int expired = 0;
	private int hotgoodsid=0;

    public String coupontypename;

    public int getCanget() {
        return canget;
    }

    public void setCanget(int canget) {
        this.canget = canget;
    }

    /**
     * Declared after its accessors; as an int field it reads 0 until setCanget is called.
     */
    private int canget;
    private String merpic;
	private double price;
	private int merid;
	private String mername;
	private String tips;
	private String merphoto;
	private String hotgoodspic;
	private double startamt;
	/**
	 * coupontype is an int id while coupontypename holds text; the two are set separately and
	 * nothing here ties one to the other.
	 */
	private int coupontype;
	private String hotgoodsname;

    public double getStartamt() {
        return startamt;
    }

    public void setStartamt(double startamt) {
        this.startamt = startamt;
    }

    public String getHotgoodsname() {
        return hotgoodsname;
    }

    public void setHotgoodsname(String hotgoodsname) {
        this.hotgoodsname = hotgoodsname;
    }

    public int getUsercouponid() {
		return usercouponid;
	}

    public String getCoupontypename() {
        return coupontypename;
    }

    public void setCoupontypename(String coupontypename) {
        this.coupontypename = coupontypename;
    }

    public void setUsercouponid(int usercouponid) {
		this.usercouponid = usercouponid;
	}
	
	

	
	
	public int getCoupontype() {
		return coupontype;
	}

	public void setCoupontype(int coupontype) {
		this.coupontype = coupontype;
	}
	
	
	

	public int getHotgoodsid() {
		return hotgoodsid;
	}

	public void setHotgoodsid(int hotgoodsid) {
		this.hotgoodsid = hotgoodsid;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Only the fields listed here are printed: amt, startamt, canget, the hotgoods fields,
	 * usercouponid and coupontypename do not appear. coupontype is printed inside single quotes
	 * although it is an int.
	 */
	@Override
	public String toString() {
		return "Coupon{" +
				"id=" + id +
				", merphoto='" + merphoto + '\'' +
				", name='" + name + '\'' +
				", coupondesc='" + coupondesc + '\'' +
				", tips='" + tips + '\'' +
				", state=" + state +
				", used=" + used +
				", expired=" + expired +
				", expirydate='" + expirydate + '\'' +
				", coupontype='" + coupontype + '\'' +
				", merid=" + merid +
				", mername='" + mername + '\'' +
				", price=" + price +
				", merpic='" + merpic + '\'' +
				'}';
	}
	public String getMerphoto() {
		return merphoto;
	}
	public void setMerphoto(String merphoto) {
		this.merphoto = merphoto;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCoupondesc() {
		return coupondesc;
	}
	public void setCoupondesc(String coupondesc) {
		this.coupondesc = coupondesc;
	}
	public int getUsed() {
		return used;
	}
	public void setUsed(int used) {
		this.used = used;
	}
	public int getExpired() {
		return expired;
	}
	public void setExpired(int expired) {
		this.expired = expired;
	}
	public int getMerid() {
		return merid;
	}
	public void setMerid(int merid) {
		this.merid = merid;
	}
	public String getMername() {
		return mername;
	}
	public void setMername(String mername) {
		this.mername = mername;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getMerpic() {
		return merpic;
	}
	public void setMerpic(String merpic) {
		this.merpic = merpic;
	}
	public String getExpirydate() {
		return expirydate;
	}
	public void setExpirydate(String expirydate) {
		this.expirydate = expirydate;
	}

	public String getHotgoodspic() {
		return hotgoodspic;
	}

	public void setHotgoodspic(String hotgoodspic) {
		this.hotgoodspic = hotgoodspic;
	}

	public double getAmt() {
		return amt;
	}

	public void setAmt(double amt) {
		this.amt = amt;
	}
}
