/*
 * Part of the stand-in backend (see StubServer): loads the few seed rows of seed.json into the
 * tables. The tables, each a list of records keyed by the names the app's beans read:
 *   account     users: mobile, password, userName, nickName, avatar, sexName, subId, confirmIdCard …
 *   shop        shops: ownerId (account id), shopName, type (1 store, 2 enterprise), level, levelId …
 *   substation  city branches: code (area code), name, fullName, type
 *   recruit     jobs (id is the recId): shopId, entId, entName, recTitle, categoryName
 *               (whiteCollar|blueCollar), bonus, wages*, longCode, post, welfare, status (1 online)…
 *   advert      ads by spaceNum: content, name, attach, attachType
 *   hotword     search words: hotWord, isRecommend
 *   wallet      one per user (userId) or shop (shopId): balance, frozenAmount, coin*, promotion*, points, payPassword; change via WalletService.trade
 *   tradelog    flows: userId|shopId, currencyType (1 coins 2 cash 3 promotion 4 credit 5 points), type (1 in 2 out), amount, tradeType, tradeTypeName
 *   withdraw    withdrawals: userId|shopId, applicantId, type (1 WeChat 2 card), amount, status (0 to review … 2 paid out), withdrawQRCode | card fields
 *   alipay      Alipay accounts: userId, payAccount, payRealName
 *   coinpackage coin packages: itemId, name, price, coins, presented
 *   couponcode  codes to redeem: code, name, amount, minPrice (the order price it needs), days, shuoming
 *   coupon      a shop's coupons: shopId, code, name, amount, minPrice, startTime, endTime, status (1 unused 2 used)
 *   credit      credit lines: shopId, creditQuota; loan (shopId, description, quota) and its loandetail instalments (status 1 owed 3 paid)
 *   payorder    pay orders, unpaid (order_state 0) unless paid in points: order_sn, userId, shopId, payType, extId, order_amount
 * Services add the tables of their own records (resume, signup, message …) as they need them.
 */
package com.zalroto.stub;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

final class Seed {
    private Seed() {
    }

    @SuppressWarnings("unchecked")
    static void load(Db db) {
        InputStream in = Seed.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IllegalStateException("seed.json is not on the class path");
        }
        Map<String, Object> tables = (Map<String, Object>) Req.plain(
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
        for (Map.Entry<String, Object> t : tables.entrySet()) {
            for (Object row : (List<Object>) t.getValue()) {
                db.insert(t.getKey(), (Map<String, Object>) row);
            }
        }
    }
}
