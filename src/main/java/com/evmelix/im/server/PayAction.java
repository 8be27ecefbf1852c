/*
 * Each public call picks a path and the class of its answer and hands both to get or post. get
 * folds its trailing name/value pairs into an ordered map with body; post serialises whatever body
 * object it is given with BeanTojson. Both send through httpManager to getPayURL(path), with the
 * token the caller passes on every call, and parse the reply with jsonToBean into the requested
 * class. PayAction declares no fields of its own. request is the one public method that sends
 * nothing itself and instead passes a listener to AsyncTaskManager.
 */
package com.evmelix.im.server;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evmelix.im.model.PromoCodeListModel;
import com.evmelix.im.model.pay.GolomtCardListResponseModel;
import com.evmelix.im.model.pay.GolomtInvoiceRequestModel;
import com.evmelix.im.model.pay.GolomtInvoiceResponseModel;
import com.evmelix.im.model.pay.GolomtTransactionRequestModel;
import com.evmelix.im.model.pay.GolomtTransactionResponseModel;
import com.evmelix.im.model.pay.HiPayCard;
import com.evmelix.im.model.pay.QpayDeeplinkModel;
import com.evmelix.im.model.pay.QpayRequestModel;
import com.evmelix.im.model.pay.SocialpayDeeplinkModel;
import com.evmelix.im.model.pay.SocialpayRequestModel;
import com.evmelix.im.server.network.async.AsyncTaskManager;
import com.evmelix.im.server.network.async.OnDataListener;
import com.evmelix.im.server.network.http.HttpException;
import com.evmelix.im.server.response.EmojiPayResponse;
import com.evmelix.im.server.response.memepay.AddReferralResponse;
import com.evmelix.im.server.response.memepay.BankInfoNewResponse;
import com.evmelix.im.server.response.memepay.BankInfoResponse;
import com.evmelix.im.server.response.memepay.CampaignListResponse;
import com.evmelix.im.server.response.memepay.CouponBuyResponse;
import com.evmelix.im.server.response.memepay.CouponDetailResponse;
import com.evmelix.im.server.response.memepay.CouponGroupListResponse;
import com.evmelix.im.server.response.memepay.CouponListUserResponse;
import com.evmelix.im.server.response.memepay.CouponUseResponse;
import com.evmelix.im.server.response.memepay.CreateInvoiceResponse;
import com.evmelix.im.server.response.memepay.DeviceRegisterFireBaseResponse;
import com.evmelix.im.server.response.memepay.EmojiDetailResponse;
import com.evmelix.im.server.response.memepay.FeaturedItemResponse;
import com.evmelix.im.server.response.memepay.FeaturesResponse;
import com.evmelix.im.server.response.memepay.HiPayCardListResponse;
import com.evmelix.im.server.response.memepay.HiPayCheckoutPaymentResponse;
import com.evmelix.im.server.response.memepay.HiPayDeleteCardResponse;
import com.evmelix.im.server.response.memepay.HiPayLoginConfigResponse;
import com.evmelix.im.server.response.memepay.HiPayPaymentResponse;
import com.evmelix.im.server.response.memepay.InvoiceDetailResponse;
import com.evmelix.im.server.response.memepay.InvoiceListResponse;
import com.evmelix.im.server.response.memepay.InvoicePayResponse;
import com.evmelix.im.server.response.memepay.LoyaltyResponse;
import com.evmelix.im.server.response.memepay.MemeLocationResponse;
import com.evmelix.im.server.response.memepay.MerchantInfResponse;
import com.evmelix.im.server.response.memepay.MerchantItemDetailResponse;
import com.evmelix.im.server.response.memepay.MerchantItemResponse;
import com.evmelix.im.server.response.memepay.MerchantListResponse;
import com.evmelix.im.server.response.memepay.PayLoginResponse;
import com.evmelix.im.server.response.memepay.PayRegisterResponse;
import com.evmelix.im.server.response.memepay.PaymentUserInfoResponse;
import com.evmelix.im.server.response.memepay.PromoListResponse;
import com.evmelix.im.server.response.memepay.QrBuyResponse;
import com.evmelix.im.server.response.memepay.QuizTransactionResponse;
import com.evmelix.im.server.response.memepay.ReferralListResponse;
import com.evmelix.im.server.response.memepay.RemoveReferralResponse;
import com.evmelix.im.server.response.memepay.SendGiftResponse;
import com.evmelix.im.server.response.memepay.TransactionBuyEcommerceResponse;
import com.evmelix.im.server.response.memepay.TransactionDetailResponse;
import com.evmelix.im.server.response.memepay.TransactionListResponse;
import com.evmelix.im.server.response.memepay.TransferCoinResponse;
import com.evmelix.im.server.response.memepay.UserInfoByPhoneResponse;
import com.evmelix.im.server.response.memepay.UserInfoResponse;
import com.evmelix.im.server.response.memepay.WalletResponse;
import com.evmelix.im.ui.adapter.payment.AllMerchantListResponse;
import com.evmelix.plusservice.model.TicketItemDetailModel;
import com.evmelix.plusservice.model.TicketMineListModel;
import com.evmelix.plusservice.model.TicketSendRequest;
import com.evmelix.plusservice.model.TicketSendResponse;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's calls to the pay server (PAY_DOMAIN), in the same form as the service hub's PayAction:
 * a call that only reads is a GET with its arguments as query parameters, any other a POST with a
 * JSON body; the path is the method's name, or the one the app uses elsewhere for the same thing.
 * The access token goes in the Authorization header. Each answer is parsed into the class its
 * caller casts it to.
 */
