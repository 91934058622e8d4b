/*
 * Declares the app's REST endpoints for Retrofit, which builds the implementation; each call
 * returns an RxJava Observable that emits the parsed JSON body. Every endpoint except getInfo,
 * getLeaderboard and register takes the bearer token as an Authorization header, passed through
 * unchanged. POST endpoints with @Field parameters send form-encoded bodies, and GET filters
 * travel as query parameters. Because each path starts with a slash, it resolves from the host
 * root rather than from any path in the base URL.
 */
package com.valvidex.lottoph.api;

import com.valvidex.lottoph.data.BaseResponse;
import com.valvidex.lottoph.data.HistoryData;
import com.valvidex.lottoph.data.InfoData;
import com.valvidex.lottoph.data.UserData;
import com.valvidex.lottoph.data.UsersData;
import com.valvidex.lottoph.data.WithdrawsData;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
    //Info
    @GET("/api/v1/info")
    Observable<InfoData>getInfo();

    //leaderboard
    @GET("/api/v1/allUsers")
    Observable<UsersData> getLeaderboard();
    //get scratch winners
    @GET("/api/v1/allWinners")
    Observable<UsersData> getScratchWinners(@Header("Authorization") String bearToken);
    //get all leaderboard winners
    @GET("/api/v1/getAllLeaderboardWinners")
    Observable<UsersData> getAllLeaderboardWinners(@Header("Authorization") String bearToken);
    //get leaderboard history dates
    @GET("/api/v1/getLeaderboardHistoryDate")
    Observable<HistoryData> getLeaderboardHistoryDate(@Header("Authorization") String bearToken);

    @POST("/api/v1/allUserReset")
    Observable<BaseResponse> reset(@Header("Authorization") String bearToken);

    @POST("/api/v1/allUserAdd")
    Observable<BaseResponse> allUserAdd(@Header("Authorization") String bearToken);

    @GET("/api/v1/getAllWithdraws")
    Observable<WithdrawsData> getAllWithdraws(@Header("Authorization") String bearToken,
                                              @Query("email") String email);

    @FormUrlEncoded
    @POST("/api/v1/updateCoins1")
    Observable<BaseResponse> updateCoins1(@Header("Authorization") String bearToken,
                                         @Field("email") String email,
                                         @Field("coins") long coins,
                                         @Field("totalSpin") int totalSpin,
                                         @Field("totalScratch") int totalScratch,
                                         @Field("totalNumber") int totalNumber,
                                         @Field("is_video") boolean is_video,
                                         @Field("totalEarn") int totalEarn,
                                         @Field("currentEarn") int current_earn);

    /**
     * prize is an int here but a long in addEarn and history, so larger values must be narrowed
     * before this call.
     */
    @FormUrlEncoded
    @POST("/api/v1/addWinner")
    Observable<BaseResponse> addWinner(@Header("Authorization") String bearToken,
                                       @Field("name") String name,
                                       @Field("email") String email,
                                       @Field("image") String image,
                                       @Field("coins") long coins,
                                       @Field("prize") int prize,
                                       @Field("code") String code);

    /**
     * Posts only the email and parses the reply as UserData instead of BaseResponse.
     */
    @FormUrlEncoded
    @POST("/api/v1/loginEmail1")
    Observable<UserData> loginEmail1(@Header("Authorization") String bearToken,
                                    @Field("email") String email);

    /**
     * coins is a long, so totals beyond the int range are sent without truncation.
     */
    @FormUrlEncoded
    @POST("/api/v1/updateCoins")
    Observable<BaseResponse> updateCoins(@Header("Authorization") String bearToken,
                                 @Field("email") String email,
                                 @Field("coins") long coins);

    @FormUrlEncoded
    @POST("/api/v1/addEarn")
    Observable<BaseResponse> addEarn(@Header("Authorization") String bearToken,
                                 @Field("email") String email,
                                 @Field("prize") long prize);

    /**
     * Unlike every other form POST here, register sends no Authorization header.
     */
    @FormUrlEncoded
    @POST("/api/v1/register")
    Observable<BaseResponse> register(@Field("name") String name,
                                      @Field("email") String email,
                                      @Field("avatar") String avatar,
                                      @Field("coins") long coins);

    /**
     * The method name updateProfile maps to the path updateProfile1; the URL comes from the path
     * string, not from the method name.
     */
    @FormUrlEncoded
    @POST("/api/v1/updateProfile1")
    Observable<BaseResponse> updateProfile(@Header("Authorization") String bearToken,
                                           @Field("email") String email,
                                           @Field("nickName") String nickName,
                                           @Field("mobile") String mobile);


    /**
     * Sends eleven form fields in one request: userId, amount, totalEarn and currentEarn are ints,
     * the rest are strings, and any null value drops that field from the body.
     */
    @FormUrlEncoded
    @POST("/api/v1/withdraw")
    Observable<BaseResponse> withdraw(@Header("Authorization") String bearToken,
                                       @Field("email") String email,
                                       @Field("userId") int userId,
                                       @Field("name") String name,
                                       @Field("avatar") String avatar,
                                       @Field("amount") int amount,
                                       @Field("transType") String transType,
                                       @Field("refId") String refId,
                                       @Field("status") String status,
                                       @Field("mobile") String mobile,
                                       @Field("totalEarn") int totalEarn,
                                       @Field("currentEarn") int currentEarn);

    /**
     * is_video is sent as the text true or false.
     */
    @FormUrlEncoded
    @POST("/api/v1/setVideo")
    Observable<BaseResponse> setVideo(@Header("Authorization") String bearToken,
                                @Field("email") String email,
                                @Field("is_video") boolean is_video);


    /**
     * The method named history posts to addHistory; timestamp and prize are longs sent as decimal
     * text.
     */
    @FormUrlEncoded
    @POST("/api/v1/addHistory")
    Observable<BaseResponse> history(@Header("Authorization") String bearToken,
                                      @Field("name") String name,
                                      @Field("email") String email,
                                      @Field("image") String image,
                                      @Field("coins") long coins,
                                      @Field("timestamp") long timestamp,
                                      @Field("prize") long prize);

    /**
     * created_at fills the createdAt query key, and Retrofit URL-encodes the string before
     * sending.
     */
    @GET("/api/v1/getHistoryByDate")
    Observable<UsersData> getHistoryByDate(@Header("Authorization") String bearToken,
                                           @Query("createdAt") String created_at);
}
