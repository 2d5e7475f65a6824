package com.ur.lang;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/** Factory methods to create new instances of {@link DecimalFormat}. */
public class DecimalFormatFactory {

	private DecimalFormatFactory() {
		// Intentionally left blank.
	}

	public static DecimalFormat
		createHalfEvenDecimalFormat( String pattern ) {
		return createDecimalFormat( pattern, RoundingMode.HALF_EVEN );
	}

	public static DecimalFormat
		createHalfUpDecimalFormat( String pattern ) {
		return createDecimalFormat( pattern, RoundingMode.HALF_UP );
	}

	public static DecimalFormat createDecimalFormat( String pattern,
													 RoundingMode roundingMode ) {
		DecimalFormat decimalFormat = new DecimalFormat( pattern );
		decimalFormat.setRoundingMode( roundingMode );
		// This runs after the pattern is applied, so it overrides any negative prefix from the
		// pattern's negative subpattern. For example, "#;(#)" loses its "(".
		applyDefaultMinusSignsAndNegativePrefix( decimalFormat );
		return decimalFormat;
	}

	public static DecimalFormat createHalfEvenDecimalFormatWithLocale( String pattern,
																	   Locale locale ) {
		// The locale decides separators and grouping, but the minus sign is still replaced by the
		// English one.
		DecimalFormat decimalFormat =
					  new DecimalFormat( pattern, new DecimalFormatSymbols( locale ) );
		decimalFormat.setRoundingMode( RoundingMode.HALF_EVEN );
		applyDefaultMinusSignsAndNegativePrefix( decimalFormat );
		return decimalFormat;
	}


	public static String getNegativePrefixForCurrentLocale() {
		// The cast expects the default locale's number instance to be a DecimalFormat. This reads
		// the current locale's prefix, unlike the formats built here.
		DecimalFormat numberFormat =
					  ( DecimalFormat )NumberFormat.getNumberInstance();
		return numberFormat.getNegativePrefix();
	}

	public static void applyDefaultMinusSignsAndNegativePrefix( DecimalFormat decimalFormat ) {
		// getDecimalFormatSymbols returns a copy, so it has to be set back
		DecimalFormatSymbols symbols = decimalFormat.getDecimalFormatSymbols();
		symbols.setMinusSign( getDefaultMinusSign() );
		decimalFormat.setDecimalFormatSymbols( symbols );
		// Setting the prefix explicitly keeps it equal to the English minus sign even if the
		// pattern gave another.
		decimalFormat.setNegativePrefix( getDefaultNegativePrefix() );
	}

	/**
	 * Formatting a negative number differs between locales in Java. This method returns the English minus sign so
	 * negative numbers are formatted alike whatever the user locale is.
	 */
	public static char getDefaultMinusSign() {
		DecimalFormatSymbols enUsSymbols = new DecimalFormatSymbols( Locale.ENGLISH );
		return enUsSymbols.getMinusSign();
	}
	/** Returns the English minus sign as negative prefix. */
	public static String getDefaultNegativePrefix() {
		char defaultMinusSign = getDefaultMinusSign();
		return String.valueOf( defaultMinusSign );
	}
}
