package com.daltedex.module_callershow.net;

import com.daltedex.module_callershow.net.models.GetSkinAppDownloadUrlResponse;
import com.daltedex.module_callershow.net.models.ShowCategoryModel;
import com.daltedex.module_callershow.net.models.ShowListModel;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The caller-show backend's endpoints.
 */
public interface CallerService {

    // The caller-show home: categories, their shows, the skin app.
    @GET("callershow/categories")
    Observable<BaseResponse<ShowCategoryModel>> getShowCategories(@Query("_token") String token,
            @Query("type") String type, @Query("page") int page, @Query("with_hot") int withHot,
            @Query("with_new") int withNew);

    @GET("callershow/shows")
    Observable<BaseResponse<ShowListModel>> getShowList(@Query("_token") String token, @Query("cat_id") int catId);

    @GET("callershow/skin_app")
    Observable<BaseResponse<GetSkinAppDownloadUrlResponse>> getMasterAppDownloadUrl(@Query("_token") String authToken);
}
