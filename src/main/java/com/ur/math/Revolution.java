package com.ur.math;

import com.ur.lang.Defense;
import com.ur.lang.HashCodeBuilder;

/**
 * Holds an angle as whole turns plus an offset in [0, 2π), so the total is revolutions · 2π +
 * offset.
 */
public final class Revolution {
    /**
     * Default tolerance used when comparing offset angles
     */
    private static final double EPSILON = 1e-5;
    private final int revolutions;
    private final double offset;
    /**
     * The value of 2 PI
     */
    private static final double PI2 = 2.0 * Math.PI;

    /**
     * Creates a zero angle
     */
    public Revolution() {
        revolutions = 0;
        offset = 0.0;
    }

    /**
     * Copy constructor
     *
     * @param x the object to copy
     */
    public Revolution(final Revolution x) {
        offset = x.offset;
        revolutions = x.revolutions;
    }

    /**
     * Creates a new Revolution from an angle specified in radians
     *
     * @param angle the angle value
     */
    public Revolution(final double angle) {
        Defense.isCondition(!Double.isNaN(angle), "Cannot convert NaN");
        Defense.isCondition(!Double.isInfinite(angle), "Angle cannot be infinite");
        // Keeps the turn count within int range before the cast below.
        Defense.isCondition(Math.abs(angle) / PI2 < Integer.MAX_VALUE, "Angle is too large: " + angle);

        // The cast truncates toward zero, so a negative angle leaves a negative remainder. For -1
        // rad this gives 0 turns and offset -1, which the next step turns into -1 turns and offset
        // 2π - 1, about 5.283.
        int currentRevolutions = (int) (angle / PI2);
        double offsetAngle = angle - currentRevolutions * PI2;
        if (offsetAngle < 0.0) {
            currentRevolutions--;
            offsetAngle += PI2;
        }
        offset = offsetAngle;
        revolutions = currentRevolutions;
    }

    /**
     * Constructs a pair of revolutions
     *
     * @param revolutions the number of rounds (the number will automatically be added to the revolutions from the
     *        offset angle)
     * @param offset the offset of the revolution, this value should always be 0-2PI
     */
    public Revolution(final int revolutions, final double offset) {
        // Offsets outside [0, 2π) are split into extra turns and a remainder, so (1, 7.0) becomes
        // 2 turns with offset about 0.717.
        if (offset >= 0.0 && offset < PI2) {
            this.revolutions = revolutions;
            this.offset = offset;
        } else {
            final Revolution tmp = new Revolution(offset);
            this.revolutions = revolutions + tmp.getRevolutions();
            this.offset = tmp.getOffsetAngle();
        }
    }

    /**
     * Returns the total amount turned in radians
     *
     * @return the total amount turned in radians
     */
    public double getTotalAngle() {
        return revolutions * PI2 + offset;
    }

    /**
     * Returns the whole number of revolutions
     *
     * @return the whole number of revolutions
     */
    public int getRevolutions() {
        return revolutions;
    }

    /**
     * Returns the number of radians ranging from 0 to 2 PI
     *
     * @return the number of radians ranging from 0 to 2 PI
     */
    public double getOffsetAngle() {
        return offset;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof Revolution) {
            final Revolution r = (Revolution) o;
            // Offsets within EPSILON are equal, but turn counts must match exactly. An offset just
            // under 2π and one just over 0 in the next turn are therefore not equal here.
            if (r.getRevolutions() == getRevolutions() && epsilonEqual(r.getOffsetAngle(), getOffsetAngle())) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Tests if the rotations are equivalent within the specified epsilon
     *
     * @param other another instance of revolution
     * @param epsilon the tolerance that should exist between the two objects
     * @return true iff the equivalent within the specified epsilon
     */
    public boolean epsilonEquals(final Revolution other, final double epsilon) {
        // Also accepts neighbours one turn apart by shifting one offset by 2π, so (0, 2π - 1e-7)
        // and (1, 0) are equivalent.
        if (other.getRevolutions() == getRevolutions() && epsilonEqual(other.getOffsetAngle(), getOffsetAngle(), epsilon)
                || other.getRevolutions() == getRevolutions() - 1
                        && epsilonEqual(other.getOffsetAngle(), getOffsetAngle() + PI2, epsilon)
                || other.getRevolutions() - 1 == getRevolutions()
                        && epsilonEqual(other.getOffsetAngle() + PI2, getOffsetAngle(), epsilon)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean epsilonEqual(final double a, final double b) {
        return epsilonEqual(a, b, EPSILON);
    }

    private boolean epsilonEqual(final double a, final double b, final double epsilon) {
        if (Math.abs(a - b) <= epsilon) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The offset is left out: offsets within EPSILON are equal, and no rounding of them keeps
        // every such pair together.
        return new HashCodeBuilder(4).append(revolutions).toHashCode();
    }

    @Override
    public String toString() {
        return "(" + revolutions + " rev, " + offset + " rad)";
    }

}
