/*
 * Keeps an undo stack and a redo stack of reversible steps and tells listeners about each step
 * consumed, undone or redone. consume routes a step by mode: normal work goes onto the undo stack
 * and clears redo, and steps recorded while undoing go onto the redo stack. While a sequence is
 * open, steps are buffered, and endSequence pushes them as one ReversibleSequence. undo and redo
 * pop a step and set isUndoing or isRedoing, which picks the stack for the steps the replay
 * reports. The undo stack is capped at MAX_UNDOS by dropping its oldest entries.
 */
package com.ur.reversible;

import com.ur.util.logging.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.event.EventListenerList;

public class UndoRedoServiceImpl<T> implements UndoRedoService<T> {
	/**
	 * Before each push, consume trims the undo stack to fewer than this many steps, so it holds at
	 * most 30.
	 */
	private final static int MAX_UNDOS = 30;
	private final EventListenerList listeners = new EventListenerList();
	private final Stack<Reversible<T>> undoStack = new Stack<Reversible<T>>();
	private final Stack<Reversible<T>> redoStack = new Stack<Reversible<T>>();
	/**
	 * Buffers steps consumed between startSequence and endSequence; it is reused and cleared after
	 * each sequence.
	 */
	private final List<Reversible<T>> sequence;

	private boolean sequenceStarted;

	private boolean isUndoing = false, isRedoing = false;
	
	{
		sequence = new ArrayList<Reversible<T>>();

		sequenceStarted = false;
	}

	public UndoRedoServiceImpl() {
	}

	public void addListener(final UndoRedoListener<T> listener) {
		listeners.add(UndoRedoListener.class, listener);
	}
	
	public void removeListener(final UndoRedoListener<T> listener) {
		listeners.remove(UndoRedoListener.class, listener);
	}
	
	public int getMaximumNumberOfUndoSteps() {
		return MAX_UNDOS;
	}

	public boolean isSequenceStarted() {
		return sequenceStarted;
	}
	
	public void startSequence() {
		sequenceStarted = true;
	}
	
	public void endSequence() {
		// The flag is cleared before consuming, so the combined step lands on a stack instead of
		// back in this buffer; an empty buffer pushes nothing.
		sequenceStarted = false;
		if (!sequence.isEmpty()) {
			consume(new ReversibleSequence<T>(sequence));
		}
		sequence.clear();
	}
	
	public void consume(final Reversible<T> reversible) {
		ReversibleAction consumeAction = ReversibleAction.Consume;
		if (!isUndoing) {
			if (sequenceStarted) {
				sequence.add(reversible);
			} else {
				// Only fresh work discards redo history; steps consumed during a redo must leave
				// the remaining redo entries intact.
				if (!isRedoing) {
					redoStack.clear();
				}
				
				removeOldestUndosIfStackTooLarge();
				if (Log.canLog(Log.Level.DEBUG)) {
					Log.debug("New reversible: " + reversible.toString());
				}
				
				undoStack.push(reversible);
				// isUndoing is false in this branch, so this yields ConsumeNew for ordinary work
				// and Consume for steps recorded during a redo.
				consumeAction = !isUndoing && !isRedoing ? ReversibleAction.ConsumeNew : ReversibleAction.Consume;
			}
		} else {
			if (sequenceStarted) {
				sequence.add(reversible);
			} else {
				removeOldestUndosIfStackTooLarge();
				
				if (Log.canLog(Log.Level.DEBUG)) {
					Log.debug("New Undo reversible: " + reversible.toString());
				}
				redoStack.push(reversible);
				// isUndoing is true in this branch, so this always yields Consume.
				consumeAction = !isUndoing && !isRedoing ? ReversibleAction.ConsumeNew : ReversibleAction.Consume;
			}
		}
		
		// Listeners hear of every consumed step, including ones only buffered into an open
		// sequence.
		fireUndoRedoEvent(consumeAction, reversible);
	}
	
	private void removeOldestUndosIfStackTooLarge() {
		while (undoStack.size() >= MAX_UNDOS) {
			// Index 0 is the bottom of the Stack, the oldest step; with 30 stored, one is dropped
			// to make room for the push.
			undoStack.remove(0);
		}		
	}
	
	private void fireUndoRedoEvent(final ReversibleAction action, final Reversible<T> reversible) {
		for (final UndoRedoListener<T> each : listeners.getListeners(UndoRedoListener.class)) {
			each.perform(action, reversible);
		}
	}
	
	public boolean canUndo() {
		return !undoStack.isEmpty();
	}
	
	public boolean canRedo() {
		return !redoStack.isEmpty();
	}
	
	public Reversible<T> undo() {
		if (canUndo()) {
			isUndoing = true;
			final Reversible<T> reversible = undoStack.pop();
			// A composite step reports several inverse steps while it is undone; opening a
			// sequence collects them into one redo entry that mirrors this one.
			if (reversible instanceof ReversibleSequence) {
				startSequence();
			}
			
			fireUndoRedoEvent(ReversibleAction.PreUndo, reversible);
			reversible.undo();
			fireUndoRedoEvent(ReversibleAction.PostUndo, reversible);
			
			if (reversible instanceof ReversibleSequence) {
				// Runs while isUndoing is still true, so the collected steps go onto the redo
				// stack as one entry.
				endSequence();
			}
			
			isUndoing = false;
			return reversible;
		} else {
			return null;
		}
	}
	
	public Reversible<T> redo() {
		if (canRedo()) {
			isRedoing = true;
			final Reversible<T> reversible = redoStack.pop();
			if (reversible instanceof ReversibleSequence) {
				startSequence();
			}
			
			fireUndoRedoEvent(ReversibleAction.PreRedo, reversible);
			// Redo entries are steps consumed while undoing, so calling undo on one reapplies the
			// change that undo reverted.
			reversible.undo();
			fireUndoRedoEvent(ReversibleAction.PostRedo, reversible);
			
			if (reversible instanceof ReversibleSequence) {
				// isRedoing is still set here, so the rebuilt sequence goes onto the undo stack
				// without clearing the rest of the redo stack.
				endSequence();
			}
			
			isRedoing = false;
			return reversible;
		} else {
			return null;
		}
	}
	
	public boolean isUndoingOrRedoing() {
		return isUndoing || isRedoing;
	}
	
	public void clear() {
		// Leaves the open-sequence buffer and the mode flags as they are.
		undoStack.clear();
		redoStack.clear();
	}
	
	public int getUndoStackSize() {
		return undoStack.size();
	}
}
