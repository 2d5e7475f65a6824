/*
 * Scores how alike two strings are on a scale from 1 (identical) down to 0, using edit distance
 * where each insertion, deletion or substitution costs one. The static matchScore methods handle
 * nulls, build a private instance that holds both strings and a dynamic-programming matrix, and
 * call calculateDistance to fill it. Only up to maxStringLength characters of each string are
 * compared, and the distance found is then scaled by first's full length.
 */
package com.ur.lang.fuzzy;

public final class FuzzyMatch {

    private final String first;
    private final String second;
    private final int maxStringLength;
    private final int firstLength;
    private final int secondLength;
    /**
     * Cell [i][j] holds the edit distance between the first i characters of first and the first j
     * characters of second, so the answer sits in the bottom-right cell.
     */
    private final int[][] distanceMatrix;

    private FuzzyMatch(String first, String second, int maxStringLength) {
        this.first = first;
        this.second = second;
        this.maxStringLength = maxStringLength;
        // Truncating both lengths bounds the matrix at (maxStringLength + 1) squared cells,
        // however long the inputs are.
        this.firstLength = Math.min(maxStringLength, first.length());
        this.secondLength = Math.min(maxStringLength, second.length());
        this.distanceMatrix = initializeArray(firstLength, secondLength);
    }

    private int calculateDistance() {
        // Filling row by row, left to right, ensures the diagonal, upper and left neighbours of
        // each cell are computed before it is.
        for (int i = 1; i <= firstLength; i++) {
            for (int j = 1; j <= secondLength; j++) {
                distanceMatrix[i][j] = getDistanceValue(i, j);
            }
        }
        // Only the length of first sets the scale: the distance of the compared characters is
        // scaled up to the whole of first. For example, first of 200 characters with a limit of
        // 100 gives a multiplier of 2.
        double multiplier = first.length() > maxStringLength
                ? ((double) first.length()) / maxStringLength
                : 1;
        return (int) (distanceMatrix[firstLength][secondLength] * multiplier);
    }

    private int getDistanceValue(int i, int j) {
        int currentFirstIndex = i - 1;
        int currentSecondIndex = j - 1;
        int previousValue = distanceMatrix[currentFirstIndex][currentSecondIndex];
        // Matching characters carry the diagonal value over at no cost; otherwise one is added to
        // the cheapest of substitution (diagonal), deletion (above) and insertion (left), so "a"
        // against "b" gives 1 + min(0, 1, 1) = 1.
        if (first.charAt(currentFirstIndex) == second.charAt(currentSecondIndex)) {
            return previousValue;
        }
        return 1 + Math.min(
                previousValue,
                Math.min(distanceMatrix[currentFirstIndex][j], distanceMatrix[i][currentSecondIndex]));
    }

    private static int[][] initializeArray(int firstLength, int secondLength) {
        int[][] result = new int[firstLength + 1][secondLength + 1];
        // Row and column 0 hold the distance from a prefix to the empty string, which is the
        // prefix length, e.g. result[3][0] = 3.
        for (int i = 0; i <= firstLength; i++) result[i][0] = i;
        for (int j = 0; j <= secondLength; j++) result[0][j] = j;
        return result;
    }

    public static double matchScore(String first, String second) {
        // Integer.MAX_VALUE as the limit means neither string is truncated.
        return matchScore(first, second, Integer.MAX_VALUE);
    }

    public static double matchScore(String first, String second, int maxStringLength) {
        if (first == null || second == null) {
            // Two nulls count as a full match, while a single null counts as no match at all.
            return first == second ? 1f : 0f;
        }

        FuzzyMatch matrix = new FuzzyMatch(first, second, maxStringLength);
        // The divisor uses the untruncated lengths, matching the scaled-up distance.
        int maxLength = Math.max(first.length(), second.length());
        int distance = matrix.calculateDistance();
        // For example, "kitten" and "sitting" have distance 3 and maxLength 7, giving 1 - 3/7 ≈
        // 0.571. Two empty strings are a full match.
        return maxLength == 0 ? 1 : 1 - (distance / (double) maxLength);
    }
}
