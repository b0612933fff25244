/*
 * Holds one balance answer from the server: coin totals, whether an order was paid, the withdrawal
 * ratio, this month's income, the withdrawable amount, three explanatory texts and a no-withdraw
 * span. Each value sits in a private field with a plain getter and setter, and there is no other
 * logic. The repository posts it after the balance queries and after checkOrder, which reads
 * is_pay to decide whether to show the server's message.
 */
package com.normemex.voice.user.data.model;

public class BalanceData {

    /**
     * Boxed Long, so it stays null when the answer leaves it out, unlike the primitive fields,
     * which default to 0 or false.
     */
    private Long money;
    private Long tokencoin;
    /**
     * Read through isIs_pay; checkOrder in the repository shows the server's message only when
     * this is false and the message is non-empty.
     */
    private boolean is_pay;
    private int withdraw_ratio;//主播收益比例
    private float monthincome;//本月收益
    private float can_withdraw;  //    可提现余额
    private String withdraw_introduce;//收益说明
    private String withdraw_pact;//提现协议
    private String withdraw_base;//提现说明
    private int unable_withdraw;//不可提现时长

    public Long getMoney() {
        return money;
    }

    public void setMoney(Long money) {
        this.money = money;
    }

    public Long getTokencoin() {
        return tokencoin;
    }

    public void setTokencoin(Long tokencoin) {
        this.tokencoin = tokencoin;
    }

    public boolean isIs_pay() {
        return is_pay;
    }

    public void setIs_pay(boolean is_pay) {
        this.is_pay = is_pay;
    }

    public int getWithdraw_ratio() {
        return withdraw_ratio;
    }

    public void setWithdraw_ratio(int withdraw_ratio) {
        this.withdraw_ratio = withdraw_ratio;
    }

    public float getMonthincome() {
        return monthincome;
    }

    /**
     * An int overload beside the float one; the int is widened to float, so setMonthincome(12)
     * stores 12.0.
     */
    public void setMonthincome(int monthincome) {
        this.monthincome = monthincome;
    }

    public float getCan_withdraw() {
        return can_withdraw;
    }

    public void setCan_withdraw(float can_withdraw) {
        this.can_withdraw = can_withdraw;
    }

    public void setMonthincome(float monthincome) {
        this.monthincome = monthincome;
    }

    public String getWithdraw_introduce() {
        return withdraw_introduce;
    }

    public void setWithdraw_introduce(String withdraw_introduce) {
        this.withdraw_introduce = withdraw_introduce;
    }

    public String getWithdraw_pact() {
        return withdraw_pact;
    }

    public void setWithdraw_pact(String withdraw_pact) {
        this.withdraw_pact = withdraw_pact;
    }

    public String getWithdraw_base() {
        return withdraw_base;
    }

    public void setWithdraw_base(String withdraw_base) {
        this.withdraw_base = withdraw_base;
    }

    public int getUnable_withdraw() {
        return unable_withdraw;
    }

    public void setUnable_withdraw(int unable_withdraw) {
        this.unable_withdraw = unable_withdraw;
    }

    @Override
    public String toString() {
        return "BalanceData{" +
                "money=" + money +
                ", tokencoin=" + tokencoin +
                ", is_pay=" + is_pay +
                ", withdraw_ratio=" + withdraw_ratio +
                ", monthincome=" + monthincome +
                ", can_withdraw=" + can_withdraw +
                ", withdraw_introduce='" + withdraw_introduce + '\'' +
                ", withdraw_pact='" + withdraw_pact + '\'' +
                ", withdraw_base='" + withdraw_base + '\'' +
                '}';
    }
}
