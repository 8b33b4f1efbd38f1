/*
 * Part of the stand-in backend (see StubServer): loads the few seed rows of seed.json into the
 * tables. The tables, each a list of records keyed by the names the app's beans read:
 *   account     users: mobile, password, userName, nickName, avatar, sexName, subId, confirmIdCard …
 *               (password plain in seed.json; AccountService keeps the MD5 the app sends)
 *   shop        shops: ownerId (account id), shopName, type (1 store, 2 enterprise), level, levelId …
 *   shopLevel   shop levels on offer: levelId, itemId, name, price, growth (needed to reach it), rightsDesc
 *   company     a shop's client companies (id is the entId): shopId, entName, contacts, telephone, isDefault (1 its own)…
 *   staff       a shop's staff who invite (id is the recId of invite links): shopId, accountId,
 *               inviteCode; the accounts and shops they invited carry inviterStaffId
 *   shareCode   share code images the shop service made: content (page path, type, shopId), url
 *   substation  city branches: code (area code), name, fullName, type
 *   recruit     jobs (id is the recId): shopId, entId, entName, recTitle, categoryName
 *               (whiteCollar|blueCollar), bonus, wages*, longCode, post, welfare, status (1 online)…
 *   advert      ads by spaceNum: content, name, attach, attachType
 *   hotword     search words: hotWord, isRecommend
 *   hire        new-hire records, one per sign-up (signUpId, accountId): EnrollRecordBean's fields
 *   section     community sections: name, description (header image), isLocation, locationMark
 *   expert      section experts: accountId, account (mobile), name, sex, company, duty, sectionId
 *   topic       community topics: sectionId, authorId, title, tag, content, pictures ("\r\n"), createTime, viewCount
 *   reply       topic replies: topicId, accountId, content, createTime
 *   vote, focus, topic_at  (no seed) reply votes (replyId, accountId, viewpoint 1 up 2 down), follows
 *               (topicId, accountId), expert invitations (topicId, callAccountId, accountId, accountName)
 *   feedback    feedback texts (AccountService): accountId, content, createTime
 *   wallet      one per user (userId) or shop (shopId): balance, frozenAmount, coin*, promotion*, points, payPassword; change via WalletService.trade
 *   tradelog    flows: userId|shopId, currencyType (1 coins 2 cash 3 promotion 4 credit 5 points), type (1 in 2 out), amount, tradeType, tradeTypeName
 *   withdraw    withdrawals: userId|shopId, applicantId, type (1 WeChat 2 card), amount, status (0 to review … 2 paid out), withdrawQRCode | card fields
 *   alipay      Alipay accounts: userId, payAccount, payRealName
 *   coinpackage coin packages: itemId, name, price, coins, presented
 *   couponcode  codes to redeem: code, name, amount, minPrice (the order price it needs), days, shuoming
 *   coupon      a shop's coupons: shopId, code, name, amount, minPrice, startTime, endTime, status (1 unused 2 used)
 *   credit      credit lines: shopId, creditQuota; loan (shopId, description, quota) and its loandetail instalments (status 1 owed 3 paid)
 *   payorder    pay orders, unpaid (order_state 0) unless paid in points: order_sn, userId, shopId, payType, extId, order_amount
 *   company     enterprises (client companies) of a shop (CompanyBean): shopId, entName, contacts …
 *   intention   a job seeker's intention (DictService): userId, entIds, posts, industrys, cityIds, jobNatures
 * The dictionaries come from dict.json (DictService): area (id, code, name, longCode, pid), post and
 * industry (sn, name, pid = parent sn), emolument, education, experience, gender, age, scale,
 * nature, welfare, jobNature (sn, name), school (id, name).
 *   signup      a seeker's application (SignupService): accountId, resumeId, recId, shopId, entId,
 *               status (1..7 as Constants.sign_status: 1 已投递, 2 被查看, 3 已邀约, 4 待入职,
 *               5 岗位试工, 6 不合适, 7 已入职), seenStatus (the status the seeker last saw), createTime,
 *               updateTime (of the last status); signupflow the stages it was moved to (signupId,
 *               nodeStatus, nodeName, nodeTime); interview the shop's invitations (signupId,
 *               interviewTime "yyyy-MM-dd HH:mm", interviewCompany, interviewAddress, interviewContacts, interviewPhone)
 *   jobview     a job seen by a seeker (written by the job detail, read by the views tab):
 *               accountId, recId, createTime
 *   special     the groups a shop's jobs are shown by (JobService): title, where (the job fields they ask for)
 *   favorite    followed shops: accountId, shopId, createTime
 *   collect     favourite jobs (type 1) and companies (type 2): accountId, relationId (recId | entId),
 *               status (1 on, 2 off); the screens name a favourite by its relationId
 *   keyword     search keywords per user and kind: accountId, type (1 jobs in a shop), keyword, createTime
 *   commission  the bounty rules: ownerRatio, agentRatio, inviteesRatio, ownerDay, agentDay,
 *               ownerType / agentType [{days: amount}]
 * Services add the tables of their own records (resume, message …) as they need them.
 *   resume      resumes: accountId (owner), resumeType (1 white collar, 2 blue collar), workerType (2 skilled),
 *               resumeName, openMode (1 public), isDefault, currency (price), perFull, auditStatus (0 pending),
 *               hopeCitys (city longCodes), hope/nowMonthsalary(Sn), jobIntentions [{hopeJob, hopeTrade}],
 *               refreshTime (ms, 上榜); read through ResumeService.resume() for resumeStatus (1 complete),
 *               hopeCitysNames, userId; the owner's profile is the account (ResumeService.userInfo())
 *   resume_edu, resume_work, resume_major, resume_lang, resume_project, resume_train, resume_cert,
 *   resume_enclosure   a resume's sections, each row with resumeId: school, schoolId, education (sn),
 *               major / entName, job, trade (post sn), jobContent / name, mastery / languages (sn),
 *               listenTalkMastery, readWriteMastery / projectName, projectResponsibility, projectContent,
 *               projectUrl / trainName, trainOrgan, trainContent / name, getTime, orgName / name,
 *               enclosureUrl; start and end as startTime, endTime
 *   resume_price the suggested price bands: l1~m1 white collar, l2~m2 blue, l3~m3 under a year, l4~m4 skilled
 *   resume_code mini-program codes: resumeId, page, scene, url
 *   template    text templates by type (1 社保说明 … 6 工资说明): content
 *   dict_clz    dictionary items by clz (language): sn, name
 *   signup      sign-ups (minimal, ResumeService): resumeId, recId, shopId, entId, accountId, status, createTime
 *   resume rows of resumeType 3 are HR attachment resumes (ShopResumeService): shopId, account (phone),
 *               enclosureUrl, fileName, resumeName (the seeker's name); openMode 0, never in the library
 *   cart        a shop's resume cart: shopId, resumeId; resume_held the resumes it bought: shopId, resumeId, orderNo
 *   resume_order a shop's resume orders: orderNo, payTime, totalPrice, payPrice, currencyType (1 coins), orderDetails
 *   complaint   reports: accountId, category (1 resume), objectId, type (reason sn), reason, images
 *   interview   interview invitations of sign-ups: signupId, interviewCompany, interviewTime, interviewAddress,
 *               interviewContacts, interviewPhone; signupflow the stages a shop moved a sign-up to (signupId, nodeStatus, nodeName, nodeTime)
 *   keyword     search words a user typed: accountId, keyword, type (2 resumes)
 *   special     job specials (招岗专辑): title
 *   recruit     as the shop publishes them (ShopJobService) also: type (1 own, 2 joined as agent of the
 *               shared job agentRecId), isShared (1 offered to agents), auditStatus (1 passed), recruitUserTotal,
 *               photoUrls, welfareIds, sex/gender, ageId/age, eduId/edu, jobexpId/jobExp, isRecommend with
 *               topStartDate/topEndDate (pinned), createTime; status 0 while its new bonus is unpaid, 2 offline
 *   bonus       a job's bonus (ShopJobService): shopId, recId, bonus (per hire), places, amount, status (0 unpaid,
 *               1 paid, 2 refunded), paid (what was charged after coupons), payType (coin | credit)
 *   promote     a shop's posts, refreshes and pins (ShopJobService): shopId, recId, kind (post | fresh | top),
 *               bonus (of a job with a bonus), free (from the day's quota), coins, day
 *   special     job groups (the agent jobs' specials): title, where (the job fields they ask for)
 *   keyword     search keywords per user and kind: accountId, type (1 jobs), keyword, createTime
 *   resumeview  a resume seen by a shop (written by the resume detail, read by the views tab): shopId, resumeId, createTime
 *   message     messages pushed to a user (MessageService): accountId, msgType (1 system 2 job notice 3 user), userName, avatar, content, time, isRead
 *   shopMenu    the store tab's menu grid (HomeService): funcCode, funcName, minLevel (the shop level that gets it)
 * Services add the tables of their own records (message …) as they need them.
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
