/*
 * Handles deep link values by forwarding them as a string to the HandleDeepLink method of the
 * Unity object Promo; outside Unity the value is dropped.
 */
package com.cydero.airship;

import com.cydero.unity.UnitySupport;
import com.urbanairship.actions.Action;
import com.urbanairship.actions.ActionArguments;
import com.urbanairship.actions.ActionResult;
import com.urbanairship.util.UriUtils;

/**
 * Deep link action.
 */
public class CyderoDeepLinkAction extends Action {

    @Override
    public boolean acceptsArguments(ActionArguments arguments) {
        // Values that UriUtils cannot parse into a URI are refused, on top of the base class
        // checks.
        return super.acceptsArguments(arguments) && UriUtils.parse(arguments.getValue()) != null;
    }

    public void onStart(String actionName, ActionArguments arguments) {

    }

    public ActionResult perform(String actionName, ActionArguments arguments) {
        if (arguments.getValue() != null) {
            String deepLinkValue = arguments.getValue().toString();

            if (UnitySupport.isUnity()) {
                UnitySupport.invokeSendMessage("Promo", "HandleDeepLink", deepLinkValue);
            }
        }

        // An empty result is returned whether or not the message was sent.
        return ActionResult.newEmptyResult();
    }

    public void onFinish(String actionName, ActionArguments arguments, ActionResult result) {

    }
}
