/*
 * Keeps one reference object per key and tracks which owners hold each key, telling owners when a
 * reference is replaced or its state changes. getReference creates missing references through the
 * subclass factory. setOwnedReferences reconciles one owner's set of keys, dropping keys no owner
 * still holds. keyChange moves references and owners from one key to another. Both maps are
 * ConcurrentHashMap subclasses, so put with a null key still throws NullPointerException.
 */
package com.ur.reference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ReferenceHandlingStrategyImpl<K, T, R extends Reference<K, T>>
        implements ReferenceHandlingStrategy<K, T, R> {
    /**
     * Holds the single reference handed out per key; entries are created on demand by getReference
     * and replaced by setOwnedReferences.
     */
    protected final Map<K, R> references = new AllowNullKeyConcurrentHashMap<K, R>();
    /**
     * Lists the owners currently holding each key; setOwnedReferences removes a key from both maps
     * once its last owner lets go.
     */
    protected final Map<K, Collection<ReferenceOwner>> ownerMap = new AllowNullKeyConcurrentHashMap<K, Collection<ReferenceOwner>>();

    /**
     * Repeated calls with an equal key return the same object until it is removed or replaced.
     */
    public R getReference(K key) {
        R reference = references.get(key);
        if (reference == null) {
            reference = createReference(key);
            // A null key gets past get, because the map subclass returns null for it, but fails
            // here because ConcurrentHashMap.put rejects null keys.
            references.put(key, reference);
        }
        return reference;
    }

    /**
     * Factory for a fresh reference, called only when none is stored under the key.
     */
    protected abstract R createReference(K key);

    public R getReferenceTo(T target) {
        return getReference(getKeyFor(target));
    }

    protected abstract K getKeyFor(T target);

    /**
     * Works in two passes. First it drops the owner from every key it no longer lists, removing
     * keys left ownerless. Then it registers the owner on each listed key and installs the given
     * object. Example: owner A alone held keys 1 and 2 and now passes keys 2 and 3; key 1 is
     * removed, key 2 keeps A, and key 3 gains A.
     */
    public void setOwnedReferences(ReferenceOwner owner, Iterable<R> ownedReferences) {
        // handle losing owner
        Collection<K> newKeys = new ArrayList<K>();
        for (R each : ownedReferences) {
            newKeys.add(each.getKey());
        }
        // Removing through the key set's iterator also removes the entry from ownerMap, which
        // ConcurrentHashMap allows while iterating.
        Iterator<K> keyIterator = ownerMap.keySet().iterator();
        while (keyIterator.hasNext()) {
            K each = keyIterator.next();
            Collection<ReferenceOwner> owners = ownerMap.get(each);
            // Only keys this owner held and no longer wants are touched; other owners on the same
            // key keep it alive.
            if (owners.contains(owner) && !newKeys.contains(each)) {
                owners.remove(owner);
                if (owners.isEmpty()) {
                    keyIterator.remove();
                    // referenceRemoved receives null if no reference was stored under that key.
                    R removed = references.remove(each);
                    referenceRemoved(removed);
                }
            }
        }
        // add owner to references
        for (R each : ownedReferences) {
            K eachKey = each.getKey();
            Collection<ReferenceOwner> owners = ownerMap.get(eachKey);
            if (owners == null) {
                owners = new ArrayList<ReferenceOwner>();
                ownerMap.put(eachKey, owners);
            }
            if (!owners.contains(owner)) {
                owners.add(owner);
            }
            R original = references.get(eachKey);
            // Uses an identity check, so an equal but distinct object still counts as a
            // replacement.
            if (original != each) {
                // must substitute to replace
                if (original != null) {
                    // The owner was already added above, so it is told about the swap along with
                    // the key's other owners before the new object is stored.
                    fireSubstituteReference(original, each);
                }
                references.put(eachKey, each);
                referenceAdded(each);
            }

        }
    }

    /**
     * Hook called after setOwnedReferences stores a new reference object.
     */
    protected void referenceAdded(R reference) {
        // overridden when removal/addition notification is desired
    }

    /**
     * Hook called when setOwnedReferences drops a key whose last owner left; the argument can be
     * null.
     */
    protected void referenceRemoved(R reference) {
        // overridden when removal/addition notification is desired
    }

    /**
     * The order matters. Owners of the new key hear of the state change first. Owners of the old
     * key are then told to substitute the new-key reference, which only works while they are still
     * listed under oldKey. Finally the old owners are merged into the new key's list without
     * duplicates.
     */
    public void keyChange(K oldKey, K newKey) {
        // update new
        referenceChange(getReference(newKey));
        // replace old
        R referenceToMove = references.get(oldKey);
        if (referenceToMove != null) {
            fireSubstituteReference(referenceToMove, getReference(newKey));
            references.remove(oldKey);
        }
        // migrate owners
        Collection<ReferenceOwner> oldOwners = ownerMap.get(oldKey);
        if (oldOwners != null) {
            Collection<ReferenceOwner> newOwners = ownerMap.get(newKey);
            if (newOwners == null) {
                newOwners = new ArrayList<ReferenceOwner>();
                ownerMap.put(newKey, newOwners);
            }
            for (ReferenceOwner each : oldOwners) {
                if (!newOwners.contains(each)) {
                    newOwners.add(each);
                }
            }
            ownerMap.remove(oldKey);
        }
    }

    public void referenceChange(R reference) {
        // A key with no owners gives null here, and nothing is notified.
        Collection<ReferenceOwner> owners = ownerMap.get(reference.getKey());
        if (owners != null) {
            // make copy to prevent concurrent exceptions
            for (ReferenceOwner each : new ArrayList<ReferenceOwner>(
                    owners)) {
                each.referenceStateChanged(reference);
            }
        }
    }

    public void allReferencesChanged() {
        // The loop walks a copy of the key set, so listeners that change ownerMap during
        // notification do not disturb it.
        for (K eachKey : new ArrayList<K>(ownerMap.keySet())) {
            referenceChange(getReference(eachKey));
        }
    }

    protected void fireSubstituteReference(R oldReference, R newReference) {
        // Owners are looked up by the old reference's key, so callers must fire this before moving
        // owners off that key.
        Collection<ReferenceOwner> owners = ownerMap.get(oldReference.getKey());
        if (owners != null) {
            // make copy to prevent concurrent exceptions
            for (ReferenceOwner each : new ArrayList<ReferenceOwner>(
                    owners)) {
                each.substituteReference(oldReference, newReference);
            }
        }
    }

    public void clear() {
        // Drops both maps without calling referenceRemoved or notifying owners.
        references.clear();
        ownerMap.clear();
    }

    // lookup and removal with a null key return null instead of throwing
    static class AllowNullKeyConcurrentHashMap<K, R> extends ConcurrentHashMap<K, R> {
        /**
         * put is not overridden, so storing under a null key still throws.
         */
        @Override
        public R get(Object key) {
            if (key == null) {
                return null;
            } else {
                return super.get(key);
            }
        }

        @Override
        public R remove(Object key) {
            if (key == null) {
                return null;
            } else {
                return super.remove(key);
            }
        }
    }
}
