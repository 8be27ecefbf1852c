/*
 * Wraps each pay-server endpoint in one typed method that builds the request and returns the
 * parsed answer. Every method goes through the private get or post helper. get turns alternating
 * name/value arguments into a query map through body, while post serializes either a request
 * object or such a map as the JSON body. getPayURL, httpManager and jsonToBean come from
 * BaseAction. Each method returns only once the answer has arrived and declares HttpException, so
 * callers run it off the main thread, for example in an AsyncTaskManager listener's
 * doInBackground.
 */
package com.evmelix.plusservice.server;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evmelix.plusservice.model.CouponListModel;
import com.evmelix.plusservice.model.MNBCCardInsertRequestModel;
import com.evmelix.plusservice.model.MNBCCardInsertResponseModel;
import com.evmelix.plusservice.model.MNBCCardListModel;
import com.evmelix.plusservice.model.MNBCCardRemoveResponseModel;
import com.evmelix.plusservice.model.MNBCPackageListModel;
import com.evmelix.plusservice.model.MNBCPaymentHistoryInsertRequestModel;
import com.evmelix.plusservice.model.MNBCPaymentHistoryModel;
import com.evmelix.plusservice.model.MNBCPaymentInfoModel;
import com.evmelix.plusservice.model.MNBCPlanModel;
import com.evmelix.plusservice.model.MembershipCardInsertRequestModel;
import com.evmelix.plusservice.model.MembershipCardInsertResponseModel;
import com.evmelix.plusservice.model.MembershipCardInsertVerifyRequestModel;
import com.evmelix.plusservice.model.MembershipCardInsertVerifyResendResponseModel;
import com.evmelix.plusservice.model.MembershipCardIssuerMerchantsListModel;
import com.evmelix.plusservice.model.MembershipCardListModel;
import com.evmelix.plusservice.model.MembershipCardRemoveResponseModel;
import com.evmelix.plusservice.model.MerchantDetail;
import com.evmelix.plusservice.model.MerchantSearchSuggestionModel;
import com.evmelix.plusservice.model.MerchantsBranchListModel;
import com.evmelix.plusservice.model.MerchantsCategoryListModel;
import com.evmelix.plusservice.model.MerchantsListByCategoryModel;
import com.evmelix.plusservice.model.MerchantsListByFilterTypeModel;
import com.evmelix.plusservice.model.MerchantsSuggestionListModel;
import com.evmelix.plusservice.model.QrBuyResponse;
import com.evmelix.plusservice.model.ReviewModel;
import com.evmelix.plusservice.model.ReviewPostResponseModel;
import com.evmelix.plusservice.model.RewardedAssignmentListModel;
import com.evmelix.plusservice.model.ServiceCategoryModel;
import com.evmelix.plusservice.model.ServiceMerchantModel;
import com.evmelix.plusservice.model.TicketBuyRequest;
import com.evmelix.plusservice.model.TicketBuyResponse;
import com.evmelix.plusservice.model.TicketGroupModel;
import com.evmelix.plusservice.model.TicketItemDetailModel;
import com.evmelix.plusservice.model.TicketLikeListModel;
import com.evmelix.plusservice.model.TicketLikeResponse;
import com.evmelix.plusservice.model.TicketListCategoryModel;
import com.evmelix.plusservice.model.TicketMineListModel;
import com.evmelix.plusservice.model.TicketUseRequest;
import com.evmelix.plusservice.model.TicketUseResponse;
import com.evmelix.plusservice.request.CouponBuyRequest;
import com.evmelix.plusservice.request.RewardedTaskBuy;
import com.evmelix.plusservice.response.BankInfoResponse;
import com.evmelix.plusservice.response.CouponBuyResponse;
import com.evmelix.plusservice.response.CouponDetailResponse;
import com.evmelix.plusservice.response.CouponGroupListResponse;
import com.evmelix.plusservice.response.CouponListUserResponse;
import com.evmelix.plusservice.response.RewardedTaskBuyResponse;
import com.evmelix.plusservice.response.UserInfoByPhoneResponse;
import com.evmelix.plusservice.response.WalletResponse;
import com.evmelix.plusservice.server.network.http.HttpException;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The service hub's calls to the pay server (PAY_DOMAIN). A call that only reads is a GET with its
 * arguments as query parameters, any other a POST with a JSON body; the path is the method's name,
 * or the one the app uses elsewhere for the same thing. The access token goes in the Authorization
 * header. Each answer is parsed into the class its caller casts it to.
 */
public class PayAction extends BaseAction {

    /**
     * Hands the context to BaseAction, which supplies httpManager and the URL and JSON helpers
     * used below.
     */
    public PayAction(Context context) {
        super(context);
    }

