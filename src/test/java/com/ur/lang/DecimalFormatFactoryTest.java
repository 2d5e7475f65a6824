/*
 * Checks that the factory's formats print a plain hyphen-minus for negatives even when the default
 * locale uses another minus sign. It also checks that the half-even and half-up variants round a
 * tie differently.
 */
package com.ur.lang;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Locale;
import org.junit.jupiter.api.Test;

class DecimalFormatFactoryTest {
	@Test
	void negativeNumbersLookAlikeInEveryLocale() {
		Locale old = Locale.getDefault();
		try {
			// Swedish uses U+2212 as minus sign
			Locale.setDefault(new Locale("sv", "SE"));
			assertEquals("\u2212", DecimalFormatFactory.getNegativePrefixForCurrentLocale());
			// Only the minus sign is swapped; the Swedish comma still serves as the decimal
			// separator.
			assertEquals("-1,5", DecimalFormatFactory.createHalfEvenDecimalFormat("0.0").format(-1.5));
			assertEquals("-1.234,5", DecimalFormatFactory
					.createHalfEvenDecimalFormatWithLocale("#,##0.0", Locale.GERMANY).format(-1234.5));
		} finally {
			Locale.setDefault(old);
		}
		// 0.125 is an exact tie at two places, so half-even keeps the even digit 2 while half-up
		// gives 3.
		assertEquals("0.12", DecimalFormatFactory.createHalfEvenDecimalFormat("0.00").format(0.125));
		assertEquals("0.13", DecimalFormatFactory.createHalfUpDecimalFormat("0.00").format(0.125));
		// the negative subpattern's prefix is replaced, its suffix stays
		assertEquals("-5)", DecimalFormatFactory.createHalfUpDecimalFormat("#;(#)").format(-5));
	}
}
