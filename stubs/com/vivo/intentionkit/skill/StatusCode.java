// Stands in for the intention kit's com.vivo.intentionkit.skill.StatusCode (the assistant's SDK,
// outside the app): the status a skill reports to its caller, with its numeric value.
package com.vivo.intentionkit.skill;

public enum StatusCode {
    SUCCESS(0),
    FAILED(1),
    CANCELLED(2),
    RUNNING(3);

    private final int value;

    StatusCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
