/*
 * Declares the backend's HTTP endpoints as a Retrofit interface covering auth, install data,
 * matches, expectations, favourites, notifications, leagues and the profile.
 * RetrofitWebService.getService builds the implementation. Every call then goes through its
 * client, which adds headers, and JSON replies are parsed by Gson into the response types. Paths
 * are relative, so they resolve against the base URL given to Retrofit. Each method returns an
 * unexecuted Call that the caller must enqueue or execute, as TimelinesFragment does with
 * GetMatcheById. Several paths are declared more than once, with different parameters or reply
 * types.
 */
package com.callazo.kingoutlook.webService;

import com.callazo.kingoutlook.Medols.Install.User;
import com.callazo.kingoutlook.webService.model.response.InstallResponse;
import com.callazo.kingoutlook.webService.model.response.LeagueResponse;
import com.callazo.kingoutlook.webService.model.response.LeaguesResponse;
import com.callazo.kingoutlook.webService.model.response.LoginResponse;
import com.callazo.kingoutlook.webService.model.response.MatchResponse;
import com.callazo.kingoutlook.webService.model.response.MatchsResponse;
import com.callazo.kingoutlook.webService.model.response.NotificationsResponse;
import com.callazo.kingoutlook.webService.model.response.RootResponse;
import com.callazo.kingoutlook.webService.model.response.TopExpectationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit picks the HTTP verb, path and parameter encoding for each method from its annotations.
 */
public interface RetrofitService {


    /**
     * The User is written as a JSON body by the Gson converter; signup takes the same type and
     * reply.
     */
    @POST("auth/login")
    Call<LoginResponse> createLogin(@Body User user);

    @POST("auth/signup")
    Call<LoginResponse> createRegistration(@Body User user);

    @FormUrlEncoded
    @POST("auth/forget_password")
    Call<RootResponse> ForgetPassword(@Field("email") String email);


    /**
     * Takes no parameters; the account it acts on is known only through the Authorization header
     * the client adds.
     */
    @GET("auth/resend_verify")
    Call<RootResponse> ResendVerify();


    /**
     * All four values go as form fields in one request.
     */
    @FormUrlEncoded
    @POST("auth/reset_password")
    Call<RootResponse> ResetPassword(@Field("email") String email,@Field("password") String password,
                                     @Field("password_confirmation") String password_confirmation,
                                     @Field("code") String code);

    /**
     * Returns the install data wrapped in InstallResponse.
     */
    @GET("install")
    Call<InstallResponse> GetInstall();


     /* Matches */

     @GET("matches")
     Call<MatchsResponse> GetMatches(@Query("status") int Status,
                                     @Query("page") int page,
                                     @Query("per_page") int per_page);

     /**
      * The same status and paging queries as GetMatches, and the same reply type, against the
      * expectations path.
      */
     @GET("expectations")
     Call<MatchsResponse> GetexpectationsMatches(@Query("status") int Status,
                                                 @Query("page") int page,
                                                 @Query("per_page") int per_page);

     /**
      * Top expectations with no league filter; the overload below adds league_id to the query.
      */
     @GET("expectations/top")
     Call<TopExpectationResponse> GetexpectationsTop(@Query("page") int page,
                                                     @Query("per_page") int per_page);

     /**
      * Overload that narrows the same endpoint by league_id.
      */
     @GET("expectations/top")
     Call<TopExpectationResponse> GetexpectationsTop(@Query("league_id") int league_id,
                                                     @Query("page") int page,
                                                     @Query("per_page") int per_page);

     /**
      * Paged list of subscribed leagues.
      */
     @GET("subscriptions")
     Call<LeaguesResponse> GetsubscriptionsLeagues(@Query("page") int page,
                                                   @Query("per_page") int per_page);


     /**
      * Single match lookup, sent as "?match_id=…"; TimelinesFragment calls it on every 30-second
      * reload.
      */
     @GET("matches/show")
     Call<MatchResponse> GetMatcheById(@Query("match_id") int match_id );

     /**
      * @param ref_id match id or league id
      */
     @FormUrlEncoded
     @POST("favourites/toggle")
     Call<MatchResponse> FavouritesToggleMatch(@Field("ref_id") int ref_id, @Field("type") int type);


     /**
      * The same endpoint and fields as FavouritesToggleMatch; choosing this overload only changes
      * the reply to a LeagueResponse.
      */
     @FormUrlEncoded
     @POST("favourites/toggle")
     Call<LeagueResponse> FavouritesToggleLeague(@Field("ref_id") int ref_id, @Field("type") int type);