    /**
     * Builds the pay URL for path, sends the name/value pairs as query parameters and parses the
     * answer into type. With no pairs the query map is empty, so RequestServiceMerchantAll sends a
     * bare GET. With "merchant_id", 7L the query is {merchant_id=7}.
     */
    private <T> T get(Class<T> type, String token, String path, Object... nameValues) throws HttpException {
        return jsonToBean(httpManager.get(getPayURL(path), token, body(nameValues)), type);
    }

    /**
     * The JSON comes from whatever body is: a request class such as CouponBuyRequest, or a map
     * built by body() as in likeTicket.
     */
    private <T> T post(Class<T> type, String token, String path, Object body) throws HttpException {
        return jsonToBean(httpManager.post(getPayURL(path), token, BeanTojson(body)), type);
    }

    /** Names and values, in turn, as one map. */
    private static Map<String, Object> body(Object... nameValues) {
        // A LinkedHashMap keeps the pairs in the order written, so couponByCategory's query lists
        // page before category_id rather than in hash order.
        Map<String, Object> body = new LinkedHashMap<>();
        // Takes the arguments two at a time: a String name at each even index and its value right
        // after it. An odd count runs past the end at nameValues[i + 1] and throws
        // ArrayIndexOutOfBoundsException. A non-String name throws ClassCastException. A repeated
        // name keeps its first position but the last value.
        for (int i = 0; i < nameValues.length; i += 2) {
            body.put((String) nameValues[i], nameValues[i + 1]);
        }
        return body;
    }

    // services and merchants

    public ServiceCategoryModel RequestServiceCategory(String token, int page) throws HttpException {
        // Sends page as a query parameter. The answer carries PagingInfo's counters along with the
        // tiles.
        return get(ServiceCategoryModel.class, token, "RequestServiceCategory", "page", page);
    }

    public ServiceMerchantModel RequestServiceMerchant(String token, int page) throws HttpException {
        return get(ServiceMerchantModel.class, token, "RequestServiceMerchant", "page", page);
    }

    /**
     * Same path as the overload above; the only difference is the extra category_id parameter,
     * sent after page.
     */
    public ServiceMerchantModel RequestServiceMerchant(String token, int page, long categoryId) throws HttpException {
        return get(ServiceMerchantModel.class, token, "RequestServiceMerchant", "page", page, "category_id", categoryId);
    }

    /**
     * Sends no query parameters, unlike the paged overloads that share its result type.
     */
    public ServiceMerchantModel RequestServiceMerchantAll(String token) throws HttpException {
        return get(ServiceMerchantModel.class, token, "RequestServiceMerchantAll");
    }

    public MerchantSearchSuggestionModel RequestServiceMerchantSearchSuggestion(String token) throws HttpException {
        return get(MerchantSearchSuggestionModel.class, token, "RequestServiceMerchantSearchSuggestion");
    }

    /**
     * merchant_id goes out as a number here, while the review post below takes it as a String in
     * the JSON body.
     */
    public MerchantDetail RequestServiceMerchantDetail(String token, long merchantId) throws HttpException {
        return get(MerchantDetail.class, token, "RequestServiceMerchantDetail", "merchant_id", merchantId);
    }

    public ReviewModel RequestServiceMerchantDetailReview(String token, long merchantId) throws HttpException {
        return get(ReviewModel.class, token, "RequestServiceMerchantDetailReview", "merchant_id", merchantId);
    }

    public ReviewPostResponseModel RequestServiceMerchantDetailPostReview(String token, String merchantId, float rate, String comment) throws HttpException {
        // Writes go as a POST: merchant_id, rate and comment enter the JSON body in that order,
        // and rate keeps its float value, such as 4.5.
        return post(ReviewPostResponseModel.class, token, "RequestServiceMerchantDetailPostReview",
                body("merchant_id", merchantId, "rate", rate, "comment", comment));
    }

    public MerchantsCategoryListModel categoryListForMerchants(String token) throws HttpException {
        return get(MerchantsCategoryListModel.class, token, "categoryListForMerchants");
    }

    public MerchantsListByCategoryModel merchantsListByCategory(String token, long categoryId, int page) throws HttpException {
        // Argument order differs: categoryId comes before page here, but page comes before
        // categoryId in couponByCategory and ticketListByCategory.
        return get(MerchantsListByCategoryModel.class, token, "merchantsListByCategory", "category_id", categoryId, "page", page);
    }

    /** type: 1 by bonus, 2 by date, 3 by stars. */
    public MerchantsListByFilterTypeModel merchantsListByType(String token, int type, int page) throws HttpException {
        return get(MerchantsListByFilterTypeModel.class, token, "merchantsListByType", "type", type, "page", page);
    }

