package unnamed;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit endpoint that posts a prebuilt body to the bind path and emits the raw response body.
 */
public interface TaobaoBindApi {
    @POST("whale-user/auth/taobao/bind")
    io.reactivex.Observable<ResponseBody> bindTaobaoAccount(@Body RequestBody body);
}
