// Stand-in for the retrofit-retry-helper library: enqueues a Retrofit call and tries it again on failure.
package harsh.dalwadi.retrofitretryhelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryHelper {
    /** Enqueues call, trying a clone again after a failure or a non-200 answer, up to tries tries in all. */
    public static <T> void a(Call<T> call, final int tries, final CustomCallback<T> cb) {
        call.enqueue(new Callback<T>() {
            int made = 1;

            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                if (response.code() == 200) cb.a(c, response);
                else if (made < tries) retry(c);
                else cb.a(made, c, response);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                if (made < tries) retry(c);
                else cb.a(c, t);
            }

            private void retry(Call<T> c) {
                made++;
                c.clone().enqueue(this);
            }
        });
    }
}
