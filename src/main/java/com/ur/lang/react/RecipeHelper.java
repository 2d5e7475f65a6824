/*
 * Keeps one entry per Class key holding a Recipe, its last-value provider, an optional consumer
 * and the current subscription. add registers an entry, subscribe and subscribeOnUIThread attach
 * the consumer in place of any earlier subscription, and unsubscribe disposes it.
 * Subscription.NULL marks "not subscribed", and isSubscribed tests for it.
 */
package com.ur.lang.react;

import com.ur.util.event.Subscription;
import com.ur.util.logging.Log;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

public class RecipeHelper {

    private Map<Class, Helper> map = new HashMap<>();

    private static class Helper<X> {
        public final Class<X> c;
        public final Recipe<X> recipe;
        public Consumer<X> consumer;
        public Subscription subscription = Subscription.NULL; //Helps avoid null check on dispose()
        public Provider<X> provider;

        public Helper(Class<X> c, Recipe<X> recipe) {
            this.c = c;
            this.recipe = recipe;
            // lastProvider subscribes the recipe right away to cache its latest value, even when
            // no consumer is given.
            this.provider = recipe.lastProvider();
        }

        public Helper(Class<X> c, Recipe<X> recipe, Consumer<X> consumer) {
            this(c, recipe);
            this.consumer = consumer;
        }
    }

    public RecipeHelper() {

    }

    public <X> void add(Class<X> c, Recipe<X> recipe) {
        // A duplicate key throws, so an existing entry must be removed before it can be replaced.
        if (this.map.containsKey(c)) {
            throw new IllegalStateException("Class " + c + " is already added");
        } else {
            this.map.put(c, new Helper<X>(c, recipe));
        }
    }

    public <X> void add(Class<X> c, Recipe<X> recipe, Consumer<X> consumer) {
        if (this.map.containsKey(c)) {
            throw new IllegalStateException("Class " + c + " is already added");
        } else {
            this.map.put(c, new Helper<X>(c, recipe, consumer));
        }
    }

    public void remove(Class c) {
        if (this.isSubscribed(c)) {
            Log.warning("Class " + c + " has a subscription. This might need to be disposed");
        }

        // Removing an entry does not dispose its subscription, so callers should unsubscribe
        // first.
        this.map.remove(c);
    }

    public <X> Recipe<X> getRecipe(Class<X> c) {
        return this.map.containsKey(c) ? this.map.get(c).recipe : null;
    }

    public <X> X lastProviderValue(Class<X> c) {
        // An unregistered class throws NullPointerException here, whereas getRecipe returns null.
        return (X) this.map.get(c).provider.get();
    }

    public void subscribed(Class c, Subscription subscription) {
        if (map.containsKey(c)) {
            // The old subscription is disposed before the new one is stored, and for an
            // unregistered key the passed subscription is neither stored nor disposed.
            this.map.get(c).subscription.dispose();
            this.map.get(c).subscription = subscription;
        }
    }

    /**
     * Tell us if your class (key) is current subscribed
     */
    public boolean isSubscribed(Class c) {
        if (this.map.containsKey(c) && this.map.get(c).subscription != Subscription.NULL) {
            return true;
        } else {
            return false;
        }
    }

    public void unsubscribe(Class c) {
        if (this.map.containsKey(c)) {
            this.map.get(c).subscription.dispose();
            this.map.get(c).subscription = Subscription.NULL;
        }
    }

    public void subscribe(Class c) {
        Helper h = this.map.get(c);
        // A missing consumer makes this a no-op, and an unregistered class throws
        // NullPointerException.
        if (h.consumer != null) {
            unsubscribe(c);
            h.subscription = h.recipe.subscribe(h.consumer);
        }
    }

    public void subscribeOnUIThread(Class c) {
        Helper h = this.map.get(c);
        if (h.consumer != null) {
            unsubscribe(c);
            h.subscription = h.recipe.executeOnUIThread().subscribe(h.consumer);
        }
    }
}