    public MerchantsSuggestionListModel merchantsSuggestionListForSearch(String token) throws HttpException {
        return get(MerchantsSuggestionListModel.class, token, "merchantsSuggestionListForSearch");
    }

    public MerchantsBranchListModel merchantsBranchList(String token, long parentId, int page) throws HttpException {
        return get(MerchantsBranchListModel.class, token, "merchantsBranchList", "parent_id", parentId, "page", page);
    }

    // coupons

    public CouponGroupListResponse couponGroupList(String token) throws HttpException {
        return get(CouponGroupListResponse.class, token, "couponGroupList");
    }

    public CouponGroupListResponse couponByCategory(int page, String token, long categoryId) throws HttpException {
        // page comes before token in this signature, as it also does in userCouponList.
        return get(CouponGroupListResponse.class, token, "couponByCategory", "page", page, "category_id", categoryId);
    }

    public CouponDetailResponse couponDetail(String token, int couponId) throws HttpException {
        return get(CouponDetailResponse.class, token, "couponDetail", "coupon_id", couponId);
    }

    public CouponListModel couponListByMerchantID(String token, long merchantId) throws HttpException {
        // A merchant's coupons come back as CouponListModel, not the CouponGroupListResponse used
        // by the other coupon lists.
        return get(CouponListModel.class, token, "couponListByMerchantID", "merchant_id", merchantId);
    }

    /** status: 0 the coupons still to use, 2 the used or expired ones. */
    public CouponListUserResponse userCouponList(int page, String token, int status) throws HttpException {
        return get(CouponListUserResponse.class, token, "userCouponList", "page", page, "status", status);
    }

    public CouponBuyResponse buyCoupon(String token, long couponId) throws HttpException {
        // The coupon id travels inside a CouponBuyRequest rather than a map from body(), so that
        // class decides the JSON key.
        return post(CouponBuyResponse.class, token, "buyCoupon", new CouponBuyRequest(couponId));
    }

    // wallet and users

    public BankInfoResponse bankInfo(String token) throws HttpException {
        return get(BankInfoResponse.class, token, "bankInfo");
    }

    public WalletResponse memePayWallet(String token) throws HttpException {
        // The path is "wallet" rather than the method name, so renaming the method does not change
        // the request.
        return get(WalletResponse.class, token, "wallet");
    }

    public UserInfoByPhoneResponse userInfoByPhone(String token, String phone) throws HttpException {
        // The phone number goes into the URL's query string, not a body.
        return get(UserInfoByPhoneResponse.class, token, "userInfoByPhone", "phone", phone);
    }

    public QrBuyResponse qrBuy(String token, String merchantId, BigDecimal amount, String userId, String description) throws HttpException {
        // The payment goes as a POST. The four fields enter the JSON body in the order
        // merchant_id, amount, user_id, description.
        return post(QrBuyResponse.class, token, "qrBuy",
                body("merchant_id", merchantId, "amount", amount, "user_id", userId, "description", description));
    }

    // tickets

    public TicketGroupModel ticketGroup(String token) throws HttpException {
        return get(TicketGroupModel.class, token, "ticketGroup");
    }

    public TicketListCategoryModel ticketListByCategory(String token, int page, long categoryId) throws HttpException {
        // Lists one category's tickets a page at a time; page precedes categoryId here.
        return get(TicketListCategoryModel.class, token, "ticketListByCategory", "page", page, "category_id", categoryId);
    }

    /** The tickets the user liked. */
    public TicketLikeListModel ticketListByCategory(String token) throws HttpException {
        // Same path and method name as the paged overload, but it sends only liked=true, with no
        // page or category. The answer is parsed into TicketLikeListModel instead of
        // TicketListCategoryModel.
        return get(TicketLikeListModel.class, token, "ticketListByCategory", "liked", true);
    }

    public TicketItemDetailModel ticketDetail(String token, long ticketId) throws HttpException {
        // The answer wraps a single TicketItemModel under ticket, with the response's own status
        // beside it.
        return get(TicketItemDetailModel.class, token, "ticketDetail", "ticket_id", ticketId);
    }

    public TicketLikeResponse likeTicket(String token, long ticketId) throws HttpException {
        // Sends ticket_id as the only body field.
        return post(TicketLikeResponse.class, token, "likeTicket", body("ticket_id", ticketId));
    }

    public TicketBuyResponse buyTicket(String token, long ticketId) throws HttpException {
        // Unlike likeTicket, the id is wrapped in a TicketBuyRequest, so that class sets the shape
        // of the body.
        return post(TicketBuyResponse.class, token, "buyTicket", new TicketBuyRequest(ticketId));
    }

    public TicketMineListModel ticketList(String token, int page, int status) throws HttpException {
        // status is passed straight through as a query parameter with no check here.
        return get(TicketMineListModel.class, token, "ticketList", "page", page, "status", status);
    }

