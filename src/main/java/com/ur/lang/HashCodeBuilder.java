package com.ur.lang;

import com.ur.util.logging.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import org.apache.commons.lang3.ArrayUtils;

public class HashCodeBuilder extends org.apache.commons.lang3.builder.HashCodeBuilder {

	private static Field total;

	private static Field constant;

	static
	{
		try
		{
			// Any failure leaves both fields null; getInt and setInt then only log a warning.
			total = org.apache.commons.lang3.builder.HashCodeBuilder.class.getDeclaredField( "iTotal" );
			total.setAccessible( true );
			constant = org.apache.commons.lang3.builder.HashCodeBuilder.class.getDeclaredField( "iConstant" );
			constant.setAccessible( true );
		} catch ( Exception e )
		{
			// Ignore.
		}
	}

	/**
	 * Creates a {@link com.ur.lang.HashCodeBuilder} whose double values are rounded before hashing, so that nearly
	 * equal floating point numbers get the same hash. The precision is the number of significant digits kept in
	 * addition to the digits of the integer part.
	 */
	public HashCodeBuilder( int precision ) {
		// The initial value and multiplier of the hash; the superclass requires both to be odd.
		super( 13, 17 );
		this.precision = precision;
	}

	private int precision;

	@Override
	public org.apache.commons.lang3.builder.HashCodeBuilder append( double value ) {
		BigDecimal bigValue = null;
		// Values below 1, including zero and negatives, are shifted by 1 so the rounding keeps
		// digits after the integer part. NaN and infinities fall through to the catch below.
		if ( value < 1. && !Double.isInfinite( value ) )
		{
			bigValue = new BigDecimal( 1. + value );
		} else
		{
			try
			{
				bigValue = new BigDecimal( value );
			} catch ( Exception e )
			{
				// Not representable as BigDecimal (NaN or infinite): hash the raw bits.
				append( Double.doubleToLongBits( value ) );
				return this;
			}
		}
		// Counts integer digits, including a minus sign. For example, 123.456 with precision 2
		// gives length 3 and 5 digits, which round to 123.46.
		int length = String.valueOf( bigValue.intValue() ).length();
		// CEILING rounds toward positive infinity. With precision 3, 0.1231 and 0.1239 both become
		// 1.124 and so hash alike.
		MathContext mc = new MathContext( precision + length, RoundingMode.CEILING );
		append( Double.doubleToLongBits( bigValue.round( mc ).doubleValue() ) );

		return this;
	}

	@Override
	public org.apache.commons.lang3.builder.HashCodeBuilder append( final double[] array ) {
		if ( array != null )
		{
			for ( final double element : array )
			{
				append( element );
			}
		} else
		{
			// A null array still changes the hash: the running total is multiplied by the
			// constant.
			setInt( total, getInt( total ) * getInt( constant ) );
		}
		return this;
	}

	private void setInt( Field field, int value ) {
		try
		{
			field.setInt( this, value );
		} catch ( Exception e )
		{
			Log.warning( "Failed to update the hash with double value" );
		}
	}

	private int getInt( Field field ) {
		try
		{
			return field.getInt( this );
		} catch ( Exception e )
		{
			Log.warning( "Failed to update the hash with double value" );
		}
		return 0;
	}

	/**
	 * Builds the hash code by reflection from the non-static, non-transient fields of the given {@link Object} and
	 * of each of its superclasses up to {@link Object}. {@link Double} field values are passed to
	 * {@link #append(double)} so they are rounded like other double values.
	 */
	public int reflectHashCode( Object object ) {
		if ( object == null )
		{
			throw new IllegalArgumentException( "The object to build a hash code for must not be null" );
		}
		Class<?> clazz = object.getClass();
		// Transient fields are skipped and no names are excluded. Each class adds its declared
		// fields, from the object's own class up to Object, so field order affects the result.
		reflectionAppend( object, clazz, this, false, new String[0] );
		while ( clazz.getSuperclass() != null )
		{
			clazz = clazz.getSuperclass();
			reflectionAppend( object, clazz, this, false, new String[0] );
		}
		return toHashCode();
	}

	private static void reflectionAppend( Object object,
										  Class<?> clazz,
										  HashCodeBuilder builder,
										  boolean useTransients,
										  String[] excludeFields ) {
		final Register reg = new Register();
		if ( reg.isRegistered( object, null ) )
		{
			return;
		}
		try
		{
			reg.register( object, null );

			final Field[] fields = clazz.getDeclaredFields();
			AccessibleObject.setAccessible( fields, true );
			for ( final Field field : fields )
			{
				// Fields whose names contain '$', static fields, and transient fields unless
				// useTransients is set are left out.
				if ( !ArrayUtils.contains( excludeFields, field.getName() )
					 && ( field.getName().indexOf( '$' ) == -1 )
					 && ( useTransients || !Modifier.isTransient( field.getModifiers() ) )
					 && ( !Modifier.isStatic( field.getModifiers() ) ) )
				{
					try
					{
						final Object fieldValue = field.get( object );
						if ( fieldValue instanceof Double )
						{
							final Double value = ( Double )fieldValue;
							builder.append( value.doubleValue() );
						} else
						{
							builder.append( fieldValue );
						}
					} catch ( final IllegalAccessException e )
					{
						// The fields were made accessible above, so this is not expected.
						throw new InternalError( "Unexpected IllegalAccessException" );
					}
				}
			}
		} finally
		{
			reg.unregister( object, null );
		}
	}
}
