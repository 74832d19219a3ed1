/*
 * The Retrofit interface that ApiManager.Load builds against its base URL. Each method POSTs a
 * URL-encoded form to the relative @Url path and returns the whole Response in an Observable, so
 * the caller can read status, headers and cookies as well as the parsed body.
 */
package com.galmebex.tools.snslogin.retrofit;

import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberBindResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberChkEmailResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberRegBindResultData;

import io.reactivex.Observable;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The member API's native calls (FBLogin, MemberChkEmail, MemberBind, MemberRegBind); each posts
 * a form to the path of its site's address. The field names are the ones the server echoes back
 * in request.params.
 */
public interface MemberApiService {

    @FormUrlEncoded
    @POST
    Observable<Response<FBLoginResultData>> fbLogin(@Url String path, @Field("accessToken") String accessToken, @Field("site") String site);

    @FormUrlEncoded
    @POST
    Observable<Response<MemberChkEmailResultData>> memberChkEmail(@Url String path, @Field("chkForUpdateInfo") String chkForUpdateInfo,
                                                                  @Field("email") String email, @Field("openid") String openid);

    @FormUrlEncoded
    @POST
    Observable<Response<MemberBindResultData>> memberBind(@Url String path, @Field("email") String email, @Field("password") String password,
                                                          @Field("site") String site, @Field("source") String source, @Field("openid") String openid);

    /**
     * memberRegBind has three forms (site and ids; password, e-mail and mobile; mobile only), told
     * apart in Java by parameter count.
     */
    @FormUrlEncoded
    @POST
    Observable<Response<MemberRegBindResultData>> memberRegBind(@Url String path, @Field("site") String site, @Field("memberId") String memberId,
                                                                @Field("deviceId") String deviceId);

    /**
     * This form sends both password and e-mail along with mobile, and any of them can be left out
     * by passing null.
     */
    @FormUrlEncoded
    @POST
    Observable<Response<MemberRegBindResultData>> memberRegBind(@Url String path, @Field("password") String password, @Field("email") String email,
                                                                @Field("mobile") String mobile, @Field("site") String site, @Field("source") String source,
                                                                @Field("openid") String openid, @Field("isReceive") String isReceive);

    /**
     * The mobile-only form sends no e-mail or password fields.
     */
    @FormUrlEncoded
    @POST
    Observable<Response<MemberRegBindResultData>> memberRegBind(@Url String path, @Field("mobile") String mobile, @Field("site") String site,
                                                                @Field("source") String source, @Field("openid") String openid,
                                                                @Field("isReceive") String isReceive);
}
