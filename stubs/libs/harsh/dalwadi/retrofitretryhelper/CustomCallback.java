// Stand-in for the retrofit-retry-helper library: the callback that RetryHelper.a answers.
package harsh.dalwadi.retrofitretryhelper;

import retrofit2.Call;
import retrofit2.Response;

public abstract class CustomCallback<T> {
    /** The last answer was not HTTP 200 after totalTries tries. */
    public abstract void a(int totalTries, Call<T> call, Response<T> response);

    /** An HTTP 200 answer. */
    public abstract void a(Call<T> call, Response<T> response);

    /** The last try failed without an answer. */
    public abstract void a(Call<T> call, Throwable t);
}
