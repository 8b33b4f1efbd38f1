/*
 * Holds seven independent int counters about invited users and shops, with direct getters and
 * setters. Any counter not set reads as 0.
 */
package com.zalroto.android.bean;

import java.io.Serializable;

public class ShopInvitedBean implements Serializable {

    private int shopOpened;
    private int noShop;
    private int notFull;
    private int invitedUsers;
    private int invitedEntShops;
    private int invitedVentureShops;
    /**
     * Stored as its own value, not computed from invitedEntShops and invitedVentureShops, so
     * totals shown to users match only if the source sent matching numbers.
     */
    private int invitedShops;

    public int getShopOpened() {
        return shopOpened;
    }

    public void setShopOpened(int shopOpened) {
        this.shopOpened = shopOpened;
    }

    public int getNoShop() {
        return noShop;
    }

    public void setNoShop(int noShop) {
        this.noShop = noShop;
    }

    public int getNotFull() {
        return notFull;
    }

    public void setNotFull(int notFull) {
        this.notFull = notFull;
    }

    public int getInvitedUsers() {
        return invitedUsers;
    }

    public void setInvitedUsers(int invitedUsers) {
        this.invitedUsers = invitedUsers;
    }

    public int getInvitedEntShops() {
        return invitedEntShops;
    }

    public void setInvitedEntShops(int invitedEntShops) {
        this.invitedEntShops = invitedEntShops;
    }

    public int getInvitedVentureShops() {
        return invitedVentureShops;
    }

    public void setInvitedVentureShops(int invitedVentureShops) {
        this.invitedVentureShops = invitedVentureShops;
    }

    public int getInvitedShops() {
        return invitedShops;
    }

    public void setInvitedShops(int invitedShops) {
        this.invitedShops = invitedShops;
    }
}
