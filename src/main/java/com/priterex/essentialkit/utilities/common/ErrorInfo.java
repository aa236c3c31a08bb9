/*
 * Error code from any enum plus a description; toString joins them, so UpdateCancelled and "No"
 * give "UpdateCancelled: No".
 */
package com.priterex.essentialkit.utilities.common;

public class ErrorInfo {

    public final Enum<?> code;
    public final String description;

    public ErrorInfo(Enum<?> code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return code + ": " + description;
    }
}
