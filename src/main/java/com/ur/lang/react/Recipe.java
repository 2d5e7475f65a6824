/*
 * Wraps an RxJava Observable in a fluent API built on the package's own Function, BiFunction,
 * Predicate and Consumer types, which private wrapper classes adapt to RxJava interfaces. Each
 * operator returns a new Recipe around the derived Observable and leaves the receiver unchanged.
 * Work starts only when subscribe, forEach, last or lastProvider attaches to the stream.
 * lastProvider subscribes once per Recipe and caches the most recent item, and that subscription
 * is disposed in the cache object's finalizer.
 */
package com.ur.lang.react;

import com.ur.util.Predicate;
import com.ur.util.event.Subscription;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public class Recipe<T> {

    //Only allocated if needed
    private CacheLastItemObserver<T> provider;

    protected final Observable<T> observable;

    Recipe(Observable<T> observable) {
        this.observable = observable;
    }

    @Override
    protected void finalize() throws Throwable {
        // Drops this Recipe's reference to the cache, whose subscription is disposed only in the
        // cache's own finalizer.
        this.provider = null; //Clear anything associated with this
        super.finalize();
    }

    public <R> Recipe<R> map(Function<T, R> function) {
        Observable<R> result = this.observable.map(new FunctionWrapper<>(function));
        return new Recipe<>(result);
    }

    public Recipe<T> distinctUntilChanged() {
        // With ArrayAwareComparer, arrays with equal contents count as unchanged, so emitting new
        // int[]{1, 2} twice in a row passes only the first.
        Observable<T> result = this.observable.distinctUntilChanged(new ArrayAwareComparer());
        return new Recipe<>(result);
    }

    public Recipe<T> executeOn(Executor executor) {
        // observeOn moves only the downstream operators and the consumer onto the executor, and
        // upstream work stays on whatever thread emitted it.
        Observable<T> result = this.observable.observeOn(io.reactivex.schedulers.Schedulers.from(executor));
        return new Recipe<>(result);
    }

    public Recipe<T> executeOnUIThread() {
        // Delivery is queued onto the Swing event thread through SwingUtilities.invokeLater.
        return this.executeOn(Schedulers.ui());
    }

    public Recipe<T> executeOnIOThread() {
        // Unlike executeOn, subscribeOn moves the subscription and the upstream emission onto the
        // IO pool, and in RxJava the first subscribeOn in a chain takes effect.
        return new Recipe<>(this.observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()));
    }

    public Recipe<T> executeOnComputationThread() {
        return new Recipe<>(this.observable.subscribeOn(io.reactivex.schedulers.Schedulers.computation()));
    }

    public Recipe<T> filter(com.ur.util.Predicate<T> predicate) {
        Observable<T> result = this.observable.filter(new PredicateWrapper<>(predicate));
        return new Recipe<>(result);
    }

    /**
     * scan emits the identity first and then each running result, so identity 0 with a summing
     * accumulator over inputs 1, 2 emits 0, 1, 3.
     */
    public <U> Recipe<U> scan(U identity, BiFunction<U, T, U> accumulator ) {
        Observable<U> result = this.observable.scan(identity, new BiFunctionWrapper<>(accumulator));
        return new Recipe<>(result);
    }

    private void lazyCreateProvider() {
        if (this.provider == null) {
            this.provider = new CacheLastItemObserver<>();
            // The disposable is stored after subscribe returns, and get() returns null until the
            // first item arrives, although a synchronous source fills the cache during subscribe.
            this.provider.insertSubscription(this.observable.subscribe(new ConsumerWrapper<>(this.provider)));
        }
    }

    public Provider<T> lastProvider() {
        lazyCreateProvider();
        return this.provider;
    }

    /**
     * Block until we get the last item or null
     */
    public T last() {
        // Waits for the source to complete, so a source that never completes blocks forever, and a
        // source that completes with no items returns null.
        return this.observable.blockingLast(null);
    }

    public Subscription subscribe(Consumer<T> consumer) {
        Disposable subscription = this.observable.subscribe(new ConsumerWrapper<>(consumer));
        // Callers get a Subscription to dispose without depending on RxJava's Disposable.
        return new SubscriptionWrapper(subscription);
    }

    /**
     * Nothing is emitted until every recipe has emitted at least once, and the function then
     * receives the latest values in argument order: if a emits 1 and then b emits "x", it gets [1,
     * "x"].
     */
    public static <T> Recipe<T> combineLatest(Function<Object[], T> function, Recipe... recipes) {
        List<Observable<?>> rawRecipes = new ArrayList<>();
        for (Recipe each : recipes) {
            rawRecipes.add(each.observable);
        }

        return new Recipe<>(Observable.combineLatest(rawRecipes, new FunctionWrapper(function)));
    }

    public static <T, X, Y> Recipe<T> combineLatest(Recipe<X> xRecipe, Recipe<Y> yRecipe, BiFunction<X, Y, T> combineFunction) {
         return new Recipe<>(Observable.combineLatest(xRecipe.observable, yRecipe.observable, new BiFunctionWrapper(combineFunction)));
    }

    public void forEach(Consumer<T> consumer) {
        // No handle is returned, so this subscription runs until the source completes or errors.
        this.observable.forEach(new ConsumerWrapper<>(consumer));
    }

    private class SubscriptionWrapper implements Subscription {
        private Disposable subscription;

        public SubscriptionWrapper(Disposable subscription) {
            this.subscription = subscription;
        }

        @Override
        public void dispose() {
            subscription.dispose();
        }
    }

    private static class ConsumerWrapper<T> implements io.reactivex.functions.Consumer<T> {
        private Consumer<T> consumer;

        public ConsumerWrapper(Consumer<T> consumer) {
            this.consumer = consumer;
        }

        @Override
        public void accept(T t) throws Exception {
            consumer.accept(t);
        }
    }

    private static class PredicateWrapper<T> implements io.reactivex.functions.Predicate<T> {
        private com.ur.util.Predicate<T> predicate;

        public PredicateWrapper(com.ur.util.Predicate<T> predicate) {
            this.predicate = predicate;
        }

        @Override
        public boolean test(T t) {
            return predicate.test(t);
        }
    }

    private static class FunctionWrapper<T, R> implements io.reactivex.functions.Function<T, R> {
        private Function<T, R> function;

        public FunctionWrapper(Function<T, R> function) {
            this.function = function;
        }

        @Override
        public R apply(T o) {
            return function.call(o);
        }
    }

    private static class BiFunctionWrapper<U, T, R> implements io.reactivex.functions.BiFunction<U, T, R> {
        private BiFunction<U, T, R> biFunction;

        public BiFunctionWrapper(BiFunction<U, T, R> biFunction) {
            this.biFunction = biFunction;
        }

        @Override
        public R apply(U u, T o) {
            return biFunction.apply(u, o);
        }
    }

    /**
     * Maps RxJava's onComplete to onCompleted and ignores the Disposable passed to onSubscribe.
     */
    private static class ObserverWrapper<T> implements io.reactivex.Observer<T> {

        private Observer<T> observer;

        public ObserverWrapper(Observer<T> observer) {
            this.observer = observer;
        }

        @Override
        public void onComplete() {
            this.observer.onCompleted();
        }

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onError(Throwable e) {
            this.observer.onError(e);
        }

        @Override
        public void onNext(T t) {
            this.observer.onNext(t);
        }

    }

    /**
     * Acts as the consumer of its own subscription and as the Provider that returns the most
     * recently received item.
     */
    private static class CacheLastItemObserver<T> implements Provider<T>, Consumer<T> {

        private T lastValue;
        private Disposable subscription;

        public void insertSubscription(Disposable subscription) {
            this.subscription = subscription;
        }

        @Override
        protected void finalize() throws Throwable {
            this.subscription.dispose();
            super.finalize();
        }

        @Override
        public T get() {
            return lastValue;
        }

        @Override
        public void accept(T t) {
            this.lastValue = t;
        }

    }

    /**
     * Returns true when two items count as equal, which makes distinctUntilChanged drop the second
     * of them.
     */
    private static class ArrayAwareComparer implements BiPredicate<Object, Object> {

        @Override
        public boolean test(Object p1, Object p2) {
            boolean result;
            if (p1 == null) {
                // A null item matches only another null.
                result = (p2 == null);
            } else if (p1 instanceof Object[] && p2 instanceof Object[]) {
                // deepEquals compares nested arrays by content, so {{1}, {2}} matches a fresh copy
                // of itself.
                result = Arrays.deepEquals((Object[]) p1, (Object[]) p2);
            } else if (p1 instanceof byte[] && p2 instanceof byte[]) {
                result = Arrays.equals((byte[]) p1, (byte[]) p2);
            } else if (p1 instanceof short[] && p2 instanceof short[]) {
                result = Arrays.equals((short[]) p1, (short[]) p2);
            } else if (p1 instanceof int[] && p2 instanceof int[]) {
                result = Arrays.equals((int[]) p1, (int[]) p2);
            } else if (p1 instanceof long[] && p2 instanceof long[]) {
                result = Arrays.equals((long[]) p1, (long[]) p2);
            } else if (p1 instanceof char[] && p2 instanceof char[]) {
                result = Arrays.equals((char[]) p1, (char[]) p2);
            } else if (p1 instanceof float[] && p2 instanceof float[]) {
                result = Arrays.equals((float[]) p1, (float[]) p2);
            } else if (p1 instanceof double[] && p2 instanceof double[]) {
                result = Arrays.equals((double[]) p1, (double[]) p2);
            } else if (p1 instanceof boolean[] && p2 instanceof boolean[]) {
                result = Arrays.equals((boolean[]) p1, (boolean[]) p2);
            } else {
                // Arrays of mismatched types, such as int[] against long[], fall through to
                // equals, which compares arrays by identity and so gives false.
                result = p1.equals(p2);
            }

            return result;
        }
    }
}
