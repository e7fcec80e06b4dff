package com.urbanairship.actions;

/**
 * Stand-in for Urban Airship's action result; an action here returns no value.
 */
public class ActionResult {
    public static ActionResult newEmptyResult() {
        return new ActionResult();
    }
}
