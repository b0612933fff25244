// Stands in for RxJava 2's Observable under its obfuscated name (the Retrofit APIs' return type): wraps a real Observable.
package io.reactivex;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class j<T> extends Observable<T> {
    private final ObservableSource<T> source;

    public j(ObservableSource<T> source) { this.source = source; }

    @Override
    protected void subscribeActual(Observer<? super T> observer) { source.subscribe(observer); }
    // compose
    public <R> j<R> a(ObservableTransformer<? super T, ? extends R> transformer) { return new j<>(compose(transformer)); }
    // subscribeWith
    public <E extends Observer<? super T>> E e(E observer) { return subscribeWith(observer); }

    // Retrofit adapter for methods returning j<X>: RxJava2CallAdapterFactory makes the Observable<X>, wrapped here.
    public static CallAdapter.Factory callAdapterFactory() {
        final CallAdapter.Factory rx = RxJava2CallAdapterFactory.create();
        return new CallAdapter.Factory() {
            @Override
            @SuppressWarnings("unchecked")
            public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                if (getRawType(returnType) != j.class) return null;
                final Type item = getParameterUpperBound(0, (ParameterizedType) returnType);
                final CallAdapter<Object, Object> observable = (CallAdapter<Object, Object>) rx.get(new ParameterizedType() {
                    public Type[] getActualTypeArguments() { return new Type[]{item}; }
                    public Type getRawType() { return Observable.class; }
                    public Type getOwnerType() { return null; }
                }, annotations, retrofit);
                return new CallAdapter<Object, Object>() {
                    public Type responseType() { return observable.responseType(); }
                    public Object adapt(Call<Object> call) { return new j<>((Observable<Object>) observable.adapt(call)); }
                };
            }
        };
    }
}
