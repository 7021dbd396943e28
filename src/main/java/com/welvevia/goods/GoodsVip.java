/*
 * Extends Goods with a group id and a number of days, which can be passed to the constructor or
 * set afterwards; its text form is only the item name.
 */
package com.welvevia.goods;

public class GoodsVip extends Goods{
    private int group_id;
    private int days;

    /**
     * Leaves group_id and days at 0 until the setters are called.
     */
    public GoodsVip(int id, int class_id, int detail_id, String name, double price) {
    	super(id, class_id, detail_id, name, price);
    }
    
    public GoodsVip(int id, int class_id, int detail_id, String name, double price, int group_id, int days) {
    	super(id, class_id, detail_id, name, price);
    	this.group_id = group_id;
    	this.days = days;
    }
        
    public void setGroupId(int group_id) {
    	this.group_id = group_id;
    }
    
    public void setDays(int days) {
    	this.days = days;
    }
    
    public int getGroupId() {
    	return this.group_id;
    }
    
    public int getDays() {
    	return this.days;
    }
    
    /**
     * Returns the bare name, so any widget that shows items through toString displays just the
     * name.
     */
    @Override
    public String toString() {
    	return this.name;
    }
}
