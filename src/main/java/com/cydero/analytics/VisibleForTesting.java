package com.cydero.analytics;

// Marks members that are only visible so that tests can use them
@interface VisibleForTesting {
}
