/*
 * Integration test of undo recording through a Guice method-interceptor chain. Calls on Doc, Other
 * and Tree enter an @Ignore interceptor, which is built around the compound, setter, substitution
 * and tree-model interceptors. Those four report reversible changes to a single
 * UndoRedoServiceImpl. The tests then drive undo and redo and check that a change lands on the
 * undo stack only when it really changes a value, runs on the required thread, targets the
 * recorded type and does not fail.
 */
package com.ur.injection;

import static java.lang.annotation.RetentionPolicy.RUNTIME;
import static org.junit.jupiter.api.Assertions.*;

import com.google.inject.AbstractModule;
import com.google.inject.Injector;
import com.google.inject.matcher.Matchers;
import com.ur.reversible.ReversibleConsumer;
import com.ur.reversible.SubstitutionChange;
import com.ur.reversible.UndoRedoServiceImpl;
import com.ur.util.URPropertyUtils;
import com.ur.util.URPropertyUtilsImpl;

import java.lang.annotation.Retention;
import java.util.*;

import javax.inject.Inject;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

@SuppressWarnings({ "unchecked", "rawtypes" })
class ChangeRecordingTest {
	// Runtime retention lets the interceptors find these markers on intercepted methods by
	// reflection; UIThreadOnly limits recording to calls on the Swing thread.
	@Retention(RUNTIME) @interface Change { boolean UIThreadOnly() default false; }
	@Retention(RUNTIME) @interface Compound {}
	@Retention(RUNTIME) @interface Ignore {}
	@Retention(RUNTIME) @interface TreeChange {}

	// Bean whose annotated methods the chain intercepts; the test also reads fields such as items
	// and risky directly, bypassing the interceptors.
	public static class Doc {
		String name = "a", ref = "r", ui = "u", risky = "s";
		final Map<String, String> entries = new HashMap<String, String>();
		final List<String> items = new ArrayList<String>(Arrays.asList("x", "y"));
		public String getName() { return name; }
		@Change public void setName(String v) { name = v; }
		public String getEntry(String key) { return entries.get(key); }
		@Change public void setEntry(String key, String v) { entries.put(key, v); }
		public String getRef() { return ref; }
		@Change @ReferenceValue public void setRef(String v) { ref = v; }
		public String getUi() { return ui; }
		@Change(UIThreadOnly = true) public void setUi(String v) { ui = v; }
		public String getRisky() { return risky; }
		/**
		 * Changes the field before throwing, so the setter's effect stays although the call fails.
		 */
		@Change public void setRisky(String v) { risky = v; throw new IllegalStateException("refused"); }
		@SubstitutionChange public void replace(String old, String v) { items.set(items.indexOf(old), v); }
		/**
		 * Two recorded setters inside one compound call, which the test expects as a single undo
		 * step.
		 */
		@Compound public void both(String v) { setName(v); setEntry("k", v); }
		@Compound public void bothRisky(String v) { setName(v); setRisky(v); }
		@Ignore public void quietly(String v) { setName(v); replace("x", v); }
	}

	/** Tagged like Doc, but not of the type the setter interceptor records. */
	public static class Other {
		String name = "o";
		public String getName() { return name; }
		@Change public void setName(String v) { name = v; }
	}

	public static class Tree extends DefaultTreeModel {
		@Inject public Tree() { super(new DefaultMutableTreeNode("root")); }
		@TreeChange @Override public void insertNodeInto(MutableTreeNode c, MutableTreeNode p, int i) { super.insertNodeInto(c, p, i); }
		@TreeChange @Override public void removeNodeFromParent(MutableTreeNode n) { super.removeNodeFromParent(n); }
	}

	final UndoRedoServiceImpl undo = new UndoRedoServiceImpl();
	Injector injector;

	@BeforeEach
	void wire() {
		// Each interceptor is constructed with the one built before it, so head takes compound,
		// compound takes setter, setter takes subst and subst takes tree.
		DefaultTreeModelChangeInterceptor tree = new DefaultTreeModelChangeInterceptor(DefaultMutableTreeNode.class, TreeChange.class, null);
		SubstituteInterceptor subst = new SubstituteInterceptor(Doc.class, tree);
		final SetterInterceptor setter = new SetterInterceptor(Doc.class, Change.class, subst);
		CompoundChangeInterceptor compound = new CompoundChangeInterceptor(Compound.class, setter);
		final IgnoreCallInterceptor head = new IgnoreCallInterceptor(Ignore.class, compound);
		// All four recording interceptors share this one undo service through a raw
		// ReversibleConsumer.
		ReversibleConsumer c = undo;
		tree.setConsumer(c);
		subst.setConsumer(c);
		setter.setConsumer(c);
		compound.setConsumer(c);
		injector = GuiceInjection.createInjector(Collections.<ServicesBinder>singleton(b -> {
			b.bindClass(URPropertyUtils.class, URPropertyUtilsImpl.class);
			b.injectWhenReady(setter);
			b.install(new AbstractModule() {
				@Override protected void configure() {
					// Every method of Doc, Other and Tree subclasses goes through head; Guice
					// builds those subclasses at getInstance.
					bindInterceptor(Matchers.subclassesOf(Doc.class).or(Matchers.subclassesOf(Other.class))
							.or(Matchers.subclassesOf(Tree.class)), Matchers.any(), head);
				}
			});
		}));
	}

