package com.melritix.sellmachine.ui.test;

/**
 * One box cell of the option screen: its number as text and its state as the lock reports it
 * ("0" until a report sets it).
 */
public class ResultState {
    private String name;
    private String state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