public class PayAction extends BaseAction {

    /**
     * Only passes the context on to BaseAction, whose httpManager, mContext, getPayURL, jsonToBean
     * and BeanTojson the methods below use.
     */
    public PayAction(Context context) {
        super(context);
    }

    /**
     * nameValues must come as name, value pairs; with none, body gives an empty map, as for wallet
     * or featured. getPayURL resolves the path, so callers pass only its last segment, such as
     * "wallet".
     */
    private <T> T get(Class<T> type, String token, String path, Object... nameValues) throws HttpException {
        return jsonToBean(httpManager.get(getPayURL(path), token, body(nameValues)), type);
    }

    /**
     * Unlike get, the body may be any object: a map built with body, or a request model such as
     * TicketSendRequest, turned into JSON by BeanTojson before sending.
     */
    private <T> T post(Class<T> type, String token, String path, Object body) throws HttpException {
        return jsonToBean(httpManager.post(getPayURL(path), token, BeanTojson(body)), type);
    }

    /** Names and values, in turn, as one map. */
    private static Map<String, Object> body(Object... nameValues) {
        // A LinkedHashMap keeps the pairs in the order they are written, so ("type", 1, "page", 2)
        // yields {type=1, page=2} in that order; a repeated name keeps its first position but
        // takes the later value.
        Map<String, Object> body = new LinkedHashMap<>();
        // Steps two at a time: an odd count throws ArrayIndexOutOfBoundsException at i + 1, and a
        // name that is not a String throws ClassCastException at the cast.
        for (int i = 0; i < nameValues.length; i += 2) {
            // Values may be null and are stored as null; what the transport then does with them is
            // up to httpManager.
            body.put((String) nameValues[i], nameValues[i + 1]);
        }
        return body;
    }

    /** Runs the listener's request through AsyncTaskManager. */
    public void request(int requestCode, OnDataListener listener) {
        // Nothing is sent from this method; the requestCode and listener go unchanged to the
        // AsyncTaskManager instance for mContext.
        AsyncTaskManager.getInstance(mContext).request(requestCode, listener);
    }

    // the pay account

    /** The pay account of the phone number, with its tokens; none when it has no account yet. */
    public PayLoginResponse memePayLogin(String phone) throws HttpException {
        // Sent with a null token, because the reply is where the tokens come from; the phone is
        // the only body field.
        return post(PayLoginResponse.class, null, "memePayLogin", body("phone", phone));
    }

    /**
     * Also sent with a null token; the body is {phone, region}, in that order.
     */
    public PayRegisterResponse memePayRegister(String phone, String region) throws HttpException {
        return post(PayRegisterResponse.class, null, "memePayRegister", body("phone", phone, "region", region));
    }

    /**
     * A POST whose body is an empty map; the reply stays a raw JSONObject rather than a model
     * class.
     */
    public JSONObject activatePayUser(String token) throws HttpException {
        return post(JSONObject.class, token, "activatePayUser", body());
    }

    /**
     * The path "wallet" differs from the method name, and the call sends no query parameters.
     */
    public WalletResponse memePayWallet(String token) throws HttpException {
        return get(WalletResponse.class, token, "wallet");
    }