	@Test
	void setterSubstitutionTreeCompoundAndIgnoredScope() {
		Doc doc = injector.getInstance(Doc.class);
		doc.setName("b");
		undo.undo();
		assertEquals("a", doc.getName());
		undo.redo();
		assertEquals("b", doc.getName());
		undo.undo();
		assertEquals("a", doc.getName(), "redo records the change again");

		doc.setEntry("k", "v");
		// replace passes through the substitution interceptor, which records the swapped item.
		doc.replace("x", "z");
		assertEquals(Arrays.asList("z", "y"), doc.items);
		undo.undo();
		assertEquals(Arrays.asList("x", "y"), doc.items);
		undo.redo();
		assertEquals(Arrays.asList("z", "y"), doc.items);
		// The first undo reverts the redone replace; the second reverts setEntry, whose old value
		// was null.
		undo.undo();
		undo.undo();
		assertNull(doc.getEntry("k"));

		Tree tree = injector.getInstance(Tree.class);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getRoot(), child = new DefaultMutableTreeNode("c");
		// root.add bypasses the model, so only the insert at index 1 is recorded.
		root.add(new DefaultMutableTreeNode("first"));
		tree.insertNodeInto(child, root, 1);
		undo.undo();
		assertNull(child.getParent());
		undo.redo();
		assertEquals(1, root.getIndex(child));
		tree.removeNodeFromParent(child);
		// Undoing the removal puts the child back at its former index 1.
		undo.undo();
		assertEquals(1, root.getIndex(child));

		int steps = undo.getUndoStackSize();
		// both() changes the name and the entry but adds one step, and one undo reverts both.
		doc.both("n");
		assertEquals(steps + 1, undo.getUndoStackSize());
		undo.undo();
		assertEquals("a", doc.getName());
		assertNull(doc.getEntry("k"));
		undo.redo();
		assertEquals("n", doc.getEntry("k"));
		assertEquals("n", doc.getName());

		steps = undo.getUndoStackSize();
		// Inside the @Ignore call neither the setter nor the substitution is recorded.
		doc.quietly("q");
		assertEquals("q", doc.getName());
		assertEquals(Arrays.asList("q", "y"), doc.items);
		assertEquals(steps, undo.getUndoStackSize());
		doc.setName("after");
		assertEquals(steps + 1, undo.getUndoStackSize(), "the ignoring scope ends with its call");
	}

	@Test
	void onlyRealChangesOnTheRightThreadAndTargetAreRecorded() throws Exception {
		final Doc doc = injector.getInstance(Doc.class);
		doc.setName("a");
		assertFalse(undo.canUndo(), "an equal value records nothing");
		doc.setRef("r");
		assertEquals(1, undo.getUndoStackSize(), "@ReferenceValue records anyway");

		// Off the Swing thread the value still changes, but no step is recorded.
		doc.setUi("off");
		assertEquals("off", doc.getUi());
		assertEquals(1, undo.getUndoStackSize(), "UIThreadOnly off the UI thread");
		// invokeAndWait runs the setter on the event dispatch thread, so this change counts.
		SwingUtilities.invokeAndWait(() -> doc.setUi("on"));
		assertEquals(2, undo.getUndoStackSize());

		assertThrows(IllegalStateException.class, () -> doc.setRisky("t"));
		assertEquals("t", doc.risky);
		assertThrows(IndexOutOfBoundsException.class, () -> doc.replace("missing", "v"));
		injector.getInstance(Other.class).setName("p");
		Tree tree = injector.getInstance(Tree.class);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getRoot(), child = new DefaultMutableTreeNode("c");
		root.add(child);
		assertThrows(IllegalArgumentException.class, () -> tree.insertNodeInto(root, child, 0)); // an ancestor
		// Nothing above added a step: the throwing setter (its field change remains), the replace
		// of a missing item, the setter on Other, which is not Doc, and the rejected tree insert.
		assertEquals(2, undo.getUndoStackSize());

		// bothRisky records the name change and then fails in setRisky; the kept step is one
		// entry, and undoing it restores "a".
		assertThrows(IllegalStateException.class, () -> doc.bothRisky("m"));
		assertFalse(undo.isSequenceStarted(), "a failed compound call closes its sequence");
		assertEquals(3, undo.getUndoStackSize());
		undo.undo();
		assertEquals("a", doc.getName());
	}
}
