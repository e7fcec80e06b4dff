package com.urbanairship.actions;

/**
 * Stand-in for Urban Airship's action base: every argument is accepted unless a subclass says not.
 */
public abstract class Action {
    public boolean acceptsArguments(ActionArguments arguments) {
        return true;
    }

    public abstract ActionResult perform(String actionName, ActionArguments arguments);
}
