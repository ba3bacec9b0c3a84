/*
 * Holds two ints fixed at construction; with no setters, a pair never changes afterwards.
 */
package app.quiz;

public final class IntPair {
    private int first;
    private int second;


    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getSecond() {
        return this.second;
    }

}
