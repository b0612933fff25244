// Part of the backend stand-in (stubs/server): the wallet area: balances and anchor income,
// recharge orders (created unpaid; only a payment provider's notice, which no run here sends,
// marks one paid) and the order check.
package standin;

import java.util.Map;
import java.util.UUID;

public class PayArea {
    /** Diamonds per yuan; gold coins per yuan when withdrawn. */
    static final int DIAMONDS_PER_YUAN = 1000, GOLD_PER_YUAN = 100;
    static final int MAX_AMOUNT = 1000000;
    static final int ALIPAY = 100, WECHAT = 110, WECHAT_H5 = 145;

    public static class Income {
        /** This month's gift income (yuan). */
        public float monthincome;
        /** 1: the anchor's gold goes through the withdrawal page. */
        public int unable_withdraw;
    }

    public static class Terms {
        public int ratio;
        /** The reward explanation's page, the gold tips and the income tips. */
        public String introduce, pact, base;
    }

    public static class Order {
        public String orderid, uid;
        public int amount, type;
        public boolean paid;
    }

    static void register(StandInServer s) {
        s.get("/ucenter/user/getBalance", r -> {
            State.User me = r.user();
            return balance(r.state, me.uid);
        });
        s.route("POST", StandInServer.PAY_HOST, "/mobile/pay/createOrder", r -> {
            State.User me = r.user();
            int amount = r.intParam("amount");
            int type = r.intParam("type");
            if (amount < 1 || amount > MAX_AMOUNT) throw new Req.Fail(Req.Fail.BAD_REQUEST, "充值金额需在1到1000000元之间");
            if (type != ALIPAY && type != WECHAT && type != WECHAT_H5) throw new Req.Fail(Req.Fail.BAD_REQUEST, "不支持的支付方式");
            Order o = new Order();
            o.orderid = UUID.randomUUID().toString().replace("-", "");
            o.uid = me.uid;
            o.amount = amount;
            o.type = type;
            r.state.orders.put(o.orderid, o);
            Map<String, Object> out = StandInServer.obj("orderid", o.orderid, "type", type);
            if (type == WECHAT_H5) {
                out.put("url", "http://pay.service.example/h5pay?orderid=" + o.orderid);
            } else {
                out.put("params", params(type, o.orderid, amount * DIAMONDS_PER_YUAN + "钻石", amount));
            }
            return out;
        });
        s.route("POST", StandInServer.PAY_HOST, "/mobile/pay/checkOrder", r -> {
            State.User me = r.user();
            Order o = r.state.orders.get(r.require("orderid"));
            if (o == null || !o.uid.equals(me.uid)) throw new Req.Fail(Req.Fail.NOT_FOUND, "订单不存在");
            Map<String, Object> out = balance(r.state, me.uid);
            out.put("is_pay", o.paid);
            return new StandInServer.Reply(o.paid ? "充值成功" : "订单未支付", out);
        });
    }

    /** What the payment SDKs read of an order: Alipay's order string (ALIPAY), WeChat's pay request (WECHAT). */
    static Map<String, Object> params(int type, String orderid, String subject, long yuan) throws Req.Fail {
        if (type == ALIPAY) {
            return StandInServer.obj("sign", "out_trade_no=\"" + orderid + "\"&subject=\"" + subject
                    + "\"&total_fee=\"" + yuan + ".00\"&service=\"mobile.securitypay.pay\"");
        }
        return StandInServer.obj("appid", "wx-standin", "partnerid", "standin", "prepayid", orderid,
                "package", "Sign=WXPay", "noncestr", MsgArea.sign(orderid).substring(0, 16),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "sign", MsgArea.sign(orderid));
    }

    /** Whether uid has paid the one-yuan offer (an order of 1 yuan) or, with oneYuan false, a recharge of another amount. */
    static boolean paid(State st, String uid, boolean oneYuan) {
        for (Order o : st.orders.values()) {
            if (o.paid && o.uid.equals(uid) && (o.amount == 1) == oneYuan) return true;
        }
        return false;
    }

    /** The diamonds and gold (StoreArea keeps them) with the anchor's income. */
    static Map<String, Object> balance(State st, String uid) {
        long gold = st.golds.getOrDefault(uid, 0L);
        Income in = st.incomes.getOrDefault(uid, new Income());
        return StandInServer.obj("money", st.diamonds.getOrDefault(uid, 0L), "tokencoin", gold, "monthincome", in.monthincome,
                "withdraw_ratio", st.withdraw.ratio, "can_withdraw", (float) gold / GOLD_PER_YUAN,
                "unable_withdraw", in.unable_withdraw, "withdraw_introduce", st.withdraw.introduce,
                "withdraw_pact", st.withdraw.pact, "withdraw_base", st.withdraw.base);
    }
}
