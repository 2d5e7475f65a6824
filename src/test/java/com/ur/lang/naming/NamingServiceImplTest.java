/*
 * Checks a naming service, built through Guice, that keeps registered entities and names them
 * through a strategy chosen per entity type. It makes names unique within a type: names are cut to
 * a maximum length, spaces and a leading digit become underscores, and reserved or taken names get
 * a _1 suffix. The strategy provider resolves a type to its own strategy, else to one for a
 * supertype, else to the generic one. The entity collection drops non-entities and keeps the first
 * entity of each name.
 */
package com.ur.lang.naming;

import static org.junit.jupiter.api.Assertions.*;

import com.google.inject.Injector;
import com.ur.injection.GuiceInjection;
import com.ur.injection.ServicesBinder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.junit.jupiter.api.Test;

class NamingServiceImplTest {

	static abstract class Named implements NamedEntity {
		String name;
		Named(String name) { this.name = name; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public boolean sameAs(NamedEntity other) { return other == this; }
	}

	static class Frame extends Named {
		Frame(String name) { super(name); }
	}

	static class SubFrame extends Frame {
		SubFrame(String name) { super(name); }
	}

	static class Point extends Named {
		Point(String name) { super(name); }
	}

	/** Contributed strategy: short names, "origin" reserved, always made unique. */
	static class PointStrategy extends NamingStrategy {
		final NamingService service;
		@Inject PointStrategy(NamingService service) { super(Point.class); this.service = service; }
		@Override public int maxNameLength() { return 6; }
		@Override public List<String> getAdditionalReservedNames(String c) { return Arrays.asList("origin"); }
		/**
		 * The injected service is called back to make each name unique among Points.
		 */
		@Override public void setName(NamedEntity e, String c) { e.setName(service.makeUniqueName(Point.class, c)); }
	}

	private static Injector injector() {
		// Only the service is bound explicitly; the provider and PointStrategy come from the same
		// injector.
		ServicesBinder binder = b -> b.bindClass(NamingService.class, NamingServiceImpl.class);
		return GuiceInjection.createInjector(Collections.singletonList(binder));
	}

	@Test
	void namesEntitiesPerTypeThroughTheInjectedService() {
		Injector injector = injector();
		// the strategy provider first: the cycle through GenericNamingStrategy resolves in either order
		injector.getInstance(NamingStrategyProvider.class).add(injector.getInstance(PointStrategy.class));
		NamingService service = injector.getInstance(NamingService.class);
		Frame base = new Frame("base"), tool = new Frame("tool");
		Point p = new Point("p");
		service.registerNamedEntities(new NamedEntityCollection(Arrays.asList(base, tool, p)));

		service.setNameOfEntity(tool, "base");
		// tool asked for a name that base already holds, so a suffix is added, and tool's old name
		// no longer finds it.
		assertEquals("base_1", tool.getName());
		assertEquals(Collections.singletonList(tool), service.getEntitiesWithName("base_1"));
		assertTrue(service.getEntitiesWithName("tool").isEmpty());
		service.setNameOfEntity(base, "left frame of the robot");
		// Spaces become underscores, and the result is cut to 15 characters, the Frame limit.
		assertEquals("left_frame_of_t", base.getName());
		service.setNameOfEntity(base, "9 degrees of yaw");
		// The digit becomes an underscore too, and the 16-character result is cut to 15.
		assertEquals("__degrees_of_ya", base.getName());
		assertTrue(service.isNameValid(Frame.class, base.getName()));
		service.setNameOfEntity(base, "class");
		// class is reserved, so it gets the suffix even though no entity holds that name.
		assertEquals("class_1", base.getName());
		assertFalse(service.isNameValid(Frame.class, "class"));

		// another type may take a Frame's name; its own strategy applies
		service.setNameOfEntity(p, "base_1");
		assertEquals("base_1", p.getName());
		service.setNameOfEntity(p, "origin");
		// origin is reserved for Points, and appending _1 within the 6-character limit cuts the
		// base down to orig.
		assertEquals("orig_1", p.getName());
		assertEquals(6, service.maxNameLength(Point.class));
		assertEquals(15, service.maxNameLength(Frame.class));
		assertEquals(3, service.getAllEntities().size());
	}

