package com.evmelix.castkit.server;

import com.evmelix.castkit.model.BcStickerPurchaseVo;
import com.evmelix.castkit.model.ChannelExtraInfo;
import com.evmelix.castkit.model.Comment;
import com.evmelix.castkit.model.Comments;
import com.evmelix.castkit.model.Container;
import com.evmelix.castkit.model.Contents;
import com.evmelix.castkit.model.ContentsCommonExtraInfo;
import com.evmelix.castkit.model.ContentsPersonalExtraInfo;
import com.evmelix.castkit.model.EmojiInfo;
import com.evmelix.castkit.model.ExtraCategories;
import com.evmelix.castkit.model.ImageBase;
import com.evmelix.castkit.model.MainInfo;
import com.evmelix.castkit.model.Pack;
import com.evmelix.castkit.model.Recommend;
import com.evmelix.castkit.model.Review;
import com.evmelix.castkit.model.ReviewParam;
import com.evmelix.castkit.model.Reviews;
import com.evmelix.castkit.model.SearchResult;
import com.evmelix.castkit.model.Service;
import com.evmelix.castkit.model.Success;
import com.evmelix.castkit.model.User;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit service for the cast server. Every response goes through CastGsonConverterFactory, so
 * each type declared here is read from the first member of the top-level JSON object, not from the
 * whole body.
 */
public interface CastService {

    /**
     * 홈 화면의 채널정보를 가져온다.
     * @param channelType
     * @return MainInfo
     */
    @GET("/main/editors")
    Observable<MainInfo> getHomeChannels(@Query("channelType") String channelType);

    /**
     * 편집자 채널 정보를 가져온다.
     * @return MainInfo
     */
    @GET("/main/channel")
    Observable<MainInfo> getEditorChannels();

    /**
     * 홈 화면의 팩 정보를 가져온다.
     * @param lastModified
     * @param queryMap
     * @return MainInfo
     */
    @GET("/main/start?isShortcut=true")
    Observable<MainInfo> getHomeData(@Header("Last-Modified") String lastModified, @QueryMap Map<String, String> queryMap);

