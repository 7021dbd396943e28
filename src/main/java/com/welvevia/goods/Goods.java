/*
 * Holds one sellable item: id, class id, detail id, name and price, set once in the constructor
 * and read through getters. Subclasses such as GoodsVip read the protected fields directly.
 */
package com.welvevia.goods;

public class Goods {
    protected int id;
    protected int class_id;
    protected int detail_id;
    protected String name;
    /**
     * Kept as a double here, while Order stores its price as an int.
     */
    protected double price;
    
    public Goods(int id, int class_id, int detail_id, String name, double price) {
    	this.id = id;
    	this.class_id = class_id;
    	this.detail_id = detail_id;
    	this.name = name;
    	this.price = price;
    }
    
    public int getId() {
    	return this.id;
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
    public double getPrice() {
    	return this.price;
    }
}
