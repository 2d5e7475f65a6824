/*
 * Drives an undo and redo service with Put records on a one-element int array. set() records the
 * old value before it writes, and Put.undo calls set again, so every undo records the reverse step
 * that redo later uses. The cases cover listener events and their order, sequences that form one
 * step, the limit of 30 steps, and the clearing of redo history.
 */
package com.ur.reversible;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class UndoRedoServiceImplTest {
	final UndoRedoServiceImpl<int[]> service = new UndoRedoServiceImpl<int[]>();
	final int[] cell = new int[1];

	/** Sets a cell and records it; undoing sets the old value the same way, as an intercepted setter does. */
	class Put implements Reversible<int[]> {
		final int[] target;
		final int old;

		Put(int[] target, int old) { this.target = target; this.old = old; }
		public int[] getTarget() { return target; }
		public void undo() { set(target, old); }
	}

	void set(int[] target, int value) {
		// The record has to be made before the write, or it would capture the new value.
		service.consume(new Put(target, target[0]));
		target[0] = value;
	}

	@Test
	void listenersFollowChangesUndoAndRedo() {
		final List<String> events = new ArrayList<String>();
		final List<Reversible<int[]>> seen = new ArrayList<Reversible<int[]>>();
		UndoRedoListener<int[]> listener = (action, reversible) -> {
			// A star marks events that fire while the service is in the middle of an undo or redo.
			events.add(action + (service.isUndoingOrRedoing() ? "*" : ""));
			seen.add(reversible);
		};
		service.addListener(listener);
		set(cell, 1);
		set(cell, 2);
		Reversible<int[]> undone = service.undo();
		assertEquals(1, cell[0]);
		// Index 2 is the PreUndo event, and it carries the record being undone.
		assertSame(undone, seen.get(2));
		service.redo();
		assertEquals(2, cell[0]);
		assertFalse(service.isUndoingOrRedoing());
		// While undoing or redoing, the nested set reports Consume rather than ConsumeNew, because
		// its record becomes the step for the opposite direction.
		assertEquals(Arrays.asList("ConsumeNew", "ConsumeNew", "PreUndo*", "Consume*", "PostUndo*",
				"PreRedo*", "Consume*", "PostRedo*"), events);
		service.undo();
		service.undo();
		assertEquals(0, cell[0]);
		// Undo with no history left returns null rather than throwing.
		assertNull(service.undo());
		service.redo();
		assertTrue(service.canRedo(), "a redo keeps the rest of the redo history");
		service.redo();
		assertEquals(2, cell[0]);
		assertNull(service.redo());
		int count = events.size();
		service.removeListener(listener);
		set(cell, 3);
		// After removal the listener hears nothing more.
		assertEquals(count, events.size());
	}

	@Test
	void aSequenceIsOneStepUndoneLastToFirst() {
		final List<ReversibleAction> events = new ArrayList<ReversibleAction>();
		service.addListener((action, reversible) -> events.add(action));
		service.startSequence();
		set(cell, 1);
		set(cell, 2);
		service.endSequence();
		assertFalse(service.isSequenceStarted());
		assertEquals(1, service.getUndoStackSize());
		// Steps inside a sequence report Consume, and endSequence reports a single ConsumeNew for
		// the whole group.
		assertEquals(Arrays.asList(ReversibleAction.Consume, ReversibleAction.Consume, ReversibleAction.ConsumeNew), events);
		// One undo reverts both entries, 2 to 1 and then 1 to 0.
		assertEquals(2, ((ReversibleSequence<int[]>) service.undo()).size());
		assertEquals(0, cell[0]);
		assertTrue(service.redo() instanceof ReversibleSequence);
		assertEquals(2, cell[0]);
		service.startSequence();
		service.endSequence();
		assertEquals(1, service.getUndoStackSize(), "an empty sequence records nothing");

		int[] first = new int[1], last = new int[1];
		ReversibleSequence<int[]> sequence = new ReversibleSequence<int[]>(new Put(first, 0), new Put(last, 0));
		// Before undo the sequence's target is its last entry's target, and undo reverses the
		// order.
		assertSame(last, sequence.getTarget());
		sequence.undo();
		assertSame(first, sequence.getTarget(), "after undo the first entry is the one undone last");
	}

	@Test
	void historyKeepsThirtyStepsAndANewChangeClearsRedo() {
		for (int i = 1; i <= 35; i++) {
			set(cell, i);
		}
		// Only the last 30 of 35 steps are kept, so undoing them all stops at 5, the value before
		// the oldest kept step.
		assertEquals(30, service.getUndoStackSize());
		while (service.canUndo()) {
			service.undo();
		}
		assertEquals(5, cell[0]);
		service.redo();
		// After one of 30 redos more remain, and the fresh set below discards them.
		assertTrue(service.canRedo());
		set(cell, 99);
		assertFalse(service.canRedo());
		service.clear();
		assertFalse(service.canUndo());
	}
}