    public BankInfoResponse bankInfo(String token) throws HttpException {
        return get(BankInfoResponse.class, token, "bankInfo");
    }

    /**
     * A separate path with its own reply class; bankInfo and this call do not depend on each
     * other, and both stay callable.
     */
    public BankInfoNewResponse bankInfoNew(String token) throws HttpException {
        return get(BankInfoNewResponse.class, token, "bankInfoNew");
    }

    /** The user's pay details; id 0 is the signed-in user. */
    public UserInfoResponse userInfoById(String token, long id) throws HttpException {
        // The id goes out as the long query parameter "id"; 0 is sent like any other value, with
        // no special case made here.
        return get(UserInfoResponse.class, token, "userInfoById", "id", id);
    }

    public UserInfoByPhoneResponse userInfoByPhone(String token, String phone) throws HttpException {
        return get(UserInfoByPhoneResponse.class, token, "userInfoByPhone", "phone", phone);
    }

    /**
     * Parsed into UserInfoResponse, the same class that userInfoById uses, so both replies are
     * read with the same fields.
     */
    public UserInfoResponse memeCardInfo(String token) throws HttpException {
        return get(UserInfoResponse.class, token, "memeCardInfo");
    }

    /**
     * The body keys are snake_case (register_number, first_name, last_name) while the Java
     * parameters are camelCase; keep this mapping intact when renaming.
     */
    public PaymentUserInfoResponse updatePaymentUser(String token, String registerNumber, String firstName, String lastName) throws HttpException {
        return post(PaymentUserInfoResponse.class, token, "updatePaymentUser",
                body("register_number", registerNumber, "first_name", firstName, "last_name", lastName));
    }

    /**
     * deviceToken travels in the body as device_token, while token is the pay access token sent in
     * the header.
     */
    public DeviceRegisterFireBaseResponse deviceTokenToPayment(String token, String deviceToken) throws HttpException {
        return post(DeviceRegisterFireBaseResponse.class, token, "deviceTokenToPayment", body("device_token", deviceToken));
    }

    /**
     * Six fields in one body: apiVersion stays an int, the rest are strings, and device_id is the
     * only renamed key.
     */
    public JSONObject registerPhoneInfo(String token, int apiVersion, String model, String version, String deviceId, String device, String brand) throws HttpException {
        return post(JSONObject.class, token, "registerPhoneInfo", body("api_version", apiVersion, "model", model,
                "version", version, "device_id", deviceId, "device", device, "brand", brand));
    }

    /**
     * Longitude comes before latitude in both the signature and the body, so swapped arguments
     * would not be caught by the compiler.
     */
    public MemeLocationResponse currentLocation(String token, double longitude, double latitude) throws HttpException {
        return post(MemeLocationResponse.class, token, "currentLocation", body("longitude", longitude, "latitude", latitude));
    }

    // points: transfers, invoices, purchases

    public TransferCoinResponse memeTransferCoin(String token, String phone, BigDecimal amount, BigDecimal tax, String description) throws HttpException {
        // amount and tax are both BigDecimal and go into the body side by side; nothing here adds
        // the tax to the amount or checks either value.
        return post(TransferCoinResponse.class, token, "memeTransferCoin",
                body("phone", phone, "amount", amount, "tax", tax, "description", description));
    }

    public CreateInvoiceResponse createInvoice(String token, String phone, BigDecimal amount, String description) throws HttpException {
        // Same body as memeTransferCoin, minus the tax.
        return post(CreateInvoiceResponse.class, token, "createInvoice",
                body("phone", phone, "amount", amount, "description", description));
    }

    public InvoicePayResponse invoicePay(String token, String invoiceId) throws HttpException {
        // Paying and rejecting share the body shape {invoice_id} and the reply class
        // InvoicePayResponse; only the path differs.
        return post(InvoicePayResponse.class, token, "invoicePay", body("invoice_id", invoiceId));
    }

    public InvoicePayResponse invoiceReject(String token, String invoiceId) throws HttpException {
        return post(InvoicePayResponse.class, token, "invoiceReject", body("invoice_id", invoiceId));
    }

    public InvoiceDetailResponse getInvoiceDetail(String token, String invoiceId) throws HttpException {
        // A GET whose invoice_id is a String, as in invoicePay and invoiceReject.
        return get(InvoiceDetailResponse.class, token, "getInvoiceDetail", "invoice_id", invoiceId);
    }