     /**
      * The favourites list, with the type query selecting the kind; this overload parses matches,
      * and the next parses leagues from the same path.
      */
     @GET("favourites")
     Call<MatchsResponse> GetFavMatches(@Query("type") int type,
                                       @Query("page") int page,
                                     @Query("per_page") int per_page);
     /**
      * Same request shape as GetFavMatches, read as leagues.
      */
     @GET("favourites")
     Call<LeaguesResponse> GetFavLeague(@Query("type") int type,
                                        @Query("page") int page,
                                        @Query("per_page") int per_page);

      /* Notifications */


      @GET("notifications")
      Call<NotificationsResponse> GetNotifications(  @Query("page") int page,
                                                   @Query("per_page") int per_page);


      /**
       * A POST with no parameters; Retrofit sends it with an empty body.
       */
      @POST("notifications/read/all")
      Call<RootResponse> ReadAllNotifications();

      /* User custom leagues */

   @GET("leagues/my")
   Call<LeaguesResponse> GetMyCustomLeague(
                                 @Query("page") int page,
                                 @Query("per_page") int per_page);

   /**
    * Custom leagues under parent_id; the overload below adds a q search keyword.
    */
   @GET("leagues/custom")
   Call<LeaguesResponse> GetCustomLeague( @Query("parent_id") int parent_id,
                                                @Query("page") int page,
                                                @Query("per_page") int per_page);

     /**
      * Adds the search keyword as q; otherwise identical to the method above.
      */
     @GET("leagues/custom")
      Call<LeaguesResponse> GetCustomLeague( @Query("parent_id") int parent_id,
                                                @Query("page") int page,
                                                @Query("per_page") int per_page,
      @Query("q") String KeyWord
                                                );

   /**
    * A new league is created without an id; UpdateCustomLeague below adds league_id to pick the
    * league to change.
    */
   @FormUrlEncoded
   @POST("leagues")
   Call<RootResponse> CreateNewCustomLeague(@Field("name") String name,
                                                   @Field("description") String description,
                                                   @Field("prize") String prize,
                                                   @Field("parent_id") int parent_id);



   /**
    * Same fields as creation plus league_id.
    */
   @FormUrlEncoded
   @POST("leagues/update")
   Call<RootResponse> UpdateCustomLeague(@Field("league_id") int league_id,
                                         @Field("name") String name,
                                         @Field("description") String description,
                                         @Field("prize") String prize,
                                         @Field("parent_id") int parent_id);

      /* League subscriptions */

      @GET("leagues")
      Call<LeaguesResponse> GetLeagues(@Query("page") int page,
                                   @Query("per_page") int per_page);


      /**
       * Toggle league subscription.
       */

      @FormUrlEncoded
      @POST("subscriptions/toggle")
      Call<LeagueResponse> SubscriptionsToggle(@Field("league_id") int league_id);


      /* Expectations */

      @FormUrlEncoded
      @POST("expectations/expect")
      Call<MatchResponse> SetmatchEsexpect(@Field("match_id") int match_id ,
                                           @Field("club1_result") int club1_result,
                                           @Field("club2_result") int club2_result);



    /* Profile */

    @FormUrlEncoded
    @POST("auth/change_password")
    Call<RootResponse> UpdateUserPassword(@Field("old_password") String old_password,
                                          @Field("password") String password,
                                          @Field("password_confirmation") String password_confirmation);

    /**
     * Sends the whole User as JSON to the update endpoint; the overload below posts only
     * is_notifiable as a form field.
     */
    @POST("auth/update")
    Call<LoginResponse> editProfile(@Body User user);

    /**
     * Form-encoded overload of the same path that updates just the notification flag, passed as a
     * string.
     */
    @FormUrlEncoded
    @POST("auth/update")
    Call<LoginResponse> editProfile(@Field("is_notifiable") String is_notifiable);



    /**
     * Bodyless POST whose reply is parsed as a LoginResponse.
     */
    @POST("auth/logout")
    Call<LoginResponse> logout();

    /**
     * Current account, read from the bearer token the client attaches.
     */
    @GET("auth/me")
    Call<LoginResponse> GetProfile();


    /**
     * Sends the code as a single form field.
     */
    @FormUrlEncoded
    @POST("auth/verify")
    Call<RootResponse> Verify(@Field("code") String code);

}