	@Test
	void serviceRules() {
		NamingService service = injector().getInstance(NamingService.class);
		Frame a = new Frame("a"), keyword = new Frame("null");
		SubFrame sub = new SubFrame("s");
		service.registerNamedEntity(a);
		service.registerNamedEntity(a);
		service.registerNamedEntity(keyword);
		assertEquals(1, service.getEntitiesWithName("a").size());
		// used is judged per exact class; reserved words are used by all
		assertTrue(service.isNameUsed(Frame.class, "a"));
		assertFalse(service.isNameUsed(SubFrame.class, "a"));
		assertTrue(service.isNameUsed(SubFrame.class, "true"));
		// Checked against an explicit collection, the Frame a still collides, although isNameUsed
		// for SubFrame ignores it.
		assertEquals("a_1", service.makeUniqueName(SubFrame.class, "a", new NamedEntityCollection(Arrays.asList(a))));
		assertEquals("my_var", service.toVariableName("my var"));
		// an unchanged name stays unless it is reserved
		service.setNameOfEntity(a, "a");
		assertEquals("a", a.getName());
		service.setNameOfEntity(keyword, "null");
		assertEquals("null_1", keyword.getName());
		assertEquals(Collections.singletonList(keyword), service.getEntitiesWithName("null_1"));
		// an unregistered entity stays unregistered when renamed
		service.setNameOfEntity(sub, "t");
		// sub was never registered, so no lookup finds it under its new name.
		assertTrue(service.getEntitiesWithName("t").isEmpty());
		// deregistering finds the entity by identity even after a rename behind the service's back
		a.setName("moved");
		service.deregisterNamedEntity(a);
		// Only the renamed keyword entity is left among the Frames.
		assertEquals(Arrays.asList("null_1"), service.getAllEntities().namesOfType(Frame.class));
	}

	@Test
	void providerRefusesTypelessStrategyAndFallsBackToSupertype() {
		GenericNamingStrategy generic = new GenericNamingStrategy(null);
		NamingStrategyProvider provider = new NamingStrategyProvider(generic);
		// The generic strategy, built with a null type, cannot be added.
		assertThrows(NamingStrategyProvider.ShouldNotBeContributedToService.class, () -> provider.add(generic));
		PointStrategy frames = new PointStrategy(null) {
			@Override public Class<?> getResponsibleForType() { return Frame.class; }
		};
		provider.add(frames);
		// SubFrame has no strategy of its own and gets the one for Frame.
		assertSame(frames, provider.getNamingStrategy(SubFrame.class));
		assertSame(frames, provider.getNamingStrategy(Frame.class));
		assertSame(generic, provider.getNamingStrategy(null));
		PointStrategy points = new PointStrategy(null);
		provider.add(points);
		assertSame(points, provider.getNamingStrategy(Point.class));
		assertSame(generic, new NamingStrategyProvider(generic).getNamingStrategy(Point.class));
	}

	@Test
	void collectionKeepsFirstOfEqualNames() {
		Frame b1 = new Frame("b"), a = new Frame("a"), b2 = new Frame("b");
		Point pa = new Point("a");
		NamedEntityCollection all = new NamedEntityCollection(Arrays.asList(b1, "no entity", a, b2, pa));
		// The string is not a NamedEntity and is left out, and add refuses another string
		// afterwards.
		assertEquals(4, all.size());
		assertFalse(all.add("text"));
		List<Frame> distinct = all.sortAndSelectDistinctByNameAndType(Frame.class);
		assertEquals(2, distinct.size());
		assertSame(a, distinct.get(0));
		// Results are sorted by name, and of the two b entities the first one added wins; the
		// Point pa is excluded by type.
		assertSame(b1, distinct.get(1));
		assertSame(b1, all.get("b"));
		assertNull(all.get("c"));
		assertEquals(Arrays.asList("a"), all.namesOfType(Point.class));
		assertEquals(Arrays.asList(pa), Arrays.asList(all.filterByType(Point.class).toArray()));
	}
}