    public InvoiceListResponse invoice_history(String token, int type, int page, String start, String end) throws HttpException {
        // The three history variants take identical arguments and differ only in path. start and
        // end are passed on as given, so a null one ends up in the map as null.
        return get(InvoiceListResponse.class, token, "invoice_history", "type", type, "page", page, "start", start, "end", end);
    }

    public InvoiceListResponse active_invoice_history(String token, int type, int page, String start, String end) throws HttpException {
        return get(InvoiceListResponse.class, token, "active_invoice_history", "type", type, "page", page, "start", start, "end", end);
    }

    public InvoiceListResponse active_invoice_history_alt(String token, int type, int page, String start, String end) throws HttpException {
        return get(InvoiceListResponse.class, token, "active_invoice_history_alt", "type", type, "page", page, "start", start, "end", end);
    }

    public QrBuyResponse qrBuy(String token, String merchantId, BigDecimal amount, String userId, String description) throws HttpException {
        // merchantId and userId are Strings here, whereas buyEcommerce takes them as longs.
        return post(QrBuyResponse.class, token, "qrBuy",
                body("merchant_id", merchantId, "amount", amount, "user_id", userId, "description", description));
    }

    public TransactionBuyEcommerceResponse buyEcommerce(String token, String phone, BigDecimal amount, String description, long merchantId, long userId, String invoiceId) throws HttpException {
        // The widest body in this class: seven fields, with the ids as longs, amount as BigDecimal
        // and invoiceId as a String.
        return post(TransactionBuyEcommerceResponse.class, token, "buyEcommerce", body("phone", phone, "amount", amount,
                "description", description, "merchant_id", merchantId, "user_id", userId, "invoice_id", invoiceId));
    }

    public EmojiPayResponse memeBuyEmoji(String token, long purchaseId, double points, long userId) throws HttpException {
        // points is a double, unlike the BigDecimal amounts used by the other purchases.
        return post(EmojiPayResponse.class, token, "memeBuyEmoji",
                body("purchase_id", purchaseId, "points", points, "user_id", userId));
    }

    public EmojiDetailResponse emojiDetail(String token, long stickerId) throws HttpException {
        return get(EmojiDetailResponse.class, token, "emojiDetail", "sticker_id", stickerId);
    }

    public SendGiftResponse memeSendGift(String token, String phone, long itemId, String description) throws HttpException {
        // The gift is named by item_id and sent to the user with that phone; the body has three
        // fields.
        return post(SendGiftResponse.class, token, "memeSendGift",
                body("phone", phone, "item_id", itemId, "description", description));
    }

    // history

    public TransactionListResponse transactionHistory(String token, int page) throws HttpException {
        return get(TransactionListResponse.class, token, "transactionHistory", "page", page);
    }

    public TransactionListResponse transactionbytype(String token, int page, int type, String start, String end) throws HttpException {
        // Adds a type and a start/end range to the page, yet parses into the same
        // TransactionListResponse as transactionHistory.
        return get(TransactionListResponse.class, token, "transactionbytype", "page", page, "type", type, "start", start, "end", end);
    }

    public TransactionDetailResponse getTransactionDetail(String token, String transactionId) throws HttpException {
        return get(TransactionDetailResponse.class, token, "getTransactionDetail", "transaction_id", transactionId);
    }

    public QuizTransactionResponse getLiveQuizHistory(String token, int page) throws HttpException {
        return get(QuizTransactionResponse.class, token, "getLiveQuizHistory", "page", page);
    }

    // merchants, items, loyalty

    public AllMerchantListResponse allMerchantList(String token) throws HttpException {
        // AllMerchantListResponse comes from the ui.adapter.payment package, not from the response
        // packages that the other replies use.
        return get(AllMerchantListResponse.class, token, "allMerchantList");
    }

    public MerchantListResponse featuredMerchantList(String token) throws HttpException {
        return get(MerchantListResponse.class, token, "featuredMerchantList");
    }

    public MerchantInfResponse merchantInfoById(String token, long merchantId) throws HttpException {
        return get(MerchantInfResponse.class, token, "merchantInfoById", "merchant_id", merchantId);
    }

    public MerchantItemResponse merchantItemById(String token, long merchantId, int page) throws HttpException {
        // Paged: each call names the merchant and the page number.
        return get(MerchantItemResponse.class, token, "merchantItemById", "merchant_id", merchantId, "page", page);
    }

