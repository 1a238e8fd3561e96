/*
 * Retrofit endpoints, each returning an Observable of a BaseResponse envelope that
 * UnwrapTransformer can turn into the bare result; each call takes the user's token.
 */
package com.daltedex.module_callershow.net;

import com.daltedex.module_callershow.net.models.GetAwardNumberResponse;
import com.daltedex.module_callershow.net.models.GetAwardResultResponse;
import com.daltedex.module_callershow.net.models.GetNumberDrawResponse;
import com.daltedex.module_callershow.net.models.GetNumberDrawResponse2;
import com.daltedex.module_callershow.net.models.GetSkinAppDownloadUrlResponse;
import com.daltedex.module_callershow.net.models.PhoneRewardGateInfoModel;
import com.daltedex.module_callershow.net.models.RewardNoticeModel;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.net.models.VideoDrawResponse;
import com.daltedex.module_callershow.net.models.isPopShowResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The caller-show backend's endpoints.
 */
public interface CallerService {

    // The caller-show home: categories, their shows, the skin app.
    @GET("callershow/categories")
    Observable<BaseResponse<ShowCategoryModel>> getShowCategories(@Query("token") String token,
            @Query("type") String type, @Query("page") int page, @Query("with_hot") int withHot,
            @Query("with_new") int withNew);

    /**
     * The shows of one category, addressed by a catId from getShowCategories.
     */
    @GET("callershow/shows")
    Observable<BaseResponse<ShowListModel>> getShowList(@Query("token") String token, @Query("cat_id") int catId);

    /**
     * The result carries the skin app's downloadUrl.
     */
    @GET("callershow/skin_app")
    Observable<BaseResponse<GetSkinAppDownloadUrlResponse>> getMasterAppDownloadUrl(@Query("token") String authToken);

    // the lucky draw (reward pages); fetching the draws signs the user in for the day
    @GET("reward/draws")
    Observable<BaseResponse<GetNumberDrawResponse>> getNumOfDraws(@Query("token") String token);

    /**
     * Draw state with the extra fields of GetNumberDrawResponse2, read by the modern reward page.
     */
    @GET("reward/draws2")
    Observable<BaseResponse<GetNumberDrawResponse2>> getNumOfDraws2(@Query("token") String token, @Query("style") int style);

    /**
     * is_success in the result tells whether watching the video added a draw.
     */
    @GET("reward/video")
    Observable<BaseResponse<VideoDrawResponse>> getVideoDraw(@Query("token") String token);

    /**
     * The prize of one draw, coded as in GetAwardResultResponse.
     */
    @GET("reward/award")
    Observable<BaseResponse<GetAwardResultResponse>> getAwardResult(@Query("token") String token);

    /**
     * The total fragments won, as a double so that half fragments add up.
     */
    @GET("reward/number")
    Observable<BaseResponse<GetAwardNumberResponse>> getAwardNumber(@Query("token") String token);

    /**
     * Whether the reward popup may show; Constant.IS_POP_SHOW names a preference for the same
     * flag.
     */
    @GET("reward/pop")
    Observable<BaseResponse<isPopShowResponse>> isPopShow(@Query("token") String token);

    /**
     * Whether the phone exchange is open, with a message when it is not.
     */
    @GET("reward/gate")
    Observable<BaseResponse<PhoneRewardGateInfoModel>> checkPhoneRewardInfo(@Query("token") String token);

    /**
     * Lines for the winners ticker.
     */
    @GET("reward/notices")
    Observable<BaseResponse<RewardNoticeModel>> getRewardNotices(@Query("token") String token);
}
