/*
 * A shared ObservableTransformer for use with compose. It fails the stream with a TimeoutException
 * if no item arrives within 20 seconds of subscribing or of the previous item. It subscribes on
 * the IO scheduler and delivers results on the Android main thread.
 */
package app.util2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 通用超时转换器
 */
public final class TimeoutTransformer implements ObservableTransformer {

    public static final TimeoutTransformer INSTANCE = new TimeoutTransformer();

    @Override
    public final ObservableSource apply(Observable observable) {
        return observable.timeout(20L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