    /**
     * 개별 팩 정보를 가져온다.
     * @param packId
     * @param limit
     * @param offset
     * @return Pack
     */
    @GET("/main/pack")
    Observable<Pack> getPackItem(@Query("packId") Integer packId, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * 팩 목록을 가져온다.
     * @return Container
     */
    @GET("/main/packs")
    Observable<Container> getPackList();

    /**
     * 컨텐츠에 좋아요를 추가.
     * @param contentsId
     * @return boolean success
     */
    @FormUrlEncoded
    @POST("/like/add")
    Observable<Success> addContentsLike(@Field("contentsId") Integer contentsId);

    /**
     * 컨텐츠에 좋아요를 삭제
     * @param ContentsId
     * @return boolean success
     */
    @DELETE("/like/delete")
    Observable<Success> deleteContentsLike(@Query("contentsId") Integer ContentsId);

    /**
     * Contents 정보를 가져온다.
     * @param contentsId
     * @param specific
     * @return Contents
     */
    @GET("/contents/get/light")
    Observable<Contents> getContentsLight(@Query("contentsId") String contentsId, @Query("specific") String specific);

    /**
     * Contents 의 공통 추가 정보를 가져온다.
     * @param contentsId
     * @return ContentsCommonExtraInfo
     */
    @GET("/contents/commonExtraInfo")
    Observable<ContentsCommonExtraInfo> getContentsCommonExtraInfo(@Query("contentsId") String contentsId);

    /**
     * 로그인 사용자의 contents 정보를 가져온다.
     * @param contentsId
     * @return ContentsPersonalExtraInfo
     */
    @GET("/contents/personalExtraInfo")
    Observable<ContentsPersonalExtraInfo> getContentsPersonalExtraInfo(@Query("contentsId") String contentsId);

    /**
     * Contents 에 대한 Share 개수를 수정.
     * @param body
     * @param contentsId
     * @return Void
     */
    @PUT("/contents/share")
    Observable<Void> putShareCount(@Body Object body, @Query("contentsId") Integer contentsId);

    /**
     * Review 를 가져온다.
     * @param reviewId
     * @param offset
     * @param limit
     * @return Review
     */
    @GET("/reviews")
    Observable<Review> getReviewsById(@Query("reviewId") Integer reviewId, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * 특정 편집자의 Review를 가져온다.
     * @param channelImUid
     * @param offset
     * @param limit
     * @return Reviews
     */
    @GET("/reviews/channel")
    Observable<Reviews> getChannelReviews(@Query("uid") String channelImUid, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * Review에 Like 추가
     * @param reviewId
     * @return Success
     */
    @POST("/reviews/addLike")
    Observable<Success> addLike(@Query("reviewId") int reviewId);

    /**
     * Review에 Like 삭제
     * @param reviewId
     * @return boolean success
     */
    @DELETE("/reviews/deleteLike")
    Observable<Success> deleteLike(@Query("reviewId") int reviewId);

    /**
     * Review 등록
     * @param reviewParam
     * @return Success
     */
    @POST("/reviews/add")
    Observable<Success> submitReviews(@Body ReviewParam reviewParam);

    /**
     * User 정보 등록
     * @param at
     * @return User
     */
    @POST("/{imUid}/connect")
    Observable<User> connect(@Path("imUid") String at);

    /**
     * Image Base 주소를 가져온다.
     * @return ImageBase
     */
    @GET("/images/baseURL")
    Observable<ImageBase> getImageBase();

    /**
     * 편집자 정보를 가져온다.
     * @param inquiryUid
     * @return User
     */
    @GET("/inquiry/user")
    Observable<User> getEditorInfo(@Query("inquiryUid") Integer inquiryUid);

    /**
     * 편집자 이름으로 검색하여 편집자 목록을 가져온다.
     * @param inquiryName
     * @return List[User]
     */
    @GET("/inquiry/user_name")
    Observable<List<User>> searchByName(@Query("inquiryName") String inquiryName, @Query("channelType") String channelType, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * 편집자 정보를 가져온다.
     * @param inquiryImUid
     * @return User
     */
    @GET("/inquiry/user")
    Observable<User> getEditorInfo(@Query("inquiryImUid") String inquiryImUid);

    /**
     * 해당 편집자의 팔로우 / 팔로워 정보를 가져온다.
     * @param inquiryUid
     * @param distributer
     * @param channelType
     * @param limit
     * @param offset
     * @return SearchResult
     */
    @GET("/inquiry/follow_follower")
    Observable<SearchResult> getFollowingEditor(@Query("inquiryUid") Integer inquiryUid, @Query("distributer") String distributer, @Query("channelType") String channelType, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * 해당 편집자가 갖고 있는 Contents 리스트를 가져온다.
     * @param inquiryUid
     * @param limit
     * @param offset
     * @return SearchResult
     */
    @GET("/inquiry/user_contents")
    Observable<SearchResult> getEditorContents(@Query("inquiryUid") Integer inquiryUid, @Query("limit") Integer limit, @Query("offset") Integer offset);

    /**
     * 코멘트를 추가한다.
     * @param parameter
     * @return Comment
     */
    @FormUrlEncoded
    @POST("/comment/add")
    Observable<Comment> addComment(@FieldMap Map<String, String> parameter);

    /**
     * 코멘트에 Like 추가하기
     * @param commentId
     * @return boolean
     */
    @FormUrlEncoded
    @POST("/comment/like")
    Observable<Success> likeComment(@Field("commentId") Integer commentId);

    /**
     * 코멘트에 Like 삭제하기
     * @param commentId
     * @return boolean
     */
    @DELETE("/comment/like")
    Observable<Success> deleteLikeComment(@Query("commentId") Integer commentId);

    /**
     * 코멘트를 신고하는 API
     * @param commentId
     * @return boolean
     */
    @FormUrlEncoded
    @POST("/comment/report_add")
    Observable<Success> reportComment(@Field("commentId") Integer commentId);

    /**
     * 코멘트를 신고하는 API
     * @param commentId
     * @param reportType
     * @param reportDescription
     * @return Success
     */
    @FormUrlEncoded
    @POST("/comments/{commentId}/reports")
    Observable<Success> reportComment(@Path("commentId") Integer commentId, @Field("reportType") String reportType, @Field("reportDescription") String reportDescription);

    /**
     * Review 의 답글을 추가한다.
     * @param parameter
     * @return boolean
     */
    @FormUrlEncoded
    @POST("/reviews/reply")
    Observable<Success> submitReviewsReply(@FieldMap Map<String, String> parameter);

    /**
     * 코멘트(Contents) 리스트를 불러온다.
     * @param parameter
     * @return Comments
     */
    @GET("/comments")
    Observable<Comments> getComments(@QueryMap Map<String, String> parameter);

    /**
     * 코멘트의 자식 코멘트를 가져온다.
     * @param uid
     * @return Comment
     */
    @GET("/comment/child/get")
    Observable<Comment> getChildComment(@Query("commentId") Integer uid, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * 코멘트를 삭제한다.
     * @param commentId
     * @return Success
     */
    @FormUrlEncoded
    @POST("/comment/delete")
    Observable<Success> deleteComment(@Field("commentId") Integer commentId);

    /**
     * 편집자를 팔로우한다.
     * @param followUid
     * @return boolean
     */
    @FormUrlEncoded
    @POST("/follow/add")
    Observable<Success> addFollow(@Field("followUid") Integer followUid);

    /**
     * 편집자 팔로우를 해제한다.
     * @param followUid
     * @return Success
     */
    @DELETE("/follow/delete")
    Observable<Success> deleteFollow(@Query("followUid") Integer followUid);

    /**
     * 카테고리에 속한 편집자 목록을 가져온다.
     * @param cateId
     * @return SearchResult
     */
    @GET("/categories/users")
    Observable<SearchResult> getCategoryList(@Query("cateId") Integer cateId);

    /**
     * Tag 정보를 불러온다.
     * @param channelType
     * @return ExtraCategories
     */
    @GET("/categories")
    Observable<ExtraCategories> getCategoryList(@Query("channelType") String channelType);

    /**
     * 위치에 따른 편집자 채널을 가져온다.
     * @param lat
     * @param lng
     * @return SearchResult
     */
    @GET("inquiry/location")
    Observable<SearchResult> getLocationChannels(@Query("lat") double lat, @Query("lng") double lng);

    /**
     * 채널 추가정보 API
     * @return ChannelExtraInfo
     */
    @GET("/businessChannel/extraInfo")
    Observable<ChannelExtraInfo> getChannelExtraInfo();

    /**
     * hello 요청 전송
     * @param parameter
     * @return Service
     */
    @POST("/hello")
    Observable<Service> hello(@Body Object parameter);

    /**
     * EmojiSticker를 가져온다.
     * @return List[EmojiInfo]
     */
    @GET("/emoji/getEmojiPackages")
    Observable<List<EmojiInfo>> getEmojiList();

    /**
     * 해당 Sticker 를 구매 처리한다.
     * @param packageId
     * @return BcStickerPurchaseVo
     */
    @POST("/emoji/purchaseEmojiPackages")
    Observable<BcStickerPurchaseVo> getStickerPurchase(@Query("packageId") long packageId);

    /**
     * 추천 Contents를 불러온다.
     * @param contentsId
     * @return Recommend
     */
    @GET("/contents/recommend")
    Observable<Recommend> getRecommendContents(@Query("contentsId") Integer contentsId, @Query("pageNo") Integer pageNo);

    /**
     * 추천 Pack을 가져온다.
     * @return Pack
     */
    @GET("/recommend")
    Observable<Pack> getRecommendData();

    /**
     * 대화방 입장.
     * @param chatRoomUid - 채팅방 ID
     * @param userImUid - 사용자 IM ID
     * @param sessionToken - 세션 토큰.
     * @return Success
     */
    @FormUrlEncoded
    @POST("/chat/enter")
    Observable<Success> enterChat(@Field("businessChannelImUid") String chatRoomUid, @Field("myImUid") String userImUid, @Field("memeSessiontoken") String sessionToken);

    /**
     * 유저가 신고, 차단 당했는지 확인.
     * @return Success
     */
    @GET("/accounts/checkBlockStatus")
    Observable<Success> checkBlockStatus();

}
