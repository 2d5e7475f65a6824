/*
 * Groups reversible steps into one composite step that is undone as a unit, newest step first.
 * Steps are kept in insertion order in a private list copied from the array or list supplied. Both
 * undo and iterator walk that list backwards. lastWasRedo only decides which end's target
 * getTarget reports, and only undo changes it.
 */
package com.ur.reversible;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ReversibleSequence<T> implements Reversible<T>, Iterable<Reversible<T>> {
    private final List<Reversible<T>> reversibles;
    /**
     * Stays true until undo runs; getTarget then reports the first step's target instead of the
     * last one's.
     */
    private boolean lastWasRedo;

    {
        lastWasRedo = true;
    }

    public ReversibleSequence() {
        reversibles = new ArrayList<Reversible<T>>();
    }

    public ReversibleSequence(final Reversible<T>... reversibles) {
        // Copies the array into a growable list, so addReversible works and later writes to the
        // array are not seen.
        this.reversibles = new ArrayList<Reversible<T>>(Arrays.asList(reversibles));
    }

    public ReversibleSequence(final List<Reversible<T>> reversibles) {
        // UndoRedoServiceImpl.endSequence clears its buffer right after passing it here, so this
        // copy is what keeps the steps.
        this.reversibles = new ArrayList<Reversible<T>>(reversibles);
    }

    public void addReversible(final Reversible<T> reversible) {
        reversibles.add(reversible);
    }

    public T getTarget() {
        if (reversibles.size() > 0) {
            // With steps a, b, c it returns c's target before undo and a's after; an empty
            // sequence returns null.
            return lastWasRedo ? reversibles.get(reversibles.size() - 1).getTarget() : reversibles.get(0)
                    .getTarget();
        } else {
            return null;
        }
    }

    public void undo() {
        ListIterator<Reversible<T>> it;

        // Starting the list iterator at size() and stepping back undoes the last-added step first,
        // the reverse of the order in which the steps were applied.
        for (it = reversibles.listIterator(reversibles.size()); it.hasPrevious();) {
            it.previous().undo();
        }

        lastWasRedo = false;
    }

    public Iterator<Reversible<T>> iterator() {
        // Iterates a reversed copy, newest first, so removing through the iterator leaves this
        // sequence unchanged.
        final List<Reversible<T>> invertedOrder = new ArrayList<Reversible<T>>(reversibles);
        Collections.reverse(invertedOrder);
        return invertedOrder.iterator();
    }

    public boolean contains(final Class<Reversible> reversibleClass) {
        for (final Reversible<T> reversible : reversibles) {
            // isAssignableFrom also matches subclasses of the given class; the loop stops at the
            // first match.
            if (reversibleClass.isAssignableFrom(reversible.getClass())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches the same way as contains but collects every match in insertion order; no match gives
     * an empty list.
     */
    public List<Reversible<T>> getReversiblesWithClass(final Class reversibleClass) {
        final List<Reversible<T>> reversiblesWithClass = new ArrayList<Reversible<T>>();
        for (final Reversible<T> reversible : reversibles) {
            if (reversibleClass.isAssignableFrom(reversible.getClass())) {
                reversiblesWithClass.add(reversible);
            }
        }
        return reversiblesWithClass;
    }

    public boolean isEmpty() {
        return reversibles.isEmpty();
    }

    public int size() {
        return reversibles.size();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Example: steps a and b print as "[ a, b ]"; an empty sequence prints "[  ]" with two
        // spaces.
        sb.append("[ ");
        boolean comma = false;
        for (final Reversible<?> each : reversibles) {
            if (comma) {
                sb.append(", ");
            }
            comma = true;
            sb.append(each.toString());
        }
        sb.append(" ]");
        return sb.toString();
    }
}
