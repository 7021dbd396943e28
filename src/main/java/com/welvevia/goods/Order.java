/*
 * A mutable record of one purchase. Every field starts at Java's default of 0 or null and is
 * filled one setter at a time, each with a matching getter. Nothing here checks values or links
 * the order to a Goods object beyond the copied class and detail ids.
 */
package com.welvevia.goods;

public class Order {
	private int id;
	/**
	 * Price is an int here, unlike the double in Goods, so any conversion between them happens
	 * outside this class.
	 */
	private int price;
	/**
	 * status and buy_status are separate ints; nothing here relates them or limits their range.
	 */
	private int status;
	private int buy_status;
	private int class_id;
	private int detail_id;
	private String name;
	private String user_openid;
	private String user_name;
    private String paymethod;

	public void setId(int id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setUserOpenId(String openid) {
		this.user_openid = openid;
	}
	
	public void setUserName(String username) {
		this.user_name = username;
	}
	
	public void setPrice(int price) {
		this.price = price;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setBuyStatus(int buyStatus) {
		this.buy_status = buyStatus;
	}
	
	public void setClassId(int classId) {
		this.class_id = classId;
	}
	
	public void setDetailId(int detailId) {
		this.detail_id = detailId;
	}

    public void setPaymethod(String Paymethod) {
        this.paymethod = Paymethod;
    }
	
	public int getId() {
		return this.id;
	}
	
	public int getPrice() {
		return this.price;
	}
	
	public int getStatus() {
		return this.status;
	}
	
	public int getBuyStatus() {
		return this.buy_status;
	}
	
	public int getClassId() {
		return this.class_id;
	}
	
	public int getDetailId() {
		return this.detail_id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getUserOpenId() {
		return this.user_openid;
	}
	
	public String getUserName() {
		return this.user_name;
	}

    public String getPaymethod() {
        return this.paymethod;
    }
}
