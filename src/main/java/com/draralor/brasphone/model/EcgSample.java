/*
 * Holds a pair of int values behind getters only; the no-argument constructor leaves both at 0.
 */
package com.draralor.brasphone.model;

public class EcgSample {


	private int first = 0;
    private int second = 0;

    public EcgSample(){}

    public EcgSample(int f, int s) {
        first = f;
        second = s;
    }

    public int getFirst() {

        return first;
    }

    public int getSecond() {
        return second;
    }

}
