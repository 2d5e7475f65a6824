package com.ur.lang;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HashCodeBuilderTest {
	static class Base {
		double base;
	}

	static class Point extends Base {
		Double x;
		transient int ignored;
		static int shared;
	}

	/** Its hashCode calls reflectHashCode back on the owner that is being hashed. */
	static class Node {
		Object child;
		Node() {
			final Node owner = this;
			child = new Object() {
				@Override
				public int hashCode() { return new HashCodeBuilder(3).reflectHashCode(owner); }
			};
		}
	}

	static int hash(double... values) {
		return new HashCodeBuilder(3).append(values).toHashCode();
	}

	static Point point(double x, double base) {
		Point p = new Point();
		p.x = x;
		p.base = base;
		return p;
	}

	@Test
	void nearlyEqualDoublesHashAlike() {
		// precision 3: 0.1231 and 0.1239 both round up (CEILING) to 1.124
		assertEquals(hash(0.1231), hash(0.1239));
		assertNotEquals(hash(0.1231), hash(0.1241));
		assertEquals(hash(123.4561), hash(123.4569)); // 123.457
		assertNotEquals(hash(Double.NaN), hash(Double.POSITIVE_INFINITY));
		// a null array multiplies the total by the constant: 13 * 17
		assertEquals(13 * 17, new HashCodeBuilder(3).append((double[]) null).toHashCode());

		int h = new HashCodeBuilder(3).reflectHashCode(point(0.1231, 5.0));
		assertEquals(h, new HashCodeBuilder(3).reflectHashCode(point(0.1239, 5.0)));
		Point p = point(0.1231, 5.0);
		p.ignored = 7;
		Point.shared = 7;
		assertEquals(h, new HashCodeBuilder(3).reflectHashCode(p)); // transient and static left out
		assertNotEquals(h, new HashCodeBuilder(3).reflectHashCode(point(0.1231, 6.0))); // superclass field
		assertThrows(IllegalArgumentException.class, () -> new HashCodeBuilder(3).reflectHashCode(null));
	}

	@Test
	void reflectHashCodeStopsRecursion() {
		Node node = new Node();
		int first = new HashCodeBuilder(3).reflectHashCode(node);
		// the object is unregistered afterwards, so a second call hashes it again alike
		assertEquals(first, new HashCodeBuilder(3).reflectHashCode(node));
		assertNotEquals(13, first);
	}
}
