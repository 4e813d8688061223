/*
 * Plain holder for an order's goods fields, its total amount and count, and a unit price written
 * back through setPrice; nothing in this class checks or works out a value itself.
 */
package com.galnetra.entity;

/**
 * An order as ParamChecker checks it: goods, amount and count, and the unit price it works out.
 */
public class OrderInfo {
    private String goodsID;
    private String goodsName;
    private String goodsDesc;
    /**
     * Order total as a double, so a decimal amount keeps its fraction.
     */
    private double amount;
    private int count;
    /**
     * Filled only through setPrice; this class never computes it.
     */
    private double price;

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public double getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