    public TicketUseResponse useTicket(String token, long ticketId, long merchantId) throws HttpException {
        // Both the ticket and the merchant where it is used travel in one TicketUseRequest body.
        return post(TicketUseResponse.class, token, "useTicket", new TicketUseRequest(ticketId, merchantId));
    }

    // membership cards

    public MembershipCardListModel MembershipCardListByUser(String token) throws HttpException {
        return get(MembershipCardListModel.class, token, "MembershipCardListByUser");
    }

    public MembershipCardListModel MembershipCardDetail(String token, long id) throws HttpException {
        // The detail call parses into MembershipCardListModel, the same type as the list, so
        // callers read the card from that list shape.
        return get(MembershipCardListModel.class, token, "MembershipCardDetail", "id", id);
    }

    public MembershipCardIssuerMerchantsListModel MembershipCardIssuerMerchantsList(String token) throws HttpException {
        return get(MembershipCardIssuerMerchantsListModel.class, token, "MembershipCardIssuerMerchantsList");
    }

    public MembershipCardInsertResponseModel MembershipCardInsert(String token, MembershipCardInsertRequestModel request) throws HttpException {
        // Posts the caller-built request as it is; nothing here checks its fields.
        return post(MembershipCardInsertResponseModel.class, token, "MembershipCardInsert", request);
    }

    public JSONObject MembershipCardVerify(String token, MembershipCardInsertVerifyRequestModel request) throws HttpException {
        // Returns a raw fastjson JSONObject rather than a model, so callers read its fields by
        // key.
        return post(JSONObject.class, token, "MembershipCardVerify", request);
    }

    public MembershipCardInsertVerifyResendResponseModel MembershipCardVerifyResend(String token, long membershipId) throws HttpException {
        // The body key here is membership_id, while MembershipCardRemove sends its id under the
        // key id.
        return post(MembershipCardInsertVerifyResendResponseModel.class, token, "MembershipCardVerifyResend",
                body("membership_id", membershipId));
    }

    public MembershipCardRemoveResponseModel MembershipCardRemove(String token, long id) throws HttpException {
        return post(MembershipCardRemoveResponseModel.class, token, "MembershipCardRemove", body("id", id));
    }

    // MNBC cards and packages

    public MNBCCardListModel MNBCCardList(String token) throws HttpException {
        return get(MNBCCardListModel.class, token, "MNBCCardList");
    }

    public MNBCCardRemoveResponseModel MNBCCardRemove(String token, long id) throws HttpException {
        // Sends the card id as the only body field, the same shape as MembershipCardRemove.
        return post(MNBCCardRemoveResponseModel.class, token, "MNBCCardRemove", body("id", id));
    }

    public MNBCPackageListModel MNBCPackages(String token) throws HttpException {
        return get(MNBCPackageListModel.class, token, "MNBCPackages");
    }

    public MNBCPaymentInfoModel MNBCPlan(String token, MNBCPlanModel plan) throws HttpException {
        return post(MNBCPaymentInfoModel.class, token, "MNBCPlan", plan);
    }

    /** The paid plans of the user's card, latest first; none for 0, the id of no card. */
    public MNBCPaymentHistoryModel MNBCPaymentHistory(String token, long cardId) throws HttpException {
        return get(MNBCPaymentHistoryModel.class, token, "MNBCPaymentHistory", "card_id", cardId);
    }

    public JSONObject MNBCPaymentHistoryInsert(String token, MNBCPaymentHistoryInsertRequestModel request) throws HttpException {
        // Like MembershipCardVerify, the answer stays a raw JSONObject.
        return post(JSONObject.class, token, "MNBCPaymentHistoryInsert", request);
    }

    public MNBCCardInsertResponseModel MNBCCardInsert(String token, MNBCCardInsertRequestModel request) throws HttpException {
        return post(MNBCCardInsertResponseModel.class, token, "MNBCCardInsert", request);
    }

    // rewarded assignments

    /** type: 0 all assignments, 1 the user's. */
    public RewardedAssignmentListModel RewardedAssignmentList(String token, int type) throws HttpException {
        return get(RewardedAssignmentListModel.class, token, "RewardedAssignmentList", "type", type);
    }

    public RewardedTaskBuyResponse rewardedAssignmentBuy(String token, long taskId, long taskActionId) throws HttpException {
        // Both ids travel in a RewardedTaskBuy body. They are the task_id and task_action_id of an
        // Assignment from RewardedAssignmentList.
        return post(RewardedTaskBuyResponse.class, token, "rewardedAssignmentBuy", new RewardedTaskBuy(taskId, taskActionId));
    }
}
