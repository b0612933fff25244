package com.normemex.voice.user.data.model;

/**
 * One recharge tier of the wallet's grid: its amount in yuan and whether it is chosen.
 */
public class WalletDataBean {
    private int money;
    private boolean check;

    public WalletDataBean(int money) {
        this.money = money;
    }

    public int getMoney() {
        return money;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