    public MerchantItemDetailResponse merchantItemDetail(String token, long itemId) throws HttpException {
        return get(MerchantItemDetailResponse.class, token, "merchantItemDetail", "item_id", itemId);
    }

    public FeaturesResponse featured(String token) throws HttpException {
        return get(FeaturesResponse.class, token, "featured");
    }

    public FeaturedItemResponse featuredItem(String token) throws HttpException {
        return get(FeaturedItemResponse.class, token, "featuredItem");
    }

    public LoyaltyResponse loyaltyInfo(String token, long merchantId) throws HttpException {
        return get(LoyaltyResponse.class, token, "loyaltyInfo", "merchant_id", merchantId);
    }

    public CampaignListResponse campaignListData(String token) throws HttpException {
        return get(CampaignListResponse.class, token, "campaignListData");
    }

    // promo codes

    /** status null gives every promo code of the user. */
    public PromoCodeListModel promoCodeList(String token, Integer status) throws HttpException {
        // A null status sends no status parameter at all, rather than a null value; status 2 sends
        // {status=2}.
        return status == null ? get(PromoCodeListModel.class, token, "promoCodeList")
                : get(PromoCodeListModel.class, token, "promoCodeList", "status", status);
    }

    public PromoCodeListModel lastPromo(String token) throws HttpException {
        return get(PromoCodeListModel.class, token, "lastPromo");
    }

    public PromoListResponse promoList(String token, long merchantId) throws HttpException {
        return get(PromoListResponse.class, token, "promoList", "merchant_id", merchantId);
    }

    public PromoListResponse promoCalculate(String token, String promoId, BigDecimal amount) throws HttpException {
        // A GET even though it carries an amount. promoId is a String here but a long in promoUse.
        return get(PromoListResponse.class, token, "promoCalculate", "promo_id", promoId, "amount", amount);
    }

    public JSONObject promoUse(String token, long promoId) throws HttpException {
        // The reply stays a raw JSONObject.
        return post(JSONObject.class, token, "promoUse", body("promo_id", promoId));
    }

    // coupons and tickets

    public CouponGroupListResponse couponGroupList(String token) throws HttpException {
        return get(CouponGroupListResponse.class, token, "couponGroupList");
    }

    public CouponDetailResponse couponDetail(String token, int couponId) throws HttpException {
        // couponId is an int here but a long in buyCoupon, sendCoupon and useCoupon.
        return get(CouponDetailResponse.class, token, "couponDetail", "coupon_id", couponId);
    }

    public CouponListUserResponse userCouponList(int page, String token, int status) throws HttpException {
        // page comes before token in this signature, unlike every other method here that takes a
        // token, so check the argument order at call sites.
        return get(CouponListUserResponse.class, token, "userCouponList", "page", page, "status", status);
    }

    public CouponBuyResponse buyCoupon(String token, long couponId) throws HttpException {
        return post(CouponBuyResponse.class, token, "buyCoupon", body("coupon_id", couponId));
    }

    public CouponBuyResponse sendCoupon(String token, long couponId, String phone) throws HttpException {
        // Parsed as CouponBuyResponse, the same class that buyCoupon uses.
        return post(CouponBuyResponse.class, token, "sendCoupon", body("coupon_id", couponId, "phone", phone));
    }

    public CouponUseResponse useCoupon(String token, long couponId, long merchantId) throws HttpException {
        // Both ids are longs and are sent in the body, not the query.
        return post(CouponUseResponse.class, token, "useCoupon", body("coupon_id", couponId, "merchant_id", merchantId));
    }

    public TicketItemDetailModel ticketDetail(String token, long ticketId) throws HttpException {
        return get(TicketItemDetailModel.class, token, "ticketDetail", "ticket_id", ticketId);
    }

    public TicketMineListModel ticketList(String token, int page, int status) throws HttpException {
        return get(TicketMineListModel.class, token, "ticketList", "page", page, "status", status);
    }

    public TicketSendResponse sendTicket(String token, long ticketId, String phone) throws HttpException {
        // The body is a TicketSendRequest built here from ticketId and phone instead of a map, so
        // its JSON field names come from that class.
        return post(TicketSendResponse.class, token, "sendTicket", new TicketSendRequest(ticketId, phone));
    }

    // referrals

