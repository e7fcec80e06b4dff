package com.urbanairship.actions;

/**
 * Stand-in for Urban Airship's action arguments: a value and the situation it came in.
 */
public class ActionArguments {
    private final Situation situation;
    private final Object value;

    public ActionArguments(Situation situation, Object value) {
        this.situation = situation;
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public Situation getSituation() {
        return situation;
    }
}
