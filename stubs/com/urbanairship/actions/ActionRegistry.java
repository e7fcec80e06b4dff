package com.urbanairship.actions;

import com.android.internal.util.Predicate;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Urban Airship's action registry: an entry per action name, holding its default
 * action and the predicate that decides whether it may run.
 */
public class ActionRegistry {
    private static final ActionRegistry shared = new ActionRegistry();

    private final Map<String, Entry> entries = new HashMap<>();

    public static ActionRegistry shared() {
        return shared;
    }

    public synchronized Entry getEntry(String name) {
        Entry entry = entries.get(name);
        if (entry == null) {
            entry = new Entry();
            entries.put(name, entry);
        }
        return entry;
    }

    public static class Entry {
        private Action defaultAction;
        private Predicate<ActionArguments> predicate;

        public Action getDefaultAction() {
            return defaultAction;
        }

        public void setDefaultAction(Action defaultAction) {
            this.defaultAction = defaultAction;
        }

        public Predicate<ActionArguments> getPredicate() {
            return predicate;
        }

        public void setPredicate(Predicate<ActionArguments> predicate) {
            this.predicate = predicate;
        }
    }
}