    public ReferralListResponse referralList(String token) throws HttpException {
        return get(ReferralListResponse.class, token, "referralList");
    }

    public AddReferralResponse addReferral(String token, String phone) throws HttpException {
        // addReferral, removeReferral and sendReferral all send the body {phone}; the first two
        // have their own reply classes, and sendReferral stays a raw JSONObject.
        return post(AddReferralResponse.class, token, "addReferral", body("phone", phone));
    }

    public RemoveReferralResponse removeReferral(String token, String phone) throws HttpException {
        return post(RemoveReferralResponse.class, token, "removeReferral", body("phone", phone));
    }

    public JSONObject sendReferral(String token, String phone) throws HttpException {
        return post(JSONObject.class, token, "sendReferral", body("phone", phone));
    }

    // payment gateways: each request is answered as an unpaid invoice of the gateway

    public QpayDeeplinkModel Qpay_Request(String token, QpayRequestModel request) throws HttpException {
        // The caller's request model is serialised whole as the body, and the reply is parsed into
        // a deeplink model.
        return post(QpayDeeplinkModel.class, token, "Qpay_Request", request);
    }

    public SocialpayDeeplinkModel Socialpay_Request(SocialpayRequestModel request) throws HttpException {
        // The only gateway call with no token parameter, so null goes to httpManager in the
        // token's place.
        return post(SocialpayDeeplinkModel.class, null, "Socialpay_Request", request);
    }

    public GolomtCardListResponseModel golomtCardList(String token) throws HttpException {
        return get(GolomtCardListResponseModel.class, token, "golomtCardList");
    }

    public JSONObject golomtCardRemove(String token, long cardId) throws HttpException {
        // card_id is a long, and the reply stays a raw JSONObject.
        return post(JSONObject.class, token, "golomtCardRemove", body("card_id", cardId));
    }

    public GolomtInvoiceResponseModel golomtInvoice(String token, GolomtInvoiceRequestModel request) throws HttpException {
        // Like the call below, this takes a request model that the caller builds and serialises it
        // whole.
        return post(GolomtInvoiceResponseModel.class, token, "golomtInvoice", request);
    }

    public GolomtTransactionResponseModel golomtTransaction(String token, GolomtTransactionRequestModel request) throws HttpException {
        return post(GolomtTransactionResponseModel.class, token, "golomtTransaction", request);
    }

    public HiPayLoginConfigResponse hiPayLoginConfig(String token) throws HttpException {
        return get(HiPayLoginConfigResponse.class, token, "hiPayLoginConfig");
    }

    public HiPayLoginConfigResponse hiPayAddCardConfig(String token) throws HttpException {
        // Both config calls share one reply class, so the add-card configuration is read with the
        // same fields as the login one.
        return get(HiPayLoginConfigResponse.class, token, "hiPayAddCardConfig");
    }

    public HiPayCardListResponse hiPayCardList(String token, String hipayToken) throws HttpException {
        // A second token travels as the query parameter hipay_token, while the access token stays
        // in the header.
        return get(HiPayCardListResponse.class, token, "hiPayCardList", "hipay_token", hipayToken);
    }

    public HiPayCard hiPayCardInfo(String token, String card) throws HttpException {
        // Parsed directly into the card model rather than into a response wrapper.
        return get(HiPayCard.class, token, "hiPayCardInfo", "card", card);
    }

    public HiPayCheckoutPaymentResponse hiPayCheckoutPayment(String token, BigDecimal amount, String currency) throws HttpException {
        // The body holds only amount and currency.
        return post(HiPayCheckoutPaymentResponse.class, token, "hiPayCheckoutPayment", body("amount", amount, "currency", currency));
    }

    /** Pays the checkout with the card. */
    public HiPayPaymentResponse hiPaydoPayment(String token, String checkoutId, String card) throws HttpException {
        // The body is {checkout_id, card}.
        return post(HiPayPaymentResponse.class, token, "hiPaydoPayment", body("checkout_id", checkoutId, "card", card));
    }

    /** Removes the card of the token id. */
    public HiPayDeleteCardResponse hiPayDeleteCard(String token, String cardTokenId) throws HttpException {
        // The card is named by its token id in the body, not by the card string that hiPayCardInfo
        // uses.
        return post(HiPayDeleteCardResponse.class, token, "hiPayDeleteCard", body("card_token_id", cardTokenId));
    }
}
