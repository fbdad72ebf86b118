package app.epass.self.api;

import com.alibaba.fastjson.JSONObject;
import com.bambooclod.epassbase.bean.EncrypteData;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The account server's endpoints. Each call POSTs the body to the path given and emits the
 * server's reply envelope (code, message, data).
 */
public interface ApiService {

    @POST
    Observable<JSONObject> post(@Url String path, @Body Object body);

    @POST
    Observable<JSONObject> postEncrypted(@Url String path, @Body EncrypteData body);
}
