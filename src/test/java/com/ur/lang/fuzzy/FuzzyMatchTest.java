package com.ur.lang.fuzzy;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class FuzzyMatchTest {

	private static String times(char c, int n) {
		char[] chars = new char[n];
		Arrays.fill(chars, c);
		return new String(chars);
	}

	@Test
	void scoresByEditDistance() {
		assertEquals(1 - 3 / 7.0, FuzzyMatch.matchScore("kitten", "sitting"), 1e-9);
		assertEquals(1.0, FuzzyMatch.matchScore("axis", "axis"));
		// insert, delete and substitute cost 1 each
		assertEquals(1 - 1 / 4.0, FuzzyMatch.matchScore("axis", "axes"));
		assertEquals(1 - 1 / 5.0, FuzzyMatch.matchScore("axis", "axis2"));
		assertEquals(1 - 1 / 5.0, FuzzyMatch.matchScore("axis2", "axis"));
		assertEquals(0.0, FuzzyMatch.matchScore("abc", ""));
	}

	@Test
	void nullsEmptiesAndLengthLimit() {
		assertEquals(1.0, FuzzyMatch.matchScore(null, null));
		assertEquals(0.0, FuzzyMatch.matchScore("a", null));
		assertEquals(0.0, FuzzyMatch.matchScore(null, "a"));
		assertEquals(1.0, FuzzyMatch.matchScore("", ""));
		String a200 = times('a', 200);
		assertEquals(0.0, FuzzyMatch.matchScore(a200, times('b', 200)));
		// 100 compared characters differ, scaled by 200/100: distance 200 of 200
		assertEquals(0.0, FuzzyMatch.matchScore(a200, times('b', 200), 100));
		// only the first string's length scales: distance 98 of 200
		assertEquals(0.51, FuzzyMatch.matchScore("aa", a200, 100), 1e-9);
		// differences beyond the limit are not seen
		assertEquals(1.0, FuzzyMatch.matchScore("abcX", "abcY", 3));
	}
}
